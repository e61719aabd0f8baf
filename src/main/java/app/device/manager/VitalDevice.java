package app.device.manager;

import app.ble.gatt.LsDeviceInfo;

/**
 * <p>
 *     Information of a device to be added for measuring.
 * </p>
 */
public class VitalDevice extends LsDeviceInfo {
}
