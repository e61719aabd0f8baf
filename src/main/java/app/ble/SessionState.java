package app.ble;

/**
 * What the BLE manager is doing: nothing, searching for new devices, or receiving the measurements
 * of the added devices.
 */
public enum SessionState {
    FREE,
    DEVICE_SEARCH,
    DATA_RECEIVE
}
