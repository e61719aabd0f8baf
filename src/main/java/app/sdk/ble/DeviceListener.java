package app.sdk.ble;

import app.ble.gatt.DeviceInfo;

/**
 * Receives what a device session reads from its device.
 */
public interface DeviceListener {

    /** A measurement record (hex) of the device, with the command id that carried it. */
    void onMeasureData(DeviceInfo device, String record, String command);

    void onStateChanged(ConnectionState state, String broadcastId);
}
