/*
 * Handles the submit view of a comment dialog. A non-blank comment starts the fragment's
 * CancelCollectionTask for the held home collection id.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Submits the entered comment, or asks for one when the field is blank.
 */
public class CommentSubmitListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final EditText commentField;
    public final int homeCollectionId;
    public final Dialog dialog;

    public CommentSubmitListener(AssignedHCFragment fragment, EditText commentField, int homeCollectionId, Dialog dialog) {
        this.fragment = fragment;
        this.commentField = commentField;
        this.homeCollectionId = homeCollectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Blank means empty after trimming, so a comment of only spaces is refused. The check uses
        // the trimmed text, but the untrimmed text is what gets sent.
        if (commentField.getText().toString().trim().length() != 0) {
            String comment = commentField.getText().toString();
            fragment.new CancelCollectionTask(homeCollectionId,
                    comment).execute();
            // The dialog closes right after the task starts, not when the task finishes.
            dialog.dismiss();
        } else {
            // The dialog stays open and shows the error on the field until a comment is entered.
            commentField.setError("Please enter comment");
        }
    }
}
