/*
 * Test catalogue entry that is filled through setters. The amount, code, ids and the isProfile
 * flag are all strings; labId is the only int, so numeric parsing of the other fields is left to
 * the reader.
 */
package app.model;

public class BillingTest {
    public String isProfile;
    public int labId;
    public String lastUpdated;
    public String shortText;
    public String syncDate;
    public String testAmount;
    public String testCategory;
    public String testCode;
    public String testId;
    public String testName;
    public String updatedAt;

    /**
     * Writes lastUpdated, not a field named date. shortText, syncDate and updatedAt have no setter
     * and are assigned directly.
     */
    public void setDate(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setIsProfile(String isProfile) {
        this.isProfile = isProfile;
    }

    public void setLabId(int labId) {
        this.labId = labId;
    }

    public void setTestAmount(String testAmount) {
        this.testAmount = testAmount;
    }

    public void setTestCategory(String testCategory) {
        this.testCategory = testCategory;
    }

    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}
