/*
 * Click handler for one page-size option in a dialog tied to the Bluetooth printer connection.
 * apply() queues the preference write in the background, so dismissing the dialog right after does
 * not wait for it to reach disk.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BluetoothPrinterConnection;

public class PageSizePrintListener implements View.OnClickListener {
    public final BluetoothPrinterConnection connection;
    public final Dialog dialog;

    /**
     * Stores "pageSize" 3 in the connection's preferences, then always dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        connection.preferences.edit().putInt("pageSize", 3).apply();
        dialog.dismiss();
    }

    public PageSizePrintListener(BluetoothPrinterConnection connection, Dialog dialog) {
        this.connection = connection;
        this.dialog = dialog;
    }

}
