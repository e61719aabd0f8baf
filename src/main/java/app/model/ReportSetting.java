package app.model;

/**
 * Report setting as four ints: x the id, y max approvals, width min approvals, height the lab id.
 */
public class ReportSetting {
    public int x;
    public int y;
    public int width;
    public int height;
}
