/*
 * Sets the country code from the clicked entry's key and closes the picker dialog.
 */
package app.signup;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

import app.model.KeyValue;

import java.util.ArrayList;

public class CityPickListClick implements AdapterView.OnItemClickListener {
    public final Dialog d;
    public final ArrayList items;
    public final SignUp_Key_Details signUp_key_details;

    public CityPickListClick(SignUp_Key_Details signUp_key_details, ArrayList items, Dialog d) {
        this.signUp_key_details = signUp_key_details;
        this.items = items;
        this.d = d;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The position indexes the items list passed in, so it matches the rows only while the
        // list view shows that list unfiltered.
        this.signUp_key_details.setCountryCode(((KeyValue) this.items.get(i)).key);
        this.d.dismiss();
    }
}
