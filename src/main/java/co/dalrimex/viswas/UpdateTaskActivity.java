/*
 * Edits a task, or creates one when the intent extra "from" is 1, and posts it as JSON. The fields
 * are name, project, plot, assigned user, due date, status, comment and description. onCreate
 * loads the session, init finds the views, onClick wires the listeners, and SetTextValue fills the
 * form from the optional task passed in the intent. Project, plot and user are chosen in
 * full-screen search dialogs that share open1 and edtext1, and each dialog's GetSiteTask,
 * GetPlotTask or GetContactTask rebuilds the list that row taps index into. A plot can only be
 * picked after a project, and picking a different project clears it. Saving checks that the name
 * is filled and the three ids are non-zero, then runs SaveTaskTask, which reopens TaskActivity on
 * success or LoginActivity when the login check fails.
 */
package co.dalrimex.viswas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import co.dalrimex.viswas.Adapter.ContracterNameAdapter;
import co.dalrimex.viswas.Adapter.DropDownAdapter1;
import co.dalrimex.viswas.Adapter.DropdownAdapter;
import co.dalrimex.viswas.Adapter.PlotNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.Pojo.PlotBo;
import co.dalrimex.viswas.Pojo.PurchaseBo;
import co.dalrimex.viswas.Pojo.SiteBo;
import co.dalrimex.viswas.Pojo.TaskBo;

import com.logentries.android.AndroidLogger;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All form state lives in fields of the activity: the chosen ids, savedate and the picker lists.
 * Listeners and task callbacks write them on the main thread. SaveTaskTask reads the ids and
 * savedate on its background thread at the moment it builds the request.
 */
public class UpdateTaskActivity extends MainView {

    private LinearLayout save, progressbar, emplay, success;
    private TextView edit, datetxt, plot, billid, taskname, site, contracter_name, empty3, empty4;
    TextView empty1, empty2;
    private EditText t_name, cmt, des;
    Button select, cancel, confirm;
    DatePicker datep;
    Integer year, day, month, hour, minute;
    TextView product_name;
    /**
     * Holds whichever picker dialog was opened last, since the project, plot and user pickers all
     * assign it. The back row and a row tap in the open picker dismiss this one.
     */
    Dialog picker, open1, open2;
    /**
     * Loading dialog for the save. setCancelable(false) keeps Back from closing it. It is shown
     * when save is tapped and dismissed on each validation failure and on each of the four
     * outcomes handled in SaveTaskTask.onPostExecute.
     */
    private Dialog progBar;
    TextView flat;
    EditText edtext1, edtext2;
    ImageView edcancel1, edcancel2;
    private TextView cusid1;
    private ProgressBar prog1;
    private TextView retry;
    /**
     * Users from the latest GetContactTask reply; the assignee row tap reads it by position.
     */
    private ArrayList<PurchaseBo> purchaselist;
    private ContracterNameAdapter adapter1;
    ListView contracter_name_list;
    private ListView proj_name_list, plot_name_list;
    ListView add_task_list, added_task_list;
    /**
     * Assigned user id, where 0 means none chosen and blocks the save. It comes from the passed
     * task or from a tap in the user picker, where it is the reply's userid field.
     */
    private int cusid = 0;
    private DBController dbCon;
    private Spinner category;
    Spinner status;
    String date, type, time;
    private String qcstatus, qcstatus1;
    DBController dbcon;
    AddedProductListAdapter adapter2;
    private DropdownAdapter adapter4;
    Animation animation1;
    Animation animation2;
    private ArrayList<TaskBo> tasklist;
    /**
     * Task passed in the intent under "list", or null when none was passed. The update path of
     * SaveTaskTask reads its id.
     */
    private MaterialReqBo list;
    private GetContactTask ctask;
    private ProgressBar prog2, prog3, tprog;
    private int total2;
    private int RESULT_LOAD_IMAGE1 = 1;
    private int REQUEST_IMAGE_CAPTURE = 2;
    private AlertDialog popupStore;
    private ListView itemslist;
    private PlotNameAdapter adap;
    private ProjectNameAdapter adapproj;
    /**
     * Plots from the latest GetPlotTask reply, indexed by row position in the plot picker.
     */
    private ArrayList<PlotBo> plotlist;
    /**
     * Projects from the latest GetSiteTask reply, indexed by row position in the project picker.
     */
    private ArrayList<SiteBo> sitelist;
    private ArrayList<MaterialReqBo> itemlist;
    private ArrayList<TaskBo> catlist;
    private GetSiteTask task1;
    private GetPlotTask ptask;
    /**
     * Chosen project and plot ids, with 0 meaning none; save needs both non-zero. Picking a
     * different project sets plotid and typeid back to 0. typeid holds the chosen plot's
     * typologyId.
     */
    private int siteid = 0, plotid = 0, typeid;
    private ArrayList<MaterialReqBo> billlist;
    /**
     * Due date as yyyy-MM-dd, sent as dueDate. It stays null until the passed task's date parses
     * or a date is picked. Android's JSONObject.put removes a key whose value is null, so a null
     * savedate sends no dueDate at all.
     */
    private String savedate;
    private AndroidLogger logger;
    private int id;
    private int from;

