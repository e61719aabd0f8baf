/*
 * A click listener with an empty onClick, so a click on an attached view has no effect.
 */
package app.billing;

import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(New_Dashboard_Tab dashboard) {}

    @Override
    public void onClick(View v) {
    }
}
