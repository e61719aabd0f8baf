package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Submit button of the unassign comment dialog. It starts UnassignTask for collectionId and closes
 * the dialog, or marks the field when the comment is empty.
 */
public class UnassignCommentSubmitClick implements View.OnClickListener {
    public final OngoingHcFragment.OngoingAdapter host;
    public final EditText commentField;
    public final int collectionId;
    public final Dialog dialog;

    public UnassignCommentSubmitClick(OngoingHcFragment.OngoingAdapter host,
                              EditText commentField, int collectionId, Dialog dialog) {
        this.host = host;
        this.commentField = commentField;
        this.collectionId = collectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // On empty input the dialog stays open, so the user can type and submit again.
        if (!OngoingHcFragment.OngoingAdapter.isBlank(host, commentField)) {
            String commentString = commentField.getText().toString();
            // The full field text is sent as entered.
            host.fragment.new UnassignTask(collectionId, commentString).execute();
            dialog.dismiss();
        } else {
            commentField.setError("Please enter comment");
        }
    }
}
