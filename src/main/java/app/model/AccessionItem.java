/*
 * Plain holder for one accession entry: patient, sample ids and test details. It has no methods,
 * so each field stays null or 0 until it is assigned directly.
 */
package app.model;

public class AccessionItem {
    public String accessionDate;
    public int age;
    public String amount;
    public int autoSampleId;
    public String comments;
    public String dateTime;
    public String designation;
    public int id;
    public int labBillId;
    public String manualSampleId;
    public String name;
    public String patientName;
    public String salutation;
    public String sampleType;
    public String sex;
    public String testId;
    public String testIds;
    public String testName;
}
