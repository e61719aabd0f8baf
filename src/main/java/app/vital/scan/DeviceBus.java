package app.vital.scan;

import app.eventbus.BusEvent;
import app.eventbus.EventSubscriber;

public class DeviceBus {
    /**
     * One shared bus for device rows, created once when the class loads.
     */
    public static BusEvent bus = new BusEvent(EventSubscriber.NONE);
}
