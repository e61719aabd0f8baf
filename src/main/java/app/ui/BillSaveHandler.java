/*
 * Holds a SaveBillActivity and an array of JSON arrays, and acts as a TestAmountWatcher
 * total-change listener for that activity.
 */
package app.ui;

import com.velvavel.SaveBillActivity;

import org.json.JSONArray;

import app.ui.watcher.TestAmountWatcher;

public class BillSaveHandler implements TestAmountWatcher.TotalChangeListener {
    public final JSONArray[] arrays;
    public final SaveBillActivity activity;

    public BillSaveHandler(SaveBillActivity activity, JSONArray[] arrays) {
        this.activity = activity;
        this.arrays = arrays;
    }
}
