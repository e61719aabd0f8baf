/*
 * On click, passes 3 and the stored position to AddUpdateFragment.pickImage for the owning
 * fragment. It then dismisses the dialog it was given, so the pick starts before that dialog
 * closes.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class GalleryPickClickListener implements View.OnClickListener {
    public final AddUpdateFragment owner;
    public final int position;
    public final Dialog dialog;

    public GalleryPickClickListener(AddUpdateFragment owner, int position, Dialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AddUpdateFragment.pickImage(owner, 3, position);
        dialog.dismiss();
    }
}
