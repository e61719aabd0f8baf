/*
 * Protocols a scanned device may use; scan matching tries A2, A3, GENERIC_FAT and A4.
 */
package app.packet;

public enum DeviceProtocol {
    UNKNOWN, A2, A3, GENERIC_FAT, GLUCOSE_METER_PROTOCOL, A4
    }
