/*
 * Shows a single static intro screen. onCreateView inflates fragment_intro_four_tab with
 * attachToRoot false, because the fragment manager adds the returned view itself.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

public class IntroFourTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_four_tab, container, false);
    }
}
