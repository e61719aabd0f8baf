package app.packet;

/**
 * Current device status enumeration class
 */
public enum DeviceStatus {
    /**
     * Device states: idle, pairing, and data upload.
     */
    FREE_STATUS, PAIR_DEVICE_STATUS,
    DATA_UPLOAD_STATUS
}
