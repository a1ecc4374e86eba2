/*
 * Shows each BillBo as a summary row with contractor, status, id, total, date, site, plot, split
 * bill id and tag status. The split id and the tag status each sit in their own layout, which is
 * hidden when the value is null or empty. A shared container is shown only while at least one of
 * those two layouts is visible. The tag status text is mapped to one of three labels, each with
 * its own text color.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.BillBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class BillListAdapter extends ArrayAdapter<BillBo> {

    Context context;
    int resource;
    ArrayList<BillBo> items;
    /**
     * Because this field is static, each new adapter replaces the inflater that all instances use.
     */
    private static LayoutInflater inflater = null;

    public BillListAdapter(Context context, int resource,
                             ArrayList<BillBo> name) {
        super(context, resource, name);
        this.context = context;
        this.resource = resource;
        this.items = name;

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
        holder.orderid = (TextView) row.findViewById(R.id.orderid);
        holder.name = (TextView) row.findViewById(R.id.sname);
        holder.date = (TextView) row.findViewById(R.id.datetime);
        holder.amount = (TextView) row.findViewById(R.id.total);
        holder.status = (TextView) row.findViewById(R.id.status);
        holder.site = (TextView) row.findViewById(R.id.site);
        holder.plot = (TextView) row.findViewById(R.id.plot);
        holder.spiltid = (TextView) row.findViewById(R.id.spiltid);
        holder.tagstatus = (TextView) row.findViewById(R.id.tagstatus);
        holder.spiltidlay = (LinearLayout) row.findViewById(R.id.spiltidlay);
        holder.tag_statuslay = (LinearLayout) row.findViewById(R.id.tag_statuslay);
        holder.split_taglay = (LinearLayout) row.findViewById(R.id.split_taglay);

        holder.name.setText(items.get(position).getContractorname());
        holder.status.setText(items.get(position).getStatus());
        holder.orderid.setText("#" + items.get(position).getId() + "");
        // Formats to two decimals in the default locale, e.g. 1250.0 shows as "1250.00".
        holder.amount.setText(String.format("%.2f", items.get(position)
                .getTotal()));
        holder.date.setText(items.get(position).getDate());
        holder.site.setText(items.get(position).getSitename());
        holder.plot.setText(items.get(position).getPlotname());
        // A null split id sets the text "null", but the check below then hides its layout.
        holder.spiltid.setText(items.get(position).getSplitBillId() + "");
        // The null test comes first, so equalsIgnoreCase is never called on null.
        if (items.get(position).getSplitBillId() == null || items.get(position).getSplitBillId().equalsIgnoreCase("")){
            holder.spiltidlay.setVisibility(View.GONE);
        }else
            holder.spiltidlay.setVisibility(View.VISIBLE);


        if (items.get(position).getTagStatus()==null || items.get(position).getTagStatus().equalsIgnoreCase("")){
            holder.tag_statuslay.setVisibility(View.GONE);
        }else
            holder.tag_statuslay.setVisibility(View.VISIBLE);


        // This is decided from the two visibilities just set, so it must come after them. For
        // example, split id "" with tag "issue" shows the container with only the tag, and both
        // empty hides it.
        if (holder.tag_statuslay.getVisibility()==View.VISIBLE || holder.spiltidlay.getVisibility()==View.VISIBLE){
            holder.split_taglay.setVisibility(View.VISIBLE);
        }else
            holder.split_taglay.setVisibility(View.GONE);


        // The constant is the receiver, so a null tag status gives false instead of throwing.
        // Matching ignores case, so "ISSUE" also shows "Issue". Any other value falls to "To Be
        // Followed", including null and empty, whose tag layout is already hidden.
        if ("issue".equalsIgnoreCase(items.get(position).getTagStatus())){
            holder.tagstatus.setTextColor(Color.parseColor("#fb4c31"));
            holder.tagstatus.setText("Issue");
        }else if ("probleminbill".equalsIgnoreCase(items.get(position).getTagStatus())){
            holder.tagstatus.setTextColor(Color.parseColor("#8E44AD"));
            holder.tagstatus.setText("Problem In Bill");
        }else{
            holder.tagstatus.setTextColor(Color.parseColor("#ffb301"));
            holder.tagstatus.setText("To Be Followed");
        }

        return row;
    }


    public class Holder {
        public TextView city;
        public TextView site;
        public TextView orderid;
        public TextView plot;
        public TextView spiltid;
        public TextView status;
        public TextView tagstatus;
        public TextView amount;
        TextView date;

        public LinearLayout tag_statuslay;
        public LinearLayout spiltidlay;
        public LinearLayout split_taglay;


        ImageView icon;
        ImageView img;
        TextView name;

    }
}
