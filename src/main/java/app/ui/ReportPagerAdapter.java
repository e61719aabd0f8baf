/*
 * Supplies a view pager with one HostActivity fragment per entry of the data array. Each page gets
 * its own report id and position, plus the full id and title arrays, the test flag, the signature
 * flag and, when set, a token. The three constructors differ only in how many of these values they
 * set; otherwise testFlag stays 0 and token stays the empty string. Page count and page titles are
 * both read by index, so titles must have at least as many entries as data.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ReportPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;
    public int data[];
    public String[] titles;
    public int testFlag = 0;
    public String token = "";
    public boolean showSign = false;

    public ReportPagerAdapter(FragmentManager fm, int[] data, Context c, String[] titles, boolean showSign) {
        super(fm);
        this.data = data;
        this.context = c;
        this.titles = titles;
        this.showSign = showSign;
    }

    public ReportPagerAdapter(FragmentManager fm, int[] data, Context c, String[] titles, int testFlag, boolean showSign) {
        super(fm);
        this.data = data;
        this.context = c;
        this.titles = titles;
        this.testFlag = testFlag;
        this.showSign = showSign;
    }

    public ReportPagerAdapter(FragmentManager fm, int[] data, Context c, String[] titles, int testFlag, String token, boolean showSign) {
        super(fm);
        this.data = data;
        this.context = c;
        this.titles = titles;
        this.testFlag = testFlag;
        this.token = token;
        this.showSign = showSign;
    }

    @Override
    public Fragment getItem(int position) {

        // A null or empty token leaves the "token" key out of the arguments; every other key is
        // the same in both branches, so a page can tell the two cases apart only by that key's
        // absence.
        if(token == null || token.equals(""))
        {
            Fragment fragment = new HostActivity();
            Bundle args = new Bundle();
            args.putInt("Report_ID",  data[position]);
            args.putInt("position",position);
            args.putStringArray("Titles", titles);
            args.putIntArray("ReportID", data);
            args.putInt("testFlag",testFlag);
            args.putBoolean("showSign", showSign);
            fragment.setArguments(args);
            return fragment;
        }
        else {
            Fragment fragment = new HostActivity();
            Bundle args = new Bundle();
            args.putInt("Report_ID", data[position]);
            args.putInt("position", position);
            args.putStringArray("Titles", titles);
            args.putIntArray("ReportID", data);
            args.putInt("testFlag", testFlag);
            args.putString("token", token);
            args.putBoolean("showSign", showSign);
            fragment.setArguments(args);
            return fragment;
        }



    }

    @Override
    public int getCount() {
        // Example: data of {12, 15, 20} gives three pages, and page 1 gets Report_ID 15 with
        // position 1.
        return data.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
