/*
 * Shows per-test summaries of lab reports in a refreshable list, built from a JSON response held
 * in the application object's lastError field. loadTests parses that response and groups the rows
 * whose sample was collected, by test id, into ReportItem totals. prepareTests then copies them
 * into status-tagged items that fill allTests and, after sorting, sortedTests and a new
 * TestWaitingListAdapter. The action-bar search filters those lists through SearchTextWatcher, and
 * closing the search restores allTests. loadTests runs when the view is created online, on the
 * refresh text, three seconds after a swipe refresh, and on each connectivity broadcast received
 * while the network is up.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvavel.GlobalClass;
import com.velvavel.NotificationHistory;
import com.velvavel.R;

import app.adapter.TestWaitingListAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.ReportItem;
import app.model.UserProfile;
import app.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe listener, so onRefresh is called when the user pulls the list down.
 */
public class TestNameFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TestWaitingListAdapter adapter;
    public Context context;
    public DatabaseHelper dbHelper;
    public UserProfile doctorInfo;
    public ProgressBar progressBar;
    /**
     * Starts at 1 and drops to 0 once loadTests first attaches an adapter; later loads only swap
     * adapters.
     */
    public int firstLoad = 1;

    public SwipeRefreshLayout swipeRefresh;
    public TextView clickToRefreshText;
    public LinearLayout noListLayout, noInternetLayout;


    /**
     * Kept between loads: when the device is offline or the fragment has no activity, loadTests
     * does not re-read it and parses the previous value again.
     */
    public String responseJson;
    public int doctorFlag;
    public List<ReportItem> sortedTests = new ArrayList<ReportItem>();
    /**
     * One ReportItem per test id, rebuilt from scratch on every loadTests call.
     */
    public List<ReportItem> testList;
    /**
     * Holds the same items as sortedTests in their unsorted order; closing the search puts this
     * list back into the adapter.
     */
    public List<ReportItem> allTests = new ArrayList<ReportItem>();
    public Badge userSettings;
    public ConnectivityReceiver connectivityReceiver;
    public Menu optionsMenu;

    /**
     * Set to 1 while the search bar is open; loadTests then builds a new adapter but leaves the
     * list showing the old one.
     */
    public int searchMode = 0;
    public MenuItem searchMenuItem;
    public boolean searchOpen = false;
    public AutoCompleteTextView searchBar;

    /**
     * Null when the fragment has no parent fragment, since onCreate passes getParentFragment
     * straight to onAttachFragment.
     */
    public ReportSelectionListener reportSelectionListener;

    public TestNameFragment() {
    }

    /**
     * Neither date is stored, so this instance behaves like one built with the no-argument
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public TestNameFragment(Date startDate, Date endDate) {

    }

    /**
     * Returns 1 when the minutes since sampleDate are at most targetTat, else 2. sampleDate is
     * parsed with a literal 'Z' in the UTC time zone. Example: a sample 90 minutes old against
     * a target of 60 gives 2; against 120 it gives 1. If parsing fails, diff stays 0, so any
     * target of zero or more gives 1.
     */
    public int compareTat(String sampleDate, long targetTat) {
        long diff = 0;

        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date now = new Date();
            Date sampleTime = format.parse(sampleDate);
            // minutes elapsed since the sample date
            diff = now.getTime() - sampleTime.getTime();
            // toMinutes truncates, so 59.9 minutes counts as 59, and a sample date in the future
            // gives zero or less.
            diff = TimeUnit.MILLISECONDS.toMinutes(diff);
            Log.i("Testtt_ startDate1 :" + now, " _EndDate2 : " + sampleTime);

        } catch (Exception e) {
            Log.e("TEST", "Exception", e);
        }


        if (diff <= targetTat) {
            return 1;       //within the target TAT
        } else if (diff > targetTat) {
            return 2;       //past the target TAT
        } else return 0;
    }

    /**
     * Sets up the receiver, database, list and swipe container, then shows either the offline
     * layout or the spinner and runs the first loadTests; the scroll and click listeners are
     * attached after that load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_dashboard_test_name, container, false);
        context = getActivity().getApplicationContext();
        // A receiver left from an earlier view of this fragment is removed first, so recreating
        // the view does not leave two of them registered on the application context.
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new ConnectivityReceiver();
        // Each connectivity broadcast reruns loadTests while the network is up; onDestroy
        // unregisters this receiver.
        context.registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        dbHelper = new DatabaseHelper(context);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(TestNameFragment.this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        userSettings = new Badge();
        String currencytag;
        // The Badge created just above is replaced by the stored record with id 1.
        userSettings = dbHelper.getDeveloper(1);
        currencytag = userSettings.caption;
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Defaults to 1 when the preference was never written, so the doctor record is read from
        // the database unless isDoctor was saved as another value.
        doctorFlag = prefs.getInt("isDoctor", 1);
        if (doctorFlag == 1) {
            doctorInfo = dbHelper.getDoctor();
            int doctorId = doctorInfo.id;
        }

        String userName = prefs.getString("userName", "");

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        testList = new ArrayList<ReportItem>();
        noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);
        // When offline the list is not loaded here; it loads later when a connectivity broadcast
        // reports a connection or the user refreshes.
        if (!(AppUtils.isNetworkConnected(context))) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
            noInternetLayout.setVisibility(View.VISIBLE);
            noListLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);

            loadTests();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition =
                        (rv == null || rv.getChildCount() == 0) ? 0 : rv.getChildAt(0).getTop();
                // The first visible row's top goes negative once the list scrolls past it; an
                // empty list counts as 0 and keeps refresh enabled.
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        /*clicklistener*/
        clickToRefreshText = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);
        // Retries the load on tap; loadTests decides again between the offline and the list
        // layouts.
        clickToRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadTests();
            }
        });

        return rootView;
    }

    /**
     * Rebuilds testList from responseJson and puts the result in the RecyclerView, or shows the
     * empty, offline or error layout. It changes views directly, so it runs on the main thread;
     * each caller here is a lifecycle method, a click, a broadcast or a main-looper handler.
     */
    public void loadTests() {
        // Clearing first means a failed or empty parse leaves testList empty rather than keeping
        // old groups.
        testList.clear();
        try {
            if (!(AppUtils.isNetworkConnected(context.getApplicationContext()))) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            } else {
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    // The response comes from the application object's lastError field; no request
                    // is made in this class.
                    responseJson = ((GlobalClass) getActivity().getApplicationContext()).lastError;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A value of 0 lists every report per test, and 1 lists only unsigned, completed,
        // non-partial ones; with any other value no item is added and testList stays empty.
        int pendingPreference = dbHelper.getWaitingPref();
        // Covers both a response that was never filled and an empty one; the list view is left as
        // it was.
        if (responseJson == null || responseJson.equals("")) {
            noListLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        } else {
            try {
                JSONObject mainObject = new JSONObject(responseJson);
                noInternetLayout.setVisibility(View.GONE);
                int code = mainObject.getInt("code");
                // Any code other than 200 shows the empty layout; a missing code, list or nested
                // object throws JSONException and goes to the catch below.
                if (code == 200) {
                    JSONArray labReportListArray = mainObject.getJSONArray("labReportList");
                    Log.i("Test_labReportList_response ", " " + labReportListArray);
                    if (labReportListArray.length() == 0) {
                        noListLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    } else {

                        for (int i = 0; i < labReportListArray.length(); ++i) {
                            int j;
                            JSONObject p_Obj = labReportListArray.getJSONObject(i);
                            //patient
                            JSONObject patient_Obj = p_Obj.getJSONObject("userDetailsId");
                            JSONObject report_Obj = p_Obj.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj20 ", " " + report_Obj.toString());
                            JSONObject bill_Obj = p_Obj.getJSONObject("billId");


                            // Rows whose sample was not collected are skipped entirely and count
                            // toward no total.
                            if (p_Obj.getInt("sampleCollected") == 1) {
                                int test_id = report_Obj.getInt("testID");
                                int createNewTest = 1;

                                // Linear search for an item with the same test id; testList holds
                                // at most one item per id because new items are added only when no
                                // match was found.
                                for (j = 0; j <= testList.size() - 1; j++) {
                                    if (!(testList.isEmpty()) && (testList.get(j).testId == test_id)) {
                                        // Each matching row adds one to either pending or
                                        // completed and always adds one to total, so pendingCount
                                        // plus completedCount equals totalCount.
                                        if (p_Obj.getInt("completedTests") == 0) {
                                            testList.get(j).pendingCount++;
                                        } else testList.get(j).completedCount++;

                                        testList.get(j).totalCount++;

                                        // Once any row's bill reports a value other than 1, later
                                        // rows can no longer change it; for bills 1, 0, 1 the
                                        // result is 0.
                                        if (testList.get(j).isComplete == 1) {
                                            testList.get(j).isComplete = bill_Obj.getInt("isComplete");
                                        }
                                        // Keeps the first non-zero critical value seen for the
                                        // test.
                                        if (testList.get(j).criticalValues == 0) {
                                            testList.get(j).criticalValues = p_Obj.getInt("criticalValues");
                                        }
                                        // getString returns the text "null" for a JSON null, so a
                                        // missing target or sample date skips the TAT check.
                                        if (!report_Obj.getString("targetTat").equals("null") && !p_Obj.getString("sampleDate").equals("null")) {
                                            int tatStatusLevel = compareTat(p_Obj.getString("sampleDate"), report_Obj.getLong("targetTat"));
                                            // tatLevel only rises, so one row past its target
                                            // marks the whole test as 2.
                                            if (testList.get(j).tatLevel < tatStatusLevel) {
                                                testList.get(j).tatLevel = tatStatusLevel;
                                            }
                                        }
                                        // Adds the row's raw isSigned and isSynced values, whereas
                                        // a new item sets signedCount to 0 or 1 and syncedCount to
                                        // the raw value.
                                        testList.get(j).signedCount += p_Obj.getInt("isSigned");
                                        testList.get(j).syncedCount += p_Obj.getInt("isSynced");

                                        // The counts above are updated for every collected row,
                                        // but the report id and patient name are added only for
                                        // rows that pass the preference.
                                        if (pendingPreference == 0) {
                                            testList.get(j).reportIds.add(p_Obj.getInt("labReportId"));
                                            testList.get(j).patientNames.add(patient_Obj.getString("fullName"));
                                        } else if (pendingPreference == 1) {
                                            if (p_Obj.getInt("isSigned") == 0 &&
                                                    p_Obj.getInt("completedTests") == 1 && p_Obj.getInt("isPartialFill") == 0) {

                                                testList.get(j).reportIds.add(p_Obj.getInt("labReportId"));
                                                testList.get(j).patientNames.add(patient_Obj.getString("fullName"));
                                            }
                                        }
                                        // The loop does not stop at the match; since ids are
                                        // unique in testList, no later item matches.
                                        createNewTest = 0;
                                    }
                                }

                                if (createNewTest == 1) {
                                    // The first collected row of a test creates its item, seeding
                                    // every count from that row.
                                    ReportItem dummy = new ReportItem();
                                    dummy.testId = report_Obj.getInt("testID");
                                    dummy.testName = report_Obj.getString("testName");
                                    dummy.syncedCount = p_Obj.getInt("isSynced");
                                    dummy.isComplete = bill_Obj.getInt("isComplete");
                                    dummy.partialFill = p_Obj.getInt("isPartialFill");

                                    if (p_Obj.getInt("completedTests") == 0) {
                                        dummy.completedCount = 0;
                                        dummy.pendingCount = 1;
                                    } else {
                                        dummy.completedCount = 1;
                                        dummy.pendingCount = 0;
                                    }
                                    dummy.totalCount = 1;

                                    // Any non-zero isSigned counts as one signature.
                                    if (p_Obj.getInt("isSigned") == 0) {
                                        dummy.signedCount = 0;
                                    } else dummy.signedCount = 1;
                                    p_Obj.getInt("criticalValues");
                                    dummy.criticalValues = p_Obj.getInt("criticalValues");

                                    if (!report_Obj.getString("targetTat").equals("null") && !p_Obj.getString("sampleDate").equals("null")) {
                                        int tatStatusLevel = compareTat(p_Obj.getString("sampleDate"), report_Obj.getLong("targetTat"));
                                        dummy.tatLevel = tatStatusLevel;
                                    }
                                    dummy.reportIds.add(p_Obj.getInt("labReportId"));
                                    dummy.patientNames.add(patient_Obj.getString("fullName"));

                                    // With preference 1 an item is kept only if its first row
                                    // passes; otherwise the row is dropped and a later row for the
                                    // same test can create the item. Example: for one test, a
                                    // signed row followed by an unsigned, completed row gives an
                                    // item with totalCount 1.
                                    if (pendingPreference == 0) {
                                        testList.add(dummy);
                                    } else if (pendingPreference == 1) {
                                        if (dummy.signedCount == 0 && dummy.completedCount == 1 && dummy.partialFill == 0) {
                                            testList.add(dummy);
                                        }
                                    }
                                }
                            }

                        }
                        // prepareTests also refills allTests and sortedTests and stops the refresh
                        // spinner, so the search lists match this adapter.
                        adapter = new TestWaitingListAdapter(prepareTests(testList), context, reportSelectionListener);
                        Log.i("Testt_ testwise", " length " + testList.size());
                        if (adapter.getItemCount() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);

                            // While searching, the new adapter is kept in the field but not shown;
                            // closing the search swaps it in with allTests.
                            if (searchMode == 0) {
                                // On the first load both checks pass in turn, so the adapter is
                                // set and then swapped in again.
                                if (firstLoad == 1) {

                                    recyclerView.setAdapter(adapter);
                                    firstLoad = 0;
                                }
                                if (firstLoad == 0) {
                                    recyclerView.swapAdapter(adapter, false);
                                }
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            noListLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    noListLayout.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }

            } catch (JSONException e) {
                // Hides the RecyclerView. A later load with rows, or ConnectivityReceiver.onReceive,
                // makes it visible again.
                noListLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies each grouped item into a new ReportItem with a status, adding it to allTests and to a
     * list that is then sorted. The reportIds and patientNames lists are assigned, not copied, so
     * an item and its copy share them.
     */
    public final List<ReportItem> prepareTests(List<ReportItem> mList) {
        List<ReportItem> sortedList = new ArrayList<ReportItem>();
        allTests.clear();
        for (int i = 0; i < mList.size(); i++) {
            ReportItem item = new ReportItem();
            item.testName   = mList.get(i).testName;
            item.isComplete = mList.get(i).isComplete;
            item.completedCount = mList.get(i).completedCount;
            item.signedCount    = mList.get(i).signedCount;
            item.totalCount     = mList.get(i).totalCount;
            item.pendingCount   = mList.get(i).pendingCount;
            item.reportIds      = mList.get(i).reportIds;
            item.syncedCount    = mList.get(i).syncedCount;
            item.patientNames   = mList.get(i).patientNames;
            item.criticalValues = mList.get(i).criticalValues;
            item.partialFill    = mList.get(i).partialFill;
            item.tatLevel       = mList.get(i).tatLevel;

            // Status is 1 when signed or synced equals completed and synced also equals total, 2
            // when only the first part holds, and 3 when signed and synced both differ from
            // completed. Example: completed 2, signed 2, synced 1, total 3 gives 2.
            if (item.signedCount == item.completedCount || item.syncedCount == item.completedCount) {
                if (item.syncedCount == item.totalCount) item.status = 1;
                else item.status = 2;
            } else {
                item.status = 3;
            }

            sortedList.add(item);
            allTests.add(item);
        }

        // The order comes from ReportItem's own compareTo; allTests keeps the grouping order.
        Collections.sort(sortedList);
        swipeRefresh.setRefreshing(false);
        // sortedTests is replaced, not refilled, so a list handed out earlier keeps its old items.
        sortedTests = sortedList;
        return sortedList;
    }

    /**
     * Case-insensitive substring match on testName, using the default locale's lowercasing; an
     * empty query keeps every item, and the result keeps the input order. Example: "glu" keeps
     * "Glucose" and "GLUCOSE PP".
     */
    public static List filterTests(TestNameFragment testNameFragment, List list, String str){
        //new test list for filtered result
        testNameFragment.getClass();
        String lowerCase = str.toLowerCase();
        ArrayList arrayList = new ArrayList();
        //loop and apply filter
        for (ReportItem testName : (List<ReportItem>) list) {
            if (testName.testName.toLowerCase().contains(lowerCase)) {
                arrayList.add(testName);
            }
        }

        return arrayList;
    }

    /**
     * The search item toggles between opening an action-bar search field and closing it; the other
     * item opens the notification history when online.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                try {
                    ActionBar ActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                    // Closing restores the normal title, hides the keyboard, puts the full
                    // unsorted list back and re-attaches the adapter built by the latest load.
                    if (searchOpen) {
                        searchMode = 0;
                        ActionBar.setDisplayShowCustomEnabled(false);
                        ActionBar.setDisplayShowTitleEnabled(true);

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                        if (adapter != null) {
                            adapter.updateItems(allTests);
                            if (recyclerView.getAdapter() != adapter) {
                                recyclerView.swapAdapter(adapter, false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Menu items are addressed by their position in the inflated menu, so
                        // reordering that menu changes which items these calls show and hide.
                        optionsMenu.getItem(1).setVisible(true);
                        optionsMenu.getItem(2).setVisible(false);
                        searchOpen = false;
                    } else {
                        // Opening swaps the title for the search bar layout and attaches a
                        // SearchTextWatcher that refilters the list on every edit.
                        optionsMenu.getItem(1).setVisible(false);
                        optionsMenu.getItem(2).setVisible(true);
                        ActionBar.setDisplayShowCustomEnabled(true);
                        ActionBar.setCustomView(R.layout.searchbar);
                        ActionBar.setDisplayShowTitleEnabled(false);
                        searchBar = (AutoCompleteTextView) ActionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                        searchBar.setWidth(900);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                        searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                        searchOpen = true;
                        searchMode = 1;

                        searchBar.setThreshold(1);

                        searchBar.addTextChangedListener(new SearchTextWatcher(TestNameFragment.this));

                    }
                } catch (Exception e) {
                    // Any failure, such as a missing action bar or menu, is only logged, and the
                    // search state stays as far as it got.
                    e.printStackTrace();
                }
                break;
            case R.id.NotifiedReports:
                if (!(AppUtils.isNetworkConnected(context))) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, NotificationHistory.class);
                    startActivity(intent);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the spinner at once and checks the network three seconds later on the main thread's
     * handler; when offline it stops the spinner, and when online it reloads.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((!AppUtils.isNetworkConnected(context))) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    loadTests();
                    // After any online refresh, later loads only use swapAdapter, even if no
                    // adapter was ever set.
                    firstLoad = 0;
                }
            }
        }, 3000);

    }

    /**
     * Also called from onCreate with the parent fragment; a parent that does not implement
     * ReportSelectionListener throws, and a null parent leaves the listener null. The framework
     * also calls it for each child fragment attached to this one, which would replace the
     * listener.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        try {
            reportSelectionListener = (ReportSelectionListener) childFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(childFragment.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the application context while the activity is attached, before onCreateView runs.
        context = getActivity().getApplicationContext();
        onAttachFragment(getParentFragment());

    }

    /**
     * Listener taken from the parent fragment and handed to TestWaitingListAdapter.
     */
    public interface ReportSelectionListener {
        public void onReportsSelected(int[] reportIds, String[] titles, String token);
    }

    /**
     * Being an inner class, it reaches the fragment's views and loadTests directly; it is the
     * receiver registered for connectivity changes in onCreateView.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public boolean connected = false;

        /**
         * Returns true as soon as any reported network is connected; connected records the latest
         * result.
         */
        public boolean isNetworkConnected(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (connected != true) {
                                connected = true;
                            }
                            return true;
                        }
                    }
                }
            }
            connected = false;
            return false;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The network is checked again for each branch, so the state can change between
            // checks; a connected result resets all layouts, shows the list and reloads.
            isNetworkConnected(context);

            if (isNetworkConnected(context)) {
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadTests();
            } else if (!isNetworkConnected(context)) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Keeps the menu so the search toggle can show and hide items by position.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_menu_testname, menu);
        optionsMenu = menu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up each time the menu is prepared, so the search icon can be swapped to the close
        // icon and back.
        searchMenuItem = menu.findItem(R.id.action_search);
    }
}
