/*
 * Opens the centre timing screen from the held centre detail activity when clicked. It uses a
 * plain intent with no extras and no request code.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.CentreTimingActivity;
import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreTimingsListener implements View.OnClickListener {

    public final CentreDetailActivity centre;

    public CentreTimingsListener(CentreDetailActivity centre) {
        this.centre = centre;
    }

    @Override
    public void onClick(View v) {
        Intent centreInfoIntent = new Intent(centre, CentreTimingActivity.class);
        centre.startActivity(centreInfoIntent);
    }
}
