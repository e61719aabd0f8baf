/*
 * Submit button for a comment dialog in the ongoing list. It checks the comment through the
 * adapter's static isBlank helper and, only when there is text, asks the owning fragment to run
 * CancelTask with it. On an empty comment the dialog stays open with an error on the field.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Submit button of the cancel comment dialog. It starts CancelTask for collectionId
 * with the entered text and closes the dialog.
 */
public class CancelCommentSubmitClick implements View.OnClickListener {
    public final OngoingHcFragment.OngoingAdapter host;
    public final EditText commentField;
    public final int collectionId;
    public final Dialog dialog;

    public CancelCommentSubmitClick(OngoingHcFragment.OngoingAdapter host,
                                    EditText commentField, int collectionId, Dialog dialog) {
        this.host = host;
        this.commentField = commentField;
        this.collectionId = collectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Blankness is decided by isBlank, which is given both the adapter and the field.
        if (!OngoingHcFragment.OngoingAdapter.isBlank(host, commentField)) {
            // The text is sent exactly as typed, without trimming.
            String commentString = commentField.getText().toString();
            // CancelTask is an inner class of the fragment, so it is created through
            // host.fragment.
            host.fragment.new CancelTask(collectionId, commentString).execute();
            // Closed right after the task starts; the task keeps running without the dialog.
            dialog.dismiss();
        } else {
            // The dialog stays open so the user can add a comment and press submit again.
            commentField.setError("Please enter comment");
        }
    }
}
