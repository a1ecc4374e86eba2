/*
 * Shows one MaterialReqBo per row: order id, date, status, site, plot and task name. getView takes
 * a recycled row or inflates the constructor's layout, fills six text views found by id, and
 * colours the status text by its value. The inflater is static and shared by every instance.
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

import co.dalrimex.viswas.Pojo.MaterialReqBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class MateReqListAdapter extends ArrayAdapter<MaterialReqBo> {

    Context context;
    int resource;
    ArrayList<MaterialReqBo> items;
    /**
     * Each construction replaces this shared inflater with one from the newest context.
     */
    private static LayoutInflater inflater=null;
    public MateReqListAdapter(Context context, int textViewResourceId,ArrayList<MaterialReqBo> items) {

        super(context, textViewResourceId,items);
        this.context=context;
        resource=textViewResourceId;
        this.items=items;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        LinearLayout row;


        if (convertView == null) {
            // The layout root must be a LinearLayout or the cast throws.
            row = (LinearLayout) inflater.inflate(resource, null, true);
            row.setTag(holder);
        } else {
            row = (LinearLayout) convertView;
        }
        // The views are looked up again on every call, so the holder stored as the row's tag is
        // not read back.
        holder.orderid = (TextView) row.findViewById(R.id.orderid);
        holder.date=(TextView)row.findViewById(R.id.datetime);
        holder.status=(TextView)row.findViewById(R.id.status);
        holder.site=(TextView) row.findViewById(R.id.site);
        holder.plot= (TextView) row.findViewById(R.id.plot);
        holder.taskname=(TextView)row.findViewById(R.id.task);
        holder.taskname.setText(items.get(position).getTaskName());
        holder.status.setText(items.get(position).getStatus());
        // The id is shown after a hash sign, so id 42 shows as "#42".
        holder.orderid.setText("#"+items.get(position).getId());
        holder.date.setText(items.get(position).getDate());
        holder.site.setText(items.get(position).getSitename());
        holder.plot.setText(items.get(position).getPlotname());
        // Matching ignores case, so "initiated" also gets the accent colour. getStatus must not
        // return null here, or this call throws NullPointerException.
        if(items.get(position).getStatus().equalsIgnoreCase("Initiated")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else
        {
            // Each branch sets a colour, because a recycled row still carries the colour from its
            // previous item.
            holder.status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        return row;
    }

    /**
     * getView sets only orderid, date, status, site, plot and taskname; the other fields stay
     * null.
     */
    public class Holder {
        TextView name;
        public TextView city;
        ImageView img;
        ImageView icon;
        TextView date;
        public TextView status;
        public TextView orderid;
        public TextView site;
        public TextView plot;
        public TextView taskname;
        public TextView amount;

    }
}
