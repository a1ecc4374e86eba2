/*
 * Fills list rows with a PurchaseBo's full name, phone number and city. Each getView call takes a
 * recycled row or inflates the layout id given to the constructor, looks up three text views by id
 * and writes the item's fields into them.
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

import co.dalrimex.viswas.Pojo.PurchaseBo;
import co.dalrimex.viswas.R;

import java.util.ArrayList;

public class ContracterNameAdapter extends ArrayAdapter<PurchaseBo> {

    Context context;
    int resource;
    ArrayList<PurchaseBo> item;
    /**
     * Static, so it is shared by every instance, and each new adapter replaces it with an inflater
     * from its own context.
     */
    private static LayoutInflater inflater=null;
    public ContracterNameAdapter(Context context, int textViewResourceId,ArrayList<PurchaseBo> item) {

        super(context, textViewResourceId,item);
        this.context=context;
        resource=textViewResourceId;
        this.item=item;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        LinearLayout row;


        if (convertView == null) {
            // The layout's root must be a LinearLayout or the cast throws. With a null parent the
            // attach flag has no effect, and the inflated root itself is returned.
            row = (LinearLayout) inflater.inflate(resource, null, true);
            row.setTag(holder);
        } else {
            row = (LinearLayout) convertView;
        }
        // The views are looked up again on every call, recycled or not, so the holder stored as
        // the row's tag is not what supplies them.
        holder.name = (TextView) row.findViewById(R.id.contracter_name);
        holder.mob=(TextView)row.findViewById(R.id.contracter_mob);
        holder.city=(TextView)row.findViewById(R.id.contracter_city);
        // Joins first and last name with one space, so "A" and "B" show as "A B".
        holder.name.setText(item.get(position).getFirstname()+" "+item.get(position).getLastname());
        holder.mob.setText(item.get(position).getPhno());
        holder.city.setText(item.get(position).getCity());

        return row;
    }

    /**
     * getView sets only name, mob and city; img, icon and balance stay null.
     */
    public class Holder {
        TextView name;
        public TextView mob;
        public TextView city;
        ImageView img;
        ImageView icon;
        TextView balance;

    }
}
