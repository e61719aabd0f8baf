package app.model;

/**
 * Notification record. size and priority start at 0 and the strings start null.
 */
public class NotificationItem {
    public String owner;
    public String title;
    public String path;
    public long size;
    public String group;
    public String hash;
    public int priority;
}
