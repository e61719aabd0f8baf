/*
 * Opens the centre resources screen on click, starting it from the centre detail activity it
 * holds. The intent carries no extras, so the new screen receives nothing from this listener.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.CentreResourcesActivity;
import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreResourcesListener implements View.OnClickListener {

    public final CentreDetailActivity centre;

    public CentreResourcesListener(CentreDetailActivity centre) {
        this.centre = centre;
    }

    @Override
    public void onClick(View view) {
        // Prepare intent to navigate from Centre activity to Resources activity
        Intent centreIntent = new Intent(centre, CentreResourcesActivity.class);
        // Uses startActivity rather than startActivityForResult, so no result comes back to the
        // detail activity.
        centre.startActivity(centreIntent);
    }
}
