package app.device.manager;

/**
 * <p>
 * The interface with lsBleManager.
 * </p>
 */
public interface SearchListener {

    /**
     * <p>
     * Reports a measurement result.
     * </p>
     */
    void onDeviceFound(double result,String unit ,float height,float ffmi,float bmi,float fatRate,float muscle,float bodyFatRate);

    /**
     * <p>
     * Reports further values of a measurement.
     * </p>
     */
    void onDeviceUpdated(double result,String unit ,float basalMetabolism,float bodyMuscle,float visceralRating,float water,float metabolicAge,float bodyFatRate);

    /**
     * <p>
     * Reports signal values of a measurement.
     * </p>
     */
    void onSignal(float heartRate,float sys,float dia,float mid_p);
}
