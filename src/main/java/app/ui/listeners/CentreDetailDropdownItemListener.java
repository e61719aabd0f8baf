/*
 * Handles a tap on a suggested address in the centre detail screen. It starts the activity's
 * GeocodeAddressTask with the tapped row's full text, then fills the city and area inputs from
 * comma-separated parts counted from the end of that text. Any exception, including a row view
 * that is not a TextView, is printed and dropped.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreDetailDropdownItemListener implements AdapterView.OnItemClickListener {

    private final CentreDetailActivity activity;

    public CentreDetailDropdownItemListener(CentreDetailActivity activity) {

        this.activity = activity;
    }

    @Override
     public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            String locationText = ((TextView) view).getText().toString();
            // Splitting keeps the spaces around each comma: "A, B, C, D, E" gives five parts, so
            // city takes index 2 (" C") and area takes index 1 (" B").
            String[] addressParts = locationText.split("\\,");
            (activity.new GeocodeAddressTask(((TextView) view).getText().toString())).execute(new Void[0]);
            // A field with no matching part is cleared. GeocodeAddressTask has already started in
            // every case.
            activity.cityInput.setText(addressParts.length >= 3 ? addressParts[addressParts.length - 3] : "");
            activity.areaInput.setText(addressParts.length >= 4 ? addressParts[addressParts.length - 4] : "");
        } catch (Exception e) {
            // On failure the city and area inputs keep whatever they held before the tap.
            e.printStackTrace();
        }

    }
}
