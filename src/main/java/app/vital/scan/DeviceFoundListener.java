/*
 * Posts each scan result to the scanning screen's device adapter through runOnUiThread, so the
 * adapter is only changed on the UI thread.
 */
package app.vital.scan;

import android.app.Activity;

import app.device.manager.VitalDevice;
import app.device.manager.VitalScanCallback;

import com.velvavel.Vital.ScanVitalDeviceActivity;

public class DeviceFoundListener implements VitalScanCallback {

    public final ScanVitalDeviceActivity activity;
    public DeviceFoundListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(VitalDevice scanRecord) {
        DeviceAdapter adapter = activity.deviceAdapter;
        ((Activity) adapter.context).runOnUiThread(new AddDeviceRunnable(adapter, scanRecord));
    }
}
