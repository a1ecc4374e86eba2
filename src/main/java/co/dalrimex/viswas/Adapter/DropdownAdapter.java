/*
 * Shows TaskBo names in a spinner. Both the closed view and the drop-down rows come from
 * getCustomView1, which inflates a fresh dropdown_iem row on every call. It colours entry 0 gray
 * and every later entry black.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class DropdownAdapter extends ArrayAdapter<TaskBo>{
    private ArrayList<TaskBo> items; // the list of values
    private Context context;
    static class ViewHolder {
        public TextView name;
    }

    /**
     * textViewResourceId only reaches the superclass; rows here always use the fixed dropdown_iem
     * layout.
     */
    public DropdownAdapter(Context context, int textViewResourceId,
                           ArrayList<TaskBo> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // The last argument is not read by getCustomView1.
        return getCustomView1(position, convertView, parent, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView1(position, convertView, parent, 1);
    }

    public View getCustomView1(int position, View convertView, ViewGroup parent,
                               int what) {
        // convertView is never reused, so each call builds and returns a new row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params without adding it to the parent.
        View  row = inflater.inflate(R.layout.dropdown_iem, parent,
                    false);
        TextView label = (TextView) row.findViewById(R.id.name);
        // A position at or past the list size returns the row with the layout's default text and
        // colour.
        if(position<items.size()) {
            // Colour follows position alone, so position 0 is gray and positions 1, 2 and so on
            // are black, whatever the TaskBo holds.
            if(position==0){
                label.setTextColor(context.getResources().getColor(R.color.gray));

            }else{
                label.setTextColor(context.getResources().getColor(R.color.black));
            }
            label.setText(items.get(position).getName());
        }
        return row;
    }

}
