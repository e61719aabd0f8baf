/*
 * Adds one weekly opening slot to the timing dialog's list when its add button is pressed. The
 * start and end pickers write hour values into the shared activity fields startHour and endHour,
 * and the day spinner writes the chosen day index into timingSlotCount. This listener reads all
 * three, along with the texts of the four picker buttons. A slot is accepted only when both times
 * are picked, the start hour is below the end hour and the slot overlaps no row already listed for
 * that day. Each accepted slot becomes an inflated row with a remove icon, and then the spinner
 * moves on to the next day.
 */
package app.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.GetLivehealth.SignUp_Other_details;
import com.velvavel.R;

public class AddTimingListener implements View.OnClickListener {

    public final SignUp_Other_details activity;
    public final Button startTimeButton;
    public final Button endTimeButton;
    /**
     * The dialog's row container; TimingDialogOpenListener passes activity.timingGroup here, so it
     * is the same layout the overlap loop below scans.
     */
    public final LinearLayout timingsLayout;
    public final Button startPeriodButton;
    public final Button endPeriodButton;
    public final Spinner daySpinner;

    public AddTimingListener(final SignUp_Other_details activity, final Button btnStartTime,
                      final Button btnEndTime, final LinearLayout timingGroup,
                      final Button btnStartTimeAM, final Button btnEndTimePM, final Spinner spinnerDayDialog){
        this.activity = activity;
        this.startTimeButton = btnStartTime;
        this.endTimeButton = btnEndTime;
        this.timingsLayout = timingGroup;
        this.startPeriodButton = btnStartTimeAM;
        this.endPeriodButton = btnEndTimePM;
        this.daySpinner = spinnerDayDialog;
    }

