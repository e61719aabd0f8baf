/*
 * Turns Date values into display strings in fixed patterns, and converts between an ISO-style UTC
 * text form and local display or day-boundary strings. The class has no fields, and each call
 * builds its own SimpleDateFormat. Patterns that begin with a space are appended after a day
 * number plus ordinalSuffix, giving text such as 21st. Most methods use the device default zone,
 * formatGmt11 uses a fixed GMT+11 offset, and the ISO methods use UTC on one side only.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    /**
     * Returns the English suffix for a day of month. Days 11 to 13 are tested first because their
     * last digit would otherwise select st, nd or rd: 12 gives th, while 22 reaches the switch as
     * 2 and gives nd.
     */
    public static String ordinalSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }

        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * date.getDate() is the day of month in the default zone, and the pattern starts with a space,
     * so day 21 gives 21st, a space, then the full month name.
     */
    public String formatDayWithMonth(Date date) {
        String suffix = ordinalSuffix(date.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat(" MMMM");
        return date.getDate() + suffix + sdf.format(date);
    }

/**
 * GMT+11 is a fixed offset with no daylight rule, so an instant at 12:00 UTC prints as 11:00 PM on
 * the same day.
 */
public String formatGmt11(Date date) {
    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
    TimeZone gmt11 = TimeZone.getTimeZone("GMT+11");
    formatter.setTimeZone(gmt11);  // Set the time zone to GMT+11
    return formatter.format(date);
}



    public String formatMonthDayTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm a");
        return sdf.format(date);
    }

    public String formatDayMonthTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a");
        return sdf.format(date);
    }

    /**
     * The quoted Z is literal text, so the output is a UTC time only because the formatter's zone
     * is set to UTC first; no milliseconds are written.
     */
    public String formatIsoUtc(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);
        String nowAsISO = sdf.format(date);
        return nowAsISO;
    }

    /**
     * The day number comes from getDate in the default zone, and the formatter uses the default
     * zone too, so both parts describe the same local day.
     */
    public String formatLongDateTime(Date date) {
        String suffix = ordinalSuffix(date.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat(" MMMM, yyyy hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());
        return date.getDate() + suffix + sdf.format(date);
    }

    public String formatShortDayTime(Date date) {
        String suffix = ordinalSuffix(date.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat(" MMM, hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());
        return date.getDate() + suffix + sdf.format(date);
    }

    public String formatLongDate(Date date) {
        String suffix = ordinalSuffix(date.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat(" MMMM, yyyy");
        sdf.setTimeZone(TimeZone.getDefault());
        return date.getDate() + suffix + sdf.format(date);
    }

    public String formatShortDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        return sdf.format(date);
    }

    /**
     * Output starts with the day and its suffix and then gives the short month and year, so day 1
     * yields 1st followed by the month and year.
     */
    public String formatMonthYear(Date date) {
        String suffix = ordinalSuffix(date.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat(" MMM, yyyy");
        sdf.setTimeZone(TimeZone.getDefault());
        return date.getDate() + suffix + sdf.format(date);
    }

    /**
     * Parses as UTC, which needs the zone set on the parser because Z is a literal, then prints in
     * the default zone: 10:00:00Z shows as 03:30 PM on a UTC+5:30 device. Parse errors are
     * rethrown as an unchecked IllegalArgumentException that names the input.
     */
    public String convertIsoToDayMonthYear(String input) {
        Date date = null;
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat simplYMD = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        simpl.setTimeZone(tz);
        try {
            date = simpl.parse(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unparseable date: " + input, e);
        }
        return simplYMD.format(date);
    }

    public String convertIsoToDateTime(String input) {
        Date date = null;
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat simplYMD = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        simpl.setTimeZone(tz);
        try {
            date = simpl.parse(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unparseable date: " + input, e);
        }
        return simplYMD.format(date);
    }

    /**
     * Expects a yyyy-MM-dd day and appends 23:59:59. Both formatters use the default zone, so the
     * result is that local time with a literal Z added, unlike toEndOfDayUtc.
     */
    public String toEndOfDay(String input) {
        Date date = null;
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat simpl1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpl1.parse(input.concat(" 23:59:59"));
            simpl.format(date);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unparseable date: " + input, e);
        }
        return simpl.format(date);
    }

    /**
     * Reads the day at 23:59:59 in the default zone and prints it in UTC: on a UTC+5:30 device the
     * result is the same day at 18:29:59Z.
     */
    public String toEndOfDayUtc(String input) {
        Date date = null;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat simpl1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpl.setTimeZone(tz);
        try {
            date = simpl1.parse(input.concat(" 23:59:59"));
            simpl.format(date);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unparseable date: " + input, e);
        }
        return simpl.format(date);
    }

    public String toStartOfDay(String input) {
        Date date = null;
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat simpl1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpl1.parse(input.concat(" 00:00:00"));
            simpl.format(date);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unparseable date: " + input, e);
        }
        return simpl.format(date);
    }

    /**
     * Local midnight converted to UTC can fall on the previous day: on a UTC+5:30 device this
     * prints the prior day at 18:30:00Z.
     */
    public String toStartOfDayUtc(String input) {
        Date date = null;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat simpl1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpl.setTimeZone(tz);
        try {
            date = simpl1.parse(input.concat(" 00:00:00"));
            simpl.format(date);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unparseable date: " + input, e);
        }
        return simpl.format(date);
    }

    public String formatTime(Date date) {
        SimpleDateFormat timef = new SimpleDateFormat("hh:mm a");
        return timef.format(date);
    }
}
