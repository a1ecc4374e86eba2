/*
 * Shows one contractor bill loaded from the server by the id passed in the launching Intent,
 * including its task lines, attached images and the comments on each line. Users can add comments,
 * and users with the QC role can also change the approval status. onCreate sets up a shared modal
 * loading dialog, then init starts GetBilTask, whose onPostExecute parses the bill and calls
 * addData for each detail line. addData inflates a row and starts a GetCommentList for that row,
 * while SaveComment and SaveQcStatus post changes from popups and then refresh the row's comments
 * or the status label. Each task checks its response with CommonFunctions.checkLogin, and a failed
 * check drops the stored session and opens LoginActivity.
 */
package co.dalrimex.viswas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.BillDetailAdapter;
import co.dalrimex.viswas.Adapter.DropDownAdapter1;
import co.dalrimex.viswas.Adapter.ImageAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.HorizontalListView;
import co.dalrimex.viswas.Pojo.BillBo;
import co.dalrimex.viswas.Pojo.BillDetailBo;
import co.dalrimex.viswas.Pojo.CommentsBo;
import co.dalrimex.viswas.Pojo.MediaBo;

import com.logentries.android.AndroidLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BillDetailActivity extends MainView {
    /**
     * progbar, emplay and success work as a three-state switch for loading, error with retry, and
     * loaded content, and every branch below sets all three so only one shows. itemslist receives
     * one inflated row per bill detail line.
     */
    private LinearLayout progbar, emplay, success, itemslist;
    private TextView retry;
    /**
     * A non-cancelable overlay shown while a save is in flight. Every task's onPostExecute
     * dismisses it if it is showing, so whichever task finishes closes it.
     */
    private Dialog progBar;
    private TextView datetxt, sname, site, plot, billid,status,addstatus;
    private DBController dbCon;
    private BillDetailAdapter adapter1;
    /**
     * id is the bill id from the Intent extras and is used both in the detail URL and as the only
     * element of the status save body. qcstatus mirrors the bill's qcStatus, where 0 means
     * UnApproved, and decides which spinner entry the status popup preselects.
     */
    private int id,qcstatus;
    private ArrayList<BillBo> billlist;
    /**
     * The popups are kept in fields so the async save tasks can dismiss the popup that started
     * them once the server reports success.
     */
    private AlertDialog popupStore;
    private AlertDialog popupStore1;
    private AndroidLogger logger;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_detail);
        // The security provider is updated here, before init starts any network task.
        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        dbCon = new DBController(getApplicationContext());
        // The session is stored in the static Appconstatants.sessiondata, which every Connection1
        // call in the tasks below passes along with its request.
        Appconstatants.sessiondata = dbCon.getSession();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Bill Detail");
        }
        dbCon = new DBController(getApplicationContext());
        Appconstatants.sessiondata = dbCon.getSession();
        // A single overlay dialog reused by all save actions. It has no title, a transparent
        // background and the acc_load layout, and back presses cannot dismiss it.
        progBar = new Dialog(BillDetailActivity.this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);
        // The launching Intent must carry extras. If the "id" key is missing, getInt returns 0 and
        // that value is used as the bill id.
        id = getIntent().getExtras().getInt("id");
        init();
        onClick();
    }

    private void init() {
        progbar = (LinearLayout) findViewById(R.id.progressbar);
        emplay = (LinearLayout) findViewById(R.id.emplay);
        success = (LinearLayout) findViewById(R.id.success);
        retry = (TextView) findViewById(R.id.retry);
        datetxt = (TextView) findViewById(R.id.datetxt);
        sname = (TextView) findViewById(R.id.sname);
        site = (TextView) findViewById(R.id.site);
        plot = (TextView) findViewById(R.id.plot);
        billid = (TextView) findViewById(R.id.billid);
        status = (TextView) findViewById(R.id.status);
        addstatus = (TextView) findViewById(R.id.addstatus);
      // The status button appears only when the stored role equals ROLE_QC, ignoring case. A null
      // role hides it.
      if(dbCon.getRole()!=null&&dbCon.getRole().equalsIgnoreCase("ROLE_QC")){
            addstatus.setVisibility(View.VISIBLE);
      }
        else {
          addstatus.setVisibility(View.GONE);
      }
        itemslist = (LinearLayout) findViewById(R.id.itemslist);
        // The screen starts in the loading state before the first fetch is issued.
        progbar.setVisibility(View.VISIBLE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        // The bill id is appended directly to BILL_DETAIL, so id 42 requests BILL_DETAIL followed
        // by "42".
        new GetBilTask().execute(Appconstatants.BILL_DETAIL + id);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry link is reachable only from the error state. It switches back to
                // loading and reruns the same fetch for the same id.
                progbar.setVisibility(View.VISIBLE);
                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                new GetBilTask().execute(Appconstatants.BILL_DETAIL + id);
            }
        });
