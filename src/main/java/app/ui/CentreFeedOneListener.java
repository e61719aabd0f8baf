/*
 * Closes a chooser dialog after asking AddCentreFeedActivity to pick an image, passing 1 as the
 * second argument along with the feed type fixed at construction.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class CentreFeedOneListener implements View.OnClickListener {

    public final AddCentreFeedActivity addCentreFeedActivity;
    public final int feedType;
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        // The pick request goes out before the dialog closes. Both use the objects given to the
        // constructor.
        AddCentreFeedActivity.pickImage(addCentreFeedActivity, 1, feedType);
        dialog.dismiss();
    }

    public CentreFeedOneListener(AddCentreFeedActivity addCentreFeedActivity, int feedType, Dialog dialog) {
        this.addCentreFeedActivity = addCentreFeedActivity;
        this.feedType = feedType;
        this.dialog = dialog;
    }
}
