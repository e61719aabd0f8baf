/*
 * Reacts to the printer type spinner. Any position above 0 is saved to preferences under
 * printerTypeSelection and recorded as spinnerSelection. The position is then used to reshape the
 * list shown in the spinner, after which the adapter is refreshed and reattached.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.velvavel.ConnectedDevices;

import java.util.ArrayList;

public class ConnectedDevicesPrinterSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ConnectedDevices devices;
    public final ArrayList list;
    public final Spinner spinner;

    public ConnectedDevicesPrinterSpinnerListener(ConnectedDevices connectedDevices, ArrayList arrayList, Spinner spinner) {
        this.devices = connectedDevices;
        this.list = arrayList;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Position 0 is ignored entirely: nothing is saved and the list is left as it is.
        if (i > 0) {
            devices.prefsEditor.putInt("printerTypeSelection", i);
            // commit writes synchronously, so the choice is stored before the list changes.
            devices.prefsEditor.commit();
            devices.spinnerSelection = i;
            if (i == 1) {
                if (((String) list.get(i)).equals("Optipace")) {
                    list.remove(i);
                }
            } else {
                // Other positions re-add missing model names, each at its settings index plus
                // one, leaving slot 0 in place.
                for (int j = 0; j < devices.savedPrinters.size(); j++){
                    if (!list.contains(devices.savedPrinters.get(j).tagName)) {
                        // Example: saved tags A and B with list [x, B] gives [x, A, B]. At each
                        // step, j + 1 must not exceed the list's current size.
                        list.add(j + 1, devices.savedPrinters.get(j).tagName);
                    }
                }
            }
            devices.printerListAdapter.notifyDataSetChanged();
            spinner.setAdapter(devices.printerListAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
