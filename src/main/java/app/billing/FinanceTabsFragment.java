/*
 * Shows billing, cash-flow, doctor-revenue and online-payment totals for a chosen date range, and
 * hands the parsed lists to the host activity. A load runs four background requests in a fixed
 * chain: the bill list, then cash collections, then online payments, then doctor revenue. Each
 * task starts the next one from its own onPostExecute. Each step clears or replaces its shared
 * list fields, groups the records by day and writes a total into its text view, and the last step
 * passes every list to FinanceListener.onFinanceDataReady. The range is kept in fromDate and
 * toDate. The preference dialog or the two date pickers change it and then call loadData.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velvavel.R;

import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.AppointmentItem;
import app.model.Badge;
import app.model.Ledger;
import app.model.NameValueItem;
import app.model.NamedValue;
import app.model.BillSummary;
import app.model.PairItem;
import app.model.BillGroup;
import app.model.TimeSlot;
import app.model.TitleValue;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

/**
 * All request state lives in public fields that the inner tasks read and write directly. Only
 * doInBackground touches the network, and it touches none of the lists. Parsing and UI updates
 * happen in onPreExecute and onPostExecute, which run on the main thread, so the lists are never
 * changed from two threads at once.
 */
@SuppressLint("ValidFragment")
public class FinanceTabsFragment extends Fragment
{
    /**
     * The host activity must implement this, because onAttach casts the context to it. A single
     * call hands over every list built by a load, together with a tab code and the active
     * dateFilter.
     */
    public interface FinanceListener
    {
        /**
         * Called from RevenueTask.onPostExecute, with selectedTab 0 when revenueTypeFilter is 0
         * and 2 when it is 1. The lists are the fragment's own fields. The next load clears the
         * bill, cash and summary lists in place and swaps in new online lists, so a receiver
         * holding the first group sees them emptied.
         */
        void onFinanceDataReady(ArrayList<BillGroup> billEntries, ArrayList<BillGroup> billEntriesAlt, ArrayList<NameValueItem> referralSummaries, ArrayList<Object> cashItems, ArrayList<TitleValue> doctorRevenues, ArrayList<NamedValue> serviceSummaries, ArrayList<PairItem> organizationSummaries, ArrayList<Ledger> cashEntries, ArrayList<Ledger> cashEntriesAlt, ArrayList<AppointmentItem> onlineBills, ArrayList<AppointmentItem> onlineBillsAlt, int selectedTab, int dateFilter);
    }

    public Context context;
    public View rootView;
    public String fromDate, toDate;
    public String userId;
    /**
     * Read from the database in onCreateView. Its caption is sent as the token parameter of every
     * request.
     */
    public Badge session;
    public DatabaseHelper repository;
    /**
     * Whole-unit totals. updateTotals rebuilds the first three from billEntries, and
     * updateRevenueTotal rebuilds totalRevenue from doctorRevenues.
     */
    public int totalBilled = 0, totalPaid = 0, totalDue = 0, totalRevenue = 0;
    /**
     * Float sum of the amount strings held in onlineBills, computed by updateOnlineTotal.
     */
    public float totalOnline = 0;
    public TextView billingText, totalBilledValue, paidAmountText, dueAmountText;
    public TextView cashTotalText, totalOnlineText, onlineTotalCurrencyText;
    public TextView totalRevenueText, onlinePaymentText, totalCurrencyText, currencyText;
    /**
     * cashCollected is summed while CashTask parses records. cashTotal is recomputed from the
     * grouped cashEntries, and cashTotal is the value written to cashTotalText.
     */
    public int cashCollected = 0, cashTotal = 0;
    /**
     * Range code chosen in the preference dialog: 1 today, 2 yesterday, 3 this week, 4 last week,
     * 5 this month, 6 last month, 9 custom. Codes 1 and 2 also make BillingTask and CashTask build
     * the exact-time lists billEntriesAlt and cashEntriesAlt.
     */
    public int dateFilter = 1;
    public int isDoctor = 1, defaultRange = 1;
    /**
     * Cleared at the start of each bill parse and passed to the listener with the other lists.
     */
    public ArrayList<Object> cashItems;
    public int billTypeFilter = 0, tabMode = 1;
    public String selectedService, subtitleText;
    public String labelText;
    public int screenMode;
    public SharedPreferences preferences;
    public LinearLayout cashflowLayout, billingLayout, revenueLayout, onlineLayout, graphDistributionLayout, chartCashLayout, graphRevenueLayout;
    public LinearLayout serviceLayout, referralLayout, distributionLayout, downloadBillLayout, downloadExcelLayout, downloadPdfLayout, organizationLayout, onlinePaymentsLayout;
    public TextView revenueTitleText, cashFlowText, currencyTitleText;
    public TextView prefBillText, totalBilledText, prefOnlineText;
    public RadioButton allBillRadio, paidRadio, dueRadio;
    /**
     * Set in onAttach to the host activity. It is used only at the end of the load chain.
     */
    public FinanceListener listener;
    public int pageSize;
    public ArrayList<PairItem> organizationSummaries;
    public ArrayList<NameValueItem> referralSummaries;
    public ArrayList<NamedValue> serviceSummaries;
    /**
     * billEntries holds one group per run of same-day bills. billEntriesAlt is filled only for
     * dateFilter 1 or 2 and holds one group per run of bills with the exact same billTime.
     */
    public ArrayList<BillGroup> billEntries, billEntriesAlt;
    /**
     * Same split for cash collections: one ledger per day in cashEntries, and per exact
     * lastUpdateTime in cashEntriesAlt for codes 1 and 2.
     */
    public ArrayList<Ledger> cashEntries, cashEntriesAlt;
    public ArrayList<TitleValue> doctorRevenues;
    /**
     * Replaced with new lists in BillListTask.onPreExecute. onlineBills groups payments by day,
     * and onlineBillsAlt groups consecutive payments with the same labBillId.
     */
    public ArrayList<AppointmentItem> onlineBillsAlt, onlineBills;
    /**
     * BillingTask shows billingProgress and its handleResponse dismisses it. showRevenueProgress
     * creates revenueProgress, and RevenueTask dismisses it when it is showing.
     */
    public ProgressDialog billingProgress, revenueProgress;
    public Dialog preferenceDialog;
    public TextView currencyLabel;
    /**
     * Doctor profile from the database. Its isReferral flag, combined with the isDoctor
     * preference, decides whether the revenue tab is shown.
     */
    public UserProfile settings;
    public String currency;
    /**
     * loadData resets billingFilter, cashFilter, referralFilter, onlineFilter, revenueFilter and
     * pendingOps to 0 and sets selectedTab to 1. It does not reset revenueTypeFilter, which picks
     * the tab code the listener receives and is sent nowhere else.
     */
    public int billingFilter = 0, cashFilter = 0, referralFilter = 0, selectedTab = 1, onlineFilter = 0, revenueFilter = 0, revenueTypeFilter = 0, pendingOps = 0;
    /**
     * Turns the stored range strings into the start-of-day and end-of-day values each task sends.
     * onCreateView replaces this instance with a fresh one.
     */
    public DateFormatter dateHelper = new DateFormatter();
    public ImageView prefCashImage, prefRevenueImage, prefBillImage, prefOnlineImage;

