/*
 * Orders report cards by rank, highest first. Example: rank 2 comes before rank 1, and equal ranks
 * compare as 0.
 */
package app.ui;

import app.model.PatientReportCard;

import java.util.Comparator;

public class TatComparator implements Comparator<PatientReportCard> {
    public TatComparator(IncompleteReportsFragment incompleteReportsFragment) {
    }

    @Override
    public int compare(PatientReportCard t1, PatientReportCard t2) {
        return Double.valueOf(t2.rank)
                .compareTo(Double.valueOf(t1.rank));
    }
}
