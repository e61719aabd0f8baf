/*
 * Opens a period-preference dialog for one insight row of InsightAdapter. A click records the
 * row's id, view holder and lab token on the adapter, builds the dialog, and marks the tick for
 * the saved period. It then attaches TodayClick, YesterdayClick, ThisWeekClick,
 * ThisMonthRangeClickListener and LastSevenDaysRangeClickListener to the five period rows, and
 * DismissClickListener to the close text. Those handlers read the shared adapter fields and the
 * dialog reference later, when the user picks a period.
 */
package app.report.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.R;

public class InsightClickHandler implements View.OnClickListener {

    public final InsightAdapter host;
    /**
     * Position in host.insights. It is used at click time, so the list must still hold an entry at
     * that position when the row is clicked.
     */
    public final int index;
    /**
     * View holder of the clicked row, passed on as host.patientHolder for the reload task.
     */
    public final InsightAdapter.PatientViewHolder item;

    public InsightClickHandler(InsightAdapter activity, int index, InsightAdapter.PatientViewHolder holder) {
        host = activity;
        this.index = index;
        item = holder;
    }

    /**
     * Every click builds a fresh dialog and stores it in host.periodDialog, which the handlers
     * later dismiss.
     */
    @Override
    public void onClick(View view) {

        InsightAdapter.PatientViewHolder holder = item;
        // The handlers read lastIndex, patientHolder and currentLabToken from host at click time.
        // These must be set before the dialog shows, and opening another row's dialog overwrites
        // them.
        host.lastIndex = host.insights.get(index).id;
        host.patientHolder = holder;
        host.currentLabToken = host.insights.get(index).labToken;

        host.periodDialog = new Dialog(host.context);
        host.periodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        host.periodDialog.setContentView(R.layout.dialog_daily_insight_preference);
        // On tablets the edit_value container gets a minimum width of 500 pixels; on phones the
        // window itself is stretched to full width with wrapped height.
        if (host.isTablet) {
            LinearLayout layout = (LinearLayout) host.periodDialog.findViewById(R.id.edit_value);
            layout.setMinimumWidth(500);
        } else {
            host.periodDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }

        // The five period rows and their tick icons are looked up in the content view that was
        // just set, so these lookups must follow setContentView.
        LinearLayout todayLayout = host.periodDialog.findViewById(R.id.ll_prefToday);
        LinearLayout yesterdayLayout = host.periodDialog.findViewById(R.id.ll_prefYesterday);
        LinearLayout weekLayout = host.periodDialog.findViewById(R.id.ll_prefThisWeek);
        LinearLayout monthLayout = host.periodDialog.findViewById(R.id.thisMonth);
        LinearLayout last7dayLayout = host.periodDialog.findViewById(R.id.ll_prefLast7days);

        ImageView imgView1 = host.periodDialog.findViewById(R.id.imgViewToday);
        ImageView imgView2 = host.periodDialog.findViewById(R.id.imgViewYesterday);
        ImageView imgView3 = host.periodDialog.findViewById(R.id.imgViewThisWeek);
        ImageView imgView4 = host.periodDialog.findViewById(R.id.imgViewthisMonth);
        ImageView imgView5 = host.periodDialog.findViewById(R.id.imgViewLast7days);
        TextView cancelbtn = host.periodDialog.findViewById(R.id.tvClose);

        // The period defaults to 0, the Today tick, when no preference is stored for the row's id.
        // A stored value that fails to parse is caught and printed, which also leaves 0.
        int period = 0;
        try {
            if (host.database.getMulticenterInsightPreference(String.valueOf(host.insights.get(index).id)) != null)
                period = Integer.parseInt(host.database.getMulticenterInsightPreference(String.valueOf(host.insights.get(index).id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored codes map to ticks as 0 Today, 1 Yesterday, 2 Last 7 days, 3 This week and 4 This
        // month; a stored "3", for example, shows only imgView3. Any other value changes no tick.
        switch (period) {
            case 0:
                imgView1.setVisibility(View.VISIBLE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.GONE);
                imgView4.setVisibility(View.GONE);
                imgView5.setVisibility(View.GONE);
                break;
            case 1:
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.VISIBLE);
                imgView3.setVisibility(View.GONE);
                imgView4.setVisibility(View.GONE);
                imgView5.setVisibility(View.GONE);
                break;
            case 2:
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.GONE);
                imgView4.setVisibility(View.GONE);
                imgView5.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.VISIBLE);
                imgView4.setVisibility(View.GONE);
                imgView5.setVisibility(View.GONE);
                break;
            case 4:
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.GONE);
                imgView4.setVisibility(View.VISIBLE);
                imgView5.setVisibility(View.GONE);
                break;
        }

        // Every period handler gets the same five tick views so it can move the mark, plus this
        // row's index for the reload it starts.
        todayLayout.setOnClickListener(new TodayClick(host, imgView1, imgView2, imgView3, imgView4, imgView5, index));

        yesterdayLayout.setOnClickListener(new YesterdayClick(host, imgView1, imgView2, imgView3, imgView4, imgView5, index));

        weekLayout.setOnClickListener(new ThisWeekClick(host, imgView1, imgView2, imgView3, imgView4, imgView5, index));

        monthLayout.setOnClickListener(new ThisMonthRangeClickListener(host, imgView1, imgView2, imgView3, imgView4, imgView5, index));

        last7dayLayout.setOnClickListener(new LastSevenDaysRangeClickListener(host, imgView1, imgView2, imgView3, imgView4, imgView5, index));

        // DismissClickListener receives only host, so it reaches the dialog through
        // host.periodDialog.
        cancelbtn.setOnClickListener(new DismissClickListener(host));

        // The dialog is shown last, after every listener is attached.
        host.periodDialog.show();
    }
}
