/*
 * Plain record of a unit string with integer start, end and step.
 */
package app.model;

public class Range {
    public String unit;
    public int start;
    public int end;
    public int step;

}
