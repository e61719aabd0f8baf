/*
 * Validates the patient registration form and submits it. A first pass flags an empty name, or an
 * email that is filled but invalid, and stops there. Otherwise the spinner choices become a
 * patient-type code and gender, the form values are copied onto the activity, and the mobile field
 * picks the route. With no mobile number the patient is registered indirectly: after a
 * confirmation dialog if a default registration number exists, or at once with the alternate
 * number if not. With a mobile number the form is checked again and submitted, with isDirect set
 * from the type spinner. Every route writes into patientData before calling
 * RegistrationNew.submitPatient.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.util.ValidationUtils;
import com.velvavel.DrawerOptionActivities.RegistrationNew;
import com.velvavel.R;
import app.common.DialogUtil;

public class PatientRegistrationSubmitListener implements View.OnClickListener {
    public final RegistrationNew registration;

    public PatientRegistrationSubmitListener(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(View view) {
        // Set to 1 by any failed check. Both fields are checked before returning, so all errors
        // show together.
        int flag = 0;

        // Validate name field
        if (this.registration.isEmpty(this.registration.patientNameInput)) {
            this.registration.patientNameInput.setError("Please enter Patient Name");
            flag = 1;
        } else {
            // Clears an error left over from an earlier failed submit.
            this.registration.patientNameInput.setError(null);
        }

        // Validate email if it's filled
        if (!this.registration.isEmpty(this.registration.emailInput)) {
            String email = this.registration.emailInput.getText().toString().trim();
            if (!ValidationUtils.isValidEmail(email)) {
                this.registration.emailInput.setError("Please enter valid email");
                flag = 1;
            }
        } else {
            // An empty email is allowed and clears any old error on that field.
            this.registration.emailInput.setError(null);
        }

        // If any validation fails, stop
        if (flag != 0) return;

        // Determine patient type based on selected spinner item
        int selectedType = this.registration.patientTypeSpinner.getSelectedItemPosition();
        // Maps spinner position to a type code; for example, position 3 gives "IP". Any other
        // position leaves patientType as it was.
        switch (selectedType) {
            case 0:
                this.registration.patientType = "D";
                break;
            case 1:
                this.registration.patientType = "I";
                break;
            case 2:
                this.registration.patientType = "OP";
                break;
            case 3:
                this.registration.patientType = "IP";
                break;
            case 4:
                this.registration.patientType = "RB";
                break;
            case 5:
                this.registration.patientType = "ML";
                break;
            case 6:
                this.registration.patientType = "B/O";
                break;
        }

        // Set data values
        this.registration.designation = (String) this.registration.genderSpinner.getSelectedItem();
        this.registration.fullName = this.registration.patientNameInput.getText().toString();
        this.registration.email = DialogUtil.textOf(this.registration.emailInput);
        this.registration.age = this.registration.isEmpty(this.registration.ageInput) ? "-" : this.registration.ageInput.getText().toString();
        this.registration.referralInput.getText().toString(); // Result is not used
        this.registration.mobile = this.registration.patientNumberInput.getText().toString();

        // Check if mobile number is empty
        if (this.registration.isEmpty(this.registration.patientNumberInput)) {

            // Default registration number check
            if (!this.registration.defaultRegistrationNumber.equals("")) {

                // Shown only when the mobile field is empty and a default registration number
                // exists. Nothing is submitted until the user confirms.
                AlertDialog.Builder builder = DialogUtil.withTitleMessageIcon(
                        new AlertDialog.Builder(this.registration),
                        "Indirect Registration",
                        "The Patient would be indirectly registered?",
                        R.drawable.ic_warning_amber_18dp
                );

                // On confirmation
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // If "Direct" is selected, change to "Indirect"
                        if (registration.patientTypeSpinner.getSelectedItemPosition() == 0) {
                            // Position 0 maps to "D" above. An indirect registration switches it
                            // to "I", while patientData below always gets "I".
                            registration.patientType = "I";
                        }

                        String mobile = "";
                        if(registration.defaultRegistrationNumber.contains("")){
                            // Splits the default number on runs of whitespace and appends each
                            // piece to mobile in turn.
                            String[] parts = registration.defaultRegistrationNumber.split("\\s+");
                            for(int i = 0; i < parts.length; i++)
                                mobile = DialogUtil.builderOf(mobile).append(parts[i]).toString();
                        }
                        else mobile = registration.defaultRegistrationNumber;

                        // Set JSON data for indirect registration
                        try {
                            // A failed put is caught and printed, and the submit below still runs.
                            registration.patientData.put("isDirect", 0);
                            registration.patientData.put("mobile", mobile );
                            registration.patientData.put("patientType", "I");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Both indirect routes set mode 1 before calling submitPatient.
                        registration.registrationMode = 1;
                        RegistrationNew.submitPatient(registration);
                        Toast.makeText(registration.getApplicationContext(), "IndirectRegistration", Toast.LENGTH_SHORT).show();
                    }
                });

                // On cancel, just dismiss
                builder.setNegativeButton(android.R.string.no, null);
                // show returns at once. Submission happens later in the positive-button callback,
                // and not at all if the user picks No.
                builder.show();

            } else {
                // Fallback: use alternate mobile number
                try {
                    // With no default number, the alternate mobile text becomes both the default
                    // and the submitted mobile, even when it is empty.
                    registration.defaultRegistrationNumber = registration.alternateMobileNumberInput.getText().toString();
                    registration.patientData.put("isDirect", 0);
                    registration.patientData.put("patientType", "I");
                    registration.patientData.put("mobile", registration.alternateMobileNumberInput.getText().toString());

                    registration.registrationMode = 1;
                    // All puts and the submit share one try block, so an exception from a put
                    // skips registrationMode and the submit.
                    RegistrationNew.submitPatient(registration);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {

            // Validate once more before submitting
            int errorFlag = 0;

            // The second pass repeats the name check. The email check below uses
            // registration.email, the value stored earlier, instead of the trimmed field text.
            if (this.registration.isEmpty(this.registration.patientNameInput)) {
                this.registration.patientNameInput.setError("Enter Patient Name");
                errorFlag = 1;
            }

            if (!this.registration.isEmpty(this.registration.emailInput)) {
                if (!ValidationUtils.isValidEmail(this.registration.email)) {
                    this.registration.emailInput.setError("Enter a valid Email");
                    errorFlag = 1;
                }
            }

            if (!(errorFlag != 0)) {
                try {
                    // Type position 1 ("I") is marked indirect. Every other position, including 0
                    // ("D"), is marked direct.
                    if (this.registration.patientTypeSpinner.getSelectedItemPosition() == 1) {
                        this.registration.patientData.put("isDirect", 0);
                    } else {
                        this.registration.patientData.put("isDirect", 1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This direct route leaves registrationMode unchanged.
                RegistrationNew.submitPatient(this.registration);
            }
        }
    }
}
