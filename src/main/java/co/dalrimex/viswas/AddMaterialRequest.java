/*
 * Builds a material request on one screen: the user picks a project, then a plot, then a task, and
 * a list of materials with quantities, and the request is posted to the server as a new one or as
 * an update. Each picker is a full-screen dialog filled from a server list by its own AsyncTask,
 * whose onPostExecute runs on the UI thread and writes the shared fields siteid, plotid, cusid,
 * itemlist and the picker lists. The plot and task queries use the id chosen in the step before,
 * so the pickers refuse to open out of order, and changing an earlier choice clears the later
 * ones. With the intent extra "from" equal to 2 the form is prefilled from a passed MaterialReqBo,
 * and the save posts to the create address only when "from" is 1.
 */
package co.dalrimex.viswas;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import co.dalrimex.viswas.Adapter.AddedMaterialListAdapter;
import co.dalrimex.viswas.Adapter.AddedProductListAdapter;
import co.dalrimex.viswas.Adapter.ContracterNameAdapter;
import co.dalrimex.viswas.Adapter.DropdownAdapter;
import co.dalrimex.viswas.Adapter.MaterialListAdapter;
import co.dalrimex.viswas.Adapter.PlotNameAdapter;
import co.dalrimex.viswas.Adapter.ProjectNameAdapter;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.GPSTracker;
import co.dalrimex.viswas.Common.Helper;
import co.dalrimex.viswas.Pojo.MaterialDetailBo;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 *  Purpose: Add the material request and submit it to the server
 */
public class AddMaterialRequest extends MainView {

	/**
	 * open1 holds the project or plot picker and open2 the task or material picker; each opening
	 * builds a new Dialog into the same field, and the row handlers dismiss whichever dialog the
	 * field holds at that moment.
	 */
	Dialog open1, open2;
	Animation animation1, animation2;
	/**
	 * edtext1 and edtext2 are the search boxes of the open1 and open2 pickers; the filters read
	 * them again each time they rebuild a query, so the text always comes from the picker opened
	 * last.
	 */
	EditText edtext1, edtext2;
	ImageView edcancel1, edcancel2;
	LinearLayout leftdrawer;
	ListView proj_name_list, add_task_list, contracter_name_list,
			plot_name_list, added_task_list;
	ContracterNameAdapter adapter1;
	AddedProductListAdapter adapter2;
	AddedMaterialListAdapter adapter3;
	TextView date_text, flat, product_name, contracter_name, add_task,
			empty1, empty2, empty3, empty4, totalamt;
	private ProjectNameAdapter adapproj;
	private PlotNameAdapter adap;
	private MaterialListAdapter adapter6;
	Dialog picker;
	Button select, cancel, confirm;
	/**
	 * date is the dd-MM-yyyy text shown to the user after a pick, while savedate below is the
	 * yyyy-MM-dd form that SaveBillTask sends, so the two are kept apart.
	 */
	String date;
	/**
	 * day, month and year are set by the date dialog's select button and zero-padded into both
	 * date strings.
	 */
	Integer day, month, year, hour, minute;
	String savedate, time;
	DatePicker datep;
	private int RESULT_LOAD_IMAGE1 = 1;
	private int REQUEST_IMAGE_CAPTURE = 2;
	/**
	 * scrollValue is true while the last row of the material list is on screen; scrollNeed is
	 * false while a next-page request is out, so a second scroll stop cannot ask for the same
	 * offset twice.
	 */
	private boolean scrollValue=false,scrollNeed=true;
	private int id;
	private ProgressBar prog1, prog2, prog3, tprog;
	private LinearLayout botprog;
	private Dialog progBar;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle toggle;
	private LinearLayout save;
	/**
	 * tasklist backs the task picker rows, so a clicked position indexes it directly; catlist
	 * backs both category spinners, with the placeholder at position 0 and real categories after
	 * it.
	 */
	private ArrayList<TaskBo> tasklist,catlist;
	private GetProTask task6;
	private DropdownAdapter adapter4;
	private Spinner category;
	private GetMaterialTask task;
	/**
	 * start is the offset of the next material page and grows by 20 after each successful page;
	 * limit is the page size sent with it. ProductList() resets both when it opens.
	 */
	private int val=0,limit=20,start=0;
	DBController dbcon;
	/**
	 * itemlist is the request being built, with at most one line per material id, and is what the
	 * save sends; materiallist holds only the rows shown in the material picker.
	 */
	private ArrayList<MaterialDetailBo> itemlist,materiallist;
	
	private ArrayList<SiteBo> sitelist;
	private GetSiteTask task1;
	
	private ArrayList<PlotBo> plotlist;
	private GetPlotTask ptask;

	/**
	 * These ids start at 0, meaning nothing chosen, and the click handlers and the save check
	 * compare them with 0 to enforce the order project, plot, task. cusid holds the chosen task
	 * id, typeid the chosen plot's typology id, and total2 is overwritten by whichever list reply
	 * arrived last.
	 */
	private int cusid=0, siteid=0, plotid=0, typeid, compos, total2;
	private AndroidLogger logger;
	private MaterialReqBo list;
	private ArrayList<PurchaseBo> purchaselist;
	private double latitude, longitude;
	private GPSTracker gps;
	private String loctxt;
	List<String> namelist;


