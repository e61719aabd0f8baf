/*
 * Report row with many optional fields. It can be built through setters or copied from another
 * row, and it sorts by startTime. A copy gets its own primitive and string values, but it points
 * to the same group and Instant objects as the source. Getters and setters cover only some fields;
 * the rest are public and assigned directly.
 */
package app.model;

import org.joda.time.Instant;

/**
 * Lab report row ordered by startTime, with later times sorting first.
 */
public class LabReport implements Comparable {
    /**
     * A boxed Long, so unlike the int fields it can be null, and it is null in a new row.
     */
    public Long id;
    public String label;
    public String reference;
    public String memo;
    public String ownerName;
    public Instant appointmentDate;
    public Instant startTime;
    public Instant endTime;
    public String category;
    public String title;
    public String status;
    public int slot;
    /**
     * Null until setGroup or a direct assignment; the row holds the reference, not a copy.
     */
    public BillGroup group;
    public int units;
    public int count;
    public String subtitle;
    public String code;
    public String description;
    public int total;

    public int limit;
    public String note;
    public String remark;
    public String reason;
    public int extraFlag;
    public int extraCount;
    public String dateText;
    public int duration;
    public int sequence;
    public String altNote;
    public int rank;
    public int priority;
    public String detail;
    public String tag;
    public int sortOrder;
    public String docForId;
    public String reportFormatId;
    public String autoSampleId;
    public String manualSampleId;
    public String totalTests;
    public int completedTests;
    public String isProfile;
    public int isSynced;
    public String submissionId;
    public String labId;
    public String labReportIndex;
    public String isApproved;
    public int isSigned;
    public String age;
    public String labUserId;
    public String lastUpdated;
    public String testName, fullName, designation;
    public int rowType;

    /**
     * Leaves every field at its default: null for objects and strings, 0 for ints.
     */
    public LabReport() {
    }

    /**
     * Shallow copy: group and the time objects are shared with the other instance, not duplicated.
     */
    public LabReport(LabReport other) {
        // Each value is taken as it stands in other, so a null there stays null here.
        id = other.id;
        slot = other.slot;
        label = other.label;
        reference = other.reference;
        memo = other.memo;
        ownerName = other.ownerName;
        startTime = other.startTime;
        endTime = other.endTime;
        category = other.category;
        total = other.total;
        title = other.title;
        units = other.units;
        status = other.status;
        group = other.group;
        subtitle = other.subtitle;
        extraFlag = other.extraFlag;
        code = other.code;
        description = other.description;
        sortOrder = other.sortOrder;
        subtitle = other.subtitle;
        note = other.note;
        remark = other.remark;
        reason = other.reason;
        extraCount = other.extraCount;
        dateText = other.dateText;
        altNote = other.altNote;
        sequence = other.sequence;
        limit = other.limit;
        count = other.count;
        duration = other.duration;
        priority = other.priority;
        detail = other.detail;
        tag = other.tag;
        testName = other.testName;
        fullName = other.fullName;
        designation = other.designation;
        rowType = other.rowType;
        completedTests = other.completedTests;
        labReportIndex = other.labReportIndex;
        age = other.age;
        appointmentDate = other.appointmentDate;
        rank = other.rank;
        docForId = other.docForId;
        reportFormatId = other.reportFormatId;
        autoSampleId = other.autoSampleId;
        manualSampleId = other.manualSampleId;
        totalTests = other.totalTests;
        isProfile = other.isProfile;
        isSynced = other.isSynced;
        submissionId = other.submissionId;
        labId = other.labId;
        isApproved = other.isApproved;
        isSigned = other.isSigned;
        labUserId = other.labUserId;
        lastUpdated = other.lastUpdated;
    }

    public String getStatus() {
        return status;
    }

    /**
     * priority is stored only; compareTo does not read it.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sorts by startTime with the latest first and rows without a time last. Example: this at
     * 10:00 and next at 09:00 gives a negative result, so this row comes first. If only this row
     * has no time, the result is 1 and it moves after next.
     */
    @Override
    public int compareTo(Object o) {
        // Comparable is raw here, so an argument that is not a LabReport throws
        // ClassCastException.
        LabReport next = (LabReport) o;
        // Two rows without a time compare as equal.
        if (startTime == null) {
            return next.startTime == null ? 0 : 1;
        }
        if (next.startTime == null) {
            return -1;
        }
        // Comparing next against this, rather than this against next, reverses Instant's natural
        // order, so later times come first.
        return next.startTime.compareTo(this.startTime);
    }

    public void setPlaceholder(String place) {

    }


    /**
     * Passing null is allowed and leaves the id unset.
     */
    public void setIdentifier(Long id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndTime(Instant endTime) {
        this.endTime = endTime;
    }

    /**
     * startTime is the only field compareTo reads, so changing it after a sort leaves that list
     * out of order until it is sorted again.
     */
    public void setStartTime(Instant startTime) {
        this.startTime = startTime;
    }

    /**
     * appointmentDate plays no part in ordering.
     */
    public void setAppointmentDate(Instant date) {
        this.appointmentDate = date;
    }

    public void setOwnerName(String name) {
        this.ownerName = name;
    }

    /**
     * Because the reference is stored, later changes to the group show through this row and
     * through any copy made from it.
     */
    public void setGroup(BillGroup groupItem) {
        this.group = groupItem;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * dateText is independent of startTime and appointmentDate; setting it does not change the
     * order.
     */
    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getMemo() {
        return memo;
    }

    public int getTotal() {
        return total;
    }

    public int getRank() {
        return rank;
    }

    public int getLimit() {
        return limit;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the stored sortOrder, which compareTo does not use.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public Instant getAppointmentDate() {
        return appointmentDate;
    }
}
