/*
 * Drives the main search button from the screen's shared pendingTestState. A click starts a
 * search, stops one, or, for any other state value, opens RegisterForVitals with flagTest set to
 * 0. DeviceSaveListener also resets this state to 0 after it saves a device.
 */
package app.vital.scan;

import android.content.Intent;
import android.view.View;

import com.velvavel.Vital.RegisterForVitals;
import com.velvavel.Vital.ScanVitalsDevices;

public class ScanButtonListener implements View.OnClickListener {

    public final ScanVitalsDevices devices;

    public ScanButtonListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void onClick(View view) {
        // 0: not searching, 1: searching, otherwise open the registration screen
        if (devices.pendingTestState == 0) {
            ScanVitalsDevices.startSearch(devices);
            devices.startSearchButton.setText("Stop Search");
            // The state is set only after the search has been started, so the next click takes the
            // stop branch.
            devices.pendingTestState = 1;
        } else if (devices.pendingTestState == 1) {
            devices.startSearchButton.setText("Start Search");
            devices.searchProgress.setVisibility(View.GONE);
            devices.deviceScanner.stopSearch();
            devices.pendingTestState = 0;
        } else {
            Intent intent = new Intent(devices, RegisterForVitals.class);
            intent.putExtra("flagTest", 0);
            devices.startActivity(intent);
        }
    }
}
