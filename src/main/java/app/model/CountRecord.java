package app.model;

/**
 * Five independent int counters, all starting at 0.
 */
public class CountRecord {
    public int first;
    public int extra;
    public int second;
    public int third;
    public int fourth;
}
