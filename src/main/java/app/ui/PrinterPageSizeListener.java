/*
 * On click, stores page size 5 under "pageSize" in the printer connection's preferences and closes
 * the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BluetoothPrinterConnection;

public class PrinterPageSizeListener implements View.OnClickListener {
    private final BluetoothPrinterConnection printerConnection;
    private final Dialog dialog;

    public PrinterPageSizeListener(BluetoothPrinterConnection printerConnection, Dialog dialog) {
        this.printerConnection = printerConnection;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Any earlier page size is overwritten with this fixed value.
        printerConnection.preferences.edit().putInt("pageSize", 5).apply();
        dialog.dismiss();
    }
}
