/*
 * Binds each TaskBo in a shared list to an editable purchase row: id, name, job type, rate, a
 * quantity field with plus and minus buttons, a line total, and a strip of the task's attached
 * files. Quantity changes from the buttons or from typing update the item's quantity and its total
 * (quantity times unit price), then call Totals on the hosting Purchase screen; binding a row
 * calls Totals too. The add-image button hands the row's position to Purchase.addFiles. The remove
 * button deletes the item and passes the list back to Purchase.
 */
package co.dalrimex.viswas.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Common.HorizontalListView;
import co.dalrimex.viswas.Pojo.TaskBo;
import co.dalrimex.viswas.Purchase;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class AddedTaskListAdapter extends ArrayAdapter<TaskBo> {
    /**
     * A new holder is made for every binding, and its widgets are looked up on each call. The
     * listeners capture it to update this row's quantity and total.
     */
    private static class ViewHolder {
        public TextView taskname;
        public TextView owner;
        public TextView task_id;
        public TextView minus;
        public TextView plus;
        public TextView unit;
        public ImageAdapter horizadapter1;
        public HorizontalListView horizlist;
        public TextView rate;
        public TextView total;
        public LinearLayout addimg;
        EditText quantity;
        ImageView remove;
    }

    LayoutInflater mInflater;
    int resource;
    Context context;
    /**
     * This is the same list as the superclass's data, so the adapter and the Purchase screen see
     * the same edits and removals.
     */
    ArrayList<TaskBo> items;
    DBController dbcon;

    public AddedTaskListAdapter(Context context1, int resource1,
                                   ArrayList<TaskBo> objects) {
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
        holder.taskname = (TextView) convertView.findViewById(R.id.task_name);
        holder.owner = (TextView) convertView.findViewById(R.id.owner);
        holder.task_id = (TextView) convertView.findViewById(R.id.task_id);
        holder.unit = (TextView) convertView.findViewById(R.id.unit);
        holder.total = (TextView) convertView.findViewById(R.id.total);
        holder.minus =(TextView) convertView.findViewById(R.id.minus);
        holder.plus = (TextView) convertView.findViewById(R.id.plus);
        holder.quantity = (EditText) convertView.findViewById(R.id.quantity);
        holder.remove = (ImageView) convertView.findViewById(R.id.remove);
        holder.addimg = (LinearLayout) convertView.findViewById(R.id.addimg);
        holder.horizlist = (HorizontalListView) convertView.findViewById(R.id.horizlist);

        // Only a non-null, non-empty path list gets a new ImageAdapter. Otherwise the strip is
        // INVISIBLE, which hides it but keeps its space in the row layout.
        if (items.get(position).getPatharray() != null && items.get(position).getPatharray().size() > 0) {

            holder.horizadapter1 = new ImageAdapter(context, R.layout.horiz_item, items.get(position).getPatharray(),1);
            holder.horizlist.setAdapter(holder.horizadapter1);
            holder.horizadapter1.notifyDataSetChanged();

            holder.horizlist.setVisibility(View.VISIBLE);
        } else {
            holder.horizlist.setVisibility(View.INVISIBLE);
        }

        holder.task_id.setText("#"+items.get(position).getTaskid()+" - ");
        holder.taskname.setText(items.get(position).getTaskname() + "");
        // A null job type shows as "Type: " alone instead of "Type: null".
        holder.owner.setText("Type: " + (items.get(position).getJobtype() == null ? "" : items.get(position).getJobtype() + ""));
        // A recycled row first drops the watcher it got for its earlier task (kept in the field's
        // tag), so neither this setText nor later typing writes into that task.
        holder.quantity.removeTextChangedListener((TextWatcher) holder.quantity.getTag());
        // Quantities are doubles, so 3 shows as "3.0".
        holder.quantity.setText("" + items.get(position).getQtys());
        holder.unit.setText("Rate: "+String.format("%.2f",items.get(position).getUnitprice()));
        // The total is recomputed and stored on every binding, e.g. quantity 2.0 at rate 150.00
        // gives 300.00. Totals is then called so the screen's sum includes it. The context must be
        // a Purchase, or the cast throws ClassCastException.
        items.get(position).setTotal(items.get(position).getQtys()*items.get(position).getUnitprice());
        holder.total.setText(""+String.format("%.2f",items.get(position).getTotal()));

       ((Purchase)context).Totals();

        holder.addimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Purchase)context).addFiles(position);
            }
        });


        holder.plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adds one, refreshes the field and the total, and recomputes the screen total.
                // The setText also fires the quantity watcher, which re-parses the same value and
                // repeats the total update.
                Double qty = items.get(position).getQtys()+1;
                    items.get(position).setQtys(qty);
                    holder.quantity.setText("" + items.get(position).getQtys());
                    items.get(position).setTotal(items.get(position).getQtys()*items.get(position).getUnitprice());
                    holder.total.setText(""+String.format("%.2f",items.get(position).getTotal()));
                ((Purchase)context).Totals();

            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons stop at 1: a quantity of 1.0 is left as is. The check only compares
                // against 1, so 1.5 becomes 0.5.
                if (items.get(position).getQtys() > 1) {

                    Double qty = items.get(position).getQtys();
                    qty = qty - 1;
                    items.get(position).setQtys(qty);
                    holder.quantity.setText("" + items.get(position).getQtys());
                    items.get(position).setTotal(items.get(position).getQtys()*items.get(position).getUnitprice());
                    holder.total.setText(""+String.format("%.2f",items.get(position).getTotal()));
                    ((Purchase)context).Totals();
                }
            }
        });



        // Parses the typed text as a double: "2.5" at rate 100.00 stores quantity 2.5 and total
        // 250.00, and blank text stores 0.0 and total 0.00. Text that Double.parseDouble rejects
        // throws before any write, so the quantity, the total and the screen total stay as they
        // were.
        TextWatcher quantityWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

                try {
                    if (s.toString().trim().length() > 0) {
                        Log.i("Fghfhfh",""+s.toString().trim().length());

                        items.get(position).setQtys(Double.parseDouble(s.toString().trim()));
                        items.get(position).setTotal(items.get(position).getQtys()*items.get(position).getUnitprice());
                        holder.total.setText(""+String.format("%.2f",items.get(position).getTotal()));
                        Log.i("Fghfhfh",""+items.get(position).getQtys());
                        ((Purchase)context).Totals();
                        Log.i("TAG", "setqtys" + s);
                    } else {
                        items.get(position).setQtys(0.00);
                        items.get(position).setTotal(items.get(position).getQtys()*items.get(position).getUnitprice());
                        holder.total.setText(""+String.format("%.2f",items.get(position).getTotal()));
                        ((Purchase)context).Totals();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        };
        // The watcher is added after the field was filled, so filling it doesn't run the watcher.
        // The tag keeps it for the next binding of this view to remove.
        holder.quantity.addTextChangedListener(quantityWatcher);
        holder.quantity.setTag(quantityWatcher);

        // Reads the name only for the log, then removes the item from the shared list. The list
        // then goes to Purchase's refresh, followed by TaskButton and Totals.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String value = items.get(position).getTaskname();
                Log.i("itemaname",value);
                notifyDataSetChanged();
                items.remove(items.get(position));
                ((Purchase) context).refresh(items);
                ((Purchase) context).TaskButton();
                ((Purchase) context).Totals();

            }

        });
        return convertView;
    }


}
