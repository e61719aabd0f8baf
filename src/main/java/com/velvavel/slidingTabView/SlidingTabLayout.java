/*
 * Builds a horizontal strip of tab titles for a ViewPager and keeps the indicator in step with
 * paging. setViewPager rebuilds one bold, centred TextView per adapter page inside tabStrip and
 * moves the single PageListener from the old pager to the new one. PageListener writes the current
 * position and scroll offset into tabStrip, redraws it, and scrolls this view toward the current
 * tab. distributeEvenly is read only while tabs are built, so setDistributeEvenly must come before
 * setViewPager to take effect.
 */
package com.velvavel.slidingTabView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import e.h.tabstrip.TabIndicatorView;

/**
 * The app's tab strip: one title per page of a ViewPager above a TabIndicatorView that draws the
 * indicator under the selected title.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for each tab position; it reaches tabStrip through
     * setCustomTabColorizer.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public final TabIndicatorView tabStrip;
    public ViewPager viewPager;
    public boolean distributeEvenly;
    /**
     * A single instance, so the listener added to a pager is the same object that can later be
     * removed from it.
     */
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets evenly weighted tabs stretch across the whole width when their
        // content is narrower than the view.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorProvider = tabColorizer;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first; passing null leaves an empty strip with no listener attached
        // anywhere.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            PagerAdapter adapter = viewPager.getAdapter();
            // Precondition: the pager already has its adapter, since getCount is called on it
            // directly.
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView tabView = new TextView(getContext());
                tabView.setGravity(Gravity.CENTER);
                tabView.setTypeface(Typeface.DEFAULT_BOLD);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // 16 dp in pixels: at density 2.0 this is 32 px of padding on every side.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                tabView.setPadding(padding, padding, padding, padding);
                tabView.setText(adapter.getPageTitle(i));
                if (distributeEvenly) {
                    // A width of 0 with weight 1 gives each tab an equal share of the strip.
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
                // Copied to a final local so each click listener keeps its own page index.
                final int position = i;
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SlidingTabLayout.this.viewPager.setCurrentItem(position);
                    }
                });
                tabStrip.addView(tabView);
            }
            // Places the indicator on the pager's current page without waiting for a page event.
            tabStrip.selectedPosition = viewPager.getCurrentItem();
        }
    }

    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the scroll and positionOffset the fraction
            // toward the next one; halfway from page 1 to page 2 gives 1 and 0.5.
            tabStrip.selectedPosition = position;
            tabStrip.positionOffset = positionOffset;
            tabStrip.invalidate();
            // Scrolls to the left edge of the tab at position, ignoring the offset. getChildAt
            // gives null when that index has no tab, and then no scroll happens.
            View selected = tabStrip.getChildAt(position);
            if (selected != null) {
                smoothScrollTo(selected.getLeft(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.selectedPosition = position;
            // Zeroing the offset puts the indicator squarely under the selected tab.
            tabStrip.positionOffset = 0f;
            tabStrip.invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
