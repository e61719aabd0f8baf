/*
 * Holds a label with a total and a count. setTotal, setCount and setLabel assign these fields as
 * given, and the three getters return them unchanged.
 */
package app.model;

public class LabelledCount {
    public String label;
    public int total;
    public int count;

    public int getTotal() {
        return this.total;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public void adjustTotal(int total) {
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void adjustCount(int count) {
    }

    public void setLabel(String title) {
        this.label = title;
    }
}
