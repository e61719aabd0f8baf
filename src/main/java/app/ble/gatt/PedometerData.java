/*
 * Carries one pedometer record: step counts, exercise amount, calories, time, distance, battery,
 * sleep status and intensity, tagged with device ids, date and user number. It moves between
 * components as a Parcelable. The Parcel constructor and writeToParcel walk the same fourteen
 * fields in the same order, and CREATOR ties the platform to that constructor. A field added to
 * only one side misaligns every value after it.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class PedometerData implements Parcelable {

	public String deviceSn;
	public String broadcastId;
	public String date;
	public String deviceId;
	public int userNo;

	/**
	 * walkSteps and runSteps are kept apart and never summed here.
	 */
	public int walkSteps;
	public int runSteps;

	/**
	 * examount and calories are doubles; the other measurements are ints. The parcel keeps this
	 * split, so the type of each read must match its write.
	 */
	public double examount;
	public double calories;
	public int exerciseTime;
	public int distance;

	public int battery;
	public int sleepStatus;
	public int intensityLevel;

	/**
	 * All strings start null and all numbers zero.
	 */
	public PedometerData() {

	}

	/**
	 * Four strings, then userNo, walkSteps and runSteps as ints, two doubles, then five ints, in
	 * that order.
	 */
	PedometerData(Parcel in) {
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.date = in.readString();
		this.deviceId = in.readString();
		this.userNo = in.readInt();
		this.walkSteps = in.readInt();
		this.runSteps = in.readInt();
		// The two doubles sit between runSteps and exerciseTime in the stream. Swapping either of
		// them for an int read would shift all the later ints.
		this.examount = in.readDouble();
		this.calories = in.readDouble();
		this.exerciseTime = in.readInt();
		this.distance = in.readInt();
		this.battery = in.readInt();
		this.sleepStatus = in.readInt();
		this.intensityLevel = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PedometerData [deviceSn=");
		builder.append(deviceSn);
		builder.append(", broadcastId=");
		builder.append(broadcastId);
		builder.append(", date=");
		builder.append(date);
		builder.append(", deviceId=");
		builder.append(deviceId);
		builder.append(", userNo=");
		builder.append(userNo);
		builder.append(", walkSteps=");
		builder.append(walkSteps);
		builder.append(", runSteps=");
		builder.append(runSteps);
		builder.append(", examount=");
		builder.append(examount);
		builder.append(", calories=");
		builder.append(calories);
		builder.append(", exerciseTime=");
		builder.append(exerciseTime);
		builder.append(", distance=");
		builder.append(distance);
		builder.append(", battery=");
		builder.append(battery);
		builder.append(", sleepStatus=");
		builder.append(sleepStatus);
		builder.append(", intensityLevel=");
		builder.append(intensityLevel);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Mirrors the constructor's order exactly; battery, sleepStatus and intensityLevel come last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.date);
		dest.writeString(this.deviceId);
		dest.writeInt(this.userNo);
		dest.writeInt(this.walkSteps);
		dest.writeInt(this.runSteps);
		dest.writeDouble(this.examount);
		dest.writeDouble(this.calories);
		dest.writeInt(this.exerciseTime);
		dest.writeInt(this.distance);
		dest.writeInt(this.battery);
		dest.writeInt(this.sleepStatus);
		dest.writeInt(this.intensityLevel);
	}

	/**
	 * Anonymous Creator that builds objects through the package-private Parcel constructor and
	 * makes typed arrays of the requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new PedometerData(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new PedometerData[size];
		}
	};

}
