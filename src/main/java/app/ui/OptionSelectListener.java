/*
 * Handles a click on one date option in the preference dialog. It hides four option marker images,
 * shows the fifth as selected, opens the fragment's date picker with argument 0, and then closes
 * the preference dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class OptionSelectListener implements View.OnClickListener {

    public final ImageView option5;
    public final ImageView option4;
    public final ImageView option3;
    public final ImageView option2;
    public final ImageView option1;
    public final DateFragment dateFragment;

    @Override
    public void onClick(View v) {
        // Only option5 is left visible, so exactly one marker shows the chosen option.
        option1.setVisibility(View.GONE);
        option2.setVisibility(View.GONE);
        option3.setVisibility(View.GONE);
        option4.setVisibility(View.GONE);
        option5.setVisibility(View.VISIBLE);
        // The date picker is requested before the preference dialog is dismissed.
        dateFragment.showDatePicker(0);
        dateFragment.prefDialog.dismiss();
    }

    public OptionSelectListener(DateFragment dateFragment, ImageView option1, ImageView option2, ImageView option3, ImageView option4, ImageView option5) {
        this.dateFragment = dateFragment;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
    }
}
