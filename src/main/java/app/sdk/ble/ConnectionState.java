package app.sdk.ble;

/**
 * Connection state of a device session, as told to its listener.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
