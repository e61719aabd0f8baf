package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.AccessionFragment;
import app.ui.PendingAccessionFragment;

public class AccessionPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;

    /**
     * Order matters: getItem maps position 0 to PendingAccessionFragment and every other position to
     * AccessionFragment, so these titles must stay in that order.
     */
    public CharSequence[] titles = {
            "Pending Accession",
            "Accessed Accession"
    };

    public AccessionPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // Number of pages
    @Override
    public int getCount() {
        return titles.length;
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Fragment shown at the given position
    @Override
    public Fragment getItem(int position) {

        if (position == 0)
            return new PendingAccessionFragment(context);
        else return new AccessionFragment(context);
    }
}
