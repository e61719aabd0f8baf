/*
 * On click, opens a new AttachmentViewerDialog over the adapter's attachments, scrolled to the
 * index held in type, and keeps it in the adapter's dataHelper field.
 */
package app.adapter;

import android.view.View;

import app.attachment.AttachmentViewerDialog;

public class DialogClickListener implements View.OnClickListener {
    public final AttachmentAdapter holder;
    public final int type;

    public DialogClickListener(AttachmentAdapter holder, int type) {
        this.holder = holder;
        this.type = type;
    }

    @Override
    public void onClick(View view) {

        // With no context, the click does nothing.
        if (holder.context != null) {
            holder.dataHelper = new AttachmentViewerDialog(holder.context);
            holder.dataHelper.scrollPosition = type;
            holder.dataHelper.attachments = holder.attachments;
            holder.dataHelper.show();
        }

    }
}
