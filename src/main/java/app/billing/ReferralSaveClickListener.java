/*
 * Validates the organization form on the patient registration screen and saves it in the
 * background when it passes. The name is required, at least one of phone and email must be filled,
 * and any filled contact must pass ValidationUtils.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.common.DialogUtil;
import app.util.ValidationUtils;

public class ReferralSaveClickListener implements View.OnClickListener
{
    public final RegisterPatientFragment owner;
    public final Dialog dialog;
    @Override
    public void onClick(View view)
    {
        this.owner.orgNameText = this.owner.extraEditText5.getText().toString();
        this.owner.orgContactText = DialogUtil.textOf(this.owner.extraEditText6);
        this.owner.orgEmailText = DialogUtil.textOf(this.owner.extraEditText7);
        // set to 1 as soon as any field fails validation
        int failed = 0;
        if (this.owner.isEmpty(this.owner.extraEditText5))
        {
            this.owner.extraEditText5.setError("Enter organization name");
            failed = 1;
        }
        // When both contacts are empty, both fields are flagged here; the two checks below skip
        // empty fields, so each field gets one message.
        if ((this.owner.isEmpty(this.owner.extraEditText6))&&(this.owner.isEmpty(this.owner.extraEditText7)))
        {
            this.owner.extraEditText6.setError("Enter valid phone number");
            this.owner.extraEditText7.setError("Enter valid email id");
            failed = 1;
        }
        if ((!this.owner.isEmpty(this.owner.extraEditText6))&&(!ValidationUtils.isValidPhoneNumber(this.owner.orgContactText, this.owner.context)))
        {
            this.owner.extraEditText6.setError("Enter valid phone number");
            failed = 1;
        }
        // All four checks run without an early return, so every bad field shows its error at once;
        // for example an empty phone with an email rejected by isValidEmail fails only this check.
        if ((!this.owner.isEmpty(this.owner.extraEditText7))&&(!ValidationUtils.isValidEmail(this.owner.orgEmailText)))
        {
            this.owner.extraEditText7.setError("Enter valid email id");
            failed = 1;
        }
        if (failed == 0)
        {
            // The task starts before the dialog is dismissed; on any failure the dialog stays open
            // for correction.
            this.owner.new SaveOrganizationTask().execute(new Void[0]);
            this.dialog.dismiss();
        }
    }
    public ReferralSaveClickListener(RegisterPatientFragment owner, Dialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }
}
