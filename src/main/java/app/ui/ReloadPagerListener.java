/*
 * Rebuilds the report pager on click by giving it a new ReportPagerAdapter built from the host's
 * report ids, titles, testFlag and showSign. It then reselects the page that was showing and
 * reattaches the sliding tabs. Views are found through hostActivity.getActivity().
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

public class ReloadPagerListener implements View.OnClickListener {
    public final HostActivity.HostInnerHandler data;

    public ReloadPagerListener(HostActivity.HostInnerHandler data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        int newPosition;
        ViewPager pager = (ViewPager) this.data.hostActivity.getActivity().findViewById(R.id.slidepager);
        // The current index is read before the swap because setting a new adapter moves the pager
        // back to the first page. For example, page 2 is read here and reselected afterwards.
        newPosition = pager.getCurrentItem();
        SlidingTabLayout settingsTabs = (SlidingTabLayout) this.data.hostActivity.getActivity().findViewById(R.id.slidetabs);
        pager.setAdapter(new ReportPagerAdapter(this.data.hostActivity.getActivity().getSupportFragmentManager(), this.data.hostActivity.reportIds, this.data.hostActivity.getActivity(), this.data.hostActivity.titles, this.data.hostActivity.testFlag, this.data.hostActivity.showSign));
        pager.setCurrentItem(newPosition);
        // The tabs are rebound after the swap so they take their titles from the new adapter.
        settingsTabs.setViewPager(pager);
    }
}
