package app.ui;

import app.model.ScoreCard;

import java.util.Comparator;

/**
 * Orders ScoreCard items by rank, highest first.
 */
public class SortByFieldDescComparator implements Comparator
{
    public SortByFieldDescComparator(CompletedReportsFragment completedReportsFragment)
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        ScoreCard strRecord1 = (ScoreCard) (o1);
        ScoreCard strRecord2 = (ScoreCard) (o2);

        // The operands are swapped to sort descending. For example, ranks 3 and 7 sort as 7, 3.
        return Double.valueOf(strRecord2.rank).compareTo(Double.valueOf(strRecord1.rank));
    }
}
