/*
 * Handles a radio choice that other fields depend on. It saves the chosen label through the owning
 * SectionAdapter, then scans the adapter's full field list to show or hide dependents. A field is
 * a dependent when its time equals this field's bookingId, and it should be shown when some entry
 * in its testDetails equals the chosen label. Shown fields are inserted into adapter.fields during
 * the scan. Hidden ones are collected and removed after it, and RecyclerView is notified of each
 * range.
 */
package app.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.model.QuestionnaireField;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RadioDependencyListener implements RadioGroup.OnCheckedChangeListener {

    public final FieldAdapter adapter;
    public final QuestionnaireField field;

    public RadioDependencyListener(FieldAdapter adapter, QuestionnaireField field) {
        this.adapter = adapter;
        this.field = field;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = group.findViewById(checkedId);
        // With no listener, nothing is saved and no dependent changes visibility.
        if (adapter.listener == null) {
            return;
        }

        ((SectionAdapter) adapter.listener).saveAnswer(field, button.getText().toString(), null, "radio", false);

        // Positions in fields of dependents whose values no longer match. Removal waits until the
        // scan ends so these positions are not shifted mid-loop.
        final ArrayList<Integer> hiddenFields = new ArrayList<>();
        // The start positions mark the first insert and the first hide, and the counts size the
        // notify ranges. For example, inserts at 3 and 4 give notifyItemRangeInserted(3, 2).
        int startPosition = -1, startPositionRemove = -1, insertedCount = 0, removedCount = 0;
        boolean hasInserted = false;
        // Index i in allFields is used directly as a position in fields for inserts. This relies on fields
        // keeping the shown entries in the same order.
        for (int i = 0; i < adapter.allFields.size(); i++) {
            QuestionnaireField currentField = adapter.allFields.get(i);

            // Fields with no time value are never treated as dependents.
            if (currentField.time != null && currentField.time.equals(field.bookingId)) {
                JSONArray dependencyValues = currentField.testDetails;
                if (dependencyValues != null) {
                    for (int j = 0; j < dependencyValues.length(); j++) {
                        try {
                            // JSONArray.get returns the stored object, so only string entries can
                            // equal the label. A number 1 does not match the text "1".
                            if (dependencyValues.get(j).equals(button.getText().toString())) {
                                if (i < adapter.fields.size()) {
                                    try {
                                        // An entry already at i with the same name is not added
                                        // again, nor counted as inserted. If the lookup throws,
                                        // the entry is added anyway.
                                        if (!adapter.fields.get(i).bookingId.equals(currentField.bookingId)) {
                                            adapter.fields.add(i, currentField);
                                        } else {
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        adapter.fields.add(i, currentField);
                                    }

                                    // Only the first insert sets startPosition, so the notified
                                    // range starts there.
                                    if (startPosition == -1) {
                                        startPosition = i;
                                    }

                                    insertedCount++;
                                    hasInserted = true;
                                } else {
                                    // Here i is not below fields.size(), and the insert has no
                                    // duplicate check. List.add accepts i only when it equals the
                                    // size and throws IndexOutOfBoundsException for a larger
                                    // index, which the JSONException handler does not catch.
                                    adapter.fields.add(i, currentField);
                                    if (startPosition == -1) {
                                        startPosition = i;
                                    }

                                    insertedCount++;
                                    hasInserted = true;
                                }
                                break;
                            } else if (j == dependencyValues.length() - 1) {
                                // Reached on the last value only when no earlier value matched. A
                                // dependent that is not currently in fields is left alone.
                                int shownPosition = adapter.fields.indexOf(currentField);
                                if (shownPosition != -1) {
                                    hiddenFields.add(shownPosition);
                                    removedCount++;
                                    if (startPositionRemove == -1) {
                                        startPositionRemove = shownPosition;
                                    }
                                    // No value matched, so the shown field is hidden
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Inserts are reported first; the hidden positions are then removed and reported.
        if (hasInserted) {
            adapter.notifyItemRangeInserted(startPosition, insertedCount);
        }
        if (removedCount > 0) {
            // Going backwards through hiddenFields keeps the earlier recorded positions valid
            // while later ones are removed, provided they were recorded in ascending order.
            for (int i = hiddenFields.size() - 1; i >= 0; i--) {
                int position = hiddenFields.get(i);
                // A position past the current end of fields is skipped rather than removed.
                if (position < adapter.fields.size()) {
                    adapter.fields.remove(position);
                }
            }

            // One contiguous range from the first hidden position is reported. For example, hiding
            // fields at 5 and 6 reports 2 items removed from 5.
            adapter.notifyItemRangeRemoved(startPositionRemove, removedCount);
        }
    }
}
