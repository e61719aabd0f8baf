/*
 * Plain record of one pending sample accession, holding patient, sample, test and bill fields that
 * are all public and set directly.
 */
package app.model;

public class PendingAccession {
    public String accessionDate;
    public int age;
    public int autoSampleId;
    public String comments;
    public String dateTime;
    public String designation;
    public int labBillId;
    public String manualSampleId;
    public String patientName;
    public int sampleId;
    public String sampleType;
    public String sex;
    public String testId;
    public String testIds;
    public String testName;
    public String title;
}
