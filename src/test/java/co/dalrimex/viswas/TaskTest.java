/*
 * Robolectric tests drive the task screens against the BackendServer from BackendTest: the paged
 * TaskActivity list with its filter drawer, AddTaskActivity and UpdateTaskActivity. Each test
 * signs in as a user whose seed already lists three tasks. createTasks and stored use Connection1
 * with the session signIn saved, to add tasks in bulk and to read back exactly what a save stored.
 * The drawer tests depend on order: a filter is set first, then applied taps Apply or Reset, waits
 * for the success view and reads every title. Each assertion therefore sees the list as reloaded
 * for that filter.
 */
package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.stub.BackendServer;

/** Jobs 14 to 16: the quality scorecard's tasks, their filters, a new task and a task's update. */
public class TaskTest extends BackendTest {

    @Test
    public void listShowsTwentyTasksAndTheNextPageAtTheEnd() throws Exception {
        LoginActivity login = signIn("anita", "anita123");
        // 22 new tasks for assignee 4 plus the three seeded ones make 25, split into a first page
        // of 20 and a second page of 5.
        createTasks(login, 22, 4); // 25 with the seed's 801 to 803
        TaskActivity tasks = tasks();
        ListView list = tasks.findViewById(R.id.billist);
        // tasks() has already waited for the first page, so the count is read directly.
        assertEquals(20, list.getAdapter().getCount());
        View first = row(list, 0);
        // The most recently created task, Snag 22, is listed first.
        assertEquals("Snag 22", text(first, R.id.title));
        assertEquals("new", text(first, R.id.status));
        assertEquals("Suresh Nair", text(first, R.id.name));
        assertEquals("Villa 2", text(first, R.id.plot));
        assertEquals("Green Meadows", text(first, R.id.priority));
        // The due date set by createTasks is shown in the dd MMM yyyy form.
        assertEquals("10 May 2025", text(first, R.id.due));

        scrollToEnd(tasks);
        // The test also waits for the bottom bar to hide, which makes sure the second page has
        // fully landed.
        waitFor(() -> list.getAdapter().getCount() == 25 && tasks.findViewById(R.id.botprog).getVisibility() == View.GONE);
        // Row 21 is Snag 1, the first task created, and row 24 is the oldest seeded task.
        assertEquals("Snag 1", text(row(list, 21), R.id.title));
        assertEquals("Check curing of roof slab", text(row(list, 24), R.id.title));
    }

