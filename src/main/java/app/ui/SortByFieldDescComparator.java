/*
 * Both arguments are cast to PatientReportCard, so sorting a list with any other element type
 * throws ClassCastException.
 */
package app.ui;

import app.model.PatientReportCard;

import java.util.Comparator;

/**
 * Orders PatientReportCard items by rank, highest first.
 */
public class SortByFieldDescComparator implements Comparator
{
    public SortByFieldDescComparator(CompletedReportsFragment completedReportsFragment)
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        PatientReportCard strRecord1 = (PatientReportCard) (o1);
        PatientReportCard strRecord2 = (PatientReportCard) (o2);

        // Swapping the operands reverses Double order: ranks 2.5 and 7 sort as 7, then 2.5.
        return Double.valueOf(strRecord2.rank).compareTo(Double.valueOf(strRecord1.rank));
    }
}
