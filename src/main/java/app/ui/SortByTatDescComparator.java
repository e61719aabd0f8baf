package app.ui;

import app.model.PatientReportCard;

import java.util.Comparator;

/**
 * Orders PatientReportCards by rank with the highest first; other types fail the cast.
 */
public class SortByTatDescComparator implements Comparator {
    public SortByTatDescComparator(PendingReportsFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        PatientReportCard card1 = (PatientReportCard) o1;
        PatientReportCard card2 = (PatientReportCard) o2;

        return Double.valueOf(card2.rank).compareTo(Double.valueOf(card1.rank));
    }

}
