/*
 * Validates the cancel comment. If it has any non-space text, it starts CancelHomeCollectionTask
 * with it and closes the dialog; otherwise it shows an error on the field and leaves the dialog
 * open.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public class CommentSubmitClickListener implements View.OnClickListener {
    public final HomeCollectionFragment fragment;
    public final EditText commentField;
    public final int homeCollectionId;
    public final Dialog dialog;


    public CommentSubmitClickListener(HomeCollectionFragment fragment, EditText commentField, int id, Dialog dialog) {
        this.fragment = fragment;
        this.commentField = commentField;
        this.homeCollectionId = id;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Emptiness is tested on the trimmed text, so "   " counts as empty, but a valid comment
        // is sent untrimmed.
        boolean inputIsEmpty = (commentField.getText().toString().trim().length() == 0);

        if (!inputIsEmpty) {
            String comment = commentField.getText().toString();
            fragment.new CancelHomeCollectionTask(homeCollectionId, comment).execute();
            dialog.dismiss();
        } else {
            commentField.setError("Please enter comment");
        }
    }
}
