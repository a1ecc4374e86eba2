/*
 * Runs a form screen for creating or editing a task. The user picks a project, then a plot within
 * that project, then an assignee, each from a searchable full-screen dialog. Each dialog starts an
 * AsyncTask that fetches a JSON list with the stored session and fills a ListView. A tap in a list
 * writes siteid, plotid/typeid or cusid, and a date picker writes savedate. SaveTaskTask reads
 * those shared fields on its worker thread and posts them with the typed name, comment and
 * description. The plot picker only opens once siteid is non-zero, and picking a different project
 * clears the plot. The launch extra "from" decides whether the form is prefilled (2) and whether
 * saving creates (1) or updates.
 */
package co.dalrimex.viswas;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.AddedProductListAdapter;
import co.dalrimex.viswas.Adapter.AddedTaskListAdapter;
import co.dalrimex.viswas.Adapter.ContracterNameAdapter;
import co.dalrimex.viswas.Adapter.DropdownAdapter;
import co.dalrimex.viswas.Adapter.PlotNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.GPSTracker;
import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.Pojo.PlotBo;
import co.dalrimex.viswas.Pojo.PurchaseBo;
import co.dalrimex.viswas.Pojo.SiteBo;
import co.dalrimex.viswas.Pojo.TaskBo;

import com.google.api.services.storage.Storage;
import com.logentries.android.AndroidLogger;

