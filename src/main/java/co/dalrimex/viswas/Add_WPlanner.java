/*
 * Screen for entering a weekly planner: a title, start and end dates, a site, an assigned user in
 * update mode, and a list of detail rows edited through Planner_List_Adapter. The launching Intent
 * picks add mode (from 1, one blank row) or update mode (from 2, rows fetched by GetWplanList for
 * the given id). Site and user are chosen in full-screen search dialogs whose lists GetSiteTask
 * and GetContactTask refill on every keystroke. Saving checks the form and rows on the main
 * thread, then SavePlannerTask posts one JSON body to the add or modify endpoint and, on success,
 * returns to Weekly_planner.
 */
package co.dalrimex.viswas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.AddedProductListAdapter;
import co.dalrimex.viswas.Adapter.AddedTaskListAdapter;
import co.dalrimex.viswas.Adapter.ContracterNameAdapter;
import co.dalrimex.viswas.Adapter.Planner_List_Adapter;
import co.dalrimex.viswas.Adapter.PlotNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.Helper;
import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.Pojo.PlotBo;
import co.dalrimex.viswas.Pojo.PurchaseBo;
import co.dalrimex.viswas.Pojo.SiteBo;
import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.Pojo.Wplanner_DetailBo;

import com.logentries.android.AndroidLogger;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Form state lives in fields shared by the click handlers and the four AsyncTask subclasses. Every
 * onPostExecute runs on the main thread, so the fields are changed only there and in the handlers,
 * while SavePlannerTask's background step reads siteid and wplannerDetailBos.
 */
