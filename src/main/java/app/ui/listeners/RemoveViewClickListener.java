/*
 * Removes one fixed view from the activity's newSpecialityLayout when clicked, reaching the
 * activity through the FetchCentreTask owner.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class RemoveViewClickListener implements View.OnClickListener{

    public final CentreDetailActivity.FetchCentreTask owner;
    public final View view;

    public RemoveViewClickListener(CentreDetailActivity.FetchCentreTask owner, View view){
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The view bound at construction is removed, and it need not be the clicked view v.
        this.owner.activity.newSpecialityLayout.removeView(view);
    }
}
