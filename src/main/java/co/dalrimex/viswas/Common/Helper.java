package co.dalrimex.viswas.Common;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Helper {


    /**
     * Sets the list height to the sum of all rows plus dividers, so every item shows without
     * scrolling.
     */
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // sum the measured heights of all items
        int totalHeight = 0;
        // Every row is inflated with a null convertView, so the cost grows with the adapter size.
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // size the list view to fit all items and dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // For example 3 rows of 50px with 2px dividers give 150 + 2×2 = 154. A single row still
        // adds one divider.
        params.height = totalHeight + (myListView.getDividerHeight()
                * (myListAdapter.getCount() > 1 ? myListAdapter.getCount() - 1 : myListAdapter.getCount()));
        myListView.setLayoutParams(params);
        // print height of adapter on log
      Log.i("height of listItem:", String.valueOf(totalHeight));
    }
}
