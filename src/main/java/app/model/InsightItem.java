package app.model;

public class InsightItem {
    public int departmentId;
    public int departmentPosition;
    public int deptId;
    public String detail;
    public int id;
    public int labId;
    public String labName;
    public String labToken;
    public String label;
    public int orgId;
    public int position;
    public int preference;
    public int status;
    public String title;
    public String token;
    public int type;
    public int value;
}
