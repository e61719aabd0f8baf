package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.SettingsActivity;

/**
 * Selects the third settings tab. Only tabs3 stays visible, paired with preference 8 on the shared
 * db helper. The dd argument is not kept.
 */
public class SettingsTabListener  implements View.OnClickListener {
    public final ImageView tabs3,tabs5,tabs2,tabs4,tabs1;
    public SettingsTabListener(SettingsActivity dd,ImageView tabs1,ImageView tabs2,ImageView tabs3,ImageView tabs4,ImageView tabs5) {
        this.tabs1 = tabs1;
        this.tabs2 = tabs2;
        this.tabs3 = tabs3;
        this.tabs4 = tabs4;
        this.tabs5 = tabs5;

    }

    @Override
    public void onClick(View v) {
        tabs1.setVisibility(View.GONE);
        tabs2.setVisibility(View.GONE);
        tabs3.setVisibility(View.VISIBLE);
        tabs4.setVisibility(View.GONE);
        tabs5.setVisibility(View.GONE);
        SettingsActivity.dbHelper.setDashboardPref(8);

    }
}
