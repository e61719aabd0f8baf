package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable name, value and count. The Parcel constructor and writeToParcel must agree on both
 * order and type: string, string, int.
 */
public class AppointmentTest implements Parcelable {
    public String name;
    public String value;
    public int count;
    /**
     * Android requires this field to rebuild the type from a Parcel. newArray only allocates empty
     * slots.
     */
    public static final Creator<AppointmentTest> CREATOR = new Creator<AppointmentTest>() {
        @Override
        public AppointmentTest createFromParcel(Parcel in) {
            return new AppointmentTest(in);
        }

        @Override
        public AppointmentTest[] newArray(int size) {
            return new AppointmentTest[size];
        }
    };

    public AppointmentTest() {

    }

    public AppointmentTest(Parcel in) {
        // This order must match the order in writeToParcel()
        name = in.readString();
        value = in.readString();
        count = in.readInt();
    }

    /**
     * No file descriptors are written, so no special contents are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Write the object's data to the passed-in Parcel
     * This order must be the same order the data is read in the Parcelable constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(count);
    }
}
