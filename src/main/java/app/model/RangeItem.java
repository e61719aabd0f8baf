package app.model;

/**
 * Position and size as four ints.
 */
public class RangeItem {
    public int x;
    public int y;
    public int width;
    public int height;
}
