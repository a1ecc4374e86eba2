/*
 * Shows each TaskBo in a read-only row of name, unit quantity with unit of measure, and price.
 * getView reads the item at the position and fills three TextViews; it sets no listeners and
 * writes nothing back to the list.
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

import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class AddedProductListAdapter extends ArrayAdapter<TaskBo> {

    Context context;
    int resource;
    ArrayList<TaskBo> name;
    /**
     * Because this field is static, each new adapter replaces the inflater that every instance
     * uses.
     */
    private static LayoutInflater inflater = null;

    public AddedProductListAdapter(Context context, int resource,
                            ArrayList<TaskBo> name) {
        super(context, resource, name);
        this.context = context;
        this.resource = resource;
        this.name = name;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        LinearLayout row;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null, true);

            convertView.setTag(holder);

            // The row layout's root must be a LinearLayout, or this cast throws
            // ClassCastException.
            row = (LinearLayout) convertView;

        } else {
            row = (LinearLayout) convertView;

        }
        holder.taskname = (TextView) row.findViewById(R.id.taskname);
        holder.qty = (TextView) row.findViewById(R.id.taskqty);
        holder.price = (TextView) row.findViewById(R.id.taskprice);


        holder.taskname.setText(name.get(position).getTaskname());
        // For example, unit quantity 2 and unit "kg" give "Unit: 2 kg". The price below prints
        // 45.0 as "Rs.45.00".
        holder.qty.setText("Unit: "+name.get(position).getUnitqty()+" "+name.get(position).getUom());
        holder.price.setText("Rs."+String.format("%.2f",name.get(position).
                getUnitprice()));

        return row;
    }

    public class Holder {
        public TextView taskname;
        public TextView qty;

        public TextView price;
        ImageView img;


        ImageView icon;
        TextView name;
        TextView balance;

    }
}
