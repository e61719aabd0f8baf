/*
 * Handles a tap in the country list dialog by copying the tapped entry's key into the registration
 * screen's country code field.
 */
package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.velvavel.CovidRegistration;

import java.util.ArrayList;

import app.model.KeyValue;

public class CountrySelectListener implements AdapterView.OnItemClickListener {
    public final CovidRegistration registration;
    public final ArrayList<KeyValue> items;
    public final Dialog dialog;

    public CountrySelectListener(CovidRegistration registration, ArrayList<KeyValue> items, Dialog dialog) {
        this.registration = registration;
        this.items = items;
        this.dialog = dialog;
    }

    // Puts the picked dial code in the country code text and closes the dialog
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes items directly, so the adapter must list the same items in the same
        // order. A position outside the list throws IndexOutOfBoundsException before the dialog
        // closes.
        registration.countryCodeText.setText(items.get(i).key);
        dialog.dismiss();
    }
}
