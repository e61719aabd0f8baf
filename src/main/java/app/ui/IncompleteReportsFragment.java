/*
 * Builds the incomplete-report list from the JSON text held in GlobalClass.lastError and shows it
 * in a RecyclerView through WaitingListAdapter. loadIncompleteReports parses the response and
 * groups reports into one PatientReportCard per patient. sortReports then copies, filters and
 * orders those cards, recording them in allReports and visibleReports. The search action hides or
 * restores the search bar and puts visibleReports back into the adapter on close. Loads run when
 * the view is created, when the refresh text is tapped, and three seconds after a swipe refresh.
 * compareTatMinutes turns each sample time and target into the turnaround status kept in a card's
 * rank.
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

import app.adapter.WaitingListAdapter;
import app.database.DatabaseHelper;
import app.common.DialogUtil;
import app.model.PatientReportCard;
import app.util.AppUtils;

import java.text.DateFormat;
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

public class IncompleteReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
    public LinearLayout noListLayout;
    /**
     * Read from the dashboard preference in onCreateView; it only picks the action bar title.
     */
    public int filterType;

    public View rootView;
    public ProgressBar progressBar;
    public TextView clickToRefreshView;
    public ArrayList<PatientReportCard> reports;
    public WaitingListAdapter reportsAdapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public MenuItem searchMenuItem;
    public Menu optionsMenu;
    /**
     * Kept between loads; while offline it is not refreshed, so the previous response is parsed
     * again.
     */
    public String jsonResponse;
    public Context context;
    /**
     * 1 while the search bar is open; a load in that state builds a new adapter but does not
     * attach it.
     */
    public int searchState = 0;
    /**
     * Replaced by sortReports's result on each successful parse.
     */
    public ArrayList<PatientReportCard> allReports = new ArrayList<PatientReportCard>();
    /**
     * Refilled by sortReports; closing the search puts this list back into the adapter.
     */
    public ArrayList<PatientReportCard> visibleReports = new ArrayList<PatientReportCard>();

    /**
     * 1 makes the next non-empty load call setAdapter before switching to 0; later loads use
     * swapAdapter instead.
     */
    public int firstLoad=1;

    /**
     * Toggled by the search menu item; true means the next tap closes the search bar.
     */
    public boolean searchActive = false;
    public DatabaseHelper settingsStore;
    public LinearLayout noInternetLayout;

    public void loadIncompleteReports() {
        // Clearing first means a failed or empty response leaves no stale cards for the merge loop
        // to match.
        reports.clear();
        try{
            boolean conn= AppUtils.isNetworkConnected(context.getApplicationContext());
            if ((conn==false)) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }else{
                // Only the online path picks up the latest response; offline falls through and
                // parses whatever jsonResponse already holds.
                jsonResponse=((GlobalClass) getActivity().getApplicationContext()).lastError;
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        try {
            reports.clear();
            JSONObject jsonResponseObj;
            if (jsonResponse != null) {
                if (!jsonResponse.equals("")) {
                    jsonResponseObj = new JSONObject(jsonResponse);
                    int responseCode = jsonResponseObj.getInt("code");
                    // Only code 200 is parsed. Any other code shows the toast and stops the refresh
                    // indicator, leaving the list and spinner as they are.
                    if (responseCode == 200) {

                        // Each element must hold userDetailsId, reportID and billId objects; a
                        // missing key throws into the catch at the end, which shows the empty
                        // message.
                        JSONArray reportList = jsonResponseObj.getJSONArray("labReportList");
                        Log.i("Test_labReportList_response ", " " + reportList);
                        if (reportList.length() == 0) {
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            noListLayout.setVisibility(View.VISIBLE);
                        } else {
                            JSONObject eachReport, eachObject, Obj6;
                            JSONObject eachBillObj;

                            // Reports are grouped by the patient id from userDetailsId. The first
                            // report for a patient creates a PatientReportCard, and later ones for the
                            // same id merge into it.
                            for (int i = 0; i < reportList.length(); i++) {
                                eachReport = reportList.getJSONObject(i);

                                eachObject = eachReport.getJSONObject("userDetailsId");
                                Obj6 = eachReport.getJSONObject("reportID");
                                Log.i("Test_ reportID Obj6 ", " " + Obj6.toString());
                                eachBillObj = eachReport.getJSONObject("billId");

                                int patientID = eachObject.getInt("id");

                                // Set to 0 once this report is absorbed into an existing card, so
                                // no new card is made for it.
                                int isConsiderForList = 1; //Boolean to consider the Patient

                                for (int k = 0; k <= reports.size() - 1; k++) {

                                    if (!reports.isEmpty()) {
                                        // A card matches only if it belongs to the same patient
                                        // and was not itself flagged for redraw.
                                        if (reports.get(k).id == patientID && reports.get(k).skippedCount <= 0) {
                                            // A report flagged for redraw never merges; it keeps
                                            // isConsiderForList at 1 and goes on to build its own
                                            // card, which sortReports later drops if the flag is
                                            // above 0.
                                            if ((eachReport.getInt("sampleRedrawFlag")) == 0) {
                                                // A report with completed tests that is not
                                                // partially filled still counts as absorbed, but
                                                // adds nothing to the card.
                                                if ((eachReport.getInt("completedTests") == 0) || (eachReport.getInt("isPartialFill") == 1)) {

                                                    if ((eachReport.getInt("completedTests") == 0)) {
                                                        reports.get(k).addAttempts(1);
                                                        reports.get(k).addMinScore(1);

                                                    }
                                                    int isBillComplete;
                                                    // Bill completion moves only from 1 to the report's
                                                    // value, so one incomplete bill (0) sticks. For
                                                    // example, bills 1, 0, 1 leave total 0.
                                                    if (reports.get(k).total == 1) {
                                                        isBillComplete = eachBillObj.getInt("isComplete");
                                                        reports.get(k).total = isBillComplete;
                                                    }
                                                    //save criticalValue Status
                                                    if (reports.get(k).penalty == 0) {
                                                        int criticalValues = eachReport.getInt("criticalValues");
                                                        reports.get(k).penalty = criticalValues;
                                                    }

                                                    // org.json gives JSON null as the text "null", so
                                                    // both fields are compared to that string before
                                                    // use.
                                                    if ((!Obj6.getString("targetTat").equals("null")) && (!eachReport.getString("sampleDate").equals("null"))) {
                                                        int tatValue = compareTatMinutes(eachReport.getString("sampleDate"), Obj6.getLong("targetTat"));
                                                        // Keeps the worse status. A card at 1 (met) that
                                                        // meets a report at 2 (exceeded) becomes 2, and
                                                        // never goes back down.
                                                        if (reports.get(k).rank < tatValue) {
                                                            reports.get(k).rank = tatValue;
                                                        }
                                                    }

                                                    // answerIds and tags are always appended together, so the same
                                                    // index pairs a report id with its test name.
                                                    reports.get(k).answerIds.add(eachReport.getInt("labReportId"));//labReportsId
                                                    reports.get(k).tags.add(Obj6.getString("testName"));//testName
                                                }
                                                isConsiderForList = 0;
                                            }
                                        }
                                    }
                                }

                                if (isConsiderForList == 1) {
                                    // Maps the JSON into the card: subject is fullName, title is
                                    // sex, label is designation (empty when absent), note is age,
                                    // total is bill isComplete, streak is isSynced, maxScore is
                                    // isPartialFill, minScore is sampleCollected, score is
                                    // completedTests and skippedCount is sampleRedrawFlag.
                                    PatientReportCard score = new PatientReportCard();
                                    score.subject = eachObject.getString("fullName");
                                    score.id = eachObject.getInt("id");
                                    score.title = eachObject.getString("sex");
                                    score.label = eachObject.optString("designation");
                                    score.note = eachObject.getString("age");
                                    int isBillComplete = eachBillObj.getInt("isComplete");
                                    score.total = isBillComplete;
                                    score.streak = eachReport.getInt("isSynced");
                                    score.maxScore = eachReport.getInt("isPartialFill");
                                    score.minScore = eachReport.getInt("sampleCollected");

                                    int completedTests = eachReport.getInt("completedTests");
                                    score.score = completedTests;
                                    int sampleRedrawFlag = eachReport.getInt("sampleRedrawFlag");
                                    score.skippedCount = sampleRedrawFlag;
                                    // score is already 0 here; this branch also marks attempts and
                                    // timeSpent as 1.
                                    if (completedTests == 0) {
                                        score.score = 0;
                                        score.attempts = 1;
                                        score.timeSpent =1;
                                    }
                                    int isSigned = eachReport.getInt("isSigned");
                                    // Any isSigned value other than 0 counts as signed.
                                    if (isSigned == 0) {
                                        score.bonus = 0;
                                    } else {
                                        score.bonus = 1;
                                    }

                                    int criticalValues = eachReport.getInt("criticalValues");
                                    score.penalty = criticalValues;

                                    // TAT - Turn Around Time status
                                    if((!Obj6.getString("targetTat").equals("null"))&&(!eachReport.getString("sampleDate").equals("null"))){
                                        score.rank = compareTatMinutes(eachReport.getString("sampleDate"),Obj6.getLong("targetTat"));
                                    }

                                    // A card is kept only if the sample is not collected, or
                                    // nothing is completed and it is unsigned, or it is partially
                                    // filled. For example, sampleCollected 1, completedTests 3,
                                    // isSigned 1 and isPartialFill 0 is dropped. Because that card
                                    // is never added, a later report for the same patient starts a
                                    // fresh card.
                                    if( (score.minScore==0)||((score.score==0)&&(score.bonus==0))||(score.maxScore==1)){
                                        score.answerIds.add(eachReport.getInt("labReportId"));//labReportsId
                                        score.tags.add(Obj6.getString("testName"));//testName
                                        reports.add(score);
                                    }
                                }
                            }

                            // The adapter receives the sorted copies from sortReports, not the
                            // cards in reports.
                            reportsAdapter = new WaitingListAdapter(sortReports(reports), context,1);

                            Log.i("Testt_ incompleteTab"," length " + reports.size());
                            if (reportsAdapter.getItemCount() > 0) {
                                // While a search is open the new adapter is only stored in
                                // reportsAdapter. The visible list stays as the search left it
                                // until the search closes.
                                if (searchState == 0) {
                                    // On the first load both branches run, so the adapter is set
                                    // and then swapped with itself.
                                    if (firstLoad == 1) {
                                        recyclerView.setAdapter(reportsAdapter);
                                        firstLoad = 0;
                                    }
                                    if (firstLoad == 0) {
                                        recyclerView.swapAdapter(reportsAdapter, false);
                                    }
                                }
                            } else {
                                noListLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setRefreshing(false);
                            }

                        }
                    } else {
                        Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code " + responseCode, Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    // An empty response string and a missing one are both shown as an empty list.
                    noListLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }else {
                noListLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any parsing or type error in the response ends here and shows the same message as an
            // empty result.
            TextView emptyView;
            emptyView = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout emptyViewLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            emptyView.setText("No Incomplete Reports to view!");
            emptyViewLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }
    /**
     * Copies each card into a new PatientReportCard, drops those with skippedCount above 0, and sorts twice. The
     * answerIds and tags lists are assigned, not copied, so the copy and the original share them. This also
     * refills visibleReports, replaces allReports and stops the refresh indicator.
     */
    public final ArrayList<PatientReportCard> sortReports(ArrayList<PatientReportCard> mylist) {
        // Cleared here so it ends up holding the same copies as filteredList in a separate list,
        // and each list is sorted on its own.
        visibleReports.clear();
        ArrayList<PatientReportCard> filteredList = new ArrayList<PatientReportCard>();
        for(int i = 0 ; i < mylist.size(); i++) {
            PatientReportCard tempItem = new PatientReportCard();
            tempItem.subject = mylist.get(i).subject;
            tempItem.title= mylist.get(i).title;
            tempItem.streak = mylist.get(i).streak;
            tempItem.timeSpent = mylist.get(i).timeSpent;
            tempItem.attempts = mylist.get(i).attempts;
            tempItem.answerIds = mylist.get(i).answerIds;
            tempItem.tags = mylist.get(i).tags;
            tempItem.penalty = mylist.get(i).penalty;
            tempItem.maxScore = mylist.get(i).maxScore;
            tempItem.minScore = mylist.get(i).minScore;
            tempItem.label = mylist.get(i).label;
            tempItem.rank = mylist.get(i).rank;//TAT
            // sortKey is 2 when minScore is 0, otherwise 3.
            if (tempItem.minScore == 0) {
                tempItem.sortKey = 2;
            } else {
                tempItem.sortKey = 3;
            }
            tempItem.total = mylist.get(i).total;
            tempItem.score = mylist.get(i).score; //completedTests
            tempItem.note = mylist.get(i).note;
            tempItem.bonus = mylist.get(i).bonus;
            tempItem.skippedCount = mylist.get(i).skippedCount; //sampleRedrawFlag

            // reports flagged for sample redraw are left out
            if (tempItem.skippedCount <= 0) {
                filteredList.add(tempItem);
                visibleReports.add(tempItem);
            }
        }

        // The empty message appears only when the input list itself is empty. A list whose cards
        // were all dropped by skippedCount leaves the empty view unchanged.
        if(mylist.size()==0 && layoutManager.getItemCount() == 0){
            TextView emptyView;
             emptyView = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout emptyViewLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            emptyView.setText("No Incomplete Reports to view!");
            emptyViewLayout.setVisibility(View.VISIBLE);
        }

        // Collections.sort is stable, so sorting by the natural order first makes it the
        // tie-breaker for cards that TatComparator ranks equal.
        Collections.sort(filteredList);
        Collections.sort(visibleReports);
        refreshLayout.setRefreshing(false);
        Collections.sort(filteredList, new TatComparator(this));
        Collections.sort(visibleReports, new TatComparator(this));
        // allReports now holds the same list object that is returned and given to the adapter.
        allReports = filteredList;
        return filteredList;
    }

    // Keeps the reports whose patient name contains the query, ignoring case
    public static List<PatientReportCard> filterReports(IncompleteReportsFragment fragment, List<PatientReportCard> reportList, String query) {
        // Lowercased once with the default locale. An empty query matches every report, since
        // every name contains the empty string.
        String lowerCaseQuery = query.toLowerCase();
        ArrayList<PatientReportCard> filteredList = new ArrayList<PatientReportCard>();
        for (PatientReportCard report : reportList) {
            if (report.subject.toLowerCase().contains(lowerCaseQuery)) {
                filteredList.add(report);
            }
        }
        return filteredList;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_pending, menu);
        optionsMenu = menu;
        // Index-based: hides whatever the second entry in menu_pending is, so reordering that menu
        // changes what is hidden.
        optionsMenu.getItem(1).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_search){

            try {
                ActionBar supActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                // Closing: restores the title, hides the keyboard for both the search bar and the
                // fragment view, and puts visibleReports back into the adapter.
                if(searchActive){
                    searchState=0;
                    supActionBar.setDisplayShowCustomEnabled(false);
                    supActionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager input11 = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // searchBar is only assigned when the search opens, so closing relies on an
                    // earlier open having set it.
                    input11.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    input11.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                    if(reportsAdapter!=null) {
                        reportsAdapter.updateItems(visibleReports);
                        recyclerView.swapAdapter(reportsAdapter, false);
                        reportsAdapter.notifyDataSetChanged();
                    }
                    searchActive =false;
                }
                else {
                    searchState=1;
                    supActionBar.setDisplayShowCustomEnabled(true);

                    // setCustomView with a layout id inflates a new search bar on each opening,
                    // and a new text watcher is attached to that fresh view below.
                    supActionBar.setCustomView(R.layout.searchbar);
                    supActionBar.setDisplayShowTitleEnabled(false);
                    searchBar = (AutoCompleteTextView) supActionBar.getCustomView().findViewById(R.id.auto_SearchBar);

                    searchBar.setWidth(900);
                    InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchActive = true;

                    // Suggestions start after a single typed character.
                    searchBar.setThreshold(1);

                    try {
                        IncompleteReportsSearchTextWatcher obj = new IncompleteReportsSearchTextWatcher(IncompleteReportsFragment.this);
                        searchBar.addTextChangedListener(obj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Logged on every tap of the search item, whether it opens or closes the bar;
            // analytics errors are reported through DialogUtil and do not block the toggle.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            try {
                Bundle bundle = new Bundle();

                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "search_waiting_list");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search Waiting list");

                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics","  Button : " + "search_waiting_list");
            }catch (Exception e1){
                DialogUtil.logError(e1,DialogUtil.buildErrorMessage(e1,""),"Error_Google Analytics");
            }

        }

        // Even after handling search, the superclass result is returned.
        return super.onOptionsItemSelected(item);


    }
    public IncompleteReportsFragment() {

    }

    /**
     * The int argument is ignored; Android recreates fragments through the no-argument
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public IncompleteReportsFragment(int x) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

       // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
       // called.
       setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_incomplete, container, false);

        // The application context is used for the database, preferences, toasts and analytics.
        context = getActivity().getApplicationContext();
        settingsStore = new DatabaseHelper(context);

        settingsStore.getDeveloper(1);
        reports = new ArrayList<PatientReportCard>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        SharedPreferences SP1 = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        final int isDoctor = SP1.getInt("isDoctor", 2);
        final int isCollectionCenter = SP1.getInt("isCollectionCenter", 3);
        final String currentUser = SP1.getString("userName", "");
        filterType = settingsStore.getDashboardPreference();

        // Values 1, 2, 8, 4, 3 and 7 set a title; any other value, such as 5, leaves the title as
        // it was.
        if (filterType == 1) {
            //Incomplete Reports Today
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
        } else if (filterType == 2) {
            //Incomplete Reports Yesterday
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
        } else if (filterType == 8) {
            //Incomplete Reports Last Two Days
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");

        }else if (filterType == 4) {
            //Incomplete Reports Last Week
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
        } else if (filterType == 3) {
            //Incomplete Reports This Week
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
        } else if (filterType == 7) {
            //Incomplete Reports - Last seven days
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh stays enabled only while the first attached row's top is at or
                // below 0. After a scroll that puts it at -40, a downward swipe scrolls the list
                // instead of refreshing.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        boolean conn= AppUtils.isNetworkConnected(context);
        // Offline at creation shows the no-internet view and skips the load, so no adapter is
        // attached yet.
        if ((conn==false)) {

            noInternetLayout.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
        }else{
            firstLoad=1;

            // The load runs on this thread and finishes before the view is returned, so the
            // spinner is hidden up front.
            progressBar.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);
            loadIncompleteReports();

        }
        clickToRefreshView = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);
        clickToRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads without resetting firstLoad, so after a first successful load the new
                // adapter is swapped in.
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadIncompleteReports();
            }
        });
        return rootView;
    }

    /**
     * Set each time the search opens; also read when the search closes, to hide its keyboard.
     */
    public AutoCompleteTextView searchBar;
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item is captured here, so onOptionsItemSelected can change its icon between
        // search and close.
        searchMenuItem = menu.findItem(R.id.action_search);
    }
    /**
     * Returns 1 when the minutes elapsed since startTime are within targetTat and 2 otherwise. A
     * sample taken 90 minutes ago against a target of 60 gives 2; one taken 45 minutes ago gives
     * 1.
     */
    public int compareTatMinutes(String startTime,long targetTat )  {
        long  diffMinutes = 0;
        try {

            String DATE_FORMAT_1 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            Date currentTime = new Date();
            // 'Z' is matched as a literal, and the time is read as UTC.
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_1);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date d1 = dateFormat.parse(startTime);
            // Measured against the current clock, so the same report can move from 1 to 2 on a
            // later load. A sample time in the future gives a negative difference and therefore 1.
            long diff = currentTime.getTime() - d1.getTime();

            diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        } catch (ParseException ex) {
            Log.e("TEST", "Exception", ex);
        }

        // Equality counts as met: exactly 60 minutes against a target of 60 returns 1.
        if(diffMinutes <= targetTat){
            return 1;
            //TAT Met
        }

        else if(diffMinutes > targetTat){
            return 2;
            // TAT Exceeded

        }else{
            return 0;
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once, then waits 3000 milliseconds on this thread's looper before
        // checking the connection and reloading.
        refreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                boolean conn= AppUtils.isNetworkConnected(context);
                if ((conn==false)) {
                    Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);

                }else {
                    LinearLayout noListForSearched = (LinearLayout) rootView.findViewById(R.id.org_NoList);
                    noListForSearched.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.GONE);

                    // The load runs before firstLoad is set, so this refresh swaps the adapter in,
                    // and the following load calls setAdapter again.
                    loadIncompleteReports();
                    firstLoad=1;
                }
            } }, 3000);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
