/*
 * Delegates to Joda Instant.compareTo on point, so equal instants tie, and a null point on the
 * first argument throws NullPointerException.
 */
package app.report.ui;

import app.model.BillAmount;
import java.util.Comparator;

/**
 * Orders samples ascending by point. Non-BillAmount arguments throw ClassCastException.
 */
public class WeightComparator implements Comparator {

    public WeightComparator(InsightAdapter.FinanceInsightTask financeInsightTask) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        BillAmount first = (BillAmount) o1;
        BillAmount second = (BillAmount) o2;
        return first.point.compareTo(second.point);
    }
}
