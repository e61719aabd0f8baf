/*
 * Handles the "other" share option of UpdateCentreAdapter's long-press dialog. It sends the update
 * at position as plain text, with the title as subject and the description as body, through the
 * system chooser, and then closes the dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class ShareSubjectClickListener implements View.OnClickListener {
    public final UpdateCentreAdapter adapter;
    public final int position;
    public final Dialog dialog;

    public void onClick(View view) {
        UpdateCentreAdapter updateCentreAdapter = this.adapter;
        int i = this.position;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The position is the index captured when the dialog was built, so it reads whichever
        // update sits at that index now.
        intent.putExtra(Intent.EXTRA_SUBJECT, updateCentreAdapter.updates.get(i).title);
        intent.putExtra(Intent.EXTRA_TEXT, updateCentreAdapter.updates.get(i).description);
        updateCentreAdapter.context.startActivity(Intent.createChooser(intent, "Share"));
        this.dialog.dismiss();
    }

    public ShareSubjectClickListener(UpdateCentreAdapter updateCentreAdapter, int position, Dialog dialog) {
        this.adapter = updateCentreAdapter;
        this.position = position;
        this.dialog = dialog;
    }

}
