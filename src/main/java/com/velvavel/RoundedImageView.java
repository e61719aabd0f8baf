package com.velvavel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Profile picture view of the navigation drawer header.
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
