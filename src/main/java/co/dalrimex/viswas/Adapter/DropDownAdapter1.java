/*
 * Supplies views of plain strings to a spinner-like widget. The closed view is inflated from the
 * constructor's layout, and the drop-down rows always use the fixed dropdown_iem layout. Both
 * paths write the string at the position into the view with id name. When a row is first inflated
 * under a ListView parent, that list's dividers are removed. Both view methods share one holder
 * field.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class DropDownAdapter1 extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private int resource = 0;
    /**
     * Shared by getDropDownView and getCustomView and replaced on every call, so it only holds the
     * text view for the call in progress.
     */
    private ViewHolder holder;
    private Context context;
    private ArrayList<String> items;

    public DropDownAdapter1(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context=context;
        this.items=items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();

        if (convertView == null) {

            // Drop-down rows use this fixed layout whatever resource the constructor received.
            convertView = mInflater.inflate(R.layout.dropdown_iem,null);
            convertView.setTag(holder);

            // Runs only when a row is newly inflated. A parent that is not a ListView fails the
            // cast, the exception is swallowed, and listView stays null, so nothing changes.
            if (parent != null){
                // try to get listview
                ListView listView = null;
                try{
                    listView = (ListView)parent;
                }catch(Exception e){}

                if (listView != null){
                    listView.setDivider(null);
                    // remove height for dividers
                    listView.setDividerHeight(0);
                }
            }
        }

        // Both layouts must contain a TextView with id name.
        holder.txt = (TextView) convertView.findViewById(R.id.name);
        holder.txt.setText(items.get(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed view is built by getCustomView.
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();

        if (convertView == null) {

            // Unlike the drop-down rows, the closed view uses the layout id given to the
            // constructor.
            convertView = mInflater.inflate(resource,null);
            convertView.setTag(holder);

            if (parent != null){
                // try to get listview
                ListView listView = null;
                try{
                    listView = (ListView)parent;
                }catch(Exception e){}

                if (listView != null){
                    listView.setDivider(null);
                    // remove height for dividers
                    listView.setDividerHeight(0);
                }
            }
        }

        holder.tview = (TextView) convertView.findViewById(R.id.name);
        holder.tview.setText(items.get(position));

        return convertView;
    }

    class ViewHolder {
        /**
         * txt is filled for drop-down rows and tview for the closed view.
         */
        TextView txt = null ,tview=null;
        View div=null;
    }

}
