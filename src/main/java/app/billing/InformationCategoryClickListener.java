/*
 * Marks the info layout as chosen in the update form by passing it last to highlightSelected after
 * the other three layouts, then records the category on the owner.
 */
package app.billing;

import android.view.View;

/**
 * Selects category 2 when its layout is clicked.
 */
public class InformationCategoryClickListener implements View.OnClickListener
{
    public final AddUpdateFragment owner;
    public InformationCategoryClickListener(AddUpdateFragment fragment)
    {
        this.owner = fragment;
    }
    @Override
    public void onClick(View view)
    {
        this.owner.highlightSelected(this.owner.importantLayout, this.owner.promoLayout, this.owner.warningLayout, this.owner.infoLayout);
        this.owner.category = 2;
    }
}
