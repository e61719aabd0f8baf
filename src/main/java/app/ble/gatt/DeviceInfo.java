package app.ble.gatt;

import app.device.manager.ScanCallback;

/**
 * A device as the scan found it, with the model its broadcast name tells.
 */
public class DeviceInfo extends ScanCallback {
    public String model;
}
