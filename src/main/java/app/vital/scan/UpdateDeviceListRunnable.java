/*
 * Runs on the UI thread after a device is saved. It hides the search progress, binds a new
 * DeviceListAdapter over the screen's pairedDevices list, and swaps the empty-state layout for the
 * paired-device layout.
 */
package app.vital.scan;

import android.view.View;

import app.adapter.DeviceListAdapter;

import com.velvavel.Vital.ScanVitalsDevices;

public class UpdateDeviceListRunnable implements Runnable {
    public final ScanVitalsDevices devices;

    public UpdateDeviceListRunnable(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void run() {
        try {
            devices.searchProgress.setVisibility(View.GONE);
            // A new adapter is built over the current pairedDevices on every run and replaces the
            // screen's previous listAdapter.
            devices.listAdapter = new DeviceListAdapter(devices.pairedDevices, devices.context);
            devices.pairedDeviceList.setAdapter(devices.listAdapter);
            devices.listAdapter.notifyDataSetChanged();
            devices.noDeviceLayout.setVisibility(View.GONE);
            devices.pairedDeviceLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Exceptions are only printed, so a failure partway through can leave some views
            // updated and others not.
            e.printStackTrace();
        }
    }
}
