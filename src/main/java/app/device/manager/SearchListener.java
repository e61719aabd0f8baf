package app.device.manager;

/**
 * <p>
 * Receives the measurements that DeviceMeasureManager.startDataReceive passes on from ScanState.
 * </p>
 */
public interface SearchListener {

    /**
     * <p>
     * Reports a measurement result.
     * </p>
     */
    void onDeviceFound(double weight,String unit ,float basalMetabolism,float bodyFat,float bodyWater,float visceralFat,float muscleMass,float boneDensity);

    /**
     * <p>
     * Reports further values of a measurement.
     * </p>
     */
    void onDeviceUpdated(double weight,String unit ,float basalMetabolism,float bodyFat,float bodyWater,float visceralFat,float muscleMass,float boneDensity);

    /**
     * <p>
     * Reports signal values of a measurement.
     * </p>
     */
    void onSignal(float systolic,float diastolic,float pulseRate,float meanArterialPressure);
}
