/*
 * Toggles a second button between starting and stopping a device search. It keys on the screen's
 * status field, not pendingTestState, so it keeps its own on/off state apart from the main search
 * button.
 */
package app.vital.scan;

import android.view.View;

import com.velvavel.Vital.ScanVitalsDevices;

public class SearchToggleListener implements View.OnClickListener {
    public final ScanVitalsDevices devices;

    public SearchToggleListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void onClick(View view) {
        // 0: not searching, 1: searching
        if (devices.status == 0) {
            ScanVitalsDevices.startSearch(devices);
            devices.searchOtherButton.setText("Stop Search");
            devices.status = 1;
        } else {
            devices.searchOtherButton.setText("Search Other Device");
            devices.searchProgress.setVisibility(View.GONE);
            devices.deviceScanner.stopSearch();
            devices.status = 0;
        }
    }
}
