/*
 * Orders TitleValues by value, highest first, so 5.0 sorts before 2.0. The fragment argument is
 * unused.
 */
package app.report.ui;

import app.model.TitleValue;

import java.util.Comparator;

public class ValueDescComparator implements Comparator<TitleValue> {

    public ValueDescComparator(FinanceFragment financeFragment) {
    }

    @Override
    public int compare(TitleValue lhs, TitleValue rhs) {
        return Double.valueOf(rhs.value).compareTo(Double.valueOf(lhs.value));
    }
}
