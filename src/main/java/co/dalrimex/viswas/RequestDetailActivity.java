/*
 * Shows one material request, chosen by the int "id" intent extra, as a header plus a scrolling
 * list of its material lines. Each time the screen resumes, or when retry is tapped, it shows the
 * loading panel and starts GetBilTask. The task fetches JSON in the background using the stored
 * session data and parses it on the UI thread into MaterialReqBo objects, each holding a list of
 * MaterialBo lines. Only the first parsed request is shown. Three panels (progressbar, emplay,
 * success) are toggled so one of them is visible for loading, empty/error or loaded, and the edit
 * link passes the loaded request on to AddMaterialRequest.
 */
package co.dalrimex.viswas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.MateReqDetailAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.Helper;
import co.dalrimex.viswas.Pojo.BillBo;
import co.dalrimex.viswas.Pojo.MaterialBo;
import co.dalrimex.viswas.Pojo.MaterialReqBo;

import com.logentries.android.AndroidLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestDetailActivity extends MainView {

    /**
     * Reads the stored session; its dropSession call is what logs the user out when the server
     * reports the login has expired.
     */
    private DBController dbCon;
    /**
     * Remote logger that receives the request URL and raw response of each fetch.
     */
    private AndroidLogger logger;
    private AlertDialog popupStore;
    private TextView retry,edit;
    private TextView taskname,plot,site,datetxt,billid;
    /**
     * Non-cancellable, title-less loading dialog with a transparent background; this class builds
     * it but never shows or dismisses it.
     */
    private Dialog progBar;
    /**
     * Three mutually exclusive state panels: loading, empty or failed, and loaded content.
     */
    private LinearLayout progressbar,emplay,success;
    private BillBo list;
    /**
     * Requests parsed from the last response; it is replaced on each fetch, and only index 0
     * drives the header, the item list and the edit intent.
     */
    private ArrayList<MaterialReqBo> billlist;
    private MateReqDetailAdapter adapter1;
    private ListView itemslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_detail);
        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        dbCon = new DBController(getApplicationContext());
        // Session data is cached in a shared static so the background task can attach it to the
        // HTTP call without touching the database.
        Appconstatants.sessiondata = dbCon.getSession();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Request Detail");
        }
        dbCon = new DBController(getApplicationContext());
        Appconstatants.sessiondata = dbCon.getSession();
        progBar = new Dialog(this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);
        // init must run before onClick, because onClick registers a listener on the edit view that
        // init looks up.
        init();
        onClick();
        retry=(TextView)findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                // The URL is the detail endpoint with the numeric id appended, so an id extra of
                // 42 requests MATERIAL_REQ_DETAIL followed by "42".
                new GetBilTask().execute(Appconstatants.MATERIAL_REQ_DETAIL + getIntent().getExtras().getInt("id"));

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, not just on create, so the detail is reloaded after
        // returning from the edit screen with any changes made there.
        progressbar.setVisibility(View.VISIBLE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        new GetBilTask().execute(Appconstatants.MATERIAL_REQ_DETAIL + getIntent().getExtras().getInt("id"));
    }
    private void init() {
        datetxt=(TextView)findViewById(R.id.datetxt);
        taskname=(TextView)findViewById(R.id.taskname);
        site=(TextView)findViewById(R.id.site);
        plot=(TextView)findViewById(R.id.plot);
        billid=(TextView)findViewById(R.id.reqid);
        progressbar=(LinearLayout)findViewById(R.id.progressbar);
        emplay=(LinearLayout)findViewById(R.id.emplay);
        success=(LinearLayout)findViewById(R.id.success);
        itemslist=(ListView)findViewById(R.id.itemslist);
        edit=(TextView)findViewById(R.id.edit);
    }

    private void onClick() {
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RequestDetailActivity.this,AddMaterialRequest.class);
                // The first loaded request is passed whole as an extra, so MaterialReqBo has to be
                // serializable or parcelable for putExtra to accept it; the extra "from" set to 2
                // tells the target screen how it was opened.
                intent.putExtra("list",billlist.get(0));
                intent.putExtra("from",2);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_purchase, menu);
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button and closes this screen instead of
        // navigating to a parent activity.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the request detail JSON off the UI thread, then parses it and updates the views in
     * onPostExecute, where touching views is allowed.
     */
    private class GetBilTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");

        }

        @Override
        protected String doInBackground(String... param) {
            // param[0] is the full detail URL built by the caller.
            logger.info("Bill List: " + param[0]);
            String returnString = null;
            Connection1 mHttpPost = new Connection1();
            try {
                // Any exception from the call is swallowed, leaving returnString null, which
                // onPostExecute treats as a network failure.
                returnString = mHttpPost.connStringResponse(param[0], Appconstatants.sessiondata, RequestDetailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnString;
        }

        @Override
        protected void onPostExecute(String response) {
            Log.i("TAG", "responce" + response);
            logger.info("Billist resp: " + response);
            if (response != null) {
                // checkLogin decides from the raw body whether the session is still valid; a false
                // result goes to the logout branch at the end rather than to JSON parsing.
                boolean checklogin = CommonFunctions.checkLogin(response);
                if (checklogin) {
                    try {
                        JSONTokener tokener;
                        // The list is recreated before parsing, so results from an earlier fetch
                        // never mix with this one.
                        billlist = new ArrayList<>();
                        JSONObject object = new JSONObject(response);
                        Boolean isSuccess = object.getBoolean("success");
                        if (isSuccess) {
                            // "data" is read as a string and parsed again, so it can arrive either
                            // as a nested object or as a JSON-encoded string; its "list" field is
                            // handled the same way.
                            tokener = new JSONTokener(object.getString("data"));
                            JSONObject json = new JSONObject(tokener);
                            JSONArray array = new JSONArray(json.getString("list"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject mainobj = array.getJSONObject(i);
                                // Each request must carry a "detail" array; if it is missing,
                                // getJSONArray throws and the whole response falls into the catch
                                // branch.
                                JSONArray itemarray = mainobj.getJSONArray("detail");
                                MaterialReqBo bo = new MaterialReqBo();
                                bo.setId(mainobj.getInt("id"));
                                // For optional fields, JSON null or a missing key becomes 0 for
                                // ids and an empty string for text, so later code never has to
                                // check for null.
                                bo.setTaskId(mainobj.isNull("taskId") ? 0 : mainobj.getInt("taskId"));
                                bo.setPlotid(mainobj.isNull("plotId") ? 0 : mainobj.getInt("plotId"));
                                bo.setSiteid(mainobj.isNull("siteId") ? 0 : mainobj.getInt("siteId"));
                                bo.setTaskName(mainobj.isNull("taskName") ? "" : mainobj.getString("taskName"));
                                bo.setPlotname(mainobj.isNull("plotName") ? "" : mainobj.getString("plotName"));
                                bo.setSitename(mainobj.isNull("siteName") ? "" : mainobj.getString("siteName"));
                                bo.setStatus(mainobj.isNull("status") ? "" : mainobj.getString("status"));
                                // The date is epoch milliseconds and is formatted as a two-digit
                                // day, short month name and four-digit year, using the device's
                                // default time zone and locale.
                                if (!mainobj.isNull("date")) {
                                    long longdate = mainobj.getLong("date");
                                    Date dateobj = new Date(longdate);
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                                    String stgDate = formatter.format(dateobj);
                                    bo.setDate(stgDate);

                                } else {
                                    bo.setDate("");
                                }
                                ArrayList<MaterialBo> mainlist = new ArrayList<>();
                                for (int j = 0; j < itemarray.length(); j++) {
                                    JSONObject jsonObject = itemarray.getJSONObject(j);
                                    MaterialBo bo1 = new MaterialBo();
                                    bo1.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
                                    bo1.setReqid(jsonObject.isNull("taskTypoMaterialId") ? 0 : jsonObject.getInt("taskTypoMaterialId"));
                                    bo1.setMatid(jsonObject.isNull("materialId") ? 0 : jsonObject.getInt("materialId"));
                                    bo1.setMatname(jsonObject.isNull("materialName") ? "" : jsonObject.getString("materialName"));
                                    // Quantities are read as ints: the fixed quantity for the task
                                    // type, the quantity sent, the quantity requested and the
                                    // balance, each defaulting to 0.
                                    bo1.setFixedqty(jsonObject.isNull("taskTypoMaterialQty") ? 0 : jsonObject.getInt("taskTypoMaterialQty"));
                                    bo1.setSentqty(jsonObject.isNull("sentQty") ? 0 : jsonObject.getInt("sentQty"));
                                    bo1.setRequestqty(jsonObject.isNull("reqQty") ? 0 : jsonObject.getInt("reqQty"));
                                    bo1.setBalqty(jsonObject.isNull("balanceQty") ? 0 : jsonObject.getInt("balanceQty"));
                                    bo1.setComments(jsonObject.isNull("comments") ? "" : jsonObject.getString("comments"));
                                    mainlist.add(bo1);
                                }
                                bo.setDetailist(mainlist);
                                billlist.add(bo);
                            }
                            // An empty "list" array counts as no data and shows the empty panel
                            // without a toast, unlike a parse failure.
                            if (billlist != null && billlist.size() > 0) {
                                datetxt.setText(""+billlist.get(0).getDate());
                                taskname.setText(""+billlist.get(0).getTaskName());
                                site.setText(""+billlist.get(0).getSitename());
                                plot.setText(""+billlist.get(0).getPlotname());
                                // The header shows the request id with a "# " prefix, so id 17 is
                                // displayed as "# 17".
                                billid.setText("# "+billlist.get(0).getId());
                                // Only requests still in the "Initiated" state can be edited
                                if(billlist.get(0).getStatus().equalsIgnoreCase("Initiated")){
                                    edit.setVisibility(View.VISIBLE);
                                }else {
                                    edit.setVisibility(View.GONE);
                                }
                                // The adapter gets the first request's material lines, and
                                // Helper.getListViewSize then resizes the ListView, presumably so
                                // it can sit inside the scrolling layout without its own
                                // scrolling.
                                adapter1 = new MateReqDetailAdapter(RequestDetailActivity.this, R.layout.req_detail_item, billlist.get(0).getDetailist());
                                itemslist.setAdapter(adapter1);
                                Helper.getListViewSize(itemslist);
                                progressbar.setVisibility(View.GONE);
                                emplay.setVisibility(View.GONE);
                                success.setVisibility(View.VISIBLE);
                            } else {
                                progressbar.setVisibility(View.GONE);
                                emplay.setVisibility(View.VISIBLE);
                                success.setVisibility(View.GONE);
                            }

                        } else {
                            // A response with "success" false is handled like a parse error: the
                            // empty panel is shown along with a generic retry toast.
                            progressbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.VISIBLE);
                            success.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any JSON error, such as a missing required key or a non-numeric id, ends
                        // up here and shows the empty panel and a toast instead of crashing.
                        e.printStackTrace();
                        progressbar.setVisibility(View.GONE);
                        emplay.setVisibility(View.VISIBLE);
                        success.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When the login has expired, the stored session is cleared before the login
                    // screen opens, so the next launch does not reuse it; this activity stays on
                    // the back stack, showing the empty panel.
                    dbCon.dropSession();
                    progressbar.setVisibility(View.GONE);
                    emplay.setVisibility(View.VISIBLE);
                    success.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                // A null response means the HTTP call threw or returned nothing, so the message
                // points the user at their internet connection.
                progressbar.setVisibility(View.GONE);
                emplay.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
