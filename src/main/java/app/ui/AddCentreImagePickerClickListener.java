/*
 * Opens the image source dialog for the centre feed when clicked. It first marks the activity's
 * imageTarget as 1, then builds a title-less dialog from the upload layout. The dialog is sized
 * full width and content height and centred. The camera and gallery rows are wired to their own
 * listeners, and each listener receives the activity and the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvavel.AddCentreFeedActivity;
import com.velvavel.R;

import app.common.DialogUtil;

public class AddCentreImagePickerClickListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddCentreImagePickerClickListener(AddCentreFeedActivity addCentreFeedActivity) {
        this.activity = addCentreFeedActivity;
    }

    @Override
    public void onClick(View v) {
        // imageTarget is set before the dialog opens, so it stays set even if the user dismisses
        // the dialog.
        activity.imageTarget = 1;
        final Dialog alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.uploadimagecentreupdates);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        DialogUtil.copyWindowAttributes(alertDialog, layoutParams);
        // These width, height and gravity values are set after copyWindowAttributes and before
        // applyAttributesAndFind, which takes the params and returns the camera row.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        LinearLayout cameraView = (LinearLayout) DialogUtil.applyAttributesAndFind(alertDialog, layoutParams, R.id.cameraLayout);
        LinearLayout galleryView = (LinearLayout) alertDialog.findViewById(R.id.galleryLayout);

        // Both options get the same 1 as imageTarget above, plus the dialog.
        cameraView.setOnClickListener(new CentreFeedOneListener(this.activity, 1, alertDialog));
        galleryView.setOnClickListener(new CentreFeedThreeListener(this.activity, 1, alertDialog));

        // The dialog is shown only after both rows have listeners, so no tap can reach a row
        // without one.
        alertDialog.show();
    }
}
