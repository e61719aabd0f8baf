/*
 * Saves the checkbox state to dbHelper as 1 when checked and 0 otherwise on every click. CheckBox
 * toggles itself before calling click listeners, so the new state is stored.
 */
package app.billing;

import android.view.View;
import android.widget.CheckBox;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class ToggleCheckBoxListener implements View.OnClickListener {

    public final New_Dashboard_Tab tab;
    public final CheckBox checkBox;

    public ToggleCheckBoxListener(New_Dashboard_Tab tab, CheckBox checkBox) {
        this.tab = tab;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        tab.dbHelper.setWaitingPref(checkBox.isChecked() ? 1 :  0);
    }
}