    @Override
    public void onClick(View v) {
        // The time buttons keep their placeholder text until a picker callback overwrites it with
        // an HH:mm:00 value, so matching text means that time was never chosen.
        if (!startTimeButton.getText().toString().equals("Select Start Time")
                && !endTimeButton.getText().toString().equals("Select End Time")) {

            // Compares whole hours only, so 09:00–09:45 is refused because 9 is not below 9, while
            // 09:50–10:05 passes because 9 is below 10.
            if(activity.startHour < activity.endHour) {
                // Each row stores start text, end text, day index and end hour.
                final String startTimeText = startTimeButton.getText().toString(),
                        endTimeText = endTimeButton.getText().toString(),
                        dayPosition = String.valueOf(activity.timingSlotCount),
                        endHourText = String.valueOf(activity.endHour),
                        startSession = startPeriodButton.getText().toString(),
                        endSession = endPeriodButton.getText().toString();
                final LayoutInflater vi = (LayoutInflater) activity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent; the row is attached only by addView further down, and
                // only if it passes the checks.
                final View v1 = vi.inflate(R.layout.layout_timing_inflate, null);
                // The new slot's start hour is kept as a view tag, because the row's texts hold
                // only the end hour as a number; later overlap checks read it back from this tag.
                v1.setTag(R.id.txtStart, activity.startHour);
                boolean slotDuplicate = false;

                if (activity.timingGroup.getChildCount() > 0) {
                    for (int t = 0; t < activity.timingGroup.getChildCount(); t++) {
                        View tview = activity.timingGroup.getChildAt(t);

                        // A slot is refused if it overlaps any row for the same day. With Monday
                        // 09–12 stored, 10–14 is refused and 12–14 and 07–08 are accepted.
                        TextView dayPos = (TextView) tview.findViewById(R.id.txtDayValue);
                        TextView endHourView = (TextView) tview.findViewById(R.id.txtStart);

                        // txtStart of an existing row holds that slot's end hour
                        Object startTag = tview.getTag(R.id.txtStart);
                        // A row with no Integer tag counts as starting at hour 0, so only its end
                        // hour limits the check.
                        int existingStart = startTag instanceof Integer ? (Integer) startTag : 0;
                        // The day match compares the row's stored index text with dayPosition,
                        // which is timingSlotCount written as text by this same listener.
                        if (dayPos.getText().toString().equals(dayPosition) && Integer.parseInt(endHourView.getText().toString())
                                > activity.startHour && existingStart < activity.endHour) {
                            slotDuplicate = true;
                            Toast.makeText(activity.getApplicationContext(), "Time slot already exists", Toast.LENGTH_SHORT).show();
                            // Stops at the first clash, so the toast is shown only once and the
                            // row is not added.
                            break;
                        }
                    }
                    if (!slotDuplicate) {

                        TextView txtDay = (TextView) v1.findViewById(R.id.txtDay);
                        TextView txtTime = (TextView) v1.findViewById(R.id.txtStartTime);
                        TextView txtEndTime = (TextView) v1.findViewById(R.id.txtEndTime);
                        TextView txtDayValue = (TextView) v1.findViewById(R.id.txtDayValue);
                        TextView txtstart = (TextView) v1.findViewById(R.id.txtStart);
                        TextView txtStartTimeAM = (TextView) v1.findViewById(R.id.txtStartTimeAM);
                        TextView txtEndTimePM = (TextView) v1.findViewById(R.id.txtEndTimePM);

                        txtEndTimePM.setText(endSession);
                        txtStartTimeAM.setText(startSession);
                        ImageView btcancel = (ImageView) v1.findViewById(R.id.btnRemoveTiming);

                        //Sets the values into the view
                        txtDay.setText(activity.weekdayNames[activity.timingSlotCount]);
                        txtTime.setText(startTimeText);
                        txtDayValue.setText(dayPosition);
                        // txtStart receives the end hour as plain digits so that later clicks can
                        // read it with Integer.parseInt in the overlap test.
                        txtstart.setText(endHourText);
                        txtEndTime.setText(endTimeText);


                        // The remove icon detaches this exact row from the container, which also
                        // drops it from later overlap checks.
                        btcancel.setOnClickListener(new RemoveTimingListener(activity,timingsLayout,v1));

                        timingsLayout.addView(v1);
                    }
                } else {

                    // First row of an empty list: no overlap check is needed. The row is filled
                    // the same way, but its remove icon is wired to RemoveViewClick.
                    TextView txtDay = (TextView) v1.findViewById(R.id.txtDay);
                    TextView txtTime = (TextView) v1.findViewById(R.id.txtStartTime);
                    final TextView txtstart = (TextView) v1.findViewById(R.id.txtStart);
                    final TextView txtDayValue = (TextView) v1.findViewById(R.id.txtDayValue);
                    TextView txtEndTime = (TextView) v1.findViewById(R.id.txtEndTime);

                    TextView txtStartTimeAM = (TextView) v1.findViewById(R.id.txtStartTimeAM);
                    TextView txtEndTimePM = (TextView) v1.findViewById(R.id.txtEndTimePM);

                    ImageView btcancel = (ImageView) v1.findViewById(R.id.btnRemoveTiming);

                    //Sets the values into the view
                    txtDay.setText(activity.weekdayNames[activity.timingSlotCount]);
                    txtstart.setText(endHourText);
                    txtDayValue.setText(dayPosition);

                    txtTime.setText(startTimeText);
                    txtEndTime.setText(endTimeText);
                    txtEndTimePM.setText(endSession);
                    txtStartTimeAM.setText(startSession);

                    btcancel.setOnClickListener(new RemoveViewClick(activity,timingsLayout, v1));

                    timingsLayout.addView(v1);
                }

                // Advances to the next day and wraps to the first after the last index; if
                // weekdayNames held 7 entries, index 6 would go back to 0. This runs even when the
                // slot was refused as a duplicate. The change is reported to DaySpinnerListener,
                // which updates timingSlotCount.
                if(activity.timingSlotCount < activity.weekdayNames.length -1){
                    daySpinner.setSelection(activity.timingSlotCount+1);
                }else{
                    daySpinner.setSelection(0);
                }

            } else{
                // Reached when startHour is not below endHour, which includes slots that cross
                // midnight such as 22–02.
                Toast.makeText(activity.getApplicationContext(),
                        "Select a valid start time and end time" ,Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity.getApplicationContext(),
                    "Please select time." ,Toast.LENGTH_SHORT).show();
        }
    }
}
