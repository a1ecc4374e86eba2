/*
 * Shows the current user's material requests as a paged list, fetched 20 at a time from a URL
 * built from the user id, a start offset and a limit. onResume and the retry link reset the paging
 * state and run GetBilTask for the first page. The scroll listener runs it again for each later
 * page once the bottom of the list is reached. GetBilTask fetches in the background with the
 * stored session data, then on the UI thread parses the JSON into MaterialReqBo objects, fills or
 * extends the shared list and adapter, and switches between the loading, empty/error and content
 * layouts. A rejected session sends the user to the login screen, tapping an entry opens its
 * details, and the floating button opens the add form.
 */
package co.dalrimex.viswas;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.MateReqListAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.MaterialReqBo;

import com.logentries.android.AndroidLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MaterialReqActivity extends MainView {

    DBController dbcon;
    private Dialog progBar;
    private ListView bilist;
    private ArrayList<MaterialReqBo> billlist;
    private MateReqListAdapter adapter1;
    /**
     * Mode for the next response: 0 starts a new list and adapter, and 2 (set by the scroll
     * listener) appends to the current list. Only onResume and the retry link set it back to 0.
     */
    private int val = 0;
    private int limit = 20;
    /**
     * Offset sent with the next request; onPostExecute adds 20 after each successful response,
     * however many entries came back.
     */
    private int start = 0;
    /**
     * Set by onScroll while the last row is on screen and read when the scroll state changes, so a
     * page load starts only at the bottom.
     */
    private boolean scrollValue = false;
    /**
     * Cleared while a next-page request is pending so further scroll events cannot start a second
     * one. Every response path except the session-loss branch sets it back to true.
     */
    private boolean scrollNeed = true;
    private LinearLayout botprog, progbar, emplay;
    private FrameLayout success;
    private TextView retry;
    private AndroidLogger logger;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matreq_main);
        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Material Requests");
        }
        dbcon = new DBController(getApplicationContext());
        // Session data is loaded into the shared static before any request, because GetBilTask
        // passes Appconstatants.sessiondata to the connection.
        Appconstatants.sessiondata = dbcon.getSession();
        // init has to run before onclick, since onclick uses the fab that init looks up.
        init();
        onclick();
    }

    private void init() {
        progbar = (LinearLayout) findViewById(R.id.progressbar);
        emplay = (LinearLayout) findViewById(R.id.emplay);
        success = (FrameLayout) findViewById(R.id.success);
        retry = (TextView) findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the reset done in onResume, so a retry fetches the first page again into
                // a fresh list.
                progbar.setVisibility(View.VISIBLE);
                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                val = 0;
                start = 0;
                limit = 20;
                new GetBilTask().execute(new String[]{Appconstatants.MATERIAL_REQ_LIST + dbcon.getUserId() + "&start=" + start + "&limit=" + limit});
            }
        });
        bilist = (ListView) findViewById(R.id.billist);
        botprog = (LinearLayout) findViewById(R.id.botprog);
        fab = (FloatingActionButton)findViewById(R.id.fab);

        bilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent(MaterialReqActivity.this, RequestDetailActivity.class);
                Bundle b = new Bundle();
                // The position indexes billlist directly, which matches the rows because the
                // adapter was built on this same list object.
                b.putInt("id", billlist.get(position).getId());
                i.putExtras(b);
                startActivity(i);
            }
        });
        bilist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the end of the list is reached
                if (scrollValue && scrollNeed) {
                    // After the first page, start is 20. A full page gives size 20 >= 20, so the
                    // next page is requested. A short page of 7 gives 7 < 20, and no further pages
                    // are requested.
                    if (billlist.size() >= start) {
                        scrollNeed = false;
                        val = 2;
                        botprog.setVisibility(View.VISIBLE);
                        new GetBilTask()
                                .execute(new String[]{Appconstatants.MATERIAL_REQ_LIST + dbcon.getUserId() + "&start=" + start + "&limit=" + limit});
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Holds only when the last adapter row is visible, and this includes a list short
                // enough to fit on one screen.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    scrollValue = true;
                } else
                    scrollValue = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchase, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up navigation behaves like back, then falls through to the default handling.
                super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume", "onResume");
        // onResume also runs after onCreate and on every return from the detail or add screens.
        // Each time, the list is reloaded from offset 0 and its old contents are replaced.
        progbar.setVisibility(View.VISIBLE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        val = 0;
        start = 0;
        limit = 20;
        new GetBilTask().execute(new String[]{Appconstatants.MATERIAL_REQ_LIST + dbcon.getUserId() + "&start=" + start + "&limit=" + limit});
    }

    private void onclick() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialReqActivity.this, AddMaterialRequest.class);
                intent.putExtra("from",1);
                startActivity(intent);
            }
        });
    }

    // Loads a page of material requests
    private class GetBilTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");

        }

        @Override
        protected String doInBackground(String... param) {
            String result = "";
            // The request URL is sent to the remote logger before each fetch.
            logger.info("Bill List: " + param[0]);
            try {
                result = new Connection1().connStringResponse(param[0], Appconstatants.sessiondata, MaterialReqActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a network failure, yields null, which onPostExecute
                // handles as a connection problem in its last branch.
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String postResp) {
            Log.i("TAG", "responce" + postResp);

            logger.info("Billist resp: " + postResp);
            if (postResp != null) {
                // checkLogin decides whether the response belongs to a valid session; false leads
                // to the logout branch.
                if (CommonFunctions.checkLogin(postResp)) {
                    try {
                        // Only a fresh load replaces the list; appended pages reuse it, so the
                        // adapter's data grows in place.
                        if (val == 0) {
                            billlist = new ArrayList<MaterialReqBo>();
                        }
                        JSONObject jo = new JSONObject(postResp);
                        if (jo.getBoolean("success")) {
                            // "data" is read as text and parsed again as an object, and its "list"
                            // field is treated the same way as an array.
                            JSONTokener token = new JSONTokener(jo.getString("data"));
                            JSONObject jo1 = new JSONObject(token);
                            JSONArray ja = new JSONArray(jo1.getString("list"));
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                // each entry must carry a detail array
                                obj.getJSONArray("detail");

                                // If an entry lacks its detail array, or "id" is missing or not an
                                // int, a JSONException is thrown and the whole response goes to
                                // the catch branch. Entries already added from this response stay
                                // in billlist.
                                MaterialReqBo bo = new MaterialReqBo();
                                bo.setId(obj.getInt("id"));
                                // Null ids become 0 and null text fields become empty strings, so
                                // the adapter receives no nulls for these fields.
                                bo.setTaskId(obj.isNull("taskId") ? 0 : obj
                                        .getInt("taskId"));
                                bo.setPlotid(obj.isNull("plotId") ? 0 : obj
                                        .getInt("plotId"));
                                bo.setSiteid(obj.isNull("siteId") ? 0 : obj
                                        .getInt("siteId"));

                                bo.setTaskName(obj.isNull("taskName") ? "" : obj.getString("taskName"));
                                bo.setPlotname(obj.isNull("plotName") ? ""
                                        : obj.getString("plotName"));
                                bo.setSitename(obj.isNull("siteName") ? ""
                                        : obj.getString("siteName"));
                                bo.setStatus(obj.isNull("status") ? "" : obj.getString("status"));
                                if(!obj.isNull("date")){
                                    // "date" is read as epoch milliseconds and formatted as day,
                                    // short month name and four-digit year, using the device's
                                    // default locale and time zone.
                                    long date = obj.getLong("date");
                                    Date dt = new Date(date);
                                    SimpleDateFormat smp = new SimpleDateFormat("dd MMM yyyy");
                                    String str = smp.format(dt);
                                    bo.setDate(str);
                                }else{
                                    bo.setDate("");
                                }
                                billlist.add(bo);
                            }
                            // A fresh load binds a new adapter. An appended page only notifies the
                            // existing adapter, since billlist was changed in place.
                            if (val == 0) {
                                adapter1 = new MateReqListAdapter(MaterialReqActivity.this,
                                        R.layout.mat_req_items, billlist);
                                bilist.setAdapter(adapter1);
                            } else {
                                adapter1.notifyDataSetChanged();
                            }
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            // Advances by the same 20 as the default limit, so the next request
                            // starts right after the rows just loaded.
                            start = start + 20;
                            if (botprog.getVisibility() == View.VISIBLE) {
                                botprog.setVisibility(View.GONE);
                            }
                            scrollNeed = true;
                            progbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.GONE);
                            success.setVisibility(View.VISIBLE);
                        } else {
                            if (botprog.getVisibility() == View.VISIBLE) {
                                botprog.setVisibility(View.GONE);
                            }
                            progbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.VISIBLE);
                            success.setVisibility(View.GONE);
                            scrollNeed = true;
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),
                                    "Oops! Something went wrong please try again.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Reached on any parse error. The UI is reset the same way as for a
                        // server-side failure, and scrolling is re-enabled so the user can trigger
                        // another page request.
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        e.printStackTrace();
                        progbar.setVisibility(View.GONE);
                        emplay.setVisibility(View.VISIBLE);
                        success.setVisibility(View.GONE);
                        if (botprog.getVisibility() == View.VISIBLE) {
                            botprog.setVisibility(View.GONE);
                        }
                        scrollNeed = true;
                        Toast.makeText(getApplicationContext(),
                                "Oops! Something went wrong please try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The stored session is dropped before LoginActivity starts. This activity is
                    // not finished here, and scrollNeed is left unchanged.
                    dbcon.dropSession();
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    progbar.setVisibility(View.GONE);
                    emplay.setVisibility(View.VISIBLE);
                    success.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);

                }
            } else {
                // No response string came back, so the connection failed. The loading indicators
                // are cleared, scrolling is re-enabled, and the user is asked to check the
                // internet.
                if (botprog.getVisibility() == View.VISIBLE) {
                    botprog.setVisibility(View.GONE);
                }
                progbar.setVisibility(View.GONE);
                emplay.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                scrollNeed = true;
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                Toast.makeText(getApplicationContext(),
                        "Oops! Something went wrong please check internet and try again.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
