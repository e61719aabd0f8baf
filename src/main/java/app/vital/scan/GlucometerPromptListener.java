/*
 * On click, sets the screen's connectionState to 1, shows a prompt asking for the glucometer, and
 * starts the shared headset monitor with the screen's deviceCallback.
 */
package app.vital.scan;

import android.view.View;

import app.util.AppUtils;

import com.velvavel.Vital.ScanVitalsDevices;

public class GlucometerPromptListener implements View.OnClickListener {
    public final ScanVitalsDevices devices;

    public GlucometerPromptListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void onClick(View view) {
        devices.connectionState = 1;
        devices.showProgress("Please insert glucometer.");
        AppUtils.headsetMonitor.startMonitoring(devices.deviceCallback);
    }
}
