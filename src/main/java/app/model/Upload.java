package app.model;

/**
 * Upload record. size and priority start at 0 and the strings start null.
 */
public class Upload {
    public String owner;
    public String title;
    public String path;
    public long size;
    public String group;
    public String hash;
    public int priority;
}
