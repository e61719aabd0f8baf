/*
 * Opens a centred dialog offering a camera or gallery source for an AddUpdateFragment image.
 * DialogUtil builds the dialog and copies its window attributes into params, then applies the
 * edited params while finding the camera layout. Each source listener receives the fragment, the
 * value 1 and the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvavel.R;
import app.common.DialogUtil;

public class UploadImageClickListener implements View.OnClickListener {

    public final AddUpdateFragment fragment;

    public UploadImageClickListener(AddUpdateFragment addUpdateFragment) {
        fragment = addUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getClass();
        fragment.getClass();
        final Dialog dialog = new Dialog(fragment.getActivity());
        WindowManager.LayoutParams params = DialogUtil.setUpDialogWindow(dialog, 1, R.layout.uploadimagecentreupdates);
        DialogUtil.copyWindowAttributes(dialog, params);
        // Full width, height fitted to content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // The params passed here have already been copied and then resized and centred, and the
        // same call returns the camera layout.
        LinearLayout linearLayoutCamera = (LinearLayout) DialogUtil.applyWindowAttributesAndFind(dialog, params, R.id.cameraLayout);
        linearLayoutCamera.setOnClickListener(new CameraPickClickListener(fragment, 1, dialog));
        LinearLayout linearLayoutPick = dialog.findViewById(R.id.galleryLayout);
        linearLayoutPick.setOnClickListener(new GalleryPickClickListener(fragment, 1, dialog));
        dialog.show();
    }
}
