/*
 * Pairs a name with an int value, reachable both as public fields and through getters and setters
 * that read or assign them directly.
 */
package app.model;

public class NameValueItem {
    public String name;
    public int value;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
