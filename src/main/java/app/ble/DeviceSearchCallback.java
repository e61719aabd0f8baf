package app.ble;

import app.device.manager.VitalDevice;

/**
 * Receives the devices a search finds; override what is needed.
 */
public abstract class DeviceSearchCallback {

    public void onSearchResults(VitalDevice device) {
    }
}
