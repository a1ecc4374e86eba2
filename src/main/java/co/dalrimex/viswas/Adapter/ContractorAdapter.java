/*
 * Shows one ContractorBO per row as full name, city and mobile number. getView takes a recycled
 * row or inflates the constructor's layout, finds the three text views by id and fills them from
 * the list entry at that position.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Pojo.ContractorBO;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class ContractorAdapter extends ArrayAdapter<ContractorBO> {


    Context context;
    int resource;
    ArrayList<ContractorBO> name;
    private LayoutInflater inflater;

    public ContractorAdapter(Context context, int resource, ArrayList<ContractorBO> name) {
        super(context, resource, name);
        this.context = context;
        this.resource = resource;
        // This is the same list handed to the superclass, so the adapter's count and the positions
        // read here stay in step.
        this.name = name;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LinearLayout row;
        if (convertView == null) {
            // The layout root must be a LinearLayout, and recycled rows are cast the same way.
            row = (LinearLayout) inflater.inflate(resource, null, true);
            row.setTag(holder);
        } else {
            row = (LinearLayout) convertView;
        }
        // The lookups run on every call, so the holder stored as the row's tag is never read back.
        holder.name = (TextView) row.findViewById(R.id.cont_name);
        holder.city = (TextView) row.findViewById(R.id.cont_city);
        holder.mob = (TextView) row.findViewById(R.id.m_number);

        // The first and last names are joined with a single space, for example "A" and "B" become
        // "A B".
        holder.name.setText(name.get(position).getFname() + " " + name.get(position).getLname());
        holder.city.setText(name.get(position).getCity());
        holder.mob.setText(name.get(position).getNumber());

        return row;
    }

    public class ViewHolder {
        TextView name;
        TextView city;
        TextView mob;
    }


}
