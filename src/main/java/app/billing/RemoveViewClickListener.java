package app.billing;

import android.view.View;

public class RemoveViewClickListener implements View.OnClickListener {
    public final View view;
    public final BillingFragment container;

    public RemoveViewClickListener(BillingFragment container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Removes the row view captured at construction, not the clicked view v, from the
        // BillingFragment's test-name container.
        container.mTestNameFieldsContainer.removeView(view);
    }
}
