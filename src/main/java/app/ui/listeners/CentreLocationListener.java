package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreLocationListener implements View.OnClickListener {

    public final CentreDetailActivity centre; // Reference to the outer [CentreDetail Activity] class

    public CentreLocationListener(CentreDetailActivity centre) {
        this.centre = centre;
    }

    @Override
    public void onClick(View v) {
        // The result returns to centre under centre.requestCode. If either caught exception is
        // thrown, the click does nothing and no screen opens.
        try {
            // Build the location picker intent
            Intent intent = new PlacePicker.IntentBuilder().build(this.centre);

            // Start the picker activity with the requested result code
            this.centre.startActivityForResult(intent, this.centre.requestCode);

        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // Picker could not be started; nothing is done
        }
    }
}
