/*
 * Shows the patients whose lab reports are completed as a sorted, searchable list. loadReports
 * reads a JSON string from the application object's lastError field and merges each entry of
 * labReportList into one PatientReportCard per patient id in reports. It then passes that list to
 * sortReports, whose ordered copies feed a WaitingListAdapter on the RecyclerView. onCreateView
 * must run first, because it finds every view and creates the layout manager that loading and
 * sorting use. The search toggle, swipe refresh, adapterState and searchState decide whether a
 * load attaches, swaps or holds back its new adapter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.GlobalClass;
import com.velvavel.R;

import app.common.DialogUtil;
import app.adapter.WaitingListAdapter;
import app.database.DatabaseHelper;
import app.model.PatientReportCard;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CompletedReportsFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * One merged card per patient id. Every loadReports call clears and rebuilds it.
     */
    public List<PatientReportCard> reports;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public TextView refreshText;
    public Context context;
    public View rootView;
    public DatabaseHelper prefs;
    public String responseJson;
    /**
     * Dashboard period code read from DatabaseHelper; it only chooses the action-bar title.
     */
    public int period;
    public AutoCompleteTextView searchBar;
    public Menu menu;
    public MenuItem searchItem;
    /**
     * Set to 1 while the search bar is open and 0 otherwise. While it is 1, loadReports does not
     * put a new adapter on the list. It changes together with searching.
     */
    public int searchState = 0;
    public WaitingListAdapter adapter;
    public LinearLayout noListLayout, noInternetLayout;
    /**
     * Last result of sortReports. It is assigned only when sorting finishes without an exception.
     */
    public List<PatientReportCard> sortedReports = new ArrayList<>();
    public int currentGroup;
    /**
     * Sorted copies from the last sortReports call. Closing search gives this list back to the
     * adapter to undo filtering.
     */
    public ArrayList<PatientReportCard> allReports = new ArrayList<>();
    /**
     * When 1, the next load that yields cards attaches its adapter with setAdapter; when 0 it only
     * swaps. Each attach sets it to 0 and onRefresh sets it back to 1.
     */
    public int adapterState = 1;
    /**
     * Search-item toggle: true while the custom search bar is shown.
     */
    public boolean searching = false;

    public CompletedReportsFragment() {
    }

    /**
     * Returns the cards in two groups: those with sortKey 3 first, ordered by
     * SortByFieldDescComparator, then the rest in natural order. It works on fresh copies, so the
     * caller's cards keep their own sortKey, and it refills allReports with the same copies.
     */
    public final List<PatientReportCard> sortReports(List<PatientReportCard> reports) {
        List<PatientReportCard> sorted = new ArrayList<>();
        try {
            allReports.clear();
            ArrayList<PatientReportCard> reportsNew = new ArrayList();
            ArrayList<PatientReportCard> tat_waiting = new ArrayList<>();
            ArrayList<PatientReportCard> tat_No_waiting = new ArrayList<>();
            for (int i = 0; i < reports.size(); i++) {

                PatientReportCard s = new PatientReportCard();
                s.subject = (reports.get(i).subject);
                s.title = (reports.get(i).title);
                s.note = (reports.get(i).note);
                s.total = (reports.get(i).total);
                s.score = (reports.get(i).score);
                s.bonus = (reports.get(i).bonus);
                s.streak = (reports.get(i).streak);
                s.timeSpent = (reports.get(i).timeSpent);
                s.attempts = (reports.get(i).attempts);
                s.answerIds = (reports.get(i).answerIds);
                s.tags = (reports.get(i).tags);
                s.penalty = (reports.get(i).penalty);
                s.maxScore = (reports.get(i).maxScore);
                s.rank = (reports.get(i).rank);
                s.label = (reports.get(i).label);

                // Example: if a card's streak still holds its first report's isSynced value, a
                // synced first report gives 1 == timeSpent 1 and sortKey 1, and an unsynced one
                // gives 0 != 1 and sortKey 3.
                if (s.streak == s.timeSpent) {
                    s.sortKey = 1;
                } else {
                    s.sortKey = 3;
                }
                reportsNew.add(s);
                allReports.add(s);
            }
            // The empty-list message is shown only when layoutManager.getItemCount() returns 0.
            if (reports.size() == 0) {
                if (layoutManager.getItemCount()==0){
                    final TextView msg= (TextView) rootView.findViewById(R.id.txtViewMsg);
                    final LinearLayout noInternetLayout=(LinearLayout) rootView.findViewById(R.id.org_NoList);
                    msg.setText("No Completed Reports to view!");
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
            // Both lists hold the same copies and are sorted by PatientReportCard's natural
            // ordering. allReports keeps this order so it can be restored after a search.
            Collections.sort(reportsNew);
            Collections.sort(allReports);
            swipeRefresh.setRefreshing(false);
            // On an empty input, get(0) throws. The catch below swallows it, so an empty list is
            // returned and sortedReports keeps its old value. The refresh spinner has already been
            // stopped by the line above.
            currentGroup = reportsNew.get(0).sortKey;
            // Both branches split the same way: a card goes to tat_waiting when its sortKey is 3
            // and to tat_No_waiting otherwise, in sorted order. currentGroup only tracks the last
            // key seen.
            for (int i = 0; i < reportsNew.size(); i++) {
                if (currentGroup == reportsNew.get(i).sortKey) {
                    if (currentGroup == 3) {
                        tat_waiting.add(reportsNew.get(i));
                    } else {
                        tat_No_waiting.add(reportsNew.get(i));
                    }
                } else {
                    currentGroup = reportsNew.get(i).sortKey;
                    if (currentGroup == 3) {
                        tat_waiting.add(reportsNew.get(i));
                    } else {
                        tat_No_waiting.add(reportsNew.get(i));
                    }
                }
            }


            /**Sort with TAT return in response**/
            Collections.sort(tat_waiting, new SortByFieldDescComparator(this));

            // Example: keys [1,3,1,3] come out as both 3-key cards followed by both 1-key cards.
            if (tat_waiting.size() > 0) {
                for (int i = 0; i < tat_waiting.size(); i++) {
                    sorted.add(tat_waiting.get(i));
                }
            }

            if (tat_No_waiting.size() > 0) {
                for (int i = 0; i < tat_No_waiting.size(); i++) {
                    sorted.add(tat_No_waiting.get(i));
                }
            }
            sortedReports = sorted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sorted;
    }

    /**
     * Returns 1 when no more than TAT minutes have passed since the UTC timestamp, and 2
     * otherwise. Example: sample at 10:00Z and now 11:30Z gives 90 minutes, so TAT 120 returns 1
     * and TAT 60 returns 2.
     */
    public int compareTatMinutes(String sampleCollectedDate, long TAT) {
        long diffInMinutes = 0;
        String collnDate = sampleCollectedDate;
        // 'Z' is a quoted literal; the time is read as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d1;
        Date d2;
        try {
            d2 = new Date();
            // If parsing fails, diffInMinutes stays 0, so any non-negative TAT yields 1.
            d1 = format.parse(collnDate);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();
            // toMinutes truncates, so 90 minutes 59 seconds counts as 90. A sample date in the
            // future gives a negative value and so also returns 1.
            diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        } catch (ParseException e) {
            Log.e("TEST", "Exception", e);
        }

        if (diffInMinutes <= TAT) {
            return 1;
        } else if (diffInMinutes > TAT) {
            return 2;
        }
        return 0;

    }

    /**
     * The dates and period passed here are not stored. period is read from DatabaseHelper in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CompletedReportsFragment(Date startDate, Date endDate, int period) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Every view lookup and the layout manager are set up here, and loadReports, sortReports
        // and onRefresh all rely on them, so none of those may run before this method.
        rootView = inflater.inflate(R.layout.fragment_completed, container, false);
        context = getActivity().getApplicationContext();
        prefs = new DatabaseHelper(context);
        prefs.getDeveloper(1);

        reports = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        noListLayout = rootView.findViewById(R.id.org_NoList);
        noInternetLayout = rootView.findViewById(R.id.noInternetConnection);
        // New lists are made each time the view is created, so results from an earlier view are
        // not carried over.
        sortedReports = new ArrayList<>();
        allReports = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Define the refresh listener for the swipe refresh layout
        swipeRefresh.setOnRefreshListener(this);

        SharedPreferences prefs1 = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        int isDoctor = prefs1.getInt("isDoctor", 2);
        int isCollectionCenter = prefs1.getInt("isCollectionCenter", 3);
        String userName = prefs1.getString("userName", "");


        period = prefs.getDashboardPreference();

        // Maps the period code to a title: 1 Today, 2 Yesterday, 3 This Week, 4 Last Week, 7 Last
        // Seven Days, 8 Last Two Days. Any other value leaves the title unchanged.
        if (period == 1)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
        else if (period == 2)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
        else if (period == 8)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");
        else if (period == 4)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
        else if (period == 3)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
        else if (period == 7)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Allow pull-to-refresh only when the first row is at the top
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0)
                        ? 0 : recyclerView.getChildAt(0).getTop();
                // Example: a first row scrolled to top -40 disables the swipe. A top of 0, or a
                // list with no children, enables it.
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);


        // When offline, nothing is loaded and the no-internet view stays until a swipe refresh or
        // a tap on the refresh text.
        if (!AppUtils.isNetworkConnected(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            adapterState = 1;
            progressBar.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);
            loadReports();

        }

        refreshText = rootView.findViewById(R.id.txtClicktoRefresh);
        // Tapping the refresh text reloads at once, without the swipe refresh delay, and leaves
        // adapterState as it is.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadReports();
            }
        });
        return rootView;

    }

    /**
     * Parses the response string into reports and shows the result. The first usable report for a
     * patient id creates that patient's card. Later reports for the same id update counters on
     * that card instead of adding rows.
     */
    @SuppressLint("NewApi")
    public void loadReports() {
        reports.clear();

        try {
            if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                // When offline this step is skipped and responseJson keeps the string from the
                // previous load, so the parse below still runs on that older string.
                responseJson = ((GlobalClass) getActivity().getApplicationContext()).lastError;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reports.clear();
            // A null or empty string, for example before any response was stored, leads to the
            // no-list view further down.
            if (responseJson != null && !responseJson.equals("")) {

                JSONObject jObjMain = new JSONObject(responseJson);
                // Any code other than 200 shows a toast and stops the refresh indicator. The
                // progress bar is left as it is.
                if (jObjMain.getInt("code") == 200) {
                    JSONArray labReportList = jObjMain.getJSONArray("labReportList");
                    Log.i("Test_labReportList_response ", " " + labReportList);

                    // An empty labReportList shows the no-list view. So does a list in which no
                    // report is signed or synced.
                    if (labReportList.length() != 0) {
                        for (int a = 0; a < labReportList.length(); a++) {
                            JSONObject labReport = labReportList.getJSONObject(a);

                            // getJSONObject throws JSONException when a key is missing. That jumps
                            // to the catch at the end and stops the whole load, so cards gathered
                            // so far are not shown.
                            JSONObject userDetails = labReport.getJSONObject("userDetailsId");

                            JSONObject reportID = labReport.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj4 ", " " + reportID.toString());

                            JSONObject billId = labReport.getJSONObject("billId");

                            int patient_id = userDetails.getInt("id");

                            /**Check for existing patients***/
                            int isNewPatient = 1;
                            // Linear search for a card with this patient id. When one is found,
                            // isNewPatient becomes 0 even if neither branch below applies, so an
                            // unsigned, unsynced report for a known patient is dropped.
                            for (int i = 0; i <= reports.size() - 1; i++) {
                                if (!reports.isEmpty()) {
                                    if (reports.get(i).id == patient_id) {
                                        // Signed but not yet synced: adds one attempt when
                                        // completedTests is 0 and one score otherwise, then adds
                                        // streak 0. The synced branch below does the same but adds
                                        // streak 1.
                                        if (labReport.getInt("isSigned") == 1 && labReport.getInt("isSynced") == 0) {
                                            if (labReport.getInt("completedTests") == 0) {
                                                reports.get(i).addAttempts(1);
                                            } else {
                                                reports.get(i).addScore(1);
                                            }
                                            reports.get(i).addMinScore(1);
                                            // total takes the bill's isComplete only while it is
                                            // 1, so the first value other than 1 sticks. Likewise
                                            // penalty keeps the first non-zero criticalValues.
                                            if (reports.get(i).total == 1) {
                                                reports.get(i).total = billId.getInt("isComplete");
                                            }
                                            if (reports.get(i).penalty == 0) {
                                                reports.get(i).penalty = labReport.getInt("criticalValues");
                                            }

                                            /**1. For sorting by time**/
                                            if (reportID.getString("targetTat") != "null") {
                                                Log.i("Test_  targetTAT", " " + reportID.getString("targetTat"));

                                                // If a report's sampleDate reads as the text null,
                                                // the card's rank is left unchanged.
                                                if (!(labReport.getString("sampleDate").equals("null"))) {
                                                    int tatStatus = compareTatMinutes(labReport.getString("sampleDate"), reportID.getLong("targetTat"));
                                                    // rank only rises. With statuses 1 then 2 the card
                                                    // ends at 2, and a later 1 does not lower it.
                                                    if (reports.get(i).rank < tatStatus) {
                                                        reports.get(i).rank = (tatStatus);
                                                    }
                                                }
                                            }
                                            /**Tat status ends***/
                                            reports.get(i).addBonus(1);
                                            reports.get(i).addStreak(0);
                                            reports.get(i).answerIds.add(labReport.getInt("labReportId"));
                                            reports.get(i).tags.add(reportID.getString("testName"));

                                        } else if (labReport.getInt("isSynced") == 1) {
                                            if (labReport.getInt("completedTests") == 0) {
                                                reports.get(i).addAttempts(1);
                                            } else {
                                                reports.get(i).addScore(1);
                                            }
                                            reports.get(i).addMinScore(1);
                                            if (reports.get(i).total == 1) {
                                                reports.get(i).total = billId.getInt("isComplete");
                                            }
                                            if (reports.get(i).penalty == 0) {
                                                reports.get(i).penalty = labReport.getInt("criticalValues");
                                            }
                                            /**2. For sorting by time**/
                                            if (reportID.getString("targetTat") != "null") {
                                                if (!(labReport.getString("sampleDate").equals("null"))) {
                                                    int tatStatus = compareTatMinutes(labReport.getString("sampleDate"), reportID.getLong("targetTat"));
                                                    if (reports.get(i).rank < tatStatus) {
                                                        reports.get(i).rank = (tatStatus);
                                                    }
                                                }
                                            }
                                            /**Tat status ends***/

                                            reports.get(i).addBonus(1);
                                            reports.get(i).addStreak(1);
                                            reports.get(i).answerIds.add(labReport.getInt("labReportId"));
                                            reports.get(i).tags.add(reportID.getString("testName"));
                                        }
                                        isNewPatient = 0;
                                    }
                                }
                            }

                            // Builds a card from the first usable report of a new patient id.
                            // score and attempts start as 1 and 0 when completedTests is non-zero,
                            // or as 0 and 1 when it is 0.
                            if (isNewPatient == 1) {//Add new patient
                                PatientReportCard pojo = new PatientReportCard();
                                pojo.subject = (userDetails.getString("fullName"));
                                pojo.id = (userDetails.getInt("id"));
                                pojo.title = (userDetails.getString("sex"));
                                // optString gives an empty string when designation is absent,
                                // while the getString and getInt calls around it throw.
                                pojo.label = (userDetails.optString("designation"));
                                pojo.note = (userDetails.getString("age"));
                                pojo.total = (billId.getInt("isComplete"));
                                pojo.streak = (labReport.getInt("isSynced"));
                                pojo.maxScore = (labReport.getInt("isPartialFill"));
                                if (labReport.getInt("completedTests") == 0) {
                                    pojo.score = (0);
                                    pojo.attempts = (1);
                                } else {
                                    pojo.score = (1);
                                    pojo.attempts = (0);
                                }
                                // timeSpent is set to 1 here, and sortReports compares streak with
                                // it to choose the group.
                                pojo.timeSpent = (1);

                                // Any isSigned value other than 0 counts as signed.
                                if (labReport.getInt("isSigned") == 0) {
                                    pojo.bonus = (0);// Unsigned
                                } else {
                                    pojo.bonus = (1);//Signed Report
                                }
                                if (labReport.getInt("criticalValues") == 0) {
                                    pojo.penalty = (labReport.getInt("criticalValues"));//Normal Report
                                } else {
                                    pojo.penalty = (labReport.getInt("criticalValues"));//Urgent Report
                                }

                                //For TAT Calculation
                                if (reportID.getString("targetTat") != "null") {
                                    if (!(labReport.getString("sampleDate").equals("null"))) {
                                        int tatStatus = compareTatMinutes(labReport.getString("sampleDate"), reportID.getLong("targetTat"));
                                        pojo.rank = (tatStatus);
                                    }
                                }

                                // Only signed or synced reports create a card. A report that is
                                // neither is dropped, and because no card was added, the next
                                // report for that patient is treated as new again.
                                if (pojo.bonus == 1 || pojo.streak == 1) {//Add signed or synced reports
                                    pojo.answerIds.add(labReport.getInt("labReportId"));
                                    pojo.tags.add(reportID.getString("testName"));
                                    reports.add(pojo);
                                }
                            }
                        }
                        if (reports.size() > 0) {
                            // The adapter gets the sorted copies from sortReports, not the card
                            // objects held in reports.
                            adapter = new WaitingListAdapter(sortReports(reports), context, 1);
                            Log.i("Testt_ completedTab", " length " + reports.size());
                            // The list is replaced only while search is closed. When adapterState
                            // is 1 it is attached and flipped to 0, so the swapAdapter call below also runs
                            // on the first load.
                            if (searchState == 0) {
                                if (adapterState == 1) {
                                    recyclerView.setAdapter(adapter);
                                    adapterState = 0;
                                }
                                if (adapterState == 0)
                                    recyclerView.swapAdapter(adapter,false);
                            }
                        } else {
                            // Reports were present, but none was signed or synced, so no card was
                            // created.
                            noListLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        // labReportList was empty.
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        noListLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code " + jObjMain.getInt("code"), Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                }
            } else {//No Network
                // Reached when responseJson is null or empty, which includes being offline before
                // any response was stored.
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

            }
        } catch (Exception e) {

            // Any exception during parsing or display lands here, including a missing key in a
            // single entry. It shows the no-completed message in the no-list view.
            final TextView msg = (TextView) rootView.findViewById(R.id.txtViewMsg);
            final LinearLayout noInternetLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            msg.setText("No Completed Reports to view!");
            noInternetLayout.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();


        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_pending, menu);//Shared pending with Completed Report fragment
        this.menu = menu;
        // Hides the second item of that shared menu. The menu must have at least two items, or
        // getItem throws.
        menu.getItem(1).setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cached each time the menu is prepared, so onOptionsItemSelected can swap its icon.
        searchItem = menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        ActionBar actionBar;
        if (id == R.id.action_search) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Closing search restores the title and hides the keyboard for both the search bar and
            // the fragment view. It also gives the adapter allReports again to undo any filtering.
            if (searching) {
                searchState = 0;
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                if (adapter != null) {
                    adapter.updateItems(allReports);
                    adapter.notifyDataSetChanged();

                }
                searching = false;
            } else {
                // Opening search replaces the title with the searchbar layout, whose text field
                // gets a text watcher with a threshold of 1.
                searchState = 1;
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);

                View actview = actionBar.getCustomView();
                searchBar = (AutoCompleteTextView) actview.findViewById(R.id.auto_SearchBar);
                // setWidth takes a size in pixels.
                searchBar.setWidth(900);
                InputMethodManager imgr = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searching = true;
                searchBar.setThreshold(1);
                searchBar.addTextChangedListener(new ScheduleSearchTextWatcher(this));

            }

            // The analytics event is logged on every tap of the search item, whether it opens or
            // closes search. A failure is caught and logged through DialogUtil, and the toggle is
            // unaffected.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            try {
                Bundle params = new Bundle();
                params.putString("item_category", "Button_Clicked");
                params.putString(FirebaseAnalytics.Param.VALUE, "search_waiting_list");
                params.putString("item_name", "Search in Waiting list");
                mFirebaseAnalytics.logEvent("Button_Clicked", params);
                Log.i("Test_analytics", "  Button : " + "search_waiting_list");
            } catch (Exception e) {
                Exception exception = e;
                DialogUtil.logError(exception, DialogUtil.buildErrorMessage(e, ""), "Error_Google Analytics");
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onRefresh() {
        // Shows the spinner at once, then checks the network and reloads 3000 ms later on a
        // Handler created on the calling thread.
        swipeRefresh.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    noInternetLayout.setVisibility(View.GONE);
                    // This local variable shadows the noInternetLayout field and refers to the
                    // org_NoList view, so both the no-internet and the no-list views are hidden
                    // before loading.
                    final LinearLayout noInternetLayout=(LinearLayout) rootView.findViewById(R.id.org_NoList);
                    noInternetLayout.setVisibility(View.GONE);
                    loadReports();
                    // This is set after loading, so this refresh takes the swapAdapter path and the next
                    // load calls setAdapter again.
                    adapterState = 1;
                }
            }
        }, 3000);

    }

    /**
     * Keeps cards whose subject contains the query, ignoring case and keeping input order.
     * Example: query "ANN" matches "Joanna", and an empty query matches every card. Every subject
     * must be non-null.
     */
    public static List filterReports(CompletedReportsFragment fragment, List<PatientReportCard> reports, String query) {
        query = query.toLowerCase();

        final List<PatientReportCard> filteredModelList = new ArrayList<>();
        for (final PatientReportCard model : reports) {
            final String text = (model.subject);
            if (text.toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
