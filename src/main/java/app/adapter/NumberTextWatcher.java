/*
 * Saves each edit of a questionnaire text field through the owning SectionAdapter with source
 * "input". When field.date is "number", it first forces numeric input and checks the value against
 * a maximum in field.index and a minimum in field.count. An out-of-range value shows a toast and
 * clears the box.
 */
package app.adapter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import app.model.QuestionnaireField;

public class NumberTextWatcher implements TextWatcher {
    public final FieldAdapter adapter;
    public final QuestionnaireField field;
    public final EditText editText;

    public NumberTextWatcher(FieldAdapter adapter, QuestionnaireField field, EditText editText) {
        this.adapter = adapter;
        this.field = field;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (field.date.equals("number")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // A negative bound on either side turns off the range check.
            int max = field.index;
            int min = field.count;

            if (max > -1 && min > -1 && !TextUtils.isEmpty(s)) {
                long inputVal;
                try {
                    inputVal = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    // Text that does not parse as a long, such as digits beyond the long range, is
                    // treated as above the maximum and cleared.
                    inputVal = Long.MAX_VALUE;
                }
                if (inputVal > max) {
                    Toast.makeText(adapter.context, String.format("Value greater than %d is not allowed", max), Toast.LENGTH_LONG).show();
                    // setText("") re-enters this watcher with empty text. That call skips the
                    // range check and saves an empty answer. For example, with min 10 and max 100,
                    // typing "5" is cleared this way.
                    editText.setText("");
                } else if (inputVal < min) {
                    Toast.makeText(adapter.context, String.format("Value lesser than %d is not allowed", min), Toast.LENGTH_LONG).show();
                    editText.setText("");
                }
            }

            // The saved value is read back from the EditText, not from s, so a rejected entry is
            // stored as an empty string.
            if (adapter.listener == null) {
                return;
            }

            ((SectionAdapter) adapter.listener).saveAnswer(field, editText.getText().toString(), null, "input", false);

        } else {
            // Fields that are not number fields save the raw text with no range check.
            if (adapter.listener == null) {
                return;
            }

            ((SectionAdapter) adapter.listener).saveAnswer(field, s.toString(), null, "input", false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