	@SuppressWarnings("deprecation")
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mateadd);
        CommonFunctions.updateAndroidSecurityProvider(this);
        // The logger records each request address and raw reply in the tasks below.
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Request Material ");
        }
        // The session must be in Appconstatants.sessiondata before init() starts the first
        // request, because every task passes it to Connection1 with its address.
        dbcon = new DBController(getApplicationContext());
        Appconstatants.sessiondata = dbcon.getSession();
        // progBar has to exist before init(), which shows it at once while the category list
        // loads; it has no title, a transparent background and cannot be cancelled by the user.
        progBar = new Dialog(AddMaterialRequest.this);
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);
        // init() must run before onclick(), which attaches listeners to the views init() looks up;
        // both run before the prefill so the views exist when it sets their text.
        init();
        onclick();
        // A value of 2 prefills the form from the serialized MaterialReqBo in the "list" extra;
        // SaveBillTask reads the same extra again, where 1 means create and any other value update
        // with list's id.
        int from = getIntent().getIntExtra("from", 0);
        if (from == 2) {
            list = (MaterialReqBo) getIntent().getSerializableExtra("list");
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Turns the stored "dd MMM yyyy" date into the "yyyy-MM-dd" form that is sent on
                // save. If parsing fails, savedate keeps today's value from init() while date_text
                // still shows the stored date.
                savedate = df1.format(df.parse(list.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // date_text shows the stored "dd MMM yyyy" text as it is, unlike the dd-MM-yyyy form
            // that init() and the date dialog use.
            date_text.setText("" + list.getDate());

            siteid = list.getSiteid();
            product_name.setText(list.getSitename());

            plotid = list.getPlotid();
            // typeid is set to 0, so picking a plot later takes the branch that clears task and
            // materials unless both that plot's id equals plotid and its typology id is also 0.
            typeid = 0;
            flat.setText(list.getPlotname());

            cusid = list.getTaskId();
            contracter_name.setText(list.getTaskName());
            // Each stored detail becomes a MaterialDetailBo with unit price 0 and the stored
            // quantity, request line id and comment, and goes through AddTask, which skips any
            // material id already in itemlist.
            for (int i = 0; i < list.getDetailist().size(); i++) {
                MaterialDetailBo bo = new MaterialDetailBo();
                bo.setId(list.getDetailist().get(i).getMatid());
                bo.setMaterialName(list.getDetailist().get(i).getMatname());
                bo.setUnitprice(0);
                bo.setReqQty(list.getDetailist().get(i).getRequestqty());
                bo.setTaskTypoMaterialId(list.getDetailist().get(i).getReqid());
                bo.setComment(list.getDetailist().get(i).getComments());
                AddTask(bo);
            }
        }
    }

	
	/*
	 * init() -- Initialize the view elements and get the current date
	 */
	private void init() {
		
		contracter_name = (TextView) findViewById(R.id.contracter_name);
		date_text = (TextView) findViewById(R.id.date);
		product_name = (TextView) findViewById(R.id.product_name);
		flat = (TextView) findViewById(R.id.flat);
		save = (LinearLayout) findViewById(R.id.save);
		add_task = (TextView) findViewById(R.id.add_task);
		totalamt = (TextView) findViewById(R.id.total);
		added_task_list = (ListView) findViewById(R.id.added_task_list);
		add_task.setVisibility(View.VISIBLE);
		// Today is formatted twice, dd-MM-yyyy for the label and yyyy-MM-dd for savedate, so a
		// save made without touching the date sends today.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String toDate_str = sdf.format(cal.getTime());
		String toDate_sav = df.format(cal.getTime());
		savedate = toDate_sav;
		date_text.setText(toDate_str);

		// Both pickers' spinners are built on catlist, so the categories are fetched once here;
		// the blocking progress dialog stays up until GetCategoryTask handles the reply.
		progBar.show();
		new GetCategoryTask().execute(Appconstatants.CATEGORY_LIST);
	}
	
	/*
	 * onclick() -- It holds the click events
	 */
	private void onclick() {
		
		contracter_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tasks are queried per plot, so the task picker opens only once plotid is set.
				if (plotid != 0) {
					ContracterName();
				} else {
					Toast.makeText(getApplicationContext(), "Choose Plot.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		product_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ProjectName();
			}
		});
		flat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Plots are queried per project, so the plot picker opens only once siteid is set.
				if (siteid != 0) {
					PlotName();
				} else {
					Toast.makeText(getApplicationContext(), "Choose Project.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		date_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A new dialog is built on each tap, and nothing here sets the DatePicker from the
				// date already shown; cancel just dismisses it and leaves both date strings as
				// they were.
				picker = new Dialog(view.getContext());
				picker.setContentView(R.layout.datepicker);
				picker.setTitle("Select Date and Time");
				datep = (DatePicker) picker.findViewById(R.id.datePicker);
				cancel = (Button) picker.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						picker.dismiss();

					}
				});
				select = (Button) picker.findViewById(R.id.select);
				select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// DatePicker months count from 0, so one is added. For day 5 and month
						// index 2 this gives date "05-03-" followed by the year, and savedate the
						// year followed by "-03-05"; values under 10 get a leading zero in both.
						month = datep.getMonth() + 1;
						day = datep.getDayOfMonth();
						year = datep.getYear();
						date = ((day < 10) ? ("0" + day) : (day)) + "-"
								+ ((month < 10) ? ("0" + month) : (month))
								+ "-" + year + "";
						savedate = year + "-"
								+ ((month < 10) ? ("0" + month) : (month))
								+ "-" + ((day < 10) ? ("0" + day) : (day)) + "";

						time = hour + "" + minute;

						date_text.setText(date);
						picker.dismiss();
					}
				});
				picker.show();

			}
		});
		add_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adding materials needs both project and plot; the task does not have to be
				// chosen for this.
				if (siteid != 0 && plotid != 0) {
					ProductList();
				}
				else {
					Toast.makeText(getApplicationContext(),
							"Please select Project and Plot Name", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The progress dialog is shown first, and each failing check below dismisses it
				// before its toast, so only the path into SaveBillTask leaves it up. Checks run
				// task, site, plot, items, then quantities, and the first failure decides the
				// message.
				progBar.show();
				if (cusid != 0)
				 {
					if (siteid != 0) {
						if (plotid != 0) {
							
							if (itemlist != null && itemlist.size() > 0) {
								
								// A single line with a requested quantity below 1 is enough to
								// block the whole save.
								boolean quan=true;
								for(int i=0;i<itemlist.size();i++){
									if(itemlist.get(i).getReqQty()<1)
										quan=false;
								}
								
								if (quan) {
									// SaveBillTask takes no arguments; it reads plotid, cusid,
									// siteid, savedate and itemlist as they are when
									// doInBackground runs.
									new SaveBillTask().execute();
								} else {
									if (progBar != null && progBar.isShowing()) {
										progBar.dismiss();
									}
									Toast.makeText(getApplicationContext(),
											"Quantity should be greater than 1.",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								if (progBar != null && progBar.isShowing()) {
									progBar.dismiss();
								}
								Toast.makeText(getApplicationContext(),
										"Select your Material.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (progBar != null && progBar.isShowing()) {
								progBar.dismiss();
							}
							Toast.makeText(getApplicationContext(),
									"Select your plot.", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						if (progBar != null && progBar.isShowing()) {
							progBar.dismiss();
						}
						Toast.makeText(getApplicationContext(),
								"Select your Site.", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (progBar != null && progBar.isShowing()) {
						progBar.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"Select Task Name.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*
	 * ContracterName() -- Choose Task name. 
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public void ContracterName() {
	
		// The task picker is rebuilt in open2 on each call; it loads the tasks of plotid, reloads
		// on search or category change, and a picked row sets cusid and fetches that task's
		// materials into itemlist.
		open2 = new Dialog(AddMaterialRequest.this);
		open2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater()
				.inflate(R.layout.add_task_list, null);
		edtext2 = (EditText) v.findViewById(R.id.edplist);
		edcancel2 = (ImageView) v.findViewById(R.id.edcancel);
		add_task_list = (ListView) v.findViewById(R.id.add_task_list);
		TextView title = (TextView)v.findViewById(R.id.cusid);
		tprog=(ProgressBar)v.findViewById(R.id.progressBar);
		title.setText("Select Task");
		category = (Spinner) v.findViewById(R.id.category);
		// The spinner shows catlist, so the category reply must already have arrived; position 0
		// is the placeholder and stands for no category filter.
		adapter4 = new DropdownAdapter(AddMaterialRequest.this,
				R.layout.dropdown_iem, catlist);
		category.setAdapter(adapter4);
		
		LinearLayout backclick = (LinearLayout) v
				.findViewById(R.id.cusbackclick);
		empty4 = (TextView) v.findViewById(R.id.dataemp);
		animation2 = AnimationUtils.loadAnimation(
				AddMaterialRequest.this, R.anim.slide_out);
		animation2.setAnimationListener(new AnimationListener() {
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
		open2.setContentView(v);
		open2.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		open2.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		open2.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						android.graphics.Color.TRANSPARENT));

		open2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		// The first load sends only the plot id, with no name or category filter.
		task6 = new GetProTask();
		task6.execute(Appconstatants.MATERIAL_REG_TASK
				+ plotid);
		
		open2.show();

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
				if(task!=null){
					task.cancel(true);
				}
				tprog.setVisibility(View.VISIBLE);
				empty4.setVisibility(View.GONE);
				// Each edit sends a new query with the trimmed text URL-encoded and the selected
				// category id, or an empty value while the placeholder at position 0 is selected.
				task6 = new GetProTask();
				task6.execute(Appconstatants.MATERIAL_REG_TASK+plotid+ "&taskName=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId="+(category.getSelectedItemPosition()==0?"":catlist.get(category.getSelectedItemPosition()).getId()));

			}

		});
		
		// A Spinner also reports its first selection once it is laid out, so this listener sends
		// an unfiltered request right after the first load as well.
		category.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				tprog.setVisibility(View.VISIBLE);
				empty4.setVisibility(View.GONE);
				// Position 0 is the placeholder with id 0, so it is sent as an empty
				// taskCategoryId rather than as 0.
				if(arg2==0){
					task6 = new GetProTask();
					task6.execute(Appconstatants.MATERIAL_REG_TASK+plotid+ "&taskName=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId=");
				}
				else{
					task6 = new GetProTask();
					task6.execute(Appconstatants.MATERIAL_REG_TASK+plotid+ "&taskName=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId="+catlist.get(category.getSelectedItemPosition()).getId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		add_task_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {

						// cusid takes the row's taskId, not its id; position i indexes tasklist
						// because the adapter in place was built on that list.
						cusid = tasklist.get(i).getTaskid();
						contracter_name.setText(tasklist.get(i).getTaskname());
						open2.dismiss();
						// progBar stays up until GetMaterialTask1 has handled the reply for this
						// task on this plot.
						progBar.show();
						new GetMaterialTask1().execute(Appconstatants.TASK_MATERIAL_LIST+cusid+"&plotId="+ plotid);

					}
				});
		edcancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edtext2.setText("");
			}
		});
		backclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				open2.dismiss();
			}
		});
	}

	/*
	 * ProjectName() -- list of project names. 
	 */
	public void ProjectName() {
		// The project picker is rebuilt in open1 on each call; it loads all projects, reloads on
		// each search edit, and a picked row sets siteid.
		open1 = new Dialog(this);
		open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view1 = getLayoutInflater().inflate(
				R.layout.customer_name_list, null);
		edcancel1 = (ImageView) view1.findViewById(R.id.edcancel);
		edtext1 = (EditText) view1.findViewById(R.id.edplist);
		proj_name_list = (ListView) view1
				.findViewById(R.id.contracter_name_list);
		LinearLayout cancel = (LinearLayout) view1
				.findViewById(R.id.cusbackclick);
		TextView title = (TextView)view1.findViewById(R.id.cusid);
		title.setText("Select Project");
		empty2 = (TextView) view1.findViewById(R.id.dataemp);
		prog2 = (ProgressBar) view1.findViewById(R.id.progressBar);
		animation1 = AnimationUtils.loadAnimation(
				AddMaterialRequest.this, R.anim.slide_out);
		animation1.setAnimationListener(new AnimationListener() {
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
		open1.setContentView(view1);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		open1.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.WHITE));

		open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		// The first load uses the bare SITE_LIST_ALL address; the search below appends its text
		// straight after it.
		task1 = new GetSiteTask();
		task1.execute(Appconstatants.SITE_LIST_ALL);

		open1.show();
		edcancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edtext1.setText("");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
				// Cancelling the earlier search means its onPostExecute does not run, so a slower,
				// older reply cannot replace the newer list.
				if(task1!=null){
					task1.cancel(true);
				}
				prog2.setVisibility(View.VISIBLE);
				empty2.setVisibility(View.GONE);
				task1 = new GetSiteTask();
				task1.execute(Appconstatants.SITE_LIST_ALL+ URLEncoder.encode(edtext1.getText().toString().trim()));
			}
		});
		proj_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {

				// Picking the same project again only refreshes its label. A different project
				// clears plot, typology, task and their labels, and AddTask(null) empties the
				// material lines, since they were chosen under the old project.
				if (siteid == sitelist.get(i).getId()) {
					siteid = sitelist.get(i).getId();
					product_name.setText(sitelist.get(i).getName());
				} else {
					siteid = sitelist.get(i).getId();
					product_name.setText(sitelist.get(i).getName());
					plotid = 0;
					typeid = 0;
					cusid = 0;
					flat.setText("");
					contracter_name.setText("");
					AddTask(null);
				}
				open1.dismiss();
			}
		});
	}
	
	/*
	 * PlotName() -- Choose plot name. 
	 */
	public void PlotName() {
		// The plot picker is rebuilt in open1 for the chosen project; it reloads on each search
		// edit with the text sent as name, and a picked row sets plotid and typeid.
		open1 = new Dialog(this);
		open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view1 = getLayoutInflater().inflate(
				R.layout.customer_name_list, null);
		edcancel1 = (ImageView) view1.findViewById(R.id.edcancel);
		edtext1 = (EditText) view1.findViewById(R.id.edplist);
		plot_name_list = (ListView) view1
				.findViewById(R.id.contracter_name_list);
		LinearLayout cancel = (LinearLayout) view1
				.findViewById(R.id.cusbackclick);
		TextView title = (TextView)view1.findViewById(R.id.cusid);
		prog3 = (ProgressBar) view1.findViewById(R.id.progressBar);
		title.setText("Select Plot");
		empty3 = (TextView) view1.findViewById(R.id.dataemp);
		animation1 = AnimationUtils.loadAnimation(
				AddMaterialRequest.this, R.anim.slide_out);
		animation1.setAnimationListener(new AnimationListener() {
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
		open1.setContentView(view1);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		open1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		open1.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.WHITE));

		open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		ptask = new GetPlotTask();
		ptask.execute(Appconstatants.PLOT_LIST_ALL
				+ siteid);
		open1.show();
		edcancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edtext1.setText("");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
				// As in the project picker, the earlier query is cancelled so only the newest
				// reply fills the list.
				if(ptask!=null){
					ptask.cancel(true);
				}
				prog3.setVisibility(View.VISIBLE);
				empty3.setVisibility(View.GONE);
				ptask = new GetPlotTask();
				ptask.execute(Appconstatants.PLOT_LIST_ALL
						+ siteid +"&name="+URLEncoder.encode(edtext1.getText().toString().trim()));
			}
		});
		plot_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {

				// A plot counts as unchanged only if both plot id and typology id match. Otherwise
				// the task and the material lines are cleared, since tasks are queried per plot.
				if (plotid == plotlist.get(i).getId()
						&& typeid == plotlist.get(i).getTypeid()) {
					plotid = plotlist.get(i).getId();
					typeid = plotlist.get(i).getTypeid();
					// The label joins the plot's name and plot fields with a comma.
					flat.setText(plotlist.get(i).getName()+","+plotlist.get(i).getPlot());
				} else {
					plotid = plotlist.get(i).getId();
					typeid = plotlist.get(i).getTypeid();
					cusid = 0;
					contracter_name.setText("");
					flat.setText(plotlist.get(i).getName()+","+plotlist.get(i).getPlot());
					AddTask(null);
				}
				open1.dismiss();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_purchase, menu);
		return true;
	}

	/*
	 * ProductList() -- list of product names. 
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public void ProductList() {
		// The material picker is rebuilt in open2 on each call; it loads materials 20 at a time,
		// and search, category change and scrolling to the end all go through GetMaterialTask,
		// whose reply fills materiallist.
		open2 = new Dialog(AddMaterialRequest.this);
		// Paging restarts at offset 0 each time the picker opens, so an offset left by an earlier
		// picker does not carry over.
		start=0;limit=20;val=0;
		open2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater()
				.inflate(R.layout.add_task_list, null);
		edtext2 = (EditText) v.findViewById(R.id.edplist);
		edcancel2 = (ImageView) v.findViewById(R.id.edcancel);
		add_task_list = (ListView) v.findViewById(R.id.add_task_list);
		// This local TextView hides the int field cusid inside the method, so the chosen task id
		// is not touched here.
		TextView cusid = (TextView)v.findViewById(R.id.cusid);
		tprog=(ProgressBar)v.findViewById(R.id.progressBar);
		botprog=(LinearLayout)v.findViewById(R.id.botprog);
		cusid.setText("Select Material");
		category = (Spinner) v.findViewById(R.id.category);
		adapter4 = new DropdownAdapter(AddMaterialRequest.this,
				R.layout.dropdown_iem, catlist);
		category.setAdapter(adapter4);
		
		LinearLayout backclick = (LinearLayout) v
				.findViewById(R.id.cusbackclick);
		empty4 = (TextView) v.findViewById(R.id.dataemp);
		animation2 = AnimationUtils.loadAnimation(
				AddMaterialRequest.this, R.anim.slide_out);
		animation2.setAnimationListener(new AnimationListener() {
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
		open2.setContentView(v);
		open2.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		open2.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		open2.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						android.graphics.Color.TRANSPARENT));

		open2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		task = new GetMaterialTask();
		// The first page has no name or category filter, only offset and limit.
		task.execute(Appconstatants.COMMON_MATERIAL_LIST+"&start="+start+ "&limit="+limit);
		
		open2.show();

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
				if(task!=null){
					task.cancel(true);
				}
				tprog.setVisibility(View.VISIBLE);
				empty4.setVisibility(View.GONE);
				// A new search restarts at offset 0, which makes GetMaterialTask replace
				// materiallist instead of adding to it.
				start=0;
				task = new GetMaterialTask();
				task.execute(Appconstatants.COMMON_MATERIAL_LIST+"&name=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId="+(category.getSelectedItemPosition()==0?"":catlist.get(category.getSelectedItemPosition()).getId())+"&start="+start+ "&limit="+limit);

			}

		});
		
		// Same filtering as the task picker. A new search or category asks from the first page.
		category.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// As for a search, the earlier request is cancelled, the picker's own first load
				// included, so only one first page lands and moves the offset.
				if(task!=null){
					task.cancel(true);
				}
				tprog.setVisibility(View.VISIBLE);
				empty4.setVisibility(View.GONE);
				start=0;
				if(arg2==0){
					task = new GetMaterialTask();
					task.execute(Appconstatants.COMMON_MATERIAL_LIST+"&name=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId=&start="+start+ "&limit="+limit);
				}
				else{
					task = new GetMaterialTask();
					task.execute(Appconstatants.COMMON_MATERIAL_LIST+"&name=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId="+catlist.get(category.getSelectedItemPosition()).getId()+"&start="+start+ "&limit="+limit);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		add_task_list.setOnScrollListener(new OnScrollListener() {

			// Runs on each change of scroll state; a page is asked for only while the last row is
			// visible and no page request is out.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollValue){
					if(scrollNeed){
						// load the next page once the end of the list is reached
						if(materiallist.size()>=start){
							// scrollNeed is cleared before the request and set again at the top of
							// GetMaterialTask.onPostExecute, whatever the reply is.
							scrollNeed=false;
							val=2;
							botprog.setVisibility(View.VISIBLE);
							task = new GetMaterialTask();
							task.execute(Appconstatants.COMMON_MATERIAL_LIST+"&name=" +URLEncoder.encode(edtext2.getText().toString().trim())+"&taskCategoryId="+(category.getSelectedItemPosition()==0?"":catlist.get(category.getSelectedItemPosition()).getId())+"&start="+start+ "&limit="+limit);
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				 // True when the visible range reaches the last row: with 20 rows and 12 shown
				 // from row 8, 8 plus 12 equals 20. On an empty list both sides are 0, so it is
				 // true as well.
				 if (totalItemCount == firstVisibleItem + visibleItemCount) {
					 scrollValue = true;
			     }
				 else{
					 scrollValue = false;
				 }
			}
		});
		
		
		
		add_task_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {

						open2.dismiss();
						// Position i indexes materiallist because the adapter in place was built
						// on it; AddTask shows a toast instead of adding when the material id is
						// already in the request.
						AddTask(materiallist.get(i));
					}
				});
		edcancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				edtext2.setText("");
			}
		});
		backclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				open2.dismiss();
			}
		});
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	/*
	 * AddTask() -- Add materials to the list. 
	 */
	private void AddTask(MaterialDetailBo bo) {
		
		// A material goes in only if no line has its id. A null argument starts an empty list
		// instead, which is how a project or plot change clears the request.
		if (bo != null) {
			if(itemlist!=null && itemlist.size()>0){
				boolean add=true;
				for(int i=0;i<itemlist.size();i++){
					if(itemlist.get(i).getId()==bo.getId()){
						add=false;
					}
				}
				if(add){
					itemlist.add(bo);
				}else{
					
					Toast.makeText(getApplicationContext(), "This material was already added.", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				itemlist=new ArrayList<>();
				itemlist.add(bo);
			}
		}
		else{
			itemlist = new ArrayList<>();
		}
		// A new adapter is set on every call, even when nothing was added, so the list shows
		// itemlist as it now stands; Helper.getListViewSize is then called on the list.
		adapter3 = new AddedMaterialListAdapter(this,
				R.layout.add_mat_list_items, itemlist);
		added_task_list.setAdapter(adapter3);

		Helper.getListViewSize(added_task_list);
	}

	/*
	 * TaskButton() -- Add task button. 
	 */
	public void TaskButton() {
		// init() already makes this button visible; this only sets it again.
		add_task.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The action-bar home arrow acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Redraws the added-material rows from adapter3 and calls Helper.getListViewSize again;
	 * adapter3 is only set by AddTask, so AddTask must have run first.
	 */
	public void refresh(ArrayList<MaterialDetailBo> itemlist2){
		adapter3.notifyDataSetChanged();

		Helper.getListViewSize(added_task_list);
	
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume", "onResume");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i("onResume", "onResume");

	}


	/*
	 * GetProTask -- Get task details async task 
	 */
	private class GetProTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		/**
		 * Runs off the UI thread and returns the raw reply for params[0]; if Connection1 throws,
		 * null is returned and onPostExecute treats it as the no-connection case.
		 */
		@Override
		protected String doInBackground(String... params) {

			Log.i("List: ", params[0] + "");
			try {
				Connection1 ut = new Connection1();
				logger.info("Task List: "+params[0]);
				String response = ut.connStringResponse(params[0],
						Appconstatants.sessiondata,AddMaterialRequest.this);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			Log.i("TAG", "responce" + result);
			logger.info("Task List Resp: "+result);
			
			// This text is replaced by each branch below that makes empty4 visible.
			empty4.setText("no connection");
			if (result != null) {
				
				// CommonFunctions.checkLogin decides from the reply whether the session is still
				// valid; if not, the stored session is dropped and the login screen opened.
				if(CommonFunctions.checkLogin(result))
				{
					try {
						tasklist = new ArrayList<>();
						// The list is shown emptied at once, so a failed reply leaves no old row to tap.
						add_task_list.setAdapter(new AddedProductListAdapter(AddMaterialRequest.this, R.layout.add_task_list_item, tasklist));
						
						JSONObject obj = new JSONObject(result);

						Boolean bool = obj.getBoolean("success");
						if (bool) {
							
							// data arrives as a string holding JSON, so it is parsed a second time
							// before total and list are read.
							JSONTokener token = new JSONTokener(obj.getString("data"));
							JSONObject data = new JSONObject(token);
							
							total2 = data.getInt("total");
							if (total2 == 0) {
								empty4.setVisibility(View.VISIBLE);
								empty4.setText("No Task LIST !");
							} else {
								JSONArray array = new JSONArray(data.getString("list"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject arrayObj = array.getJSONObject(i);
									TaskBo bo7 = new TaskBo();
									bo7.setId(arrayObj.getInt("id"));
									// Missing or null fields default to 0 or an empty string; only
									// id is read without a check, and if it is absent the
									// exception lands in the catch below.
									bo7.setTaskid(arrayObj.isNull("taskId") ? 0: arrayObj.getInt("taskId"));
									bo7.setTaskname(arrayObj.isNull("taskName") ? "": arrayObj.getString("taskName"));
									bo7.setUomid(arrayObj.isNull("uomId") ? 0: arrayObj.getInt("uomId"));
									bo7.setUom(arrayObj.isNull("uomName") ? "": arrayObj.getString("uomName"));
									bo7.setJobtype(arrayObj.isNull("jobType") ? "": arrayObj.getString("jobType"));
									bo7.setUnitprice(arrayObj.isNull("unitPrice") ? 0: arrayObj.getDouble("unitPrice"));
									bo7.setUnitqty(arrayObj.isNull("overAllQty") ? 0: arrayObj.getDouble("overAllQty"));
									// Both unitqty and qtys start from the same overAllQty value.
									bo7.setQtys(arrayObj.isNull("overAllQty") ? 0: arrayObj.getDouble("overAllQty"));
									
									tasklist.add(bo7);
								}
							}

							adapter2 = new AddedProductListAdapter(AddMaterialRequest.this,
									R.layout.add_task_list_item, tasklist);
							add_task_list.setAdapter(adapter2);
							
							
							if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
								tprog.setVisibility(View.GONE);
							}
						}
						else {
							
							// If there is no data,we need to close the progbar
							if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
								tprog.setVisibility(View.GONE);
							}
							empty4.setVisibility(View.VISIBLE);
							empty4.setText("Oops! Something went wrong please try again.");
							Toast.makeText(
									getApplicationContext(),
									"Oops! Something went wrong please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
							tprog.setVisibility(View.GONE);
						}
						e.printStackTrace();
						empty4.setVisibility(View.VISIBLE);
						empty4.setText("Oops! Something went wrong please try again.");
						Toast.makeText(
								getApplicationContext(),
								"Oops! Something went wrong please try again.",
								Toast.LENGTH_SHORT).show();
					}}
				else{
					
					dbcon.dropSession();
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					Toast.makeText(
							getApplicationContext(),
							"Session Out.. Please Login..",
							Toast.LENGTH_LONG).show();
				}
					
				} else {
					if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
						tprog.setVisibility(View.GONE);
					}
					empty4.setVisibility(View.VISIBLE);
					empty4.setText("Oops! Something went wrong please check internet and try again.");
					Toast.makeText(
							getApplicationContext(),
							"Oops! Something went wrong please check internet and try again.",
							Toast.LENGTH_SHORT).show();
				}
			
		}
	}

	/*
	 * GetMaterialTask -- Get material list async task 
	 */
	private class GetMaterialTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {

			Log.i("List: ", params[0] + "");
			try {
				Connection1 ut = new Connection1();
				logger.info("Task List: "+params[0]);
				String response = ut.connStringResponse(params[0],
						Appconstatants.sessiondata,AddMaterialRequest.this);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			Log.i("TAG", "responce" + result);
			logger.info("Task List Resp: "+result);
			
			// The placeholder text is replaced by each branch below that makes empty4 visible.
			empty4.setText("no connection");
			// scrollNeed is restored and the bottom spinner hidden before any check, so a failed
			// or empty page does not stop later scrolling.
			scrollNeed=true;
			if(botprog.getVisibility()==View.VISIBLE){
				 botprog.setVisibility(View.GONE);
			}
			if (result != null) {
				
				if(CommonFunctions.checkLogin(result))
				{
					try {
						
						// A first page (offset 0) starts a new materiallist; a next page is
						// added to it. Each response sets a new adapter on that list, and
						// positions in the click handler refer to it.
						if (start == 0) materiallist = new ArrayList<>();
						// The list is shown at once as it now stands (emptied on a first page), so a
						// failed reply leaves no old row to tap.
						add_task_list.setAdapter(new MaterialListAdapter(AddMaterialRequest.this, R.layout.add_task_list_item, materiallist));
						
						JSONObject obj = new JSONObject(result);

						Boolean bool = obj.getBoolean("success");
						if (bool) {
							
							JSONTokener token = new JSONTokener(obj.getString("data"));
							JSONObject data = new JSONObject(token);
							
							// A total of 0 leaves the list as emptied above and shows the message
							// instead of rows.
							total2 = data.getInt("total");
							if (total2 == 0) {
								empty4.setVisibility(View.VISIBLE);
								empty4.setText("No Material List...");
							} else {
								JSONArray array = new JSONArray(data.getString("list"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject arrayObj = array.getJSONObject(i);
									MaterialDetailBo bo7 = new MaterialDetailBo();
									bo7.setId(arrayObj.getInt("id"));
									bo7.setMaterialName(arrayObj.isNull("name") ? "": arrayObj.getString("name"));
									bo7.setCategoryId(arrayObj.isNull("taskCategoryId") ? 0: arrayObj.getInt("taskCategoryId"));
									bo7.setCategoryName(arrayObj.isNull("taskCategoryName") ? "": arrayObj.getString("taskCategoryName"));
									bo7.setUomId(arrayObj.isNull("uomId") ? 0: arrayObj.getInt("uomId"));
									bo7.setUomName(arrayObj.isNull("uomName") ? "": arrayObj.getString("uomName"));
									bo7.setUnitprice(arrayObj.isNull("unitPrice") ? 0: arrayObj.getDouble("unitPrice"));
									// Each picker row starts with quantity 1, no task-material
									// link and no comment, and it carries these values into
									// itemlist when tapped.
									bo7.setReqQty(1);
									bo7.setTaskTypoMaterialId(0);
									bo7.setComment("");
									materiallist.add(bo7);
								}
							}

							adapter6 = new MaterialListAdapter(AddMaterialRequest.this,
									R.layout.add_task_list_item, materiallist);
							add_task_list.setAdapter(adapter6);							
							
							if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
								tprog.setVisibility(View.GONE);
							}
							// The offset grows only on a successful reply, by a fixed 20 matching
							// limit; a failed page is asked again from the same offset on the next
							// scroll.
							start=start+20;
						}
						else {
							
							// If there is no data,we need to close the progbar
							if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
								tprog.setVisibility(View.GONE);
							}
							empty4.setVisibility(View.VISIBLE);
							empty4.setText("Oops! Something went wrong please try again.");
							Toast.makeText(
									getApplicationContext(),
									"Oops! Something went wrong please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
							tprog.setVisibility(View.GONE);
						}
						e.printStackTrace();
						empty4.setVisibility(View.VISIBLE);
						empty4.setText("Oops! Something went wrong please try again.");
						Toast.makeText(
								getApplicationContext(),
								"Oops! Something went wrong please try again.",
								Toast.LENGTH_SHORT).show();
					}}
				else{
					
					dbcon.dropSession();
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					Toast.makeText(
							getApplicationContext(),
							"Session Out.. Please Login..",
							Toast.LENGTH_LONG).show();
				}
					
				} else {
					if(tprog!=null && tprog.getVisibility()==View.VISIBLE){
						tprog.setVisibility(View.GONE);
					}
					empty4.setVisibility(View.VISIBLE);
					empty4.setText("Oops! Something went wrong please check internet and try again.");
					Toast.makeText(
							getApplicationContext(),
							"Oops! Something went wrong please check internet and try again.",
							Toast.LENGTH_SHORT).show();
				}
			
		}
	}
	
	/*
	 * GetMaterialTask1 -- Get the materials of the chosen task async task 
	 */
	private class GetMaterialTask1 extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		/**
		 * Same request path as the other list tasks; a thrown exception becomes a null result.
		 */
		@Override
		protected String doInBackground(String... params) {

			Log.i("List: ", params[0] + "");
			try {
				Connection1 ut = new Connection1();
				logger.info("Task List: "+params[0]);
				String response = ut.connStringResponse(params[0],
						Appconstatants.sessiondata,AddMaterialRequest.this);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			Log.i("TAG", "responce" + result);
			logger.info("Task List Resp: "+result);
			
			if (result != null) {
				
				if(CommonFunctions.checkLogin(result))
				{
					try {
						
						// materiallist is given a new empty list here, while the parsed lines go
						// to itemlist through AddTask instead, each skipped if its material id is
						// already there.
						materiallist = new ArrayList<>();
						
						JSONObject obj = new JSONObject(result);

						Boolean bool = obj.getBoolean("success");
						if (bool) {
							
							JSONTokener token = new JSONTokener(obj.getString("data"));
							JSONObject data = new JSONObject(token);
							
							total2 = data.getInt("total");
							// A total of 0 adds nothing and shows no message; the progress dialog
							// is still closed below.
							if (total2 != 0) 
							{
								JSONArray array = new JSONArray(data.getString("list"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject arrayObj = array.getJSONObject(i);
									MaterialDetailBo bo7 = new MaterialDetailBo();
									// Here the material id comes from materialId and id is the
									// task-material link, the reverse of the picker's mapping; a
									// null qty becomes 1.
									bo7.setId(arrayObj.getInt("materialId"));
									bo7.setMaterialName(arrayObj.isNull("materialName") ? "": arrayObj.getString("materialName"));
									bo7.setUnitprice(arrayObj.isNull("materialUnitPrice") ? 0: arrayObj.getDouble("materialUnitPrice"));
									bo7.setReqQty(arrayObj.isNull("qty") ? 1: arrayObj.getInt("qty"));
									bo7.setTaskTypoMaterialId(arrayObj.isNull("id") ? 0: arrayObj.getInt("id"));
									bo7.setComment("");
									AddTask(bo7);
								}
							}
							
							// This dismisses the progress dialog shown by the task row click.
							if(progBar!=null && progBar.isShowing()){
								progBar.dismiss();
							}
						}
						else {
							
							// If there is no data,we need to close the progbar
							if(progBar!=null && progBar.isShowing()){
								progBar.dismiss();
							}
							Toast.makeText(
									getApplicationContext(),
									"Oops! Something went wrong please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if(progBar!=null && progBar.isShowing()){
							progBar.dismiss();
						}
						e.printStackTrace();
						Toast.makeText(
								getApplicationContext(),
								"Oops! Something went wrong please try again.",
								Toast.LENGTH_SHORT).show();
					}}
				else{
					
					if(progBar!=null && progBar.isShowing()){
						progBar.dismiss();
					}
					dbcon.dropSession();
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					Toast.makeText(
							getApplicationContext(),
							"Session Out.. Please Login..",
							Toast.LENGTH_LONG).show();
				}
					
				} else {
					if(progBar!=null && progBar.isShowing()){
						progBar.dismiss();
					}
					Toast.makeText(
							getApplicationContext(),
							"Oops! Something went wrong please check internet and try again.",
							Toast.LENGTH_SHORT).show();
				}
			
		}
	}

	
	/*
	 * GetSiteTask -- Get project list.
	 */
	private class GetSiteTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Connection1 ut = new Connection1();
				logger.info("PRoject List: "+params[0]);
				Log.i("List: ", params[0]);
				String response = ut.connStringResponse(params[0],
						Appconstatants.sessiondata,AddMaterialRequest.this);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			Log.i("TAG", "responce" + result);
			logger.info("PRoject List resp: "+result);
			// The placeholder text is replaced by each branch below that makes empty2 visible.
			empty2.setText("no connection");

			if (result != null) {
				
				if(CommonFunctions.checkLogin(result))
				{
					try {
						// sitelist is what the project row click indexes, so it is replaced and
						// shown empty before parsing.
						sitelist = new ArrayList<SiteBo>();
						// The list is shown emptied at once, so a failed reply leaves no old row to tap.
						proj_name_list.setAdapter(new ProjectNameAdapter(AddMaterialRequest.this, R.layout.project_name_list_items, sitelist));
						JSONObject obj = new JSONObject(result);
						Boolean bool = obj.getBoolean("success");
						if (bool) {
							JSONTokener token = new JSONTokener(obj.getString("data"));
							JSONObject data = new JSONObject(token);
							total2 = data.getInt("total");
							if(total2==0){
								empty2.setVisibility(View.VISIBLE);
								empty2.setText("No Project List !");
							}
							else{
								JSONArray array = new JSONArray(data.getString("list"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject arrayObj = array.getJSONObject(i);
									SiteBo bo = new SiteBo();
									// Only id is required; every other field falls back to 0 or an
									// empty string.
									bo.setId(arrayObj.getInt("id"));
									bo.setHousecount(arrayObj.isNull("houseCount") ? 0: arrayObj.getInt("houseCount"));
									bo.setName(arrayObj.isNull("name") ? "": arrayObj.getString("name"));
									bo.setCity(arrayObj.isNull("city") ? "": arrayObj.getString("city"));
									bo.setState(arrayObj.isNull("state") ? "": arrayObj.getString("state"));
									bo.setCountry(arrayObj.isNull("country") ? "": arrayObj.getString("country"));
									bo.setPostcode(arrayObj.isNull("postcode") ? "": arrayObj.getString("postcode"));
									bo.setTypeof(arrayObj.isNull("typeOfSite") ? "": arrayObj.getString("typeOfSite"));
									bo.setAddress(arrayObj.isNull("address") ? "": arrayObj.getString("address"));
									sitelist.add(bo);
								}
							}
							adapproj = new ProjectNameAdapter(AddMaterialRequest.this,R.layout.project_name_list_items, sitelist);
							proj_name_list.setAdapter(adapproj);
							
							// If name list finish ,we need to close the progbar
							if(prog2!=null && prog2.getVisibility()==View.VISIBLE){
								prog2.setVisibility(View.GONE);
							}
							
						} else {
							// If there is no data,we need to close the progbar
							if(prog2!=null && prog2.getVisibility()==View.VISIBLE){
								prog2.setVisibility(View.GONE);
							}
							empty2.setVisibility(View.VISIBLE);
							empty2.setText("Oops! Something went wrong please try again.");
							Toast.makeText(
									getApplicationContext(),
									"Oops! Something went wrong please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if(prog2!=null && prog2.getVisibility()==View.VISIBLE){
							prog2.setVisibility(View.GONE);
						}
						e.printStackTrace();
						empty2.setVisibility(View.VISIBLE);
						empty2.setText("Oops! Something went wrong please try again.");
						Toast.makeText(
								getApplicationContext(),
								"Oops! Something went wrong please try again.",
								Toast.LENGTH_SHORT).show();
					}
				}
				else {

					dbcon.dropSession();
					if(prog2!=null && prog2.getVisibility()==View.VISIBLE){
						prog2.setVisibility(View.GONE);
					}
					Toast.makeText(getApplicationContext(),
							"Session Out.. Please Login..", Toast.LENGTH_LONG)
							.show();
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);

				}
			} else {
				if(prog2!=null && prog2.getVisibility()==View.VISIBLE){
					prog2.setVisibility(View.GONE);
				}
				empty2.setVisibility(View.VISIBLE);
				empty2.setText("Oops! Something went wrong please check internet and try again.");
				Toast.makeText(
						getApplicationContext(),
						"Oops! Something went wrong please check internet and try again.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/*
	 * GetPlotTask -- Get plot details async task 
	 */
	private class GetPlotTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Connection1 ut = new Connection1();
				logger.info("PLot List: "+params[0]);
				Log.i("List: ", params[0]);
				String response = ut.connStringResponse(params[0],
						Appconstatants.sessiondata,AddMaterialRequest.this);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			Log.i("TAG", "responce" + result);
			logger.info("Plot List resp : "+result);
			// The placeholder text is replaced by each branch below that makes empty3 visible.
			empty3.setText("no connection");

			if (result != null) {
				
				if(CommonFunctions.checkLogin(result))
				{
					try {
						// plotlist is what the plot row click indexes, so it is replaced and shown
						// empty before parsing.
						plotlist = new ArrayList<PlotBo>();
						// The list is shown emptied at once, so a failed reply leaves no old row to tap.
						plot_name_list.setAdapter(new PlotNameAdapter(AddMaterialRequest.this, R.layout.project_name_list_items, plotlist));
						JSONObject obj = new JSONObject(result);
						Boolean bool = obj.getBoolean("success");
						if (bool) {
							JSONTokener token = new JSONTokener(obj.getString("data"));
							JSONObject data = new JSONObject(token);
							total2 = data.getInt("total");
							if(total2==0){
								empty3.setVisibility(View.VISIBLE);
								empty3.setText("No Plot List !");
							}
							else{
								JSONArray array = new JSONArray(data.getString("list"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject arrayObj = array.getJSONObject(i);
									PlotBo bo = new PlotBo();
									bo.setId(arrayObj.getInt("id"));
									// typologyId is kept because the plot row click compares it
									// together with the plot id.
									bo.setTypeid(arrayObj.isNull("typologyId") ? 0: arrayObj.getInt("typologyId"));
									bo.setSiteid(arrayObj.isNull("siteId") ? 0: arrayObj.getInt("siteId"));
									bo.setName(arrayObj.isNull("name") ? "": arrayObj.getString("name"));
									bo.setCity(arrayObj.isNull("city") ? "": arrayObj.getString("city"));
									bo.setState(arrayObj.isNull("state") ? "": arrayObj.getString("state"));
									bo.setCountry(arrayObj.isNull("country") ? "": arrayObj.getString("country"));
									bo.setPostcode(arrayObj.isNull("postcode") ? "": arrayObj.getString("postcode"));
									bo.setTypename(arrayObj.isNull("typologyName") ? "": arrayObj.getString("typologyName"));
									bo.setSitename(arrayObj.isNull("siteName") ? "": arrayObj.getString("siteName"));
									bo.setAddress(arrayObj.isNull("address") ? "": arrayObj.getString("address"));
									bo.setPlot(arrayObj.isNull("plot") ? "": arrayObj.getString("plot"));
									bo.setStatus(arrayObj.isNull("status") ? "": arrayObj.getString("status"));
									plotlist.add(bo);
								}
							}
							adap = new PlotNameAdapter(AddMaterialRequest.this,R.layout.project_name_list_items, plotlist);
							plot_name_list.setAdapter(adap);
							
							// If name list finish ,we need to close the progbar
							if(prog3!=null && prog3.getVisibility()==View.VISIBLE){
								prog3.setVisibility(View.GONE);
							}
							
						} else {
							// If there is no data,we need to close the progbar
							if(prog3!=null && prog3.getVisibility()==View.VISIBLE){
								prog3.setVisibility(View.GONE);
							}
							empty3.setVisibility(View.VISIBLE);
							empty3.setText("Oops! Something went wrong please try again.");
							Toast.makeText(
									getApplicationContext(),
									"Oops! Something went wrong please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if(prog3!=null && prog3.getVisibility()==View.VISIBLE){
							prog3.setVisibility(View.GONE);
						}
						e.printStackTrace();
						empty3.setVisibility(View.VISIBLE);
						empty3.setText("Oops! Something went wrong please try again.");
						Toast.makeText(
								getApplicationContext(),
								"Oops! Something went wrong please try again.",
								Toast.LENGTH_SHORT).show();
					}
				}
				else {

					dbcon.dropSession();
					if(prog3!=null && prog3.getVisibility()==View.VISIBLE){
						prog3.setVisibility(View.GONE);
					}
					Toast.makeText(getApplicationContext(),
							"Session Out.. Please Login..", Toast.LENGTH_LONG)
							.show();
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);

				}
			} else {
				if(prog3!=null && prog3.getVisibility()==View.VISIBLE){
					prog3.setVisibility(View.GONE);
				}
				empty3.setVisibility(View.VISIBLE);
				empty3.setText("Oops! Something went wrong please check internet and try again.");
				Toast.makeText(
						getApplicationContext(),
						"Oops! Something went wrong please check internet and try again.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/*
	 * SaveBillTask -- Save material request async task 
	 */
	private class SaveBillTask extends AsyncTask<String, Void,String> {

		@Override
		protected void onPreExecute() {
			Log.i("SaveOrderDetail", "started");
		}

		@Override
		protected String doInBackground(String... params) {
			// url1 stays null if building or sending throws, and that null is what onPostExecute
			// receives.
			String url1 = null;
			Log.i("Savebilll", "");
			try {
				JSONObject ob = new JSONObject();
				
					// The header carries the chosen plot, the task id held in cusid, the project
					// and savedate, with status "Initiated" and an empty comment.
					ob.put("plotId", plotid);
					ob.put("taskId", cusid);
					ob.put("siteId", siteid);
					ob.put("date", savedate);
					ob.put("status", "Initiated");
					ob.put("comments", "");
					
					
					JSONArray array = new JSONArray();
					for (int j = 0; j < itemlist.size(); j++) {
						JSONObject detail = new JSONObject();
						// Each line is sent with id 0, its task-material link (0 for materials
						// added from the picker), its material id, quantity and comment, in
						// itemlist order.
						detail.put("id", 0);
						detail.put("taskTypoMaterialId", itemlist.get(j).getTaskTypoMaterialId());
						detail.put("materialId", itemlist.get(j).getId());
						detail.put("reqQty", itemlist.get(j).getReqQty());
						detail.put("comments", itemlist.get(j).getComment());
						array.put(detail);
					}
					ob.put("detail", array);
				
				// A value of 1 creates with id 0; any other value updates the request passed in
				// the intent, so list must have been set in onCreate.
				if (getIntent().getIntExtra("from", 0) == 1) {
					ob.put("id", 0);
					logger.info("Save Req url : "+Appconstatants.MATERIAL_REQ_SAVE);	
					Connection1 conn = new Connection1();
					url1 = conn.sendHttpPostjson(Appconstatants.MATERIAL_REQ_SAVE, ob,Appconstatants.sessiondata,AddMaterialRequest.this);
				} else {
					ob.put("id", list.getId());
					logger.info("Save Req url : "+Appconstatants.MATERIAL_REQ_UPDATE);	
					Connection1 conn = new Connection1();
					url1 = conn.sendHttpPostjson(Appconstatants.MATERIAL_REQ_UPDATE, ob,Appconstatants.sessiondata,AddMaterialRequest.this);
				}
				Log.i("Savebilll", "" + ob.toString());
				logger.info("Save Req input : "+ob);	

			} catch (Exception e) {
				e.printStackTrace();
			}
			return url1;
		}

		@Override
		protected void onPostExecute(String result) {
			logger.info("Bill save Resp : " + result);	
			Log.i("resp", "" + result);
			
			if (CommonFunctions.checkLogin(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// success is read with getString and compared with "true", so both a JSON
					// boolean true and the string "true" match.
					if ("true".equals(object.getString("success"))) {
						if(progBar!=null && progBar.isShowing()){
							progBar.dismiss();
						}
						// After a create the activity restarts with the same intent, which gives
						// an empty form for the next request; after an update it goes back.
						if (getIntent().getIntExtra("from", 0) == 1) {
							Intent intent = getIntent();
							finish();
							startActivity(intent);
						}
		
						else {
							onBackPressed();

						}
						// The server's message is shown after both kinds of save, and also when
						// success is false.
						Toast.makeText(getApplicationContext(),
								object.getString("message"), Toast.LENGTH_LONG)
								.show();

					} else {
						if(progBar!=null && progBar.isShowing()){
							progBar.dismiss();
						}
						Toast.makeText(getApplicationContext(),
								object.getString("message"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					if(progBar!=null && progBar.isShowing()){
						progBar.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"Failed to send the request.", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}
			}
	
			else {
				if(progBar!=null && progBar.isShowing()){
					progBar.dismiss();
				}
				// A failed login check drops the stored session before opening the login screen.
				dbcon.dropSession();
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				Toast.makeText(getApplicationContext(),
						"Session Out.. Please Login..", Toast.LENGTH_LONG)
						.show();
			}
		}

	}
	
	/*
	 * GetCategoryTask -- Get Category list async task 
	 */
	private class GetCategoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Log.i("GetSearchTask", "started");
		}

		@Override
		protected String doInBackground(String... params) {

			Log.i("List: ", params[0] + "");
			try {
				Connection1 ut = new Connection1();
				logger.info("Task List: "+params[0]);
				String response = ut.connStringResponse(params[0],
						Appconstatants.sessiondata,AddMaterialRequest.this);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		 
		@Override
		protected void onPostExecute(String result) {
			Log.i("TAG", "responce" + result);
			logger.info("Category List Resp: "+result);
			// catlist is rebuilt on each reply, failed ones included, and position 0 is always the
			// placeholder with id 0, so both spinners have at least that entry.
			catlist = new ArrayList<TaskBo>();
			TaskBo bo=new TaskBo();
			bo.setId(0);
			bo.setName("Select Task Category");
			catlist.add(bo);
			if (result != null) {
				
				if(CommonFunctions.checkLogin(result))
				{
					try {						
						JSONObject obj = new JSONObject(result);

						Boolean bool = obj.getBoolean("success");
						if (bool) {
							
							JSONTokener token = new JSONTokener(obj.getString("data"));
							JSONObject data = new JSONObject(token);							
							// Unlike the other lists, no total is read here; an empty list leaves
							// only the placeholder.
							JSONArray array = new JSONArray(data.getString("list"));
							for (int i = 0; i < array.length(); i++) {
								JSONObject arrayObj = array.getJSONObject(i);
								TaskBo bo7 = new TaskBo();
								// Only id is required; a null name becomes an empty string.
								bo7.setId(arrayObj.getInt("id"));
								bo7.setName(arrayObj.isNull("name") ? "": arrayObj.getString("name"));
								catlist.add(bo7);
							}
							
							if(progBar!=null && progBar.isShowing()){
								progBar.dismiss();
							}
						}
						else {
							
							// If there is no data,we need to close the progbar
							if(progBar!=null && progBar.isShowing()){
								progBar.dismiss();
							}
							Toast.makeText(
									getApplicationContext(),
									"Oops! Something went wrong please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(progBar!=null && progBar.isShowing()){
							progBar.dismiss();
						}
						Toast.makeText(
								getApplicationContext(),
								"Oops! Something went wrong please try again.",
								Toast.LENGTH_SHORT).show();
					}}
				else{
					
					dbcon.dropSession();
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					Toast.makeText(
							getApplicationContext(),
							"Session Out.. Please Login..",
							Toast.LENGTH_LONG).show();
				}
					
				} else {
					if(progBar!=null && progBar.isShowing()){
						progBar.dismiss();
					}
					Toast.makeText(
							getApplicationContext(),
							"Oops! Something went wrong please check internet and try again.",
							Toast.LENGTH_SHORT).show();
				}
			
		}
	}

}
