/*
 * Copies each position chosen in a spinner onto the payment-mode spinner of a
 * CollectingPersonViewDetails screen, so both point at the same index. When the selection is
 * cleared, nothing changes.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CollectingPersonViewDetails details;

    public SpinnerSelectionListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        details.paymentModeSpinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
