/*
 * Unchecks both given check boxes on each click; the Settings owner passed to the constructor is
 * not kept.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.velvavel.Settings;

public class ClearCheckBoxesListener implements View.OnClickListener {
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;

    public ClearCheckBoxesListener(Settings owner, CheckBox firstCheckBox, CheckBox secondCheckBox) {
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(View view) {
        firstCheckBox.setChecked(false);
        secondCheckBox.setChecked(false);
    }
}
