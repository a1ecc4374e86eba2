/*
 * Shows a list of MaterialReqBo entries as task rows with assignee, status, site name, date, plot
 * and task name. The status text is coloured by matching it, ignoring case, against new,
 * Completed, Inprogress and Postponed, with one fallback colour for anything else. getCount reads
 * the same list passed to the superclass, and getView rebuilds its holder and view lookups on each
 * call.
 */
package co.dalrimex.viswas.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class TaskListAdapter1 extends ArrayAdapter<MaterialReqBo> {
	ArrayList<MaterialReqBo> items;
	LayoutInflater mInflater;
	int resource;
	Context context;

	public TaskListAdapter1(Context context, int resource, ArrayList< MaterialReqBo> userLogList) {
		super(context, resource, userLogList);
		mInflater = LayoutInflater.from(context);
		this.resource = resource;
		this.context = context;
		items = userLogList;
	}

	@Override
	public int getCount() {
		// Uses the live list, so changes to it show up in the row count on the next layout pass.
		return items.size();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		LinearLayout contailner = null;
		if (convertView == null) {
			convertView = (LinearLayout) mInflater.inflate(resource, null, true);
			convertView.setTag(holder);
			contailner = (LinearLayout) convertView;

		} else {

			contailner = (LinearLayout) convertView;
		}


		holder.text = (TextView) convertView.findViewById(R.id.name);
		holder.status = (TextView) convertView.findViewById(R.id.status);
		holder.priority = (TextView) convertView.findViewById(R.id.priority);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.due=(TextView)convertView.findViewById(R.id.due);
		holder.plot=(TextView)convertView.findViewById(R.id.plot);
		
		// This status text is overwritten two lines below by the raw status, so the final text is
		// that of the later call.
		holder.status.setText(items.get(position).getStatus() + "");
		holder.text.setText(items.get(position).getAsignname());
		holder.status.setText(items.get(position).getStatus());
		// The priority view shows the site name.
		holder.priority.setText(items.get(position).getSitename());
		holder.due.setText(""+items.get(position).getDate());
		holder.plot.setText(""+items.get(position).getPlotname());
		
		holder.title.setText("" +items.get(position).getTaskName());
		// Status must be non-null, since equalsIgnoreCase is called on it. The match is exact
		// apart from case, so "inprogress" matches but "In progress" gets the fallback colour.
		if (items.get(position).getStatus().equalsIgnoreCase("new")) {
			holder.status.setTextColor(Color.parseColor("#fb4c31"));
		} else if (items.get(position).getStatus()
				.equalsIgnoreCase("Completed")) {
			holder.status.setTextColor(Color.parseColor("#61a60f"));
		} else if (items.get(position).getStatus()
				.equalsIgnoreCase("Inprogress")) {
			holder.status.setTextColor(Color.parseColor("#8E44AD"));
		} else if (items.get(position).getStatus()
				.equalsIgnoreCase("Postponed")) {
			holder.status.setTextColor(Color.parseColor("#3386cb"));
		} else {
			holder.status.setTextColor(Color.parseColor("#ffb301"));
		}

		return contailner;
	}



	private static class ViewHolder {
		public TextView text;
		public TextView status;
		public ImageView img;
		public TextView priority;
		public TextView title;
		public TextView due;
		public TextView plot;
		
		
	
	}
}
