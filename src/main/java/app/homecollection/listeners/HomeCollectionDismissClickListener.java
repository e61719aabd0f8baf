/*
 * Dismisses the fragment's preferenceDialog on a tap and leaves filter state unchanged.
 * preferenceDialog must be non-null when this runs.
 */
package app.homecollection.listeners;

import android.view.View;

public class HomeCollectionDismissClickListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;

    public HomeCollectionDismissClickListener(AssignedHCFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.preferenceDialog.dismiss();
    }
}
