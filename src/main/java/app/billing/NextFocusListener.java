/*
 * On the keyboard's Next action, moves focus from the attached field to the form's ageField.
 */
package app.billing;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class NextFocusListener implements TextView.OnEditorActionListener {
    final RegisterPatientFragment form;

    public NextFocusListener(RegisterPatientFragment form) {
        this.form = form;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            form.ageField.requestFocus();
        }
        // Returning true consumes every editor action, Next or not, so the default handling never
        // runs.
        return true;
    }
}
