/*
 * Validates and submits a new centre feed entry when the submit control is clicked. An empty title
 * or description puts an error on each empty field. With both filled, it copies them into the
 * activity and then requires a chosen category. With more than one registered lab it opens a
 * dialog listing each centre with its token and leaves submission to SubmitAllListener. Otherwise
 * it runs SubmitCentreFeedTask directly with the badge caption.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LoginNameListAdapter;
import app.model.Credential;

import com.velvavel.AddCentreFeedActivity;
import com.velvavel.R;

import java.util.ArrayList;
import java.util.Date;

public class AddCentreSubmitClickListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddCentreSubmitClickListener(AddCentreFeedActivity addCentreFeedActivity) {
        this.activity = addCentreFeedActivity;
    }

    @Override
    public void onClick(View v) {
        if (AddCentreFeedActivity.isFieldEmpty(activity, this.activity.titleInput)) {
            activity.titleInput.setError("Please enter title");
            // The nested check lets both errors show on one click when both fields are empty, not
            // only the title error.
            if (AddCentreFeedActivity.isFieldEmpty(activity, activity.descriptionInput)) {
                activity.descriptionInput.setError("Please enter description");
            }
        } else if (AddCentreFeedActivity.isFieldEmpty(activity, activity.descriptionInput)) {
            activity.descriptionInput.setError("Please enter description");
        } else {
            String str = String.valueOf(new Date());
            // Title and description are stored before the category check, so they stay on the
            // activity even when the category toast stops the submit.
            activity.title = activity.titleInput.getText().toString();
            activity.description = activity.descriptionInput.getText().toString();
            // Category 0 brings up the select-a-category toast, and nothing is sent.
            if (activity.category == 0) {
                Toast.makeText(activity.getApplicationContext(), "Please select a category!", Toast.LENGTH_LONG).show();
            } else if (activity.registeredLabsCount > 1) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogmulticentershowupdate);
                TextView submitButton = (TextView) dialog.findViewById(R.id.tvClose);
                activity.recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerMulticenterNameList);
                activity.recyclerView.setHasFixedSize(true);

                activity.linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                activity.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                activity.recyclerView.setLayoutManager(activity.linearLayoutManager);
                // A fresh list on each click keeps repeated submits from piling duplicate centres
                // into the dialog.
                activity.credentials = new ArrayList<>();
                // Pairs each centre name with the token at the same index, so docTokens must be at
                // least as long as labNames.
                for (int i = 0; i < activity.labNames.length; i++) {
                    Credential key = new Credential();
                    key.user = activity.labNames[i];
                    key.secret = activity.docTokens[i];
                    activity.credentials.add(key);
                }
                activity.adapter = new LoginNameListAdapter(activity.context, activity.credentials);
                activity.recyclerView.setAdapter(activity.adapter);

                // The dialog's close view acts as its submit control and hands the dialog to
                // SubmitAllListener.
                submitButton.setOnClickListener(new SubmitAllListener(activity, dialog));
                dialog.show();
            } else {
                this.activity.new SubmitCentreFeedTask(activity.badge.caption).execute(new Void[0]);
            }
        }
    }
}
