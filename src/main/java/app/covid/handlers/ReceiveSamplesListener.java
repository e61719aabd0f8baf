/*
 * On click, starts one sample receive request per attached file for the current bill. Each request
 * has its own listener, which toasts the server's message. The scanned dialog on the shared screen
 * closes on a success, while errors only toast and leave it open.
 */
package app.covid.handlers;

import android.view.View;
import android.widget.Toast;

import com.velvavel.covid19.Covid19;

import app.model.Attachment;
import app.network.SampleReceiveTask;

import java.util.ArrayList;

public class ReceiveSamplesListener implements View.OnClickListener {
    private final Covid19.ScanFetchTask holder;
    /**
     * The list is untyped, and each element is cast to Attachment when read, so an element of any
     * other type throws ClassCastException.
     */
    private final ArrayList samples;

    public ReceiveSamplesListener(Covid19.ScanFetchTask holder, ArrayList samples) {
        this.holder = holder;
        this.samples = samples;
    }

    @Override
    public void onClick(View v) {

        if(samples.size()>=1){

            for (int i = 0; i < samples.size(); i++) {

                // The bill id is parsed again for each sample. With three samples, three tasks are
                // created and started one after another.
                SampleReceiveTask receiveTask = new SampleReceiveTask(holder.covid, Integer.parseInt(holder.covid.billId), ((Attachment)samples.get(i)).filePath);

                receiveTask.listener = new SampleReceiveTask.SampleReceiveListener() {
                    @Override
                    public void onError(String error) {
                        Toast.makeText(holder.covid.getApplicationContext(), error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSampleReceived(String message) {
                        Toast.makeText(holder.covid.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // The first success closes and clears the dialog. Later successes then
                        // find it null and skip the dismiss.
                        if (holder.covid.scannedDialog != null) {
                            holder.covid.scannedDialog.dismiss();
                            holder.covid.scannedDialog = null;
                        }
                    }
                };

                receiveTask.execute();
            }

        } else{
            // An empty list sends nothing and only shows this message.
            Toast.makeText(holder.covid.getApplicationContext(), "No samples to receive", Toast.LENGTH_LONG).show();
        }

    }
}
