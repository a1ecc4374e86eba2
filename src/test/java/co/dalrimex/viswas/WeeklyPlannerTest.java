/*
 * Robolectric tests drive the weekly planner list screen and the new-planner screen against a
 * local backend server on a fixed port. Each test signs in first, then seeds planners or bills
 * through the same HTTP calls the app makes, using the session read from DBController. It then
 * taps, drags and picks from dialogs, and checks the list rows, toasts and the JSON the server
 * stored. Most UI helpers end by idling the main looper, so posted work and dialog callbacks
 * finish before the next assertion.
 */
package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.stub.BackendServer;

/** Jobs 17 and 18: the weekly planner list and a new planner; helpers WeeklyPlannerViewTest shares. */
public class WeeklyPlannerTest extends BackendTest {

    // ---- job 17: list, paging, filters, swipe delete ------------------------------------------------

    @Test
    public void listPagesPast20FiltersByProjectAndDatesAndResets() throws Exception {
        // Twenty-two planners on site 3 fill more than one page, so the 20-row first page leaves
        // rows for a second load.
        LoginActivity login = signIn("ravi", "ravi123");
        for (int i = 1; i <= 22; i++)
            savePlanner(login, 3, "Palm week " + i, "2025-04-07", "2025-04-13", new JSONArray());
        // Saved last, with the latest dates, it is the one expected at the top of the list.
        savePlanner(login, 1, "Meadows April", "2025-04-14", "2025-04-20", new JSONArray());
        Weekly_planner wp = openList();
        ListView list = wp.findViewById(R.id.billist);
        // Only the first page of 20 is loaded, although 23 planners were seeded and the server
        // already holds more.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Meadows April", title(list, 0));

        // The finger moves from y 400 to -5000, 540 px per step, which is enough to scroll to the
        // end and trigger the next page.
        drag(list, 100, 400, 100, -5000); // to the end: the next page loads
        // The total is 25: the 23 seeded here plus 2 planners the server already has, one of which
        // ends the list.
        waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals("Week 10 Green Meadows", title(list, 24));
        // The second page brought only 5 rows, fewer than 20, so another drag must not show the
        // bottom progress or load more.
        drag(list, 100, 400, 100, -5000); // a short last page ends paging
        assertEquals(View.GONE, wp.findViewById(R.id.botprog).getVisibility());
        assertEquals(25, list.getAdapter().getCount());

        // The filter is Green Meadows over all of April, which should match the planner dated 14
        // to 20 April and nothing on site 3.
        openFilter(wp);
        wp.findViewById(R.id.frame1).performClick();
        pickFromDialog("Green Meadows");
        pickDate(wp.findViewById(R.id.frame), 2025, 4, 1);
        pickDate(wp.findViewById(R.id.fram), 2025, 4, 30);
        wp.findViewById(R.id.apply).performClick();
        waitFor(() -> wp.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount()); // 901 is Green Meadows too, but in March
        assertEquals("Meadows April", title(list, 0));
        // If the filter panel stayed toggled after Apply, this tap would close it instead of
        // opening it.
        openFilter(wp); // one tap opens it again after Apply, and after Reset
        wp.findViewById(R.id.frame1).performClick();
        // No planner belongs to Hill Crest, so the empty-state view must replace the list.
        pickFromDialog("Hill Crest");
        wp.findViewById(R.id.apply).performClick();
        waitFor(() -> wp.findViewById(R.id.norresult).getVisibility() == View.VISIBLE);
        assertEquals("NO List Found !", text(wp, R.id.noresultcate));

        // Reset must drop every filter, reload the unfiltered first page of 20 and clear the
        // filter fields.
        wp.findViewById(R.id.cancel).performClick(); // Reset
        waitFor(() -> wp.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        assertEquals(20, list.getAdapter().getCount());
        // The fields are concatenated, so any leftover project or date makes the string non-empty.
        View filters = openFilter(wp);
        assertEquals("", text(filters, R.id.project) + text(filters, R.id.sdate) + text(filters, R.id.date));
    }

    @Test
    public void swipeLeftDeletesANewPlannerRefusesOthersAndPagingGoesOn() throws Exception {
        // With 22 planners, the deletion below happens on the first page while a second page is
        // still to come.
        LoginActivity login = signIn("ravi", "ravi123");
        for (int i = 1; i <= 22; i++)
            savePlanner(login, 3, "Palm week " + i, "2025-04-07", "2025-04-13", new JSONArray());
        Weekly_planner wp = openList();
        ListView list = wp.findViewById(R.id.billist);
        // Row 0 is the newest planner, Palm week 22, which is still in the new state and so may be
        // deleted.
        swipeAndDelete(list, 0); // Palm week 22, new
        // The row leaves the adapter locally, so the first page drops from 20 to 19 without a
        // reload.
        waitFor(() -> list.getAdapter().getCount() == 19);
        assertEquals("Weekly Planner Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Palm week 21", title(list, 0));

        // After the deletion, 21 seeded planners plus the 2 existing ones make 23, so a row paged
        // in twice or skipped would break the count or the titles.
        drag(list, 100, 400, 100, -5000); // the rest of the planners still page in, none twice
        waitFor(() -> list.getAdapter().getCount() == 23);
        // Rows 0 to 20 run from Palm week 21 down to Palm week 1, so the seeded planners come
        // before the older ones.
        assertEquals("Palm week 1", title(list, 20));
        assertEquals("Week 9 Lake View", title(list, 21)); // completed
        // This drag keeps the end of the list on screen, so row 21 has a child view to swipe.
        drag(list, 100, 400, 100, -5000);
        swipeAndDelete(list, 21);
        // A completed planner is refused with a toast and stays in the list.
        assertEquals("You can't delete this weekly planner.", ShadowToast.getTextOfLatestToast());
        assertEquals(23, list.getAdapter().getCount());
        assertEquals(23, data(login, Appconstatants.ESTIMATE_LIST).getInt("total"));
        // The first planner saved on a fresh server gets id 2001 (as the save test reads back), so
        // Palm week 22 was 2022; 0 matches confirm it is gone on the server.
        assertEquals(0, data(login, Appconstatants.ESTIMATE_LIST + "&id=2022").getInt("total"));
    }

    @Test
    public void listWithAnExpiredSessionDropsItAndShowsLogin() throws Exception {
        signIn("ravi", "ravi123");
        // A server restarted on the same port no longer knows the session, so the next request
        // must fail as expired.
        server.stop();
        server = BackendServer.start(port()); // a fresh stand-in knows no session
        Weekly_planner wp = Robolectric.buildActivity(Weekly_planner.class).setup().get();
        waitFor(() -> wp.findViewById(R.id.emplay).getVisibility() == View.VISIBLE);
        assertEquals("Session Out.. Please Login..", ShadowToast.getTextOfLatestToast());
        // The screen must start the login activity and clear the stored session rows.
        assertEquals(LoginActivity.class.getName(), started(wp).getComponent().getClassName());
        assertEquals(0, new DBController(wp).getCount());
    }

    // ---- job 18: a new planner ----------------------------------------------------------------------

    @Test
    public void plannerPickersShowNoRowsOnceASearchFails() throws Exception {
        signIn("ravi", "ravi123");
        Weekly_planner wp = openList();
        openFilter(wp);
        ListView filterSites = pickerRows(wp.findViewById(R.id.frame1));
        // Planner 901 is opened with from set to 2, so its rows are loaded and each row's pickers
        // exist.
        Add_WPlanner edit = open(Add_WPlanner.class, new Intent().putExtra("id", 901).putExtra("from", 2));
        ListView rows = edit.findViewById(R.id.tierlist);
        waitFor(() -> rows.getAdapter() != null);
        // Idling lays out the loaded rows, so getChildAt(0) returns a row.
        idle();
        View row = rows.getChildAt(0);
        // All six pickers are opened before the backend goes away, so each must fall back from a
        // shown list to an empty one.
        ListView[] pickers = {filterSites, pickerRows(edit.findViewById(R.id.site)), pickerRows(edit.findViewById(R.id.asign_user)),
                pickerRows(row.findViewById(R.id.plot)), pickerRows(row.findViewById(R.id.task)), pickerRows(row.findViewById(R.id.contractor))};
        backendAway();
        for (ListView picker : pickers)
            assertEquals(0, rowsAfterFailedSearch(picker)); // a row left shown would index past the emptied list
    }

    @Test
    public void newPlannerWithTwoRowsSavesAndShowsInTheList() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        Weekly_planner wp = openList();
        // The floating button starts Add_WPlanner; started(wp) hands the test that intent, so
        // extras reach the new activity as the app sends them.
        wp.findViewById(R.id.fab).performClick();
        Add_WPlanner add = Robolectric.buildActivity(Add_WPlanner.class, started(wp)).setup().get();
        ((TextView) add.findViewById(R.id.name)).setText("Week 15 Green Meadows");
        pickDate(add.findViewById(R.id.sdate), 2025, 4, 7);
        pickDate(add.findViewById(R.id.edate), 2025, 4, 13);
        add.findViewById(R.id.site).performClick();
        pickFromDialog("Green Meadows");
        // Tapping the tier button adds a second planner row under the same list.
        add.findViewById(R.id.tier).performClick(); // a second row
        idle();
        ListView rows = add.findViewById(R.id.tierlist);
        // Civil on a 3BHK villa lists 2 tasks; Finishing on a 4BHK villa lists 1.
        fillRow(rows, 0, "Villa 1", 1, 2, "Plastering", "Sunil", "300", R.id.materiallay);
        fillRow(rows, 1, "Villa 3", 4, 1, "Painting", "Ramesh", "2000", R.id.labourlay);
        add.findViewById(R.id.save).performClick();
        waitFor(add::isFinishing);
        assertEquals("Weekly planner saved successfully", ShadowToast.getTextOfLatestToast());

        Weekly_planner again = Robolectric.buildActivity(Weekly_planner.class, started(add)).setup().get();
        waitFor(() -> again.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        ListView list = again.findViewById(R.id.billist);
        assertEquals("Week 15 Green Meadows", title(list, 0));
        // The joined row texts carry the status, site, formatted dates and creator in that order.
        assertTrue(texts(list.getChildAt(0)).contains("|new|Green Meadows|07 Apr 2025|13 Apr 2025|Ravi Kumar|"));

        // 2001 is the id the server gives the first planner it saves in this run.
        JSONArray saved = planner(login, 2001).getJSONArray("detail");
        // Row 0 was Villa 1 (plot 11), Plastering (task 52) and Sunil (contractor 32) at 300 with
        // the material concern; row 1 was Villa 3, Painting, Ramesh at 2000 with the labour
        // concern.
        assertRow(saved.getJSONObject(0), 11, 52, 32, 300, 1, "materialOrder");
        assertRow(saved.getJSONObject(1), 13, 56, 31, 2000, 1, "labourConcern");
    }

    @Test
    public void taskPickerLocksTasksBilledOrEstimatedToTheirFixedQuantity() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        // Villa 3 (4BHK): Brickwork fixed 55 all estimated, Plastering 1000 of 3200 estimated,
        // Painting fixed 7000 all billed.
        savePlanner(login, 1, "Earlier", "2025-03-10", "2025-03-16", new JSONArray()
                .put(plannerRow(13, 51, 31, 55, 4500, "")).put(plannerRow(13, 52, 31, 1000, 35, "")));
        // A bill for Painting (task 56) on Villa 3 (plot 13) for 7000 at 18 each, totalling
        // 126000, marks that task as fully billed.
        JSONObject bill = new JSONObject().put("siteId", 1).put("plotId", 13).put("contractorId", 33).put("date", "2025-03-01")
                .put("contractorBillDetails", new JSONArray().put(new JSONObject().put("taskId", 56).put("uomId", 1)
                        .put("editedQty", 7000).put("unitPrice", 18).put("totalPrice", 126000).put("media", new JSONArray())));
        assertTrue(new JSONObject(new Connection1().sendHttpPostjson(Appconstatants.SAVE_BILL, bill,
                new DBController(login).getSession(), login)).getBoolean("success"));

        Add_WPlanner add = open(Add_WPlanner.class, new Intent().putExtra("from", 1).putExtra("id", 0));
        add.findViewById(R.id.site).performClick();
        pickFromDialog("Green Meadows");
        ListView rows = add.findViewById(R.id.tierlist);
        rows.getChildAt(0).findViewById(R.id.plot).performClick();
        pickFromDialog("Villa 3");
        // Brickwork was estimated at its whole fixed 55, so it is locked.
        assertEquals("Brickwork- Locked.", pickLockedTask(rows, "Brickwork"));
        assertEquals("Painting- Locked.", pickLockedTask(rows, "Painting"));
        // A refused task must leave the row's task field empty.
        assertEquals("", text(rows.getChildAt(0), R.id.task));

        rows.getChildAt(0).findViewById(R.id.task).performClick();
        pickFromDialog("Plastering");
        waitFor(() -> text(rows.getChildAt(0), R.id.task).equals("Plastering"));
        // Plastering is fixed at 3200 and 1000 is already estimated, so the quantity is filled
        // with the remaining 2200.
        assertEquals("2200.0", text(rows.getChildAt(0), R.id.qty)); // fixed 3200 less 1000 estimated

        // A Single task goes once per plot in a planner.
        for (int i = 0; i < 2; i++) {
            add.findViewById(R.id.tier).performClick(); // the new row comes first
            idle();
            rows.getChildAt(0).findViewById(R.id.plot).performClick();
            pickFromDialog("Villa 3");
        }
        // After two additions, rows 0 and 1 are new and row 2 holds Plastering; Sanitary Fixtures
        // goes on row 1 first, then is refused on row 0.
        rows.getChildAt(1).findViewById(R.id.task).performClick();
        pickFromDialog("Sanitary Fixtures");
        waitFor(() -> text(rows.getChildAt(1), R.id.task).equals("Sanitary Fixtures"));
        assertEquals("This task was already added in this planner.", pickLockedTask(rows, "Sanitary Fixtures"));
    }