    @Test
    public void addTaskSavesItAndTheListShowsIt() throws Exception {
        signIn("anita", "anita123");
        TaskActivity tasks = tasks();
        tasks.findViewById(R.id.fab).performClick();
        Intent intent = started(tasks);
        assertEquals(AddTaskActivity.class.getName(), intent.getComponent().getClassName());
        // from 1 marks a new task, while the update screen is opened with from 2.
        assertEquals(1, intent.getIntExtra("from", 0));
        AddTaskActivity add = open(AddTaskActivity.class, intent);
        ((TextView) add.findViewById(R.id.name)).setText("Check tiles");
        add.findViewById(R.id.product_name).performClick();
        pick("Lake View Residency");
        add.findViewById(R.id.flat).performClick();
        pick("Tower A 102");
        // Month 6 shows as Jun in the list, so pickDate takes a calendar month.
        pickDate(add.findViewById(R.id.date), 2025, 6, 9);
        ((TextView) add.findViewById(R.id.comment)).setText("Hollow sound");
        ((TextView) add.findViewById(R.id.description)).setText("Tap test all floor tiles");

        add.findViewById(R.id.save).performClick();
        assertEquals("Select Assigned Name.", ShadowToast.getTextOfLatestToast());
        // A save with no assignee is refused, and the screen stays open.
        assertFalse(add.isFinishing());

        add.findViewById(R.id.contracter_name).performClick();
        pick("Ravi Kumar");
        assertEquals("Ravi Kumar", text(add, R.id.contracter_name));
        add.findViewById(R.id.save).performClick();
        waitFor(add::isFinishing);
        assertEquals("Task saved successfully", ShadowToast.getTextOfLatestToast());

        // The Intent that add started when it finished is used to open the task list again.
        TaskActivity after = open(TaskActivity.class, started(add));
        waitFor(() -> after.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        ListView list = after.findViewById(R.id.billist);
        // The three seeded tasks plus the new one make 4 rows.
        assertEquals(4, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Check tiles", text(first, R.id.title));
        assertEquals("new", text(first, R.id.status));
        assertEquals("Ravi Kumar", text(first, R.id.name));
        assertEquals("Tower A 102", text(first, R.id.plot));
        assertEquals("09 Jun 2025", text(first, R.id.due));
        // stored finds only this task by its name and due date; the name is URL-encoded for the
        // query.
        JSONObject stored = stored(add, "&name=" + URLEncoder.encode("Check tiles", "UTF-8") + "&dueDate=2025-06-09");
        // The project, plot and assignee ids (2, 15 and 2) come from the rows that were picked.
        assertEquals(2, stored.getInt("siteId"));
        assertEquals(15, stored.getInt("plotId"));
        assertEquals(2, stored.getInt("assignToId"));
        assertEquals("Hollow sound", stored.getString("comments"));
        assertEquals("Tap test all floor tiles", stored.getString("description"));
    }

    @Test
    public void updateTaskSavesStatusAndDescriptionAndKeepsItsDueDate() throws Exception {
        signIn("anita", "anita123");
        TaskActivity tasks = tasks();
        ListView list = tasks.findViewById(R.id.billist);
        assertEquals("Inspect plumbing lines", text(row(list, 1), R.id.title));
        // Tapping row 1 starts UpdateTaskActivity with from 2.
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = started(tasks);
        assertEquals(UpdateTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("from", 0));
        UpdateTaskActivity update = open(UpdateTaskActivity.class, intent);
        assertEquals("Inspect plumbing lines", text(update, R.id.name));
        assertEquals("Lake View Residency", text(update, R.id.product_name));
        assertEquals("Tower A 101", text(update, R.id.flat));
        assertEquals("Meena Iyer", text(update, R.id.contracter_name));
        assertEquals("05 Mar 2025", text(update, R.id.date));
        assertEquals("Pressure test pending", text(update, R.id.comment));
        assertEquals("Pressure test all concealed lines", text(update, R.id.description));
        Spinner status = update.findViewById(R.id.status);
        // The status spinner opens on the task's current status.
        assertEquals("Inprogress", status.getSelectedItem());

        // Spinner position 2 is the status that the list then shows as completed.
        status.setSelection(2);
        ((TextView) update.findViewById(R.id.description)).setText("All lines hold pressure");
        update.findViewById(R.id.save).performClick();
        waitFor(update::isFinishing);
        assertEquals("Task saved successfully", ShadowToast.getTextOfLatestToast());

        TaskActivity after = open(TaskActivity.class, started(update));
        waitFor(() -> after.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        View changed = row(after.findViewById(R.id.billist), 1);
        assertEquals("Inspect plumbing lines", text(changed, R.id.title));
        assertEquals("completed", text(changed, R.id.status));
        assertEquals("05 Mar 2025", text(changed, R.id.due));
        // The query starts with the task id 802 and its unchanged due date, and stored asserts
        // that exactly one task matches.
        JSONObject stored = stored(update, "802&dueDate=2025-03-05");
        assertEquals("All lines hold pressure", stored.getString("description"));
        // The assignee is unchanged, still id 3.
        assertEquals(3, stored.getInt("assignToId"));
    }

    @Test
    public void addAndUpdatePickersShowNoRowsOnceASearchFails() throws Exception {
        signIn("anita", "anita123");
        TaskActivity tasks = tasks();
        ListView list = tasks.findViewById(R.id.billist);
        list.performItemClick(row(list, 1), 1, 1);
        // Both screens are open at the same time. All their pickers are collected before the
        // backend goes away.
        UpdateTaskActivity update = open(UpdateTaskActivity.class, started(tasks));
        tasks.findViewById(R.id.fab).performClick();
        AddTaskActivity add = open(AddTaskActivity.class, started(tasks));
        add.findViewById(R.id.product_name).performClick();
        // The add screen's plot picker needs a project first, so a project is picked before its
        // rows are collected.
        pick("Green Meadows");
        ListView[] pickers = {pickerRows(update.findViewById(R.id.contracter_name)),
                pickerRows(update.findViewById(R.id.product_name)), pickerRows(update.findViewById(R.id.flat)),
                pickerRows(add.findViewById(R.id.contracter_name)), pickerRows(add.findViewById(R.id.product_name)),
                pickerRows(add.findViewById(R.id.flat))};
        backendAway();
        for (ListView picker : pickers)
            assertEquals(0, rowsAfterFailedSearch(picker)); // a row left shown would index past the emptied list
    }

    @Test
    public void eachFilterNarrowsTheListAndResetClearsThem() {
        signIn("anita", "anita123");
        TaskActivity tasks = tasks();
        View drawer = openFilter(tasks);

        // A plot needs a project first, and a different project drops the plot picked before.
        drawer.findViewById(R.id.frame2).performClick();
        // The plot picker answers with a toast while no project has been chosen.
        assertEquals("Please Select Project.", ShadowToast.getTextOfLatestToast());
        drawer.findViewById(R.id.frame1).performClick();
        pick("Lake View Residency");
        drawer.findViewById(R.id.frame2).performClick();
        pick("Tower A 101");
        // The plot field shows the plot's name and code joined by a comma.
        assertEquals("Tower A 101,T1-101", text(drawer, R.id.plot));
        // Apply reloads the list with the project and plot filters, leaving one task.
        assertEquals("Inspect plumbing lines;", applied(tasks, R.id.apply));
        openFilter(tasks); // one tap opens it again after Apply, and after Reset
        drawer.findViewById(R.id.frame1).performClick();
        pick("Palm Grove");
        assertEquals("", text(drawer, R.id.plot));
        assertEquals("Verify paint finish;", applied(tasks, R.id.apply));

        // The unfiltered list, newest first, is what each Reset must bring back.
        String all = "Verify paint finish;Inspect plumbing lines;Check curing of roof slab;";
        assertEquals(all, applied(tasks, R.id.cancel));
        openFilter(tasks);
        drawer.findViewById(R.id.frame4).performClick();
        pick("Ravi Kumar");
        // The assignee filter keeps two of the three tasks.
        assertEquals("Verify paint finish;Check curing of roof slab;", applied(tasks, R.id.apply));

        assertEquals(all, applied(tasks, R.id.cancel));
        ((Spinner) drawer.findViewById(R.id.status)).setSelection(3);
        // Status position 3 leaves one task.
        assertEquals("Verify paint finish;", applied(tasks, R.id.apply));

        assertEquals(all, applied(tasks, R.id.cancel));
        pickDate(drawer.findViewById(R.id.frame), 2025, 3, 1);
        assertEquals("01-03-2025", text(drawer, R.id.date));
        // The date filter keeps the one task that matches that day.
        assertEquals("Check curing of roof slab;", applied(tasks, R.id.apply));

        assertEquals(all, applied(tasks, R.id.cancel));
        ((TextView) drawer.findViewById(R.id.name11)).setText("plumbing");
        // The name filter matches a word inside a title.
        assertEquals("Inspect plumbing lines;", applied(tasks, R.id.apply));

        assertEquals(all, applied(tasks, R.id.cancel));
        // After the final Reset, every text field is empty and the status spinner is back at
        // position 0.
        for (int id : new int[]{R.id.name11, R.id.project, R.id.plot, R.id.contract, R.id.date})
            assertEquals("", text(drawer, id));
        assertEquals(0, ((Spinner) drawer.findViewById(R.id.status)).getSelectedItemPosition());
    }

    @Test
    public void pagingKeepsTheFilterAndStopsAfterTheLastPage() throws Exception {
        LoginActivity login = signIn("anita", "anita123");
        // 20 tasks go to assignee 4 and 2 go to assignee 3. Filtering by the first of these gives
        // exactly one full page.
        createTasks(login, 20, 4);
        createTasks(login, 2, 3);
        TaskActivity tasks = tasks();
        // frame4 in the drawer opens the assignee picker.
        tasks.findViewById(R.id.navigationView).findViewById(R.id.frame4).performClick();
        pick("Suresh Nair");
        applied(tasks, R.id.apply);
        ListView list = tasks.findViewById(R.id.billist);
        assertEquals(20, list.getAdapter().getCount());

        // A full page asks for the next one, which brings nothing more for this filter.
        scrollToEnd(tasks);
        // The bottom progress bar shows while page two is being requested.
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.botprog).getVisibility());
        waitFor(() -> tasks.findViewById(R.id.botprog).getVisibility() == View.GONE);
        assertEquals(20, list.getAdapter().getCount());
        // Every row still matches the filter, so the request for the next page kept it.
        for (int i = 0; i < 20; i++)
            assertEquals("Suresh Nair", text(row(list, i), R.id.name));
        // That short page ended paging: scrolling again sends no request.
        scrollToEnd(tasks);
        // The bar stays hidden, which shows that no request was sent.
        assertEquals(View.GONE, tasks.findViewById(R.id.botprog).getVisibility());
    }

    @Test
    public void addAndUpdateRefuseAMissingNameProjectOrPlot() {
        signIn("anita", "anita123");
        TaskActivity tasks = tasks();
        tasks.findViewById(R.id.fab).performClick();
        AddTaskActivity add = open(AddTaskActivity.class, started(tasks));
        // The checks run in the order name, project, plot, so each fix moves the toast on to the
        // next missing field.
        add.findViewById(R.id.save).performClick();
        assertEquals("Enter your task name", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.name)).setText("Check tiles");
        add.findViewById(R.id.save).performClick();
        assertEquals("Select your Project.", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.flat).performClick();
        assertEquals("Choose Project.", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.product_name).performClick();
        pick("Green Meadows");
        add.findViewById(R.id.save).performClick();
        assertEquals("Select your plot.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ListView list = tasks.findViewById(R.id.billist);
        list.performItemClick(row(list, 0), 0, 0);
        UpdateTaskActivity update = open(UpdateTaskActivity.class, started(tasks));
        // Another project drops the task's plot, so the update waits for a plot of that project.
        update.findViewById(R.id.product_name).performClick();
        pick("Hill Crest");
        // Choosing another project clears the plot field.
        assertEquals("", text(update, R.id.flat));
        update.findViewById(R.id.save).performClick();
        assertEquals("Select your plot.", ShadowToast.getTextOfLatestToast());
        ((TextView) update.findViewById(R.id.name)).setText(" ");
        // A name of one space is refused like an empty one.
        update.findViewById(R.id.save).performClick();
        assertEquals("Enter your task name", ShadowToast.getTextOfLatestToast());
        // None of these refused saves finished the screen.
        assertFalse(update.isFinishing());
    }

    @Test
    public void failedLoadOffersRetryAndAnExpiredSessionGoesToLogin() throws Exception {
        signIn("anita", "anita123");
        // The server is stopped before the list opens, so its first load fails.
        server.stop();
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The empty layout with its retry button appears.
        waitFor(() -> tasks.findViewById(R.id.emplay).getVisibility() == View.VISIBLE);
        assertEquals("Oops! Something went wrong please check internet and try again.", ShadowToast.getTextOfLatestToast());

        // The stand-in comes back without the old session.
        server = BackendServer.start(port());
        // Retry hides the empty layout at once and loads again. The restarted server answers that
        // the session has expired.
        tasks.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, tasks.findViewById(R.id.emplay).getVisibility());
        waitFor(() -> tasks.findViewById(R.id.emplay).getVisibility() == View.VISIBLE);
        assertEquals("Session Out.. Please Login..", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(tasks).getComponent().getClassName());
        // Handling the expired session deletes the stored session.
        assertEquals(0, new DBController(tasks).getCount());
    }

