/*
 * Handles a tap by passing the fragment's four layouts to highlightSelected, with importantLayout
 * last, and by recording category 1 on the fragment.
 */
package app.billing;

import android.view.View;

public class ImportantIconClickListener implements View.OnClickListener {
    public final AddUpdateFragment fragment;

    public ImportantIconClickListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View view) {
        fragment.highlightSelected(fragment.infoLayout, fragment.promoLayout, fragment.warningLayout, fragment.importantLayout);
        fragment.category = 1;
    }
}
