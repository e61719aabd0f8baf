package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

public class ReloadPagerListener implements View.OnClickListener {
    public final ChoiceDialogController.PagerOwner data;

    public ReloadPagerListener(ChoiceDialogController.PagerOwner data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        int newPosition;
        ViewPager pager = (ViewPager) this.data.host.getActivity().findViewById(R.id.slidepager);
        // The current page is read before the adapter is replaced so the user stays on the same
        // tab. The tab strip is rebound afterwards to pick up the new adapter.
        newPosition = pager.getCurrentItem();
        SlidingTabLayout settingsTabs = (SlidingTabLayout) this.data.host.getActivity().findViewById(R.id.slidetabs);
        pager.setAdapter(new ReportPagerAdapter(this.data.host.getActivity().getSupportFragmentManager(), this.data.host.titles, this.data.host.reportIds, this.data.host.testFlag, this.data.host.showSign));
        pager.setCurrentItem(newPosition);
        settingsTabs.setViewPager(pager);
    }
}
