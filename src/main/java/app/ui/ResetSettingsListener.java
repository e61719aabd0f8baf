package app.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets selectedChoice to 0 before applyChoice runs, so that call sees the reset value.
 */
public class ResetSettingsListener implements View.OnClickListener {
    public final ChoiceDialogController owner;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;

    public ResetSettingsListener(ChoiceDialogController owner, CheckBox firstCheckBox, CheckBox secondCheckBox) {
        this.owner = owner;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(View view) {
        owner.selectedChoice = 0;
        owner.applyChoice(firstCheckBox, secondCheckBox);
    }
}
