package app.collection.dialog;

import app.model.BillAmount;

import java.util.Comparator;

/**
 * Orders BillAmount objects by point. Arguments that are not BillAmount objects throw ClassCastException.
 */
public class ByPointComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		BillAmount p1 = (BillAmount)o1;
		BillAmount p2 = (BillAmount)o2;
		return p1.point.compareTo(p2.point);
	}

	public ByPointComparator(DashboardAdapter.FinanceInsightTask task) {}
}
