/*
 * Handles the Done action on the password field of the finance fragment. The listener hides the
 * keyboard, then either flags an empty password or starts the fragment's login task. Any exception
 * in that block shows a connectivity toast instead.
 */
package app.report.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordEditorActionListener2 implements TextView.OnEditorActionListener {
  final FinanceFragment owner;
  public PasswordEditorActionListener2(FinanceFragment a){
    owner = a;
  }

  
  
  public boolean onEditorAction(TextView v, int actionId,
      KeyEvent event) {
  // Identifier of the action. This will be either the
  // identifier you supplied,
  // or EditorInfo.IME_NULL if being called due to the enter
  // key
  // being pressed.
  if (actionId == EditorInfo.IME_ACTION_DONE) {
      // The keyboard is hidden before validation, so it is gone even when the error below is
      // shown.
      InputMethodManager inputManager = (InputMethodManager) owner.context
              .getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(
              owner.passwordET.getWindowToken(), 0);
      try {
          // An empty password sets an error on the field and no login starts.
          if (FinanceFragment.isEmpty(owner,
                  owner.passwordET)) {
              owner.passwordET
                      .setError("Please enter password");
          } else {
              // This also keeps the soft keyboard hidden for the activity's window while the login
              // runs.
              owner.getActivity().getWindow().setSoftInputMode(
                      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
              // LoginTask is an inner class, so it is created through the fragment instance.
              owner.new LoginTask().execute();
          }

      } catch (Exception e) {
          // Every exception thrown in the try block lands here with the same connectivity message,
          // whatever its cause.
          Toast.makeText(
                  owner.context,
                  "Server Unreachable or Check Your internet Connection...",
                  Toast.LENGTH_SHORT).show();
          e.printStackTrace();
      }
  
  }
  // Returning true for every action, including ones other than Done, tells the platform the event
  // was handled.
  return true;
  }}
