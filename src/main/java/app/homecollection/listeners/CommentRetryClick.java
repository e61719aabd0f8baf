package app.homecollection.listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Retries the comment for the item at position, using the text currently shown in commentView.
 */
public class CommentRetryClick implements View.OnClickListener {
    public final AssignedHCFragment host;
    public final int position;
    public final TextView commentView;

    public CommentRetryClick(AssignedHCFragment host, int position, TextView commentView) {
        this.host = host;
        this.position = position;
        this.commentView = commentView;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the task starts; the comment text comes from the view, not
        // from the dialog.
        host.dialog.dismiss();
        String commentString = commentView.getText().toString();
        host.new AssignPersonTask(position, commentString).execute();
    }
}
