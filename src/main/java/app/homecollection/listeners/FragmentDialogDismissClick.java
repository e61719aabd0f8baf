/*
 * Closes the AssignedHCFragment's current dialog when the view is clicked.
 */
package app.homecollection.listeners;

import android.view.View;

public class FragmentDialogDismissClick implements View.OnClickListener {
    public final AssignedHCFragment fragment;

    public FragmentDialogDismissClick(AssignedHCFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is read from the fragment at click time, so whichever dialog the fragment
        // holds then is the one closed.
        fragment.dialog.dismiss();
    }
}
