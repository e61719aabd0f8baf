/*
 * Submits the FinanceFragment login on click. An empty password field gets an error and nothing
 * starts. Otherwise the progress view shows and a new LoginTask runs.
 */
package app.report.ui;

import android.view.View;

public class PasswordSubmitClickListener implements View.OnClickListener {

    public final FinanceFragment owner;

    public PasswordSubmitClickListener(FinanceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        if (FinanceFragment.isEmpty(owner, owner.passwordET)) {
            owner.passwordET.setError("Please enter password");
        } else {
            owner.loginProgress.setVisibility(View.VISIBLE);
            owner.new LoginTask().execute();
        }
    }
}
