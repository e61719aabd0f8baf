package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.GlobalClass;
import com.velvavel.NotificationHistory;
import com.velvavel.R;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.SigningDoctors;
import app.model.PatientReportCard;
import app.model.UserProfile;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public List<PatientReportCard> reportList;
    public ReportAdapter reportAdapter;
    /**
     * Any constructor can set this, but onCreateView overwrites it from the "isDoctor" preference
     * (default 1). Value 1 takes the doctor paths in loadReports, categorizeReports and the menu;
     * any other value takes the non-doctor paths.
     */
    public int userType;

    /**
     * Chooses which reports loadReports keeps. For non-doctors, 0 starts cards only from synced
     * reports and 1 only from unsynced ones. For referral doctors, 0 keeps completed reports and 1
     * keeps pending ones. Referral doctors also pass it to ReportAdapter as the mode.
     */
    public int filterType;
    public ProgressBar progressBar;

    public Context appContext;
    public View rootView;

    /**
     * Reassigned only when the network check passes, so an offline call to loadReports parses the
     * previous response again instead of a fresh one.
     */
    public String jsonResponse;

    /**
     * Set to 1 while the next load must call setAdapter. The first successful load clears it, and
     * onRefresh sets it back to 1 after each reload.
     */
    public int adapterNotSet = 1;
    public Badge patientInfo;

    public LinearLayout noInternetLayout, noListLayout;
    /**
     * Written only by categorizeReports when its input is non-empty. Closing search builds the
     * adapter from this list, which includes the header cards for doctors.
     */
    public List<PatientReportCard> sortedReports = new ArrayList<PatientReportCard>();
    /**
     * Cleared on every categorizeReports call, then filled with each sorted copy before the
     * sections and header cards are added.
     */
    public List<PatientReportCard> allReports = new ArrayList<PatientReportCard>();
    public SharedPreferences waitingPrefs, userPrefs;
    public TextView clickToRefreshText;
    public DatabaseHelper dbHelper;
    public Menu optionsMenu;
    public MenuItem searchMenuItem;
    public AutoCompleteTextView searchBar;
    public boolean searchVisible = false;
    /**
     * 1 while the search bar is open. loadReports still rebuilds reportList and sortedReports in
     * that state, but it returns before attaching the new adapter, so search results stay on
     * screen.
     */
    public int searchState = 0;
    /**
     * Assigned the reportList reference itself, not a copy, so the clear at the start of the next
     * loadReports empties it as well.
     */
    public List<PatientReportCard> lastReports = new ArrayList<PatientReportCard>();

    /**
     * For doctors, onCreateView loads it from dbHelper.getDoctor(), and getIsReferral() on it
     * splits loadReports into referral and normal doctor paths. That is why it must be non-null
     * before loadReports runs for a doctor.
     */
    public UserProfile referralFilter;
    /**
     * Read from "isCollectionCenter" (default 3) only for non-doctors. Value 0 hides the third
     * menu item and lets filterType 1 cards collect report ids and test names.
     */
    public int collectionCenterFlag;
    /**
     * sortKey of the section being filled while categorizeReports groups the sorted copies.
     */
    public int currentSection;

    /**
     * Returns the cards to display: copies of the input with sortKey set to 1 (dispatched), 2
     * (approved), 3 (pending) or 4 (incomplete). For doctors the result is split into sections,
     * each led by a header card. It also refreshes allReports, and refreshes sortedReports when
     * the input is non-empty. Any exception is caught and returns returnList, which may be empty
     * or partly built.
     */
    public final List<PatientReportCard> categorizeReports(List<PatientReportCard> patientArray)
    {
        // Doctor results are built here. The same list is returned as-is for empty input and when
        // an exception is caught.
        List<PatientReportCard> returnList = new ArrayList<PatientReportCard>();
        List<PatientReportCard> mSortedList = new ArrayList<PatientReportCard>();


        try
        {
            // Cleared before the size check, so an empty input also leaves allReports empty.
            allReports.clear();
            List<PatientReportCard> approvedReports = new ArrayList<PatientReportCard>();
            List<PatientReportCard> pendingReports = new ArrayList<PatientReportCard>();
            List<PatientReportCard> dispatchedReports = new ArrayList<PatientReportCard>();
            List<PatientReportCard> incompleteReports = new ArrayList<PatientReportCard>();

            // On empty input the method returns the empty returnList below, and sortedReports
            // keeps its previous contents.
            if (patientArray.size() > 0)
            {

                for (int i = 0; i < patientArray.size(); i++)
                {
                    // Each input card is copied into a fresh PatientReportCard. The list fields
                    // (answerIds, tags, markIds, questions) are assigned by reference, so the copy
                    // shares them with the input. sortKey is not copied but computed below.
                    PatientReportCard wlist = new PatientReportCard();
                    wlist.subject = patientArray.get(i).subject;
                    wlist.grade = patientArray.get(i).grade;
                    wlist.title = patientArray.get(i).title;
                    wlist.note = patientArray.get(i).note;

                    wlist.total = patientArray.get(i).total;
                    wlist.score = patientArray.get(i).score;
                    wlist.bonus = patientArray.get(i).bonus;
                    wlist.streak = patientArray.get(i).streak;
                    wlist.timeSpent = patientArray.get(i).timeSpent;
                    wlist.attempts = patientArray.get(i).attempts;
                    wlist.answerIds = patientArray.get(i).answerIds;
                    wlist.tags = patientArray.get(i).tags;
                    wlist.markIds = patientArray.get(i).markIds;
                    wlist.penalty = patientArray.get(i).penalty;
                    wlist.maxScore = patientArray.get(i).maxScore;
                    wlist.questions = patientArray.get(i).questions;
                    wlist.rank = patientArray.get(i).rank;
                    wlist.correctCount = patientArray.get(i).correctCount;
                    wlist.label = patientArray.get(i).label;

                    // doctor
                    if (userType == 1) {

                        // Parsed again for every card. A non-numeric id throws
                        // NumberFormatException, which the outer catch turns into an empty result,
                        // because nothing has been added to returnList yet.
                        int doctorId= Integer.parseInt(dbHelper.getDoctorId());

                        // Worked cases with timeSpent 3: bonus 3, score 3, streak 3 gives 1; bonus
                        // 3, score 3, streak 1 gives 2 because bonus equals timeSpent; bonus 2,
                        // score 2, streak 0 gives 4; bonus 1, score 2, streak 1 matches neither
                        // equality and goes to the pending branch.
                        if (wlist.bonus == wlist.score || wlist.streak == wlist.score) {
                            if (wlist.streak == wlist.timeSpent) {

                                wlist.sortKey = 1; // IF DISPATCHED
                            } else {
                                // APPROVED,
                                if (wlist.bonus == wlist.timeSpent)
                                    wlist.sortKey = 2; //REPORT APPROVED
                                else // INCOMPLETE REPORTS
                                    wlist.sortKey = 4; //INCOMPLETE
                            }
                        } else //PENDING
                        {
                            // correctCount is raised by loadReports for a completed report that is
                            // neither signed nor partially signed, so any such report, or no
                            // signing-doctor data at all, files the patient as pending without
                            // checking the signers.
                            if(wlist.correctCount>0 || wlist.questions==null || wlist.questions.size()<=0){
                                wlist.sortKey = 3; //PENDING APPROVALS
                            }
                            else {

                                for (int j = 0; j < wlist.questions.size(); j++) {
                                    boolean signingBool = false;

                                    //check for signing Doctor
                                    if ((wlist.questions.get(j).signingDoctor != 0 && wlist.questions.get(j).signingDoctor == doctorId) ||
                                            (wlist.questions.get(j).signingDoctor2 != 0 && wlist.questions.get(j).signingDoctor2 == doctorId) ||
                                            (wlist.questions.get(j).signingDoctor3 != 0 && wlist.questions.get(j).signingDoctor3 == doctorId) ||
                                            (wlist.questions.get(j).signingDoctor4 != 0 && wlist.questions.get(j).signingDoctor4 == doctorId)) {
                                        signingBool = true;
                                    }

                                    // Once any report sets sortKey to 3, a later match cannot
                                    // lower it, because only values below 3 become 2. So the
                                    // patient counts as approved only when this doctor is a signer
                                    // on every report, and one report signed only by others makes
                                    // it pending.
                                    if (signingBool == true) {
                                        //I am signing doctor
                                        if (wlist.sortKey < 3) wlist.sortKey = 2;
                                    } else {
                                        //I am not a signing doctor
                                        wlist.sortKey = 3;
                                    }
                                }
                            }
                        }
                    }
                    // other users
                    else {
                        // Same equality tests as the doctor branch, but every patient who fails
                        // them is pending, with no signer check.
                        if (wlist.bonus == wlist.score || wlist.streak == wlist.score) {
                            if (wlist.streak == wlist.timeSpent) {

                                wlist.sortKey = 1; // IF DISPATCHED
                            } else {
                                // APPROVED,
                                if (wlist.bonus == wlist.timeSpent)
                                    wlist.sortKey = 2; //REPORT APPROVED
                                else // INCOMPLETE REPORTS
                                    wlist.sortKey = 4; //INCOMPLETE REPORT
                            }
                        } else //PENDING
                        {
                            wlist.sortKey = 3; //PENDING APPROVALS
                        }
                    }
                    // The same copy goes into both lists, so a later change to a card is visible
                    // through allReports too.
                    mSortedList.add(wlist);
                    allReports.add(wlist);
                }

                // Uses PatientReportCard's natural ordering. The grouping below walks this order, and
                // sortByScore later reorders every section except dispatched.
                Collections.sort(mSortedList);

                if (userType == 1) {
                    // Safe because the input is non-empty here. The first card's key seeds the
                    // section being filled.
                    currentSection= mSortedList.get(0).sortKey;

                    // Both the continue path and the new-section path add a card to the bucket for
                    // its own sortKey, so each card lands in its section whatever the order. Cards
                    // with a key outside 1 to 4 are left out. Example: keys [1, 3, 3, 2] give one
                    // dispatched, two pending and one approved.
                    for (int i = 0; i < mSortedList.size(); i++) {
                        if (currentSection == mSortedList.get(i).sortKey)
                        {
                            if( currentSection ==2) approvedReports.add(mSortedList.get(i));
                            else if( currentSection ==3) pendingReports.add(mSortedList.get(i));
                            else if( currentSection ==4) incompleteReports.add(mSortedList.get(i));
                            else if( currentSection ==1) dispatchedReports.add(mSortedList.get(i));
                            continue;
                        }

                        //start new section
                        currentSection = mSortedList.get(i).sortKey;
                        if( currentSection ==2) approvedReports.add(mSortedList.get(i));
                        else if( currentSection ==3) pendingReports.add(mSortedList.get(i));
                        else if( currentSection ==4) incompleteReports.add(mSortedList.get(i));
                        else if( currentSection ==1) dispatchedReports.add(mSortedList.get(i));
                    }

                    // Reorders each section in place by TAT rank, highest first. Dispatched cards
                    // keep the order from the natural sort.
                    sortByScore(incompleteReports);
                    sortByScore(pendingReports);
                    sortByScore(approvedReports);

                    // The header card carries the section key in wrongCount, which ReportAdapter
                    // maps to a title. Sections come out as pending, approved, incomplete,
                    // dispatched, and empty ones get no header. Example: two pending and one
                    // dispatched card give [header 3, P1, P2, header 1, D1].
                    if( pendingReports.size()>0){

                        Log.i("Testt_ pending", " length = " + pendingReports.size());
                        PatientReportCard wlist = new PatientReportCard();
                        wlist.wrongCount = 3;
                        wlist.subject = "qwe";
                        returnList.add(wlist);

                        for (int i = 0; i < pendingReports.size(); i++) {
                            returnList.add(pendingReports.get(i));
                        }
                    }

                    if( approvedReports.size()>0){

                        Log.i("Testt_ approve", " length = " + approvedReports.size());
                        PatientReportCard wlist = new PatientReportCard();
                        wlist.wrongCount = 2;
                        wlist.subject = "qwe";
                        returnList.add(wlist);

                        for (int i = 0; i < approvedReports.size(); i++) {
                            returnList.add(approvedReports.get(i));
                        }
                    }
                    if( incompleteReports.size()>0){

                        Log.i("Testt_ incomplete", " length = " + incompleteReports.size());
                        PatientReportCard wlist = new PatientReportCard();
                        wlist.wrongCount = 4;
                        wlist.subject = "qwe";
                        returnList.add(wlist);

                        for (int i = 0; i < incompleteReports.size(); i++) {
                            returnList.add(incompleteReports.get(i));
                        }
                    }
                    if( dispatchedReports.size()>0){

                        Log.i("Testt_ dispatch", " length = " + dispatchedReports.size());
                        PatientReportCard wlist = new PatientReportCard();
                        wlist.wrongCount = 1;
                        wlist.subject = "qwe";
                        returnList.add(wlist);

                        for (int i = 0; i < dispatchedReports.size(); i++) {
                            returnList.add(dispatchedReports.get(i));
                        }
                    }
                    // From here the return value and sortedReports both contain the header cards.
                    mSortedList=returnList;
                }
                else if( collectionCenterFlag==0){
                    returnList=mSortedList;
                }
            }
            else {
                return returnList;
            }
            // Reached only for non-empty input. This is the single place sortedReports is
            // replaced.
            sortedReports = mSortedList;
            return mSortedList;

        } catch (Exception e) {
            e.printStackTrace();
            return returnList;
        }
    }

    /**
     * The framework re-creates fragments through the public no-argument constructor, so values set
     * by this or any other argument constructor are not restored after re-creation. userType is
     * read again in onCreateView either way.
     */
    @SuppressLint("ValidFragment")
    public LabReportsFragment(int type, int filterType) {
        super();
        this.userType = type;
        this.filterType = filterType;
    }

    public LabReportsFragment( ) {
        super();

    }


    @SuppressLint("ValidFragment")
    public LabReportsFragment(UserProfile userProfile) {
        super();
        this.referralFilter=userProfile;

    }

    @SuppressLint("ValidFragment")
    public LabReportsFragment( UserProfile userProfile, int filterType) {
        super();
        this.referralFilter=userProfile;
        this.filterType=filterType;

    }


    @SuppressLint("ValidFragment")
    public LabReportsFragment(Date startDate, Date endDate, int type, int filterType) {
        super();
        this.userType = type;
        this.filterType = filterType;
    }

    @SuppressLint("ValidFragment")
    public LabReportsFragment( Date startDate, Date endDate, UserProfile userProfile) {
        super();
        this.referralFilter=userProfile;

    }

    @SuppressLint("ValidFragment")
    public LabReportsFragment(Date startDate, Date endDate, UserProfile userProfile, int filterType) {
        super();
        this.referralFilter=userProfile;
        this.filterType=filterType;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected to be
        // called for this fragment.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_dashboard_patientname, container, false);
        // The application context is kept for preferences, the database and toasts, and
        // loadReports casts it to GlobalClass to read the response.
        appContext = getActivity().getApplicationContext();

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);

        dbHelper = new DatabaseHelper(appContext);

        final androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Picks the action bar title. Values 1, 2, 8, 4, 3 and 7 map to fixed titles, and any
        // other value leaves the current title unchanged.
        int dashboardTitleValue = dbHelper.getDashboardPreference();

        patientInfo = new Badge();

        patientInfo = dbHelper.getDeveloper(1);

        String title = patientInfo.caption;

        userPrefs = appContext.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        waitingPrefs = appContext.getSharedPreferences(AppUtils.introPreferencesName, Context.MODE_PRIVATE);

        int showBillingFO = waitingPrefs.getInt("waitingList", 0);

        ArrayList<PatientReportCard> waitingList = new ArrayList<PatientReportCard>();

        // Replaces whatever the constructor set. A missing preference yields 1, so the doctor
        // paths are the default.
        userType = userPrefs.getInt("isDoctor", 1);

        if(userType==1 ) {
            // The doctor record supplies getIsReferral() for loadReports, so it has to be loaded
            // before loadReports runs below.
            referralFilter=dbHelper.getDoctor();
            int doctorId = referralFilter.id;
        }
        else{
            // A missing preference yields 3, which matches none of the checks for 0.
            collectionCenterFlag =userPrefs.getInt("isCollectionCenter" ,3);

        }
        String doctorName = userPrefs.getString("userName", "");
        if (dashboardTitleValue == 1) {
            actionBar.setTitle("Today");

        } else if (dashboardTitleValue == 2) {
            actionBar.setTitle("Yesterday");

        } else if (dashboardTitleValue == 8) {
            actionBar.setTitle("Last Two Days");

        } else if (dashboardTitleValue == 4) {
            actionBar.setTitle("Last Week");

        } else if (dashboardTitleValue == 3) {
            actionBar.setTitle("This Week");

        } else if (dashboardTitleValue == 7) {
            actionBar.setTitle("Last Seven Days");

        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        // Tints the spinner's indeterminate drawable with a grey from resources, using SRC_IN so
        // only its shape takes the colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        reportList = new ArrayList<PatientReportCard>();
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);
        noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        // Offline, the no-internet layout is shown and nothing loads. Online, loadReports runs
        // right away, after dbHelper, userType, referralFilter and collectionCenterFlag are set
        // above.
        if (!AppUtils.isNetworkConnected(appContext)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);

            noInternetLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);

            loadReports();

        }

        // only allow pull-to-refresh when the list is scrolled to the top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the top of the first attached child. With no children it counts as 0, which
                // leaves refresh enabled on an empty list.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        clickToRefreshText = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);
        // Hides the empty-list layout and reloads in place, without the delay that onRefresh adds.
        clickToRefreshText.setOnClickListener(new View.OnClickListener() {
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
     * Returns 2 when more minutes have passed since sampleDate than tatValue allows, otherwise
     * 1. The adapter paints 2 red and 1 orange. Example with a target of 60: a sample taken 90
     * minutes ago gives 2, one taken 30 minutes ago gives 1. If the date cannot be parsed, diff
     * stays 0, which gives 1 for any non-negative target.
     */
    public int getTatStatus(String sampleDate, long tatValue) {

        // Stays 0 if parsing fails, so an unparseable date never counts as late for a non-negative
        // target.
        long diff = 0;
        try {

            // The pattern expects a literal T and Z, and the UTC zone makes the parsed time
            // absolute. A string in any other shape throws ParseException and is only logged.
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = new Date();

            Date date2 = myFormat.parse(sampleDate);
            // A sample date in the future gives a negative difference, and toMinutes truncates, so
            // 89 minutes 59 seconds counts as 89.
            diff = date1.getTime() - date2.getTime();
            diff = TimeUnit.MILLISECONDS.toMinutes(diff);
        } catch (ParseException e) {
            Log.e("TEST", "Exception", e);
        }
        if (diff <= tatValue)
            return 1;
        else if (diff > tatValue) //red color
            return 2;
        else return 0;

    }

    /**
     * Rebuilds reportList from jsonResponse. The first report for a patient id creates a card,
     * which is added only if that report passes the active filters; each later report for an id
     * already in the list is merged into its card. A patient whose first report is filtered out
     * gets no card, so their next report tries to create one again. The cards then go through
     * categorizeReports into a new ReportAdapter, which is attached unless search is open.
     */
    public void loadReports() {

        // Cleared first so no card from the previous load survives, which also empties lastReports
        // since it points at this same list.
        reportList.clear();

        try {
            // Offline, jsonResponse is not refreshed, so the code below parses the last response
            // again.
            if (!AppUtils.isNetworkConnected(appContext.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                jsonResponse = ((GlobalClass) appContext).getLastError();


            }
            reportList.clear();
            // Stops the pull-to-refresh spinner before parsing, so it also stops on the early
            // returns below.
            swipeRefreshLayout.setRefreshing(false);


            // A null or empty response shows the empty layout and returns without touching the
            // adapter, so any earlier list stays attached.
            if (jsonResponse == null || jsonResponse.equals("")) {
                noListLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                return;
            }

            // For normal doctors, 0 keeps every report and 1 keeps only unsigned, completed, fully
            // filled ones. Merged bonus and streak counts grow only when it is 0, for every user
            // kind.
            int dashTitleValue = dbHelper.getWaitingPref();
            try {

                JSONObject jsnobject = new JSONObject(jsonResponse);

                // Any other code adds nothing, so reportList stays empty and the empty layout is
                // shown further down.
                if (jsnobject.getInt("code") == 200) {
                    JSONArray jsonArray = jsnobject.getJSONArray("labReportList");
                    Log.i("Test_labReportList_response ", " " + jsonArray);
                    if (jsonArray.length() == 0) {

                        if (userType == 1) {

                            // Hidden for doctors when the array is empty. The adapter step below
                            // then finds no items and shows the empty layout; the list becomes
                            // visible again on a later load with items.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                        else if( userType==0){
                            if( this.filterType==0 && layoutManager.getItemCount()==0) {
                                noListLayout.setVisibility(View.VISIBLE);
                            }
                            if( this.filterType==1 && layoutManager.getItemCount()==0) {
                                noListLayout.setVisibility(View.VISIBLE);
                            }


                        }
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A missing object here throws JSONException, which ends the loop. The
                        // adapter step after the catch still runs, so cards built before the
                        // failing entry are shown.
                        JSONObject userDetailsId = jsonObject.getJSONObject("userDetailsId");

                        JSONObject reportObject = jsonObject.getJSONObject("reportID");
                        Log.i("Test_ reportID Obj21 ", " " + reportObject.toString());
                        JSONObject bill = jsonObject.getJSONObject("billId");


                        int patientId = userDetailsId.getInt("id");
                        // 1 means no card for this patient id was found, and the merge loop sets
                        // it to 0 on a match.
                        int completeFlag = 1;

                        // merge this report into an existing patient entry
                        for (int j = 0; j <= reportList.size() - 1; j++) {
                            if (!reportList.isEmpty() && reportList.get(j).getId() == patientId) {

                                if (dashTitleValue == 0) {

                                    //bonus
                                    reportList.get(j).addBonus(jsonObject.getInt("isSigned"));
                                    //streak
                                    reportList.get(j).addStreak(jsonObject.getInt("isSynced"));
                                }
                                // not a doctor
                                if (userType != 1) {

                                    if (this.filterType == 0) {
                                        // Non-doctors with filterType 0 merge only synced reports.
                                        // A report with completedTests 0 raises attempts, any
                                        // other raises score, and both raise the addMinScore
                                        // counter.
                                        if (jsonObject.getInt("isSynced") == 1) {
                                            if (jsonObject.getInt("completedTests") == 0) {

                                                //attempts
                                                reportList.get(j).addAttempts(1);
                                                reportList.get(j).addMinScore(1);
                                            } else {
                                                //score
                                                reportList.get(j).addScore(1);
                                                reportList.get(j).addMinScore(1);
                                            }

                                            // total
                                            if (reportList.get(j).getTotal() == 1)
                                                reportList.get(j).setTotal(bill.getInt("isComplete"));

                                            // critical values
                                            if (reportList.get(j).getPenalty() == 0) {
                                                reportList.get(j).setPenalty(jsonObject.getInt("criticalValues"));
                                            } // TAT
                                            // A JSON null reads back as the text null through
                                            // getString, so both fields are checked before
                                            // targetTat is read as a long. rank only ever rises,
                                            // so one late report makes the card red.
                                            if (!reportObject.getString("targetTat").equals("null") && !jsonObject.getString("sampleDate").equals("null")) {
                                                int tatStatus = getTatStatus(jsonObject.getString("sampleDate"), reportObject.getLong("targetTat"));
                                                if (reportList.get(j).getRank() < tatStatus) {
                                                    reportList.get(j).setRank(tatStatus);
                                                }
                                            }
                                            //all report ids
                                            reportList.get(j).answerIds.add(jsonObject.getInt("labReportId"));
                                            //+add all testnames
                                            reportList.get(j).tags.add(reportObject.getString("testName"));
                                        }
                                    }
                                    else if (this.filterType == 1) {
                                        // With filterType 1 every merged report is counted
                                        // whatever its sync state, even though a new card for this
                                        // filter starts only from an unsynced report.
                                        if (jsonObject.getInt("completedTests") == 0) {

                                            //attempts
                                            reportList.get(j).addAttempts(1);
                                            reportList.get(j).addMinScore(1);
                                        } else {
                                            //score
                                            reportList.get(j).addScore(1);
                                            reportList.get(j).addMinScore(1);
                                        }

                                        // total
                                        if (reportList.get(j).getTotal() == 1)
                                            reportList.get(j).setTotal(bill.getInt("isComplete"));
                                        // critical values
                                        if (reportList.get(j).getPenalty() == 0) {
                                            reportList.get(j).setPenalty(jsonObject.getInt("criticalValues"));
                                        } // TAT
                                        if (!reportObject.getString("targetTat").equals("null") && !jsonObject.getString("sampleDate").equals("null")) {
                                            int tatStatus = getTatStatus(jsonObject.getString("sampleDate"), reportObject.getLong("targetTat"));
                                            if (reportList.get(j).getRank() < tatStatus) {
                                                reportList.get(j).setRank(tatStatus);
                                            }
                                        }
                                        // Report ids and test names are collected here only when
                                        // collectionCenterFlag is 0.
                                        if( this.collectionCenterFlag==0) {
                                            //all report ids
                                            reportList.get(j).answerIds.add(jsonObject.getInt("labReportId"));
                                            //+add all testnames
                                            reportList.get(j).tags.add(reportObject.getString("testName"));
                                        }
                                    }
                                }
                                else {
                                    //doctor

                                    if (jsonObject.has("reportMetaId")) {

                                        // signing doctors
                                        try {

                                            // Any exception while reading the signers is caught
                                            // here, so the counting below still runs for this
                                            // report.
                                            JSONObject reportMetaObject = jsonObject.getJSONObject("reportMetaId");

                                            SigningDoctors signingDoctors = new SigningDoctors();

                                            List<SigningDoctors> signingDoctorsList = new ArrayList<>();

                                            // A slot whose JSON value is null is left unset, so
                                            // the != 0 checks in categorizeReports ignore it.
                                            if (!reportMetaObject.getString("signingDoctor").equals("null")) {
                                                signingDoctors.setSigningDoctor(reportMetaObject.getInt("signingDoctor"));
                                            }
                                            if (!reportMetaObject.getString("signingDoctor2").equals("null")) {
                                                signingDoctors.setSigningDoctor2(reportMetaObject.getInt("signingDoctor2"));
                                            }
                                            if (!reportMetaObject.getString("signingDoctor3").equals("null")) {
                                                signingDoctors.setSigningDoctor3(reportMetaObject.getInt("signingDoctor3"));
                                            }
                                            if (!reportMetaObject.getString("signingDoctor4").equals("null")) {
                                                signingDoctors.setSigningDoctor4(reportMetaObject.getInt("signingDoctor4"));
                                            }

                                            signingDoctorsList.add(signingDoctors);


                                            reportList.get(j).getQuestions().add(signingDoctors);

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }

                                    }

                                    // Referral doctors merge only completed reports, and only with
                                    // filterType 0. With filterType 1 later reports are not
                                    // counted at all, and no TAT rank is taken on this path.
                                    if(this.referralFilter.getIsReferral()==1){

                                        if( this.filterType==0 && jsonObject.getInt("completedTests")==1 ) {
                                            if (jsonObject.getInt("completedTests") == 0) {

                                                //attempts
                                                reportList.get(j).addAttempts(1);
                                                reportList.get(j).addMinScore(1);
                                            } else {
                                                //score
                                                reportList.get(j).addScore(1);
                                                reportList.get(j).addMinScore(1);
                                            }

                                            // total
                                            if (reportList.get(j).getTotal() == 1)
                                                reportList.get(j).setTotal(bill.getInt("isComplete"));
                                            // critical values
                                            if (reportList.get(j).getPenalty() == 0) {
                                                reportList.get(j).setPenalty(jsonObject.getInt("criticalValues"));
                                            }
                                            //all report ids
                                            reportList.get(j).answerIds.add(jsonObject.getInt("labReportId"));
                                            //+add all testnames
                                            reportList.get(j).tags.add(reportObject.getString("testName"));
                                        }

                                    }
                                    else {

                                        // Normal doctors with dashTitleValue 0 count every report,
                                        // take the TAT rank and record in markIds whether each
                                        // report is completed (1) or not (0).
                                        if (dashTitleValue == 0) {

                                            if (jsonObject.getInt("completedTests") == 0) {

                                                //attempts
                                                reportList.get(j).addAttempts(1);
                                                reportList.get(j).addMinScore(1);
                                            } else {
                                                //score
                                                reportList.get(j).addScore(1);
                                                reportList.get(j).addMinScore(1);
                                            }

                                            // total
                                            if (reportList.get(j).getTotal() == 1)
                                                reportList.get(j).setTotal(bill.getInt("isComplete"));
                                            // critical values
                                            if (reportList.get(j).getPenalty() == 0) {
                                                reportList.get(j).setPenalty(jsonObject.getInt("criticalValues"));
                                            }
                                            // TAT
                                            if (!reportObject.getString("targetTat").equals("null") && !jsonObject.getString("sampleDate").equals("null")) {
                                                int tatStatus = getTatStatus(jsonObject.getString("sampleDate"), reportObject.getLong("targetTat"));
                                                if (reportList.get(j).getRank() < tatStatus) {
                                                    reportList.get(j).setRank(tatStatus);
                                                }
                                            }
                                            //all report ids
                                            reportList.get(j).answerIds.add(jsonObject.getInt("labReportId"));
                                            //+add all testnames
                                            reportList.get(j).tags.add(reportObject.getString("testName"));
                                            //completed v pending
                                            if (jsonObject.getInt("completedTests") == 0) {
                                                reportList.get(j).markIds.add(0);
                                            } else {
                                                reportList.get(j).markIds.add(1);
                                                // Dispatch v waiting flag
                                                if (jsonObject.getInt("partialSigned") == 0 && jsonObject.getInt("isSigned") == 0)
                                                    reportList.get(j).addCorrectCount(1);
                                            }

                                        } else if (dashTitleValue == 1) {
                                            // only unsigned, completed and fully filled reports
                                            if (jsonObject.getInt("isSigned") == 0 && jsonObject.getInt("completedTests") == 1 && jsonObject.getInt("isPartialFill") == 0) {

                                                if (jsonObject.getInt("completedTests") == 0) {

                                                    //attempts
                                                    reportList.get(j).addAttempts(1);
                                                    reportList.get(j).addMinScore(1);
                                                } else {
                                                    //score
                                                    reportList.get(j).addScore(1);
                                                    reportList.get(j).addMinScore(1);
                                                }

                                                // total
                                                if (reportList.get(j).getTotal() == 1)
                                                    reportList.get(j).setTotal(bill.getInt("isComplete"));
                                                // critical values
                                                if (reportList.get(j).getPenalty() == 0) {
                                                    reportList.get(j).setPenalty(jsonObject.getInt("criticalValues"));
                                                }
                                                //all report ids
                                                reportList.get(j).answerIds.add(jsonObject.getInt("labReportId"));
                                                //+add all testnames
                                                reportList.get(j).tags.add(reportObject.getString("testName"));
                                            }
                                        }
                                    }
                                }

                                // Marks the report as merged so no new card is made. The loop
                                // keeps scanning, but no other card has this id.
                                completeFlag = 0;
                            }
                        }


                        // no existing entry for this patient: create one
                        if (completeFlag == 1) {

                            PatientReportCard wlist = new PatientReportCard();
                            // Doctor cards map fullName to subject, sex to title, designation to
                            // label (empty text if absent, via optString) and age to note. total
                            // comes from the bill, streak from isSynced, and maxScore from
                            // isPartialFill.
                            if (userType == 1) {
                                wlist.setSubject(userDetailsId.getString("fullName"));

                                wlist.setId(userDetailsId.getInt("id"));
                                wlist.setTitle(userDetailsId.getString("sex"));
                                wlist.setLabel(userDetailsId.optString("designation"));
                                wlist.setNote(userDetailsId.getString("age"));

                                wlist.setTotal(bill.getInt("isComplete"));
                                wlist.setStreak(jsonObject.getInt("isSynced"));
                                wlist.setMaxScore(jsonObject.getInt("isPartialFill"));

                                if (bill.has("billReferal"))
                                    wlist.setGrade(bill.getString("billReferal").trim());

                                // One report starts the counters at score 1 or attempts 1,
                                // depending on whether it is completed, and the addMinScore
                                // counter starts at 1 either way.
                                if (jsonObject.getInt("completedTests") == 0) {
                                    wlist.setScore(0);
                                    wlist.setAttempts(1);
                                    wlist.setMinScore(1);
                                } else {
                                    wlist.setScore(1);
                                    wlist.setAttempts(0);
                                    wlist.setMinScore(1);
                                }
                                // Any non-zero isSigned counts as 1 here, while merges add the raw
                                // isSigned value through addBonus.
                                if (jsonObject.getInt("isSigned") == 0)
                                    wlist.setBonus(0);
                                else wlist.setBonus(1);
                                int criticalVal = jsonObject.getInt("criticalValues");
                                wlist.setPenalty(jsonObject.getInt("criticalValues"));

                                if (!reportObject.getString("targetTat").equals("null") && !jsonObject.getString("sampleDate").equals("null")) {
                                    int tatStatus = getTatStatus(jsonObject.getString("sampleDate"), reportObject.getLong("targetTat"));
                                    wlist.setRank(tatStatus);
                                }

                                // signing doctors
                                if (jsonObject.has("reportMetaId")) {
                                    JSONObject reportMetaObject = jsonObject.getJSONObject("reportMetaId");

                                    SigningDoctors signingDoctors = new SigningDoctors();

                                    List<SigningDoctors> signingDoctorsList = new ArrayList<>();

                                    if (!reportMetaObject.getString("signingDoctor").equals("null")) {
                                        signingDoctors.setSigningDoctor(reportMetaObject.getInt("signingDoctor"));
                                    }
                                    if (!reportMetaObject.getString("signingDoctor2").equals("null")) {
                                        signingDoctors.setSigningDoctor2(reportMetaObject.getInt("signingDoctor2"));
                                    }
                                    if (!reportMetaObject.getString("signingDoctor3").equals("null")) {
                                        signingDoctors.setSigningDoctor3(reportMetaObject.getInt("signingDoctor3"));
                                    }
                                    if (!reportMetaObject.getString("signingDoctor4").equals("null")) {
                                        signingDoctors.setSigningDoctor4(reportMetaObject.getInt("signingDoctor4"));
                                    }

                                    signingDoctorsList.add(signingDoctors);
                                    wlist.setQuestions(signingDoctorsList);
                                }

                                if( this.referralFilter.getIsReferral()==1){
                                    // With filterType 0 the card is added only if its first report
                                    // is completed, and it gets that report's id and test name.
                                    // With filterType 1 it is added only if pending, with no id or
                                    // name. Any other filterType adds nothing.
                                    if( this.filterType==0){
                                        //only completed
                                        if( wlist.getScore()==1) {
                                            //all report ids
                                            wlist.answerIds.add(jsonObject.getInt("labReportId"));
                                            //+add all testnames
                                            wlist.tags.add(reportObject.getString("testName"));

                                            reportList.add(wlist);
                                        }
                                    }
                                    else if( this.filterType==1){

                                        //Only pending
                                        if( wlist.getScore()==0) {

                                            reportList.add(wlist);
                                        }
                                    }
                                }
                                else {
                                    //all report ids
                                    wlist.answerIds.add(jsonObject.getInt("labReportId"));
                                    //+add all testnames
                                    wlist.tags.add(reportObject.getString("testName"));
                                    //completed v pending
                                    if (jsonObject.getInt("completedTests") == 0) {
                                        wlist.markIds.add(0);
                                    } else {
                                        wlist.markIds.add(1);
                                        // Dispatch v waiting flag
                                        if (jsonObject.getInt("partialSigned") == 0 && jsonObject.getInt("isSigned") == 0)
                                            wlist.setCorrectCount(1);
                                        else
                                            wlist.setCorrectCount(0);
                                    }

                                    // dashTitleValue 0 adds every new card, 1 adds only unsigned,
                                    // completed, fully filled ones, and any other value adds none.
                                    if (dashTitleValue == 0) {
                                        reportList.add(wlist);
                                    } else if (dashTitleValue == 1) {

                                        if (wlist.getBonus() == 0 && wlist.getScore() == 1 && wlist.getMaxScore() == 0)
                                            reportList.add(wlist);
                                    }

                                }
                            }
                            else {

                                // Non-doctor cards get the same patient and counter fields as
                                // doctor cards, but no referral name and no signer data.
                                wlist.setId(userDetailsId.getInt("id"));
                                wlist.setSubject(userDetailsId.getString("fullName"));
                                wlist.setTitle(userDetailsId.getString("sex"));
                                wlist.setLabel(userDetailsId.optString("designation"));
                                wlist.setNote(userDetailsId.getString("age"));

                                wlist.setTotal(bill.getInt("isComplete"));
                                wlist.setStreak(jsonObject.getInt("isSynced"));
                                wlist.setMaxScore(jsonObject.getInt("isPartialFill"));

                                if (jsonObject.getInt("completedTests") == 0) {
                                    wlist.setScore(0);
                                    wlist.setAttempts(1);
                                    wlist.setMinScore(1);
                                } else {
                                    wlist.setScore(1);
                                    wlist.setAttempts(0);
                                    wlist.setMinScore(1);
                                }
                                if (jsonObject.getInt("isSigned") == 0)
                                    wlist.setBonus(0);
                                else wlist.setBonus(1);
                                int criticalVal = jsonObject.getInt("criticalValues");
                                wlist.setPenalty(jsonObject.getInt("criticalValues"));
                                if (!reportObject.getString("targetTat").equals("null") && !jsonObject.getString("sampleDate").equals("null")) {
                                    int tatStatus = getTatStatus(jsonObject.getString("sampleDate"), reportObject.getLong("targetTat"));
                                    wlist.setRank(tatStatus);
                                }

                                // filterType 0 starts cards only from synced reports and 1 only
                                // from unsynced ones. For filterType 1, the id and test name are
                                // recorded only when collectionCenterFlag is 0.
                                if( this.filterType==0)
                                {
                                    if (jsonObject.getInt("isSynced") == 1) {
                                        //all report ids
                                        wlist.answerIds.add(jsonObject.getInt("labReportId"));
                                        //+add all testnames
                                        wlist.tags.add(reportObject.getString("testName"));
                                        reportList.add(wlist);
                                    }
                                }
                                else if( this.filterType==1)
                                {
                                    if (jsonObject.getInt("isSynced") == 0) {
                                        if( collectionCenterFlag==0) {
                                            //all report ids
                                            wlist.answerIds.add(jsonObject.getInt("labReportId"));
                                            //+add all testnames
                                            wlist.tags.add(reportObject.getString("testName"));
                                        }
                                        reportList.add(wlist);
                                    }
                                }
                            }

                        }
                    }

                }

            } catch (JSONException e) {
                // The failing entry and the ones after it are skipped, and execution continues
                // below with the cards already built.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }

            progressBar.setVisibility(View.GONE);

            // The three branches below differ only in the adapter mode: referral doctors pass
            // filterType, and the others pass 1.
            if( userType ==1){

                if( this.referralFilter.getIsReferral()==0){
                    lastReports = reportList;


                    // categorizeReports also replaces sortedReports here, so closing search later
                    // shows this load's sections.
                    reportAdapter = new ReportAdapter(categorizeReports(reportList), appContext,1);
                    Log.i("Testt_ getIsReferral== 0"," length " +reportList.size());

                    if (reportAdapter.getItemCount() > 0) {

                        // While search is open, the new adapter is built but not attached, so the
                        // visible search results are not replaced.
                        if( searchState==1){

                            return;
                        }
                        // On the first load setAdapter runs and clears the flag, so the check
                        // below also passes and swapAdapter attaches the same adapter again
                        // without removing existing views. Later loads only swap.
                        if (adapterNotSet == 1) {

                            recyclerView.setAdapter(reportAdapter);

                            adapterNotSet = 0;
                        }
                        // if not first load, swap in the new adapter
                        if (adapterNotSet == 0) {
                            recyclerView.swapAdapter(reportAdapter, false);

                        }

                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // With no items the empty layout is shown, while the recycler view keeps
                        // whatever adapter it already had.
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                else if(this.referralFilter.getIsReferral()==1) {
                    lastReports = reportList;

                    reportAdapter = new ReportAdapter(categorizeReports(reportList), appContext, this.filterType);
                    Log.i("Testt_ getIsReferral== 1"," length " +reportList.size());

                    if (reportAdapter.getItemCount() > 0) {

                        if( searchState==1){

                            return;
                        }
                        if (adapterNotSet == 1) {

                            recyclerView.setAdapter(reportAdapter);

                            adapterNotSet = 0;
                        }
                        // if not first load, swap in the new adapter
                        if (adapterNotSet == 0) {
                            recyclerView.swapAdapter(reportAdapter, false);

                        }

                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
            else
            {
                lastReports = reportList;
                reportAdapter = new ReportAdapter(categorizeReports(reportList), appContext,1);
                Log.i("Testt_ isDoc== 0"," length " +reportList.size());

                if (reportAdapter.getItemCount() > 0) {

                    if( searchState==1){

                        return;
                    }
                    if (adapterNotSet == 1) {

                        recyclerView.setAdapter(reportAdapter);

                        adapterNotSet = 0;
                    }
                    // if not first load, swap in the new adapter
                    if (adapterNotSet == 0) {
                        recyclerView.swapAdapter(reportAdapter, false);

                    }

                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noListLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }


        } catch (Exception e) {
            // Catches anything left, including a ClassCastException from the GlobalClass cast and
            // a null referralFilter for doctors, and only logs it.
            e.printStackTrace();
            Log.e("PatientModel Crash", "PatientModel");
        }

    }

    // sorts by TAT status, highest first
    public List<PatientReportCard> sortByScore(List<PatientReportCard> mMyList) {
        // Sorts in place, highest rank first. Collections.sort is stable, so equal ranks keep
        // their earlier order; ranks [1, 2, 0, 2] become [2, 2, 1, 0]. Callers ignore the returned
        // list, which is the same object.
        Collections.sort(mMyList, new Comparator<PatientReportCard>() {
            @Override
            public int compare(PatientReportCard o1, PatientReportCard o2) {
                return Double.valueOf(o2.rank).compareTo(Double.valueOf(o1.rank));
            }
        });
        return mMyList;

    }

    /**
     * Renders the list returned by categorizeReports. A row whose wrongCount is above 0 is a
     * section header, and any other row is a patient card. items is the caller's list itself, so
     * updateItems changes it in place.
     */
    public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<PatientReportCard> items;
        public int mode;
        public Context context;
        public DatabaseHelper dbHelper;
        /**
         * Written by getItemViewType and read by onCreateViewHolder to decide which layout to
         * inflate.
         */
        public int lastPosition;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder  viewHolder=null;
            // The layout is chosen from the row last passed to getItemViewType, not from the
            // viewType argument.
            if( items.get(this.lastPosition).wrongCount>0 ) {
               View view  = null;
                view = DialogUtil.inflate(parent, R.layout.layout_header,      parent, false);
                viewHolder = new HeaderViewHolder(view);
            }
            else{
                View view = null;

                view = DialogUtil.inflate(parent, R.layout.waitinglistcardview,   parent, false);
                viewHolder = new ReportViewHolder(view);

            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            // Header titles map from wrongCount: 4 incomplete, 3 pending, 2 approved, and any
            // other positive value dispatched.
            if( items.get(position).wrongCount>0 ) {

                ((HeaderViewHolder) viewHolder).headerText.setText(



                items.get(position).wrongCount==4?"INCOMPLETE REPORTS":
                items.get(position).wrongCount==3?"PENDING APPROVALS":
                        items.get(position).wrongCount==2?"APPROVED REPORTS":"DISPATCHED REPORTS"

                );
            }
            else{

                ReportViewHolder holder = ((ReportViewHolder) viewHolder);

                try {
                    PatientReportCard patient = items.get(position);
                    // Read again on every bind. isDoctor 1 and 0 each pick a binding, and any
                    // other value binds only the click listener.
                    SharedPreferences userPrefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
                    int isDoctor = userPrefs.getInt("isDoctor", 0);
                    int collectionCenterFlag = userPrefs.getInt("isCollectionCenter", 3);
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(600);//You can manage the blinking time with this parameter
                    anim.setFillAfter(true);

                    Animation anim2 = new AlphaAnimation(1.0f, 0.0f);
                    anim2.setDuration(600);//You can manage the blinking time with this parameter
                    anim2.setFillAfter(true);

                    if (isDoctor == 1) {
                        holder.patientName.setText(items.get(position).subject);
                        // Shows title, a dash, then note, with a note of "0" shown as "-", so "M"
                        // and "0" read "M - -". A null note throws here, and the catch below
                        // leaves the card partly bound and without a click listener.
                        holder.genderText.setText(items.get(position).title + " - " + (!items.get(position).note.equalsIgnoreCase("0") ? items.get(position).note : "-"));
                        if( items.get(position).grade!= null && !items.get(position).grade.equals("")){
                            holder.referralName.setText(items.get(position).grade);
                            holder.referralName.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.referralName.setVisibility(View.GONE);
                        }
                        // The bar runs from 0 to timeSpent, with bonus as the main progress and
                        // score as the secondary. The text reads score over timeSpent, for example
                        // 2 / 5.
                        holder.testProgress.setMax(items.get(position).timeSpent);
                        holder.testProgress.setProgress(items.get(position).bonus);
                        holder.testProgress.setSecondaryProgress(items.get(position).score);
                        holder.countText.setText(items.get(position).score+ " / "+items.get(position).timeSpent );
                        if( items.get(position).total==0) {
                            holder.billPendingFlag.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.billPendingFlag.setVisibility(View.GONE);
                        }

                        // Critical

                        if( items.get(position).penalty>0) {
                            holder.criticalText.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.criticalText.setVisibility(View.GONE);
                        }

                        //completed reports
                        if( items.get(position).attempts==0 && items.get(position).bonus==items.get(position).score) {
                            holder.completeFlag.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.completeFlag.setVisibility(View.GONE);
                        }
                        // TAT color
                        int rankVal=items.get(position).rank;
                        // rank comes from getTatStatus: 2 is red, 1 is orange, and any other value
                        // hides the TAT strip.
                        if( rankVal==2){
                            holder.tatLayout.setVisibility(View.VISIBLE);
                            holder.tatLayout.setBackgroundColor(Color.RED);
                        }
                        else if( rankVal==1){
                            holder.tatLayout.setVisibility(View.VISIBLE);
                            holder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else{ //0
                            holder.tatLayout.setVisibility(View.GONE);

                        }
                        // synced Flag
                        if( items.get(position).streak!=items.get(position).timeSpent) {
                            holder.syncedImage.setVisibility(View.GONE);
                            holder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                        else{
                            holder.syncedImage.setVisibility(View.VISIBLE);
                            holder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            holder.completeFlag.setVisibility(View.GONE);
                            holder.tatLayout.setVisibility(View.GONE);
                        }

                    } else if (isDoctor == 0) {
                        holder.patientName.setText(items.get(position).subject);
                        holder.genderText.setText(items.get(position).title + " - " + (!items.get(position).note.equalsIgnoreCase("0") ? items.get(position).note : "-"));
                        holder.testProgress.setMax(items.get(position).timeSpent);
                        holder.testProgress.setProgress(items.get(position).bonus);
                        holder.testProgress.setSecondaryProgress(items.get(position).score);
                        holder.countText.setText(items.get(position).score+ " / "+items.get(position).timeSpent );
                        // Non-doctor cards never show a referral name, which also clears one left
                        // on a recycled view.
                        holder.referralName.setVisibility(View.GONE);

                        // Bill pending flag
                        if( items.get(position).total==0) {
                            holder.billPendingFlag.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.billPendingFlag.setVisibility(View.GONE);
                        }
                        // Critical

                        if( items.get(position).penalty>0) {
                            holder.criticalText.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.criticalText.setVisibility(View.GONE);
                        }
                        int rankVal=items.get(position).rank;
                        if( rankVal==2){
                            holder.tatLayout.setVisibility(View.VISIBLE);
                            holder.tatLayout.setBackgroundColor(Color.RED);
                        }
                        else if( rankVal==1){
                            holder.tatLayout.setVisibility(View.VISIBLE);
                            holder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else{ //0
                            holder.tatLayout.setVisibility(View.GONE);

                        }
                        //completed reports
                        if( items.get(position).attempts==0 && items.get(position).bonus==items.get(position).score) {
                            holder.completeFlag.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.completeFlag.setVisibility(View.GONE);
                        }
                        // Same synced handling as the doctor branch, and it must also stay after
                        // the complete and TAT steps it overrides.
                        if( items.get(position).streak!=items.get(position).timeSpent) {
                            holder.syncedImage.setVisibility(View.GONE);
                            holder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                        else{

                            holder.syncedImage.setVisibility(View.GONE);
                            holder.syncedImage.setVisibility(View.VISIBLE);
                            holder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            holder.completeFlag.setVisibility(View.GONE);
                            holder.tatLayout.setVisibility(View.GONE);
                        }

                    }

                    // The listener gets this adapter and the position captured at bind time.
                    holder.cardView.setOnClickListener(new ReportItemClickListener(this, position));

                } catch (Exception e) {

                    Log.e("Waiting List Adapter", "WaitingList");

                }


            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Stores the position for onCreateViewHolder as a side effect. The view type returned
            // is the card's sortKey.
            lastPosition=position;
            return items.get(position).sortKey;
        }

        public ReportAdapter(List<PatientReportCard> items, Context context, int mode) {

            this.items = items;
            this.context = context;
            // Each adapter opens its own DatabaseHelper on the context it is given.
            this.dbHelper = new DatabaseHelper(this.context);
            this.mode = mode;
        }


        /**
         * Mutates items in place to match newList, using PatientReportCard.equals through contains and
         * indexOf. Example: items [A, B, C] and newList [C, A, D]. Removal gives [A, C], insertion
         * gives [A, C, D], and the move pass gives [C, A, D].
         */
        public void updateItems(List<PatientReportCard> newList) {
            // Walks backwards so removing an item does not shift the indexes still to be visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                PatientReportCard card = items.get(i);
                if (!newList.contains(card)) {

                    PatientReportCard remov = items.remove(i);
                    notifyItemRemoved(i);
                }
            }

            // Inserts each missing card at its index in newList. After the removal pass every item
            // is also in newList, so the index is never past the end.
            for (int i = 0; i < newList.size(); i++) {
                PatientReportCard card = newList.get(i);
                if (!items.contains(card)) {
                    items.add(i, card);

                    notifyItemInserted(i);
                }
            }

            // Walks from the last target position down, moving each card to its place in newList
            // and reporting the move.
            for (int toPosition = newList.size() - 1; toPosition >= 0; toPosition--) {
                PatientReportCard card = newList.get(toPosition);
                final int fromPosition = items.indexOf(card);
                if (fromPosition >= 0 && fromPosition != toPosition) {
                    PatientReportCard removedCard = items.remove(fromPosition);
                    items.add(toPosition, removedCard);

                    notifyItemMoved(fromPosition, toPosition);
                }
            }
            // A full refresh follows the item notifications above, so every visible row is bound
            // again.
            notifyDataSetChanged();
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ReportViewHolder extends BaseViewHolder {

            public TextView patientName, genderText, countText, referralName, completeFlag, billPendingFlag;
            public ProgressBar testProgress;
            public MaterialCardView cardView;
            public ImageView syncedImage;
            public LinearLayout cardLayout,tatLayout;
            public TextView criticalText;

            public ReportViewHolder(View view) {
                super(view);
                patientName = (TextView) view.findViewById(R.id.txtViewPatientName);
                referralName = (TextView) view.findViewById(R.id.txtReferralName);
                genderText = (TextView) view.findViewById(R.id.txtViewGender);
                billPendingFlag = (TextView) view.findViewById(R.id.txtViewBillPendingFlag);
                completeFlag = (TextView) view.findViewById(R.id.txtViewCompleteFlag);
                TextView attachmentCount = (TextView) view.findViewById(R.id.txtViewIndirect);
                testProgress = (ProgressBar) view.findViewById(R.id.testProgress);
                countText = (TextView) view.findViewById(R.id.txtViewCount);
                criticalText = (TextView) view.findViewById(R.id.txtViewCriticalValues);
                cardLayout = (LinearLayout) view.findViewById(R.id.linearLayoutCardView);
                syncedImage = (ImageView) view.findViewById(R.id.imgViewAllSynced);
                cardView = (MaterialCardView) view.findViewById(R.id.waiting_list_card);
                tatLayout= (LinearLayout) view.findViewById(R.id.layoutTAT);

            }

        }

        public class HeaderViewHolder extends BaseViewHolder{
            /**
             * Bound only for rows whose wrongCount is above 0. The text comes from
             * onBindViewHolder.
             */
            public TextView headerText;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerText=(TextView) itemView.findViewById(R.id.txtHeader);
            }
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // When offline, the refresh spinner is stopped here, since loadReports is not
                // called.
                if (!AppUtils.isNetworkConnected(appContext)) {
                    Toast.makeText(appContext, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    loadReports();
                    adapterNotSet = 1;
                }
            }
        }, 3000);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment, menu);
        optionsMenu = menu;

        //block users collectionCenter flag
        if(userType==0 && collectionCenterFlag ==0){

            optionsMenu.getItem(2).setVisible(false);

        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.action_search:

                final androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

                try {
                    // Closing search restores the title, hides the keyboard and rebuilds the
                    // adapter from sortedReports, which categorizeReports refreshes from
                    // lastReports; its return value is not used. If lastReports is empty,
                    // sortedReports keeps its previous contents.
                    if (searchVisible == true) {
                        searchState = 0;
                        actionBar.setDisplayShowCustomEnabled(false);
                        actionBar.setDisplayShowTitleEnabled(true);
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                        if( reportAdapter !=null) {
                            categorizeReports(lastReports);
                            reportAdapter = new ReportAdapter(sortedReports, appContext, 1);
                            recyclerView.setAdapter(reportAdapter);
                        }
                        searchVisible = false;

                    } else {

                        // Opening search sets searchState to 1, so loads during the search do not
                        // replace its results. searchMenuItem must already be set by
                        // onPrepareOptionsMenu for the icon swap.
                        searchState = 1;

                        actionBar.setDisplayShowCustomEnabled(true);
                        actionBar.setCustomView(R.layout.searchbar);
                        actionBar.setDisplayShowTitleEnabled(false);


                        //find the autocompletetextview
                        searchBar=(AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                        // The width is in pixels, and a threshold of 1 lets suggestions start
                        // after one character.
                        searchBar.setWidth(900);

                        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        inputMgr.showSoftInput(searchBar,InputMethodManager.SHOW_IMPLICIT);


                        searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                        searchVisible = true;
                        searchBar.setThreshold(1);




                        searchBar.addTextChangedListener(new LabReportsSearchTextWatcher(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.NotifiedReports:


                // Offline, only a short toast is shown and the history screen does not open.
                if (!AppUtils.isNetworkConnected(appContext)) {
                    Toast.makeText(appContext, "You are offline", Toast.LENGTH_SHORT).show();
                } else {

                    Intent mIntent = new Intent(appContext, NotificationHistory.class);

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);

                    String value = "btn_notification_history";
                    // A failure while logging the analytics event is reported through
                    // DialogUtil.logError and does not block opening the history screen.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                        bundle.putString(FirebaseAnalytics.Param.VALUE, value);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Notification History");
                        mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                        Log.i("Test_analytics", "  Button : " + value);
                    } catch (Exception e) {

                        DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                    }

                    startActivity(mIntent);

                }
                break;

            default:
                break;
        }
        // Every case falls through to the superclass result, including the two items handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Cached on every prepare, because the search toggle swaps this item's icon.
        searchMenuItem = menu.findItem(R.id.action_search);
    }

    /**
     * Keeps, in their original order, the cards whose subject contains newText, ignoring case
     * through the default-locale toLowerCase. An empty text keeps every card, "ann" matches
     * "Joanna", and a card with a null subject throws.
     */
    public static  List filterByName(LabReportsFragment labReportsFragment, List<PatientReportCard> cList, String newText) {
        newText=newText.toLowerCase();
        final List<PatientReportCard> filteredModelList = new ArrayList<>();
        for (PatientReportCard model : cList) {
            final String text = model.subject.toLowerCase();
            if (text.contains(newText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
