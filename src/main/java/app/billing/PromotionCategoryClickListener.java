/*
 * Click handler for AddUpdateFragment's category choice. It writes 3 into the fragment's category
 * field, which SubmitClickListener rejects only while it is still 0.
 */
package app.billing;

import android.view.View;

/**
 * Selects category 3, highlighting promoLayout against the other three.
 */
public class PromotionCategoryClickListener implements View.OnClickListener {

    public final AddUpdateFragment fragment;

    public PromotionCategoryClickListener(AddUpdateFragment addUpdateFragment) {
        fragment = addUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.highlightSelected(fragment.importantLayout, fragment.infoLayout, fragment.warningLayout, fragment.promoLayout);
        fragment.category = 3;
    }
}
