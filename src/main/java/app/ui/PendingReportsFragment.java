/*
 * Builds a list of per-patient cards for lab reports that are completed, unsigned and unsynced,
 * parsing the JSON response kept in the application's GlobalClass. onCreateView wires the views
 * and runs loadReports, which groups report rows by patient id into reports. It then hands them to
 * sortReports, which drops redraw cards, orders by TAT class and fills allReports and
 * filteredReports before the adapter is attached or swapped. The options menu toggles a search bar
 * whose text watcher filters the list, and closing it restores filteredReports. Swipe-to-refresh
 * and the retry text call loadReports again.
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

import com.velvavel.GlobalClass;
import com.velvavel.R;

import app.adapter.WaitingListAdapter;
import app.database.DatabaseHelper;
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

/**
 * Lists patients with completed, unsigned, unsynced lab reports, built from the JSON string held
 * in GlobalClass.lastError. One PatientReportCard is kept per patient. Swipe-to-refresh reloads the list.
 */
public class PendingReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    public DatabaseHelper prefs;
    /**
     * Last response text read from GlobalClass.lastError. It is replaced only while online, so an
     * offline load parses the previous value, or shows no data while it is still null.
     */
    public String responseJson;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public View rootView;
    public LinearLayout noDataLayout,noInternetLayout;
    public TextView clickToRefreshText;
    public RecyclerView patientList;
    public LinearLayoutManager layoutManager;
    /**
     * Working list of grouped cards, cleared at the start of each load; it is created in
     * onCreateView, so loadReports must not run before that.
     */
    public List<PatientReportCard> reports;
    /**
     * Sorted, redraw-free cards from the latest sortReports call; the field is pointed at a new
     * list on each call.
     */
    public List<PatientReportCard> allReports = new ArrayList<PatientReportCard>();
    /**
     * Holds the same card objects as allReports, but in its own list that is cleared and refilled
     * in place; closing the search puts these back into the adapter.
     */
    public List<PatientReportCard>filteredReports = new ArrayList<PatientReportCard>();

    public WaitingListAdapter adapter;

    /**
     * 1 means the next successful load attaches the adapter with setAdapter; after that it is 0
     * and later loads use swapAdapter. onRefresh and onCreateView set it back to 1.
     */
    public int adapterState = 1;

    public int filterType;

    public AutoCompleteTextView searchBar;
    /**
     * 1 while the search bar is open; loads then build a new adapter but leave the shown one
     * alone, so search results on screen are not replaced.
     */
    public int searchMode = 0;
    public boolean searchOpen = false;

    @SuppressLint("ValidFragment")
    public PendingReportsFragment(int from) {

    }

    public PendingReportsFragment() {

    }
    /**
     * Copies each card onto a fresh PatientReportCard and keeps only those with skippedCount of 0
     * or less (no redraw flag). The same kept objects go into both the returned list and
     * filteredReports.
     */
    public final List<PatientReportCard> sortReports(List<PatientReportCard> reports) {

        PatientReportCard score;
        filteredReports.clear();
        List<PatientReportCard> tempFiltered= new ArrayList<PatientReportCard>();
        for (int i = 0; i < reports.size(); i++) {
            score = new PatientReportCard();
            score.subject = reports.get(i).subject;
            score.title = reports.get(i).title;
            score.note =reports.get(i).note;
            score.total = reports.get(i).total;
            score.score = reports.get(i).score;
            score.bonus = reports.get(i).bonus;
            score.streak = reports.get(i).streak;
            score.timeSpent = reports.get(i).timeSpent;
            score.attempts = reports.get(i).attempts;
            score.answerIds = reports.get(i).answerIds;
            score.tags = reports.get(i).tags;
            score.penalty = reports.get(i).penalty;
            score.maxScore = reports.get(i).maxScore;
            score.rank = reports.get(i).rank;   //TAT weightage
            score.label = reports.get(i).label;
            score.skippedCount = reports.get(i).skippedCount;
            if(score.skippedCount <=0)
            {
                tempFiltered.add(score);
                filteredReports.add(score);
            }
        }
        // The empty message appears only when the input list is empty and the list currently shows
        // no rows; rows already displayed stay on screen.
        if(reports.size() == 0 && this.layoutManager.getItemCount() == 0)
        {
            TextView v = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout l = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            v.setText("No Pending Reports to view!");
            l.setVisibility(View.VISIBLE);
        }
        // Collections.sort is stable, so sorting by natural order first and by rank second leaves
        // cards of equal rank in natural order. Example: ranks 1, 2, 1 become 2, 1, 1, with the
        // two rank-1 cards keeping their natural order.
        Collections.sort(tempFiltered);

        swipeRefresh.setRefreshing(false);
        Collections.sort(tempFiltered,new SortByTatDescComparator(this));
        Collections.sort(filteredReports,new SortByTatDescComparator(this));

        // allReports and the returned list are the same object, so the adapter built from this
        // result shares its list with allReports.
        allReports=tempFiltered;
        return tempFiltered;
    }

    public void loadReports() {

        reports.clear();
        try
        {
            // When offline, only the no-internet layout is shown; responseJson is not refreshed,
            // and the parsing below runs on its earlier value.
            if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                responseJson= ((GlobalClass) getActivity().getApplicationContext()).lastError;
            }

        }
        catch(Exception xx)
        {
            xx.printStackTrace();
        }

        try {

            reports.clear();
            // Null or empty text skips parsing and shows the no-data layout.
            if (responseJson != null && !(responseJson.equals("")) ) {
                JSONObject obj = new JSONObject(responseJson);
                // Any code other than 200 shows a toast with that code and leaves the displayed
                // adapter unchanged.
                if (obj.getInt("code") == 200) {
                    JSONArray labReportList = obj.getJSONArray("labReportList");
                    Log.i("Test_labReportList_response "," "+labReportList);
                    if (labReportList.length() != 0) {
                        for (int i = 0; i < labReportList.length(); i++) {

                            JSONObject labReportObj = labReportList.getJSONObject(i);
                            // userDetailsId holds the patient, reportID the test with its
                            // targetTat, and billId the bill. A missing object throws into the
                            // catch below, which abandons the whole load.
                            JSONObject userDetailsObj = labReportObj.getJSONObject("userDetailsId");
                            JSONObject patientObj = labReportObj.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj15 "," "+patientObj.toString());
                            Log.i("Test_labReportObj_response "," "+patientObj);
                            JSONObject billObj = labReportObj.getJSONObject("billId");
                            // The patient id is the grouping key: rows with the same id merge into
                            // one card.
                            int reportId = userDetailsObj.getInt("id");

                            // addKey stays 1 only when no existing card has this patient id. Once
                            // a card matches, the row never creates a second card, even if it
                            // fails the merge test.
                            int addKey = 1;
                            for (int k = 0; k <= reports.size() - 1; k++) {
                                if (!reports.isEmpty() && reports.get(k).id == reportId) {
                                    // A row is merged only when it is not flagged for redraw, is
                                    // completed and is unsigned. Example: a card holding report 11
                                    // gains report 12 in answerIds and its test name in tags when
                                    // the second row has sampleRedrawFlag 0, completedTests 1 and
                                    // isSigned 0.
                                    if(labReportObj.getInt("sampleRedrawFlag") == 0 && labReportObj.getInt("completedTests") == 1 && labReportObj.getInt("isSigned") == 0)
                                    {

                                        if (labReportObj.getInt("completedTests") == 1) {
                                            reports.get(k).addScore(1);
                                            reports.get(k).addMinScore(1);
                                        }
                                        // total is overwritten from the bill only while it still
                                        // equals 1, and penalty only while it is still 0; once
                                        // either has moved off that value, later rows no longer
                                        // change it.
                                        if (reports.get(k).total == 1)
                                            reports.get(k).total = billObj.getInt("isComplete");
                                        if (reports.get(k).penalty == 0)
                                            reports.get(k).penalty = labReportObj.getInt("criticalValues");

                                        // Android's org.json returns the text "null" for a JSON
                                        // null, so this check skips TAT when either value is
                                        // absent. The card keeps the highest class seen: ranks 1
                                        // then 2 leave 2.
                                        if(!patientObj.getString("targetTat").equals("null") && !labReportObj.getString("sampleDate").equals("null"))
                                        {
                                            int res = classifyTat(labReportObj.getString("sampleDate"),patientObj.getLong("targetTat"));
                                            if(reports.get(k).rank < res)reports.get(k).rank = res;
                                        }



                                        reports.get(k).answerIds.add(labReportObj.getInt("labReportId"));
                                        reports.get(k).tags.add(patientObj.getString("testName"));
                                    }
                                    addKey = 0;
                                }
                            }

                            // A new card takes its id, display text and status flags from the
                            // first row seen for this patient.
                            if (addKey == 1) {
                                PatientReportCard key = new PatientReportCard();
                                key.subject = userDetailsObj.getString("fullName");
                                key.label = userDetailsObj.optString("designation");
                                key.id = userDetailsObj.getInt("id");
                                key.title = userDetailsObj.getString("sex");
                                key.note = userDetailsObj.getString("age");
                                key.total = billObj.getInt("isComplete");
                                key.streak = labReportObj.getInt("isSynced");
                                key.maxScore = labReportObj.getInt("isPartialFill");
                                key.score = labReportObj.getInt("completedTests");
                                key.minScore = labReportObj.getInt("sampleCollected");
                                key.skippedCount = labReportObj.getInt("sampleRedrawFlag");
                                if (labReportObj.getInt("completedTests") == 1) {
                                    key.score = 1;
                                    key.attempts = 0;
                                    key.timeSpent = 1;
                                }

                                // bonus mirrors isSigned: 0 when unsigned, 1 for any other value.
                                if (labReportObj.getInt("isSigned") == 0)
                                    key.bonus = 0;
                                else
                                    key.bonus = 1;
                                int isCritical = labReportObj.getInt("criticalValues");
                                key.penalty = labReportObj.getInt("criticalValues");
                                if(!patientObj.getString("targetTat").equals("null") && !labReportObj.getString("sampleDate").equals("null"))
                                {
                                    int res = classifyTat(labReportObj.getString("sampleDate"),patientObj.getLong("targetTat"));
                                    key.rank = res;
                                }


                                // The card is kept only when this first row is completed, unsigned
                                // and unsynced. Otherwise it is dropped, and a later row for the
                                // same patient can still start a card.
                                if (key.score == 1 && key.bonus==0 && key.streak==0) {
                                    key.answerIds.add(labReportObj.getInt("labReportId"));
                                    key.tags.add(patientObj.getString("testName"));
                                    reports.add(key);
                                }

                            }
                        }
                        // Besides sorting, sortReports stops the refresh spinner and fills
                        // allReports and filteredReports; the adapter receives the sorted,
                        // redraw-free list.
                        adapter = new WaitingListAdapter(sortReports(reports), context,1);


                        Log.i("Testt_ pendingTab", " length "+reports.size());
                        // An adapter with no rows after filtering is not attached; the no-data
                        // layout is shown instead.
                        if(adapter.getItemCount() > 0){
                        if(searchMode == 0)
                        {
                            // On a pass with state 1, setAdapter runs and the state becomes 0, so
                            // the next check also swaps the same adapter in. swapAdapter with
                            // false does not remove and recycle the current item views.
                            if(adapterState == 1) {
                                patientList.setAdapter(adapter);
                                adapterState = 0;
                            }
                            if(adapterState == 0)
                            {
                                patientList.swapAdapter(adapter,false);
                            }
                        }
                        }else{
                            noDataLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code " + obj.getInt("code"), Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

        } catch (Exception xx) {
            // Cards parsed before a failing row are not shown, since the adapter is built only
            // after the loop; the spinner stops and a generic toast appears.
            xx.printStackTrace();
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, "Error Fetching Data, Please Try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Case-insensitive substring match on each card's subject, lowercased with the default locale;
     * an empty query keeps every card. Example: query "an" keeps both "Anita" and "Ryan".
     */
    public static List<PatientReportCard> filterBySearch(PendingReportsFragment fragment, List<PatientReportCard> reports, String query) {
        query = query.toLowerCase();
        final List<PatientReportCard> filteredList = new ArrayList<PatientReportCard>();
        for (PatientReportCard model : reports) {
            final String text = model.subject.toLowerCase();
            if (text.contains(query)) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }

    public Menu menu;
    public MenuItem searchItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_pending, menu);

        this.menu = menu;
        // Hides the second item of the inflated menu_pending menu, chosen by position rather than
        // by id.
        MenuItem l = menu.getItem(1);
        l.setVisible(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // searchItem is looked up here, so the search toggle relies on onPrepareOptionsMenu having
        // run before it changes the icon.
        searchItem = menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_search) {

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            // Closing hides the custom bar and the keyboard, sets the icon back to search and puts
            // filteredReports back into the adapter. The adapter is swapped in again if the list
            // is showing a different one.
            if (searchOpen) {

                searchMode = 0;
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                if (adapter != null) {
                    adapter.updateItems(filteredReports);
                    adapter.notifyDataSetChanged();
                    if (patientList.getAdapter() != adapter) {
                        patientList.swapAdapter(adapter, false);
                    }
                }
                searchOpen = false;

            } else {

                // Opening inflates the custom bar view on each open and attaches a new text
                // watcher to its search field; threshold 1 lets suggestions start after one typed
                // character.
                searchMode = 1;
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);
                View view = actionBar.getCustomView();
                searchBar = (AutoCompleteTextView) view.findViewById(R.id.auto_SearchBar);
                searchBar.setWidth(900);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar,InputMethodManager.SHOW_IMPLICIT);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searchOpen = true;
                searchBar.setThreshold(1);

               try{

                   searchBar.addTextChangedListener(new PendingReportsSearchTextWatcher(this));
               }
               catch(Exception x)
               {
                   x.printStackTrace();
               }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns 1 when minutes since sampleDate are at most targetTat, otherwise 2. Example: a
     * sample taken 90 minutes ago with target 60 gives 2. 'Z' is matched as a literal, and the time
     * is read as UTC.
     */
    public int classifyTat(String sampleDate,long targetTat) {
        long diffInMinutes;
        try{
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date c = new Date();
            Date finalDate = dateFormat.parse(sampleDate);
            // A sample date in the future gives a negative difference and is classed 1.
            long diff = c.getTime() - finalDate.getTime();
            diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        } catch (ParseException e) {
            Log.e("TEST", "Exception", e);
            // An unparsable date counts as 0 minutes elapsed, so it is classed 1 for any target of
            // 0 or more.
            diffInMinutes = 0;
        }
        if (diffInMinutes <= targetTat) {
            return  1;
        }
        if(diffInMinutes > targetTat) {
            return  2;
        }
        return  0;
    }
    @Override
    public void onRefresh() {

        // The reload runs 3000 ms after the gesture, on a Handler bound to the calling thread's
        // looper; the spinner shows in the meantime.
        swipeRefresh.setRefreshing(true);

        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    LinearLayout l = (LinearLayout) rootView.findViewById(R.id.org_NoList);
                    l.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.GONE);
                    loadReports();
                    // adapterState is set to 1 only after loadReports returns, so this reload
                    // swaps adapters and the next one calls setAdapter.
                    adapterState = 1;
                }

            }

        }, 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_pending, container, false);
        // The application context is kept for network checks, toasts and the adapter.
        context = getActivity().getApplicationContext();
        prefs = new DatabaseHelper(context);
        prefs.getDeveloper(1);


        reports = new ArrayList<PatientReportCard>();

         patientList = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
         swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
         progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
         noDataLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
         noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);

         clickToRefreshText = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);
         layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        patientList.setLayoutManager(layoutManager);
        swipeRefresh.setOnRefreshListener(this);

        // This local SharedPreferences shadows the DatabaseHelper field, so the filter below must
        // read through this.prefs.
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        int isDoctor = prefs.getInt("isDoctor",2);
        int isCollectionCenter = prefs.getInt("isCollectionCenter",3);

        // The dashboard preference picks the action bar title: 1 Today, 2 Yesterday, 8 Last Two
        // Days, 4 Last Week, 3 This Week, 7 Last Seven Days. Any other value leaves the title as
        // it was.
        filterType = this.prefs.getDashboardPreference();
        if (filterType == 1) {

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            actionBar.setTitle("Today");
        } else if (filterType == 2) {

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            actionBar.setTitle("Yesterday");
        } else if (filterType == 8) {

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            actionBar.setTitle("Last Two Days");
        } else if (filterType == 4) {

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            actionBar.setTitle("Last Week");
        } else if (filterType == 3) {

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            actionBar.setTitle("This Week");
        } else if (filterType == 7) {

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            actionBar.setTitle("Last Seven Days");
        }

        patientList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only when the first visible row's top is not above
                // the list's top edge. An empty list counts as 0 and stays enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);


        // An online start shows the spinner, which loadReports hides again whether or not data
        // arrives.
        if (!AppUtils.isNetworkConnected(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else{
            adapterState = 1;
            progressBar.setVisibility(View.VISIBLE);
            loadReports();

        }


        // The retry text hides the no-data layout and reloads without touching adapterState.
        clickToRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadReports();
            }
        });

        return rootView;
    }
}
