package app.ui;

import app.model.AccessionItem;

import java.util.Comparator;

public class SortByAmountDescComparator implements Comparator
{
    public SortByAmountDescComparator(AccessionFragment.FetchAccessionsTask sortHandler)
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        AccessionItem strRecord1 = (AccessionItem) (o1);
        AccessionItem strRecord2 = (AccessionItem) (o2);

        // The operands are swapped to sort sample ids descending, so that rows of one sample
        // stand together for grouping. For example, 50 and 120 sort as 120, 50.
        return Integer.valueOf(strRecord2.autoSampleId).compareTo(Integer.valueOf(strRecord1.autoSampleId));
    }
}
