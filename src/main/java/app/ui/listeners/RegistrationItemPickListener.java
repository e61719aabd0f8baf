/*
 * Handles a pick in the country code dialog by writing the picked entry's key into one of two
 * labels on the activity and then closing the dialog.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

import app.model.KeyValue;

import java.util.ArrayList;

public class RegistrationItemPickListener implements AdapterView.OnItemClickListener {

    private final RegistrationNew activity;
    private final ArrayList items;
    private final Dialog dialog;

      public RegistrationItemPickListener(RegistrationNew activity, ArrayList items, Dialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
       public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row index is used directly on items, so items must keep the same order as the rows
        // the dialog shows, each one a KeyValue.
        String key = ((KeyValue) items.get(i)).key;
        // isPending picks the target: true gives alternateCountryCodeLabel, false gives countryCodeLabel.
        // The mode click listeners set it before the dialog opens.
        try {
            (activity.isPending ? activity.alternateCountryCodeLabel : activity.countryCodeLabel).setText(key);
        } catch (Exception e) {
            // A failed write is only printed; the dialog below still closes.
            e.printStackTrace();
        }
        dialog.dismiss();

    }
}
