/*
 * Handles the reply to a bill request for one stored survey entry. The entry at index is deleted
 * on success, or when the server reports a duplicate barcode.
 */
package app.covid.handlers;

import android.util.Log;

import com.velvavel.covid19.Covid19;

import app.database.DatabaseHelper;
import app.network.CreateBillTask;

public class BillResultCallback implements CreateBillTask.BillCallback {
    private final DatabaseHelper queue;
    private final int index;

    public BillResultCallback(Covid19 covid, DatabaseHelper queue, int index) {
        this.queue = queue;
        this.index = index;
    }

    @Override
    public void onFailure(String error) {
        Log.d("RESPONSE", "BILL FAILED -> " + error);

        // The error is lowercased before the compare, so "Duplicate Barcode Found" matches. Any
        // other error keeps the entry.
        if (error.toLowerCase().equals("duplicate barcode found")) {
            queue.deleteSurveyDump(index);
        }
    }

    @Override
    public void onSuccess(int billId) {
        Log.d("RESPONSE", "BILL DONE " + billId);
        queue.deleteSurveyDump(index);
    }
}
