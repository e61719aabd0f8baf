/*
 * Closes the timing dialog on Cancel without copying its rows, so the activity's main timings list
 * keeps what it showed before.
 */
package app.signup;

import android.app.Dialog;
import android.view.View;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(final SignUp_Other_details activity,
                          final Dialog customDialogTiming) {
        this.dialog = customDialogTiming;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
