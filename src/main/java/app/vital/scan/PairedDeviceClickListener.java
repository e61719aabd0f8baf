/*
 * Opens PairedActivity when the bound view is clicked, using the held scanning activity both as
 * the Intent's context and as the activity that starts it.
 */
package app.vital.scan;

import android.content.Intent;
import android.view.View;

import com.velvavel.Vital.PairedActivity;
import com.velvavel.Vital.ScanVitalDeviceActivity;

public class PairedDeviceClickListener implements  View.OnClickListener{
    public final ScanVitalDeviceActivity activity;
    public PairedDeviceClickListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PairedActivity.class);
        activity.startActivity(intent);

    }
}