addstatus.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        showStatusPopup();
    }
});

    }
    /**
     * Builds the QC status dialog and centres it with both width and height set to half the
     * display width, so a 1080 px wide screen gives a 540 by 540 window.
     */
    public void showStatusPopup() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.status_popup, null);
        mBuilder.setView(mView);
        popupStore1 = mBuilder.create();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popupStore1.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = display.getWidth() / 2;
        lp.height = display.getWidth() / 2;
        popupStore1.getWindow().setAttributes(lp);
        final LinearLayout send = (LinearLayout) mView.findViewById(R.id.send);
        final Spinner qcstatsu = (Spinner) mView.findViewById(R.id.status);
        // Spinner positions matter: index 0 is "Approved" and index 1 is "UnApproved", and the
        // send handler maps the selected position back to a status.
        final ArrayList<String> slist=new ArrayList<>();
        slist.add("Approved");
        slist.add("UnApproved");
        DropDownAdapter1 sadapter = new DropDownAdapter1(BillDetailActivity.this,R.layout.dropdown_item,slist);
        qcstatsu.setAdapter(sadapter);
        // The spinner preselects the current state: qcstatus 0 selects index 1 ("UnApproved"), and
        // any other value selects index 0 ("Approved").
        if(qcstatus==0){
            qcstatsu.setSelection(1);
        }else {
            qcstatsu.setSelection(0);
        }
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // SaveQcStatus reads three positional params: the URL with the new status
                // appended, the label to display on success, and the same status as a string that
                // becomes qcstatus on success.
                progBar.show();
                // first spinner entry ("Approved") is sent as status 1, the other as 0
                new SaveQcStatus().execute(Appconstatants.SAVE_STATUS+(qcstatsu.getSelectedItemPosition()==0?1:0),(qcstatsu.getSelectedItemPosition()==0?"Approved":"UnApproved"),(qcstatsu.getSelectedItemPosition()==0?"1":"0"));
            }
        });
        // The dialog is sized before show() so the copied layout parameters apply when it first
        // appears.
        popupStore1.show();
    }
    /**
     * Inflates and fills one bill detail row, then appends it to itemslist. size is the total row
     * count and i is this row's index; both decide the divider, and i is also forwarded to
     * showAddPopup.
     */
    public void addData(BillDetailBo sList, int size, final int i) {
        View v = LayoutInflater.from(
                getApplicationContext()).inflate(R.layout.bill_list_items, itemslist, false);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView unit = (TextView) v.findViewById(R.id.unit);
        TextView unitprice = (TextView) v.findViewById(R.id.unitprice);
        TextView total = (TextView) v.findViewById(R.id.total);
        TextView fixed = (TextView) v.findViewById(R.id.fixed);
        TextView qty = (TextView) v.findViewById(R.id.qty);
        TextView addcomment = (TextView) v.findViewById(R.id.addcomment);
        final LinearLayout commentlist=(LinearLayout)v.findViewById(R.id.commentlist);
        final ProgressBar progs=(ProgressBar)v.findViewById(R.id.progs);
        HorizontalListView horizlist = (HorizontalListView) v.findViewById(R.id.horizlist);
        View line = v.findViewById(R.id.line);
        // The horizontal image strip is shown only when the detail has at least one media entry,
        // and it is hidden for a null or empty list.
        if (sList.getMedialist() != null && sList.getMedialist().size() > 0) {
            ImageAdapter adapter = new ImageAdapter(BillDetailActivity.this, R.layout.horiz_item, sList.getMedialist(), 2);
            horizlist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            horizlist.setVisibility(View.VISIBLE);
        } else {
            horizlist.setVisibility(View.GONE);
        }
        // The click handler captures this row's comment container and spinner, so a saved comment
        // reloads into the same row it was added from.
        addcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sList.getId() is the detail line id. SaveComment sends it as belongToId and uses
                // it as the key when reloading comments.
                showAddPopup(i,commentlist,sList.getId(),progs);
            }
        });
        name.setText("#" + sList.getTaskid() + " - " + sList.getTaskname());
        qty.setText("" + sList.getQty());
        fixed.setText("" + sList.getFixqty());
        unit.setText("" + sList.getUomname());
        // Prices are formatted to two decimals with the default locale, so 12.5 is shown as
        // "12.50".
        unitprice.setText("" + String.format("%.2f", sList.getUnitprice()));
        total.setText("" + String.format("%.2f", sList.getTotalprice()));
        // Only the last row hides its divider. With size 3, rows 0 and 1 keep it, and row 2 hides
        // it because 2 + 1 == 3.
        if (i + 1 == size) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // The row is attached before its comments load, so its spinner stays visible while this
        // row's own GetCommentList runs. A bill with n lines therefore issues n separate comment
        // requests.
        itemslist.addView(v);
        progs.setVisibility(View.VISIBLE);
        commentlist.setVisibility(View.GONE);
        // Comments are fetched by detail id, appended directly to COMMENT_LIST.
        new GetCommentList(progs,commentlist).execute(Appconstatants.COMMENT_LIST + sList.getId());
    }
    /**
     * Builds the comment dialog with the same half-width sizing as the status popup. The row's
     * commentlist and progs travel to SaveComment so the reload after a save targets the right
     * row.
     */
    public void showAddPopup(int num,LinearLayout commentlist,int id, ProgressBar progs) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.comment_popup, null);
        mBuilder.setView(mView);
        popupStore = mBuilder.create();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popupStore.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = display.getWidth() / 2;
        lp.height = display.getWidth() / 2;
        popupStore.getWindow().setAttributes(lp);
        final LinearLayout send = (LinearLayout) mView.findViewById(R.id.send);
        final EditText comment = (EditText) mView.findViewById(R.id.c_detail);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected with a toast and no request.
                // Otherwise the trimmed text is sent.
                if (comment.getText().toString().trim().length() > 0) {
                    progBar.show();
                    // SaveComment reads its params by position: the comment text, the detail id as
                    // a string, and the save URL.
                    new SaveComment(progs,commentlist).execute(comment.getText().toString().trim(),id+"",Appconstatants.SAVE_COMMENT);
                }else {
                    Toast.makeText(getApplicationContext(), "Please fill comment.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        popupStore.show();
    }
    /**
     * Appends one comment view to a row's comment container. commentscount and commentssize hide
     * the divider on the last comment, following the same rule as addData.
     */
    public void addComment(CommentsBo commentsBo, int commentssize, int commentscount, LinearLayout commentlist) {
        View v = LayoutInflater.from(
                getApplicationContext()).inflate(R.layout.comment_item, commentlist, false);
        TextView date = (TextView) v.findViewById(R.id.date);
        TextView comment = (TextView) v.findViewById(R.id.comment);
        View line = v.findViewById(R.id.line);
        if (commentscount + 1 == commentssize) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // The date is already formatted as dd/MM/yyyy by GetCommentList, or is empty when the
        // server sent no createdOn.
        date.setText("by "+commentsBo.getName() +" created on "+ commentsBo.getDate());
        comment.setText(commentsBo.getComment());
        commentlist.addView(v);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu_purchase menu. Item selection below handles only the Up button and
        // passes everything to super.
        getMenuInflater().inflate(R.menu.menu_purchase, menu);
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through onBackPressed, so it sets the same result as the
        // hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClick() {
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finishing on every back navigation, whether or not anything on
        // this screen was changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Fetches the bill detail on a background thread and renders it on the UI thread, switching
     * the three-state layout to match the outcome.
     */
    private class GetBilTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            logger.info("Bill List: " + params[0]);
            Log.i("Billist:", params[0] + "");
            Connection1 con = new Connection1();
            String response;
            try {
                // Any exception from the connection becomes a null response, which onPostExecute
                // treats as a connectivity failure.
                response = con.connStringResponse(params[0], Appconstatants.sessiondata, BillDetailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("TAG", "responce" + resp);
            logger.info("Billist resp: " + resp);
            if (resp != null) {
                // checkLogin decides whether the response still belongs to a valid session. A
                // false result leads to the session-out branch at the end.
                boolean islogin = CommonFunctions.checkLogin(resp);
                if (islogin) {
                    try {
                        billlist = new ArrayList<BillBo>();
                        JSONObject jObject = new JSONObject(resp);
                        boolean status = jObject.getBoolean("success");
                        if (status) {
                            // "data" and then "list" are read as text and parsed again. getString
                            // yields text for an embedded object as well as for a JSON-encoded
                            // string, so both forms parse.
                            JSONTokener tokener = new JSONTokener(jObject.getString("data"));
                            JSONObject jdata = new JSONObject(tokener);
                            JSONArray jlist = new JSONArray(jdata.getString("list"));
                            for (int i = 0; i < jlist.length(); i++) {
                                JSONObject jobj = jlist.getJSONObject(i);
                                // contractorBillDetails, id and the numeric detail fields are
                                // required. A missing or null value throws JSONException, and the
                                // catch then shows the error state.
                                JSONArray details = jobj.getJSONArray("contractorBillDetails");
                                BillBo bill = new BillBo();
                                bill.setId(jobj.getInt("id"));
                                // Optional bill fields fall back to 0, 0.0 or "" when they are
                                // null or absent, because isNull is true in both cases.
                                bill.setContractorid(jobj.isNull("contractorId") ? 0 : jobj.getInt("contractorId"));
                                bill.setPlotid(jobj.isNull("plotId") ? 0 : jobj.getInt("plotId"));
                                bill.setSiteid(jobj.isNull("siteId") ? 0 : jobj.getInt("siteId"));
                                bill.setContractorname(jobj.isNull("contractorName") ? "" : jobj.getString("contractorName"));
                                bill.setPlotname(jobj.isNull("plotName") ? "" : jobj.getString("plotName"));
                                bill.setSitename(jobj.isNull("siteName") ? "" : jobj.getString("siteName"));
                                bill.setLoc(jobj.isNull("location") ? "" : jobj.getString("location"));
                                bill.setLat(jobj.isNull("lat") ? 0.0 : jobj.getDouble("lat"));
                                bill.setLng(jobj.isNull("lng") ? 0.0 : jobj.getDouble("lng"));
                                bill.setTotal(jobj.isNull("total") ? 0.0 : jobj.getDouble("total"));
                                bill.setStatus(jobj.isNull("status") ? "" : jobj.getString("status"));
                                bill.setQcstatus(jobj.isNull("qcStatus") ? 0 : jobj.getInt("qcStatus"));
                                // The date is epoch milliseconds, formatted as "dd MMM yyyy" in
                                // the device time zone and default locale. For example, 0 gives
                                // "01 Jan 1970" in UTC.
                                if (!jobj.isNull("date")) {
                                    long datel = jobj.getLong("date");
                                    Date date = new Date(datel);
                                    SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy");
                                    bill.setDate(df2.format(date));
                                } else {
                                    bill.setDate("");
                                }
                                ArrayList<BillDetailBo> detailist = new ArrayList<>();
                                for (int j = 0; j < details.length(); j++) {
                                    JSONObject jdetails = details.getJSONObject(j);
                                    // Each detail needs a media array, even an empty one. Among
                                    // the detail fields, only uomName and taskName have null
                                    // defaults.
                                    JSONArray media = jdetails.getJSONArray("media");
                                    BillDetailBo ddd = new BillDetailBo();
                                    ddd.setId(jdetails.getInt("id"));
                                    ddd.setBillid(jdetails.getInt("billId"));
                                    ddd.setTaskid(jdetails.getInt("taskId"));
                                    ddd.setMappingid(jdetails.getInt("taskTypologyMappingId"));
                                    ddd.setFixqty(jdetails.getDouble("fixedQty"));
                                    ddd.setQty(jdetails.getDouble("editedQty"));
                                    ddd.setUnitprice(jdetails.getDouble("unitPrice"));
                                    ddd.setTotalprice(jdetails.getDouble("totalPrice"));
                                    ddd.setUomid(jdetails.getInt("uomId"));
                                    ddd.setUomname(jdetails.isNull("uomName") ? "" : jdetails.getString("uomName"));
                                    ddd.setTaskname(jdetails.isNull("taskName") ? "" : jdetails.getString("taskName"));
                                    ArrayList<MediaBo> medialist = new ArrayList<MediaBo>();
                                    for (int k = 0; k < media.length(); k++) {
                                        JSONObject jmedia = media.getJSONObject(k);
                                        MediaBo mediaBo = new MediaBo();
                                        mediaBo.setId(jmedia.getInt("id"));
                                        // A null media path is stored as "", and ImageAdapter
                                        // receives the entry unchanged.
                                        mediaBo.setPath(jmedia.isNull("path") ? "" : jmedia.getString("path"));
                                        medialist.add(mediaBo);
                                    }
                                    ddd.setMedialist(medialist);
                                    detailist.add(ddd);
                                }
                                bill.setDetailist(detailist);
                                billlist.add(bill);
                            }
                            // Only the first bill in the parsed list fills the header and rows.
                            // Later entries are parsed but not displayed.
                            if (billlist != null && billlist.size() > 0) {
                                datetxt.setText(billlist.get(0).getDate() + "");
                                sname.setText(billlist.get(0).getContractorname() + "");
                                site.setText(billlist.get(0).getSitename() + "");
                                plot.setText(billlist.get(0).getPlotname() + "");
                                billid.setText("# " + billlist.get(0).getId());
                                BillDetailActivity.this.status.setText(billlist.get(0).getQcstatus()==0?"UnApproved":"Approved"+"");
                                // The current QC state is saved here so showStatusPopup can
                                // preselect it.
                                qcstatus=billlist.get(0).getQcstatus();
                                // Rows are added in server order, and each addData call starts its
                                // own comment fetch for that row.
                                for (int p = 0; p < billlist.get(0).getDetailist().size(); p++) {
                                    addData(billlist.get(0).getDetailist().get(p), billlist.get(0).getDetailist().size(), p);
                                }
                            }
                            // The overlay is dismissed even though this task never shows it,
                            // because a save may have opened it in the meantime.
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            progbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.GONE);
                            success.setVisibility(View.VISIBLE);
                        } else {
                            progbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.VISIBLE);
                            success.setVisibility(View.GONE);
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        e.printStackTrace();
                        progbar.setVisibility(View.GONE);
                        emplay.setVisibility(View.VISIBLE);
                        success.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On session expiry the stored session is dropped and LoginActivity is started
                    // on top. The error layout is left underneath.
                    dbCon.dropSession();
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    progbar.setVisibility(View.GONE);
                    emplay.setVisibility(View.VISIBLE);
                    success.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                // A null response means the request itself failed, so the message asks the user to
                // check the connection.
                progbar.setVisibility(View.GONE);
                emplay.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads the comments for one detail line into the row views given at construction. One
     * instance runs per row, and several may run at the same time, each holding only its own row's
     * views.
     */
    private class GetCommentList extends AsyncTask<String, Void, String> {
        private ArrayList<CommentsBo> comlist;
        private final ProgressBar progs1;
        private final LinearLayout commonlist;
        public GetCommentList(ProgressBar progs, LinearLayout commentlist) {
            this.commonlist=commentlist;
            this.progs1=progs;
        }

        @Override
        protected void onPreExecute() {
            Log.i("GetCommentList", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL and later the raw response are sent to the remote logger as well as to
            // logcat.
            logger.info("CommentList Url :" + params[0]);
            Log.i("commentList", params[0] + "");
            Connection1 con = new Connection1();
            String response;
            try {
                response = con.connStringResponse(params[0], Appconstatants.sessiondata, BillDetailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("resp", resp + "");
            logger.info("Comment List Resp :"+resp);
            boolean isLogin = CommonFunctions.checkLogin(resp);
            if (isLogin) {
                if (resp != null) {
                    logger.info("Comment List Resp :"+resp);
                    try {
                        comlist = new ArrayList<CommentsBo>();
                        JSONObject jObject = new JSONObject(resp);
                        boolean status = jObject.getBoolean("success");
                        if (status) {
                            // The same double parse as the bill fetch: "data" and "list" are read
                            // as text and then reparsed.
                            JSONTokener tokener = new JSONTokener(jObject.getString("data"));
                            JSONObject jdata = new JSONObject(tokener);
                            JSONArray jlist = new JSONArray(jdata.getString("list"));
                            for (int i = 0; i < jlist.length(); i++) {
                                JSONObject jobj = jlist.getJSONObject(i);
                                CommentsBo bo = new CommentsBo();
                                bo.setId(jobj.getInt("id"));
                                // Null or missing ids default to 0, and null text fields default
                                // to "".
                                bo.setBelongto(jobj.isNull("canvasAgentId") ? 0 : jobj.getInt("canvasAgentId"));
                                bo.setBelongtoid(jobj.isNull("createdBy") ? 0 : jobj.getInt("createdBy"));
                                bo.setComment(jobj.isNull("comments") ? "" : jobj.getString("comments"));
                                bo.setName(jobj.isNull("name") ? "" : jobj.getString("name"));
                                if (!jobj.isNull("createdOn")) {
                                    long datel = jobj.getLong("createdOn");
                                    Date date = new Date(datel);
                                    // createdOn is epoch milliseconds, shown as dd/MM/yyyy in the
                                    // device time zone.
                                    SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                                    bo.setDate(df2.format(date));
                                } else {
                                    bo.setDate("");
                                }
                                comlist.add(bo);
                            }
                            // The container is cleared before refilling it, so reloading the same
                            // row after SaveComment replaces its comments instead of duplicating
                            // them.
                            commonlist.removeAllViews();
                            for (int count = 0; count < comlist.size(); count++) {
                                addComment(comlist.get(count), comlist.size(), count,commonlist);
                            }
                            // With zero comments the row's comment area stays hidden rather than
                            // showing an empty box. The spinner is hidden in both cases.
                            if (comlist.size() > 0) {
                                progs1.setVisibility(View.GONE);
                                commonlist.setVisibility(View.VISIBLE);
                            } else {
                                progs1.setVisibility(View.GONE);
                                commonlist.setVisibility(View.GONE);
                            }
                            // This dismiss also closes the overlay left open by a comment save,
                            // since the reload runs after SaveComment succeeds.
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                        } else {
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            progs1.setVisibility(View.GONE);
                            commonlist.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Problem on network. Check internet Settings..", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        progs1.setVisibility(View.GONE);
                        commonlist.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Problem on network. Check internet Settings..", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    progs1.setVisibility(View.GONE);
                    commonlist.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Problem on network. Check internet Settings..", Toast.LENGTH_LONG).show();
                }
            } else {
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                dbCon.dropSession();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts a new comment for one detail line, then reloads that line's comments into the row
     * views it was constructed with.
     */
    private class SaveComment extends AsyncTask<String, Void, String> {
        private final ProgressBar progs1;
        private final LinearLayout commentlist1;
        /**
         * Holds the detail id taken from params[1] in the background, so onPostExecute reloads the
         * right row's comments.
         */
        private String id;

        public SaveComment(ProgressBar progs, LinearLayout commentlist) {
            this.progs1=progs;
            this.commentlist1=commentlist;

        }
        @Override
        protected void onPreExecute() {
            Log.i("SaveComment", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String response;
            try {
                id=params[1];
                JSONObject obj = new JSONObject();
                // The body uses a fixed id of 0 and belongTo of 1, with the detail id parsed from
                // the string. For example, "17" is sent as belongToId 17. A non-numeric id throws,
                // and the request is skipped with a null response.
                obj.put("id", 0);
                obj.put("belongTo", 1);
                obj.put("belongToId", Integer.parseInt(params[1]));
                obj.put("comments", params[0]);
                Log.i("Savebilll", obj.toString() + "");
                logger.info("Save Comment URL : "+params[2]);
                logger.info("Save Comment input : "+obj);
                Connection1 con = new Connection1();
                // The JSON object is posted through sendHttpPostjson along with the stored session
                // and this activity.
                response = con.sendHttpPostjson(params[2], obj, Appconstatants.sessiondata, BillDetailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resp) {
            logger.info("Comment save Resp : "+resp);
            Log.i("resp", resp + "");
            boolean isLogin = CommonFunctions.checkLogin(resp);
            if (isLogin) {
                try {
                    JSONObject jobj = new JSONObject(resp);
                    // success is read as a string and compared with "true", so both a JSON boolean
                    // true and the string "true" count as success.
                    String stat = jobj.getString("success");
                    if ("true".equals(stat)) {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        // On success the comment popup closes, the server's message is shown, and
                        // the row's comments are fetched again using the id saved in
                        // doInBackground.
                        popupStore.dismiss();
                        Toast.makeText(getApplicationContext(), jobj.getString("message"), Toast.LENGTH_LONG).show();
                        new GetCommentList(progs1,commentlist1).execute(Appconstatants.COMMENT_LIST + id);
                    } else {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        // On a failed save the popup stays open with the typed text, and the
                        // server's message is shown.
                        Toast.makeText(getApplicationContext(), jobj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Failed to save the Bill.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                dbCon.dropSession();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * qcc holds the chosen label and qc the numeric status. Both are set in doInBackground and
     * applied to the screen only after a successful save.
     */
    private class SaveQcStatus extends AsyncTask<String, Void, String> {
        private  String qcc;
        private  int qc;
        @Override
        protected void onPreExecute() {
            Log.i("SaveComment", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String response;
            try {
                JSONArray list=new JSONArray();
                // The request body is a JSON array holding only the bill id from the activity
                // field, for example [42]. The new status value travels in the URL.
                list.put(id);
                Log.i("Savebillurl", params[0] + "");
                Log.i("Savebilll", list.toString() + "");
                qcc=params[1];
                qc=Integer.parseInt(params[2]);
                logger.info("Save Status URL : "+params[0]);
                logger.info("Save Status input : "+list.toString());
                    Connection1 con = new Connection1();
                // Unlike SaveComment, this uses sendHttpPost with the array and the session and
                // does not pass the activity.
                response = con.sendHttpPost(params[0], list, Appconstatants.sessiondata);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resp) {
            logger.info("Status save Resp : "+resp);
            Log.i("resp", resp + "");
            boolean isLogin = CommonFunctions.checkLogin(resp);
            if (isLogin) {
                try {
                    JSONObject jobj = new JSONObject(resp);
                    String stat = jobj.getString("success");
                    // The same string comparison on success as in SaveComment.
                    if ("true".equals(stat)) {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        popupStore1.dismiss();
                        Toast.makeText(getApplicationContext(), jobj.getString("message"), Toast.LENGTH_LONG).show();
                        // The label and qcstatus change only after a successful save. A failed
                        // save leaves both the screen and the next popup's preselection unchanged.
                        status.setText(qcc+"");
                        qcstatus=qc;
                    } else {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        // On failure the status popup stays open so the user can try again.
                        Toast.makeText(getApplicationContext(), jobj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Failed to Update the status.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                dbCon.dropSession();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
            }
        }
    }
}
