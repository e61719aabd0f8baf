/*
 * Mutable report record of text fields, two date strings, a sort order and a version. Setters
 * exist for every field except category, and getters cover only subject, start date, end date and
 * description, so category is reachable only through the public field.
 */
package app.model;

public class ReportDetails {
    public String subject;
    public String description;
    public String author;
    public String remark;
    public String comment;
    public String summary;
    public String location;
    public int sortOrder;
    /**
     * Version starts at 1 while every other field starts null or 0; setVersion replaces it with no
     * check.
     */
    public int version = 1;
    /**
     * Both dates are held as raw strings; nothing here parses them or checks that the start comes
     * before the end.
     */
    public String endDate;
    public String reference;
    public String startDate;
    public String category;

    public String getSubject() {
        return subject;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public void setAuthor(String a) {
        author = a;
    }
    public void setRemark(String r) {
        remark = r;
    }
    public void setComment(String c) {
        comment = c;
    }
    public void setSummary(String s) {
        summary = s;
    }
    public void setSubject(String s) {
        subject = s;
    }
    public void setLocation(String l) {
        location = l;
    }
    public void setSortOrder(int s) {
        sortOrder = s;
    }
    public void setVersion(int v) {
        version = v;
    }
    public void setEndDate(String e) {
        endDate = e;
    }
    public void setReference(String r) {
        reference = r;
    }
    public void setDescription(String d) {
        description = d;
    }
    public void setStartDate(String s) {
        startDate = s;
    }
}
