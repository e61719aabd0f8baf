package app.collection.dialog;

import app.model.CountRecord;

import java.util.Comparator;

/**
 * Orders CountRecord objects by ascending id, compared as doubles.
 */
public class ByIdComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		CountRecord p1 = (CountRecord)o1;
		CountRecord p2 = (CountRecord)o2;
		return Double.valueOf(p1.id).compareTo( Double.valueOf(p2.id) );
	}

	public ByIdComparator(DashboardAdapter owner) {}
}
