/*
 * Reacts to a choice in the value dropdown of the edit dialog. Each selection shows its label in
 * the description field and clears host.rangeAvailable, so the update listeners skip the numeric
 * check and send the highlight set here.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class ValueSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EditValueClickListener clickListener;
    public final EditText descEdit;
    public final EditText valueEdit;
    public final TextView highlightView;
    /**
     * Maps each option label to its highlight text, built from the '~' suffixes; labels without a
     * suffix are absent and give null.
     */
    public final java.util.HashMap rangeMap;

    public ValueSpinnerItemSelectedListener(
            EditValueClickListener clickListener,
            EditText descEdit,
            EditText valueEdit,
            TextView highlightView,
            java.util.HashMap rangeMap) {
        this.clickListener = clickListener;
        this.descEdit = descEdit;
        this.valueEdit = valueEdit;
        this.highlightView = highlightView;
        this.rangeMap = rangeMap;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = (String) parent.getItemAtPosition(position);
        this.descEdit.setText(selectedItem);
        this.clickListener.host.rangeAvailable = 0;

        // The first callback, for the spinner's initial item, only sets spinnerReady and takes the
        // parameter's own highlighted flag, keeping the stored value; later ones copy the label
        // into the value box and use the mapped highlight.
        if (this.clickListener.host.spinnerReady == 1) {
            this.valueEdit.setText(selectedItem);
        } else {
            this.clickListener.host.spinnerReady = 1;
            this.highlightView.setText(String.valueOf(this.clickListener.host.parameters.get(this.clickListener.testIndex).highlighted));
            return;
        }

        this.highlightView.setText(
                (CharSequence) this.rangeMap.get(selectedItem)
        );
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No action needed
    }
}
