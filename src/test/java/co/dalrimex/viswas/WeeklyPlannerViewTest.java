/*
 * Drives the weekly planner screens end to end under Robolectric against the local backend. A
 * signed-in user opens a planner in View_WPlanner, edits it in Add_WPlanner started with from=2,
 * and builds a contractor bill in Purchase from ticked planner rows. Each screen is built from the
 * Intent the previous one started. Each test checks what the screens show and also what the
 * backend stored, read back through planner() or the bill list. Loading is asynchronous, so every
 * step waits on a visible condition before it reads views.
 */
package co.dalrimex.viswas;

import static co.dalrimex.viswas.WeeklyPlannerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.Pojo.Wplanner_DetailBo;

/** Jobs 19 and 20: view and edit a weekly planner, and a bill from its ticked rows. */
public class WeeklyPlannerViewTest extends BackendTest {

    // ---- job 19: view and edit ---------------------------------------------------------------------

    @Test
    public void viewShowsAPlannerAndEditChangesRowAssigneeAndDate() throws Exception {
        // The LoginActivity is kept so it can be passed to planner() when the saved planner is
        // read back at the end.
        LoginActivity login = signIn("ravi", "ravi123");
        Weekly_planner wp = openList();
        ListView list = wp.findViewById(R.id.billist);
        // The assertions that follow treat the item at position 1 as planner 901, week 10 of Green
        // Meadows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The started Intent is kept so the same planner can be reopened after the edit, now
        // showing the saved values.
        Intent toView = started(wp);
        View_WPlanner view = openView(toView);
        assertEquals("Week 10 Green Meadows|Green Meadows|03 Mar 2025|09 Mar 2025|new|Meena Iyer", header(view));
        ListView rows = view.findViewById(R.id.tierlist);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Villa 2|Brickwork|Ramesh Gowda|10.0|New", shown(rows, 1));

        view.findViewById(R.id.edit).performClick();
        // from=2 is the extra the Edit button adds, and the later tests build this same Intent
        // directly with an id.
        assertEquals(2, started(view).getIntExtra("from", 0));
        Add_WPlanner edit = Robolectric.buildActivity(Add_WPlanner.class, started(view)).setup().get();
        ListView editRows = edit.findViewById(R.id.tierlist);
        // Rows arrive asynchronously. Waiting for the adapter and then idling lets the ListView
        // lay out its children, so getChildAt returns real rows instead of null.
        waitFor(() -> editRows.getAdapter() != null);
        idle();
        assertEquals("Meena Iyer", text(edit, R.id.asign_user));
        edit.findViewById(R.id.asign_user).performClick();
        pickFromDialog("Suresh");
        pickDate(edit.findViewById(R.id.edate), 2025, 3, 10);
        ((TextView) editRows.getChildAt(1).findViewById(R.id.qty)).setText("8");
        // Only row 1's contractor changes. Sunil Shetty is contractor 32, as the later checks
        // show.
        editRows.getChildAt(1).findViewById(R.id.contractor).performClick();
        pickFromDialog("Sunil");
        edit.findViewById(R.id.save).performClick();
        // The screen finishes only after a successful save, so the toast read next belongs to this
        // save.
        waitFor(edit::isFinishing);
        assertEquals("Weekly planner saved successfully", ShadowToast.getTextOfLatestToast());

        View_WPlanner again = openView(toView);
        // Only the end date and the assignee changed. The title, site, start date and status must
        // survive the round trip.
        assertEquals("Week 10 Green Meadows|Green Meadows|03 Mar 2025|10 Mar 2025|new|Suresh Nair", header(again));
        ListView rows2 = again.findViewById(R.id.tierlist);
        assertEquals("Villa 1|Plastering|Sunil Shetty|800.0|Progress", shown(rows2, 0));
        assertEquals("Villa 2|Brickwork|Sunil Shetty|8.0|New", shown(rows2, 1));
        // assignTo 4 is the stored id of the newly picked assignee.
        JSONObject saved = planner(login, 901);
        assertEquals(4, saved.getInt("assignTo"));
        // The backend reuses a row id only when the sent row carries the id of an existing row.
        // Keeping 1002 therefore shows that row 1 was updated in place, not deleted and added
        // again.
        assertEquals(1002, saved.getJSONArray("detail").getJSONObject(1).getInt("id")); // the same row, changed
        // Row 0 was never touched, yet saving must still send its plot 11, task 52, contractor 32,
        // its 800 quantity and its materialOrder concern.
        assertRow(saved.getJSONArray("detail").getJSONObject(0), 11, 52, 32, 800, 1, "materialOrder");
        // Only a new or progressing planner offers Edit.
        assertEquals(View.GONE, openView(new Intent().putExtra("id", 902)).findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void editKeepsLoadedConcernsThatLackMaterialOrder() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        // Neither row's concernStatus contains materialOrder. That is the case where the edit
        // screen must not drop or rewrite the concerns.
        int id = savePlanner(login, 1, "Concerns", "2025-04-07", "2025-04-13", new JSONArray()
                .put(plannerRow(11, 51, 31, 5, 4500, "labourConcern,otherConcern")).put(plannerRow(12, 56, 31, 100, 18, "otherConcern")));
        View_WPlanner view = openView(new Intent().putExtra("id", id));
        View first = ((ListView) view.findViewById(R.id.tierlist)).getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.materiallay).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.labourlay).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.otherlay).getVisibility());

        // Saving with no changes must send back each row's concernStatus exactly as it was loaded.
        Add_WPlanner edit = open(Add_WPlanner.class, new Intent().putExtra("id", id).putExtra("from", 2));
        waitFor(() -> ((ListView) edit.findViewById(R.id.tierlist)).getAdapter() != null);
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        JSONArray saved = planner(login, id).getJSONArray("detail");
        assertEquals("labourConcern,otherConcern", saved.getJSONObject(0).getString("concernStatus"));
        assertEquals("otherConcern", saved.getJSONObject(1).getString("concernStatus"));
    }

    @Test
    public void aRowViewShownForAnotherRowEditsThatRowOnly() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        Add_WPlanner edit = open(Add_WPlanner.class, new Intent().putExtra("id", 901).putExtra("from", 2));
        ListView rows = edit.findViewById(R.id.tierlist);
        waitFor(() -> rows.getAdapter() != null);
        idle();
        // The row 0 view is rebound to row 1 next. Edits typed into it must reach row 1, the row
        // it shows now, and not row 0, the row it was first built for.
        View recycled = rows.getChildAt(0);
        rows.getAdapter().getView(1, recycled, rows); // the list shows row 1 in row 0's view, as on scrolling
        ((TextView) recycled.findViewById(R.id.qty)).setText("8");
        ((TextView) recycled.findViewById(R.id.comment)).setText("Outer walls");
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        JSONArray saved = planner(login, 901).getJSONArray("detail");
        // Row 0 keeps its loaded 800 and "Inside walls". Only row 1 takes 8 and "Outer walls".
        assertEquals("800.0 Inside walls", saved.getJSONObject(0).getDouble("estimatedQty") + " " + saved.getJSONObject(0).getString("comments"));
        assertEquals("8.0 Outer walls", saved.getJSONObject(1).getDouble("estimatedQty") + " " + saved.getJSONObject(1).getString("comments"));
    }

    @Test
    public void editOfAPlannerWithoutRowsTakesASiteAndNewRows() throws Exception {
        signIn("ravi", "ravi123");
        // No planner has id 999, so the detail request finds nothing. The screen must still let
        // the user pick a site.
        Add_WPlanner gone = open(Add_WPlanner.class, new Intent().putExtra("id", 999).putExtra("from", 2)); // deleted meanwhile
        // The progress dialog closing marks the end of the load, whether or not rows came back.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        gone.findViewById(R.id.site).performClick();
        pickFromDialog("Palm Grove");
        assertEquals("Palm Grove", text(gone, R.id.site));

        // With the server stopped, loading planner 901 fails. Adding rows must still work.
        server.stop(); // and one opened while the backend is unreachable
        Add_WPlanner offline = open(Add_WPlanner.class, new Intent().putExtra("id", 901).putExtra("from", 2));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        offline.findViewById(R.id.tier).performClick();
        idle();
        // One click on the tier button adds one row. Nothing was loaded, so the adapter holds
        // exactly that one.
        assertEquals(1, ((ListView) offline.findViewById(R.id.tierlist)).getAdapter().getCount());
    }

    // ---- job 20: a bill from a planner -------------------------------------------------------------

    @Test
    public void addBillFromTwoTickedRowsMakesTheBillWithRemainingQuantities() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        // Villa 2: Electrical Wiring 500 planned, 300 already billed (bill 202); Painting 1000.
        int id = savePlanner(login, 1, "Villa 2 week", "2025-04-07", "2025-04-13", new JSONArray()
                .put(plannerRow(12, 55, 32, 500, 60, "")).put(plannerRow(12, 56, 32, 1000, 18, "")));
        View_WPlanner view = openView(new Intent().putExtra("id", id));
        ListView rows = view.findViewById(R.id.tierlist);
        assertEquals("Villa 2|Electrical Wiring|Sunil Shetty|500.0|Progress", shown(rows, 0));
        // Row 1 is ticked before row 0, and the bill lists tasks in tick order, so task 56 comes
        // before task 55.
        rows.getChildAt(1).findViewById(R.id.check_boxlay).performClick();
        rows.getChildAt(0).findViewById(R.id.check_boxlay).performClick();
        // The bill actions appear only once at least one row is ticked.
        assertEquals(View.VISIBLE, view.findViewById(R.id.billlay).getVisibility());
        view.findViewById(R.id.addbill).performClick();

        Purchase bill = Robolectric.buildActivity(Purchase.class, started(view)).setup().get();
        assertEquals("Green Meadows|Villa 2|Sunil Shetty",
                text(bill, R.id.product_name) + "|" + text(bill, R.id.flat) + "|" + text(bill, R.id.contracter_name));
        ListView tasks = bill.findViewById(R.id.added_task_list);
        assertEquals(2, tasks.getAdapter().getCount());
        // Task 56 has nothing billed yet, so its whole 1000 is offered. Task 55 offers 500 planned
        // minus 300 billed, which is 200.
        assertBillRow((TaskBo) tasks.getAdapter().getItem(0), 56, 1000, 1);
        assertBillRow((TaskBo) tasks.getAdapter().getItem(1), 55, 200, 2);
        bill.findViewById(R.id.save).performClick();
        waitFor(bill::isFinishing);
        assertEquals("Bill saved successfully", ShadowToast.getTextOfLatestToast());

        // The bill list is built from the Intent that Purchase started when it finished.
        MainActivity bills = Robolectric.buildActivity(MainActivity.class, started(bill)).setup().get();
        ListView billList = bills.findViewById(R.id.billist);
        waitFor(() -> billList.getAdapter() != null && billList.getAdapter().getCount() > 0);
        // If the seed ids stay below 2000, new ids start at 2001. The planner then takes 2001 and
        // its two rows 2002 and 2003, so the bill gets 2004.
        assertTrue(texts(billList.getAdapter().getView(0, null, billList)).startsWith("#2004|"));
        // The backend lists bills newest first, and with start=0 and limit=20 the just-saved bill
        // is at index 0.
        JSONObject saved = data(login, Appconstatants.BILL_LIST_ALL + "&start=0&limit=20").getJSONArray("list").getJSONObject(0);
        assertEquals(2004, saved.getInt("id"));
        JSONArray lines = saved.getJSONArray("contractorBillDetails");
        assertEquals("56:1000.0:1 55:200.0:2", line(lines.getJSONObject(0)) + " " + line(lines.getJSONObject(1)));
    }

    @Test
    public void addBillTakesTickedRowsOfOnePlotAndContractorOnly() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        int id = savePlanner(login, 1, "Mixed", "2025-04-07", "2025-04-13", new JSONArray()
                .put(plannerRow(12, 55, 32, 300, 60, "")).put(plannerRow(12, 56, 32, 100, 18, "")).put(plannerRow(11, 56, 31, 50, 18, "")));
        View_WPlanner view = openView(new Intent().putExtra("id", id));
        ListView rows = view.findViewById(R.id.tierlist);
        assertEquals("Villa 2|Electrical Wiring|Sunil Shetty|300.0|Closed", shown(rows, 0)); // 300 billed
        // Row 0 has nothing left to bill, so its tick box is hidden and it cannot be picked.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.check_boxlay).getVisibility());

        view.findViewById(R.id.addbill).performClick();
        // Add bill with nothing ticked only shows a toast and starts nothing.
        assertEquals("Select Planner", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.check_boxlay).performClick();
        rows.getChildAt(2).findViewById(R.id.check_boxlay).performClick(); // Villa 1, Ramesh
        idle();
        // Row 2 is Villa 1 with Ramesh, but row 1 is Villa 2 with Sunil, so the tick is refused.
        assertEquals("Please Choose Same Plot and contractor.", ShadowToast.getTextOfLatestToast());
        // A refused row stays unticked: its uncheck_box is still showing.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.uncheck_box).getVisibility());
        view.findViewById(R.id.addbill).performClick();
        TaskBo sent = (TaskBo) started(view).getSerializableExtra("QuestionListExtra");
        ArrayList<Wplanner_DetailBo> picked = sent.getWplannerbos();
        // Only row 1 went into the bill: task 56 on plot 12.
        assertEquals(1, picked.size());
        assertEquals(56, picked.get(0).getTaskId());
        assertEquals(12, picked.get(0).getPlotid());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private static String header(View_WPlanner v) {
        // Joins the six header fields with "|" so one assertEquals compares them all and shows
        // every field on failure.
        return text(v, R.id.name) + "|" + text(v, R.id.site) + "|" + text(v, R.id.sdate) + "|" + text(v, R.id.edate)
                + "|" + text(v, R.id.status) + "|" + text(v, R.id.asignto);
    }

    /** A View_WPlanner row: plot, task, contractor, quantity, status. */
    private static String shown(ListView rows, int i) {
        // getChildAt counts the children that are laid out, not adapter positions. It matches
        // positions here only because these lists are short and not scrolled.
        View r = rows.getChildAt(i);
        return text(r, R.id.plot) + "|" + text(r, R.id.task) + "|" + text(r, R.id.contractor) + "|" + text(r, R.id.qty)
                + "|" + text(r, R.id.status);
    }

    private static View_WPlanner openView(Intent intent) {
        View_WPlanner view = Robolectric.buildActivity(View_WPlanner.class, intent).setup().get();
        // The test treats the success layout becoming visible as the sign that the planner has
        // loaded.
        waitFor(() -> view.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        return view;
    }

    private static void assertBillRow(TaskBo t, int task, double qty, int uom) {
        // Both sides are built as "task qty uom" text, so one assertion covers all three. The
        // double qty prints with a decimal, as in "56 1000.0 1".
        assertEquals(task + " " + qty + " " + uom, t.getTaskid() + " " + t.getQtys() + " " + t.getUomid());
    }

    private static String line(JSONObject d) throws Exception {
        // Gives text such as "56:1000.0:1", which lets two detail lines be compared in a single
        // string.
        return d.getInt("taskId") + ":" + d.getDouble("editedQty") + ":" + d.getInt("uomId");
    }
}
