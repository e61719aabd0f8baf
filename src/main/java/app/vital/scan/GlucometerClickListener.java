/*
 * Opens GlucometerActivity when the bound view is clicked, using the held scanning activity both
 * as the Intent's context and as the activity that starts it.
 */
package app.vital.scan;

import android.content.Intent;
import android.view.View;

import com.velvavel.Vital.GlucometerActivity;
import com.velvavel.Vital.ScanVitalDeviceActivity;

public class GlucometerClickListener implements View.OnClickListener{
    public final ScanVitalDeviceActivity activity;
    public GlucometerClickListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GlucometerActivity.class);
        activity.startActivity(intent);

    }
}
