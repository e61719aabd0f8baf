/*
 * Handles a click on an attachment's delete control by first asking for confirmation in an
 * AlertDialog built on the owning AttachmentAdapter's context. Choosing Delete starts a
 * RemoveAttachmentTask for the attachment's mediaId. When the task reports success, the entry at
 * the stored position is removed from the owner's attachments list and the adapter is refreshed.
 * Choosing Cancel, or dismissing the dialog, leaves the list unchanged.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.model.Media;

import app.network.RemoveAttachmentTask;

public class DeleteAttachmentListener implements View.OnClickListener {
    public final AttachmentAdapter owner;
    public final Media attachment;
    /**
     * The position is fixed when the listener is created, so it must still point at this
     * attachment in owner.attachments when the removal succeeds.
     */
    public final int position;

    public DeleteAttachmentListener(AttachmentAdapter adapter, Media media, int pos) {
        owner = adapter;
        attachment = media;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setMessage("You really want to delete attachment?")
                .setTitle("Delete Attachment");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // User clicked Delete button
                new RemoveAttachmentTask(owner.context, attachment.mediaId, new RemoveAttachmentTask.RemoveListener() {
                    @Override
                    public void onSuccess() {
                        // The list is changed only in the success callback, so a failed task
                        // leaves the list and the screen as they were.
                        owner.attachments.remove(position);
                        // The data changed without a per-item notice, so every row is rebound.
                        owner.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                    }
                }).execute();
            }
        });


        // The Cancel button cancels the dialog, which also fires the cancel listener set below.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Cancel button
                dialog.cancel();
            }
        });

        AlertDialog diagBox = builder.create();
        // Cancelling, from the button or from a back press, triggers this listener, which closes
        // the dialog without touching the attachment.
        diagBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                diagBox.dismiss();
            }
        });
        diagBox.show();

    }
}
