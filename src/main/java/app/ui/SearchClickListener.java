/*
 * On click, trims leading and trailing whitespace from the search field's text and passes it to
 * the host activity's search method, reached through the inner handler.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public class SearchClickListener implements View.OnClickListener {
    private final HostActivity.HostInnerHandler owner;
    private final TextView searchField;

    public SearchClickListener(HostActivity.HostInnerHandler owner, TextView searchField) {
        this.owner = owner;
        this.searchField = searchField;
    }

    @Override
    public void onClick(View view) {
        owner.hostActivity.search(searchField.getText().toString().trim());
    }
}
