/*
 * Binds each Wplanner_DetailBo in the shared items list to an editable planner row and writes
 * every edit straight back into that item, so the host screen reads results from the same list.
 * Tapping a row's plot, contractor or task opens a full-screen picker dialog. Each picker's list
 * is loaded by an AsyncTask and reloaded on each change to its search box, which cancels the
 * request still running. Picking a task runs CheckStatusTask, which asks the server about existing
 * work on that plot and either fills the row or shows a "Locked" alert. The context must be an
 * Add_WPlanner.
 */
package co.dalrimex.viswas.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.dalrimex.viswas.Add_WPlanner;
import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Common.CommonFunctions;
import co.dalrimex.viswas.Common.Connection1;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.LoginActivity;
import co.dalrimex.viswas.Pojo.PlotBo;
import co.dalrimex.viswas.Pojo.PurchaseBo;
import co.dalrimex.viswas.Pojo.SiteBo;
import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.Pojo.Wplanner_DetailBo;
import co.dalrimex.viswas.R;

import com.logentries.android.AndroidLogger;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Most fields below are shared between getView, the three picker dialogs and the AsyncTasks, so
 * each task writes to the widgets and lists of the dialog opened most recently. open1, edtext1 and
 * edcancel1 are reused by both the plot and the contractor pickers.
 */
public class Planner_List_Adapter extends ArrayAdapter<Wplanner_DetailBo> {
    LayoutInflater mInflater;
    int resource;
    Animation animation1;
    Animation animation2;
    Context context;
    /**
     * The same list object the activity passed in. Rows are read and written by index, and the
     * remove button deletes from it directly before handing it back to Add_WPlanner.
     */
    ArrayList<Wplanner_DetailBo> items;
    ListView contracter_name_list,add_task_list;
    ListView added_task_list;
    private ListView plot_name_list;
    private ListView proj_name_list;
    private ArrayList<PlotBo> plotlist;
    /**
     * Latest contractor request, kept so the next search change can cancel it before starting
     * another.
     */
    private GetContactTask ctask;
    private ArrayList<PurchaseBo> purchaselist;
    ContracterNameAdapter adapter1;
    /**
     * Latest task-list request, kept so a new search text can cancel it before starting another.
     */
    private GetProTask task;
    private ArrayList<TaskBo> tasklist;
    /**
     * Blocking loading dialog shown while CheckStatusTask runs. It is rebuilt on every getView, so
     * this holds the one from the row drawn most recently.
     */
    private Dialog progBar;
    /**
     * Holds the "total" from the latest plot, task or contractor reply. A value of 0 selects that
     * picker's empty-list message.
     */
    private int total2;
    ImageView edcancel1, edcancel2;
    EditText edtext1, edtext2;
    TextView empty1,empty2;
    private TextView empty3,empty4;
    private ProgressBar prog1,tprog;
    private TextView cusid1;
    Dialog open1, open2;
    /**
     * Row index set by setchild. PlotName, ContracterName and ProductList take their own pos
     * parameter, which hides this field inside them.
     */
    private int pos;
    /**
     * Clearing flag. At 1, rows draw their stored values. setsiteid sets it to 0, and getView then
     * blanks each drawn row's plot and task until the last position is drawn, which restores 1.
     */
    private int p=1;
    private DBController dbcon;
    private ArrayList<SiteBo> sitelist;
    private Spinner category;
    private DropdownAdapter adapter4;
    private ArrayList<TaskBo> catlist;
    AddedProductListAdapter adapter2;
    private GetPlotTask ptask;
    private AndroidLogger logger;
    private ProgressBar prog3;
    private ProjectNameAdapter adapproj;
    private PlotNameAdapter adap;
    /**
     * Selected project site, where 0 means none. A 0 blocks the plot and task pickers, and the
     * value is sent as the site in the plot-list and status URLs.
     */
    private int siteid =0;
    private int form;
    /**
     * Receives the constructor's form argument. Only the value 2 makes getView show the status
     * views.
     */
    private int from;
    private int check;
    private int id;

