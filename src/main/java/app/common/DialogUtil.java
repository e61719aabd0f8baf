/*
 * Static helpers that each wrap one or two framework calls: composing and logging text, filling
 * analytics bundles, reading EditText content, building text in caller-owned StringBuilders,
 * preparing Dialog windows, writing an int preference, running a raw query and adding request
 * parameters. Most methods are thin aliases that forward unchanged to one base method, so changing
 * a base method changes every alias. Several helpers append into a StringBuilder the caller
 * passes, and that builder stays changed after the call. The dialog helpers chain in one order:
 * set up the content, copy the window attributes, adjust them, then apply them and look up a view.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.joda.time.DateTime;

import java.util.Map;

import app.util.ApiClient;

// Shared static helpers for dialogs, text, logging, preferences and request parameters.
public class DialogUtil {

    // Exception text: prefix + message.
    public static String buildMessage(Throwable e, String prefix) { return prefix + e.getMessage(); }
    /**
     * Every alias below forwards to buildMessage. A null message still concatenates, so the prefix
     * "Error: " with no message gives "Error: null".
     */
    public static String describeException(Throwable e, String prefix) { return buildMessage(e, prefix); }
    public static String exceptionMessage(Throwable e, String prefix) { return buildMessage(e, prefix); }
    public static String errorMessage(Throwable e, String prefix) { return buildMessage(e, prefix); }
    public static String errorText(Throwable e, String prefix) { return buildMessage(e, prefix); }
    public static String describe(Throwable e, String prefix) { return buildMessage(e, prefix); }
    public static String describeError(Throwable e, String prefix) { return buildMessage(e, prefix); }
    public static String buildErrorMessage(Throwable e, String prefix) { return buildMessage(e, prefix); }

    /**
     * Prints the full stack trace through printStackTrace, then logs only the message at error
     * level under tag, because the throwable itself is not passed to Log.e. A null e throws
     * NullPointerException before anything is logged.
     */
    public static void logError(Throwable e, String message, String tag) {
        e.printStackTrace();
        Log.e(tag, message);
    }
    /**
     * Both aliases forward unchanged to logError.
     */
    public static void logException(Throwable e, String message, String tag) { logError(e, message, tag); }
    public static void reportError(Throwable e, String message, String tag) { logError(e, message, tag); }

    /**
     * Appends value into the caller's builder before logging, so the builder keeps the text: with
     * sb holding "count=" and value 4 the log shows "count=4", and a second call with 5 logs
     * "count=45".
     */
    public static void logMessage(StringBuilder sb, Object value, String tag) { Log.i(tag, sb.append(value).toString()); }
    public static void logPair(StringBuilder sb, Object value, String tag) { logMessage(sb, value, tag); }
    public static void appendValue(StringBuilder sb, Object value, String tag) { logMessage(sb, value, tag); }
    /**
     * Unlike logMessage, this builds a new string and changes no builder; s "n=" with value -2
     * logs "n=-2".
     */
    public static void logInt(String s, int value, String tag) { Log.i(tag, s + value); }

    // Analytics.
    public static Bundle bundleOf(String k1, String v1, String k2, String v2) {
        // Each call makes a fresh Bundle. If k1 equals k2, the second putString replaces the
        // first, leaving one entry that holds v2.
        Bundle bundle = new Bundle();
        bundle.putString(k1, v1);
        bundle.putString(k2, v2);
        return bundle;
    }
    /**
     * Both aliases forward to bundleOf.
     */
    public static Bundle bundleOfStrings(String k1, String v1, String k2, String v2) { return bundleOf(k1, v1, k2, v2); }
    public static Bundle createScreenParams(String k1, String v1, String k2, String v2) { return bundleOf(k1, v1, k2, v2); }

    /**
     * Sends the event first, then returns prefix + name. The returned text does not depend on the
     * event or the bundle.
     */
    public static String logEvent(FirebaseAnalytics analytics, String event, Bundle bundle, String prefix, String name) {
        analytics.logEvent(event, bundle);
        return prefix + name;
    }
    /**
     * All three aliases forward to logEvent.
     */
    public static String logEventAndConcat(FirebaseAnalytics a, String event, Bundle b, String prefix, String name) { return logEvent(a, event, b, prefix, name); }
    public static String logEventMessage(FirebaseAnalytics a, String event, Bundle b, String prefix, String name) { return logEvent(a, event, b, prefix, name); }
    public static String logScreenEvent(FirebaseAnalytics a, String event, Bundle b, String prefix, String name) { return logEvent(a, event, b, prefix, name); }

    // EditText.
    public static String textOf(EditText editText) { return editText.getText().toString(); }
    /**
     * Aliases of textOf; they return the raw text with any surrounding spaces kept.
     */
    public static String getTextValue(EditText editText) { return textOf(editText); }
    public static String getTextString(EditText editText) { return textOf(editText); }
    /**
     * Counts characters after trimming, so "  ab " gives 2 and input of only spaces gives 0, while
     * textOf returns all five characters unchanged.
     */
    public static int textLength(EditText editText) { return editText.getText().toString().trim().length(); }
    public static int getTextLength(EditText editText) { return textLength(editText); }
    public static int lengthOf(EditText editText) { return textLength(editText); }
    /**
     * Compares the untrimmed text exactly and case-sensitively: " ok" does not equal "ok", and a
     * null s gives false.
     */
    public static boolean isTextEqualTo(EditText editText, String s) { return textOf(editText).equals(s); }
    public static boolean textEquals(EditText editText, String s) { return isTextEqualTo(editText, s); }

    // StringBuilders.
    public static StringBuilder newBuilder(Object... parts) {
        // Appends the parts in argument order. A null part becomes "null", and a call with no
        // arguments gives an empty builder.
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }
    /**
     * Both aliases forward the same array to newBuilder.
     */
    public static StringBuilder builderOf(Object... parts) { return newBuilder(parts); }
    public static StringBuilder startBuilder(Object... parts) { return newBuilder(parts); }

    /**
     * Mutates sb before setting the view, so repeated calls with one builder accumulate: "A" then
     * "B" on an empty builder shows "A", then "AB".
     */
    public static void appendAndSetText(StringBuilder sb, Object value, TextView view) { view.setText(sb.append(value).toString()); }
    /**
     * These aliases, down to appendStringAndSetText, forward unchanged to appendAndSetText and add
     * no formatting of their own.
     */
    public static void appendAndSet(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void appendToView(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void setStyledText(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void setTextFromBuilder(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void setPrefixedText(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void setCenterIdText(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void appendIntAndSetText(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    public static void appendStringAndSetText(StringBuilder sb, Object value, TextView view) { appendAndSetText(sb, value, view); }
    /**
     * Appends a and then b to the caller's builder and shows the combined text; sb stays extended
     * by both.
     */
    public static void appendSuffixAndSet(StringBuilder sb, Object a, Object b, TextView view) { view.setText(sb.append(a).append(b).toString()); }
    public static void appendPairAndSetText(StringBuilder sb, Object a, Object b, TextView view) { appendSuffixAndSet(sb, a, b, view); }

    /**
     * Returns the builder's whole contents after appending, not only the two new parts, and sb is
     * changed in place.
     */
    public static String appendAndBuild(StringBuilder sb, Object a, Object b) { return sb.append(a).append(b).toString(); }
    public static String appendPair(StringBuilder sb, Object a, Object b) { return appendAndBuild(sb, a, b); }
    public static String buildPath(StringBuilder sb, Object a, Object b) { return appendAndBuild(sb, a, b); }
    /**
     * Only appends and returns nothing, so the caller reads sb afterwards.
     */
    public static void appendAll(StringBuilder sb, Object a, Object b, Object c, Object d) { sb.append(a).append(b).append(c).append(d); }
    public static void appendParts(StringBuilder sb, Object a, Object b, Object c, Object d) { appendAll(sb, a, b, c, d); }

    // Dates (year-month-day strings).
    public static StringBuilder withSeparator(int year, String separator) { return new StringBuilder().append(year).append(separator); }
    /**
     * Completes a builder started by withSeparator by appending month + add, the separator and
     * day, with no zero padding. For example, month 4, add 1, separator "-" and day 9 append
     * "5-9".
     */
    public static String buildDate(int month, int add, StringBuilder sb, String separator, int day) { return sb.append(month + add).append(separator).append(day).toString(); }
    /**
     * The year and month helpers each append one field and a separator, and leave the rest to the
     * caller.
     */
    public static void appendYear(DateTime date, StringBuilder sb, String separator) { sb.append(date.getYear()).append(separator); }
    public static void appendMonth(DateTime date, StringBuilder sb, String separator) { sb.append(date.getMonthOfYear()).append(separator); }
    /**
     * Moves the date to dayOfWeek inside its own Monday-to-Sunday week, once for each field, and
     * appends year, s1, month, s2 and day of that moved date. Joda-Time throws if dayOfWeek is
     * outside 1 to 7. Because the year and month come from the moved date, a week that spans two
     * months can give a different month from the input.
     */
    public static String formatDate(DateTime date, StringBuilder sb, String s1, String s2, int dayOfWeek) {
        return sb.append(date.withDayOfWeek(dayOfWeek).getYear()).append(s1).append(date.withDayOfWeek(dayOfWeek).getMonthOfYear()).append(s2).append(date.withDayOfWeek(dayOfWeek).getDayOfMonth()).toString();
    }
    /**
     * Alias of formatDate.
     */
    public static String appendDateParts(DateTime date, StringBuilder sb, String s1, String s2, int dayOfWeek) { return formatDate(date, sb, s1, s2, dayOfWeek); }

    // Views and dialogs.
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // Only the parent's context is used. The view is inflated against root, and attach decides
        // whether it is added to root or only gets root's layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
    public static View inflateView(ViewGroup parent, int layout, ViewGroup root, boolean attach) { return inflate(parent, layout, root, attach); }

    /**
     * Requests the window feature before setting the content, because Android rejects a feature
     * request once content has been added. The returned params are new and empty, not the dialog's
     * own; copyWindowAttributes fills them.
     */
    public static WindowManager.LayoutParams setupDialog(Dialog dialog, int feature, int layout) {
        dialog.requestWindowFeature(feature);
        dialog.setContentView(layout);
        return new WindowManager.LayoutParams();
    }
    /**
     * All four aliases forward to setupDialog.
     */
    public static WindowManager.LayoutParams createLayoutParams(Dialog d, int feature, int layout) { return setupDialog(d, feature, layout); }
    public static WindowManager.LayoutParams prepareDialog(Dialog d, int feature, int layout) { return setupDialog(d, feature, layout); }
    public static WindowManager.LayoutParams prepareDialogParams(Dialog d, int feature, int layout) { return setupDialog(d, feature, layout); }
    public static WindowManager.LayoutParams setUpDialogWindow(Dialog d, int feature, int layout) { return setupDialog(d, feature, layout); }

    /**
     * Overwrites params with the dialog's current window attributes, so the caller can adjust a
     * copy. The dialog must already have a window, as it does after setupDialog.
     */
    public static void copyWindowAttributes(Dialog dialog, WindowManager.LayoutParams params) { params.copyFrom(dialog.getWindow().getAttributes()); }
    public static void applyLayoutParams(Dialog d, WindowManager.LayoutParams params) { copyWindowAttributes(d, params); }
    public static void applyDialogWindow(Dialog d, WindowManager.LayoutParams params) { copyWindowAttributes(d, params); }

    /**
     * Applies params to the window before the lookup, and returns null when id is not in the
     * dialog's content.
     */
    public static View findDialogView(Dialog dialog, WindowManager.LayoutParams params, int id) {
        dialog.getWindow().setAttributes(params);
        return dialog.findViewById(id);
    }
    public static View applyAttributesAndFind(Dialog d, WindowManager.LayoutParams params, int id) { return findDialogView(d, params, id); }
    public static View applyWindowAttributesAndFind(Dialog d, WindowManager.LayoutParams params, int id) { return findDialogView(d, params, id); }

    /**
     * Sets up the content and finds id, but drops the params that setupDialog returns, so the
     * window attributes stay as they were.
     */
    public static View setUpDialog(Dialog dialog, int feature, int layout, int id) {
        setupDialog(dialog, feature, layout);
        return dialog.findViewById(id);
    }
    /**
     * All six aliases forward to setUpDialog.
     */
    public static View inflateDialog(Dialog d, int feature, int layout, int id) { return setUpDialog(d, feature, layout, id); }
    public static View setContentAndFindView(Dialog d, int feature, int layout, int id) { return setUpDialog(d, feature, layout, id); }
    public static View setupAndFindView(Dialog d, int feature, int layout, int id) { return setUpDialog(d, feature, layout, id); }
    public static View setUpDialogAndFind(Dialog d, int feature, int layout, int id) { return setUpDialog(d, feature, layout, id); }
    public static View prepareDialogView(Dialog d, int feature, int layout, int id) { return setUpDialog(d, feature, layout, id); }
    public static View setContentAndFind(Dialog d, int feature, int layout, int id) { return setUpDialog(d, feature, layout, id); }

    /**
     * Each setter returns the same builder, so the result is the builder that was passed in, now
     * with title, message and icon set. Nothing is created or shown.
     */
    public static AlertDialog.Builder setTitleMessageIcon(AlertDialog.Builder builder, String title, String message, int icon) {
        return builder.setTitle(title).setMessage(message).setIcon(icon);
    }
    /**
     * These aliases forward to setTitleMessageIcon, and none of them adds buttons.
     */
    public static AlertDialog.Builder buildAlert(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }
    public static AlertDialog.Builder withTitleMessageIcon(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }
    public static AlertDialog.Builder buildWarningDialog(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }
    public static AlertDialog.Builder prepareAlertDialog(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }
    public static AlertDialog.Builder applyTitleMessageIcon(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }
    public static AlertDialog.Builder buildConfirmDialog(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }
    public static AlertDialog.Builder setupAlert(AlertDialog.Builder b, String title, String message, int icon) { return setTitleMessageIcon(b, title, message, icon); }

    // Preferences and local database.
    public static void putIntPref(SharedPreferences preferences, String key, int value) { preferences.edit().putInt(key, value).apply(); }
    /**
     * Aliases of putIntPref, which uses apply: reads see the value at once, and the disk write
     * happens in the background without reporting failure. A later put with the same key replaces
     * the value.
     */
    public static void savePreference(SharedPreferences p, String key, int value) { putIntPref(p, key, value); }
    public static void putIntPreference(SharedPreferences p, String key, int value) { putIntPref(p, key, value); }
    public static void putInt(SharedPreferences p, String key, int value) { putIntPref(p, key, value); }
    public static void savePrefInt(SharedPreferences p, String key, int value) { putIntPref(p, key, value); }

    /**
     * The caller owns the returned cursor and must close it. The result of moveToFirst is ignored,
     * so on an empty result the cursor stays before the first row and column reads throw.
     */
    public static Cursor queryFirst(SQLiteOpenHelper db, String sql, String[] args) {
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor;
    }

    // Request parameters, then a new ApiClient to send them.
    public static ApiClient withParam(Map<String, String> map, String key, String value) {
        // Stores the pair in the caller's map, replacing any value already under key, then returns
        // a new ApiClient that has no link to the map. Nothing is sent here.
        map.put(key, value);
        return new ApiClient();
    }
    /**
     * All three aliases forward to withParam.
     */
    public static ApiClient putParam(Map<String, String> map, String key, String value) { return withParam(map, key, value); }
    public static ApiClient addParam(Map<String, String> map, String key, String value) { return withParam(map, key, value); }
    public static ApiClient putAndCreateClient(Map<String, String> map, String key, String value) { return withParam(map, key, value); }
    /**
     * Converts value by string concatenation, so -7 becomes "-7"; the int aliases below forward
     * here.
     */
    public static ApiClient addIntParam(int value, Map<String, String> map, String key) { return withParam(map, key, "" + value); }
    public static ApiClient createRequest(int value, Map<String, String> map, String key) { return addIntParam(value, map, key); }
    public static ApiClient buildRequest(int value, Map<String, String> map, String key) { return addIntParam(value, map, key); }
    public static ApiClient putIntParam(int value, Map<String, String> map, String key) { return addIntParam(value, map, key); }
    public static ApiClient putIntAndCreateClient(int value, Map<String, String> map, String key) { return addIntParam(value, map, key); }
}
