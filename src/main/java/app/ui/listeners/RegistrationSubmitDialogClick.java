package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

import app.util.ValidationUtils;
import app.common.DialogUtil;

/**
 * Validates the organization dialog, then starts AddOrganizationTask and closes the dialog only if
 * every check passes.
 */
public class RegistrationSubmitDialogClick implements View.OnClickListener {

    private final RegistrationNew activity;
    private final Dialog dialog;

    public RegistrationSubmitDialogClick(RegistrationNew activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Stored on the activity before validation, so AddOrganizationTask reads these values once it
        // starts.
        activity.organizationName = activity.organizationNameInput.getText().toString();
        activity.organizationContact = DialogUtil.getTextValue(activity.organizationContactInput);
        activity.organizationEmail = DialogUtil.getTextValue(activity.organizationEmailInput);
        // hasError records any failure. All checks still run, so every bad field gets its own
        // error at once.
        boolean hasError = false;
        boolean isEmpty = activity.isEmpty(activity.organizationNameInput);
        if (isEmpty) {
            activity.organizationNameInput.setError("Enter organization name");
            hasError = true;
        }
        // Contact and email are optional and are checked only when filled in; only the name is
        // required.
        if (!activity.isEmpty(activity.organizationContactInput) && !ValidationUtils.isValidPhoneNumber(activity.organizationContact, activity.context)) {
            activity.organizationContactInput.setError("Enter valid phone number");
            hasError = true;
        }
        if (!activity.isEmpty(activity.organizationEmailInput) && !ValidationUtils.isValidEmail(activity.organizationEmail)) {
            activity.organizationEmailInput.setError("Enter valid email id");
            hasError = true;
        }
        // On failure the dialog stays open and shows the field errors.
        if (!hasError) {
            activity.new AddOrganizationTask().execute(new Void[0]);
            dialog.dismiss();
        }
    }
}
