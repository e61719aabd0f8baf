/*
 * A click listener that ignores its NavigationMenu argument and does nothing on a click.
 */
package app.util;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(NavigationMenu host) {
    }

    @Override
    public void onClick(View v) {
    }
}
