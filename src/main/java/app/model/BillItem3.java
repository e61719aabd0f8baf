package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BillItem3 implements Serializable {
    public String additionalAmount;
    public String advance;
    public String age;
    public String balance;
    public String billDate;
    public String billDay;
    public int billId;
    public String billTime;
    public String concession;
    public String concessionAmount;
    public String date;
    public String fullName;
    public String gender;
    public int labBillId;
    public int labUserId;
    public String paidAmount;
    public String patientId;
    public String patientName;
    public String paymentMode;
    public String paymentType;
    public String referral;
    public String reserved;
    public String sex;
    public String shortDateTime;
    public ArrayList<SerializableDetail> tests = new ArrayList<>();
    public String remarks;
    public String time;
    public String totalAmount;
    public int userId;

    public String getAge() {
        return age;
    }

    public int getBillId() {
        return billId;
    }

    public String getDateTime() {
        return shortDateTime;
    }

    public ArrayList<SerializableDetail> getDetails() {
        return tests;
    }

    public String getGender() {
        return gender;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getReferral() {
        return referral;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
