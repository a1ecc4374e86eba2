/*
 * Fills slide-menu rows from two parallel arrays: the label at a position comes from name and the
 * icon resource from iconId at the same position. The row count comes from the name array given to
 * the superclass. The inflater is static and replaced by each constructor.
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

import co.dalrimex.viswas.R;

public class SlideMenuAdapter extends ArrayAdapter {
	Context context;

	private static LayoutInflater inflater = null;

	String[] name;

	Integer[] iconId;

	int resource;

	public SlideMenuAdapter(Context context, int resource, String[] name,
			Integer[] iconId) {
		// The row count is the length of name, so iconId needs at least that many entries or
		// getView throws for the rows past its end.
		super(context, resource, name);
		this.name = name;
		this.iconId = iconId;
		this.context = context;
		this.resource = resource;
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
		holder.name = (TextView) rowView.findViewById(R.id.slide_menu_text);
		holder.img = (ImageView) rowView.findViewById(R.id.slide_menu_image);
		holder.name.setText(name[i]);
		// The Integer is unboxed here, so a null entry in iconId throws instead of leaving the
		// image empty.
		holder.img.setImageResource(iconId[i]);

		return rowView;
	}

	public class Holder {
		TextView balance;
		ImageView img;
		TextView name;
		ImageView icon;

	}

}
