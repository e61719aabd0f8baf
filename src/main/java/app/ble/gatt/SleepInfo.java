/*
 * Holds one sleep status with its device id, timestamp and date; toString prints all four fields.
 */
package app.ble.gatt;

public class SleepInfo {

	/**
	 * 设备ID
	 */
	public String deviceId;
	/**
	 * 睡眠日期时间戳
	 */
	public long utc;

	
	/**
	 * 睡眠日期
	 */
	public String date;

	/**
	 * 睡眠状态
	 */
	public int sleepStatus;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The printed label is "SleepInfo_A4", not the class name, so log searches must use that
		// text.
		builder.append("SleepInfo_A4 [deviceId=");
		builder.append(deviceId);
		builder.append(", utc=");
		builder.append(utc);
		builder.append(", date=");
		builder.append(date);
		builder.append(", sleepStatus=");
		builder.append(sleepStatus);
		builder.append("]");
		return builder.toString();
	}
}
