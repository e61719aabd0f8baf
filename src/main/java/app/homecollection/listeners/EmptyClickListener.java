/*
 * A click handler that does nothing, so clicks on a view that uses it have no effect.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(CollectingPersonViewDetails screen) {
    }

    @Override
    public void onClick(View v) {
    }
}
