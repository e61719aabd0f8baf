package app.ui;

import app.model.AccessionItem;

import java.util.Comparator;

public class SortByAmountDescComparator implements Comparator
{
    public SortByAmountDescComparator(AccessionFragment.SortHandler sortHandler)
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        AccessionItem strRecord1 = (AccessionItem) (o1);
        AccessionItem strRecord2 = (AccessionItem) (o2);

        // The operands are swapped to sort amounts descending. For example, 50 and 120 sort as
        // 120, 50.
        return Double.valueOf(strRecord2.amount).compareTo(Double.valueOf(strRecord1.amount));
    }
}
