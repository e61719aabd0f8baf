/*
 * Connects ItemTouchHelper gestures on a RecyclerView to an ItemActionCallback: vertical drags
 * report moves and horizontal swipes report removals. While drawing, a swiped row only slides
 * sideways, while a dragged row follows the finger on both axes. The row's starting elevation is
 * kept in a view tag during the drag so that clearView can restore it, reset the offsets and
 * alpha, and notify holders that implement DragStateCallback.
 */
package app.collection.dialog;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

/**
 * Moves rows with the gesture. While a row is actively dragged it is raised above every other
 * child, and clearView() restores it afterwards.
 */
public class ElevationItemTouchCallback extends ItemTouchHelper.Callback {
    public final ItemActionCallback callback;

    public ElevationItemTouchCallback(ItemActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions are up and down; swipe directions are start and end.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The callback's boolean is returned as is, and ItemTouchHelper treats true as a finished
        // move to the target's position.
        return callback.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        callback.onItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                  int actionState, boolean isCurrentlyActive) {
        if( actionState == 1/* ACTION_STATE_SWIPE*/ ) {
            // the fade value is computed but never applied to the view
            float alpha = 1.0f - Math.abs( dX ) / (float)viewHolder.itemView.getWidth();
            viewHolder.itemView.setTranslationX(dX);
        }
        else {
            View view = viewHolder.itemView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isCurrentlyActive) {
                    Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                    // A null tag marks the first active frame, so the true starting elevation is
                    // saved once and later frames do not overwrite it with the raised value.
                    if (originalElevation == null) {
                        originalElevation = Float.valueOf(ViewCompat.getElevation(view) );
                        // For example, if the highest other row sits at 4, this row goes to 5.
                        float newElevation = getMaxElevation( recyclerView, view ) + 1.0F;
                        ViewCompat.setElevation(view, newElevation );
                        view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }
            }
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }
    }

    /**
     * Returns the highest elevation among the other children, or 0 when there are none; the
     * dragged row is skipped so that its own raised value does not keep climbing.
     */
    private float getMaxElevation(RecyclerView recyclerView, View itemView) {
        float max = 0.0F;
        int childCount = recyclerView.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = recyclerView.getChildAt(i);
            if (child != itemView) {
                float elevation = ViewCompat.getElevation( child);
                if (elevation > max) {
                    max = elevation;
                }
            }
        }

        return max;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation != null && originalElevation instanceof Float) {
                ViewCompat.setElevation(view, (Float) originalElevation);
            }

            // Clearing the tag lets the next drag save a fresh starting elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        // Both offsets and alpha go back to rest so the row draws in place again.
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        viewHolder.itemView.setAlpha( 1.0f );

        if( viewHolder instanceof DragStateCallback ) {
            ((DragStateCallback) viewHolder).onDragFinished();
        }
    }
}
