/*
 * Shows MediaBo thumbnails through Picasso. An item with id 0 loads from getFileimage, and any
 * other id loads from the GET_CLOUDIMAGE prefix followed by its path. A long press removes the
 * item unless the from field is 2. A tap opens a centred dialog that loads the same image without
 * the 60 by 60 resize. getView sets both handlers and captures the row's position, and
 * showAddPopup reads the item at that position again.
 */
package co.dalrimex.viswas.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import co.dalrimex.viswas.Common.Appconstatants;
import co.dalrimex.viswas.Pojo.MediaBo;
import co.dalrimex.viswas.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter<MediaBo> {

    LayoutInflater mInflater;
    Context context;
    int resource;
    ArrayList<MediaBo> items;
    /**
     * A value of 2 turns off long-press removal; any other value allows it.
     */
    private int from;

    public ImageAdapter(Context context, int resource, ArrayList<MediaBo> items,int from) {
        super(context, resource, items);
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context = context;
        this.items = items;
        this.from=from;
    }

    private static class ViewHolder {
        public ImageView img;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View row;
        if (convertView == null) {
            // With a null parent the inflated row keeps no list layout params from the parent.
            row = mInflater.inflate(resource, null);
            row.setTag(holder);

        } else {
            row = convertView;
        }
        // Looked up on every call, so the tag holder is not used to find the view again.
        holder.img = (ImageView) row.findViewById(R.id.img);

        // An id of 0 picks the local source. Otherwise the URL is the constant prefix joined
        // directly to the path, so a path "a.jpg" yields the prefix followed by "a.jpg". Either
        // way Picasso scales the image to 60 by 60 pixels.
        if(items.get(position).getId()==0) {
            Picasso.with(context).load(items.get(position).getFileimage()).resize(60, 60)
                    .into(holder.img);
        }else{
            Picasso.with(context).load( Appconstatants.GET_CLOUDIMAGE+items.get(position).getPath()).resize(60, 60)
                    .into(holder.img);
        }
        // Both listeners are replaced on every bind, so a recycled row's handlers point at the
        // position it was bound to last.
        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(from!=2){
                    // Removing an item shifts every later item down by one. notifyDataSetChanged
                    // makes the list rebind its rows, so the captured positions are refreshed.
                    items.remove(position);
                    notifyDataSetChanged();
                }
                // A removing long press is consumed, so lifting the finger clicks no removed
                // position. When from is 2 it stays unconsumed and the click opens the image.
                return from!=2;
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same id test as the thumbnail: mode 1 loads the local
                                // source and mode 2 loads the cloud path.
                                if(items.get(position).getId()==0) {
                                    showAddPopup(1, position);
                                }else{
                                    showAddPopup(2, position);

                                }
                            }
                        }
        );
        return row;

    }
    /**
     * The from parameter here shadows the field of the same name. The value 1 loads getFileimage,
     * and any other value loads the cloud URL.
     */
    public void showAddPopup(int from, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.image_popup, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied, centred and written back before show is called.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        ImageView imgview=(ImageView)view.findViewById(R.id.imgview);
        if(from==1) {
            Picasso
                    .with(context)
                    .load(items.get(position).getFileimage())
                    .into(imgview);


        }else{
            Picasso
                    .with(context)
                    .load(Appconstatants.GET_CLOUDIMAGE+items.get(position).getPath())
                    .into(imgview);

        }
        dialog.show();

    }
}
