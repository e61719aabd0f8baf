/*
 * Maps the cursor's current row onto a new VitalDevice, looking up each column index by name.
 * Column order in the query therefore does not matter, but a missing column gives index -1 and
 * that read fails. The columns array names twenty-four columns. It includes every column
 * cursorToDevice reads, plus others such as uid, device_address and service_uuid that it does not
 * copy. The database field is not assigned in this class.
 */
package app.vital.scan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.device.manager.VitalDevice;

/**
 * Turns rows of the device table into VitalDevice objects; the helper is created per instance.
 */
public class DeviceTable {

	// Database fields
	public SQLiteDatabase database;
	public final DeviceDbHelper helper;
	public final String[] columns = {
			"_id",
			"uid",
			"device_id",
			"device_name",
			"device_address",
			"service_uuid",
			"device_type",
			"device_pairflags",
			"device_sn",
			"device_modelnumber",
			"device_password",
			"device_brocastID",
			"software_version",
			"hardware_version",
			"firmware_version",
			"manufacture_name",
			"device_systemID",
			"device_model",
			"user_number",
			"user_name",
			"max_user_number",
			"device_status",
			"protocol_type",
			"pair_status"
	};
	
	public DeviceTable(Context context) {
		helper = new DeviceDbHelper(context);
	}

	/**
	 * The cursor must already sit on a row; this method never moves it.
	 */
	public VitalDevice cursorToDevice(Cursor cursor) {
		VitalDevice device = new VitalDevice();

		device.setBroadcastId(cursor.getString(cursor.getColumnIndex("device_brocastID")));
		device.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
		device.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
		device.setDeviceSn(cursor.getString(cursor.getColumnIndex("device_sn")));
		device.setDeviceType(cursor.getString(cursor.getColumnIndex("device_type")));
		// user_number, max_user_number and pair_status are read as ints; every other field is read
		// as a string.
		device.setDeviceUserQuantity(cursor.getInt(cursor.getColumnIndex("user_number")));
		device.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
		device.setHardwareVersion(cursor.getString(cursor.getColumnIndex("hardware_version")));
		device.setManufactureName(cursor.getString(cursor.getColumnIndex("manufacture_name")));
		device.setMaxUserQuantity(cursor.getInt(cursor.getColumnIndex("max_user_number")));
		device.setModelNumber(cursor.getString(cursor.getColumnIndex("device_modelnumber")));
		device.setPairStatus(cursor.getInt(cursor.getColumnIndex("pair_status")));
		device.setPassword(cursor.getString(cursor.getColumnIndex("device_password")));
		device.setProtocolType(cursor.getString(cursor.getColumnIndex("protocol_type")));
		device.setSoftwareVersion(cursor.getString(cursor.getColumnIndex("software_version")));
		device.setSystemId(cursor.getString(cursor.getColumnIndex("device_systemID")));
		device.setMaxUserQuantity(cursor.getInt(cursor.getColumnIndex("max_user_number")));
		return device;
	}
}
