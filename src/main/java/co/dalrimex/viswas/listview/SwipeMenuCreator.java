package co.dalrimex.viswas.listview;

/**
 * Builds the swipe menu of a row. SwipeMenuListview calls create once for each row view it makes.
 */
public interface SwipeMenuCreator {

    /** Adds the row's items to menu, in the order they are shown from left to right. */
    void create(SwipeMenu menu);
}
