package co.dalrimex.viswas.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The api/... endpoints of the backend stand-in, over the rows loaded from data.json. Callers hold
 * the BackendServer lock, so nothing here is thread-safe by itself. Rows are kept as stored (ids,
 * quantities, dates as epoch ms); names are joined from the ids each time a row is served.
 */
final class Api {
    static final class Result {
        final int status;
        final JSONObject json;

        Result(int status, JSONObject json) {
            this.status = status;
            this.json = json;
        }
    }

    /** A validation failure: answered as 200 {"success":false,"message":...}. */
    private static final class Invalid extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Invalid(String message) {
            super(message);
        }
    }

    /** An HTTP-level failure (wrong verb, unreadable body). */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final String[] TABLES = {"users", "sites", "typologies", "plots", "contractors",
            "taskCategories", "tasks", "taskTypologyMappings", "materials", "taskTypologyMaterials",
            "contractorBills", "comments", "materialRequirements", "taskManagement", "estimates"};
    private static final String[] DATE_KEYS = {"date", "dueDate", "fromDate", "toDate", "createdOn", "lastmodifiedon"};

    private final Map<String, List<JSONObject>> t = new HashMap<>();
    private int nextId;

    // Per request
    private String method;
    private Map<String, String> q;
    private byte[] body;
    private JSONObject me;

    Api(JSONObject seed) throws JSONException {
        int max = 0;
        for (String name : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray a = seed.optJSONArray(name);
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                max = Math.max(max, seedFix(o));
                rows.add(o);
            }
            t.put(name, rows);
        }
        nextId = (max / 1000 + 1) * 1000 + 1;
    }

    /** Turns seed dates into epoch ms, recursively; returns the largest id met. */
    private static int seedFix(JSONObject o) throws JSONException {
        int max = Math.max(o.optInt("id"), o.optInt("userid"));
        for (String k : DATE_KEYS) if (o.opt(k) instanceof String) o.put(k, toMillis(o.get(k), k));
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            Object v = o.get(it.next());
            if (v instanceof JSONObject) max = Math.max(max, seedFix((JSONObject) v));
            if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++)
                    if (a.opt(i) instanceof JSONObject) max = Math.max(max, seedFix(a.getJSONObject(i)));
            }
        }
        return max;
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject saved(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    JSONObject login(String userName, String password) {
        for (JSONObject u : t.get("users"))
            if (u.optString("userName").equalsIgnoreCase(userName == null ? "" : userName.trim())
                    && u.optString("password").equals(password == null ? "" : password.trim())) return u;
        return null;
    }

    Result call(String method, String path, Map<String, String> q, byte[] body, int userId) throws JSONException {
        this.method = method;
        this.q = q;
        this.body = body;
        this.me = row("users", userId);
        try {
            return new Result(200, route(path));
        } catch (Invalid e) {
            return new Result(200, fail(e.getMessage()));
        } catch (HttpError e) {
            return new Result(e.status, fail(e.getMessage()));
        }
    }

    private JSONObject route(String path) throws JSONException {
        switch (path) {
            case "user/userInfo": get(); return userInfo();
            case "user/listAll": get(); return page(filter("users", this::userMatch), this::userView);
            case "site/listAll": get(); return page(filter("sites", this::siteMatch), o -> o);
            case "plot/listAll": get(); return page(filter("plots", this::plotMatch), this::plotView);
            case "contractor/listAll": get(); return page(filter("contractors", this::contractorMatch), o -> o);
            case "taskCategory/listAll": get(); return page(filter("taskCategories", o -> is("id", o, "id") && like("name", o.optString("name"))), o -> o);
            case "taskTypologyMapping/listAll": get(); return page(filter("taskTypologyMappings", this::mappingMatch), this::mappingView);
            case "taskTypologyMaterial/listAll": get(); return page(filter("taskTypologyMaterials", this::ttmMatch), this::ttmView);
            case "material/listAll": get(); return page(filter("materials", o -> is("id", o, "id") && like("name", o.optString("name"))
                    && is("taskCategoryId", o, "taskCategoryId")), this::materialView);
            case "contractorBill/getList":
            case "contractorBill/listAll": get(); return page(newestFirst(filter("contractorBills", this::billMatch)), this::billView);
            case "contractorBill/save": post(); return saveBill();
            case "contractorBill/qcStatusUpate": post(); return qcStatus();
            case "contractorBill/getBilledAmt": get(); return billedAmount();
            case "comments/listAll": get(); return page(filter("comments", o -> is("belongsTo", o, "belongsTo") && is("belongsToId", o, "belongsToId")), o -> o);
            case "comments/save": post(); return saveComment();
            case "materialRequirement/listAll": get(); return page(newestFirst(filter("materialRequirements", o -> is("userId", o, "userId"))), this::requestView);
            case "materialRequirement/detail": get(); return page(filter("materialRequirements", o -> is("id", o, "id")), this::requestView);
            case "materialRequirement/save": post(); return saveRequest(false);
            case "materialRequirement/modify": post(); return saveRequest(true);
            case "taskManagement/listAll": get(); return page(newestFirst(filter("taskManagement", this::taskMatch)), this::taskView);
            case "taskManagement/save": post(); return saveTask(false);
            case "taskManagement/modify": post(); return saveTask(true);
            case "estimate/listAll": get(); return page(newestFirst(filter("estimates", this::estimateMatch)), e -> estimateView(e, false));
            case "estimate/detail": get(); return page(filter("estimates", o -> is("id", o, "id")), e -> estimateView(e, true));
            case "estimate/save": post(); return saveEstimate(false);
            case "estimate/modify": post(); return saveEstimate(true);
            case "estimate/delete": post(); return deleteEstimate();
            default: throw new HttpError(404, "Not found: api/" + path);
        }
    }

    // ---- request helpers ------------------------------------------------------------------------

    private void get() {
        if (!method.equals("GET")) throw new HttpError(405, "Use GET");
    }

    private void post() {
        if (!method.equals("POST")) throw new HttpError(405, "Use POST");
    }

    private String p(String name) {
        String v = q.get(name);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private JSONObject bodyObject() {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new HttpError(400, "Body must be a JSON object: " + e.getMessage());
        }
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Query param empty, or equal (as a number) to the row's field. */
    private boolean is(String param, JSONObject row, String field) {
        return p(param).isEmpty() || num(p(param)) == row.optDouble(field, Double.NaN);
    }

    /** Query param empty, or contained (ignoring case) in one of the values. */
    private boolean like(String param, String... values) {
        String needle = p(param).toLowerCase();
        if (needle.isEmpty()) return true;
        for (String v : values) if (v != null && v.toLowerCase().contains(needle)) return true;
        return false;
    }

    /** Query param empty, or equal ignoring case. */
    private boolean same(String param, String value) {
        return p(param).isEmpty() || p(param).equalsIgnoreCase(value);
    }

    private List<JSONObject> filter(String table, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : t.get(table)) if (keep.test(o)) out.add(o);
        return out;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed());
        return rows;
    }

    interface View {
        JSONObject of(JSONObject row) throws JSONException;
    }

    /** data = {total: all matches, list: the page}; start and limit from the query, limit 0 or empty = all. */
    private JSONObject page(List<JSONObject> rows, View view) throws JSONException {
        int start = p("start").isEmpty() || Double.isNaN(num(p("start"))) ? 0 : Math.max(0, (int) num(p("start")));
        int limit = p("limit").isEmpty() || Double.isNaN(num(p("limit"))) ? 0 : (int) num(p("limit"));
        int end = limit > 0 ? Math.min(rows.size(), start + limit) : rows.size();
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) list.put(view.of(rows.get(i)));
        return ok(new JSONObject().put("total", rows.size()).put("list", list));
    }

    private JSONObject row(String table, int id) {
        String key = table.equals("users") ? "userid" : "id";
        for (JSONObject o : t.get(table)) if (o.optInt(key) == id && id != 0) return o;
        return null;
    }

    private String name(String table, int id) {
        JSONObject o = row(table, id);
        return o == null ? "" : o.optString("name");
    }

    private String person(String table, int id) {
        JSONObject o = row(table, id);
        return o == null ? "" : (o.optString("firstName") + " " + o.optString("lastName")).trim();
    }

    private static String str(JSONObject o, String k) {
        return o.isNull(k) ? "" : o.optString(k);
    }

    private int id() {
        return nextId++;
    }

    private static void require(boolean ok, String message) {
        if (!ok) throw new Invalid(message);
    }

    private JSONObject known(String table, int id, String message) {
        JSONObject o = row(table, id);
        require(o != null, message);
        return o;
    }

    /** "yyyy-MM-dd" at local midnight (JVM default zone), or a number already in ms. */
    static long toMillis(Object v, String field) {
        if (v instanceof Number) return ((Number) v).longValue();
        String s = v == null ? "" : v.toString().trim();
        if (s.matches("\\d{9,}")) return Long.parseLong(s);
        try {
            return LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Invalid(field + " must be a date (yyyy-MM-dd)");
        }
    }

    private static boolean sameDay(long a, long b) {
        ZoneId z = ZoneId.systemDefault();
        return Instant.ofEpochMilli(a).atZone(z).toLocalDate().equals(Instant.ofEpochMilli(b).atZone(z).toLocalDate());
    }

    /** Copies the listed keys that are present in the body into the row. */
    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) if (from.has(k)) to.put(k, from.get(k));
    }

    // ---- users, sites, plots, contractors, tasks, materials ---------------------------------------

    private JSONObject userView(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject(u.toString());
        o.remove("password");
        o.put("username", u.optString("userName"));
        o.put("isActive", 1);
        return o;
    }

    private JSONObject userInfo() throws JSONException {
        JSONObject u = p("userId").isEmpty() ? me : row("users", (int) num(p("userId")));
        if (u == null) throw new Invalid("User not found");
        return ok(new JSONObject().put("user", userView(u)));
    }

    private boolean userMatch(JSONObject u) {
        String full = u.optString("firstName") + " " + u.optString("lastName");
        return is("userId", u, "userid") && like("fName", full) && like("lName", u.optString("lastName"))
                && like("userName", u.optString("userName"), full) && like("mobileNo", u.optString("phoneNumber"))
                && same("roleName", u.optString("roleName"));
    }

    private boolean siteMatch(JSONObject s) {
        return is("id", s, "id") && like("name", s.optString("name")) && like("city", s.optString("city"))
                && same("typeOfSite", s.optString("typeOfSite")) && same("status", s.optString("status"));
    }

    private boolean plotMatch(JSONObject o) {
        JSONObject site = row("sites", o.optInt("siteId"));
        return is("id", o, "id") && is("siteId", o, "siteId") && is("typologyId", o, "typologyId")
                && like("name", o.optString("name"), o.optString("plot"))
                && like("city", site == null ? "" : site.optString("city"));
    }

    private JSONObject plotView(JSONObject o) throws JSONException {
        JSONObject v = new JSONObject(o.toString());
        JSONObject site = row("sites", o.optInt("siteId"));
        v.put("siteName", name("sites", o.optInt("siteId")));
        v.put("typologyName", name("typologies", o.optInt("typologyId")));
        if (site != null) copy(site, v, "city", "state", "country", "postcode", "address");
        return v;
    }

    private boolean contractorMatch(JSONObject c) {
        return is("id", c, "id") && like("fName", c.optString("firstName") + " " + c.optString("lastName"))
                && like("lName", c.optString("lastName")) && like("mobileNo", c.optString("phoneNumber"))
                && like("email", c.optString("email"));
    }

    /** typologyId, or plotId standing for its plot's typology; taskName, taskCategoryId, taskId, id. */
    private boolean mappingMatch(JSONObject m) {
        JSONObject task = row("tasks", m.optInt("taskId"));
        if (!p("plotId").isEmpty()) {
            JSONObject plot = row("plots", (int) num(p("plotId")));
            if (plot == null || plot.optInt("typologyId") != m.optInt("typologyId")) return false;
        }
        return task != null && is("id", m, "id") && is("typologyId", m, "typologyId") && is("taskId", m, "taskId")
                && like("taskName", task.optString("name")) && is("taskCategoryId", task, "categoryId");
    }

    private JSONObject mappingView(JSONObject m) throws JSONException {
        JSONObject task = row("tasks", m.optInt("taskId"));
        return new JSONObject().put("id", m.getInt("id")).put("taskTypologyMappingId", m.getInt("id"))
                .put("taskId", task.getInt("id")).put("taskName", task.optString("name"))
                .put("taskCategoryId", task.optInt("categoryId")).put("taskCategoryName", name("taskCategories", task.optInt("categoryId")))
                .put("typologyId", m.optInt("typologyId")).put("typologyName", name("typologies", m.optInt("typologyId")))
                .put("uomId", task.optInt("uomId")).put("uomName", task.optString("uomName")).put("jobType", task.optString("jobType"))
                .put("unitPrice", m.optDouble("unitPrice", 0)).put("overAllQty", m.optDouble("overAllQty", 0)).put("isActive", 1);
    }

    private JSONObject mappingFor(int typologyId, int taskId) {
        for (JSONObject m : t.get("taskTypologyMappings"))
            if (m.optInt("typologyId") == typologyId && m.optInt("taskId") == taskId) return m;
        return null;
    }

    private boolean ttmMatch(JSONObject o) {
        if (!p("plotId").isEmpty()) {
            JSONObject plot = row("plots", (int) num(p("plotId")));
            if (plot == null || plot.optInt("typologyId") != o.optInt("typologyId")) return false;
        }
        return is("id", o, "id") && is("taskId", o, "taskId") && is("typologyId", o, "typologyId") && is("materialId", o, "materialId");
    }

    private JSONObject ttmView(JSONObject o) throws JSONException {
        JSONObject mat = row("materials", o.optInt("materialId"));
        JSONObject v = new JSONObject(o.toString()).put("taskName", name("tasks", o.optInt("taskId")))
                .put("typologyName", name("typologies", o.optInt("typologyId")));
        if (mat != null) v.put("materialName", mat.optString("name")).put("materialUnitPrice", mat.optDouble("unitPrice", 0))
                .put("uomId", mat.optInt("uomId")).put("uomName", mat.optString("uomName"));
        return v;
    }

    private JSONObject materialView(JSONObject m) throws JSONException {
        return new JSONObject(m.toString()).put("taskCategoryName", name("taskCategories", m.optInt("taskCategoryId")));
    }

    // ---- contractor bills ------------------------------------------------------------------------

    private boolean billMatch(JSONObject b) {
        boolean task = p("taskId").isEmpty(), uom = p("uomId").isEmpty();
        JSONArray ds = b.optJSONArray("contractorBillDetails");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject d = ds.optJSONObject(i);
            task |= is("taskId", d, "taskId");
            uom |= is("uomId", d, "uomId");
        }
        return task && uom && is("id", b, "id") && same("status", str(b, "status")) && is("siteId", b, "siteId")
                && is("plotId", b, "plotId") && is("contractorId", b, "contractorId") && is("qcStatus", b, "qcStatus")
                && same("tagStatus", str(b, "tagStatus")) && is("userId", b, "createdBy");
    }

    private JSONObject billView(JSONObject b) throws JSONException {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "siteId", "plotId", "contractorId", "qcStatus", "splitBillDetailId", "isSplit", "createdBy"})
            v.put(k, b.optInt(k));
        for (String k : new String[]{"total", "lat", "lng"}) v.put(k, b.optDouble(k, 0));
        for (String k : new String[]{"location", "status", "tagStatus", "tagComments", "splitBillId", "comments"})
            v.put(k, str(b, k));
        v.put("date", b.optLong("date")).put("createdOn", b.optLong("createdOn", b.optLong("date")))
                .put("siteName", name("sites", b.optInt("siteId"))).put("plotName", name("plots", b.optInt("plotId")))
                .put("contractorName", person("contractors", b.optInt("contractorId")));
        JSONArray details = new JSONArray();
        JSONArray ds = b.getJSONArray("contractorBillDetails");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            JSONObject dv = new JSONObject().put("id", d.getInt("id")).put("billId", b.getInt("id"))
                    .put("taskId", d.optInt("taskId")).put("taskName", name("tasks", d.optInt("taskId")))
                    .put("taskTypologyMappingId", d.optInt("taskTypologyMappingId")).put("uomId", d.optInt("uomId"));
            JSONObject task = row("tasks", d.optInt("taskId"));
            dv.put("uomName", task == null ? "" : task.optString("uomName"));
            for (String k : new String[]{"fixedQty", "editedQty", "unitPrice", "totalPrice"}) dv.put(k, d.optDouble(k, 0));
            JSONArray media = new JSONArray();
            JSONArray ms = d.getJSONArray("media");
            for (int j = 0; j < ms.length(); j++) {
                JSONObject m = ms.getJSONObject(j);
                media.put(new JSONObject().put("id", m.getInt("id")).put("path", str(m, "path")).put("billDetailId", d.getInt("id")));
            }
            details.put(dv.put("media", media));
        }
        return v.put("contractorBillDetails", details);
    }

    private JSONObject saveBill() throws JSONException {
        JSONObject in = bodyObject();
        known("sites", in.optInt("siteId"), "Select your Project.");
        JSONObject plot = known("plots", in.optInt("plotId"), "Select your plot.");
        require(plot.optInt("siteId") == in.optInt("siteId"), "The plot is not in this project.");
        known("contractors", in.optInt("contractorId"), "Select Contracter Name.");
        JSONArray ds = in.optJSONArray("contractorBillDetails");
        require(ds != null && ds.length() > 0, "Select Task.");
        JSONObject bill = new JSONObject(in.toString());
        int billId = id();
        long now = System.currentTimeMillis();
        bill.put("id", billId).put("status", "NEW").put("qcStatus", 0).put("createdBy", me.getInt("userid")).put("createdOn", now)
                .put("date", in.isNull("date") || str(in, "date").isEmpty() ? now : toMillis(in.get("date"), "date"));
        for (String k : new String[]{"tagStatus", "tagComments", "splitBillId", "location", "comments"}) bill.put(k, str(in, k));
        JSONArray details = new JSONArray();
        double total = 0;
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            JSONObject task = known("tasks", d.optInt("taskId"), "Unknown task " + d.optInt("taskId") + ".");
            JSONObject map = mappingFor(plot.optInt("typologyId"), task.getInt("id"));
            JSONObject out = new JSONObject().put("id", id()).put("taskId", task.getInt("id"))
                    .put("taskTypologyMappingId", d.optInt("taskTypologyMappingId") != 0 ? d.optInt("taskTypologyMappingId") : map == null ? 0 : map.getInt("id"))
                    .put("uomId", d.optInt("uomId") != 0 ? d.optInt("uomId") : task.optInt("uomId"));
            for (String k : new String[]{"fixedQty", "editedQty", "unitPrice", "totalPrice"}) out.put(k, d.optDouble(k, 0));
            total += out.getDouble("totalPrice");
            JSONArray media = new JSONArray();
            JSONArray ms = d.optJSONArray("media");
            for (int j = 0; ms != null && j < ms.length(); j++)
                media.put(new JSONObject().put("id", id()).put("path", str(ms.getJSONObject(j), "path")));
            details.put(out.put("media", media));
        }
        bill.put("contractorBillDetails", details).put("total", in.isNull("total") ? total : in.optDouble("total", total));
        t.get("contractorBills").add(bill);
        return saved("Bill saved successfully").put("id", billId);
    }

    private JSONObject qcStatus() throws JSONException {
        require(p("status").equals("1") || p("status").equals("0"), "status must be 1 or 0");
        JSONArray ids;
        try {
            ids = new JSONArray(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new HttpError(400, "Body must be a JSON array of bill ids");
        }
        require(ids.length() > 0, "No bill selected");
        List<JSONObject> bills = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) bills.add(known("contractorBills", ids.optInt(i), "Bill " + ids.opt(i) + " not found"));
        for (JSONObject b : bills) b.put("qcStatus", Integer.parseInt(p("status")));
        return saved("QC status updated successfully");
    }

    private double billed(int siteId, int plotId, int taskId, String key) {
        double sum = 0;
        for (JSONObject b : t.get("contractorBills")) {
            if (b.optInt("plotId") != plotId || (siteId != 0 && b.optInt("siteId") != siteId)) continue;
            JSONArray ds = b.optJSONArray("contractorBillDetails");
            for (int i = 0; ds != null && i < ds.length(); i++)
                if (ds.optJSONObject(i).optInt("taskId") == taskId) sum += ds.optJSONObject(i).optDouble(key, 0);
        }
        return sum;
    }

    private double estimated(int plotId, int taskId) {
        double sum = 0;
        for (JSONObject e : t.get("estimates")) {
            JSONArray ds = e.optJSONArray("detail");
            for (int i = 0; ds != null && i < ds.length(); i++) {
                JSONObject d = ds.optJSONObject(i);
                if (d.optInt("plotId") == plotId && d.optInt("taskId") == taskId) sum += d.optDouble("estimatedQty", 0);
            }
        }
        return sum;
    }

    private JSONObject billedAmount() throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject plot = row("plots", (int) num(p("plotId")));
        JSONObject task = row("tasks", (int) num(p("taskId")));
        JSONObject map = plot == null || task == null ? null : mappingFor(plot.optInt("typologyId"), task.getInt("id"));
        if (map != null) {
            int siteId = p("siteId").isEmpty() ? 0 : (int) num(p("siteId"));
            double fixed = map.optDouble("overAllQty", 0), price = map.optDouble("unitPrice", 0);
            list.put(new JSONObject().put("id", task.getInt("id")).put("name", task.optString("name"))
                    .put("uomId", task.optInt("uomId")).put("uomName", task.optString("uomName")).put("jobType", task.optString("jobType"))
                    .put("unitPrice", price).put("fixedQty", fixed)
                    .put("billedQty", billed(siteId, plot.getInt("id"), task.getInt("id"), "editedQty"))
                    .put("estimatedQty", estimated(plot.getInt("id"), task.getInt("id")))
                    .put("taskTypologyMappingId", map.getInt("id")).put("fixedAmount", fixed * price)
                    .put("billedAmount", billed(siteId, plot.getInt("id"), task.getInt("id"), "totalPrice")));
        }
        return ok(new JSONObject().put("total", list.length()).put("list", list));
    }

    // ---- comments ----------------------------------------------------------------------------------

    private JSONObject saveComment() throws JSONException {
        JSONObject in = bodyObject();
        int to = in.has("belongToId") ? in.optInt("belongToId") : in.optInt("belongsToId");
        int kind = in.has("belongTo") ? in.optInt("belongTo") : in.optInt("belongsTo", 1);
        require(!str(in, "comments").trim().isEmpty(), "Enter your comment.");
        require(to > 0, "belongToId is required");
        t.get("comments").add(new JSONObject().put("id", id()).put("belongsTo", kind).put("belongsToId", to)
                .put("comments", str(in, "comments").trim()).put("createdBy", me.getInt("userid"))
                .put("name", person("users", me.getInt("userid"))).put("createdOn", System.currentTimeMillis()));
        return saved("Comment saved successfully");
    }

    // ---- material requests ---------------------------------------------------------------------------

    private JSONObject requestView(JSONObject r) throws JSONException {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "userId", "siteId", "plotId", "taskId"}) v.put(k, r.optInt(k));
        v.put("siteName", name("sites", r.optInt("siteId"))).put("plotName", name("plots", r.optInt("plotId")))
                .put("taskName", name("tasks", r.optInt("taskId"))).put("createdUserName", person("users", r.optInt("userId")))
                .put("status", str(r, "status")).put("comments", str(r, "comments")).put("date", r.optLong("date"))
                .put("createdOn", r.optLong("createdOn", r.optLong("date")));
        JSONArray lines = new JSONArray();
        JSONArray ds = r.getJSONArray("detail");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            JSONObject ttm = row("taskTypologyMaterials", d.optInt("taskTypoMaterialId"));
            JSONObject mat = row("materials", d.optInt("materialId"));
            int req = d.optInt("reqQty"), sent = d.optInt("sentQty");
            lines.put(new JSONObject().put("id", d.getInt("id")).put("requirementId", r.getInt("id"))
                    .put("taskTypoMaterialId", d.optInt("taskTypoMaterialId")).put("materialId", d.optInt("materialId"))
                    .put("materialName", mat == null ? "" : mat.optString("name")).put("uomName", mat == null ? "" : mat.optString("uomName"))
                    .put("taskTypoMaterialQty", ttm == null ? 0 : ttm.optInt("qty")).put("reqQty", req).put("sentQty", sent)
                    .put("balanceQty", req - sent).put("comments", str(d, "comments")));
        }
        return v.put("detail", lines);
    }

    private JSONObject saveRequest(boolean modify) throws JSONException {
        JSONObject in = bodyObject();
        JSONObject old = modify ? known("materialRequirements", in.optInt("id"), "Material request not found.") : null;
        require(old == null || str(old, "status").equalsIgnoreCase("Initiated"), "Only requests in status Initiated can be modified.");
        known("sites", in.optInt("siteId"), "Select your Project.");
        JSONObject plot = known("plots", in.optInt("plotId"), "Select your plot.");
        require(plot.optInt("siteId") == in.optInt("siteId"), "The plot is not in this project.");
        require(in.optInt("taskId") == 0 || row("tasks", in.optInt("taskId")) != null, "Unknown task.");
        JSONArray ds = in.optJSONArray("detail");
        require(ds != null && ds.length() > 0, "Add at least one material.");
        long date = str(in, "date").isEmpty() ? System.currentTimeMillis() : toMillis(in.get("date"), "date");
        JSONObject r = old != null ? new JSONObject(old.toString()) : new JSONObject().put("id", id())
                .put("userId", me.getInt("userid")).put("createdOn", System.currentTimeMillis()).put("status", "Initiated");
        if (!str(in, "status").isEmpty()) r.put("status", str(in, "status"));
        JSONArray lines = new JSONArray();
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            known("materials", d.optInt("materialId"), "Unknown material " + d.optInt("materialId") + ".");
            require(d.optInt("reqQty") >= 1, "Quantity should be at least 1.");
            int sent = 0; // a replaced line keeps what was already sent for its material
            JSONArray was = old == null ? null : old.optJSONArray("detail");
            for (int j = 0; was != null && j < was.length(); j++)
                if (was.getJSONObject(j).optInt("materialId") == d.optInt("materialId")) sent = was.getJSONObject(j).optInt("sentQty");
            lines.put(new JSONObject().put("id", id()).put("taskTypoMaterialId", d.optInt("taskTypoMaterialId"))
                    .put("materialId", d.optInt("materialId")).put("reqQty", d.optInt("reqQty")).put("sentQty", sent)
                    .put("comments", str(d, "comments")));
        }
        r.put("siteId", in.optInt("siteId")).put("plotId", in.optInt("plotId")).put("taskId", in.optInt("taskId"))
                .put("comments", str(in, "comments")).put("detail", lines).put("date", date);
        List<JSONObject> all = t.get("materialRequirements");
        if (old != null) all.set(all.indexOf(old), r);
        else all.add(r);
        return saved("Material request saved successfully").put("id", r.getInt("id"));
    }

    // ---- quality scorecard tasks -----------------------------------------------------------------------

    private boolean taskMatch(JSONObject o) {
        return is("id", o, "id") && is("siteId", o, "siteId") && is("plotId", o, "plotId") && is("assignToId", o, "assignToId")
                && same("status", str(o, "status")) && like("name", o.optString("name"))
                && (p("dueDate").isEmpty() || (!o.isNull("dueDate") && sameDay(o.optLong("dueDate"), toMillis(p("dueDate"), "dueDate"))));
    }

    private JSONObject taskView(JSONObject o) throws JSONException {
        JSONObject v = new JSONObject(o.toString()).put("siteName", name("sites", o.optInt("siteId")))
                .put("plotName", name("plots", o.optInt("plotId"))).put("assignToName", person("users", o.optInt("assignToId")));
        if (!v.has("dueDate")) v.put("dueDate", JSONObject.NULL);
        return v;
    }

    private JSONObject saveTask(boolean modify) throws JSONException {
        JSONObject in = bodyObject();
        JSONObject task = modify ? known("taskManagement", in.optInt("id"), "Task not found.") : new JSONObject().put("status", "new");
        JSONObject next = new JSONObject(task.toString());
        copy(in, next, "name", "siteId", "plotId", "assignToId", "comments", "description");
        if (modify && !str(in, "status").isEmpty()) next.put("status", str(in, "status"));
        if (!str(in, "dueDate").isEmpty()) next.put("dueDate", toMillis(in.get("dueDate"), "dueDate"));
        require(!str(next, "name").trim().isEmpty(), "Enter the task name.");
        known("sites", next.optInt("siteId"), "Select your Project.");
        JSONObject plot = known("plots", next.optInt("plotId"), "Select your plot.");
        require(plot.optInt("siteId") == next.optInt("siteId"), "The plot is not in this project.");
        known("users", next.optInt("assignToId"), "Select the user to assign.");
        if (!modify) {
            next.put("id", id()).put("createdBy", me.getInt("userid")).put("createdOn", System.currentTimeMillis());
            t.get("taskManagement").add(next);
        } else {
            t.get("taskManagement").set(t.get("taskManagement").indexOf(task), next);
        }
        return saved("Task saved successfully").put("id", next.getInt("id"));
    }

    // ---- weekly planners (estimates) ----------------------------------------------------------------------

    private boolean estimateMatch(JSONObject e) {
        return is("id", e, "id") && is("siteId", e, "siteId") && same("status", str(e, "status"))
                && (p("fromDate").isEmpty() || e.optLong("fromDate") >= toMillis(p("fromDate"), "fromDate"))
                && (p("toDate").isEmpty() || e.optLong("toDate") <= toMillis(p("toDate"), "toDate"))
                && (p("createdOn").isEmpty() || sameDay(e.optLong("createdOn"), toMillis(p("createdOn"), "createdOn")));
    }

    private JSONObject estimateView(JSONObject e, boolean withRows) throws JSONException {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "siteId", "assignTo"}) v.put(k, e.optInt(k));
        for (String k : new String[]{"fromDate", "toDate", "createdOn", "lastmodifiedon"}) v.put(k, e.optLong(k));
        v.put("title", str(e, "title")).put("status", str(e, "status")).put("comments", str(e, "comments"))
                .put("siteName", name("sites", e.optInt("siteId"))).put("createdBy", String.valueOf(e.optInt("createdBy")))
                .put("updatedBy", e.isNull("updatedBy") ? "" : String.valueOf(e.optInt("updatedBy")))
                .put("createdUserName", person("users", e.optInt("createdBy")))
                .put("assignedFollow", person("users", e.optInt("assignTo")))
                .put("overAllQty", e.optDouble("overAllQty", 0)).put("overAllPrice", e.optDouble("overAllPrice", 0)).put("isActive", 1);
        if (!withRows) return v;
        JSONArray rows = new JSONArray();
        JSONArray ds = e.getJSONArray("detail");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            JSONObject plot = row("plots", d.optInt("plotId"));
            JSONObject task = row("tasks", d.optInt("taskId"));
            int typologyId = plot == null ? 0 : plot.optInt("typologyId");
            double billed = billed(e.optInt("siteId"), d.optInt("plotId"), d.optInt("taskId"), "editedQty");
            JSONObject r = new JSONObject();
            for (String k : new String[]{"id", "plotId", "taskId", "contractorId", "taskTypologyMappingId", "uomId"}) r.put(k, d.optInt(k));
            for (String k : new String[]{"estimatedQty", "allowedQty", "unitPrice", "totalPrice"}) r.put(k, d.optDouble(k, 0));
            r.put("estimateId", e.getInt("id")).put("siteId", e.optInt("siteId")).put("siteName", name("sites", e.optInt("siteId")))
                    .put("plotName", name("plots", d.optInt("plotId"))).put("typologyId", typologyId)
                    .put("typologyName", name("typologies", typologyId)).put("taskName", task == null ? "" : task.optString("name"))
                    .put("taskTypologyMappingName", (task == null ? "" : task.optString("name")) + " - " + name("typologies", typologyId))
                    .put("jobType", task == null ? "" : task.optString("jobType")).put("uomName", task == null ? "" : task.optString("uomName"))
                    .put("contractorName", person("contractors", d.optInt("contractorId")))
                    .put("comments", str(d, "comments")).put("concernStatus", str(d, "concernStatus"))
                    .put("status", str(d, "status").isEmpty() ? "new" : str(d, "status"))
                    .put("billedQty", billed).put("remQty", Math.max(0, d.optDouble("estimatedQty", 0) - billed));
            if (r.getInt("uomId") == 0 && task != null) r.put("uomId", task.optInt("uomId"));
            rows.put(r);
        }
        return v.put("detail", rows);
    }

    private static int assignee(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        String s = v == null || v == JSONObject.NULL ? "" : v.toString().trim();
        if (s.isEmpty()) return 0;
        double n = num(s);
        require(!Double.isNaN(n), "assignTo must be a user id");
        return (int) n;
    }

    private JSONObject saveEstimate(boolean modify) throws JSONException {
        JSONObject in = bodyObject();
        JSONObject old = modify ? known("estimates", in.optInt("id"), "Weekly planner not found.") : null;
        JSONObject e = old == null ? new JSONObject().put("id", id()).put("status", "new").put("assignTo", 0)
                .put("createdBy", me.getInt("userid")).put("createdOn", System.currentTimeMillis()).put("detail", new JSONArray())
                : new JSONObject(old.toString());
        copy(in, e, "title", "siteId", "comments");
        for (String k : new String[]{"fromDate", "toDate"}) if (!str(in, k).isEmpty()) e.put(k, toMillis(in.get(k), k));
        if (in.has("assignTo")) e.put("assignTo", assignee(in.opt("assignTo")));
        require(!str(e, "title").trim().isEmpty(), "Enter the title.");
        known("sites", e.optInt("siteId"), "Select your Project.");
        require(e.has("fromDate") && e.has("toDate"), "Select the from and to dates.");
        require(e.optLong("toDate") >= e.optLong("fromDate"), "To date must not be before from date.");
        require(e.optInt("assignTo") == 0 || row("users", e.optInt("assignTo")) != null, "Unknown user to assign.");
        if (in.has("detail")) {
            JSONArray ds = in.getJSONArray("detail");
            JSONArray oldRows = e.getJSONArray("detail");
            JSONArray rows = new JSONArray();
            double qty = 0, price = 0;
            for (int i = 0; i < ds.length(); i++) {
                JSONObject d = ds.getJSONObject(i);
                JSONObject plot = known("plots", d.optInt("plotId"), "Select the plot of every row.");
                require(plot.optInt("siteId") == e.optInt("siteId"), "Plot " + plot.optString("name") + " is not in this project.");
                JSONObject task = known("tasks", d.optInt("taskId"), "Select the task of every row.");
                known("contractors", d.optInt("contractorId"), "Select the contractor of every row.");
                int rowId = 0;
                for (int j = 0; j < oldRows.length(); j++)
                    if (d.optInt("id") != 0 && oldRows.getJSONObject(j).optInt("id") == d.optInt("id")) rowId = d.optInt("id");
                JSONObject map = mappingFor(plot.optInt("typologyId"), task.getInt("id"));
                JSONObject r = new JSONObject().put("id", rowId != 0 ? rowId : id()).put("plotId", plot.getInt("id"))
                        .put("taskId", task.getInt("id")).put("contractorId", d.optInt("contractorId"))
                        .put("taskTypologyMappingId", d.optInt("taskTypologyMappingId") != 0 ? d.optInt("taskTypologyMappingId") : map == null ? 0 : map.getInt("id"))
                        .put("uomId", d.optInt("uomId") != 0 ? d.optInt("uomId") : task.optInt("uomId"))
                        .put("comments", str(d, "comments")).put("concernStatus", str(d, "concernStatus")).put("status", "new");
                for (String k : new String[]{"estimatedQty", "allowedQty", "unitPrice", "totalPrice"}) r.put(k, d.optDouble(k, 0));
                qty += r.getDouble("estimatedQty");
                price += r.getDouble("totalPrice");
                rows.put(r);
            }
            e.put("detail", rows).put("overAllQty", in.isNull("overAllQty") ? qty : in.optDouble("overAllQty", qty))
                    .put("overAllPrice", in.isNull("overAllPrice") ? price : in.optDouble("overAllPrice", price));
        }
        e.put("lastmodifiedon", System.currentTimeMillis());
        if (modify) {
            e.put("updatedBy", me.getInt("userid"));
            t.get("estimates").set(t.get("estimates").indexOf(old), e);
        } else {
            t.get("estimates").add(e);
        }
        return saved("Weekly planner saved successfully").put("id", e.getInt("id"));
    }

    private JSONObject deleteEstimate() throws JSONException {
        JSONObject e = known("estimates", (int) num(p("id")), "Weekly planner not found.");
        require(str(e, "status").equalsIgnoreCase("new"), "Only a new weekly planner can be deleted.");
        t.get("estimates").remove(e);
        return saved("Weekly planner deleted successfully");
    }
}
