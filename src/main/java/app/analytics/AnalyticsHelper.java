/*
 * Wraps one FirebaseAnalytics instance, obtained in the constructor, to log screen views, button
 * clicks and bill events and to set user properties, echoing each action to logcat under the
 * "Test_analytics" tag. The id given to setUserId is kept in userId and is later attached as
 * "origin" to each button-click event, so setUserId has to run before clicks are logged if they
 * are to carry it.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Empty means no user id has been set yet, and logButtonClick then leaves out the origin
     * parameter.
     */
    public String userId = "";

    public void logScreenView(String screen_name, String screen_class){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen_name);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screen_class);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        String message = "  Screen : " + screen_class;
        Log.i("Test_analytics", message);
    }

    /**
     * The event name is item_category itself rather than a fixed event name. Failures here are
     * caught and logged instead of thrown, which the other methods do not do.
     */
    public void logButtonClick(String item_category, String value, String item_name) {
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item_category);
            params.putString(FirebaseAnalytics.Param.VALUE, value);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
            // If setUserId was given null, this call throws, and the catch below turns that into a
            // log entry.
            if (!userId.equals("")) {
                params.putString("origin", userId);
            }

            firebaseAnalytics.logEvent(item_category, params);
            Log.i("Test_analytics", "  Button : " + value);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("Error_Google Analytics", "" + exception.getMessage());
        }
    }

    public void setLabName(String labName){
        // The "" prefix turns a null labName into the text "null" rather than passing null on.
        firebaseAnalytics.setUserProperty("lab_name", "" + labName);
        Log.i("Test_analytics", "  Lab_name : " + labName);
    }

    public void setLabId(int labId) {
        firebaseAnalytics.setUserProperty("lab_id", "" + labId);
        Log.i("Test_analytics", "  Lab_id : " + labId);
    }

    public void setUserId(String userId) {
        // The "user_name" property gets the id with a suffix (for example "42 ~ Android"), while
        // setUserId receives the bare id.
        firebaseAnalytics.setUserProperty("user_name", userId + " ~ Android");
        firebaseAnalytics.setUserId(userId);
        this.userId = userId;
        Log.i("Test_analytics", "  userID : " + userId);
    }

    /**
     * Also overwrites the lab_name user property. It then logs a "bill_amount" event that carries
     * the lab name and the three integer amounts.
     */
    public void logBill(String labName, int bill, int due, int paid) {
        firebaseAnalytics.setUserProperty("lab_name", labName);
        Log.i("Test_analytics", "  Lab_name : " + labName);
        Bundle params = new Bundle();
        params.putString("lab_name", labName);
        params.putInt("bill_amount", bill);
        params.putInt("due_amount", due);
        params.putInt("paid_amount", paid);
        firebaseAnalytics.logEvent("bill_amount", params);
    }

    public AnalyticsHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
