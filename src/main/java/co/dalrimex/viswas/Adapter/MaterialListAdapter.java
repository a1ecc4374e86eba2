/*
 * Shows one MaterialDetailBo per row: the material name, a unit label built from its
 * unit-of-measure name, and its unit price to two decimals after "Rs.". getView takes a recycled
 * row or inflates the constructor's layout through a static inflater, then finds and fills the
 * three text views on every call.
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

import co.dalrimex.viswas.Pojo.MaterialDetailBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class MaterialListAdapter extends ArrayAdapter<MaterialDetailBo> {

    Context context;
    int resource;
    ArrayList<MaterialDetailBo> name;
    /**
     * Static, so all instances share it, and each construction replaces it.
     */
    private static LayoutInflater inflater=null;
    public MaterialListAdapter(Context context, int textViewResourceId,ArrayList<MaterialDetailBo> name) {

        super(context, textViewResourceId,name);
        this.context=context;
        resource=textViewResourceId;
        this.name=name;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
       LinearLayout row;


        if (convertView == null) {
            // The layout root must be a LinearLayout, and recycled rows are cast the same way.
            row = (LinearLayout) inflater.inflate(resource, null, true);
            row.setTag(holder);
        } else {
            row = (LinearLayout) convertView;
        }
        holder.taskname = (TextView) row.findViewById(R.id.taskname);
        holder.qty = (TextView) row.findViewById(R.id.taskqty);
        holder.price = (TextView) row.findViewById(R.id.taskprice);
        holder.taskname.setText(name.get(position).getMaterialName());
        // The unit name follows "Unit: 1" with no space, so "kg" shows as "Unit: 1kg".
        holder.qty.setText("Unit: 1"+name.get(position).getUomName());
        // "%.2f" rounds to two decimals in the default locale, so 12.5 gives "Rs.12.50". The value
        // must be a floating-point number or String.format throws
        // IllegalFormatConversionException.
        holder.price.setText("Rs."+String.format("%.2f",name.get(position).getUnitprice()));

        return row;
    }

    /**
     * Only qty, taskname and price are set by getView; name, img, icon and balance stay null.
     */
    public class Holder {
        TextView name;
        ImageView img;
        ImageView icon;
        TextView balance;
        public TextView qty;
        public TextView taskname;
        public TextView price;

    }
}
