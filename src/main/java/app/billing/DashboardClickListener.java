/*
 * Click listener whose constructor ignores its argument and whose onClick does nothing.
 */
package app.billing;

import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

// Click listener that does nothing
public class DashboardClickListener implements View.OnClickListener {

    public DashboardClickListener(New_Dashboard_Tab dashboard) {}

    @Override
    public void onClick(View view) {}
}
