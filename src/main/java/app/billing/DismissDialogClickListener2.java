/*
 * Dismisses the dialog given at construction on each click. AddReferralClickListener attaches it
 * to the referral dialog's Close button.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener2 implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener2(RegisterPatientFragment owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
