package app.model;

public class Department {
    public String categoryIndex;
    public int departmentType;
    public String deptId;
    public String deptIndex;
    public String deptPosition;
    public String deptText;
    public String filterIndex;
    public int id;
    public String isActive;
    public int labId;
    public String name;
    public String periodIndex;
    public String periodPosition;
    public String periodText;
    public String selectedDeptIndex;
    public String selectedIndex;
    public String selectedTimeIndex;
    public String timeIndex;
    public String timeValue;
    public String typeIndex;

    public void setDepartmentType(int departmentType) {
        this.departmentType = departmentType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabId(int labId) {
        this.labId = labId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
