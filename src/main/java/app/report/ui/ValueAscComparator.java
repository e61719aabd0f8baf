/*
 * Orders InsightItems by position, lowest first. Positions 2, 0, 1 sort to 0, 1, 2. The adapter
 * argument is ignored.
 */
package app.report.ui;

import app.model.InsightItem;

import java.util.Comparator;

public class ValueAscComparator implements Comparator<InsightItem> {

    public ValueAscComparator(InsightAdapter insightAdapter) {
    }

    @Override
    public int compare(InsightItem lhs, InsightItem rhs) {
        return Double.valueOf(lhs.position).compareTo(Double.valueOf(rhs.position));
    }
}
