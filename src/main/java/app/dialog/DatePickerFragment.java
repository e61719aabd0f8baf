/*
 * Shows a themed DatePickerDialog preset to the year, month and day given through setArguments.
 * The chosen date goes to dateSetListener, which the caller sets before the dialog is shown.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.velvavel.R;

public class DatePickerFragment extends DialogFragment {
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public int year, month, day;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog (
                getActivity(), R.style.DialogTheme, dateSetListener, year, month, day);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A key missing from the Bundle yields 0, and a null Bundle throws here.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }
}
