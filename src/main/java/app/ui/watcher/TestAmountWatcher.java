/*
 * Recomputes the bill total whenever one test's amount field is edited, summing over every entry
 * in a shared JSON array of tests. The field's tag holds a test id: matching entries take the
 * typed amount, and every other entry contributes its stored testAmount. When a listener is given,
 * it is treated as a BillSaveHandler, and the edit is also copied into its activity's
 * testdataArray at the same index. The activity's total is then replaced and recalculated. When
 * both total views are set, they show the new sum.
 */
package app.ui.watcher;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.BillSaveHandler;

import com.velvavel.SaveBillActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestAmountWatcher implements TextWatcher {
    public final EditText amountField;
    /**
     * Entries are changed in place, so every holder of this array sees the new testAmount.
     */
    public final JSONArray testsArray;
    public TextView firstTotalView;
    public TextView secondTotalView;
    public TotalChangeListener listener;

    public TestAmountWatcher(EditText amountField, JSONArray testsArray, TextView firstTotalView,
                             TextView secondTotalView, TotalChangeListener listener) {
        this.amountField = amountField;
        this.testsArray = testsArray;
        this.firstTotalView = firstTotalView;
        this.secondTotalView = secondTotalView;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, stored amounts of 100 and 50, plus the edited field typed as 250, give 400.
        float newTotal = 0;
        boolean billUpdated = false;
        for (int i = 0; i < testsArray.length(); i++) {
            try {
                JSONObject test = testsArray.getJSONObject(i);
                Log.d("LOOP TEST IDS",
                        String.format("1. %s, 2. %s",
                        test.optString("testId"),
                        amountField.getTag().toString()));
                // Matching is by text. If several entries share the tagged id, each one takes the
                // new amount, and each adds it to the total.
                if (test.optString("testId").equals(amountField.getTag().toString())) {
                    // Empty text counts as 0. Text that is not a number throws here and is caught
                    // below, so that entry is neither stored nor added to the total.
                    float newAmount = Float.parseFloat(TextUtils.isEmpty(s) ? "0" : s.toString());
                    newTotal = newTotal + newAmount;

                    test.put("testAmount", s.toString());
                    testsArray.put(i, test);

                    if (listener != null) {
                        // pass the edited amount and the running total back to the bill screen
                        BillSaveHandler handler = (BillSaveHandler) listener;
                        // The handler receives this same array object, not a copy.
                        handler.arrays[0] = testsArray;
                        try {
                            // testdataArray is read at the same index i, so it must keep the same
                            // order as testsArray.
                            JSONObject billTest = handler.activity.testdataArray.getJSONObject(i);
                            billTest.put("testAmount", s.toString());
                            handler.activity.testdataArray.put(i, billTest);
                            billUpdated = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An entry with no testAmount adds 0.
                    float oldAmount = Float.parseFloat(test.optString("testAmount", "0"));
                    newTotal = newTotal + oldAmount;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This runs only if at least one match was also written into testdataArray. In that case
        // the activity recalculates once, after the whole sum is known.
        if (billUpdated) {
            try {
                SaveBillActivity activity = ((BillSaveHandler) listener).activity;
                // %f writes six decimals, so a total of 400 becomes 400.000000.
                activity.totalAmount = String.format("%f", newTotal);
                activity.recalculateBill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (firstTotalView != null && secondTotalView != null) {
            // Concatenating a float gives text such as 400.0.
            firstTotalView.setText(newTotal + "");
            secondTotalView.setText(newTotal + "");
        }
    }

    /**
     * Declares no methods; the watcher uses a listener only by casting it to BillSaveHandler.
     */
    public interface TotalChangeListener {
    }
}
