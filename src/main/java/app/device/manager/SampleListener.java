package app.device.manager;

import java.util.Calendar;

/**
 * <p>
 * Listener for values received through the headset connection.
 */
public interface SampleListener {

    /**
     * <p>
     * Reports a measured value.
     * </p>
     *
     * @param value the measured value
     * @param time time of the measurement
     * @param serialNumber serial number of the meter that measured it
     */
    void onSample(float value,Calendar time,String serialNumber);

    /**
     * <p>
     * Reports the progress of a measurement.
     * </p>
     *
     * @param mode measurement mode
     * @param progress progress information
     */
    void onProgress(int mode, int progress);

}
