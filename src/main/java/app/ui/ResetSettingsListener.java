package app.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets the header flag to 0, then checks the first box and clears the second.
 */
public class ResetSettingsListener implements View.OnClickListener {
    public final HostActivity owner;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;

    public ResetSettingsListener(HostActivity owner, CheckBox firstCheckBox, CheckBox secondCheckBox) {
        this.owner = owner;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(View view) {
        owner.headerFlag = 0;
        owner.setExclusiveChecked(firstCheckBox, secondCheckBox);
    }
}
