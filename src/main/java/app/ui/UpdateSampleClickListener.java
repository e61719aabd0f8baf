/*
 * Saves a typed value from the value-edit dialog when the host is not in result-entry mode 1. It
 * follows the same path as UpdateReportClickListener: hide the keyboard, stop when offline,
 * recompute the out-of-range highlight if host.rangeAvailable is 1, copy the value into the row,
 * start the host's UpdateReportTask with the test id, value and highlight text, log an analytics
 * event and dismiss the dialog. It has no description field, so the entered value is written into
 * both the row's description and value views.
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

public class UpdateSampleClickListener implements View.OnClickListener {
    public final EditValueClickListener clickListener;
    /**
     * Edit box in the dialog holding the value; its text also becomes the row description.
     */
    public final EditText valueEdit;
    public final TextView highlightView;
    /**
     * Dialog closed at the end of a successful click; it stays open when the device is offline.
     */
    public final Dialog dialog;

    public UpdateSampleClickListener(
            EditValueClickListener clickListener,
            EditText valueEdit,
            TextView highlightView,
            Dialog dialog) {
        this.clickListener = clickListener;
        this.valueEdit = valueEdit;
        this.highlightView = highlightView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) this.clickListener.host.context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.clickListener.descView.getWindowToken(), 0);

        if (!AppUtils.isNetworkConnected(this.clickListener.host.getActivity().getApplicationContext())) {
            Toast.makeText(this.clickListener.host.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            // Going offline returns with the dialog open and no row view changed.
            return;
        }

        // Test id parsed back from the Integer tag that EditValueClickListener set on the Update
        // button.
        int testId = Integer.parseInt(view.getTag().toString());
        try {
            // Skipped entirely when no numeric bounds were marked available; the highlight text
            // already in the dialog is then sent as is.
            if (this.clickListener.host.rangeAvailable == 1) {

                // Both bounds default to 0; a unit of "-", unusable bounds or a failed parse of
                // the low bound leave max at 0, which forces "0" below.
                float minVal = 0.0F;
                float maxVal = 0.0F;

                try {
                    if (!this.clickListener.host.parameters.get(this.clickListener.testIndex).unit.equals("-")) {
                        if (this.clickListener.host.patient.gender.equals("Male")) {
                            if ((!this.clickListener.host.parameters.get(this.clickListener.testIndex).maleLow.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).maleLow.trim().equals(""))
                                    || (!this.clickListener.host.parameters.get(this.clickListener.testIndex).maleHigh.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).maleHigh.trim().equals(""))) {
                                try {
                                    minVal = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).maleLow);
                                    maxVal = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).maleHigh);
                                    this.clickListener.host.rangeAvailable = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (!this.clickListener.host.parameters.get(this.clickListener.testIndex).maleRange.equals("-")) {
                                // a free-text range gives no bounds to compare against
                                this.clickListener.host.parameters.get(this.clickListener.testIndex).maleRange.trim().equals("");
                            }
                        } else {
                            if ((!this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleLow.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleLow.trim().equals(""))
                                    || (!this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleHigh.equals("-")
                                    && !this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleHigh.trim().equals(""))) {
                                try {
                                    minVal = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleLow);
                                    maxVal = Float.parseFloat(this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleHigh);
                                    this.clickListener.host.rangeAvailable = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (!this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleRange.equals("-")) {
                                // a free-text range gives no bounds to compare against
                                this.clickListener.host.parameters.get(this.clickListener.testIndex).femaleRange.trim().equals("");
                            }
                        }
                    }

                    // The upper bound must be above 0 and the lower bound not below 0. For example,
                    // with a range of 4.0 to 10.0, an entry of 3.9 gives "1" and an entry of 4.0
                    // gives "0", because the bounds are inclusive.
                    if (maxVal != 0.0F && maxVal > 0.0F && minVal >= 0.0F) {
                        if (this.valueEdit.getText().toString() == null
                                || this.valueEdit.getText().toString().equals("")
                                || this.valueEdit.getText().toString().equals("-")) {
                            this.highlightView.setText("0");
                        } else {
                            // A non-numeric value makes parseFloat throw; the catch leaves the
                            // highlight as it was and the update is still sent.
                            float userValue = Float.parseFloat(this.valueEdit.getText().toString());
                            if (userValue < minVal || userValue > maxVal) {
                                this.highlightView.setText("1");
                            } else {
                                this.highlightView.setText("0");
                            }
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

        this.clickListener.descView.setText(this.valueEdit.getText().toString());
        this.clickListener.valueView.setText(this.valueEdit.getText().toString());
        // Created through the host instance because UpdateReportTask is an inner class of the
        // host; the highlight sent is whatever the highlight view holds after the check.
        this.clickListener.host.new UpdateReportTask(
                testId,
                this.valueEdit.getText().toString(),
                this.highlightView.getText().toString()
        ).execute(new Void[0]);

        // An exception while logging the event is reported through DialogUtil and does not keep
        // the dialog open.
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
