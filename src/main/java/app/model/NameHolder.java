/*
 * Wraps one text value passed in once through the constructor and kept in a public field.
 */
package app.model;

public class NameHolder {
    public String text;

    public NameHolder(String text) {
        this.text = text;
    }
}
