/*
 * Reacts to the outcome of a bill upload for one stored survey dump. On success the dump at the
 * given position is deleted from the database; on failure it is deleted only when the message
 * equals "duplicate barcode found", ignoring case, and otherwise kept.
 */
package app.ui;

import android.util.Log;

import app.database.DatabaseHelper;
import app.network.CreateBillTask;
import com.velvavel.CovidQuestionnaire;

public class BillResponseHandler implements CreateBillTask.BillCallback {
    public final DatabaseHelper receiver;
    public final int position;

    @Override
    public void onSuccess(int result) {
        Log.d("RESPONSE","BILL DONE "+result);
        receiver.deleteSurveyDump(position);
    }
    @Override
    public void onFailure(String result) {
        Log.d("RESPONSE","BILL FAILED -> "+result);
        if(result.toLowerCase().equals("duplicate barcode found")) {
            receiver.deleteSurveyDump(position);
        }

    }

    public BillResponseHandler(CovidQuestionnaire.ConnectivityReceiver receiver, DatabaseHelper dbHelper, int index) {
        this.receiver = dbHelper;
        this.position = index;
    }
}
