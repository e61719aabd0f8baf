/*
 * Checks the organization form when the dialog's submit button is clicked. The three input texts
 * are first copied into the form's fields, then each rule that fails sets an error message on its
 * input and marks the attempt as failed. A SaveOrganizationTask starts and the dialog closes only
 * if no rule failed; otherwise the dialog stays open and shows the errors.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.common.DialogUtil;
import app.util.ValidationUtils;

/**
 * Validates the organization fields and saves them only if every check passes.
 */
public class ValidateSubmitListener implements View.OnClickListener {
    public final SaveBillFragment form;
    public final Dialog dialog;

    public ValidateSubmitListener(SaveBillFragment form, Dialog dialog) {
        this.form = form;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        form.newOrgName = DialogUtil.textOf(form.orgNameInput);
        form.newOrgContact = DialogUtil.textOf(form.orgContactInput);
        form.newOrgEmail = DialogUtil.textOf(form.orgEmailInput);
        // Every check runs even after one has failed, so each faulty input gets its own error in a
        // single pass.
        boolean failed = false;
        if (form.isEmptyField(form.orgNameInput)) {
            form.orgNameInput.setError("Enter organization name");
            failed = true;
        }
        // at least one of phone number or email is required
        if (form.isEmptyField(form.orgContactInput) && form.isEmptyField(form.orgEmailInput)) {
            form.orgContactInput.setError("Enter valid phone number");
            form.orgEmailInput.setError("Enter valid email id");
            failed = true;
        }
        // Phone and email are validated only when filled in; if both are empty, the rule above has
        // already flagged them.
        if (!form.isEmptyField(form.orgContactInput) && !ValidationUtils.isValidPhoneNumber(form.newOrgContact, form.context)) {
            form.orgContactInput.setError("Enter valid phone number");
            failed = true;
        }
        if (!form.isEmptyField(form.orgEmailInput) && !ValidationUtils.isValidEmail(form.newOrgEmail)) {
            form.orgEmailInput.setError("Enter valid email id");
            failed = true;
        }
        if (!failed) {
            form.new SaveOrganizationTask().execute();
            dialog.dismiss();
        }
    }
}
