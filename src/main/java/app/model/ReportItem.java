package app.model;

public class ReportItem {
    public int completedCount;
    public int criticalCount;
    public int criticalValues;
    public int isComplete;
    public int partialFill;
    public String patientNames;
    public int pendingCount;
    public String progressCount;
    public String reportIds;
    public String reportName;
    public String secondaryCount;
    public int signedCount;
    public int status;
    public int syncedCount;
    public int tatAlertLevel;
    public String tatLevel;
    public String tatStatus;
    public int testId;
    public String testName;
    public int totalCount;
}
