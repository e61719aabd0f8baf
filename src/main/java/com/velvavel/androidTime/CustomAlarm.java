/*
 * Turns an alarm broadcast into a billing notification. When the device is online and the stored
 * role flags allow it, onReceive keeps the context and a database helper in static fields and
 * starts FinanceDataTask. That task picks a daily, weekly or monthly report from today's date,
 * gets four UTC bounds from buildDateRanges and posts them to the insight endpoint. Back on the
 * main thread, parseBillResponse sums the reply, updateTrendMessage writes the texts and icon, and
 * buildNotification puts them in a custom layout. Offline, a plain reminder is posted instead.
 * scheduleDailyAlarm arms the one-shot alarm that sends the broadcast here.
 */
package com.velvavel.androidTime;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velvavel.R;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import org.joda.time.chrono.ISOChronology;
import org.joda.time.DateTime;
import org.joda.time.convert.ConverterManager;
import org.joda.time.convert.InstantConverter;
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
 * Alarm receiver that builds the daily, weekly or monthly billing notification. The static fields
 * hold the state shared by onReceive, FinanceDataTask and the static helpers, so they assume one
 * run at a time. The totals are zeroed before each reply is summed.
 */
public class CustomAlarm extends BroadcastReceiver {
    /**
     * Set by onReceive before the task starts; the task's onPreExecute, parseBillResponse and
     * buildNotification read it for toasts, the database helper, resources and system services.
     */
    public static Context appContext;
    /**
     * Created in onReceive; updateTrendMessage calls setDashboardPreference on it, so a broadcast
     * must have been received before a reply is parsed.
     */
    public static DatabaseHelper dbHelper;
    public SharedPreferences prefs;
    public int isDoctor;
    public int isFinanceManager;
    /**
     * Replaced with the current time on every buildDateRanges call.
     */
    public static DateTime calendarHelper;
    /**
     * Holds current start, current end, previous start and previous end, in that order, as UTC
     * strings; buildDateRanges replaces the list on each call and returns the same object.
     */
    public static ArrayList<String> dateRanges;
    /**
     * Sums of billTotalAmount for the current and previous ranges, and the whole-number percentage
     * between them.
     */
    public static double previousTotal, currentTotal, percentChange;
    /**
     * This field, mainText and subText are outputs of updateTrendMessage, read by
     * buildNotification for the image and the two text views of the custom layout.
     */
    public static int imageResId;
    public static String mainText, subText;
    /**
     * Last notification built; buildNotification returns this field, so after a failed build it
     * returns the earlier value, or null if none was built before.
     */
    public static Notification notification;

    /**
     * Runs one report request. onPreExecute, on the main thread, chooses reportType and fills the
     * four bounds and user; doInBackground sends them off the main thread and keeps the raw reply
     * in response; onPostExecute turns that reply into the notification. As with any AsyncTask,
     * each instance can be executed once.
     */
    public static class FinanceDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * 0 daily, 1 weekly, 2 monthly; the same codes select the ranges in buildDateRanges and
         * the wording in updateTrendMessage.
         */
        public int reportType = 0;
        /**
         * The four bounds are copied from dateRanges; response stays null if the request throws.
         */
        public String fromCurrent, toCurrent, fromPrevious, toPrevious, response;
        /**
         * Sent as the empty string unless set before execute.
         */
        public String deptId = "";
        public Badge user;
        public DatabaseHelper helper;

