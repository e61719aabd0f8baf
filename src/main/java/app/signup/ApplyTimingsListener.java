/*
 * Copies the slots built in the timing dialog into the activity's main timings list when Apply is
 * pressed. It reads each row of activity.timingGroup, which TimingDialogOpenListener points at the
 * open dialog's container. For each slot it builds a fresh row in activity.timingsLayout,
 * replacing whatever that list showed before. The copies show the day name and the 12-hour start
 * and end texts, and they hide the remove icon and the 24-hour texts, so the main list can't be
 * edited row by row.
 */
package app.signup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.GetLivehealth.SignUp_Other_details;
import com.velvavel.R;

public class ApplyTimingsListener implements View.OnClickListener {

    public final SignUp_Other_details activity;
    public final Dialog dialog;

    public ApplyTimingsListener(final SignUp_Other_details activity, final Dialog customDialogTiming) {
        this.activity = activity;
        this.dialog = customDialogTiming;
    }

    @Override
    public void onClick(View v) {
        // An empty dialog list is refused and the dialog stays open, so the main list keeps its
        // previous rows.
        if (activity.timingGroup.getChildCount() == 0) {
            Toast.makeText(activity.getApplicationContext(), "Please select timings", Toast.LENGTH_SHORT).show();
        } else {
            // Dismissing first does not lose data: the dialog's row views are still held and are
            // read below.
            dialog.dismiss();
            if (activity.timingGroup.getChildCount() > 0) {
                // The main list is cleared and rebuilt from scratch, so applying twice does not
                // duplicate rows.
                activity.timingsLayout.removeAllViews();
                final LayoutInflater vi = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int k = 0; k < activity.timingGroup.getChildCount(); k++) {
                    final View v1 = vi.inflate(R.layout.layout_timing_inflate, null);


                    TextView txtDay = (TextView) v1.findViewById(R.id.txtDay);
                    TextView txtTime = (TextView) v1.findViewById(R.id.txtStartTime);
                    TextView txtstart = (TextView) v1.findViewById(R.id.txtStart);
                    TextView txtDayValue = (TextView) v1.findViewById(R.id.txtDayValue);
                    TextView txtEndTime = (TextView) v1.findViewById(R.id.txtEndTime);
                    TextView txtStartTimeAM = (TextView) v1.findViewById(R.id.txtStartTimeAM);
                    TextView txtEndTimePM = (TextView) v1.findViewById(R.id.txtEndTimePM);
                    ImageView btcancel = (ImageView) v1.findViewById(R.id.btnRemoveTiming);

                    btcancel.setVisibility(View.GONE);

                    View tview = activity.timingGroup.getChildAt(k);

                    TextView dayPosition = (TextView) tview.findViewById(R.id.txtDayValue);
                    TextView startTimeView = (TextView) tview.findViewById(R.id.txtStartTime);
                    TextView endTimeView = (TextView) tview.findViewById(R.id.txtEndTime);
                    TextView txtStartTimeTiming = (TextView) tview.findViewById(R.id.txtStartTimeAM);
                    TextView txtEndTimeTiming = (TextView) tview.findViewById(R.id.txtEndTimePM);

                    String day = dayPosition.getText().toString();
                    String timingsStart = startTimeView.getText().toString();
                    String timingsEnd = endTimeView.getText().toString();

                    String timingsEndPM = txtEndTimeTiming.getText().toString();
                    String timingsStartAM = txtStartTimeTiming.getText().toString();

                    // The day name is worked out again from the stored index text; for example,
                    // "2" selects weekdayNames[2]. AddTimingListener wrote that text from
                    // timingSlotCount.
                    txtDay.setText(activity.weekdayNames[Integer.parseInt(day)]);
                    txtTime.setText(timingsStart);
                    txtDayValue.setText(day);
                    txtEndTime.setText(timingsEnd);
                    // Only the 12-hour texts stay visible in the main list, although the 24-hour
                    // texts are still set on each row.
                    txtTime.setVisibility(View.GONE);
                    txtEndTime.setVisibility(View.GONE);

                    txtEndTimePM.setVisibility(View.VISIBLE);
                    txtStartTimeAM.setVisibility(View.VISIBLE);

                    txtEndTimePM.setText(timingsEndPM);
                    txtStartTimeAM.setText(timingsStartAM);
                    activity.timingsLayout.addView(v1);

                }
            }
        }
    }
}
