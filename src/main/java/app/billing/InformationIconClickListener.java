/*
 * On click, passes the owner's four layouts to highlightSelected in a fixed order, then sets the
 * owner's category to 2.
 */
package app.billing;

import android.view.View;

// Highlights the tapped layout and sets the category to 2
public class InformationIconClickListener implements View.OnClickListener {

    public final AddUpdateFragment owner;

    public InformationIconClickListener(AddUpdateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.highlightSelected(owner.importantLayout, owner.promoLayout, owner.warningLayout, owner.infoLayout);
        owner.category = 2;
    }
}
