/*
 * Shows a paged list of contractor bills fetched from a server, with a right-hand drawer that
 * filters it by project, plot, contractor, QC status and tag status. onCreate loads the stored
 * session and builds the views through init(), which sends the first GetBilTask; scrolling to the
 * end fetches the next 20 rows using the start offset, and the drawer's apply button copies its
 * pending picks into the active filter fields and reloads from offset 0. The project, plot and
 * contractor pickers are full-screen dialogs, each backed by its own AsyncTask that re-runs on
 * every change to the search text. All four tasks expect a reply with a success flag and a data
 * object holding a list, and share one failure scheme: a null reply counts as a network error, and
 * a failed login check drops the session and opens LoginActivity. The activity also asks for five
 * runtime permissions at start.
 */
package co.dalrimex.viswas;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.BillListAdapter;
import co.dalrimex.viswas.Adapter.ContractorAdapter;
import co.dalrimex.viswas.Adapter.DropDownAdapter1;
import co.dalrimex.viswas.Adapter.PlotNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.BillBo;
import co.dalrimex.viswas.Pojo.BillDetailBo;
import co.dalrimex.viswas.Pojo.ContractorBO;
import co.dalrimex.viswas.Pojo.MediaBo;
import co.dalrimex.viswas.Pojo.PlotBo;
import co.dalrimex.viswas.Pojo.SiteBo;

import com.logentries.android.AndroidLogger;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extends MainView, whose setclick is handed the left drawer, the drawer layout and this activity
 * on create and again on every resume.
 */
public class MainActivity extends MainView {
    /**
     * Footer spinner shown while a later page of bills loads; the success, failure, parse-error
     * and null-reply paths of the bill task hide it again.
     */
    private LinearLayout botprog;
    /**
     * The bill flow keeps exactly one of emplay, progbar and success visible: progbar while a
     * first page loads, success once a reply parses, and emplay after a failed, unparsable, null
     * or session-out reply.
     */
    private LinearLayout emplay;
    private LinearLayout progbar;
    /**
     * Navigation panel passed to MainView.setclick; the action-bar home button opens and closes
     * it.
     */
    LinearLayout leftdrawer;
    /**
     * proj_name_list, plot_name_list and cont_name are reassigned to the list inside whichever
     * picker dialog was built last; bilist is the main bill list.
     */
    private ListView proj_name_list, plot_name_list, cont_name, bilist;
    /**
     * open1 holds the picker dialog built most recently, so a row pick or a back tap dismisses
     * that one; progBar is dismissed by the bill task whenever it is showing.
     */
    private Dialog open1, progBar;
    private ProgressBar prog2, prog3;
    /**
     * empty2 and prog2 are shared by the project and contractor pickers, so their tasks write into
     * whichever of those two was opened last, while the plot picker has its own empty3 and prog3;
     * name, project and plot display the drawer's current picks.
     */
    private TextView empty2, empty3, retry,name,project,plot,apply,can;
    private Animation animation1;
    private DBController dbCon;
    /**
     * Contractors from the latest reply; a tapped row is read from it by position, so it has to be
     * the same list the adapter shows.
     */
    private ArrayList<ContractorBO> contractorBOArrayList;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    FloatingActionButton fab;
    private NavigationView navigationView;
    /**
     * Open-state flags for the left and right drawers, flipped by the two action-bar items; apply
     * and cancel also clear rightdrawercheck when they close the filter drawer.
     */
    private boolean leftdrawercheck, rightdrawercheck;
    /**
     * ctask, task1 and ptask hold the newest contractor, site and plot requests so that a fresh
     * keystroke can cancel the one still running.
     */
    private GETCONTRACTORTASK ctask;
    /**
     * Sites and plots from the latest picker replies, indexed by the position of the tapped row.
     */
    private ArrayList<SiteBo> sitelist;
    private ArrayList<PlotBo> plotlist;
    private GetSiteTask task1;
    /**
     * Zero makes the next bill reply build a new list and adapter; the scroll listener sets it to
     * 2, and any non-zero value makes the reply append to the existing list instead.
     */
    private int val = 0;
    private GetPlotTask ptask;
    /**
     * Page size sent as the limit parameter; start moves by a fixed 20 after each page, matching
     * this value only while it stays 20.
     */
    private int limit = 20;
    private FrameLayout frame1,frame2,frame4,success;
    private Spinner qcstats,tagstatus;
    /**
     * Offset sent with the next bill request; reset to 0 for a fresh load and raised by 20 after
     * each successful reply.
     */
    private int start = 0;
    /**
     * True while the last row of the bill list is on screen, as computed in onScroll.
     */
    private boolean scrollValue = false;
    /**
     * Set to false while a next-page request is in flight so further scroll events do not send
     * duplicates; the bill task sets it back to true.
     */
    private boolean scrollNeed = true;
    /**
     * Bills shown by the main list; row clicks read ids from it by position.
     */
    private ArrayList<BillBo> billlist;
    /**
     * Built only for a first page; later pages call notifyDataSetChanged on it, which works
     * because it wraps the same billlist object that they append to.
     */
    private BillListAdapter adapter1;
    /**
     * Receives each task's request URL, and the reply bodies of the site, plot and bill tasks.
     */
    private AndroidLogger logger;

