package app.util;

import app.common.DialogUtil;

public class DateRangeCalculator {


    public static i.a.a.b today = new i.a.a.b();


    /**
     * Shared result array: every call overwrites and returns this same instance, so an earlier
     * result changes when getDateRange runs again.
     */
    public static String[] range=new String[2];

    // Returns {start, end} as year-month-day strings for the given range position.
    public static String[] getDateRange( int position) {

        // Reset on every call because case 8 reassigns the static today; without this, later calls
        // would start from the shifted value.
        today = new i.a.a.b();
        String start;
        String end;
        int day1;
        switch (position) {
            case 0:
                start = today.M() + "-" + today.L() + "-" + today.K();
                end = today.M() + "-" + today.L() + "-" + today.K();
                break;
            // Builds exactly the same strings as case 0.
            case 1:
                start = today.M() + "-" + today.L() + "-" + today.K();
                end = today.M() + "-" + today.L() + "-" + today.K();
                break;
            case 2:
                start = today.M() + "-" + today.L() + "-" + (today.K()-1);
                end = today.M() + "-" + today.L() + "-" + (today.K()-1);
                break;
            case 3:
                // Start and end both come from monthFirst. The month part of start or end moves by
                // one depending on whether S(7).K() is below S(1).K() and whether K() is under 10.
                // Case 4 repeats this with R(1).
                i.a.a.b  monthLast =  com.velvavel.R(0);
                i.a.a.b  monthFirst =  new i.a.a.b(monthLast);
                day1 =  monthFirst.S(1).K();
                    if(monthFirst.S(7).K() < day1){
                        if(monthFirst.K() < 10){
                            start = monthFirst.M() + "-" + (monthFirst.L()-1 ) + "-" + monthFirst.S(1).K();
                            end = monthFirst.M() + "-" + (monthFirst.L()) + "-" + monthFirst.S(7).K();
                        }
                        else{
                            start = DialogUtil.formatDate(monthFirst, new StringBuilder(), "-", "-", 1);
                            end = monthFirst.M() + "-" + (monthFirst.L()+1) + "-" + monthFirst.S(7).K();
                        }
                    }
                    else{
                        start = DialogUtil.formatDate(monthFirst, new StringBuilder(), "-", "-", 1);
                        end = monthFirst.M() + "-" + ( monthFirst.L()) + "-" + monthFirst.S(7).K();
                    }
                break;
            case 4:
                i.a.a.b  lastMonthLast =  com.velvavel.R(1);
                i.a.a.b  lastMonthFirst =  new i.a.a.b(lastMonthLast);
                day1 =  lastMonthFirst.S(1).K();
                if(lastMonthFirst.S(7).K() < day1){
                    if(lastMonthFirst.K() < 10){
                        start = lastMonthFirst.M() + "-" + (lastMonthFirst.L()-1 ) + "-" + lastMonthFirst.S(1).K();
                        end = lastMonthFirst.M() + "-" + (lastMonthFirst.L()) + "-" + lastMonthFirst.S(7).K();
                    }
                    else{
                        start = DialogUtil.formatDate(lastMonthFirst, new StringBuilder(), "-", "-", 1);
                        end = lastMonthFirst.M() + "-" + (lastMonthFirst.L()+1) + "-" + lastMonthFirst.S(7).K();
                    }
                }
                else{
                    start = DialogUtil.formatDate(lastMonthFirst, new StringBuilder(), "-", "-", 1);
                    end = lastMonthFirst.M() + "-" + ( lastMonthFirst.L()) + "-" + lastMonthFirst.S(7).K();
                }
                break;
            case 5:
                start = today.M() + "-" + today.L() + "-" + "1";
                // set the day of month to its maximum value
                i.a.a.b.a dayField = today.O();
                Object monthEnd;
                try {
                    // A RuntimeException is rethrown unless i.a.a.m.a accepts it. In that case,
                    // the end is rebuilt from the base millis plus 86400000 ms, which is one day,
                    // through n().q.
                    int maxValue = dayField.e().p(dayField.g());
                    i.a.a.b base = dayField.j;
                    monthEnd = base.T(dayField.k.F(base.j, maxValue));
                } catch (RuntimeException e) {
                    if (!i.a.a.m.a(e)) {
                        throw e;
                    }
                    long beforeGap = dayField.j.k.n().q(dayField.j.j + 86400000L);
                    monthEnd = new i.a.a.b(beforeGap, dayField.j.k);
                }
                i.a.a.b dateLocal = new i.a.a.b(monthEnd);
                end = dateLocal.M() + "-" + dateLocal.L() + "-" + dateLocal.K();
                break;
            case 6:
                i.a.a.b  lastYearFirst =  today.Q(1);
                i.a.a.b  lastYearFirstMap =  new i.a.a.b(lastYearFirst);
                start = lastYearFirstMap.M() + "-" + lastYearFirstMap.L() + "-" + "1";
                i.a.a.b dateLocal1 = new i.a.a.b(today.O().h());
                end = dateLocal1.M() + "-" + dateLocal1.L() + "-" + (dateLocal1.K() - 1);
                break;
            case 7:
                // No carry into the month: a K() of 15 gives day parts 9 and 15.
                start = today.M() + "-" + today.L() + "-" + (today.K() - 6);
                end = today.M() + "-" + today.L() + "-" + today.K();
                break;
            case 8:
                // end is read before today is reassigned, so it keeps the unshifted value and only
                // start uses P(2).
                end = today.M() + "-" + today.L() + "-" + today.K();
                today = today.P(2);
                start = today.M() + "-" + today.L() + "-" + today.K();
                break;
            default:
                // Any position outside 0–8 returns both entries as null.
                start = null;
                end = null;
        }

        range[0]=start;
        range[1]=end;

        return range;
    }
}
