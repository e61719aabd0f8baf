/*
 * Starts a measurement by initializing the shared measure manager with the result screen and
 * registering every device that the screen's dbHelper returns. It then begins receiving data into
 * a VitalReadingListener that fills that same screen, and shows a progress dialog until a reading
 * arrives.
 */
package app.vital.scan;

import android.view.View;

import app.device.manager.VitalDevice;
import app.util.AppUtils;

import com.velvavel.Vital.ShowScanResult;

public class StartTestListener implements View.OnClickListener {

    public final ShowScanResult result;

    public StartTestListener(ShowScanResult result) {
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        AppUtils.measureManager.initialize(result);
        for (VitalDevice record : result.dbHelper.getVitalDevices()) {
            AppUtils.measureManager.addDevice(record);
        }
        AppUtils.measureManager.startDataReceive(new VitalReadingListener(result));
        result.showProgress("Test in progress..");
    }
}
