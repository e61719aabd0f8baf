package app.collection.dialog;

import app.model.Sample;

import java.util.Comparator;

/**
 * Orders Sample objects by point. Arguments that are not Sample objects throw ClassCastException.
 */
public class ByPointComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		Sample p1 = (Sample)o1;
		Sample p2 = (Sample)o2;
		return p1.point.compareTo(p2.point);
	}

	public ByPointComparator(DashboardAdapter.FinanceInsightTask task) {}
}
