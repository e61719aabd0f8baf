/*
 * Submits the DashboardFragment login when the keyboard's Done action fires. An empty password
 * gets an error. Otherwise the progress view shows, LoginTask starts and the soft keyboard is
 * hidden for both the field and the fragment's root view.
 */
package app.report.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    public final DashboardFragment fragment;

    public PasswordEditorActionListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                if (DashboardFragment.isEmpty(fragment, fragment.etPassword)) {
                    fragment.etPassword.setError("Please enter password");
                } else {
                    fragment.progressLogin.setVisibility(View.VISIBLE);
                    fragment.new LoginTask().execute();
                    InputMethodManager imm = (InputMethodManager) fragment.getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fragment.etPassword.getWindowToken(), 0);

                    imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
                }
            } catch ( 	Exception e) {
                Toast.makeText(fragment.context, "Server Unreachable or Check Your internet Connection...", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // Returns true for every action, not just Done, so the editor's default handling is always
        // consumed.
        return true;
    }
}
