/*
 * Shows AgentBo names in a spinner. The closed view comes from getCustomView1, which bounds-checks
 * the position. The drop-down rows come from getCustomView, which does not. Both inflate a fresh
 * dropdown_iem row on every call and write the agent's name into the view with id name.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.AgentBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class DropdownAdapter2 extends ArrayAdapter<AgentBo>{
    private ArrayList<AgentBo> items; // the list of values
    private Context context;
    static class ViewHolder {
        public TextView name;
    }

    /**
     * textViewResourceId only reaches the superclass; both view builders use the fixed
     * dropdown_iem layout.
     */
    public DropdownAdapter2(Context context, int textViewResourceId,
                           ArrayList<AgentBo> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // The drop-down path uses the unchecked builder, so it relies on the list reporting
        // positions below items.size().
        return getCustomView(position, convertView, parent, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed view goes through the bounds-checked builder.
        return getCustomView1(position, convertView, parent, 1);
    }

    public View getCustomView1(int position, View convertView, ViewGroup parent,
                               int what) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = null;
        row = inflater.inflate(R.layout.dropdown_iem, parent,
                false);
        TextView label = (TextView) row.findViewById(R.id.name);
        // If the position is at or past items.size(), the name is not set and the layout's default
        // text is shown.
        if(position<items.size()) {
            label.setText(items.get(position).getName());
        }
        return row;
    }
    /**
     * Neither convertView nor the last argument is read. A position outside the list makes
     * items.get throw IndexOutOfBoundsException.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent,
                              int what) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.dropdown_iem, parent,
                false);
        TextView label = (TextView) row.findViewById(R.id.name);
        label.setText(items.get(position).getName());
        return row;
    }
}