public class Add_WPlanner extends MainView {
    /**
     * Local store for the session: it is read into Appconstatants.sessiondata in onCreate and
     * dropped whenever a reply fails the login check.
     */
    DBController dbcon;
    private TextView site, edit, sdate, edate;
    private EditText name;
    private LinearLayout pluss, planner, save,asignlay;
    /**
     * siteid 0 means no site is picked, and save refuses to go on until a site tap or the update
     * load sets it. It is also handed to each new Planner_List_Adapter.
     */
    private int cusid = 0, siteid = 0;
    Dialog picker;
    DatePicker datep;
    Integer hour, minute;
    Integer month, day, year;
    Button cancel, select, confirm;
    String date, time;
    List<String> namelist;
    private String savedate;
    private ProgressBar prog1, prog2, prog3, prog5;
    /**
     * 1 for add and 2 for update, read from the starting Intent; it picks the title, whether the
     * assign row shows and whether assignTo is sent, and it is passed to the row adapter.
     */
    private int from;
    private ListView plannerlist;
    private Planner_List_Adapter adapter1;
    private ArrayList<TaskBo> tasklist, itemlist;
    private ArrayList<PlotBo> plotlist;
    private ArrayList<PurchaseBo> purchaselist;
    private TextView cusid1,asign_user;
    /**
     * Rows of the planner. The same list object is handed to Planner_List_Adapter and later read
     * by the save check and SavePlannerTask; GetWplanList swaps in a new list and a new adapter
     * together, so both keep pointing at one list.
     */
    private ArrayList<Wplanner_DetailBo> wplannerDetailBos = new ArrayList<>();
    /**
     * Latest site search, kept so the next keystroke in the site dialog can cancel it before
     * starting another.
     */
    private GetSiteTask task1;
    /**
     * Latest user search, cancelled and replaced on each edit of the user dialog's search box.
     */
    private GetContactTask task3;
    private ArrayList<SiteBo> sitelist;
    private ArrayList<PurchaseBo> userlist;
    /**
     * total2 holds the "total" of whichever list reply came last, as both the site and the user
     * task write it. userid stays 0 until a user is picked or the update load reads assignTo, and
     * it is sent only in update mode.
     */
    private int total2,userid;
    TextView empty1, empty2, empty5;
    private TextView empty3, empty4;
    private ProgressBar tprog;
    private ListView plot_name_list, proj_name_list, user_name_list;
    ListView add_task_list, contracter_name_list;
    private PlotNameAdapter adap;
    ImageView edcancel1, edcancel2, edcancel3;
    Dialog open1, open2, open3;
    Animation animation1, animation2;   //to load animation
    private ProjectNameAdapter adapproj;
    private ContracterNameAdapter adapter5;
    AddedTaskListAdapter adapter3;
    EditText edtext1, edtext2, edtext3;
    private MaterialReqBo list;
    ListView added_task_list;
    AddedProductListAdapter adapter2;
    double totalvalue;
    private int id;
    /**
     * Dates in yyyy-MM-dd as sent to the server, kept apart from the text shown. savesdate starts
     * empty; saveEdate starts as today from init, but save still requires the end date text, which
     * only the picker or the update load fills.
     */
    private String savesdate = "", saveEdate = "";
    /**
     * Read from the Intent's "id" extra; 0, which is also what an absent extra reads as, makes
     * SavePlannerTask call the add endpoint, and any other value the modify endpoint.
     */
    private int idd = 0;  //estimate number
    private Bundle bundle;
    /**
     * Blocking loader with no title, a transparent background and no cancel; it is shown during
     * the update load and while saving, and dismissed on each outcome of those paths.
     */
    private Dialog progBar;
    /**
     * Remote log sink; each of the four tasks sends its request URL or body and its raw reply
     * through it.
     */
    private AndroidLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_weekly_planner);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        // getExtras must not be null, so the starting Intent has to carry extras; a missing "from"
        // or "id" key reads as 0.
        bundle = getIntent().getExtras();
        from = bundle.getInt("from");
        idd = bundle.getInt("id");

        //update ssl provider
        CommonFunctions.updateAndroidSecurityProvider(this);
        /*-----Intializing actionbar -----*/
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Any from other than 1 gets the update title.
            if (from == 1) {
                getSupportActionBar().setTitle("Weekly Planner Add");
            } else {
                getSupportActionBar().setTitle("Weekly Planner Update");

            }
        }

        dbcon = new DBController(getApplicationContext());
        // The session must be in the shared static before any task starts, since every request
        // passes Appconstatants.sessiondata.
        Appconstatants.sessiondata = dbcon.getSession();
        /*-----progressbar-----*/
        progBar = new Dialog(this);
        // The loader dialog is fully built before the update branch below shows it.
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);

        // In update mode the loader stays up until GetWplanList's onPostExecute, which dismisses
        // it on every branch. In this mode the rows are loaded and adapter1 is created only there;
        // until then the row list is empty, so "+" still has a list to add to.
        if (from == 2) {
            progBar.show();
            /* Getting the task details API [PLANNER] */
            new GetWplanList().execute(Appconstatants.ESTIMATE_DETAILS + "&id=" + idd);
        }

        // init and onclick run after the update load has started, yet the views exist in time:
        // onPostExecute is posted to the main thread and cannot run until onCreate has returned.
        init();
        onclick();

        /* hide keyboard when focus is lost */
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus leaves the title either by moving to another field or by
                // dispatchTouchEvent clearing it after a tap outside the field.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
    }

    /**
     * Closes the soft keyboard tied to the given view's window; flag 0 asks for no special hide
     * conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Binds the form views and seeds the state that depends on the mode. It must run before
     * onclick, which attaches listeners to the views found here.
     */
    private void init() {
        sdate = (TextView) findViewById(R.id.sdate);
        edate = (TextView) findViewById(R.id.edate);
        name = (EditText) findViewById(R.id.name);
        edit = (TextView) findViewById(R.id.edit);
        site = (TextView) findViewById(R.id.site);
        asign_user = (TextView) findViewById(R.id.asign_user);
        asignlay = (LinearLayout) findViewById(R.id.asignlay);

        edit.setVisibility(View.GONE);
        save = (LinearLayout) findViewById(R.id.save);
        pluss = (LinearLayout) findViewById(R.id.plus);
        planner = (LinearLayout) findViewById(R.id.tier);
        plannerlist = (ListView) findViewById(R.id.tierlist);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // Default end date for saving is today in yyyy-MM-dd; the start date gets no such default.
        saveEdate = sdf1.format(calendar.getTime());

        // Add mode starts with one blank row with empty texts, unchecked state, quantity 0 and id
        // 0, so the user has a row to fill; the save check rejects quantity 0, so the row cannot
        // be sent unfilled.
        if (from == 1) {
            wplannerDetailBos = new ArrayList<>();
            Wplanner_DetailBo bo = new Wplanner_DetailBo();
            bo.setSitename("");
            bo.setPlotname("");
            bo.setContractor("");
            bo.setTaskName("");
            bo.setComment("");
            bo.setChecked(false);
            bo.setMatcheck("");
            bo.setLabcheck("");
            bo.setOthercheck("");
            bo.setQty(0);
            bo.setId(0);
            Log.i("test","tier");
            wplannerDetailBos.add(0, bo);
            Log.i("test","planner"+wplannerDetailBos);
            adapter1 = new Planner_List_Adapter(this, R.layout.planner_listitem, wplannerDetailBos, siteid, from,1);
            Log.i("form55","2");
            plannerlist.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            Helper.getListViewSize(plannerlist);
            // The assign-user row appears only in update mode, matching SavePlannerTask, which
            // sends assignTo only when from is 2.
            asignlay.setVisibility(View.GONE);
        } else {
            asignlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wires the form's click handlers; each handler reads fields such as siteid and
     * wplannerDetailBos when it is clicked, not when it is wired.
     */
    private void onclick() {
        /* site selection method calling  */
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectName();
            }
        });

        asign_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Username(); //to assign users
            }
        });

        /* planner addition */
        planner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New blank row with the same defaults as the first row made in add mode.
                Wplanner_DetailBo bo = new Wplanner_DetailBo();
                bo.setSitename("");
                bo.setPlotname("");
                bo.setContractor("");
                bo.setTaskName("");
                bo.setComment("");
                bo.setChecked(false);
                bo.setLabcheck("");
                bo.setMatcheck("");
                bo.setOthercheck("");
                bo.setQty(0);
                bo.setId(0);
                Log.i("test","tier");
                // Inserted at index 0, so the newest row is shown first and the rows already
                // entered keep their content.
                wplannerDetailBos.add(0, bo);
                Log.i("test","planner"+wplannerDetailBos);
                // A fresh adapter is built instead of notifying the old one, so it takes the
                // siteid of this moment; the last argument is 1 in this handler, while the update
                // load passes 2.
                adapter1 = new Planner_List_Adapter(Add_WPlanner.this, R.layout.planner_listitem, wplannerDetailBos, siteid, from,1);
                plannerlist.setAdapter(adapter1);
                Helper.getListViewSize(plannerlist);

            }
        });


        /* Start date fetching method */
        sdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and rebinds datep, cancel and select, so those
                // fields refer to the dialog now open.
                picker = new Dialog(v.getContext());
                picker.setContentView(R.layout.datepicker);
                picker.setTitle("Select Date and Time");
                datep = (DatePicker) picker.findViewById(R.id.datePicker);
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
                        // DatePicker months run 0 to 11, hence the +1. Day 5 with month index 2
                        // gives "05-03-" plus the year for display, and the year plus "-03-05" for
                        // saving.
                        month = datep.getMonth() + 1;
                        day = datep.getDayOfMonth();
                        year = datep.getYear();
                        date = ((day < 10) ? "0" + day : day) + "-" + ((month < 10) ? "0" + month : month) + "-" + year;
                        savesdate = year + "-" + ((month < 10) ? "0" + month : month) + "-" + ((day < 10) ? "0" + day : day);

                        time = hour + "" + minute;
                        sdate.setText(date);
                        picker.dismiss();
                    }
                });
                picker.show();
            }
        });


        /* End date fetching method */
        edate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-date dialog but writes saveEdate and edate.
                picker = new Dialog(v.getContext());
                picker.setContentView(R.layout.datepicker);
                picker.setTitle("Select Date and Time");
                datep = (DatePicker) picker.findViewById(R.id.datePicker);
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
                        month = datep.getMonth() + 1;
                        day = datep.getDayOfMonth();
                        year = datep.getYear();
                        date = ((day < 10) ? "0" + day : day) + "-" + ((month < 10) ? "0" + month : month) + "-" + year;
                        // Replaces the today default that init put in saveEdate.
                        saveEdate = year + "-" + ((month < 10) ? "0" + month : month) + "-" + ((day < 10) ? "0" + day : day);

                        time = hour + "" + minute;
                        edate.setText(date);
                        picker.dismiss();
                    }
                });
                picker.show();
            }
        });

        /*   save WEEKLY PLANNER    */
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before checking, so each failing branch below dismisses it;
                // the branch that starts SavePlannerTask leaves it up until the save reply
                // arrives.
                progBar.show();
                Boolean check= true;
                // Checks run in this order and stop at the first failure: site, title, start date
                // text, end date text, at least one row. Only texts are tested, so a start date
                // loaded blank in update mode stops the save here.
                if(siteid !=0){

                    if(name.getText().toString().trim().length() >0){

                        if(sdate.getText().toString().trim().length() >0){

                                if(edate.getText().toString().trim().length() >0){
                                    if (wplannerDetailBos != null && wplannerDetailBos.size() > 0) {
                                        // Row flags: check2 drops to 0 when any row has quantity
                                        // below 1, plotcheck and taskcheck when any row has plot
                                        // or task id 0, and check turns false when any row has
                                        // contractor id 0.
                                        int check2=1;
                                        int plotcheck=1;
                                        int taskcheck=1;
                                        // totall sums estimated quantities and alqty sums row
                                        // total prices; they become overAllQty and overAllPrice.
                                        // Rows with quantities 2 and 3 and totals 100 and 150 send
                                        // 5 and 250.
                                        double totall =0;
                                        double alqty=0;
                                        // An alias, not a copy: reading wplannerDetailBos1 and
                                        // writing wplannerDetailBos touch the same rows.
                                        ArrayList<Wplanner_DetailBo> wplannerDetailBos1 = wplannerDetailBos;
                                        for(int i=0;i<wplannerDetailBos1.size();i++){
                                            totall=totall+wplannerDetailBos1.get(i).getQty();
                                            alqty = alqty +wplannerDetailBos1.get(i).getTotalprice();

                                            // A quantity of 0.5 fails here as well as 0, since the
                                            // test is below 1.
                                            if(wplannerDetailBos1.get(i).getQty() < 1)
                                            {
                                                check2=0;
                                            }
                                            Log.i("askfhakjhf",wplannerDetailBos1.get(i).getQty()+"coljho"+wplannerDetailBos1.get(i).getAlqty());
                                            if (wplannerDetailBos1.get(i).getContid() == 0) {
                                                check = false;
                                            }
                                            if(wplannerDetailBos1.get(i).getPlotid() == 0){
                                                plotcheck = 0;
                                            }
                                            if(wplannerDetailBos1.get(i).getTaskId() == 0 ){
                                                taskcheck = 0;
                                            }
                                            if(from == 1 || from == 2){
                                                // In add and update mode the three concern flags are joined
                                                // back into the comma list that GetWplanList splits.
                                                // Empty flags are skipped so no leading or doubled
                                                // comma appears: material "", labour "labourConcern"
                                                // and other "otherConcern" give
                                                // "labourConcern,otherConcern".
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String checkValue  = wplannerDetailBos1.get(i).getMatcheck();
                                                Log.i("jdfghd",checkValue+"dfgdgdgf");
                                                stringBuilder.append(checkValue);
                                                if(!(wplannerDetailBos1.get(i).getLabcheck() == (null)) && !(wplannerDetailBos1.get(i).getLabcheck().equalsIgnoreCase(""))) {
                                                    if(checkValue!= null && !checkValue.equalsIgnoreCase("")){
                                                        stringBuilder.append(","+wplannerDetailBos1.get(i).getLabcheck());
                                                    }else {
                                                        stringBuilder.append(wplannerDetailBos1.get(i).getLabcheck());
                                                    }
                                                }
                                                Log.i("asdadasda",stringBuilder.toString()+"dfgdgdgf");
                                                if (!(wplannerDetailBos1.get(i).getOthercheck() == (null)) && !(wplannerDetailBos1.get(i).getOthercheck().equalsIgnoreCase(""))) {
                                                    if(stringBuilder.toString()!= null && !(stringBuilder.toString().equalsIgnoreCase("")) ){
                                                        stringBuilder.append(","+wplannerDetailBos1.get(i).getOthercheck());
                                                    }else {
                                                        stringBuilder.append(wplannerDetailBos1.get(i).getOthercheck());
                                                    }
                                                }

                                                Log.i("asdada",stringBuilder.toString()+"dfgdgdgf");
                                                if(stringBuilder.toString()!=null) {
                                                    // Stored on the row so SavePlannerTask sends it as
                                                    // concernStatus.
                                                    wplannerDetailBos.get(i).setCon_status(stringBuilder.toString());
                                                }else {
                                                    wplannerDetailBos.get(i).setCon_status("");
                                                }
                                            }
                                        }
                                        // Every row is scanned before reporting, and errors are
                                        // reported by kind rather than by row: contractor first,
                                        // then plot, task and quantity. A row missing both a plot
                                        // and a task shows only "Select Plot."
                                        if(check) {
                                            if (plotcheck != 0) {
                                                if (taskcheck != 0) {
                                                    if(check2 != 0){

                                                        // Arguments by position: title, start and end dates
                                                        // as yyyy-MM-dd, estimate id, total quantity, total
                                                        // price, user id; SavePlannerTask reads them by
                                                        // these indexes.
                                                        new SavePlannerTask().execute(name.getText().toString(), savesdate, saveEdate, "" + idd, "" + totall, alqty + "", "" + userid);
                                                    }else {
                                                        if (progBar != null && progBar.isShowing()) {
                                                            progBar.dismiss();
                                                        }
                                                        Toast.makeText(getApplicationContext(), "Quantity should be greater than 1.", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    if (progBar != null && progBar.isShowing()) {
                                                        progBar.dismiss();
                                                    }
                                                    Toast.makeText(getApplicationContext(), "Select Task.", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                if (progBar != null && progBar.isShowing()) {
                                                    progBar.dismiss();
                                                }
                                                Toast.makeText(getApplicationContext(), "Select Plot.", Toast.LENGTH_SHORT).show();
                                            }

                                        }else {
                                            if (progBar != null && progBar.isShowing()) {
                                                progBar.dismiss();
                                            }
                                            Toast.makeText(getApplicationContext(), "Select Contracter Name.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        if (progBar != null && progBar.isShowing()) {
                                            progBar.dismiss();
                                        }
                                        // Reached only with an empty row list, as when the update
                                        // load returned no rows and none were added.
                                        Toast.makeText(getApplicationContext(), "Select Planner", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (progBar != null && progBar.isShowing()) {
                                        progBar.dismiss();
                                    }
                                    Toast.makeText(getApplicationContext(), "Enter your End Date", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (progBar != null && progBar.isShowing()) {
                                    progBar.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "Enter your Start Date", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Enter your title name", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Select your Site.", Toast.LENGTH_SHORT).show();
                    }

                }
        });
    }

    /**
     * Opens the full-screen user search dialog, starts the unfiltered USERLIST query and, on a
     * tap, stores the user's id in userid and shows the username in asign_user. It reuses the
     * customer_name_list layout, whose list view has the id contracter_name_list.
     */
    private void Username() {
        open3 = new Dialog(this);
        open3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater2 = getLayoutInflater();
        View dialoglayout2 = inflater2.inflate(R.layout.customer_name_list, null);
        edcancel3 = (ImageView) dialoglayout2.findViewById(R.id.edcancel);
        edtext3 = (EditText) dialoglayout2.findViewById(R.id.edplist);
        user_name_list = (ListView) dialoglayout2.findViewById(R.id.contracter_name_list);
        LinearLayout cusbackclick = (LinearLayout) dialoglayout2.findViewById(R.id.cusbackclick);
        ((TextView) dialoglayout2.findViewById(R.id.cusid)).setText("Select Project");
        empty5 = (TextView) dialoglayout2.findViewById(R.id.dataemp);
        prog5 = (ProgressBar) dialoglayout2.findViewById(R.id.progressBar);

        animation1 = AnimationUtils.loadAnimation(Add_WPlanner.this, R.anim.slide_out);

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
        open3.setContentView(dialoglayout2);
        open3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Fills the whole screen, on the white background set just above.
        open3.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Starts with no search text appended, so the whole list shows when the dialog opens.
        task3 = new GetContactTask();
        task3.execute(Appconstatants.USERLIST);
        open3.show();


        edcancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box also fires the text watcher below, which reloads the unfiltered
                // list.
                edtext3.setText("");
            }
        });
        cusbackclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open3.dismiss();

            }
        });
/* Text changed method called */
        edtext3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* This Method is used to dynamically create the api */
                if (task3 != null)
                    task3.cancel(true);
                // The previous search was cancelled just above, so its reply cannot land: a
                // cancelled AsyncTask calls onCancelled instead of onPostExecute. The spinner then
                // shows and the empty-text hides until the new reply comes.
                prog5.setVisibility(View.VISIBLE);
                empty5.setVisibility(View.GONE);
                task3 = new GetContactTask();
                // The trimmed query is URL-encoded and appended directly to USERLIST, and every
                // keystroke sends a new request.
                task3.execute(Appconstatants.USERLIST + URLEncoder.encode(edtext3.getText().toString().trim()));
            }
        });

        /* User List Item onclicklistener */
        user_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userlist, the same list the current adapter was built from, so
                // rows and entries line up.
                userid = userlist.get(position).getId();
                asign_user.setText(userlist.get(position).getUsername());
                Log.i("khkfjhkhdh", userid + " fdsf " + userlist.get(position).getUsername());
                open3.dismiss();
            }
        });
    }

    /**
     * Same dialog flow as Username, for sites: GetSiteTask fills proj_name_list from
     * SITE_LIST_ALL, the search box reissues the query on each keystroke, and a tap sets siteid
     * and the site label.
     */
    public void ProjectName() {
        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1 = getLayoutInflater();
        View dialoglayout1 = inflater1.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView) dialoglayout1.findViewById(R.id.edcancel);
        edtext1 = (EditText) dialoglayout1.findViewById(R.id.edplist);
        proj_name_list = (ListView) dialoglayout1.findViewById(R.id.contracter_name_list);
        LinearLayout cusbackclick = (LinearLayout) dialoglayout1.findViewById(R.id.cusbackclick);
        ((TextView) dialoglayout1.findViewById(R.id.cusid)).setText("Select Project");
        empty2 = (TextView) dialoglayout1.findViewById(R.id.dataemp);
        prog2 = (ProgressBar) dialoglayout1.findViewById(R.id.progressBar);

        animation1 = AnimationUtils.loadAnimation(Add_WPlanner.this, R.anim.slide_out);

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
        open1.setContentView(dialoglayout1);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        open1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        task1 = new GetSiteTask();
        task1.execute(Appconstatants.SITE_LIST_ALL);
        open1.show();


        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the watcher too, which brings back the full site list.
                edtext1.setText("");
            }
        });
        cusbackclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();

            }
        });
