/*
 * Switches the finance screen to the day-wise distribution payment tab. It highlights the tab and
 * animates in the distribution graph. It shows only dayScroll among the section scrolls, scrolls
 * the page to the top and rewrites the activity's tab flags. The click is also logged to
 * analytics.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceDistributionPaymentListener implements View.OnClickListener {

    public final Finance_new_activity activity;

    public FinanceDistributionPaymentListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // distributionFlag is 1 only while this tab is active, so repeat clicks on the current tab
        // do nothing.
        if (activity.distributionFlag == 1) {
            return;
        }

        // In each payment tab listener the active tab's layout is passed last; here that is
        // dayLayout.
        activity.highlightTab(
                activity.companyLayout,
                activity.orgLayout,
                activity.referralLayout,
                activity.serviceLayout,
                activity.dayLayout
        );

        // getActiveLayout is called before the flags below change.
        activity.animateLayoutIn(activity.distributionGraphLayout, activity.getActiveLayout());
        activity.serviceScroll.setVisibility(View.GONE);
        activity.referralScroll.setVisibility(View.GONE);
        activity.companyScroll.setVisibility(View.GONE);
        activity.customSelectLayout.setVisibility(View.GONE);
        activity.dayScroll.setVisibility(View.VISIBLE);
        activity.mainScroll.fullScroll(View.FOCUS_UP);
        activity.revenueScroll.setVisibility(View.GONE);
        activity.onlinePaymentScroll.setVisibility(View.GONE);

        // Of distributionFlag, companyFlag and orgFlag, only distributionFlag is 1 here. That
        // guard value is what blocks a second click.
        activity.referralFlag = 0;
        activity.companyFlag = 0;
        activity.distributionFlag = 1;
        activity.orgFlag = 0;
        activity.billingFlag = 1;
        activity.cashFlowFlag = 0;
        activity.revenueFlag = 0;
        activity.onlinePaymentFlag = 0;

        activity.analytics.logButtonClick(
                "Button_Clicked",
                "btn_distribution_day_wise_payment",
                "Distribution wise payment"
        );
    }
}
