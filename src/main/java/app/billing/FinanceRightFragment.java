/*
 * Builds the right-hand finance pane, which shows one breakdown at a time. The data constructor
 * stores pre-built lists, a tab index and a view mode. onCreateView binds every section layout and
 * chart, then fills only the section that selectedTab picks. Tabs 0 and 1 are built inline: a
 * stacked bar chart of billed and outstanding amounts, and a cubic line chart of cash flow, each
 * above an expandable per-day list. Tabs 2 to 5 call show methods that sort their list by value,
 * descending and in place, and pie-chart that order; tab 8's method lists appointments newest
 * first and plots online payments as a line. The marker views map a touched slice's x index back
 * into the sorted list, so those lists must keep that order while a chart is shown.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.velvavel.R;

import app.database.DatabaseHelper;
import app.model.AppointmentItem;
import app.model.Ledger;
import app.model.NameValueItem;
import app.model.NamedValue;
import app.model.BillSummary;
import app.model.PairItem;
import app.model.BillGroup;
import app.model.TimeSlot;
import app.model.TitleValue;
import app.util.AppUtils;

import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * ValidFragment lint is suppressed because this class has a constructor with arguments besides the
 * empty one.
 */
@SuppressLint("ValidFragment")
public class FinanceRightFragment extends Fragment {

    /**
     * Every view field below is bound in onCreateView, and each show method uses these fields
     * directly, so none of those methods can run before the view has been created.
     */
    public View rootView;
    public Context context;
    /**
     * These eight section containers are switched by visibility. Every tab branch and every show
     * method sets all eight, hiding the ones its tab does not use.
     */
    public LinearLayout billingLayout;
    public LinearLayout cashflowLayout;
    public LinearLayout revenueLayout;
    public LinearLayout onlinePaymentLayout;
    public LinearLayout distributionLayout;
    public LinearLayout referralLayout;
    public LinearLayout organizationLayout;
    /**
     * These containers receive the inflated list rows. Each branch calls removeAllViews on its own
     * container before adding rows, so rebuilding a tab does not stack duplicate rows.
     */
    public LinearLayout cashflowInflateLayout;
    public LinearLayout revenueInflateLayout;
    public LinearLayout onlineInflateLayout;
    public LinearLayout serviceLayout;
    public LinearLayout distributionInflateLayout;
    public LinearLayout referralInflateLayout;
    public LinearLayout organizationInflateLayout;
    public LinearLayout serviceInflateLayout;
    public PieChart revenueChart;
    public PieChart serviceChart;
    public PieChart organizationChart;
    public PieChart referralChart;
    public BarChart billingChart;
    public LineChart onlinePaymentChart;
    public LineChart cashflowChart;
    /**
     * The constructor stores these references as given. The show methods call Collections.sort on
     * referralList, organizationList, revenueList, serviceList and appointmentList, so the
     * caller's own lists end up reordered as well.
     */
    public ArrayList<BillGroup> billList;
    public ArrayList<BillGroup> billDetailList;
    public ArrayList<NameValueItem> referralList;
    public ArrayList<TitleValue> revenueList;
    public ArrayList<NamedValue> serviceList;
    public ArrayList<PairItem> organizationList;
    public ArrayList<Ledger> cashflowList;
    public ArrayList<Ledger> cashflowDetailList;
    public ArrayList<AppointmentItem> onlinePaymentList;
    public ArrayList<AppointmentItem> appointmentList;
    public SharedPreferences preferences;
    /**
     * Currency symbol put in front of, or beside, every amount. onCreateView reads it from shared
     * preferences, and it falls back to the rupee sign when no value is saved.
     */
    public String currency;
    /**
     * Picks the section to fill in onCreateView: 0 billing, 1 cash flow, 2 revenue, 3 referrals, 4
     * organizations, 5 services, 8 online payments. Any other value, such as 6 or 7, fills nothing
     * and leaves each section at its layout-defined visibility.
     */
    public int selectedTab = 0;
    /**
     * A value of 1 or 2 switches the billing and cash-flow charts to the detail lists, with
     * time-of-day labels. Any other value plots one point per entry in billList or cashflowList.
     */
    public int viewMode = 0;
    /**
     * Only the data constructor sets this to 1. While it stays 0, onCreateView inflates and binds
     * the views but fills no section.
     */
    public int hasData = 0;
    /**
     * Each of these holds the value from the last loop iteration of the chart that sets it. For
     * example, after tab 0, lastDueAmount holds the final bar's item.count and lastPaidAmount
     * holds its clamped difference.
     */
    public float lastPaidAmount,lastRevenueAmount,lastDueAmount,lastReferralAmount,lastServiceAmount,lastOrganizationAmount,lastOnlinePaymentAmount;
    /**
     * Created in onCreateView. It is used only to turn an organization id, given as a string, into
     * the name shown in lists, chart labels and the organization marker.
     */
    public DatabaseHelper translator;

    /**
     * Empty constructor, the one the framework uses when it re-creates a fragment. It leaves every
     * list null, and hasData is 0, so onCreateView shows no data.
     */
    @SuppressLint("ValidFragment")
    public FinanceRightFragment() {
        hasData = 0;
    }

    /**
     * extraList is accepted but not stored. All other lists are kept by reference, and hasData
     * becomes 1 so onCreateView renders the section for selectedTab.
     */
    @SuppressLint("ValidFragment")
    public FinanceRightFragment(ArrayList<BillGroup> billList, ArrayList<BillGroup> billDetailList, ArrayList<NameValueItem> referralList,
                                ArrayList<Object> extraList, ArrayList<TitleValue> revenueList, ArrayList<NamedValue> serviceList,
                                ArrayList<PairItem> organizationList, ArrayList<Ledger> cashflowList, ArrayList<Ledger> cashflowDetailList,
                                ArrayList<AppointmentItem> onlinePaymentList, ArrayList<AppointmentItem> appointmentList,
                                int selectedTab,int viewMode) {
        this.billList = billList;
        this.billDetailList = billDetailList;
        this.referralList = referralList;
        this.revenueList = revenueList;
        this.serviceList = serviceList;
        this.organizationList = organizationList;
        this.cashflowList = cashflowList;
        this.cashflowDetailList = cashflowDetailList;
        this.onlinePaymentList = onlinePaymentList;
        this.appointmentList = appointmentList;
        this.selectedTab = selectedTab;
        this.viewMode = viewMode;
        hasData = 1;
    }

