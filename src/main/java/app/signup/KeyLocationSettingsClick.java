/*
 * Handles a dialog button by launching the device's location settings screen from the signup
 * activity. Neither the dialog nor the button index is used, so every button wired to this handler
 * behaves the same.
 */
package app.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

/**
 * Opens the system location settings screen.
 */
public class KeyLocationSettingsClick implements DialogInterface.OnClickListener {
    public final SignUp_Key_Details signUp_key_details;

    public KeyLocationSettingsClick(SignUp_Key_Details signUp_key_details) {
        this.signUp_key_details = signUp_key_details;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.signUp_key_details.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
