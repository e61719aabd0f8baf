/*
 * Removes the view given at construction from its LinearLayout on click; the clicked view and the
 * signup activity argument are not used.
 */
package app.signup;

import android.view.View;
import android.widget.LinearLayout;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class RemoveViewClick implements View.OnClickListener {
    public final LinearLayout layout;
    public final View view;

    public RemoveViewClick(SignUp_Other_details signUp_other_details, LinearLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    public void onClick(View v) {
        layout.removeView(view);
    }
}
