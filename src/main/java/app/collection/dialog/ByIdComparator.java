/*
 * Sorts DashboardInsight objects by ascending id, boxing each id as a Double and comparing with
 * Double.compareTo; arguments of any other type throw ClassCastException.
 */
package app.collection.dialog;

import app.model.DashboardInsight;

import java.util.Comparator;

/**
 * Orders DashboardInsight objects by ascending id, compared as doubles.
 */
public class ByIdComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		DashboardInsight p1 = (DashboardInsight)o1;
		DashboardInsight p2 = (DashboardInsight)o2;
		return Double.valueOf(p1.id).compareTo( Double.valueOf(p2.id) );
	}

	public ByIdComparator(DashboardAdapter owner) {}
}
