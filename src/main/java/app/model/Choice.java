package app.model;

/**
 * Selectable choice. value and text both start null.
 */
public class Choice {
    public String value;
    public String text;
}
