/*
 * A click listener with an empty onClick whose constructor drops its NavigationMenu argument, so
 * taps have no effect.
 */
package app.util;

import android.view.View;

public class PlaceholderClickListener implements View.OnClickListener {
    public PlaceholderClickListener(NavigationMenu host) {
    }

    @Override
    public void onClick(View v) {
    }
}
