/*
 * Validates the new-appointment form when submit is tapped. When it passes, it fills the
 * activity's fields and registrationJson and calls TakeNewAppointmentActivity.submitAppointment. A
 * blank patient name stops everything. A blank mobile number sends the appointment through
 * indirect registration: a confirm dialog if activity.registrationNumber is already set, otherwise
 * a popup that collects a number and a direct or indirect choice. A given mobile number is checked
 * with libphonenumber against the network country, and then the date, name and optional email are
 * checked before submitting.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.R;
import com.velvavel.TakeNewAppointmentActivity;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONException;

public class TakeNewAppointmentSubmitListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;
    public TakeNewAppointmentSubmitListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // valid only tracks the patient name; each later check sets its own errors and flags.
        boolean valid = true;
        if (activity.isEmpty(activity.patientNameField)) {
            activity.patientNameField.setError("Please enter Patient Name");
            valid = false;
        } else {
            // Clears any earlier name error once the field is filled.
            activity.patientNameField.setError(null);
        }
        if (valid) {
            // Maps the spinner position to a patient type code: 0→D, 1→I, 2→OP, 3→IP, 4→RB, 5→ML,
            // 6→B/O. Any other position leaves patientType unchanged; for example, position 3
            // gives "IP".
            if (activity.patientTypeSpinner.getSelectedItemPosition() == 0) {
                activity.patientType = "D";
            } else if (activity.patientTypeSpinner.getSelectedItemPosition() == 1) {
                activity.patientType = "I";
            } else if (activity.patientTypeSpinner.getSelectedItemPosition() == 2) {
                activity.patientType = "OP";
            } else if (activity.patientTypeSpinner.getSelectedItemPosition() == 3) {
                activity.patientType = "IP";
            } else if (activity.patientTypeSpinner.getSelectedItemPosition() == 4) {
                activity.patientType = "RB";
            } else if (activity.patientTypeSpinner.getSelectedItemPosition() == 5) {
                activity.patientType = "ML";
            } else if (activity.patientTypeSpinner.getSelectedItemPosition() == 6) {
                activity.patientType = "B/O";
            }

            // designation comes from the selected item of genderSpinner cast to String, so that
            // spinner's items must be strings.
            activity.designation = (String) activity.genderSpinner.getSelectedItem();
            activity.fullName = activity.patientNameField.getText().toString();
            activity.email = activity.patientEmailField.getText().toString();
            // A blank age is stored as "-", while the other fields are stored as typed, even when
            // empty.
            activity.age = activity.isEmpty(activity.patientAgeField) ? "-" : activity.patientAgeField.getText().toString();
            activity.mobile = activity.patientNumberField.getText().toString();

            // With no mobile number the only route is indirect registration, and a date must be
            // chosen first.
            if (activity.isEmpty(activity.patientNumberField)) {

                // If the button still shows its default text, no date has been picked; the error
                // label is shown and nothing is submitted.
                if (activity.appointmentDateButton.getText().toString().equals("Select Date & Time")) {
                    activity.dateErrorLabel.setVisibility(View.VISIBLE);
                } else {
                    // When the activity already holds a registration number, the number popup is
                    // skipped and only a yes/no confirmation is asked.
                    if (!activity.registrationNumber.equals("")) {
                        new AlertDialog.Builder(activity).setIcon(R.drawable.ic_warning_amber_18dp)
                                .setTitle("Indirect Registration")
                                .setMessage("The Patient would be indirectly registered?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String mobileNumber = "";
                                        // Spinner position 0 ("D") is switched to "I", because
                                        // this registration is indirect.
                                        if (activity.patientTypeSpinner.getSelectedItemPosition() == 0) {
                                            activity.patientType = "I";
                                        }

                                        String registrationMobile = activity.registrationNumber;
                                        if (!registrationMobile.contains("")) {
                                            mobileNumber = activity.registrationNumber;
                                        } else {
                                            // mobileNumber is the registration number with
                                            // whitespace removed: it is split on runs of
                                            // whitespace and joined back, so "98 765 43210"
                                            // becomes "9876543210".
                                            String[] parts = activity.registrationNumber.split("\\s+");
                                            for (int i = 0; i < parts.length; i++) {
                                                mobileNumber = mobileNumber + parts[i];
                                            }
                                        }

                                        try {
                                            // isDirect 0 and patientType "I" are sent whatever the
                                            // spinner showed. A JSONException is only logged, and
                                            // submission still goes ahead.
                                            activity.registrationJson.put("isDirect", 0);
                                            activity.registrationJson.put("mobile", mobileNumber);
                                            activity.registrationJson.put("patientType", "I");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // registrationMode is set to 1 before submitAppointment on
                                        // both indirect paths; the path with a mobile number below
                                        // leaves it unchanged.
                                        activity.registrationMode = 1;
                                        TakeNewAppointmentActivity.submitAppointment(activity);
                                        Toast.makeText(activity.getApplicationContext(), "IndirectRegistration", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    } else {
                        // No registration number is known, so a popup collects one.
                        final Dialog popupDialog = new Dialog(activity);
                        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        popupDialog.setContentView(R.layout.indirect_registration_number_popup);
                        // The popup is not cancelable, so back or an outside touch won't close it;
                        // only Close or a successful register does.
                        popupDialog.setCancelable(false);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        // Starting from the window's current attributes means only width and
                        // height are overridden.
                        layoutParams.copyFrom(popupDialog.getWindow().getAttributes());
                        popupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        // The width is 95% of screenWidth, truncated to an int: 1080 px gives
                        // 1026.
                        layoutParams.width = (int) (activity.screenWidth * 0.95);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        popupDialog.getWindow().setAttributes(layoutParams);
                        // This later call replaces the HIDDEN mode set above, so the keyboard is
                        // requested as visible for the number field.
                        popupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                        final EditText indirectNumberField = popupDialog.findViewById(R.id.txtViewPhoneNumberIndirectRegistration);
                        final TextView registerButton = popupDialog.findViewById(R.id.tvRegister);
                        TextView closeButton = popupDialog.findViewById(R.id.tvClose);
                        final CheckBox directCheckbox = popupDialog.findViewById(R.id.chkBoxDirectRegistration);

                        registerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty number keeps the popup open and puts focus and an error
                                // on the field.
                                if (activity.isEmpty(indirectNumberField)) {
                                    indirectNumberField.requestFocus();
                                    indirectNumberField.setError("Please enter an Indirect number");
                                } else {
                                    String enteredNumber = indirectNumberField.getText().toString();
                                    // validateContact also receives the field and the popup; when
                                    // it returns false the popup stays open and nothing is sent.
                                    boolean validation = activity.validateContact(enteredNumber,indirectNumberField, popupDialog);
                                    if (!validation) {
                                        return;
                                    } else {
                                        try {
                                            // The checkbox picks the kind of registration:
                                            // unchecked gives isDirect 0 and type "I", checked
                                            // gives isDirect 1 and type "D". The number is stored
                                            // as typed, and state is blank.
                                            if (!directCheckbox.isChecked()) {
                                                activity.registrationJson.put("isDirect", 0);
                                                activity.registrationJson.put("patientType", "I");
                                            } else {
                                                activity.registrationJson.put("isDirect", 1);
                                                activity.registrationJson.put("patientType", "D");
                                            }
                                            activity.registrationJson.put("mobile", enteredNumber);
                                            activity.registrationJson.put("state", "");
                                            // The JSON and registrationMode are filled before
                                            // submitAppointment runs. The popup closes only after
                                            // that call; a JSONException skips both the submit and
                                            // the dismiss, so the popup stays open.
                                            activity.registrationMode = 1;
                                            TakeNewAppointmentActivity.submitAppointment(activity);
                                            popupDialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                        // Close only dismisses the popup; nothing is submitted.
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupDialog.dismiss();
                            }
                        });
                        popupDialog.show();
                    }
                }
            } else {

                // The network country ISO code is upper-cased because libphonenumber takes
                // uppercase region codes such as "IN". It is empty when the network country is
                // unknown.
                String countryCodeValue = ((TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // A given mobile number clears any earlier date error here; the date is checked
                // again once the number passes.
                activity.dateErrorLabel.setVisibility(View.GONE);
                boolean validate;
                try {
                    Phonenumber.PhoneNumber phone = new Phonenumber.PhoneNumber();
                    // With no country code, the number must be exactly 10 digits and is then
                    // parsed as an "IN" number; otherwise phone stays the blank PhoneNumber
                    // created above. For example, "9876543210" is parsed and "98765" is not.
                    if (countryCodeValue.equals("")) {
                        if (!activity.mobile.matches("^\\d{10}$")) {
                            activity.patientNumberField.setError("Enter valid number");
                        } else {
                            phone = phoneUtil.parse(activity.mobile, "IN");
                        }
                    } else {
                        // With a country code the number is parsed for that region, and any
                        // NumberParseException goes to the catch below.
                        phone = phoneUtil.parse(activity.mobile, countryCodeValue);
                    }

                    // An invalid number also shows name and email errors so they appear together,
                    // and validate ends false on this branch.
                    if (!phoneUtil.isValidNumber(phone)) {
                        validate= false;
                        activity.patientNumberField.setError("Enter valid number");
                        activity.patientNumberField.requestFocus();
                        if(activity.isEmpty(activity.patientNameField)){
                            activity.patientNameField.setError("Enter Patient Name");
                        } else {
                            if(!activity.isEmpty(activity.patientEmailField)&&!activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
                                activity.patientEmailField.setError("Enter a valid Email");
                            }
                        }
                    } else  if (activity.appointmentDateButton.getText().toString().equals("Select Date & Time")) {
                        // The number is valid but no date was picked, so the date error is shown
                        // and nothing is submitted.
                        activity.dateErrorLabel.setVisibility(View.VISIBLE);
                        validate = false;
                    } else {
                        // Number and date are valid; the name must now be filled, and the email is
                        // optional but must match the pattern when given.
                        if(activity.isEmpty(activity.patientNameField)){
                            validate = false;
                            activity.patientNameField.setError("Enter Patient Name");
                            if(!activity.isEmpty(activity.patientEmailField)&&!activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
                                activity.patientEmailField.setError("Enter a valid Email");
                            }
                        } else {
                            if(!activity.isEmpty(activity.patientEmailField)){
                                if(activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
                                    validate = true;
                                } else {
                                    validate = false;
                                    activity.patientEmailField.setError("Enter a valid Email");
                                }
                            } else {
                                validate = true;
                            }
                        }
                    }
                } catch (NumberParseException e) {
                    // A parse failure counts as an invalid number, with the same error and focus
                    // as above.
                    validate = false;
                    activity.patientNumberField.setError("Enter valid number");
                    activity.patientNumberField.requestFocus();
                    e.printStackTrace();
                }

                // Submission happens only when every check above has passed.
                if (validate) {

                    try {
                        // Spinner position 1 ("I") sends isDirect 0 and every other position sends
                        // 1. A JSONException is only logged, and submission still goes ahead.
                        if (activity.patientTypeSpinner.getSelectedItemPosition() == 1) {
                            activity.registrationJson.put("isDirect", 0);
                        } else {
                            activity.registrationJson.put("isDirect", 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    TakeNewAppointmentActivity.submitAppointment(activity);
                }
            }
        }
    }
}
