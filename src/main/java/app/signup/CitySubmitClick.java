/*
 * Submits a city typed by hand. An empty field gets an inline error and the dialog stays open.
 * Otherwise the city comes from the input and the locality from the first comma-separated part of
 * the address field. A CityLookupTask runs when the network is connected, and a "You are offline"
 * toast shows when it is not; the dialog then closes.
 */
package app.signup;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

import app.util.AppUtils;

public class CitySubmitClick implements View.OnClickListener {
    public final SignUp_Key_Details signUp_key_details;
    public final Dialog d;
    public final EditText input;

    public CitySubmitClick(SignUp_Key_Details signUp_key_details, EditText input, Dialog d) {
        this.signUp_key_details = signUp_key_details;
        this.input = input;
        this.d = d;
    }

    public void onClick(View v) {
        if (this.signUp_key_details.isFieldEmpty(this.input)) {
            this.input.setError("Please enter city");
        } else {
            try {
                this.signUp_key_details.cityName = this.input.getText().toString();
                this.signUp_key_details.localityName = this.signUp_key_details.addressField.getText().toString().split("\\,")[0];
                if (AppUtils.isNetworkConnected(this.signUp_key_details.getApplicationContext())) {
                    this.signUp_key_details.new CityLookupTask(this.signUp_key_details.localityName).execute();
                } else {
                    Toast.makeText(this.signUp_key_details.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call is outside the try, so the dialog closes even when reading the fields or
            // starting the task throws.
            this.d.dismiss();
        }
    }
}
