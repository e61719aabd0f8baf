/*
 * Builds and shows the custom timings dialog, but only while the different-timings check box is
 * ticked. It sizes the window, fills the day spinner from activity.weekdayNames and wires each
 * dialog control to its listener. The AM and PM buttons open the start and end pickers, the add
 * button creates slots, and Apply and Cancel close the dialog. It also points activity.timingGroup
 * at the dialog's empty row container, which AddTimingListener fills and ApplyTimingsListener
 * copies out, so every opening starts with an empty list.
 */
package app.signup;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavel.GetLivehealth.SignUp_Other_details;
import com.velvavel.R;

public class TimingDialogOpenListener implements View.OnClickListener {

    public final SignUp_Other_details activity;

    public TimingDialogOpenListener(final SignUp_Other_details activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.differentTimingCheck.isChecked()) {

            Dialog CustomDialogTiming = new Dialog(activity);
            // The no-title feature has to be requested before setContentView; Android rejects the
            // request once content has been added.
            CustomDialogTiming.requestWindowFeature(Window.FEATURE_NO_TITLE);
            CustomDialogTiming.setContentView(R.layout.dialog_custom_timings);


            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the dialog's other window settings, so
            // only the width and height are replaced.
            lWindowParams.copyFrom(CustomDialogTiming.getWindow().getAttributes());

            // Example: a screenWidth of 1080 gives 1026; any fractional result is cut off by the
            // int cast.
            double width=(activity.screenWidth*0.95);
            lWindowParams.width = (int) width;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;


            CustomDialogTiming.getWindow().setAttributes(lWindowParams);
            Button btnStartTime = (Button) CustomDialogTiming.findViewById(R.id.btnStartTime);
            Button btnStartTimeAM = (Button) CustomDialogTiming.findViewById(R.id.btnStartTimeAM);
            Button btnEndTime = (Button) CustomDialogTiming.findViewById(R.id.btnEndTime);
            Button btnEndTimePM = (Button) CustomDialogTiming.findViewById(R.id.btnEndTimePM);
            Button btnAddTiming = (Button) CustomDialogTiming.findViewById(R.id.btnAddhours);
            TextView btnApply = (TextView) CustomDialogTiming.findViewById(R.id.btnApply);
            TextView btnCancel = (TextView) CustomDialogTiming.findViewById(R.id.btnCancel);
            Spinner spinnerDayDialog = (Spinner) CustomDialogTiming.findViewById(R.id.spinnerDayDialog);
            // Reassigned on every opening, so the rows of a dialog opened earlier are no longer
            // what AddTimingListener and ApplyTimingsListener see.
            activity.timingGroup = (LinearLayout) CustomDialogTiming.findViewById(R.id.layoutInflateTimingDialog);

            ArrayAdapter weekdayAdapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.spinnerlayout, activity.weekdayNames);
            weekdayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
            spinnerDayDialog.setAdapter(weekdayAdapter);


            // The spinner normally reports its first selection once laid out, which resets
            // timingSlotCount to the first day.
            spinnerDayDialog.setOnItemSelectedListener(new DaySpinnerListener(activity));

            // The pickers are attached to the AM and PM buttons; the time buttons get no listener
            // here and only show the chosen 24-hour time.
            btnStartTimeAM.setOnClickListener(new StartTimePickListener(activity, btnStartTime, btnStartTimeAM));

            btnEndTimePM.setOnClickListener(new EndTimePickListener(activity, btnEndTime, btnEndTimePM));

            // The same container is reached both through this argument and through
            // activity.timingGroup, so the overlap scan and addView work on one layout.
            btnAddTiming.setOnClickListener(new AddTimingListener(activity,btnStartTime,btnEndTime, (LinearLayout) activity.timingGroup,btnStartTimeAM,
                    btnEndTimePM,spinnerDayDialog));

            btnCancel.setOnClickListener(new DialogDismissListener(activity,CustomDialogTiming));

            btnApply.setOnClickListener(new ApplyTimingsListener(activity,CustomDialogTiming));


            CustomDialogTiming.show();
        }
    }
}
