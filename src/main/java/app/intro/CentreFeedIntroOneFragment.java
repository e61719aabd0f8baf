/*
 * Fragment showing one static intro screen. It inflates centre_feed_intro_one_tablet unattached,
 * since the fragment manager adds the returned view to the container, and keeps it in rootView.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

public class CentreFeedIntroOneFragment extends Fragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.centre_feed_intro_one_tablet, container, false);

        return rootView;
    }
}
