/*
 * Cancels the dialog whose button was pressed; the constructor argument is not kept.
 */
package app.signup;

import android.content.DialogInterface;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

public class DialogCancelClick implements DialogInterface.OnClickListener {
    public DialogCancelClick(SignUp_Key_Details signUp_key_details) {
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
