/*
 * Renders each weekly-planner detail row: plot, task, contractor, quantities, comment, a status
 * worked out from billed versus planned quantity, and a selection box, plus material, labour and
 * other concern markers driven by string flags on the item. Tapping the selection box flips the
 * item's checked flag and passes the plot id, contractor id and row position to the hosting
 * View_WPlanner, so the adapter's context must be that activity. Checked state lives on the list
 * items, not on the views. setchild clears it from outside and asks for a redraw, after which
 * getView restores the boxes from isChecked.
 */
package co.dalrimex.viswas.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.Wplanner_DetailBo;
import co.dalrimex.viswas.R;
import co.dalrimex.viswas.View_WPlanner;

import java.util.ArrayList;

public class Planner_List_Adapter1 extends ArrayAdapter<Wplanner_DetailBo> {
	ArrayList<Wplanner_DetailBo> items;
	LayoutInflater mInflater;
	int resource;
	Context context;

	/**
	 * Last position handed to setchild.
	 */
	private int pos;
	private int from;
	private int check;

	public Planner_List_Adapter1(Context context, int resource, ArrayList<Wplanner_DetailBo> userLogList, int type, int check) {
		super(context, resource, userLogList);
		mInflater = LayoutInflater.from(context);
		this.resource = resource;
		this.context = context;
		items = userLogList;
		this.from = type;
		this.check = check;

	}

	

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call and stored as the tag only when a view is inflated,
		// so every child view is looked up again each time; the click listener closes over this
		// holder, so it always toggles this row's own boxes.
		final ViewHolder holder = new ViewHolder();

		LinearLayout contailner = null;
		if (convertView == null) {
			// Inflated without a parent; the layout root must be a LinearLayout because it is cast
			// and returned as one.
			convertView = (LinearLayout) mInflater.inflate(resource, null, true);
			convertView.setTag(holder);
			contailner = (LinearLayout) convertView;

		}

		else {

			contailner = (LinearLayout) convertView;
		}

		holder.plot = (TextView) convertView.findViewById(R.id.plot);
		holder.task = (TextView) convertView.findViewById(R.id.task);
		holder.contractor = (TextView) convertView.findViewById(R.id.contractor);
		holder.status = (TextView) convertView.findViewById(R.id.status);
		holder.comment = (TextView) convertView.findViewById(R.id.comment);
		holder.qty = (TextView) convertView.findViewById(R.id.qty);
		holder.bqty = (TextView) convertView.findViewById(R.id.bqty);

		holder.matcheck = (ImageView) convertView.findViewById(R.id.matcheck);
		holder.materiallay = (LinearLayout) convertView.findViewById(R.id.materiallay);
		holder.labcheck = (ImageView) convertView.findViewById(R.id.labcheck);
		holder.labourlay = (LinearLayout) convertView.findViewById(R.id.labourlay);
		holder.othercheck = (ImageView) convertView.findViewById(R.id.othercheck);
		holder.otherlay = (LinearLayout) convertView.findViewById(R.id.otherlay);

		holder.plot.setText((items.get(position).getPlotname() == null) ? "" :"" + items.get(position).getPlotname());
		holder.task.setText((items.get(position).getTaskName() == null) ? "" : "" + items.get(position).getTaskName());
		// A null contractor shows a single space, while a null plot or task shows empty text.
		holder.contractor.setText((items.get(position).getContractor() == null) ? " " : "" + items.get(position).getContractor());
		// A zero quantity prints as "0"; any other value uses Java's double text, so 12.5 shows
		// "12.5" and 10 shows "10.0".
		holder.qty.setText((items.get(position).getQty() == 0.0) ? "0" : "" + items.get(position).getQty());
		holder.bqty.setText((items.get(position).getBilqty() == 0.0) ? "0" : "" + items.get(position).getBilqty());
		// An empty comment shows a single space; equals is called on the comment directly, so it
		// must be non-null.
		holder.comment.setText((items.get(position).getComment().equals("")) ? " " : "" + items.get(position).getComment());

		holder.check_box = (ImageView) convertView.findViewById(R.id.check_box);
		holder.uncheck_box = (ImageView) convertView.findViewById(R.id.uncheck_box);
		holder.check_boxlay = (FrameLayout) convertView.findViewById(R.id.check_boxlay);

