/*
 * Opens the sample scanner for one report row by passing the screen, the row and its index to the
 * static openSampleScanner; all three are fixed when the listener is created.
 */
package app.homecollection.listeners;

import android.view.View;

import app.model.ReportRow;
import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class CollectingPersonClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails screen;
    public final ReportRow person;
    public final int index;

    public CollectingPersonClickListener(CollectingPersonViewDetails screen,
                                         ReportRow person, int index) {
        this.screen = screen;
        this.person = person;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        CollectingPersonViewDetails.openSampleScanner(screen, person, index);
    }
}
