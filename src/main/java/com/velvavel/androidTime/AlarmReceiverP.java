/*
 * Turns a daily alarm broadcast into a billing summary notification. onReceive stores the context
 * in appContext and starts DailyInsightTask, whose onPreExecute picks a day, week or month period
 * from today's date and takes four UTC range strings from buildDateRanges. doInBackground posts
 * those ranges with the stored token to the insight endpoint. onPostExecute hands the reply to
 * parseBillTotals, which sums both bill lists and has updateComparisonText set comparisonText,
 * then posts the notification and records a dashboard preference. The static fields are
 * overwritten on each run and read by the next step, so these steps depend on running in this
 * order.
 */
package com.velvavel.androidTime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvavel.R;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import androidx.core.app.NotificationCompat;

import app.model.Badge;
import app.database.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

import org.joda.time.chrono.ISOChronology;
import org.joda.time.DateTime;
import org.joda.time.convert.ConverterManager;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.base.BaseDateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fired by the alarm set in AndroidTimeP. When online and the stored role is doctor or finance
 * manager, it starts DailyInsightTask. When offline, it only posts a reminder notification. Results
 * pass between the receiver, the task and the helpers through static fields.
 */
public class AlarmReceiverP extends BroadcastReceiver {

    /**
     * Set in onReceive after execute(), yet onPostExecute still sees it: that callback is posted
     * to the main thread and cannot run until onReceive returns.
     */
    public static boolean isTablet;
    public SharedPreferences prefs;
    public int isDoctor;
    public int isFinanceManager;
    /**
     * Written by parseBillTotals and computePercentChange and read by updateComparisonText; they
     * outlive a single alarm within the process.
     */
    public static double currentTotal, percentage, previousTotal;
    public static String comparisonText;
    /**
     * Both are replaced by every buildDateRanges call; the task copies the four entries into its
     * own fields in onPreExecute.
     */
    public static DateTime calendar;
    public static ArrayList<String> dateRanges;
    public static Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Online with neither role flag at 1, nothing happens; only the offline branch posts a
        // notification without a request.
        if (AppUtils.isNetworkConnected(context)) {
            // Kept static because DailyInsightTask and parseBillTotals are static. It must be set
            // before execute(), since onPreExecute builds a DatabaseHelper from it.
            appContext = context;
            prefs = appContext.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
            // Missing keys default to doctor, so the task still starts when the preferences were
            // never written.
            isDoctor = prefs.getInt("isDoctor", 1);
            isFinanceManager = prefs.getInt("isFinanceManager", 0);

            if (isDoctor == 1 || isFinanceManager == 1) {
                DailyInsightTask dailyInsight = new DailyInsightTask();
                dailyInsight.execute();
            }

            isTablet = context.getResources().getBoolean(R.bool.isTablet);
            boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        } else {

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent insightIntent;
            insightIntent = new Intent(context, Daily_Insight_Activity.class);
            insightIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes this and the task's notifications
            // share one PendingIntent for Daily_Insight_Activity, so the latest intent's extras
            // replace those of any pending one.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, insightIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            mBuilder.setContentText("Please connect internet to view Today's Billing Status ");
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setAutoCancel(true);
            // The first value is the wait before vibrating, then durations alternate on and off,
            // all 1000 ms.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998 and a new notification
            // normally sits beside earlier ones rather than replacing them.
            mNotificationManager.notify(new Random().nextInt(8999) + 1000, mBuilder.build());
        }
    }

    public static class DailyInsightTask extends AsyncTask<Void, Void, Void> {

        public DatabaseHelper dbHelper;
        public Badge session;
        public String response;
        public double billTotal = 0.0;
        /**
         * Period code shared with buildDateRanges and updateComparisonText: 0 day, 1 week, 2
         * month. onPostExecute maps 0 to position 0 and preference 0, 2 to position 0 and
         * preference 4, and anything else to position 2 and preference 3.
         */
        public int period = 0;
        /**
         * Only deptId starts as an empty string; the four range fields are null until onPreExecute
         * fills them.
         */
        public String fromCurrent, toCurrent, fromPrevious, toPrevious, deptId = "";

        @Override
        public void onPreExecute() {

            Calendar now = Calendar.getInstance();
            DateTime c = new DateTime();
            int currentDay;
            int weekday = now.getFirstDayOfWeek();
            // Calendar numbers weekdays Sunday 1 to Saturday 7 and the maximum is 7, so weekday
            // equals currentDay only on Saturdays; monthLastDays is 0 only on the month's last
            // day.
            weekday = now.getActualMaximum(Calendar.DAY_OF_WEEK);
            currentDay = now.get(Calendar.DAY_OF_WEEK);
            int currentDate = now.get(Calendar.DATE);
            int maxDate = now.getActualMaximum(Calendar.DAY_OF_MONTH);
            int monthLastDays = maxDate - currentDate;
            int year = now.get(Calendar.YEAR);
            now.set(Calendar.YEAR, year);
            now.set(Calendar.MONTH, Calendar.JANUARY);
            now.set(Calendar.DAY_OF_MONTH, 1);

            Date firstDay = now.getTime();

            now.set(Calendar.YEAR, year);
            now.set(Calendar.MONTH, Calendar.DECEMBER);
            now.set(Calendar.DAY_OF_MONTH, 31);

            Date lastDay = now.getTime();

            ArrayList<String> dateRanges;

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            String startDate = formatter.format(firstDay);
            String endDate = formatter.format(lastDay);

            ISOChronology zone = ISOChronology.getInstanceUTC();
            long startUnix = ConverterManager.getInstance().getInstantConverter(startDate).getInstantMillis(startDate, zone);
            long endUnix = ConverterManager.getInstance().getInstantConverter(endDate).getInstantMillis(endDate, zone);

            new DateTime(startUnix, ISOChronology.getInstance());
            new DateTime(endUnix, ISOChronology.getInstance());

            BaseDateTime cal = new DateTime();
            cal.getChronology().dayOfWeek().get(cal.getMillis());

            // && binds tighter than ||. The month period is chosen on the last day of the month
            // whatever the weekday, Saturday included. On other
            // Saturdays the week period is chosen, and on any other day the day period.
            if (weekday == currentDay && currentDate == maxDate || (monthLastDays) == 0) {
                period = 2;
                AbstractDateTime endDay1 = new DateTime(c.minusMonths(1));
                int endMonth1 = endDay1.getMonthOfYear();
                int endYear1 = endDay1.getYear();
                AbstractDateTime endDay2 = new DateTime(c.dayOfMonth().withMinimumValue());
                int endMonth2 = endDay2.getMonthOfYear();
                int endYear2 = endDay2.getYear();
                int endDate2 = endDay2.getDayOfMonth();

                dateRanges = buildDateRanges(2);
            } else if (weekday == currentDay) {
                period = 1;
                DateTime endDay1 = new DateTime(c.minusWeeks(0));
                int endMonth1 = endDay1.getMonthOfYear();
                int endYear1 = endDay1.getYear();
                int endDate1 = endDay1.withDayOfWeek(1).getDayOfMonth();
                int endMonth2 = endDay1.getMonthOfYear();
                int endYear2 = endDay1.getYear();
                int endDate2 = endDay1.withDayOfWeek(7).getDayOfMonth();

                dateRanges = buildDateRanges(1);
            } else {
                period = 0;
                int endMonth1 = c.getMonthOfYear();
                int endYear1 = c.getYear();
                int monthDay = c.getDayOfMonth();

                dateRanges = buildDateRanges(0);

            }

            // Needs appContext already set by onReceive; getDeveloper(1) supplies the record whose
            // caption is sent as the token.
            dbHelper = new DatabaseHelper(appContext);
            session = dbHelper.getDeveloper(1);
            new ArrayList<String>();
            try {
                // buildDateRanges returns an empty list when parsing fails; get(0) then throws
                // IndexOutOfBoundsException, caught below, and all four range fields stay null.
                fromCurrent = dateRanges.get(0);
                toCurrent = dateRanges.get(1);
                fromPrevious = dateRanges.get(2);
                toPrevious = dateRanges.get(3);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The four strings are joined with no separator between them.
            Log.e("Finance Data", fromCurrent + toCurrent + fromPrevious + toPrevious);
            try {
                HashMap<String, String> insightData = new HashMap<>();
                insightData.put("token", session.caption);
                insightData.put("insightType", "0");
                insightData.put("fromCurrent", fromCurrent);
                insightData.put("toCurrent", toCurrent);
                insightData.put("fromPrevious", fromPrevious);
                insightData.put("toPrevious", toPrevious);
                insightData.put("deptId", deptId);
                ApiClient getClient = new ApiClient();
                // Runs off the main thread. Any exception, including a null session on the token
                // line, leaves response null, which onPostExecute reports with a toast.
                response = getClient.sendRequest(AppUtils.dailyInsightUrl, insightData);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);
            try {
                // Runs on the main thread once doInBackground returns, so toasts and notifications
                // built here and in parseBillTotals need no thread switch.
                if (response != null && !response.equals("")) {

                    // parseBillTotals also refreshes the static comparisonText used as subtext
                    // below; when the reply code is not 200, both keep values from an earlier run.
                    billTotal = parseBillTotals(response, period);
                    Context appContext = AlarmReceiverP.appContext;
                    if (period == 0) {
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        Intent intent;

                        if (isTablet) {
                            intent = new Intent(appContext, Daily_Insight_Activity.class);

                        } else {
                            intent = new Intent(appContext, Daily_Insight_Activity.class);

                        }
                        intent.putExtra("position", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent pIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext);
                        mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                        mBuilder.setContentTitle(appContext.getResources().getString(R.string.app_name));
                        // billTotal is a double, so a sum of 1500 reads "Rs.1500.0".
                        mBuilder.setContentText("Today's Total Billing is of Rs." + billTotal);
                        mBuilder.setSubText(comparisonText);
                        mBuilder.setSound(defaultSoundUri);
                        mBuilder.setAutoCancel(true);
                        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher));
                        mBuilder.setAutoCancel(true);
                        mBuilder.setContentIntent(pIntent);

                        NotificationManager mNotificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(new Random().nextInt(8999) + 1000, mBuilder.build());
                        dbHelper.setDashboardPreference(0);
                    } else if (period == 2) {
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Intent intent;

                        if (isTablet) {
                            intent = new Intent(appContext, Daily_Insight_Activity.class);

                        } else {
                            intent = new Intent(appContext, Daily_Insight_Activity.class);

                        }
                        intent.putExtra("position", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent pIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext);
                        mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                        mBuilder.setContentTitle(appContext.getResources().getString(R.string.app_name));
                        mBuilder.setContentText("This Month's Total Billing is of Rs." + billTotal);
                        mBuilder.setSubText(comparisonText);
                        mBuilder.setSound(defaultSoundUri);
                        mBuilder.setAutoCancel(true);
                        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher));
                        mBuilder.setAutoCancel(true);
                        mBuilder.setContentIntent(pIntent);

                        NotificationManager mNotificationManager =
                                (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(new Random().nextInt(8999) + 1000, mBuilder.build());
                        dbHelper.setDashboardPreference(4);
                    } else {
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        Intent intent;

                        if (isTablet) {
                            intent = new Intent(appContext, Daily_Insight_Activity.class);

                        } else {
                            intent = new Intent(appContext, Daily_Insight_Activity.class);

                        }
                        // The week notification opens the activity at position 2, while day and
                        // month both use 0.
                        intent.putExtra("position", 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent pIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext);
                        mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
                        mBuilder.setContentTitle(appContext.getResources().getString(R.string.app_name));
                        mBuilder.setContentText("This Week's Billing is of Rs." + billTotal);
                        mBuilder.setSubText(comparisonText);
                        mBuilder.setSound(defaultSoundUri);
                        mBuilder.setAutoCancel(true);
                        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher));
                        mBuilder.setAutoCancel(true);
                        mBuilder.setContentIntent(pIntent);

                        NotificationManager mNotificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(new Random().nextInt(8999) + 1000, mBuilder.build());
                        dbHelper.setDashboardPreference(3);
                    }
                } else {
                    Toast.makeText(appContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A failure while building a notification is only printed; nothing is shown to the
                // user.
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a JSON object with an integer code and, for code 200, the arrays previousBillList
     * and currentBillData whose objects carry billTotalAmount. It returns the static currentTotal,
     * so any other code or an empty reply returns the value left by an earlier call (0 in a new
     * process), and a JSON error partway through a loop returns the partial sum.
     */
    public static double parseBillTotals(String response, int period) {
        try {
            if (response != null && !response.equals("")) {
                JSONObject mainObject = new JSONObject(response);
                int result = mainObject.getInt("code");
                if (result == 200) {

                    JSONArray previousBillList = mainObject.getJSONArray("previousBillList");
                    JSONArray currentBillData = mainObject.getJSONArray("currentBillData");

                    ArrayList<Object> billData = new ArrayList<Object>();
                    // Zeroed here because both totals are static and would otherwise add onto the
                    // previous alarm's sums.
                    currentTotal = previousTotal = 0;
                    if (currentBillData.length() != 0) {
                        for(int i=0; i<currentBillData.length(); i++) {
                            JSONObject billObject = currentBillData.getJSONObject(i);
                            // getInt drops any fraction, so an amount of 99.5 adds 99; current
                            // amounts 250 and 150 give currentTotal 400.
                            currentTotal+= billObject.getInt("billTotalAmount");
                        }
                    }
                    if(previousBillList.length()>0){
                        for(int i=0; i<previousBillList.length(); i++) {
                            JSONObject billObject = previousBillList.getJSONObject(i);
                            previousTotal+= billObject.getInt("billTotalAmount");
                        }
                    }
                    // Reached only for code 200, so the subtext is not refreshed on other replies.
                    updateComparisonText(period);

                } else {
                    Toast.makeText(appContext, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTotal;
    }

    /**
     * Stores |current - previous| * 100 / previous with everything after the decimal point cut off.
     * For example, 150 and 100 give 50, and 75 and 100 give 25. Callers guarantee previousTotal is
     * nonzero, so no Infinity string reaches parseDouble.
     */
    public static void computePercentChange(double currentTotal, double previousTotal) {
        double diff = Math.abs(currentTotal - previousTotal) * 100.0;
        String percent = String.valueOf(diff / previousTotal);
        // split takes a regular expression, so the point is escaped; element 0 is the digits
        // before it. For 400 against 300 the quotient is 33.333..., giving 33.0.
        percentage = Double.parseDouble(percent.split("\\.")[0]);
    }

    /**
     * interval must be 0, 1 or 2; any other value leaves the four strings null, and concat below
     * throws NullPointerException, which the ParseException catch does not handle. Parts are
     * written unpadded, such as month 3 as "3", which the yyyy-MM-dd parse accepts.
     */
    public static ArrayList<String> buildDateRanges(int interval) {
        calendar = new DateTime();
        // A new list on each call, also stored in the static field, so lists returned earlier are
        // left as they were.
        dateRanges = new ArrayList<>();

        String fromCurrent = null, toCurrent = null, fromPrevious = null, toPrevious = null;
        if (interval == 0) {

            fromCurrent = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + calendar.getDayOfMonth();
            toCurrent = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + calendar.getDayOfMonth();
            // On the 1st this writes day 0; SimpleDateFormat is lenient by default, so the parse
            // below turns it into the previous month's last day.
            fromPrevious = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);
            toPrevious = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);
        } else if (interval == 1) {
            DateTime calendar1 = new DateTime();
            DateTime calendar2 = new DateTime(calendar1.minusWeeks(0));
            // withDayOfWeek(1) and (7) are the Monday and Sunday of today's ISO week;
            // minusWeeks(0) leaves the date unchanged.
            int startDateLastDay = calendar2.withDayOfWeek(1).getDayOfMonth();
            int endDateLastDay = calendar2.withDayOfWeek(7).getDayOfMonth();

            // The week starts in the previous month
            if (endDateLastDay < startDateLastDay) {
                // Example: today is Saturday the 3rd, so Monday is the 29th of the month before
                // and Sunday the 4th; 4 < 29, so the month is lowered by one. In January this
                // gives month 0, which the lenient parse reads as December of the year before.
                fromCurrent = calendar2.getYear() + "-" + (calendar2.getMonthOfYear() - 1) + "-" + calendar2.withDayOfWeek(1).getDayOfMonth();
            } else {
                fromCurrent = calendar2.getYear() + "-" + calendar2.getMonthOfYear() + "-" + calendar2.withDayOfWeek(1).getDayOfMonth();
            }
            // When called from the task on a Saturday that is not the month's last day, Sunday is
            // the next day in the same month, so today's month fits it.
            toCurrent = calendar2.getYear() + "-" + calendar2.getMonthOfYear() + "-" + calendar2.withDayOfWeek(7).getDayOfMonth();

            // The Sunday of last week; its Monday gets the same month-crossing check as the
            // current week.
            DateTime calendar3 = new DateTime(calendar1.minusWeeks(1).withDayOfWeek(7));

            int fromPreviousDate = calendar3.withDayOfWeek(1).getDayOfMonth();
            int toPreviousDate = calendar3.withDayOfWeek(7).getDayOfMonth();

            if (toPreviousDate < fromPreviousDate) {
                fromPrevious = calendar3.getYear() + "-" + (calendar3.getMonthOfYear() - 1) + "-" + calendar3.withDayOfWeek(1).getDayOfMonth();
            } else {
                fromPrevious = calendar3.getYear() + "-" + calendar3.getMonthOfYear() + "-" + calendar3.withDayOfWeek(1).getDayOfMonth();
            }
            toPrevious = calendar3.getYear() + "-" + calendar3.getMonthOfYear() + "-" + calendar3.withDayOfWeek(7).getDayOfMonth();

        } else if (interval == 2) {

            fromCurrent = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-1";
            // The month range runs from the 1st up to today.
            toCurrent = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + calendar.getDayOfMonth();

            DateTime calendar2 = new DateTime();
            AbstractDateTime previousMonth = new DateTime(calendar2.minusMonths(1));
            fromPrevious = previousMonth.getYear() + "-" + previousMonth.getMonthOfYear() + "-1";

            AbstractDateTime monthEnd = new DateTime(calendar2.dayOfMonth().withMinimumValue());
            // dayOfMonth().withMinimumValue() is the 1st, so this writes day 0, which the lenient
            // parse turns into the previous month's last day.
            toPrevious = monthEnd.getYear() + "-" + monthEnd.getMonthOfYear() + "-" + (monthEnd.getDayOfMonth() - 1);
        }

        try {
            // Convert Time from Local Timezone to UTC
            Date frcur = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromCurrent.concat(" 00:00:00"));
            // The 00:00:00 start and 23:59:59 end make each range cover its whole first and last
            // day; these parsers use the device's default time zone.
            Date tcur = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toCurrent.concat(" 23:59:59"));
            Date frpre = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromPrevious.concat(" 00:00:00"));
            Date topre = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toPrevious.concat(" 23:59:59"));

            TimeZone utc = TimeZone.getTimeZone("UTC");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Example: with the device at UTC+05:30, local midnight of a range's first day is
            // written as 18:30:00 on the day before, followed by the literal Z.
            sdf.setTimeZone(utc);

            // All four parses finish before any add, so the list holds either all four entries or
            // none. DailyInsightTask reads indexes 0 to 3 in this order.
            dateRanges.add(sdf.format(frcur));
            dateRanges.add(sdf.format(tcur));
            dateRanges.add(sdf.format(frpre));
            dateRanges.add(sdf.format(topre));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateRanges;
    }

    /**
     * When both totals are nonzero and differ, the text gives the percentage with the first arrow
     * string if current is higher and the second if lower. Equal totals, 0 and 0 included, give
     * the "same as" text, and exactly one zero gives an empty string. A period other than 0, 1 or
     * 2 leaves comparisonText as it was. For 400 today against 300 yesterday the text becomes
     * "33.0%" plus the first arrow and "than yesterday".
     */
    public static void updateComparisonText(int period) {

        if (period == 0) {
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if ((currentTotal) > previousTotal) {
                    comparisonText = "" + percentage + "% \u2191 than yesterday";
                } else if (previousTotal > (currentTotal)) {
                    comparisonText = "" + percentage + "% \u2193 than yesterday";
                }
            } else if ((currentTotal) == previousTotal) {
                comparisonText = "same as yesterday";
            } else {
                comparisonText = "";
            }
        } else if (period == 1) {
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if ((currentTotal) > previousTotal) {
                    comparisonText = "" + percentage + "% \u2191 than last week";
                } else if (previousTotal > (currentTotal)) {
                    comparisonText = "" + percentage + "% \u2193 than last week";
                }
            } else if ((currentTotal) == previousTotal) {
                comparisonText = "same as last week";
            } else {
                comparisonText = "";
            }
        } else if (period == 2) {
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if ((currentTotal) > previousTotal) {
                    comparisonText = "" + percentage + "% \u2191 than last month";
                } else if (previousTotal > (currentTotal)) {
                    comparisonText = "" + percentage + "% \u2193 than last month";
                }
            } else if ((currentTotal) == previousTotal) {
                comparisonText = "same as last month";
            } else {
                comparisonText = "";
            }
        }
    }
}
