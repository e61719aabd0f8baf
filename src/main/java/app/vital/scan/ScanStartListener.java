/*
 * Starts a device search when tapped. On API 23 (M) and later it first checks the Bluetooth and
 * fine-location permissions. If either is missing it requests both with request code 1224;
 * otherwise it tries to switch Bluetooth on. In every case it then shows the progress bar and
 * calls searchDevices with a DeviceFoundListener, without waiting for the permission result.
 */
package app.vital.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvavel.Vital.ScanVitalDeviceActivity;

public class ScanStartListener implements View.OnClickListener {
    public final ScanVitalDeviceActivity activity;

    public ScanStartListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Below API 23, permissions are granted at install time, so both the check and the enable
        // call are skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION}, 1224);
            }else {
                try {
                    // getDefaultAdapter returns null on hardware without Bluetooth. The resulting
                    // exception, like any failure from enable, is caught and printed.
                    android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.deviceManager.searchDevices(new DeviceFoundListener(activity));
    }
}
