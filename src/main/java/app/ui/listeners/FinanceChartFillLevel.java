package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * Always returns -10.0f, whatever data set and provider are passed in.
 */
public class FinanceChartFillLevel implements e.e.b.a.f.e_2 {
    public FinanceChartFillLevel(Finance_new_activity activity) {
    }

    public float a(e.e.b.a.e.j dataSet, e.e.b.a.h.d_2 provider) {
        return -10.0f;
    }
}
