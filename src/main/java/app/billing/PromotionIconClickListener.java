/*
 * Sets an AddUpdateFragment's section highlight and sets its category to 3 when the promotion icon
 * is clicked.
 */
package app.billing;

import android.view.View;

public class PromotionIconClickListener implements View.OnClickListener {
    public final AddUpdateFragment controller;

    public PromotionIconClickListener(AddUpdateFragment fragment) { controller = fragment; }

    @Override
    public void onClick(View view) {
        controller.highlightSelected(controller.importantLayout, controller.infoLayout, controller.warningLayout, controller.promoLayout);
        controller.category = 3;
    }
}
