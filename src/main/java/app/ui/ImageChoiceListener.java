/*
 * On a tap, makes the fifth of five indicator images the only visible one. It then asks the host
 * fragment to show its date picker with argument 0 and closes the preference dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class ImageChoiceListener implements View.OnClickListener {
    public final AccessionFragment host;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final ImageView imageView4;
    public final ImageView imageView5;

    public ImageChoiceListener(AccessionFragment host,
                        ImageView i1, ImageView i2,
                        ImageView i3, ImageView i4,
                        ImageView i5) {

        this.host = host;
        this.imageView1 = i1;
        this.imageView2 = i2;
        this.imageView3 = i3;
        this.imageView4 = i4;
        this.imageView5 = i5;
    }

    @Override
    public void onClick(View v) {

        // The first four are hidden so that exactly one of the five indicators shows.
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.VISIBLE);

        // The date picker is requested before the dialog is dismissed, and host.prefDialog must be
        // non-null at that point.
        host.showDatePicker(0);
        host.prefDialog.dismiss();
    }
}
