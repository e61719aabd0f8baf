/*
 * Ends the search started by ScanStartListener: hides the activity's progress bar and calls
 * stopSearch on its device manager.
 */
package app.vital.scan;

import android.view.View;

import com.velvavel.Vital.ScanVitalDeviceActivity;

public class ScanStopListener implements View.OnClickListener{
    public final ScanVitalDeviceActivity activity;

    public ScanStopListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.progressBar.setVisibility(View.GONE);
        activity.deviceManager.stopSearch();
    }
}
