/*
 * Saves the newly checked radio button's label as the field's answer through the owning
 * SectionAdapter. It passes the Marker given at construction, so a flagged field goes to the
 * symptoms path of saveAnswer.
 */
package app.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.model.Marker;
import app.model.QuestionnaireField;

public class RadioListener implements RadioGroup.OnCheckedChangeListener {

    public final FieldAdapter adapter;
    public final QuestionnaireField field;
    public final Marker test;

    public RadioListener(FieldAdapter adapter, QuestionnaireField field, Marker test) {
        this.adapter = adapter;
        this.field = field;
        this.test = test;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = group.findViewById(checkedId);
        // With no listener set, the choice is not saved.
        if (adapter.listener == null) {
            return;
        }

        ((SectionAdapter) adapter.listener).saveAnswer(field, button.getText().toString(), test, "radio", false);
    }
}
