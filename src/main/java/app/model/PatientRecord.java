/*
 * Carries one patient's profile between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel move the fields from name through extra in one fixed sequence. CREATOR is the
 * entry point the platform uses to rebuild an instance through that constructor. Fields declared
 * after extra are set and read only as plain object fields.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PatientRecord implements Parcelable {

    public String name;
    public String phone;
    public String email;
    public String address;
    public int age;
    public String gender;
    public String city;
    public String state;
    public String zip;
    public int visitCount;
    public String referredBy;
    public String notes;
    public String title;
    public String dateOfBirth;
    public String nationality;
    public String idNumber;
    public String occupation;
    public String maritalStatus;
    public String emergencyContact;
    public String emergencyPhone;
    public String insurance;
    public String policyNumber;
    public int height;
    public String weight;
    public String bloodGroup;
    public String allergies;
    public int visits;
    public String lastVisit;
    public String nextVisit;
    public int priority;
    public int score;
    public int rank;
    public int level;
    public String tier;
    public String region;
    public String district;
    public String pincode;
    public String landmark;
    public String reference;
    public String source;
    public String channel;
    public String campaign;
    public String remarks;
    public int flag;
    public String extra;
    /**
     * This list is neither written nor read by the parcel methods, so an instance rebuilt from a
     * Parcel has slots null even when the sender filled it.
     */
    public ArrayList<AppointmentTest> slots;
    /** Appointment details that ConfirmAppointmentActivity reads and echoes back; not parcelled. */
    public String patientType, countryCode, area, loginCount, contact, petName, profilePic, markerDetails;
    /**
     * These fields are also left out of the parcel. After rebuilding, the strings here are null
     * and the ints on the following declaration are 0.
     */
    public String userEmail, username, firstName, lastName, dateJoined, advance, billDate, ageInDays;
    public String totalAmount, discountAmount, appointmentDate, dateText, timeText;
    public int patientId, isUpdated, newUser, loginSmsCount, isWaiting, tempPassword, userId, appointmentId;

    /**
     * Leaves every field at its Java default, null or 0, for the caller to fill by assignment.
     */
    public PatientRecord() {
    }

    /**
     * Reads must follow writeToParcel exactly, value by value and type by type, because a Parcel
     * keeps no field names. For example, if one extra write were added between phone and email
     * without the matching read here, email would receive that value and every later field would
     * shift by one.
     */
    public PatientRecord(Parcel in) {
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        // age and the other int fields are read with readInt at exactly the point where
        // writeToParcel uses writeInt. Reading a string in that slot would misalign every value
        // after it.
        age = in.readInt();
        gender = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        visitCount = in.readInt();
        referredBy = in.readString();
        notes = in.readString();
        title = in.readString();
        dateOfBirth = in.readString();
        nationality = in.readString();
        idNumber = in.readString();
        occupation = in.readString();
        maritalStatus = in.readString();
        emergencyContact = in.readString();
        emergencyPhone = in.readString();
        insurance = in.readString();
        policyNumber = in.readString();
        height = in.readInt();
        weight = in.readString();
        bloodGroup = in.readString();
        allergies = in.readString();
        visits = in.readInt();
        lastVisit = in.readString();
        nextVisit = in.readString();
        priority = in.readInt();
        score = in.readInt();
        rank = in.readInt();
        level = in.readInt();
        tier = in.readString();
        region = in.readString();
        district = in.readString();
        pincode = in.readString();
        landmark = in.readString();
        reference = in.readString();
        source = in.readString();
        channel = in.readString();
        campaign = in.readString();
        remarks = in.readString();
        flag = in.readInt();
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null for it, so string fields that were
        // never set come back as null.
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeInt(age);
        dest.writeString(gender);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeInt(visitCount);
        dest.writeString(referredBy);
        dest.writeString(notes);
        dest.writeString(title);
        dest.writeString(dateOfBirth);
        dest.writeString(nationality);
        dest.writeString(idNumber);
        dest.writeString(occupation);
        dest.writeString(maritalStatus);
        dest.writeString(emergencyContact);
        dest.writeString(emergencyPhone);
        dest.writeString(insurance);
        dest.writeString(policyNumber);
        dest.writeInt(height);
        dest.writeString(weight);
        dest.writeString(bloodGroup);
        dest.writeString(allergies);
        dest.writeInt(visits);
        dest.writeString(lastVisit);
        dest.writeString(nextVisit);
        dest.writeInt(priority);
        dest.writeInt(score);
        dest.writeInt(rank);
        dest.writeInt(level);
        dest.writeString(tier);
        dest.writeString(region);
        dest.writeString(district);
        dest.writeString(pincode);
        dest.writeString(landmark);
        dest.writeString(reference);
        dest.writeString(source);
        dest.writeString(channel);
        dest.writeString(campaign);
        dest.writeString(remarks);
        dest.writeInt(flag);
        dest.writeString(extra);
    }

    /**
     * Android finds this static field by the name CREATOR. createFromParcel delegates to the
     * Parcel constructor, and newArray allocates a PatientRecord array of the requested size.
     */
    public static final Creator<PatientRecord> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new PatientRecord(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new PatientRecord[size];
        }
    };
}
