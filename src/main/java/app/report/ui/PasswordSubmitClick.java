/*
 * Submits the password form on DashboardFragment. When isEmpty reports the password field empty,
 * the field gets an inline error. Otherwise the keyboard is hidden, the login progress indicator
 * is shown and a LoginTask starts.
 */
package app.report.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PasswordSubmitClick implements View.OnClickListener {

    public final DashboardFragment owner;

    public PasswordSubmitClick(DashboardFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View view) {
        if (DashboardFragment.isEmpty(owner, owner.etPassword)) {
            owner.etPassword.setError("Please enter password");
        } else {
            InputMethodManager in = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through both the password field's window token and the
            // fragment root view's window token.
            in.hideSoftInputFromWindow(owner.etPassword.getWindowToken(), 0);
            in.hideSoftInputFromWindow(owner.getView().getWindowToken(), 0);
            owner.progressLogin.setVisibility(View.VISIBLE);
            owner.new LoginTask().execute();
        }
    }

}