		// Status from billed vs planned: qty 10 and bilqty 0 gives New, bilqty 4 gives Progress,
		// and bilqty 10 or more gives Closed, which hides the selection box. A zero billed
		// quantity is always New, even when qty is also 0.
		if (items.get(position).getBilqty() == 0.0) {
			holder.status.setText("New");
			holder.check_boxlay.setVisibility(View.VISIBLE);
		}
		else if (items.get(position).getBilqty() < items.get(position).getQty()) {
			holder.status.setText("Progress");
			holder.check_boxlay.setVisibility(View.VISIBLE);

		}
		else if (items.get(position).getBilqty() >= items.get(position).getQty()) {
			holder.status.setText("Closed");
			holder.check_boxlay.setVisibility(View.GONE);
		}


		// The listener captures this call's position and holder, so a recycled view gets a fresh
		// listener for its new item on every bind.
		holder.check_boxlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible box, not the item flag, decides the direction: a shown check box
				// means the row is being unchecked. Both branches make the same addbills call, so
				// only the item's flag, set just before, tells the two apart.
				if (holder.check_box.getVisibility() == View.VISIBLE) {

					items.get(position).setChecked(false);
					holder.uncheck_box.setVisibility(View.VISIBLE);
					holder.check_box.setVisibility(View.GONE);
					
					((View_WPlanner) context).addbills(items.get(position).getPlotid(), items.get(position).getContid(), position);

				}
				else {

					items.get(position).setChecked(true);
					holder.uncheck_box.setVisibility(View.GONE);
					holder.check_box.setVisibility(View.VISIBLE);
					((View_WPlanner) context).addbills(items.get(position).getPlotid(), items.get(position).getContid(), position);
				}
			}
		});

		// Box visibility is reset from the item's flag on every bind, so a recycled view never
		// keeps the previous row's selection.
		if (items.get(position).isChecked()) {
			holder.uncheck_box.setVisibility(View.GONE);
			holder.check_box.setVisibility(View.VISIBLE);
		}
		else {

			holder.uncheck_box.setVisibility(View.VISIBLE);
			holder.check_box.setVisibility(View.GONE);
		}


		// Each concern marker shows only when its flag equals the expected word, ignoring case; a
		// null or different flag hides it.
		if (items.get(position).getMatcheck() != null && items.get(position).getMatcheck().equalsIgnoreCase("materialOrder")) {

			holder.materiallay.setVisibility(View.VISIBLE);
		}
		else {
			holder.materiallay.setVisibility(View.GONE);
		}

		if (items.get(position).getLabcheck() != null && items.get(position).getLabcheck().equalsIgnoreCase("labourConcern")) {

			holder.labourlay.setVisibility(View.VISIBLE);
		}
		else {
			holder.labourlay.setVisibility(View.GONE);
		}

		if (items.get(position).getOthercheck() != null && items.get(position).getOthercheck().equalsIgnoreCase("otherConcern")) {

			holder.otherlay.setVisibility(View.VISIBLE);
		}
		else {
			holder.otherlay.setVisibility(View.GONE);
		}

		return contailner;
	}
	
	/**
	 * Clears the checked flag of the item at pos2; notifyDataSetChanged makes the list call
	 * getView again, which then shows the unchecked box for that row.
	 */
	public void setchild(int pos2) {
		this.pos = pos2;
		items.get(pos).setChecked(false);
		notifyDataSetChanged();
	}

	private static class ViewHolder {

		public TextView plot;
		public TextView task;
		public TextView contractor;
		public TextView qty;
		public TextView status;
		public TextView comment;
		public TextView bqty;

		public ImageView check_box;
		public ImageView uncheck_box;
		public FrameLayout check_boxlay;

		public ImageView matcheck;
		public ImageView matuncheck_box;
		public LinearLayout materiallay;
		public ImageView labcheck;
		public ImageView labuncheck_box;
		public LinearLayout labourlay;
		public ImageView othercheck;
		public ImageView otheruncheck_box;
		public LinearLayout otherlay;

	}

}
