/*
 * Handles the delete option in UpdateCentreAdapter's long-press dialog. It records the post id on
 * the adapter, starts the server delete, removes the row locally at once without waiting for the
 * reply, and closes the dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

public class DeletePostClickListener implements View.OnClickListener {
    public final UpdateCentreAdapter adapter;
    public final int position;
    public final Dialog dialog;

    public void onClick(View view) {
        UpdateCentreAdapter updateCentreAdapter = this.adapter;
        // The id must be read before the remove below, because the list shifts down afterwards.
        updateCentreAdapter.feedId = updateCentreAdapter.updates.get(this.position).id;
        updateCentreAdapter.new DeletePostTask(updateCentreAdapter.token, updateCentreAdapter.feedId, this.position).execute();
        updateCentreAdapter.updates.remove(this.position);
        updateCentreAdapter.notifyItemRemoved(this.position);
        // Rows after the removed one move up by one, so their bound positions are refreshed.
        updateCentreAdapter.notifyItemRangeChanged(this.position, updateCentreAdapter.updates.size());
        this.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }

    public DeletePostClickListener(UpdateCentreAdapter updateCentreAdapter, int position, Dialog dialog) {
        this.adapter = updateCentreAdapter;
        this.position = position;
        this.dialog = dialog;
    }

}
