package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * Only the first callback does any work. It reads revenueChart's marker view and discards the
 * result.
 */
public class FinanceChartSelectListenerU implements e.e.b.a.i.d_2 {

    public final Finance_new_activity activity;

    public FinanceChartSelectListenerU(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.e.b.a.e.h_2 e, int dataSetIndex, e.e.b.a.g.c_2 h) {
        activity.revenueChart.getMarkerView();
    }

    @Override
    public void b() {
    }
}
