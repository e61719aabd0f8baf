/*
 * Shows a date picker for patient registration, pre-filled with the current date, and routes the
 * picked date to the owning fragment's dateListener.
 */
package app.billing;

import android.os.Bundle;
import android.view.View;

import app.dialog.DatePickerFragment;

import java.util.Calendar;


public class DatePickerClickListener
  implements View.OnClickListener
{
  public final RegisterPatientFragment owner;

  public DatePickerClickListener(RegisterPatientFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view)
  {
    RegisterPatientFragment hostFragment = this.owner;
    DatePickerFragment datePicker = new DatePickerFragment();
    // Open the picker on today's date
    Calendar calendar = Calendar.getInstance();
    Bundle bundle = new Bundle();
    // MONTH is zero-based.
    bundle.putInt("year", calendar.get(Calendar.YEAR));
    bundle.putInt("month", calendar.get(Calendar.MONTH));
    bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
    datePicker.setArguments(bundle);
    // Attached before show, so the chosen date is reported back to the registration fragment.
    datePicker.dateSetListener = hostFragment.dateListener;
    // getActivity is null while the fragment is detached, so this click needs an attached host.
    datePicker.show(hostFragment.getActivity().getSupportFragmentManager(), "Date Picker");
  }
}
