/*
 * Stores the waiting preference through the settings screen's shared DatabaseHelper whenever the
 * checkbox is clicked: 1 when checked, 0 when not.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import app.database.DatabaseHelper;
import com.velvavel.SettingsActivity;

public class SettingsCheckListener implements View.OnClickListener {
    public final CheckBox checkBox;

    @Override
    public void onClick(View v) {
        DatabaseHelper helper;
        // By the time onClick runs the CheckBox has already toggled, so this reads the new state.
        if(this.checkBox.isChecked()) {
            helper = SettingsActivity.dbHelper;
            helper.setWaitingPref(1);
        }
        else {
            helper = SettingsActivity.dbHelper;
            helper.setWaitingPref(0);
        }
    }

    public SettingsCheckListener(SettingsActivity activity, CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