    @Test
    public void saveNamesTheFirstMissingItemAndSendsNothing() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        Add_WPlanner add = open(Add_WPlanner.class, new Intent().putExtra("from", 1).putExtra("id", 0));
        ListView rows = add.findViewById(R.id.tierlist);
        // Each missing item is filled only after its message shows, so the order of these checks
        // is the order the save check follows.
        assertSaveRefused(add, "Select your Site.");
        add.findViewById(R.id.site).performClick();
        pickFromDialog("Green Meadows");
        assertSaveRefused(add, "Enter your title name");
        ((TextView) add.findViewById(R.id.name)).setText("Week 16");
        assertSaveRefused(add, "Enter your Start Date");
        pickDate(add.findViewById(R.id.sdate), 2025, 4, 14);
        assertSaveRefused(add, "Enter your End Date");
        pickDate(add.findViewById(R.id.edate), 2025, 4, 20);
        assertSaveRefused(add, "Select Contracter Name.");
        rows.getChildAt(0).findViewById(R.id.contractor).performClick();
        pickFromDialog("Ramesh");
        assertSaveRefused(add, "Select Plot.");
        rows.getChildAt(0).findViewById(R.id.plot).performClick();
        pickFromDialog("Villa 1");
        assertSaveRefused(add, "Select Task.");
        rows.getChildAt(0).findViewById(R.id.task).performClick();
        pickFromDialog("Brickwork");
        waitFor(() -> text(rows.getChildAt(0), R.id.task).equals("Brickwork"));
        ((TextView) rows.getChildAt(0).findViewById(R.id.qty)).setText("0.5");
        // 0.5 is below the minimum of 1, so the quantity is refused even after every other field
        // is set.
        assertSaveRefused(add, "Quantity should be greater than 1.");
        // The total stays at the 2 planners the server already had, so no refused save reached it.
        assertEquals(2, data(login, Appconstatants.ESTIMATE_LIST).getInt("total"));
    }

    // ---- helpers ------------------------------------------------------------------------------------

    static void idle() {
        // Runs all tasks queued on the paused main looper, so clicks, posts and dialog callbacks
        // finish before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a view tree, each followed by "|". */
    static String texts(View v) {
        // A TextView, Buttons included, ends the walk; any other non-group view adds nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String title(ListView list, int position) {
        // Builds the row from the adapter without a recycled view, so it works for positions that
        // are off screen.
        return text(list.getAdapter().getView(position, null, list), R.id.title);
    }

    static Weekly_planner openList() {
        // setup() runs the create, start and resume steps, and waiting for the success view means
        // the first page has arrived.
        Weekly_planner wp = Robolectric.buildActivity(Weekly_planner.class).setup().get();
        waitFor(() -> wp.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        return wp;
    }

    /** A planner row as Add_WPlanner sends it. */
    static JSONObject plannerRow(int plot, int task, int contractor, double qty, double price, String concern) throws Exception {
        // totalPrice is qty times price; for example 55 at 4500 gives 247500, and estimatedQty and
        // allowedQty get the same qty.
        return new JSONObject().put("id", 0).put("taskId", task).put("plotId", plot).put("taskTypologyMappingId", 0)
                .put("contractorId", contractor).put("estimatedQty", qty).put("allowedQty", qty).put("unitPrice", price)
                .put("totalPrice", qty * price).put("uomId", 0).put("comments", "").put("concernStatus", concern);
    }

    /** Saves a planner through the stand-in as Add_WPlanner does, and returns its id. */
    static int savePlanner(LoginActivity login, int site, String title, String from, String to, JSONArray rows) throws Exception {
        JSONObject body = new JSONObject().put("fromDate", from).put("toDate", to).put("title", title).put("siteId", site)
                .put("id", 0).put("overAllQty", 0.0).put("overAllPrice", 0.0).put("comments", "").put("detail", rows);
        JSONObject r = new JSONObject(new Connection1().sendHttpPostjson(Appconstatants.ESTIMATE_SAVE, body,
                new DBController(login).getSession(), login));
        // The whole response is the failure message, so a refused save shows why.
        assertTrue(r.toString(), r.getBoolean("success"));
        return r.getInt("id");
    }

    /** The data object of a GET to the stand-in. */
    static JSONObject data(LoginActivity login, String url) throws Exception {
        // The response envelope is parsed and only its data object is returned, so callers read
        // fields such as total or list.
        return new JSONObject(new Connection1().connStringResponse(url, new DBController(login).getSession(), login))
                .getJSONObject("data");
    }

    static JSONObject planner(LoginActivity login, int id) throws Exception {
        // Only the first element of the details list is returned, which is the one planner the id
        // selects.
        return data(login, Appconstatants.ESTIMATE_DETAILS + "&id=" + id).getJSONArray("list").getJSONObject(0);
    }

    static void assertRow(JSONObject r, int plot, int task, int contractor, double qty, int uom, String concern) throws Exception {
        // Both sides are joined into one string, so a mismatch shows every field at once;
        // quantities are compared as doubles, for example 300.0.
        assertEquals(plot + " " + task + " " + contractor + " " + qty + " " + uom + " " + concern,
                r.getInt("plotId") + " " + r.getInt("taskId") + " " + r.getInt("contractorId") + " "
                        + r.getDouble("estimatedQty") + " " + r.getInt("uomId") + " " + r.getString("concernStatus"));
    }

    private static void assertSaveRefused(Add_WPlanner add, String toast) {
        // Idling lets any toast post and any finish run before the checks.
        add.findViewById(R.id.save).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused save must keep the screen open.
        assertFalse(add.isFinishing());
    }

    /** Waits for the latest picker dialog to list a row showing text, and taps it. */
    static void pickFromDialog(String text) {
        // Site, plot and contractor pickers use one list id and task pickers use another, so both
        // are tried.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView found = dlg.findViewById(R.id.contracter_name_list);
        ListView list = found != null ? found : dlg.findViewById(R.id.add_task_list);
        // A one-element array lets the lambda pass the found position back out.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    at[0] = i;
                    return true;
                }
            return false;
        });
        // The click uses a freshly built row view at the found position, so the row need not be on
        // screen.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        idle();
    }

    /** Fills a new planner row: plot, category (spinner position, then the count it lists), task, contractor, quantity, a concern. */
    private static void fillRow(ListView rows, int i, String plot, int category, int listed, String task, String contractor,
                                String qty, int concern) {
        rows.getChildAt(i).findViewById(R.id.plot).performClick();
        pickFromDialog(plot);
        rows.getChildAt(i).findViewById(R.id.task).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        Spinner categories = dlg.findViewById(R.id.category);
        ListView tasks = dlg.findViewById(R.id.add_task_list);
        // Waiting for more than one category means the list has loaded beyond any single initial
        // entry before a selection is made.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        categories.setSelection(category);
        // Selecting a category reloads the tasks; waiting for the expected count keeps the pick
        // from landing on the list from before the reload.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == listed);
        pickFromDialog(task);
        // The pick is applied after a lookup, so the row is read only once its task text matches.
        waitFor(() -> text(rows.getChildAt(i), R.id.task).equals(task));
        rows.getChildAt(i).findViewById(R.id.contractor).performClick();
        pickFromDialog(contractor);
        ((TextView) rows.getChildAt(i).findViewById(R.id.qty)).setText(qty);
        // The concern id picks which concern layout to tap, and that becomes the row's
        // concernStatus.
        rows.getChildAt(i).findViewById(concern).performClick();
    }

    /** Picks a task on row 0 that the lock check refuses; returns the alert's text and closes it. */
    private static String pickLockedTask(ListView rows, String task) {
        rows.getChildAt(0).findViewById(R.id.task).performClick();
        pickFromDialog(task);
        // The lock check shows its alert asynchronously, so the helper waits until it is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) alert.findViewById(R.id.alert)).getText().toString();
        // Tapping yes closes the alert, so the next pick starts with no alert showing.
        alert.findViewById(R.id.yes).performClick();
        idle();
        return message;
    }

    /** Swipes list row i left, checks that it shows Delete, and taps Delete. */
    private static void swipeAndDelete(ListView list, int i) {
        // Child views cover only the visible rows, so the adapter position is shifted by the first
        // visible position.
        ViewGroup row = (ViewGroup) list.getChildAt(i - list.getFirstVisiblePosition());
        int y = row.getTop() + row.getHeight() / 2;
        // A horizontal drag from x 300 to 50 at the row's vertical centre is the left swipe.
        drag(list, 300, y, 50, y);
        // A positive horizontal scroll means the row slid left to uncover its second child.
        assertTrue(row.getScrollX() > 0);
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        idle();
    }

    /** A finger drag on the view from (x0, y0) to (x1, y1) in ten moves. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Every event shares one down time, with moves 10 ms apart up to t+100 and the up at
        // t+110, so the gesture reads as one drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Each move is linearly interpolated; step 5 is the midpoint, and step 10 lands on the end
        // point.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
