/*
 * Receives the readings from a measurement started by StartTestListener and shows them on the
 * ShowScanResult screen. Scale readings (onDeviceFound, onDeviceUpdated) switch to the weight
 * layout, and blood-pressure readings (onSignal) switch to the bp layout. Each posted update
 * dismisses the progress dialog and stores the values as strings in the screen's extraValues map
 * under numeric string keys, which SubmitResultsListener later sends. View and map changes run
 * through runOnUiThread, while each Toast is created on the thread that delivered the callback.
 */
package app.vital.scan;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.device.manager.SearchListener;

import com.velvavel.Vital.ShowScanResult;

public class VitalReadingListener implements SearchListener {
    public final ShowScanResult result;

    public VitalReadingListener(ShowScanResult result) {
        this.result = result;
    }

    @Override
    public void onDeviceFound(final double weight, String unit, final float basalMetabolism, final float bodyFat, final float bodyWater, final float visceralFat, final float muscleMass, final float boneDensity) {

        // The layout switch, the dialog dismissal, the text updates and the map writes all happen
        // in this one posted Runnable, so extraValues is only written on the UI thread.
        result.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.startTestLayout.setVisibility(View.GONE);
                result.valuesLayout.setVisibility(View.VISIBLE);
                result.bpLayout.setVisibility(View.GONE);
                result.weightLayout.setVisibility(View.VISIBLE);
                result.progressDialog.dismiss();

                result.weightText.setText(String.valueOf(weight));
                result.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                result.bodyFatText.setText(String.valueOf(bodyFat));
                result.bodyWaterText.setText(String.valueOf(bodyWater));
                result.visceralFatText.setText(String.valueOf(visceralFat));
                result.muscleMassText.setText(String.valueOf(muscleMass));
                result.boneDensityText.setText(String.valueOf(boneDensity));

                // Keys "4" to "10" hold body composition: weight 4, basal metabolism 5, body fat
                // 6, body water 7, visceral fat 8, bone density 9 and muscle mass 10. A weight of
                // 72.5 is stored as "72.5" under "4".
                result.extraValues.put("4", String.valueOf(weight));
                result.extraValues.put("5", String.valueOf(basalMetabolism));
                result.extraValues.put("6", String.valueOf(bodyFat));
                result.extraValues.put("7", String.valueOf(bodyWater));
                result.extraValues.put("8", String.valueOf(visceralFat));
                // A later scale reading overwrites these keys but leaves any blood-pressure keys
                // "1" to "3" in the map, so one submit can carry both kinds of reading.
                result.extraValues.put("10", String.valueOf(muscleMass));
                result.extraValues.put("9", String.valueOf(boneDensity));
            }
        });

        // This toast shows only weight and basal metabolism, and it is shown without waiting for
        // the posted Runnable to run.
        Toast.makeText(this.result,
                "weight: " + weight + ", basalMetabolism: " + basalMetabolism,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSignal(final float systolic, final float diastolic, final float heartRate, float meanArterialPressure) {

        result.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.startTestLayout.setVisibility(View.GONE);
                result.valuesLayout.setVisibility(View.VISIBLE);
                result.weightLayout.setVisibility(View.GONE);
                result.bpLayout.setVisibility(View.VISIBLE);
                result.progressDialog.dismiss();

                Log.e("VALUES", systolic + "  " + diastolic + "  " + heartRate);
                result.systolicText.setText(String.valueOf(systolic));
                result.diastolicText.setText(String.valueOf(diastolic));
                result.heartRateText.setText(String.valueOf(heartRate));

                // Keys "1" to "3" hold systolic, diastolic and heart rate. A systolic value of
                // 120f is stored as "120.0".
                result.extraValues.put("1", String.valueOf(systolic));
                result.extraValues.put("2", String.valueOf(diastolic));
                result.extraValues.put("3", String.valueOf(heartRate));
            }
        });

        Toast.makeText(this.result,
                "Systolic: " + systolic + ", Diastolic: " + diastolic + ", Heart Rate: " + heartRate,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceUpdated(final double weight, String unit, final float basalMetabolism, final float bodyFat, final float bodyWater, final float visceralFat, final float muscleMass, final float boneDensity) {
        // Here the toast shows only the weight, for a short time, and it is raised before the view
        // update is posted.
        Toast.makeText(this.result,
                String.valueOf(weight),
                Toast.LENGTH_SHORT).show();

        result.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.startTestLayout.setVisibility(View.GONE);
                result.valuesLayout.setVisibility(View.VISIBLE);
                result.bpLayout.setVisibility(View.GONE);
                result.weightLayout.setVisibility(View.VISIBLE);
                result.progressDialog.dismiss();

                result.weightText.setText(String.valueOf(weight));
                result.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                result.bodyFatText.setText(String.valueOf(bodyFat));
                result.bodyWaterText.setText(String.valueOf(bodyWater));
                result.visceralFatText.setText(String.valueOf(visceralFat));
                result.muscleMassText.setText(String.valueOf(muscleMass));
                result.boneDensityText.setText(String.valueOf(boneDensity));

                // These are the same keys as in onDeviceFound, so an updated scale reading
                // replaces the earlier values.
                result.extraValues.put("4", String.valueOf(weight));
                result.extraValues.put("5", String.valueOf(basalMetabolism));
                result.extraValues.put("6", String.valueOf(bodyFat));
                result.extraValues.put("7", String.valueOf(bodyWater));
                result.extraValues.put("8", String.valueOf(visceralFat));
                result.extraValues.put("10", String.valueOf(muscleMass));
                result.extraValues.put("9", String.valueOf(boneDensity));
            }
        });
    }
}