    /**
     * Empty constructor. All setup happens in onAttach and onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FinanceTabsFragment()
    {
    }

    /**
     * Binds listener to the host. A host that does not implement FinanceListener fails here with a
     * ClassCastException, not later when RevenueTask reports results.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Ensure the parent activity implements the listener.
        try
        {
            listener = (FinanceListener) context;
        }
        catch (ClassCastException e)
        {
            // Throw the exception to ensure that the host activity implements the listener.
            throw new ClassCastException(context.toString()
                    + " must implement OnListItemSelectedListener");
        }
    }

    /**
     * Binds the views, reads the user, profile and preferences, wires the click listeners and
     * starts the first load with range code 1. The range must be set before loadData, because
     * BillingTask.onPreExecute runs inside execute and copies fromDate and toDate at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate the finance layout
        rootView = inflater.inflate(R.layout.fragment_finance_left, container, false);
        context = getActivity();
        setHasOptionsMenu(true);
        repository = new DatabaseHelper(context);
        session = new Badge();
        session = repository.getDeveloper(1);
        userId = session.caption;
        settings = new UserProfile();
        settings = repository.getDoctor();
        // Preferences supply the currency symbol, with a built-in default when the key is missing.
        // The symbol is written into the four currency labels further down; the role flags are
        // read here as well.
        preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        currency = preferences.getString("currency", "\u20B9");
        isDoctor = preferences.getInt("isDoctor", 1);
        String labName = preferences.getString("labName", "");
        int isFinanceManager = preferences.getInt("isFinanceManager", 0);
        int isCollectCenter = preferences.getInt("isCollectionCenter", 3);
        int flag = preferences.getInt("centerFeedFlag", 3);
        int isAdmin = preferences.getInt("isAdmin", 3);
        String userName = preferences.getString("userName", "");
        dateHelper = new DateFormatter();
        referralSummaries = new ArrayList<>();
        cashItems = new ArrayList<>();
        serviceSummaries = new ArrayList<>();
        organizationSummaries = new ArrayList<>();
        cashEntries = new ArrayList<>();
        cashEntriesAlt = new ArrayList<>();
        billEntries = new ArrayList<>();
        billEntriesAlt = new ArrayList<>();
        doctorRevenues = new ArrayList<>();
        onlineBills = new ArrayList<>();
        onlineBillsAlt = new ArrayList<>();
        new DateTime();
        cashflowLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashflow);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.layoutBilling);
        // The revenue tab is hidden only when both the isDoctor preference and the profile's
        // isReferral flag equal 1.
        revenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutRevenue);
        // Hide the revenue tab for a referral doctor
        if (isDoctor == 1 && settings.isReferral == 1)
            revenueLayout.setVisibility(View.GONE);
        else
            revenueLayout.setVisibility(View.VISIBLE);
        graphDistributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphDistribution);
        onlineLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnline);
        chartCashLayout = (LinearLayout) rootView.findViewById(R.id.layoutChartCash);
        graphRevenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphRevenue);
        downloadBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutDwnloadBill);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutService);
        organizationLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrganization);
        distributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistribution);
        downloadExcelLayout = (LinearLayout) rootView.findViewById(R.id.layoutDwnloadExl);
        downloadPdfLayout = (LinearLayout) rootView.findViewById(R.id.layoutDwnloadPdf);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferral);
        onlinePaymentsLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlinePayments);
        totalBilledValue = (TextView) rootView.findViewById(R.id.totalB);
        currencyLabel = (TextView) rootView.findViewById(R.id.txtCurrencyttl);
        paidAmountText = (TextView) rootView.findViewById(R.id.txtPaidAmnt);
        dueAmountText = (TextView) rootView.findViewById(R.id.txtDueAmnt);
        cashTotalText = (TextView) rootView.findViewById(R.id.totalcash);
        totalOnlineText = (TextView) rootView.findViewById(R.id.totalOnline);
        totalCurrencyText = (TextView) rootView.findViewById(R.id.txttotalcurr);
        currencyText = (TextView) rootView.findViewById(R.id.txtCurrency);
        onlineTotalCurrencyText = (TextView) rootView.findViewById(R.id.txttotalcurrOnline);
        totalRevenueText = (TextView) rootView.findViewById(R.id.txtTotalRevenue);
        totalCurrencyText.setText(currency);
        currencyText.setText(currency);
        currencyLabel.setText(currency);
        onlineTotalCurrencyText.setText(currency);
        //Billing Filter
        allBillRadio = (RadioButton) rootView.findViewById(R.id.radioAllBill);
        dueRadio = (RadioButton) rootView.findViewById(R.id.radioDue);
        paidRadio = (RadioButton) rootView.findViewById(R.id.radioPaid);
        prefBillText = (TextView) rootView.findViewById(R.id.txtPrefBill);
        totalBilledText = (TextView) rootView.findViewById(R.id.txtPrefCash);
        currencyTitleText = (TextView) rootView.findViewById(R.id.txtPrefRev);
        prefOnlineText = (TextView) rootView.findViewById(R.id.txtPrefOnline);
        revenueTitleText = (TextView) rootView.findViewById(R.id.textViewrevenue);
        cashFlowText = (TextView) rootView.findViewById(R.id.txtCashFlow);
        billingText = (TextView) rootView.findViewById(R.id.txtBilling);
        onlinePaymentText = (TextView) rootView.findViewById(R.id.txtOnlinePayment);
        prefBillImage = (ImageView) rootView.findViewById(R.id.imgPrefbill);
        prefCashImage = (ImageView) rootView.findViewById(R.id.imgPrefcash);
        prefRevenueImage = (ImageView) rootView.findViewById(R.id.imgPrefRev);
        prefOnlineImage = (ImageView) rootView.findViewById(R.id.imgPrefOnline);
        billingLayout.setOnClickListener(new FinanceTabClickListener(this));
        cashflowLayout.setOnClickListener(new CashFlowTabClickListener(this));
        revenueLayout.setOnClickListener(new TabSelectClickListener(this));
        onlinePaymentsLayout.setOnClickListener(new TabSwitchClickListener(this));
        referralLayout.setOnClickListener(new SectionClickListener(this));
        organizationLayout.setOnClickListener(new ExpandClickListener(this));
        serviceLayout.setOnClickListener(new ToggleClickListener(this));
        distributionLayout.setOnClickListener(new ModeResetClickListener(this));
        allBillRadio.setOnClickListener(new RetryFetchClickListener(this));
        paidRadio.setOnClickListener(new ReloadClickListener(this));
        dueRadio.setOnClickListener(new ResetAndFetchClickListener(this));
        downloadBillLayout.setOnClickListener(new ShowReportDialogClickListener(this));
        downloadPdfLayout.setOnClickListener(new OpenReportInBrowserClickListener(this));
        downloadExcelLayout.setOnClickListener(new ExcelReportClickListener(this));
        // getDateRange puts the start at index 0 and the end at index 1. Code 1 matches the
        // initial dateFilter, so the preference dialog marks the same option that was loaded.
        String dateRange[] = DateRangeCalculator.getDateRange(1);
        fromDate = dateRange[0];
        toDate = dateRange[1];
        loadData();
        prefRevenueImage.setOnClickListener(new ResetFormListener(this));
        prefCashImage.setOnClickListener(new ResetFormAltListener(this));
        prefBillImage.setOnClickListener(new ResetFormSecondListener(this));
        prefOnlineImage.setOnClickListener(new ResetFormListener(this));
        return rootView;
    }


    /**
     * Starts a full reload and resets the screen to the billing tab. execute runs
     * BillingTask.onPreExecute right away, which shows the spinner and copies the current range,
     * so callers set fromDate and toDate before calling this. The remaining three requests follow
     * one after another as each finishes.
     */
    public void loadData() {
        new BillingTask().execute();
        // Billing gets the highlight drawable and one text color, and the other three tabs get a
        // transparent background and a second text color, marking billing as the active tab.
        billingLayout.setBackgroundResource(R.drawable.touched_heading_finance);
        cashflowLayout.setBackgroundColor(Color.TRANSPARENT);
        revenueLayout.setBackgroundColor(Color.TRANSPARENT);
        onlinePaymentsLayout.setBackgroundColor(Color.TRANSPARENT);
        onlinePaymentText.setTextColor(Color.parseColor("#FFFFFF"));
        revenueTitleText.setTextColor(Color.parseColor("#FFFFFF"));
        cashFlowText.setTextColor(Color.parseColor("#FFFFFF"));
        billingText.setTextColor(Color.parseColor("#000000"));
        // After a reload only the distribution graph panel stays visible; the revenue, cash and
        // online panels are hidden.
        graphRevenueLayout.setVisibility(View.GONE);
        chartCashLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.GONE);
        graphDistributionLayout.setVisibility(View.VISIBLE);
        selectedTab = 1;
        onlineFilter = 0;
        referralFilter = 0;
        billingFilter = 0;
        tabMode = 1;
        cashFilter = 0;
        revenueFilter = 0;
        pendingOps = 0;
        // Highlights the distribution layout.
        highlightTabs(serviceLayout, referralLayout, organizationLayout, distributionLayout);
    }

    /**
     * Checks only the third button and unchecks the other two, so the caller chooses the selected
     * button by its argument position.
     */
    public void selectFilterRadio(RadioButton ra1, RadioButton ra2, RadioButton ra3) {
        ra1.setChecked(false);
        ra2.setChecked(false);
        ra3.setChecked(true);
    }

    /**
     * Writes the same range label into the four labels bound to txtPrefRev, txtPrefCash,
     * txtPrefBill and txtPrefOnline. The field names do not match those ids one for one, so go by
     * the ids.
     */
    public void setPreferenceLabel(String text) {
        currencyTitleText.setText(text);
        totalBilledText.setText(text);
        prefBillText.setText(text);
        prefOnlineText.setText(text);
    }

    /*
    Loads the bill list for the selected date range.
     */
    public class BillingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Per-run copies of the range taken in onPreExecute, so a later change to the fragment's
         * fields cannot alter a request already in flight.
         */
        public String fromDate, toDate;
        public String response;

        /**
         * Runs on the calling thread before doInBackground. The spinner is cancelable and
         * handleResponse dismisses it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            billingProgress = new ProgressDialog(getActivity());
            billingProgress.setCancelable(true);
            billingProgress.setMessage("Fetching billing data...");
            billingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            billingProgress.setProgress(0);
            billingProgress.show();
            this.fromDate = dateHelper.toStartOfDayUtc(FinanceTabsFragment.this.fromDate);
            this.toDate = dateHelper.toEndOfDayUtc(FinanceTabsFragment.this.toDate);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                String fullURl = AppUtils.billListUrl + "?" + "token=" + session.caption + "&" + "fromDate=" + fromDate + "&" + "toDate=" + toDate;
                URL url = null;
                HttpsURLConnection conn = null;
                try {
                    url = new URL(fullURl);
                    conn = (HttpsURLConnection) url.openConnection();
                    StringBuilder builder = new StringBuilder();
                    InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                    char[] buff = new char[1024];
                    int read;
                    while ((read = inputStreamReader.read(buff)) != -1) {
                        builder.append(buff, 0, read);
                    }
                    inputStreamReader.close();
                    response = builder.toString();
                } catch (Exception e) {
                    response = "";
                    e.printStackTrace();
                } finally {
                    // Runs whether the read succeeded or threw, releasing the connection in both
                    // cases.
                    if (conn != null) conn.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses the bill list on the main thread into the per-service, per-organization and
         * per-referral sums and the day groups, then refreshes the billing totals. An empty
         * response makes new JSONObject throw. The inner catch logs it, the lists stay empty and
         * the totals show 0.
         */
        public void handleResponse() {
            /*
            Hide progressDialog if the progressDialog is still being shown on the screen
             */
            if (billingProgress != null && billingProgress.isShowing()) {
                billingProgress.dismiss();
            }
            // clean the previous data, so that previous calls data is not saved
            billEntries.clear();
            billEntriesAlt.clear();
            serviceSummaries.clear();
            cashItems.clear();
            referralSummaries.clear();
            organizationSummaries.clear();
            // Starts the next task in the chain before parsing. Its onPostExecute is queued on
            // this same main thread, so it cannot run until this method has returned and the bill
            // lists are complete.
            new CashTask().execute();
            Log.e("TAG", "BILLING FINANCE RESULT tab");
            Log.e("TAG BILLING RESPONSE", String.valueOf(response));
            try {
                if (response == null) {
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Every record comes from the top-level billList array. getString and
                        // getInt throw on a missing key, which ends all parsing through the catch
                        // below; the lists keep whatever was added before the failing record.
                        JSONArray billLists = new JSONObject(response).getJSONArray("billList");
                        // Sums billTotalAmount per distinct billService with a linear search of
                        // serviceSummaries. For records (A,100), (B,50), (A,30) the result is
                        // A=130 and B=50, in first-seen order.
                        for (int i = 0; i < billLists.length(); i++) {
                            JSONObject summary = billLists.getJSONObject(i);
                            String name = summary.getString("billService");
                            boolean newItem = true;
                            for (int j = 0; j < serviceSummaries.size(); j++) {
                                //Check the service is present or not. If it's present then sum the services revenue
                                if (serviceSummaries.isEmpty() == false && serviceSummaries.get(j).getName().equals(name)) {
                                    NamedValue namedValue = serviceSummaries.get(j);
                                    namedValue.setValue(namedValue.getValue() + summary.getInt("billTotalAmount"));
                                    newItem = false;
                                }
                            }
                            if (newItem) {
                                NamedValue namedValue = new NamedValue();
                                namedValue.setName(summary.getString("billService"));
                                namedValue.setValue(summary.getInt("billTotalAmount"));
                                serviceSummaries.add(namedValue);
                            }
                        }
                        // Sums billTotalAmount per orgId in PairItem, with the id in x and the sum
                        // in y. optInt returns 0 for a missing orgId, so all such bills are pooled
                        // under id 0.
                        for (int i = 0; i < billLists.length(); i++) {
                            JSONObject summary = billLists.getJSONObject(i);
                            int billId = summary.optInt("orgId");
                            boolean newItem1 = true;
                            for (int j = 0; j < organizationSummaries.size(); j++) {
                                if (organizationSummaries.isEmpty() == false && organizationSummaries.get(j).getX() == billId) {
                                    organizationSummaries.get(j).setY(organizationSummaries.get(j).getY() + summary.getInt("billTotalAmount"));
                                    newItem1 = false;
                                }
                            }
                            if (newItem1) {
                                PairItem organizationSummary = new PairItem();
                                organizationSummary.setX(summary.optInt("orgId"));
                                organizationSummary.setY(summary.optInt("billTotalAmount"));
                                organizationSummaries.add(organizationSummary);
                            }
                        }
                        // Same per-name summing, keyed on billReferal. equals is used for
                        // matching, so names that differ in case or spacing stay separate entries.
                        for (int i = 0; i < billLists.length(); i++) {
                            JSONObject summary = billLists.getJSONObject(i);
                            String name = summary.getString("billReferal");
                            boolean newItem = true;
                            for (int j = 0; j < referralSummaries.size(); j++) {
                                // if the referral name has already been passed then sum the revenue and don't create a newItem object
                                if (referralSummaries.isEmpty() == false && referralSummaries.get(j).getName().equals(name)) {
                                    NameValueItem nameValueItem = referralSummaries.get(j);
                                    nameValueItem.setValue(nameValueItem.getValue() + summary.getInt("billTotalAmount"));
                                    newItem = false;
                                }
                            }
                            if (newItem) {
                                NameValueItem nameValueItem = new NameValueItem();
                                nameValueItem.setName(summary.getString("billReferal"));
                                nameValueItem.setValue(summary.getInt("billTotalAmount"));
                                referralSummaries.add(nameValueItem);
                            }
                        }
                        // Codes 1 and 2 build both the day groups and the exact-time groups. Every
                        // other code builds day groups only, leaving billEntriesAlt empty. Each
                        // record is compared only with the one before it, so two same-day bills
                        // with another day's bill between them end up in separate groups.
                        switch (dateFilter) {
                            case 1:
                            case 2:
                                if (billLists.length() == 0)
                                    break;
                                // The first bill seeds both lists. rank receives billTotalAmount
                                // and touchCount receives billAdvance, and updateTotals reads rank
                                // and count as the billed and paid amounts.
                                JSONObject billing = billLists.getJSONObject(0);
                                BillGroup entry = new BillGroup();
                                int totalBill = billing.getInt("docId");
                                entry.setRank(billing.getInt("billTotalAmount"));
                                entry.touchCount(billing.getInt("billAdvance"));
                                BillSummary billSummary = new BillSummary();
                                // A bill with no userDetailsId object makes optJSONObject return
                                // null and this line throw, which ends the parse through the
                                // catch.
                                billSummary.setFirst(billing.optJSONObject("userDetailsId").optString("fullName"));
                                billSummary.setThird(billing.optString("billAdvance"));
                                billSummary.setSecond(billing.optString("billTotalAmount"));
                                billSummary.setFourth(billing.optString("labBillId"));
                                ArrayList<BillSummary> billSummaries = new ArrayList<BillSummary>();
                                billSummaries.add(billSummary);
                                entry.setItems(billSummaries);
                                Date ans = null;
                                ans = new DateTime(billing.getString("billTime")).toDate();
                                // The parsed billTime is formatted with a literal Z and parsed
                                // again. pointer keeps this value for the date-only comparison
                                // with the next bill.
                                SimpleDateFormat simpleDateFormatTest = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                entry.setDate(Instant.parse(simpleDateFormatTest.format(ans)));
                                Instant pointer = new Instant(simpleDateFormatTest.format(ans));
                                LocalDateTime dateOps1 = new LocalDateTime(ans);
                                billEntries.add(entry);
                                // Copy the first bill into the second list.
                                BillGroup entry1 = new BillGroup();
                                int billQ = billing.getInt("docId");
                                entry1.setRank(billing.getInt("billTotalAmount"));
                                entry1.touchCount(billing.getInt("billAdvance"));
                                Date ans1 ;
                                ans1 = new DateTime(billing.getString("billTime")).toDate();
                                SimpleDateFormat simpleDateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                entry1.setDate(Instant.parse(simpleDateFormatT.format(ans1)));
                                LocalDateTime dateOps2 = new LocalDateTime(ans1);
                                billEntriesAlt.add(entry1);
                                // pointerAlt keeps the previous bill's raw billTime for the exact
                                // comparison that decides the grouping of billEntriesAlt.
                                Instant pointerAlt = new Instant(billing.getString("billTime"));
                                // Example with times d1 10:00, d1 10:00, d1 12:00, d2 09:00 and
                                // totals 100, 50, 30, 20. billEntries ends as d1 rank 180 with
                                // three summaries and d2 rank 20 with one. billEntriesAlt ends as
                                // d1 10:00 rank 150, d1 12:00 rank 30 and d2 09:00 rank 20.
                                for (int i = 1; i < billLists.length(); i++) {
                                    JSONObject billing1 = billLists.getJSONObject(i);
                                    // getInstance compares the full instant, so only bills with
                                    // exactly the same billTime as the previous bill merge here.
                                    if (DateTimeComparator.getInstance().compare(pointerAlt, Instant.parse((billing1.getString("billTime")))) != 0) {
                                        entry1 = new BillGroup();
                                        int billQty = billing1.getInt("docId");
                                        entry1.setRank(billing1.getInt("billTotalAmount"));
                                        entry1.touchCount(billing1.getInt("billAdvance"));
                                        entry1.setDate(Instant.parse(billing1.getString("billTime")));
                                        billEntriesAlt.add(entry1);

                                    } else {
                                        // Merging adds to the last entry in place.
                                        entry1 = billEntriesAlt.get(billEntriesAlt.size() - 1);
                                        entry1.setRank(billEntriesAlt.get(billEntriesAlt.size() - 1).getRank() + billing1.getInt("billTotalAmount"));
                                        entry1.touchCount(billEntriesAlt.get(billEntriesAlt.size() - 1).getCount() + billing1.getInt("billAdvance"));
                                    }
                                    // billing now refers to the same record as billing1, so both
                                    // branches below read one bill.
                                    billing = billLists.getJSONObject(i);
                                    // getDateOnlyInstance ignores the time of day, so consecutive
                                    // bills on the same calendar day merge into one group.
                                    DateTimeComparator comp = DateTimeComparator.getDateOnlyInstance();
                                    Date date = new DateTime(billing1.getString("billTime")).toDate();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    if (comp.compare(pointer, Instant.parse(simpleDateFormat.format(date))) != 0) {
                                        entry = new BillGroup();
                                        int billQty = billing.getInt("docId");
                                        entry.setRank(billing.getInt("billTotalAmount"));
                                        entry.touchCount(billing.getInt("billAdvance"));
                                        entry.setDate(Instant.parse(billing.getString("billTime")));
                                        billSummary = new BillSummary();
                                        billSummary.setFirst(billing.optJSONObject("userDetailsId").optString("fullName"));
                                        billSummary.setThird(billing.optString("billAdvance"));
                                        billSummary.setSecond(billing.optString("billTotalAmount"));
                                        billSummary.setFourth(billing.optString("labBillId"));
                                        billSummaries = new ArrayList<BillSummary>();
                                        billSummaries.add(billSummary);
                                        entry.setItems(billSummaries);
                                        billEntries.add(entry);
                                    } else {
                                        // A merge adds this bill's total and advance to the last
                                        // day group and appends one more BillSummary for it.
                                        entry = billEntries.get(billEntries.size() - 1);
                                        entry.setRank(billEntries.get(billEntries.size() - 1).getRank() + billing1.getInt("billTotalAmount"));
                                        entry.touchCount(billEntries.get(billEntries.size() - 1).getCount() + billing1.getInt("billAdvance"));
                                        billSummary = new BillSummary();
                                        billSummary.setFirst(billing.optJSONObject("userDetailsId").optString("fullName"));
                                        billSummary.setThird(billing.optString("billAdvance"));
                                        billSummary.setSecond(billing.optString("billTotalAmount"));
                                        billSummary.setFourth(billing.optString("labBillId"));
                                        billEntries.get(billEntries.size() - 1).getItems().add(billSummary);
                                    }
                                    // Both pointers move to the current bill, so each comparison
                                    // is against the bill immediately before it.
                                    pointer = Instant.parse(simpleDateFormat.format(date));
                                    pointerAlt = Instant.parse(billing1.getString("billTime"));
                                }
                                break;
                            default:
                                // Each grouped entry keeps one BillSummary per merged bill, holding the
                                // name, advance, total and labBillId of that bill.
                                if (billLists.length() == 0)
                                    break;
                                // Same day grouping as the branch above, without the exact-time
                                // list.
                                JSONObject bills = billLists.getJSONObject(0);
                                BillGroup item = new BillGroup();
                                int docId = bills.getInt("docId");
                                item.setRank(bills.getInt("billTotalAmount"));
                                item.touchCount(bills.getInt("billAdvance"));
                                BillSummary item1 = new BillSummary();
                                item1.setFirst(bills.optJSONObject("userDetailsId").optString("fullName"));
                                item1.setThird(bills.optString("billAdvance"));
                                item1.setSecond(bills.optString("billTotalAmount"));
                                item1.setFourth(bills.optString("labBillId"));
                                ArrayList<BillSummary> items = new ArrayList<BillSummary>();
                                items.add(item1);
                                item.setItems(items);
                                Date date = new DateTime(bills.getString("billTime")).toDate();
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                item.setDate(Instant.parse(simpleDateFormat2.format(date)));
                                // pntr holds the first bill's reformatted time as the starting
                                // point for the date-only comparison.
                                Instant pntr = new Instant(simpleDateFormat2.format(date));
                                billEntries.add(item);
                                for (int i = 1; i < billLists.length(); i++) {
                                    JSONObject bite = billLists.getJSONObject(i);
                                    DateTimeComparator cmp = DateTimeComparator.getDateOnlyInstance();
                                    Date today = new DateTime(bite.getString("billTime")).toDate();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    if (cmp.compare(pntr, Instant.parse(sdf.format(today))) != 0) {
                                        item = new BillGroup();
                                        docId = bite.getInt("docId");
                                        item.setRank(bite.getInt("billTotalAmount"));
                                        item.touchCount(bite.getInt("billAdvance"));
                                        item.setDate(Instant.parse(bite.getString("billTime")));
                                        item1 = new BillSummary();
                                        item1.setFirst(bite.optJSONObject("userDetailsId").optString("fullName"));
                                        item1.setThird(bite.optString("billAdvance"));
                                        item1.setSecond(bite.optString("billTotalAmount"));
                                        item1.setFourth(bite.optString("labBillId"));
                                        items = new ArrayList<BillSummary>();
                                        items.add(item1);
                                        item.setItems(items);
                                        billEntries.add(item);
                                    } else {
                                        item = billEntries.get(billEntries.size() - 1);
                                        item.setRank(billEntries.get(billEntries.size() - 1).getRank() + bite.getInt("billTotalAmount"));
                                        item.touchCount(billEntries.get(billEntries.size() - 1).getCount() + bite.getInt("billAdvance"));
                                        item1 = new BillSummary();
                                        item1.setFirst(bite.optJSONObject("userDetailsId").optString("fullName"));
                                        item1.setThird(bite.optString("billAdvance"));
                                        item1.setSecond(bite.optString("billTotalAmount"));
                                        item1.setFourth(bite.optString("labBillId"));
                                        billEntries.get(billEntries.size() - 1).getItems().add(item1);
                                    }
                                    // Moves the comparison point to this bill before the next
                                    // iteration.
                                    pntr = Instant.parse(sdf.format(today));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the parse whether or not it failed, so the billing texts match whatever
            // groups were built, including none.
            updateTotals();
        }

        @Override
        public void onPostExecute(Void result) {
            // Delegates to handleResponse on the main thread once the request has finished.
            handleResponse();
        }
    }

    /**
     * Sums rank as billed and count as paid across billEntries. Due adds each group's shortfall
     * and adds nothing for a group whose advance exceeds its total. Example: groups (150, 90) and
     * (100, 120) give billed 250, paid 210 and due 60, not 40. Each value passes through float
     * before the int cast.
     */
    public void updateTotals() {
        totalBilled = totalPaid = totalDue = 0;

        for (int i = 0; i < billEntries.size(); i++) {
            BillGroup item = billEntries.get(i);
            float total = item.rank;
            totalBilled = (int) (totalBilled + total);
            float advance = item.count;
            totalPaid = (int) (totalPaid + advance);
            float due = total - advance;
            totalDue += due > 0 ? (int) due : 0;
        }
        //Setting Billing Tab data to ui
        totalBilledValue.setText("" + new DecimalFormat("##,##,##,###").format(totalBilled));
        paidAmountText.setText(currency + "" + new DecimalFormat("##,##,##,###").format(totalPaid));
        // Total due
        dueAmountText.setText(currency + "" + new DecimalFormat("##,##,##,###").format(totalDue));
    }

    /*
    Loads the cash collection for the selected date range.
     */
    public class CashTask extends AsyncTask<Void, Void, Void> {

        /**
         * Per-run copies of the range taken in onPreExecute, as in BillingTask.
         */
        public String fromDate, toDate;
        public String response;

        /**
         * No progress dialog here. The range is copied and converted in the same way as in
         * BillingTask.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.fromDate = dateHelper.toStartOfDayUtc(FinanceTabsFragment.this.fromDate);
            this.toDate = dateHelper.toEndOfDayUtc(FinanceTabsFragment.this.toDate);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                String fullURl = AppUtils.cashFlowDataUrl + "?" + "token=" + session.caption + "&" + "fromDate=" + fromDate + "&" + "toDate=" + toDate;
                URL url = null;
                HttpsURLConnection conn = null;
                try {
                    url = new URL(fullURl);
                    conn = (HttpsURLConnection) url.openConnection();
                    StringBuilder builder = new StringBuilder();
                    InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                    char[] buff = new char[1024];
                    int read;
                    while ((read = inputStreamReader.read(buff)) != -1) {
                        builder.append(buff, 0, read);
                    }
                    inputStreamReader.close();
                    response = builder.toString();
                } catch (Exception e) {
                    response = "";
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Groups collection records by day into cashEntries, and by exact lastUpdateTime into
         * cashEntriesAlt for codes 1 and 2, then recomputes cashTotal. Each record is read for id,
         * amount, lastUpdateTime and a billId object holding labBillId, billAdvance and
         * userDetailsId.fullName. A missing object or required key throws and ends the parse.
         */
        @Override
        public void onPostExecute(Void result) {
            // Removes the previous data, so that previous calls data is not saved
            cashEntries.clear();
            cashEntriesAlt.clear();
            // Starts the online-payments request before parsing. As in the previous step, its
            // callback waits until this method returns.
            new BillListTask().execute();
            Log.e("TAG CASH RESPONSE", String.valueOf(response));
            try {
                if (response == null)
                    Toast.makeText(context, "No collection data found.", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        JSONArray billList = new JSONObject(response).getJSONArray("billList");
                        Date ans = null;
                        // The default branch comes first and declares ledger, adapter, adapters,
                        // billQty and pointer. A switch body is one scope, so the case 1/2 branch
                        // below reuses those names. Moving this branch after it would leave them
                        // undeclared there and stop compilation.
                        switch (dateFilter) {
                            default:
                                if (billList == null || billList.length() == 0)
                                    break;
                                JSONObject billing = billList.getJSONObject(0);
                                // Each Ledger sums amount into count for one day. Its entries list
                                // holds one TimeSlot per record, with start = labBillId, label =
                                // fullName and end = billAdvance.
                                Ledger ledger = new Ledger();
                                int billQty = billing.getInt("id");
                                ledger.count = billing.getInt("amount");
                                ans = new DateTime(billing.getString("lastUpdateTime")).toDate();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                ledger.moduleRef = Instant.parse(simpleDateFormat.format(ans));
                                TimeSlot adapter = new TimeSlot();
                                adapter.start = billing.optJSONObject("billId").getInt("labBillId");
                                adapter.label = billing.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                adapter.end = billing.optJSONObject("billId").optInt("billAdvance");
                                ArrayList<TimeSlot> adapters = new ArrayList<TimeSlot>();
                                adapters.add(adapter);
                                ledger.entries = adapters;
                                cashEntries.add(ledger);
                                Instant pointer = new Instant(simpleDateFormat.format(ans));
                                // cashCollected restarts from the first record's amount here and
                                // adds every later amount in the loop.
                                cashCollected = billing.getInt("amount");
                                for (int i = 1; i < billList.length(); i++) {
                                    billing = billList.getJSONObject(i);
                                    DateTimeComparator cmp = DateTimeComparator.getDateOnlyInstance();
                                    ans = new DateTime(billing.getString("lastUpdateTime")).toDate();
                                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    // Date-only comparison with the previous record. A new day
                                    // opens a ledger; the same day adds its amount and a TimeSlot
                                    // to the last ledger. Amounts 100 and 40 on d1 and 60 on d2
                                    // give d1 = 140 with two slots and d2 = 60 with one.
                                    if (cmp.compare(pointer, Instant.parse(simpleDateFormat.format(ans))) != 0) {
                                        ledger = new Ledger();
                                        billQty = billing.getInt("id");
                                        ledger.count = billing.getInt("amount");
                                        ledger.moduleRef = Instant.parse(billing.getString("lastUpdateTime"));
                                        adapter = new TimeSlot();
                                        adapter.start = billing.optJSONObject("billId").getInt("labBillId");
                                        adapter.label = billing.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                        adapter.end = billing.optJSONObject("billId").optInt("billAdvance");
                                        adapters = new ArrayList<TimeSlot>();
                                        adapters.add(adapter);
                                        ledger.entries = adapters;
                                        cashEntries.add(ledger);
                                        cashCollected += billing.getInt("amount");
                                    } else {
                                        ledger = cashEntries.get(cashEntries.size() - 1);
                                        ledger.count = cashEntries.get(cashEntries.size() - 1).count + billing.getInt("amount");
                                        cashCollected += billing.getInt("amount");
                                        adapter = new TimeSlot();
                                        adapter.start = billing.optJSONObject("billId").getInt("labBillId");
                                        adapter.label = billing.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                        adapter.end = billing.optJSONObject("billId").optInt("billAdvance");
                                        cashEntries.get(cashEntries.size() - 1).entries.add(adapter);
                                    }
                                    pointer = Instant.parse(simpleDateFormat.format(ans));
                                }
                                break;
                            case 1:
                            case 2:
                                if (billList == null || billList.length() == 0)
                                    break;
                                // Builds the same day ledgers as the default branch, plus the
                                // exact-time list. The first record seeds both.
                                JSONObject jsonObject = billList.getJSONObject(0);
                                Ledger ledger1 = new Ledger();
                                int billQtyy = jsonObject.getInt("id");
                                ledger1.count = jsonObject.getInt("amount");
                                ledger1.moduleRef = Instant.parse(jsonObject.getString("lastUpdateTime"));
                                TimeSlot adapterr = new TimeSlot();
                                adapterr.start = jsonObject.optJSONObject("billId").getInt("labBillId");
                                adapterr.label = jsonObject.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                adapterr.end = jsonObject.optJSONObject("billId").optInt("billAdvance");
                                ArrayList<TimeSlot> adapters1 = new ArrayList<TimeSlot>();
                                adapters1.add(adapterr);
                                ledger1.entries = adapters1;
                                cashEntries.add(ledger1);
                                cashCollected = jsonObject.getInt("amount");
                                ans = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
                                SimpleDateFormat simpleDateFormatt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                ledger1.moduleRef = Instant.parse(simpleDateFormatt.format(ans));
                                pointer = new Instant(simpleDateFormatt.format(ans));
                                // pointer1 tracks the raw lastUpdateTime text for cashEntriesAlt.
                                // The first record starts that list. Each later record is added
                                // when its time compares unequal to the one before it, and summed
                                // into the last entry otherwise.
                                Instant pointer1 = new Instant(jsonObject.getString("lastUpdateTime"));
                                // Ledgers in cashEntriesAlt get only count and moduleRef; no
                                // TimeSlot entries are assigned to them.
                                Ledger firstLedger = new Ledger();
                                firstLedger.count = jsonObject.getInt("amount");
                                firstLedger.moduleRef = Instant.parse(jsonObject.getString("lastUpdateTime"));
                                cashEntriesAlt.add(firstLedger);
                                for (int i = 1; i < billList.length(); i++) {
                                    JSONObject jsonObj = billList.getJSONObject(i);
                                    DateTimeComparator cmp = DateTimeComparator.getDateOnlyInstance();
                                    ans = new DateTime(jsonObj.getString("lastUpdateTime")).toDate();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    if (cmp.compare(pointer, Instant.parse(sdf.format(ans))) != 0) {
                                        ledger = new Ledger();
                                        billQty = jsonObj.getInt("id");
                                        ledger.count = jsonObj.getInt("amount");
                                        ledger.moduleRef = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                        adapter = new TimeSlot();
                                        adapter.start = jsonObj.optJSONObject("billId").getInt("labBillId");
                                        adapter.label = jsonObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                        adapter.end = jsonObj.optJSONObject("billId").optInt("billAdvance");
                                        adapters = new ArrayList<TimeSlot>();
                                        adapters.add(adapter);
                                        ledger.entries = adapters;
                                        cashEntries.add(ledger);
                                        cashCollected += jsonObj.getInt("amount");
                                    } else {
                                        ledger = cashEntries.get(cashEntries.size() - 1);
                                        ledger.count = cashEntries.get(cashEntries.size() - 1).count + jsonObj.getInt("amount");
                                        cashCollected += jsonObj.getInt("amount");
                                        adapter = new TimeSlot();
                                        adapter.start = jsonObj.optJSONObject("billId").getInt("labBillId");
                                        adapter.label = jsonObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                        adapter.end = jsonObj.optJSONObject("billId").optInt("billAdvance");
                                        cashEntries.get(cashEntries.size() - 1).entries.add(adapter);
                                    }
                                    // Full-instant comparison, so only records with exactly the
                                    // same lastUpdateTime as the previous one add to the last
                                    // exact-time ledger.
                                    if (DateTimeComparator.getInstance().compare(pointer1, Instant.parse(jsonObj.getString("lastUpdateTime"))) != 0) {
                                        ledger = new Ledger();
                                        int cashQty = jsonObj.getInt("id");
                                        ledger.count = jsonObj.getInt("amount");
                                        ledger.moduleRef = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                        cashEntriesAlt.add(ledger);
                                    } else {
                                        cashEntriesAlt.get(cashEntriesAlt.size() - 1).count = cashEntriesAlt.get(cashEntriesAlt.size() - 1).count + jsonObj.getInt("amount");
                                    }
                                    pointer1 = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                    pointer = Instant.parse(sdf.format(ans));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Total cash collected
            try {
                // Recomputed from the grouped ledgers, so the shown total matches cashEntries,
                // including 0 when nothing was grouped. Ledgers of 140 and 60 show 200.
                cashTotal = 0;
                for (int i = 0; i < cashEntries.size(); i++) {
                    Ledger item = cashEntries.get(i);
                    cashTotal = (int) (cashTotal + (float) item.count);
                }
                cashTotalText.setText("" + new DecimalFormat("##,##,##,###").format(cashTotal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    Loads the online payment details.
     */
    public class BillListTask extends AsyncTask<Void, Void, Void> {

        /**
         * Per-run range copies, sent under the parameter names fromTime and toTime.
         */
        public String fromTime, toTime;
        public String response;

        /**
         * Replaces both online lists with new ones before the request, so lists handed to an
         * earlier listener call are not changed by this load.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            onlineBills = new ArrayList<>();
            onlineBillsAlt = new ArrayList<>();
            fromTime = dateHelper.toStartOfDayUtc(FinanceTabsFragment.this.fromDate);
            toTime = dateHelper.toEndOfDayUtc(FinanceTabsFragment.this.toDate);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String,String> map = new HashMap<>();
                map.put("fromTime", fromTime);
                map.put("toTime", toTime);
                map.put("token", session.caption);
                ApiClient ApiClient = new ApiClient();
                response = ApiClient.post(AppUtils.onlinePaymentDetailsUrl, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                new RevenueTask().execute();
                if (response == null || response.equals("")) {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        JSONObject billObject = new JSONObject(response);
                        int code = billObject.optInt("code");
                        if (code == 200) {
                            JSONArray billList = billObject.optJSONArray("billList");
                            if (billList == null || billList.length() <= 0)
                                return;
                            else
                            {
                                parseBillList(billList);
                                parseOnlineBills(billList);
                                return;
                            }
                        } else {
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Groups payments by calendar day into onlineBills. Each day's running amount is kept as a
     * string in the phone field, with the first record's name, date and labBillId, and the online
     * total is refreshed at the end. Amounts "100" and "250" on d1 and "75" on d2 give items "350"
     * and "75".
     */
    public void  parseBillList(JSONArray billList)
    {
        // A new list again, replacing the one made in onPreExecute.
        onlineBills = new ArrayList<>();
        try {
            // A missing billId or userDetailsId object leaves a null that the next call
            // dereferences. The catch then skips the rest, including updateOnlineTotal.
            JSONObject billObject1 = billList.optJSONObject(0);
            JSONObject billIdObject = billObject1.optJSONObject("billId");
            JSONObject userDetailsObject = billIdObject.optJSONObject("userDetailsId");
            AppointmentItem appointmentItem = new AppointmentItem();
            appointmentItem.name = userDetailsObject.optString("fullName");
            String sex = userDetailsObject.optString("sex");
            int addressId = userDetailsObject.optInt("id");
            appointmentItem.phone = billObject1.optString("amount");
            String amount = billObject1.optString("paymentType");
            Date ans = new DateTime(billObject1.getString("lastUpdateTime")).toDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            appointmentItem.date = Instant.parse(simpleDateFormat.format(ans));
            Instant pointerT = new Instant(simpleDateFormat.format(ans));
            int appStatusId = billIdObject.optInt("labBillId");
            appointmentItem.status = appStatusId;
            int docId = billIdObject.optInt("Id");
            /**Adding the object in the online list***/
            onlineBills.add(appointmentItem);
            // pointerT holds the previous record's reformatted time. A new day opens an item from
            // this record; the same day adds its amount to the last item's phone string.
            for (int i = 1; i < billList.length(); i++) {
                JSONObject billObject = billList.optJSONObject(i);
                JSONObject billIdObject2 = billObject.optJSONObject("billId");
                JSONObject userDetailsObject2 = billIdObject2.optJSONObject("userDetailsId");
                DateTimeComparator cmp = DateTimeComparator.getDateOnlyInstance();
                Date completeAns = new DateTime(billObject.getString("lastUpdateTime")).toDate();
                SimpleDateFormat simpleDateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                if (cmp.compare(pointerT, Instant.parse(simpleDateFormatT.format(completeAns))) != 0) {
                    appointmentItem = new AppointmentItem();
                    appointmentItem.name = userDetailsObject2.optString("fullName");
                    String billString = userDetailsObject2.optString("sex");
                    int child = userDetailsObject2.optInt("id");
                    appointmentItem.phone = billObject.optString("amount");
                    String totalAmount = billObject.optString("paymentType");
                    appointmentItem.date = Instant.parse(simpleDateFormatT.format(completeAns));
                    docId = billObject.optInt("Id");
                    appStatusId = billIdObject2.optInt("labBillId");
                    appointmentItem.status = appStatusId;
                    /**Adding the object in the online list***/
                    onlineBills.add(appointmentItem);
                } else {
                    appointmentItem = onlineBills.get(onlineBills.size() - 1);
                    // Integer.parseInt rejects a decimal amount such as "12.5". The exception ends
                    // the loop through the catch, and the total is not refreshed.
                    appointmentItem.phone = String.valueOf(Integer.parseInt(onlineBills.get(onlineBills.size() - 1).phone) + Integer.parseInt(billObject.optString("amount")));
                }
                pointerT = Instant.parse(simpleDateFormatT.format(completeAns));
            }
            // Reached only when every record parsed, since it sits inside the try after the loop.
            updateOnlineTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Groups consecutive payments that share billId.labBillId into onlineBillsAlt, summing their
     * amount strings in phone. labBillIds 7, 7, 9, 7 with amounts 100, 50, 20, 30 give items 7 =
     * "150", 9 = "20" and 7 = "30", because only the previous record is compared. It appends to
     * the list made in BillListTask.onPreExecute and updates no total.
     */
    public void  parseOnlineBills(JSONArray billList)
    {
        try {
            JSONObject ye1 = billList.optJSONObject(0);
            JSONObject jba = ye1.optJSONObject("billId");
            JSONObject jbb = jba.optJSONObject("userDetailsId");
            AppointmentItem itemsssss = new AppointmentItem();
            itemsssss.name = jbb.optString("fullName");
            String ss = jbb.optString("sex");
            int dd = jbb.optInt("id");
            itemsssss.phone = ye1.optString("amount");
            String aa = ye1.optString("paymentType");
            Date ans = new DateTime(ye1.getString("lastUpdateTime")).toDate();
            // The formatter here uses the zone returned for the ID IST rather than the device
            // default used in parseBillList. So a record's date in this list can differ from its
            // date in onlineBills.
            TimeZone tzIST = TimeZone.getTimeZone("IST");
            SimpleDateFormat simpleDateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormatT.setTimeZone(tzIST);
            itemsssss.date = Instant.parse(simpleDateFormatT.format(ans));
            int appStatusId = jba.optInt("Id");
            itemsssss.status = jba.optInt("labBillId");
            int docId = jba.optInt("labBillId");
            int pnteragain = docId;
            /**Adding the object in the online list***/
            onlineBillsAlt.add(itemsssss);
            for (int i = 1; i < billList.length(); i++) {
                JSONObject milldd = billList.optJSONObject(i);
                JSONObject jbaab = milldd.optJSONObject("billId");
                JSONObject jbbab = jbaab.optJSONObject("userDetailsId");
                // Grouping depends only on labBillId matching the previous record; payment dates
                // play no part.
                if (pnteragain != jbaab.optInt("labBillId")) {
                    itemsssss = new AppointmentItem();
                    itemsssss.name = jbbab.optString("fullName");
                    String ad = jbbab.optString("sex");
                    int appid = jbbab.optInt("id");
                    itemsssss.phone = milldd.optString("amount");
                    String ab = milldd.optString("paymentType");
                    itemsssss.status = jbaab.optInt("labBillId");
                    ans = new DateTime(milldd.getString("lastUpdateTime")).toDate();
                    tzIST = TimeZone.getTimeZone("IST");
                    simpleDateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormatT.setTimeZone(tzIST);
                    itemsssss.date = Instant.parse(simpleDateFormatT.format(ans));
                    docId = jbaab.optInt("Id");
                    /**Adding the object in the online list***/
                    onlineBillsAlt.add(itemsssss);
                } else {
                    itemsssss = onlineBillsAlt.get(onlineBillsAlt.size() - 1);
                    itemsssss.phone = String.valueOf(Integer.parseInt(onlineBillsAlt.get(onlineBillsAlt.size() - 1).phone) + Integer.parseInt(milldd.optString("amount")));
                }
                pnteragain = jbaab.optInt("labBillId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Fetches the doctor revenue list
     */
    public class RevenueTask extends AsyncTask<Void, Void, Void> {
        /**
         * Per-run range copies taken in onPreExecute.
         */
        public String fromDate, toDate;
        public String response;

        @Override
        public void onPreExecute() {
            // Clears doctorRevenues before the request; it is cleared again when the response
            // arrives.
            super.onPreExecute();
            doctorRevenues.clear();
            this.fromDate = dateHelper.toStartOfDayUtc(FinanceTabsFragment.this.fromDate);
            this.toDate = dateHelper.toEndOfDayUtc(FinanceTabsFragment.this.toDate);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String,String> map = new HashMap<>();
                map.put("fromDate", fromDate);
                map.put("toDate", toDate);
                map.put("token", session.caption);
                map.put("billType", String.valueOf(billTypeFilter));
                ApiClient ApiClient = new ApiClient();
                response = ApiClient.post(AppUtils.revenueReportsUrl, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (revenueProgress != null && revenueProgress.isShowing()) {
                revenueProgress.dismiss();
            }
            doctorRevenues.clear();
            Log.e("TAG", "REVENUE FINANCE RESULT");
            Log.e("TAG REVENUE RESPONSE", String.valueOf(response));
            if (response == null || response.equals("")) {
                return;
            } else {
                try {
                    JSONObject billObject = new JSONObject(response);
                    // getJSONArray throws when doctorRevenueList is missing, which skips both the
                    // total and the listener call through the catch.
                    JSONArray doctorRevenueObject = billObject.getJSONArray("doctorRevenueList");
                    //parsing revenue response
                    if (doctorRevenueObject.length() > 0) {
                        for (int i = 0; i < doctorRevenueObject.length(); i++) {
                            JSONObject docObj = doctorRevenueObject.getJSONObject(i);
                            TitleValue doctorRevenue = new TitleValue();
                            // getInt makes gross, docId, discount and net required. A record
                            // missing any of them throws and aborts the loop before
                            // updateRevenueTotal and the listener call.
                            int gross = docObj.getInt("gross");
                            int docId = docObj.getInt("docId");
                            int discount = docObj.getInt("discount");
                            doctorRevenue.title = docObj.getString("docName");
                            doctorRevenue.value = docObj.getInt("doctorAmt");
                            int net = docObj.getInt("net");
                            doctorRevenues.add(doctorRevenue);
                        }
                        updateRevenueTotal();
                    } else
                        totalRevenueText.setText("0");

                    // revenueTypeFilter 0 reports tab code 0 and 1 reports code 2; any other value
                    // calls no listener. When it is called, the listener gets every list from this
                    // load, even when doctorRevenueList was empty and the total reads 0.
                    switch (revenueTypeFilter) {
                        case 0:
                            listener.onFinanceDataReady(billEntries, billEntriesAlt, referralSummaries, cashItems, doctorRevenues, serviceSummaries, organizationSummaries, cashEntries, cashEntriesAlt, onlineBills, onlineBillsAlt, 0, dateFilter);
                            break;
                        case 1:
                            listener.onFinanceDataReady(billEntries, billEntriesAlt, referralSummaries, cashItems, doctorRevenues, serviceSummaries, organizationSummaries, cashEntries, cashEntriesAlt, onlineBills, onlineBillsAlt, 2, dateFilter);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the doctorAmt values from doctorRevenues, passing each through float before the int
     * cast. Values 1200 and 800 show as 2,000.
     */
    public void updateRevenueTotal() {
        //Total Revenue
        totalRevenue = 0;
        for (int i = 0; i < doctorRevenues.size(); i++) {
            TitleValue doctorRevenue = doctorRevenues.get(i);
            totalRevenue = (int) (totalRevenue + (float) doctorRevenue.value);
        }
        totalRevenueText.setText("" + new DecimalFormat("##,##,##,###").format(totalRevenue));
    }

    /**
     * Creates and shows a cancelable spinner that RevenueTask.onPostExecute dismisses. Each call
     * replaces the previous dialog reference.
     */
    public void showRevenueProgress() {
        revenueProgress = new ProgressDialog(getActivity());
        revenueProgress.setCancelable(true);
        revenueProgress.setMessage("Fetching revenue data...");
        revenueProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        revenueProgress.setProgress(0);
        revenueProgress.show();
    }

    /**
     * Parses each onlineBills phone string as a float and adds it up. Items "350" and "75" show
     * 425. An unparsable value throws, the catch logs it and the text keeps its earlier value.
     */
    public void updateOnlineTotal() {
        try {
            totalOnline = 0;
            for (int i = 0; i < onlineBills.size(); i++) {
                AppointmentItem item = onlineBills.get(i);
                totalOnline += Float.parseFloat(item.phone);
            }
            totalOnlineText.setText("" + new DecimalFormat("##,##,##,###").format(totalOnline));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Date preference dialog
    public void showPreferenceDialog() {
        // Builds a dialog with one row per range plus a close text. The check image for the
        // current dateFilter is made visible, and a code outside the listed ones changes no image.
        // Each range row marks itself, stores its code, sets fromDate and toDate from
        // DateRangeCalculator.getDateRange with that code, relabels the panels and calls loadData.
        preferenceDialog = new Dialog(getActivity());
        preferenceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceDialog.setContentView(R.layout.dialog_finance_preference);
        LinearLayout linearLayout1 = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefToday);
        LinearLayout linearLayout2 = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefYesterday);
        LinearLayout linearLayout3 = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefThisWeek);
        LinearLayout linearLayout4 = (LinearLayout) preferenceDialog.findViewById(R.id.thisMonth);
        LinearLayout linearLayout5 = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastMonth);
        LinearLayout linearLayout6 = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastweek);
        LinearLayout linearLayout7 = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefCustom);
        final ImageView imgViewT = (ImageView) preferenceDialog.findViewById(R.id.imgViewToday);
        final ImageView imgViewY = (ImageView) preferenceDialog.findViewById(R.id.imgViewYesterday);
        final ImageView imgViewThW = (ImageView) preferenceDialog.findViewById(R.id.imgViewThisWeek);
        final ImageView imgViewlw = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastweek);
        final ImageView imgViewtm = (ImageView) preferenceDialog.findViewById(R.id.imgViewthisMonth);
        final ImageView imgViewlm = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastMonth);
        final ImageView imgViewC = (ImageView) preferenceDialog.findViewById(R.id.imgViewCustom);
        TextView tv = (TextView) preferenceDialog.findViewById(R.id.tvClose);
        // mark the selected date filter.
        switch (dateFilter) {
            case 1://Today
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                imgViewT.setVisibility(View.VISIBLE);
                break;
            case 2://Yesterday
                imgViewT.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                imgViewY.setVisibility(View.VISIBLE);
                break;
            case 3://This week
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.VISIBLE);
                break;
            case 4://last week
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.VISIBLE);
                break;
            case 5://This month
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.VISIBLE);
                break;
            case 6://last month
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.VISIBLE);
                break;
            case 9://Custom
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                imgViewC.setVisibility(View.VISIBLE);
                break;
        }
        // Today: reload with today's range
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.VISIBLE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                // Same range code onCreateView uses for the first load.
                String[] range = DateRangeCalculator.getDateRange(1);
                fromDate = range[0];
                toDate = range[1];
                dateFilter = 1;
                setPreferenceLabel("Today");
                loadData();
            }
        });

        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.VISIBLE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                dateFilter = 2;
                preferenceDialog.dismiss();
                // Empties the day groups at once, before the new bill response arrives;
                // handleResponse clears them again when it does.
                billEntries.clear();
                String[] range = DateRangeCalculator.getDateRange(2);
                fromDate = range[0];
                toDate = range[1];
                setPreferenceLabel("Yesterday");
                loadData();
            }
        });

        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.VISIBLE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                setPreferenceLabel("This week");
                preferenceDialog.dismiss();
                dateFilter = 3;
                String[] range = DateRangeCalculator.getDateRange(3);
                fromDate = range[0];
                toDate = range[1];
                loadData();
            }
        });
        linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.VISIBLE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateFilter = 4;
                billEntries.clear();
                String[] range = DateRangeCalculator.getDateRange(4);
                fromDate = range[0];
                toDate = range[1];
                setPreferenceLabel("Last week");
                // Only this row shows a toast before loading.
                Toast.makeText(getActivity().getApplicationContext(), "Fetching data, Please wait", Toast.LENGTH_LONG).show();
                loadData();
            }
        });
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.VISIBLE);
                imgViewlm.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateFilter = 5;
                setPreferenceLabel("This month");
                String[] range = DateRangeCalculator.getDateRange(5);
                fromDate = range[0];
                toDate = range[1];
                loadData();
            }
        });
        //lastMonth
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.GONE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.VISIBLE);
                preferenceDialog.dismiss();
                dateFilter = 6;
                String[] range = DateRangeCalculator.getDateRange(6);
                fromDate = range[0];
                toDate = range[1];
                setPreferenceLabel("Last month");
                loadData();
            }
        });
        // Custom does not load here. It records code 9, sets the label and opens the two pickers,
        // and toDateListener starts the reload once an end date is set. If no end date is set, the
        // old range and data stay while the label already reads Custom.
        linearLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgViewT.setVisibility(View.GONE);
                imgViewY.setVisibility(View.GONE);
                imgViewThW.setVisibility(View.GONE);
                imgViewlw.setVisibility(View.GONE);
                imgViewC.setVisibility(View.VISIBLE);
                imgViewtm.setVisibility(View.GONE);
                imgViewlm.setVisibility(View.GONE);
                showDatePicker(0);
                setPreferenceLabel("Custom");
                dateFilter = 9;
                preferenceDialog.dismiss();
            }
        });
        // Closing only dismisses the dialog; the range and data stay as they were.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceDialog.dismiss();
            }

        });
        preferenceDialog.show();
    }

    // Picker 0 sets the start date and opens picker 1 for the end date.
    public void showDatePicker(int picker) {
        // Both pickers open preset to the current date. Calendar.MONTH is zero-based, which
        // matches the monthOfYear the listeners receive.
        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar cal = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("year", cal.get(Calendar.YEAR));
        bundle.putInt("month", cal.get(Calendar.MONTH));
        bundle.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(bundle);
        // For picker 0 the recursive call shows the end-date picker first, and this start-date
        // picker is shown after it, so both are open together.
        if (picker == 0) {
            newFragment.dateSetListener = fromDateListener;
            showDatePicker(1);
        } else
            newFragment.dateSetListener = toDateListener;
        newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Stores the start as year-month-day, with the month moved from zero-based and no zero
     * padding. Month index 0 and day 5 give Y-1-5 for year Y. It does not reload.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    /**
     * Stores the end date in the same form, then reloads with the new range.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            loadData();
        }
    };

    /**
     * Gives the first three layouts one background color and the fourth a different one, marking
     * the fourth as selected. loadData passes distributionLayout last.
     */
    public void highlightTabs(LinearLayout lay1, LinearLayout lay2, LinearLayout lay3, LinearLayout lay4) {
        lay1.setBackgroundColor(Color.parseColor("#424242"));
        lay2.setBackgroundColor(Color.parseColor("#424242"));
        lay3.setBackgroundColor(Color.parseColor("#424242"));
        lay4.setBackgroundColor(Color.parseColor("#828282"));
    }
}
