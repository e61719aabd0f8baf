package app.device.manager;

/**
 * <p>
 * The device kind of the devices.
 */
public enum DeviceKind {

    /**
     * Device Type
     */

    SPYHGOMANOMETER,
    /**
     * Maps to weight, kitchen and fat scales in DeviceMeasureManager.
     */
    BODY_ANALYZER,



}
