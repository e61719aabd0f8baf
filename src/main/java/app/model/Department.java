/*
 * Department record whose setters cover only departmentType, id, labId and name. The index,
 * position and selection ints have no setter, so they are assigned directly and start at 0.
 * isActive is held as a string.
 */
package app.model;

public class Department {
    public int categoryIndex;
    public int departmentType;
    public int deptId;
    public int deptIndex;
    public int deptPosition;
    public int filterIndex;
    public int id;
    public String isActive;
    public int labId;
    public String name;
    public int periodIndex;
    public int periodPosition;
    public int selectedDeptIndex;
    public int selectedIndex;
    public int selectedTimeIndex;
    public int timeIndex;
    public int timeValue;
    public int typeIndex;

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
