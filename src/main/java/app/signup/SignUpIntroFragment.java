/*
 * Shows one image of the signup intro inside the layout_fragment_signup_intro layout. The image
 * resource id travels in the "imageId" argument, so onCreateView can read it whichever constructor
 * built the fragment.
 */
package app.signup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

@SuppressLint("ValidFragment")
public class SignUpIntroFragment extends Fragment {
    /**
     * v and imgSignUp are set only in onCreateView and are null before it runs.
     */
    public View v;
    public ImageView imgSignUp;
    public int imageId;

    /**
     * imageId is also kept in the arguments, which the system gives back to a fragment it
     * recreates through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public SignUpIntroFragment(Context context, int imageId) {
        super();
        this.imageId = imageId;
        Bundle arguments = new Bundle();
        arguments.putInt("imageId", imageId);
        setArguments(arguments);
    }

    @SuppressLint("ValidFragment")
    public SignUpIntroFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_fragment_signup_intro, container, false);
        imgSignUp = (ImageView) v.findViewById(R.id.imgSignUp);
        // Arguments take precedence over the field; a fragment made with the no-argument
        // constructor and never given arguments keeps imageId at 0.
        if (getArguments() != null) {
            imageId = getArguments().getInt("imageId");
        }
        imgSignUp.setImageResource(imageId);
        return v;
    }
}
