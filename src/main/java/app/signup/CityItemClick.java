/*
 * Handles a click on an address suggestion. It starts a CityLookupTask with the row's full text,
 * then fills the city and locality fields from the text's comma-separated parts.
 */
package app.signup;

import android.view.View;
import android.widget.TextView;
import android.widget.AdapterView;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

public class CityItemClick implements AdapterView.OnItemClickListener {
    public final SignUp_Key_Details signUp_key_details;

    public CityItemClick(SignUp_Key_Details signUp_key_details) {
        this.signUp_key_details = signUp_key_details;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String[] addressString = ((TextView) view).getText().toString().split("\\,");
            this.signUp_key_details.cityName = "";
            this.signUp_key_details.localityName = "";
            this.signUp_key_details.new CityLookupTask(((TextView) view).getText().toString()).execute();
            // Parts are counted from the end: "a, b, c, d, e" gives city " c" and locality " b",
            // with the leading spaces kept. Three parts give the first part for both fields. With
            // fewer than three parts the index throws, the catch prints the error, and both fields
            // stay "".
            this.signUp_key_details.cityName = addressString[addressString.length - 3];
            this.signUp_key_details.localityName = addressString.length < 4 ? addressString[0] : addressString[addressString.length - 4];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
