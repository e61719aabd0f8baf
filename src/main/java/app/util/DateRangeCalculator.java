/*
 * Turns a numbered range choice into start and end day strings built from the current time with
 * Joda-Time. Each call refreshes the shared today field and picks a case by position. It then
 * writes both strings into the one static range array it returns, so a later call overwrites what
 * an earlier caller received. Parts are joined with hyphens and are not zero-padded, so month 3
 * and day 5 appear as 3 and 5.
 */
package app.util;

import app.common.DialogUtil;

import org.joda.time.DateTime;

public class DateRangeCalculator {


    /**
     * Reset at the start of every getDateRange call; case 8 leaves it two days earlier until the
     * next call.
     */
    public static DateTime today = new DateTime();


    /**
     * Shared result buffer: every call returns this same two-element array.
     */
    public static String[] range=new String[2];

    // Returns {start, end} as year-month-day strings for the given range position.
    public static String[] getDateRange( int position) {

        // Refreshing here keeps the two-day shift from case 8, or an older clock reading, out of
        // this call.
        today = new DateTime();
        String start;
        String end;
        int day1;
        switch (position) {
            // Positions 0 and 1 both give today as start and end.
            case 0:
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            case 1:
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            case 2:
                // Position 2 gives yesterday for both ends, and minusDays(1) also carries month
                // and year back on the first of a month.
                start = today.minusDays(1).getYear() + "-" + today.minusDays(1).getMonthOfYear() + "-" + today.minusDays(1).getDayOfMonth();
                end = today.minusDays(1).getYear() + "-" + today.minusDays(1).getMonthOfYear() + "-" + today.minusDays(1).getDayOfMonth();
                break;
            case 3:
                // Start and end both come from thisWeek. The month part of start or end moves by
                // one depending on whether withDayOfWeek(7).getDayOfMonth() is below
                // withDayOfWeek(1).getDayOfMonth() and whether getDayOfMonth() is under 10.
                // Case 4 repeats this with minusWeeks(1).
                DateTime  weekDay =  today.minusWeeks(0);
                // minusWeeks(0) keeps the same instant, so thisWeek is simply a copy of today.
                DateTime  thisWeek =  new DateTime(weekDay);
                day1 =  thisWeek.withDayOfWeek(1).getDayOfMonth();
                    // withDayOfWeek(1) is Monday and withDayOfWeek(7) is Sunday of the same ISO
                    // week, so a Sunday day below the Monday day means the week spans two months.
                    if(thisWeek.withDayOfWeek(7).getDayOfMonth() < day1){
                        if(thisWeek.getDayOfMonth() < 10){
                            start = thisWeek.withDayOfWeek(1).getYear() + "-" + thisWeek.withDayOfWeek(1).getMonthOfYear() + "-" + thisWeek.withDayOfWeek(1).getDayOfMonth();
                            end = thisWeek.getYear() + "-" + (thisWeek.getMonthOfYear()) + "-" + thisWeek.withDayOfWeek(7).getDayOfMonth();
                        }
                        else{
                            start = DialogUtil.formatDate(thisWeek, new StringBuilder(), "-", "-", 1);
                            end = thisWeek.withDayOfWeek(7).getYear() + "-" + thisWeek.withDayOfWeek(7).getMonthOfYear() + "-" + thisWeek.withDayOfWeek(7).getDayOfMonth();
                        }
                    }
                    else{
                        start = DialogUtil.formatDate(thisWeek, new StringBuilder(), "-", "-", 1);
                        end = thisWeek.getYear() + "-" + ( thisWeek.getMonthOfYear()) + "-" + thisWeek.withDayOfWeek(7).getDayOfMonth();
                    }
                break;
            case 4:
                DateTime  lastWeekDay =  today.minusWeeks(1);
                DateTime  lastWeek =  new DateTime(lastWeekDay);
                day1 =  lastWeek.withDayOfWeek(1).getDayOfMonth();
                // Same test as case 3, applied to the week one week before today.
                if(lastWeek.withDayOfWeek(7).getDayOfMonth() < day1){
                    if(lastWeek.getDayOfMonth() < 10){
                        start = lastWeek.withDayOfWeek(1).getYear() + "-" + lastWeek.withDayOfWeek(1).getMonthOfYear() + "-" + lastWeek.withDayOfWeek(1).getDayOfMonth();
                        end = lastWeek.getYear() + "-" + (lastWeek.getMonthOfYear()) + "-" + lastWeek.withDayOfWeek(7).getDayOfMonth();
                    }
                    else{
                        start = DialogUtil.formatDate(lastWeek, new StringBuilder(), "-", "-", 1);
                        end = lastWeek.withDayOfWeek(7).getYear() + "-" + lastWeek.withDayOfWeek(7).getMonthOfYear() + "-" + lastWeek.withDayOfWeek(7).getDayOfMonth();
                    }
                }
                else{
                    start = DialogUtil.formatDate(lastWeek, new StringBuilder(), "-", "-", 1);
                    end = lastWeek.getYear() + "-" + ( lastWeek.getMonthOfYear()) + "-" + lastWeek.withDayOfWeek(7).getDayOfMonth();
                }
                break;
            case 5:
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + "1";
                // set the day of month to its maximum value
                DateTime monthEnd = today.dayOfMonth().withMaximumValue();
                DateTime dateLocal = new DateTime(monthEnd);
                // For a 30-day month the day part of end is 30; for February it is 28 or 29
                // depending on the year.
                end = dateLocal.getYear() + "-" + dateLocal.getMonthOfYear() + "-" + dateLocal.getDayOfMonth();
                break;
            case 6:
                // Position 6 covers the whole previous month; in January, minusMonths(1) gives
                // December of the year before.
                DateTime  monthAgo =  today.minusMonths(1);
                DateTime  lastMonth =  new DateTime(monthAgo);
                start = lastMonth.getYear() + "-" + lastMonth.getMonthOfYear() + "-" + "1";
                // The first of the current month minus one day is the last day of the previous
                // month, so end matches the month and year of start.
                DateTime dateLocal1 = new DateTime(today.dayOfMonth().withMinimumValue().minusDays(1));
                end = dateLocal1.getYear() + "-" + dateLocal1.getMonthOfYear() + "-" + dateLocal1.getDayOfMonth();
                break;
            case 7:
                // Start is six days before today: a getDayOfMonth() of 15 gives day parts 9 and 15.
                start = today.minusDays(6).getYear() + "-" + today.minusDays(6).getMonthOfYear() + "-" + today.minusDays(6).getDayOfMonth();
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            case 8:
                // end is read before today is reassigned, so it keeps the unshifted value and only
                // start uses minusDays(2).
                end = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                today = today.minusDays(2);
                start = today.getYear() + "-" + today.getMonthOfYear() + "-" + today.getDayOfMonth();
                break;
            default:
                // Any other position, negative ones included, stores null in both slots.
                start = null;
                end = null;
        }

        range[0]=start;
        range[1]=end;

        return range;
    }
}
