/*
 * Lab account entry. Setters fill the flags, lab details, token and username. completedOnly is
 * read through getCompletedOnly and has no setter, so it stays 0 unless it is assigned directly.
 * orgId, orgName and orgArea are likewise set only through the fields.
 */
package app.model;

public class LabAccount {
    public int completedOnly;
    public String docUsername;
    public int isDefault;
    public int isFinanceManager;
    public int isReferral;
    public String labAddress;
    public String labArea;
    public int labId;
    public String labName;
    public String orgArea;
    public int orgId;
    public String orgName;
    public String token;
    public String username;

    public int getCompletedOnly() {
        return completedOnly;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsFinanceManager(int isFinanceManager) {
        this.isFinanceManager = isFinanceManager;
    }

    public void setIsReferral(int isReferral) {
        this.isReferral = isReferral;
    }

    public void setLabArea(String labArea) {
        this.labArea = labArea;
    }

    public void setLabId(int labId) {
        this.labId = labId;
    }

    public void setLabName(String labName) {
        this.labName = labName;
    }

    /**
     * Writes the field named token; there is no separate labToken field.
     */
    public void setLabToken(String labToken) {
        this.token = labToken;
    }

    /**
     * Writes username; docUsername has no setter.
     */
    public void setLabUsername(String username) {
        this.username = username;
    }
}
