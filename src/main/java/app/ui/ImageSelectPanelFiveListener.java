/*
 * Click handler that leaves only the fifth of five images visible, asks the BillHistory controller
 * to show its date picker with 0, and then closes the controller's prefDialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class ImageSelectPanelFiveListener implements View.OnClickListener {

    private final BillHistory controller;
    private final ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage;

    public ImageSelectPanelFiveListener(BillHistory controller, ImageView firstImage,
                                        ImageView secondImage, ImageView thirdImage,
                                        ImageView fourthImage, ImageView fifthImage) {
        this.controller = controller;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
    }

    @Override
    public void onClick(View v) {
        // The four GONE calls and the one VISIBLE call together leave exactly one of the five
        // images showing.
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);
        fourthImage.setVisibility(View.GONE);
        fifthImage.setVisibility(View.VISIBLE);
        controller.showDatePicker(0);
        // The dialog is dismissed last, after the date picker call has been made.
        controller.prefDialog.dismiss();
    }
}
