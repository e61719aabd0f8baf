/*
 * Validates and saves the referral entered in AddReferralClickListener's dialog, reading the
 * inputs through RegisterPatientFragment's extraEditText1 to extraEditText4. Every check runs
 * before the decision, so all errors show at once. Only when no check fails is SaveReferralTask
 * started and the dialog closed; otherwise the dialog stays open for correction.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.util.ValidationUtils;
import app.common.DialogUtil;

public class SaveReferralClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final RegisterPatientFragment owner;

    public SaveReferralClickListener(RegisterPatientFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The texts are copied into the fragment before validation, so the fragment holds the
        // latest input even when the save is refused.
        owner.referralNameText = DialogUtil.textOf(owner.extraEditText1);
        owner.referralContactText = DialogUtil.textOf(owner.extraEditText2);
        owner.referralEmailText = DialogUtil.textOf(owner.extraEditText3);
        owner.referralAddressText = DialogUtil.textOf(owner.extraEditText4);
        boolean cancel = false;
        if (owner.isEmpty(owner.extraEditText1)) {
            owner.extraEditText1.setError("Enter Referral Name");
            cancel = true;
        }
        // At least a phone number or an email is required
        if (owner.isEmpty(owner.extraEditText2) && (owner.isEmpty(owner.extraEditText3))) {
            owner.extraEditText2.setError("Enter valid phone number");
            owner.extraEditText3.setError("Enter valid email id");
            cancel = true;
        }
        // Format checks apply only to filled fields. For example, an empty phone with a valid
        // email passes, while an empty name with both contacts empty sets three errors and
        // returns.
        if (!(owner.isEmpty(owner.extraEditText2)) && !ValidationUtils.isValidPhoneNumber(owner.referralContactText, owner.context)) {
            owner.extraEditText2.setError("Enter valid phone number");
            cancel = true;
        }
        if (!(owner.isEmpty(owner.extraEditText3)) && !ValidationUtils.isValidEmail(owner.referralEmailText)) {
            owner.extraEditText3.setError("Enter valid email id");
            cancel = true;
        }
        if (cancel)
            return;
        owner.new SaveReferralTask().execute();
        dialog.dismiss();
    }
}
