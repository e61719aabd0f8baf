/*
 * Carries one blood pressure reading: the pressures, pulse, time, user, device ids, battery and
 * the detection flags as strings. It travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep one identical field order, because a Parcel
 * stores values without names. CREATOR hands reading to BloodPressureDataCreator, which calls that
 * package-private constructor.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class BloodPressureData implements Parcelable {
	
	public String deviceId;
	public String deviceSn;
	public String broadcastId;
	public String date;
	
	public float systolic;
	public float diastolic;
	public float meanArterialPressure;
	public long utc;
	public float pulseRate;
	public int userId;

	
	public String bodyMovementDetectionFlag;
	public String cuffFitDetectionFlag;
	public String irregularPulseDetectionFlag;
	public String pulseRateRangeDetectionFlags;
	public String measurementPositionDetectionFlag;
	
	/**
	 * Leaves strings null and numbers zero until a caller fills the public fields.
	 */
	public BloodPressureData() {

	}

	/**
	 * Reads seventeen values in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field on only one side shifts every later read onto the wrong value or type.
	 */
	BloodPressureData(Parcel in) {
		this.deviceId = in.readString();
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.date = in.readString();
		this.userId = in.readInt();
		this.systolic = in.readFloat();
		this.diastolic = in.readFloat();
		this.pulseRate = in.readFloat();
		this.meanArterialPressure = in.readFloat();
		this.utc = in.readLong();
		// These two fields are declared at the end of the class, but in the parcel they sit
		// between utc and the detection flags. The declaration order has no effect here; only the
		// read order does.
		this.deviceSelectedUnit = in.readString();
		this.battery = in.readInt();
		this.bodyMovementDetectionFlag = in.readString();
		this.cuffFitDetectionFlag = in.readString();
		this.irregularPulseDetectionFlag = in.readString();
		this.pulseRateRangeDetectionFlags = in.readString();
		this.measurementPositionDetectionFlag = in.readString();
	}

	/**
	 * Zero means the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The text follows field order rather than parcel order, and appends deviceSelectedUnit and
	 * battery last.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BloodPressureData [deviceId=");
		builder.append(deviceId);
		builder.append(", deviceSn=");
		builder.append(deviceSn);
		builder.append(", broadcastId=");
		builder.append(broadcastId);
		builder.append(", date=");
		builder.append(date);
		builder.append(", systolic=");
		builder.append(systolic);
		builder.append(", diastolic=");
		builder.append(diastolic);
		builder.append(", meanArterialPressure=");
		builder.append(meanArterialPressure);
		builder.append(", utc=");
		builder.append(utc);
		builder.append(", pulseRate=");
		builder.append(pulseRate);
		builder.append(", userId=");
		builder.append(userId);
		builder.append(", bodyMovementDetectionFlag=");
		builder.append(bodyMovementDetectionFlag);
		builder.append(", cuffFitDetectionFlag=");
		builder.append(cuffFitDetectionFlag);
		builder.append(", irregularPulseDetectionFlag=");
		builder.append(irregularPulseDetectionFlag);
		builder.append(", pulseRateRangeDetectionFlags=");
		builder.append(pulseRateRangeDetectionFlags);
		builder.append(", measurementPositionDetectionFlag=");
		builder.append(measurementPositionDetectionFlag);
		builder.append(", deviceSelectedUnit=");
		builder.append(deviceSelectedUnit);
		builder.append(", battery=");
		builder.append(battery);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.date);
		dest.writeInt(this.userId);
		dest.writeFloat(this.systolic);
		dest.writeFloat(this.diastolic);
		dest.writeFloat(this.pulseRate);
		dest.writeFloat(this.meanArterialPressure);
		dest.writeLong(this.utc);
		dest.writeString(this.deviceSelectedUnit);
		dest.writeInt(this.battery);
		dest.writeString(this.bodyMovementDetectionFlag);
		dest.writeString(this.cuffFitDetectionFlag);
		dest.writeString(this.irregularPulseDetectionFlag);
		dest.writeString(this.pulseRateRangeDetectionFlags);
		dest.writeString(this.measurementPositionDetectionFlag);
	}

	/**
	 * A raw Creator whose work lives in a separate class, so this type and that creator must stay
	 * in the same package.
	 */
	public static final Parcelable.Creator CREATOR = new BloodPressureDataCreator();

	public String deviceSelectedUnit;
	public int battery;
}
