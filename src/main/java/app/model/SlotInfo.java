/*
 * Holds start and end ints with a note and a label. Each setter assigns its value as given, and
 * there are no getters, so values are read from the public fields.
 */
package app.model;

public class SlotInfo {
    public int start, end;
    public String note;
    public String label;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
