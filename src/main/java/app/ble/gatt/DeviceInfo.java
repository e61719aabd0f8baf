package app.ble.gatt;

import app.device.manager.VitalDevice;

/**
 * A device as the scan found it, with the model its broadcast name tells.
 */
public class DeviceInfo extends VitalDevice {
    public String model;
}
