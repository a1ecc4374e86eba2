/*
 * Shows the server's task list in a paged ListView and lets the user narrow it from a right-hand
 * filter drawer by project, plot, assigned user, due date, status and name. Picker dialogs stage
 * choices in the fields ending in 1, and Apply copies them into the committed fields from which
 * every list request's query string is built. GetTaskList fetches a page off the main thread, then
 * on the main thread either replaces or extends taskList depending on val, and advances start for
 * the next page. The project, plot and user pickers each run their own search task, which refills
 * the open dialog's list as the user types. Each non-null reply first goes through
 * CommonFunctions.checkLogin; when that fails, the session is dropped and LoginActivity is
 * started.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Adapter.ContracterNameAdapter;
import co.dalrimex.viswas.Adapter.DropDownAdapter1;
import co.dalrimex.viswas.Adapter.PlotNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Adapter.TaskListAdapter1;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.ContractorBO;
import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.Pojo.PlotBo;
import co.dalrimex.viswas.Pojo.PurchaseBo;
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
 * Click listeners and AsyncTask callbacks share the fields below, and both run on the main thread.
 * The doInBackground methods only read logger and Appconstatants.sessiondata, so the paging and
 * filter fields are written from one thread only.
 */
public class TaskActivity extends MainView {
	/**
	 * Second DBController handle, assigned at the end of onCreate. GetTaskList drops the session
	 * through it, while the three picker tasks use dbCon.
	 */
	DBController dbcon;
	private DrawerLayout drawerLayout;
	private ListView listView;
	private ActionBarDrawerToggle toggle;
	TaskListAdapter1 adapter;
	LinearLayout leftdrawer;
	private NavigationView navigationView;
	FloatingActionButton fab;
	/**
	 * Date parts taken by the date dialog's Select button; month is stored 1-based.
	 */
	Integer day;
	Integer month;
	Integer year;
	Integer hour;
	Integer minute;
	String time;
	String date1;
	/**
	 * project, plot, name and date show the staged filter choices in the drawer. empty2 and empty3
	 * are the empty-state labels inside whichever picker dialog was built last, so they are
	 * rebound on every dialog open and the tasks write to the current one.
	 */
	private TextView project, plot, name, date, apply, can, retry, empty2, empty3;
	private Spinner qcstats;
	private DBController dbCon;
	private boolean leftdrawercheck;
	private boolean rightdrawercheck;
	private ProgressBar loadview;
	private AndroidLogger logger;
	/**
	 * Handles to the picker searches in flight, kept so that the next keystroke can cancel the
	 * previous request before starting a new one.
	 */
	private GETCONTRACTORTASK ctask;
	private Dialog open1;
	private GetSiteTask task1;
	private GetPlotTask ptask;
	private ContracterNameAdapter adapter2;
	private ListView cont_name, proj_name_list, plot_name_list;
	private ProgressBar prog2, prog3;
	private Dialog progBar;
	private FrameLayout frame1, frame2, frame4, fram;
	private FrameLayout success;
	private LinearLayout progbar, emplay, botprog;
	private FrameLayout frame;
	/**
	 * Total reported by the last user-list reply; zero shows the empty label instead of reading
	 * the list array.
	 */
	private int total2;
	private ArrayList<ContractorBO> contractorBOArrayList;
	private ArrayList<PlotBo> plotlist;
	private ArrayList<SiteBo> sitelist;
	private ArrayList<PurchaseBo> purchaselist;
	private ArrayList<MaterialReqBo> billlist;
	private ArrayList<MaterialReqBo> taskList;
	/**
	 * Decides how the next GetTaskList reply is applied: 0 starts a new taskList and adapter, and
	 * any other value appends to the existing list. Only the scroll listener sets it to 2; retry,
	 * Apply, Cancel and onResume set it back to 0.
	 */
	private int val = 0;
	/**
	 * start is the row offset of the next page request and limit is the page size. start is
	 * cleared before a fresh load and moved forward by 20 after every successful page, matching
	 * limit.
	 */
	private int limit = 20, start = 0;
	/**
	 * scrollValue is true while the last row is on screen. scrollNeed blocks a second page request
	 * while one is in flight: the scroll listener clears it, and GetTaskList sets it again in its
	 * success, unsuccessful-reply, exception and no-reply branches.
	 */
	private boolean scrollValue = false, scrollNeed = true;
	/**
	 * Committed filters used in list queries; 0 means no filter and is sent as an empty parameter
	 * value.
	 */
	private int plotid = 0, projectid = 0;
	/**
	 * Staged picks from the dialogs, copied to the committed ids only on Apply, so picking in a
	 * dialog alone does not change the shown list.
	 */
	private int plotid1 = 0, projectid1 = 0, contractorid, contractorid1;
	/**
	 * from1 holds the picked due date until Apply copies it into from; both are yyyy-MM-dd, or
	 * empty for no date filter.
	 */
	private String from1 = "", from = "";
	/**
	 * Lowercase status word sent as the status parameter; empty means no status filter.
	 */
	private String qcstatus = "";
	private static int NUM_PAGE1;
	private static int currentPage1;
	/**
	 * Today's date in the same yyyy-MM-dd shape as from1, formatted once in onCreate.
	 */
	private String sDate;
	private Date cDate;
	private ArrayList<Integer> ImagesArray1 = new ArrayList<Integer>();
	int[] color = { Color.parseColor("#607D8B"), Color.parseColor("#FF9800") };
	public static String[] normaltexts = { "New Member", "Exsiting Member" };
	public static String[] subnormaltexts = { "Click if New Member",
			"Click if Exsiting Member" };
	DatePicker datep;
	Dialog picker;
	EditText task;
	/**
	 * Committed name search, read from the drawer's EditText on Apply and URL-encoded into each
	 * list request.
	 */
	String task_name = "";
	Button cancel, confirm, select;
	private Animation animation1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main);
		co.dalrimex.viswas.Common.CommonFunctions
				.updateAndroidSecurityProvider(this);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// The session must be in Appconstatants.sessiondata before any task runs, because every
		// Connection1 call here passes that static value.
		dbCon = new DBController(getApplicationContext());
		Appconstatants.sessiondata = dbCon.getSession();
		logger = AndroidLogger.getLogger(getApplicationContext(),
				"YOUR_LOGENTRIES_TOKEN", false);

		// Borderless, non-cancelable loading dialog; every GetTaskList outcome dismisses it if it
		// is showing.
		progBar = new Dialog(this);
		progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progBar.setContentView(R.layout.acc_load);
		progBar.setCancelable(false);
		cDate = new Date();
		sDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
		// init must run before onclick and setclick, since it looks up fab, leftdrawer and
		// drawerLayout; called earlier, they would still be null.
		init();
		onclick();
		setclick(leftdrawer, drawerLayout, this);
		logger = AndroidLogger.getLogger(getApplicationContext(),
				"YOUR_LOGENTRIES_TOKEN", false);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("Quality Scorecard");
		}
		// No list load happens in onCreate; onResume follows onCreate on every start and issues
		// the first page request.
		dbcon = new DBController(getApplicationContext());
		Appconstatants.sessiondata = dbcon.getSession();
	}

	private void init() {
		project = (TextView) findViewById(R.id.project);
		date = (TextView) findViewById(R.id.date);
		name = (TextView) findViewById(R.id.contract);
		plot = (TextView) findViewById(R.id.plot);
		frame1 = (FrameLayout) findViewById(R.id.frame1);
		frame2 = (FrameLayout) findViewById(R.id.frame2);
		frame4 = (FrameLayout) findViewById(R.id.frame4);
		frame = (FrameLayout) findViewById(R.id.frame);
		fram = (FrameLayout) findViewById(R.id.fram);
		qcstats = (Spinner) findViewById(R.id.status);
		apply = (TextView) findViewById(R.id.apply);
		can = (TextView) findViewById(R.id.cancel);
		progbar = (LinearLayout) findViewById(R.id.progressbar);
		emplay = (LinearLayout) findViewById(R.id.emplay);
		success = (FrameLayout) findViewById(R.id.success);
		listView = (ListView) findViewById(R.id.billist);
		botprog = (LinearLayout) findViewById(R.id.botprog);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		task = (EditText) findViewById(R.id.name11);
		// The position in this list is the key that the Apply handler maps to a status word, so
		// reordering entries here means changing that chain too. Position 0 is the placeholder
		// meaning no status filter.
		ArrayList<String> list = new ArrayList<String>();
		list.add("Select Status");
		list.add("New");
		list.add("Inprogress");
		list.add("Completed");
		list.add("Postponed");
		list.add("Rejected");
		DropDownAdapter1 adapter = new DropDownAdapter1(TaskActivity.this,
				R.layout.dropdown_item, list);
		qcstats.setAdapter(adapter);
		// Retry re-requests the first page with the committed filters, not with the staged ones
		// still showing in the drawer.
		retry = (TextView) findViewById(R.id.retry);
		retry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				progbar.setVisibility(View.VISIBLE);
				emplay.setVisibility(View.GONE);
				success.setVisibility(View.GONE);
				// Clearing val and start makes the reply replace the list instead of appending to
				// it.
				val = 0;
				start = 0;
				limit = 20;
				// The query is built from committed state, and zero ids become empty values. For
				// example, projectid 12 with no other filters appends
				// &siteId=12&plotId=&status=&dueDate=&name=&assignToId=&isActive=&start=0&limit=20
				// to TASK_LIST. The one-argument URLEncoder.encode uses the platform default
				// charset and turns spaces into +.
				new GetTaskList()
						.execute(Appconstatants.TASK_LIST
								+ "&siteId="
								+ (projectid != 0 ? projectid : "")
								+ "&plotId="
								+ (plotid != 0 ? plotid : "")
								+ "&status="
								+ qcstatus
								+ "&dueDate="
								+ from
								+ "&name="+URLEncoder.encode(task_name)
								+ "&assignToId="
								+ (contractorid != 0 ? contractorid : "")
								+ "&isActive=&start=" + start + "&limit="
								+ limit);
			}
		});

		// Apply closes the filter drawer, commits every staged filter and reloads from the first
		// page.
		apply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				drawerLayout.closeDrawer(navigationView);
				rightdrawercheck = false;
				progbar.setVisibility(View.VISIBLE);
				emplay.setVisibility(View.GONE);
				success.setVisibility(View.GONE);
				// The name filter is taken from the text box only here, so typing without pressing
				// Apply leaves task_name unchanged.
				task_name=task.getText().toString();
				plotid = plotid1;
				projectid = projectid1;
				from = from1;
				contractorid = contractorid1;
				// The spinner position maps to the server's status word. For example, position 2
				// (Inprogress) gives "inprogress", and position 0 gives an empty status.
				if (qcstats.getSelectedItemPosition() == 0) {
					qcstatus = "";
				} else if (qcstats.getSelectedItemPosition() == 1) {
					qcstatus = "new";
				} else if (qcstats.getSelectedItemPosition() == 2) {
					qcstatus = "inprogress";
				} else if (qcstats.getSelectedItemPosition() == 3) {
					qcstatus = "completed";
				} else if (qcstats.getSelectedItemPosition() == 4) {
					qcstatus = "postponed";
				} else if (qcstats.getSelectedItemPosition() == 5) {
					qcstatus = "rejected";
				}
				val = 0;
				start = 0;
				limit = 20;
				new GetTaskList()
						.execute(Appconstatants.TASK_LIST
								+ "&siteId="
								+ (projectid != 0 ? projectid : "")
								+ "&plotId="
								+ (plotid != 0 ? plotid : "")
								+ "&status="
								+ qcstatus
								+ "&dueDate="
								+ from
								+ "&name="+URLEncoder.encode(task_name)
								+ "&assignToId="
								+ (contractorid != 0 ? contractorid : "")
								+ "&isActive=&start=" + start + "&limit="
								+ limit);
			}
		});

		// Cancel clears both staged and committed filters, the drawer's labels and the text box.
		// It then reloads the first page with every filter parameter empty.
		can.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				project.setText("");
				plot.setText("");
				name.setText("");
				qcstats.setSelection(0);
				qcstatus = "";
				plotid = 0;
				projectid = 0;
				projectid1 = 0;
				contractorid = 0;
				contractorid1 = 0;
				plotid1 = 0;
				task_name="";
				task.setText("");
				date.setText("");
				val = 0;
				from = "";
				from1 = "";
				drawerLayout.closeDrawer(navigationView);
				rightdrawercheck = false;
				start = 0;
				limit = 20;
				progbar.setVisibility(View.VISIBLE);
				emplay.setVisibility(View.GONE);
				success.setVisibility(View.GONE);
				// The query is written out in full with empty values rather than built from the
				// just-cleared fields; it asks for the same unfiltered first page.
				new GetTaskList()
						.execute(Appconstatants.TASK_LIST
								+ "&siteId=&plotId=&status=&dueDate=&name=&assignToId=&isActive=&start="
								+ start + "&limit=" + limit);
			}
		});

		// The listeners above can be wired before these lookups because they only read
		// drawerLayout and navigationView when clicked, after init has set them.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open,
				R.string.close);
		drawerLayout.addDrawerListener(toggle);
		// syncState aligns the toggle's indicator with the drawer's current open or closed state.
		toggle.syncState();
		leftdrawer = (LinearLayout) findViewById(R.id.leftdrawer);
		navigationView = (NavigationView) findViewById(R.id.navigationView);
		botprog = (LinearLayout) findViewById(R.id.botprog);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		// A new date dialog is built on every tap. Its choice is only staged in from1 and the date
		// label until Apply.
		frame.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				picker = new Dialog(view.getContext());
				picker.setContentView(R.layout.datepicker);
				picker.setTitle("Select Date and Time");
				datep = (DatePicker) picker.findViewById(R.id.datePicker);
				cancel = (Button) picker.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						picker.dismiss();

					}
				});
				select = (Button) picker.findViewById(R.id.select);
				select.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// DatePicker months are 0-based, hence the +1 before formatting.
						month = datep.getMonth() + 1;
						day = datep.getDayOfMonth();
						year = datep.getYear();
						// One pick gives two formats: date1 is dd-MM-yyyy for the label, and from1
						// is yyyy-MM-dd for the query. Day 5 at month index 2 gives month 3, so
						// date1 starts "05-03-" and from1 ends "-03-05".
						date1 = (day < 10 ? "0" + day : day) + "-"
								+ (month < 10 ? "0" + month : month) + "-"
								+ year;
						from1 = year
								+ "-"
								+ (month < 10 ? "0" + month : month)
								+ "-"
								+ (day < 10 ? "0" + day : day);
						time = hour + "" + minute;
						date.setText(date1);
						picker.dismiss();
					}
				});
				picker.show();
			}
		});

		// Opens the project picker dialog.
		frame1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ProjectName();
			}

		});

		frame2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The plot request is built from projectid1, so the plot picker opens only when a
				// project is staged and its label is not blank.
				if (projectid1 != 0
						&& project.getText().toString().trim().length() > 0) {
					PlotName();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please Select Project.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Opens the user picker, whose pick is staged in contractorid1.
		frame4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Contractor();
			}

		});
		// Tapping a row opens UpdateTaskActivity with that row's task object and from set to 2.
		// The position indexes taskList directly because the adapter was built over that same
		// list. putExtra accepts a MaterialReqBo only if it is Serializable or Parcelable.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent in = new Intent(TaskActivity.this,
						UpdateTaskActivity.class);
				in.putExtra("list", taskList.get(position));
				in.putExtra("from", 2);
				startActivity(in);

			}
		});
		// The two callbacks work together: onScroll records whether the last row is visible, and
		// onScrollStateChanged, which fires when scrolling starts or stops, requests the next page
		// if so.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

				// load the next page once the list is scrolled to its end
				if (scrollValue && scrollNeed && taskList.size() >= start) {
					// The check taskList.size() >= start stops paging once a page comes back
					// short. After a first page of 20 rows, start is 20 and 20 >= 20, so rows from
					// 20 are requested; had the page held 15 rows, 15 < 20 and no further request
					// is made. scrollNeed is cleared first so that repeated state changes don't
					// fire duplicate requests.
					scrollNeed = false;
					val = 2;
					botprog.setVisibility(View.VISIBLE);
					new GetTaskList()
							.execute(Appconstatants.TASK_LIST
									+ "&siteId="
									+ (projectid != 0 ? projectid : "")
									+ "&plotId="
									+ (plotid != 0 ? plotid : "")
									+ "&status="
									+ qcstatus
									+ "&dueDate="
									+ from
									+ "&name="+URLEncoder.encode(task_name)
									+ "&assignToId="
									+ (contractorid != 0 ? contractorid : "")
									+ "&isActive=&start=" + start + "&limit="
									+ limit);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Equality means the last adapter row is on screen; an empty list also gives 0 ==
				// 0 + 0.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					scrollValue = true;
				} else {
					scrollValue = false;
				}
			}
		});
	}

	/**
	 * Runs on first start after onCreate and again on each return to this screen, for example back
	 * from AddTaskActivity or UpdateTaskActivity, so changes made there show up. Committed filters
	 * are kept across the reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume", "onResume");
		progbar.setVisibility(View.VISIBLE);
		emplay.setVisibility(View.GONE);
		success.setVisibility(View.GONE);
		val = 0;
		start = 0;
		limit = 20;
		new GetTaskList()
				.execute(Appconstatants.TASK_LIST
						+ "&siteId="
						+ (projectid != 0 ? projectid : "")
						+ "&plotId="
						+ (plotid != 0 ? plotid : "")
						+ "&status="
						+ qcstatus
						+ "&dueDate="
						+ from
						+ "&name="+URLEncoder.encode(task_name)
						+ "&assignToId="
						+ (contractorid != 0 ? contractorid : "")
						+ "&isActive=&start=" + start + "&limit=" + limit);
	}

	/**
	 * The floating button opens AddTaskActivity with from set to 1; the new task appears when
	 * onResume reloads on return.
	 */
	private void onclick() {
		fab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent in = new Intent(TaskActivity.this, AddTaskActivity.class);
				in.putExtra("from", 1);
				startActivity(in);
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_item, menu);
		return true;

	}

	/**
	 * Home toggles the left drawer and the settings item toggles the filter drawer, each closing
	 * the other drawer first if it is open. leftdrawercheck and rightdrawercheck hold the state
	 * these toggles last set; Apply and Cancel also reset rightdrawercheck when they close the
	 * filter drawer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(navigationView)) {
				drawerLayout.closeDrawer(navigationView);
			}
			if (leftdrawercheck == false) {
				drawerLayout.openDrawer(leftdrawer);
				leftdrawercheck = true;
			} else {
				drawerLayout.closeDrawer(leftdrawer);
				leftdrawercheck = false;
			}
		}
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
	 * Builds a full-screen project picker and fills it from SITE_LIST_ALL. The dialog's list view,
	 * empty label and progress bar are stored in fields so that GetSiteTask can update them when
	 * its reply arrives.
	 */
	public void ProjectName() {
		open1 = new Dialog(TaskActivity.this);
		open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = getLayoutInflater().inflate(
				R.layout.customer_name_list, null);
		ImageView canbutton = (ImageView) view.findViewById(R.id.edcancel);
		final EditText edtext1 = (EditText) view.findViewById(R.id.edplist);
		proj_name_list = (ListView) view
				.findViewById(R.id.contracter_name_list);
		LinearLayout cusback = (LinearLayout) view
				.findViewById(R.id.cusbackclick);
		TextView title = (TextView) view.findViewById(R.id.cusid);
		title.setText("Select Project");
		empty2 = (TextView) view.findViewById(R.id.dataemp);
		prog2 = (ProgressBar) view.findViewById(R.id.progressBar);
		animation1 = AnimationUtils
				.loadAnimation(TaskActivity.this, R.anim.slide_out);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
			}
		});
		open1.setContentView(view);

		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		open1.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));
		open1.getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Started before show, so the request runs while the dialog appears; the reply fills
		// proj_name_list.
		task1 = new GetSiteTask();
		task1.execute(Appconstatants.SITE_LIST_ALL);
		open1.show();

		canbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtext1.setText("");
			}
		});
		cusback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open1.dismiss();
			}
		});
		edtext1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// If the older request has not finished, AsyncTask.cancel keeps its onPostExecute
				// from running, so a slow reply for earlier text cannot overwrite results for
				// newer text.
				if (task1 != null) {
					task1.cancel(true);
				}
				prog2.setVisibility(View.VISIBLE);
				empty2.setVisibility(View.GONE);
				task1 = new GetSiteTask();
				// The trimmed, URL-encoded search text is appended straight after SITE_LIST_ALL,
				// with no parameter name added here.
				task1.execute(Appconstatants.SITE_LIST_ALL
						+ URLEncoder.encode(edtext1.getText().toString()
								.trim()));
			}
		});

		proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Picking a different project clears the staged plot, since plots are listed per
				// project; picking the same one again keeps it. Both branches stage the id and
				// show the name.
				if (projectid1 == sitelist.get(position).getId()) {
					projectid1 = sitelist.get(position).getId();
					project.setText(sitelist.get(position).getName());
				} else {
					projectid1 = sitelist.get(position).getId();
					project.setText(sitelist.get(position).getName());
					plotid1 = 0;
					plot.setText("");
				}
				open1.dismiss();
			}
		});

	}

	/**
	 * Same dialog pattern as ProjectName, backed by USER_LIST_ALL and GETCONTRACTORTASK, and
	 * sharing prog2 and empty2 with the project picker.
	 */
	public void Contractor() {
		open1 = new Dialog(TaskActivity.this);
		open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = getLayoutInflater().inflate(
				R.layout.customer_name_list, null);
		ImageView canbutton = (ImageView) view.findViewById(R.id.edcancel);
		final EditText edtext1 = (EditText) view.findViewById(R.id.edplist);
		cont_name = (ListView) view.findViewById(R.id.contracter_name_list);
		LinearLayout cusback = (LinearLayout) view
				.findViewById(R.id.cusbackclick);
		TextView title = (TextView) view.findViewById(R.id.cusid);
		title.setText("Select User");
		empty2 = (TextView) view.findViewById(R.id.dataemp);
		prog2 = (ProgressBar) view.findViewById(R.id.progressBar);
		animation1 = AnimationUtils
				.loadAnimation(TaskActivity.this, R.anim.slide_out);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
			}
		});
		open1.setContentView(view);

		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		open1.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));
		open1.getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		ctask = new GETCONTRACTORTASK();
		ctask.execute(Appconstatants.USER_LIST_ALL);
		open1.show();

		canbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtext1.setText("");
			}
		});
		cusback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open1.dismiss();
			}
		});
		edtext1.addTextChangedListener(new TextWatcher() {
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
				// As in the project picker, the previous search is cancelled and the text is
				// appended directly to USER_LIST_ALL.
				ctask = new GETCONTRACTORTASK();
				ctask.execute(Appconstatants.USER_LIST_ALL
						+ URLEncoder.encode(edtext1.getText().toString()
								.trim()));
			}
		});

		cont_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Stages the user's id and shows only the first name; Apply later sends the id as
				// assignToId.
				contractorid1 = purchaselist.get(position).getId();
				name.setText(purchaselist.get(position).getFirstname());
				open1.dismiss();
			}
		});

	}

	/**
	 * Plot picker scoped to the staged project: the request is PLOT_LIST_ALL followed by
	 * projectid1, and searches add &name= with the encoded text. It uses its own prog3 and empty3,
	 * which GetPlotTask updates.
	 */
	public void PlotName() {
		open1 = new Dialog(TaskActivity.this);
		open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = getLayoutInflater().inflate(
				R.layout.customer_name_list, null);
		ImageView canbutton = (ImageView) view.findViewById(R.id.edcancel);
		final EditText edtext1 = (EditText) view.findViewById(R.id.edplist);
		plot_name_list = (ListView) view
				.findViewById(R.id.contracter_name_list);
		LinearLayout cusback = (LinearLayout) view
				.findViewById(R.id.cusbackclick);
		TextView title = (TextView) view.findViewById(R.id.cusid);
		prog3 = (ProgressBar) view.findViewById(R.id.progressBar);
		title.setText("Select Plot");
		empty3 = (TextView) view.findViewById(R.id.dataemp);
		animation1 = AnimationUtils
				.loadAnimation(TaskActivity.this, R.anim.slide_out);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
			}
		});
		open1.setContentView(view);

		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		open1.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));
		open1.getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		ptask = new GetPlotTask();
		ptask.execute(Appconstatants.PLOT_LIST_ALL + projectid1);
		open1.show();

		canbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtext1.setText("");
			}
		});
		cusback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open1.dismiss();
			}
		});
		edtext1.addTextChangedListener(new TextWatcher() {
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
				// For example, projectid1 12 and text "B 4" give PLOT_LIST_ALL + "12&name=B+4".
				ptask.execute(Appconstatants.PLOT_LIST_ALL + projectid1
						+ "&name="
						+ URLEncoder.encode(edtext1.getText().toString()
								.trim()));
			}
		});

		plot_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Both branches stage the id and show name and plot joined by a comma; name "Block
				// A" and plot "7" give "Block A,7".
				if (plotid1 == plotlist.get(position).getId()) {
					plotid1 = plotlist.get(position).getId();
					plot.setText(plotlist.get(position).getName() + ","
							+ plotlist.get(position).getPlot());
				} else {
					plotid1 = plotlist.get(position).getId();
					plot.setText(plotlist.get(position).getName() + ","
							+ plotlist.get(position).getPlot());
				}
				open1.dismiss();
			}
		});

	}

	/**
	 * Fetches the user list for the user picker. doInBackground returns the raw reply, or null
	 * when the request throws. onPostExecute then tells apart no reply, a failed login check, an
	 * unsuccessful reply and a parse error. Every outcome hides prog2; the three error cases write
	 * a message into empty2 and show a toast, and the login case opens LoginActivity.
	 */
	private class GETCONTRACTORTASK extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Connection1 c1 = new Connection1();
				Log.i("List: ", params[0]);
				logger.info("Contracter List: " + params[0]);
				return c1.connStringResponse(params[0],
						Appconstatants.sessiondata, TaskActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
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
						cont_name.setAdapter(new ContracterNameAdapter(TaskActivity.this, R.layout.contracter_name_list_items, purchaselist));
						// Reply shape read here: an object with a boolean success and a data
						// value, which is read as text and parsed a second time into an object
						// holding total and a list array.
						JSONObject jobj = new JSONObject(result);
						boolean oni = jobj.getBoolean("success");
						if (oni) {
							String data = jobj.getString("data");
							JSONTokener d1 = new JSONTokener(data);
							JSONObject j1 = new JSONObject(d1);
							// Whether the empty label shows depends on total, not on the length of
							// list.
							total2 = j1.getInt("total");
							if (total2 == 0) {
								empty2.setVisibility(View.VISIBLE);
								empty2.setText("NO USER LIST !");
							} else {
								JSONArray jarr = new JSONArray(
										j1.getString("list"));
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject c = jarr.getJSONObject(i);
									PurchaseBo pcObj = new PurchaseBo();
									// userid is required: getInt throws if it is missing or cannot
									// be read as a number, sending the whole reply to the catch.
									// Every other field falls back to an empty string when missing
									// or null.
									pcObj.setId(c.getInt("userid"));
									pcObj.setRolena(c.isNull("roleName") ? ""
											: c.getString("roleName"));
									pcObj.setFirstname(c
											.isNull("firstName") ? "" : c
											.getString("firstName"));
									pcObj.setLastname(c
											.isNull("lastName") ? "" : c
											.getString("lastName"));
									pcObj.setGender(c
											.isNull("gender") ? "" : c
											.getString("gender"));
									pcObj.setDob(c.isNull("dob") ? ""
											: c.getString("dob"));
									pcObj.setEmail(c.isNull("email") ? ""
											: c.getString("email"));
									pcObj.setPhno(c
											.isNull("phoneNumber") ? ""
											: c.getString("phoneNumber"));
									pcObj.setCity(c.isNull("city") ? ""
											: c.getString("city"));
									pcObj.setState(c.isNull("state") ? ""
											: c.getString("state"));
									pcObj.setCountry(c
											.isNull("country") ? "" : c
											.getString("country"));
									pcObj.setPostcode(c
											.isNull("postcode") ? ""
											: c.getString("postcode"));
									pcObj.setUsername(c
											.isNull("userName") ? ""
											: c.getString("userName"));
									purchaselist.add(pcObj);
								}
								empty2.setVisibility(View.GONE);
							}
							// A second adapter is set over the now-filled purchaselist so the rows
							// appear; adapter2 keeps it.
							adapter2 = new ContracterNameAdapter(
									TaskActivity.this,
									R.layout.contracter_name_list_items,
									purchaselist);
							cont_name.setAdapter(adapter2);

							if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
								prog2.setVisibility(View.GONE);
							}
						} else {
							if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
								prog2.setVisibility(View.GONE);
							}

							empty2.setVisibility(View.VISIBLE);
							empty2.setText("Oops! Something went wrong please try again.");
							Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
									
						}
					} catch (Exception e) {
						if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
							prog2.setVisibility(View.GONE);
						}
						e.printStackTrace();
						empty2.setVisibility(View.VISIBLE);
						empty2.setText("Oops! Something went wrong please try again.");
						Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
					}
				} else {
					// A failed login check drops the stored session through dbCon and opens
					// LoginActivity.
					dbCon.dropSession();
					if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
						prog2.setVisibility(View.GONE);
					}
					Toast.makeText(getApplicationContext(),
							"Session Out.. Please Login..", Toast.LENGTH_LONG)
							.show();
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
				}
			} else {
				if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
					prog2.setVisibility(View.GONE);
				}
				empty2.setVisibility(View.VISIBLE);
				empty2.setText("Oops! Something went wrong please check internet and try again.");
				Toast.makeText(getApplicationContext(),
						"Oops! Something went wrong please check internet and try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow as GETCONTRACTORTASK for the plot picker: it fills plotlist and writes to
	 * plot_name_list, prog3 and empty3.
	 */
	private class GetPlotTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Connection1 c1 = new Connection1();
				logger.info("PLot List: " + params[0]);
				Log.i("List: ", params[0]);
				return c1.connStringResponse(params[0],
						Appconstatants.sessiondata, TaskActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("TAG", "responce" + result);
			logger.info("Plot List resp : " + result);
			empty3.setText("no connection");
			if (result != null) {
				if (CommonFunctions.checkLogin(result)) {
					try {
						plotlist = new ArrayList<PlotBo>();
						// The list is shown emptied at once, so a failed reply leaves no old row to tap.
						plot_name_list.setAdapter(new PlotNameAdapter(TaskActivity.this, R.layout.project_name_list_items, plotlist));
						JSONObject jobj = new JSONObject(result);
						boolean oni = jobj.getBoolean("success");
						if (oni) {
							String data = jobj.getString("data");
							JSONTokener d1 = new JSONTokener(data);
							JSONObject j1 = new JSONObject(d1);
							int total = j1.getInt("total");
							if (total == 0) {
								empty3.setVisibility(View.VISIBLE);
								empty3.setText("No Plot List !");
							} else {
								JSONArray jarr = new JSONArray(
										j1.getString("list"));
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject c = jarr.getJSONObject(i);
									PlotBo pcObj = new PlotBo();
									// id is required. The numeric typologyId and siteId default to
									// 0 when missing or null, and text fields default to an empty
									// string.
									pcObj.setId(c.getInt("id"));
									pcObj.setTypeid(c.isNull("typologyId") ? 0
											: c.getInt("typologyId"));
									pcObj.setSiteid(c.isNull("siteId") ? 0 : c
											.getInt("siteId"));
									pcObj.setName(c.isNull("name") ? "" : c
											.getString("name"));
									pcObj.setCity(c.isNull("city") ? "" : c
											.getString("city"));
									pcObj.setState(c.isNull("state") ? "" : c
											.getString("state"));
									pcObj.setCountry(c.isNull("country") ? ""
											: c.getString("country"));
									pcObj.setPostcode(c.isNull("postcode") ? ""
											: c.getString("postcode"));
									pcObj.setTypename(c.isNull("typologyName") ? ""
											: c.getString("typologyName"));
									pcObj.setSitename(c.isNull("siteName") ? ""
											: c.getString("siteName"));
									pcObj.setAddress(c.isNull("address") ? ""
											: c.getString("address"));
									pcObj.setPlot(c.isNull("plot") ? "" : c
											.getString("plot"));
									pcObj.setStatus(c.isNull("status") ? ""
											: c.getString("status"));
									plotlist.add(pcObj);
								}
								empty3.setVisibility(View.GONE);
							}
							// Rows come from plotlist, which the plot picker's item click indexes
							// by position, so rows and positions stay aligned.
							PlotNameAdapter adapter = new PlotNameAdapter(
									TaskActivity.this,
									R.layout.project_name_list_items, plotlist);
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
				} else {
					dbCon.dropSession();
					if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
						prog3.setVisibility(View.GONE);
					}
					Toast.makeText(getApplicationContext(),
							"Session Out.. Please Login..", Toast.LENGTH_LONG)
							.show();
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
				}
			} else {
				if (prog3 != null && prog3.getVisibility() == View.VISIBLE) {
					prog3.setVisibility(View.GONE);
				}
				empty3.setVisibility(View.VISIBLE);
				empty3.setText("Oops! Something went wrong please check internet and try again.");
				Toast.makeText(getApplicationContext(),
						"Oops! Something went wrong please check internet and try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow for the project picker: it fills sitelist and writes to proj_name_list, prog2 and
	 * empty2.
	 */
	private class GetSiteTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Connection1 c1 = new Connection1();
				logger.info("PRoject List: " + params[0]);
				Log.i("List: ", params[0]);
				return c1.connStringResponse(params[0],
						Appconstatants.sessiondata, TaskActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("TAG", "responce" + result);
			logger.info("PRoject List resp: " + result);
			// The label text is set before the branches below run, and most of them overwrite it
			// with their own message.
			empty2.setText("no connection");
			if (result != null) {
				if (CommonFunctions.checkLogin(result)) {
					try {
						sitelist = new ArrayList<SiteBo>();
						// The list is shown emptied at once, so a failed reply leaves no old row to tap.
						proj_name_list.setAdapter(new ProjectNameAdapter(TaskActivity.this, R.layout.project_name_list_items, sitelist));
						JSONObject jobj = new JSONObject(result);
						boolean oni = jobj.getBoolean("success");
						if (oni) {
							String data = jobj.getString("data");
							JSONTokener d1 = new JSONTokener(data);
							JSONObject j1 = new JSONObject(d1);
							int total = j1.getInt("total");
							if (total == 0) {
								empty2.setVisibility(View.VISIBLE);
								empty2.setText("No Project List !");
							} else {
								JSONArray jarr = new JSONArray(
										j1.getString("list"));
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject c = jarr.getJSONObject(i);
									SiteBo pcObj = new SiteBo();
									// id is required; houseCount defaults to 0 and text fields to
									// an empty string when missing or null.
									pcObj.setId(c.getInt("id"));
									pcObj.setHousecount(c
											.isNull("houseCount") ? 0 : c
											.getInt("houseCount"));
									pcObj.setName(c.isNull("name") ? "" : c
											.getString("name"));
									pcObj.setCity(c.isNull("city") ? "" : c
											.getString("city"));
									pcObj.setState(c.isNull("state") ? "" : c
											.getString("state"));
									pcObj.setCountry(c.isNull("country") ? ""
											: c.getString("country"));
									pcObj.setPostcode(c.isNull("postcode") ? ""
											: c.getString("postcode"));
									pcObj.setTypeof(c.isNull("typeOfSite") ? ""
											: c.getString("typeOfSite"));
									pcObj.setAddress(c.isNull("address") ? ""
											: c.getString("address"));
									sitelist.add(pcObj);
								}
								empty2.setVisibility(View.GONE);
							}
							// sitelist, filled above, is what the project picker's item click
							// indexes, so rows and positions stay aligned.
							ProjectNameAdapter adapter = new ProjectNameAdapter(
									TaskActivity.this,
									R.layout.project_name_list_items, sitelist);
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
							Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
							prog2.setVisibility(View.GONE);
						}
						e.printStackTrace();
						empty2.setVisibility(View.VISIBLE);
						empty2.setText("Oops! Something went wrong please try again.");
						Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
					}
				} else {
					dbCon.dropSession();
					if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
						prog2.setVisibility(View.GONE);
					}
					Toast.makeText(getApplicationContext(),
							"Session Out.. Please Login..", Toast.LENGTH_LONG)
							.show();
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
				}
			} else {
				if (prog2 != null && prog2.getVisibility() == View.VISIBLE) {
					prog2.setVisibility(View.GONE);
				}
				empty2.setVisibility(View.VISIBLE);
				empty2.setText("Oops! Something went wrong please check internet and try again.");
				Toast.makeText(getApplicationContext(),
						"Oops! Something went wrong please check internet and try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches one page of tasks for the main list. The reply is applied according to val and start
	 * as they stand when it arrives, not as they were when it was requested.
	 */
	private class GetTaskList extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Log.i("GetTaskList", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			// Logs the full request URL, filters included, before the request is sent.
			logger.info("Bill List: " + params[0]);
			Log.i("njknn","Bill List: " + params[0]);
			Log.i("GetTaskList:",params[0]);
			try {
				Connection1 c1 = new Connection1();
				return c1.connStringResponse(params[0],
						Appconstatants.sessiondata, TaskActivity.this);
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
				// Past this check the reply has passed the login test; everything below is parsing
				// and view switching.
				if (CommonFunctions.checkLogin(result)) {
					logger.info("GetTaskList Resp :"+ result);
					try {
						// a fresh load (val == 0) replaces the list, paging appends to it
						if (val == 0) {
							taskList = new ArrayList<MaterialReqBo>();
							// Counted afresh with the list, so two first pages that overlap (Apply
							// during a reload) leave start at 20, not 40.
							start = 0;
						}
						// The list array is read from data, and each entry becomes a
						// MaterialReqBo. Unlike the pickers, there is no total check, so an empty
						// list array shows no rows with the success view.
						JSONObject jobj = new JSONObject(result);
						boolean oni = jobj.getBoolean("success");
						if (oni) {
							String data = jobj.getString("data");
							JSONTokener d1 = new JSONTokener(data);
							JSONObject j1 = new JSONObject(d1);
							JSONArray jarr = new JSONArray(j1.getString("list"));
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject c = jarr.getJSONObject(i);
								MaterialReqBo pcObj = new MaterialReqBo();
								// id is required. plotId, siteId and assignToId default to 0, and
								// text fields to an empty string, when missing or null.
								pcObj.setId(c.getInt("id"));
								pcObj.setPlotid(c.isNull("plotId") ? 0 : c
										.getInt("plotId"));
								pcObj.setSiteid(c.isNull("siteId") ? 0 : c
										.getInt("siteId"));
								pcObj.setTaskName(c
										.isNull("name") ? "" : c
										.getString("name"));
								pcObj.setPlotname(c
										.isNull("plotName") ? "" : c
										.getString("plotName"));
								pcObj.setSitename(c
										.isNull("siteName") ? "" : c
										.getString("siteName"));
								pcObj.setStatus(c.isNull("status") ? ""
										: c.getString("status"));
								pcObj.setAsignname(c.isNull("assignToName") ? ""
										: c.getString("assignToName"));
								pcObj.setAsign_id(c.isNull("assignToId") ? 0
										: c.getInt("assignToId"));
								pcObj.setComment(c.isNull("comments") ? ""
										: c.getString("comments"));
								pcObj.setDes(c.isNull("description") ? ""
										: c.getString("description"));
								// dueDate is read as milliseconds since the epoch and shown as dd
								// MMM yyyy in the device's default time zone and locale; a missing
								// or null date gives an empty string.
								if (!c.isNull("dueDate")) {
									long date1 = c.getLong("dueDate");
									Date date = new Date(date1);
									SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
									pcObj.setDate(dateformat.format(date));
								} else {
									pcObj.setDate("");
								}
								taskList.add(pcObj);
							}
							// A fresh load binds a new adapter to the new list. When appending,
							// the existing adapter was built over this same taskList object, so
							// notifying it is enough to show the new rows.
							if(val==0)
							{
								adapter = new TaskListAdapter1(
										TaskActivity.this,
										R.layout.tasklist_items, taskList);
								listView.setAdapter(adapter);
							}
							else
							{
								adapter.notifyDataSetChanged();
							}
							if(progBar!=null && progBar.isShowing())
							{
								progBar.dismiss();
							}
							// start moves by 20 whatever the number of rows returned, and the
							// scroll listener compares taskList.size() with it to detect the last
							// page. Three full pages leave start at 60 with 60 rows.
							start = start + 20;
							if (botprog.getVisibility() == View.VISIBLE)
								botprog.setVisibility(View.GONE);
							// Re-enables paging and swaps the full-screen progress bar for the
							// list view.
							scrollNeed = true;
							progbar.setVisibility(View.GONE);
							emplay.setVisibility(View.GONE);
							success.setVisibility(View.VISIBLE);
						} else {
							// An unsuccessful reply hides the bottom and full-screen progress
							// bars, shows the empty layout and re-enables paging.
							if (botprog.getVisibility() == View.VISIBLE) {
								botprog.setVisibility(View.GONE);
							}
							progbar.setVisibility(View.GONE);
							emplay.setVisibility(View.VISIBLE);
							success.setVisibility(View.GONE);
							scrollNeed = true;
							if(progBar!=null && progBar.isShowing())
							{
								progBar.dismiss();
							}
							Toast.makeText(getApplicationContext(),"Oops! Something went wrong please try again.", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A parse error takes the same path as an unsuccessful reply.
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
						Toast.makeText(getApplicationContext(), "Oops! Something went wrong please try again.",Toast.LENGTH_SHORT).show();
					}
				} else {
					// The session drop here uses dbcon, the handle created at the end of onCreate.
					dbcon.dropSession();
					if (progBar != null && progBar.isShowing()) {
						progBar.dismiss();
					}
					progbar.setVisibility(View.GONE);
					emplay.setVisibility(View.VISIBLE);
					success.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),
							"Session Out.. Please Login..", Toast.LENGTH_LONG)
							.show();
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
				}
			} else {
				// A null reply, which doInBackground returns when the request throws, shows the
				// empty layout and a toast asking to check the connection.
				if (botprog.getVisibility() == View.VISIBLE) {
					botprog.setVisibility(View.GONE);
				}
				progbar.setVisibility(View.GONE);
				emplay.setVisibility(View.VISIBLE);
				success.setVisibility(View.GONE);
				scrollNeed = true;
				if(progBar!=null && progBar.isShowing())
				{
					progBar.dismiss();
				}
				Toast.makeText(getApplicationContext(),"Oops! Something went wrong please check internet and try again.",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
