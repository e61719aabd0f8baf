/*
 * Shows a lab's bills for a chosen date range in a RecyclerView, with an action-bar search and a
 * dialog for picking the range. onCreateView starts FetchBillsTask. Its background step posts the
 * user's token and a UTC from/to pair to the bill endpoint. Its onPostExecute parses the JSON into
 * BillingHistoryItem objects, attaching each bill's test lines, and displayBills then hands copies
 * to the adapter. The range comes from the filter code, or from fromDate/toDate when requestType
 * is 1; the date pickers set these and the fetch resets requestType. Range listeners such as
 * BillingHistoryTodayClickListener set filter, then call showProgressDialog before loadBills,
 * because onPostExecute dismisses that dialog.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.adapter.BillingHistoryAdapter;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Badge;
import app.model.BillingHistoryItem;
import app.model.BillTestLine;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the fetched bills, the search state and the date-range state. Listener classes in this
 * package read and write its package-private fields, such as filter and prefDialog, directly.
 */
@SuppressLint("ValidFragment")
public class BillingHistoryFragment extends Fragment {
    View rootView;
    BillingHistoryAdapter adapter;
    private ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Replaced by a new list at the start of every onPostExecute, so a failed parse leaves it
     * partly filled and never displayed.
     */
    List<BillingHistoryItem> billList;
    /**
     * Raw arrays from the last response whose code was 200; billsInfo holds test lines linked to
     * bills by billForId.
     */
    org.json.JSONArray bills, billsInfo;
    Context context;
    SharedPreferences prefs;
    Badge user;
    LinearLayoutManager layoutManager;
    /**
     * Set in onAttach from the host activity and passed to every adapter built in displayBills.
     */
    private OnBillItemSelectedListener listener;
    DatabaseHelper dbHelper;
    /**
     * Rebuilt on each settings tap; it is dismissed after a range is chosen.
     */
    Dialog prefDialog;
    private LinearLayout emptyLayout, recyclerLayout;
    /**
     * filter is the preset range code marked by the dialog's check icons: 1 today, 2 yesterday, 8
     * last two days, 3 this week, 4 last week, 9 custom. When requestType is 1, the next fetch
     * uses fromDate and toDate instead, and that fetch sets requestType back to 0.
     */
    int filter = 1, requestType = 0;
    /**
     * fromDate and toDate hold picker dates as year-month-day with no zero padding; currency is
     * the symbol passed to the adapter.
     */
    String fromDate, toDate, currency;
    /**
     * True while the action-bar search field is shown; the search menu item flips it.
     */
    boolean searching = false;
    AutoCompleteTextView searchBar;
    /**
     * Points at the list last handed to the adapter; displayBills reassigns it.
     */
    List<BillingHistoryItem> filteredBillbillList=new ArrayList<BillingHistoryItem>();
    /**
     * Holds the same item copies as the adapter's initial list, so closing search can restore
     * every bill.
     */
    List<BillingHistoryItem> unFilteredBillbillLists=new ArrayList<BillingHistoryItem>();
    MenuItem searchItem;
    Menu mainMenu;
    private DateFormatter dateHelper;
    public BillingHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the bills whose patient name, referral or lab bill id contain the query, ignoring case.
     */
    public static List<BillingHistoryItem> filterBills(BillingHistoryFragment fragment, List<BillingHistoryItem> bills, String query) {
        // Lowercasing the query once lets each field comparison ignore case. query, fullName and
        // referral must be non-null, or toLowerCase throws.
        String lowerQuery = query.toLowerCase();
        List<BillingHistoryItem> filtered = new ArrayList<BillingHistoryItem>();
        for (BillingHistoryItem bill : bills) {
            String name = bill.fullName.toLowerCase();
            String referral = bill.referral.toLowerCase();
            // The numeric id is matched as text, so a query of 12 matches lab bill id 3120.
            String labBillId = String.valueOf(bill.labBillId);
            // A bill is kept when any one of the three fields contains the query; input order is
            // preserved.
            if (!name.contains(lowerQuery) && !referral.contains(lowerQuery) && !labBillId.contains(lowerQuery)) {
                continue;
            }
            filtered.add(bill);
        }
        return filtered;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach time if the host activity does not implement
        // OnBillItemSelectedListener, which every adapter built here needs.
        try {
            listener = (OnBillItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_billing_history,menu);
        // Kept so the search branch of onOptionsItemSelected can make the first menu item visible.
        mainMenu=menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_billing_history, container, false);
        // The host activity serves as context for the database helper, the layout manager and each
        // adapter.
        context = getActivity();
        setHasOptionsMenu(true);
        user = new Badge();
        dbHelper = new DatabaseHelper(context);
        // The stored record with id 1 supplies user.caption, which is sent as the token on every
        // bill request.
        user = dbHelper.getDeveloper(1);
        dbHelper.getDoctor();
        dateHelper = new DateFormatter();

        prefs = getActivity().getApplicationContext().getSharedPreferences(
                AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Of these preference reads only currency is stored; it defaults to the rupee sign when
        // the preference is absent.
        prefs.getInt("isDoctor", 1);
        prefs.getString("labName", "");
        prefs.getInt("isFinanceManager", 0);
        prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("centerFeedFlag", 3);
        prefs.getInt("isAdmin", 3);
        prefs.getString("userName", "");
        currency = prefs.getString("currency","\u20b9");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerBillHistory);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ProgressBar mProgressView = (ProgressBar) rootView.findViewById(R.id.progressBillHistory);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layoutNolist);
        recyclerLayout = (LinearLayout) rootView.findViewById(R.id.layoutRecycler);
        // When offline, no fetch starts and no progress dialog is created, so both layouts keep
        // the visibility the layout file gives them.
        boolean isConnected = AppUtils.isNetworkConnected(getActivity().getApplicationContext());
        if (!isConnected) {
            Toast.makeText(getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // Starting the task before showing the dialog works because onPostExecute runs on the
            // main thread only after this callback returns, by which point progressDialog is set.
            new FetchBillsTask().execute();
            showProgressDialog();
        }


        return rootView;
    }

