/*
 * Carries one weight reading with body-composition values, a raw four-byte time field, battery,
 * statuses and an append flag, and moves it between components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, with the byte array's length written first. The Parcel
 * constructor reads them back in that same order. Field initialisers give new objects a four-byte
 * zero UTCbytes, unit "kg" and flag 0; the parcel constructor then overwrites all three.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class WeightDataA2 implements Parcelable {

	public WeightDataA2() {

	}
	
	WeightDataA2(Parcel in) {
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.date = in.readString();
		// readByteArray fills an array that already exists, so the constructor first reads the
		// length that writeToParcel stored and sizes the array to it.
		byte[] utcTemp = new byte[in.readInt()];
		in.readByteArray(utcTemp);
		this.UTCbytes = utcTemp;
		this.deviceId = in.readString();
		this.userNo = in.readInt();
		this.weight = in.readDouble();
		this.pbf = in.readDouble();
		this.resistance1 = in.readDouble();
		this.resistance2 = in.readDouble();
		this.deviceSelectedUnit = in.readString();
		this.flag = in.readInt();
		this.basalMetabolism = in.readFloat();
		this.bodyFatRatio = in.readFloat();
		this.bodyWaterRatio = in.readFloat();
		this.visceralFatLevel = in.readFloat();
		this.muscleMassRatio = in.readFloat();
		this.boneDensity = in.readFloat();
		// battery travels as a single byte, so a value outside -128..127 would have been cut to
		// its low eight bits before writing.
		this.battery = in.readByte();
		this.weightStatus = in.readInt();
		this.impedanceStatus= in.readInt();
		// Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
		this.hasAppendMeasurement = in.readByte()!=0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "WeightData_A2 ["
				+ "deviceSn=" + deviceSn + ", broadcastId=" + broadcastId
				+ ", date=" + date + ", UTCbytes=" + Arrays.toString(UTCbytes)
				+ ", deviceId=" + deviceId + ", userNo=" + userNo + ", weight="
				+ weight + ", pbf=" + pbf + ", resistance_1=" + resistance1
				+ ", resistance_2=" + resistance2 + ", deviceSelectedUnit="
				+ deviceSelectedUnit + ", flag=" + flag + ", BasalMetabolism="
				+ basalMetabolism + ", BodyFatRatio=" + bodyFatRatio
				+ ", BodyWaterRatio=" + bodyWaterRatio + ", VisceralFatLevel="
				+ visceralFatLevel + ", MuscleMassRatio=" + muscleMassRatio
				+ ", BoneDensity=" + boneDensity + ", Battery=" + battery 
				+ ", weightStatus=" + weightStatus + ", impedanceStatus=" + impedanceStatus
				+ ", hasAppendMeasurement=" + hasAppendMeasurement + "]";
	}

	/**
	 * UTCbytes must not be null here, because its length is read before anything is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.date);
		// This explicit length is what the constructor reads to size its array before calling
		// readByteArray.
		dest.writeInt(this.UTCbytes.length);
		dest.writeByteArray(this.UTCbytes);
		dest.writeString(this.deviceId);
		dest.writeInt(this.userNo);
		dest.writeDouble(this.weight);
		dest.writeDouble(this.pbf);
		dest.writeDouble(this.resistance1);
		dest.writeDouble(this.resistance2);
		dest.writeString(this.deviceSelectedUnit);
		dest.writeInt(this.flag);
		dest.writeFloat(this.basalMetabolism);
		dest.writeFloat(this.bodyFatRatio);
		dest.writeFloat(this.bodyWaterRatio);
		dest.writeFloat(this.visceralFatLevel);
		dest.writeFloat(this.muscleMassRatio);
		dest.writeFloat(this.boneDensity);
		dest.writeByte(this.battery);
		dest.writeInt(this.weightStatus);
		dest.writeInt(this.impedanceStatus);
		// A Parcel write has no boolean form here, so the flag is stored as byte 1 or 0.
		dest.writeByte(this.hasAppendMeasurement?(byte)1:(byte)0);
	}
	
	/**
	 * Anonymous Creator that rebuilds objects through the package-private Parcel constructor.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new WeightDataA2(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new WeightDataA2[size];
		}
	};

	public String deviceSn;
	public String broadcastId;
	public String date;
	/**
	 * Starts as four zero bytes, so writeToParcel works even if no time was ever set.
	 */
	public byte[] UTCbytes = new byte[4];
	public String deviceId;
	public int userNo;
	public double weight;
	public double pbf;
	public double resistance1;
	public double resistance2;
	/**
	 * The default applies only to objects built with the no-argument constructor; the Parcel
	 * constructor replaces it with the stored value, which may be null.
	 */
	public String deviceSelectedUnit = "kg";
	public int flag = 0;

	public float basalMetabolism;
	public float bodyFatRatio;
	public float bodyWaterRatio;
	public float visceralFatLevel;
	public float muscleMassRatio;
	public float boneDensity;
	public byte battery;

	public int weightStatus;
	public int impedanceStatus;
	public boolean hasAppendMeasurement;
}