    /**
     * Reads the session, builds the loading dialog and reads both intent extras before init,
     * onClick and SetTextValue run.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.taskupdate);

        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        dbCon = new DBController(this.getApplicationContext());
        // Every request sent from this screen passes this shared session to Connection1 in
        // doInBackground.
        Appconstatants.sessiondata = dbCon.getSession();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Update Task");
        }

        dbCon = new DBController(getApplicationContext());
        Appconstatants.sessiondata = dbCon.getSession();
        // Built once here and reused by every save tap; the transparent background leaves only the
        // acc_load layout visible.
        progBar = new Dialog(this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);
        // getSerializableExtra returns null when the extra is absent, and SetTextValue then leaves
        // the form empty.
        list = (MaterialReqBo) getIntent().getSerializableExtra("list");
        // getExtras() is dereferenced directly, so the screen expects to be started with an extras
        // bundle; a bundle without "from" reads as 0.
        from = getIntent().getExtras().getInt("from");
        // The order matters: init finds the views and gives the status spinner its adapter, which
        // onClick's listeners and SetTextValue's setSelection calls both rely on.
        init();
        onClick();
        SetTextValue();
    }

    /**
     * Fills the form from the task passed in the intent. It copies plotid, siteid and cusid too,
     * so saving an unchanged task passes the non-zero checks without reopening any picker, and its
     * due date into savedate, so the save sends it again. When no task was passed, the fields stay
     * empty and the ids stay 0.
     */
    private void SetTextValue() {
        Log.i("gdhdgfdfg", list + "dfgdgd");
        if (list != null) {
            Log.i("gdhdgfdfg", list.getDate() + "dfgdgd");
            datetxt.setText("" + list.getDate());
            // TaskActivity shows the due date as "dd MMM yyyy"; the save sends yyyy-MM-dd, as the
            // picker writes it. A task without a due date leaves savedate null.
            try {
                savedate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd MMM yyyy").parse(list.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            taskname.setText("" + list.getTaskName());
            site.setText("" + list.getSitename());
            plot.setText("" + list.getPlotname());
            // With siteid set from the task, the plot field opens its picker at once, because that
            // handler only needs siteid non-zero, and the list is loaded for this task's project.
            plotid = list.getPlotid();
            siteid = list.getSiteid();
            cusid = list.getAsign_id();
            cmt.setText("" + list.getComment());
            des.setText("" + list.getDes());
            contracter_name.setText("" + list.getAsignname());
            // Maps the stored status onto the spinner entries from init, ignoring case. For
            // example, "InProgress" selects position 1. Any other text selects position 4,
            // Rejected, so saving without touching the spinner then sends "rejected".
            if (list.getStatus().equalsIgnoreCase("new")) {
                status.setSelection(0);
            } else if (list.getStatus().equalsIgnoreCase("inprogress")) {
                status.setSelection(1);
            } else if (list.getStatus().equalsIgnoreCase("completed")) {
                status.setSelection(2);
            } else if (list.getStatus().equalsIgnoreCase("postponed")) {
                status.setSelection(3);
            } else {
                status.setSelection(4);
            }
        }
        // Shows the form panel and hides the loading and empty panels, whether or not a task was
        // passed.
        progressbar.setVisibility(View.GONE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the form views and gives the status spinner its five fixed entries.
     */
    private void init() {
        contracter_name = (TextView) findViewById(R.id.contracter_name);
        datetxt = (TextView) findViewById(R.id.date);
        site = (TextView) findViewById(R.id.product_name);
        cmt = (EditText) findViewById(R.id.comment);
        des = (EditText) findViewById(R.id.description);
        status = (Spinner) findViewById(R.id.status);

        // The order of these entries is the status contract. SetTextValue and the save handler
        // both translate between positions 0 to 4 and these statuses, so inserting or reordering
        // an entry changes what gets shown and saved.
        ArrayList<String> population = new ArrayList<String>();
        population.add("New");
        population.add("Inprogress");
        population.add("Completed");
        population.add("Postponed");
        population.add("Rejected");
        DropDownAdapter1 adapter = new DropDownAdapter1(UpdateTaskActivity.this, R.layout.dropdown_item, population);
        status.setAdapter(adapter);

        taskname = (EditText) findViewById(R.id.name);
        plot = (TextView) findViewById(R.id.flat);
        save = (LinearLayout) findViewById(R.id.save);
        progressbar = (LinearLayout) findViewById(R.id.progressbar);
        emplay = (LinearLayout) findViewById(R.id.emplay);
        success = (LinearLayout) findViewById(R.id.success);
        itemslist = (ListView) findViewById(R.id.itemslist);

        edit = (TextView) findViewById(R.id.edit);
        // The edit control in the shared layout is hidden on this screen.
        edit.setVisibility(View.GONE);

        progressbar.setVisibility(View.GONE);
        emplay.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
    }

    /**
     * Wires every tap handler of the form; it must run after init so the views it uses are
     * non-null.
     */
    private void onClick() {
        contracter_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContracterName();

            }
        });
        site.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProjectName();

            }
        });
        plot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The plot list is requested by project id, so without a chosen project there is
                // nothing to query and a toast asks for one.
                if (siteid != 0) {
                    PlotName();
                } else {
                    Toast.makeText(getApplicationContext(), "Choose Project.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        datetxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A new dialog is built on each tap. Its DatePicker and buttons are kept in fields
                // that the select handler below reads.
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
                        // DatePicker months are zero-based, hence the +1: index 2 becomes month 3.
                        // With day 5 the field shows "05-03-" followed by the year, and savedate
                        // becomes the year followed by "-03-05".
                        month = datep.getMonth() + 1;
                        day = datep.getDayOfMonth();
                        year = datep.getYear();
                        // shown as dd-MM-yyyy, sent to the server as yyyy-MM-dd
                        date = (day < 10 ? ("0" + day) : day) + "-" + (month < 10 ? ("0" + month) : month) + "-" + year;
                        // savedate is the only value sent as dueDate. SetTextValue sets it from the
                        // passed task's date, and this picker replaces it.
                        savedate = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);

                        time = hour + "" + minute;
                        datetxt.setText(date);

                        picker.dismiss();
                    }
                });

                picker.show();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading dialog goes up before validation, so each failing branch below must
                // dismiss it. When all checks pass it stays up until SaveTaskTask's reply is
                // handled.
                progBar.show();

                // Checks run in a fixed order, name, project, plot, assignee, and only the first
                // failure is reported. The name is trimmed only for the check: "   " is rejected,
                // but " Paint " is sent with its spaces.
                if (taskname.getText().toString().trim().length() > 0) {
                    if (siteid != 0) {
                        if (plotid != 0) {
                            if (cusid != 0) {
                                // Turns the spinner position back into the lowercase status string
                                // that is sent, mirroring SetTextValue. Positions 0 to 4 cover all
                                // five spinner entries, so qcstatus is set on every pass.
                                if (status.getSelectedItemPosition() == 0) {
                                    qcstatus = "new";
                                } else if (status.getSelectedItemPosition() == 1) {
                                    qcstatus = "inprogress";
                                } else if (status.getSelectedItemPosition() == 2) {
                                    qcstatus = "completed";
                                } else if (status.getSelectedItemPosition() == 3) {
                                    qcstatus = "postponed";
                                } else if (status.getSelectedItemPosition() == 4) {
                                    qcstatus = "rejected";
                                }
                                // Parameters go in the order name, comment, description, status,
                                // which are the indexes 0 to 3 that SaveTaskTask reads.
                                new SaveTaskTask().execute(new String[]{taskname.getText().toString(), cmt.getText().toString(), des.getText().toString(), qcstatus});
                            } else {
                                if (progBar != null && progBar.isShowing())
                                    progBar.dismiss();
                                Toast.makeText(getApplicationContext(), "Select Assigned Name.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progBar != null && progBar.isShowing())
                                progBar.dismiss();
                            Toast.makeText(getApplicationContext(), "Select your plot.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progBar != null && progBar.isShowing())
                            progBar.dismiss();
                        Toast.makeText(getApplicationContext(), "Select your Project.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progBar != null && progBar.isShowing())
                        progBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Enter your task name", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Opens a full-screen user picker and starts loading the whole user list. Its views go into
     * fields (edtext1, prog1, empty1, contracter_name_list) that GetContactTask writes to, so
     * replies land in the most recently opened user picker.
     */
    public void ContracterName() {
        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView) dialoglayout.findViewById(R.id.edcancel);
        cusid1 = (TextView) dialoglayout.findViewById(R.id.cusid);
        cusid1.setText("Select User");
        edtext1 = (EditText) dialoglayout.findViewById(R.id.edplist);
        contracter_name_list = (ListView) dialoglayout.findViewById(R.id.contracter_name_list);
        prog1 = (ProgressBar) dialoglayout.findViewById(R.id.progressBar);
        LinearLayout cusbackclick = (LinearLayout) dialoglayout.findViewById(R.id.cusbackclick);
        empty1 = (TextView) dialoglayout.findViewById(R.id.dataemp);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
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
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        open1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // The first request has no search text, so it asks for the unfiltered list. It is stored
        // in ctask so the first keystroke can cancel it.
        ctask = new GetContactTask();
        ctask.execute(new String[]{Appconstatants.USER_LIST_ALL});
        open1.show();
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which then requests the unfiltered
                // list again.
                edtext1.setText("");
            }
        });

        cusbackclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with the back row leaves cusid and the shown name as they were.
                open1.dismiss();
            }
        });

        // every edit cancels the running lookup and searches again with the typed text
        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower
                // earlier search cannot overwrite the list for the latest text.
                if (ctask != null) {
                    ctask.cancel(true);
                }
                prog1.setVisibility(View.VISIBLE);
                empty1.setVisibility(View.GONE);
                ctask = new GetContactTask();
                // The trimmed text is URL-encoded and appended directly to USER_LIST_ALL, so "ab
                // cd" is sent as "ab+cd". Empty text gives the bare base URL.
                ctask.execute(new String[]{Appconstatants.USER_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim())});
            }
        });

        contracter_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View arg1, int position, long arg3) {
                // purchaselist is replaced by every GetContactTask response. The position is
                // looked up in the list of the most recent response handled, which is the one the
                // adapter was last built from.
                cusid = purchaselist.get(position).getId();
                // The shown name is first and last name joined by a space. Parsing turns missing
                // names into empty strings, so a user without a last name shows a trailing space.
                contracter_name.setText(purchaselist.get(position).getFirstname() + " " + purchaselist.get(position).getLastname());

                open1.dismiss();
            }
        });
    }


    /**
     * Same layout and flow as ContracterName, but for projects, backed by GetSiteTask and the
     * prog2, empty2 and proj_name_list fields. It reassigns the shared open1, edtext1 and
     * edcancel1.
     */
    public void ProjectName() {
        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView) dialogLayout.findViewById(R.id.edcancel);
        edtext1 = (EditText) dialogLayout.findViewById(R.id.edplist);
        proj_name_list = (ListView) dialogLayout.findViewById(R.id.contracter_name_list);
        LinearLayout cusbackclick = (LinearLayout) dialogLayout.findViewById(R.id.cusbackclick);

        TextView cusid1 = (TextView) dialogLayout.findViewById(R.id.cusid);
        cusid1.setText("Select Project");
        empty2 = (TextView) dialogLayout.findViewById(R.id.dataemp);
        prog2 = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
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
        open1.setContentView(dialogLayout);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        open1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Loads all projects first; typing below narrows them with the encoded text appended to
        // SITE_LIST_ALL.
        task1 = new GetSiteTask();
        task1.execute(new String[]{Appconstatants.SITE_LIST_ALL});
        open1.show();
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });

        cusbackclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open1.dismiss();
            }
        });

        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the running GetSiteTask keeps its late reply from replacing the list
                // for newer text.
                if (task1 != null) {
                    task1.cancel(true);
                }
                prog2.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
                task1 = new GetSiteTask();
                task1.execute(new String[]{Appconstatants.SITE_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim())});
            }
        });

        proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View arg1, int position, long arg3) {
                // Tapping the project already chosen keeps the plot. For example, with siteid 7,
                // tapping the row with id 7 keeps plotid, while the row with id 9 clears it, and
                // save then stops at "Select your plot." until a new plot is chosen.
                if (siteid == sitelist.get(position).getId()) {
                    siteid = sitelist.get(position).getId();
                    site.setText(sitelist.get(position).getName());
                } else {
                    // a different project invalidates the chosen plot
                    siteid = sitelist.get(position).getId();
                    site.setText(sitelist.get(position).getName());
                    plotid = 0;
                    typeid = 0;
                    plot.setText("");
                }
                open1.dismiss();
            }
        });
    }

    /**
     * Plot picker for the current project; the plot tap handler only calls it when siteid is
     * non-zero. It uses prog3, empty3 and plot_name_list and reassigns the shared open1, edtext1
     * and edcancel1.
     */
    public void PlotName() {
        open1 = new Dialog(this);
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.customer_name_list, null);
        edcancel1 = (ImageView) dialogLayout.findViewById(R.id.edcancel);
        edtext1 = (EditText) dialogLayout.findViewById(R.id.edplist);
        plot_name_list = (ListView) dialogLayout.findViewById(R.id.contracter_name_list);
        LinearLayout cusbackclick = (LinearLayout) dialogLayout.findViewById(R.id.cusbackclick);

        TextView cusid = (TextView) dialogLayout.findViewById(R.id.cusid);
        prog3 = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
        cusid.setText("Select Plot");
        empty3 = (TextView) dialogLayout.findViewById(R.id.dataemp);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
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
        open1.setContentView(dialogLayout);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        open1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // The first request carries only the site id appended to PLOT_LIST_ALL, with no name
        // filter.
        ptask = new GetPlotTask();
        ptask.execute(new String[]{Appconstatants.PLOT_LIST_ALL + siteid});
        open1.show();
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });

        cusbackclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open1.dismiss();
            }
        });

        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ptask != null) {
                    ptask.cancel(true);
                }
                prog3.setVisibility(View.VISIBLE);
                empty3.setVisibility(View.GONE);
                ptask = new GetPlotTask();
                // The search adds "&name=" and the encoded text after the site id: siteid 7 and
                // text "a b" give PLOT_LIST_ALL followed by "7&name=a+b".
                ptask.execute(new String[]{Appconstatants.PLOT_LIST_ALL
                        + siteid+"&name="+
                        URLEncoder.encode(edtext1.getText().toString().trim())});
            }
        });

        plot_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View arg1, int position, long arg3) {
                // Either branch stores the row's id and typologyId and shows name and plot joined
                // by a comma, so name "Block" with plot "12" shows "Block,12". Picking a plot
                // leaves siteid and cusid untouched.
                if (plotid == plotlist.get(position).getId() && typeid == plotlist.get(position).getTypeid()) {
                    plotid = plotlist.get(position).getId();
                    typeid = plotlist.get(position).getTypeid();
                    plot.setText(plotlist.get(position).getName() + "," + plotlist.get(position).getPlot());
                } else {
                    plotid = plotlist.get(position).getId();
                    typeid = plotlist.get(position).getTypeid();
                    plot.setText(plotlist.get(position).getName() + "," + plotlist.get(position).getPlot());
                }
                open1.dismiss();
            }
        });
    }

    /**
     * Inflates menu_purchase; any item other than Up falls through to the default handling in
     * onOptionsItemSelected.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow enabled in onCreate arrives as android.R.id.home and acts as Back, leaving
        // the screen without saving.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form as JSON off the main thread and handles the reply on it. The ids and savedate
     * are read from the activity's fields when doInBackground runs, not when the task is created.
     */
    private class SaveTaskTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("SaveOrderDetail", "started");
        }

        // params: task name, comment, description, status
        @Override
        protected String doInBackground(String... params) {
            Log.i("Savebilll", "" + params[0].toString());
            String response = null;
            try {

                // Builds the request body. The ids are plain ints, and the save handler only
                // starts this task when siteid, plotid and cusid are all non-zero.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", params[0]);
                jsonObj.put("plotId", plotid);
                jsonObj.put("assignToId", cusid);
                jsonObj.put("siteId", siteid);
                jsonObj.put("dueDate", savedate);
                jsonObj.put("comments", params[1]);
                jsonObj.put("description", params[2]);
                jsonObj.put("status", params[3]);


                Log.i("Savebilll", "" + jsonObj.toString());
                // from == 1 creates a new task, anything else updates the passed one
                if (getIntent().getIntExtra("from", 0) == 1) {
                    jsonObj.put("id", 0);
                    logger.info("Save Bill URL : " + params[0]);
                    logger.info("Save Bill input : " + jsonObj);
                    logger.info("Save Req url : " + Appconstatants.SAVE_TASK);
                    response = new Connection1().sendHttpPostjson(Appconstatants.SAVE_TASK, jsonObj, Appconstatants.sessiondata, UpdateTaskActivity.this);
                } else {
                    // The update path sends the passed task's id to TASK_UPDATE, so list must be
                    // non-null whenever "from" is not 1.
                    jsonObj.put("id", list.getId());
                    logger.info("Save Req url : " + Appconstatants.TASK_UPDATE);
                    response = new Connection1().sendHttpPostjson(Appconstatants.TASK_UPDATE, jsonObj, Appconstatants.sessiondata, UpdateTaskActivity.this);
                }


                Log.i("Savebilll", "" + jsonObj.toString());

                logger.info("Save Req input : " + jsonObj);
                logger.info("Save Bill URL : " + params[0]);
                logger.info("Save Bill input : " + jsonObj);


            } catch (Exception e) {

                // Exceptions here are only printed. response keeps whatever was assigned before
                // the exception, which is null if building or posting the request failed.
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            logger.info("Bill save Resp : " + result);
            Log.i("resp", "" + result);
            // When CommonFunctions.checkLogin rejects the reply, the else branch drops the stored
            // session and starts LoginActivity.
            if (CommonFunctions.checkLogin(result)) {

                try {
                    JSONObject resp = new JSONObject(result);
                    // getString converts a JSON boolean to text, so both true and "true" count as
                    // success. A missing success or message key throws and ends in the generic
                    // failure toast below.
                    if ("true".equals(resp.getString("success"))) {
                        // On success a new TaskActivity is started and this screen is finished.
                        // The toast uses the application context, so it still shows after finish.
                        startActivity(new Intent(UpdateTaskActivity.this, TaskActivity.class));
                        finish();
                        Toast.makeText(getApplicationContext(), resp.getString("message"), Toast.LENGTH_LONG).show();
                        if (progBar != null && progBar.isShowing())
                            progBar.dismiss();
                    } else {
                        if (progBar != null && progBar.isShowing())
                            progBar.dismiss();
                        Toast.makeText(getApplicationContext(), resp.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                    // Reached when the reply is not JSON or lacks success or message. The dialog
                    // is closed so the user can tap save again.
                    if (progBar != null && progBar.isShowing())
                        progBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Failed to save the Task.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else {
                if (progBar != null && progBar.isShowing())
                    progBar.dismiss();
                dbCon.dropSession();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Loads plots for the plot picker and rebuilds plotlist from the reply. It expects success
     * plus data, where data holds total and list, and updates prog3, empty3, plot_name_list and
     * adap.
     */
    private class GetPlotTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                Connection1 con = new Connection1();
                logger.info("PLot List: " + params[0]);
                Log.i("List: ", params[0]);
                // Any exception makes the result null, which onPostExecute reports as a connection
                // problem.
                res = con.connStringResponse(params[0], Appconstatants.sessiondata, UpdateTaskActivity.this);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Plot List resp : " + result);
            // Default text for the empty label; every path below that makes the label visible
            // replaces it.
            empty3.setText("no connection");
            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    try {
                        plotlist = new ArrayList<PlotBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        plot_name_list.setAdapter(new PlotNameAdapter(UpdateTaskActivity.this, R.layout.project_name_list_items, plotlist));
                        JSONObject jobj = new JSONObject(result);

                        if (jobj.getBoolean("success") == true) {

                            // data is read with getString and parsed again, which works whether
                            // the server sends it as a nested object or as a JSON-encoded string.
                            // The same holds for list further down.
                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject objectRes1 = new JSONObject(tokener);
                            total2 = objectRes1.getInt("total");

                            // total only chooses between the empty message and parsing; the rows
                            // shown come from the length of list. For example, total 3 with a list
                            // of 2 entries shows 2 rows.
                            if (total2 == 0) {
                                empty3.setVisibility(View.VISIBLE);
                                empty3.setText("No Plot List !");
                            } else {
                                JSONArray jarry = new JSONArray(objectRes1.getString("list"));

                                for (int i = 0; i < jarry.length(); i++) {
                                    JSONObject jObj = jarry.getJSONObject(i);
                                    PlotBo dobo = new PlotBo();
                                    // id is required: a missing or non-numeric id throws and the
                                    // whole reply is treated as an error. Every other field falls
                                    // back to 0 or an empty string when it is null or absent.
                                    dobo.setId(jObj.getInt("id"));
                                    dobo.setTypeid(jObj.isNull("typologyId") ? 0 : jObj.getInt("typologyId"));
                                    dobo.setSiteid(jObj.isNull("siteId") ? 0 : jObj.getInt("siteId"));
                                    dobo.setName(jObj.isNull("name") ? "" : jObj.getString("name"));
                                    dobo.setCity(jObj.isNull("city") ? "" : jObj.getString("city"));
                                    dobo.setState(jObj.isNull("state") ? "" : jObj.getString("state"));
                                    dobo.setCountry(jObj.isNull("country") ? "" : jObj.getString("country"));
                                    dobo.setPostcode(jObj.isNull("postcode") ? "" : jObj.getString("postcode"));
                                    dobo.setTypename(jObj.isNull("typologyName") ? "" : jObj.getString("typologyName"));
                                    dobo.setSitename(jObj.isNull("siteName") ? "" : jObj.getString("siteName"));
                                    dobo.setAddress(jObj.isNull("address") ? "" : jObj.getString("address"));
                                    dobo.setPlot(jObj.isNull("plot") ? "" : jObj.getString("plot"));
                                    dobo.setStatus(jObj.isNull("status") ? "" : jObj.getString("status"));

                                    plotlist.add(dobo);
                                }
                                empty3.setVisibility(View.GONE);
                            }
                            // Setting this second adapter shows the filled list; with total 0 it
                            // is the same empty list.
                            adap = new PlotNameAdapter(UpdateTaskActivity.this, R.layout.project_name_list_items, plotlist);
                            plot_name_list.setAdapter(adap);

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
                    // A rejected session clears the stored session and opens LoginActivity in
                    // place of showing the list.
                    dbCon.dropSession();
                    if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
                        prog3.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                // A null result comes from an exception in doInBackground; the label and toast ask
                // the user to check the connection.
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
     * Same flow as GetPlotTask for the project picker. It fills sitelist, shows it through
     * ProjectNameAdapter, and uses prog2 and empty2 as its progress bar and message label.
     */
    private class GetSiteTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                Connection1 con = new Connection1();
                logger.info("PRoject List: " + params[0]);
                Log.i("List: ", params[0]);
                res = con.connStringResponse(params[0], Appconstatants.sessiondata, UpdateTaskActivity.this);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);

            logger.info("PRoject List resp: " + result);
            empty2.setText("no connection");
            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    try {

                        sitelist = new ArrayList<SiteBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        proj_name_list.setAdapter(new ProjectNameAdapter(UpdateTaskActivity.this, R.layout.project_name_list_items, sitelist));
                        JSONObject jobj = new JSONObject(result);

                        if (jobj.getBoolean("success") == true) {

                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject objectRes1 = new JSONObject(tokener);
                            // total2 is shared by all three list tasks and holds the total of
                            // whichever reply arrived last; each callback uses it only within that
                            // callback.
                            total2 = objectRes1.getInt("total");

                            if (total2 == 0) {
                                empty2.setVisibility(View.VISIBLE);
                                empty2.setText("No Project List !");
                            } else {
                                JSONArray jarry = new JSONArray(objectRes1.getString("list"));

                                for (int i = 0; i < jarry.length(); i++) {
                                    JSONObject jObj = jarry.getJSONObject(i);
                                    SiteBo dobo = new SiteBo();
                                    // Only id is mandatory here: houseCount falls back to 0 and
                                    // the text fields fall back to an empty string.
                                    dobo.setId(jObj.getInt("id"));
                                    dobo.setHousecount(jObj.isNull("houseCount") ? 0 : jObj.getInt("houseCount"));
                                    dobo.setName(jObj.isNull("name") ? "" : jObj.getString("name"));
                                    dobo.setCity(jObj.isNull("city") ? "" : jObj.getString("city"));
                                    dobo.setState(jObj.isNull("state") ? "" : jObj.getString("state"));
                                    dobo.setCountry(jObj.isNull("country") ? "" : jObj.getString("country"));
                                    dobo.setPostcode(jObj.isNull("postcode") ? "" : jObj.getString("postcode"));
                                    dobo.setTypeof(jObj.isNull("typeOfSite") ? "" : jObj.getString("typeOfSite"));
                                    dobo.setAddress(jObj.isNull("address") ? "" : jObj.getString("address"));

                                    sitelist.add(dobo);
                                }
                                empty2.setVisibility(View.GONE);
                            }
                            adapproj = new ProjectNameAdapter(UpdateTaskActivity.this, R.layout.project_name_list_items, sitelist);
                            proj_name_list.setAdapter(adapproj);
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
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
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
     * Loads users for the assignee picker into purchaselist, using prog1 and empty1. Unlike the
     * other two tasks, it sets no default text on empty1 before checking the reply.
     */
    private class GetContactTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                Connection1 con = new Connection1();
                Log.i("List: ", params[0]);
                logger.info("Contracter List: " + params[0]);
                res = con.connStringResponse(params[0], Appconstatants.sessiondata, UpdateTaskActivity.this);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "responce" + result);
            logger.info("Contracter List resp: " + result);

            if (result != null) {
                if (CommonFunctions.checkLogin(result)) {
                    try {
                        purchaselist = new ArrayList<PurchaseBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        contracter_name_list.setAdapter(new ContracterNameAdapter(UpdateTaskActivity.this, R.layout.contracter_name_list_items, purchaselist));
                        JSONObject jobj = new JSONObject(result);

                        if (jobj.getBoolean("success") == true) {

                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject objectRes1 = new JSONObject(tokener);
                            total2 = objectRes1.getInt("total");

                            if (total2 == 0) {
                                empty1.setVisibility(View.VISIBLE);
                                empty1.setText("NO USER LIST !");
                            } else {
                                JSONArray jarry = new JSONArray(objectRes1.getString("list"));

                                for (int i = 0; i < jarry.length(); i++) {
                                    JSONObject jObj = jarry.getJSONObject(i);
                                    PurchaseBo dobo = new PurchaseBo();
                                    // Each user's id comes from the userid field, which becomes
                                    // cusid on a tap and is sent as assignToId. A reply entry
                                    // without it makes the whole reply fail.
                                    dobo.setId(jObj.getInt("userid"));
                                    dobo.setRolena(jObj.isNull("roleName") ? "" : jObj.getString("roleName"));
                                    dobo.setFirstname(jObj.isNull("firstName") ? "" : jObj.getString("firstName"));
                                    dobo.setLastname(jObj.isNull("lastName") ? "" : jObj.getString("lastName"));
                                    dobo.setGender(jObj.isNull("gender") ? "" : jObj.getString("gender"));
                                    dobo.setDob(jObj.isNull("dob") ? "" : jObj.getString("dob"));
                                    dobo.setEmail(jObj.isNull("email") ? "" : jObj.getString("email"));
                                    dobo.setPhno(jObj.isNull("phoneNumber") ? "" : jObj.getString("phoneNumber"));
                                    dobo.setCity(jObj.isNull("city") ? "" : jObj.getString("city"));
                                    dobo.setState(jObj.isNull("state") ? "" : jObj.getString("state"));
                                    dobo.setCountry(jObj.isNull("country") ? "" : jObj.getString("country"));
                                    dobo.setPostcode(jObj.isNull("postcode") ? "" : jObj.getString("postcode"));
                                    dobo.setUsername(jObj.isNull("userName") ? "" : jObj.getString("userName"));
                                    purchaselist.add(dobo);
                                }
                                empty1.setVisibility(View.GONE);
                            }

                            // The new adapter wraps the same purchaselist the tap handler reads,
                            // so row positions and list indexes stay aligned.
                            adapter1 = new ContracterNameAdapter(UpdateTaskActivity.this, R.layout.contracter_name_list_items, purchaselist);
                            contracter_name_list.setAdapter(adapter1);
                            if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                                prog1.setVisibility(View.GONE);
                            }
                        } else {
                            if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                                prog1.setVisibility(View.GONE);
                            }
                            empty1.setVisibility(View.VISIBLE);
                            empty1.setText("Oops! Something went wrong please try again.");
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                            prog1.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        empty1.setVisibility(View.VISIBLE);
                        empty1.setText("Oops! Something went wrong please try again.");
                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbCon.dropSession();
                    if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                        prog1.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                // A null result comes from an exception in doInBackground; the label and toast ask
                // the user to check the connection and try again.
                if (prog1 != null && prog1.getVisibility() == View.VISIBLE) {
                    prog1.setVisibility(View.GONE);
                }
                empty1.setVisibility(View.VISIBLE);
                empty1.setText("Oops! Something went wrong please check internet and try again.");
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong please check internet and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
