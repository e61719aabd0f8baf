/*
 * Saves the edited value and description from the value-edit dialog. On click it hides the
 * keyboard, stops if there is no network, recomputes the out-of-range highlight when
 * host.rangeAvailable is 1, writes value and description into the row views, starts the host's
 * UpdateReportTask with the test id, value and highlight text, logs an analytics event and
 * dismisses the dialog. The test id comes from the tag EditValueClickListener put on the Update
 * button, and the bounds are re-read from the same host.parameters entry the dialog showed.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DialogUtil;
import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UpdateReportClickListener implements View.OnClickListener {
    /**
     * Opener of the dialog; supplies the host, testIndex and the row views to update.
     */
    public final EditValueClickListener clickListener;
    public final EditText descEdit;
    public final EditText valueEdit;
    public final TextView highlightView;
    public final Dialog dialog;

    public UpdateReportClickListener(
            EditValueClickListener clickListener,
            EditText descEdit,
            EditText valueEdit,
            TextView highlightView,
            Dialog dialog) {
        this.clickListener = clickListener;
        this.descEdit = descEdit;
        this.valueEdit = valueEdit;
        this.highlightView = highlightView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) this.clickListener.host.context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.descEdit.getWindowToken(), 0);

        if (!AppUtils.isNetworkConnected(this.clickListener.host.getActivity().getApplicationContext())) {
            Toast.makeText(this.clickListener.host.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            // Going offline returns early with the dialog still open, so nothing is saved and the
            // user can press Update again.
            return;
        }

        // The tag holds the id of the view that opened the dialog, stored as an Integer and parsed
        // back here.
        int testId = Integer.parseInt(view.getTag().toString());

        try {
            // When no numeric range was marked available, the highlight text stays as it was, for
            // example as set by the spinner listener, and is sent unchanged.
            if (this.clickListener.host.rangeAvailable == 1) {

                // Both bounds start at 0. If parsing the low bound fails, neither is set; if only
                // the high bound fails, max stays 0; a unit of "-" skips parsing. In each case the
                // check below writes "0".
                float minRange = 0.0F;
                float maxRange = 0.0F;

                try {
                    if (!this.clickListener.host.parameters.get(this.clickListener.testIndex).unit.equals("-")) {
                        if (this.clickListener.host.patient.gender.equals("Male")) {
                            if ((!this.clickListener.host.parameters.get(this.clickListener.testIndex).maleLow.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).maleLow.trim().equals(""))
                                    || (!this.clickListener.host.parameters.get(this.clickListener.testIndex).maleHigh.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).maleHigh.trim().equals(""))) {
                                try {
                                    minRange = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).maleLow);
                                    maxRange = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).maleHigh);
                                    this.clickListener.host.rangeAvailable = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if ((!this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleLow.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleLow.trim().equals(""))
                                    || (!this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleHigh.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleHigh.trim().equals(""))) {
                                try {
                                    minRange = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleLow);
                                    maxRange = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleHigh);
                                    this.clickListener.host.rangeAvailable = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The upper bound must be above 0 and the lower bound not below 0, so with a
                    // range of 0 to 5 an entry of 6 gives "1". For a range of 4.0 to 10.0, an entry
                    // of 12 gives "1" and an entry of 7 gives "0".
                    if (maxRange != 0.0F && maxRange > 0.0F && minRange >= 0.0F) {
                        if (this.valueEdit.getText().toString() != null &&
                                !this.valueEdit.getText().toString().equals("") &&
                                !this.valueEdit.getText().toString().equals("-")) {

                            // A non-numeric entry makes parseFloat throw; the catch below leaves
                            // the highlight text unchanged and the update still goes ahead.
                            float enteredValue = Float.parseFloat(this.valueEdit.getText().toString());

                            if (enteredValue < minRange || enteredValue > maxRange) {
                                this.highlightView.setText("1");
                            } else {
                                this.highlightView.setText("0");
                            }
                        } else {
                            this.highlightView.setText("0");
                        }
                    } else {
                        this.highlightView.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row views are updated before the task is started.
        this.clickListener.valueView.setText(this.valueEdit.getText().toString());
        this.clickListener.descView.setText(this.descEdit.getText().toString());

        // UpdateReportTask is an inner class of the host, so it is created through the host
        // instance; the highlight sent is whatever the highlight view holds after the check.
        this.clickListener.host.new UpdateReportTask(
                testId,
                this.valueEdit.getText().toString(),
                this.highlightView.getText().toString()
        ).execute(new Void[0]);

        // A failure while logging the event is reported through DialogUtil and does not stop the
        // dialog from closing.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.clickListener.host.context);

        try {
            Bundle params = new Bundle();
            String EVENT_NAME = "Button_Clicked";
            params.putString("item_category", EVENT_NAME);
            params.putString("value", "btn_edit/update_report");
            params.putString("item_name", "Update Report");
            mFirebaseAnalytics.logEvent(EVENT_NAME, params);
            Log.i("Test_analytics", "  Button : btn_edit/update_report");
        } catch (Exception e) {
            DialogUtil.logError(e, DialogUtil.errorText(e, ""), "Error_Google Analytics");
        }

        this.dialog.dismiss();
    }
}
