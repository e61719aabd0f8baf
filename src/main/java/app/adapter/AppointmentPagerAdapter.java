package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.BillHistory;
import app.ui.DateFragment;

public class AppointmentPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;

    /**
     * Order matters: getItem builds DateFragment for position 0 and
     * BillHistory for any other position, so reordering titles alone would
     * mislabel the pages.
     */
    public CharSequence[] titles = {
            "Pending Appointments",
            "Confirmed Appointments"
    };

    public AppointmentPagerAdapter(FragmentManager fm, Context context) {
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
            return new DateFragment(context);
        else return new BillHistory(context);
    }
}
