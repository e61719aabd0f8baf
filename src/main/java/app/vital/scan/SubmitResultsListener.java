/*
 * Packs the readings gathered in the result screen's extraValues map into a JSON array and passes
 * it to a new SaveValuesTask of that screen. Nothing happens when the map is null.
 */
package app.vital.scan;

import android.util.Log;
import android.view.View;

import com.velvavel.Vital.ShowScanResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitResultsListener implements View.OnClickListener {
    public final ShowScanResult result;

    public SubmitResultsListener(ShowScanResult result) {
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        Map<String, String> values = result.extraValues;
        if (values != null) {
            try {
                // one JSON object per reading, keyed by the reading's id
                result.vitalsData = new JSONArray();
                // Entries come out in the map's own iteration order. A systolic reading of 120.0
                // becomes {"1":"120.0"}.
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    System.out.println(entry.getKey() + "/" + entry.getValue());
                    JSONObject object = new JSONObject();
                    object.put(entry.getKey(), entry.getValue());
                    result.vitalsData.put(object);
                }
                result.new SaveValuesTask(result.vitalsData).execute();
                Log.e("VITAL LIST", result.vitalsData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
