/*
 * Click handler that stores 2 under "pageSize" in the Bluetooth printer connection's preferences
 * through DialogUtil.putIntPref and then dismisses the dialog it was given.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BluetoothPrinterConnection;

import app.common.DialogUtil;

public class BluetoothPageSize2Listener implements View.OnClickListener {

    private final BluetoothPrinterConnection connection;
    private final Dialog dialog;

    public BluetoothPageSize2Listener(BluetoothPrinterConnection connection, Dialog dialog) {
        this.connection = connection;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.putIntPref(connection.preferences, "pageSize", 2);
        dialog.dismiss();
    }
}
