/*
 * Receives row removals and moves from ElevationItemTouchCallback; onMove returns onItemMoved's
 * result.
 */
package app.collection.dialog;

public interface ItemActionCallback {
    void onItemRemoved(int position);
    boolean onItemMoved(int fromPosition, int toPosition);
}
