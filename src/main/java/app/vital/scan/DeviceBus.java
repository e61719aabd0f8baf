/*
 * Holds one static bus shared by device row clicks and the row holders that register on it.
 */
package app.vital.scan;

import app.eventbus.Bus;
import app.eventbus.EventSubscriber;

public class DeviceBus {
    public static Bus bus = new Bus(EventSubscriber.NONE);
}
