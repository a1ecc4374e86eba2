/*
 * Shows one MaterialBo per row: the material name, its fixed, requested, sent and balance
 * quantities, and its comments. getView takes a recycled row or inflates the constructor's layout
 * through a static inflater, finds six text views by id and fills them in.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.MaterialBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class MateReqDetailAdapter  extends ArrayAdapter<MaterialBo> {
    Context context;
    int resource;
    ArrayList<MaterialBo> items;
    /**
     * Static, so every instance shares it, and each construction replaces it with an inflater from
     * the newest context.
     */
    private static LayoutInflater inflater=null;
    public MateReqDetailAdapter(Context context, int textViewResourceId,ArrayList<MaterialBo> items) {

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
        // The views are looked up on every call, so the holder stored as the tag is not read back.
        holder.name = (TextView) row.findViewById(R.id.name);
        holder.fixed = (TextView) row.findViewById(R.id.fixed);
        holder.reqty = (TextView) row.findViewById(R.id.reqty);
        // The sent quantity is shown in the view with id qty.
        holder.sentqty = (TextView) row.findViewById(R.id.qty);
        holder.balqty=(TextView)row.findViewById(R.id.balqty);
        holder.comment=(TextView)row.findViewById(R.id.comment);
        holder.name.setText(items.get(position).getMatname());
        // Adding the value to an empty string turns it into text. If the getter returns an int,
        // passing it straight to setText would be taken as a string resource id.
        holder.fixed.setText(""+items.get(position).getFixedqty());
        holder.reqty.setText(""+items.get(position).getRequestqty());
        holder.sentqty.setText(""+items.get(position).getSentqty());
        holder.balqty.setText(""+items.get(position).getBalqty());
        holder.comment.setText(items.get(position).getComments());
        return row;
    }

    /**
     * getView sets only the six text fields; status stays null.
     */
    public class Holder {
        TextView name;
        public TextView fixed;
        public TextView reqty;
        public TextView sentqty;
        public TextView balqty;
        public TextView comment;
        public TextView status;
    }
}
