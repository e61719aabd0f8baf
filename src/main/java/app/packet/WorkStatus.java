/*
 * Session work states, checked in disconnect handling and set to FREE_STATUS before a reconnect.
 */
package app.packet;

public enum WorkStatus {
    FREE_STATUS,
    PAIR_DEVICE_STATUS,
    DATA_UPLOAD_STATUS;
}
