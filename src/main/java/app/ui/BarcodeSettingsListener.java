/*
 * Saves the barcode height and width typed into a dialog as floats in the printer connection's
 * shared preferences, then closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.velvavel.BluetoothPrinterConnection;

public class BarcodeSettingsListener implements View.OnClickListener {
    private final BluetoothPrinterConnection printerConnection;
    private final EditText heightField;
    private final EditText widthField;
    private final Dialog dialog;

    public BarcodeSettingsListener(BluetoothPrinterConnection printerConnection, EditText barcodeHeight, EditText barcodeWidth, Dialog dialog) {
        this.printerConnection = printerConnection;
        this.heightField = barcodeHeight;
        this.widthField = barcodeWidth;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If either field is blank, the click does nothing: nothing is saved and the dialog stays
        // open.
        if(heightField.getText().toString().equals("") || widthField.getText().toString().equals(""))
            return;
        SharedPreferences.Editor editor = printerConnection.preferences.edit();
        // If either value fails to parse, the method returns before apply, so the pending edits
        // are discarded and the dialog stays open. For example, height "2.5" with width "abc"
        // saves neither value.
        try {
            editor.putFloat("barcodeHeight", Float.parseFloat(heightField.getText().toString()));
            editor.putFloat("barcodeWidth", Float.parseFloat(widthField.getText().toString()));
        } catch (NumberFormatException e) {
            return;
        }
        // Dismissal only follows apply, which commits both keys together.
        editor.apply();
        dialog.dismiss();
    }
}
