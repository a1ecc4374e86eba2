package co.dalrimex.viswas.listview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items revealed when a SwipeMenuListview row is swiped left. Item indexes count from 0 at the
 * left.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
