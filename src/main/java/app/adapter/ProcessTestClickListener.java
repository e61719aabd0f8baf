/*
 * On a test row click, builds a JSON object from the row's Attachment and from the order fields of
 * the hosting ProcessOrder activity. It then opens ProcessTest with that object as the "data"
 * extra. The activity is reached through TestListAdapter's listener, cast to GroupInnerListener,
 * whose owner GroupAdapter holds the context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.velvavel.covid19.ProcessOrder;
import com.velvavel.covid19.ProcessTest;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Attachment;

public class ProcessTestClickListener implements View.OnClickListener {
    public final TestListAdapter host;
    public final Attachment labReport;

    public void onClick(View view) {
        GroupAdapter owner;
        TestListAdapter.OnTestClickListener childListener = this.host.listener;
        // Does nothing unless both the child listener and the selection listener it reaches are set.
        if (childListener != null && (owner = ((GroupInnerListener) childListener).owner).listener != null) {
            Attachment attachment = this.labReport;
            JSONObject jSONObject = new JSONObject();
            try {
                // The cast requires GroupAdapter's context to be a ProcessOrder activity. A
                // ClassCastException is not caught by the JSONException handler below.
                ProcessOrder processOrder = (ProcessOrder) owner.context;
                jSONObject.put("labReportId", attachment.fileName);
                jSONObject.put("manualSampleID", attachment.filePath);
                jSONObject.put("testName", attachment.mimeType);
                jSONObject.put("autoSampleId", attachment.checksum);
                jSONObject.put("sampleType", attachment.placeholder);
                jSONObject.put("orderNumber", processOrder.orderNumber);
                jSONObject.put("patientName", processOrder.patientName);
                jSONObject.put("age", processOrder.age);
                jSONObject.put("gender", processOrder.gender);
                // billId is sent as a number. parseInt throws NumberFormatException for empty or
                // non-numeric text, which the JSONException handler does not catch.
                jSONObject.put("billId", Integer.parseInt(processOrder.billId));
                Intent intent = new Intent(processOrder.getApplicationContext(), ProcessTest.class);
                intent.putExtra("data", jSONObject.toString());
                processOrder.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ProcessTestClickListener(TestListAdapter innerListAdapter, Attachment attachment) {
        this.host = innerListAdapter;
        this.labReport = attachment;
    }
}
