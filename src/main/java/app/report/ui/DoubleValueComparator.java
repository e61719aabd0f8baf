/*
 * Sorts BillSummary objects by their fourth value, largest first.
 */
package app.report.ui;

import app.model.BillSummary;

import java.util.Comparator;

public class DoubleValueComparator implements Comparator {
    public DoubleValueComparator(FinanceFragment fragment) {

  }

  @Override
  public int compare(Object arg0, Object arg1) {
      BillSummary s1 = (BillSummary) arg0;
      BillSummary s2 = (BillSummary) arg1;
      // s2 is compared against s1, which reverses the order: with values 5 and 2 the result is -1,
      // so 5 comes first.
      return Double.valueOf(s2.fourth).compareTo(Double.valueOf(s1.fourth));
  }
}
