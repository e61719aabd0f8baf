package app.model;

/**
 * Date, name, phone and int status for one appointment.
 */
public class AppointmentItem {
    public i.a.a.n date;
    public String name;
    public String phone;
    public int status;
}