    /**
     * Inflates the pane, binds all layouts and charts, loads the currency and the name lookup, and
     * then, only when hasData is 1, runs the branch for selectedTab. Tabs 0 and 1 are built here;
     * the others delegate to a show method.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One BOTTOM constant is shared by the billing and cash-flow x axes.
        XAxis.XAxisPosition bottom = XAxis.XAxisPosition.BOTTOM;
        rootView = inflater.inflate(R.layout.fragment_finance_right, container, false);
        // getActivity supplies the Context for preferences, inflaters and the database helper. It
        // has to be non-null by this point, because the next calls dereference it.
        context = getActivity();
        billingLayout = (LinearLayout) rootView.findViewById(R.id.layoutBilling);
        cashflowLayout = (LinearLayout) rootView.findViewById(R.id.layoutcashflow);
        revenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutRevenue);
        onlinePaymentLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlinePayments);
        distributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistribution);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferral);
        organizationLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrganization);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutService);
        LinearLayout onlineGraphLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphOnlinePayment);
        distributionInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistributionInflate);
        referralInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferralInflate);
        organizationInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrganizationInflate);
        serviceInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutServiceInflate);
        cashflowInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashflowInflate);
        revenueInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutInflateRevenue);
        onlineInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlineInflate);
        revenueChart = (PieChart) rootView.findViewById(R.id.chartRevenue);
        serviceChart = (PieChart) rootView.findViewById(R.id.chartService);
        organizationChart = (PieChart) rootView.findViewById(R.id.chartOrg);
        referralChart = (PieChart) rootView.findViewById(R.id.chartReferral);
        onlinePaymentChart = (LineChart) rootView.findViewById(R.id.chartOnlinepayment);
        cashflowChart = (LineChart) rootView.findViewById(R.id.chartCash);
        billingChart = (BarChart) rootView.findViewById(R.id.chartBilling);
        // The preferences file name comes from AppUtils, and the mode is private to the app.
        preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        currency = preferences.getString("currency", "₹");
        // The helper is created after context is set because it needs it. The organization chart
        // and marker read this field later.
        translator = new DatabaseHelper(context);

        if(hasData == 1){
            // Billing tab: shows the billing chart and the distribution list, and hides the other
            // six sections.
            if (selectedTab == 0) {
                billingLayout.setVisibility(View.VISIBLE);
                cashflowLayout.setVisibility(View.GONE);
                revenueLayout.setVisibility(View.GONE);
                onlinePaymentLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.VISIBLE);
                referralLayout.setVisibility(View.GONE);
                organizationLayout.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                // Clears the rows left from an earlier build before this loop adds one row per
                // billList entry.
                distributionInflateLayout.removeAllViews();
                // White axis text and lines are chosen to stand out on the dark gray chart
                // background set below.
                XAxis xl = billingChart.getXAxis();
                xl.setPosition(bottom);
                xl.setTextColor(Color.WHITE);
                xl.setAxisLineColor(Color.WHITE);
                billingChart.setDrawBarShadow(false);
                billingChart.setDrawGridBackground(false);
                billingChart.setDrawHighlightArrow(false);
                billingChart.setGridBackgroundColor(Color.WHITE);
                billingChart.setTouchEnabled(true);


                // All grid lines are turned off. Only the left axis line is kept, drawn white; the
                // right axis line is hidden.
                billingChart.getAxisLeft().setDrawGridLines(false);
                billingChart.getAxisRight().setDrawGridLines(false);
                billingChart.getXAxis().setDrawGridLines(false);
                billingChart.getAxisLeft().setAxisLineColor(Color.WHITE);
                billingChart.getAxisRight().setDrawAxisLine(false);
                billingChart.setBackgroundColor(Color.parseColor("#424242"));

                // xVals gets one label per bar, and yVals1 gets one stacked entry per bar. Bar i
                // sits at x index i in per-day mode, or at index j in detail mode, so labels and
                // entries stay aligned by position.
                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<BarEntry> yVals1 = new ArrayList<>();
                ArrayList barDataSets = new ArrayList<>();
                // This inflater is used for both the per-day header rows and the per-bill detail
                // rows.
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Each billList entry gives one collapsible row, with its bills nested inside. In
                // per-day mode it also gives one bar.
                for (int i = 0; i < billList.size(); i++) {


                    final BillGroup item = billList.get(i);
                    // Rows are inflated with a null parent and attached later through addView, so
                    // their layout params come from the container they are added to.
                    final View view = inflater2.inflate(R.layout.spinner_list, null);
                    final TextView date = (TextView) view.findViewById(R.id.textDate);
                    final TextView total = (TextView) view.findViewById(R.id.textTotal);
                    final TextView txtviewCurrency = (TextView) view.findViewById(R.id.txtcurrency);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutCollapse);
                    final ImageView imgView = (ImageView) view.findViewById(R.id.imageExpand);
                    final LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.layoutInflateInfo);

                    // The expand arrow is shown because every billing row gets a click listener
                    // below.
                    txtviewCurrency.setText(currency);
                    imgView.setVisibility(View.VISIBLE);


                    // The leading space in the pattern is part of the label, for example " Mon, 03
                    // Jun".
                    SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");

                    // If the LocalDateTime constructor throws, the stack trace is printed and
                    // date1 stays null. The format call that follows then throws from
                    // onCreateView.
                    LocalDateTime date1 = null;
                    try {
                        date1 = new LocalDateTime(item.date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The LocalDateTime fields are read as a time in the "IST" zone to build a
                    // Date. SimpleDateFormat then formats that Date in the device's default time
                    // zone.
                    date.setText(sdf.format(date1.toDate(TimeZone.getTimeZone("IST"))));


                    // The outstanding part is rank minus count, clamped at zero. With rank 1200
                    // and count 900, due is 300. With rank 1000 and count 1100, due is -100, which
                    // is clamped to 0.
                    float due = item.rank-item.count;
                    if(due <= 0)
                        due = 0;
                    // Java's DecimalFormat uses only the last grouping interval, so this pattern
                    // groups by threes: 1234567 prints as 1,234,567. With no fraction digits it
                    // rounds half-even, so 1234.5 prints as 1,234.
                    DecimalFormat formatter5 = new DecimalFormat("##,##,##,###");

                    // Shows total over outstanding, for example "1,200 / 300". The (int) cast
                    // drops any fraction of due before it is formatted.
                    total.setText(formatter5.format(item.rank) + " / " +  formatter5.format((int)due));
                    // Sorts this day's bills in place before the nested rows are built, so the
                    // rows follow the comparator's order.
                    Collections.sort(billList.get(i).items, new DescendingValueComparator(this));

                    // One detail row per BillSummary goes into this day's collapsible layout.
                    for(int k=0;k<billList.get(i).items.size();k++){
                        View detailView = inflater2.inflate(R.layout.patient_info_list_finance, null);
                        TextView textDate = (TextView) detailView.findViewById(R.id.textDate);
                        TextView textTotal = (TextView) detailView.findViewById(R.id.textTotal);
                        TextView txtcurrency = (TextView) detailView.findViewById(R.id.txtcurrency);
                        BillSummary item2 = billList.get(i).items.get(k);

                        // first is shown as the row label, and fourth is shown as the bill id in
                        // brackets.
                        textDate.setText(item2.first + " (Bill Id : " + item2.fourth+")");
                        txtcurrency.setText(currency);

                        // amount and paidAmount on each BillSummary are strings and must parse as
                        // floats. Nothing here catches a NumberFormatException.
                        float due2 = Float.parseFloat(item2.second) - Float.parseFloat(item2.third);
                        // Each bill is clamped the same way as the day total. A bill whose third
                        // is higher than its second shows 0 outstanding, never a negative amount.
                        if(due2 <= 0)
                            due2 = 0;

                        DecimalFormat formatter6 = new DecimalFormat("##,##,##,###");
                        // Shows second over outstanding, parsing second again for the left figure.
                        // For example, "500" and "200" show as "500 / 300".
                        textTotal.setText(formatter6.format(Float.parseFloat(item2.second)) + " / " + formatter6.format((int)due2));
                        detailLayout.addView(detailView);
                    }

                    // The click listener gets this row's detail container and arrow icon, so each
                    // header controls only its own bills.
                    layout.setOnClickListener(new ExpandCollapseClickListener(this, detailLayout, imgView));


                    // The header row is added after its detail rows have been filled.
                    distributionInflateLayout.addView(view);

                    // In view modes 1 and 2 the bars come from billDetailList instead of the
                    // per-day entries. Only the first outer pass, with i equal to 0, adds them, so
                    // the detail bars appear once whatever the size of billList.
                    if (viewMode == 1 || viewMode == 2) {
                        // day views plot each detailed bill by time
                        for (int j = 0; i == 0 && j < billDetailList.size(); j++) {

                            // Detail bars are labelled with a 24-hour time such as "14:30" rather
                            // than a date.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

                            // Each detail BillGroup uses the same rank minus count clamp as the
                            // daily rows. With an empty billDetailList the chart gets no bars at
                            // all.
                            final BillGroup item2 = billDetailList.get(j);
                            float due2 = item2.rank-item2.count;
                            if(due2 <= 0)
                                due2 = 0;
                            LocalDateTime date2 = null;
                            try {
                                date2 = new LocalDateTime(item2.date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The label and the entry below are added in the same iteration, which
                            // keeps label j matched with bar j.
                            xVals.add(sdf1.format(date2.toDate(TimeZone.getTimeZone("IST"))));
                            lastDueAmount = item2.count;
                            lastPaidAmount = (int) due2;

                            // Stacked bar: count is the lower, blue segment and the truncated
                            // outstanding amount sits on top in yellow. So count 900 with due 300
                            // gives a bar 1200 high.
                            yVals1.add(new BarEntry(new float[]{item2.count, (int)due2}, j));
                        }
                    } else {
                        // Per-day mode reuses the row's own date label, so bar i lines up with
                        // list row i.
                        xVals.add(sdf.format(date1.toDate(TimeZone.getTimeZone("IST"))));
                        lastDueAmount = item.count;
                        lastPaidAmount =(int)due;

                        // Same stacking as the detail bars, with count below and the outstanding
                        // amount above, placed at x index i.
                        yVals1.add(new BarEntry(new float[]{item.count, (int)due}, i));
                    }

                }


                // Only the first two of these colors are used, one for each stack segment of every
                // bar.
                DataSet<BarEntry> set1 = new BarDataSet(yVals1, "DataSet 1");
                set1.setColors(new int[]{Color.rgb(52, 170, 220), Color.rgb(255, 204, 0)});
                barDataSets.add(set1);


                // BarData pairs the labels with the entries by index. Values over the bars are
                // turned off, so amounts appear only on the axis and in the list.
                BarData data = new BarData(xVals, barDataSets);
                data.setDrawValues(false);

                // The animation is started before setData and then rendered by the
                // notifyDataSetChanged and invalidate calls at the end.
                billingChart.animateXY(500, 500);
                billingChart.setData(data);
                billingChart.setDescription("");
                billingChart.getAxisLeft().setDrawLabels(true);
                billingChart.getAxisLeft().setTextColor(Color.WHITE);
                billingChart.getAxisRight().setDrawLabels(false);
                billingChart.getXAxis().setDrawLabels(true);
                billingChart.getLegend().setEnabled(false);
                // notifyDataSetChanged recomputes the chart from the data just set, and invalidate
                // then requests a redraw.
                billingChart.notifyDataSetChanged();
                billingChart.invalidate();

            } else if (selectedTab == 1) {
                // Cash-flow tab: only the cash-flow section is visible.
                billingLayout.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                revenueLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                referralLayout.setVisibility(View.GONE);
                organizationLayout.setVisibility(View.GONE);
                onlinePaymentLayout.setVisibility(View.GONE);
                cashflowLayout.setVisibility(View.VISIBLE);
                // Any exception from here to the end of the branch, such as a failed date parse or
                // an empty entries list, is printed. The catch then skips the rest of the chart
                // setup, but rows already added stay on screen.
                try {
                    cashflowInflateLayout.removeAllViews();
                    ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                    ArrayList<Entry> dataSets = new ArrayList<>();

                    LineDataSet set1;
                    set1 = new LineDataSet(yVals1, "DataSet 1");
                    LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each Ledger gives one collapsible day row. It also gives one chart point,
                    // unless the detail mode below takes over.
                    for (int i = 0; i < cashflowList.size(); i++) {
                        final Ledger item = cashflowList.get(i);
                        View view = inflater2.inflate(R.layout.spinner_list, null);
                        TextView date = (TextView) view.findViewById(R.id.textDate);
                        TextView total = (TextView) view.findViewById(R.id.textTotal);
                        TextView txtcurrency = (TextView) view.findViewById(R.id.txtcurrency);
                        // layout is the collapsible detail container, and cashLayout is the header
                        // that toggles it through the listener added below.
                        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutInflateInfo);
                        LinearLayout cashLayout = (LinearLayout) view.findViewById(R.id.layoutCollapse);
                        final ImageView imageView = (ImageView) view.findViewById(R.id.imageExpand);
                        imageView.setVisibility(View.VISIBLE);
                        txtcurrency.setText(currency);


                        SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");

                        LocalDateTime date1 = null;
                        try {
                            // The day's date comes from moduleRef. If parsing fails, date1 stays
                            // null, and the next line throws into the outer catch.
                            date1 = new LocalDateTime(item.moduleRef);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        date.setText(sdf.format(date1.toDate(TimeZone.getTimeZone("IST"))));
                        // The same formatted label is kept in xy2 for the x axis in the per-day
                        // branch below.
                        String xy2 = sdf.format(date1.toDate(TimeZone.getTimeZone("IST")));
                        // The day total is kept as a float for the chart entry, and it is also
                        // formatted for the row text.
                        float revenueInt = item.count;
                        DecimalFormat formatter5 = new DecimalFormat("##,##,##,###");
                        total.setText(formatter5.format(item.count));

                        // Days with no entries get no detail rows and no click listener, so their
                        // header does not expand.
                        if (cashflowList.get(i).entries != null) {
                            ArrayList<TimeSlot> customers = cashflowList.get(i).entries;
                            // Sorting first puts entries that share a start value next to each
                            // other, when the comparator orders by start. The merge below joins
                            // only adjacent entries.
                            Collections.sort(customers, new AscendingValueComparator(this));
                            // consecutive entries with the same bill id are merged into one row
                            ArrayList<TimeSlot> result = new ArrayList<TimeSlot>();
                            // Reading element 0 needs at least one entry. An empty, non-null list
                            // throws here and ends the tab through the outer catch.
                            int previousId = customers.get(0).start;
                            // The first entry is copied into a new TimeSlot, so adding amounts
                            // into result never changes the objects in entries.
                            TimeSlot previous = new TimeSlot();
                            previous.end = customers.get(0).end;
                            previous.label = customers.get(0).label;
                            previous.start = customers.get(0).start;
                            result.add(previous);

                            // For example, entries with start 5 and end 200, start 5 and end 100,
                            // then start 8 and end 50 give two rows: bill 5 with 300 and bill 8
                            // with 50. A merged row keeps the label of the first entry in its run.
                            for (int j = 1; j < customers.size(); j++) {
                                // Equal start values that are not adjacent stay as separate rows,
                                // because previousId holds only the start of the previous entry.
                                if (previousId == customers.get(j).start) {
                                    result.get(result.size() - 1).end = result.get(result.size() - 1).end + customers.get(j).end;
                                } else {
                                    TimeSlot timeSlot = new TimeSlot();
                                    timeSlot.end = customers.get(j).end;
                                    timeSlot.label = customers.get(j).label;
                                    timeSlot.start = customers.get(j).start;
                                    result.add(timeSlot);
                                }
                                // previousId moves forward on every step, merged or not, so each
                                // entry is compared with the one right before it.
                                previousId = customers.get(j).start;
                            }

                            for (int j = 0; j < result.size(); j++) {
                                View detailView = inflater2.inflate(R.layout.patient_info_list_finance, null);
                                TextView textDate = (TextView) detailView.findViewById(R.id.textDate);
                                TextView textTotal = (TextView) detailView.findViewById(R.id.textTotal);
                                TextView txtcurrency1 = (TextView) detailView.findViewById(R.id.txtcurrency);

                                TimeSlot item2 = result.get(j);

                                // label is the row text and start is shown as the bill id,
                                // matching the grouping key used in the merge.
                                textDate.setText(item2.label + " (Bill Id : " + item2.start + ")");
                                txtcurrency1.setText(currency);
                                DecimalFormat formatter6 = new DecimalFormat("##,##,##,###");
                                textTotal.setText(formatter6.format(item2.end));
                                layout.addView(detailView);
                            }

                            // The listener gets this day's own detail container and arrow, so each
                            // header expands only its own rows.
                            cashLayout.setOnClickListener(new ExpandCollapseClickListener(this, layout, imageView));
                        }
                        cashflowInflateLayout.addView(view);

                        // && binds tighter than ||, so this means: view mode 1 or 2, and more than
                        // one detail ledger. With one detail ledger or none, the chart falls back
                        // to per-day points.
                        if (viewMode == 1 && cashflowDetailList.size() > 1|| viewMode == 2 && cashflowDetailList.size() > 1) {
                            // The detail points are added only on the first outer pass, with i
                            // equal to 0, so they appear once however many days there are.
                            for (int j = 0; i == 0 && j < cashflowDetailList.size(); j++) {

                                // Detail labels are times of day, with a leading space, such as "
                                // 09:15".
                                SimpleDateFormat sdf1 = new SimpleDateFormat(" HH:mm");

                                final Ledger item2 = cashflowDetailList.get(j);
                                LocalDateTime date2 = null;
                                try {
                                    date2 = new LocalDateTime(item2.moduleRef);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    date2 = null;
                                }
                                // A failed parse sets date2 to null, so this call throws into the
                                // outer catch. Entry j and label j are added together to stay
                                // aligned.
                                xVals.add(sdf1.format(date2.toDate(TimeZone.getTimeZone("IST"))));
                                yVals1.add(new Entry(item2.count, j));
                            }
                        } else {
                            // With several days, point i gets the day's label at x index i. A
                            // single day is handled in the else branch instead.
                            if (cashflowList.size() != 1) {
                                xVals.add(xy2);
                                yVals1.add(new Entry(revenueInt, i));
                            } else {
                                // a single point is padded with empty labels on both sides
                                xVals.add("");
                                // The middle label is the real date. The three entries at x
                                // indexes 0, 1 and 2 all carry the same total, so one day draws as
                                // a flat line across three slots rather than a lone dot.
                                xVals.add(xy2);
                                xVals.add("");
                                yVals1.add(new Entry(revenueInt, 0));
                                yVals1.add(new Entry(revenueInt, 1));
                                yVals1.add(new Entry(revenueInt, 2));
                            }
                        }


                    }
                    // A cubic line with intensity 0.2 gives a gently smoothed curve through the
                    // points, drawn with circles at each value.
                    set1.setDrawCubic(true);
                    set1.setCubicIntensity(0.2f);
                    set1.setDrawCircles(true);
                    set1.setFillColor(Color.rgb(52, 170, 220));
                    // The area under the line is filled with the same blue as the bars, and the
                    // fill formatter sets the line the fill reaches down to.
                    set1.setDrawFilled(true);
                    set1.setFillFormatter(new ChartValueOffsetFormatter(this));
                    cashflowChart.setDrawGridBackground(false);
                    cashflowChart.getXAxis().setPosition(bottom);
                    cashflowChart.setDragEnabled(true);
                    cashflowChart.setScaleEnabled(true);
                    cashflowChart.setGridBackgroundColor(Color.WHITE);
                    cashflowChart.setTouchEnabled(true);


                    cashflowChart.getAxisLeft().setDrawGridLines(false);
                    cashflowChart.getAxisRight().setDrawGridLines(false);
                    cashflowChart.getXAxis().setDrawGridLines(false);

                    // The labels and the one data set are matched by index. Labels beyond the last
                    // entry still take space on the axis.
                    LineData data = new LineData(xVals, set1);
                    data.setDrawValues(false);

                    // notifyDataSetChanged runs right after setData so the chart measures the new
                    // entries before the animation starts.
                    cashflowChart.setData(data);
                    cashflowChart.setBackgroundColor(Color.parseColor("#424242"));

                    cashflowChart.notifyDataSetChanged();
                    cashflowChart.animateXY(500, 500);
                    cashflowChart.setDescription("");
                    cashflowChart.getAxisLeft().setDrawLabels(true);
                    cashflowChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
                    cashflowChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
                    cashflowChart.getAxisRight().setDrawLabels(false);
                    cashflowChart.getXAxis().setDrawLabels(true);

                    cashflowChart.getLegend().setEnabled(false);

                    cashflowChart.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (selectedTab == 2) {
                // Tabs 2 to 5 and 8 hand off to their show method, which sets the section
                // visibility itself.
                showRevenueChart();
            } else if (selectedTab == 3) {
                showReferralChart();
            } else if (selectedTab == 4) {
                showOrganizationChart();
            } else if (selectedTab == 5) {
                showServiceChart();
            } else if (selectedTab == 8) {
                showOnlinePaymentChart();
            }
        }

        // The view is returned whether or not any section was filled.
        return rootView;
    }

    /**
     * A marker that shows the referral name and amount for the touched pie slice, placed centered
     * above the touch point.
     */
    public class ReferralMarkerView extends MarkerView {

