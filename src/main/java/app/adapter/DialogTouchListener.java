/*
 * Opens a new AttachmentViewerDialog at index type when a touch lifts, but only on non-tablet
 * layouts.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.attachment.AttachmentViewerDialog;

public class DialogTouchListener implements View.OnTouchListener {
    public final AttachmentAdapter holder;
    public final int type;

    public DialogTouchListener(AttachmentAdapter holder, int type) {
        this.holder = holder;
        this.type = type;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!holder.isTablet) {
                holder.dataHelper = new AttachmentViewerDialog(holder.context);
                holder.dataHelper.scrollPosition = type;
                holder.dataHelper.attachments = holder.attachments;
                holder.dataHelper.show();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling and other
        // handlers still receive it.
        return false;
    }
}