    // ---- helpers ----------------------------------------------------------------------------------

    /** Saves count tasks on Green Meadows' Villa 2 for the user, as AddTaskActivity posts them. */
    private static void createTasks(Context ctx, int count, int assignee) throws Exception {
        // The session is read once and reused for every post.
        String session = new DBController(ctx).getSession();
        for (int i = 1; i <= count; i++) {
            // Tasks are named Snag 1 to Snag count on plot 12 and site 1, all with the same due
            // date, so the list orders them by creation.
            JSONObject body = new JSONObject().put("name", "Snag " + i).put("plotId", 12).put("assignToId", assignee)
                    .put("siteId", 1).put("dueDate", "2025-05-10").put("comments", "").put("description", "").put("id", 0);
            String reply = new Connection1().sendHttpPostjson(Appconstatants.SAVE_TASK, body, session, ctx);
            // The reply is the assertion message, so a rejected save shows what the server
            // answered.
            assertTrue(reply, new JSONObject(reply).getBoolean("success"));
        }
    }

    /** The one task the stand-in lists for the query appended to TASK_LIST. */
    private static JSONObject stored(Context ctx, String query) throws Exception {
        String reply = new Connection1().connStringResponse(Appconstatants.TASK_LIST + query,
                new DBController(ctx).getSession(), ctx);
        JSONArray list = new JSONObject(reply).getJSONObject("data").getJSONArray("list");
        // Exactly one task must match. Otherwise the reply is printed with the failure.
        assertEquals(reply, 1, list.length());
        return list.getJSONObject(0);
    }

