/*
 * Turns the tapped accession record's manual sample id into a CODE_128 barcode bitmap, sized from
 * saved preferences, and stores it on the fragment before any printing. Printing is then routed
 * three ways. Without AppUtils.startupDone it opens ConnectedDevices. When printerTypeSelection is
 * 1 it first asks the user. Otherwise it points the fragment at the shared Bluetooth printer,
 * reloads preferences and the database helper, and prints a label or a summary depending on the
 * printer type saved for the stored MAC address.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velvavel.ConnectedDevices;
import com.velvavel.R;

import app.database.DatabaseHelper;
import app.common.DialogUtil;
import app.util.AppUtils;

public class BarcodeClickListener implements View.OnClickListener {

    /**
     * Supplies the records list, the owning fragment and a context; position is looked up in
     * records when the click happens, not when the listener is built.
     */
    public final AccessionFragment.AccessionAdapter adapterHolder;
    public final int position;

    public BarcodeClickListener(AccessionFragment.AccessionAdapter adapterHolder, int position) {
        this.adapterHolder = adapterHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String patientIdString = adapterHolder.records.get(position).manualSampleId;
        // Stored sizes are multiplied by 100 below; the defaults 1 and 4 give a bitmap of 400 by
        // 80 pixels.
        float barcodeHeight = adapterHolder.fragment.preferences.getFloat("barcodeHeight", 1);
        float barcodeWidth = adapterHolder.fragment.preferences.getFloat("barcodeWidth", 4);

        // Height subtracts 20, so barcodeHeight 1.5 gives 130 while width 4 gives 400. A
        // barcodeHeight of 0.2 or less yields 0 or a negative height, and the resulting
        // IllegalArgumentException lands in the outer catch.
        int height = new Float(barcodeHeight * 100 - 20).intValue();
        int width = new Float(barcodeWidth * 100).intValue();

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The barcode holds the sample id text as it is.
            BitMatrix bm = null;
            try {
                bm = writer.encode(patientIdString, BarcodeFormat.CODE_128, width, height);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // Copies the matrix pixel by pixel, black for set bits. If encode failed, bm is null
            // and the loop throws. The outer catch then shows an error and clears barcodeBitmap,
            // so printing below runs without the previous record's barcode.
            Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    // With default sizes this sets 32000 pixels one at a time, reading column i
                    // and row j of the matrix.
                    imageBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            if (imageBitmap != null) {
                adapterHolder.fragment.barcodeBitmap = imageBitmap;
            } else {
                Toast.makeText(adapterHolder.fragment.getContext(), "Error while generating Barcode",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(adapterHolder.fragment.getContext(), "Error while generating Barcode",
                    Toast.LENGTH_SHORT).show();
            adapterHolder.fragment.barcodeBitmap = null;
        }
        // Until startup is done nothing is printed; the user is sent to the device list instead.
        if (AppUtils.startupDone) {
            // Selection 1 means a bill printer is preferred, so a label print is confirmed through
            // a three-button dialog.
            if (adapterHolder.fragment.preferences.getInt("printerTypeSelection", 0) == 1) {
                //Bill printer is preferred, but Label print is currently being selected
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                Intent intent = new Intent(adapterHolder.fragment.getContext(), ConnectedDevices.class);
                                // Opens the device list through the adapter's context rather than
                                // the fragment, unlike the startupDone branch below.
                                adapterHolder.context.startActivity(intent);
                                break;

                            // Unless printerState is 1, printer is replaced with
                            // AppUtils.bluetoothPrinter. Preferences and the database helper are
                            // re-created before the printer type is read.
                            case DialogInterface.BUTTON_NEUTRAL:
                                //Print anyway button clicked
                                if (adapterHolder.fragment.printerState != 1) {
                                    adapterHolder.fragment.printer = AppUtils.bluetoothPrinter;
                                }
                                adapterHolder.fragment.preferences = adapterHolder.fragment.getContext()
                                        .getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
                                adapterHolder.fragment.databaseHelper = new DatabaseHelper(adapterHolder.context);
                                String macAdd = adapterHolder.fragment.preferences.getString("MacAdd", "");
                                String printerType = adapterHolder.fragment.databaseHelper.getPrinterTypeMain(macAdd);
                                // Only the exact text "Others" prints a label; any other type,
                                // including an empty one, prints the summary.
                                if (printerType.equals("Others")) {
                                    adapterHolder.printLabel(adapterHolder.records.get(position));
                                } else {
                                    adapterHolder.printSummary(adapterHolder.records.get(position));
                                }
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = DialogUtil.prepareAlertDialog(new AlertDialog.Builder(adapterHolder.context), "Bill printer is connected", "Do you want to choose another printer?", R.drawable.ic_warning_amber_18dp);
                // The No button has no listener, so it only dismisses the dialog; nothing is
                // printed and barcodeBitmap keeps the new barcode.
                builder.setPositiveButton("Yes", dialogClickListener)
                        .setNeutralButton("Print anyway", dialogClickListener)
                        .setNegativeButton("No", null).show();
            } else {
                // Same steps as the Print anyway button, run without asking.
                if (adapterHolder.fragment.printerState != 1) {
                    adapterHolder.fragment.printer = AppUtils.bluetoothPrinter;
                }
                adapterHolder.fragment.preferences = adapterHolder.fragment.getContext()
                        .getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
                adapterHolder.fragment.databaseHelper = new DatabaseHelper(adapterHolder.context);
                String macAdd = adapterHolder.fragment.preferences.getString("MacAdd", "");
                String printerType = adapterHolder.fragment.databaseHelper.getPrinterTypeMain(macAdd);
                if (printerType.equals("Others")) {
                    adapterHolder.printLabel(adapterHolder.records.get(position));
                } else {
                    adapterHolder.printSummary(adapterHolder.records.get(position));
                }
            }
        } else {
            Intent intent = new Intent(adapterHolder.fragment.getContext(), ConnectedDevices.class);
            adapterHolder.fragment.startActivity(intent);
        }
    }
}
