/*
 * Drives the bill screens end to end against the test backend. Each test signs in through the
 * login screen and opens the Bills screen from the intent the login screen started. It then taps
 * lists, filter pickers, spinners and dialogs as a user would. Loads run off the main thread, so
 * every tap that sends a request is followed by waitFor on a visible condition, mostly a progress
 * bar turning GONE. Extra bills are posted, and stored comments and QC status read back, through
 * Connection1 with the session kept in Appconstatants.sessiondata. List request URLs are checked
 * from the log lines tagged "Billist:".
 */
package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.stub.BackendServer;

/** Jobs 4 to 8: the bill list, its filter, a bill's detail, its comments and its QC status. */
public class BillsTest extends BackendTest {

    @Test
    public void listShowsTwentyAndTheNextPageAtTheEnd() throws Exception {
        // The login activity is kept so that bills can open the Bills screen from the intent it
        // started, after the extra bills are saved.
        LoginActivity login = signIn("ravi", "ravi123");
        int newest = saveBills(22); // 25 NEW bills with the seed's 201, 202 and 203
        MainActivity main = bills(login);
        ListView list = main.findViewById(R.id.billist);
        // Only the first page of 20 shows out of the 25 bills; the other 5 come when the list is
        // scrolled to its end.
        assertEquals(20, list.getAdapter().getCount());
        View first = row(list, 0);
        // The newest bill heads the list, so the id returned for the last save appears first,
        // prefixed with '#'.
        assertEquals("#" + newest, text(first, R.id.orderid));
        assertEquals("Ramesh Gowda", text(first, R.id.sname));
        // Each saved bill totals 9000, shown with two decimals, and its date 2025-01-10 is shown
        // as "10 Jan 2025".
        assertEquals("9000.00", text(first, R.id.total));
        assertEquals("10 Jan 2025", text(first, R.id.datetime));
        assertEquals("Green Meadows", text(first, R.id.site));
        assertEquals("Villa 1", text(first, R.id.plot));

        // Reaching the last row asks for the next page: 20 rows shown plus the 5 left gives 25.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 25);
        // Oldest last: seed bill 201 closes the list at index 24, and 202, tagged Issue, sits just
        // above it.
        assertEquals("#201", text(row(list, 24), R.id.orderid));
        assertEquals("Issue", text(row(list, 23), R.id.tagstatus));
        // The next page of the unfiltered list sends no filter at all, tagStatus included.
        assertTrue(lastListUrl(), lastListUrl().endsWith("&siteId=&contractorId=&qcStatus=&tagStatus=&start=20&limit=20"));
    }

    @Test
    public void filterPickersSearchApplyNarrowsAndCancelClears() {
        MainActivity main = bills(signIn("ravi", "ravi123"));
        ListView list = main.findViewById(R.id.billist);
        View drawer = openFilter(main);

        // Each pick searches one picker and taps the single row found, which closes the picker and
        // fills the drawer field.
        pick(main, R.id.frame1, "lake", "Lake View Residency");
        assertEquals("Lake View Residency", text(drawer, R.id.project));
        pick(main, R.id.frame2, "101", "Tower A 101");
        // The plot field shows the plot's name followed by a comma and its code.
        assertEquals("Tower A 101,T1-101", text(drawer, R.id.plot));
        pick(main, R.id.frame4, "karthik", "Karthik Raja");
        // The contractor field shows "Karthik" for the row named "Karthik Raja".
        assertEquals("Karthik", text(drawer, R.id.contract));
        ((Spinner) drawer.findViewById(R.id.status)).setSelection(2);    // UnApproved
        ((Spinner) drawer.findViewById(R.id.tagstatus)).setSelection(3); // To Be Followed
        // Apply reloads the list with all five filters; of the three seed bills only 203 matches
        // them.
        main.findViewById(R.id.apply).performClick();
        waitFor(() -> loaded(main));
        assertEquals(List.of("#203"), ids(list));

        openFilter(main); // one tap opens it again after Apply, and after Cancel
        // Cancel drops every filter and reloads, so all three seed bills come back, newest first.
        main.findViewById(R.id.cancel).performClick();
        waitFor(() -> loaded(main));
        assertEquals(List.of("#203", "#202", "#201"), ids(list));
        openFilter(main);
        // The reopened drawer shows the cleared fields: no project and the status spinner back at
        // position 0.
        assertEquals("", text(drawer, R.id.project));
        assertEquals(0, ((Spinner) drawer.findViewById(R.id.status)).getSelectedItemPosition());
    }

