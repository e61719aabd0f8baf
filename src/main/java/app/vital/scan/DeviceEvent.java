package app.vital.scan;

import app.device.manager.ScanCallback;

/**
 * Carries no data; the device passed in is not stored.
 */
public class DeviceEvent {
    public DeviceEvent(ScanCallback device) {
    }
}
