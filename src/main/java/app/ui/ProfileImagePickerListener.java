/*
 * Opens a title-less, full-width dialog centred on screen that offers camera and gallery options
 * for the profile screen. Each option gets its own listener, built from the profile, the value 1
 * and the dialog, so the listener can close the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvavel.R;
import com.velvavel.UpdateProfile;

public class ProfileImagePickerListener implements View.OnClickListener {
    private final UpdateProfile profile;

    public ProfileImagePickerListener(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(profile);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.uploadimagecentreupdates);
        // Copying the window's current attributes before changing width, height and gravity keeps
        // the window's other settings intact.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        LinearLayout temp_cameraLayout = dialog.findViewById(R.id.cameraLayout);
        LinearLayout pdfChooseLayout = dialog.findViewById(R.id.galleryLayout);

        temp_cameraLayout.setOnClickListener(new ProfileChoiceOneListener(profile,1,dialog));
        pdfChooseLayout.setOnClickListener(new ProfileChoiceThreeListener(profile,1,dialog));
        // Both listeners are attached before the dialog is shown. A fresh dialog is built on every
        // click.
        dialog.show();

    }
}
