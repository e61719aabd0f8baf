/*
 * Stores each scanned device in the vitalDevicesInfo table unless a paired row with the same
 * device name is already there, then adds it to the screen's paired list and refreshes that list
 * on the UI thread. The duplicate check and the insert both go through the dbHelper of the
 * ScanVitalsDevices screen. After an insert, the screen's pendingTestState is set back to 0, which
 * ScanButtonListener reads as "not searching".
 */
package app.vital.scan;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.device.manager.VitalDevice;
import app.device.manager.VitalScanCallback;

import com.velvavel.Vital.ScanVitalsDevices;

public class DeviceSaveListener implements VitalScanCallback {

    public final ScanVitalsDevices devices;

    public DeviceSaveListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onScanResult(VitalDevice scanRecord) {
        boolean alreadyPresent = false;
        SQLiteDatabase sqLiteDatabase = devices.dbHelper.getReadableDatabase();
        // Counts rows with the same name whose pair_status is the text '1'. String.valueOf turns a
        // null name into the string "null" instead of passing null as the argument.
        Cursor c = sqLiteDatabase.rawQuery("SELECT count(*) FROM vitalDevicesInfo WHERE device_name = ? AND pair_status = '1'", new String[]{String.valueOf(scanRecord.deviceName)});
        // count(*) always yields exactly one row, so moveToFirst lands on it even when nothing
        // matches, and getInt(0) is then 0.
        c.moveToFirst();
        if (c.getInt(0) > 0) {
            alreadyPresent = true;
        }
        c.close();
        if (!alreadyPresent) {
            // The in-memory list is extended before the row is written, so it gains the device
            // whatever db.insert returns.
            devices.pairedDevices.add(scanRecord);
            SQLiteDatabase db = devices.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", 1);
            values.put("device_id", scanRecord.deviceId);
            values.put("device_name", scanRecord.deviceName);
            values.put("device_type", scanRecord.deviceType);
            values.put("device_sn", scanRecord.deviceSn);
            values.put("device_modelnumber", scanRecord.modelNumber);
            values.put("device_password", scanRecord.password);
            values.put("device_brocastID", scanRecord.broadcastId);
            values.put("software_version", scanRecord.softwareVersion);
            values.put("hardware_version", scanRecord.hardwareVersion);
            values.put("firmware_version", scanRecord.firmwareVersion);
            values.put("manufacture_name", scanRecord.manufactureName);
            values.put("device_systemID", scanRecord.systemId);
            values.put("device_model", "");
            values.put("user_number", scanRecord.deviceUserNumber);
            // user_name is filled from deviceUserNumber, the same value as user_number.
            values.put("user_name", scanRecord.deviceUserNumber);
            values.put("max_user_number", scanRecord.maxUserQuantity);
            values.put("device_status", "");
            values.put("service_uuid", "");
            values.put("device_pairflags", scanRecord.pairStatus);
            values.put("protocol_type", scanRecord.protocolType);
            // The duplicate query matches this column against '1', so a device saved with any
            // other pairStatus is not counted as present on a later scan and is saved again.
            values.put("pair_status", scanRecord.pairStatus);
            db.insert("vitalDevicesInfo", null, values);
            devices.runOnUiThread(new UpdateDeviceListRunnable(devices));
            // Resetting to 0 makes the next click on the scan button start a new search.
            devices.pendingTestState = 0;
        }
    }
}
