/*
 * Copies every edit of a row's sample-ID box into that CovidTest's extra field as the text
 * changes.
 */
package app.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.CovidTest;

public class ManualTextWatcher implements TextWatcher {
    public ManualTextWatcher(CovidItemAdapter adapter, CovidTest item) {
        this.item = item;
    }

    public final CovidTest item;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on programmatic setText too, which is why CovidItemAdapter detaches the old
        // watcher before setting text.
        item.extra = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