    /** Opens Quality Scorecard as the drawer does and waits for its first page. */
    private static TaskActivity tasks() {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The success view marks that the first page has arrived.
        waitFor(() -> tasks.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        return tasks;
    }

    /** Taps Apply or Reset in the filter drawer and returns the titles listed then. */
    private static String applied(TaskActivity tasks, int button) {
        // Apply and Reset sit inside the drawer view navigationView.
        tasks.findViewById(R.id.navigationView).findViewById(button).performClick();
        waitFor(() -> tasks.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        ListView list = tasks.findViewById(R.id.billist);
        StringBuilder titles = new StringBuilder();
        // Every row is read in order through row(), and the titles are joined with semicolons.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.append(text(row(list, i), R.id.title)).append(';');
        return titles.toString();
    }

    /** Waits for the open picker's list and taps the row whose name starts with the text. */
    private static void pick(String name) {
        // This works on the latest dialog, so it must follow the click that opened the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.contracter_name_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Rows are matched by prefix, because a row's text can carry more after the name, such
            // as a plot's code.
            if (text(row, R.id.contracter_name).startsWith(name)) {
                list.performItemClick(row, i, i);
                // Picking a row closes the picker dialog.
                assertFalse(dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Shows the list's last row, then drags it up as a finger does. */
    private static void scrollToEnd(TaskActivity tasks) {
        ListView list = tasks.findViewById(R.id.billist);
        // setSelection brings the last row onto the screen, and idling the looper lays it out.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // A down event, two moves 60 px apart and an up event, each 10 ms apart, drag the list up
        // by 120 px as a finger would. That touch scroll is what the list reacts to at its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 120, 0));
    }
}