    /**
     * plotid, projectid and contractorid are the filters actually sent with bill requests; the
     * fields ending in 1 hold the drawer's picks until apply copies them over. Zero means no
     * filter and is sent as an empty value.
     */
    private int plotid=0,projectid=0,contractorid,plotid1=0,projectid1=0,contractorid1;
    /**
     * Values sent as qcStatus and tagStatus; an empty string sends the parameter with no value,
     * which leaves that filter off.
     */
    private String qcstatus="",tagstatuss="";

    /**
     * Order matters here: the database and stored session must be loaded before init(), because
     * init() sends the first bill request with Appconstatants.sessiondata.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called before init() starts any network task.
        CommonFunctions.updateAndroidSecurityProvider(this);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        dbCon = new DBController(getApplicationContext());

        // Static session value that every task below passes to connStringResponse.
        Appconstatants.sessiondata = dbCon.getSession();

        // Created before init(), since the bill task started there writes to this logger.
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);

        // Untitled, transparent and not cancellable by the back key; every bill-task outcome
        // except none dismisses it if it is showing.
        progBar = new Dialog(this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);

        // init() must come before onclick() and setclick, since it looks up fab, leftdrawer and
        // drawerLayout, which they use.
        init();
        onclick();
        setclick(leftdrawer, drawerLayout, MainActivity.this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.menuicon);
            getSupportActionBar().setTitle("Bills");}
        try {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // five are granted; with only the camera denied it is -1, and the request path below
            // runs.
            int permssioncheck=0;
            permssioncheck=ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)+
                    ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)+
                    ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)+
                    ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)+
                    ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);


            if (permssioncheck != PackageManager.PERMISSION_GRANTED)
            {
                Log.i("ree++","inside");
                // If Android reports that any of the five deserves an explanation, a persistent
                // snackbar waits for ENABLE before asking; otherwise the request goes out at once.
                // Both ask for all five under request code 212, which onRequestPermissionsResult
                // matches.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                        ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA))
                {
                    Log.i("ree---","inside");
                    Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions",
                            Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("ree8888","inside");
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission
                                                    .READ_EXTERNAL_STORAGE, Manifest.permission
                                                    .ACCESS_COARSE_LOCATION,Manifest.permission
                                                    .ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA},
                                            212);
                                }
                            }).show();

                }
                else
                {
                    Log.i("reevvvvv","inside");
                    ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission
                                .READ_EXTERNAL_STORAGE, Manifest.permission
                                .ACCESS_COARSE_LOCATION,Manifest.permission
                                .ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        212);


                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * Looks up the views, fills both filter spinners, wires the drawer buttons, pickers and list
     * listeners, then sends the first unfiltered bill request.
     */
    private void init() {

        progbar = (LinearLayout) findViewById(R.id.progressbar);
        emplay = (LinearLayout) findViewById(R.id.emplay);
        success=(FrameLayout)findViewById(R.id.success);
        retry=(TextView)findViewById(R.id.retry);
        name=(TextView)findViewById(R.id.contract);
        project=(TextView)findViewById(R.id.project);
        plot=(TextView)findViewById(R.id.plot);
        frame1=(FrameLayout)findViewById(R.id.frame1);
        frame2=(FrameLayout)findViewById(R.id.frame2);
        frame4=(FrameLayout)findViewById(R.id.frame4);
        qcstats=(Spinner)findViewById(R.id.status);
        tagstatus=(Spinner)findViewById(R.id.tagstatus);
        apply=(TextView)findViewById(R.id.apply);
        can=(TextView)findViewById(R.id.cancel);

        // Spinner positions are what apply decodes: position 0 means no QC filter, Approved at
        // position 1 becomes qcStatus 1, and UnApproved becomes 0.
        ArrayList<String> drop1 = new ArrayList<>();
        drop1.add("---Select---");
        drop1.add("Approved");
        drop1.add("UnApproved");
        DropDownAdapter1 dropdown1 = new DropDownAdapter1(this, R.layout.dropdown_item, drop1);
        qcstats.setAdapter(dropdown1);

        // Tag positions 1 to 3 map in apply to issue, probleminbill and tobefollowed; position 0
        // sends no tag filter.
        ArrayList<String> drop2 = new ArrayList<>();
        drop2.add("---Select---");
        drop2.add("Issue");
        drop2.add("Problem In Bill");
        drop2.add("To Be Followed");
        DropDownAdapter1 dropdown2 = new DropDownAdapter1(this, R.layout.dropdown_item, drop2);
        tagstatus.setAdapter(dropdown2);

        // These three handlers use drawerLayout and navigationView only when clicked, by which
        // time the lines further down in init() have assigned them.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the first page with the active filters; the drawer's unapplied picks are
                // left as they are.
                progbar.setVisibility(View.VISIBLE);
                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                val=0;
                start = 0;
                limit = 20;
                // The plot id is appended straight after BILL_LIST_ALL, then the other parameters;
                // with only project 7 and Approved active this gives BILL_LIST_ALL +
                // "&siteId=7&contractorId=&qcStatus=1&tagStatus=&start=0&limit=20".
                new GetBilTask().execute(Appconstatants.BILL_LIST_ALL + (plotid!=0? plotid:"") + "&siteId=" + (projectid!=0?projectid:"") + "&contractorId=" + (contractorid!=0? contractorid:"") + "&qcStatus="+qcstatus+"&tagStatus="+ tagstatuss+"&start="+start+"&limit="+limit);
            }
        });
        // Closes the filter drawer and reloads from offset 0 using the drawer's current picks.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(navigationView);
                rightdrawercheck = false;
                progbar.setVisibility(View.VISIBLE);
                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                // The drawer picks become active only here, so choosing a project or plot without
                // pressing apply does not change the list.
                plotid=plotid1;
                projectid=projectid1;
                contractorid=contractorid1;
                // For example, UnApproved at position 2 falls to the last branch and sends
                // qcStatus=0.
                if(qcstats.getSelectedItemPosition()==0)
                {
                    qcstatus="";
                }else if(qcstats.getSelectedItemPosition()==1){
                    qcstatus="1";
                }else {
                    qcstatus="0";
                }
                if(tagstatus.getSelectedItemPosition()==0)
                {
                    tagstatuss="";
                }else if(tagstatus.getSelectedItemPosition()==1){
                    tagstatuss="issue";
                }else if(tagstatus.getSelectedItemPosition()==2){
                    tagstatuss="probleminbill";
                }else {
                    tagstatuss="tobefollowed";
                }
                // Resetting val to 0 makes the reply replace the list instead of appending to it.
                val=0;
                start = 0;
                limit = 20;
                new GetBilTask().execute(Appconstatants.BILL_LIST_ALL + (plotid!=0? plotid:"") + "&siteId=" + (projectid!=0?projectid:"") + "&contractorId=" + (contractorid!=0? contractorid:"") + "&qcStatus="+qcstatus+"&tagStatus="+ tagstatuss+"&start="+start+"&limit="+limit);
            }
        });
        // Clears both the pending and the active filters, resets the labels and spinners, and
        // reloads the first page unfiltered.
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                project.setText("");
                plot.setText("");
                name.setText("");
                qcstats.setSelection(0);
                qcstatus="";
                tagstatus.setSelection(0);
                tagstatuss="";
                plotid=0;
                projectid=0;
                projectid1=0;
                contractorid=0;
                contractorid1=0;
                plotid1=0;

                val=0;
                drawerLayout.closeDrawer(navigationView);
                rightdrawercheck = false;
                start=0;
                limit=20;
                progbar.setVisibility(View.VISIBLE);
                emplay.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                // Only start and limit are sent, so the request matches the one init() sends at
                // first.
                new GetBilTask().execute(Appconstatants.BILL_LIST_ALL +"&start="+start+"&limit="+limit);
            }
        });




        // The drawer toggle must be attached and synced before the action bar is used, and
        // drawerLayout must exist before setclick runs in onCreate.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        leftdrawer = (LinearLayout) findViewById(R.id.leftdrawer);

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        bilist = (ListView) findViewById(R.id.billist);
        botprog=(LinearLayout)findViewById(R.id.botprog);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // frame1, frame2 and frame4 open the project, plot and contractor pickers of the filter
        // drawer.
        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectName();
            }
        });
        frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plots are fetched per project, so the plot picker needs a chosen project id and
                // a non-empty project label first.
                if(projectid1!=0&&project.getText().toString().trim().length()>0) {
                    PlotName();
                }else {
                    Toast.makeText(getApplicationContext(),"Please Select Project.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        frame4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contractor();
            }
        });
