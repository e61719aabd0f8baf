/*
 * Submits a new update from AddUpdateFragment. It checks that title and description are filled,
 * copies them onto the fragment and requires that a category has been chosen. A fragment with more
 * than one centre then gets a dialog listing centre and owner names, whose close view hands off to
 * SubmitAllListener. A single-centre fragment starts UploadTask at once with the session's
 * caption.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LoginNameListAdapter;
import app.model.Credential;
import com.velvavel.R;
import app.common.DialogUtil;

import java.util.ArrayList;
import java.util.Date;

public class SubmitClickListener implements View.OnClickListener {

    public final AddUpdateFragment fragment;

    public SubmitClickListener(AddUpdateFragment addUpdateFragment) {
        fragment = addUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        // Both empty fields are flagged in one pass: an empty title also marks an empty
        // description before returning.
        if (AddUpdateFragment.isEmpty(fragment, fragment.titleInput)) {
            fragment.titleInput.setError("Please enter title");
            if (AddUpdateFragment.isEmpty(fragment, fragment.descriptionInput))
                fragment.descriptionInput.setError("Please enter description");
            return;
        } else if (AddUpdateFragment.isEmpty(fragment, fragment.descriptionInput)) {
            fragment.descriptionInput.setError("Please enter description");
            return;
        }
        Date currentTime = new Date();
        String datetime = String.valueOf(currentTime);
        fragment.getClass();
        // Title and description are stored before the category check, so a refused submit still
        // leaves them on the fragment.
        fragment.title = fragment.titleInput.getText().toString();
        fragment.description = fragment.descriptionInput.getText().toString();
        if (fragment.category == 0) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "Please select a category!", Toast.LENGTH_LONG).show();
            return;
        }
        // With more than one centre, show the centre list before uploading
        if (fragment.multicenterCount > 1) {
            fragment.getClass();
            Dialog dialog = new Dialog(fragment.getActivity());
            TextView dialogButton = (TextView) DialogUtil.setUpDialogAndFind(dialog, 1, R.layout.dialogmulticentershowupdate, R.id.tvClose);
            fragment.recyclerView = dialog.findViewById(R.id.recyclerMulticenterNameList);
            fragment.recyclerView.setHasFixedSize(true);
            fragment.layoutManager = new LinearLayoutManager(fragment.context);
            fragment.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fragment.recyclerView.setLayoutManager(fragment.layoutManager);
            // Rebuilt on every click, replacing the previous list and adapter.
            fragment.feedList = new ArrayList();
            int j = 0;
            // Pairs labNames[j] with ownerNames[j], so ownerNames needs at least as many entries
            // as labNames or the loop throws ArrayIndexOutOfBoundsException.
            while (j < fragment.labNames.length) {
                Credential item = new Credential();
                item.user = fragment.labNames[j];
                item.secret = fragment.ownerNames[j];
                fragment.feedList.add(item);
                j++;
            }
            fragment.sourceData = new LoginNameListAdapter(fragment.context, fragment.feedList);
            fragment.recyclerView.setAdapter(fragment.sourceData);
            // No UploadTask starts in this branch; what happens next is left to SubmitAllListener
            // on the tvClose view.
            dialogButton.setOnClickListener(new SubmitAllListener(fragment, dialog));
            dialog.show();

        } else {
            fragment.new UploadTask(fragment.userSession.caption).execute();
        }


    }
}
