/*
 * Pairs a user's number on a device with a name, and with a device id that callers set afterwards.
 */
package app.ble.gatt;

public class DeviceUserInfo {

	public int userNumber;

	public String deviceId;

	public String userName;

	/**
	 * deviceId stays null here until a caller assigns it.
	 */
	public DeviceUserInfo(int userNo, String userName) {
		this.userName = userName;
		this.userNumber = userNo;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceUserInfo [userNumber=");
		builder.append(userNumber);
		builder.append(", userName=");
		builder.append(userName);
		builder.append(", deviceId=");
		builder.append(deviceId);
		builder.append("]");
		return builder.toString();
	}

}
