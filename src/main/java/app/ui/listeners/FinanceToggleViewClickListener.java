package app.ui.listeners;

import android.view.View;
import android.widget.ScrollView;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

 public class FinanceToggleViewClickListener implements View.OnClickListener{
        public final Finance_new_activity activity;

        public FinanceToggleViewClickListener(Finance_new_activity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // A click while referralFlag is already 1 does nothing, so the analytics event fires only
            // on an actual switch.
            if(activity.referralFlag != 1) {
                activity.highlightTab(activity.dayLayout, activity.orgLayout, activity.companyLayout, activity.serviceLayout, activity.referralLayout);
                // Called while referralFlag still holds the previous value, so getActiveLayout cannot
                // yet see the switch.
                activity.animateLayoutIn(activity.referralGraphLayout, activity.getActiveLayout());
                activity.serviceScroll.setVisibility(View.GONE);
                activity.dayScroll.setVisibility(View.GONE);
                activity.companyScroll.setVisibility(View.GONE);
                activity.customSelectLayout.setVisibility(View.GONE);
                activity.referralScroll.setVisibility(View.VISIBLE);
                // Scrolls the outer view back to the top when the referral section opens.
                activity.mainScroll.fullScroll(ScrollView.FOCUS_UP);
                activity.revenueScroll.setVisibility(View.GONE);
                activity.onlinePaymentScroll.setVisibility(View.GONE);
                // Marks the referral view as active and resets every filter to 0 except
                // billingFlag, which is set to 1.
                activity.referralFlag = 1;
                activity.onlinePaymentFlag = 0;
                activity.distributionFlag = 0;
                activity.orgFlag = 0;
                activity.billingFlag = 1;
                activity.companyFlag = 0;
                activity.revenueFlag = 0;
                activity.cashFlowFlag = 0;
                activity.analytics.logButtonClick("Button_Clicked", "btn_referralwise_payment", "Referral wise payment");
            }
        }
    }
