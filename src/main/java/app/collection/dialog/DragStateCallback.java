/*
 * Lets a row holder hear when a drag begins and ends; clearView calls onDragFinished.
 */
package app.collection.dialog;

public interface DragStateCallback {
    void onDragStarted();
    void onDragFinished();
}
