package app.packet;

/**
 * The kind of user information written to a device.
 */
public enum UserInfoType {
    WEIGHT_USER_INFO,
    PEDOMETER_USER_INFO
}