        public TextView amountText;
        public ArrayList<NameValueItem> referrals;
        public TextView typeText;

        /**
         * The lookup below uses entry.getXIndex() as a position in referrals. That lookup holds only while
         * the list keeps the order it had when showReferralChart built the entries, since entry i
         * was made from list position i after sorting.
         */
        public ReferralMarkerView(Context context, int layoutResource, ArrayList<NameValueItem> referralList) {
            super(context, layoutResource);
            referrals = referralList;
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
        }


        /**
         * The slice's x index is used directly as a position in referrals, and getVal is the slice
         * amount. For example, after the descending sort, x index 0 shows the largest referral and
         * its amount, such as "1,200".
         */
        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            typeText.setText(referrals.get(entry.getXIndex()).name);
            DecimalFormat formatter2 = new DecimalFormat("##,##,##,###");
            amountText.setText(formatter2.format(Double.valueOf(entry.getVal())));
        }

        @Override
        public int getXOffset() {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * A marker for the revenue pie. It is built like the referral marker but reads the title
     * field.
     */
    public class RevenueMarkerView extends MarkerView {

        public TextView amountText;
        public ArrayList<TitleValue> revenues;
        public TextView typeText;

        /**
         * As with the referral marker, entry.getXIndex() is used as a position in revenues, which must keep
         * the order used by showRevenueChart.
         */
        public RevenueMarkerView(Context context, int layoutResource, ArrayList<TitleValue> revenueList) {
            super(context, layoutResource);
            revenues = revenueList;
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
        }


        /**
         * Any exception, such as an index past the end of revenues, is printed and swallowed. The
         * marker then keeps the text it showed last.
         */
        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            try {
                typeText.setText(revenues.get(entry.getXIndex()).title);

                DecimalFormat formatter2 = new DecimalFormat("##,##,##,###");
                amountText.setText(formatter2.format(Double.valueOf(entry.getVal())));
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        @Override
        public int getXOffset() {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * A marker for the service pie that shows the service name and the slice amount.
     */
    public class ServiceMarkerView extends MarkerView {

        public TextView amountText;
        public ArrayList<NamedValue> services;
        public TextView typeText;

        /**
         * entry.getXIndex() is used as a position in services, which must keep the sorted order from
         * showServiceChart.
         */
        public ServiceMarkerView(Context context, int layoutResource, ArrayList<NamedValue> serviceList) {
            super(context, layoutResource);
            services = serviceList;
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
        }


        /**
         * The index lookup and the formatting match the referral marker. There is no catch, so an
         * index outside services throws while the marker is drawn.
         */
        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            typeText.setText(services.get(entry.getXIndex()).name);
            DecimalFormat formatter2 = new DecimalFormat("##,##,##,###");
            amountText.setText(formatter2.format(Double.valueOf(entry.getVal())));
        }

        @Override
        public int getXOffset() {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * A marker for the organization pie. It looks the name up again through translator on every
     * refresh, rather than keeping the name used for the label.
     */
    public class OrganizationMarkerView extends MarkerView {

        public TextView amountText;
        public TextView typeText;

        /**
         * The organizationList argument is not stored. refreshContent reads the fragment's own
         * organizationList and translator instead, so this inner class works only while those
         * fields are set.
         */
        public OrganizationMarkerView(Context context, int layoutResource, ArrayList<PairItem> organizationList) {
            super(context, layoutResource);
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
        }


        /**
         * The x value of the PairItem at the touched index is turned into a string and resolved to
         * a name. y is the amount, already present in the entry, so only the name needs a lookup.
         */
        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            typeText.setText(translator.getOrgNameById(String.valueOf(organizationList.get(entry.getXIndex()).x)));
            DecimalFormat formatter2 = new DecimalFormat("##,##,##,###");
            amountText.setText(formatter2.format(Double.valueOf(entry.getVal())));
        }

        @Override
        public int getXOffset() {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * Five slice colors. MPAndroidChart picks slice colors by index modulo the list size, so with
     * seven slices the sixth and seventh reuse the first two colors.
     */
    public final int[] chartColors() {
        int[] colors = new int[]{Color.rgb(52, 170, 220), Color.rgb(255, 204, 0),
                Color.rgb(208, 34, 36), Color.rgb(39, 150, 39), Color.rgb(137, 92, 181)};

        return colors;
    }

    /**
     * Referral tab: shows the billing and referral sections, lists referrals by amount descending
     * and draws a pie in the same order. That order has to hold for the marker's index lookup.
     */
    public void showReferralChart() {

        organizationLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        onlinePaymentLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
        referralLayout.setVisibility(View.VISIBLE);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        referralChart.setTouchEnabled(true);
        referralChart.setBackgroundColor(Color.parseColor("#424242"));

        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are removed before the rebuild, so the section can be redrawn without
        // duplicating rows.
        referralInflateLayout.removeAllViews();
        // The sort is descending by value. For example, 300, 1200 and 800 become 1200, 800 and
        // 300. The list is sorted in place, and both the rows and the pie entries below read it in
        // that order.
        Collections.sort(referralList, new Comparator<NameValueItem>() {
            @Override
            public int compare(NameValueItem o1, NameValueItem o2) {
                return Double.valueOf(o2.value).compareTo(Double.valueOf(o1.value));
            }
        });
        for (int i = 0; i < referralList.size(); i++) {
            View view = inflater2.inflate(R.layout.spinner_list, null);
            TextView date = (TextView) view.findViewById(R.id.textDate);
            TextView total = (TextView) view.findViewById(R.id.textTotal);
            // The row text trims the name, but the chart label in the next loop uses the untrimmed
            // name.
            date.setText(referralList.get(i).name.trim());
            DecimalFormat formatter1 = new DecimalFormat("##,##,##,###");
            // The currency is joined straight onto the formatted amount with no space, for example
            // "₹1,200".
            total.setText(currency+"" + formatter1.format(Double.valueOf(referralList.get(i).value)));
            referralInflateLayout.addView(view);
        }
        // A second pass over the same sorted list builds the labels and entries, so slice i is
        // list item i.
        for (int i = 0; i < referralList.size(); i++) {
            xVals.add(referralList.get(i).name);
            lastReferralAmount = (float) referralList.get(i).value;

            // A one-element stacked BarEntry is passed where an Entry is expected. Its value is
            // that single element, so the slice size equals the referral amount.
            yVals1.add(new BarEntry(new float[]{(float) referralList.get(i).value}, i));
        }



        // The empty label keeps the legend from showing a data-set name. No slice spacing, and a
        // 3-pixel shift marks the selected slice.
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);

        // Values on the slices are turned off here and on the data set, so amounts appear only in
        // the list and in the marker.
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);


        referralChart.setCenterText("Referrals wise \n Distribution");
        referralChart.setData(pieData);
        referralChart.getLegend().setEnabled(true);
        referralChart.getLegend().setTextColor(Color.WHITE);
        referralChart.setDescription("");
        referralChart.setDrawSliceText(false);
        // The marker gets the same list object that was just sorted, so entry index i maps back to
        // the referral at position i.
        ReferralMarkerView mv = new ReferralMarkerView(context, R.layout.custom_marker_finance_layout, referralList);
        referralChart.setMarkerView(mv);
        // The selection callback only reads the marker view and does nothing with it. The marker
        // itself is drawn by the chart when a slice is highlighted.
        referralChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                referralChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {


            }
        });

        // Clears any leftover highlight, so no marker is showing when the chart is redrawn.
        referralChart.highlightValues(null);
        referralChart.invalidate();
    }

    /**
     * Organization tab: shows the billing and organization sections, with rows and a pie sorted by
     * amount descending and names resolved through translator.
     */
    public void showOrganizationChart() {
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        referralLayout.setVisibility(View.GONE);
        onlinePaymentLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
        organizationLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        organizationInflateLayout.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        organizationChart.setTouchEnabled(true);
        organizationChart.setDescription("");

        organizationChart.setBackgroundColor(Color.parseColor("#424242"));
        // Sorts descending by y. The marker reads organizationList by x index, so it depends on
        // this same in-place order.
        Collections.sort(organizationList, new Comparator<PairItem>() {
            @Override
            public int compare(PairItem o1, PairItem o2) {
                return Double.valueOf(o2.y).compareTo(Double.valueOf(o1.y));
            }
        });
        for (int i = 0; i < organizationList.size(); i++) {
            View view = inflater2.inflate(R.layout.spinner_list, null);
            TextView date = (TextView) view.findViewById(R.id.textDate);
            TextView total = (TextView) view.findViewById(R.id.textTotal);

            // The name comes from a database lookup keyed by x as a string. Any lookup result is
            // printed as returned.
            date.setText(translator.getOrgNameById(String.valueOf(organizationList.get(i).x)));
            DecimalFormat formatter1 = new DecimalFormat("##,##,##,###");
            total.setText(currency+"" + formatter1.format(Double.valueOf(organizationList.get(i).y)));

            organizationInflateLayout.addView(view);
        }
        for (int i = 0; i < organizationList.size(); i++) {
            // The lookup runs again for the chart label, so each organization is resolved twice
            // per build: once for the row and once for the label.
            xVals.add(translator.getOrgNameById(String.valueOf(organizationList.get(i).x)));
            lastOrganizationAmount = (float) organizationList.get(i).y;

            // A single-value BarEntry is used as a pie entry, with y as the slice size at index i.
            yVals1.add(new BarEntry(new float[]{(float) organizationList.get(i).y}, i));

        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);

        organizationChart.setCenterText("Organization wise \n Distribution");
        organizationChart.setData(pieData);
        // The list argument is passed but not stored. The marker reads the fragment's
        // organizationList field, which is the same list that was sorted above.
        OrganizationMarkerView mv = new OrganizationMarkerView(context, R.layout.custom_marker_finance_layout, organizationList);
        organizationChart.setMarkerView(mv);
        organizationChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                organizationChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {

            }

        });
        organizationChart.setDrawSliceText(false);
        organizationChart.highlightValues(null);
        organizationChart.getLegend().setTextColor(Color.WHITE);
        organizationChart.getLegend().setEnabled(true);
        organizationChart.invalidate();
    }

