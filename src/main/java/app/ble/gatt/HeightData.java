/*
 * Carries one height reading with device ids, date, user number, unit, battery and status, and
 * moves it between components as a Parcelable. Writing and reading share one fixed field order,
 * and CREATOR connects the platform to the Parcel constructor.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class HeightData implements Parcelable {

	public String deviceSn;
	public String broadcastId;
	public String date;
	public String deviceId;
	public int userNo;
	public double height;
	public String unit;
	/**
	 * A boxed Integer, so unlike the other numbers it can hold null.
	 */
	public Integer battery;
	public int heightStatus;

	public HeightData() {

	}

	/**
	 * Reads the nine fields in the order writeToParcel writes them. The constructor is reached
	 * through CREATOR and HeightDataCreator.
	 */
	HeightData(Parcel in) {
		this.deviceSn = in.readString();
		this.broadcastId = in.readString();
		this.date = in.readString();
		this.deviceId = in.readString();
		this.userNo = in.readInt();
		this.height = in.readDouble();
		this.unit = in.readString();
		// readInt returns a primitive, so a battery that was null before parcelling comes back as
		// 0, not null.
		this.battery = in.readInt();
		this.heightStatus = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HeightData [deviceSn=");
		builder.append(deviceSn);
		builder.append(", broadcastId=");
		builder.append(broadcastId);
		builder.append(", date=");
		builder.append(date);
		builder.append(", deviceId=");
		builder.append(deviceId);
		builder.append(", userNo=");
		builder.append(userNo);
		builder.append(", height=");
		builder.append(height);
		builder.append(", unit=");
		builder.append(unit);
		builder.append(", battery=");
		builder.append(battery);
		builder.append(", heightStatus=");
		builder.append(heightStatus);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * A Parcel has no null int, so writeToParcel substitutes 0 for a null battery. The same 0 is
	 * stored for a real reading of zero, and the two cannot be told apart after a round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceSn);
		dest.writeString(this.broadcastId);
		dest.writeString(this.date);
		dest.writeString(this.deviceId);
		dest.writeInt(this.userNo);
		dest.writeDouble(this.height);
		dest.writeString(this.unit);
		dest.writeInt(this.battery != null ? this.battery : 0);
		dest.writeInt(this.heightStatus);
	}

	/**
	 * Anonymous Creator; createFromParcel reaches the package-private constructor, and newArray
	 * gives correctly typed arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new HeightData(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new HeightData[size];
		}
	};

}
