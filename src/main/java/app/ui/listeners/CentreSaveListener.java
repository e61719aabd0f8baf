package app.ui.listeners;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;
import com.velvavel.R;
import app.common.DialogUtil;

import java.util.HashMap;

/**
 * Validates the centre form and, if it passes, sends the update with the collected fields.
 */
public class CentreSaveListener implements View.OnClickListener {

    public final CentreDetailActivity centre; // Reference to the outer [CentreDetail Activity] class

    public CentreSaveListener(CentreDetailActivity centre) {
        this.centre = centre;
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error per tap.
     */
    @Override
    public void onClick(View view) {

        // Step 1: Validation checks before proceeding
        // Case 1: Contact number is empty
        if (this.centre.isEmpty(this.centre.contactInput) || DialogUtil.textEquals(centre.contactInput, "")) {
            this.centre.contactInput.setError("Please enter lab contact");

            // Case 2: Contact number doesn't match 10-digit pattern
        } else if (!this.centre.contactInput.getText().toString().matches("^\\d{10}$")) {
            // String.matches needs the whole text to match exactly ten digits 0-9, so "98765
            // 43210" or "+919876543210" fail.
            this.centre.contactInput.setError("Please enter valid contact");

            // Case 3: Email is empty
        } else if (this.centre.isEmpty(this.centre.emailInput) || DialogUtil.textEquals(centre.emailInput, "")) {
            this.centre.emailInput.setError("Please enter lab email");

            // Case 4: Email doesn't match standard email pattern
        } else if (!this.centre.emailInput.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            this.centre.emailInput.setError("Please enter valid email");

            // Case 5: City is empty
        } else if (this.centre.isEmpty(this.centre.cityInput) || DialogUtil.textEquals(centre.cityInput, "")) {
            this.centre.cityInput.setError("Please enter lab city");

            // Case 6: Location not available
        } else if (this.centre.latLng == null || this.centre.latLng.equals("")) {
            // The null check comes first, so equals is never called on null.
            Toast.makeText(this.centre.context, "Location not found, Please try maps for location.", Toast.LENGTH_SHORT).show();

            // Success case: All validations passed
        } else {

            // Step 2: Concatenate selected speciality names into a single string separated by commas
            for (int i = 0; i < this.centre.specialityContainer.getChildCount(); i++) {

                // With no children the loop never runs, and speciality keeps whatever value it
                // already had. Children "Cardio" and "Ortho" give "Cardio,Ortho".
                View child = this.centre.specialityContainer.getChildAt(i);
                TextView specialityName = child.findViewById(R.id.txtSpecialityList);
                String specialityText = specialityName.getText().toString();

                // Append speciality to comma-separated list
                if (i == 0) {
                    this.centre.speciality = specialityText;
                } else {
                    this.centre.speciality = this.centre.speciality + "," + specialityText;
                }
            }

            // Step 3: Merge main and secondary contact number if both are available
            this.centre.locationText = (this.centre.secContactInput.getText().toString() != null
                    && !DialogUtil.textEquals(centre.secContactInput, ""))
                    ? this.centre.contactInput.getText().toString() + "," + this.centre.secContactInput.getText().toString()
                    : this.centre.contactInput.getText().toString();

            // Step 4: Set operation mode
            this.centre.mode = 1;

            // Step 5: Prepare the update parameters
            HashMap data = new HashMap<>();
            data.put("labAddress", this.centre.addressInput.getText().toString());
            data.put("labSpeciality", this.centre.speciality);
            data.put("labType", this.centre.functioningInput.getText().toString());
            data.put("labWebsite", this.centre.websiteInput.getText().toString());
            // locationText holds the contact numbers, e.g. "9876543210,9123456789" when a
            // secondary is entered, else the primary alone.
            data.put("labContact", this.centre.locationText);
            data.put("labEmail", this.centre.emailInput.getText().toString());
            data.put("labArea", this.centre.areaInput.getText().toString());
            data.put("labCity", this.centre.cityInput.getText().toString());
            data.put("otherDetails", this.centre.otherDetailsInput.getText().toString());
            data.put("token", this.centre.userSession.caption);
            data.put("updateFlag", "1");
            data.put("labLocation", this.centre.latLng);
            data.put("labTimingsFrom", this.centre.timingsFrom);
            data.put("labTimingsTo", this.centre.timingsTo);

            // Step 6: Execute the centre update task
            this.centre.new UpdateCentreTask(data).execute(new Void[0]);

            // Log the parameters without the session token
            HashMap loggedData = new HashMap<>(data);
            // Only the copy loses the token; the map handed to the task still carries it.
            loggedData.remove("token");
            Log.e("CENTER DATA", String.valueOf(loggedData));
        }
    }
}
