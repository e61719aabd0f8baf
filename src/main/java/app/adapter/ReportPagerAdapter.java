package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import d.m.b.h0;
import d.m.b.z;

import app.homecollection.listeners.HomeCollectionFragment;
import app.homecollection.listeners.OngoingHcFragment;
import app.homecollection.listeners.UnassignedFragment;

/**
 * Three fixed tabs. c() returns the count, d() the title and l() the fragment for a position.
 */
public class ReportPagerAdapter extends h0 {

    public final Context context;
    /**
     * The order here must match the cases in l(): 0 Requests, 1 Unassigned, 2 Ongoing.
     */
    public final CharSequence titles[] = {"Requests","Unassigned","Ongoing"};

    public ReportPagerAdapter(z fm, Context context){
        super(fm);
        this.context = context;
    }

    @Override
    public int c() {
        return titles.length;
    }

    @Override
    public CharSequence d(int position) {
        return titles[position];
    }

    @Override
    public Fragment l(int position) {
        switch (position){
            case 0: return new HomeCollectionFragment(context);
            case 1: return new UnassignedFragment(context);
            case 2: return new OngoingHcFragment(context);
        }
        // Any position outside 0–2 yields null.
        return null;
    }
}
