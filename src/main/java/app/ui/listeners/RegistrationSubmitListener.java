/*
 * Validates the referral form and, if it passes, starts AddReferralTask and closes the dialog. The
 * four inputs are copied into registration fields first. The name is required, while contact and
 * email are optional but must be valid when filled in.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

import app.util.ValidationUtils;

public class RegistrationSubmitListener implements View.OnClickListener {

    public final RegistrationNew registration;
    public final Dialog dialog;

    public RegistrationSubmitListener(RegistrationNew registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The fields are copied before any check runs, so they hold the typed text even when
        // validation fails.
        registration.referralName = registration.referralNameInput.getText().toString();
        registration.referralContact = registration.referralContactInput.getText().toString();
        registration.referralEmail = registration.referralEmailInput.getText().toString();
        registration.referralAddress = registration.referralAddressInput.getText().toString();

        // A missing name returns at once, so contact and email errors do not appear until a name
        // is entered.
        if (registration.isEmpty(registration.referralNameInput)) {
            registration.referralNameInput.setError("Enter Referral Name");
            return;
        }

        // hasError is true once any check fails. Both checks still run, so both errors can show
        // at once.
        boolean hasError = false;

        // An empty contact skips the phone check entirely. Only non-empty text goes to
        // isValidPhoneNumber.
        if (!registration.isEmpty(registration.referralContactInput) &&
                !ValidationUtils.isValidPhoneNumber(registration.referralContact, registration.context)) {
            registration.referralContactInput.setError("Enter valid phone number");
            hasError = true;
        }

        // As with the contact, an empty email is accepted without calling isValidEmail.
        if (!registration.isEmpty(registration.referralEmailInput) &&
                !ValidationUtils.isValidEmail(registration.referralEmail)) {
            registration.referralEmailInput.setError("Enter valid email id");
            hasError = true;
        }

        // On any error the dialog stays open so the user can correct the input.
        if (!hasError) {
            registration.new AddReferralTask().execute();
            dialog.dismiss();
        }
    }
}
