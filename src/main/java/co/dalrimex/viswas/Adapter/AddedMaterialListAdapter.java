/*
 * Binds each requested material in a shared list to an editable row showing its id, name and unit
 * price, a quantity with plus and minus buttons, and a comment field. Edits made in the row are
 * written straight into the MaterialDetailBo at that position, so the list the adapter was built
 * with holds what the user entered. Removing a row deletes the item from that list and hands the
 * list back to the hosting AddMaterialRequest screen through refresh and TaskButton.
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
import android.widget.TextView;

import co.dalrimex.viswas.AddMaterialRequest;
import co.dalrimex.viswas.Common.DBController;
import co.dalrimex.viswas.Pojo.MaterialDetailBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class AddedMaterialListAdapter extends ArrayAdapter<MaterialDetailBo> {
    /**
     * Lives for one binding: getView makes a new one and looks every widget up again on each call,
     * and the listeners capture it as final to reach this row's quantity field.
     */
    private static class ViewHolder {
        public TextView taskname;
        public TextView owner;
        public TextView task_id;
        public TextView minus;
        public EditText comment;
        public TextView plus;
        EditText quantity;
        ImageView remove;
    }

    LayoutInflater mInflater;
    int resource;
    Context context;
    /**
     * This is the same list passed to the ArrayAdapter superclass, so edits and removals through
     * this field change the adapter's own data.
     */
    ArrayList<MaterialDetailBo> items;
    DBController dbcon;

    public AddedMaterialListAdapter(Context context1, int resource1,
                                   ArrayList<MaterialDetailBo> objects) {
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
        holder.minus = (TextView) convertView.findViewById(R.id.minus);
        holder.plus = (TextView) convertView.findViewById(R.id.plus);
        holder.quantity = (EditText) convertView.findViewById(R.id.quantity);
        holder.comment = (EditText) convertView.findViewById(R.id.comment);
        holder.remove = (ImageView) convertView.findViewById(R.id.remove);

        // Prefixes the name with the id, e.g. id 7 gives "#7 - ".
        holder.task_id.setText("#"+items.get(position).getId()+" - ");
        holder.taskname.setText(items.get(position)
                .getMaterialName()+"");

        // Formats to two decimals in the device's default locale, e.g. 12.5 becomes "Unit Price:
        // 12.50".
        holder.owner.setText("Unit Price: "
                + String.format("%.2f", items.get(position)
                .getUnitprice()));
        // A recycled row first drops the watchers it got for its earlier item (kept in the field's
        // tag), so neither this setText nor later typing writes into that item.
        holder.quantity.removeTextChangedListener((TextWatcher) holder.quantity.getTag());
        holder.comment.removeTextChangedListener((TextWatcher) holder.comment.getTag());
        holder.quantity.setText("" + items.get(position).getReqQty());
        // Concatenation with "" shows a null comment as the text "null".
        holder.comment.setText(""+items.get(position).getComment());


        holder.plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap adds one to the stored quantity and then shows it. The setText also
                // fires the quantity watcher, which parses the same number and writes it back
                // unchanged.
                int qty = items.get(position).getReqQty();
                qty = qty + 1;
                items.get(position).setReqQty(qty);
                holder.quantity.setText("" + items.get(position).getReqQty());
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons never take the quantity below 1: at 1 a tap does nothing, and at 3
                // it becomes 2. Typing in the field is not bound by this and can store 0.
                if (items.get(position).getReqQty() > 1) {

                    int qty = items.get(position).getReqQty();
                    qty = qty - 1;
                    items.get(position).setReqQty(qty);
                    holder.quantity.setText("" + items.get(position).getReqQty());
                }

            }
        });



        // Parses the typed text into the item's quantity: "12" stores 12, and blank or
        // whitespace-only text stores 0. Text that Integer.parseInt rejects, such as "2.5" or
        // "1a", throws inside the try, so the item keeps its previous quantity.
        TextWatcher quantityWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

                try {
                    if (s.toString().trim().length() > 0) {

                        items.get(position).setReqQty(Integer.parseInt(s.toString().trim()));
                        android.util.Log.i("TAG", "setqty" + s);
                    } else {
                        items.get(position).setReqQty(0);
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
        // The watcher is registered only after the fields were filled, so filling them doesn't
        // write back into the item. The tag keeps the watcher for the next binding of this view to
        // remove.
        holder.quantity.addTextChangedListener(quantityWatcher);
        holder.quantity.setTag(quantityWatcher);
        // Copies the comment text as typed, so clearing the field stores an empty string.
        TextWatcher commentWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

                try {
                    items.get(position).setComment(""+s.toString());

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
        holder.comment.addTextChangedListener(commentWatcher);
        holder.comment.setTag(commentWatcher);
        // The adapter's context must be an AddMaterialRequest, or the casts below throw
        // ClassCastException. The item leaves the shared list before that screen's refresh and
        // TaskButton receive it.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                notifyDataSetChanged();

                items.remove(items.get(position));
                ((AddMaterialRequest) context).refresh(items);
                ((AddMaterialRequest) context).TaskButton();

            }

        });
        return convertView;
    }

}
