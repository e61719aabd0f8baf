/*
 * Shows one lab's finance reports for a chosen date range: bills, collections, doctor revenue and
 * online payments, each as lists and charts. onCreateView binds the views and then does one of
 * three things: it shows a login form, it fetches the organisation list first, or it calls
 * loadData. loadData sets the range and starts BillingTask. BillingTask's result step starts
 * CashflowTask, which starts OnlinePaymentTask, which starts RevenueTask, so one refresh reloads
 * all four reports. The tasks share fromDate, toDate, dateRange, token and the item lists, which
 * each run clears or replaces before the populate and draw methods rebuild the views.
 */
package app.report.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.AppointmentItem;
import app.model.Ledger;
import app.model.LabAccount;
import app.model.NameValueItem;
import app.model.NamedValue;
import app.model.PairItem;
import app.model.Range;
import app.model.TitleValue;
import app.model.BillGroup;
import app.model.BillSummary;
import app.model.TimeSlot;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built with a context, the shared account list and an index into it. The token is taken from that
 * entry, and every request below sends it. The lint check for fragments whose constructor takes
 * arguments is suppressed for the class and its constructor.
 */
@SuppressLint("ValidFragment")
public class FinanceFragment extends Fragment {

    /**
     * Opened in onCreateView with the constructor's context. It supplies the stored profile and
     * the lab and organisation lookups, and it receives the token, insight and department rows
     * written after login.
     */
    public DatabaseHelper database;

    /**
     * The inflated page; populateBilling and populateCashflow look up their total fields through
     * it rather than keeping references.
     */
    public View rootView;
    public LineChart cashChart, onlinePaymentChart;
    public BarChart barChart;
    public PieChart referralChart, orgChart, serviceChart, revenueChart;

    /**
     * Sums of billTotalAmount per referral name, per organisation id and per service name.
     * BillingTask.showResult clears and refills them on each run, and the three pie chart methods
     * sort and draw them.
     */
    public ArrayList<NameValueItem> referralItems;
    public ArrayList<PairItem> orgItems;
    public ArrayList<NamedValue> serviceItems;
    public ArrayList<Object> placeholderItems;
    /**
     * Tab state kept as 0/1 flags. Each top-level tab click sets its own flag to 1 and the other
     * top-level flags to 0, and chartLayoutForTab reads them to find the chart to hide. The flags
     * start with billing and its distribution chart selected. totalBilled, totalCollected and
     * totalPending are reset and summed in populateBilling, cashflowTotal in populateCashflow, and
     * cashTotal is summed from the row amounts inside CashflowTask.
     */
    public int totalBilled = 0, totalCollected = 0, totalPending = 0, distributionTab = 1, orgTab = 0,
            referralTab = 0, companyTab = 0, billingTab = 1, cashflowTab = 0, revenueTab = 0, cashTotal = 0,
            cashflowTotal = 0, onlinePaymentTab = 0, displayMode = 1;
    public int counter, tabIndex;
    public TextView dueText, advanceCurrencyText, totalCurrencyText2, internetWarning, currencyOnline, totalOnline, totalCurrencyText;
    public LinearLayout onlineChartLayout, onlineInflate, onlinePaymentLayout, revenueInflate, revenueChartLayout, financeDataLayoutB, cashChartLayout, layoutDownload, selectCustomLayout, contentLayout, loginLayout;
    public Dialog preferenceDialog;

    public ImageView downloadReportIcon, preferenceIcon, reportDownloadButton;
    public ScrollView referralScroll, serviceScroll, companyScroll, onlinePaymentScroll, mainScroll, daywiseScroll, revenueScroll;
    public HorizontalScrollView horizontalScroll;
    public LinearLayout serviceLayout, orgLayout, referralLayout, companyInflate, referralInflate, serviceInflate, revenueLayout, downloadBillLayout;
    public LinearLayout companyLayout, dayLayout, cashflowLayout, allGone, billingLayout, distributionLayout, companyChartLayout, serviceChartLayout, referralChartLayout;
    public LinearLayout financeDataLayout;
    public RadioButton allBillRadio, dueRadio, paidRadio;
    /**
     * billingItems holds one group per run of same-day bill rows, for the list. billingChartItems
     * holds one group per run of rows with an identical billTime, and is filled only for today or
     * yesterday, for the bar chart.
     */
    public ArrayList<BillGroup> billingChartItems;
    public ArrayList<BillGroup> billingItems;
    /**
     * Cash-flow day groups for the list and, for today or yesterday only, per-timestamp points for
     * the line chart; CashflowTask clears and refills both on every run.
     */
    public ArrayList<Ledger> cashChartItems, cashItems;
    public ArrayList<TitleValue> revenueList;
    /**
     * Each holds the value of the last entry its draw loop added; the loops overwrite them on
     * every pass, so after a draw they hold the final entry's value.
     */
    public float lastReferral, lastOrg, lastService, lastRevenue, lastCollected, lastPending;
    /**
     * The amount of the chart item most recently read by drawOnlinePaymentChart's total loop.
     */
    public Float currentAmount;
    public ProgressBar progressBar;
    /**
     * loadingDialog is shown by loadData, on the first page only, and dismissed in
     * BillingTask.showResult. progressDialog is shown by the bill-type radio buttons and dismissed
     * when RevenueTask finishes.
     */
    public ProgressDialog loadingDialog, progressDialog;
    /**
     * Turns the fromDate and toDate strings into the start-of-day and end-of-day UTC strings that
     * every report request sends.
     */
    public DateFormatter apiDates;
    /**
     * fromDate and toDate are the range strings every task reads. They come either from
     * DateRangeCalculator or from the picker listeners as year-month-day. The utc fields and
     * timezoneId are filled by the two report dialogs.
     */
    public String fromDate, toDate, currency, timezoneId, utcToDate, utcFromDate, token;
    public Context context;
    /**
     * isDoctor is read from shared preferences with default 1. billType is sent with the revenue
     * request as 0, 1 or 2, set by the all, paid and due radio buttons.
     */
    public int isDoctor = 1, billType = 0;
    public Menu menu;
    /**
     * One Range object that DepartmentTask overwrites before each department insert.
     */
    public Range department;
    public int position;
    public TextView preferenceText;
    /**
     * Range code last chosen in the preference dialog: 1 Today, 2 Yesterday, 3 This Week, 4 Last
     * Week, 5 This Month, 6 Last Month, 9 Custom. Codes 1 and 2 make the billing and cash tasks
     * also build per-timestamp chart points. Every other code charts one point per day.
     */
    public int dateRange = 1;
    public ProgressBar loginProgress;
    public EditText usernameET, passwordET;
    public Button loginButton;
    public SharedPreferences sharedPreferences;
    public UserProfile financeSettings;
    /**
     * The account list shared by all pages. Entry position gives this page's token and username,
     * and its isDefault flag decides how many insight rows a login writes.
     */
    public ArrayList<LabAccount> loginItems = new ArrayList<LabAccount>();

    /**
     * Online payments grouped by bill for the list and by day for the chart. OnlinePaymentTask
     * assigns new empty lists to both before each request, so they are never cleared in place.
     */
    public ArrayList<AppointmentItem> onlinePaymentItems;
    public ArrayList<AppointmentItem> onlinePaymentChartItems;

