package co.dalrimex.viswas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.MaterialDetailBo;
import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.stub.BackendServer;

/** Jobs 10 to 13: material requests, a request's detail, a new request and an edit. */
public class MaterialRequestTest extends BackendTest {

    @Test
    public void listShowsOnlyTheUsersRequestsPagesPast20AndOpensTheDetail() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        for (int i = 0; i < 21; i++)
            saveRequest(login); // ravi now has 23 requests: 21 new ones, 602 and 601; 603 is meena's
        MaterialReqActivity screen = Robolectric.buildActivity(MaterialReqActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.billist);
        waitRows(list, 20);
        assertEquals("#2041", text(shownRow(list, 0), R.id.orderid)); // the newest first

        scrollToEnd(list);
        waitRows(list, 23);
        assertEquals("#602", text(shownRow(list, 21), R.id.orderid));
        assertEquals("#601", text(shownRow(list, 22), R.id.orderid));
        assertEquals("Initiated", text(shownRow(list, 22), R.id.status));

        // The short second page ends paging: scrolling again asks for nothing.
        scrollToEnd(list);
        assertEquals(View.GONE, screen.findViewById(R.id.botprog).getVisibility());
        assertEquals(23, list.getAdapter().getCount());

        pick(list, 21);
        Intent next = started(screen);
        assertEquals(RequestDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(602, next.getExtras().getInt("id"));
    }