    /**
     * The form argument is kept in from, not in the field named form. siteid may be 0 here and set
     * later through setsiteid.
     */
    public Planner_List_Adapter(Context context, int resource, ArrayList<Wplanner_DetailBo> objects, int siteid, int form, int check) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context = context;
        this.items = objects;
        this.siteid =siteid;
        this.from = form;
        this.check = check;
    }

    /**
     * Rebuilds the whole row on each call. It finds the views, fills them from
     * items.get(position), re-attaches every listener bound to this position and swaps the text
     * watchers, so a recycled view keeps no handler of the row it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout holder;
        // A fresh holder is filled on every call, and it is stored as the view's tag only when a
        // new view is inflated.
        final ViewHolder halder = new ViewHolder();

        if (convertView == null) {
            convertView = mInflater.inflate(resource, null, true);
            convertView.setTag(halder);
            holder = (LinearLayout) convertView;
        } else {
            holder = (LinearLayout) convertView;
        }

        // logger and dbcon are fields because the AsyncTasks below use them after getView has
        // returned. Both are rebuilt each time a row is drawn.
        logger = AndroidLogger.getLogger(this.getContext(),
                "YOUR_LOGENTRIES_TOKEN", false);
        dbcon = new DBController(getContext());

        halder.task = (TextView) convertView.findViewById(R.id.task);
        halder.plot = (TextView) convertView.findViewById(R.id.plot);
        halder.contractor = (TextView) convertView.findViewById(R.id.contractor);
        halder.qty = (EditText) convertView.findViewById(R.id.qty);
        halder.remove = (ImageView) convertView.findViewById(R.id.remove);
        halder.comment = (EditText) convertView.findViewById(R.id.comment);
        halder.matcheck = (ImageView) convertView.findViewById(R.id.matcheck);
        halder.matuncheck_box = (ImageView) convertView.findViewById(R.id.matuncheck_box);
        halder.materiallay = (LinearLayout) convertView.findViewById(R.id.materiallay);
        halder.labcheck = (ImageView) convertView.findViewById(R.id.labcheck);
        halder.labuncheck_box = (ImageView) convertView.findViewById(R.id.labuncheck_box);
        halder.labourlay = (LinearLayout) convertView.findViewById(R.id.labourlay);
        halder.othercheck = (ImageView) convertView.findViewById(R.id.othercheck);
        halder.otheruncheck_box = (ImageView) convertView.findViewById(R.id.otheruncheck_box);
        halder.otherlay = (LinearLayout) convertView.findViewById(R.id.otherlay);
        halder.statuslay = (LinearLayout) convertView.findViewById(R.id.statuslay);
        halder.statlay = (LinearLayout) convertView.findViewById(R.id.statlay);
        halder.status = (TextView) convertView.findViewById(R.id.status);

        Log.i("adaplog", "" + siteid);

        Log.i("adaplo", "" + items.get(position).getPlotname());

        // Null task, contractor and plot names show as empty text or a single space rather than
        // the word "null".
        halder.task.setText(items.get(position).getTaskName() == null ? "" : "" + items.get(position).getTaskName());
        halder.contractor.setText(items.get(position).getContractor() == null ? " " : "" + items.get(position).getContractor());
        halder.plot.setText(items.get(position).getPlotname() == null ? " " : "" + items.get(position).getPlotname());
        // A recycled view still holds the watchers of the row it showed before; they are removed
        // first, so setting and typing the text here writes only this row's item.
        halder.qty.removeTextChangedListener((TextWatcher) halder.qty.getTag());
        halder.comment.removeTextChangedListener((TextWatcher) halder.comment.getTag());
        // A zero quantity shows as "0". Any other value shows Java's double text, so 4 shows as
        // "4.0" and 2.5 as "2.5".
        halder.qty.setText(items.get(position).getQty() == 0.0 ? "0" : "" + items.get(position).getQty());
        // getComment must not be null here. An empty comment is shown as one space, while the item
        // itself keeps "" until the user edits the field.
        halder.comment.setText(items.get(position).getComment().equals("") ? " " : "" + items.get(position).getComment());
        // Built with no title, a transparent background and no cancel, so while a status check
        // runs the user cannot touch the list until the task dismisses it.
        progBar = new Dialog(getContext());
        progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progBar.setContentView(R.layout.acc_load);
        progBar.setCancelable(false);

        // A from value of 2 is the only one that shows the status label and its container. Every
        // other value hides both.
        if (from == 2) {
            halder.statuslay.setVisibility(View.VISIBLE);
            halder.statlay.setVisibility(View.VISIBLE);
        } else {
            halder.statuslay.setVisibility(View.GONE);
            halder.statlay.setVisibility(View.GONE);
        }
        // Status compares billed with planned quantity. For example, billed 0 gives New, billed 4
        // of 10 gives Progress, and billed 10 or more of 10 gives Closed. A nonzero billed
        // quantity with planned 0 also gives Closed.
        if(items.get(position).getBilqty() == 0.00){
            halder.status.setText("New");
        }else if(items.get(position).getBilqty()<items.get(position).getQty()){
            halder.status.setText("Progress");
        } else if (items.get(position).getBilqty()>= items.get(position).getQty()) {
            halder.status.setText("Closed");
        }

        // The contractor can be picked without a site or plot, unlike the plot and task pickers
        // below.
        halder.contractor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContracterName(position);
            }
        });
        // Each toggle reads the visible icon to learn its current state. It then flips the stored
        // marker between its fixed word and "" and swaps the two icons. The labour and other
        // toggles below work the same way with their own marker words.
        halder.materiallay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (halder.matcheck.getVisibility() == View.VISIBLE) {
                    items.get(position).setMatcheck("");
                    halder.matuncheck_box.setVisibility(View.VISIBLE);
                    halder.matcheck.setVisibility(View.GONE);
                } else {
                    items.get(position).setMatcheck("materialOrder");
                    halder.matuncheck_box.setVisibility(View.GONE);
                    halder.matcheck.setVisibility(View.VISIBLE);
                }
            }
        });
        halder.otherlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (halder.othercheck.getVisibility() == View.VISIBLE) {
                    items.get(position).setOthercheck("");
                    halder.otheruncheck_box.setVisibility(View.VISIBLE);
                    halder.othercheck.setVisibility(View.GONE);
                } else {
                    items.get(position).setOthercheck("otherConcern");
                    halder.otheruncheck_box.setVisibility(View.GONE);
                    halder.othercheck.setVisibility(View.VISIBLE);
                }

            }
        });
        halder.labourlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (halder.labcheck.getVisibility() == View.VISIBLE) {
                    items.get(position).setLabcheck("");
                    halder.labuncheck_box.setVisibility(View.VISIBLE);
                    halder.labcheck.setVisibility(View.GONE);
                } else {
                    items.get(position).setLabcheck("labourConcern");
                    halder.labuncheck_box.setVisibility(View.GONE);
                    halder.labcheck.setVisibility(View.VISIBLE);
                }

            }
        });

        // Icons are set from the stored markers on every draw, since a recycled view still shows
        // the previous row's icons. A null or unknown marker shows as unchecked.
        if (items.get(position).getMatcheck() != null && items.get(position).getMatcheck().equalsIgnoreCase("materialOrder")) {
            halder.matuncheck_box.setVisibility(View.GONE);
            halder.matcheck.setVisibility(View.VISIBLE);
        } else {
            halder.matuncheck_box.setVisibility(View.VISIBLE);
            halder.matcheck.setVisibility(View.GONE);
        }
        if (items.get(position).getLabcheck() != null && items.get(position).getLabcheck().equalsIgnoreCase("labourConcern")) {
            halder.labuncheck_box.setVisibility(View.GONE);
            halder.labcheck.setVisibility(View.VISIBLE);
        } else {
            halder.labuncheck_box.setVisibility(View.VISIBLE);
            halder.labcheck.setVisibility(View.GONE);
        }
        if (items.get(position).getOthercheck() != null && items.get(position).getOthercheck().equalsIgnoreCase("otherConcern")) {
            halder.otheruncheck_box.setVisibility(View.GONE);
            halder.othercheck.setVisibility(View.VISIBLE);
        } else {
            halder.otheruncheck_box.setVisibility(View.VISIBLE);
            halder.othercheck.setVisibility(View.GONE);
        }

        // The task list is loaded per plot typology, so both a site and a plot must be chosen
        // first. Either one missing gives the plot hint.
        halder.task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (siteid != 0 && items.get(position).getPlotid()!= 0) {
                    ProductList(position);
                } else {
                    Toast.makeText(getContext(), "Please select Plot Name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Plots are listed per site, so the picker opens only after setsiteid has stored a nonzero
        // id.
        halder.plot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (siteid != 0) {
                    PlotName(position);
                } else {
                    Toast.makeText(getContext(), "Please select Project Name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs after the fields above were filled, so it overwrites the shown task, plot and
        // quantity with blanks and zeroes the item's ids; contractor and comment are kept. The
        // quantity text is cleared before its watcher is attached, so no watcher fires. With three
        // rows, drawing positions 0, 1 and 2 clears all three, and position 2 sets p back to 1.
        if (p == 0) {
            halder.task.setText("");
            halder.plot.setText("");
            halder.qty.setText("");
            items.get(position).setQty(0.00);
            items.get(position).setTaskName("");
            items.get(position).setTypeid(0);
            items.get(position).setPlotid(0);
            items.get(position).setTaskId(0);
            items.get(position).setPlotname("");
            if (position == items.size() - 1) {
                p = 1;
            }
        }


        // Stores the typed quantity and recomputes total price as unit price times quantity. For
        // example, unit price 25.5 and text "4" give qty 4.0 and total 102.0. Blank text stores 0
        // and a total of 0.
        TextWatcher qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not a number, such as a lone ".", makes parseDouble throw, and the
                // exception is caught. The item then keeps its previous quantity and total.
                try {
                    if (s.toString().trim().length() > 0) {

                        items.get(position).setQty(Double.parseDouble(s.toString()));
                        halder.qty.setError(null);
                        items.get(position).setTotalprice(items.get(position).getUnitprice() * Double.parseDouble(s.toString()));

                    } else {
                        items.get(position).setQty(0.00);
                        items.get(position).setTotalprice(items.get(position).getUnitprice() * 0.00);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The watcher is also stored as the view's tag. The next getView for this view uses that
        // tag to find and remove it.
        halder.qty.addTextChangedListener(qtyWatcher);
        halder.qty.setTag(qtyWatcher);

        // Text holding anything besides whitespace is stored exactly as typed, spaces included.
        // Whitespace-only text, such as the single space shown for an empty comment, is stored as
        // "".
        TextWatcher commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.toString().trim().length() > 0) {

                        items.get(position).setComment(s.toString());
                        halder.comment.setError(null);

                    } else {
                        items.get(position).setComment("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        halder.comment.addTextChangedListener(commentWatcher);
        halder.comment.setTag(commentWatcher);

        // Reads the item's id before deleting the item, since the item is gone afterwards. It then
        // passes the shortened list and that id to setlistheight, and the list to refresh, on the
        // Add_WPlanner activity.
        halder.remove.setOnClickListener(new View.OnClickListener() {
            private int id;

            @Override
            public void onClick(View v) {
                id = items.get(position).getId();
                items.remove(items.get(position));
                ((Add_WPlanner)context).setlistheight(items,id);
                ((Add_WPlanner)context).refresh(items);
                Tierdelete();

            }
        });
        return holder;
    }

    private void Tierdelete() {
    }

    /**
     * Hides the soft keyboard for the window holding view, using the activity's
     * InputMethodManager. The pickers call it when their search box loses focus and when an entry
     * is tapped.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)((Add_WPlanner)context).getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the full-screen plot picker for row pos and starts loading every plot of siteid. The
     * picked plot is written to items.get(pos), and the list is redrawn.
     */
    public void PlotName(final int pos) {
        open1 = new Dialog( ((Add_WPlanner) context));
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The plot and contractor pickers share the customer_name_list layout. The plot picker
        // keeps its own list, progress and empty-text views in plot_name_list, prog3 and empty3 so
        // that GetPlotTask updates only them.
        View view = ((Add_WPlanner) context).getLayoutInflater().inflate(R.layout.customer_name_list,
                null);
        edcancel1 = (ImageView) view.findViewById(R.id.edcancel);
        edtext1 = (EditText) view.findViewById(R.id.edplist);
        edtext1.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v,boolean hasFocus)
            {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        plot_name_list = (ListView) view.findViewById(R.id.contracter_name_list);
        LinearLayout backclick = (LinearLayout) view.findViewById(R.id.cusbackclick);
        TextView text = (TextView) view.findViewById(R.id.cusid);
        prog3 = (ProgressBar) view.findViewById(R.id.progressBar);
        text.setText("Select Plot");
        empty3 = (TextView) view.findViewById(R.id.dataemp);
        animation1 = AnimationUtils.loadAnimation(context, R.anim.slide_out);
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
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // MATCH_PARENT in both directions makes the picker a full-screen page over the planner.
        open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The first load sends only the site id. Later loads from the search box add a name
        // filter.
        ptask = new GetPlotTask();
        ptask.execute(Appconstatants.PLOT_LIST_ALL + siteid);

        open1.show();
        // Clearing the search box fires the watcher below, which reloads the plots with an empty
        // name filter.
        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        // Back only dismisses the dialog, so the row keeps the plot it had.
        backclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();

            }
        });
        // Each change cancels the request still running and starts a new one. The trimmed text is
        // URL-encoded into the name parameter, so typing "Block A" sends name=Block+A. The spinner
        // is shown and the empty message hidden until the reply arrives.
        edtext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ptask != null)
                    ptask.cancel(true);
                prog3.setVisibility(View.VISIBLE);
                empty3.setVisibility(View.GONE);
                ptask = new GetPlotTask();
                ptask.execute(Appconstatants.PLOT_LIST_ALL + siteid + "&name=" + URLEncoder.encode(edtext1.getText().toString().trim()));
            }
        });
        // ppos indexes plotlist, the same list the latest GetPlotTask reply bound to this list
        // view, so a tapped row matches its data.
        plot_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int ppos, long id) {
                hideKeyboard(view);
                // Picking the plot the row already has, matched by both plot id and typology id,
                // keeps the chosen task. Any other plot clears the task id and name, since tasks
                // are listed per typology. The stored name joins name and plot with a comma, so
                // "Tower" and "12" give "Tower,12".
                if (items.get(pos).getPlotid() == plotlist.get(ppos).getId() && items.get(pos).getTypeid() == plotlist.get(ppos).getTypeid()) {
                    items.get(pos).setPlotid(plotlist.get(ppos).getId());
                    items.get(pos).setTypeid(plotlist.get(ppos).getTypeid());
                    items.get(pos).setPlotname(""+ plotlist.get(ppos).getName()+","+plotlist.get(ppos).getPlot());
                    Planner_List_Adapter.this.notifyDataSetChanged();
                } else {
                    items.get(pos).setPlotid(plotlist.get(ppos).getId());
                    items.get(pos).setTypeid(plotlist.get(ppos).getTypeid());
                    items.get(pos).setTaskId(0);
                    items.get(pos).setTaskName("");
                    items.get(pos).setPlotname(""+plotlist.get(ppos).getName()+","+plotlist.get(ppos).getPlot());
                    Planner_List_Adapter.this.notifyDataSetChanged();

                }
                open1.dismiss();
            }
        });
    }

    /**
     * Stores position as pos, unchecks that row's item and redraws the list.
     */
    public void setchild(int position) {
        this.pos = position;
        items.get(pos).setChecked(false);
        Planner_List_Adapter.this.notifyDataSetChanged();

    }

    /**
     * A new site invalidates every row's plot and task, so p is set to 0 and the next getView
     * passes blank them. This method does not redraw, so the clearing happens whenever the rows
     * are next drawn.
     */
    public void setsiteid(int siteid){
        this.siteid = siteid;
        p =0 ;
    }

    /**
     * Opens the contractor picker for row pos. It loads the full contractor list once and again on
     * every search change, and puts the picked contractor's name and id into items.get(pos).
     */
    public void ContracterName(final int pos) {
        open1 = new Dialog(((Add_WPlanner) context));
        open1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((Add_WPlanner) context).getLayoutInflater().inflate(R.layout.customer_name_list,
                null);
        edcancel1 = (ImageView) view.findViewById(R.id.edcancel);
        cusid1 = (TextView) view.findViewById(R.id.cusid);
        cusid1.setText("Select Contractor");
        edtext1 = (EditText) view.findViewById(R.id.edplist);
        edtext1.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v,boolean hasFocus)
            {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        contracter_name_list = (ListView) view.findViewById(R.id.contracter_name_list);
        prog1 = (ProgressBar) view.findViewById(R.id.progressBar);
        LinearLayout backclick = (LinearLayout) view.findViewById(R.id.cusbackclick);
        empty1 = (TextView) view.findViewById(R.id.dataemp);
        animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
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
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        open1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        open1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        open1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ctask = new GetContactTask();
        ctask.execute(Appconstatants.CONTRACTOR_LIST_ALL);

        open1.show();

        edcancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext1.setText("");
            }
        });
        // Back only dismisses the dialog, so the row keeps the contractor it had.
        backclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1.dismiss();
            }
        });
        edtext1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (ctask != null)
                    ctask.cancel(true);
                prog1.setVisibility(View.VISIBLE);
                empty1.setVisibility(View.GONE);
                ctask = new GetContactTask();

                // The encoded search text is appended directly to CONTRACTOR_LIST_ALL with no
                // parameter name added here, unlike the plot search.
                ctask.execute(Appconstatants.CONTRACTOR_LIST_ALL + URLEncoder.encode(edtext1.getText().toString().trim()));
            }
        });
        contracter_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int ppos, long id) {
                hideKeyboard(view);

                // The shown name joins first and last name with no separator, so "A" and "B" give
                // "AB". The contractor's id goes to contid.
                items.get(pos).setContractor(purchaselist.get(ppos).getFirstname()+purchaselist.get(ppos).getLastname());
                items.get(pos).setContid(purchaselist.get(ppos).getId());
                Planner_List_Adapter.this.notifyDataSetChanged();
                open1.dismiss();
            }
        });
    }
    //Task Name
    public void ProductList(final int pos) {
        // Opens the task picker for row pos. GetCategoryTask fills the category spinner while
        // GetProTask loads the tasks for the row's typology id. Every later request combines the
        // search text with the chosen category.
        open2 = new Dialog(((Add_WPlanner) context));
        open2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((Add_WPlanner) context).getLayoutInflater().inflate(R.layout.add_task_list,
                null);
        edtext2 = (EditText) view.findViewById(R.id.edplist);
        edtext2.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v,boolean hasFocus)
            {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        edcancel2 = (ImageView) view.findViewById(R.id.edcancel);
        add_task_list = (ListView) view.findViewById(R.id.add_task_list);
        TextView text = (TextView) view.findViewById(R.id.cusid);
        tprog = (ProgressBar) view.findViewById(R.id.progressBar);
        text.setText("Select Task");

        // catlist is replaced before the category request starts, so GetCategoryTask appends to a
        // list that belongs to this dialog.
        category = (Spinner) view.findViewById(R.id.category);
        catlist = new ArrayList<>();
        new GetCategoryTask().execute(Appconstatants.CATEGORY_LIST);
        LinearLayout backclick = (LinearLayout) view.findViewById(R.id.cusbackclick);
        empty4 = (TextView) view.findViewById(R.id.dataemp);
        animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
        animation2.setAnimationListener(new Animation.AnimationListener() {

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

        open2.setContentView(view);
        open2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        open2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Unlike the plot and contractor pickers, this window gets a transparent background, so
        // the add_task_list layout supplies what is seen.
        open2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        open2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The first load sends only the typology, with no name or category filter.
        task = new GetProTask();
        task.execute(Appconstatants.TASK_LIST_ALL + items.get(pos).getTypeid());
        open2.show();
        edtext2.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Before categories arrive, catlist is empty and the category parameter is sent blank.
            // Afterwards, spinner position 0 is the placeholder and also sends blank, while
            // position n sends catlist.get(n).getId(), because the placeholder sits at index 0 of
            // catlist too.
            public void afterTextChanged(Editable s) {
                if (task != null)
                    task.cancel(true);
                tprog.setVisibility(View.VISIBLE);
                empty4.setVisibility(View.GONE);

                task = new GetProTask();
                if (catlist != null && catlist.size() > 0) {
                    task.execute(Appconstatants.TASK_LIST_ALL + items.get(pos).getTypeid() + "&taskName=" + URLEncoder.encode(edtext2.getText().toString().trim()) + "&taskCategoryId=" + (category.getSelectedItemPosition() == 0 ? "" : catlist.get(category.getSelectedItemPosition()).getId()));
                } else {
                    task.execute(Appconstatants.TASK_LIST_ALL + items.get(pos).getTypeid() + "&taskName=" + URLEncoder.encode(edtext2.getText().toString().trim()) + "&taskCategoryId=");
                }
            }
        });
        // The spinner also reports its initial selection after an adapter is set, so the list
        // reloads for position 0. A later pick reloads with the chosen category and the current
        // search text.
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos2, long id) {
                tprog.setVisibility(View.VISIBLE);
                empty4.setVisibility(View.GONE);

                if (pos2 == 0) {
                    task = new GetProTask();
                    task.execute(Appconstatants.TASK_LIST_ALL + items.get(pos).getTypeid() + "&taskName=" + URLEncoder.encode(edtext2.getText().toString().trim()) + "&taskCategoryId=");
                } else {
                    task = new GetProTask();
                    task.execute(Appconstatants.TASK_LIST_ALL + items.get(pos).getTypeid() + "&taskName=" + URLEncoder.encode(edtext2.getText().toString().trim()) + "&taskCategoryId=" + catlist.get(category.getSelectedItemPosition()).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The picker closes before any check. A "Single" task is refused when any row, this one
        // included, already holds the same task id on this row's plot. Otherwise, and always for
        // other job types, the loading dialog is shown and CheckStatusTask queries site, plot and
        // task.
        add_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int ppos, long id) {
                hideKeyboard(view);
                open2.dismiss();

                if (tasklist.get(ppos).getJobtype().equalsIgnoreCase("Single")) {
                    boolean status = true;
                    for (int i = 0; i < items.size(); i++) {
                        // For example, if row 0 holds task 7 on plot 3, choosing task 7 for row 1
                        // on plot 3 gives the alert, while choosing it for a row on plot 4 goes on
                        // to the status check.
                        if (tasklist.get(ppos).getTaskid() == items.get(i).getTaskId() && items.get(pos).getPlotid() == items.get(i).getPlotid()) {
                            status = false;
                        }
                    }
                    if (status) {
                        progBar.show();
                        new CheckStatusTask(tasklist.get(ppos),pos).execute(Appconstatants.CHECK_STATUS + siteid + "&plotId=" + items.get(pos).getPlotid() + "&taskId=" + tasklist.get(ppos).getTaskid());
                    } else {
                        showAlertPopup("This task was already added in this planner.");
                    }

                } else {
                    progBar.show();
                  new CheckStatusTask( tasklist.get(ppos),pos).execute(Appconstatants.CHECK_STATUS + siteid + "&plotId=" + items.get(pos).getPlotid() + "&taskId=" + tasklist.get(ppos).getTaskid());
                }
            }


        });
        edcancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtext2.setText("");
            }
        });
        backclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open2.dismiss();

            }
        });
    }
    /**
     * Shows s in a centred alert_popup dialog with one button: the second button is hidden and the
     * first is relabelled OK. Either button closes the dialog.
     */
    public void showAlertPopup(String s) {

        AlertDialog.Builder alert = new AlertDialog.Builder((Add_WPlanner)context);
        View mView = ((Add_WPlanner)context).getLayoutInflater().inflate(R.layout.alert_popup, null);
        alert.setView(mView);

        final AlertDialog alertDialog = alert.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
        TextView yes = (TextView) mView.findViewById(R.id.yes);
        TextView no = (TextView) mView.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setText("OK");
        TextView message = (TextView) mView.findViewById(R.id.alert);
        message.setText("" + s);
        alertDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Loads plots for the plot picker into plotlist and plot_name_list. The reply is expected as
     * JSON with a success flag and a data part holding total and list.
     */
    private class GetPlotTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception during the request returns null, which onPostExecute treats as a
            // connection failure.
            try {
                Connection1 cc = new Connection1();


                logger.info("PLot List: "+params[0]);
                Log.i("List: ", params[0]);
                String res = cc.connStringResponse(params[0], Appconstatants.sessiondata, getContext());

                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.i("TAG", "responce"+res);
            logger.info("Plot List resp : "+res );
            // This text is set on every reply but is seen only when one of the branches below
            // makes empty3 visible.
            empty3.setText("no connection");

            if (res != null) {
                // checkLogin decides whether the reply is a normal one. When it fails, the stored
                // session is dropped, a toast is shown and the login screen is started.
                if (CommonFunctions.checkLogin(res)) {
                    try {
                        plotlist = new ArrayList<PlotBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        plot_name_list.setAdapter(new PlotNameAdapter(context, R.layout.project_name_list_items, plotlist));
                        JSONObject jobj = new JSONObject(res);
                        boolean response2 = jobj.getBoolean("success");
                        if(response2){
                            // data is read with getString and parsed again. This accepts data sent
                            // either as a nested object or as a JSON-encoded string, since
                            // getString returns an object's JSON text.
                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject finalResult = new JSONObject(tokener);
                            total2 = finalResult.getInt("total");

                            // A total of 0 shows the empty message and skips the list even if the
                            // list has entries, so the adapter below is bound with no rows.
                            if(total2 == 0){
                                empty3.setVisibility(View.VISIBLE);
                                empty3.setText("No Plot List !");
                            } else{

                                JSONArray jarr = new JSONArray(finalResult.getString("list"));

                                // Only id is required. Every other missing or null field becomes 0
                                // or "", while a missing id throws into the catch below, which
                                // shows the error message.
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jobj2 = jarr.getJSONObject(i);
                                    PlotBo obj = new PlotBo();
                                    obj.setId(jobj2.getInt("id"));
                                    obj.setTypeid(jobj2.isNull("typologyId") ? 0 : jobj2.getInt("typologyId"));
                                    obj.setSiteid(jobj2.isNull("siteId") ? 0 : jobj2.getInt("siteId"));
                                    obj.setName(jobj2.isNull("name") ? "" : jobj2.getString("name"));
                                    obj.setCity(jobj2.isNull("city") ? "" : jobj2.getString("city"));
                                    obj.setState(jobj2.isNull("state") ? "" : jobj2.getString("state"));
                                    obj.setCountry(jobj2.isNull("country") ? "" : jobj2.getString("country"));
                                    obj.setPostcode(jobj2.isNull("postcode") ? "" : jobj2.getString("postcode"));
                                    obj.setTypename(jobj2.isNull("typologyName") ? "" : jobj2.getString("typologyName"));
                                    obj.setSitename(jobj2.isNull("siteName") ? "" : jobj2.getString("siteName"));
                                    obj.setAddress(jobj2.isNull("address") ? "" : jobj2.getString("address"));
                                    obj.setPlot(jobj2.isNull("plot") ? "" : jobj2.getString("plot"));
                                    obj.setStatus(jobj2.isNull("status") ? "" : jobj2.getString("status"));
                                    plotlist.add(obj);
                                }

                            }
                            // The filled list is bound and the spinner hidden. empty3 keeps
                            // whatever visibility it had before.
                            adap = new PlotNameAdapter(context, R.layout.project_name_list_items, plotlist);
                            plot_name_list.setAdapter(adap);

                            if(prog3!=null){
                                if (prog3.getVisibility() == View.VISIBLE) {
                                    prog3.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            if(prog3!=null){
                                if (prog3.getVisibility() == View.VISIBLE) {
                                    prog3.setVisibility(View.GONE);
                                }
                            }
                            empty3.setVisibility(View.VISIBLE);
                            empty3.setText("Oops! Something went wrong please try again.");

                            Toast.makeText(context, "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if(prog3!=null){
                            if (prog3.getVisibility() == View.VISIBLE) {
                                prog3.setVisibility(View.GONE);
                            }
                        }
                        e.printStackTrace();
                        empty3.setVisibility(View.VISIBLE);
                        empty3.setText("Oops! Something went wrong please try again.");

                        Toast.makeText(context, "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbcon.dropSession();
                    if(prog3!=null){
                        if (prog3.getVisibility() == View.VISIBLE) {
                            prog3.setVisibility(View.GONE);
                        }
                    }
                    Toast.makeText(context, "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            } else {
                if(prog3!=null){
                    if (prog3.getVisibility() == View.VISIBLE) {
                        prog3.setVisibility(View.GONE);
                    }
                }
                empty3.setVisibility(View.VISIBLE);
                empty3.setText("Oops! Something went wrong please check internet and try again.");

                Toast.makeText(context, "Oops! Something went wrong please check internet and try again." , Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Fills the category spinner for the task picker. catlist always starts with a placeholder
     * with id 0 at index 0, and the server's categories follow in reply order.
     */
    private class GetCategoryTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("List: ", "" + params[0]);
            Connection1 cc = new Connection1();
            try {

                logger.info("Task List: "+params[0]);
                String res = cc.connStringResponse(params[0], Appconstatants.sessiondata, getContext());
                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.i("TAG", "responce" + res);
            logger.info("Category List Resp: " + res);
            // The placeholder is added and the spinner bound before the reply is checked, so a
            // failed or empty reply still leaves a spinner showing just the placeholder.
            TaskBo rep = new TaskBo();
            rep.setId(0);

            rep.setName("Select Task Category");

            catlist.add(rep);

            adapter4 = new DropdownAdapter(getContext(), R.layout.dropdown_iem, catlist);
            category.setAdapter(adapter4);

            if (res != null) {
                if (CommonFunctions.checkLogin(res)) {
                    try {
                        JSONObject jobj = new JSONObject(res);
                        boolean response = jobj.getBoolean("success");
                        if (response) {

                            //parse tha data from json

                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject finalResult = new JSONObject(tokener);

                            JSONArray jarr = new JSONArray(finalResult.getString("list"));
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj2 = jarr.getJSONObject(i);
                                TaskBo obj = new TaskBo();
                                obj.setId(jobj2.getInt("id"));
                                obj.setName(jobj2.isNull("name") ? "" : jobj2.getString("name"));
                                catlist.add(obj);
                            }
                            // Rebinding after the loop shows the added categories. A failed reply
                            // keeps the placeholder-only adapter set above.
                            adapter4 = new DropdownAdapter(getContext(), R.layout.dropdown_iem, catlist);
                            category.setAdapter(adapter4);
                        } else {
                            Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed login check drops the session and shows a toast. This task does not
                    // start the login screen.
                    dbcon.dropSession();
                    Toast.makeText(getContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(getContext(), "Oops! Something went wrong please check internet and try again." , Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads tasks for the task picker into tasklist and add_task_list. The reply has the same
     * shape as the plot list, with total and list inside data.
     */
    private class GetProTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");

        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("List: ", "" + params[0]);
            Connection1 cc = new Connection1();
            try {
                logger.info("Task List: "+params[0]);
                String res = cc.connStringResponse(params[0], Appconstatants.sessiondata, getContext());

                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.i("TAG", "responce" + res);
            logger.info("Task List Resp: "+res);
            empty4.setText("no connection");

            if (res != null) {
                if (CommonFunctions.checkLogin(res)) {
                    try {
                        tasklist = new ArrayList<TaskBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        add_task_list.setAdapter(new AddedProductListAdapter(getContext(), R.layout.add_task_list_item, tasklist));
                        JSONObject jobj = new JSONObject(res);
                        boolean response2 = jobj.getBoolean("success");
                        if (response2) {
                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject finalResult = new JSONObject(tokener);
                            total2 = finalResult.getInt("total");
                            // A total of 0 shows "No Task LIST !" and binds an empty list, even if
                            // list has entries.
                            if (total2 == 0) {
                                empty4.setVisibility(View.VISIBLE);
                                empty4.setText("No Task LIST !");
                            } else {
                                JSONArray jarr = new JSONArray(finalResult.getString("list"));
                                // Each task keeps both its row id and its taskId, and overAllQty
                                // fills both unitqty and qtys. jobType decides later whether the
                                // duplicate check and the Single rules of CheckStatusTask apply.
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jobj2 = jarr.getJSONObject(i);
                                    TaskBo obj = new TaskBo();
                                    obj.setId(jobj2.getInt("id"));
                                    obj.setTaskid(jobj2.isNull("taskId") ? 0 : jobj2.getInt("taskId"));
                                    obj.setTaskname(jobj2.isNull("taskName") ? "" : jobj2.getString("taskName"));
                                    obj.setUomid(jobj2.isNull("uomId") ? 0 : jobj2.getInt("uomId"));
                                    obj.setUom(jobj2.isNull("uomName") ? "" : jobj2.getString("uomName"));
                                    obj.setJobtype(jobj2.isNull("jobType") ? "" : jobj2.getString("jobType"));
                                    obj.setUnitprice(jobj2.isNull("unitPrice") ? 0 : jobj2.getDouble("unitPrice"));
                                    obj.setUnitqty(jobj2.isNull("overAllQty") ? 0 : jobj2.getDouble("overAllQty"));
                                    obj.setQtys(jobj2.isNull("overAllQty") ? 0 : jobj2.getDouble("overAllQty"));
                                    obj.setTtypemap(jobj2.isNull("taskTypologyMappingId") ? 0 : jobj2.getInt("taskTypologyMappingId"));
                                    tasklist.add(obj);
                                }
                            }
                            adapter2 = new AddedProductListAdapter(getContext(),R.layout.add_task_list_item,tasklist);
                            add_task_list.setAdapter(adapter2);
                            if (tprog != null) {
                                if (tprog.getVisibility() == View.VISIBLE) {
                                    tprog.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (tprog != null) {
                                if (tprog.getVisibility() == View.VISIBLE) {
                                    tprog.setVisibility(View.GONE);
                                }
                            }
                            empty4.setVisibility(View.VISIBLE);
                            empty4.setText("Oops! Something went wrong please try again.");

                            Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (tprog != null) {
                            if (tprog.getVisibility() == View.VISIBLE) {
                                tprog.setVisibility(View.GONE);
                            }
                        }
                        e.printStackTrace();
                        empty4.setVisibility(View.VISIBLE);
                        empty4.setText("Oops! Something went wrong please try again.");

                        Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbcon.dropSession();
                    Toast.makeText(getContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();


                }
            } else {
                if (tprog != null) {
                    if (tprog.getVisibility() == View.VISIBLE) {
                        tprog.setVisibility(View.GONE);
                    }
                }
                empty4.setVisibility(View.VISIBLE);
                empty4.setText("Oops! Something went wrong please check internet and try again.");

                Toast.makeText(getContext(), "Oops! Something went wrong please check internet and try again." , Toast.LENGTH_SHORT).show();
            }
        }

    }




    /**
     * Loads contractors for the contractor picker into purchaselist and contracter_name_list. The
     * reply has the same shape as the other list requests.
     */
    private class GetContactTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i("GetSearchTask", "started");

        }

        @Override
        protected String doInBackground(String... params) {
            Connection1 cc = new Connection1();
            try {

                Log.i("List: ", params[0]);
                logger.info("Contracter List: "+params[0]);
                String res = cc.connStringResponse(params[0], Appconstatants.sessiondata, getContext());

                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.i("TAG", "responce"+res);
            logger.info("Contracter List resp: "+res);

            if (res != null) {
                if (CommonFunctions.checkLogin(res)) {
                    try {
                        purchaselist = new ArrayList<PurchaseBo>();
                        // The list is shown emptied at once, so a failed reply leaves no old row to tap.
                        contracter_name_list.setAdapter(new ContracterNameAdapter(getContext(), R.layout.contracter_name_list_items, purchaselist));
                        JSONObject jobj = new JSONObject(res);
                        boolean response2 = jobj.getBoolean("success");
                        if (response2) {
                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject finalResult = new JSONObject(tokener);
                            total2 = finalResult.getInt("total");
                            if(total2 == 0){
                                empty1.setVisibility(View.VISIBLE);
                                empty1.setText("NO CONTRACTOR LIST !");
                            } else{
                                JSONArray jarr = new JSONArray(finalResult.getString("list"));

                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jobj2 = jarr.getJSONObject(i);
                                    PurchaseBo obj = new PurchaseBo();
                                    obj.setId(jobj2.getInt("id"));
                                    obj.setRolena(jobj2.isNull("roleName") ? "" : jobj2.getString("roleName"));
                                    obj.setFirstname(jobj2.isNull("firstName") ? "" : jobj2.getString("firstName"));
                                    obj.setLastname(jobj2.isNull("lastName") ? "" : jobj2.getString("lastName"));
                                    obj.setGender(jobj2.isNull("gender") ? "" : jobj2.getString("gender"));
                                    obj.setDob(jobj2.isNull("dob") ? "" : jobj2.getString("dob"));
                                    obj.setEmail(jobj2.isNull("email") ? "" : jobj2.getString("email"));
                                    obj.setPhno(jobj2.isNull("phoneNumber") ? "" : jobj2.getString("phoneNumber"));
                                    obj.setCity(jobj2.isNull("city") ? "" : jobj2.getString("city"));
                                    obj.setState(jobj2.isNull("state") ? "" : jobj2.getString("state"));
                                    obj.setCountry(jobj2.isNull("country") ? "" : jobj2.getString("country"));
                                    obj.setPostcode(jobj2.isNull("postcode") ? "" : jobj2.getString("postcode"));
                                    obj.setUsername(jobj2.isNull("userName") ? "" : jobj2.getString("userName"));
                                    purchaselist.add(obj);
                                }
                                // The empty message is hidden only when the list has entries, so
                                // an earlier "no contractor" or error message goes away after a
                                // successful search.
                                empty1.setVisibility(View.GONE);
                            }
                            adapter1 = new ContracterNameAdapter(getContext(), R.layout.contracter_name_list_items, purchaselist);
                            contracter_name_list.setAdapter(adapter1);
                            if (prog1!=null){
                                if (prog1.getVisibility() == View.VISIBLE) {
                                    prog1.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            if(prog1 != null){
                                if (prog1.getVisibility() == View.VISIBLE) {
                                    prog1.setVisibility(View.GONE);
                                }
                            }
                            empty1.setVisibility(View.VISIBLE);
                            empty1.setText("Oops! Something went wrong please try again.");

                            Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if(prog1 != null){
                            if (prog1.getVisibility() == View.VISIBLE) {
                                prog1.setVisibility(View.GONE);
                            }
                        }
                        e.printStackTrace();
                        empty1.setVisibility(View.VISIBLE);
                        empty1.setText("Oops! Something went wrong please try again.");

                        Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dbcon.dropSession();

                    if(prog1 != null){
                        if (prog1.getVisibility() == View.VISIBLE) {
                            prog1.setVisibility(View.GONE);
                        }
                    }
                    Toast.makeText(getContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                }
            } else {
                if(prog1 != null){
                    if (prog1.getVisibility() == View.VISIBLE) {
                        prog1.setVisibility(View.GONE);
                    }
                }
                empty1.setVisibility(View.VISIBLE);
                empty1.setText("Oops! Something went wrong please check internet and try again.");

                Toast.makeText(getContext(), "Oops! Something went wrong please check internet and try again." , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds the row's views found in getView, so the listeners created there can reach them.
     */
    private static class ViewHolder {
        TextView task, plot, contractor,status;
        EditText qty,comment;
        LinearLayout materiallay,statuslay,statlay,labourlay,otherlay;
        ImageView remove,matcheck,labcheck,labuncheck_box,othercheck,otheruncheck_box;
        ImageView matuncheck_box;

    }
    /**
     * Asks the server for existing records of one task on one plot, then decides whether the
     * picked task may be placed in the row at position. Only the first returned record is weighed.
     */
    private class CheckStatusTask extends AsyncTask<String, Void, String> {
        private final TaskBo addbo;
        private ArrayList<TaskBo> checklist;
        int position;

        /**
         * addbo is the task picked in the picker and pos is the row to fill. Both are fixed when
         * the check starts, so later picks do not change them.
         */
        public CheckStatusTask( TaskBo addbo, int pos) {

            this.addbo = addbo;
            this.position = pos;

        }

        @Override
        protected void onPreExecute() {
            Log.i("CheckStatusTask", "started");

        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("List: ", "" + params[0]);
            Connection1 cc = new Connection1();
            try {
                logger.info("Check Task Status List: "+params[0]);
                String res = cc.connStringResponse(params[0], Appconstatants.sessiondata, getContext());

                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.i("TAG", "responce" + res);
            logger.info("Check Task Status Resp: "+res);
            if (res != null) {
                if (CommonFunctions.checkLogin(res)) {
                    try {
                        // Each record maps billedQty to qtys, fixedQty to unitqty, estimatedQty to
                        // est_qty and taskTypologyMappingId to typeid. id and uomId are required,
                        // so a record without them throws into the catch below.
                        checklist = new ArrayList<TaskBo>();
                        JSONObject jobj = new JSONObject(res);
                        boolean response2 = jobj.getBoolean("success");
                        if (response2) {
                            JSONTokener tokener = new JSONTokener(jobj.getString("data"));
                            JSONObject finalResult = new JSONObject(tokener);
                            JSONArray jarr = new JSONArray(finalResult.getString("list"));
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj2 = jarr.getJSONObject(i);
                                TaskBo obj = new TaskBo();
                                obj.setTaskid(jobj2.getInt("id"));
                                obj.setTaskname(jobj2.isNull("name") ? "" : jobj2.getString("name"));
                                obj.setUomid(jobj2.getInt("uomId"));
                                obj.setUom(jobj2.isNull("uomName") ? "" : jobj2.getString("uomName"));
                                obj.setJobtype(jobj2.isNull("jobType") ? "" : jobj2.getString("jobType"));
                                obj.setUnitprice(jobj2.isNull("unitPrice") ? 0 : jobj2.getDouble("unitPrice"));
                                obj.setUnitqty(jobj2.isNull("fixedQty") ? 0 : jobj2.getDouble("fixedQty"));
                                obj.setQtys(jobj2.isNull("billedQty") ? 0 : jobj2.getDouble("billedQty"));
                                obj.setEst_qty(jobj2.isNull("estimatedQty") ? 0 : jobj2.getInt("estimatedQty"));
                                obj.setTypeid(jobj2.isNull("taskTypologyMappingId") ? 0 : jobj2.getInt("taskTypologyMappingId"));
                                obj.setTotal(jobj2.isNull("fixedAmount") ? 0 : jobj2.getInt("fixedAmount"));
                                obj.setBilledamount(jobj2.isNull("billedAmount") ? 0 : jobj2.getInt("billedAmount"));
                                checklist.add(obj);
                            }
                            // With at least one record, the first record decides the outcome. With
                            // none, the task is added as new in the last branch.
                            if (checklist != null && checklist.size() > 0) {
                                // A Single task is locked once anything is billed or estimated for
                                // it. Otherwise the row takes the task with its overall quantity
                                // as qty and the record's typology mapping id.
                                if (addbo.getJobtype().equalsIgnoreCase("Single")) {
                                    if (checklist.get(0).getQtys() > 0.00) {
                                        showAlertPopup(checklist.get(0).getTaskname() + "- Locked.");
                                    } else {
                                        if (checklist.get(0).getEst_qty() > 0.00) {
                                            showAlertPopup(checklist.get(0).getTaskname() + "- Locked.");
                                        } else {
                                            items.get(position).setTaskId(addbo.getTaskid());
                                            items.get(position).setTaskName(addbo.getTaskname());
                                            items.get(position).setAlqty(addbo.getUnitqty());
                                            items.get(position).setQty(addbo.getQtys());
                                            items.get(position).setUomid(addbo.getUomid());
                                            items.get(position).setTtypemap(checklist.get(0).getTypeid());
                                            items.get(position).setUnitprice(addbo.getUnitprice());
                                            items.get(position).setTotalprice(addbo.getUnitprice() * items.get(position).getQty());
                                            Planner_List_Adapter.this.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Other tasks are locked once the billed or the estimated
                                    // amount reaches the fixed quantity. Otherwise qty is the
                                    // fixed quantity left after the estimate. Example: fixed 100,
                                    // estimated 30 and billed 10 give qty 70, and unit price 5
                                    // gives total 350; billed 100 locks the task.
                                    if (checklist.get(0).getQtys() >= checklist.get(0).getUnitqty()) {
                                        showAlertPopup(checklist.get(0).getTaskname() + "- Locked.");
                                    } else {
                                        if (checklist.get(0).getEst_qty() >= checklist.get(0).getUnitqty()) {
                                            showAlertPopup(checklist.get(0).getTaskname() + "- Locked.");
                                        } else {
                                            // The remainder replaces addbo's qtys, and the row's
                                            // qty is set from it in the lines below.
                                            double rec_res = checklist.get(0).getUnitqty() - checklist.get(0).getEst_qty();
                                            addbo.setQtys(rec_res);
                                            items.get(position).setTaskId(addbo.getTaskid());
                                            items.get(position).setTaskName(addbo.getTaskname());
                                            items.get(position).setAlqty(addbo.getUnitqty());
                                            items.get(position).setQty(addbo.getQtys());
                                            items.get(position).setUomid(addbo.getUomid());
                                            items.get(position).setTtypemap(checklist.get(0).getTypeid());
                                            items.get(position).setUnitprice(addbo.getUnitprice());
                                            items.get(position).setTotalprice(addbo.getUnitprice() * items.get(position).getQty());
                                            Planner_List_Adapter.this.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                // No record means nothing exists yet for this task on this plot.
                                // The row takes the picked task's overall quantity and its own
                                // typology mapping id, so overall 40 at unit price 2.5 gives total
                                // 100.
                                items.get(position).setTaskId(addbo.getTaskid());
                                items.get(position).setTaskName(addbo.getTaskname());
                                items.get(position).setAlqty(addbo.getUnitqty());
                                items.get(position).setQty(addbo.getQtys());
                                items.get(position).setUomid(addbo.getUomid());
                                items.get(position).setTtypemap(addbo.getTtypemap());
                                items.get(position).setUnitprice(addbo.getUnitprice());
                                items.get(position).setTotalprice(addbo.getUnitprice() * items.get(position).getQty());
                                Planner_List_Adapter.this.notifyDataSetChanged();
                            }

                            // The loading dialog is closed on every outcome, including the locked
                            // alerts and each error branch below.
                            if(progBar!=null){
                                if (progBar.isShowing()) {
                                    progBar.dismiss();
                                }
                            }
                        } else {
                            if(progBar!=null){
                                if (progBar.isShowing()) {
                                    progBar.dismiss();
                                }
                            }
                            Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if(progBar!=null){
                            if (progBar.isShowing()) {
                                progBar.dismiss();
                            }
                        }
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Oops! Something went wrong please try again." , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed login check closes the loading dialog, drops the session and shows
                    // a toast, without starting the login screen.
                    if(progBar!=null){
                        if (progBar.isShowing()) {
                            progBar.dismiss();
                        }
                    }
                    dbcon.dropSession();
                    Toast.makeText(getContext(), "Session Out.. Please Login..", Toast.LENGTH_LONG).show();
                }
            } else {
                if(progBar!=null){
                    if (progBar.isShowing()) {
                        progBar.dismiss();
                    }
                }
                Toast.makeText(getContext(), "Oops! Something went wrong please check internet and try again." , Toast.LENGTH_SHORT).show();
            }
        }
    }


}
