/*
 * Serializable billing history entry. Amounts, dates and patient details are strings, ids are
 * ints, and tests holds the billed test lines. Because BillTestLine is Serializable too, the entry
 * can be serialized whole with its tests.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BillingHistoryItem implements Serializable {
    public String additionalAmount;
    public String advance;
    public String age;
    public String balance;
    public String billDate;
    public String billDay;
    public int billId;
    public String billTime;
    public String concession;
    public String date;
    public String fullName;
    public int labBillId;
    public int labUserId;
    public String paymentType;
    public String referral;
    public String reserved;
    public String sex;
    public String shortDateTime;
    /**
     * Starts as an empty list, so getDetails returns an empty list rather than null unless tests
     * is reassigned.
     */
    public ArrayList<BillTestLine> tests = new ArrayList<>();
    public String time;
    public String totalAmount;

    public String getAge() {
        return age;
    }

    public int getBillId() {
        return billId;
    }

    /**
     * Returns shortDateTime, not the separate date, time or billDate fields.
     */
    public String getDateTime() {
        return shortDateTime;
    }

    public ArrayList<BillTestLine> getDetails() {
        return tests;
    }

    public String getReferral() {
        return referral;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
