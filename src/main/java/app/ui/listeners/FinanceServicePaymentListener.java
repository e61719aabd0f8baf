/*
 * Switches the finance screen to the service-wise payment tab. It highlights the tab and animates
 * in the service graph. It shows only serviceScroll among the section scrolls, scrolls the page to
 * the top and rewrites the activity's tab flags. The click is also logged to analytics.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceServicePaymentListener implements View.OnClickListener {

    public final Finance_new_activity activity;

    public FinanceServicePaymentListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This tab's guard is orgFlag, which is set to 1 below, so repeat clicks on the current
        // tab do nothing.
        if (activity.orgFlag == 1) {
            return;
        }

        // In each payment tab listener the active tab's layout is passed last; here that is
        // serviceLayout.
        activity.highlightTab(
                activity.dayLayout,
                activity.orgLayout,
                activity.referralLayout,
                activity.companyLayout,
                activity.serviceLayout
        );

        // getActiveLayout is called before the flags below change.
        activity.animateLayoutIn(activity.serviceGraphLayout, activity.getActiveLayout());
        activity.referralScroll.setVisibility(View.GONE);
        activity.dayScroll.setVisibility(View.GONE);
        activity.companyScroll.setVisibility(View.GONE);
        activity.customSelectLayout.setVisibility(View.GONE);
        activity.serviceScroll.setVisibility(View.VISIBLE);
        activity.mainScroll.fullScroll(View.FOCUS_UP);
        activity.revenueScroll.setVisibility(View.GONE);
        activity.onlinePaymentScroll.setVisibility(View.GONE);

        // Of distributionFlag, companyFlag and orgFlag, only orgFlag is 1 here.
        activity.referralFlag = 0;
        activity.companyFlag = 0;
        activity.distributionFlag = 0;
        activity.orgFlag = 1;
        // billingFlag stays 1 for every payment tab.
        activity.billingFlag = 1;
        activity.cashFlowFlag = 0;
        activity.revenueFlag = 0;
        activity.onlinePaymentFlag = 0;

        activity.analytics.logButtonClick(
                "Button_Clicked",
                "btn_servicewise_payment",
                "Service wise payment"
        );
    }
}
