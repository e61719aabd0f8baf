/*
 * Handles the server reply to a sample-attach request started by BarcodeDialogHandler. The reply
 * is parsed as JSON and its "code" picks the outcome: 200 records the barcode on the host, closes
 * the confirmation dialog and switches the host's sample panels to the collected state, while 403
 * and every other code only show a toast. All UI it touches belongs to the host reached through
 * dialogHandler.captureHandler.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.network.SampleAttachTask;

import com.velvavel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleUpdateResponseHandler implements SampleAttachTask.AttachCallback {
    public final BarcodeDialogHandler dialogHandler;
    /**
     * Barcode sent in the request; it is stored on the host only after a 200 reply.
     */
    public final String barcode;

    public SampleUpdateResponseHandler(BarcodeDialogHandler dialogHandler, String barcode) {
        this.dialogHandler = dialogHandler;
        this.barcode = barcode;
    }

    @Override
    public void onSuccess(String res) {
        Log.d("Test_Scan_update_RESPONSE", res);
        try {
            JSONObject root = new JSONObject(res);
            // optInt returns 0 when "code" is missing or not numeric, which falls into the generic
            // failure branch.
            int code = root.optInt("code");

            if (code == 200) {
                // Set before the views are updated, because the barcode text below reads it back
                // from the host.
                dialogHandler.captureHandler.host.sampleBarcode = barcode;
                Toast.makeText(dialogHandler.captureHandler.host.context,
                        "Sample Updated Successfully.",
                        Toast.LENGTH_SHORT).show();

                dialogHandler.dialog.dismiss();

                // Tablets switch to the blue status color at once; phones animate from the
                // not-collected color to button_blue over 500 ms.
                if (dialogHandler.captureHandler.host.isTablet) {
                    dialogHandler.captureHandler.host.sampleStatusText.setText("Sample Collected Successfully");
                    dialogHandler.captureHandler.host.sampleBarcodeText.setText("" + dialogHandler.captureHandler.host.sampleBarcode);
                    dialogHandler.captureHandler.host.sampleStatusLabel.setText("Sample Collected Successfully");
                    dialogHandler.captureHandler.host.sampleStatusBar.setBackgroundColor(Color.parseColor("#2979FF"));
                } else {
                    dialogHandler.captureHandler.host.sampleStatusText.setText("Sample Collected Successfully");
                    dialogHandler.captureHandler.host.sampleBarcodeText.setText("" + dialogHandler.captureHandler.host.sampleBarcode);
                    dialogHandler.captureHandler.host.sampleStatusLabel.setText("Sample Collected Successfully");

                    // ObjectAnimator drives setBackgroundColor on the status bar, with
                    // ArgbEvaluator blending the two colors per frame.
                    ObjectAnimator colorAnim = ObjectAnimator.ofObject(
                            dialogHandler.captureHandler.host.sampleStatusBar,
                            "backgroundColor",
                            new ArgbEvaluator(),
                            androidx.core.content.ContextCompat.getColor(dialogHandler.captureHandler.host.context, R.color.sampleNotCollected),
                            androidx.core.content.ContextCompat.getColor(dialogHandler.captureHandler.host.context, R.color.button_blue)
                    );
                    colorAnim.setDuration(500);
                    colorAnim.start();
                }

                // After success the collected view is shown, and the collect, scan, entry, manual,
                // rescan, options and pending views are hidden.
                dialogHandler.captureHandler.host.sampleCollectedView.setVisibility(View.VISIBLE);
                dialogHandler.captureHandler.host.collectSampleView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.scanBarcodeView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.barcodeEntryView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.manualBarcodeView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.rescanView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.barcodeEntryView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.sampleOptionsView.setVisibility(View.GONE);
                dialogHandler.captureHandler.host.samplePendingView.setVisibility(View.GONE);

            } else if (code == 403) {
                // 403 gets its own message; any other code shares the generic failure text with a
                // malformed reply.
                Toast.makeText(dialogHandler.captureHandler.host.context,
                        "Cannot Update Sample.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(dialogHandler.captureHandler.host.context,
                        "Failed to update sample.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonEx) {
            // A reply that is not valid JSON is logged and shows the generic failure message.
            jsonEx.printStackTrace();
            Toast.makeText(dialogHandler.captureHandler.host.context,
                    "Failed to update sample.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
