package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import e.e.b.a.e.h_2;
import e.e.b.a.g.c_2;
import e.e.b.a.i.d_2;

public class FinanceChartSListener implements d_2 {

    public final Finance_new_activity activity;

    public FinanceChartSListener(Finance_new_activity activity){
        this.activity = activity;
    }

    @Override
    public void a(h_2 e, int dataSetIndex, c_2 h) {
        // Only calls getMarkerView on the referral chart and discards the result; b does nothing.
        activity.referralChart.getMarkerView();
    }

    @Override
    public void b() {
    }
}
