/*
 * Carries one weight reading with a long timestamp, weight difference, impedance, string statuses,
 * an append flag and body-composition values, and moves it between components as a Parcelable.
 * writeToParcel and the Parcel constructor walk twenty-one values in one shared order, so both
 * must change together. CREATOR connects the platform to the package-private constructor. toString
 * lists the fields in that same order.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightDataA3 implements Parcelable {

	/**
	 * The object starts with unit "kg" from the field initialiser and every other field null, zero
	 * or false.
	 */
	public WeightDataA3() {

	}
	
	/**
	 * Order: four strings, weight, utc, date, two doubles, userId, two status strings, the append
	 * byte, accuracyStatus, six floats, battery. Because the values carry no names, a mismatch
	 * with writeToParcel silently shifts them.
	 */
	WeightDataA3(Parcel in) {
		this.deviceId = in.readString();
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.deviceSelectedUnit = in.readString();
		this.weight = in.readDouble();
		this.utc = in.readLong();
		this.date = in.readString();
		this.weightDifferenceValue = in.readDouble();
		this.impedance = in.readDouble();
		this.userId = in.readInt();
		// Here the statuses are strings, whereas WeightDataA2 stores them as ints, so the two
		// classes' parcels are not interchangeable.
		this.weightStatus = in.readString();
		this.impedanceStatus = in.readString();
		// Nonzero means true; the writer only emits 1 or 0.
		this.appendMeasurement = in.readByte()!=0;
		this.accuracyStatus = in.readString();
		this.basalMetabolism = in.readFloat();
		this.bodyFatRatio = in.readFloat();
		this.bodyWaterRatio = in.readFloat();
		this.visceralFatLevel = in.readFloat();
		this.muscleMassRatio = in.readFloat();
		this.boneDensity = in.readFloat();
		// battery is an int here, unlike WeightDataA2's single byte.
		this.battery = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Lists the fields in the same order the parcel uses, which makes a logged object easy to
	 * compare with the stream.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("WeightData_A3 [deviceId=");
		builder.append(deviceId);
		builder.append(", deviceSn=");
		builder.append(deviceSn);
		builder.append(", broadcastId=");
		builder.append(broadcastId);
		builder.append(", deviceSelectedUnit=");
		builder.append(deviceSelectedUnit);
		builder.append(", weight=");
		builder.append(weight);
		builder.append(", utc=");
		builder.append(utc);
		builder.append(", date=");
		builder.append(date);
		builder.append(", weightDifferenceValue=");
		builder.append(weightDifferenceValue);
		builder.append(", impedance=");
		builder.append(impedance);
		builder.append(", userId=");
		builder.append(userId);
		builder.append(", weightStatus=");
		builder.append(weightStatus);
		builder.append(", impedanceStatus=");
		builder.append(impedanceStatus);
		builder.append(", appendMeasurement=");
		builder.append(appendMeasurement);
		builder.append(", accuracyStatus=");
		builder.append(accuracyStatus);
		builder.append(", basalMetabolism=");
		builder.append(basalMetabolism);
		builder.append(", bodyFatRatio=");
		builder.append(bodyFatRatio);
		builder.append(", bodyWaterRatio=");
		builder.append(bodyWaterRatio);
		builder.append(", visceralFatLevel=");
		builder.append(visceralFatLevel);
		builder.append(", muscleMassRatio=");
		builder.append(muscleMassRatio);
		builder.append(", boneDensity=");
		builder.append(boneDensity);
		builder.append(", battery=");
		builder.append(battery);
		builder.append("]");
		return builder.toString();
	}
	

	/**
	 * Must match the constructor value for value; date is written between utc and
	 * weightDifferenceValue, which is not the order in which the fields are declared.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.deviceSelectedUnit);
		dest.writeDouble(this.weight);
		dest.writeLong(this.utc);
		dest.writeString(this.date);
		dest.writeDouble(this.weightDifferenceValue);
		dest.writeDouble(this.impedance);
		dest.writeInt(this.userId);
		dest.writeString(this.weightStatus);
		dest.writeString(this.impedanceStatus);
		// The boolean is stored as one byte because the constructor reads it with readByte.
		dest.writeByte(this.appendMeasurement ? (byte)1 : (byte)0);
		dest.writeString(this.accuracyStatus);
		dest.writeFloat(this.basalMetabolism);
		dest.writeFloat(this.bodyFatRatio);
		dest.writeFloat(this.bodyWaterRatio);
		dest.writeFloat(this.visceralFatLevel);
		dest.writeFloat(this.muscleMassRatio);
		dest.writeFloat(this.boneDensity);
		dest.writeInt(this.battery);
	}
	

	/**
	 * Anonymous Creator that calls the package-private constructor and makes typed arrays of the
	 * given size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new WeightDataA3(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new WeightDataA3[size];
		}
	};

	public String deviceId;
	public String deviceSn;
	public String broadcastId;
	/**
	 * Objects made from a parcel take the stored unit instead, which may be null.
	 */
	public String deviceSelectedUnit = "kg";
	public double weight;
	public long utc;
	public String date;
	public double weightDifferenceValue;
	public double impedance;
	public int userId;
	public String weightStatus;
	public String impedanceStatus;
	public boolean appendMeasurement;
	public String accuracyStatus;

	public float basalMetabolism;
	public float bodyFatRatio;
	public float bodyWaterRatio;
	public float visceralFatLevel;
	public float muscleMassRatio;
	public float boneDensity;
	public int battery;
}
