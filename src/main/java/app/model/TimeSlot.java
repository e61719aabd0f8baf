/*
 * Holds start and end ints with a label, as public fields only.
 */
package app.model;

public class TimeSlot {
    public int start, end;
    public String label;
}
