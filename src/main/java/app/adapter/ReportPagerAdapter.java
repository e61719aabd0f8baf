package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import app.homecollection.listeners.HomeCollectionFragment;
import app.homecollection.listeners.OngoingHcFragment;
import app.homecollection.listeners.AssignedHCFragment;

/**
 * Three fixed tabs. getCount() returns the count, getPageTitle() the title and getItem() the fragment for a position.
 */
public class ReportPagerAdapter extends FragmentStatePagerAdapter {

    public final Context context;
    /**
     * The order here must match the cases in getItem(): 0 Requests, 1 Unassigned, 2 Ongoing.
     */
    public final CharSequence titles[] = {"Requests","Unassigned","Ongoing"};

    public ReportPagerAdapter(FragmentManager fm, Context context){
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0: return new HomeCollectionFragment(context);
            case 1: return new AssignedHCFragment(context);
            case 2: return new OngoingHcFragment(context);
        }
        // Any position outside 0–2 yields null.
        return null;
    }
}
