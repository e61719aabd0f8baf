/*
 * Forwards each toggle of one check-box option to the owning SectionAdapter with the option value,
 * the source "Checkbox" and the new checked state, so the answer can be extended or trimmed.
 */
package app.adapter;

import android.widget.CompoundButton;

import app.model.QuestionnaireField;

public class CheckboxListener implements CompoundButton.OnCheckedChangeListener {
    public final FieldAdapter adapter;
    public final QuestionnaireField field;
    public final String value;

    public CheckboxListener(FieldAdapter adapter, QuestionnaireField field, String value) {
        this.adapter = adapter;
        this.field = field;
        this.value = value;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener set, the toggle is not saved.
        if (adapter.listener == null) {
            return;
        }

        ((SectionAdapter) adapter.listener).saveAnswer(field, value, null, "Checkbox", isChecked);
    }
}
