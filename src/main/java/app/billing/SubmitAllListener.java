package app.billing;

import android.app.Dialog;
import android.view.View;

/**
 * Posts the update once for each centre ticked in the list, then closes the dialog.
 */
public class SubmitAllListener implements View.OnClickListener {
    public final AddUpdateFragment fragment;
    public final Dialog dialog;

    public SubmitAllListener(AddUpdateFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        for (String token : fragment.sourceData.selectedNames) {
            fragment.new UploadTask(token).execute();
        }
        dialog.dismiss();
    }
}
