/*
 * Lists weekly planner records from the server in pages of 20, in a list whose rows can be swiped
 * to delete, with a right-hand drawer for filtering by project and date range and a left
 * navigation drawer. Every load goes through GetWplanList, which either replaces the list (val 0)
 * or appends a page (val 2) and moves the shared start offset. Scroll paging, Apply, Cancel, Retry
 * and onResume all build the same list URL from the applied filter fields projectid, from and to.
 * The drawer edits staged copies (projectid1, from1, to1), which take effect only when Apply
 * copies them over; the project picker fills the staged project through GetSiteTask.
 * DeleteContactTask removes a row on the server and then in the local list, and any reply rejected
 * by CommonFunctions.checkLogin drops the stored session and opens LoginActivity.
 */
package co.dalrimex.viswas;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.ContracterNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Adapter.Weekly_plannerListAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.Pojo.PurchaseBo;
import co.dalrimex.viswas.Pojo.SiteBo;
import co.dalrimex.viswas.listview.SwipeMenu;
import co.dalrimex.viswas.listview.SwipeMenuCreator;
import co.dalrimex.viswas.listview.SwipeMenuItem;
import co.dalrimex.viswas.listview.SwipeMenuListview;

import com.logentries.android.AndroidLogger;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Weekly_planner extends MainView {
    /**
     * val tells GetWplanList how to treat its reply: 0 starts a new list and adapter, and 2
     * appends to the current list. start is the server offset of the next page and limit is the
     * page size. Each non-empty page adds 20 to start, so after two full pages start is 40.
     */
    private int val=0,limit=20,start=0;
    /**
     * scrollValue is true while the last row is on screen. scrollNeed blocks a second page request
     * while one is running and is set back to true when a page arrives, the server reports
     * failure, parsing throws or no reply comes back.
     */
    private boolean scrollValue = false,scrollNeed=true;
    FloatingActionButton fab;
    private AndroidLogger logger;
    /**
     * One spinner dialog reused for every delete. The user cannot cancel it, so each branch of
     * DeleteContactTask's result handler dismisses it, and GetWplanList also dismisses it if it is
     * showing.
     */
    private Dialog progBar;
    private Date cDate;
    private String sDate;
    /**
     * projectid is the site filter sent with list requests. projectid1 is the choice staged in the
     * drawer and is copied over only on Apply. 0 means no site, which sends an empty siteId
     * parameter.
     */
    private int projectid=0,projectid1 = 0;
    private FrameLayout frame;
    private ProgressBar loadview;
    private TextView date,apply,can,sdate;
    private LinearLayout emplay,progbar,botprog;
    LinearLayout norresult;
    private FrameLayout success;
    DBController dbcon;
    private ArrayList<MaterialReqBo> billlist;
    private TextView empty2, empty3;
    private FrameLayout frame4;
    private ProgressBar prog2, prog3;
    private Dialog open1;
    private ListView proj_name_list;
    private Animation animation1;
    private ContracterNameAdapter adapter2;
    private TextView retry,project;
    private int total,total2;
    private FrameLayout fram;
    private TextView noresult;
    Weekly_plannerListAdapter adapter;
    LinearLayout leftdrawer;
    /**
     * The rows behind listView. Positions from row taps and swipe menus index straight into this
     * list, so it must be the list the current adapter was built from.
     */
    private ArrayList<MaterialReqBo> weeklyplanlist;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private boolean leftdrawercheck,rightdrawercheck;
    private FrameLayout frame1;
    /**
     * Sites from the latest GetSiteTask reply; positions tapped in the project dialog index into
     * it.
     */
    private ArrayList<SiteBo> sitelist;
    private ArrayList<PurchaseBo> purchaselist;
    private GetSiteTask task1;
    private String currency;
    private SwipeMenuCreator creator;
    private SwipeMenuListview listView;
    private DBController dbCon;
    int[] color = {
            Color.parseColor("#607D8B"),
            Color.parseColor("#FF9800")
    };
    /**
     * from1 and to1 hold the picked start and end dates as yyyy-MM-dd while the drawer is open.
     * from and to are the applied values placed in every list URL, and empty means no date bound.
     */
    private String from1="",from="",to="",to1="";
    Button confirm,cancel;
    Dialog picker;

    DatePicker datep;
    Button select;
    String task_name="";
    Integer day ;
    Integer month ;

    Integer year ;
    Integer hour ;

    private String date2;
    Integer minute ;
    EditText task;
    String date1, time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly);
        // Called before any network task is started from this screen.
        CommonFunctions.updateAndroidSecurityProvider(this);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        dbCon = new DBController(getApplicationContext());
        // Every request here sends Appconstatants.sessiondata, so it is filled from the stored
        // session before any task can run.
        Appconstatants.sessiondata = dbCon.getSession();
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        // A title-less dialog on a transparent background that shows the acc_load layout as a
        // blocking spinner.
        progBar=new Dialog(this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);

        cDate=new Date();
        sDate=new SimpleDateFormat("yyyy-MM-dd").format(cDate);

        // init must run first because it looks up fab, leftdrawer and drawerLayout, which onclick
        // and setclick then use.
        init();
        onclick();
        // Passes the left navigation drawer and its DrawerLayout to MainView's setclick.
        setclick(leftdrawer,drawerLayout,this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Weekly Planner");
        }
        dbcon = new DBController(getApplicationContext());

        Appconstatants.sessiondata = dbcon.getSession();

    }
    /**
     * Looks up the views and wires the listeners for swipe delete, Retry, the drawer's Apply and
     * Cancel, both date pickers, row taps and scroll paging. Nothing is loaded here; the first
     * page is requested by onResume, which Android runs after onCreate.
     */
    private void init() {
        sdate=(TextView)findViewById(R.id.sdate);
        frame = (FrameLayout)findViewById(R.id.frame);
        fram=(FrameLayout)findViewById(R.id.fram);
        date = (TextView) findViewById(R.id.date);
        apply = (TextView) findViewById(R.id.apply);
        can = (TextView)findViewById(R.id.cancel);

        project=(TextView)findViewById(R.id.project);
        frame1 = (FrameLayout) findViewById(R.id.frame1);
        noresult=(TextView)findViewById(R.id.noresultcate);
        progbar=(LinearLayout)findViewById(R.id.progressbar);

        norresult=(LinearLayout)findViewById(R.id.norresult);
        emplay=(LinearLayout)findViewById(R.id.emplay);
        success=(FrameLayout)findViewById(R.id.success);
        listView=(SwipeMenuListview)findViewById(R.id.billist);
        botprog=(LinearLayout)findViewById(R.id.botprog);
        fab = (FloatingActionButton)findViewById(R.id.fab);
        // Tapping the project field opens the project picker, which stages its choice in
        // projectid1 and the project text.
        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectName();
            }
        });


        // Each row gets a single swipe action, a 70 dp delete button, so the menu index in the
        // click listener below is 0 for delete.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#f24a63")));
                // set item width
                openItem.setWidth(dp2px(70));
                // set a icon
                openItem.setIcon(R.mipmap.delete_white);
                // set item title
                openItem.setTitle("Delete");
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListview.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {

                    case 0:
                        // Only plans whose status is "new", in any case, can be deleted; others
                        // get a toast. GetWplanList passes "" for a null status. The row position
                        // goes to the task so that the same row can be removed once the server
                        // confirms.
                        if (weeklyplanlist.get(position).getStatus().equalsIgnoreCase("new")) {
                            DeleteContactTask tesk =new DeleteContactTask(position);
                            // The plan id is appended to the delete URL, so the request needs no
                            // body.
                            tesk .execute(Appconstatants.ESTIMATE_DELETE +weeklyplanlist.get(position).getId());
                            Log.i("TAG", "deleteurl" + Appconstatants.ESTIMATE_DELETE + weeklyplanlist.get(position).getId());
                        } else {
                            Toast.makeText(getApplicationContext(), "You can't delete this weekly planner.", Toast.LENGTH_SHORT).show();

                        }

                }
                return false;
            }
        });

        retry=(TextView)findViewById(R.id.retry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page with the filters already applied. It shows the
                // full-screen progress bar and hides the error, list and empty views while the
                // request runs.
                progbar.setVisibility(View.VISIBLE);

                emplay.setVisibility(View.GONE);

                success.setVisibility(View.GONE);
                norresult.setVisibility(View.GONE);
                val=0;

                start=0;

                limit=20;
                GetWplanList getbill=new GetWplanList();
                // The URL always carries empty status and createdOn, the applied dates and the
                // paging pair. For example, with site 7 and no dates it ends
                // siteId=7&status=&createdOn=&fromDate=&toDate=&start=0&limit=20.
                getbill.execute(Appconstatants.ESTIMATE_LIST+"&siteId="+((projectid != 0)? projectid:"")+"&status="+"&createdOn="+"&fromDate="+from+"&toDate="+to+"&start="+start+"&limit="+limit);

            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(navigationView);
                rightdrawercheck = false;
                progbar.setVisibility(View.VISIBLE);

                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);

                norresult.setVisibility(View.GONE);
                // Apply copies the staged site and dates into the applied fields before building
                // the URL, so later pages and reloads keep the same filter.
                projectid=projectid1;

                val=0;

                start=0;

                limit=20;
                from=from1;
                to=to1;
                GetWplanList getbill=new GetWplanList();
                getbill.execute(Appconstatants.ESTIMATE_LIST+"&siteId="+((projectid != 0)? projectid:"")+"&status="+"&createdOn="+"&fromDate="+from+"&toDate="+to+"&start="+start+"&limit="+limit);

            }
        });
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the shown, staged and applied filters alike, then closes the
                // drawer and reloads the first page.
                date.setText("");
                sdate.setText("");
                project.setText("");

                val=0;
                from="";
                from1="";
                to="";
                to1="";
                projectid = 0;
                projectid1 = 0;
                drawerLayout.closeDrawer(navigationView);
                rightdrawercheck = false;

                start=0;

                limit=20;
                progbar.setVisibility(View.VISIBLE);

                emplay.setVisibility(View.GONE);

                success.setVisibility(View.GONE);
                norresult.setVisibility(View.GONE);
                GetWplanList getbill=new GetWplanList();
                // Unlike the other list requests, this URL has no siteId parameter at all, because
                // projectid has just been reset to 0.
                getbill.execute(Appconstatants.ESTIMATE_LIST+"&status="+"&createdOn="+"&fromDate="+from+"&toDate="+to+"&start="+start+"&limit="+limit);
            }
        });
        // drawerLayout is assigned here. The listeners above read it only when clicked, and
        // setclick in onCreate reads it after init returns.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(toggle);
        // Syncs the toggle with the drawer's current open or closed state.
        toggle.syncState();

        leftdrawer=(LinearLayout)findViewById(R.id.leftdrawer);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        botprog=(LinearLayout)findViewById(R.id.botprog);
        fab = (FloatingActionButton)findViewById(R.id.fab);

        // The start-date field opens a date picker dialog. Its Select button shows the date in
        // sdate and stages it in from1.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                picker = new Dialog(v.getContext());

                picker.setContentView(R.layout.datepicker);

                picker.setTitle("Select Date and Time");
                datep = (DatePicker) picker
                        .findViewById(R.id.datePicker);

                cancel = (Button) picker.findViewById(R.id.cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.dismiss();

                    }
                });

                select = (Button) picker.findViewById(R.id.select);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        // DatePicker months count from 0, hence the +1. Day and month are
                        // zero-padded: day 5 of month index 2 is shown as 05-03 followed by the
                        // year, and staged as the year followed by -03-05.
                        month = datep.getMonth()+1;
                        day = datep.getDayOfMonth();
                        year = datep.getYear();


                        date1 = (day<10? "0"+day: day)+ "-" + (month<10? "0" + month:month)+ "-" + year;
                        // The year-first form matches the fromDate parameter and takes effect only
                        // when Apply copies from1 into from.
                        from1 = year+"-" + (month<10? "0" + month:month)+ "-" + (day<10? "0"+day: day);

                        time = hour+ "" + minute;
                        sdate.setText(date1);

                        picker.dismiss();


                    }
                });
                picker.show();

            }
        });

        // The end-date field works like the start-date one, but it shows its text in date and
        // stages the query value in to1.
        fram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                picker = new Dialog(v.getContext());

                picker.setContentView(R.layout.datepicker);

                picker.setTitle("Select Date and Time");
                datep = (DatePicker) picker
                        .findViewById(R.id.datePicker);

                cancel = (Button) picker.findViewById(R.id.cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.dismiss();

                    }
                });

                select = (Button) picker.findViewById(R.id.select);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        month = datep.getMonth()+1;
                        day = datep.getDayOfMonth();
                        year = datep.getYear();


                        date2 = (day<10? "0"+day: day)+ "-" + (month<10? "0" + month:month)+ "-" + year;
                        // to1 stays staged until Apply copies it into to.
                        to1 = year+"-" + (month<10? "0" + month:month)+ "-" + (day<10? "0"+day: day);

                        time = hour+ "" + minute;
                        date.setText(date2);

                        picker.dismiss();


                    }
                });

                picker.show();

            }
        });


        // A row tap opens View_WPlanner with the plan's id. When the user comes back, onResume
        // reloads the list.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent in=new Intent(Weekly_planner.this,View_WPlanner.class);
                in.putExtra("id",weeklyplanlist.get(position).getId());
                startActivity(in);

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested when the scroll state changes with the last row visible, no
                // page request running, and at least start rows held. After a full first page,
                // size 20 equals start 20 and page two loads. A 13-row second page gives size 33
                // against start 40, so paging stops.
                if(scrollValue && scrollNeed && weeklyplanlist.size() >= start){
                    scrollNeed = false;
                    // val 2 makes GetWplanList append to the current list and keep its adapter,
                    // and botprog shows the small bottom spinner until the page arrives.
                    val=2;
                    botprog.setVisibility(View.VISIBLE);
                    GetWplanList getbill=new GetWplanList();
                    getbill.execute(Appconstatants.ESTIMATE_LIST+"&siteId="+((projectid != 0)? projectid:"")+"&status="+"&createdOn="+"&fromDate="+from+"&toDate="+to+"&start="+start+"&limit="+limit);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This only records whether the last row is on screen; the request itself waits
                // for the next scroll state change.
                if(totalItemCount == (firstVisibleItem + visibleItemCount)){
                    scrollValue = true;
                }else {
                    scrollValue = false;
                }
            }
        });


    }
    /**
     * Builds a full-screen dialog of sites and starts an unfiltered GetSiteTask, then restarts the
     * search with the typed text after each edit. Picking a site only stages it for the drawer;
     * the list changes after Apply.
     */
    public void ProjectName() {
        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.customer_name_list, null);
        ImageView cancel=(ImageView)dialoglayout.findViewById(R.id.edcancel);
        final EditText edtext1=(EditText)dialoglayout.findViewById(R.id.edplist);
        proj_name_list= (ListView) dialoglayout.findViewById(R.id.contracter_name_list);
        LinearLayout back=(LinearLayout)dialoglayout.findViewById(R.id.cusbackclick);
        TextView r=(TextView)dialoglayout.findViewById(R.id.cusid);
        r.setText("Select Project");
        empty2 = (TextView) dialoglayout.findViewById(R.id.dataemp);
        prog2 = (ProgressBar) dialoglayout.findViewById(R.id.progressBar);
        animation1 = AnimationUtils.loadAnimation(this,
                R.anim.slide_out);

        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        open1.setContentView(dialoglayout);
        open1.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        open1.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // task1 keeps the latest site request so that a newer search can cancel it.
        task1 = new GetSiteTask();
        task1.execute(Appconstatants.SITE_LIST_ALL);

        open1.show();
        // The clear icon empties the search box. That edit fires the text watcher, which reloads
        // the unfiltered site list, since encoding "" appends nothing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtext1.setText("");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });

        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // restart the site search with the typed text
                if (task1 != null)
                {
                    // A cancelled AsyncTask skips onPostExecute, so a slower, older search cannot
                    // overwrite the results of the newer one.
                    task1.cancel(true);
                }
                prog2.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
                task1 = new GetSiteTask();
                // The trimmed text is URL-encoded and appended straight after SITE_LIST_ALL, so "a
                // b" is sent as "a+b".
                task1.execute(Appconstatants.SITE_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim()));
            }
        });

        proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes sitelist, which the dialog's current adapter was built
                // from. The chosen id and name are staged until Apply.
                if (projectid1 == sitelist.get(position).getId()) {
                    projectid1 = sitelist.get(position).getId();
                    project.setText(sitelist.get(position).getName());
                } else {
                    projectid1 = sitelist.get(position).getId();
                    project.setText(sitelist.get(position).getName());

                }
                open1.dismiss();
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result: 70 dp at density
     * 2.625 is 183.75, giving 183.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    private void onclick(){
        // The add button opens Add_WPlanner with from 1 and id 0. When the user comes back,
        // onResume reloads the list.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i=new Intent(Weekly_planner.this,Add_WPlanner.class);
                i.putExtra("from",1);
                i.putExtra("id",0);
                startActivity(i);


            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        // Returning true shows the menu inflated from menu_item.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button toggles the left drawer, closing the filter drawer first.
        // leftdrawercheck records the result of the last toggle, not the drawer's real state.
        if(item.getItemId() == android.R.id.home){
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            }
            if (!leftdrawercheck) {
                drawerLayout.openDrawer(leftdrawer);
                leftdrawercheck = true;
            } else {
                drawerLayout.closeDrawer(leftdrawer);
                leftdrawercheck = false;
            }
        }

                      /* for right drawer */
        if (id == R.id.action_settings) {
            if (drawerLayout.isDrawerOpen(leftdrawer)) {
                drawerLayout.closeDrawer(leftdrawer);
            }
            if (!rightdrawercheck) {
                drawerLayout.openDrawer(navigationView);
                rightdrawercheck = true;
            } else {
                drawerLayout.closeDrawer(navigationView);
                rightdrawercheck = false;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the row and builds a new adapter instead of notifying the old one. Lowering start by
     * one as well keeps the scroll check balanced: 20 rows with start 20 become 19 rows with start
     * 19, so the next page can still load.
     */
    public void removeItem(int pos)
    {
        weeklyplanlist.remove(pos);
        // The server lost the row too, so the next page starts one earlier.
        start--;
        adapter = new Weekly_plannerListAdapter(Weekly_planner.this, R.layout.wplannerlist_items, weeklyplanlist);
        listView.setAdapter(adapter);
    }

    /**
     * Runs on first display and again on each return from another screen. It reloads the first
     * page with the applied filters and hides the other views behind the full-screen progress bar.
     */
    @Override
    public void onResume(){
        super.onResume();

        progbar.setVisibility(View.VISIBLE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        norresult.setVisibility(View.GONE);
        val=0;
        start=0;
        limit=20;
        GetWplanList getbill=new GetWplanList();
        getbill.execute(Appconstatants.ESTIMATE_LIST+"&siteId="+((projectid != 0)? projectid:"")+"&status="+"&createdOn="+"&fromDate="+from+"&toDate="+to+"&start="+start+"&limit="+limit);
    }
    /**
     * Posts to a delete URL and, once the server confirms, removes row pos from the list. pos is
     * taken at swipe time and is used unchanged when the reply arrives.
     */
    private class DeleteContactTask extends AsyncTask<String,Void,String> {
        int pos;

        public DeleteContactTask (int pos)
        {
            this.pos=pos;
        }

        @Override
        protected void onPreExecute() {
            Log.i("DeleteTask","started");
            progBar.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try{
                Connection1  sh = new Connection1();
                Log.i("List: ", params[0]);

                // The post has no body because the id is already in the URL; the session is sent
                // along. Any exception becomes a null result, which onPostExecute reports as a
                // failure.
                String res = sh.sendHttpPost(params[0], null, Appconstatants.sessiondata);
                Log.i("TAG","reo"+res);
                return res;
            }catch(Exception e){
                e.printStackTrace();
                Log.i("TAG","exp"+e);
                return null;
            }
        }
        @Override
        protected void onPostExecute(String res){
            Log.i("resd", "" + res);


            if (res != null) {
                // When checkLogin rejects the reply, the else branch below treats the session as
                // expired.
                if (CommonFunctions.checkLogin(res)) {
                    try {
                        JSONObject j1=new JSONObject(res);
                        // Only a success flag of true removes the row. A false flag or unparsable
                        // JSON leaves the list as it was and shows a failure toast.
                        if(j1.getBoolean("success")){
                            Toast.makeText(getApplicationContext(),"Weekly Planner Deleted Successfully",Toast.LENGTH_SHORT).show();
                            removeItem(pos);
                            if (progBar.isShowing()) {
                                if (progBar != null) {
                                    progBar.dismiss();
                                }
                            }

                        } else {

                            if (progBar.isShowing())
                                if (progBar != null)
                                    progBar.dismiss();

                            Toast.makeText(getApplicationContext(), "Failed to delete Weekly Planner.", Toast.LENGTH_SHORT).show();
                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                        if(progBar.isShowing()){
                            if(progBar!=null){
                                progBar.dismiss();
                            }
                        }
                        Toast.makeText(getApplicationContext(),"Failed to delete Weekly Planner.",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if(progBar.isShowing())
                    {
                        if(progBar!=null)
                        {
                            progBar.dismiss();
                        }
                    }
                    // The rejected session is removed from the database and the login screen is
                    // opened.
                    dbcon.dropSession();
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                    Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();


                }
            } else {
                if(progBar.isShowing()){
                    if(progBar!=null){
                        progBar.dismiss();
                    }
                }

                // A null result means the request threw or returned nothing; the list is left
                // unchanged.
                Toast.makeText(getApplicationContext(), "Failed to delete UOM", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /*********************************Estimate List*******************************************************/
    private class GetWplanList extends AsyncTask<String,Void,String> {


        @Override
        protected void onPreExecute() {
            Log.i("GetTaskList","started");
        }
        /**
         * Any exception leaves responce null, which onPostExecute reports as a connection problem
         * and shows the error view.
         */
        @Override
        protected String doInBackground(String... params) {
            logger.info("Bill List: " + params[0]);
            Log.i("njknn","Bill List: " + params[0]);
            Log.i("GetTaskList:",params[0]);

            String responce = null;
            try{
                Connection1 jParser = new Connection1();

                responce = jParser.connStringResponse(params[0], Appconstatants.sessiondata ,Weekly_planner.this);

            }catch(Exception e){
                e.printStackTrace();
            }
            return responce;
        }
        @Override
        protected void onPostExecute(String result)
        {

            Log.i("TAG","responce"+result);
            logger.info("task resp: " +result);

            // Outcomes are split by reply. A null reply means a connection problem, a checkLogin
            // failure means the session is out, and otherwise the success flag decides.
            if(result!=null){
                if (CommonFunctions.checkLogin(result)){
                    logger.info("GetTaskList Resp :"+result);

                    try{
                        // A fresh load (val 0) starts a new list, so rows from earlier pages are
                        // dropped.
                        if(val==0){
                            weeklyplanlist=new ArrayList<MaterialReqBo>();
                            // Counted afresh with the list, so two first pages that overlap
                            // (Apply during a reload) leave start at 20, not 40.
                            start=0;

                        }

                        JSONObject res=new JSONObject(result);

                        if(res.getBoolean("success")){
                            // data arrives as a JSON string holding an object with total and list,
                            // so it is parsed a second time.
                            JSONTokener token= new JSONTokener(res.getString("data"));
                            JSONObject json=new JSONObject(token);
                            total=json.getInt("total");

                            // A total of 0 shows the no-result view and hides the list and error
                            // views.
                            if(total == 0){

                                progbar.setVisibility(View.GONE);
                                success.setVisibility(View.GONE);
                                norresult.setVisibility(View.VISIBLE);
                                emplay.setVisibility(View.GONE);
                                noresult.setText("NO List Found !");

                            }else{

                                JSONArray array= new JSONArray(json.getString("list"));

                                for(int j=0;j<array.length();j++){

                                    JSONObject data=array.getJSONObject(j);
                                    MaterialReqBo item=new MaterialReqBo();

                                    // Null fields become 0 or an empty string, so rows built here
                                    // never carry null values into the adapter or the delete
                                    // check.
                                    item.setId(data.isNull("id") ? 0 :data.getInt("id"));
                                    item.setOverqty(data.isNull("overAllQty") ? 0 :data.getInt("overAllQty"));
                                    item.setOverprice(data.isNull("overAllPrice") ? 0 :data.getDouble("overAllPrice"));
                                    item.setName(data.isNull("title") ? "" :data.getString("title"));
                                    item.setCreatby(data.isNull("createdBy") ? "" :data.getString("createdBy"));
                                    item.setStatus(data.isNull("status") ? "" :data.getString("status"));
                                    item.setUpdatedBy(data.isNull("updatedBy") ? "" :data.getString("updatedBy"));
                                    item.setComment(data.isNull("comments") ? "" :data.getString("comments"));
                                    item.setSitename(data.isNull("siteName") ? "" :data.getString("siteName"));

                                    item.setSiteid(data.isNull("siteId") ? 0 :data.getInt("siteId"));

                                    item.setUsername(data.isNull("createdUserName") ? "" :data.getString("createdUserName"));

                                    // Dates arrive as epoch milliseconds and are stored as day,
                                    // short month name and year text, formatted in the device's
                                    // default locale and time zone.
                                    if(!data.isNull("fromDate")) {
                                        long dates = data.getLong("fromDate");
                                        Date date1 = new Date(dates);
                                        item.setSdate(new SimpleDateFormat("dd MMM yyyy").format(date1));
                                    } else {
                                        item.setSdate("");
                                    }
                                    if(!data.isNull("toDate")) {
                                        long dates = data.getLong("toDate");
                                        Date date1 = new Date(dates);
                                        item.setEdate(new SimpleDateFormat("dd MMM yyyy").format(date1));
                                    } else {
                                        item.setEdate("");
                                    }
                                    if(!data.isNull("createdOn")) {
                                        long dates = data.getLong("createdOn");
                                        Date date2 = new Date(dates);
                                        item.setCreaton(new SimpleDateFormat("dd MMM yyyy").format(date2));
                                    } else {
                                        item.setCreaton("");
                                    }
                                    if(!data.isNull("lastmodifiedon")) {
                                        long dates = data.getLong("lastmodifiedon");
                                        Date date2 = new Date(dates);
                                        item.setUpdateon(new SimpleDateFormat("dd MMM yyyy").format(date2));
                                    } else {
                                        item.setUpdateon("");
                                    }


                                    weeklyplanlist.add(item);

                                }
                                // A fresh load binds a new adapter to the new list. An appended
                                // page only notifies the existing adapter, which already holds
                                // this same list.
                                if(val==0)
                                {
                                    adapter = new Weekly_plannerListAdapter(Weekly_planner.this, R.layout.wplannerlist_items,weeklyplanlist);
                                    listView.setAdapter(adapter);
                                }
                                else
                                {
                                    adapter.notifyDataSetChanged();
                                }
                                if(progBar != null && progBar.isShowing()){
                                    progBar.dismiss();
                                }
                                // The offset grows by 20 whatever the page's real size. With limit
                                // 20 this matches a full page, and the scroll check relies on it
                                // to stop after a short page.
                                start=start+20;
                                if(botprog.getVisibility() == View.VISIBLE)
                                    botprog.setVisibility(View.GONE);
                                // Clearing the guard lets the next scroll to the bottom request
                                // another page.
                                scrollNeed=true;

                                progbar.setVisibility(View.GONE);
                                emplay.setVisibility(View.GONE);

                                success.setVisibility(View.VISIBLE);
                                norresult.setVisibility(View.GONE);



                            }
                        }else{

                            // The server reported failure. The error view and toast replace the
                            // list, and paging is unblocked so that a later scroll can try again.
                            if(botprog.getVisibility() == View.VISIBLE)
                                botprog.setVisibility(View.GONE);
                            progbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.VISIBLE);
                            norresult.setVisibility(View.GONE);

                            success.setVisibility(View.GONE);
                            scrollNeed=true;
                            if(progBar != null && progBar.isShowing()){
                                progBar.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                        }

                    }catch(Exception e){
                        // Parsing failed part way through. Rows already added stay in
                        // weeklyplanlist, but the list is hidden behind the error view.
                        if(progBar != null && progBar.isShowing()){
                            progBar.dismiss();
                        }
                        e.printStackTrace();
                        progbar.setVisibility(View.GONE);
                        emplay.setVisibility(View.VISIBLE);

                        success.setVisibility(View.GONE);
                        norresult.setVisibility(View.GONE);
                        if(botprog.getVisibility() == View.VISIBLE)
                            botprog.setVisibility(View.GONE);

                        scrollNeed=true;
                        Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();

                    }
                }else{

                    // The session was rejected, so it is dropped and the login screen is opened;
                    // the error view stays behind it.
                    dbcon.dropSession();
                    if(progBar != null && progBar.isShowing()){
                        progBar.dismiss();
                    }
                    progbar.setVisibility(View.GONE);
                    emplay.setVisibility(View.VISIBLE);

                    success.setVisibility(View.GONE);
                    norresult.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));

                }
            }else{
                // No reply came back. The bottom spinner is hidden, the error view is shown and
                // paging is unblocked.
                if(botprog.getVisibility() == View.VISIBLE)
                    botprog.setVisibility(View.GONE);
                progbar.setVisibility(View.GONE);
                emplay.setVisibility(View.VISIBLE);

                success.setVisibility(View.GONE);
                norresult.setVisibility(View.GONE);
                scrollNeed=true;
                if(progBar != null && progBar.isShowing()){
                    progBar.dismiss();
                }
                Toast.makeText(getApplicationContext(),"Oops! Something went wrong please check internet and try again.",Toast.LENGTH_SHORT).show();
            }

        }

    }
    /**
     * Fetches sites for the project dialog and fills sitelist and proj_name_list. ProjectName
     * starts one when the dialog opens and replaces it after every search edit.
     */
    private class GetSiteTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String responce = "";
                Connection1 jParser = new Connection1();
                logger.info("PRoject List: " + params[0]);
                Log.i("List: ", params[0]);
                responce = jParser.connStringResponse(params[0], Appconstatants.sessiondata,Weekly_planner.this);

                return responce;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.i("TAG", "responce" + result);
            logger.info("PRoject List resp: " +result);
            // The empty view's text is set before parsing. The branches below overwrite it
            // whenever they make the view visible.
            empty2.setText("no connection");



            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    try {
                        sitelist = new ArrayList<SiteBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        proj_name_list.setAdapter(new ProjectNameAdapter(Weekly_planner.this, R.layout.project_name_list_items, sitelist));
                        JSONObject j1 = new JSONObject(result);
                        if (j1.getBoolean("success")) {
                            JSONTokener token = new JSONTokener(j1.getString("data"));
                            JSONObject j2 = new JSONObject(token);

                            // This local total shadows the field of the same name, so a site reply
                            // never changes the list's total.
                            int total = j2.getInt("total");

                            if (total == 0) {
                                empty2.setVisibility(View.VISIBLE);
                                empty2.setText("No Project List !");
                            } else {
                                JSONArray array = new JSONArray(j2.getString("list"));

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject data = array.getJSONObject(i);
                                    SiteBo bo = new SiteBo();
                                    // id is read without a null check. A site without one makes
                                    // getInt throw, which the catch below turns into the error
                                    // text and toast.
                                    bo.setId(data.getInt("id"));

                                    bo.setHousecount(data.isNull("houseCount") ? 0 : data.getInt("houseCount"));
                                    bo.setName(data.isNull("name") ? "" : data.getString("name"));
                                    bo.setCity(data.isNull("city") ? "" : data.getString("city"));
                                    bo.setState(data.isNull("state") ? "" : data.getString("state"));
                                    bo.setCountry(data.isNull("country") ? "" : data.getString("country"));
                                    bo.setPostcode(data.isNull("postcode") ? "" : data.getString("postcode"));
                                    bo.setTypeof(data.isNull("typeOfSite") ? "" : data.getString("typeOfSite"));
                                    bo.setAddress(data.isNull("address") ? "" : data.getString("address"));

                                    sitelist.add(bo);

                                }
                            }
                            // A new adapter is built over the filled sitelist so that dialog
                            // positions match the ids read above.
                            ProjectNameAdapter adapter = new ProjectNameAdapter(Weekly_planner.this, R.layout.project_name_list_items, sitelist);
                            proj_name_list.setAdapter(adapter);
                            if(prog2 != null){
                                if(prog2.getVisibility() == View.VISIBLE)
                                    prog2.setVisibility(View.GONE);
                            }

                        } else {
                            if(prog2 != null){
                                if(prog2.getVisibility() == View.VISIBLE)
                                    prog2.setVisibility(View.GONE);
                            }
                            empty2.setVisibility(View.VISIBLE);
                            empty2.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        if(prog2 != null){
                            if(prog2.getVisibility() == View.VISIBLE)
                                prog2.setVisibility(View.GONE);
                        }
                        e.printStackTrace();

                        empty2.setVisibility(View.VISIBLE);
                        empty2.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A rejected session is dropped and the login screen opened, as in the other
                    // tasks.
                    dbCon.dropSession();
                    if(prog2 != null){
                        if(prog2.getVisibility() == View.VISIBLE)
                            prog2.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }

            } else {
                // No reply came back. The spinner is hidden and the empty view shows a connection
                // message.
                if(prog2 != null){
                    if(prog2.getVisibility() == View.VISIBLE)
                        prog2.setVisibility(View.GONE);
                }
                empty2.setVisibility(View.VISIBLE);
                empty2.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }


    }

}
