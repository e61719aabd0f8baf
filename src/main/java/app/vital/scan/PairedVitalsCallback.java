/*
 * Receives measurement callbacks from the device manager's search and shows them on
 * PairedActivity. Body-composition readings fill seven text views and blood-pressure readings fill
 * three. Each view update is posted through runOnUiThread, and each callback also raises a toast.
 * onDeviceFound and onDeviceUpdated write the same seven views and differ only in their toast text
 * and length.
 */
package app.vital.scan;

import android.util.Log;
import android.widget.Toast;

import com.velvavel.Vital.PairedActivity;

import app.device.manager.SearchListener;

public class PairedVitalsCallback implements SearchListener {
    public final PairedActivity activity;

    public PairedVitalsCallback(PairedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(double weight, String unit, float basalMetabolism, float bodyFat, float bodyWater, float visceralFat, float muscleMass, float boneDensity) {

        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // queues it; the parameter values are captured by the Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf shows the raw number, so a weight of 70.5 appears as "70.5" with
                // no rounding or unit added.
                activity.weightText.setText(String.valueOf(weight));
                activity.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                activity.bodyFatRatioText.setText(String.valueOf(bodyFat));
                activity.bodyWaterRatioText.setText(String.valueOf(bodyWater));
                activity.visceralFatLevelText.setText(String.valueOf(visceralFat));
                activity.muscleMassRatioText.setText(String.valueOf(muscleMass));
                activity.boneDensityText.setText(String.valueOf(boneDensity));


            }
        });
        // Of the seven values, this toast reports only weight and basal metabolism, and it stays
        // up for the long duration.
        Toast.makeText(activity, "weight: " + weight + ", basalMetabolism: " + basalMetabolism, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onSignal(float systolic, float diastolic, float heartRate, float meanArterialPressure) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Systolic, diastolic and heart rate are logged under the tag VALUES before the
                // three fields are set.
                Log.e("VALUES", systolic + "  " + diastolic + "  " + heartRate);
                activity.systolicText.setText(String.valueOf(systolic));
                activity.diastolicText.setText(String.valueOf(diastolic));
                activity.heartRateText.setText(String.valueOf(heartRate));

            }
        });
        // The toast repeats the same three blood-pressure values for the long duration.
        Toast.makeText(activity, "Systolic: " + systolic + ", Diastolic: " + diastolic + ", Heart Rate: " + heartRate, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceUpdated(double weight, String unit, float basalMetabolism, float bodyFat, float bodyWater, float visceralFat, float muscleMass, float boneDensity) {
        // For updates the toast shows only the weight, for the short duration, and it is raised
        // before the view update is posted.
        Toast.makeText(activity, String.valueOf(weight), Toast.LENGTH_SHORT).show();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.weightText.setText(String.valueOf(weight));
                activity.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                activity.bodyFatRatioText.setText(String.valueOf(bodyFat));
                activity.bodyWaterRatioText.setText(String.valueOf(bodyWater));
                activity.visceralFatLevelText.setText(String.valueOf(visceralFat));
                activity.muscleMassRatioText.setText(String.valueOf(muscleMass));
                activity.boneDensityText.setText(String.valueOf(boneDensity));
            }
        });
    }
}
