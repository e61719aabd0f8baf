/*
 * Selects the second of five period options in AccessionFragment's preference dialog. It sets the
 * fragment's filterPeriod to 2 and calls loadFilterRange. It then stores 2 through the database
 * helper's setAccessedAccessionPref, resets fetchMode to 0 and closes the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class SettingsModeListener implements View.OnClickListener{
    public final ImageView fistImage, secondImage,thirdImage,fourthImage,fifhImage;
    public final AccessionFragment owner;
    public SettingsModeListener(AccessionFragment owner, ImageView fistImage,ImageView secondImage,ImageView thirdImage,ImageView fourthImage,ImageView fifhImage) {
        this.owner = owner;
        this.fistImage = fistImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifhImage = fifhImage;
    }
    @Override
    public void onClick(View v) {
        // Afterwards exactly one of the five images, the second, is visible, marking the chosen
        // option.
        fistImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.VISIBLE);
        thirdImage.setVisibility(View.GONE);
        fourthImage.setVisibility(View.GONE);
        fifhImage.setVisibility(View.GONE);
        owner.filterPeriod = 2;
        owner.loadFilterRange();
        owner.databaseHelper.setAccessedAccessionPref(2);
        owner.fetchMode = 0;
        owner.prefDialog.dismiss();
    }
}
