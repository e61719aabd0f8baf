/*
 * Keeps the questionnaire's selectedTests list in step with one row's check box. The next button
 * is enabled only while at least one test is selected, and the row's sample-entry layout is
 * visible only while the row is checked.
 */
package app.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.velvavel.CovidQuestionnaire;
import com.velvavel.R;

import app.model.CovidTest;

public class SectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CovidItemAdapter adapter;
    public final CovidTest item;
    public final CovidItemAdapter.CovidItemViewHolder holder;

    public SectionCheckListener(CovidItemAdapter adapter, CovidTest item, CovidItemAdapter.CovidItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.listener != null) {
            CovidTest item = this.item;
            CovidQuestionnaire questionnaire = (CovidQuestionnaire) adapter.listener;
            if (!isChecked) {
                // Entries are matched by userId, not by object identity. If none matches, index
                // stays -1 and remove(-1) throws IndexOutOfBoundsException.
                int index = -1;
                for (int i = 0; i < questionnaire.selectedTests.size(); i++) {
                    if (questionnaire.selectedTests.get(i).userId.equals(item.userId)) {
                        index = i;
                        break;
                    }
                }
                questionnaire.selectedTests.remove(index);
            } else {
                questionnaire.selectedTests.add(item);
            }

            // The button's state and colour are recomputed from the list size on every toggle.
            if (questionnaire.selectedTests.size() > 0) {
                questionnaire.nextButton.setEnabled(true);
                questionnaire.nextButton.setBackgroundColor(questionnaire.getResources().getColor(R.color.primary_dark));
            } else {
                questionnaire.nextButton.setEnabled(false);
                questionnaire.nextButton.setBackgroundColor(questionnaire.getResources().getColor(R.color.black1));
            }
        }

        // Runs even with no listener, so the entry layout always follows the check box.
        this.holder.editLayout.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
    }
}
