/*
 * A click listener that does nothing; its constructor argument is neither used nor kept.
 */
package app.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(BillHistory.AppointmentAdapter actionListenerHolder) {
    }

    @Override
    public void onClick(View v) {
    }
}
