/*
 * Per-test report counters and turnaround status, comparable so that sorting a list of rows orders
 * them by status.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ReportItem implements Comparable {
    public int completedCount;
    public int criticalCount;
    public int criticalValues;
    public int isComplete;
    public int partialFill;
    public List<String> patientNames = new ArrayList<>();
    public int pendingCount;
    public String progressCount;
    public List<Integer> reportIds = new ArrayList<>();
    public String secondaryCount;
    public int signedCount;
    public int status;
    public int syncedCount;
    public int tatAlertLevel;
    public int tatLevel;
    public String tatStatus;
    public int testId;
    public String testName;
    public int totalCount;

    /** Sorts by status, highest first (pending rows before synced ones). */
    public int compareTo(Object o) {
        // The subtraction gives the descending order: a row with status 3 sorts before one with
        // status 1, since 1 - 3 is negative.
        return ((ReportItem) o).status - status;
    }
}
