/*
 * Shares an update as a text message: the intent asks for the SMS/MMS view type and carries the
 * update's title, a blank line and its description as the body. If no app can handle it, a toast
 * says so, and the dialog is dismissed afterwards in both cases.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class ShareMessageClickListener implements View.OnClickListener {
    public final UpdateCentreAdapter updateCentreAdapter;
    public final int position;
    public final Dialog dialog;

    public ShareMessageClickListener(UpdateCentreAdapter updateCentreAdapter, int position, Dialog dialog) {
        this.updateCentreAdapter = updateCentreAdapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("sms_body", this.updateCentreAdapter.updates.get(position).title + "\n\n" + this.updateCentreAdapter.updates.get(position).description);
        try {
            updateCentreAdapter.context.startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(updateCentreAdapter.context, "No messenger found", Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
