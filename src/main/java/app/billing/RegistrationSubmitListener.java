/*
 * Runs in two stages. First it checks the name, plus the email and number only when they are
 * filled, and only if every check passes does it copy the form into RegisterPatientFragment's
 * fields. With an empty number it uses form.defaultRegNumber: a stored number leads to a yes/no
 * confirmation, and an empty one to a popup that asks for a number. With a number it checks again
 * and sets isDirect from the direct radio. Each confirmed path ends in the static
 * RegisterPatientFragment.submitPatient(form).
 */
package app.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DialogUtil;
import app.util.ValidationUtils;

import com.velvavel.R;

import org.json.JSONException;

/**
 * Validates the RegisterPatientFragment registration form, maps the checked radio to a patient type, and
 * submits. Without a mobile number it goes through an indirect number.
 */
public class RegistrationSubmitListener implements View.OnClickListener {
    public RegistrationSubmitListener(RegisterPatientFragment form) {
        this.form = form;
    }

    public final RegisterPatientFragment form;


    @Override
    public void onClick(View view) {

        // Set to 1 by any failed check. The checks do not stop early, so every bad field shows its
        // error in the same click.
        int isAnyFormFieldNotEntered = 0;
        if (form.isEmpty(form.nameField)) {
            isAnyFormFieldNotEntered = 1;
            form.nameField.setError("Please enter Patient Name");
        } else {
            form.nameField.setError(null);
        }
        // Email is optional: an empty field clears its error, and a filled one must pass
        // isValidEmail.
        if (!form.isEmpty(form.emailField)) {
            if (!ValidationUtils.isValidEmail(form.emailField.getText().toString().trim())) {
                isAnyFormFieldNotEntered = 1;
                form.emailField.setError("Please enter valid email");
            }
        } else {
            form.emailField.setError(null);
        }

        // The number is optional in this first pass; an empty one is handled by the indirect flow
        // below.
        if (!form.isEmpty(form.numberField)) {
            if (!ValidationUtils.isValidPhoneNumber(DialogUtil.textOf(form.numberField), form.context)) {
                isAnyFormFieldNotEntered = 1;
                form.numberField.setError("Please enter valid number");
            }
        } else {
            form.numberField.setError(null);
        }

        if (isAnyFormFieldNotEntered == 0) {
            // The first checked radio in this order wins; if none is checked, patientType keeps
            // its previous value.
            if (form.directRadio.isChecked())
                form.patientType = "D";
            else if (form.indirectRadio.isChecked())
                form.patientType = "I";
            else if (form.opdRadio.isChecked())
                form.patientType = "OP";
            else if (form.ipdRadio.isChecked())
                form.patientType = "IP";
            else if (form.healthCampRadio.isChecked())
                form.patientType = "RB";
            else if (form.mainLabRadio.isChecked())
                form.patientType = "ML";
            else if (form.babyRadio.isChecked())
                form.patientType = "B/O";

            // The spinner's selected item must be a String, or this cast throws.
            form.designation = (String) form.genderSpinner.getSelectedItem();
            form.fullName = form.nameField.getText().toString();
            form.email = DialogUtil.textOf(form.emailField);
            // An empty age is stored as "-".
            form.age = form.isEmpty(form.ageField) ? "-" : form.ageField.getText().toString();
            String referredBy = form.referralField.getText().toString();
            form.mobile = form.numberField.getText().toString();

            // With no number the patient cannot be registered on its own mobile, so it goes
            // through the indirect number paths.
            if (form.isEmpty(form.numberField)) {

                // A stored default number skips the popup. Answering yes sends isDirect 0,
                // patientType "I" and that number; answering no does nothing.
                if (!form.defaultRegNumber.equals("")) {
                    AlertDialog.Builder alertDialog = DialogUtil.withTitleMessageIcon((new AlertDialog.Builder(form.getActivity()))
                            , "Indirect Registration", "The Patient would be indirectly registered?"
                            , R.drawable.ic_warning_amber_18dp);
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The local patientType becomes "I" only when the indirect radio is
                            // checked, but the JSON always carries "I".
                            if (form.indirectRadio.isChecked())
                                form.patientType = "I";
                            try {
                                form.patientJson.put("isDirect", 0);
                                form.patientJson.put("mobile", form.defaultRegNumber);
                                form.patientJson.put("patientType", "I");
                            } catch (JSONException jSONException) {
                                jSONException.printStackTrace();
                            }
                            // registrationMode is set to 1 on each indirect-number path before
                            // submitting; the path with a typed number leaves it unchanged.
                            form.registrationMode = 1;
                            RegisterPatientFragment.submitPatient(form);
                            Toast.makeText(form.getActivity().getApplicationContext(), "IndirectRegistration", Toast.LENGTH_SHORT).show();
                        }
                    });

                    alertDialog.setNegativeButton(android.R.string.no, null);
                    alertDialog.show();
                } else {
                    // Popup asking for the number to register under; it stays open until Register
                    // succeeds or Close is pressed.
                    Dialog indirectRegistrationDialog = new Dialog(form.getActivity());
                    indirectRegistrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    indirectRegistrationDialog.setContentView(R.layout.indirect_registration_number_popup);
                    indirectRegistrationDialog.setCancelable(false); //dismiss when touching outside if true
                    indirectRegistrationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    final EditText numberInput = indirectRegistrationDialog.findViewById(R.id.txtViewPhoneNumberIndirectRegistration);
                    final TextView registerButton = indirectRegistrationDialog.findViewById(R.id.tvRegister);
                    final TextView closeButton = indirectRegistrationDialog.findViewById(R.id.tvClose);
                    final CheckBox directRegistrationCheckBox = indirectRegistrationDialog.findViewById(R.id.chkBoxDirectRegistration);
                    registerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (form.isEmpty(numberInput)) {
                                numberInput.requestFocus();
                                numberInput.setError("Please enter an Indirect number");
                            } else {
                                String mobileNumber = numberInput.getText().toString();
                                if (ValidationUtils.isValidPhoneNumber(mobileNumber, form.context)) {
                                    try {
                                        // Saving the entered number as defaultRegNumber makes the
                                        // next empty-number submit on this form use the
                                        // confirmation dialog instead of this popup.
                                        form.defaultRegNumber = mobileNumber;
                                        // Unchecked box: indirect, isDirect 0 and type "I".
                                        // Checked box: direct, isDirect 1 and type "D". Both send
                                        // the entered number.
                                        if (!directRegistrationCheckBox.isChecked()) {
                                            form.patientJson.put("isDirect", 0);
                                            form.patientJson.put("patientType", "I");
                                            form.patientJson.put("mobile", mobileNumber);
                                            form.registrationMode = 1;
                                            RegisterPatientFragment.submitPatient(form);
                                            indirectRegistrationDialog.dismiss();
                                        } else {
                                            form.patientJson.put("isDirect", 1);
                                            form.patientJson.put("patientType", "D");
                                            form.patientJson.put("mobile", mobileNumber);
                                            form.registrationMode = 1;
                                            RegisterPatientFragment.submitPatient(form);
                                            indirectRegistrationDialog.dismiss();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // An invalid number keeps the popup open with an error.
                                    numberInput.setError("Enter valid number");
                                }
                            }
                        }
                    });

                    // Close dismisses the popup without submitting.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indirectRegistrationDialog.dismiss();
                        }
                    });

                    indirectRegistrationDialog.show();
                }
            } else {
                // Re-validates the copied values, so every failing field is marked again before
                // the submit is allowed.
                boolean isAnyDetailsNotEntered = false;
                if (!ValidationUtils.isValidPhoneNumber(form.mobile, form.context)) {
                    isAnyDetailsNotEntered = true;
                    form.numberField.setError("Enter valid number");
                }
                if (form.isEmpty(form.nameField)) {
                    isAnyDetailsNotEntered = true;
                    form.nameField.setError("Enter Patient Name");
                }
                if (!form.isEmpty(form.emailField) && !ValidationUtils.isValidEmail(form.email)) {
                    isAnyDetailsNotEntered = true;
                    form.emailField.setError("Enter a valid Email");
                }
                if (!isAnyDetailsNotEntered) {
                    try {
                        // isDirect is 1 only when the direct radio is checked; every other type
                        // sends 0.
                        if (form.directRadio.isChecked()) {
                            form.patientJson.put("isDirect", 1);
                        } else {
                            form.patientJson.put("isDirect", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RegisterPatientFragment.submitPatient(form);
                }
            }
        }
    }
}