    /**
     * Stores the custom start date without starting a request. monthOfYear is 0-based, so one is
     * added, and nothing is zero-padded: monthOfYear 2 with dayOfMonth 5 gives year-3-5.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            fromDate = (year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        }
    };

    /**
     * Second step of a custom range. It stores the end date the same way, shows the progress bar
     * and restarts the whole report chain, which reads the fromDate the first picker left.
     */
    public DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            toDate = (year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            progressBar.setVisibility(View.VISIBLE);
            refreshBillingReport();
        }
    };


    /**
     * Keeps the context, the list, the index and the token derived from them. The list is read
     * again when the login form is filled and when LoginTask decides how many insight rows to
     * write.
     */
    @SuppressLint("ValidFragment")
    public FinanceFragment(Context context, ArrayList<LabAccount> list, int position) {
        this.context = context;
        this.token = list.get(position).token;
        this.loginItems = list;
        this.position = position;
    }

    /**
     * True when the field holds only whitespace or nothing, since the text is trimmed before its
     * length is taken.
     */
    public static boolean isEmpty(FinanceFragment fragment, EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_finance_multicentre, container, false);
        // Needed so the framework calls onCreateOptionsMenu, which shows the first menu item only
        // when this page has a token.
        setHasOptionsMenu(true);

        database = new DatabaseHelper(context);
        financeSettings = new UserProfile();
        // The profile stored in the database replaces the empty one just made. Its isReferral
        // flag, together with isDoctor, decides below whether the revenue tab is shown.
        financeSettings = database.getDoctor();
        sharedPreferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Currency prefix put before every amount on this page. The escape in the default is used
        // when nothing is stored.
        currency = sharedPreferences.getString("currency", "\u20B9");
        // LoginTask reads this after a successful login to decide whether to fetch the
        // organisation list.
        isDoctor = sharedPreferences.getInt("isDoctor", 1);
        sharedPreferences.getString("labName", "");
        sharedPreferences.getInt("isFinanceManager", 0);
        sharedPreferences.getInt("isCollectionCenter", 3);
        sharedPreferences.getInt("centerFeedFlag", 3);
        sharedPreferences.getInt("isAdmin", 3);
        sharedPreferences.getString("userName", "");

        apiDates = new DateFormatter();
        // The online-payment total and its currency label; drawOnlinePaymentChart writes the
        // total.
        totalOnline = (TextView) rootView.findViewById(R.id.txtTotalOnline);
        currencyOnline = (TextView) rootView.findViewById(R.id.txtCurrencyOnline);


        TextView usernameLabel = (TextView) rootView.findViewById(R.id.txtUsername);
        TextView passwordLoginText = (TextView) rootView.findViewById(R.id.txtPassword);
        usernameET = (EditText) rootView.findViewById(R.id.etUsername);
        passwordET = (EditText) rootView.findViewById(R.id.etPassword);
        loginProgress = (ProgressBar) rootView.findViewById(R.id.progressLogin);
        loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new PasswordSubmitClickListener(this));
        // The submit button and the password field's editor action each get a listener holding
        // this fragment.
        passwordET.setOnEditorActionListener(new PasswordEditorActionListener2(this));


        // Shown by the to-date listener and hidden in BillingTask.showResult, so it spans a
        // custom-range billing fetch.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarB);

        // Tints the indeterminate spinner white with SRC_IN, so only the pixels the drawable
        // already paints take the colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        new DateTime();

        internetWarning = (TextView) rootView.findViewById(R.id.textViewConnectToInternet);
        allGone = (LinearLayout) rootView.findViewById(R.id.allgone);
        downloadBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutDownloadBill);
        barChart = (BarChart) rootView.findViewById(R.id.chart);
        orgChart = (PieChart) rootView.findViewById(R.id.chartCom);
        referralChart = (PieChart) rootView.findViewById(R.id.chartRef);
        serviceChart = (PieChart) rootView.findViewById(R.id.chartservice);
        revenueChart = (PieChart) rootView.findViewById(R.id.chartRev);
        onlinePaymentChart = (LineChart) rootView.findViewById(R.id.chartOnlinepayment);

        // The bar chart's x axis sits at the bottom in white. bottomPosition is reused further
        // down for the cash chart's axis.
        XAxis xAxis = barChart.getXAxis();
        XAxis.XAxisPosition bottomPosition = XAxis.XAxisPosition.BOTTOM;
        xAxis.setPosition(bottomPosition);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);

        // A plain dark chart: no bar shadows, grid background or grid lines, and no right axis
        // line. populateBilling turns touch off again once data is set.
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawHighlightArrow(false);

        barChart.setGridBackgroundColor(Color.WHITE);
        barChart.setTouchEnabled(true);

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

        barChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.setBackgroundColor(Color.parseColor("#424242"));


        // Touch stays on for the four pie charts, so a tapped slice can show its marker view.
        referralChart.setTouchEnabled(true);

        referralChart.setBackgroundColor(Color.parseColor("#424242"));

        serviceChart.setTouchEnabled(true);
        serviceChart.setBackgroundColor(Color.parseColor("#424242"));
        orgChart.setTouchEnabled(true);
        orgChart.setDescription("");
        orgChart.setBackgroundColor(Color.parseColor("#424242"));

        revenueChart.setTouchEnabled(true);
        revenueChart.setDescription("");
        revenueChart.setBackgroundColor(Color.parseColor("#424242"));


        reportDownloadButton = (ImageView) rootView.findViewById(R.id.btnReportDownload);
        advanceCurrencyText = (TextView) rootView.findViewById(R.id.txtcurrencyAvd);
        totalCurrencyText2 = (TextView) rootView.findViewById(R.id.txtCurrencyttl);
        dueText = (TextView) rootView.findViewById(R.id.txtDue);
        // The currency symbol is written once into each summary label; list rows set their own
        // copy when they are inflated.
        advanceCurrencyText.setText(currency);
        totalCurrencyText2.setText(currency);
        dueText.setText(currency);
        currencyOnline.setText(currency);

        daywiseScroll = (ScrollView) rootView.findViewById(R.id.daywiseScroll);
        referralScroll = (ScrollView) rootView.findViewById(R.id.referralScroll);
        ScrollView orgScroll = (ScrollView) rootView.findViewById(R.id.orgScroll);
        serviceScroll = (ScrollView) rootView.findViewById(R.id.ServiceScroll);
        companyScroll = (ScrollView) rootView.findViewById(R.id.companyScroll);
        onlinePaymentScroll = (ScrollView) rootView.findViewById(R.id.onlinePaymentScroll);

        mainScroll = (ScrollView) rootView.findViewById(R.id.mainScroll);

        companyLayout = (LinearLayout) rootView.findViewById(R.id.layoutCompany);
        dayLayout = (LinearLayout) rootView.findViewById(R.id.layoutDay);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferral);
        orgLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrg);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutService);
        LinearLayout amount = (LinearLayout) rootView.findViewById(R.id.layoutAmount);

        referralInflate = (LinearLayout) rootView.findViewById(R.id.layoutReferralinflate);
        LinearLayout orgInflate = (LinearLayout) rootView.findViewById(R.id.layoutOrginflate);
        serviceInflate = (LinearLayout) rootView.findViewById(R.id.layoutServiceInflate);
        companyInflate = (LinearLayout) rootView.findViewById(R.id.layoutCompanyInflate);
        distributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphDistribution);
        companyChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphCom);
        referralChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphRef);
        serviceChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphService);
        LinearLayout allGoneLayout = (LinearLayout) rootView.findViewById(R.id.allgone);


        // Each of the four distribution panels gets its own listener object holding this fragment.
        companyLayout.setOnClickListener(new ShowFirstPanelClickListener(this));
        dayLayout.setOnClickListener(new ShowSecondPanelClickListener(this));
        referralLayout.setOnClickListener(new ShowThirdPanelClickListener(this));
        serviceLayout.setOnClickListener(new ShowFourthPanelClickListener(this));
        // Created empty here so BillingTask.showResult can clear them before its first fill.
        referralItems = new ArrayList<NameValueItem>();
        orgItems = new ArrayList<PairItem>();
        placeholderItems = new ArrayList<Object>();
        serviceItems = new ArrayList<NamedValue>();
        LinearLayout layoutCustom = (LinearLayout) rootView.findViewById(R.id.customLayoutB);


        // Only the connection state at creation time is checked. The offline warning and the
        // report area are always set to opposite visibility.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            internetWarning.setVisibility(View.VISIBLE);
            allGone.setVisibility(View.INVISIBLE);
        } else {
            internetWarning.setVisibility(View.GONE);
            allGone.setVisibility(View.VISIBLE);
        }

        // The download button and bill layout each get their own listener object holding this
        // fragment.
        reportDownloadButton.setOnClickListener(new RefreshClick(this));
        downloadBillLayout.setOnClickListener(new ReloadClickListener(this));
        financeDataLayoutB = (LinearLayout) rootView.findViewById(R.id.financeDataLayoutB);
        billingItems = new ArrayList<BillGroup>();
        billingChartItems = new ArrayList<BillGroup>();
        new DateTime();
        // The cash line chart bound here is filled by populateCashflow after each CashflowTask
        // run.
        cashChart = (LineChart) rootView.findViewById(R.id.chartcash);
        LinearLayout selectCustom = (LinearLayout) rootView.findViewById(R.id.selectCustom);
        layoutDownload = (LinearLayout) rootView.findViewById(R.id.layoutDownload);
        downloadReportIcon = (ImageView) rootView.findViewById(R.id.downloadReport);
        totalCurrencyText = (TextView) rootView.findViewById(R.id.txttotalcurr);
        totalCurrencyText.setText(currency);


        // The cash line chart is display-only: dragging, scaling and touch are all off, unlike the
        // online payment chart.
        cashChart.setDrawGridBackground(false);
        cashChart.getXAxis().setPosition(bottomPosition);
        cashChart.setDragEnabled(false);
        cashChart.setScaleEnabled(false);
        cashChart.setGridBackgroundColor(Color.WHITE);
        cashChart.setTouchEnabled(false);

        cashChart.getAxisLeft().setDrawGridLines(false);
        cashChart.getAxisRight().setDrawGridLines(false);
        cashChart.getXAxis().setDrawGridLines(false);


        downloadReportIcon.setOnClickListener(new SyncClick(this));
        layoutDownload.setOnClickListener(new RefreshClickListener(this));

        financeDataLayout = (LinearLayout) rootView.findViewById(R.id.financeDataLayout);
        // Created empty so CashflowTask can clear them before its first fill.
        cashItems = new ArrayList<Ledger>();
        cashChartItems = new ArrayList<Ledger>();
        new DateTime();
        cashflowLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashflow);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.layoutBilling);
        revenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutRevenue);
        LinearLayout fullBill = (LinearLayout) rootView.findViewById(R.id.layoutFullBill);
        selectCustomLayout = (LinearLayout) rootView.findViewById(R.id.selectCustom);
        cashChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutChartCash);
        // Hidden only for doctor logins whose stored profile has isReferral set to 1.
        if (isDoctor == 1 && financeSettings.isReferral == 1) {
            revenueLayout.setVisibility(View.GONE);
        } else {
            revenueLayout.setVisibility(View.VISIBLE);
        }
        // Views for the online-payments tab; drawOnlinePaymentChart rebuilds onlineInflate.
        onlineChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphOnlinePayment);
        onlinePaymentLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlinePayments);
        LinearLayout onlinePaymentDistribution = (LinearLayout) rootView.findViewById(R.id.onlinePaymentwiseDistribution);
        onlineInflate = (LinearLayout) rootView.findViewById(R.id.layoutOnlineInflate);
        revenueScroll = (ScrollView) rootView.findViewById(R.id.RevenueScroll);
        revenueInflate = (LinearLayout) rootView.findViewById(R.id.layoutRevenueInflate);
        revenueChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphRevenue);

        // Exactly one of these two is made visible by the token checks below.
        loginLayout = (LinearLayout) rootView.findViewById(R.id.loginLayout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);

        // When this lab has a token but its organisation list is not stored yet, it is fetched
        // first. OrgTask then calls loadData.
        int multicenterLabId = database.getMulticenterLabId(this.token);
        if (token != null && !token.equals("") && !database.hasOrganizationLab(multicenterLabId)) {
            new OrgTask(this.token, multicenterLabId).execute();
        } else {
            // With a token and saved organisations the report area shows at once. Data loads only
            // when online; otherwise a toast reports offline and nothing is requested.
            if (token != null && !token.equals("")) {
                loginLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                if (!AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    loadData();
                }
            } else {
                // With no token the login form is shown. The username comes from this page's
                // account entry and is made non-focusable, so only the password is typed.
                contentLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                usernameET.setText(loginItems.get(position).username);
                usernameET.setFocusable(false);
            }
        }


        allBillRadio = (RadioButton) rootView.findViewById(R.id.radioAllBill);
        dueRadio = (RadioButton) rootView.findViewById(R.id.radioDue);
        paidRadio = (RadioButton) rootView.findViewById(R.id.radioPaid);

        // Each bill-type button sets billType, ticks itself and unticks the other two, shows the
        // progress dialog, and reruns only RevenueTask for the current range. If showing the
        // dialog throws, the error is printed and the request still runs.
        allBillRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billType = 0;
                selectRadio(dueRadio, paidRadio, allBillRadio);
                try {
                    showProgressDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new RevenueTask().execute();
            }
        });

        paidRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billType = 1;
                selectRadio(allBillRadio, dueRadio, paidRadio);
                try {
                    showProgressDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new RevenueTask().execute();
            }
        });

        dueRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billType = 2;
                selectRadio(allBillRadio, paidRadio, dueRadio);
                try {
                    showProgressDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                new RevenueTask().execute();
            }
        });
        // The label that the range dialog's options overwrite with the chosen range name.
        preferenceText = (TextView) rootView.findViewById(R.id.txtPrefBill);
        preferenceIcon = (ImageView) rootView.findViewById(R.id.imgPrefbill);
        // Opens the range dialog; choosing any option except Custom there restarts the whole
        // report chain at once.
        preferenceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreferenceDialog();
            }
        });
        horizontalScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        // Acts only when billing is not already selected. chartLayoutForTab is called before the
        // flags change, so it names the chart of the tab being left, and distributionLayout is
        // shown in its place. The day-wise list and horizontal scroll come back, the day panel is
        // re-highlighted, and distributionTab is set so the next switch hides this chart.
        billingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingTab == 0) {
                    switchLayout(distributionLayout, chartLayoutForTab());
                    billingLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashflowLayout.setBackgroundColor(Color.TRANSPARENT);
                    revenueLayout.setBackgroundColor(Color.TRANSPARENT);
                    onlinePaymentLayout.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab(companyLayout, orgLayout, referralLayout, serviceLayout, dayLayout);
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    daywiseScroll.setVisibility(View.VISIBLE);
                    companyScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.VISIBLE);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    mainScroll.fullScroll(ScrollView.FOCUS_UP);
                    billingTab = 1;
                    cashflowTab = 0; companyTab = 0; orgTab = 0; distributionTab = 1; referralTab = 0; revenueTab = 0; onlinePaymentTab = 0;
                }
            }
        });
        // Shows the cash line chart and the cash list area and hides the billing list and every
        // other scroll area. No request is made: the cash data came from the last chain run.
        cashflowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashflowTab == 0) {
                    cashflowLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    billingLayout.setBackgroundColor(Color.TRANSPARENT);
                    revenueLayout.setBackgroundColor(Color.TRANSPARENT);
                    onlinePaymentLayout.setBackgroundColor(Color.TRANSPARENT);
                    switchLayout(cashChartLayout, chartLayoutForTab());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    daywiseScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.VISIBLE);
                    revenueScroll.setVisibility(View.GONE);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    mainScroll.fullScroll(ScrollView.FOCUS_UP);
                    billingTab = 0;
                    cashflowTab = 1; companyTab = 0; orgTab = 0; distributionTab = 0; referralTab = 0; revenueTab = 0; onlinePaymentTab = 0;
                }
            }
        });
        // Created before the revenue listener so the first RevenueTask result can clear it.
        revenueList = new ArrayList<TitleValue>();
        // Shows the revenue pie and its list. The rows were built by RevenueTask at the end of the
        // last chain run or by a bill-type button.
        revenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (revenueTab == 0) {
                    revenueLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashflowLayout.setBackgroundColor(Color.TRANSPARENT);
                    billingLayout.setBackgroundColor(Color.TRANSPARENT);
                    onlinePaymentLayout.setBackgroundColor(Color.TRANSPARENT);
                    switchLayout(revenueChartLayout, chartLayoutForTab());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    daywiseScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.VISIBLE);
                    mainScroll.fullScroll(ScrollView.FOCUS_UP);
                    billingTab = 0;
                    cashflowTab = 0; companyTab = 0; orgTab = 0; distributionTab = 0; referralTab = 0; revenueTab = 1; onlinePaymentTab = 0;
                }
            }
        });
        // Shows the online payment chart and its list, built by OnlinePaymentTask during the last
        // chain run; the same flag pattern keeps chartLayoutForTab correct for the next switch.
        onlinePaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlinePaymentTab == 0) {
                    onlinePaymentLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashflowLayout.setBackgroundColor(Color.TRANSPARENT);
                    billingLayout.setBackgroundColor(Color.TRANSPARENT);
                    revenueLayout.setBackgroundColor(Color.TRANSPARENT);
                    switchLayout(onlineChartLayout, chartLayoutForTab());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    daywiseScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.GONE);
                    mainScroll.fullScroll(ScrollView.FOCUS_UP);
                    onlinePaymentScroll.setVisibility(View.VISIBLE);

                    billingTab = 0;
                    cashflowTab = 0; companyTab = 0; orgTab = 0; distributionTab = 0; referralTab = 0; revenueTab = 0; onlinePaymentTab = 1;
                }
            }
        });


        return rootView;
    }


    /**
     * Signs in with the typed credentials. On response code 200 it saves the returned token
     * against the lab, writes insight rows, and starts the organisation and department fetches.
     * onPostExecute then gives the pager a new adapter built from the updated lab count and names,
     * and keeps the current page index.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {
        public String username;
        public String password;
        public String response;
        public int code = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            username = usernameET.getText().toString();
            password = passwordET.getText().toString();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Form fields for the login post; devKey is always sent as the literal shown.
            HashMap<String, String> mainMap = new HashMap<String, String>();

            mainMap.put("docUsername", username);
            mainMap.put("docPassword", password);
            mainMap.put("devKey", "1");


            ApiClient apiClient = new ApiClient();
            String result = apiClient.post(AppUtils.loginUrl, mainMap);
            response = result;

            // code stays 0 when the response is null, empty or not parseable JSON. onPostExecute
            // then shows the incorrect-password toast for those cases too.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    if (code == 200) {
                        String token = jsonObject.getString("token");
                        // Lab id and name come from loginDocInfo.labForId, and the token is saved
                        // against that lab id before any rows are written.
                        int labId = jsonObject.getJSONObject("loginDocInfo").getJSONObject("labForId").getInt("labId");
                        String labName = jsonObject.getJSONObject("loginDocInfo").getJSONObject("labForId").getString("labName");
                        database.updateMulticenterSupportToken(token, labId);
                        // New insight rows take ids after the current largest one, and their
                        // position numbers start at the count of insight rows already stored.
                        long maxId = database.getMaxInsightId();
                        int indexPos = database.getMulticenterInsights().size();
                        // four insight rows for the default lab, three otherwise
                        if (loginItems.get(position).isDefault == 1) {
                            int j = 0;
                            // Worked example: with maxId 10 and two insights already stored,
                            // isDefault 1 inserts rows 11 to 14 with j 0 to 3 and indexPos 2 to
                            // 5. Any other lab inserts rows 11 to 13 with j 1 to 3 and indexPos 2
                            // to 4.
                            for (long row = maxId + 1; row < maxId + 5; row++) {
                                database.insertMulticenterInsightRow("" + row, "" + j, "" + indexPos, String.valueOf(labId), labName, token);
                                j++;
                                indexPos++;
                            }
                        } else {
                            int j = 1;
                            for (long row = maxId + 1; row < maxId + 4; row++) {
                                database.insertMulticenterInsightRow("" + row, "" + j, "" + indexPos, String.valueOf(labId), labName, token);
                                j++;
                                indexPos++;
                            }
                        }
                        // Organisations are fetched only for doctor logins whose lab has none
                        // saved. Departments are fetched on every successful login.
                        if (isDoctor == 1 && !database.hasOrganizationLab(labId)) {
                            new OrgTask(token, labId).execute();
                        }
                        new DepartmentTask(token).execute();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loginProgress.setVisibility(View.GONE);

            try {
                if (code == 200) {

                    // The current page index is read before setAdapter and restored after it, so
                    // the user stays on the same lab's page. Then the tab strip is bound to the
                    // pager again.
                    ViewPager vpPager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                    int currentTab = vpPager.getCurrentItem();
                    SlidingTabLayout tabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                    vpPager.setAdapter(new MulticentrePagerAdapter(getActivity().getSupportFragmentManager(), context,
                            database.getMulticenterCount(), database.getMulticenterLabNames(), 2));
                    vpPager.setCurrentItem(currentTab);
                    tabLayout.setViewPager(vpPager);
                } else {
                    Toast.makeText(context, "Password is incorrect! Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Fetches the organisation list for one lab token. A code 200 reply is handed to
     * OrgListLoadTask together with this task. onPostExecute calls loadData whatever the outcome,
     * so the reports load even when this fetch fails.
     */
    public class OrgTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public JSONArray orgArray;
        public JSONObject tokenObject = new JSONObject();
        public String token;
        public int labId;
        public FinanceFragment owner = FinanceFragment.this;

        public OrgTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Org network call");
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                // The whole request body is one tokenObj field holding this JSON rendered as a
                // string, with the token and an empty lastUpdatedTime.
                tokenObject.put("token", token);
                tokenObject.put("lastUpdatedTime", "");
                HashMap<String, String> loginMap = new HashMap<String, String>();
                loginMap.put("tokenObj", "" + tokenObject);
                ApiClient apiClient = new ApiClient();
                response = apiClient.post(AppUtils.organizationListUrl, loginMap);
                Log.e("ORG response", "response");
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        new OrgListLoadTask(this, jsonObject).execute();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadData();
        }
    }

    /**
     * Fetches the department list for one token and stores each department. The token is sent
     * inside a JSON array rendered as a string, so a single token t is posted as ["t"].
     */
    public class DepartmentTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public JSONArray departmentListArray;
        public JSONArray tokenArray;
        public String token;

        public DepartmentTask(String token) {
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            tokenArray = new JSONArray();
            tokenArray.put(token);
            Log.e("TAG", "Multicentre Dept Network call");
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                HashMap<String, String> multicenterDepartmentMap = new HashMap<>();
                multicenterDepartmentMap.put("token", String.valueOf(tokenArray));
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.multiCenterDepartmentListUrl, multicenterDepartmentMap);
                Log.e("Multicentre Dept list", response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (response != null && !response.equals("")) {
                    JSONObject resObject = new JSONObject(response);
                    int code = resObject.getInt("code");
                    if (code == 200) {
                        departmentListArray = resObject.getJSONArray("departmentList");
                        // An Overall row is stored first, with end 0, step 0 and start set to the
                        // lab id of the first department. An empty departmentList makes
                        // getJSONObject(0) throw, and the catch then skips every insert.
                        department = new Range();
                        int labId = departmentListArray.getJSONObject(0).getJSONObject("labId").getInt("labId");
                        department.end = 0;
                        department.unit = "Overall";
                        department.step = 0;
                        department.start = labId;
                        database.insertMulticenterDepartment(department);

                        // Each department reuses the same Range: end takes its id, unit its name,
                        // step its departmentType and start its lab id, and then it is inserted.
                        for (int j = 0; j < departmentListArray.length(); j++) {
                            JSONObject object = departmentListArray.getJSONObject(j);
                            JSONObject labObject = object.getJSONObject("labId");
                            department.end = object.getInt("id");
                            department.unit = object.getString("name");
                            department.step = object.getInt("departmentType");
                            department.start = labObject.getInt("labId");
                            labObject.getString("labName");
                            database.insertMulticenterDepartment(department);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Sets fromDate and toDate from DateRangeCalculator with code 1, the code the Today option
     * passes, and starts the report chain. The dateRange field itself is left as it is.
     */
    public void loadData() {
        final String[] dateRange = DateRangeCalculator.getDateRange(1);
        fromDate = dateRange[0];
        toDate = dateRange[1];

        refreshBillingReport();
        try {
            // The dialog is created after the task starts. BillingTask's result step runs in a
            // later main-thread message, so loadingDialog is set by the time showResult checks it.
            // Only the first page shows this dialog.
            if (position == 0) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage("Fetching data...");
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setProgress(0);
                loadingDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //billing Report Data
    public class BillingTask extends AsyncTask<Void, Void, Void> {
        /**
         * These shadow the fragment's fromDate and toDate, so the outer values are reached through
         * FinanceFragment.this. They hold the UTC strings for this one request.
         */
        public String response;
        public String fromDate = null;
        public String toDate = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Converted on the UI thread before the request starts, so a range change made during
            // the request does not alter it.
            fromDate = apiDates.toStartOfDayUtc(FinanceFragment.this.fromDate);
            toDate = apiDates.toEndOfDayUtc(FinanceFragment.this.toDate);
        }

        @Override
        public Void doInBackground(Void... v) {
            Log.d("BILLING URL", AppUtils.billListUrl + "?fromDate=" + fromDate + "&toDate=" + toDate);
            try {
                // A plain HTTPS GET with the token and the two UTC bounds as query parameters. The
                // body is read whole in 1024-char chunks into a local builder and stored when
                // complete.
                String urlMain = AppUtils.billListUrl + "?token=" + token + "&fromDate=" + fromDate + "&toDate=" + toDate;
                String url = urlMain;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                    InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
                    char[] readBuffer = new char[1024];
                    for (int r; (r = inputStreamReader.read(readBuffer)) != -1; ) {
                        response.append(readBuffer, 0, r);
                    }
                    inputStreamReader.close();
                    this.response = response.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed request stores an empty string, not null. showResult then takes the
                    // parsing branch, where new JSONObject("") throws and is caught, and the
                    // cleared lists are drawn empty.
                    this.response = "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread from onPostExecute. It clears every billing list and starts
         * CashflowTask before parsing, so the chain continues even when this response is unusable.
         * The four draw calls at the end always run and replace what was shown.
         */
        public void showResult() {
            if (position == 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
            progressBar.setVisibility(View.GONE);
            billingItems.clear();
            billingChartItems.clear();

            serviceItems.clear();
            placeholderItems.clear();
            referralItems.clear();
            orgItems.clear();

            //For cash flow report
            new CashflowTask().execute();

            Log.e("TAG", "BILLING FINANCE RESULT");
            Log.e("TAG BILLING RESPONSE 1", String.valueOf(response));
            try {
                if (response == null) {
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray list = jsonObject1.getJSONArray("billList");
                    JSONObject jsonObject;
                    // Sums billTotalAmount per billService by a linear search of the entries built
                    // so far. Rows (X, 100), (Y, 50), (X, 30) give X 130 and Y 50, in first-seen
                    // order.
                    for (int q = 0; q < list.length(); q++) {
                        jsonObject = list.getJSONObject(q);
                        String billService = jsonObject.getString("billService");
                        boolean flag = true;
                        for (int index = 0; index < serviceItems.size(); index++) {

                            if (!serviceItems.isEmpty() && serviceItems.get(index).getName().equals(billService)) {
                                int sum = serviceItems.get(index).getValue() + jsonObject.getInt("billTotalAmount");
                                serviceItems.get(index).setValue(sum);
                                flag = false;
                            }
                        }
                        if (flag == true) {
                            NamedValue item = new NamedValue();
                            String name = jsonObject.getString("billService");
                            item.setName(name);
                            item.setValue(jsonObject.getInt("billTotalAmount"));
                            serviceItems.add(item);
                        }
                    }
                    // The same summing keyed by orgId. optInt gives 0 when a row has no orgId, so
                    // all such rows share one entry.
                    for (int q = 0; q < list.length(); q++) {
                        jsonObject = list.getJSONObject(q);
                        int orgId = jsonObject.optInt("orgId");
                        boolean flag = true;
                        for (int index = 0; index < orgItems.size(); index++) {

                            if (!orgItems.isEmpty() && orgItems.get(index).getX() == orgId) {
                                int sum = orgItems.get(index).getY() + jsonObject.getInt("billTotalAmount");
                                orgItems.get(index).setY(sum);
                                flag = false;
                            }
                        }
                        if (flag == true) {
                            PairItem item = new PairItem();
                            int org_id = jsonObject.optInt("orgId");
                            item.setX(org_id);
                            item.setY(jsonObject.getInt("billTotalAmount"));
                            orgItems.add(item);
                        }
                    }
                    // The same again keyed by billReferal after trimming, so names that differ
                    // only in surrounding spaces merge into one entry.
                    for (int q = 0; q < list.length(); q++) {
                        jsonObject = list.getJSONObject(q);
                        String billReferal = jsonObject.getString("billReferal").trim();
                        boolean flag = true;
                        for (int index = 0; index < referralItems.size(); index++) {

                            if (!referralItems.isEmpty() && referralItems.get(index).getName().equals(billReferal)) {
                                int sum = referralItems.get(index).getValue() + jsonObject.getInt("billTotalAmount");
                                referralItems.get(index).setValue(sum);
                                flag = false;
                            }
                        }
                        if (flag == true) {
                            NameValueItem item = new NameValueItem();
                            String org_name = jsonObject.getString("billReferal").trim();
                            item.setName(org_name);
                            item.setValue(jsonObject.getInt("billTotalAmount"));
                            referralItems.add(item);
                        }
                    }
                    JSONObject jsonObject2;
                    Date date;
                    // The formatter has no zone set, so it writes each time in the device's zone
                    // and then adds a literal Z. The Instant parsed back therefore carries local
                    // clock time labelled as UTC. The date-only comparisons below thus split days
                    // at local midnight.
                    String inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                    // Ranges other than today and yesterday need only day groups. Today and
                    // yesterday also need per-timestamp chart groups, built in the second branch.
                    if (dateRange != 1 && dateRange != 2) {
                        // group bills by day
                        BillGroup item;
                        JSONObject jsonObject3 = null;
                        String date_;
                        // The first row always opens a group. Each later row opens a new group
                        // when its day differs from the previous row's day; otherwise it adds its
                        // total, advance and bill line to the last group. Only neighbours merge:
                        // days D1, D1, D2, D1 give three groups.
                        if (list.length() != 0) {
                            jsonObject2 = list.getJSONObject(0);
                            item = new BillGroup();
                            int s = jsonObject2.getInt("docId");
                            // rank holds the billed total. touchCount sets the collected amount,
                            // as the merge branch shows by passing getCount() plus the new
                            // advance.
                            item.setRank(jsonObject2.getInt("billTotalAmount"));
                            item.touchCount(jsonObject2.getInt("billAdvance"));
                            // Bill line fields: first is the patient name, second the total, third
                            // the advance and fourth labBillId. populateBilling prints first and
                            // fourth and takes pending as second minus third.
                            BillSummary create1 = new BillSummary();
                            String fullName = jsonObject2.optJSONObject("userDetailsId").optString("fullName");
                            create1.setFirst(fullName);
                            String pendingAmt = jsonObject2.optString("billAdvance");
                            create1.setThird(pendingAmt);
                            String amt = jsonObject2.optString("billTotalAmount");
                            create1.setSecond(amt);
                            String labId = jsonObject2.optString("labBillId");
                            create1.setFourth(labId);
                            ArrayList<BillSummary> items = new ArrayList<BillSummary>();
                            items.add(create1);
                            item.setItems(items);
                            date = new DateTime(jsonObject2.getString("billTime")).toDate();
                            date_ = inputFormat.format(date);
                            item.setDate(Instant.parse(date_));
                            billingItems.add(item);
                            Instant ndt = new Instant(date_);
                            for (int j = 1; j < list.length(); j++) {
                                jsonObject3 = list.getJSONObject(j);
                                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                                Date date1 = new DateTime(jsonObject3.getString("billTime")).toDate();
                                String date_1 = inputFormat.format(date1);
                                if (c.compare(ndt, Instant.parse(date_1)) != 0) {
                                    BillGroup item1 = new BillGroup();
                                    int s1 = jsonObject3.getInt("docId");
                                    item1.setRank(jsonObject3.getInt("billTotalAmount"));
                                    item1.touchCount(jsonObject3.getInt("billAdvance"));
                                    item1.setDate(Instant.parse(jsonObject3.getString("billTime")));
                                    BillSummary create2 = new BillSummary();
                                    String fullName1 = jsonObject3.optJSONObject("userDetailsId").optString("fullName");
                                    create2.setFirst(fullName1);
                                    String pendingAmt1 = jsonObject3.optString("billAdvance");
                                    create2.setThird(pendingAmt1);
                                    String amt1 = jsonObject3.optString("billTotalAmount");
                                    create2.setSecond(amt1);
                                    String labId1 = jsonObject3.optString("labBillId");
                                    create2.setFourth(labId1);
                                    ArrayList<BillSummary> items1 = new ArrayList<BillSummary>();
                                    items1.add(create2);
                                    item1.setItems(items1);
                                    billingItems.add(item1);
                                } else {
                                    billingItems.get(billingItems.size() - 1).setRank(billingItems.get(billingItems.size() - 1).getRank() + jsonObject3.getInt("billTotalAmount"));
                                    billingItems.get(billingItems.size() - 1).touchCount(billingItems.get(billingItems.size() - 1).getCount() + jsonObject3.getInt("billAdvance"));
                                    BillSummary patient = new BillSummary();
                                    String fullName1 = jsonObject3.optJSONObject("userDetailsId").optString("fullName");
                                    patient.setFirst(fullName1);
                                    String pendingAmt1 = jsonObject3.optString("billAdvance");
                                    patient.setThird(pendingAmt1);
                                    String amt1 = jsonObject3.optString("billTotalAmount");
                                    patient.setSecond(amt1);
                                    String labId1 = jsonObject3.optString("labBillId");
                                    patient.setFourth(labId1);
                                    billingItems.get(billingItems.size() - 1).getItems().add(patient);
                                }
                                // Moves the reference to this row, so each row is compared with
                                // the row just before it, not with the group's first row.
                                ndt = Instant.parse(date_1);
                            }
                        }
                    } else if (list.length() != 0) {
                        // group bills by day, and chart items by exact bill time
                        BillGroup item = null;
                        BillGroup item1 = null;
                        BillGroup item2 = null;
                        JSONObject jsonObject3 = null;
                        String date_, date_2;
                        jsonObject2 = list.getJSONObject(0);
                        item = new BillGroup();
                        int s = jsonObject2.getInt("docId");
                        item.setRank(jsonObject2.getInt("billTotalAmount"));
                        item.touchCount(jsonObject2.getInt("billAdvance"));
                        BillSummary create1 = new BillSummary();
                        String fullName = jsonObject2.optJSONObject("userDetailsId").optString("fullName");
                        create1.setFirst(fullName);
                        String pendingAmt = jsonObject2.optString("billAdvance");
                        create1.setThird(pendingAmt);
                        String amt = jsonObject2.optString("billTotalAmount");
                        create1.setSecond(amt);
                        String labId = jsonObject2.optString("labBillId");
                        create1.setFourth(labId);
                        ArrayList<BillSummary> items = new ArrayList<BillSummary>();
                        items.add(create1);
                        item.setItems(items);
                        date = new DateTime(jsonObject2.getString("billTime")).toDate();
                        date_ = inputFormat.format(date);
                        item.setDate(Instant.parse(date_));
                        new LocalDateTime(date).getYear();
                        Instant ndt = new Instant(date_);
                        billingItems.add(item);

                        // The chart group for the first row, dated by the row's time; later rows
                        // join it only if their billTime is identical.
                        item2 = new BillGroup();
                        int s_2 = jsonObject2.getInt("docId");
                        item2.setRank(jsonObject2.getInt("billTotalAmount"));
                        item2.touchCount(jsonObject2.getInt("billAdvance"));
                        date = new DateTime(jsonObject2.getString("billTime")).toDate();
                        date_2 = inputFormat.format(date);
                        item2.setDate(Instant.parse(date_2));
                        new LocalDateTime(date).getYear();
                        billingChartItems.add(item2);
                        // The previous row's raw billTime. DateTimeComparator.getInstance compares
                        // to the millisecond, so only rows with identical times share a bar.
                        Instant mndt_2 = new Instant(jsonObject2.getString("billTime"));

                        // Each row feeds two groupings in one pass: first the chart group by exact
                        // time, then the list group by local day.
                        for (int j = 1; j < list.length(); j++) {
                            jsonObject3 = list.getJSONObject(j);
                            if (DateTimeComparator.getInstance().compare(mndt_2, Instant.parse(jsonObject3.getString("billTime"))) != 0) {
                                item2 = new BillGroup();
                                int s_22 = jsonObject3.getInt("docId");
                                item2.setRank(jsonObject3.getInt("billTotalAmount"));
                                item2.touchCount(jsonObject3.getInt("billAdvance"));
                                item2.setDate(Instant.parse(jsonObject3.getString("billTime")));
                                billingChartItems.add(item2);
                            } else {
                                billingChartItems.get(billingChartItems.size() - 1).setRank(billingChartItems.get(billingChartItems.size() - 1).getRank() + jsonObject3.getInt("billTotalAmount"));
                                billingChartItems.get(billingChartItems.size() - 1).touchCount(billingChartItems.get(billingChartItems.size() - 1).getCount() + jsonObject3.getInt("billAdvance"));
                            }

                            // The same row as jsonObject3; both names are read below.
                            JSONObject jsonObject4 = list.getJSONObject(j);
                            DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                            Date date1 = new DateTime(jsonObject3.getString("billTime")).toDate();
                            String date_1 = inputFormat.format(date1);
                            if (c.compare(ndt, Instant.parse(date_1)) != 0) {

                                item1 = new BillGroup();
                                int s1 = jsonObject4.getInt("docId");
                                item1.setRank(jsonObject4.getInt("billTotalAmount"));
                                item1.touchCount(jsonObject4.getInt("billAdvance"));
                                item1.setDate(Instant.parse(jsonObject4.getString("billTime")));
                                BillSummary create2 = new BillSummary();
                                String fullName1 = jsonObject4.optJSONObject("userDetailsId").optString("fullName");
                                create2.setFirst(fullName1);
                                String pendingAmt1 = jsonObject4.optString("billAdvance");
                                create2.setThird(pendingAmt1);
                                String amt1 = jsonObject4.optString("billTotalAmount");
                                create2.setSecond(amt1);
                                String labId1 = jsonObject4.optString("labBillId");
                                create2.setFourth(labId1);
                                ArrayList<BillSummary> items1 = new ArrayList<BillSummary>();
                                items1.add(create2);
                                item1.setItems(items1);
                                billingItems.add(item1);
                            } else {


                                billingItems.get(billingItems.size() - 1).setRank(billingItems.get(billingItems.size() - 1).getRank() + jsonObject3.getInt("billTotalAmount"));
                                billingItems.get(billingItems.size() - 1).touchCount(billingItems.get(billingItems.size() - 1).getCount() + jsonObject3.getInt("billAdvance"));
                                BillSummary item4 = new BillSummary();
                                String fullname = jsonObject4.optJSONObject("userDetailsId").optString("fullName");
                                item4.setFirst(fullname);
                                String pendingAmt1 = jsonObject4.optString("billAdvance");
                                item4.setThird(pendingAmt1);
                                String amt1 = jsonObject4.optString("billTotalAmount");
                                item4.setSecond(amt1);
                                String labId1 = jsonObject4.optString("labBillId");
                                item4.setFourth(labId1);
                                billingItems.get(billingItems.size() - 1).getItems().add(item4);

                            }
                            // Both references move to this row before the next one is read.
                            ndt = Instant.parse(date_1);
                            mndt_2 = Instant.parse(jsonObject3.getString("billTime"));
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Runs after the try block, so the list and all charts are rebuilt even when parsing
            // failed part-way.
            populateBilling(FinanceFragment.this);
            drawReferralChart();
            drawServiceChart();
            drawOrgChart();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            showResult();
        }
    }


    /**
     * Fetches collections for the range with the same GET pattern as BillingTask. Its result step
     * clears the cash lists and starts OnlinePaymentTask. Then it groups rows by day into
     * cashItems and, for today or yesterday, by exact lastUpdateTime into cashChartItems, and
     * finally calls populateCashflow.
     */
    public class CashflowTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String fromDate;
        public String toDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            fromDate = apiDates.toStartOfDayUtc(FinanceFragment.this.fromDate);
            toDate = apiDates.toEndOfDayUtc(FinanceFragment.this.toDate);

        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                String urlMain = AppUtils.cashFlowDataUrl + "?token=" + token + "&fromDate=" + fromDate + "&toDate=" + toDate;
                String url = urlMain;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                    InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
                    char[] readBuffer = new char[1024];
                    for (int r; (r = inputStreamReader.read(readBuffer)) != -1; ) {
                        response.append(readBuffer, 0, r);
                    }
                    inputStreamReader.close();
                    this.response = response.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // As in BillingTask, a failed request stores an empty string, which fails JSON
                    // parsing in onPostExecute; the no-collection toast appears only for null.
                    this.response = "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Cleared before parsing, and OnlinePaymentTask is started before parsing too, so a
            // bad response leaves empty cash views while the chain still goes on.
            cashItems.clear();
            cashChartItems.clear();
            //For OnlinePayment report
            new OnlinePaymentTask().execute();
            Log.e("TAG CASH RESPONSE", String.valueOf(response));
            try {
                if (response == null) {
                    Toast.makeText(context, "No collection data found.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray list = jsonObject1.getJSONArray("billList");
                    JSONObject jsonObject;
                    // Day grouping for ranges other than today and yesterday, by the same rule as
                    // in BillingTask: neighbouring rows on the same local day merge.
                    if (dateRange != 1 && dateRange != 2) {
                        if (list != null && list.length() != 0) {
                            jsonObject = list.getJSONObject(0);

                            Ledger item = new Ledger();
                            int s = jsonObject.getInt("id");
                            // Ledger fields as used here: count is the summed amount, moduleRef
                            // the day, and entries holds one TimeSlot per payment. Each TimeSlot
                            // has start as labBillId, label as the patient name and end as the
                            // bill's billAdvance.
                            item.count = jsonObject.getInt("amount");
                            Date date = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
                            String date_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);

                            item.moduleRef = Instant.parse(date_);
                            TimeSlot slot = new TimeSlot();
                            slot.start = jsonObject.optJSONObject("billId").getInt("labBillId");
                            String patientname = jsonObject.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                            slot.label = patientname;
                            int billAdvance = jsonObject.optJSONObject("billId").optInt("billAdvance");

                            slot.end = billAdvance;

                            ArrayList<TimeSlot> items = new ArrayList<TimeSlot>();
                            items.add(slot);
                            item.entries = items;
                            cashItems.add(item);
                            Instant mndt = new Instant(date_);
                            // cashTotal restarts at the first amount and every later amount is
                            // added, so after the loop it is the sum of all rows.
                            cashTotal = jsonObject.getInt("amount");
                            for (int j = 1; j < list.length(); j++) {
                                JSONObject jsonObject3 = list.getJSONObject(j);
                                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                                Date date1 = new DateTime(jsonObject3.getString("lastUpdateTime")).toDate();
                                String date_1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date1);
                                if (c.compare(mndt, Instant.parse(date_1)) != 0) {
                                    Ledger item1 = new Ledger();
                                    int s1 = jsonObject3.getInt("id");
                                    item1.count = jsonObject3.getInt("amount");
                                    item1.moduleRef = Instant.parse(jsonObject3.getString("lastUpdateTime"));
                                    TimeSlot slot1 = new TimeSlot();
                                    slot1.start = jsonObject3.optJSONObject("billId").getInt("labBillId");
                                    String patientname1 = jsonObject3.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    slot1.label = patientname1;
                                    int billAdvance1 = jsonObject3.optJSONObject("billId").optInt("billAdvance");
                                    slot1.end = billAdvance1;
                                    ArrayList<TimeSlot> items1 = new ArrayList<TimeSlot>();
                                    items1.add(slot1);
                                    item1.entries = items1;
                                    cashTotal = cashTotal + jsonObject3.getInt("amount");
                                    cashItems.add(item1);
                                } else {
                                    cashItems.get(cashItems.size() - 1).count = cashItems.get(cashItems.size() - 1).count + jsonObject3.getInt("amount");
                                    cashTotal = cashTotal + jsonObject3.getInt("amount");
                                    TimeSlot slot1 = new TimeSlot();
                                    slot1.start = jsonObject3.optJSONObject("billId").getInt("labBillId");
                                    String patientname1 = jsonObject3.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    slot1.label = patientname1;
                                    int billAdvance1 = jsonObject3.optJSONObject("billId").optInt("billAdvance");
                                    slot1.end = billAdvance1;
                                    cashItems.get(cashItems.size() - 1).entries.add(slot1);
                                }

                                mndt = Instant.parse(date_1);
                            }
                        }
                    } else {
                        // Today or yesterday: the same day grouping, plus one chart point per run
                        // of rows with identical lastUpdateTime.
                        if (list != null && list.length() != 0) {
                            jsonObject = list.getJSONObject(0);

                            Ledger item = new Ledger();
                            int s = jsonObject.getInt("id");
                            item.count = jsonObject.getInt("amount");
                            item.moduleRef = Instant.parse(jsonObject.getString("lastUpdateTime"));
                            TimeSlot slot = new TimeSlot();
                            slot.start = jsonObject.optJSONObject("billId").getInt("labBillId");
                            String patientname = jsonObject.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                            slot.label = patientname;
                            int billAdvance = jsonObject.optJSONObject("billId").optInt("billAdvance");
                            slot.end = billAdvance;
                            ArrayList<TimeSlot> items = new ArrayList<TimeSlot>();
                            items.add(slot);
                            item.entries = items;
                            cashItems.add(item);
                            cashTotal = jsonObject.getInt("amount");
                            // moduleRef was set from the raw time above and is replaced here by
                            // the reformatted value that the day comparisons also use.
                            Date date = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
                            String date_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
                            item.moduleRef = Instant.parse(date_);
                            Instant createdTime = new Instant(date_);
                            Instant pdt = new Instant(jsonObject.getString("lastUpdateTime"));
                            // The first chart point uses the raw time, which pdt also starts from.
                            Ledger firstPoint = new Ledger();
                            firstPoint.count = jsonObject.getInt("amount");
                            firstPoint.moduleRef = Instant.parse(jsonObject.getString("lastUpdateTime"));
                            cashChartItems.add(firstPoint);
                            for (int j = 1; j < list.length(); j++) {
                                JSONObject jsonObject3 = list.getJSONObject(j);
                                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                                Date date1 = new DateTime(jsonObject3.getString("lastUpdateTime")).toDate();
                                String date_1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date1);
                                if (c.compare(createdTime, Instant.parse(date_1)) != 0) {
                                    Ledger item1 = new Ledger();
                                    int s1 = jsonObject3.getInt("id");
                                    item1.count = jsonObject3.getInt("amount");
                                    item1.moduleRef = Instant.parse(jsonObject3.getString("lastUpdateTime"));
                                    TimeSlot slot1 = new TimeSlot();
                                    slot1.start = jsonObject3.optJSONObject("billId").getInt("labBillId");
                                    String patientname1 = jsonObject3.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    slot1.label = patientname1;
                                    int billAdvance1 = jsonObject3.optJSONObject("billId").optInt("billAdvance");
                                    slot1.end = billAdvance1;
                                    ArrayList<TimeSlot> items1 = new ArrayList<TimeSlot>();
                                    items1.add(slot1);
                                    item1.entries = items1;
                                    cashTotal = cashTotal + jsonObject3.getInt("amount");
                                    cashItems.add(item1);
                                } else {
                                    cashItems.get(cashItems.size() - 1).count = cashItems.get(cashItems.size() - 1).count + jsonObject3.getInt("amount");
                                    cashTotal = cashTotal + jsonObject3.getInt("amount");
                                    TimeSlot slot1 = new TimeSlot();
                                    slot1.start = jsonObject3.optJSONObject("billId").getInt("labBillId");
                                    String patientname1 = jsonObject3.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    slot1.label = patientname1;
                                    int billAdvance1 = jsonObject3.optJSONObject("billId").optInt("billAdvance");
                                    slot1.end = billAdvance1;
                                    cashItems.get(cashItems.size() - 1).entries.add(slot1);
                                }
                                // A chart point is added for each row from the second on whose raw
                                // lastUpdateTime compares unequal to the previous row's; an equal
                                // one adds its amount to the last point. pdt is then moved to this row.
                                if (DateTimeComparator.getInstance().compare(pdt, Instant.parse(jsonObject3.getString("lastUpdateTime"))) != 0) {
                                    Ledger item2 = new Ledger();
                                    int s_2 = jsonObject3.getInt("id");
                                    item2.count = jsonObject3.getInt("amount");
                                    item2.moduleRef = Instant.parse(jsonObject3.getString("lastUpdateTime"));
                                    cashChartItems.add(item2);
                                } else {
                                    cashChartItems.get(cashChartItems.size() - 1).count = cashChartItems.get(cashChartItems.size() - 1).count + jsonObject3.getInt("amount");
                                }
                                pdt = Instant.parse(jsonObject3.getString("lastUpdateTime"));
                                // createdTime follows the previous row's reformatted time, so the
                                // next day comparison is with the row just before.
                                createdTime = Instant.parse(date_1);
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Outside the try, so the cash views are rebuilt even when parsing stopped early.
            populateCashflow(FinanceFragment.this);
        }
    }


    /**
     * Posts the range, token and billType and turns doctorRevenueList into title and amount pairs.
     * It starts at the end of OnlinePaymentTask and again from each bill-type radio button.
     */
    public class RevenueTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String fromDate;
        public String toDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fromDate = apiDates.toStartOfDayUtc(FinanceFragment.this.fromDate);
            toDate = apiDates.toEndOfDayUtc(FinanceFragment.this.toDate);
        }

        @Override
        public Void doInBackground(Void... v) {
            try {

                HashMap<String, String> loginMap = new HashMap<String, String>();
                loginMap.put("fromDate", fromDate);
                loginMap.put("toDate", toDate);
                loginMap.put("token", token);
                loginMap.put("billType", String.valueOf(billType));
                ApiClient apiClient = new ApiClient();
                response = apiClient.post(AppUtils.revenueReportsUrl, loginMap);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;


        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses whichever progress dialog showProgressDialog stored last; after a chain
            // run no dialog may be set or showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Cleared on every result, but views are rebuilt only when a response came back. On a
            // null or empty response the rows and pie keep what they showed before.
            revenueList.clear();
            Log.e("TAG", "REVENUE FINANCE RESULT");
            Log.e("TAG REVENUE RESPONSE", String.valueOf(response));
            if (response != null && !response.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("doctorRevenueList");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject object = array.getJSONObject(index);

                            // Only docName and doctorAmt are kept. A row lacking any field read
                            // with getInt or getString throws, which ends the loop; the rows read
                            // so far are still drawn.
                            TitleValue item = new TitleValue();
                            int gross = object.getInt("gross");
                            int docId = object.getInt("docId");
                            int docDiscount = object.getInt("discount");
                            item.title = object.getString("docName");
                            item.value = object.getInt("doctorAmt");
                            int accountsAmount = object.getInt("net");
                            revenueList.add(item);

                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                populateRevenueList();
            }
        }
    }

    /**
     * Rebuilds the revenue rows and pie. The list is sorted once before both loops, so row order,
     * slice order and the x-index RevenueMarkerView uses to find a title all agree.
     */
    private void populateRevenueList() {
        try {
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<Entry> entries = new ArrayList<>();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            revenueInflate.removeAllViews();

            Collections.sort(revenueList, new ValueDescComparator(this));

            for (int t = 0; t < revenueList.size(); t++) {

                View layout = inflater.inflate(R.layout.spinner_list, null);
                TextView date = (TextView) layout.findViewById(R.id.textDate);
                TextView total = (TextView) layout.findViewById(R.id.textTotal);
                date.setText(revenueList.get(t).title);
                // DecimalFormat uses only the rightmost group size, three here, so 1234567 prints
                // as 1,234,567, with the currency prefix in front.
                total.setText(currency + new DecimalFormat("##,##,##,###").format(revenueList.get(t).value));
                revenueInflate.addView(layout);
            }
            for (int j = 0; j < revenueList.size(); j++) {
                labels.add(revenueList.get(j).title);
                lastRevenue = revenueList.get(j).value;
                // A BarEntry with a one-element array takes that element as its value, so it
                // serves as an ordinary pie entry at x-index j.
                entries.add(new BarEntry(new float[]{lastRevenue}, j));
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(0f);
            dataSet.setSelectionShift(3f);
            dataSet.setColors(chartColors());
            dataSet.setDrawValues(false);
            // PieData takes the x labels separately, and label j names entry j.
            PieData data = new PieData(labels, dataSet);
            data.setDrawValues(false);
            revenueChart.setCenterText("Revenue wise \n Distribution");
            revenueChart.setData(data);
            revenueChart.getLegend().setEnabled(true);
            revenueChart.getLegend().setTextColor(Color.WHITE);
            revenueChart.setDescription("");
            revenueChart.setDrawSliceText(false);

            RevenueMarkerView customMarkerView = new RevenueMarkerView(context, R.layout.custom_marker_finance_layout, revenueList);
            revenueChart.setMarkerView(customMarkerView);
            revenueChart.setOnChartValueSelectedListener(new ChartValueSelectListener(this));
            // Clears any highlight left from the previous data before the chart is redrawn.
            revenueChart.highlightValues(null);
            revenueChart.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The third fetch of the chain. It posts fromTime, toTime and token, starts RevenueTask when
     * the response arrives, parses billList into the two online-payment lists, and redraws the
     * online tab.
     */
    public class OnlinePaymentTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String fromTime;
        public String toTime;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fromTime = apiDates.toStartOfDayUtc(FinanceFragment.this.fromDate);
            toTime = apiDates.toEndOfDayUtc(FinanceFragment.this.toDate);
            // New lists for each run, so earlier results never mix in even though nothing clears
            // them.
            onlinePaymentChartItems = new ArrayList<AppointmentItem>();
            onlinePaymentItems = new ArrayList<AppointmentItem>();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> loginMap = new HashMap<String, String>();
                loginMap.put("fromTime", fromTime);
                loginMap.put("toTime", toTime);
                loginMap.put("token", token);
                ApiClient apiClient = new ApiClient();
                response = apiClient.post(AppUtils.onlinePaymentDetailsUrl, loginMap);

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Started before parsing, so a parse failure here cannot stop the revenue fetch.
                new RevenueTask().execute();
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        JSONArray array = jsonObject.optJSONArray("billList");
                        // Chart groups are built before list groups; both passes read the same
                        // array.
                        if (array != null && array.length() > 0) {
                            parseOnlineChartPayments(array);
                            parseOnlinePayments(array);
                        }

                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Runs on failures too, drawing from the empty lists made in onPreExecute.
                drawOnlinePaymentChart();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // one entry per bill, amounts of consecutive rows of the same bill are summed
    public void parseOnlinePayments(JSONArray array) {
        // The first row always starts an entry. A later row starts a new entry when its bill's
        // labBillId differs from the previous row's; otherwise its amount is added. Only
        // neighbours merge: labBillIds 7, 7, 9, 7 with amounts 100, 50, 20, 10 give 7 with 150, 9
        // with 20, then 7 with 10.
        try {
            JSONObject jsonObject1 = array.optJSONObject(0);
            JSONObject jsonObject = jsonObject1.optJSONObject("billId");
            JSONObject userDetails = jsonObject.optJSONObject("userDetailsId");
            AppointmentItem item = new AppointmentItem();
            String patientName = userDetails.optString("fullName");
            item.name = patientName;
            String gender = userDetails.optString("sex");
            int id = userDetails.optInt("id");
            // The amount string is kept in phone and the bill's labBillId in status;
            // drawOnlinePaymentChart reads them back from those fields.
            item.phone = jsonObject1.optString("amount");
            String paymentType = jsonObject1.optString("paymentType");
            Date updateTime = new DateTime(jsonObject1.getString("lastUpdateTime")).toDate();
            // The same conversion as the billing parse: local clock time labelled UTC.
            item.date = Instant.parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(updateTime));
            int labBillId = jsonObject.optInt("Id");
            item.status = jsonObject.optInt("labBillId");
            int smsReceivedStatus = jsonObject.optInt("labBillId");
            onlinePaymentItems.add(item);

            int labIdCompare = smsReceivedStatus;
            for (int index = 1; index < array.length(); index++) {
                JSONObject jsonObject2 = array.optJSONObject(index);
                JSONObject jsonObject3 = jsonObject2.optJSONObject("billId");
                JSONObject userObject = jsonObject3.optJSONObject("userDetailsId");
                if (labIdCompare != jsonObject3.optInt("labBillId")) {
                    AppointmentItem item1 = new AppointmentItem();
                    String patientName1 = userObject.optString("fullName");
                    item1.name = patientName1;
                    String gender1 = userObject.optString("sex");
                    int id1 = userObject.optInt("id");
                    item1.phone = jsonObject2.optString("amount");
                    String paymentType1 = jsonObject2.optString("paymentType");
                    item1.status = jsonObject3.optInt("labBillId");
                    Date updateTime1 = new DateTime(jsonObject2.getString("lastUpdateTime")).toDate();
                    item1.date = Instant.parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(updateTime1));
                    int labBillId1 = jsonObject3.optInt("Id");
                    onlinePaymentItems.add(item1);
                } else {
                    // Summed with Integer.parseInt, so an amount such as 12.5 throws. The catch
                    // then ends the loop, and the entries built so far are kept.
                    onlinePaymentItems.get(onlinePaymentItems.size() - 1).phone = String.valueOf(Integer.parseInt(onlinePaymentItems.get(onlinePaymentItems.size() - 1).phone) + Integer.parseInt(jsonObject2.optString("amount")));
                }
                smsReceivedStatus = jsonObject3.optInt("labBillId");
                labIdCompare = smsReceivedStatus;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    // one entry per day, amounts of consecutive rows of the same day are summed
    public void parseOnlineChartPayments(JSONArray array) {
        // The same walk as parseOnlinePayments, but neighbours merge when they fall on the same
        // local day. The result is one chart point per run of same-day payments.
        try {
            JSONObject jsonObject1 = array.optJSONObject(0);
            JSONObject jsonObject = jsonObject1.optJSONObject("billId");
            JSONObject userDetails = jsonObject.optJSONObject("userDetailsId");
            AppointmentItem item = new AppointmentItem();
            String patientName = userDetails.optString("fullName");
            item.name = patientName;
            String gender = userDetails.optString("sex");
            int id = userDetails.optInt("id");
            item.phone = jsonObject1.optString("amount");
            String paymentType = jsonObject1.optString("paymentType");
            Date updateTime = new DateTime(jsonObject1.getString("lastUpdateTime")).toDate();
            SimpleDateFormat inputPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            item.date = Instant.parse(inputPattern.format(updateTime));
            Instant ndt = new Instant(inputPattern.format(updateTime));
            item.status = jsonObject.optInt("labBillId");
            int labBillId = jsonObject.optInt("Id");
            onlinePaymentChartItems.add(item);

            for (int index = 1; index < array.length(); index++) {
                JSONObject jsonObject2 = array.optJSONObject(index);
                JSONObject jsonObject3 = jsonObject2.optJSONObject("billId");
                JSONObject userObject = jsonObject3.optJSONObject("userDetailsId");
                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                Date date1 = new DateTime(jsonObject2.getString("lastUpdateTime")).toDate();
                SimpleDateFormat inputPattern1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                if (c.compare(ndt, Instant.parse(inputPattern1.format(date1))) != 0) {
                    AppointmentItem item1 = new AppointmentItem();
                    String patientName1 = userObject.optString("fullName");
                    item1.name = patientName1;
                    String gender1 = userObject.optString("sex");
                    int id1 = userObject.optInt("id");
                    item1.phone = jsonObject2.optString("amount");
                    String paymentType1 = jsonObject2.optString("paymentType");
                    item1.date = Instant.parse(inputPattern1.format(date1));
                    int labBillId1 = jsonObject2.optInt("Id");
                    item1.status = jsonObject3.optInt("labBillId");
                    onlinePaymentChartItems.add(item1);
                } else {
                    onlinePaymentChartItems.get(onlinePaymentChartItems.size() - 1).phone = String.valueOf(Integer.parseInt(onlinePaymentChartItems.get(onlinePaymentChartItems.size() - 1).phone) + Integer.parseInt(jsonObject2.optString("amount")));
                }
                // The previous row's day becomes the reference, so comparisons are always with the
                // row just before.
                ndt = Instant.parse(inputPattern1.format(date1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Popup for a tapped revenue slice. Field initialisers run after the super constructor has
     * inflated layoutResource, so findViewById finds the two text views.
     */
    public class RevenueMarkerView extends MarkerView {
        public TextView typeText = (TextView) findViewById(R.id.txtType);
        public TextView amountText = (TextView) findViewById(R.id.txtamt);
        public ArrayList<TitleValue> items;

        public RevenueMarkerView(Context context, int layoutResource, ArrayList<TitleValue> ref) {
            super(context, layoutResource);
            items = ref;
        }

        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            try {
                // entry.getXIndex() is the slice index, which matches the sorted revenueList.
                // getVal is printed as a float, so 1500 shows as 1500.0. A failed lookup is
                // printed, and the marker keeps its previous text.
                typeText.setText(items.get(entry.getXIndex()).title);
                amountText.setText(String.valueOf(entry.getVal()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public int getXOffset() {
            // Shifting left by half the width centres the marker over the value; the y offset of
            // minus the height places it above.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }


    /**
     * Starting point of the whole report chain. The to-date listener, loadData and every range
     * option except Custom call it.
     */
    public void refreshBillingReport() {
        new BillingTask().execute();
    }


    /**
     * Returns the chart layout that the current tab flags point at. Every tab click passes this
     * result to switchLayout as the layout to hide, so it must be called while the flags still
     * describe the old tab, before they are reassigned.
     */
    public LinearLayout chartLayoutForTab() {
        // Example: with the starting flags, billingTab and distributionTab both 1, clicking cash
        // flow hides distributionLayout. The top-level flags are checked first, so they take
        // precedence over any sub-tab flag still set.
        if (cashflowTab == 1) return cashChartLayout;
        else if (revenueTab == 1) return revenueChartLayout;
        else if (onlinePaymentTab == 1) return onlineChartLayout;
        else if (referralTab == 1 || (referralTab == 1 && billingTab == 1)) return referralChartLayout;
        else if (companyTab == 1 || (companyTab == 1 && billingTab == 1)) return companyChartLayout;
        else if (distributionTab == 1 || (distributionTab == 1 && billingTab == 1)) return distributionLayout;
        else return serviceChartLayout;
    }

    /**
     * Rebuilds the billing list and bar chart from billingItems and billingChartItems and writes
     * the three summary totals. It is static but works only through the given fragment's fields,
     * and it runs on the UI thread from BillingTask.showResult.
     */
    public static void populateBilling(FinanceFragment fragment) {
        fragment.financeDataLayoutB.removeAllViews();
        fragment.totalBilled = 0;
        fragment.totalCollected = 0;
        fragment.totalPending = 0;

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList dataSets = new ArrayList();

        LayoutInflater inflater = (LayoutInflater) fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One expandable row per day group, showing billed and pending separated by a slash.
        for (int r = 0; r < fragment.billingItems.size(); r++) {
            BillGroup item = fragment.billingItems.get(r);
            View layout = inflater.inflate(R.layout.spinner_list, null);
            TextView date = (TextView) layout.findViewById(R.id.textDate);
            TextView total = (TextView) layout.findViewById(R.id.textTotal);
            TextView currencyfin = (TextView) layout.findViewById(R.id.txtcurrency);
            LinearLayout linearlayout = (LinearLayout) layout.findViewById(R.id.layoutCollapse);
            ImageView image = (ImageView) layout.findViewById(R.id.imageExpand);
            LinearLayout layoutInflateMain = (LinearLayout) layout.findViewById(R.id.layoutInflateInfo);
            currencyfin.setText(fragment.currency);
            image.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(" EEE, dd MMM");
            LocalDateTime dateDisplay = null;
            try {
                dateDisplay = new LocalDateTime(item.date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The label keeps the pattern's leading space. The day is formatted after a conversion
            // through the IST zone.
            date.setText(simpleDateFormat1.format(dateDisplay.toDate(TimeZone.getTimeZone("IST"))));
            float billed = item.rank;
            fragment.totalBilled = (int) (fragment.totalBilled + billed);
            float collected = item.count;
            fragment.totalCollected = (int) (fragment.totalCollected + collected);
            // Pending never goes below zero: billed 1000 and collected 1200 shows pending 0.
            float diff = billed - collected;
            int pending;
            if (diff > 0) {
                pending = (int) diff;
            } else {
                pending = 0;
            }

            DecimalFormat df = new DecimalFormat("##,##,##,###");
            total.setText(new DecimalFormat("##,##,##,###").format(item.rank) + " / " + df.format(pending));
            // totalPending sums these floored values, but the pending summary below shows
            // totalBilled minus totalCollected, which is not floored. Day A billed 1000 and
            // collected 1200, plus day B billed 500 and collected 0, gives totalPending 500 but a
            // summary of 300.
            fragment.totalPending += pending;

            // Bill lines are sorted with DoubleValueComparator and added under the day row. The
            // row header gets ExpandToggleClick with the child container and the arrow icon.
            if (fragment.billingItems.get(r).items != null) {
                Collections.sort(fragment.billingItems.get(r).items, new DoubleValueComparator(fragment));
                for (int c = 0; c < fragment.billingItems.get(r).items.size(); c++) {

                    View layoutNew = inflater.inflate(R.layout.patient_info_list_finance, null);
                    TextView date_ = (TextView) layoutNew.findViewById(R.id.textDate);
                    TextView total_ = (TextView) layoutNew.findViewById(R.id.textTotal);
                    TextView curr = (TextView) layoutNew.findViewById(R.id.txtcurrency);
                    BillSummary item_ = fragment.billingItems.get(r).items.get(c);
                    String txt = item_.first + " (Bill Id : " + item_.fourth + ")";
                    date_.setText(txt);
                    curr.setText(fragment.currency);
                    // Per-bill pending is total minus advance, also floored at zero. The two
                    // strings are parsed as floats, and the total is shown with grouping.
                    float f1 = Float.parseFloat(item_.second);
                    float f2 = f1 - Float.parseFloat(item_.third);
                    int pendingItem = f2 > 0 ? (int) f2 : 0;
                    DecimalFormat df_ = new DecimalFormat("##,##,##,###");
                    total_.setText(new DecimalFormat("##,##,##,###").format(f1) + " / " + df_.format(pendingItem));

                    layoutInflateMain.addView(layoutNew);
                }
                linearlayout.setOnClickListener(new ExpandToggleClick(fragment, layoutInflateMain, image));
            }
            fragment.financeDataLayoutB.addView(layout);
            // For today or yesterday, every chart group becomes a bar labelled HH:mm, added on the
            // first day row only; the r == 0 test in the loop condition stops later rows repeating
            // them. Other ranges add one bar per day row, labelled with its day.
            if (fragment.dateRange == 1 || fragment.dateRange == 2) {
                for (int index = 0; r == 0 && index < fragment.billingChartItems.size(); index++) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    BillGroup scheduleItem = fragment.billingChartItems.get(index);
                    float ds = scheduleItem.rank - scheduleItem.count;
                    int dt = ds > 0 ? (int) ds : 0;
                    LocalDateTime dateDisplay1 = null;
                    try {
                        dateDisplay1 = new LocalDateTime(scheduleItem.date);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    labels.add(simpleDateFormat.format(dateDisplay1.toDate(TimeZone.getTimeZone("IST"))));
                    fragment.lastCollected = scheduleItem.count;
                    fragment.lastPending = dt;
                    // A stacked bar of collected then pending. A group with rank 800 and count 500
                    // becomes [500, 300], coloured in stack order by the two colours below.
                    yVals.add(new BarEntry(new float[]{scheduleItem.count, fragment.lastPending}, index));
                }
            } else {
                labels.add(simpleDateFormat1.format(dateDisplay.toDate()));
                fragment.lastCollected = collected;
                fragment.lastPending = pending;
                yVals.add(new BarEntry(new float[]{fragment.lastCollected, fragment.lastPending}, r));
            }
        }
        BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
        int[] colorsList = new int[]{Color.rgb(52, 170, 220), Color.rgb(255, 204, 0)};
        set1.setColors(colorsList);
        dataSets.add(set1);
        BarData data = new BarData(labels, dataSets);
        data.setDrawValues(false);
        // Touch is turned off after the data is set, so the bars cannot be tapped or zoomed.
        fragment.barChart.animateXY(500, 500);
        fragment.barChart.setData(data);
        fragment.barChart.setDescription("");
        fragment.barChart.getAxisLeft().setDrawLabels(true);
        fragment.barChart.getAxisLeft().setTextColor(Color.WHITE);
        fragment.barChart.getAxisRight().setDrawLabels(false);
        fragment.barChart.getXAxis().setDrawLabels(true);
        fragment.barChart.getLegend().setEnabled(false);
        fragment.barChart.notifyDataSetChanged();
        fragment.barChart.invalidate();
        fragment.barChart.setClickable(false);
        fragment.barChart.setTouchEnabled(false);

        TextView totalB = (TextView) fragment.rootView.findViewById(R.id.totalB);
        TextView collectedB = (TextView) fragment.rootView.findViewById(R.id.collectedB);
        TextView pendingB = (TextView) fragment.rootView.findViewById(R.id.pendingB);
        totalB.setText("" + new DecimalFormat("##,##,##,###").format(fragment.totalBilled));
        collectedB.setText("" + new DecimalFormat("##,##,##,###").format(fragment.totalCollected));
        pendingB.setText("" + new DecimalFormat("##,##,##,###").format(fragment.totalBilled - fragment.totalCollected));
    }

    /**
     * Rebuilds the online payment list newest first, with a date header for each day. Then it
     * builds the line chart from the per-day chart items and shows their summed total.
     */
    public void drawOnlinePaymentChart() {
        try {

            ArrayList<String> labels = new ArrayList<>();
            ArrayList<Entry> entries = new ArrayList<>();
            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            onlineInflate.removeAllViews();
            DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
            // Sorted oldest first; the loop below walks it backwards to list newest first.
            Collections.sort(onlinePaymentItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    AppointmentItem itemleft = (AppointmentItem) lhs;
                    AppointmentItem itemright = (AppointmentItem) rhs;
                    return itemleft.date.compareTo(itemright.date);
                }
            });
            if (onlinePaymentItems.size() > 0) {
                // mDate is the date of the last header written. A header goes before the newest
                // item and then before any item whose local day differs from mDate. Dates D3, D3,
                // D2 give header D3, two rows, header D2, one row.
                Instant mDate = onlinePaymentItems.get(onlinePaymentItems.size() - 1).date;
                // newest first, with a date header whenever the day changes
                for (int index = onlinePaymentItems.size() - 1; index >= 0; index--) {

                    View layoutHeader = inflater.inflate(R.layout.layout_header_onlinepayment, null);
                    TextView timeSlotHeader = (TextView) layoutHeader.findViewById(R.id.txtDateheader);

                    if (index == onlinePaymentItems.size() - 1) {
                        String styleTime = new SimpleDateFormat("EEE, dd MMM").format(onlinePaymentItems.get(index).date.toDate());
                        timeSlotHeader.setText(styleTime);
                        onlineInflate.addView(layoutHeader);

                        View layout = inflater.inflate(R.layout.spinner_list, null);
                        TextView head = (TextView) layout.findViewById(R.id.textDate);
                        TextView subhead = (TextView) layout.findViewById(R.id.textTotal);
                        String patientName = onlinePaymentItems.get(index).name + "(Bill Id : " + onlinePaymentItems.get(index).status + ")";
                        head.setText(patientName);
                        subhead.setText(currency + new DecimalFormat("##,##,##,###").format(Float.parseFloat(onlinePaymentItems.get(index).phone)));
                        onlineInflate.addView(layout);
                    } else {
                        if (c.compare(mDate, onlinePaymentItems.get(index).date) != 0) {
                            String styleTime = new SimpleDateFormat("EEE, dd MMM").format(onlinePaymentItems.get(index).date.toDate());
                            timeSlotHeader.setText(styleTime);
                            mDate = onlinePaymentItems.get(index).date;
                            onlineInflate.addView(layoutHeader);

                            View layout = inflater.inflate(R.layout.spinner_list, null);
                            TextView head = (TextView) layout.findViewById(R.id.textDate);
                            TextView subhead = (TextView) layout.findViewById(R.id.textTotal);
                            String patientName = onlinePaymentItems.get(index).name + "(Bill Id : " + onlinePaymentItems.get(index).status + ")";
                            head.setText(patientName);
                            subhead.setText(currency + new DecimalFormat("##,##,##,###").format(Float.parseFloat(onlinePaymentItems.get(index).phone)));
                            onlineInflate.addView(layout);
                        } else {
                            View layout = inflater.inflate(R.layout.spinner_list, null);
                            TextView head = (TextView) layout.findViewById(R.id.textDate);
                            TextView subhead = (TextView) layout.findViewById(R.id.textTotal);
                            String patientName = onlinePaymentItems.get(index).name + "(Bill Id : " + onlinePaymentItems.get(index).status + ")";
                            head.setText(patientName);
                            subhead.setText(currency + new DecimalFormat("##,##,##,###").format(Float.parseFloat(onlinePaymentItems.get(index).phone)));
                            onlineInflate.addView(layout);
                        }
                    }
                }
            }

            float totalOnlinePayment = 0.0f;

            // The total shown is the sum of the chart items' amounts, parsed as floats.
            for (int j = 0; j < onlinePaymentChartItems.size(); j++) {

                currentAmount = Float.parseFloat(onlinePaymentChartItems.get(j).phone);
                totalOnlinePayment = currentAmount + totalOnlinePayment;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" EEE, dd MMM");
                LocalDateTime dateDisplay = null;
                try {
                    dateDisplay = new LocalDateTime(onlinePaymentChartItems.get(j).date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String label = simpleDateFormat.format(dateDisplay.toDate(TimeZone.getTimeZone("IST")));

                // A single point draws no line, so one day is padded to three equal points with
                // blank labels on both sides.
                if (onlinePaymentChartItems.size() == 1) {

                    labels.add("");
                    labels.add(label);
                    labels.add("");
                    entries.add(new Entry(currentAmount, 0));
                    entries.add(new Entry(currentAmount, 1));
                    entries.add(new Entry(currentAmount, 2));
                } else {
                    labels.add(label);
                    entries.add(new Entry(currentAmount, j));
                }
            }

            DecimalFormat df = new DecimalFormat("##,##,##,###");
            totalOnline.setText(df.format(totalOnlinePayment));

            onlinePaymentChart.setDrawGridBackground(false);
            onlinePaymentChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            onlinePaymentChart.setDragEnabled(true);
            onlinePaymentChart.setScaleEnabled(true);
            onlinePaymentChart.setGridBackgroundColor(Color.WHITE);
            onlinePaymentChart.setTouchEnabled(true);
            onlinePaymentChart.getAxisLeft().setDrawGridLines(false);
            onlinePaymentChart.getAxisRight().setDrawGridLines(false);
            onlinePaymentChart.getXAxis().setDrawGridLines(false);

            dataSet.setDrawCubic(true);
            dataSet.setCubicIntensity(0.2F);
            dataSet.setDrawCircles(true);
            dataSet.setFillColor(Color.rgb(52, 170, 220));
            dataSet.setDrawFilled(true);
            dataSet.setFillFormatter(new FillFormatter() {

                @Override
                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                    // The fill line is at -10, below zero, so the area under the curve is filled
                    // down past the zero line.
                    return -10;
                }});
            // create a data object with the datasets
            LineData data = new LineData(labels, dataSet);
            data.setDrawValues(false);
            onlinePaymentChart.setData(data);
            onlinePaymentChart.setBackgroundColor(Color.parseColor("#424242"));
            onlinePaymentChart.notifyDataSetChanged();
            onlinePaymentChart.animateXY(500, 500);
            onlinePaymentChart.setDescription("");


            onlinePaymentChart.getAxisLeft().setDrawLabels(true);
            onlinePaymentChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
            onlinePaymentChart.getXAxis().setTextColor((Color.parseColor("#FFFFFF")));
            onlinePaymentChart.getAxisRight().setDrawLabels(false);
            onlinePaymentChart.getXAxis().setDrawLabels(true);
            onlinePaymentChart.getLegend().setEnabled(false);
            onlinePaymentChart.invalidate();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rebuilds the cash list and line chart from cashItems and cashChartItems and writes
     * cashflowTotal, the sum of the day totals. Any exception stops the rebuild part-way and is
     * printed.
     */
    public static void populateCashflow(FinanceFragment fragment) {
        try {
            fragment.financeDataLayout.removeAllViews();
            fragment.cashflowTotal = 0;
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<Entry> entries = new ArrayList<>();
            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");
            LayoutInflater inflater = (LayoutInflater) fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int index = 0; index < fragment.cashItems.size(); index++) {
                Ledger inflate = fragment.cashItems.get(index);
                View layoutHeader = inflater.inflate(R.layout.spinner_list, null);
                TextView timeSlotHeader = (TextView) layoutHeader.findViewById(R.id.textDate);
                TextView totalAmt = (TextView) layoutHeader.findViewById(R.id.textTotal);
                TextView currencyfin = (TextView) layoutHeader.findViewById(R.id.txtcurrency);
                LinearLayout layoutInflateMain = (LinearLayout) layoutHeader.findViewById(R.id.layoutInflateInfo);
                LinearLayout lLayout = (LinearLayout) layoutHeader.findViewById(R.id.layoutCollapse);
                ImageView image = (ImageView) layoutHeader.findViewById(R.id.imageExpand);
                image.setVisibility(View.VISIBLE);
                currencyfin.setText(fragment.currency);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" EEE, dd MMM");
                LocalDateTime dateDisplay = null;
                try {
                    dateDisplay = new LocalDateTime(inflate.moduleRef);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                timeSlotHeader.setText(simpleDateFormat.format(dateDisplay.toDate(TimeZone.getTimeZone("IST"))));
                String dateNew = simpleDateFormat.format(dateDisplay.toDate(TimeZone.getTimeZone("IST")));
                float cashA = inflate.count;
                fragment.cashflowTotal = (int) (fragment.cashflowTotal + cashA);
                totalAmt.setText(new DecimalFormat("##,##,##,###").format(inflate.count));

                // Every Ledger that CashflowTask builds starts with one slot, so get(0) below
                // always finds an element.
                if (fragment.cashItems.get(index).entries != null) {
                    ArrayList<TimeSlot> newItems = fragment.cashItems.get(index).entries;
                    Collections.sort(newItems, new ValueComparator(fragment));

                    // merge consecutive payments of the same bill
                    ArrayList<TimeSlot> itemsMod = new ArrayList<TimeSlot>();
                    // Slots are sorted with ValueComparator, then neighbours with the same
                    // labBillId (start) are summed: (4, 100), (4, 50), (6, 20) become (4, 150) and
                    // (6, 20).
                    int id = newItems.get(0).start;
                    TimeSlot mslot = new TimeSlot();
                    mslot.end = newItems.get(0).end;
                    mslot.label = newItems.get(0).label;
                    mslot.start = newItems.get(0).start;
                    itemsMod.add(mslot);
                    for (int temp = 1; temp < newItems.size(); temp++) {
                        if (id == newItems.get(temp).start) {
                            itemsMod.get(itemsMod.size() - 1).end += newItems.get(temp).end;
                            id = newItems.get(temp).start;
                        } else {
                            mslot = new TimeSlot();
                            mslot.end = newItems.get(temp).end;
                            mslot.label = newItems.get(temp).label;
                            mslot.start = newItems.get(temp).start;
                            itemsMod.add(mslot);
                            id = newItems.get(temp).start;
                        }
                    }

                    for (int c = 0; c < itemsMod.size(); c++) {
                        View layoutNew = inflater.inflate(R.layout.patient_info_list_finance, null);
                        TextView date = (TextView) layoutNew.findViewById(R.id.textDate);
                        TextView total = (TextView) layoutNew.findViewById(R.id.textTotal);
                        TextView finCur = (TextView) layoutNew.findViewById(R.id.txtcurrency);
                        TimeSlot item = itemsMod.get(c);
                        String bid = " (Bill Id : " + item.start + ")";
                        String textDate = item.label + bid;
                        date.setText(textDate);
                        finCur.setText(fragment.currency);

                        total.setText(new DecimalFormat("##,##,##,###").format(item.end));
                        layoutInflateMain.addView(layoutNew);
                    }


                    // The row header gets ExpandClick with the child container and arrow icon.
                    lLayout.setOnClickListener(new ExpandClick(fragment, layoutInflateMain, image));
                }
                fragment.financeDataLayout.addView(layoutHeader);
                // The per-time chart needs today or yesterday and more than one chart point, and
                // its points are added on the first day row only. Otherwise there is one point per
                // day, and a single day is padded to three equal points. So today with one payment
                // time falls back to the padded one-day chart.
                if ((fragment.dateRange == 1 && fragment.cashChartItems.size() > 1) || (fragment.dateRange == 2 && fragment.cashChartItems.size() > 1)) {
                    for (int j = 0; index == 0 && j < fragment.cashChartItems.size(); j++) {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(" HH:mm");
                        Ledger item = fragment.cashChartItems.get(j);
                        LocalDateTime dateDisplay1 = null;
                        try {
                            dateDisplay1 = new LocalDateTime(item.moduleRef);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        String dateNew1 = simpleDateFormat1.format(dateDisplay1.toDate(TimeZone.getTimeZone("IST")));
                        float cash = item.count;
                        labels.add(dateNew1);
                        entries.add(new Entry(cash, j));
                    }
                } else {

                    if (fragment.cashItems.size() == 1) {

                        labels.add("");
                        labels.add(dateNew);
                        labels.add("");
                        entries.add(new Entry(cashA, 0));
                        entries.add(new Entry(cashA, 1));
                        entries.add(new Entry(cashA, 2));
                    } else {
                        labels.add(dateNew);

                        entries.add(new Entry(cashA, index));
                    }
                }
            }

            dataSet.setDrawCubic(true);
            dataSet.setCubicIntensity(0.2F);
            dataSet.setDrawCircles(true);
            dataSet.setFillColor(Color.rgb(52, 170, 220));
            dataSet.setDrawFilled(true);
            dataSet.setFillFormatter(new ConstantHeightProvider(fragment));
            // create a data object with the datasets
            LineData data = new LineData(labels, dataSet);
            data.setDrawValues(false);
            fragment.cashChart.setData(data);
            fragment.cashChart.setBackgroundColor(Color.parseColor("#424242"));
            fragment.cashChart.notifyDataSetChanged();
            fragment.cashChart.animateXY(500, 500);
            fragment.cashChart.setDescription("");
            fragment.cashChart.getAxisLeft().setDrawLabels(true);
            fragment.cashChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
            fragment.cashChart.getXAxis().setTextColor((Color.parseColor("#FFFFFF")));
            fragment.cashChart.getAxisRight().setDrawLabels(false);
            fragment.cashChart.getXAxis().setDrawLabels(true);
            fragment.cashChart.getLegend().setEnabled(false);
            fragment.cashChart.invalidate();
            TextView total = (TextView) fragment.rootView.findViewById(R.id.total);
            DecimalFormat df = new DecimalFormat("##,##,##,###");

            String formatCount = df.format(fragment.cashflowTotal);

            // Shows the summed day totals, grouped by threes like the other amounts.
            total.setText("" + formatCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finance_new, menu);
        this.menu = menu;

        // The first item of the menu is shown only when this page has a token.
        MenuItem menuItem = menu.getItem(0);
        if (token != null && !token.equals("")) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The calender item opens the same range dialog as the preference icon.
        if (id == R.id.calender) {
            showPreferenceDialog();
        }

        return super.onOptionsItemSelected(item);
    }


    //highlighting tabs
    public void highlightTab(LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4,
                             LinearLayout selectedLayout) {
        // The first four lose their background and the last takes the selected drawable. The
        // billing tab passes dayLayout last.
        layout1.setBackgroundColor(Color.TRANSPARENT);
        layout2.setBackgroundColor(Color.TRANSPARENT);
        layout3.setBackgroundColor(Color.TRANSPARENT);
        layout4.setBackgroundColor(Color.TRANSPARENT);
        selectedLayout.setBackgroundResource(R.drawable.touched_circlelayout);

    }

    //switch views in layout of billing and Cashflow

    public void switchLayout(LinearLayout layoutToEnable, LinearLayout layoutToDisable) {

        // The new layout is animated in and made visible before the old one is hidden. If both
        // arguments were the same layout, it would end hidden.
        layoutToEnable.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
        layoutToEnable.setVisibility(View.VISIBLE);
        layoutToDisable.setVisibility(View.GONE);
    }


    //radio buttons for selecting the type of bills
    public void selectRadio(RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3) {

        // The first two buttons are unchecked and only the third ends checked.
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(true);

    }

    public void showProgressDialog() {
        // Each call makes a new dialog and replaces the field. RevenueTask dismisses whichever one
        // the field holds when it finishes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Fetching data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    //colours
    public final int[] chartColors() {
        // Five slice colours; a pie data set reuses them in order when it has more than five
        // slices.
        int colors[] = {Color.rgb(52, 170, 220), Color.rgb(255, 204, 0), Color.rgb(208, 34, 36), Color.rgb(39, 150, 39), Color.rgb(137, 92, 181)};
        return colors;

    }

    /**
     * Rebuilds the service rows and pie from serviceItems, largest first. Rows, slices and
     * ServiceMarkerView's index lookups therefore share one order.
     */
    public void drawServiceChart() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        serviceInflate.removeAllViews();

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        Collections.sort(serviceItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int compare = 0;
                NamedValue itemLeft = (NamedValue) lhs;
                NamedValue itemRight = (NamedValue) rhs;
                double amount1 = itemLeft.value;
                double amount2 = itemRight.value;
                // Comparing amount2 to amount1 gives descending order: values 50 and 130 sort as
                // 130, then 50.
                compare = Double.valueOf(amount2).compareTo(amount1);
                return compare;
            }
        });

        for (int k = 0; k < serviceItems.size(); k++) {
            View layout = inflater.inflate(R.layout.spinner_list, null);
            TextView name = (TextView) layout.findViewById(R.id.textDate);
            TextView total = (TextView) layout.findViewById(R.id.textTotal);
            name.setText(serviceItems.get(k).name);
            total.setText(currency + "" + new DecimalFormat("##,##,##,###").format(serviceItems.get(k).value));
            serviceInflate.addView(layout);
        }

        for (int index = 0; index < serviceItems.size(); index++) {
            labels.add(serviceItems.get(index).name);
            lastService = serviceItems.get(index).value;
            entries.add(new BarEntry(new float[]{lastService}, index));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());
        PieData data = new PieData(labels, dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(false);
        serviceChart.setData(data);
        serviceChart.setCenterText("Service wise \n Destribution");

        ServiceMarkerView customMarkerView = new ServiceMarkerView(context, R.layout.custom_marker_finance_layout, serviceItems);
        serviceChart.setMarkerView(customMarkerView);
        serviceChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int index, Highlight highlight) {
                // marker clicked
                serviceChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {
                // Nothing selected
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
     * The same steps as the service chart, applied to referral sums, with ReferralMarkerView
     * reading names from the same sorted list.
     */
    public void drawReferralChart() {

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        referralInflate.removeAllViews();
        Collections.sort(referralItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int compare = 0;
                NameValueItem itemLeft = (NameValueItem) lhs;
                NameValueItem itemRight = (NameValueItem) rhs;
                double amount1 = itemLeft.value;
                double amount2 = itemRight.value;
                compare = Double.valueOf(amount2).compareTo(amount1);
                return compare;
            }
        });

        for (int k = 0; k < referralItems.size(); k++) {
            View layout = inflater.inflate(R.layout.spinner_list, null);
            TextView name = (TextView) layout.findViewById(R.id.textDate);
            TextView total = (TextView) layout.findViewById(R.id.textTotal);
            name.setText(referralItems.get(k).name);
            total.setText(currency + "" + new DecimalFormat("##,##,##,###").format(referralItems.get(k).value));
            referralInflate.addView(layout);
        }

        for (int index = 0; index < referralItems.size(); index++) {
            labels.add(referralItems.get(index).name);
            lastReferral = referralItems.get(index).value;
            entries.add(new BarEntry(new float[]{lastReferral}, index));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData data = new PieData(labels, dataSet);
        data.setDrawValues(false);
        referralChart.setCenterText("Referrals wise \n Distribution");
        referralChart.setData(data);
        referralChart.getLegend().setEnabled(true);
        referralChart.getLegend().setTextColor(Color.WHITE);
        referralChart.setDescription("");
        referralChart.setDrawSliceText(false);

        ReferralMarkerView customMarkerView = new ReferralMarkerView(context, R.layout.custom_marker_finance_layout, referralItems);
        referralChart.setMarkerView(customMarkerView);
        referralChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int index, Highlight highlight) {
                // marker clicked
                referralChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {
                // Nothing selected
            }
        });
        referralChart.highlightValues(null);
        referralChart.invalidate();
    }

    /**
     * The same pattern for organisation sums. Each orgId is turned into a name through the
     * database, once for the row and once for the slice label. Rows without an orgId were summed
     * under 0.
     */
    public void drawOrgChart() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        companyInflate.removeAllViews();

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();


        Collections.sort(orgItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int compare = 0;
                PairItem itemLeft = (PairItem) lhs;
                PairItem itemRight = (PairItem) rhs;
                double amount1 = itemLeft.y;
                double amount2 = itemRight.y;
                compare = Double.valueOf(amount2).compareTo(amount1);
                return compare;
            }
        });

        for (int k = 0; k < orgItems.size(); k++) {

            View layout = inflater.inflate(R.layout.spinner_list, null);
            TextView name = (TextView) layout.findViewById(R.id.textDate);
            TextView total = (TextView) layout.findViewById(R.id.textTotal);
            name.setText(database.getOrgNameById(String.valueOf(orgItems.get(k).x)));
            total.setText(currency + "" + new DecimalFormat("##,##,##,###").format(orgItems.get(k).y));
            companyInflate.addView(layout);
        }

        for (int index = 0; index < orgItems.size(); index++) {
            labels.add(database.getOrgNameById(String.valueOf(orgItems.get(index).x)));
            lastOrg = orgItems.get(index).y;
            entries.add(new BarEntry(new float[]{lastOrg}, index));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData data = new PieData(labels, dataSet);
        data.setDrawValues(false);
        orgChart.setData(data);
        orgChart.setCenterText("Organization wise \n Distribution");
        OrgMarkerView customMarkerView = new OrgMarkerView(context, R.layout.custom_marker_finance_layout, orgItems);
        orgChart.setMarkerView(customMarkerView);
        orgChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int index, Highlight highlight) {
                // marker clicked
                orgChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {
                // Nothing selected
            }
        });
        orgChart.setDrawSliceText(false);
        orgChart.highlightValues(null);
        orgChart.getLegend().setTextColor(Color.WHITE);
        orgChart.getLegend().setEnabled(true);
        orgChart.invalidate();


    }


    /**
     * Marker for the service pie. It reads the name at the entry's index from the sorted list it
     * was given.
     */
    public class ServiceMarkerView extends MarkerView {
        public TextView typeText = (TextView) findViewById(R.id.txtType);
        public TextView amountText = (TextView) findViewById(R.id.txtamt);
        public ArrayList<NamedValue> items;

        public ServiceMarkerView(Context context, int layoutResource, ArrayList<NamedValue> service) {
            super(context, layoutResource);
            items = service;
        }

        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            typeText.setText(items.get(entry.getXIndex()).name);
            amountText.setText(String.valueOf(entry.getVal()));
        }

        @Override
        public int getXOffset() {
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }


    /**
     * Marker for the organisation pie. It reads the fragment's orgItems at the entry's index and
     * resolves the name through the database.
     */
    public class OrgMarkerView extends MarkerView {
        public TextView typeText = (TextView) findViewById(R.id.txtType);
        public TextView amountText = (TextView) findViewById(R.id.txtamt);

        public OrgMarkerView(Context context, int layoutResource, ArrayList<PairItem> ref) {
            super(context, layoutResource);
        }

        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            typeText.setText(database.getOrgNameById(String.valueOf(orgItems.get(entry.getXIndex()).x)));
            amountText.setText(String.valueOf(entry.getVal()));
        }

        @Override
        public int getXOffset() {
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }


    /**
     * Marker for the referral pie. It reads the name at the entry's index from the sorted list it
     * was given.
     */
    public class ReferralMarkerView extends MarkerView {
        public TextView typeText = (TextView) findViewById(R.id.txtType);
        public TextView amountText = (TextView) findViewById(R.id.txtamt);
        public ArrayList<NameValueItem> items;


        public ReferralMarkerView(Context context, int layoutResource, ArrayList<NameValueItem> ref) {
            super(context, layoutResource);
            items = ref;
        }

        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            typeText.setText(items.get(entry.getXIndex()).name);
            amountText.setText(String.valueOf(entry.getVal()));
        }

        @Override
        public int getXOffset() {
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }


    // show calendar
    public void showDatePicker(int flag) {

        // Called with 0 for a custom range. The from-date listener is attached, then the call
        // recurses with 1, which shows the to-date picker first. The from-date picker is shown
        // after it and so opens on top. The user answers the from date first, and only the to-date
        // listener restarts the reports.
        DatePickerFragment date = new DatePickerFragment();
        // Set up current date into dialog
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // Arguments hold today's year, month and day; Calendar.MONTH is 0-based, like the
        // monthOfYear the listeners receive.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        // Set call back to capture selected date
        if (flag == 0) {
            date.dateSetListener = dateSetListener;
            showDatePicker(1);
        } else {
            date.dateSetListener = toDateSetListener;
        }
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }


    public void showUtcReportDialog() {

        // Builds the UTC bounds for a report export, then opens the format dialog. fromDate gets
        // 00:00:00 and toDate 23:59:59 in the device zone, and both are written in UTC. At
        // UTC+5:30, local midnight of a day becomes 18:30:00Z on the day before.
        Date frmDate = null, tDate = null;
        try {
            frmDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromDate.concat(" 00:00:00"));

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        try {
            tDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toDate.concat(" 23:59:59"));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        TimeZone utctz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        frmt.setTimeZone(utctz);

        utcFromDate = frmt.format(frmDate);
        utcToDate = frmt.format(tDate);
        timezoneId = Calendar.getInstance().getTimeZone().getID();

        final Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogdownloadfinancereport);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout PdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout ExcelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);

        // The two export options get their own listeners holding this fragment and the dialog.
        PdfLayout.setOnClickListener(new ReportExportClickListener(this, dialog));
        ExcelLayout.setOnClickListener(new ReportExportAltClickListener(this, dialog));

        dialog.show();
    }


    public void showReportDialog() {

        // Works like showUtcReportDialog, except that this formatter keeps the device zone. Local
        // midnight is therefore written as T00:00:00Z, with only the literal Z appended. The two
        // options also use a different pair of listeners.
        Date frmDate = null, tDate = null;
        try {
            frmDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromDate.concat(" 00:00:00"));

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        try {
            tDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toDate.concat(" 23:59:59"));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        utcFromDate = frmt.format(frmDate);
        utcToDate = frmt.format(tDate);
        timezoneId = Calendar.getInstance().getTimeZone().getID();

        final Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogdownloadfinancereport);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout PdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout ExcelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);

        PdfLayout.setOnClickListener(new ReportFormatZeroClick(this, dialog));
        ExcelLayout.setOnClickListener(new ReportFormatOneClick(this, dialog));
        dialog.show();
    }


// pop up

    public void showPreferenceDialog() {
        // Opens the range dialog and ticks the option matching dateRange. Each option sets
        // dateRange, gets its bounds from DateRangeCalculator with the same code, restarts the
        // report chain and updates the label. Custom instead opens the two date pickers.
        preferenceDialog = new Dialog(getActivity());
        preferenceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceDialog.setContentView(R.layout.dialog_finance_preference);

        LinearLayout today = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefToday);
        LinearLayout yesterday = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefYesterday);
        LinearLayout thisWeek = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefThisWeek);
        LinearLayout thisMonth = (LinearLayout) preferenceDialog.findViewById(R.id.thisMonth);
        LinearLayout lastMonth = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastMonth);
        LinearLayout lastWeek = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastweek);
        LinearLayout custom = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefCustom);
        final ImageView tAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewToday);
        final ImageView ystAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewYesterday);
        final ImageView thisWeekAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewThisWeek);
        final ImageView lastWeekAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastweek);
        final ImageView thisMonthAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewthisMonth);
        final ImageView lastMonthAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastMonth);
        final ImageView customAck = (ImageView) preferenceDialog.findViewById(R.id.imgViewCustom);
        TextView close = (TextView) preferenceDialog.findViewById(R.id.tvClose);

        // Only the tick for the current code is made visible; an unknown code leaves the layout's
        // default ticks.
        switch (dateRange) {
            case 1:
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                tAck.setVisibility(View.VISIBLE);
                break;
            case 2:
                tAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.VISIBLE);
                break;
            case 3:
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.VISIBLE);
                break;
            case 4:
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.VISIBLE);
                break;

            case 5:
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.VISIBLE);
                break;

            case 6:
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.VISIBLE);
                break;

            case 9:
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                customAck.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tAck.setVisibility(View.VISIBLE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                // The field is set before the local array of the same name is declared; from that
                // declaration on, dateRange refers to the array.
                dateRange = 1;
                final String[] dateRange = DateRangeCalculator.getDateRange(1);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                refreshBillingReport();
                preferenceText.setText("Today");
            }
        });

        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.VISIBLE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                dateRange = 2;
                preferenceDialog.dismiss();
                final String[] dateRange = DateRangeCalculator.getDateRange(2);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                refreshBillingReport();
                preferenceText.setText("Yesterday");
            }
        });

        thisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.VISIBLE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateRange = 3;
                mainScroll.fullScroll(ScrollView.FOCUS_UP);
                final String[] dateRange = DateRangeCalculator.getDateRange(3);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                refreshBillingReport();
                preferenceText.setText("This Week");
            }
        });
        lastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.VISIBLE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateRange = 4;
                billingItems.clear();
                mainScroll.fullScroll(ScrollView.FOCUS_UP);
                final String[] dateRange = DateRangeCalculator.getDateRange(4);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                refreshBillingReport();
                preferenceText.setText("Last Week");
            }

        });
        thisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.VISIBLE);
                lastMonthAck.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateRange = 5;
                mainScroll.fullScroll(ScrollView.FOCUS_UP);
                final String[] dateRange = DateRangeCalculator.getDateRange(5);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                refreshBillingReport();
                preferenceText.setText("This Month");
            }
        });
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.GONE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.VISIBLE);
                preferenceDialog.dismiss();
                dateRange = 6;
                final String[] dateRange = DateRangeCalculator.getDateRange(6);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                refreshBillingReport();
                preferenceText.setText("Last Month");
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tAck.setVisibility(View.GONE);
                ystAck.setVisibility(View.GONE);
                thisWeekAck.setVisibility(View.GONE);
                lastWeekAck.setVisibility(View.GONE);
                customAck.setVisibility(View.VISIBLE);
                thisMonthAck.setVisibility(View.GONE);
                lastMonthAck.setVisibility(View.GONE);
                // dateRange becomes 9 at once, but fromDate and toDate change only when the
                // pickers return, and the reports reload from the to-date listener.
                showDatePicker(0);
                dateRange = 9;
                preferenceDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferenceDialog.dismiss();
            }
        });
        preferenceDialog.show();
    }

}
