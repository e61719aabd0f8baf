/*
 * Recolours AddUpdateFragment's title label as focus changes: the first colour while the watched
 * view is focused, the second once it loses focus.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class UpdateTitleFocusColorListener implements View.OnFocusChangeListener {

    public final AddUpdateFragment host;

    public UpdateTitleFocusColorListener(AddUpdateFragment updateFragment) {
        host = updateFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String color = hasFocus ? "#42A5F5" : "#818181";
        host.titleText.setTextColor(Color.parseColor(color));
    }
}