        /**
         * Sends the token from user.caption, insightType 0, deptId and the four bounds as request
         * parameters. Any exception, including one from a null user, is caught and leaves response
         * null, which onPostExecute reports with a toast.
         */
        @Override
        public Void doInBackground(Void... params) {
            Log.e("Finance Data", fromCurrent + toCurrent + fromPrevious + toPrevious);
            try {
                ApiClient apiClient = new ApiClient();
                HashMap<String, String> insightData = new HashMap<>();
                insightData.put("token", user.caption);
                insightData.put("insightType", "0");
                insightData.put("fromCurrent", fromCurrent);
                insightData.put("toCurrent", toCurrent);
                insightData.put("fromPrevious", fromPrevious);
                insightData.put("toPrevious", toPrevious);
                insightData.put("deptId", deptId);
                response = apiClient.sendRequest(AppUtils.dailyInsightUrl, insightData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread before doInBackground. It reads today's weekday and day of month
         * from a Calendar, picks the report type, and prepares the bounds and user that
         * doInBackground needs.
         */
        @Override
        public void onPreExecute() {
            Calendar c1 = Calendar.getInstance();

            DateTime calendarHelper = new DateTime();

            c1.getFirstDayOfWeek();
            // For the Gregorian calendar the actual maximum of DAY_OF_WEEK is 7, Saturday, so
            // todayIs == maxLastDay means today is Saturday.
            int maxLastDay = c1.getActualMaximum(Calendar.DAY_OF_WEEK);
            int todayIs = c1.get(Calendar.DAY_OF_WEEK);//get the day
            int todayIsMon = c1.get(Calendar.DAY_OF_MONTH);//get day of month

            int lastDayIs = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Days left in the month; 0 on its last day.
            int lastDayOfTheMonth = lastDayIs - todayIsMon;
            int todayIsYear = c1.get(Calendar.YEAR);//get the year
            //First day of the year
            c1.set(Calendar.YEAR, todayIsYear);
            c1.set(Calendar.MONTH, Calendar.JANUARY);
            c1.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = c1.getTime();

            //Last day of the year
            c1.set(Calendar.YEAR, todayIsYear);
            c1.set(Calendar.MONTH, Calendar.DECEMBER);
            c1.set(Calendar.DATE, 31);
            Date lastDate = c1.getTime();

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            String s1 = sdf1.format(firstDate);
            String s2 = sdf1.format(lastDate);
            Context context = appContext;
            InstantConverter fdDate = ConverterManager.getInstance().getInstantConverter(s1);

            ISOChronology utcChronology1 = ISOChronology.getInstanceUTC();
            long fromYearl = fdDate.getInstantMillis(s1, utcChronology1);

            InstantConverter fdDatel = ConverterManager.getInstance().getInstantConverter(s2);
            ISOChronology utcChronology2 = ISOChronology.getInstanceUTC();
            long toYearl = fdDatel.getInstantMillis(s2, utcChronology2);

            DateTime currentCalendar = new DateTime(fromYearl, ISOChronology.getInstance());
            DateTime prevCalendar = new DateTime(toYearl, ISOChronology.getInstance());

            BaseDateTime now = new DateTime();
            now.getChronology().dayOfWeek().get(now.getMillis());

            // && binds tighter than ||, so this holds on every last day of the month whatever the
            // weekday, and the weekly branch runs on a Saturday that is not the month's last day.
            // Example: a Saturday that is the 30th of a 30-day month gives lastDayOfTheMonth 0 and
            // a monthly report.
            if (todayIs == maxLastDay && todayIsMon == lastDayIs || lastDayOfTheMonth == 0) { //Last day of the month: monthly report
                DateTime calendarHelper1 = new DateTime(calendarHelper.minusMonths(1));
                calendarHelper1.getYear();
                calendarHelper1.getMonthOfYear();
                DateTime calendarHelper2 = new DateTime(calendarHelper.dayOfMonth().withMinimumValue());
                calendarHelper2.getYear();
                calendarHelper2.getMonthOfYear();
                calendarHelper2.getDayOfMonth();
                // buildDateRanges also assigns the static dateRanges, which the bounds below are
                // read from.
                dateRanges = buildDateRanges(2);
                reportType = 2;
            } else if (todayIs == maxLastDay) {// Last day of the week: weekly report
                DateTime calendarHelper3 = new DateTime(calendarHelper.minusWeeks(0));
                calendarHelper3.getYear();
                calendarHelper3.getMonthOfYear();
                calendarHelper3.withDayOfWeek(1).getDayOfMonth();
                calendarHelper3.getYear();
                calendarHelper3.getMonthOfYear();
                calendarHelper3.withDayOfWeek(7).getDayOfMonth();
                dateRanges = buildDateRanges(1);
                reportType = 1;
            } else {// Other days: daily report
                calendarHelper.getYear();
                calendarHelper.getMonthOfYear();
                calendarHelper.getDayOfMonth();
                reportType = 0;
                dateRanges = buildDateRanges(0);
            }
            // The caption of the user returned here becomes the request token in doInBackground.
            helper = new DatabaseHelper(appContext);
            this.user = helper.getDeveloper(1);
            ArrayList<String> stringArrayList = new ArrayList<>();
            // If buildDateRanges failed to parse, the list is empty, get(0) throws and is caught
            // here, and all four bounds stay null.
            try {
                this.fromCurrent = dateRanges.get(0);
                this.toCurrent = dateRanges.get(1);
                this.fromPrevious = dateRanges.get(2);
                this.toPrevious = dateRanges.get(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Runs on the main thread. parseBillResponse must come first, since it fills the totals,
         * texts and icon that buildNotification copies into the layout; the defaults and the flag
         * are then or-ed onto the built notification.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (response != null && !response.equals("")) {
                    parseBillResponse(response, reportType);
                    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    android.app.Notification n = new android.app.Notification();
                    notification = buildNotification();
                    notification.defaults |= android.app.Notification.DEFAULT_LIGHTS;
                    notification.defaults |= android.app.Notification.DEFAULT_SOUND;
                    notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
                    notification.flags |= android.app.Notification.FLAG_ONLY_ALERT_ONCE;

                    // The fixed id 0 makes each report replace the previous report notification,
                    // and FLAG_ONLY_ALERT_ONCE keeps sound and vibration from replaying when it
                    // replaces one still showing.
                    notificationManager.notify(0, notification);
                } else {
                    // Reached when the request threw or the reply was empty.
                    Toast.makeText(appContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Online, it refreshes the static context and database helper before starting the task, since
     * the task and the static helpers read them. Offline, it shows a reminder that opens
     * Daily_Insight_Activity.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isNetworkConnected(context)) {
            appContext = context;
            prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
            // A missing isDoctor reads as 1, so the task runs unless stored values set both flags
            // to something other than 1.
            isDoctor = prefs.getInt("isDoctor", 1);
            isFinanceManager = prefs.getInt("isFinanceManager", 0);
            dbHelper = new DatabaseHelper(appContext);
            if (isDoctor == 1 || isFinanceManager == 1) {
                new FinanceDataTask().execute();
            }
            context.getResources().getBoolean(R.bool.isTablet);
            context.getResources().getBoolean(R.bool.isPortrait);
        } else {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intenti = new Intent(context, Daily_Insight_Activity.class);

            // SINGLE_TOP reuses Daily_Insight_Activity if it is already on top of its task instead
            // of stacking another copy.
            intenti.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every offline
            // reminder.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intenti, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify);
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            notificationBuilder.setContentText("Please connect internet to view Today's Billing Status ");
            notificationBuilder.setSound(notificationSound);
            notificationBuilder.setAutoCancel(true);
            // The pattern alternates off and on times in milliseconds, starting with a wait: off
            // 1s, on 1s, off 1s, on 1s, off 1s.
            notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Random random = new Random();
            // nextInt(8999) gives 0 to 8998, so ids fall in 1000 to 9998; offline reminders can
            // stack as separate notifications and never share the report's id 0.
            int notificationId = random.nextInt(9999 - 1000) + 1000;
            android.app.Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Expects a JSON object with an integer code and, when code is 200, the arrays
     * previousBillList and currentBillData of objects holding billTotalAmount. It sums each array
     * into the static totals and then lets updateTrendMessage build the texts. Any other code, or
     * an empty reply, shows a toast; a JSON error is only logged.
     */
    public static void parseBillResponse(String response, int reportType) {
        try {
            if (response != null && !response.equals("")) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONArray previousBillArray = jsonObject.getJSONArray("previousBillList");
                    JSONArray billArray = jsonObject.getJSONArray("currentBillData");
                    JSONObject singleBillObj;
                    double billTotalAmountPre = 0, billTotalAmountCur = 0;
                    currentTotal = previousTotal = 0;
                    new ArrayList<>();
                    if (billArray.length() != 0) {
                        for (int i = 0; i < billArray.length(); i++) {
                            singleBillObj = billArray.getJSONObject(i);
                            // getInt truncates a fractional amount, so bills of 120.75 and 80.5
                            // add up to 200 rather than 201.25; an empty array leaves its total at
                            // 0.
                            billTotalAmountCur = currentTotal + singleBillObj.getInt("billTotalAmount");
                            currentTotal = billTotalAmountCur;
                        }
                    }

                    if (previousBillArray.length() > 0) {
                        for (int i = 0; i < previousBillArray.length(); i++) {
                            singleBillObj = previousBillArray.getJSONObject(i);
                            // A missing billTotalAmount throws into the catch below, so the totals
                            // keep partial sums and updateTrendMessage is not called; the current
                            // array is summed first, so a failure there leaves previousTotal at 0.
                            billTotalAmountPre = previousTotal + singleBillObj.getInt("billTotalAmount");
                            previousTotal = billTotalAmountPre;
                        }
                    }

                    // Called only after both sums are complete.
                    updateTrendMessage(reportType);

                } else {
                    Toast.makeText(appContext, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This gives the change from the previous total to the current one as a whole percentage of
     * the previous one, without its sign. For example, 150 and 100 give "50.0", which becomes 50.
     * Values 2 and 3 give "33.333…", which becomes 33. Callers only pass a non-zero billTotalAmountPre.
     */
    public static void computePercentChange(double billTotalAmountCur, double billTotalAmountPre) {
        // keep only the part before the decimal point
        String percentageString = String.valueOf((Math.abs(billTotalAmountCur - billTotalAmountPre) * 100) / billTotalAmountPre);
        // The dot is escaped because split takes a regular expression, where a bare dot matches
        // any character.
        String counts[] = percentageString.split("\\.");
        String count = counts[0];
        percentChange = Double.parseDouble(count);
    }

    /**
     * Builds the current and previous ranges for reportType 0, 1 or 2 as unpadded year-month-day
     * strings from the current time, adds 00:00:00 to starts and 23:59:59 to ends, parses them in
     * the device time zone and formats all four in UTC.
     */
    public static ArrayList<String> buildDateRanges(int reportType) {
        calendarHelper = new DateTime();
        DateTime calendarHelper1, calendarHelper2;
        dateRanges = new ArrayList<>();
        String currentStartDate = null, currentEndDate = null, previousStartDate = null, previousEndDate = null;

        // Daily: today for the current range and the day number before it for the previous range;
        // each range covers one day, its ends differing only in the times added below.
        if (reportType == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(calendarHelper.getYear());
            sb.append("-");
            sb.append(calendarHelper.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper.getDayOfMonth());
            currentStartDate = sb.toString();
            sb = new StringBuilder();
            sb.append(calendarHelper.getYear());
            sb.append("-");
            sb.append(calendarHelper.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper.getDayOfMonth());
            currentEndDate = sb.toString();
            sb = new StringBuilder();
            sb.append(calendarHelper.getYear());
            sb.append("-");
            sb.append(calendarHelper.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper.getDayOfMonth() - 1);
            previousStartDate = sb.toString();
            sb = new StringBuilder();
            sb.append(calendarHelper.getYear());
            sb.append("-");
            sb.append(calendarHelper.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper.getDayOfMonth() - 1);
            previousEndDate = sb.toString();
        } else if (reportType == 1) {
            DateTime today = new DateTime();
            calendarHelper1 = new DateTime(calendarHelper.minusWeeks(0));
            // Weekly: Joda's withDayOfWeek(1) and withDayOfWeek(7) move to the Monday and Sunday
            // of the ISO week containing today, so the current range runs from that Monday to that
            // Sunday.
            int firstDay = calendarHelper1.withDayOfWeek(1).getDayOfMonth();
            int lastDay = calendarHelper1.withDayOfWeek(7).getDayOfMonth();
            StringBuilder sb = new StringBuilder();
            // A smaller Sunday day number means the week crosses a month end, e.g. Monday the 29th
            // and Sunday the 4th give 4 < 29.
            if (lastDay < firstDay) {
                // the week starts in the previous month
                currentStartDate = calendarHelper1.getYear() + "-" + (calendarHelper1.getMonthOfYear() - 1) + "-" + calendarHelper1.withDayOfWeek(1).getDayOfMonth();
            } else {
                sb.append(calendarHelper1.getYear());
                sb.append("-");
                sb.append(calendarHelper1.getMonthOfYear());
                sb.append("-");
                sb.append(calendarHelper1.withDayOfWeek(1).getDayOfMonth());
                currentStartDate = sb.toString();
            }
            sb = new StringBuilder();
            sb.append(calendarHelper1.getYear());
            sb.append("-");
            sb.append(calendarHelper1.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper1.withDayOfWeek(7).getDayOfMonth());
            currentEndDate = sb.toString();
            // Sunday of the previous ISO week; withDayOfWeek(1) on it below gives that week's
            // Monday, so the previous range is the whole week before.
            calendarHelper2 = new DateTime(calendarHelper.minusWeeks(1).withDayOfWeek(7));
            int firstDayP = calendarHelper2.withDayOfWeek(1).getDayOfMonth();
            int lastDayP = calendarHelper2.withDayOfWeek(7).getDayOfMonth();
            sb = new StringBuilder();
            if (lastDayP < firstDayP) {
                previousStartDate = calendarHelper2.getYear() + "-" + (calendarHelper2.getMonthOfYear() - 1) + "-" + calendarHelper2.withDayOfWeek(1).getDayOfMonth();
            } else {
                sb.append(calendarHelper2.getYear());
                sb.append("-");
                sb.append(calendarHelper2.getMonthOfYear());
                sb.append("-");
                sb.append(calendarHelper2.withDayOfWeek(1).getDayOfMonth());
                previousStartDate = sb.toString();
            }
            sb = new StringBuilder();
            sb.append(calendarHelper2.getYear());
            sb.append("-");
            sb.append(calendarHelper2.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper2.withDayOfWeek(7).getDayOfMonth());
            previousEndDate = sb.toString();
        } else if (reportType == 2) {
            // Monthly: the current range runs from the 1st to today.
            StringBuilder sb = new StringBuilder();
            sb.append(calendarHelper.getYear());
            sb.append("-");
            sb.append(calendarHelper.getMonthOfYear());
            sb.append("-");
            sb.append(1);
            currentStartDate = sb.toString();
            sb = new StringBuilder();
            sb.append(calendarHelper.getYear());
            sb.append("-");
            sb.append(calendarHelper.getMonthOfYear());
            sb.append("-");
            sb.append(calendarHelper.getDayOfMonth());
            currentEndDate = sb.toString();
            DateTime today = new DateTime();
            // Going back one month also moves the year in January, giving December of the previous
            // year.
            DateTime monthAgo = new DateTime(today.minusMonths(1));
            previousStartDate = monthAgo.getYear() + "-" + monthAgo.getMonthOfYear() + "-" + 1;
            // The 1st of this month with its day lowered to 0; in a March run this is year-3-0,
            // which the parse below reads as the last day of February, 28 or 29.
            DateTime calendar = new DateTime(today.dayOfMonth().withMinimumValue());
            previousEndDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);
        }

        Date d1 = null, d2 = null, d3 = null, d4 = null;
        // The built strings must be three dash-separated numbers in this pattern's order. Parsing
        // is lenient by default, so a day of 0 (from getDayOfMonth() - 1) or a month of 0 rolls back into the
        // previous month or year instead of failing.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Each string is parsed in the device's default time zone, so the UTC output shifts by
            // its offset: in a zone two hours ahead of UTC, a 00:00:00 start formats as 22:00:00
            // on the previous day.
            d1 = f.parse(currentStartDate.concat(" 00:00:00"));
            d2 = f.parse(currentEndDate.concat(" 23:59:59"));
            d3 = f.parse(previousStartDate.concat(" 00:00:00"));
            d4 = f.parse(previousEndDate.concat(" 23:59:59"));
            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
            df.setTimeZone(tz);
            // These adds follow the order onPreExecute reads with get(0) to get(3); a
            // ParseException before them leaves the list empty.
            dateRanges.add(df.format(d1));
            dateRanges.add(df.format(d2));
            dateRanges.add(df.format(d3));
            dateRanges.add(df.format(d4));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateRanges;
    }

    /**
     * Writes mainText, subText and imageResId for reportType 0, 1 or 2 from the static totals, and
     * passes 0, 3 or 4 to setDashboardPreference; any other value changes nothing.
     */
    public static void updateTrendMessage(int reportType) {
        if (reportType == 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Today's Total Billing is of Rs.");
            // currentTotal is a double, so a sum of 1500 prints as Rs.1500.0, and percentChange
            // likewise prints as 50.0.
            stringBuilder.append(currentTotal);
            mainText = stringBuilder.toString();
            dbHelper.setDashboardPreference(0);
            // A percentage is shown only when both totals are non-zero and differ; equal totals,
            // including both zero, count as unchanged; if just one is zero, subText is blank and
            // imageResId keeps its last value.
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                // Example: 150 today and 100 yesterday give percentChange 50, the text 50.0% more
                // than yesterday and the up icon.
                computePercentChange(currentTotal, previousTotal);
                if (currentTotal > previousTotal) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(percentChange);
                    stringBuilder.append("% more than yesterday");
                    subText = stringBuilder.toString();
                    imageResId = R.drawable.ic_up;
                } else if (previousTotal > currentTotal) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(percentChange);
                    stringBuilder.append("% less than yesterday");
                    subText = stringBuilder.toString();
                    imageResId = R.drawable.ic_down;
                }
            } else if (currentTotal == previousTotal) {
                subText = ("same as yesterday");
                imageResId = R.drawable.ic_trending_flat_grey;
            } else {
                subText = ("");
            }
        } else if (reportType == 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("This Week's Billing is of Rs.");
            stringBuilder.append(currentTotal);
            mainText = stringBuilder.toString();
            dbHelper.setDashboardPreference(3);
            // Same three cases as the daily branch, against the previous ISO week.
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if (currentTotal > previousTotal) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(percentChange);
                    stringBuilder.append("% more than last week");
                    subText = stringBuilder.toString();
                    imageResId = R.drawable.ic_up;
                } else if (previousTotal > currentTotal) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(percentChange);
                    stringBuilder.append("% less than last week");
                    subText = stringBuilder.toString();
                    imageResId = R.drawable.ic_down;
                }
            } else if (currentTotal == previousTotal) {
                subText = ("same as last week");
                imageResId = R.drawable.ic_trending_flat_grey;
            } else {
                subText = ("");
            }
        } else if (reportType == 2) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("This Month's Total Billing is of Rs.");
            stringBuilder.append(currentTotal);
            mainText = stringBuilder.toString();
            dbHelper.setDashboardPreference(4);
            // Same three cases again, against the previous calendar month.
            if (currentTotal != 0 && previousTotal != 0 && currentTotal != previousTotal) {
                computePercentChange(currentTotal, previousTotal);
                if (currentTotal > previousTotal) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(percentChange);
                    stringBuilder.append("% more than last month");
                    subText = stringBuilder.toString();
                    imageResId = R.drawable.ic_up;
                } else if (previousTotal > currentTotal) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(percentChange);
                    stringBuilder.append("% less than last month");
                    subText = stringBuilder.toString();
                    imageResId = R.drawable.ic_down;
                }
            } else if (currentTotal == previousTotal) {
                subText = ("same as last month");
                imageResId = R.drawable.ic_trending_flat_grey;
            } else {
                subText = ("");
            }
        }
    }

    /**
     * Arms one RTC_WAKEUP alarm for 20:01:01 today in the device time zone, keeping the current
     * milliseconds. It does not repeat and is not moved to the next day, so a call after that time
     * sets a trigger in the past, which AlarmManager fires at once.
     */
    public static void scheduleDailyAlarm(Context context) {
        Calendar today = Calendar.getInstance();
        Calendar forDate = Calendar.getInstance();
        forDate.setTimeInMillis(System.currentTimeMillis());
        forDate.set(Calendar.HOUR_OF_DAY, 20); // 8 PM
        forDate.set(Calendar.MINUTE, 1);
        forDate.set(Calendar.SECOND, 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CustomAlarm.class);
        // The fixed request code 192837 and an identical intent give the same PendingIntent, so a
        // repeated call replaces the pending alarm instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, forDate.getTimeInMillis(), pIntent);

    }

    /**
     * Builds the report notification from mainText, subText and imageResId, which
     * updateTrendMessage must have set. Tapping it starts a fresh task with Daily_Insight_Activity
     * above the parents declared in its manifest metadata. Any exception is logged and the field's
     * previous value is returned.
     */
    public static Notification buildNotification() {
        try {
            Intent resultIntent = new Intent(appContext, Daily_Insight_Activity.class);
            Context context = appContext;
            // back stack: parent activities of Daily_Insight_Activity first, then the result intent
            ArrayList<Intent> stackIntents = new ArrayList<>();
            ComponentName parentComponent = new ComponentName(context, Daily_Insight_Activity.class);
            int insertIndex = stackIntents.size();
            try {
                // Each parent is inserted at index 0, so the root ends up first: for a chain from
                // Daily_Insight_Activity to B to A, the list becomes A, B, and the result intent
                // is appended after them.
                while (true) {
                    Intent parentIntent = NavUtils.getParentActivityIntent(context, parentComponent);
                    if (parentIntent == null) {
                        break;
                    }
                    stackIntents.add(insertIndex, parentIntent);
                    parentComponent = parentIntent.getComponent();
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                throw new IllegalArgumentException(ex);
            }
            stackIntents.add(resultIntent);
            if (stackIntents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            Intent[] intents = stackIntents.toArray(new Intent[stackIntents.size()]);
            // Only the first intent gets these flags, on a copy; NEW_TASK with CLEAR_TASK clears
            // any existing task before the stack is rebuilt, and TASK_ON_HOME returns to the home
            // screen when the user backs out of the root.
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // getActivities starts the intents in array order, leaving the last one,
            // Daily_Insight_Activity, on top.
            PendingIntent resultPendingIntent = PendingIntent.getActivities(context, 0, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT, null);

            // The layout's text, subtextStart and imgStat views receive the main line, the trend
            // line and the trend icon.
            RemoteViews contentView = new RemoteViews(appContext.getPackageName(),
                    R.layout.custom_notification_finance);
            contentView.setTextViewText(R.id.text, mainText);
            contentView.setTextViewText(R.id.subtextStart, subText);
            contentView.setImageViewResource(R.id.imgStat, imageResId);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
            builder.setSmallIcon(R.drawable.ic_stat_notify);
            builder.setAutoCancel(true);
            builder.setContentIntent(resultPendingIntent);
            builder.setContentTitle("Custom View");
            notification = builder.build();
            // This is set after build() so the custom layout replaces the builder's standard content.
            // The "Custom View" title is not shown in it.
            notification.contentView = contentView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return notification;
    }
}
