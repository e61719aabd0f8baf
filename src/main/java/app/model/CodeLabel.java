/*
 * Pairs a text label with an integer code, as public fields.
 */
package app.model;

public class CodeLabel {
    public String label;
    public int code;
}