// The row position indexes billlist, which is the same list the adapter shows; the bill id is sent
// to BillDetailActivity under the key id with request code 1.
bilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent bill=new Intent(MainActivity.this,BillDetailActivity.class);
        bill.putExtra("id",billlist.get(position).getId());
        startActivityForResult(bill,1);

    }
});
        // Paging works in two steps: onScroll records whether the last row is visible, and
        // onScrollStateChanged, which fires when the scroll state changes rather than on every
        // movement, decides whether to fetch.
        bilist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                // Load the next page once the end of the list is reached.
                if (scrollValue) {
                    if (scrollNeed) {
                        // After a full page, size reaches start and another page is fetched: 20
                        // rows with start 20 loads offset 20. A short page stops it: 25 rows with
                        // start 40 sends nothing further.
                        if (billlist.size() >= start) {
                            scrollNeed = false;
                            // A non-zero val makes the reply append to billlist rather than
                            // replace it.
                            val = 2;
                            botprog.setVisibility(View.VISIBLE);
                            new GetBilTask().execute(Appconstatants.BILL_LIST_ALL + (plotid!=0? plotid:"") + "&siteId=" + (projectid!=0?projectid:"") + "&contractorId=" + (contractorid!=0? contractorid:"") + "&qcStatus="+qcstatus+"&tagStatus="+ tagstatuss+"&start="+start+"&limit="+limit);

                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 30 rows, the first visible at 24 and 6 visible, 24 + 6 equals 30, so the
                // end is reached.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    scrollValue = true;
                } else {
                    scrollValue = false;
                }
            }

        });

        // First load: show only the full-screen loader and request offset 0 with no filters.
        progbar.setVisibility(View.VISIBLE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        val = 0;
        start = 0;
        limit = 20;
        new GetBilTask().execute(Appconstatants.BILL_LIST_ALL+"&start="+start+"&limit="+limit);        
    }

    /**
     * Needs fab, so init() must run first; Purchase is started with request code 1, the same code
     * the bill rows use.
     */
    private void onclick() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bill=new Intent(MainActivity.this,Purchase.class);
                startActivityForResult(bill,1);

            }
        });
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity stays in its task
     * and is not left by going back.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);

    }

    /**
     * Calls setclick again on every resume; any exception it throws is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            setclick(leftdrawer, drawerLayout, MainActivity.this);

        } catch (Exception e) {

        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only request code 212, the one used in onCreate, is handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 212) {
            // Logs the five results only when Android returned all five; an empty array, as after
            // a cancelled dialog, skips this.
            if (grantResults.length == 5) {
                Log.i("reeeeeee",grantResults.length+"=="+grantResults[0]+"=="+grantResults[1]+"=="+grantResults[2]+"=="+grantResults[3]+"=="+grantResults[4]);
            }

            // As in onCreate, the five results sum to 0 only when each is PERMISSION_GRANTED;
            // anything else, including an empty array, takes the settings path.
            if (grantResults.length == 5
                    && (grantResults[0] + grantResults[1] + grantResults[2]+grantResults[3]+grantResults[4])==PackageManager.PERMISSION_GRANTED ) {
                Log.i("reekkk","inside");
            }

            else {
                Log.i("reeaaaaaa","inside");
                // The ENABLE action opens this app's system settings page, built from a package:
                // URI, in a new task that is kept out of history and recents.
                Snackbar.make(
                        findViewById(android.R.id.content),
                        "Enable Permissions from settings",
                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);

                            }
                        }).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    /**
     * The home button toggles the left drawer and the settings item toggles the right filter
     * drawer, each closing the other drawer first so only one is open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            }
            // The stored flag, not a query of the drawer, decides whether this opens or closes it.
            if (leftdrawercheck == false) {
                drawerLayout.openDrawer(leftdrawer);
                leftdrawercheck = true;
            } else {
                drawerLayout.closeDrawer(leftdrawer);
                leftdrawercheck = false;
            }
        }


        // The settings menu item opens the filter drawer held in navigationView.
        if (id == R.id.action_settings) {
            if (drawerLayout.isDrawerOpen(leftdrawer)) {
                drawerLayout.closeDrawer(leftdrawer);
            }
            if (rightdrawercheck == false) {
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
     * Builds a full-screen picker of sites: the first fetch has no search text, each edit
     * re-queries, and a tapped row becomes the pending project.
     */
    public void ProjectName() {

        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li1 = getLayoutInflater();
        View v1 = li1.inflate(R.layout.customer_name_list, null);

        final ImageView img1 = (ImageView) v1.findViewById(R.id.edcancel);
        final EditText edtext1 = (EditText) v1.findViewById(R.id.edplist);
        proj_name_list = (ListView) v1.findViewById(R.id.contracter_name_list);
        LinearLayout lay = (LinearLayout) v1.findViewById(R.id.cusbackclick);
        TextView cusid = (TextView) v1.findViewById(R.id.cusid);
        cusid.setText("Select Project");
        empty2 = (TextView) v1.findViewById(R.id.dataemp);
        prog2 = (ProgressBar) v1.findViewById(R.id.progressBar);


        animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }
        });


        open1.setContentView(v1);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The picker fills the screen.
        open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        // No search text is appended, so the first fetch returns the unfiltered site list.
        task1 = new GetSiteTask();
        task1.execute(Appconstatants.SITE_LIST_ALL);
        open1.show();
        // Setting the text to empty fires afterTextChanged, which starts a fresh unfiltered fetch.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });
        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Cancelling with AsyncTask.cancel keeps the old task's onPostExecute from running, so
            // a slow earlier reply cannot overwrite the results for newer text.
            @Override
            public void afterTextChanged(Editable s) {
                if (task1 != null) {
                    task1.cancel(true);
                }
                prog2.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
                task1 = new GetSiteTask();
                // The encoded text is appended straight after SITE_LIST_ALL; a search for green
                // park is sent as green+park.
                task1.execute(Appconstatants.SITE_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim()));
            }
        });
        proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing the same project keeps the pending plot; a different project clears it,
                // because plots are listed per project.
                if (projectid1 == (sitelist.get(position).getId())) {

                    projectid1 = (sitelist.get(position).getId());
                    project.setText(sitelist.get(position).getName());

                }
                else {
                    projectid1 = (sitelist.get(position).getId());
                    project.setText(sitelist.get(position).getName());
                    plotid1=0;
                    plot.setText("");


                        }
                open1.dismiss();
            }
        });
    }

    /**
     * Same picker shape as ProjectName, listing contractors; a tapped row becomes the pending
     * contractor.
     */
    public void Contractor() {

        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li1 = getLayoutInflater();
        View v1 = li1.inflate(R.layout.customer_name_list, null);

        final ImageView img1 = (ImageView) v1.findViewById(R.id.edcancel);
        final EditText edtext1 = (EditText) v1.findViewById(R.id.edplist);
        cont_name = (ListView) v1.findViewById(R.id.contracter_name_list);
        LinearLayout lay = (LinearLayout) v1.findViewById(R.id.cusbackclick);
        TextView cusid = (TextView) v1.findViewById(R.id.cusid);
        cusid.setText("Select Contractor");
        empty2 = (TextView) v1.findViewById(R.id.dataemp);
        prog2 = (ProgressBar) v1.findViewById(R.id.progressBar);


        animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }
        });


        open1.setContentView(v1);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The picker fills the screen.
        open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        // The first fetch uses CONTRACTOR_LIST_ALL alone, and searches append the encoded text to
        // it.
        ctask = new GETCONTRACTORTASK();
        ctask.execute(Appconstatants.CONTRACTOR_LIST_ALL);
        open1.show();
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });
        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ctask != null) {
                    ctask.cancel(true);
                }
                prog2.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
                ctask = new GETCONTRACTORTASK();
                ctask.execute(Appconstatants.CONTRACTOR_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim()));
            }
        });
        cont_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                    // Only the first name is shown in the drawer label, although the reply also
                    // carries last name, phone and city.
                    contractorid1 = (contractorBOArrayList.get(position).getId());
                    name.setText(contractorBOArrayList.get(position).getFname());


                open1.dismiss();
            }
        });
    }
    /**
     * Fetches contractors for the picker and fills cont_name, reporting empty results and errors
     * through empty2 and prog2.
     */
    private class GETCONTRACTORTASK extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GETCONTRACTOR", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Connection1 conn = new Connection1();
                logger.info("Contractor List: " + params[0]);
                Log.i("List: ", params[0]);
                response = conn.connStringResponse(params[0], Appconstatants.sessiondata, MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("C_list", "responce" + result);
            // Each later branch that makes empty2 visible writes its own message over this text.
            empty2.setText("no connection");
            if (result != null) {
                // A false result is handled as an expired session in the else branch below.
                boolean res = CommonFunctions.checkLogin(result);
                if (res == true) {
                    try {
                        contractorBOArrayList = new ArrayList<ContractorBO>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        cont_name.setAdapter(new ContractorAdapter(MainActivity.this, R.layout.contract_list, contractorBOArrayList));
                        JSONObject mainObj = new JSONObject(result);
                        boolean sucess = mainObj.getBoolean("success");
                        if (sucess == true) {
                            // data is read as a string and parsed again; getString returns the
                            // JSON text of a nested object, so this works whether data arrives as
                            // an object or as an encoded string.
                            String strobj = mainObj.getString("data");
                            JSONTokener tokener = new JSONTokener(strobj);
                            JSONObject finalResult = new JSONObject(tokener);
                            // With a total of 0 the message is shown, but the code below still
                            // sets an empty adapter and hides the spinner.
                            int total=finalResult.getInt("total");
                            if(total==0){
                                empty2.setVisibility(View.VISIBLE);
                                empty2.setText("No Contractor List !");
                            }else {
                            String strarray = finalResult.getString("list");
                            JSONArray array = new JSONArray(strarray);Log.d("ARRAy", array.toString());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject contobj = array.getJSONObject(i);
                                ContractorBO con = new ContractorBO();
                                // id is required: a missing or null id throws, and the catch below
                                // reports the whole reply as failed. The other fields fall back to
                                // an empty string.
                                con.setId(contobj.getInt("id"));
                                con.setFname(!contobj.isNull("firstName") ? contobj.getString("firstName") : "");
                                con.setLname(!contobj.isNull("lastName") ? contobj.getString("lastName") : "");
                                con.setNumber(!contobj.isNull("phoneNumber") ? contobj.getString("phoneNumber") : "");
                                con.setCity(!contobj.isNull("city") ? contobj.getString("city") : "");
                                contractorBOArrayList.add(con);
                            }}
                            // A new adapter over the filled list replaces the empty one set above.
                            ContractorAdapter adapter = new ContractorAdapter(MainActivity.this, R.layout.contract_list,contractorBOArrayList );
                            cont_name.setAdapter(adapter);
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                                prog2.setVisibility(View.GONE);
                            }

                        } else {
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                                prog2.setVisibility(View.GONE);
                            }
                            empty2.setVisibility(View.VISIBLE);
                            empty2.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                            prog2.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty2.setVisibility(View.VISIBLE);
                        empty2.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Drops the stored session and opens LoginActivity; this activity is not
                    // finished, so it stays beneath the login screen.
                    dbCon.dropSession();
                    if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                        prog2.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                }
            } else {
                // Null comes from doInBackground when the request threw.
                if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                    prog2.setVisibility(View.GONE);
                }
                empty2.setVisibility(View.VISIBLE);
                empty2.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picker of plots for the pending project; both the first fetch and every search send
     * projectid1.
     */
    public void PlotName() {
        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li2 = getLayoutInflater();
        View v2 = li2.inflate(R.layout.customer_name_list, null);

        final ImageView img2 = (ImageView) v2.findViewById(R.id.edcancel);
        final EditText edtext2 = (EditText) v2.findViewById(R.id.edplist);
        plot_name_list = (ListView) v2.findViewById(R.id.contracter_name_list);
        LinearLayout lay2 = (LinearLayout) v2.findViewById(R.id.cusbackclick);
        TextView cusid2 = (TextView) v2.findViewById(R.id.cusid);
        prog3 = (ProgressBar) v2.findViewById(R.id.progressBar);
        cusid2.setText("Select Plot");
        empty3 = (TextView) v2.findViewById(R.id.dataemp);

        animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }
        });


        open1.setContentView(v2);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The picker fills the screen.
        open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        ptask = new GetPlotTask();
        // PLOT_LIST_ALL is followed directly by the project id; a search for plot 12 in project 5
        // sends PLOT_LIST_ALL + "5&name=plot+12".
        ptask.execute(Appconstatants.PLOT_LIST_ALL + projectid1);
        open1.show();

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext2.setText("");
            }
        });
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });

        edtext2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ptask != null) {
                    ptask.cancel(true);
                }
                prog3.setVisibility(View.VISIBLE);
                empty3.setVisibility(View.GONE);
                ptask = new GetPlotTask();
                ptask.execute(Appconstatants.PLOT_LIST_ALL + projectid1 + "&name=" + URLEncoder.encode(edtext2.getText().toString().trim()));

            }
        });
        plot_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The label shows name and plot joined by a comma, for example A Block,12; both
                // branches set the same values.
                if (plotid1 == (plotlist.get(position).getId())) {

                    plotid1 = (plotlist.get(position).getId());
                    plot.setText(plotlist.get(position).getName() + "," + plotlist.get(position).getPlot());

                }
                    else {
                        plotid1 = (plotlist.get(position).getId());
                        plot.setText(plotlist.get(position).getName() + "," + plotlist.get(position).getPlot());




                }
                open1.dismiss();
            }
        });
    }


    /**
     * Fetches plots for the plot picker and fills plot_name_list, using empty3 and prog3 for
     * status.
     */
    private class GetPlotTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Connection1 conn = new Connection1();
                logger.info("PLot List: " + params[0]);
                Log.i("List: ", params[0]);
                response = conn.connStringResponse(params[0], Appconstatants.sessiondata, MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Plot List resp : " + result);
            empty3.setText("no connection");
            if (result != null) {
                boolean res = CommonFunctions.checkLogin(result);
                if (res == true) {
                    try {
                        plotlist = new ArrayList<PlotBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        plot_name_list.setAdapter(new PlotNameAdapter(MainActivity.this, R.layout.project_name_list_items, plotlist));
                        JSONObject mainObj = new JSONObject(result);
                        boolean sucess = mainObj.getBoolean("success");
                        if (sucess == true) {
                            String strobj = mainObj.getString("data");
                            JSONTokener tokener = new JSONTokener(strobj);
                            JSONObject finalResult = new JSONObject(tokener);
                            int total=finalResult.getInt("total");
                            if(total==0){
                                empty3.setVisibility(View.VISIBLE);
                                empty3.setText("No Plot List !");
                            }else {
                            String strarray = finalResult.getString("list");
                            JSONArray array = new JSONArray(strarray);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject contobj = array.getJSONObject(i);
                                PlotBo con = new PlotBo();
                                con.setId(contobj.getInt("id"));
                                // Numeric fields that are null become 0 and text fields become an
                                // empty string; only id is required.
                                con.setTypeid(!contobj.isNull("typologyId") ? contobj.getInt("typologyId") : 0);
                                con.setSiteid(!contobj.isNull("siteId") ? contobj.getInt("siteId") : 0);
                                con.setName(!contobj.isNull("name") ? contobj.getString("name") : "");
                                con.setCity(!contobj.isNull("city") ? contobj.getString("city") : "");
                                con.setState(!contobj.isNull("state") ? contobj.getString("state") : "");
                                con.setCountry(!contobj.isNull("country") ? contobj.getString("country") : "");
                                con.setPostcode(!contobj.isNull("postcode") ? contobj.getString("postcode") : "");
                                con.setTypename(!contobj.isNull("typologyName") ? contobj.getString("typologyName") : "");
                                con.setSitename(!contobj.isNull("siteName") ? contobj.getString("siteName") : "");
                                con.setAddress(!contobj.isNull("address") ? contobj.getString("address") : "");
                                con.setPlot(!contobj.isNull("plot") ? contobj.getString("plot") : "");
                                con.setStatus(!contobj.isNull("status") ? contobj.getString("status") : "");
                                plotlist.add(con);
                            }}
                            PlotNameAdapter adapter = new PlotNameAdapter(MainActivity.this, R.layout.project_name_list_items, plotlist);
                            plot_name_list.setAdapter(adapter);
                            if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                                prog3.setVisibility(View.GONE);
                            }
                        } else {
                            if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                                prog3.setVisibility(View.GONE);
                            }
                            empty3.setVisibility(View.VISIBLE);
                            empty3.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                            prog3.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty3.setVisibility(View.VISIBLE);
                        empty3.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbCon.dropSession();
                    if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                        prog3.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                }
            } else {
                if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                    prog3.setVisibility(View.GONE);
                }
                empty3.setVisibility(View.VISIBLE);
                empty3.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches sites for the project picker and fills proj_name_list; empty2 and prog2 belong to
     * whichever of the project or contractor picker was opened last.
     */
    private class GetSiteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Connection1 conn = new Connection1();
                logger.info("PRoject List: " + params[0]);
                Log.i("List: ", params[0]);
                response = conn.connStringResponse(params[0], Appconstatants.sessiondata, MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("PRoject List resp: " + result);
            empty2.setText("no connection");
            if (result != null) {
                boolean res = CommonFunctions.checkLogin(result);
                if (res == true) {
                    try {
                        sitelist = new ArrayList<SiteBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        proj_name_list.setAdapter(new ProjectNameAdapter(MainActivity.this, R.layout.project_name_list_items, sitelist));
                        JSONObject mainObj = new JSONObject(result);
                        boolean sucess = mainObj.getBoolean("success");
                        if (sucess == true) {
                            String strobj = mainObj.getString("data");
                            JSONTokener tokener = new JSONTokener(strobj);
                            JSONObject finalResult = new JSONObject(tokener);
                            int total=finalResult.getInt("total");
                            if(total==0){
                                empty2.setVisibility(View.VISIBLE);
                                empty2.setText("No Project List !");
                            }else {
                            String strarray = finalResult.getString("list");
                            JSONArray array = new JSONArray(strarray);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject contobj = array.getJSONObject(i);
                                SiteBo con = new SiteBo();
                                con.setId(contobj.getInt("id"));
                                // A null houseCount becomes 0; a missing id throws and sends the
                                // reply to the catch below.
                                con.setHousecount(!contobj.isNull("houseCount") ? contobj.getInt("houseCount") : 0);
                                con.setName(!contobj.isNull("name") ? contobj.getString("name") : "");
                                con.setCity(!contobj.isNull("city") ? contobj.getString("city") : "");
                                con.setState(!contobj.isNull("state") ? contobj.getString("state") : "");
                                con.setCountry(!contobj.isNull("country") ? contobj.getString("country") : "");
                                con.setPostcode(!contobj.isNull("postcode") ? contobj.getString("postcode") : "");
                                con.setTypeof(!contobj.isNull("typeOfSite") ? contobj.getString("typeOfSite") : "");
                                con.setAddress(!contobj.isNull("address") ? contobj.getString("address") : "");
                                sitelist.add(con);
                            }}
                            ProjectNameAdapter adapter = new ProjectNameAdapter(MainActivity.this, R.layout.project_name_list_items, sitelist);
                            proj_name_list.setAdapter(adapter);
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                                prog2.setVisibility(View.GONE);
                            }
                        } else {
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                                prog2.setVisibility(View.GONE);
                            }
                            empty2.setVisibility(View.VISIBLE);
                            empty2.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                            prog2.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty2.setVisibility(View.VISIBLE);
                        empty2.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbCon.dropSession();
                    if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                        prog2.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                }
            } else {
                if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                    prog2.setVisibility(View.GONE);
                }
                empty2.setVisibility(View.VISIBLE);
                empty2.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads one page of bills and either replaces or appends to billlist depending on val, then
     * updates paging state and switches the three layouts.
     */
    private class GetBilTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");

        }

        @Override
        protected String doInBackground(String... params) {
            String searchResp = null;
            logger.info("Bill List: " + params[0]);
            Log.i("Billist:", params[0]+"");

            try {
                Connection1 conn = new Connection1();
                searchResp = conn.connStringResponse(params[0], Appconstatants.sessiondata, MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return searchResp;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.i("TAG", "responce" + result);
            logger.info("Billist resp: " + result);
            if (result != null) {
                boolean res = CommonFunctions.checkLogin(result);
                if (res == true) {
                    try {
                        // Only a first-page load starts a new list; a later page keeps the rows
                        // already shown.
                        if (val == 0) {
                            billlist = new ArrayList<BillBo>();
                        }
                        JSONObject mainObj = new JSONObject(result);

                        boolean sucess = mainObj.getBoolean("success");
                        if (sucess == true) {
                            String strobj = mainObj.getString("data");
                            JSONTokener tokener = new JSONTokener(strobj);
                            JSONObject finalResult = new JSONObject(tokener);

                            // Unlike the picker tasks, total is not read: an empty list still
                            // counts as success and shows an empty success view.
                            String strarray = finalResult.getString("list");
                            JSONArray array = new JSONArray(strarray);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject contobj = array.getJSONObject(i);
                                // contractorBillDetails is required on every bill, and media on
                                // every detail; if either is missing the whole page goes to the
                                // catch below.
                                JSONArray detail=contobj.getJSONArray("contractorBillDetails");
                                BillBo bill = new BillBo();
                                bill.setId(contobj.getInt("id"));
                                bill.setContractorid(!contobj.isNull("contractorId") ? contobj.getInt("contractorId") : 0);
                                bill.setPlotid(!contobj.isNull("plotId") ? contobj.getInt("plotId") : 0);
                                bill.setSiteid(!contobj.isNull("siteId") ? contobj.getInt("siteId") : 0);
                                bill.setContractorname(!contobj.isNull("contractorName") ? contobj.getString("contractorName") : "");
                                bill.setPlotname(!contobj.isNull("plotName") ? contobj.getString("plotName") : "");
                                bill.setSitename(!contobj.isNull("siteName") ? contobj.getString("siteName") : "");
                                bill.setLoc(!contobj.isNull("location") ? contobj.getString("location") : "");
                                bill.setLat(!contobj.isNull("lat") ? contobj.getDouble("lat") : 0);
                                bill.setLng(!contobj.isNull("lng") ? contobj.getDouble("lng") : 0);
                                bill.setTotal(!contobj.isNull("total") ? contobj.getDouble("total") : 0);
                                bill.setStatus(!contobj.isNull("status") ? contobj.getString("status") : "");
                                bill.setTagStatus(!contobj.isNull("tagStatus") ? contobj.getString("tagStatus") : "");
                                bill.setTagComments(!contobj.isNull("tagComments") ? contobj.getString("tagComments") : "");
                                // qcStatus is kept as a number, the same 1 or 0 that the QC filter
                                // sends.
                                bill.setQcstatus(!contobj.isNull("qcStatus") ? contobj.getInt("qcStatus") : 0);
                                bill.setSplitBillId(!contobj.isNull("splitBillId") ? contobj.getString("splitBillId") : "");
                                bill.setSplitBillDetailId(!contobj.isNull("splitBillDetailId") ? contobj.getInt("splitBillDetailId") : 0);
                                bill.setIsSplit(!contobj.isNull("isSplit") ? contobj.getInt("isSplit") : 0);
                                // The date is read as epoch milliseconds and formatted in the
                                // device's default locale and time zone; a value of 0 gives 01 Jan
                                // 1970 in a UTC zone.
                                if(!contobj.isNull("date")) {
                                    long time =contobj.getLong("date");


                                    Date date = new Date(time);
                                    SimpleDateFormat std = new SimpleDateFormat("dd MMM yyyy");
                                    bill.setDate(std.format(date));
                                }else {
                                    bill.setDate("");
                                }


                                // Each detail line carries its task, quantities, prices and unit;
                                // apart from uomName and taskName every field is required, so a
                                // null value in any of them fails the page.
                                ArrayList<BillDetailBo> detailist=new ArrayList<>();
                                for (int j=0;j<detail.length();j++)
                                {
                                    JSONObject detailobj=detail.getJSONObject(j);
                                    JSONArray melia=detailobj.getJSONArray("media");
                                    BillDetailBo bdetail=new BillDetailBo();
                                    bdetail.setId(detailobj.getInt("id"));
                                    bdetail.setBillid(detailobj.getInt("billId"));
                                    bdetail.setTaskid(detailobj.getInt("taskId"));
                                    bdetail.setMappingid(detailobj.getInt("taskTypologyMappingId"));
                                    bdetail.setFixqty(detailobj.getDouble("fixedQty"));
                                    bdetail.setQty(detailobj.getDouble("editedQty"));
                                    bdetail.setUnitprice(detailobj.getDouble("unitPrice"));
                                    bdetail.setTotalprice(detailobj.getDouble("totalPrice"));
                                    bdetail.setUomid(detailobj.getInt("uomId"));
                                    bdetail.setUomname(detailobj.isNull("uomName") ?"": detailobj.getString("uomName"));
                                    bdetail.setTaskname(detailobj.isNull("taskName") ?"": detailobj.getString("taskName"));
                                    ArrayList<MediaBo> medialist=new ArrayList<>();
                                    // Media entries need an id; a null path is stored as an empty
                                    // string.
                                    for (int k=0;k<melia.length();k++)
                                    {
                                        JSONObject mediaobj=melia.getJSONObject(k);
                                        MediaBo media =new MediaBo();
                                        media.setId(mediaobj.getInt("id"));
                                        media.setPath(mediaobj.isNull("path") ?"": mediaobj.getString("path"));
                                        medialist.add(media);
                                    }
                                    bdetail.setMedialist(medialist);
                                    detailist.add(bdetail);
                                }




                                bill.setDetailist(detailist);
                                billlist.add(bill);
                            }
                            // A first page gets a new adapter; a later page only notifies
                            // adapter1, which already wraps this same billlist.
                            if (val == 0) {

                                adapter1 = new BillListAdapter(MainActivity.this, R.layout.bill_items, billlist);
                                bilist.setAdapter(adapter1);
                            } else {
                                adapter1.notifyDataSetChanged();
                            }
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            // Raised even when the page is empty, which makes billlist.size()
                            // smaller than start and stops further scroll loads: 40 rows and an
                            // empty page leave start at 60.
                            start = start + 20;
                            if (botprog.getVisibility() == View.VISIBLE) {
                                botprog.setVisibility(View.GONE);
                            }
                            // Re-arms the scroll listener so the next end-of-list scroll can fetch
                            // again.
                            scrollNeed = true;
                            progbar.setVisibility(View.GONE);
                            emplay.setVisibility(View.GONE);
                            success.setVisibility(View.VISIBLE);
                        } else {
                            // A false success flag swaps the list area for the empty layout, even
                            // while appending a later page, and re-arms scrolling so the user can
                            // try again.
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
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A parse error can happen after some bills were already appended to
                        // billlist; the layouts switch to the empty view either way.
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
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Expired session: drops it, shows the empty layout and opens LoginActivity on
                    // top of this activity.
                    dbCon.dropSession();
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    progbar.setVisibility(View.GONE);
                    emplay.setVisibility(View.VISIBLE);
                    success.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                }
            } else {
                // Null reply from a failed request: same layout switch as a failed reply, with a
                // message that points to the connection.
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
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
