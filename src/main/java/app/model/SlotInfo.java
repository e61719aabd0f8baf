package app.model;

/**
 * Start and end as ints plus note and label.
 */
public class SlotInfo {
    public int start, end;
    public String note;
    public String label;
}
