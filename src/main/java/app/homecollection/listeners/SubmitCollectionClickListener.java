/*
 * Runs a two-step submit on the sample collection screen, and collectionStarted records which step
 * the screen is in. The first click gathers the ids of checked samples into samplesJson and, if
 * any were checked, switches the screen to the payment form. The next click packs the form into
 * dataJson and starts CompleteHomeCollectionTask.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;
import com.velvavel.R;

import org.json.JSONObject;

public class SubmitCollectionClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails screen;

    public SubmitCollectionClickListener(CollectingPersonViewDetails screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.collectionStarted) {
            try {
                String selectedPaymentMODE = "";
                // Spinner positions map to payment modes as 0 CASH, 1 CHEQUE, 2 ONLINE, and any
                // higher position is also CASH.
                if (screen.paymentModeSpinner.getSelectedItemPosition() != 0) {
                    if (screen.paymentModeSpinner.getSelectedItemPosition() == 1) {
                        selectedPaymentMODE = "CHEQUE";
                    } else if (screen.paymentModeSpinner.getSelectedItemPosition() == 2) {
                        selectedPaymentMODE = "ONLINE";
                    } else {
                        selectedPaymentMODE = "CASH";
                    }
                } else {
                    selectedPaymentMODE = "CASH";
                }
                screen.dataJson = new JSONObject();
                screen.dataJson.put("billAdvance", screen.amountEdit.getText().toString());
                screen.dataJson.put("billComment", screen.commentsEdit.getText().toString());
                screen.dataJson.put("sampleTemp", screen.sampleTempEdit.getText().toString());
                screen.dataJson.put("paymentMode", selectedPaymentMODE);
                // samplesList holds the array filled during the first step.
                screen.dataJson.put("samplesList", screen.samplesJson);
                screen.new CompleteHomeCollectionTask().execute();

            } catch (Exception e) {
                // A JSON error is printed, and the task is then not started.
                e.printStackTrace();
            }

        } else {
            boolean isSelected = false;
            // Each child row carries a checkbox and an id text; the id of every checked row is
            // appended.
            for (int i = 0; i < screen.moreDetailsLayout.getChildCount(); i++) {
                if (screen.moreDetailsLayout.getChildCount() > 0) {
                    View innerView = screen.moreDetailsLayout.getChildAt(i);
                    CheckBox sampleSelection = innerView.findViewById(R.id.hc_sample_selection);
                    TextView sampleId = innerView.findViewById(R.id.hc_sample_id);
                    if (sampleSelection.isChecked()) {
                        screen.samplesJson.put(sampleId.getText().toString());
                        isSelected = true;
                    }
                }
            }
            // Step two starts only if at least one sample was checked; otherwise a toast asks for
            // one and the flag stays false.
            if (isSelected) {
                screen.collectionStarted = true;
                screen.backTextView.setVisibility(View.VISIBLE);
                screen.moreDetailsLayout.setVisibility(View.GONE);
                screen.additionalInfoCard.setVisibility(View.VISIBLE);
                // The flag set above routes the next click to the submit branch, and the new label
                // reflects that.
                screen.markAsDoneView.setText("Mark As Done");
            } else {
                Toast.makeText(screen.getApplicationContext(), "Please Select atleast one sample to collect", Toast.LENGTH_LONG).show();
            }
        }
    }
}
