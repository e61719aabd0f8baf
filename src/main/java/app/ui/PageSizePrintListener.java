package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BluetoothPrinterConnection;

public class PageSizePrintListener implements View.OnClickListener {
    public final BluetoothPrinterConnection connection;
    public final Dialog dialog;

    /**
     * Hands the connection's preferences, the "pageSize" key and 3 to N, then always dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        e.a.a.a.a.N(connection.preferences, "pageSize", 3);
        dialog.dismiss();
    }

    public PageSizePrintListener(BluetoothPrinterConnection connection, Dialog dialog) {
        this.connection = connection;
        this.dialog = dialog;
    }

}