    @Override public void onPrepareOptionsMenu(final Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Cached so the search toggle can switch its icon between search and close.
        searchItem = menu.findItem(R.id.action_search);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:

                final ActionBar actionBar=((AppCompatActivity) getActivity()).getSupportActionBar();
                // Closing search hides the custom bar and keyboard and gives the adapter back the
                // full unfiltered list.
                if (searching) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                    // adapter stays null until the first successful fetch reaches displayBills.
                    if (adapter!=null)
                    {
                        adapter.updateBills(unFilteredBillbillLists);
                        adapter.notifyDataSetChanged();
                    }
                    searching=false;
                }
                else {
                    // Opening search makes setCustomView inflate a fresh searchbar layout each
                    // time, so each new field gets its own BillSearchTextWatcher.
                    mainMenu.getItem(0).setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    searchBar=(AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                    searchBar.setWidth(900);
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searching = true;
                    // Suggestions start after a single typed character.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new BillSearchTextWatcher(this));
                }
                break;
            // Builds the range dialog on every tap, marks the current filter with its check icon,
            // and wires each row to a listener that holds all six icons so it can move the mark.
            case R.id.settings:
                prefDialog = new Dialog(getActivity());
                // It must be requested before setContentView.
                prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                prefDialog.setContentView(R.layout.dialog_billing_history_pref);
                LinearLayout prefToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
                LinearLayout prefYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
                LinearLayout prefLast2Days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
                LinearLayout prefLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
                LinearLayout prefThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);
                LinearLayout prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
                ImageView imgViewToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
                ImageView imgViewYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
                ImageView imgViewLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
                ImageView imgViewLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
                ImageView imgViewThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);
                ImageView imgViewCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
                TextView tvClose = (TextView) prefDialog.findViewById(R.id.tvClose);
                // A filter outside 1, 2, 3, 4, 8 and 9 matches no case, so every icon keeps the
                // visibility the layout sets.
                switch (filter) {
                    case 1:
                        imgViewToday.setVisibility(View.VISIBLE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        break;
                    case 2:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.VISIBLE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        break;
                    case 8:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.VISIBLE);
                        break;
                }
                // Each row listener receives the fragment, through which it reaches filter,
                // prefDialog and the fetch methods.
                prefToday.setOnClickListener(new BillingHistoryTodayClickListener(BillingHistoryFragment.this, imgViewToday,
                        imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewThisWeek, imgViewCustom));
                prefYesterday.setOnClickListener(new BillingHistoryYesterdayClickListener(BillingHistoryFragment.this, imgViewToday,
                        imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewThisWeek, imgViewCustom));
                prefLast2Days.setOnClickListener(new BillingHistoryLastTwoDaysClickListener(BillingHistoryFragment.this, imgViewToday,
                        imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewThisWeek, imgViewCustom));
                prefLastWeek.setOnClickListener(new BillingHistoryLastWeekClickListener(BillingHistoryFragment.this, imgViewToday,
                        imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewThisWeek));
                prefThisWeek.setOnClickListener(new BillingHistoryThisWeekClickListener(BillingHistoryFragment.this, imgViewToday,
                        imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewThisWeek));
                prefCustom.setOnClickListener(new CustomRangeClickListener(BillingHistoryFragment.this, imgViewToday,
                        imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewThisWeek, imgViewCustom));
                tvClose.setOnClickListener(new DismissPopupClickListener(BillingHistoryFragment.this));
                prefDialog.show();
                break;

        }
        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must be implemented by the host activity (see onAttach); the instance is passed to every
     * adapter built in displayBills.
     */
    public interface OnBillItemSelectedListener {
        public void onBillSelected(List<BillingHistoryItem> bills, int position);
        
    }

    /**
     * Runs fetchBills off the main thread, then parses and shows the result on it. Each run reads
     * filter, requestType, fromDate and toDate as they are when doInBackground executes.
     */
    public class FetchBillsTask extends AsyncTask<Void, Void, Void> {
        String response;
        @Override
        protected Void doInBackground(Void... params) {
            // Any exception leaves response null, which onPostExecute shows as an empty list.
            try {
                response = fetchBills();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The local fromDate and toDate shadow the fragment fields, which are read through
         * BillingHistoryFragment.this.
         */
        private String fetchBills() {
            ApiClient request;
            HashMap<String, String> postData;
            String fromDate, toDate, response = null;
            // For a custom range, the picker dates are widened to the UTC start of the from day
            // and the UTC end of the to day.
            if (requestType == 1) {
                try {
                    fromDate = dateHelper.toStartOfDayUtc(BillingHistoryFragment.this.fromDate);
                    toDate = dateHelper.toEndOfDayUtc(BillingHistoryFragment.this.toDate);
                    postData = new HashMap<>();
                    postData.put("token", user.caption);
                    postData.put("fromDate", fromDate);
                    postData.put("toDate", toDate);
                    request = new ApiClient();
                    response = request.post(AppUtils.billDetailsUrl, postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset even when the request throws, so the next refresh goes back to the preset
                // filter.
                requestType = 0;
            } else {
                try {
                    String[] range;
                    // Each preset case passes its filter code to DateRangeCalculator, takes the
                    // two-element from/to result, widens it to UTC day bounds and posts it. Any
                    // other code, such as 9, sends no request and returns null.
                    switch (filter) {
                        case 1:
                            range = DateRangeCalculator.getDateRange(1);
                            fromDate = range[0];
                            toDate = range[1];
                            fromDate = dateHelper.toStartOfDayUtc(fromDate);
                            toDate = dateHelper.toEndOfDayUtc(toDate);
                            postData = new HashMap<>();
                            postData.put("token", user.caption);
                            postData.put("fromDate", fromDate);
                            postData.put("toDate", toDate);
                            request = new ApiClient();
                            response = request.post(AppUtils.billDetailsUrl, postData);
                            break;
                        case 2:
                            range = DateRangeCalculator.getDateRange(2);
                            fromDate = range[0];
                            toDate = range[1];
                            fromDate = dateHelper.toStartOfDayUtc(fromDate);
                            toDate = dateHelper.toEndOfDayUtc(toDate);
                            postData = new HashMap<>();
                            postData.put("token", user.caption);
                            postData.put("fromDate", fromDate);
                            postData.put("toDate", toDate);
                            request = new ApiClient();
                            response = request.post(AppUtils.billDetailsUrl, postData);
                            break;
                        case 8:
                            range = DateRangeCalculator.getDateRange(8);
                            fromDate = range[0];
                            toDate = range[1];
                            fromDate = dateHelper.toStartOfDayUtc(fromDate);
                            toDate = dateHelper.toEndOfDayUtc(toDate);
                            postData = new HashMap<>();
                            postData.put("token", user.caption);
                            postData.put("fromDate", fromDate);
                            postData.put("toDate", toDate);
                            request = new ApiClient();
                            response = request.post(AppUtils.billDetailsUrl, postData);
                            break;
                        case 3:
                            range = DateRangeCalculator.getDateRange(3);
                            fromDate = range[0];
                            toDate = range[1];
                            fromDate = dateHelper.toStartOfDayUtc(fromDate);
                            toDate = dateHelper.toEndOfDayUtc(toDate);
                            postData = new HashMap<>();
                            postData.put("token", user.caption);
                            postData.put("fromDate", fromDate);
                            postData.put("toDate", toDate);
                            request = new ApiClient();
                            response = request.post(AppUtils.billDetailsUrl, postData);
                            break;
                        case 4:
                            range = DateRangeCalculator.getDateRange(4);
                            fromDate = range[0];
                            toDate = range[1];
                            fromDate = dateHelper.toStartOfDayUtc(fromDate);
                            toDate = dateHelper.toEndOfDayUtc(toDate);
                            postData = new HashMap<>();
                            postData.put("token", user.caption);
                            postData.put("fromDate", fromDate);
                            postData.put("toDate", toDate);
                            request = new ApiClient();
                            response = request.post(AppUtils.billDetailsUrl, postData);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null when no request was sent or when it failed.
            return response;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A missing required key or a non-numeric value anywhere throws into the outer catch.
            // That catch shows the empty layout and drops every bill parsed so far.
            try {
                billList = new ArrayList<>();
                // A null or empty body and any code other than 200 both lead to the empty layout.
                if (response != null && !response.equals("")) {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        bills = obj.getJSONArray("bills");
                        billsInfo = obj.getJSONArray("billsInfo");
                        for (int i = 0; i < bills.length(); i++) {
                            JSONObject billObj = bills.getJSONObject(i);
                            JSONObject patientObj = billObj.getJSONObject("userDetailsId");
                            BillingHistoryItem billItem = new BillingHistoryItem();
                            // Uses labUserId, falling back to id, and then to 0 when neither is
                            // present as a number.
                            billItem.labUserId = patientObj.optInt("labUserId", patientObj.optInt("id"));
                            billItem.fullName = patientObj.getString("fullName");
                            billItem.age = patientObj.getString("age");
                            billItem.sex = patientObj.getString("sex");
                            billItem.billId = billObj.getInt("Id");
                            billItem.labBillId = billObj.getInt("labBillId");
                            billItem.paymentType = billObj.getString("billPaymentType");
                            billItem.referral = billObj.getString("billReferal");
                            billItem.totalAmount = billObj.getString("billTotalAmount");
                            billItem.advance = billObj.getString("billAdvance");
                            billItem.concession = billObj.getString("billConcession");
                            // Bill times arrive as UTC ISO text ending in Z. A parse failure
                            // leaves date, billTime and shortDateTime unset, but the bill is still
                            // added.
                            try {
                                SimpleDateFormat serverFormat =
                                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String billDate = billObj.optString("billTime");
                                Date dobj = serverFormat.parse(billDate);
                                billItem.date = dateHelper.formatLongDate(dobj);
                                billItem.billTime = dateHelper.formatTime(dobj);
                                billItem.shortDateTime = dateHelper.formatShortDayTime(dobj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // attach the tests listed in billsInfo for this bill
                            for (int j = 0; j < billsInfo.length(); j++) {
                                // The whole billsInfo array is scanned for every bill, so the cost
                                // grows as bills times test lines; matches keep billsInfo order.
                                JSONObject newObj = billsInfo.getJSONObject(j);
                                if (billItem.billId == newObj.getInt("billForId")) {
                                    BillTestLine detail = new BillTestLine();
                                    newObj.getInt("billForId");
                                    detail.name = newObj.getString("testname");
                                    // Test amount and concession go into start and end as
                                    // integers, and the quantity text goes into note.
                                    detail.start = newObj.getInt("testAmount");
                                    detail.end = newObj.getInt("testConsc");
                                    detail.note = newObj.getString("testQuantity");
                                    billItem.tests.add(detail);
                                }
                            }
                            billList.add(billItem);
                        }
                        // Reached only when every bill parsed; displayBills dismisses the progress
                        // dialog.
                        displayBills();

                    } else {
                        recyclerLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                } else {
                    recyclerLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                recyclerLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        }
    }

     /**
      * Switches to the list or the empty view and dismisses progressDialog, which must have been
      * shown for this fetch. It then gives the adapter fresh copies of each bill; the copies share
      * each original's tests list. newbills and unFilteredBillbillLists hold the same copy
      * objects, so search can filter them and later restore them.
      */
     void displayBills() {
        if (billList.size() == 0) {
            recyclerLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }
        progressDialog.dismiss();
        List<BillingHistoryItem> bills=billList;
        // Cleared first so a refetch replaces the previous bills instead of appending to them.
        unFilteredBillbillLists.clear();
        List<BillingHistoryItem> newbills = new ArrayList<BillingHistoryItem>();
       for (int i=0;i < bills.size();i++) {
           BillingHistoryItem bs=new BillingHistoryItem();
           bs.labUserId = bills.get(i).labUserId;
           bs.fullName = bills.get(i).fullName;
           bs.age = bills.get(i).age;
           bs.sex = bills.get(i).sex;
           bs.billId = bills.get(i).billId;
           bs.labBillId = bills.get(i).labBillId;
           bs.paymentType =bills.get(i).paymentType;
           bs.referral =bills.get(i).referral;
           bs.totalAmount = bills.get(i).totalAmount;
           bs.advance = bills.get(i).advance;
           bs.shortDateTime =bills.get(i).shortDateTime;
           bs.balance = bills.get(i).balance;
           bs.concession =bills.get(i).concession;
           bs.billTime =bills.get(i).billTime;
           bs.date = bills.get(i).date;
           bs.tests=bills.get(i).tests;
        newbills.add(bs);
           unFilteredBillbillLists.add(bs);
       }
        filteredBillbillList=newbills;

         // A new adapter is built on every fetch, so the currency and listener are passed again
         // each time.
         adapter = new BillingHistoryAdapter(newbills, context, currency, listener);

        recyclerView.setAdapter(adapter);
         adapter.notifyDataSetChanged();
    }

    /**
     * State 0 is the from step: it first calls itself with 1, which shows the to-date picker, and
     * then shows the from-date picker. Any other state shows only the to-date picker. Both pickers
     * open on today's date.
     */
    public void showDatePicker(int state) {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        if (state == 0) {
            date.dateSetListener = fromDateListener;
            showDatePicker(1);
        } else {
            date.dateSetListener = toDateListener;
        }
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    private android.app.DatePickerDialog.OnDateSetListener fromDateListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // DatePicker months are zero-based, hence month + 1. There is no zero padding, so
            // month index 2 and day 5 end the string with -3-5.
            fromDate = String.valueOf(year) + "-" + String.valueOf(month + 1)
                    + "-" + String.valueOf(day);
        }
    };

    private android.app.DatePickerDialog.OnDateSetListener toDateListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // Same unpadded format as fromDate.
            toDate = String.valueOf(year) + "-" + String.valueOf(month + 1)
                    + "-" + String.valueOf(day);
            // Choosing the to date ends the custom flow: it closes the range dialog, flags the
            // next fetch as custom and starts it. The request uses whatever fromDate holds, which
            // is null if the from picker was never set.
            try {
                prefDialog.dismiss();
                requestType = 1;
                FetchBillsTask request = new FetchBillsTask();
                request.execute();
                showProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a fetch without showing progress. Callers must call showProgressDialog first, because
     * onPostExecute dismisses progressDialog.
     */
    public void loadBills() {
        try {
            FetchBillsTask nettask = new FetchBillsTask();
            nettask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new non-cancelable spinner and overwrites progressDialog; the next
     * onPostExecute dismisses whichever one the field holds.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching details");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

}
