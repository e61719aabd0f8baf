package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.velvavel.ConnectedDevices;

import java.util.ArrayList;

/**
 * Printer model picked in the add-printer dialog. Position 0 is the placeholder. The model name is
 * stored as "printerTypeMain"; an "Optipace" label printer takes 2-inch paper, any other model
 * starts on 3 inches.
 */
public class PrinterTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ConnectedDevices devices;
    public final ArrayList list;
    public final RadioButton threeInch, twoInch;

    public PrinterTypeSelectionListener(ConnectedDevices devices, ArrayList list, RadioButton threeInch, RadioButton twoInch) {
        this.devices = devices;
        this.list = list;
        this.threeInch = threeInch;
        this.twoInch = twoInch;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        if (i > 0) {
            devices.spinnerSelection2 = i;
            devices.prefsEditor.putString("printerTypeMain", (String) list.get(i));
            devices.prefsEditor.commit();
            (list.get(i).equals("Optipace") ? twoInch : threeInch).setChecked(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
