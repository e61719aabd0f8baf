/*
 * Plain holder for one insight entry, with lab, department, position and preference values.
 */
package app.model;

public class InsightItem {
    public int departmentId;
    public int departmentPosition;
    public int id;
    public int labId;
    public String labName;
    public String labToken;
    public int position;
    public int preference;
    public int type;
}
