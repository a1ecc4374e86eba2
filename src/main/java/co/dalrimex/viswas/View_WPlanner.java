/*
 * Loads one weekly plan by id from the server, shows its header fields and detail rows, and lets
 * the user tick rows and pass them on to the Purchase screen. onCreate reads the plan id, restores
 * the stored session into Appconstatants.sessiondata, wires the views and listeners, and starts
 * GetWplanList, whose onPostExecute fills the header views and the wplannerDetailBos list behind
 * the adapter. addbills is called from outside this class after a row's tick changes and keeps
 * detailsbo, the picked copies, in step with those ticks. The addbill handler then checks the
 * header values and detailsbo that the parse and addbills left behind, builds a TaskBo and opens
 * Purchase.
 */
package co.dalrimex.viswas;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.Planner_List_Adapter1;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.Helper;
import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.Pojo.Wplanner_DetailBo;

import com.logentries.android.AndroidLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class View_WPlanner extends MainView {
    private Planner_List_Adapter1 adapter1;
    private LinearLayout addbill;
    /**
     * Rebuilt on every successful addbill check and holds exactly one TaskBo; only element 0 is
     * put into the Purchase intent.
     */
    private ArrayList<TaskBo> addbill_list;
    private TextView asign_user;
    private LinearLayout asignlay;
    private FrameLayout billlay;
    private Bundle bundle;
    Button cancel;
    Button confirm;
    private TextView creaton;
    String date;
    DatePicker datep;
    DBController dbcon;
    /**
     * Copies of the rows the user has ticked, built by addbills with the remaining quantity as the
     * quantity. It starts empty in onCreate and is what the addbill checks scan row by row.
     */
    private ArrayList<Wplanner_DetailBo> detailsbo;
    private TextView edate;
    private TextView edit;
    private LinearLayout emplay;
    private AndroidLogger logger;
    private TextView name;
    private ListView plannerlist;
    private Dialog progBar;
    private LinearLayout progressbar;
    private TextView retry;
    private TextView sdate;
    Button select;
    private TextView site;
    private TextView status;
    private LinearLayout success;
    String time;
    /**
     * Rows parsed from the response, in server order; position pos in addbills indexes this list.
     * A new list is created at the start of each parse attempt.
     */
    private ArrayList<Wplanner_DetailBo> wplannerDetailBos;
    Integer hour;
    Integer minute;
    Integer year;
    Integer month;
    Integer day;

    /**
     * yyyy-MM-dd form of the plan's start date, the form sent on in the TaskBo; it is written only
     * when the response has a fromDate, so otherwise it keeps its previous value, empty at first.
     */
    private String savesdate = "";
    /**
     * yyyy-MM-dd form of the end date, written only when the response has a toDate; the shown
     * edate text uses a different pattern.
     */
    private String saveEdate = "";
    /**
     * Plan id from the starting intent; it goes into the fetch URL and is passed on to
     * Add_WPlanner.
     */
    private int idd = 0;
    /**
     * Site id from the response header; 0 stands for no site and makes the addbill check stop with
     * "Select your Site.".
     */
    private int siteid = 0;
Dialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_weekly_planner);
        CommonFunctions.updateAndroidSecurityProvider(this);
        this.logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        this.bundle = getIntent().getExtras();
        // The starting intent must carry extras; getInt returns 0 when the "id" key is absent,
        // which is then sent as id=0.
        this.idd = this.bundle.getInt("id");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Weekly Planner");
        }
        this.detailsbo = new ArrayList<>();
        this.dbcon = new DBController(getApplicationContext());
        // The stored session goes into the shared static that doInBackground sends with the
        // request, so it must be set before the task starts.
        Appconstatants.sessiondata = this.dbcon.getSession();
        this.progBar = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        this.progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.progBar.setContentView(R.layout.acc_load);
        // Not cancelable, so the user cannot dismiss it; every branch of the addbill handler
        // dismisses it itself.
        this.progBar.setCancelable(false);
        // init must run before onclick, because onclick attaches listeners to the views that init
        // looks up.
        init();
        onclick();
        // Exactly one of the three panels is visible at a time: loading, empty or error, and
        // content. Loading is shown until onPostExecute picks one of the other two.
        this.progressbar.setVisibility(View.VISIBLE);
        this.emplay.setVisibility(View.GONE);
        this.success.setVisibility(View.GONE);
        // The URL is ESTIMATE_DETAILS with "&id=" and the plan id appended, so for id 42 the query
        // ends in "&id=42".
        new GetWplanList().execute(new String[]{Appconstatants.ESTIMATE_DETAILS + "&id=" + this.idd});
    }

    /**
     * Every id looked up here must exist in view_weekly_planner; findViewById returns null
     * otherwise, and the later setText or setVisibility calls would throw.
     */
    private void init() {
        this.sdate = (TextView) findViewById(R.id.sdate);
        this.edate = (TextView) findViewById(R.id.edate);
        this.creaton = (TextView) findViewById(R.id.creaton);
        this.name = (TextView) findViewById(R.id.name);
        this.site = (TextView) findViewById(R.id.site);
        this.status = (TextView) findViewById(R.id.status);
        this.edit = (TextView) findViewById(R.id.edit);
        this.asign_user = (TextView) findViewById(R.id.asignto);
        this.plannerlist = (ListView) findViewById(R.id.tierlist);
        this.progressbar = (LinearLayout) findViewById(R.id.progressbar);
        this.asignlay = (LinearLayout) findViewById(R.id.asignlay);
        this.emplay = (LinearLayout) findViewById(R.id.emplay);
        this.success = (LinearLayout) findViewById(R.id.success);
        this.billlay = (FrameLayout) findViewById(R.id.billlay);
        this.retry = (TextView) findViewById(R.id.retry);
        this.addbill = (LinearLayout) findViewById(R.id.addbill);
    }

    private void onclick() {
        this.edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The edit screen gets the same plan id with from set to 2. This screen stays
                // underneath, and nothing in this class fetches again when the user comes back.
                Intent intent = new Intent(View_WPlanner.this, Add_WPlanner.class);
                intent.putExtra("id", View_WPlanner.this.idd);
                intent.putExtra("from", 2);
                View_WPlanner.this.startActivity(intent);
            }
        });
        this.retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Retry puts the loading panel back and repeats the same request for the same plan
                // id.
                View_WPlanner.this.progressbar.setVisibility(View.VISIBLE);
                View_WPlanner.this.emplay.setVisibility(View.GONE);
                View_WPlanner.this.success.setVisibility(View.GONE);
                new GetWplanList().execute(new String[]{Appconstatants.ESTIMATE_DETAILS + "&id=" + View_WPlanner.this.idd});
            }
        });
        this.addbill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.i("rgergetet", "dfgdgdgd");
                // The dialog is shown before any check runs. Each failing branch dismisses it
                // before its toast, and the passing branch dismisses it before opening Purchase.
                View_WPlanner.this.progBar.show();
                Boolean contOk = true;
                // The checks run in a fixed order: site, title, start date, end date, then at
                // least one ticked row. The first one that fails picks the message. The date
                // checks read the shown text, while the TaskBo carries savesdate and saveEdate.
                if (View_WPlanner.this.siteid != 0) {
                    if (View_WPlanner.this.name.getText().toString().trim().length() > 0) {
                        if (View_WPlanner.this.sdate.getText().toString().trim().length() > 0) {
                            if (View_WPlanner.this.edate.getText().toString().trim().length() > 0) {
                                if (View_WPlanner.this.detailsbo != null && View_WPlanner.this.detailsbo.size() > 0) {
                                    // Each flag starts at 1 and drops to 0 when any row fails its
                                    // test. Every row is scanned with no early exit, so the
                                    // message shown follows a fixed priority of contractor, plot,
                                    // task, then quantity. For example, a row with contid 0 and
                                    // qty 0.5 gives "Select Contracter Name.".
                                    int plotOk = 1;
                                    int taskOk = 1;
                                    int taskOk1 = 1;
                                    for (int i = 0; i < View_WPlanner.this.detailsbo.size(); i++) {
                                        // The test is quantity below 1.0, so a row with exactly
                                        // 1.0 passes.
                                        if (View_WPlanner.this.detailsbo.get(i).getQty() < 1.0d) {
                                            taskOk1 = 0;
                                        }
                                        Log.i("askfhakjhf", View_WPlanner.this.detailsbo.get(i).getQty() + "coljho" + View_WPlanner.this.detailsbo.get(i).getAlqty());
                                        if (View_WPlanner.this.detailsbo.get(i).getContid() == 0) {
                                             contOk = false;
                                        }
                                        if (View_WPlanner.this.detailsbo.get(i).getPlotid() == 0) {
                                            plotOk = 0;
                                        }
                                        if (View_WPlanner.this.detailsbo.get(i).getTaskId() == 0) {
                                            taskOk = 0;
                                        }
                                    }
                                    if (contOk) {
                                        if (plotOk != 0) {
                                            if (taskOk != 0) {
                                                if (taskOk1 != 0) {
                                                    View_WPlanner.this.progBar.dismiss();
                                                    View_WPlanner.this.addbill_list = new ArrayList<>();
                                                    // The loop body runs once, so one TaskBo carries the
                                                    // header values and the whole detailsbo list.
                                                    for (int i2 = 0; i2 < 1; i2++) {
                                                        TaskBo bo = new TaskBo();
                                                        bo.setName(View_WPlanner.this.name.getText().toString());
                                                        bo.setStartdate(View_WPlanner.this.savesdate);
                                                        bo.setEnddate(View_WPlanner.this.saveEdate);
                                                        // siteid is known to be non-zero here, since the
                                                        // outer check rejected 0.
                                                        bo.setSiteid(View_WPlanner.this.siteid);
                                                        bo.setSitename(View_WPlanner.this.site.getText().toString());
                                                        bo.setWplannerbos(View_WPlanner.this.detailsbo);
                                                        View_WPlanner.this.addbill_list.add(bo);
                                                    }
                                                    Log.i("kljfgjkhjkhg", View_WPlanner.this.addbill_list.size() + "fhghjfhfhf");
                                                    // The list was just filled with one element, so this
                                                    // branch is the one taken.
                                                    if (View_WPlanner.this.addbill_list != null && View_WPlanner.this.addbill_list.size() > 0) {
                                                        // Purchase is opened with from set to 2 and the
                                                        // TaskBo, which is Serializable, under
                                                        // "QuestionListExtra". This screen then finishes,
                                                        // so back from Purchase does not return here.
                                                        Intent intent = new Intent(View_WPlanner.this, Purchase.class);
                                                        intent.putExtra("from", 2);
                                                        intent.putExtra("QuestionListExtra", View_WPlanner.this.addbill_list.get(0));
                                                        View_WPlanner.this.startActivity(intent);
                                                        View_WPlanner.this.finish();
                                                    } else {
                                                        return;
                                                    }
                                                } else {
                                                    if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                                        View_WPlanner.this.progBar.dismiss();
                                                    }
                                                    Toast.makeText(View_WPlanner.this.getApplicationContext(), "Quantity should be greater than 1.", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                                    View_WPlanner.this.progBar.dismiss();
                                                }
                                                Toast.makeText(View_WPlanner.this.getApplicationContext(), "Select Task.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                                View_WPlanner.this.progBar.dismiss();
                                            }
                                            Toast.makeText(View_WPlanner.this.getApplicationContext(), "Select Plot.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                            View_WPlanner.this.progBar.dismiss();
                                        }
                                        Toast.makeText(View_WPlanner.this.getApplicationContext(), "Select Contracter Name.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                        View_WPlanner.this.progBar.dismiss();
                                    }
                                    Toast.makeText(View_WPlanner.this.getApplicationContext(), "Select Planner", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                    View_WPlanner.this.progBar.dismiss();
                                }
                                Toast.makeText(View_WPlanner.this.getApplicationContext(), "Enter your End Date", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                                View_WPlanner.this.progBar.dismiss();
                            }
                            Toast.makeText(View_WPlanner.this.getApplicationContext(), "Enter your Start Date", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                            View_WPlanner.this.progBar.dismiss();
                        }
                        Toast.makeText(View_WPlanner.this.getApplicationContext(), "Enter your title name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (View_WPlanner.this.progBar != null && View_WPlanner.this.progBar.isShowing()) {
                        View_WPlanner.this.progBar.dismiss();
                    }
                    Toast.makeText(View_WPlanner.this.getApplicationContext(), "Select your Site.", Toast.LENGTH_SHORT).show();
                }

            }
        });
         }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so both ways out set the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK whether this screen is left by back or by the home arrow.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * plotid and contid belong to the row at index pos of wplannerDetailBos, whose checked flag
     * must already hold its new value, because the method reads isChecked at pos. Nothing happens
     * before the first parse has filled wplannerDetailBos. The method first updates the bottom
     * bar, then adds a copy of the row to detailsbo when it is ticked, or removes the matching
     * copy when it is unticked.
     */
    public void addbills(int plotid, int contid, int pos) {
        if (this.wplannerDetailBos != null && this.wplannerDetailBos.size() > 0) {
            // The scan stops at the first ticked row and shows billlay, with a bottom margin on
            // the content. Each unticked row before it sets the hidden state, so rows [unticked,
            // ticked] end with the bar shown, and all rows unticked end with it hidden.
            for (int i = 0; i < this.wplannerDetailBos.size(); i++) {
                if (this.wplannerDetailBos.get(i).isChecked()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // getDimension returns pixels as a float; the cast drops the fraction.
                    int dimensionPixelSize = (int) getResources().getDimension(R.dimen.dp60);
                    params.setMargins(0, 0, 0, dimensionPixelSize);
                    this.success.setLayoutParams(params);
                    this.billlay.setVisibility(View.VISIBLE);
                    break;
                }
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 0);
                this.success.setLayoutParams(params2);
                this.billlay.setVisibility(View.GONE);
            }
            // With nothing stored yet there is no plot or contractor to match, so a ticked row is
            // stored as is. An unticked row at this point changes nothing.
            if (this.detailsbo.size() == 0) {
                Log.i("jkhjhj", "jskgjkgfdjsf");
                if (this.wplannerDetailBos.get(pos).isChecked()) {
                    Wplanner_DetailBo bo = new Wplanner_DetailBo();
                    bo.setId(this.wplannerDetailBos.get(pos).getId());
                    bo.setTaskId(this.wplannerDetailBos.get(pos).getTaskId());
                    bo.setTaskName(this.wplannerDetailBos.get(pos).getTaskName());
                    bo.setPlotid(this.wplannerDetailBos.get(pos).getPlotid());
                    bo.setPlotname(this.wplannerDetailBos.get(pos).getPlotname());
                    bo.setTypeid(this.wplannerDetailBos.get(pos).getTypeid());
                    bo.setTtypemap(this.wplannerDetailBos.get(pos).getTtypemap());
                    bo.setContid(this.wplannerDetailBos.get(pos).getContid());
                    bo.setContractor(this.wplannerDetailBos.get(pos).getContractor());
                    // The copy takes the server's remaining quantity as its quantity, so the value
                    // checked against 1.0 and sent to Purchase is remQty, not estimatedQty. Site,
                    // status, billed quantity and the typology names are not copied.
                    bo.setQty(this.wplannerDetailBos.get(pos).getRemqty());
                    bo.setAlqty(this.wplannerDetailBos.get(pos).getAlqty());
                    bo.setUnitprice(this.wplannerDetailBos.get(pos).getUnitprice());
                    bo.setTotalprice(this.wplannerDetailBos.get(pos).getTotalprice());
                    bo.setUomid(this.wplannerDetailBos.get(pos).getUomid());
                    bo.setComment(this.wplannerDetailBos.get(pos).getComment());
                    bo.setEstid(this.wplannerDetailBos.get(pos).getEstid());
                    this.detailsbo.add(bo);
                }
            } else {
                Log.i("jkhjhj", "adadsadad" + this.detailsbo.size());
                // Each stored row is compared with the plot and contractor passed in.
                Boolean isSamePlot = true;
                for (int i2 = 0; i2 < this.detailsbo.size(); i2++) {
                    // Every row already picked must share this plot and contractor. On a mismatch the row at pos is unticked
                    // again, the adapter is told through setchild, and the row is not stored.
                    if (plotid == this.detailsbo.get(i2).getPlotid() && contid == this.detailsbo.get(i2).getContid()) {
                        Log.i("jkhjhj", "sdfsfsfsfsfdsfdsfds" + this.detailsbo.size());
                        isSamePlot = true;
                    } else {
                        isSamePlot = false;
                        this.wplannerDetailBos.get(pos).setChecked(false);
                        this.adapter1.setchild(pos);
                        Toast.makeText(getApplicationContext(), "Please Choose Same Plot and contractor.", Toast.LENGTH_LONG).show();
                    }
                }
                // When the row is ticked, a copy built the same way as in the empty case is added
                // at the end of detailsbo.
                if (isSamePlot) {
                    if (this.wplannerDetailBos.get(pos).isChecked()) {
                        Log.i("jkhjhj", "asdadadsadsasda" + this.detailsbo.size() + " fsf " + pos);
                        Wplanner_DetailBo bo2 = new Wplanner_DetailBo();
                        bo2.setId(this.wplannerDetailBos.get(pos).getId());
                        bo2.setTaskId(this.wplannerDetailBos.get(pos).getTaskId());
                        bo2.setTaskName(this.wplannerDetailBos.get(pos).getTaskName());
                        bo2.setPlotid(this.wplannerDetailBos.get(pos).getPlotid());
                        bo2.setPlotname(this.wplannerDetailBos.get(pos).getPlotname());
                        bo2.setTypeid(this.wplannerDetailBos.get(pos).getTypeid());
                        bo2.setTtypemap(this.wplannerDetailBos.get(pos).getTtypemap());
                        bo2.setContid(this.wplannerDetailBos.get(pos).getContid());
                        bo2.setContractor(this.wplannerDetailBos.get(pos).getContractor());
                        bo2.setQty(this.wplannerDetailBos.get(pos).getRemqty());
                        bo2.setAlqty(this.wplannerDetailBos.get(pos).getAlqty());
                        bo2.setUnitprice(this.wplannerDetailBos.get(pos).getUnitprice());
                        bo2.setTotalprice(this.wplannerDetailBos.get(pos).getTotalprice());
                        bo2.setUomid(this.wplannerDetailBos.get(pos).getUomid());
                        bo2.setComment(this.wplannerDetailBos.get(pos).getComment());
                        bo2.setEstid(this.wplannerDetailBos.get(pos).getEstid());
                        this.detailsbo.add(bo2);
                    } else {
                        Log.i("jkhjhj", "asddasdadad" + this.detailsbo.size() + " ssssss " + pos);
                        // When the row is unticked, the first stored copy with the same task id is
                        // removed, and the method returns at once. Matching is by task id only,
                        // not by row id or position.
                        if (this.detailsbo != null && this.detailsbo.size() > 0) {
                            for (int i3 = 0; i3 < this.detailsbo.size(); i3++) {
                                Log.i("jkhjhj", "asddasdadad" + pos + " fsf " + i3 + "jghjgh" + this.wplannerDetailBos.get(pos).getTaskId() + "==" + this.detailsbo.get(i3).getTaskId());
                                if (this.wplannerDetailBos.get(pos).getTaskId() == this.detailsbo.get(i3).getTaskId()) {
                                    this.detailsbo.remove(i3);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the fetch off the UI thread. params[0] is the full URL. doInBackground returns the
     * response text, or null after any exception, and onPostExecute parses it on the UI thread.
     */
    private class GetWplanList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetTaskList", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            View_WPlanner.this.logger.info("Bill List: " + params[0]);
            Log.i("njknn", "Bill List: " + params[0]);
            Log.i("GetTaskList:", params[0]);
            try {
                // The session values from onCreate travel with the request; this activity is
                // passed as the context.
                return new Connection1().connStringResponse(params[0], Appconstatants.sessiondata, View_WPlanner.this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            View_WPlanner.this.logger.info("task resp: " + result);
            // A null result comes from the catch in doInBackground and leads to the network error
            // panel at the end.
            if (result != null) {
                // When checkLogin rejects the response, the session is dropped and the login
                // screen is opened. This screen is not finished, and its loading panel is left as
                // it was.
                if (CommonFunctions.checkLogin(result)) {
                    View_WPlanner.this.logger.info("GetTaskList Resp :" + result);
                    try {
                        View_WPlanner.this.wplannerDetailBos = new ArrayList<>();
                        JSONObject jObj = new JSONObject(result);
                        // The expected shape is an object with a boolean "success", a "data" value
                        // holding an object with "list", and a "message" on failure. getString
                        // turns a nested value into its JSON text, so re-parsing it accepts "data"
                        // and "list" either nested directly or as JSON-encoded strings.
                        if (jObj.getBoolean("success")) {
                            JSONObject res = new JSONObject(new JSONTokener(jObj.getString("data")));
                            JSONArray dataArry = new JSONArray(res.getString("list"));
                            // Only the first list entry is used. An empty list leaves the header
                            // and rows untouched, but the content panel is still shown below.
                            if (dataArry.length() > 0) {
                                JSONObject jobject = dataArry.getJSONObject(0);
                                if (!jobject.isNull("fromDate")) {
                                    // The server sends dates as epoch milliseconds. They are shown
                                    // as "dd MMM yyyy" and kept as "yyyy-MM-dd", both formatted in
                                    // the device's default time zone and locale.
                                    Date datetime = new Date(jobject.getLong("fromDate"));
                                    SimpleDateFormat asdf = new SimpleDateFormat("dd MMM yyyy");
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    String date = asdf.format(datetime);
                                    View_WPlanner.this.savesdate = df.format(datetime);
                                    View_WPlanner.this.sdate.setText("" + date);
                                } else {
                                    View_WPlanner.this.sdate.setText("");
                                }
                                String sitename = "";
                                if (!jobject.isNull("siteName")) {
                                    sitename = jobject.getString("siteName");
                                }
                                View_WPlanner.this.site.setText(sitename);
                                String asignto = "";
                                if (!jobject.isNull("assignedFollow")) {
                                    asignto = jobject.getString("assignedFollow");
                                }
                                // The text is read again from the JSON rather than from asignto;
                                // both give "" for a null value.
                                View_WPlanner.this.asign_user.setText(jobject.isNull("assignedFollow") ? "" : jobject.getString("assignedFollow"));
                                // The assignee row is hidden when the value is missing or empty.
                                if (asignto == null || asignto.equalsIgnoreCase("")) {
                                    View_WPlanner.this.asignlay.setVisibility(View.GONE);
                                } else {
                                    View_WPlanner.this.asignlay.setVisibility(View.VISIBLE);
                                }
                                int siteid = 0;
                                if (!jobject.isNull("siteId")) {
                                    siteid = jobject.getInt("siteId");
                                }
                                View_WPlanner.this.siteid = siteid;
                                String name1 = "";
                                if (!jobject.isNull("title")) {
                                    name1 = jobject.getString("title");
                                }
                                View_WPlanner.this.name.setText(name1);
                                String status = "";
                                if (!jobject.isNull("status")) {
                                    status = jobject.getString("status");
                                }
                                View_WPlanner.this.status.setText(status);
                                // Editing is offered only for status "new" or "progressing", in
                                // any letter case. Any other status, including an empty one, hides
                                // the edit link.
                                if (status.toLowerCase().equalsIgnoreCase("new") || status.toLowerCase().equalsIgnoreCase("progressing")) {
                                    View_WPlanner.this.edit.setVisibility(View.VISIBLE);
                                } else {
                                    View_WPlanner.this.edit.setVisibility(View.GONE);
                                }
                                if (!jobject.isNull("toDate")) {
                                    Date datetime2 = new Date(jobject.getLong("toDate"));
                                    String date2 = new SimpleDateFormat("dd MMM yyyy").format(datetime2);
                                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                                    View_WPlanner.this.saveEdate = df2.format(datetime2);
                                    View_WPlanner.this.edate.setText("" + date2);
                                } else {
                                    View_WPlanner.this.edate.setText("");
                                }
                                if (!jobject.isNull("createdOn")) {
                                    Date datetime3 = new Date(jobject.getLong("createdOn"));
                                    String date3 = new SimpleDateFormat("dd MMM yyyy").format(datetime3);
                                    View_WPlanner.this.creaton.setText(date3);
                                } else {
                                    View_WPlanner.this.creaton.setText("");
                                }
                                // "detail" is required: getString throws when the key is absent,
                                // and the catch below then shows the error panel.
                                JSONArray detailarray = new JSONArray(jobject.getString("detail"));
                                for (int j = 0; j < detailarray.length(); j++) {
                                    JSONObject jobject2 = detailarray.getJSONObject(j);
                                    // Each field falls back to 0, 0.0 or "" when it is missing or
                                    // JSON null, so a row without contractorId, plotId or taskId
                                    // later fails the matching addbill check.
                                    Wplanner_DetailBo bo = new Wplanner_DetailBo();
                                    int id = 0;
                                    if (!jobject2.isNull("id")) {
                                        id = jobject2.getInt("id");
                                    }
                                    bo.setId(id);
                                    int plotid = 0;
                                    if (!jobject2.isNull("plotId")) {
                                        plotid = jobject2.getInt("plotId");
                                    }
                                    bo.setPlotid(plotid);
                                    int siteid2 = 0;
                                    if (!jobject2.isNull("siteId")) {
                                        siteid2 = jobject2.getInt("siteId");
                                    }
                                    bo.setSiteid(siteid2);
                                    int taskid = 0;
                                    if (!jobject2.isNull("taskId")) {
                                        taskid = jobject2.getInt("taskId");
                                    }
                                    bo.setTaskId(taskid);
                                    String taskname = "";
                                    if (!jobject2.isNull("taskName")) {
                                        taskname = jobject2.getString("taskName");
                                    }
                                    bo.setTaskName(taskname);
                                    String plotname = "";
                                    if (!jobject2.isNull("plotName")) {
                                        plotname = jobject2.getString("plotName");
                                    }
                                    bo.setPlotname(plotname);
                                    String sitename2 = "";
                                    if (!jobject2.isNull("siteName")) {
                                        sitename2 = jobject2.getString("siteName");
                                    }
                                    bo.setSitename(sitename2);
                                    String status2 = "";
                                    if (!jobject2.isNull("status")) {
                                        status2 = jobject2.getString("status");
                                    }
                                    bo.setStatus(status2);
                                    String contractorname = "";
                                    if (!jobject2.isNull("contractorName")) {
                                        contractorname = jobject2.getString("contractorName");
                                    }
                                    bo.setContractor(contractorname);
                                    int contid = 0;
                                    if (!jobject2.isNull("contractorId")) {
                                        contid = jobject2.getInt("contractorId");
                                    }
                                    bo.setContid(contid);
                                    String comment = "";
                                    if (!jobject2.isNull("comments")) {
                                        comment = jobject2.getString("comments");
                                    }
                                    bo.setComment(comment);
                                    double est_qty = 0.0d;
                                    if (!jobject2.isNull("estimatedQty")) {
                                        est_qty = jobject2.getDouble("estimatedQty");
                                    }
                                    // The estimated quantity is stored here; addbills replaces it
                                    // with remQty when it copies the row into detailsbo.
                                    bo.setQty(est_qty);

                                    double alloqty=0.0d;
                                    if(!jobject2.isNull("allowedQty")){
                                        alloqty = jobject2.getDouble("allowedQty");
                                    }
                                    bo.setAlqty(alloqty);
                                    double bill_qty = 0.0d;
                                    if (!jobject2.isNull("billedQty")) {
                                        bill_qty = jobject2.getDouble("billedQty");
                                    }
                                    bo.setBilqty(bill_qty);

                                    double rem_qty = 0.0d;
                                    if (!jobject2.isNull("remQty")) {
                                        rem_qty = jobject2.getDouble("remQty");
                                    }
                                    bo.setRemqty(rem_qty);
                                    double unitprice =0.0d;
                                    if(!jobject2.isNull("unitPrice")){
                                        unitprice = jobject2.getDouble("unitPrice");

                                    }
                                    bo.setUnitprice(unitprice);
                                    double totalprice = 0.0d;
                                    if(!jobject2.isNull("totalPrice")){
                                        totalprice = jobject2.getDouble("totalPrice");
                                    }
                                    bo.setTotalprice(totalprice);
                                    int ttypemap=0;
                                    if(!jobject2.isNull("taskTypologyMappingId")){
                                        ttypemap = jobject2.getInt("taskTypologyMappingId");
                                    }
                                    bo.setTtypemap(ttypemap);
                                    bo.setUomid(jobject2.isNull("uomId") ? 0 : jobject2.getInt("uomId"));
                                    String ttypemapname = "";
                                    if(!jobject2.isNull("taskTypologyMappingName")){
                                        ttypemapname = jobject2.getString("taskTypologyMappingName");
                                    }
                                    bo.setTtypemapname(ttypemapname);
                                    int typolocyid = 0;
                                    if(!jobject2.isNull("typologyId")){
                                        typolocyid = jobject2.getInt("typologyId");

                                    }
                                    bo.setTypeid(typolocyid);
                                    String typolocyname = "";
                                    if(!jobject2.isNull("typologyName")){
                                        typolocyname = jobject2.getString("typologyName");
                                    }
                                    bo.setTypname(typolocyname);
                                    int estid = 0;
                                    if(!jobject2.isNull("estimateId")){
                                       estid = jobject2.getInt("estimateId");
                                    }
                                    bo.setEstid(estid);

                                    // concernStatus is a comma-separated list of flags. Each
                                    // recognised token sets its own field, matched without regard
                                    // to case but stored in a fixed spelling, and unknown tokens
                                    // are ignored.
                                    String concernstatus = "";
                                    if(!jobject2.isNull("concernStatus")){
                                        concernstatus = jobject2.getString("concernStatus");
                                    }
                                    bo.setCon_status(concernstatus);
                                    String concernstatus1 = "";
                                    if(!jobject2.isNull("concernStatus")){
                                        concernstatus1 = jobject2.getString("concernStatus");
                                    }
                                    Log.i("concernstatus",concernstatus1+"dfgdgfdgf");
                                    int index = 0;
                                    // The commas are counted first. An empty value clears all
                                    // three flags to "" instead.
                                    if(!concernstatus1.equalsIgnoreCase("") && concernstatus1.length()>0){
                                        for(int k=0;k<concernstatus1.length();k++){
                                            Log.i("concernstatus",concernstatus1.charAt(k)+"dfgdgfdgf");
                                            if(concernstatus1.charAt(k) == ','){
                                                index++;
                                            }
                                        }
                                    }else{
                                        bo.setMatcheck("");
                                        bo.setLabcheck("");
                                        bo.setOthercheck("");
                                    }
                                    Log.i("concernstatus",index+"dfgdgfdgf");
                                    // For "materialOrder,otherConcern", index is 1, split gives
                                    // two entries, and the loop sets matcheck and othercheck while
                                    // leaving labcheck alone.
                                    String[] value = concernstatus1.split(",");
                                    if(index != 0){
                                        for(int k1 = 0; k1<(index+1);k1++){
                                            if(value[k1] != null){
                                                if(value[k1].equalsIgnoreCase("materialOrder")){
                                                    bo.setMatcheck("materialOrder");
                                                }else if(value[k1].equalsIgnoreCase("labourConcern")){
                                                    bo.setLabcheck("labourConcern");
                                                }else if(value[k1].equalsIgnoreCase("otherConcern")){
                                                    bo.setOthercheck("otherConcern");
                                                }

                                            }
                                        }
                                    }else{
                                        if(concernstatus1.equalsIgnoreCase("materialOrder")){
                                            bo.setMatcheck("materialOrder");
                                        }else if(concernstatus1.equalsIgnoreCase("labourConcern")){
                                            bo.setLabcheck("labourConcern");
                                        }else if(concernstatus1.equalsIgnoreCase("otherConcern")){
                                            bo.setOthercheck("otherConcern");
                                        }
                                    }

                                    // Every row starts unticked; only a later tick and addbills
                                    // move it into detailsbo.
                                    bo.setChecked(false);
                                    View_WPlanner.this.wplannerDetailBos.add(bo);
                                }
                                // The adapter receives the same list instance that addbills reads
                                // by position, so the positions in both refer to the same rows.
                                View_WPlanner.this.adapter1 = new Planner_List_Adapter1(View_WPlanner.this, R.layout.planner_listitem1, View_WPlanner.this.wplannerDetailBos, 2, 2);
                                View_WPlanner.this.plannerlist.setAdapter(View_WPlanner.this.adapter1);
                                // Called after setAdapter so that it works with the new rows.
                                Helper.getListViewSize(View_WPlanner.this.plannerlist);
                            }
                            // A success response shows the content panel even when the list had no
                            // entries.
                            View_WPlanner.this.progressbar.setVisibility(View.GONE);
                            View_WPlanner.this.emplay.setVisibility(View.GONE);
                            View_WPlanner.this.success.setVisibility(View.VISIBLE);
                        } else {
                            // When the server reports success as false, its own message is shown
                            // as the toast.
                            View_WPlanner.this.progressbar.setVisibility(View.GONE);
                            View_WPlanner.this.emplay.setVisibility(View.VISIBLE);
                            View_WPlanner.this.success.setVisibility(View.GONE);
                            Toast.makeText(View_WPlanner.this.getApplicationContext(), "" + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        View_WPlanner.this.progressbar.setVisibility(View.GONE);
                        View_WPlanner.this.emplay.setVisibility(View.VISIBLE);
                        View_WPlanner.this.success.setVisibility(View.GONE);
                        e.printStackTrace();
                        Toast.makeText(View_WPlanner.this.getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    View_WPlanner.this.dbcon.dropSession();
                    Toast.makeText(View_WPlanner.this.getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    View_WPlanner.this.startActivity(new Intent(View_WPlanner.this.getApplicationContext(), LoginActivity.class));
                }
            } else {
                // This is the path for a null result: the request threw before any response could
                // be read.
                View_WPlanner.this.progressbar.setVisibility(View.GONE);
                View_WPlanner.this.emplay.setVisibility(View.VISIBLE);
                View_WPlanner.this.success.setVisibility(View.GONE);
                Toast.makeText(View_WPlanner.this.getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
