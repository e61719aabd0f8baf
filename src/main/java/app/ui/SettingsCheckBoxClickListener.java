/*
 * On click, calls the settings screen's setExclusiveChecked with the first two boxes and then
 * unchecks the third, so the third box ends unchecked whatever that call did.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.velvavel.Settings;

public class SettingsCheckBoxClickListener implements View.OnClickListener {
    public final Settings settings;
    public final CheckBox box;
    public final CheckBox box1;
    public final CheckBox box2;

    public SettingsCheckBoxClickListener(Settings settings, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3) {
        this.settings = settings;
        this.box = checkBox;
        this.box1 = checkBox2;
        this.box2 = checkBox3;
    }

    @Override
    public void onClick(View v) {
        settings.setExclusiveChecked(box, box1);
        box2.setChecked(false);
    }
}
