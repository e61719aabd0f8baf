package app.ble;

import app.ble.gatt.BloodPressureData;
import app.ble.gatt.WeightDataA3;

/**
 * Receives the measurements of the added devices; override what is needed.
 */
public abstract class DataReceiveCallback {

    public void onReceiveWeightData(WeightDataA3 data) {
    }

    public void onReceiveBloodPressureData(BloodPressureData data) {
    }
}
