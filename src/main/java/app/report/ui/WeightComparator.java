package app.report.ui;

import app.model.Sample;
import java.util.Comparator;

/**
 * Orders samples ascending by point. Non-Sample arguments throw ClassCastException.
 */
public class WeightComparator implements Comparator {

    public WeightComparator(InsightAdapter.FinanceInsightTask financeInsightTask) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        Sample first = (Sample) o1;
        Sample second = (Sample) o2;
        return first.point.compareTo(second.point);
    }
}
