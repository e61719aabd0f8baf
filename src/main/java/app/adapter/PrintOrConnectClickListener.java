/*
 * Decides what a print tap on a bill row does. Until AppUtils.startupDone is true, it only opens
 * ConnectedDevices. After that, printerTypeSelection 1 prints at once. Any other value, including
 * the default 0 when nothing is stored, first asks whether to choose another printer, print
 * anyway, or cancel. Each print path calls generateBarcode before printBill for the same bills and
 * position.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velvavel.ConnectedDevices;
import com.velvavel.R;

import app.util.AppUtils;
import app.common.DialogUtil;

public class PrintOrConnectClickListener implements View.OnClickListener{
    public final int position;
    public final BillingHistoryAdapter owner;

    public PrintOrConnectClickListener(BillingHistoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.startupDone) {
            // Read on every tap, so a change to the stored selection applies to the next click.
            int printerSelection = owner.preferences.getInt("printerTypeSelection", 0);
            if(printerSelection==1){
                owner.generateBarcode(owner.bills, position);
                // When printerState is 1, bluetoothPrinter is taken from AppUtils.bluetoothPrinter
                // before printing.
                if(owner.printerState==1) {
                    owner.bluetoothPrinter = AppUtils.bluetoothPrinter;
                }
                owner.printBill(owner.bills, position);
            }else {
                DialogUtil.buildAlert(new AlertDialog.Builder(owner.context), "Label printer is connected", "Do you want to choose another printer?", R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                Intent connectedDevices = new Intent(owner.context, ConnectedDevices.class);
                                owner.context.startActivity(connectedDevices);

                            }

                        })
                        .setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                // This path prints with whatever owner.bluetoothPrinter already
                                // holds; unlike the direct path, it does not copy
                                // AppUtils.bluetoothPrinter first.
                                owner.generateBarcode(owner.bills, position);
                                owner.printBill(owner.bills, position);
                            }

                        })
                        .setNegativeButton("No", null).show();
            }
        }
        else {
            Intent connectedDevices = new Intent(owner.context, ConnectedDevices.class);
            owner.context.startActivity(connectedDevices);
        }
    }
}