    @Test
    public void detailShowsHeaderAndLinesAndOffersEditOnlyWhileInitiated() {
        signIn("ravi", "ravi123");
        RequestDetailActivity detail = detail(601).get();
        assertEquals("# 601", text(detail, R.id.reqid));
        assertEquals(day("2025-01-12"), text(detail, R.id.datetxt));
        assertEquals("Brickwork", text(detail, R.id.taskname));
        assertEquals("Green Meadows", text(detail, R.id.site));
        assertEquals("Villa 1", text(detail, R.id.plot));
        ListView lines = detail.findViewById(R.id.itemslist);
        assertLine(lines, 0, "Cement OPC 53", "60", "20", "0", "20", "Urgent");
        assertLine(lines, 1, "River Sand", "12", "4", "0", "4", "");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit).getVisibility());
        detail.findViewById(R.id.edit).performClick();
        Intent edit = started(detail);
        assertEquals(AddMaterialRequest.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("from", 0));
        assertEquals(601, ((MaterialReqBo) edit.getSerializableExtra("list")).getId());

        RequestDetailActivity approved = detail(602).get();
        assertLine(approved.findViewById(R.id.itemslist), 0, "Vitrified Tiles", "950", "300", "300", "0", "");
        assertEquals(View.GONE, approved.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void newRequestWithTaskMaterialsAndACatalogueMaterialIsSavedAndListed() throws Exception {
        signIn("ravi", "ravi123");
        ActivityController<MaterialReqActivity> requests = Robolectric.buildActivity(MaterialReqActivity.class).setup();
        ListView list = requests.get().findViewById(R.id.billist);
        waitRows(list, 2);
        requests.get().findViewById(R.id.fab).performClick();
        AddMaterialRequest add = openForm(started(requests.get()));
        pickProjectAndPlot(add, 0, 0); // Green Meadows, Villa 1

        pickDate(add.findViewById(R.id.date), 2025, 3, 15);
        assertEquals("15-03-2025", text(add, R.id.date));

        add.findViewById(R.id.contracter_name).performClick();
        Dialog taskPicker = ShadowDialog.getLatestDialog();
        ListView tasks = taskPicker.findViewById(R.id.add_task_list);
        waitRows(tasks, 6);
        ((Spinner) taskPicker.findViewById(R.id.category)).setSelection(1); // Civil
        waitRows(tasks, 2);
        ((TextView) taskPicker.findViewById(R.id.edplist)).setText("brick");
        waitRows(tasks, 1);
        pick(tasks, 0);
        ListView lines = add.findViewById(R.id.added_task_list);
        waitRows(lines, 3); // the task's cement, sand and bricks
        assertEquals("Brickwork", text(add, R.id.contracter_name));

        ListView catalogue = openCatalogue(add);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edplist)).setText("putty");
        waitRows(catalogue, 1);
        pick(catalogue, 0);
        waitRows(lines, 4);
        assertEquals("Wall Putty", text(shownRow(lines, 3), R.id.task_name));
        assertEquals("1", text(shownRow(lines, 3), R.id.quantity));

        type(shownRow(lines, 3), R.id.quantity, "0");
        add.findViewById(R.id.save).performClick();
        assertEquals("Quantity should be greater than 1.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(2001).length());

        type(shownRow(lines, 3), R.id.quantity, "25");
        type(shownRow(lines, 3), R.id.comment, "East wall");
        type(shownRow(lines, 0), R.id.quantity, "50");
        // A row view recycled for another line writes only into that line.
        View recycled = lines.getAdapter().getView(1, lines.getAdapter().getView(0, null, lines), lines);
        type(recycled, R.id.quantity, "12");
        type(recycled, R.id.comment, "North wall");
        add.findViewById(R.id.save).performClick();
        waitFor(() -> "Material request saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject saved = stored(2001).getJSONObject(0);
        assertEquals(millis("2025-03-15"), saved.getLong("date"));
        assertEquals("Initiated", saved.getString("status"));
        assertEquals(51, saved.getInt("taskId"));
        JSONArray got = saved.getJSONArray("detail");
        assertEquals(4, got.length());
        assertEquals(50, got.getJSONObject(0).getInt("reqQty"));
        assertEquals("", got.getJSONObject(0).getString("comments"));
        assertEquals(12, got.getJSONObject(1).getInt("reqQty"));
        assertEquals("North wall", got.getJSONObject(1).getString("comments"));
        assertEquals(101, got.getJSONObject(0).getInt("taskTypoMaterialId"));
        assertEquals(88, got.getJSONObject(3).getInt("materialId"));
        assertEquals(25, got.getJSONObject(3).getInt("reqQty"));
        assertEquals("East wall", got.getJSONObject(3).getString("comments"));

        requests.pause().resume();
        waitRows(list, 3);
        assertEquals("#2001", text(shownRow(list, 0), R.id.orderid));
        assertEquals("Brickwork", text(shownRow(list, 0), R.id.task));
        assertEquals(day("2025-03-15"), text(shownRow(list, 0), R.id.datetime));
    }

    @Test
    public void editKeepsTheRequestsDateAndTheChangedQuantityShowsInTheDetail() throws Exception {
        signIn("ravi", "ravi123");
        ActivityController<RequestDetailActivity> detail = detail(601);
        detail.get().findViewById(R.id.edit).performClick();
        AddMaterialRequest edit = openForm(started(detail.get()));
        assertEquals(day("2025-01-12"), text(edit, R.id.date));
        assertEquals("Green Meadows", text(edit, R.id.product_name));
        assertEquals("Villa 1", text(edit, R.id.flat));
        assertEquals("Brickwork", text(edit, R.id.contracter_name));
        ListView lines = edit.findViewById(R.id.added_task_list);
        waitRows(lines, 2);
        assertEquals("20", text(shownRow(lines, 0), R.id.quantity));

        type(shownRow(lines, 1), R.id.quantity, "9");
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> "Material request saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());

        detail.pause().resume();
        ListView items = detail.get().findViewById(R.id.itemslist);
        waitFor(() -> "9".equals(text(shownRow(items, 1), R.id.reqty)));
        assertLine(items, 0, "Cement OPC 53", "60", "20", "0", "20", "Urgent");
        assertLine(items, 1, "River Sand", "12", "9", "0", "9", "");
        assertEquals(day("2025-01-12"), text(detail.get(), R.id.datetxt));
        assertEquals(millis("2025-01-12"), stored(601).getJSONObject(0).getLong("date"));
    }

    @Test
    public void exactlyTwentyRequestsAskOnceMoreAndKeepTheList() throws Exception {
        LoginActivity login = signIn("ravi", "ravi123");
        for (int i = 0; i < 18; i++)
            saveRequest(login);
        MaterialReqActivity screen = Robolectric.buildActivity(MaterialReqActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.billist);
        waitRows(list, 20);
        scrollToEnd(list);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.botprog).getVisibility());
        waitFor(() -> screen.findViewById(R.id.botprog).getVisibility() == View.GONE);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.success).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catalogueCategoryChangeAndSearchAskFromTheFirstPageAndARepeatedMaterialIsRefused() {
        signIn("ravi", "ravi123");
        AddMaterialRequest add = openForm(new Intent().putExtra("from", 1));
        pickProjectAndPlot(add, 0, 0);
        ListView catalogue = openCatalogue(add);
        // Each answered page moves the picker's offset on by 20; a category change and a search
        // must each ask from the first page again.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((Spinner) picker.findViewById(R.id.category)).setSelection(4); // Finishing
        waitRows(catalogue, 4);
        assertEquals("Emulsion Paint", text(shownRow(catalogue, 0), R.id.taskname));
        ((TextView) picker.findViewById(R.id.edplist)).setText("putty");
        waitRows(catalogue, 1);
        pick(catalogue, 0);
        ListView lines = add.findViewById(R.id.added_task_list);
        waitRows(lines, 1);
        assertEquals("Wall Putty", text(shownRow(lines, 0), R.id.task_name));

        catalogue = openCatalogue(add);
        assertEquals("Wall Putty", ((MaterialDetailBo) catalogue.getAdapter().getItem(7)).getMaterialName());
        pick(catalogue, 7);
        assertEquals("This material was already added.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lines.getAdapter().getCount());
    }

    @Test
    public void cataloguePagesOnAndKeepsTheEarlierPages() throws Exception {
        // The stand-in again, with 35 more materials: 45 come in pages of 20, 20 and 5.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < 35; i++)
            seed.getJSONArray("materials").put(new JSONObject().put("id", 3001 + i).put("name", "Tile " + i)
                    .put("taskCategoryId", 44).put("uomId", 1).put("uomName", "nos").put("unitPrice", 10));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("viswas.stubdata", file.toString());
        server = BackendServer.start(port());
        System.clearProperty("viswas.stubdata");

        signIn("ravi", "ravi123");
        AddMaterialRequest add = openForm(new Intent().putExtra("from", 1));
        pickProjectAndPlot(add, 0, 0);
        add.findViewById(R.id.add_task).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView catalogue = picker.findViewById(R.id.add_task_list);
        // The category list's first selection asks for the first page again; once that has landed:
        waitFor(() -> ShadowLog.getLogsForTag("List: ").stream().anyMatch(l -> l.msg.contains("taskCategoryId=&start=0"))
                && picker.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(20, catalogue.getAdapter().getCount());
        scrollToEnd(catalogue);
        waitFor(() -> catalogue.getAdapter().getCount() >= 40);
        scrollToEnd(catalogue);
        waitRows(catalogue, 45);
        assertEquals("Cement OPC 53", ((MaterialDetailBo) catalogue.getAdapter().getItem(0)).getMaterialName());
        assertEquals("Tile 34", ((MaterialDetailBo) catalogue.getAdapter().getItem(44)).getMaterialName());
        backendAway();
        assertEquals(0, rowsAfterFailedSearch(catalogue)); // a row left shown would index past the emptied list
    }

    @Test
    public void pickersShowNoRowsOnceASearchFails() throws Exception {
        signIn("ravi", "ravi123");
        AddMaterialRequest add = openForm(new Intent().putExtra("from", 1));
        pickProjectAndPlot(add, 0, 0);
        // The task and material pickers share one list field, so the material picker is checked
        // on its own (cataloguePagesOnAndKeepsTheEarlierPages).
        ListView[] pickers = {pickerRows(add.findViewById(R.id.product_name)), pickerRows(add.findViewById(R.id.flat)),
                pickerRows(add.findViewById(R.id.contracter_name))};
        backendAway();
        for (ListView picker : pickers)
            assertEquals(0, rowsAfterFailedSearch(picker)); // a row left shown would index past the emptied list
    }

    @Test
    public void aNewProjectClearsPlotTaskAndMaterialsAndSaveAsksForWhatIsMissing() throws Exception {
        signIn("ravi", "ravi123");
        AddMaterialRequest add = openForm(new Intent().putExtra("from", 1));
        add.findViewById(R.id.flat).performClick();
        assertEquals("Choose Project.", ShadowToast.getTextOfLatestToast());
        pickProjectAndPlot(add, 0, 0);
        pickTask(add, 0); // Brickwork brings three materials
        ListView lines = add.findViewById(R.id.added_task_list);
        waitRows(lines, 3);

        pickProjectAndPlot(add, 1, 0); // Lake View Residency, Tower A 101
        assertEquals("", text(add, R.id.contracter_name));
        assertEquals(0, lines.getAdapter().getCount());
        add.findViewById(R.id.save).performClick();
        assertEquals("Select Task Name.", ShadowToast.getTextOfLatestToast());

        pickTask(add, 1); // Electrical Wiring has no materials on this typology
        waitFor(() -> "Electrical Wiring".equals(text(add, R.id.contracter_name)) && !ShadowDialog.getLatestDialog().isShowing());
        add.findViewById(R.id.save).performClick();
        assertEquals("Select your Material.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(2001).length());
    }

    @Test
    public void aStaleSessionOnTheListOrTheDetailDropsItAndShowsLogin() throws Exception {
        DBController db = new DBController(RuntimeEnvironment.getApplication());
        db.insertSession("SESSION=stale", 2, "ravi");
        MaterialReqActivity list = Robolectric.buildActivity(MaterialReqActivity.class).setup().get();
        waitFor(() -> started(list) != null);
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
        assertEquals("Session Out.. Please Login..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getCount());

        shadowOf(list).clearNextStartedActivities();
        db.insertSession("SESSION=stale", 2, "ravi");
        RequestDetailActivity detail = Robolectric.buildActivity(RequestDetailActivity.class,
                new Intent().putExtra("id", 601)).setup().get();
        waitFor(() -> started(detail) != null);
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
        assertEquals(0, db.getCount());

        // The session ends while a chosen task's materials load: the loading dialog closes too.
        signIn("ravi", "ravi123");
        AddMaterialRequest add = openForm(new Intent().putExtra("from", 1));
        pickProjectAndPlot(add, 0, 0);
        add.findViewById(R.id.contracter_name).performClick();
        ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.add_task_list);
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0);
        server.stop();
        server = BackendServer.start(port()); // a new stand-in knows no session
        shadowOf(add).clearNextStartedActivities();
        pick(tasks, 0);
        waitFor(() -> started(add) != null);
        assertEquals(LoginActivity.class.getName(), started(add).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Posts a request of Villa 1 / Brickwork as AddMaterialRequest does, with the stored session. */
    private static void saveRequest(Context context) throws Exception {
        JSONObject line = new JSONObject().put("id", 0).put("taskTypoMaterialId", 101).put("materialId", 81)
                .put("reqQty", 5).put("comments", "");
        JSONObject body = new JSONObject().put("plotId", 11).put("taskId", 51).put("siteId", 1).put("date", "2025-03-01")
                .put("status", "Initiated").put("comments", "").put("detail", new JSONArray().put(line)).put("id", 0);
        String reply = new Connection1().sendHttpPostjson(Appconstatants.MATERIAL_REQ_SAVE, body,
                new DBController(context).getSession(), context);
        assertTrue(reply, new JSONObject(reply).getBoolean("success"));
    }

    /** The request as the stand-in serves it (MATERIAL_REQ_DETAIL's list), read with the stored session. */
    private static JSONArray stored(int id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String reply = new Connection1().connStringResponse(Appconstatants.MATERIAL_REQ_DETAIL + id,
                new DBController(context).getSession(), context);
        return new JSONObject(reply).getJSONObject("data").getJSONArray("list");
    }

    private static ActivityController<RequestDetailActivity> detail(int id) {
        ActivityController<RequestDetailActivity> c = Robolectric.buildActivity(RequestDetailActivity.class,
                new Intent().putExtra("id", id)).setup();
        waitFor(() -> c.get().findViewById(R.id.success).getVisibility() == View.VISIBLE);
        return c;
    }

    /** Opens the form and waits until its categories have loaded (the loading dialog closes). */
    private static AddMaterialRequest openForm(Intent intent) {
        AddMaterialRequest add = open(AddMaterialRequest.class, intent);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return add;
    }

    private static void pickProjectAndPlot(AddMaterialRequest add, int project, int plot) {
        add.findViewById(R.id.product_name).performClick();
        ListView sites = ShadowDialog.getLatestDialog().findViewById(R.id.contracter_name_list);
        waitRows(sites, 4);
        pick(sites, project);
        add.findViewById(R.id.flat).performClick();
        ListView plots = ShadowDialog.getLatestDialog().findViewById(R.id.contracter_name_list);
        waitFor(() -> plots.getAdapter() != null && plots.getAdapter().getCount() > plot);
        pick(plots, plot);
    }

    private static void pickTask(AddMaterialRequest add, int position) {
        add.findViewById(R.id.contracter_name).performClick();
        ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.add_task_list);
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > position);
        pick(tasks, position);
    }

    private static ListView openCatalogue(AddMaterialRequest add) {
        add.findViewById(R.id.add_task).performClick();
        ListView catalogue = ShadowDialog.getLatestDialog().findViewById(R.id.add_task_list);
        waitRows(catalogue, 10);
        return catalogue;
    }

    private static void waitRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row on screen for a position, after a layout pass. */
    private static View shownRow(ListView list, int position) {
        waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > 0);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            waitFor(() -> !list.isLayoutRequested() && position >= list.getFirstVisiblePosition()
                    && position <= list.getLastVisiblePosition());
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags until the last row is on screen, then flings: the scroll-state change that asks for the next page. */
    private static void scrollToEnd(ListView list) {
        shownRow(list, 0);
        while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1)
            list.scrollListBy(list.getHeight() / 2);
        list.fling(1);
    }

    private static void type(View row, int field, String value) {
        ((TextView) row.findViewById(field)).setText(value);
    }

    private static void assertLine(ListView lines, int position, String name, String fixed, String requested,
                                   String sent, String balance, String comment) {
        View r = shownRow(lines, position);
        assertEquals(name, text(r, R.id.name));
        assertEquals(fixed, text(r, R.id.fixed));
        assertEquals(requested, text(r, R.id.reqty));
        assertEquals(sent, text(r, R.id.qty));
        assertEquals(balance, text(r, R.id.balqty));
        assertEquals(comment, text(r, R.id.comment));
    }

    private static long millis(String isoDay) {
        return LocalDate.parse(isoDay).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A day as the screens show it ("dd MMM yyyy" in the default locale and zone). */
    private static String day(String isoDay) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(millis(isoDay)));
    }
}
