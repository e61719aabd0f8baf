/*
 * Holds one appointment's Joda-Time instant, name, phone and integer status.
 */
package app.model;

import org.joda.time.Instant;

public class AppointmentItem {
    public Instant date;
    public String name;
    public String phone;
    public int status;
}