import java.io.File;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddTaskActivity extends MainView {

    private int id;
    /**
     * Display date ("dd-MM-yyyy") and time text from the date dialog; the date is also kept
     * separately in savedate for sending.
     */
    String date,time;
    Integer year,month,day,hour,minute;
    DatePicker datep;
    Button cancel,select,confirm;
    TextView date_text;
     Dialog picker;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private PlotNameAdapter adap;
    private TextView edit,empty3,empty4,cusid1;
    TextView empty1,empty2;
    private Spinner category;
    Spinner status;
    private EditText t_name,des,cmt;
    private LinearLayout progressbar, emplay, success, statusly,save;
    /**
     * Typology id of the chosen plot; a project change and the prefill path both reset it to 0,
     * and it is not part of the save payload.
     */
    private int typeid;
    TextView contracter_name,product_name,flat;
    ImageView edcancel1,edcancel2;
    EditText edtext1,edtext2;
    LinearLayout leftdrawer;
    ListView contracter_name_list,add_task_list,added_task_list;
    private ListView proj_name_list,plot_name_list;
    /**
     * Shared by all three pickers; each picker method overwrites it with a new dialog, so it holds
     * whichever dialog was opened last and item clicks dismiss that one.
     */
    Dialog open1,open2;
    Animation animation1,animation2;
    private ProgressBar prog1,prog2,prog3,tprog;
    ContracterNameAdapter adapter1;
    AddedProductListAdapter adapter2;
    AddedTaskListAdapter adapter3;
    private DropdownAdapter adapter4;
    /**
     * Record passed in with the intent when "from" is 2; its id is the id sent when saving as an
     * update.
     */
    private MaterialReqBo list;
    /**
     * Rebuilt on every contact reply and used as the adapter's data, so a list position from an
     * item click indexes the row the user sees.
     */
    private ArrayList<PurchaseBo>purchaselist;
    private ArrayList<SiteBo> sitelist;
    private ArrayList<PlotBo>plotlist;
    private ArrayList<TaskBo>tasklist;
    private ArrayList<MaterialReqBo>itemlist;
    private ProjectNameAdapter adapproj;
    /**
     * The most recent fetch of each picker is kept so a new keystroke can cancel it before
     * starting the next search.
     */
    private GetContactTask ctask;
    /**
     * Due date in "yyyy-MM-dd" form, sent as dueDate; init sets it to today, the date dialog or
     * the prefill path may replace it.
     */
    private String savedate;
    /**
     * Written by all three list tasks with the "total" of the latest reply; 0 switches that list
     * to its empty message.
     */
    private int total2;
    /**
     * Zero means "not chosen yet"; the save handler refuses to send until all three are non-zero.
     */
    private int cusid=0,siteid=0,plotid=0;
    double totalvalue;
    private GetSiteTask task1;
    private GetPlotTask ptask;
    private int compos;
    /**
     * Blocking, non-cancelable spinner shown as soon as Save is tapped; every validation failure
     * and every SaveTaskTask outcome dismisses it again.
     */
    private Dialog progBar;
    private Storage storageService;
    private int RESULT_LOAD_IMAGE1=1;
    private int REQUEST_IMAGE_CAPTURE = 2;
    private ArrayList<TaskBo>catlist;
    private File upFile;
    String type,desc,cmd;
    List<String> namelist;
    DBController dbcon;
    /**
     * Remote logger created in onCreate and used from worker threads to record request URLs,
     * inputs and replies.
     */
    private AndroidLogger logger;
    private double latitude;
    private double longitude;
    private String loctxt;
    private GPSTracker gps;


    /**
     * Sets the layout, loads the session, builds the spinner dialog, wires the views, then applies
     * an optional prefill. init must run before onclick because onclick attaches listeners to the
     * views that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskupdate);
        CommonFunctions.updateAndroidSecurityProvider(AddTaskActivity.this);
        // The logger needs the application context and a token string; the third argument is
        // passed as false.
        logger= AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Add Task");
        }
        dbcon = new DBController(getApplicationContext());
        // The session read from the local database is stored in the shared constant because every
        // request below passes Appconstatants.sessiondata along with its URL.
        Appconstatants.sessiondata = dbcon.getSession();
        // Transparent, title-less dialog over the acc_load layout, used as the save-in-progress
        // overlay.
        progBar = new Dialog(AddTaskActivity.this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);
        init();
        onclick();

        // With "from" equal to 2 the form is filled from the passed MaterialReqBo so the user
        // edits an existing record instead of starting empty.
        if(getIntent().getIntExtra("from",0) == 2){
            list = (MaterialReqBo) getIntent().getSerializableExtra("list");
            // The record's date is in display form "dd-MM-yyyy" and is reordered into the storage
            // form, e.g. day 07 of month 03 becomes "<year>-03-07".
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // If parsing fails, savedate keeps today's value set earlier by init while the
                // label below still shows the record's date.
                savedate = sdf1.format(sdf.parse(list.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            date_text.setText(""+list.getDate());
            siteid = list.getSiteid();
            product_name.setText(list.getSitename());
            plotid = list.getPlotid();
            // Plot typology is not carried by the record, so typeid starts at 0 here.
            typeid = 0;
            flat.setText(list.getPlotname());
            // The record's task id goes into cusid, which SaveTaskTask sends as assignToId; the
            // task name fills both the assignee label and the name field.
            cusid = list.getTaskId();
            contracter_name.setText(list.getTaskName());
            t_name.setText(list.getTaskName());
            cmt.setText(list.getComment());
            des.setText(list.getDes());
        }

    }

    /**
     * Looks up the form views, hides the status row and the edit label, shows the success layout
     * and defaults the due date to today in both formats.
     */
    private void init(){
        contracter_name = (TextView) findViewById(R.id.contracter_name);
        date_text = (TextView) findViewById(R.id.date);
        product_name = (TextView)findViewById(R.id.product_name);
        cmt = (EditText)findViewById(R.id.comment);
        des = (EditText)findViewById(R.id.description);
        status = (Spinner)findViewById(R.id.status);
        t_name = (EditText) findViewById(R.id.name);

        statusly = (LinearLayout)findViewById(R.id.statusly);
        // Status is not chosen on this screen, so its row stays hidden.
        statusly.setVisibility(View.GONE);
        flat = (TextView)findViewById(R.id.flat);
        edit = (TextView)findViewById(R.id.edit);
        edit.setVisibility(View.GONE);
        save = (LinearLayout)findViewById(R.id.save);
        added_task_list = (ListView)findViewById(R.id.added_task_list);
        // One Calendar instant feeds both formats so the shown and the stored date always match.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // For the label: day first, e.g. "07-03-<year>"; savedate gets the year-first form of the
        // same day.
        String formattedDate = sdf.format(c.getTime());
        savedate = sdf1.format(c.getTime());
        date_text.setText(formattedDate);

        // Of the three state layouts only the form ("success") stays visible; the progress and
        // empty layouts start hidden.
        progressbar = (LinearLayout)findViewById(R.id.progressbar);
        emplay = (LinearLayout)findViewById(R.id.emplay);
        success = (LinearLayout)findViewById(R.id.success);
        progressbar.setVisibility(View.GONE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);



    }

    /**
     * Wires the three picker labels, the date label and the Save button; pickers write the shared
     * id fields, Save reads them.
     */
    private void onclick(){
        contracter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContracterName();
            }
        });
        product_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectName();
            }
        });
        // The plot list is fetched per project, so the picker only opens once a project id is set.
        flat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(siteid != 0) {
                    PlotName();
                }else{
                    Toast.makeText(getApplicationContext(), "Choose Project.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each tap builds a fresh date dialog; Cancel closes it without touching date or savedate.
        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // picker, datep, cancel and select are fields, so the latest dialog replaces the
                // previous references.
                picker = new Dialog(v.getContext());
                picker.setContentView(R.layout.datepicker);
                picker.setTitle("Select Date and Time");
                datep = (DatePicker)picker.findViewById(R.id.datePicker);
                cancel = (Button)picker.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.dismiss();
                    }
                });
                select = (Button)picker.findViewById(R.id.select);
                // On Select the picked day is written to the label and to savedate, then the
                // dialog closes.
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DatePicker months are zero-based, so +1 gives the calendar month; index
                        // 2 becomes 3.
                        month = datep.getMonth()+1;
                        day = datep.getDayOfMonth();
                        year = datep.getYear();
                        // Day and month below 10 get a leading zero, e.g. day 7, month 3 gives
                        // "07-03-<year>".
                        date = (day<10?"0"+day:day)+"-"+(month<10?"0"+month:month)+"-"+year;
                        // Same parts in year-month-day order, e.g. "<year>-03-07", the form the
                        // save request sends.
                        savedate = year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day);
                        time = ""+hour+minute;
                        date_text.setText(date);
                        picker.dismiss();
                    }
                });
                picker.show();
            }
        });


        // Checks the name first, then project, then plot, then assignee, and reports only the
        // first gap found.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before validation, so each failing branch below must
                // dismiss it before its Toast.
                progBar.show();
                // Whitespace-only names are rejected, but the untrimmed text is what gets sent.
                if(t_name.getText().toString().trim().length() >0){
                    if(siteid!=0){
                        if(plotid!=0){
                            if(cusid!=0){
                                    // Arguments arrive in doInBackground as data[0] name, data[1]
                                    // comments, data[2] description.
                                    new SaveTaskTask().execute(t_name.getText().toString(), cmt.getText().toString(), des.getText().toString());
                            }else{
                                if (progBar != null && progBar.isShowing()) {
                                    progBar.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "Select Assigned Name.", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Select your plot.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Select your Project.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Enter your task name", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    /**
     * Opens a full-screen dialog listing users. It fetches the unfiltered list at once, re-fetches
     * on every edit of the search box, and on a tap stores the user id in cusid and the full name
     * in the contractor label.
     */
    public void ContracterName(){
        open1 = new Dialog(AddTaskActivity.this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflae = getLayoutInflater();
        // The same customer_name_list layout serves all three pickers; only the heading text and
        // the list field differ.
        View view = inflae.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView)view.findViewById(R.id.edcancel);
        // Heading of the shared picker layout, reset here to the user prompt.
        cusid1 = (TextView)view.findViewById(R.id.cusid);
        cusid1.setText("Select User");
        edtext1 = (EditText)view.findViewById(R.id.edplist);
        contracter_name_list = (ListView)view.findViewById(R.id.contracter_name_list);
        prog1 = (ProgressBar)view.findViewById(R.id.progressBar);
        LinearLayout categoryclick = (LinearLayout) view.findViewById(R.id.cusbackclick);
        empty1 = (TextView)view.findViewById(R.id.dataemp);
        animation1 = AnimationUtils.loadAnimation(AddTaskActivity.this, R.anim.slide_out);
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
        open1.setContentView(view);
        open1.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // FILL_PARENT on both axes makes the dialog cover the whole screen.
        open1.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);
        ctask = new GetContactTask();
        // Initial fetch with no search term appended.
        ctask.execute(Appconstatants.USER_LIST_ALL);
        open1.show();
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        categoryclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });
        edtext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // cancel(true) stops the previous search; a cancelled AsyncTask does not run
                // onPostExecute, so an older reply cannot replace a newer list.
                if (ctask != null) {
                    ctask.cancel(true);
                }
                prog1.setVisibility(View.VISIBLE);
                empty1.setVisibility(View.GONE);
                ctask = new GetContactTask();
                // The trimmed text is URL-encoded and appended directly to the user list URL, e.g.
                // "ab cd" is sent as "ab+cd".
                ctask.execute(Appconstatants.USER_LIST_ALL+ URLEncoder.encode(edtext1.getText().toString().trim()));

            }
        });
        // The click position indexes purchaselist, which is the data behind the adapter that the
        // latest reply installed.
        contracter_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label joins first and last name with one space; missing parts were stored as
                // "", so a user with only a first name shows a trailing space.
                cusid = purchaselist.get(position).getId();
                contracter_name.setText(purchaselist.get(position).getFirstname()+" "+purchaselist.get(position).getLastname());
                open1.dismiss();

            }
        });


    }

    /**
     * Project picker with the same layout and search behaviour as the user picker, backed by
     * GetSiteTask and sitelist.
     */
    public void ProjectName(){
        open1 = new Dialog(AddTaskActivity.this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflae = getLayoutInflater();
        View view = inflae.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView)view.findViewById(R.id.edcancel);
        edtext1 = (EditText)view.findViewById(R.id.edplist);
        proj_name_list = (ListView)view.findViewById(R.id.contracter_name_list);
        LinearLayout categoryclick = (LinearLayout) view.findViewById(R.id.cusbackclick);
        // This local TextView named cusid hides the int field of the same name inside this method,
        // so the chosen assignee is not touched here.
        TextView cusid = (TextView)view.findViewById(R.id.cusid);
        cusid.setText("Select Project");
        empty2 = (TextView)view.findViewById(R.id.dataemp);
        prog2 = (ProgressBar)view.findViewById(R.id.progressBar);
        animation1 = AnimationUtils.loadAnimation(AddTaskActivity.this, R.anim.slide_out);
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
        open1.setContentView(view);
        open1.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        open1.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);
        task1 = new GetSiteTask();
        // Unfiltered project list first; the search box below appends the encoded term to the same
        // URL.
        task1.execute(Appconstatants.SITE_LIST_ALL);

        open1.show();
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        categoryclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });
        edtext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (task1 != null) {
                    task1.cancel(true);
                }
                prog2.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
                task1 = new GetSiteTask();
                // The search term follows SITE_LIST_ALL directly, with no separator added here.
                task1.execute(Appconstatants.SITE_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim()));

            }
        });
        // The click position indexes sitelist, rebuilt by each GetSiteTask reply.
        proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the project already set keeps the chosen plot; any other project goes to
                // the else branch, which also clears plotid, typeid and the plot label.
                if(siteid == sitelist.get(position).getId()) {

                    siteid = sitelist.get(position).getId();
                    product_name.setText(sitelist.get(position).getName());
                }else{
                    // A different project invalidates the chosen plot
                    siteid = sitelist.get(position).getId();
                    product_name.setText(sitelist.get(position).getName());
                    plotid = 0;
                    typeid = 0;
                    flat.setText("");
                }
                open1.dismiss();

            }
        });


    }
    /**
     * Plot picker for the current siteid, backed by GetPlotTask and plotlist; the flat label's
     * click handler only calls it when siteid is non-zero.
     */
    public void PlotName(){
        open1 = new Dialog(AddTaskActivity.this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflae = getLayoutInflater();
        View view = inflae.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView)view.findViewById(R.id.edcancel);
        edtext1 = (EditText)view.findViewById(R.id.edplist);
        plot_name_list = (ListView)view.findViewById(R.id.contracter_name_list);
        LinearLayout categoryclick = (LinearLayout) view.findViewById(R.id.cusbackclick);
        TextView cusid = (TextView)view.findViewById(R.id.cusid);
        prog3 = (ProgressBar)view.findViewById(R.id.progressBar);
        cusid.setText("Select Plot");
        empty3 = (TextView)view.findViewById(R.id.dataemp);
        animation1 = AnimationUtils.loadAnimation(AddTaskActivity.this, R.anim.slide_out);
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
        open1.setContentView(view);
        open1.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        open1.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);
        ptask = new GetPlotTask();
        // The site id is appended to PLOT_LIST_ALL so only plots of the chosen project are listed.
        ptask.execute(Appconstatants.PLOT_LIST_ALL+siteid);
        open1.show();
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        categoryclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });
        edtext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ptask != null) {
                    ptask.cancel(true);
                }
                prog3.setVisibility(View.VISIBLE);
                empty3.setVisibility(View.GONE);
                ptask = new GetPlotTask();
                // The search adds an "&name=" parameter after the site id, e.g. site 4 and text "a
                // b" end in "4&name=a+b".
                ptask.execute(Appconstatants.PLOT_LIST_ALL + siteid+"&name="+ URLEncoder.encode(edtext1.getText().toString().trim()));

            }
        });
        // The click position indexes plotlist, rebuilt by each GetPlotTask reply.
        plot_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches store the plot id, its typology id and a "name,plot" label, e.g.
                // name "Block A" and plot "12" show "Block A,12".
                if(plotid == plotlist.get(position).getId() && typeid == plotlist.get(position).getTypeid()) {

                    plotid = plotlist.get(position).getId();
                    typeid = plotlist.get(position).getTypeid();
                    flat.setText(plotlist.get(position).getName()+","+plotlist.get(position).getPlot());
                }else {

                    plotid = plotlist.get(position).getId();
                    typeid = plotlist.get(position).getTypeid();
                    flat.setText(plotlist.get(position).getName()+","+plotlist.get(position).getPlot());
                }
                open1.dismiss();

            }
        });


    }


    /**
     * Inflates the menu_purchase items into the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchase, menu);
        return true;
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    /**
     * The Up arrow goes through onBackPressed so it returns the same result as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every way out of the screen except a successful save reports RESULT_OK, whether or not
     * anything was saved.
     */
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Shows a centred one-button message; the "no" button is hidden and "yes" is relabelled OK,
     * and either closes the dialog.
     */
    public void showAlertPopup(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AddTaskActivity.this);
        LayoutInflater infla = getLayoutInflater();
        View view = infla.inflate(R.layout.alert_popup, null);
        dialog.setView(view);
        // The dialog is created before its window attributes are copied, since the window only
        // exists after create().
        final AlertDialog popupStore5 = dialog.create();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(popupStore5.getWindow().getAttributes());
        wmlp.gravity = Gravity.CENTER;
        popupStore5.getWindow().setAttributes(wmlp);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        TextView no = (TextView) view.findViewById(R.id.no);
        // Hidden, so only OK can be tapped; its listener below closes the dialog too.
        no.setVisibility(View.GONE);
        yes.setText("OK");
        TextView pop_up = (TextView) view.findViewById(R.id.alert);
            pop_up.setText("" + msg);
        popupStore5.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupStore5.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupStore5.dismiss();
            }
        });
    }


    // Request code for the location permission request
    private final int REQ_PERMISSION = 212;

    /**
     * Checks both location permissions on every resume and asks for them when missing. Any
     * exception in the check or request is caught and ignored, so resume still completes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
                // A granted check returns 0 and a denied one -1, so the sum equals
                // PERMISSION_GRANTED only when both are granted; one denial gives -1 and triggers
                // a request.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Requests both permissions; the answer arrives in
                                        // onRequestPermissionsResult under REQ_PERMISSION.
                                        ActivityCompat.requestPermissions(AddTaskActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQ_PERMISSION);
                                    }
                                }).show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(AddTaskActivity.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION}
                                , REQ_PERMISSION);
                    }
                }
        }catch(Exception e){
        }
        // Logged whether or not a permission request was made.
        Log.i("onResume", "onResume");
    }
    /**
     * When the location request comes back with any refusal, offers a Snackbar button that opens
     * this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {

        switch (requestCode) {
            case REQ_PERMISSION: {

                // Adding the two results makes their order irrelevant, which matters because the
                // two request calls list the permissions in different orders; any -1 makes the sum
                // non-zero.
                if (grantResults.length <= 0
                        || grantResults[0] + grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds the standard intent for the app details settings
                                    // screen.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The "package:" URI selects this app's own details page.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
                                    // settings screen out of this app's back stack and the recents
                                    // list.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Fetches the project list for the project picker. Its reply replaces sitelist and the adapter
     * of proj_name_list, and sets the empty text and spinner of the open picker.
     */
    private class GetSiteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        /**
         * Runs the GET on a worker thread with the stored session; any exception becomes a null
         * result, which onPostExecute treats as a network failure.
         */
        @Override
        protected String doInBackground(
                String... urls) {
            try {
                Connection1 con = new Connection1();
                logger.info("PRoject List: "+urls[0]);
                Log.i("List: ",urls[0]);
                // Connection1 is given the activity as its context along with the URL and session.
                String response = con.connStringResponse(urls[0],Appconstatants.sessiondata,AddTaskActivity.this);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("PRoject List resp: "+result);
            // The empty label's text is preset each time, but it is only shown by branches that
            // make it visible, and those set their own text.
            empty2.setText("no connection");

            // null means the request itself failed; otherwise checkLogin decides whether the
            // session is still valid.
            if (result != null) {
                // An expired session drops the stored session and opens the login screen instead
                // of parsing.
                if(CommonFunctions.checkLogin(result)) {
                    String data;
                    try {
                        // A new list each reply, so the previous results are discarded.
                        sitelist = new ArrayList<SiteBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        proj_name_list.setAdapter(new ProjectNameAdapter(AddTaskActivity.this, R.layout.project_name_list_items, sitelist));
                        // The reply is an object with a boolean "success" and a "data" field
                        // holding JSON text.
                        JSONObject jObject = new JSONObject(result);
                        if(jObject.getBoolean("success")) {
                            data = jObject.getString("data");
                            // "data" is read as a string and parsed again as an object, and "list"
                            // inside it is parsed once more as an array.
                            JSONTokener tokener = new JSONTokener(data);
                            JSONObject responce = new JSONObject(tokener);
                            // A total of 0 shows "No Project List !" and still installs the empty
                            // adapter below.
                            total2 = responce.getInt("total");
                            if(total2 == 0){
                                empty2.setVisibility(View.VISIBLE);
                                empty2.setText("No Project List !");
                            }else {
                                String dataobj = responce.getString("list");
                                JSONArray list = new JSONArray(dataobj);
                                // Each entry becomes a SiteBo; a null field becomes "" or 0, but a
                                // missing or null "id" throws and lands in the catch below.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.getJSONObject(i);
                                    SiteBo obj = new SiteBo();
                                        obj.setId(object.getInt("id"));
                                        obj.setHousecount(object.isNull("houseCount")?0:object.getInt("houseCount"));
                                        obj.setName(object.isNull("name")?"":object.getString("name"));
                                        obj.setCity(object.isNull("city")?"":object.getString("city"));
                                        obj.setState(object.isNull("state")?"":object.getString("state"));
                                        obj.setCountry(object.isNull("country")?"":object.getString("country"));
                                        obj.setPostcode(object.isNull("postcode")?"":object.getString("postcode"));
                                        obj.setTypeof(object.isNull("typeOfSite")?"":object.getString("typeOfSite"));
                                        obj.setAddress(object.isNull("address")?"":object.getString("address"));
                                    sitelist.add(obj);
                                }
                                empty2.setVisibility(View.GONE);
                            }

                            // Installed on both the empty and the filled path, so the list always
                            // matches this reply.
                            adapproj = new ProjectNameAdapter(AddTaskActivity.this, R.layout.project_name_list_items, sitelist);
                            proj_name_list.setAdapter(adapproj);
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                                prog2.setVisibility(View.GONE);
                            }
                        }else{
                            if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                                prog2.setVisibility(View.GONE);
                            }
                            empty2.setVisibility(View.VISIBLE);
                            empty2.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse errors are reported like a failed reply; sitelist stays empty
                        // because the emptied adapter was set before parsing.
                        if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                            prog2.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty2.setVisibility(View.VISIBLE);
                        empty2.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Same session-expiry handling as in the other tasks: clear the stored session
                    // and go to login.
                    dbcon.dropSession();
                    if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                        prog2.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }else{
                // No response at all: the message asks the user to check the connection.
                if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
                    prog2.setVisibility(View.GONE);
                }
                empty2.setVisibility(View.VISIBLE);
                empty2.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(),"Oops! Something went wrong please check internet and try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Fetches the plots of the chosen project for the plot picker, with the same reply shape,
     * error handling and session check as GetSiteTask, writing plotlist, prog3 and empty3.
     */
    private class GetPlotTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(
                String... urls) {
            try {
                Connection1 con = new Connection1();
                logger.info("PLot List: "+urls[0]);
                Log.i("List: ",urls[0]);
                // The URL already carries the site id and, after a search, the name filter.
                String response = con.connStringResponse(urls[0],Appconstatants.sessiondata,AddTaskActivity.this);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses the plot reply into plotlist and refreshes plot_name_list, or shows an error or
         * the login screen.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Plot List resp : "+result);
            // Preset text for the plot picker's empty label, replaced by any branch that shows it.
            empty3.setText("no connection");

            if (result != null) {
                if(CommonFunctions.checkLogin(result)) {
                    String data;
                    try {
                        plotlist = new ArrayList<PlotBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        plot_name_list.setAdapter(new PlotNameAdapter(AddTaskActivity.this, R.layout.project_name_list_items, plotlist));

                        JSONObject jObject = new JSONObject(result);
                        if(jObject.getBoolean("success")) {
                            data = jObject.getString("data");
                            JSONTokener tokener = new JSONTokener(data);
                            JSONObject responce = new JSONObject(tokener);
                            // Shares total2 with the other list tasks; 0 shows "No Plot List !".
                            total2 = responce.getInt("total");
                            if(total2 == 0){
                                empty3.setVisibility(View.VISIBLE);
                                empty3.setText("No Plot List !");
                            }else {
                                String dataobj = responce.getString("list");
                                JSONArray list = new JSONArray(dataobj);
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.getJSONObject(i);
                                    PlotBo obj = new PlotBo();
                                    // Only "id" is required; a missing or null id throws and is
                                    // reported as a generic error.
                                    obj.setId(object.getInt("id"));
                                    // A missing typology becomes 0, the same value that means
                                    // "none chosen" for typeid.
                                    obj.setTypeid(object.isNull("typologyId")?0:object.getInt("typologyId"));
                                    obj.setSiteid(object.isNull("siteId")?0:object.getInt("siteId"));
                                    obj.setName(object.isNull("name")?"":object.getString("name"));
                                    obj.setCity(object.isNull("city")?"":object.getString("city"));
                                    obj.setState(object.isNull("state")?"":object.getString("state"));
                                    obj.setCountry(object.isNull("country")?"":object.getString("country"));
                                    obj.setPostcode(object.isNull("postcode")?"":object.getString("postcode"));
                                    obj.setTypename(object.isNull("typologyName")?"":object.getString("typologyName"));
                                    obj.setSitename(object.isNull("siteName")?"":object.getString("siteName"));
                                    obj.setAddress(object.isNull("address")?"":object.getString("address"));
                                    obj.setPlot(object.isNull("plot")?"":object.getString("plot"));
                                    obj.setStatus(object.isNull("status")?"":object.getString("status"));
                                    plotlist.add(obj);
                                }
                                empty3.setVisibility(View.GONE);
                            }

                            // The plot list's click handler reads plotlist by position, so the
                            // adapter must be built over that same list.
                            adap = new PlotNameAdapter(AddTaskActivity.this, R.layout.project_name_list_items, plotlist);
                            plot_name_list.setAdapter(adap);
                            if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                                prog3.setVisibility(View.GONE);
                            }
                        }else{
                            if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                                prog3.setVisibility(View.GONE);
                            }
                            empty3.setVisibility(View.VISIBLE);
                            empty3.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                            prog3.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty3.setVisibility(View.VISIBLE);
                        empty3.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // An invalid session clears the stored session and opens the login screen.
                    dbcon.dropSession();
                    if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                        prog3.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }else{
                if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                    prog3.setVisibility(View.GONE);
                }
                empty3.setVisibility(View.VISIBLE);
                empty3.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(),"Oops! Something went wrong please check internet and try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches users for the assignee picker and fills purchaselist and contracter_name_list, with
     * the same reply shape and error handling as the project and plot fetches.
     */
    private class GetContactTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(
                String... urls) {
            try {
                Connection1 con = new Connection1();
                Log.i("List: ",urls[0]);
                logger.info("Contracter List: "+urls[0]);
                String response = con.connStringResponse(urls[0],Appconstatants.sessiondata,AddTaskActivity.this);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Contracter List resp: "+result);

            // Unlike the other two list tasks, the empty label's text is not preset here; each
            // branch that shows it sets its own message.
            if (result != null) {
                if(CommonFunctions.checkLogin(result)) {
                    String data;
                    try {
                        purchaselist = new ArrayList<PurchaseBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        contracter_name_list.setAdapter(new ContracterNameAdapter(AddTaskActivity.this, R.layout.contracter_name_list_items, purchaselist));

                        JSONObject jObject = new JSONObject(result);
                        if(jObject.getBoolean("success")) {
                            data = jObject.getString("data");
                            JSONTokener tokener = new JSONTokener(data);
                            JSONObject responce = new JSONObject(tokener);
                            total2 = responce.getInt("total");
                            // A total of 0 shows "NO CONTACT LIST !" and installs the empty
                            // adapter.
                            if(total2 == 0){
                                empty1.setVisibility(View.VISIBLE);
                                empty1.setText("NO CONTACT LIST !");
                            }else {
                                String dataobj = responce.getString("list");
                                JSONArray list = new JSONArray(dataobj);
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.getJSONObject(i);
                                    PurchaseBo obj = new PurchaseBo();
                                    // The user id comes from "userid"; if it is missing, getInt
                                    // throws and the whole reply is reported as an error.
                                    obj.setId(object.getInt("userid"));
                                    obj.setRolena(object.isNull("roleName")?"":object.getString("roleName"));
                                    obj.setFirstname(object.isNull("firstName")?"":object.getString("firstName"));
                                    obj.setLastname(object.isNull("lastName")?"":object.getString("lastName"));
                                    obj.setGender(object.isNull("gender")?"":object.getString("gender"));
                                    obj.setDob(object.isNull("dob")?"":object.getString("dob"));
                                    obj.setEmail(object.isNull("email")?"":object.getString("email"));
                                    obj.setPhno(object.isNull("phoneNumber")?"":object.getString("phoneNumber"));
                                    obj.setCity(object.isNull("city")?"":object.getString("city"));
                                    obj.setState(object.isNull("state")?"":object.getString("state"));
                                    obj.setCountry(object.isNull("country")?"":object.getString("country"));
                                    obj.setPostcode(object.isNull("postcode")?"":object.getString("postcode"));
                                    obj.setUsername(object.isNull("userName")?"":object.getString("userName"));
                                    purchaselist.add(obj);
                                }
                                empty1.setVisibility(View.GONE);
                            }

                            // The adapter wraps purchaselist, which ContracterName's click handler
                            // indexes by position.
                            adapter1 = new ContracterNameAdapter(AddTaskActivity.this, R.layout.contracter_name_list_items, purchaselist);
                            contracter_name_list.setAdapter(adapter1);
                            if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                                prog1.setVisibility(View.GONE);
                            }
                        }else{
                            if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                                prog1.setVisibility(View.GONE);
                            }
                            empty1.setVisibility(View.VISIBLE);
                            empty1.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                            prog1.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty1.setVisibility(View.VISIBLE);
                        empty1.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // An invalid session drops the stored session and sends the user to login.
                    dbcon.dropSession();
                    if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                        prog1.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }else{
                if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                    prog1.setVisibility(View.GONE);
                }
                empty1.setVisibility(View.VISIBLE);
                empty1.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(),"Oops! Something went wrong please check internet and try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the task to the server and reacts to the reply. The typed texts come in as parameters;
     * plotid, cusid, siteid and savedate are read from the activity fields when the worker thread
     * runs.
     */
    private class SaveTaskTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("SaveOrderDetail", "started");
        }

        @Override
        protected String doInBackground(
                String... data) {
            // Both stay null if building or sending fails, and a null response is handed to
            // onPostExecute.
            JSONObject object = null;
            String response = null;
                try {
                    // Every field except "id" is set before the create-or-update branch below adds
                    // it.
                    object = new JSONObject();
                    // data[0] is the untrimmed task name from the form.
                    object.put("name",data[0]);
                    // The three ids are non-zero here, because the save handler does not start
                    // this task otherwise.
                    object.put("plotId",plotid);
                    object.put("assignToId",cusid);
                    object.put("siteId",siteid);
                    object.put("dueDate",savedate);
                    object.put("comments",data[1]);
                    object.put("description",data[2]);
                    Log.i("Savebilll", "" + object.toString());
                    // "from" == 1 creates a new task, otherwise the passed task is updated
                    if(getIntent().getIntExtra("from",0) == 1) {
                        // A new task is sent with id 0 to SAVE_TASK.
                        object.put("id", 0);
                        logger.info("Save Bill URL : "+data[0]);
                        logger.info("Save Bill input : "+object);
                        logger.info("Save Req url : "+Appconstatants.SAVE_TASK);
                        // Posts the JSON body with the stored session and returns the raw reply
                        // text.
                        response = new Connection1().sendHttpPostjson(Appconstatants.SAVE_TASK, object,Appconstatants.sessiondata,AddTaskActivity.this);
                    } else {
                        // Any "from" value other than 1 updates the passed record, sending its id
                        // to TASK_UPDATE.
                        object.put("id", list.getId());
                        logger.info("Save Req url : "+Appconstatants.TASK_UPDATE);
                        response = new Connection1().sendHttpPostjson(Appconstatants.TASK_UPDATE, object,Appconstatants.sessiondata,AddTaskActivity.this);
                    }

                    Log.i("Savebilll", "" + object.toString());
                    logger.info("Save Req input : "+object);
                    logger.info("Save Bill URL : "+data[0]);
                    logger.info("Save Bill input : "+object);
                } catch (Exception e) {
                    // Errors are only printed; the response stays null or holds whatever was
                    // received.
                    e.printStackTrace();
                }
            // On the create path, data[0] is logged under the label "Save Bill URL" although it
            // holds the task name.
            return response;
        }

        /**
         * Reads "success" and "message" from the reply. Success opens the task list and closes
         * this screen, failure keeps the form open, and an invalid session leads to login.
         */
        @Override
        protected void onPostExecute(String result) {
            logger.info("Bill save Resp : "+result);
            Log.i("resp", "" + result);
            // Only after the session check passes is the reply parsed as JSON.
            if(CommonFunctions.checkLogin(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // getString turns a boolean true into "true", so the comparison matches a
                    // boolean or a string "true".
                    if("true".equals(jobj.getString("success"))) {
                        // The task list is opened before finish(), so it takes this screen's place
                        // in the back stack.
                        startActivity(new Intent(AddTaskActivity.this, TaskActivity.class));
                        // The Toast and the overlay dismissal below still run after finish(),
                        // since finish only schedules the close.
                        finish();
                        Toast.makeText(getApplicationContext(), jobj.getString("message"), Toast.LENGTH_LONG).show();
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                    }else{
                        // On a false "success" the server's message is shown and the form stays
                        // open for another try.
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), jobj.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    // An unparsable reply or a missing "message" gives a generic failure Toast.
                    if (progBar != null && progBar.isShowing()) {
                        progBar.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Failed to save the Task.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }else{
                // The overlay is closed before switching to the login screen.
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                dbcon.dropSession();
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches a task's billing status and checks it against the TaskBo passed in. It shows
     * "<name>- Locked." or lowers the passed item's quantity to what is still unbilled.
     */
    private class CheckStatusTask extends AsyncTask<String, Void, String> {
        /**
         * Parsed entries of the latest reply; only the first entry is used in the decision.
         */
        private ArrayList<TaskBo> checklist;
        /**
         * The task being checked; its job type picks the rule and its quantity may be changed in
         * place.
         */
        private final TaskBo addbo;

        /**
         * The TaskBo is bound at construction, while the status URL is given to execute().
         */
        public CheckStatusTask(TaskBo addbo) {
            this.addbo = addbo;
        }

        @Override
        protected void onPreExecute() {
            Log.i("CheckStatusTask", "started");
        }

        /**
         * Plain GET with the session; exceptions give null and the "check internet" message.
         */
        @Override
        protected String doInBackground(
                String... urls) {
            Log.i("List: ",urls[0]);
            try {
                Connection1 con = new Connection1();
                logger.info("Check Task Status List: "+urls[0]);
                String response = con.connStringResponse(urls[0],Appconstatants.sessiondata,AddTaskActivity.this);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses the status list, applies the lock or quantity rule to the first entry and
         * dismisses the overlay.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Check Task Status Resp: "+result);

            if (result != null) {
                if(CommonFunctions.checkLogin(result)) {
                    String data,dataobj;
                    try {
                        // Rebuilt on each reply so an earlier check does not leak into this one.
                        checklist = new ArrayList<TaskBo>();
                        JSONObject jObject = new JSONObject(result);
                        // Here "data" holds JSON text with a "list" array, parsed in two steps as
                        // in the list tasks.
                        if(jObject.getBoolean("success")) {
                            data = jObject.getString("data");
                            JSONTokener tokener = new JSONTokener(data);
                            JSONObject responce = new JSONObject(tokener);
                            // This reply has no "total"; an empty array just means no entry is
                            // checked.
                            dataobj = responce.getString("list");
                            JSONArray list = new JSONArray(dataobj);
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.getJSONObject(i);
                                TaskBo obj = new TaskBo();
                                // "id" and "uomId" are required; if either is missing, the reply
                                // is reported as a generic error.
                                obj.setTaskid(object.getInt("id"));
                                obj.setTaskname(object.isNull("name")?"":object.getString("name"));
                                // The unit id must be present; the other fields default to "" or
                                // 0.
                                obj.setUomid(object.getInt("uomId"));
                                obj.setUom(object.isNull("uomName")?"":object.getString("uomName"));
                                obj.setJobtype(object.isNull("jobType")?"":object.getString("jobType"));
                                // Prices and quantities default to 0.00 when null; fixedAmount and
                                // billedAmount are read as whole numbers.
                                obj.setUnitprice(object.isNull("unitPrice")?0.00:object.getDouble("unitPrice"));
                                obj.setUnitqty(object.isNull("fixedQty")?0.00:object.getDouble("fixedQty"));
                                obj.setQtys(object.isNull("billedQty")?0.00:object.getDouble("billedQty"));
                                obj.setTotal(object.isNull("fixedAmount")?0.00:object.getInt("fixedAmount"));
                                obj.setBilledamount(object.isNull("billedAmount")?0.00:object.getInt("billedAmount"));

                                checklist.add(obj);
                            }
                            // The rule is applied only when at least one entry came back.
                            if(checklist != null && checklist.size() > 0){
                                // For "Single" jobs (any letter case), any billed quantity above 0
                                // locks the task; an unbilled single job is left unchanged.
                                if(addbo.getJobtype().equalsIgnoreCase("Single")){
                                    if(checklist.get(0).getQtys() > 0){
                                        showAlertPopup(checklist.get(0).getTaskname()+"- Locked.");
                                    }
                                }else if(checklist.get(0).getQtys() < checklist.get(0).getUnitqty()){
                                    // Other job types keep the unbilled remainder: a fixed
                                    // quantity of 10 with 4 billed sets the item's quantity to 6.
                                    addbo.setQtys(checklist.get(0).getUnitqty() - checklist.get(0).getQtys());
                                }else{
                                    // Billed has reached or passed the fixed quantity, e.g. 10 of
                                    // 10, so the task is shown as locked.
                                    showAlertPopup(checklist.get(0).getTaskname()+"- Locked.");
                                }
                            }
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                        }else{
                            if (progBar != null && progBar.isShowing()) {
                                progBar.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (progBar != null && progBar.isShowing()) {
                            progBar.dismiss();
                        }
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // An invalid session clears the stored session and opens the login screen.
                    dbcon.dropSession();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    Toast.makeText(getApplicationContext(),"Session Out.. Please Login..",Toast.LENGTH_LONG).show();
                }
            }else{
                // No response: the overlay closes and the user is asked to check the connection.
                if (progBar != null && progBar.isShowing()) {
                    progBar.dismiss();
                }
                Toast.makeText(getApplicationContext(),"Oops! Something went wrong please check internet and try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }



}
