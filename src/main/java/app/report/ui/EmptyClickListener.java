/*
 * A click handler that does nothing. The activity passed to its constructor is not kept.
 */
package app.report.ui;

import android.view.View;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(DailyInsight_Multicentre activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
