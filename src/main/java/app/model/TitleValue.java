/*
 * Pairs a title with an integer value, as public fields.
 */
package app.model;

public class TitleValue {
    public String title;
    public int value;
}
