package app.device.manager;

import android.content.Context;

import app.ble.DataReceiveCallback;
import app.ble.DeviceSearchCallback;
import app.ble.ScanState;
import app.ble.gatt.BloodPressureData;
import app.ble.gatt.WeightDataA3;
import app.device.type.MeasureMode;
import app.device.type.ScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class provides the access to the BLE manager for searching devices and
 * receiving their measurement data.
 * </p>
 */
public class DeviceMeasureManager {

    public ScanState manager;
    public List<ScaleType> deviceTypes;

    public DeviceMeasureManager(Context context, List<DeviceKind> deviceKinds) {
        // shared BLE manager instance
        manager = ScanState.getInstance();
        // create the device type list.
        deviceTypes= new ArrayList<>();
        // An empty list leaves deviceTypes empty, and a kind listed twice adds its scale types
        // twice.
        for (DeviceKind kind:deviceKinds){
            if(kind == DeviceKind.SPYHGOMANOMETER){
                deviceTypes.add(ScaleType.SPHYGMOMANOMETER);
            }
            // One BODY_ANALYZER entry expands into three scale types, so a single kind covers
            // weight, kitchen and fat scales.
            if(kind == DeviceKind.BODY_ANALYZER){
                deviceTypes.add(ScaleType.WEIGHT_SCALE);
                deviceTypes.add(ScaleType.KITCHEN_SCALE);
                deviceTypes.add(ScaleType.FAT_SCALE);
            }
        }
    }

    /**
     * To add a device to the list of devices to measure.
     *
     * @param deviceInfo the device to be added
     *
     */
    public void addDevice(VitalDevice deviceInfo) {
        manager.addDevice(deviceInfo);
    }
    /**
     * <p>
     * This function is the initialization function of this device manager.
     * </p>
     *
     * @param context App main activity
     *
     */
    public void initialize(Context context) {
        manager.init(context);
    }

    /**
     * <p>
     * Starts receiving measurement data.
     * </p>
     */
    public void startDataReceive(SearchListener callback) {
        manager.startDataRecv(new DataReceiveCallback() {
            @Override
            public void onReceiveWeightData(WeightDataA3 data) {
                callback.onDeviceFound(data.weight, data.deviceSelectedUnit, data.basalMetabolism, data.bodyFatRatio,
                        data.bodyWaterRatio, data.visceralFatLevel, data.muscleMassRatio, data.boneDensity);
            }

            @Override
            public void onReceiveBloodPressureData(BloodPressureData data) {
                callback.onSignal(data.systolic, data.diastolic, data.pulseRate, data.meanArterialPressure);
            }
        });
    }

    /**
	 * <p>
	 * Searches for devices of the configured device types.
	 * </p>
	 *
	 * @param callback callback function
	 */

	public void searchDevices(VitalScanCallback callback) {

        // Searches in pairing mode for only the types built in the constructor. deviceTypes is
        // public, so changes made to it later also apply here.
        manager.searchDevice(new DeviceSearchCallback() {
            @Override
            public void onSearchResults(VitalDevice device) {
                callback.onScanResult(device);
            }
        },deviceTypes,MeasureMode.PAIR);
    }
    /**
     * <p>
     * Stop searching for devices.
     * </p>
     */
    public void stopSearch() {
        manager.stopSearch();
    }
}
