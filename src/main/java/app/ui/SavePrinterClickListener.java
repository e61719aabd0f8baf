/*
 * Checks the printer name first and the two spinner choices second, stopping at the first problem.
 * When both pass, it writes three settings through the shared prefsEditor of devices and commits
 * them. Only then does it launch ShowDevicesActivity, so the saved choices are already stored when
 * that screen starts.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvavel.ConnectedDevices;
import com.velvavel.R;
import com.velvavel.ShowDevicesActivity;

/**
 * Saves the add-printer choices (name, paper size, bill or sample printer) and opens the
 * Bluetooth device list, which stores the printer for the device picked there.
 */
public class SavePrinterClickListener implements View.OnClickListener {
    public final ConnectedDevices devices;
    public final EditText nameInput;

    public SavePrinterClickListener(ConnectedDevices devices, EditText nameInput) {
        this.devices = devices;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        // Because of trim, a name made only of spaces counts as empty; the error shows on the
        // field and nothing is saved.
        if (nameInput.getText().toString().trim().length() == 0) {
            nameInput.setError("Please enter printer name");
        } else if (devices.spinnerSelection == 0 || devices.spinnerSelection2 == 0) {
            Toast.makeText(devices, "Please select the printer type", Toast.LENGTH_SHORT).show();
        } else {
            devices.prefsEditor.putString("printerNameSelection", nameInput.getText().toString().trim());
            // Any checked button other than radio2inch stores 3, including no checked button at
            // all (-1).
            devices.prefsEditor.putInt("pageSize", devices.printerRadioGroup.getCheckedRadioButtonId() == R.id.radio2inch ? 2 : 3);
            // Selection 1 stores "billPrinter"; any other nonzero selection, such as 2, stores
            // "samplePrinter".
            devices.prefsEditor.putString("printerType", devices.spinnerSelection == 1 ? "billPrinter" : "samplePrinter");
            devices.prefsEditor.commit();
            // The result comes back to devices with request code 1.
            devices.startActivityForResult(new Intent(devices, ShowDevicesActivity.class), 1);
        }
    }
}
