/*
 * Shows each BillDetailBo as a read-only line of a bill: id and task name, quantity, fixed
 * quantity, unit name, unit price and total price. A strip of the line's media is added when it
 * has any. Values are shown as stored on the item; nothing is computed or written back, and no
 * listeners are set.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.HorizontalListView;
import co.dalrimex.viswas.Pojo.BillDetailBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class BillDetailAdapter extends ArrayAdapter<BillDetailBo> {
    /**
     * A new holder is made on each call and filled by fresh lookups, so it lives only for this
     * binding.
     */
    private static class ViewHolder {
        public TextView taskname;
        public TextView unit;
        public TextView unitprice;
        public TextView fixedqty;
        TextView quantity;
        public ImageAdapter horizadapter1;
        public HorizontalListView horizlist;

        public TextView rate;
        public TextView total;
        ImageView remove;
    }

    LayoutInflater mInflater;
    int resource;
    Context context;
    ArrayList<BillDetailBo> items;
    DBController dbcon;
    public BillDetailAdapter(Context context1, int resource1,
                                             ArrayList<BillDetailBo> objects) {
        super(context1, resource1, objects);
        mInflater = LayoutInflater.from(context1);
        this.resource = resource1;
        this.context = context1;
        items = objects;
        dbcon = new DBController(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = mInflater.inflate(resource, null, true);

            convertView.setTag(holder);
        }
        holder.taskname = (TextView) convertView.findViewById(R.id.name);
        holder.unit = (TextView) convertView.findViewById(R.id.unit);
        holder.unitprice = (TextView) convertView.findViewById(R.id.unitprice);
        holder.total = (TextView) convertView.findViewById(R.id.total);
        holder.fixedqty = (TextView) convertView.findViewById(R.id.fixed);

        holder.quantity = (TextView) convertView.findViewById(R.id.qty);
        holder.horizlist = (HorizontalListView) convertView.findViewById(R.id.horizlist);
        // Only a non-null, non-empty media list gets a new ImageAdapter. Otherwise the strip is
        // INVISIBLE, which hides it while keeping its space in the row.
        if (items.get(position).getMedialist() != null && items.get(position).getMedialist().size() > 0) {

            holder.horizadapter1 = new ImageAdapter(context, R.layout.horiz_item, items.get(position).getMedialist(),2);
            holder.horizlist.setAdapter(holder.horizadapter1);
            holder.horizadapter1.notifyDataSetChanged();

            holder.horizlist.setVisibility(View.VISIBLE);
        } else {
            holder.horizlist.setVisibility(View.INVISIBLE);
        }

        // For example, task id 12 and name "Plastering" give "#12 - Plastering".
        holder.taskname.setText("#"+items.get(position).getTaskid()+" - "+items.get(position).getTaskname());
        holder.quantity.setText("" + items.get(position).getQty());
        holder.fixedqty.setText("" + items.get(position).getFixqty());
        // A null unit name shows as the text "null" through the string concatenation.
        holder.unit.setText(items.get(position).getUomname()+ "");
        holder.unitprice.setText(""+String.format("%.2f",items.get(position).getUnitprice()));
        // Both prices use two decimals in the default locale, e.g. 99.5 shows as "99.50". The
        // total is the stored value, not unit price times quantity.
        holder.total.setText(""+String.format("%.2f",items.get(position).getTotalprice()));

        return convertView;
    }


}