    @Test
    public void detailShowsRowsAndATappedPhotoOpensLarge() {
        MainActivity main = bills(signIn("ravi", "ravi123"));
        // Position 2 is the third row of the newest-first list, which is bill 201.
        BillDetailActivity detail = detail(main, 2);
        assertEquals("# 201", text(detail, R.id.billid));
        assertEquals("10 Jan 2025", text(detail, R.id.datetxt));
        assertEquals("Ramesh Gowda", text(detail, R.id.sname));
        assertEquals("Green Meadows", text(detail, R.id.site));
        assertEquals("Villa 1", text(detail, R.id.plot));
        assertEquals("UnApproved", text(detail, R.id.status));
        LinearLayout rows = detail.findViewById(R.id.itemslist);
        // Bill 201 has two item rows: brickwork first and plaster second.
        assertEquals(2, rows.getChildCount());
        View brick = rows.getChildAt(0);
        assertEquals("#51 - Brickwork", text(brick, R.id.name));
        assertEquals("10.0", text(brick, R.id.qty));
        assertEquals("40.0", text(brick, R.id.fixed));
        assertEquals("cum", text(brick, R.id.unit));
        assertEquals("4500.00", text(brick, R.id.unitprice));
        // The row total is quantity times unit price: 10 × 4500 = 45000.00.
        assertEquals("45000.00", text(brick, R.id.total));
        assertEquals("17500.00", text(rows.getChildAt(1), R.id.total));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.horizlist).getVisibility());

        ImageView thumb = brick.findViewById(R.id.img);
        // The thumbnail must hold a picture before it is tapped, since Picasso loads it in the
        // background.
        waitForPicture(thumb);
        thumb.performClick();
        // Tapping the thumbnail opens a dialog whose imgview loads the same picture large.
        ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.imgview);
        waitForPicture(large);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(96, large.getDrawable().getIntrinsicWidth()); // the stand-in's photo, not resized
    }

    @Test
    public void commentAddedToARowAppearsUnderIt() throws Exception {
        // Opens bill 201, whose first item row already has a comment and whose second has none.
        BillDetailActivity detail = detail(bills(signIn("ravi", "ravi123")), 2);
        LinearLayout rows = detail.findViewById(R.id.itemslist);
        LinearLayout brick = rows.getChildAt(0).findViewById(R.id.commentlist);
        LinearLayout plaster = rows.getChildAt(1).findViewById(R.id.commentlist);
        // Comments arrive after the detail screen has loaded, so the test waits for the brick
        // row's comment list to turn visible.
        waitFor(() -> brick.getVisibility() == View.VISIBLE);
        assertEquals("Check the brick count before approval.", text(brick.getChildAt(0), R.id.comment));
        assertEquals("by Anita Rao created on 11/01/2025", text(brick.getChildAt(0), R.id.date));
        // A row without comments keeps its comment list hidden.
        assertEquals(View.GONE, plaster.getVisibility());

        rows.getChildAt(1).findViewById(R.id.addcomment).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.c_detail)).setText("  Plaster done on two walls ");
        // Send posts the comment; once it is saved the popup closes and the plaster row's list
        // turns visible with the new entry.
        popup.findViewById(R.id.send).performClick();
        waitFor(() -> plaster.getVisibility() == View.VISIBLE);
        assertEquals("Comment saved successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // Leading and trailing spaces are cut from the text before it is shown and stored.
        assertEquals("Plaster done on two walls", text(plaster.getChildAt(0), R.id.comment));
        // The author is the signed-in user's name and the date is today's, as dd/MM/yyyy, so only
        // its pattern is checked.
        assertTrue(text(plaster.getChildAt(0), R.id.date).matches("by Ravi Kumar created on \\d\\d/\\d\\d/\\d{4}"));
        // The comment list read with 302 appended to COMMENT_LIST holds just the comment added to
        // the plaster row, stored trimmed.
        JSONArray stored = list(Appconstatants.COMMENT_LIST + 302);
        assertEquals(1, stored.length());
        assertEquals("Plaster done on two walls", stored.getJSONObject(0).getString("comments"));
    }

    @Test
    public void qcUserApprovesAndTheApprovedFilterFindsIt() throws Exception {
        BillDetailActivity other = detail(bills(signIn("ravi", "ravi123")), 2);
        assertEquals(View.GONE, other.findViewById(R.id.addstatus).getVisibility()); // no ROLE_QC

        // Anita has the ROLE_QC role, so her detail screen shows the status button.
        MainActivity main = bills(signIn("anita", "anita123"));
        BillDetailActivity detail = detail(main, 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addstatus).getVisibility());
        detail.findViewById(R.id.addstatus).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        Spinner choice = popup.findViewById(R.id.status);
        assertEquals(1, choice.getSelectedItemPosition()); // UnApproved, as the bill is
        // Position 0 of the status choice is Approved.
        choice.setSelection(0);
        popup.findViewById(R.id.send).performClick();
        // The status text on the screen changes only once the update request has returned.
        waitFor(() -> text(detail, R.id.status).equals("Approved"));
        assertEquals("QC status updated successfully", ShadowToast.getTextOfLatestToast());
        // The backend stores Approved as qcStatus 1; UnApproved is sent as 0, as the paging test's
        // URL shows.
        assertEquals(1, list(Appconstatants.BILL_DETAIL + 201).getJSONObject(0).getInt("qcStatus"));

        ((Spinner) openFilter(main).findViewById(R.id.status)).setSelection(1); // Approved
        main.findViewById(R.id.apply).performClick();
        waitFor(() -> loaded(main));
        // With 201 now approved, the Approved filter finds 202 and 201, while 203 stays
        // UnApproved.
        assertEquals(List.of("#202", "#201"), ids(main.findViewById(R.id.billist)));
    }

    // ---- rules and error paths ------------------------------------------------------------------

    @Test
    public void retryReloadsTheListAfterTheStandInWasUnreachable() throws Exception {
        // The Bills intent is taken from the login screen, and the backend is stopped before that
        // screen opens, so its first load fails.
        Intent toBills = started(signIn("ravi", "ravi123"));
        server.stop();
        MainActivity main = open(MainActivity.class, toBills);
        waitFor(() -> loaded(main));
        // A failed load shows the empty layout with a retry button and an internet-error toast.
        assertEquals(View.VISIBLE, main.findViewById(R.id.emplay).getVisibility());
        assertEquals("Oops! Something went wrong please check internet and try again.", ShadowToast.getTextOfLatestToast());

        // A new backend on the same port lets the retry reach a server again.
        server = BackendServer.start(port());
        signIn("ravi", "ravi123"); // the restarted stand-in knows no earlier session
        // Retry reloads in the same activity, so the list fills without opening the screen again.
        main.findViewById(R.id.retry).performClick();
        waitFor(() -> loaded(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.success).getVisibility());
        assertEquals(List.of("#203", "#202", "#201"), ids(main.findViewById(R.id.billist)));
    }

    @Test
    public void aSessionTheStandInDoesNotKnowDropsItAndShowsLogin() throws Exception {
        // Restarting the backend between sign-in and opening the Bills screen leaves the app
        // holding a session the new server never issued.
        Intent toBills = started(signIn("ravi", "ravi123"));
        server.stop();
        server = BackendServer.start(port());
        MainActivity main = open(MainActivity.class, toBills);
        waitFor(() -> loaded(main));
        // A rejected session shows a toast, starts the login screen and removes the stored rows,
        // so the DBController count is 0.
        assertEquals("Session Out.. Please Login..", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(0, new DBController(main).getCount());
    }

    @Test
    public void pagingKeepsTheAppliedFilterAndStopsAfterAShortPage() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        saveBills(22); // 24 UnApproved NEW bills with the seed's 201 and 203
        MainActivity main = bills(login);
        ((Spinner) openFilter(main).findViewById(R.id.status)).setSelection(2); // UnApproved
        main.findViewById(R.id.apply).performClick();
        waitFor(() -> loaded(main));
        ListView list = main.findViewById(R.id.billist);
        // Of the 24 UnApproved bills, the first page shows 20.
        assertEquals(20, list.getAdapter().getCount());

        scrollToEnd(list);
        // The next page adds the 4 that are left: 20 + 4 = 24.
        waitFor(() -> list.getAdapter().getCount() == 24);
        // The next page request keeps the applied filter, qcStatus=0 for UnApproved, and starts at
        // row 20.
        assertTrue(lastListUrl(), lastListUrl().endsWith("&qcStatus=0&tagStatus=&start=20&limit=20"));
        // Each list request logs its URL under "Billist:". An unchanged count after a second
        // scroll shows that no third page was asked for, since the last page brought only 4 rows,
        // fewer than 20.
        int requests = ShadowLog.getLogsForTag("Billist:").size();
        scrollToEnd(list);
        assertEquals(requests, ShadowLog.getLogsForTag("Billist:").size());
        assertEquals(View.GONE, main.findViewById(R.id.botprog).getVisibility());
    }

    @Test
    public void filterPickersShowNoRowsOnceASearchFails() throws Exception {
        MainActivity main = bills(signIn("ravi", "ravi123"));
        View drawer = openFilter(main);
        // A project is picked first because the plot picker opens only once a project is chosen.
        pick(main, R.id.frame1, "green", "Green Meadows");
        // Each picker is opened and its list kept once it shows rows, before the backend goes
        // away.
        ListView[] pickers = {pickerRows(drawer.findViewById(R.id.frame1)), pickerRows(drawer.findViewById(R.id.frame2)),
                pickerRows(drawer.findViewById(R.id.frame4))};
        // From here every request gets a 502 page from the gateway instead of the backend.
        backendAway();
        for (ListView picker : pickers)
            assertEquals(0, rowsAfterFailedSearch(picker)); // a row left shown would index past the emptied list
    }

    @Test
    public void filterNeedsAProjectBeforeAPlotAndFindsByTags() {
        MainActivity main = bills(signIn("ravi", "ravi123"));
        View drawer = openFilter(main);
        // Tapping the plot field with no project shows a toast and opens no picker.
        drawer.findViewById(R.id.frame2).performClick();
        assertEquals("Please Select Project.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        pick(main, R.id.frame1, "green", "Green Meadows");
        pick(main, R.id.frame2, "A-02", "Villa 2");
        pick(main, R.id.frame1, "lake", "Lake View Residency"); // another project drops the plot
        assertEquals("", text(drawer, R.id.plot));

        // A search that matches no contractor shows the dataemp text instead of rows.
        drawer.findViewById(R.id.frame4).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.edplist)).setText("nobody");
        TextView empty = picker.findViewById(R.id.dataemp);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && empty.getText().toString().equals("No Contractor List !"));
        // The picker's back control closes it without a pick.
        picker.findViewById(R.id.cusbackclick).performClick();

        // The project is picked again, and Approved plus Issue then narrows the list to bill 202.
        pick(main, R.id.frame1, "green", "Green Meadows");
        ((Spinner) drawer.findViewById(R.id.status)).setSelection(1);    // Approved
        ((Spinner) drawer.findViewById(R.id.tagstatus)).setSelection(1); // Issue
        main.findViewById(R.id.apply).performClick();
        waitFor(() -> loaded(main));
        assertEquals(List.of("#202"), ids(main.findViewById(R.id.billist)));
    }

    @Test
    public void aBlankCommentIsRefused() throws Exception {
        BillDetailActivity detail = detail(bills(signIn("ravi", "ravi123")), 2);
        ((LinearLayout) detail.findViewById(R.id.itemslist)).getChildAt(1).findViewById(R.id.addcomment).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.c_detail)).setText("   ");
        // Text of spaces only counts as blank: a toast shows, the popup stays open and nothing is
        // stored for row 302.
        popup.findViewById(R.id.send).performClick();
        assertEquals("Please fill comment.", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(0, list(Appconstatants.COMMENT_LIST + 302).length());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Saves bills through the stand-in's API as the Add Bill screen posts them; the last one's id. */
    private static int saveBills(int n) throws Exception {
        int id = 0;
        for (int i = 0; i < n; i++) {
            // Each bill has one item whose total is editedQty times unitPrice: 2 × 4500 = 9000.
            // Its status is NEW, so it counts as UnApproved in the filters.
            JSONObject bill = new JSONObject("{\"id\":0,\"siteId\":1,\"plotId\":11,\"contractorId\":31,\"date\":\"2025-01-10\","
                    + "\"total\":9000,\"location\":\"\",\"lat\":0,\"lng\":0,\"status\":\"NEW\",\"comments\":\"\",\"contractorBillDetails\":"
                    + "[{\"id\":0,\"taskId\":51,\"taskTypologyMappingId\":61,\"uomId\":4,\"fixedQty\":40,\"editedQty\":2,"
                    + "\"unitPrice\":4500,\"totalPrice\":9000,\"media\":[]}]}");
            // Posts with the session stored by the sign-in that comes first; the test fails on any
            // reply without success true.
            String resp = new Connection1().sendHttpPostjson(Appconstatants.SAVE_BILL, bill, Appconstatants.sessiondata, null);
            assertTrue(resp, new JSONObject(resp).getBoolean("success"));
            // Only the id of the last save is kept, which is the newest bill.
            id = new JSONObject(resp).getInt("id");
        }
        return id;
    }

    private static JSONArray list(String url) throws Exception {
        // Reads a list the backend serves under the stored session and returns the array at
        // data.list.
        String resp = new Connection1().connStringResponse(url, Appconstatants.sessiondata, null);
        return new JSONObject(resp).getJSONObject("data").getJSONArray("list");
    }

    /** The Bills screen as the login screen opens it, once its first page is shown. */
    private static MainActivity bills(LoginActivity login) {
        MainActivity main = open(MainActivity.class, started(login));
        waitFor(() -> loaded(main));
        return main;
    }

    private static boolean loaded(MainActivity main) {
        // The progress bar turns GONE once a load ends, whether it succeeded or failed, so callers
        // check success or error themselves.
        return main.findViewById(R.id.progressbar).getVisibility() == View.GONE;
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Each id is the orderid text of the row the adapter draws at that position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(text(row(list, i), R.id.orderid));
        return ids;
    }

    private static void scrollToEnd(ListView list) {
        // Scrolling toward the last row, then moving the clock two seconds, lets the scroll run
        // through and triggers the next page load.
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String lastListUrl() {
        // Needs at least one logged list request; with none, get is called with index -1 and
        // throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Billist:");
        return logs.get(logs.size() - 1).msg;
    }

    /** Picasso hands its pictures over in timed batches, so the clock moves while waiting. */
    private static void waitForPicture(ImageView view) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() != null;
        });
    }

    /** Opens a filter picker, searches and picks the one row found, whose name is given. */
    private static void pick(MainActivity main, int frame, String search, String name) {
        // The wait for more than one row makes sure the unfiltered list has loaded before the
        // search is typed, so the later count of 1 comes from the search.
        main.findViewById(frame).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView rows = picker.findViewById(R.id.contracter_name_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        ((EditText) picker.findViewById(R.id.edplist)).setText(search);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        View found = row(rows, 0);
        // Contractor rows, opened from frame4, show their name in cont_name; project and plot rows
        // use contracter_name.
        assertEquals(name, ((TextView) found.findViewById(frame == R.id.frame4 ? R.id.cont_name : R.id.contracter_name)).getText().toString());
        // Tapping the found row picks it, and the picker must close.
        rows.performItemClick(found, 0, 0);
        assertFalse(picker.isShowing());
    }

    /** Taps a bill of the list and opens the detail screen it asks for, once loaded. */
    private static BillDetailActivity detail(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.billist);
        // The tap must start BillDetailActivity; that intent is then used to open the screen, and
        // the test waits until its progress bar is hidden.
        list.performItemClick(row(list, position), position, position);
        Intent next = started(main);
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        BillDetailActivity detail = open(BillDetailActivity.class, next);
        waitFor(() -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return detail;
    }
}