/* Text changed method called */
        edtext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* This Method is used to dynamically create the api */
                if (task1 != null)
                    task1.cancel(true);
                // As in the user dialog, the old search is cancelled first and the spinner and
                // empty-text are reset before the new query goes out.
                prog2.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
                task1 = new GetSiteTask();
                task1.execute(Appconstatants.SITE_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim()));
            }
        });

        /* Project List Item onclicklistener */
        proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the site already chosen only renews the label, and the rows keep their
                // plot and task; a different site also updates siteid.
                if (siteid == sitelist.get(position).getId()) {
                    siteid = sitelist.get(position).getId();
                    site.setText(sitelist.get(position).getName());
                    Log.i("khkfdh", siteid + "");
                } else {
                    siteid = sitelist.get(position).getId();
                    site.setText(sitelist.get(position).getName());
                    // Update mode has no adapter1 while the planner loaded no rows; "+" makes it
                    // with this siteid.
                    if (adapter1 != null) {
                        adapter1.setsiteid(siteid);
                        // refresh binds every row, the last one too, so each row drops its old
                        // plot and task once even when the list shows only some of them.
                        refresh(wplannerDetailBos);
                    }
                    Log.i("khkfjhkhdh", siteid + "");
                }
                open1.dismiss();
            }
        });
    }

    /**
     * The argument is not read; it notifies adapter1 and reruns Helper.getListViewSize on
     * plannerlist. adapter1 must be non-null, which the site handler checks before calling.
     */
    public void refresh(ArrayList<Wplanner_DetailBo> wplannerDetailBos) {
        adapter1.notifyDataSetChanged();
        Helper.getListViewSize(plannerlist);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // method for getting the back/home page
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        // Home goes through onBackPressed so the same result is set; the super call still runs
        // afterwards.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, saved or not; the save path calls finish without
        // setting a result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the location request repeats while permission is missing.
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the two checks is 0
        // only when both are granted, and one denial gives -1.
        try {
            /*check permission*/
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                 /*permissions not granted*/
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    /*rationale should be shown*/
                    Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Request code 212 routes the answer to the matching case in
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(Add_WPlanner.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 212);
                                }
                            }).show();
                } else {
                    /*Permission not granted this time*/
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 212);
                }
            }
        } catch (Exception e) {

        }
        Log.i("onResume", "onResume");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 212:

                // Same sum as in onResume: both results 0 means granted. An empty results array,
                // as when the request is interrupted, counts as denied, and the Snackbar then
                // offers the app's system settings page.
                if (grantResults.length <= 0 || grantResults[0] + grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    /*permission denied*/
                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's details page in system settings; NO_HISTORY and
                            // EXCLUDE_FROM_RECENTS keep that page out of the back stack and the
                            // recent list.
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
                break;
        }
    }

    /**
     * Both arguments are ignored; it only reruns Helper.getListViewSize on plannerlist, and being
     * public, any holder of this activity can call it.
     */
    public void setlistheight(ArrayList<Wplanner_DetailBo> wplannerDetailBos, int id) {
        Helper.getListViewSize(plannerlist);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a finger-down outside the focused EditText, focus is cleared and the keyboard hidden.
        // getGlobalVisibleRect and getRawX/getRawY both use screen coordinates, so they compare
        // directly. The event is passed on in every case, so the tap still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (focusView instanceof EditText) {
                Rect outRect = new Rect();
                focusView.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    focusView.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /*        ASYNC_TASK       */

    /* SITE GET ASYNC_TASK*/
    private class GetSiteTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; any exception gives null, which onPostExecute reports as a
            // connection problem. params[0] is the full URL, the base plus an optional encoded
            // search.
            try {
                Connection1 conn = new Connection1();
                logger.info("PRoject List: " + params[0]);
                Log.i("List: ", params[0]);
                return conn.connStringResponse(params[0], Appconstatants.sessiondata, Add_WPlanner.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("PRoject List resp: " + result);
            // A default text for the empty view; each branch below that makes it visible sets its
            // own text first.
            empty2.setText("no connection");
            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    try {
                        sitelist = new ArrayList<>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        proj_name_list.setAdapter(new ProjectNameAdapter(Add_WPlanner.this, R.layout.project_name_list_items, sitelist));
                        JSONObject json = new JSONObject(result);

                        // The reply is read as {success, data}; data is taken as text and parsed
                        // again, which works whether the server sends an object or a JSON string,
                        // since getString turns other values into their JSON text.
                        if (json.getBoolean("success")) {
                            JSONTokener jsontoken = new JSONTokener(json.getString("data"));
                            JSONObject json_next = new JSONObject(jsontoken);
                            //get total count value
                            total2 = json_next.getInt("total");
                            // A total of 0 skips the list even if one is present, and the empty
                            // adapter is still set below.
                            if (total2 == 0) {
                                empty2.setVisibility(View.VISIBLE);
                                empty2.setText("No Project List !");
                            } else {
                                JSONArray jarr = new JSONArray(json_next.getString("list"));
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject js = jarr.getJSONObject(i);
                                    SiteBo sitemodel = new SiteBo();
                                    // id is required: a missing or null id throws and lands in the
                                    // catch, dropping the whole reply, while every other field
                                    // falls back to 0 or an empty string.
                                    sitemodel.setId(js.getInt("id"));
                                    sitemodel.setHousecount(js.isNull("houseCount") ? 0 : js.getInt("houseCount"));
                                    sitemodel.setName(js.isNull("name") ? "" : js.getString("name"));
                                    sitemodel.setCity(js.isNull("city") ? "" : js.getString("city"));
                                    sitemodel.setState(js.isNull("state") ? "" : js.getString("state"));
                                    sitemodel.setCountry(js.isNull("country") ? "" : js.getString("country"));
                                    sitemodel.setPostcode(js.isNull("postcode") ? "" : js.getString("postcode"));
                                    sitemodel.setTypeof(js.isNull("typeOfSite") ? "" : js.getString("typeOfSite"));
                                    sitemodel.setAddress(js.isNull("address") ? "" : js.getString("address"));
                                    sitelist.add(sitemodel);
                                }
                            }
                            //set to list
                            adapproj = new ProjectNameAdapter(Add_WPlanner.this, R.layout.project_name_list_items, sitelist);
                            proj_name_list.setAdapter(adapproj);
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE)
                                prog2.setVisibility(View.GONE);
                        } else {
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE)
                                prog2.setVisibility(View.GONE);
                            empty2.setVisibility(View.VISIBLE);
                            empty2.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog2 != null && prog2.getVisibility() == View.VISIBLE)
                            prog2.setVisibility(View.GONE);
                        e.printStackTrace();
                        empty2.setVisibility(View.VISIBLE);
                        empty2.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The reply failed the login check: the stored session is dropped and the
                    // login screen started.
                    dbcon.dropSession();
                    if (prog2 != null && prog2.getVisibility() == View.VISIBLE)
                        prog2.setVisibility(View.GONE);
                    //Session out then logged out
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }

            } else {
                if (prog2 != null && prog2.getVisibility() == View.VISIBLE)
                    prog2.setVisibility(View.GONE);
                empty2.setVisibility(View.VISIBLE);
                empty2.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* CONTRACTER GET ASYNC_TASK*/
    private class GetContactTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Connection1 conn = new Connection1();
                // Same request path as GetSiteTask, with null returned on any exception.
                Log.i("List: ", params[0]);
                logger.info("Contracter List: " + params[0]);
                return conn.connStringResponse(params[0], Appconstatants.sessiondata, Add_WPlanner.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Contracter List resp: " + result);
            // Parsed like GetSiteTask's reply, but into PurchaseBo entries; unlike the site list
            // it also hides the empty-text once rows arrive.
            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    try {
                        userlist = new ArrayList<>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        user_name_list.setAdapter(new ContracterNameAdapter(Add_WPlanner.this, R.layout.contracter_name_list_items, userlist));

                        JSONObject json = new JSONObject(result);

                        if (json.getBoolean("success")) {
                            JSONTokener jsontoken = new JSONTokener(json.getString("data"));
                            JSONObject json_next = new JSONObject(jsontoken);
                            //get total count value
                            total2 = json_next.getInt("total");
                            if (total2 == 0) {
                                empty5.setVisibility(View.VISIBLE);
                                empty5.setText("NO CONTACT LIST !");
                            } else {
                                JSONArray jarr = new JSONArray(json_next.getString("list"));
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject js = jarr.getJSONObject(i);
                                    PurchaseBo contactmodel = new PurchaseBo();
                                    // userid is required here the way id is for sites, and
                                    // username is what the picker later shows in asign_user.
                                    contactmodel.setId(js.getInt("userid"));
                                    contactmodel.setRolena(js.isNull("roleName") ? "" : js.getString("roleName"));
                                    contactmodel.setFirstname(js.isNull("firstName") ? "" : js.getString("firstName"));
                                    contactmodel.setLastname(js.isNull("lastName") ? "" : js.getString("lastName"));
                                    contactmodel.setGender(js.isNull("gender") ? "" : js.getString("gender"));
                                    contactmodel.setDob(js.isNull("dob") ? "" : js.getString("dob"));
                                    contactmodel.setEmail(js.isNull("email") ? "" : js.getString("email"));
                                    contactmodel.setPhno(js.isNull("phoneNumber") ? "" : js.getString("phoneNumber"));
                                    contactmodel.setCity(js.isNull("city") ? "" : js.getString("city"));
                                    contactmodel.setState(js.isNull("state") ? "" : js.getString("state"));
                                    contactmodel.setCountry(js.isNull("country") ? "" : js.getString("country"));
                                    contactmodel.setPostcode(js.isNull("postcode") ? "" : js.getString("postcode"));
                                    contactmodel.setUsername(js.isNull("username") ? "" : js.getString("username"));
                                    userlist.add(contactmodel);
                                }
                                empty5.setVisibility(View.GONE);
                            }
                            adapter5 = new ContracterNameAdapter(Add_WPlanner.this, R.layout.contracter_name_list_items, userlist);
                            user_name_list.setAdapter(adapter5);
                            if (prog5 != null && prog5.getVisibility() == View.VISIBLE)
                                prog5.setVisibility(View.GONE);
                        } else {
                            if (prog5 != null && prog5.getVisibility() == View.VISIBLE)
                                prog5.setVisibility(View.GONE);
                            empty5.setVisibility(View.VISIBLE);
                            empty5.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog5 != null && prog5.getVisibility() == View.VISIBLE)
                            prog5.setVisibility(View.GONE);
                        e.printStackTrace();
                        empty5.setVisibility(View.VISIBLE);
                        empty5.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbcon.dropSession();
                    if (prog5 != null && prog5.getVisibility() == View.VISIBLE)
                        prog5.setVisibility(View.GONE);
                    //Session out then logged out
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                if (prog5 != null && prog5.getVisibility() == View.VISIBLE)
                    prog5.setVisibility(View.GONE);
                empty5.setVisibility(View.VISIBLE);
                empty5.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Get planner details async task
    private class GetWplanList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetTaskList", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            // Sent with the session like the list tasks; the URL carries the estimate id as an
            // "&id=" parameter.
            logger.info("Bill List: " + params[0]);
            Log.i("njknn", "Bill List: " + params[0]);
            Log.i("GetTaskList:", params[0]);
            try {
                Connection1 conn = new Connection1();
                return conn.connStringResponse(params[0], Appconstatants.sessiondata, Add_WPlanner.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("task resp: " + result);
            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    logger.info("GetTaskList Resp :"+result);
                    try {
                        // The row list is replaced before parsing, so rows added with "+" while
                        // the load ran are not kept.
                        wplannerDetailBos = new ArrayList<>();
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("success")) {
                            JSONTokener jsontoken = new JSONTokener(json.getString("data"));
                            JSONObject json_next = new JSONObject(jsontoken);
                            JSONArray jarr = new JSONArray(json_next.getString("list"));

                            // Only the first planner in list is read; the form fields and rows are
                            // filled from it alone.
                            if (jarr.length() > 0) {
                                JSONObject json1 = jarr.getJSONObject(0);
                                if (!json1.isNull("fromDate")) {
                                    // fromDate is milliseconds since the epoch, formatted in the
                                    // device's default time zone: shown as "dd MMM yyyy" and
                                    // stored as yyyy-MM-dd. The shown form differs from the
                                    // picker's dd-MM-yyyy, which save accepts, as it only checks
                                    // that the text is not empty.
                                    long longdate = json1.getLong("fromDate");
                                    Date date_new = new Date(longdate);
                                    SimpleDateFormat date_format = new SimpleDateFormat("dd MMM yyyy");
                                    SimpleDateFormat savedate_format = new SimpleDateFormat("yyyy-MM-dd");
                                    String strDate = date_format.format(date_new);
                                    sdate.setText("" + strDate);
                                    savesdate = savedate_format.format(date_new);
                                } else
                                    sdate.setText("");
                                name.setText(json1.isNull("title") ? "" : json1.getString("title"));

                                if (!json1.isNull("toDate")) {
                                    // Same conversion for the end date, replacing the today
                                    // default that init put in saveEdate.
                                    long longdate = json1.getLong("toDate");
                                    Date date_new = new Date(longdate);
                                    SimpleDateFormat date_format = new SimpleDateFormat("dd MMM yyyy");
                                    SimpleDateFormat savedate_format = new SimpleDateFormat("yyyy-MM-dd");
                                    String strDate = date_format.format(date_new);
                                    saveEdate = savedate_format.format(date_new);
                                    edate.setText("" + strDate);
                                } else
                                    edate.setText("");
                                site.setText(json1.isNull("siteName") ? "" : json1.getString("siteName"));
                                // siteid comes from the planner, so the site check on save passes
                                // without opening the picker, and the adapter made below receives
                                // it.
                                siteid = json1.isNull("siteId") ? 0 : json1.getInt("siteId");
                                asign_user.setText(json1.isNull("assignedFollow") ? "" : json1.getString("assignedFollow"));
                                // assignTo becomes userid, sent back unchanged on save unless
                                // another user is picked.
                                userid = json1.isNull("assignTo")?0:json1.getInt("assignTo");
                                // detail must be present; a missing key throws and ends in the
                                // catch with the generic error.
                                JSONArray jObject = new JSONArray(json1.getString("detail"));

                                for (int j = 0; j < jObject.length(); j++) {
                                    JSONObject js = jObject.getJSONObject(j);
                                    Wplanner_DetailBo wplannerDetailBo = new Wplanner_DetailBo();
                                    // The server id is kept on each row and sent back as its id on
                                    // save; rows added with "+" carry 0 instead.
                                    wplannerDetailBo.setId(js.isNull("id") ? 0 : js.getInt("id"));
                                    wplannerDetailBo.setPlotid(js.isNull("plotId") ? 0 : js.getInt("plotId"));
                                    wplannerDetailBo.setSiteid(js.isNull("siteId") ? 0 : js.getInt("siteId"));
                                    wplannerDetailBo.setTaskId(js.isNull("taskId") ? 0 : js.getInt("taskId"));
                                    wplannerDetailBo.setTaskName(js.isNull("taskName") ? "" : js.getString("taskName"));
                                    wplannerDetailBo.setPlotname(js.isNull("plotName") ? "" : js.getString("plotName"));
                                    wplannerDetailBo.setSitename(js.isNull("siteName") ? "" : js.getString("siteName"));
                                    wplannerDetailBo.setStatus(js.isNull("status") ? "" : js.getString("status"));
                                    wplannerDetailBo.setContractor(js.isNull("contractorName") ? "" : js.getString("contractorName"));
                                    wplannerDetailBo.setContid(js.isNull("contractorId") ? 0 : js.getInt("contractorId"));
                                    wplannerDetailBo.setComment(js.isNull("comments") ? "" : js.getString("comments"));
                                    wplannerDetailBo.setQty(js.isNull("estimatedQty") ? 0 : js.getDouble("estimatedQty"));
                                    wplannerDetailBo.setAlqty(js.isNull("allowedQty") ? 0 : js.getDouble("allowedQty"));
                                    wplannerDetailBo.setBilqty(js.isNull("billedQty") ? 0 : js.getDouble("billedQty"));
                                    wplannerDetailBo.setRemqty(js.isNull("remQty") ? 0 : js.getDouble("remQty"));
                                    wplannerDetailBo.setUnitprice(js.isNull("unitPrice") ? 0 : js.getDouble("unitPrice"));
                                    wplannerDetailBo.setTotalprice(js.isNull("totalPrice") ? 0 : js.getDouble("totalPrice"));
                                    wplannerDetailBo.setJobtype(js.isNull("jobType") ? "" : js.getString("jobType"));
                                    wplannerDetailBo.setUomid(js.isNull("uomId") ? 0 : js.getInt("uomId"));
                                    wplannerDetailBo.setUom(js.isNull("uomName") ? "" : js.getString("uomName"));
                                    wplannerDetailBo.setTtypemap(js.isNull("taskTypologyMappingId") ? 0 : js.getInt("taskTypologyMappingId"));
                                    wplannerDetailBo.setTtypemapname(js.isNull("taskTypologyMappingName") ? "" : js.getString("taskTypologyMappingName"));
                                    wplannerDetailBo.setTypeid(js.isNull("typologyId") ? 0 : js.getInt("typologyId"));
                                    wplannerDetailBo.setTypname(js.isNull("typologyName") ? "" : js.getString("typologyName"));
                                    wplannerDetailBo.setEstid(js.isNull("estimateId") ? 0 : js.getInt("estimateId"));
                                    wplannerDetailBo.setCon_status(js.isNull("concernStatus") ? "" : js.getString("concernStatus"));

                                    // concernStatus is the comma list built at save time. Counting
                                    // commas tells how many parts to read:
                                    // "materialOrder,otherConcern" has one comma, so two parts are
                                    // checked and matcheck and othercheck get set.
                                    String checksvalue = js.isNull("concernStatus") ? "" : js.getString("concernStatus");
                                    Log.i("concernstatus",checksvalue+"dfgdgfdgf");
                                    int checkcount = 0;
                                    if (!(checksvalue.equalsIgnoreCase("")) && checksvalue.length()>0) {
                                        for (int i = 0; i < checksvalue.length(); i++) {
                                            Log.i("concernstatus",checksvalue.charAt(i)+"dfgdgfdgf");
                                            if (checksvalue.charAt(i) == ',') {
                                                checkcount++;
                                            }
                                        }
                                    }else {
                                        wplannerDetailBo.setMatcheck("");
                                        wplannerDetailBo.setLabcheck("");
                                        wplannerDetailBo.setOthercheck("");
                                    }
                                    Log.i("concernstatus",checkcount+"dfgdgfdgf");

                                    String[] checkarras = checksvalue.split(",");

                                // With no comma the whole value is compared directly; in both
                                // paths a part that matches none of the three names is ignored.
                                if(checkcount != 0){
                                    for (int i = 0; i < checkcount + 1; i++) {
                                        if(checkarras[i]!= null)
                                        if (checkarras[i].equalsIgnoreCase("materialOrder"))
                                            wplannerDetailBo.setMatcheck("materialOrder");
                                        else if (checkarras[i].equalsIgnoreCase("labourConcern"))
                                            wplannerDetailBo.setLabcheck("labourConcern");
                                        else if (checkarras[i].equalsIgnoreCase("otherConcern"))
                                            wplannerDetailBo.setOthercheck("otherConcern");

                                    }
                                }else {
                                    if (checksvalue.equalsIgnoreCase("materialOrder"))
                                        wplannerDetailBo.setMatcheck("materialOrder");
                                    else if (checksvalue.equalsIgnoreCase("labourConcern"))
                                        wplannerDetailBo.setLabcheck("labourConcern");
                                    else if (checksvalue.equalsIgnoreCase("otherConcern"))
                                        wplannerDetailBo.setOthercheck("otherConcern");
                                }

                                    wplannerDetailBo.setChecked(false);

                                    wplannerDetailBos.add(wplannerDetailBo);
                                }
                                // A new adapter over the new list, with the loaded siteid, the
                                // current mode and last argument 2.
                                adapter1 = new Planner_List_Adapter(Add_WPlanner.this, R.layout.planner_listitem, wplannerDetailBos, siteid, from,2);
                                plannerlist.setAdapter(adapter1);
                                Helper.getListViewSize(plannerlist);
                            }

                            if (progBar != null && progBar.isShowing())
                                progBar.dismiss();
                        } else {
                            if (progBar != null && progBar.isShowing())
                                progBar.dismiss();
                            // A reply with success false shows the server's own message.
                            Toast.makeText(getApplicationContext(), "" + json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (progBar != null && progBar.isShowing())
                            progBar.dismiss();
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbcon.dropSession();
                    if (progBar != null && progBar.isShowing())
                        progBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                if (progBar != null && progBar.isShowing())
                    progBar.dismiss();
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*      Save planner details async task        */
    private class SavePlannerTask extends AsyncTask<String, Void, String> {
        String update;

        @Override
        protected void onPreExecute() {
            Log.i("SaveOrderDetail", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if building or sending fails, since the catch leaves result unset.
            String result = null;
            Log.i("Savebilll", "" + params[0].toString());
            try {
                // Body fields: dates as yyyy-MM-dd strings, title, site id, totals, an empty
                // overall comment and the detail array; assignTo joins them only in update mode,
                // as a string holding the user id.
                JSONObject json = new JSONObject();
                json.put("fromDate", params[1]);
                json.put("toDate", params[2]);
                json.put("title",params[0]);
                // siteid is read here on the background thread, so its value at send time is what
                // goes out.
                json.put("siteId",siteid);
                if(from == 2)
                json.put("assignTo",params[6]);
                // The estimate id travels in the body as a number and, through params[3], also
                // decides the endpoint below.
                json.put("id", Integer.parseInt(params[3]));
                json.put("overAllQty",Double.parseDouble(params[4]));
                json.put("overAllPrice",Double.parseDouble(params[5]));
                json.put("comments","");

                JSONArray fileArr = new JSONArray();
                // One detail object per row in list order, with id 0 for new rows and the
                // concernStatus joined by the save handler.
                for (int i = 0; i <wplannerDetailBos.size(); i++) {
                JSONObject jObjectimg = new JSONObject();

                    jObjectimg.put("id", wplannerDetailBos.get(i).getId());
                    jObjectimg.put("taskId", wplannerDetailBos.get(i).getTaskId());
                    jObjectimg.put("plotId",wplannerDetailBos.get(i).getPlotid());
                    jObjectimg.put("taskTypologyMappingId",wplannerDetailBos.get(i).getTtypemap());
                    jObjectimg.put("contractorId",wplannerDetailBos.get(i).getContid());
                    jObjectimg.put("estimatedQty",wplannerDetailBos.get(i).getQty());
                    jObjectimg.put("allowedQty",wplannerDetailBos.get(i).getAlqty());
                    jObjectimg.put("unitPrice",wplannerDetailBos.get(i).getUnitprice());
                    jObjectimg.put("totalPrice",wplannerDetailBos.get(i).getTotalprice());
                    jObjectimg.put("uomId",wplannerDetailBos.get(i).getUomid());
                    jObjectimg.put("comments",wplannerDetailBos.get(i).getComment());
                    jObjectimg.put("concernStatus",wplannerDetailBos.get(i).getCon_status());
                    fileArr.put(jObjectimg);
                }
                json.put("detail", fileArr);
                Log.i("Saveplanner",""+json.toString());
                logger.info("Save Planner input : " + json.toString());
                if (Integer.parseInt(params[3]) == 0) { //if estimate id is zero then call add estimate API
                    Log.i("input", "" + json.toString());
                    Log.d("api", Appconstatants.ESTIMATE_SAVE);
                    result = new Connection1().sendHttpPostjson(Appconstatants.ESTIMATE_SAVE, json, Appconstatants.sessiondata, Add_WPlanner.this);
                    Log.i("TAG", "wha" + result);
                    Log.d("input_res", result);
                    logger.info("input_res" + result);
                } else { //if estimate id is not zero then call update estimate API
                    update = params[3];
                    Log.i("UpdateAPI", Appconstatants.ESTIMATE_MODIFY);
                    Log.i("input", "" + json.toString());
                    result = new Connection1().sendHttpPostjson(Appconstatants.ESTIMATE_MODIFY, json, Appconstatants.sessiondata, Add_WPlanner.this);
                    Log.i("TAG", "whaup" + result);
                    logger.info("input_res" + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            logger.info("Bill save Resp : " + result);
            Log.i("resp", "" + result);
            if (CommonFunctions.checkLogin(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // success is compared as text: getString turns a boolean true into "true", so
                    // both a boolean and a string value pass.
                    if ("true".equals(json.getString("success"))) {
                        // On success this screen closes and a new Weekly_planner is started; the
                        // toast uses the application context, so it is not tied to the closing
                        // screen.
                        finish();
                        startActivity(new Intent(Add_WPlanner.this,Weekly_planner.class));
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();

                        if (progBar != null && progBar.isShowing())
                            progBar.dismiss();
                    } else {
                        if (progBar != null && progBar.isShowing())
                            progBar.dismiss();
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    if (progBar != null && progBar.isShowing())
                        progBar.dismiss();
                    // A reply that is not JSON or lacks success or message lands here.
                    Toast.makeText(getApplicationContext(), "Failed to save the Weekly Planner.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                if (progBar != null && progBar.isShowing())
                    progBar.dismiss();
                dbcon.dropSession();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));

                Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
            }
        }
    }
}
