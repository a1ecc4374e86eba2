/*
 * Lists weekly planners, one row per MaterialReqBo, with name, start and end dates, site name,
 * creator and status. The status text is coloured by a case-insensitive match: new, completed,
 * inprogress, progressing and postponed each have a colour, with inprogress and progressing
 * sharing one. Any other status gets a single fallback colour. getCount reads the list passed to
 * the superclass, and each getView call builds a new holder and finds the views again.
 */
package co.dalrimex.viswas.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class Weekly_plannerListAdapter extends ArrayAdapter<MaterialReqBo> {
	ArrayList<MaterialReqBo> items;
	LayoutInflater mInflater;
	int resource;
	Context context;

	public Weekly_plannerListAdapter(Context context, int resource, ArrayList< MaterialReqBo> userLogList) {
		super(context, resource, userLogList);
		mInflater = LayoutInflater.from(context);
		this.resource = resource;
		this.context = context;
		items = userLogList;
	}

	@Override
	public int getCount() {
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


		holder.title = (TextView) convertView.findViewById(R.id.title);
		// The start date goes into the view with id due.
		holder.sdate = (TextView) convertView.findViewById(R.id.due);
		holder.edate = (TextView) convertView.findViewById(R.id.edate);
		holder.project=(TextView)convertView.findViewById(R.id.project);
		holder.createby=(TextView)convertView.findViewById(R.id.creatby);
		holder.status=(TextView)convertView.findViewById(R.id.status);
		
		
		holder.title.setText(""+items.get(position).getName());
		// The dates are passed unchanged, so a null date shows empty text, while the fields joined
		// to "" show "null".
		holder.sdate.setText(items.get(position).getSdate());
		holder.edate.setText(items.get(position).getEdate());
		holder.project.setText(""+items.get(position).getSitename());
		holder.createby.setText(""+items.get(position).getUsername());
		// A null status shows as "null" here, but the toLowerCase call below then throws, so
		// status must be non-null.
		holder.status.setText(""+items.get(position).getStatus());
		
	
		if (items.get(position).getStatus().toLowerCase().equalsIgnoreCase("new")) {
			holder.status.setTextColor(Color.parseColor("#fb4c31"));
		} else if (items.get(position).getStatus().toLowerCase()
				.equalsIgnoreCase("completed")) {
			holder.status.setTextColor(Color.parseColor("#61a60f"));
		} else if (items.get(position).getStatus().toLowerCase()
				.equalsIgnoreCase("inprogress")) {
			// The inprogress and progressing spellings share one colour, so both show the same
			// state.
			holder.status.setTextColor(Color.parseColor("#8E44AD"));
		} else if (items.get(position).getStatus().toLowerCase()
				.equalsIgnoreCase("progressing")) {
			holder.status.setTextColor(Color.parseColor("#8E44AD"));
		} else if (items.get(position).getStatus().toLowerCase()
				.equalsIgnoreCase("postponed")) {
			holder.status.setTextColor(Color.parseColor("#3386cb"));
		} else {
			holder.status.setTextColor(Color.parseColor("#ffb301"));
		}

		return contailner;
	}



	private static class ViewHolder {
		
		public TextView edate;
		public TextView project;
		public TextView createby;
		public TextView sdate;
		public TextView title;
		public TextView createon;
		public TextView status;
		
	
	}
}