    /**
     * Revenue tab: only the revenue section is visible. Revenue titles are listed by value
     * descending and pie-charted in the same order for the marker.
     */
    public void showRevenueChart() {
        billingLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        referralLayout.setVisibility(View.GONE);
        organizationLayout.setVisibility(View.GONE);
        onlinePaymentLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.VISIBLE);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        revenueChart.setTouchEnabled(true);
        revenueChart.setDescription("");
        revenueChart.setBackgroundColor(Color.parseColor("#424242"));
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        revenueInflateLayout.removeAllViews();
        // This in-place descending sort sets the order that RevenueMarkerView relies on when it
        // reads revenues by x index.
        Collections.sort(revenueList, new Comparator<TitleValue>() {
            @Override
            public int compare(TitleValue o1, TitleValue o2) {
                return Double.valueOf(o2.value).compareTo(Double.valueOf(o1.value));
            }
        });
        for (int i = 0; i < revenueList.size(); i++) {
            View view = inflater2.inflate(R.layout.spinner_list, null);
            TextView date = (TextView) view.findViewById(R.id.textDate);
            TextView total = (TextView) view.findViewById(R.id.textTotal);
            // The row shows the trimmed title, while the chart label below uses the title
            // unchanged.
            date.setText(revenueList.get(i).title.trim());

            DecimalFormat formatter1 = new DecimalFormat("##,##,##,###");
            total.setText(currency+"" + formatter1.format(Double.valueOf(revenueList.get(i).value)));
            revenueInflateLayout.addView(view);
        }
        // Slice i takes revenue item i, and lastRevenueAmount ends up holding the smallest value,
        // the last one after the descending sort.
        for (int i = 0; i < revenueList.size(); i++) {
            xVals.add(revenueList.get(i).title);
            lastRevenueAmount = (float) revenueList.get(i).value;
            yVals1.add(new BarEntry(new float[]{(float) revenueList.get(i).value}, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);
        revenueChart.setCenterText("Revenue wise \n Distribution");
        revenueChart.setData(pieData);
        revenueChart.getLegend().setEnabled(true);

        revenueChart.getLegend().setTextColor(Color.WHITE);
        revenueChart.setDescription("");
        revenueChart.setDrawSliceText(false);
        // The marker is given the same sorted list object, so its index lookups match the slices.
        RevenueMarkerView mv = new RevenueMarkerView(context, R.layout.custom_marker_finance_layout, revenueList);
        revenueChart.setMarkerView(mv);
        revenueChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                revenueChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        revenueChart.highlightValues(null);
        revenueChart.invalidate();
    }

    /**
     * Service tab: shows the billing and service sections. One loop builds both the rows and the
     * pie entries from the list sorted by value.
     */
    public void showServiceChart() {
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        referralLayout.setVisibility(View.GONE);
        organizationLayout.setVisibility(View.GONE);
        onlinePaymentLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
        serviceLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        serviceInflateLayout.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        serviceChart.setTouchEnabled(true);
        serviceChart.setBackgroundColor(Color.parseColor("#424242"));
        // This descending in-place sort is the order ServiceMarkerView expects when it maps x
        // index to list position.
        Collections.sort(serviceList, new Comparator<NamedValue>() {
            @Override
            public int compare(NamedValue o1, NamedValue o2) {
                return Double.valueOf(o2.value).compareTo(Double.valueOf(o1.value));
            }
        });
        for (int i = 0; i < serviceList.size(); i++) {
            View view = inflater2.inflate(R.layout.spinner_list, null);
            TextView date = (TextView) view.findViewById(R.id.textDate);
            TextView total = (TextView) view.findViewById(R.id.textTotal);
            date.setText(serviceList.get(i).name);
            DecimalFormat formatter1 = new DecimalFormat("##,##,##,###");
            total.setText(currency+""  + formatter1.format(Double.valueOf(serviceList.get(i).value)));
            serviceInflateLayout.addView(view);
            // The label and the entry are built in the same pass as the row, so row i, label i and
            // slice i all refer to one service.
            xVals.add(serviceList.get(i).name);
            lastServiceAmount = (float) serviceList.get(i).value;

            yVals1.add(new BarEntry(new float[]{(float) serviceList.get(i).value}, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());

        PieData pieData = new PieData(xVals, dataSet);
        // Text size and color are set for values, but setDrawValues(false) hides them, so no
        // amounts are drawn on the slices.
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setDrawValues(false);

        serviceChart.setData(pieData);
        serviceChart.setCenterText("Service wise \n Destribution");
        // The marker gets the same sorted list, keeping its x index lookup matched to the slices.
        ServiceMarkerView mv = new ServiceMarkerView(context, R.layout.custom_marker_finance_layout, serviceList);
        serviceChart.setMarkerView(mv);
        serviceChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                serviceChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        serviceChart.highlightValues(null);
        serviceChart.setDrawSliceText(false);

        serviceChart.getLegend().setEnabled(true);
        serviceChart.getLegend().setTextColor(Color.WHITE);
        serviceChart.setDescription("");
        serviceChart.invalidate();
    }

    /**
     * Online payments tab: lists appointments newest first under day headers, then plots
     * onlinePaymentList as a filled cubic line. Any exception, such as an amount that will not
     * parse, is printed and ends the build.
     */
    public void showOnlinePaymentChart() {
        referralLayout.setVisibility(View.GONE);
        organizationLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        onlinePaymentLayout.setVisibility(View.VISIBLE);
        try {
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            ArrayList<Entry> dataSets = new ArrayList<>();

            LineDataSet set1;
            set1 = new LineDataSet(yVals1, "DataSet 1");

            LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            onlineInflateLayout.removeAllViews();
            // This comparator compares only the date fields and ignores the time of day, so two
            // times on the same day count as equal.
            DateTimeComparator d = DateTimeComparator.getDateOnlyInstance();
            // Ascending by date, so the loop below, which runs from the end of the list, reaches
            // the newest appointment first.
            Collections.sort(appointmentList,new Comparator<AppointmentItem>(){
                @Override
                public int compare(AppointmentItem h1,AppointmentItem h2){
                    return h1.date.compareTo(h2.date);
                }
            });
            // An empty appointment list adds no rows, and the chart below is still built from
            // onlinePaymentList.
            if(appointmentList.size() > 0) {
                // newest first; a date header is added whenever the day changes
                Instant p = appointmentList.get(appointmentList.size() - 1).date;
                // For example, times sorted as Mon 10:00, Mon 15:00 and Tue 09:00 give: Tue
                // header, Tue row, Mon header, the 15:00 row, then the 10:00 row with no new
                // header.
                for (int i = appointmentList.size() - 1; i >= 0; i--) {

                    // A header view is inflated on every pass, but it is added only for the first
                    // row or when the day changes. Otherwise it is discarded.
                    View vv = inflater2.inflate(R.layout.layout_header_onlinepayment, null);
                    TextView dt = (TextView) vv.findViewById(R.id.txtDateheader);
                    // The newest appointment always opens with its own header. p already holds its
                    // date, which the following passes compare against.
                    if (i == appointmentList.size() - 1) {
                        SimpleDateFormat form = new SimpleDateFormat("EEE, dd MMM");
                        dt.setText(form.format(appointmentList.get(i).date.toDate()));

                        onlineInflateLayout.addView(vv);
                        final View view = inflater2.inflate(R.layout.spinner_list, null);
                        final TextView date = (TextView) view.findViewById(R.id.textDate);
                        final TextView total = (TextView) view.findViewById(R.id.textTotal);
                        date.setText(appointmentList.get(i).name+"(Bill Id : " + appointmentList.get(i).status + ")");
                        DecimalFormat formatter5 = new DecimalFormat("##,##,##,###");
                        // The amount is parsed from phone and status is shown as the bill id. A
                        // phone value that is not a number throws into the catch at the end.
                        float amt = Float.parseFloat(appointmentList.get(i).phone);
                        total.setText(currency + formatter5.format(amt));

                        onlineInflateLayout.addView(view);
                    } else {

                        // A non-zero result means this appointment falls on a different day than
                        // p. p then moves to this date, so later rows are compared with the new
                        // day.
                        if (d.compare(p, appointmentList.get(i).date) != 0) {
                            SimpleDateFormat form = new SimpleDateFormat("EEE, dd MMM");
                            dt.setText(form.format(appointmentList.get(i).date.toDate()));
                            p = appointmentList.get(i).date;
                            onlineInflateLayout.addView(vv);
                            final View view = inflater2.inflate(R.layout.spinner_list, null);
                            final TextView date = (TextView) view.findViewById(R.id.textDate);
                            final TextView total = (TextView) view.findViewById(R.id.textTotal);
                            date.setText(appointmentList.get(i).name+"(Bill Id : " + appointmentList.get(i).status + ")");
                            DecimalFormat formatter5 = new DecimalFormat("##,##,##,###");
                            float amt = Float.parseFloat(appointmentList.get(i).phone);
                            total.setText(currency + formatter5.format(amt));

                            onlineInflateLayout.addView(view);

                        }else{
                            // Same day as the previous row: only the payment row is added, under
                            // the header already shown.
                            final View view = inflater2.inflate(R.layout.spinner_list, null);
                            final TextView date = (TextView) view.findViewById(R.id.textDate);
                            final TextView total = (TextView) view.findViewById(R.id.textTotal);
                            date.setText(appointmentList.get(i).name+"(Bill Id : " + appointmentList.get(i).status + ")");
                            DecimalFormat formatter5 = new DecimalFormat("##,##,##,###");
                            float amt = Float.parseFloat(appointmentList.get(i).phone);
                            total.setText(currency + formatter5.format(amt));

                            onlineInflateLayout.addView(view);
                        }
                    }
                }
            }

            // Points follow onlinePaymentList in its given order, which is not sorted here. Each
            // amount is parsed from phone and kept in lastOnlinePaymentAmount.
            for (int i = 0; i < onlinePaymentList.size(); i++) {
                lastOnlinePaymentAmount = Float.parseFloat(onlinePaymentList.get(i).phone);
                SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");
                LocalDateTime date1 = null;
                try {
                    date1 = new LocalDateTime(onlinePaymentList.get(i).date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dates are formatted as in the billing tab, read as "IST" and printed with a
                // leading space. A null date1 throws into the catch.
                String xy2 = sdf.format(date1.toDate(TimeZone.getTimeZone("IST")));

                // With exactly one payment, three equal points across x indexes 0 to 2 draw a flat
                // line with the date in the middle label.
                if (onlinePaymentList.size() == 1) {
                    // a single point is padded with empty labels on both sides
                    xVals.add("");
                    xVals.add(xy2);
                    xVals.add("");
                    yVals1.add(new Entry(lastOnlinePaymentAmount, 0));
                    yVals1.add(new Entry(lastOnlinePaymentAmount, 1));
                    yVals1.add(new Entry(lastOnlinePaymentAmount, 2));
                } else {

                    // With several payments, point i gets x index i and its own date label.
                    xVals.add(xy2);
                    yVals1.add(new Entry(lastOnlinePaymentAmount, i));

                }
            }
            set1.setDrawCubic(true);
            set1.setCubicIntensity(0.2f);
            set1.setDrawCircles(true);
            set1.setFillColor(Color.rgb(52, 170, 220));
            set1.setDrawFilled(true);
            // The fill is drawn down to a fixed y of -10, which stays below a zero baseline so
            // that small amounts still show a filled area.
            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider provider) {
                    return -10f;
                }
            });
            onlinePaymentChart.setDrawGridBackground(false);
            onlinePaymentChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            onlinePaymentChart.setDragEnabled(true);
            onlinePaymentChart.setScaleEnabled(true);
            onlinePaymentChart.setGridBackgroundColor(Color.WHITE);
            onlinePaymentChart.setTouchEnabled(true);
            onlinePaymentChart.getAxisLeft().setDrawGridLines(false);
            onlinePaymentChart.getAxisRight().setDrawGridLines(false);
            onlinePaymentChart.getXAxis().setDrawGridLines(false);
            // Labels and entries are matched by index into one filled line. Values on the points
            // are turned off, so amounts appear only in the list.
            LineData data = new LineData(xVals, set1);

            data.setDrawValues(false);
            onlinePaymentChart.setData(data);
            onlinePaymentChart.setBackgroundColor(Color.parseColor("#424242"));
            onlinePaymentChart.notifyDataSetChanged();
            onlinePaymentChart.animateXY(500, 500);
            onlinePaymentChart.setDescription("");
            onlinePaymentChart.getAxisLeft().setDrawLabels(true);
            onlinePaymentChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
            onlinePaymentChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
            onlinePaymentChart.getAxisRight().setDrawLabels(false);
            onlinePaymentChart.getXAxis().setDrawLabels(true);
            onlinePaymentChart.getLegend().setEnabled(false);
            onlinePaymentChart.invalidate();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
