package app.homecollection.listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Closes the reason dialog and submits the chosen reason.
 */
public class ReasonSubmitListener implements View.OnClickListener {
    public final OngoingHcFragment fragment;
    public final int id;
    public final TextView reasonView;

    public ReasonSubmitListener(OngoingHcFragment fragment, int id, TextView reasonView) {
        this.fragment = fragment;
        this.id = id;
        this.reasonView = reasonView;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the task starts. The reason text is read at click time and sent
        // even when empty.
        fragment.infoDialog.dismiss();
        fragment.new AssignPersonTask(id,
                reasonView.getText().toString()).execute();
    }
}
