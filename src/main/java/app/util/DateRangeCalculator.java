package app.util;

import app.common.DialogUtil;

import org.joda.time.DateTime;

public class DateRangeCalculator {


    public static DateTime today = new DateTime();


    /**
     * Shared result array: every call overwrites and returns this same instance, so an earlier
     * result changes when getDateRange runs again.
     */
    public static String[] range=new String[2];

    // Returns {start, end} as year-month-day strings for the given range position.
    public static String[] getDateRange( int position) {

        // Reset on every call because case 8 reassigns the static today; without this, later calls
        // would start from the shifted value.
        today = new DateTime();
        String start;
        String end;
        int day1;
        switch (position) {
            case 0:
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            // Builds exactly the same strings as case 0.
            case 1:
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            case 2:
                start = today.minusDays(1).getYear() + "-" + today.minusDays(1).getMonthOfYear() + "-" + today.minusDays(1).getDayOfMonth();
                end = today.minusDays(1).getYear() + "-" + today.minusDays(1).getMonthOfYear() + "-" + today.minusDays(1).getDayOfMonth();
                break;
            case 3:
                // Start and end both come from monthFirst. The month part of start or end moves by
                // one depending on whether S(7).K() is below S(1).K() and whether K() is under 10.
                // Case 4 repeats this with R(1).
                DateTime  monthLast =  today.minusWeeks(0);
                DateTime  monthFirst =  new DateTime(monthLast);
                day1 =  monthFirst.withDayOfWeek(1).getDayOfMonth();
                    if(monthFirst.withDayOfWeek(7).getDayOfMonth() < day1){
                        if(monthFirst.getDayOfMonth() < 10){
                            start = monthFirst.withDayOfWeek(1).getYear() + "-" + monthFirst.withDayOfWeek(1).getMonthOfYear() + "-" + monthFirst.withDayOfWeek(1).getDayOfMonth();
                            end = monthFirst.getYear() + "-" + (monthFirst.getMonthOfYear()) + "-" + monthFirst.withDayOfWeek(7).getDayOfMonth();
                        }
                        else{
                            start = DialogUtil.formatDate(monthFirst, new StringBuilder(), "-", "-", 1);
                            end = monthFirst.withDayOfWeek(7).getYear() + "-" + monthFirst.withDayOfWeek(7).getMonthOfYear() + "-" + monthFirst.withDayOfWeek(7).getDayOfMonth();
                        }
                    }
                    else{
                        start = DialogUtil.formatDate(monthFirst, new StringBuilder(), "-", "-", 1);
                        end = monthFirst.getYear() + "-" + ( monthFirst.getMonthOfYear()) + "-" + monthFirst.withDayOfWeek(7).getDayOfMonth();
                    }
                break;
            case 4:
                DateTime  lastMonthLast =  today.minusWeeks(1);
                DateTime  lastMonthFirst =  new DateTime(lastMonthLast);
                day1 =  lastMonthFirst.withDayOfWeek(1).getDayOfMonth();
                if(lastMonthFirst.withDayOfWeek(7).getDayOfMonth() < day1){
                    if(lastMonthFirst.getDayOfMonth() < 10){
                        start = lastMonthFirst.withDayOfWeek(1).getYear() + "-" + lastMonthFirst.withDayOfWeek(1).getMonthOfYear() + "-" + lastMonthFirst.withDayOfWeek(1).getDayOfMonth();
                        end = lastMonthFirst.getYear() + "-" + (lastMonthFirst.getMonthOfYear()) + "-" + lastMonthFirst.withDayOfWeek(7).getDayOfMonth();
                    }
                    else{
                        start = DialogUtil.formatDate(lastMonthFirst, new StringBuilder(), "-", "-", 1);
                        end = lastMonthFirst.withDayOfWeek(7).getYear() + "-" + lastMonthFirst.withDayOfWeek(7).getMonthOfYear() + "-" + lastMonthFirst.withDayOfWeek(7).getDayOfMonth();
                    }
                }
                else{
                    start = DialogUtil.formatDate(lastMonthFirst, new StringBuilder(), "-", "-", 1);
                    end = lastMonthFirst.getYear() + "-" + ( lastMonthFirst.getMonthOfYear()) + "-" + lastMonthFirst.withDayOfWeek(7).getDayOfMonth();
                }
                break;
            case 5:
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + "1";
                // set the day of month to its maximum value
                DateTime monthEnd = today.dayOfMonth().withMaximumValue();
                DateTime dateLocal = new DateTime(monthEnd);
                end = dateLocal.getYear() + "-" + dateLocal.getMonthOfYear() + "-" + dateLocal.getDayOfMonth();
                break;
            case 6:
                DateTime  lastYearFirst =  today.minusMonths(1);
                DateTime  lastYearFirstMap =  new DateTime(lastYearFirst);
                start = lastYearFirstMap.getYear() + "-" + lastYearFirstMap.getMonthOfYear() + "-" + "1";
                DateTime dateLocal1 = new DateTime(today.dayOfMonth().withMinimumValue().minusDays(1));
                end = dateLocal1.getYear() + "-" + dateLocal1.getMonthOfYear() + "-" + dateLocal1.getDayOfMonth();
                break;
            case 7:
                // Start is six days before today: a K() of 15 gives day parts 9 and 15.
                start = today.minusDays(6).getYear() + "-" + today.minusDays(6).getMonthOfYear() + "-" + today.minusDays(6).getDayOfMonth();
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            case 8:
                // end is read before today is reassigned, so it keeps the unshifted value and only
                // start uses P(2).
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                today = today.minusDays(2);
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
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
