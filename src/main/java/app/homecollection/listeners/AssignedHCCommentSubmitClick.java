/*
 * Checks a comment typed into a dialog and, only when it holds text, passes it with the collection
 * id to the AssignedHC screen's background unassign task. On an empty or spaces-only comment
 * nothing is sent and the dialog stays open.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velvavel.HomeCollection.AssignedHC;

/**
 * Submit button of the comment dialog for an assigned collection. It starts UnassignTask for
 * collectionId, then closes the dialog.
 */
public class AssignedHCCommentSubmitClick implements View.OnClickListener {
    public final AssignedHC hc;
    public final EditText commentField;
    public final int collectionId;
    public final Dialog dialog;

    public AssignedHCCommentSubmitClick(AssignedHC hc, EditText commentField,
                                        int collectionId, Dialog dialog) {
        this.hc = hc;
        this.commentField = commentField;
        this.collectionId = collectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The trim is used only for this check, so a comment of spaces, such as "   ", trims to
        // length 0 and is rejected.
        if (commentField.getText().toString().trim().length() != 0) {
            // The untrimmed text is sent, so " late " goes out with its spaces.
            String commentString = commentField.getText().toString();
            // UnassignTask is an inner class of AssignedHC, so it is created through the hc
            // instance.
            hc.new UnassignTask(collectionId, commentString).execute();
            dialog.dismiss();
        } else {
            // The dialog is left open here so the user can type a comment and submit again.
            commentField.setError("Please enter comment");
        }
    }
}
