/*
 * Validates the inline referral dialog and starts the form's SaveReferralTask only when every
 * check passes. The four inputs are first copied into the form's newReferral fields, which the
 * task can then read. Every check runs without returning early, so all errors appear at once. A
 * name is required, and at least one of phone or email must be given. Each one that is filled must
 * be valid. For example, an empty phone with email "abc" fails only the email check. On success
 * the task is started before the dialog is dismissed; on failure the dialog stays open with its
 * errors.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.common.DialogUtil;
import app.util.ValidationUtils;

// Validates inline referral form and submits if valid
public class ReferralSubmitListener implements View.OnClickListener {

    public final SaveBillFragment form;
    public final Dialog dialog;

    public ReferralSubmitListener(SaveBillFragment form, Dialog dialog) {
        this.form = form;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        form.newReferralName = DialogUtil.textOf(form.referralNameInput);
        form.newReferralContact = DialogUtil.textOf(form.referralContactInput);
        form.newReferralEmail = DialogUtil.textOf(form.referralEmailInput);
        form.newReferralAddress = DialogUtil.textOf(form.referralAddressInput);
        boolean failed = false;
        if (form.isEmptyField(form.referralNameInput)) {
            form.referralNameInput.setError("Enter Referral Name");
            failed = true;
        }
        // at least one of phone number or email is required
        if (form.isEmptyField(form.referralContactInput)
                && form.isEmptyField(form.referralEmailInput)) {
            form.referralContactInput.setError("Enter valid phone number");
            form.referralEmailInput.setError("Enter valid email id");
            failed = true;
        }
        if (!form.isEmptyField(form.referralContactInput)
                && !ValidationUtils.isValidPhoneNumber(
                form.newReferralContact, form.context)) {
            form.referralContactInput
                    .setError("Enter valid phone number");
            failed = true;
        }
        if (!form.isEmptyField(form.referralEmailInput)
                && (!ValidationUtils
                .isValidEmail(form.newReferralEmail))) {
            form.referralEmailInput.setError("Enter valid email id");
            failed = true;
        }
        if (!failed) {
            // SaveReferralTask is an inner class of SaveBillFragment, so it must be created
            // through the form instance.
            form.new SaveReferralTask().execute();
            dialog.dismiss();
        }
    }
}
