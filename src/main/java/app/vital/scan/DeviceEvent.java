/*
 * Event object that device row clicks post on DeviceBus.
 */
package app.vital.scan;

import app.device.manager.VitalDevice;

public class DeviceEvent {
    public DeviceEvent(VitalDevice device) {
    }
}
