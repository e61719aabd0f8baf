/*
 * Click handler that leaves only the third of four images visible, sets the BillHistory
 * controller's date filter to 3, reapplies the filter dates, resets loadMode to 0 and closes
 * prefDialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class ImageSelectPanelListener implements View.OnClickListener {

    private final BillHistory controller;
    private final ImageView firstImage, secondImage, thirdImage, fourthImage;

    public ImageSelectPanelListener(BillHistory controller, ImageView firstImage,
                                    ImageView secondImage, ImageView thirdImage,
                                    ImageView fourthImage) {
        this.controller = controller;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
    }

    @Override
    public void onClick(View v) {
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.VISIBLE);
        fourthImage.setVisibility(View.GONE);
        // Both the field and the stored preference are set to 3 before applyFilterDates is called.
        controller.dateFilter = 3;
        controller.dbHelper.setConfirmedAppointmentPref(3);
        controller.applyFilterDates();
        controller.loadMode = 0;
        controller.prefDialog.dismiss();
    }
}
