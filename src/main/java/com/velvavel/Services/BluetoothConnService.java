/*
 * Connects to the printer whose address is saved under "MacAdd" and keeps that link in the shared
 * AppUtils.bluetoothPrinter for the rest of the app. Each start stops any earlier helper, builds a
 * new BluetoothHelper wired to this service's handler, and calls connect only when the helper
 * reports Bluetooth available and the adapter is enabled. The helper reports back through handler
 * messages. A connected state sets AppUtils.startupDone, posts notification 999 with a Disconnect
 * action and tells the caller's ResultReceiver. A lost or failed link makes the service stop
 * itself, and onDestroy then stops the helper, clears the flag and cancels the notification.
 */
package com.velvavel.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.velvavel.R;
import com.velvavel.dashboard;

import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils;

/**
 * Started (not bound) service that connects to the printer whose address is saved under "MacAdd"
 * and keeps the link in AppUtils.bluetoothPrinter. onBind returns null, so clients can only start and
 * stop it.
 */
public class BluetoothConnService extends Service {

    /**
     * Holds the device looked up from the saved address, and is set only when the adapter was
     * enabled at start.
     */
    public BluetoothDevice connectedDevice = null;
    public String macAddress;
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public SharedPreferences prefs;
    /**
     * A start whose extras lack the "handler" key sets this to null, while a start with no extras
     * at all keeps the receiver from the previous start.
     */
    public ResultReceiver resultReceiver;

    @Override
    public void onDestroy() {
        Log.e("TAG", "service Destroy");
        // Teardown runs only when a helper exists. With none, startupDone and the notification are
        // left as they are.
        if (AppUtils.bluetoothPrinter != null) {
            AppUtils.bluetoothPrinter.stop();
            AppUtils.startupDone = false;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 999 is the id the handler posts the "Printer is Connected" notification under.
            notificationManager.cancel(999);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(999);
        // Stopping the service leads to onDestroy, which also stops the printer helper, so
        // removing the app's task ends the connection too.
        stopSelf();
        stopForeground(true);
        Log.e("TAG", "TASK REMOVED");
        Toast.makeText(getApplicationContext(), "TASK REMOVED", Toast.LENGTH_SHORT).show();
        super.onTaskRemoved(rootIntent);
    }

    public BluetoothConnService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            Log.e("TAG", "Service onStart");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                resultReceiver = extras.getParcelable("handler");
            }

            // Stopping the old helper before replacing it means a repeated start does not leave an
            // earlier connection running beside the new one.
            if (AppUtils.bluetoothPrinter != null) {
                AppUtils.bluetoothPrinter.stop();
            }
            // The new helper sends its state messages to the handler below, which is how a
            // connection result reaches this service.
            AppUtils.bluetoothPrinter = new BluetoothHelper(handler);

            prefs = getApplicationContext().getSharedPreferences(
                    AppUtils.preferencesName, Context.MODE_PRIVATE);

            Log.e("TAG", "Service on Create");
            // Yields an empty string when no printer address was ever saved.
            macAddress = prefs.getString("MacAdd", "");

            // When Bluetooth is unavailable or the adapter is off, no connect is attempted and no
            // message arrives. The service stays started with no notification.
            if (AppUtils.bluetoothPrinter.isAvailable() == false) {
                //Device does not support bluetooth
                Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    connectedDevice = AppUtils.bluetoothPrinter.getDevice(macAddress);
                    AppUtils.bluetoothPrinter.connect(connectedDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        Log.e("TAG", "service stop");
        return super.stopService(name);
    }


    // what 1 = connection state change (state in arg1), 5 = link lost, 6 = link failed
    public final Handler handler = new Handler() {

        // Handler() binds to the looper of the thread that creates the service, which is the main
        // thread, so the Toasts and notification calls here run on it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Of the connection states in arg1, only 3 (connected) acts. States 0 to 2
                    // only log, and any other value is ignored.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer connected successfully", Toast.LENGTH_SHORT).show();
                            AppUtils.startupDone = true;


                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);

                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


                            NotificationCompat.Builder mBuilder = null;
                            Intent intentStopService = new Intent(BluetoothConnService.this, dashboard.class);
                            intentStopService.putExtra("stopService", 1);
                            // A fresh action on every connect makes the intent differ from earlier
                            // ones, so PendingIntent.getActivity with request code 0 builds a new
                            // PendingIntent instead of matching a stale one.
                            intentStopService.setAction(Long.toString(System.currentTimeMillis()));
                            // FLAG_ONE_SHOT lets the PendingIntent fire once. The Disconnect
                            // action and a tap on the notification share it, so only the first of
                            // the two opens the dashboard.
                            PendingIntent pStopSelf = PendingIntent.getActivity(BluetoothConnService.this, 0, intentStopService, PendingIntent.FLAG_ONE_SHOT);

                            mBuilder = new NotificationCompat.Builder(BluetoothConnService.this).setSmallIcon(R.drawable.ic_stat_notify).setContentTitle("Printer is Connected").
                                    addAction(R.drawable.ic_close_black_24dp, "Disconnect", pStopSelf).setContentIntent(pStopSelf);

                            // Posting under the same id 999 replaces the notification from any
                            // earlier connect.
                            mNotificationManager.notify(999, mBuilder.build());
                            Log.e("TAG", "Checkpoint 3");
                            // Only a start that handed in the "handler" receiver extra is told.
                            if (resultReceiver != null) {
                                // The caller receives result code 1 and a bundle whose "result" is
                                // 1.
                                resultReceiver.send(1, bundle);
                            }
                            break;
                    }
                    break;
                case 5:
                    Log.e("connection", "connection lost service");
                    // stopSelf leads to onDestroy, which stops the helper, clears startupDone and
                    // removes the notification.
                    stopSelf();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
                    stopSelf();
                    break;
            }
        }
    };
}
