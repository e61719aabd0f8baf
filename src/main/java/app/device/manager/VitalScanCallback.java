package app.device.manager;

/**
 * <p>
 * Receives the devices found by a search.
 * </p>
 */
public interface VitalScanCallback {

    void onScanResult(VitalDevice device);
}
