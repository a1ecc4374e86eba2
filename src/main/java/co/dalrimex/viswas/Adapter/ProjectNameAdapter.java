/*
 * Binds each SiteBo to a row with its name, city, "Type: " plus its type and "Count: " plus its
 * house count. The static inflater is shared by every instance and replaced by each constructor.
 * Each getView call makes a new Holder, finds the four text views again and fills them. Views are
 * tagged only when first inflated, and the root of the inflated layout must be a LinearLayout
 * because it is cast.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.SiteBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class ProjectNameAdapter extends ArrayAdapter<SiteBo> {
	Context context;
	int resource;
	ArrayList<SiteBo> name;
	private static LayoutInflater inflater = null;

	public ProjectNameAdapter(Context context, int resource,
			ArrayList<SiteBo> name) {
		super(context, resource, name);
		this.context = context;
		this.resource = resource;
		this.name = name;
		// Replaces the static inflater shared by all instances each time one is constructed.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {

		Holder holder = new Holder();

		View rowView;

		if (view == null) {

			view = inflater.inflate(resource, null, true);
			view.setTag(holder);
			rowView = (LinearLayout) view;
		} else {
			rowView = (LinearLayout) view;
		}
		holder.name = (TextView) rowView.findViewById(R.id.contracter_name);
		holder.city = (TextView) rowView.findViewById(R.id.site_city);
		 holder.type = (TextView) rowView.findViewById(R.id.site_type);
		 holder.count = (TextView) rowView.findViewById(R.id.count);
		// Name and city are passed to setText unchanged, so they show empty text when null, while
		// the prefixed type and count fields show "null".
		holder.name.setText(name.get(i).getName());
		holder.city.setText(name.get(i).getCity());
		holder.type.setText("Type: "+name.get(i).getTypeof());
		holder.count.setText("Count: "+name.get(i).getHousecount());

		return rowView;
	}

	public class Holder {
		TextView balance;
		ImageView img;
		TextView name;
		ImageView icon;
		public TextView city;
		public TextView type;
		public TextView count;

	}

}
