/*
 * Holds the descriptive facts about a device: type, password, ids, name, serial, model and
 * versions, manufacturer, system id, user counts, pairing settings and protocol. It passes between
 * Android components as a Parcelable. The private Parcel constructor is reachable only through
 * CREATOR. It reads twelve strings, then five ints, then protocolType, matching writeToParcel. Any
 * field added to the class has to be added at the same position in both methods.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class LsDeviceInfo implements Parcelable {

	/**
	 * 设备种类
	 */
	public String deviceType;
	/**
	 * 产品密码
	 */
	public String password;

	/**
	 * 广播ID
	 */
	public String broadcastId;

	/**
	 * 设备名称
	 */
	public String deviceName;

	/**
	 * 设备ID
	 */
	public String deviceId;

	/**
	 * 设备序列号
	 */
	public String deviceSn;

	/**
	 * modelNumber
	 */
	public String modelNumber;

	/**
	 * soft
	 */
	public String softwareVersion;

	/**
	 * hardware
	 */
	public String hardwareVersion;

	/**
	 * firmware
	 */
	public String firmwareVersion;

	/**
	 * manufacturer
	 */
	public String manufactureName;

	/**
	 * systemId
	 */
	public String systemId;

	/**
	 * deviceUserNumber
	 */
	public int deviceUserNumber;

	/**
	 * 配对状态
	 */
	public int pairStatus;

	/**
	 * 设备最大用户数
	 */
	public int maxUserQuantity;

	/**
	 * 配对是否需要签名
	 */
	public int pairSingSignature;
	
	/**
	 * 是否支持断网记录
	 */
	public int supportDownloadInfoFeature;

	/**
	 * Unlike the other strings, it comes last in the parcel, after the five int fields.
	 */
	public String protocolType;

	/**
	 * Leaves every string null and every int zero; callers fill the public fields directly.
	 */
	public LsDeviceInfo() {

	}

	/**
	 * Private, so the only way to build an object from a Parcel is CREATOR.createFromParcel.
	 * Reordering these reads without the matching writes would put, for example, deviceName's text
	 * into broadcastId.
	 */
	private LsDeviceInfo(Parcel in) {
		this.deviceType = in.readString();
		this.password = in.readString();
		this.broadcastId = in.readString();
		this.deviceName = in.readString();
		this.deviceId = in.readString();
		this.deviceSn = in.readString();
		this.modelNumber = in.readString();
		this.softwareVersion = in.readString();
		this.hardwareVersion = in.readString();
		this.firmwareVersion = in.readString();
		this.manufactureName = in.readString();
		this.systemId = in.readString();
		this.deviceUserNumber = in.readInt();
		this.pairStatus = in.readInt();
		this.maxUserQuantity = in.readInt();
		this.pairSingSignature = in.readInt();
		// supportDownloadInfoFeature is the last int read. The next value in the stream is a
		// string, so reading another int here would misread protocolType.
		this.supportDownloadInfoFeature = in.readInt();
		this.protocolType = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in declaration order. The label for broadcastId is spelled "broadcastID",
	 * so text that searches logs for it must use that case.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LsDeviceInfo [deviceType=");
		builder.append(deviceType);
		builder.append(", password=");
		builder.append(password);
		builder.append(", broadcastID=");
		builder.append(broadcastId);
		builder.append(", deviceName=");
		builder.append(deviceName);
		builder.append(", deviceId=");
		builder.append(deviceId);
		builder.append(", deviceSn=");
		builder.append(deviceSn);
		builder.append(", modelNumber=");
		builder.append(modelNumber);
		builder.append(", softwareVersion=");
		builder.append(softwareVersion);
		builder.append(", hardwareVersion=");
		builder.append(hardwareVersion);
		builder.append(", firmwareVersion=");
		builder.append(firmwareVersion);
		builder.append(", manufactureName=");
		builder.append(manufactureName);
		builder.append(", systemId=");
		builder.append(systemId);
		builder.append(", deviceUserNumber=");
		builder.append(deviceUserNumber);
		builder.append(", pairStatus=");
		builder.append(pairStatus);
		builder.append(", maxUserQuantity=");
		builder.append(maxUserQuantity);
		builder.append(", pairSingSignature=");
		builder.append(pairSingSignature);
		builder.append(", supportDownloadInfoFeature=");
		builder.append(supportDownloadInfoFeature);
		builder.append(", protocolType=");
		builder.append(protocolType);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Same order as the Parcel constructor: deviceType through systemId as strings,
	 * deviceUserNumber through supportDownloadInfoFeature as ints, protocolType as a string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceType);
		dest.writeString(this.password);
		dest.writeString(this.broadcastId);
		dest.writeString(this.deviceName);
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceSn);
		dest.writeString(this.modelNumber);
		dest.writeString(this.softwareVersion);
		dest.writeString(this.hardwareVersion);
		dest.writeString(this.firmwareVersion);
		dest.writeString(this.manufactureName);
		dest.writeString(this.systemId);
		dest.writeInt(this.deviceUserNumber);
		dest.writeInt(this.pairStatus);
		dest.writeInt(this.maxUserQuantity);
		dest.writeInt(this.pairSingSignature);
		dest.writeInt(this.supportDownloadInfoFeature);
		dest.writeString(this.protocolType);
	}

	/**
	 * Keeps the reading side in one place next to the private constructor it calls.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new LsDeviceInfo(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new LsDeviceInfo[size];
		}
	};

}
