/*
 * Closes a chooser dialog after asking AddCentreFeedActivity to pick an image, passing 3 as the
 * second argument along with the feed type fixed at construction.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class CentreFeedThreeListener implements View.OnClickListener {

    public final AddCentreFeedActivity addCentreFeedActivity;
    public final int feedType;
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        // Same steps as the sibling listener, differing only in the value 3 passed here.
        AddCentreFeedActivity.pickImage(addCentreFeedActivity, 3, feedType);
        dialog.dismiss();
    }

    public CentreFeedThreeListener(AddCentreFeedActivity addCentreFeedActivity, int feedType, Dialog dialog) {
        this.addCentreFeedActivity = addCentreFeedActivity;
        this.feedType = feedType;
        this.dialog = dialog;
    }
}
