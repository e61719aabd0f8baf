/*
 * Holds a size, an index and a label. setSize, setIndex and setLabel assign the fields directly,
 * and getSize returns size as stored.
 */
package app.model;

public class CounterItem {
    public int size;
    public int index;
    public String label;

    public int getSize() {
        return size;
    }

    public void adjustIndex(int index) {
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void adjustSize(int size) {
    }

    public void adjustLabel(int count) {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
