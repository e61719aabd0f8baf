/*
 * Saves a waiting preference on each click of the checkbox: 1 when it is now checked, 0 when not.
 * CheckBox toggles before its click listener runs, so isChecked() gives the new state.
 */
package app.report.ui;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxToggleListener implements View.OnClickListener {

    public final DashboardFragment fragment;
    public final CheckBox box;

    public CheckBoxToggleListener(DashboardFragment fragment, CheckBox waitingBox) {
        this.fragment = fragment;
        box = waitingBox;
    }

    @Override
    public void onClick(View v) {
        if (box.isChecked()) {
            fragment.db.setWaitingPref(1);
        } else {
            fragment.db.setWaitingPref(0);
        }
    }
}
