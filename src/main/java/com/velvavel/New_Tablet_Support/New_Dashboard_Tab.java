/*
 * Shows a tablet dashboard that downloads report entries for a date range over HTTPS, groups them
 * into one card per patient id, and lists the cards in a RecyclerView beside a pager of the top
 * card's reports. onCreate reads the user type and flags from shared preferences and the local
 * database, wires the drawer entries to listener classes, and starts FetchReportsTask. That task
 * calls fetchReports on a background thread, then on the main thread passes the body to
 * parseLabReportList when userType is 1 or parseDoctorList when it is 0. Both parsers fill the
 * shared patientList, run it through buildPatientList to set status keys and sort, and attach a
 * new PatientAdapter. Swipe refresh, the retry text, connectivity broadcasts and the settings
 * dialog's date pickers all start the same task, with search state and attach flags held in
 * fields.
 */
package com.velvavel.New_Tablet_Support;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.GlobalClass;
import com.velvavel.IntroductionActivity;
import com.velvavel.NotificationHistory;
import com.velvavel.R;
import com.velvavel.RoundedImageView;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.ui.CenterSelectActivity;
import app.ui.ReportPagerAdapter;
import app.dialog.DatePickerFragment;
import app.model.SigningDoctors;
import app.model.PatientReportCard;
import app.model.Badge;
import app.model.UserProfile;
import app.model.Organization;
import app.billing.DashboardClickListener;
import app.billing.TabSwitchClickListener2;
import app.billing.TabVisibilityClickListener;
import app.billing.DashboardFeedClickListener;
import app.billing.SearchTextWatcher;
import app.billing.ToggleCheckBoxListener;
import app.billing.TodayFilterClickListener;
import app.billing.YesterdayFilterClickListener;
import app.billing.LastTwoDaysFilterClickListener;
import app.billing.LastWeekFilterClickListener;
import app.billing.DashboardThisWeekClickListener;
import app.billing.DashboardLastSevenDaysClickListener;
import app.billing.DashboardCustomClickListener;
import app.billing.SubmitReportsClickListener;
import app.billing.DashboardCloseListener;
import app.billing.RegisterNavigationListener;
import app.billing.DashboardHomeListener;
import app.billing.DashboardSettingsClickListener;
import app.billing.DashboardFinanceClickListener;
import app.billing.OpenFinanceClickListener;
import app.billing.OpenHistoryClickListener;
import app.billing.DailyInsightClickListener;
import app.billing.BillingHistoryClickListener;
import app.billing.ReportViewClickListener;
import app.billing.NoOpClickListener;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.DrawerMenu;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is held in public fields so that the listener classes in app.billing, which are built
 * with this activity, can reach it. Implementing OnRefreshListener routes the swipe gesture on
 * swipeRefresh to onRefresh. A connectivity receiver is registered in onCreate and unregistered in
 * onDestroy, and the drawer, the options menu and the settings dialog each start or change the
 * same report fetch.
 */
public class New_Dashboard_Tab extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced by a new PatientAdapter after every parse that reaches the adapter step. While
     * searchMode is 1, the new instance is stored here but not attached to recyclerView.
     */
    public PatientAdapter adapter;

    public int adapterSet = 1;//1 -- setAdapter() & 0 -- swap()

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;
    public TextView refreshText, newLabel, patientNameText, profileNameText, centerNameText, hideCenterText;
    public ProgressBar loadingBar;

    public LinearLayout navLayout, switchCenterLayout, hideCenterLayout, switchLayout, defaultLayout, financeLayout,
            callLayout, centreUpdatesLayout, inviteDoctorLayout, noInternetLayout, noListLayout, billingHistoryLayout;
    public LinearLayout navProInfoLayout, waitingListLayout, registrationLayout, settingsLayout, historyLayout, blankLayout;
    public LinearLayout dataLayout, noDataLayout, dailyInsightLayout;
    public ScrollView switchScroll;

    public MenuItem searchMenuItem;

    /**
     * displayedList is the sorted list the current adapter was built on. allPatients holds the
     * same card objects in the order they were built, before sorting, and closing the search bar
     * hands it to updateItems to bring every card back.
     */
    public List<PatientReportCard> displayedList = new ArrayList<>();
    public List<PatientReportCard> allPatients = new ArrayList<>();
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public UserProfile doctorInfo;
    public SharedPreferences prefs;
    public Organization userSession;
    public DatabaseHelper dbHelper;
    public DateFormatter dateFormatHelper;
    public Toolbar toolbar;
    public Menu optionsMenu;
    public Context context;
    public String jsonResponse;
    /**
     * Replaced in onCreate by dbHelper.getDeveloper(1). Its caption is appended as the token query
     * parameter to both the patient list request and the submit-all request.
     */
    public Badge tokenSession = new Badge();
    public String responseBody;
    public boolean isTablet;
    /**
     * userType mirrors the isDoctor preference: 1 sends fetch results to parseLabReportList and
     * enables the doctor-only entries, 0 sends them to parseDoctorList. lastDateRange is
     * overwritten from the database at the start of every fetchReports call. collectionCenterFlag
     * defaults to 3 when the preference is absent.
     */
    public int userType, doctorFlag, financeManagerFlag, lastDateRange = 1, collectionCenterFlag, defaultPref;
    public Dialog settingsDialog;
    /**
     * Stays 0 until the first FetchReportsTask runs onPreExecute, which shows the loading bar and
     * sets it to 1. Later tasks leave the bar alone there, which is why reloadData and the
     * connectivity receiver make it visible themselves.
     */
    public int loadingState = 0;
    public ConnectivityReceiver connectivityReceiver;
    public CenterSelectActivity centerSwitchHelper;
    public AutoCompleteTextView searchBar;
    /**
     * Working list shared by both parse methods. Each parse clears it, fills it with one card per
     * patient id and passes it to buildPatientList, which copies the cards into a new list for the
     * adapter. It is created in onCreate before the first fetch is started, since the parsers
     * clear it straight away.
     */
    public List<PatientReportCard> patientList;
    public ViewPager slidePager;
    public SlidingTabLayout tabLayout;
    public MaterialCardView insightCard;
    /**
     * Filled by fromDateListener and toDateListener as year-month-day text without zero padding.
     * fetchReports reads both only when FetchReportsTask was created with an argument; other
     * fetches leave them unread.
     */
    public String fromDate;
    public String toDate;

    /**
     * searchMode 1 means the search bar is open, and the parse methods then build a new adapter
     * without attaching it. searchActive tells onOptionsItemSelected whether a tap on the search
     * item opens the bar or closes it; both are changed together there.
     */
    public int searchMode = 0;
    public boolean searchActive = false;

    /**
     * Copied from the doctor's isReferral in onCreate; the value 1 forces the dashboard preference
     * to this week and requests a fresh options menu. It is still at its default 0 when the call
     * entry's visibility is decided earlier in onCreate.
     */
    public int financeFlag;
    public int newCentreFeedFlag;
    public String serverRegion = "";

    /**
     * Read once in onCreate to choose the toolbar title. Fetches do not read this field;
     * fetchReports reads the preference from the database on each call.
     */
    public int dateRangeType = 1;
    /**
     * onCreate copies one of these into AppUtils.baseUrl and IntroductionActivity.setBaseUrl,
     * chosen by the server_region preference.
     */
    public String indiaBaseUrl = "https://portal.example/", usBaseUrl = "https://us.portal.example/", saudiBaseUrl = "https://saudi.portal.example/";

    public New_Dashboard_Tab() {
        new GlobalClass();
    }

    /**
     * Binds cards from the waitinglistcardview layout, with one row type for every position. Each
     * bind reads the isDoctor preference and the doctor record again, so changes to either show on
     * the next bind without building a new adapter. The first holder created also opens the top
     * card's reports in the pager on tablets.
     */
    public class PatientAdapter
            extends RecyclerView.Adapter {

        public final List<PatientReportCard> items;
        public Context itemContext;
        /**
         * Opened on the adapter's context at construction; onBindViewHolder reads the doctor
         * record through it on every bind.
         */
        public DatabaseHelper prefsHelper;
        /**
         * 0 until this adapter instance creates its first holder, then 1. Each parse builds a new
         * adapter, so the pager can open again after every fetch that yields rows.
         */
        public int firstBind = 0;
        /**
         * Passed as 0 by parseLabReportList for doctors whose access type is 1 and as 1 by every
         * other caller. Only the isReferral 1 branch of onBindViewHolder reads it: 0 shows the
         * progress bar and the count, any other value hides both.
         */
        public int layoutMode;

        /**
         * Caches the row's views once per holder, so each bind only sets text, visibility and
         * colours.
         */
        public class WaitingViewHolder
                extends RecyclerView.ViewHolder {
            public TextView nameText, referralText, genderText, billPendingText, completeFlagText, countText,
                    criticalText;
            public ProgressBar progressBar;
            public LinearLayout cardLayout, tatLayout;
            public MaterialCardView waitingCard;
            public ImageView syncedImage;

            public WaitingViewHolder(View c) {
                super(c);
                nameText = (TextView) c.findViewById(R.id.txtViewPatientName);
                referralText = (TextView) c.findViewById(R.id.txtReferralName);
                genderText = (TextView) c.findViewById(R.id.txtViewGender);
                billPendingText = (TextView) c.findViewById(R.id.txtViewBillPendingFlag);
                completeFlagText = (TextView) c.findViewById(R.id.txtViewCompleteFlag);
                TextView indirectText = (TextView) c.findViewById(R.id.txtViewIndirect);
                progressBar = (ProgressBar) c.findViewById(R.id.testProgress);
                countText = (TextView) c.findViewById(R.id.txtViewCount);
                criticalText = (TextView) c.findViewById(R.id.txtViewCriticalValues);
                cardLayout = (LinearLayout) c.findViewById(R.id.linearLayoutCardView);
                syncedImage = (ImageView) c.findViewById(R.id.imgViewAllSynced);
                waitingCard = (MaterialCardView) c.findViewById(R.id.waiting_list_card);
                tatLayout = (LinearLayout) c.findViewById(R.id.layoutTAT);
            }
        }

        /**
         * Brings items in line with updatedList in place, in three passes, with a notification for
         * each change. Matching relies on PatientReportCard equality through contains and indexOf.
         * Example: items [A, B, C] and updatedList [C, A, D]. Removal leaves [A, C]. Insertion
         * adds D at 2, giving [A, C, D]. The move pass takes A from 0 to 1, ending at [C, A, D].
         * items is the same list the constructor received, so that list changes as well.
         */
        public void updateItems(List<PatientReportCard> updatedList) {
            // Counting down keeps the indexes of entries not yet visited valid while entries
            // behind the cursor are removed.
            int i = items.size();
            while (--i >= 0) {
                if ((!updatedList.contains(items.get(i)))) {
                    final PatientReportCard model = items.remove(i);
                    notifyItemRemoved(i);
                }
            }

            // Each new entry is inserted at the index it has in updatedList; entries already
            // present stay where they are until the move pass.
            int size = updatedList.size();
            for (i = 0; i < size; i++) {
                final PatientReportCard model = updatedList.get(i);
                if ((!items.contains(model))) {
                    items.add(i, model);
                    notifyItemInserted(i);
                }
            }

            i = updatedList.size();

            // Walking from the end fixes the last slot first. When no card appears twice, the card
            // found is never in a slot already fixed, so each move leaves the slots above i
            // untouched.
            while (--i >= 0) {
                final PatientReportCard model = updatedList.get(i);
                final int position = items.indexOf(model);
                if ((position >= 0) && (position != i)) {
                    final PatientReportCard pat = items.remove(position);
                    items.add(i, pat);
                    notifyItemMoved(position, i);
                }
            }

            // The full refresh after the targeted notifications rebinds every visible row, so
            // changed card contents show even where a position did not change.
            notifyDataSetChanged();
        }

        /**
         * Keeps the caller's list as items rather than copying it, and stores listType as
         * layoutMode for the bind step.
         */
        public PatientAdapter(List<PatientReportCard> c, Context d, int listType) {
            items = c;
            itemContext = d;
            prefsHelper = new DatabaseHelper(d);
            layoutMode = listType;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself; the
            // parent is passed only so the row's layout params are resolved against it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.waitinglistcardview, parent, false);
            WaitingViewHolder viewHolder;
            viewHolder = new WaitingViewHolder(v);

            // the first created row opens its reports in the pager
            if (firstBind == 0) {
                try {
                    // Reads the first card of items, not the row being created. Every parse branch
                    // appends to answerIds and tags together, so the two lists have the same
                    // length and the loop below pairs each report id with its test name.
                    int size = items.get(0).answerIds.size();
                    int[] id = new int[size];
                    String[] report_title = new String[items.get(0).tags.size()];
                    String pName = items.get(0).subject;
                    String prefDoctor = items.get(0).label;
                    String pAge;
                    // A note of one or two characters is used as it is, and a longer one is cut to
                    // its first two characters, so "45 Y" becomes "45". A null or empty note gives
                    // "-".
                    if (items.get(0).note != null && !items.get(0).note.equals("")) {
                        if (items.get(0).note.length() == 2 || items.get(0).note.length() == 1)
                            pAge = items.get(0).note;
                        else pAge = items.get(0).note.substring(0, 2);
                    } else {
                        pAge = "-";
                    }
                    // Only the exact strings Male and Female map to M and F; any other value,
                    // including another letter case, maps to O. pInfo then reads like "<name> (F -
                    // 45)".
                    String pTitle = items.get(0).title.equals("Male") ? "M" : (items.get(0).title.equals("Female") ? "F" : "O");
                    String pInfo = pName + " (" + pTitle + " - " + pAge + ")";
                    for (int j = 0; j < items.get(0).answerIds.size(); j++) {
                        id[j] = items.get(0).answerIds.get(j);
                        report_title[j] = items.get(0).tags.get(j);
                    }
                    // The toast shows when the top card has no report ids. When ids exist but
                    // isTablet is false, nothing is opened.
                    if (size < 1) {
                        Toast.makeText(getApplicationContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
                    } else
                        if (isTablet)
                            showReportPager(id, report_title, pInfo, prefDoctor);

                } catch (Exception e) {
                    // Any failure, such as a null note or title on the first card, is printed and
                    // the holder is still returned, so the list keeps working without the pager.
                    e.printStackTrace();
                }
            }

            // Set after the attempt whether or not it failed, so later holders of this adapter
            // never repeat it.
            firstBind = 1;

            return viewHolder;
        }


        /**
         * Fills a row according to the user type read from preferences: 1, with the doctor's
         * isReferral 0 or 1, and 0. A missing isDoctor falls back to 0 here, while onCreate falls
         * back to 1. For any other combination, the row keeps whatever its views last showed.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This adapter only ever creates WaitingViewHolder, so the cast holds for every
            // position.
            WaitingViewHolder viewHolder = (WaitingViewHolder) holder;
            try {
                final PatientReportCard p = items.get(position);
                // Preferences are read on every bind, so a change to isDoctor takes effect on the
                // next bind of each row.
                SharedPreferences prefs = itemContext.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
                int userType = prefs.getInt("isDoctor", 0);
                prefs.getInt("isCollectionCenter", 3);
                final Animation in = new AlphaAnimation(0.0f, 1.0f);
                in.setDuration(600);
                in.setFillAfter(true);
                final Animation out = new AlphaAnimation(1.0f, 0.0f);
                out.setDuration(600);
                out.setFillAfter(true);
                if (userType == 1) {
                    int financeFlag;
                    // The doctor record is read from the database on every bind. A null record
                    // throws here and ends up in the catch at the bottom.
                    financeFlag = prefsHelper.getDoctor().isReferral;

                    if (financeFlag == 0) {

                        viewHolder.nameText.setText(p.subject);
                        // A note of "0" shows as "-", so sex Male with note 0 reads "Male - -".
                        viewHolder.genderText.setText(p.title + " - " + (p.note.equalsIgnoreCase("0") ? "-" : p.note));
                        // grade is only set by parseLabReportList for doctors, from the bill's
                        // billReferal; cards without it hide the referral line.
                        if (p.grade == null || p.grade.equals("")) {
                            viewHolder.referralText.setVisibility(View.GONE);
                        } else {
                            viewHolder.referralText.setText(p.grade.trim());
                            viewHolder.referralText.setVisibility(View.VISIBLE);
                        }
                        // Example: minScore 3, bonus 2 and score 1 give a bar with maximum 3,
                        // progress 2 and secondary progress 1, and the text "1 / 3".
                        viewHolder.progressBar.setMax(p.timeSpent);
                        viewHolder.progressBar.setProgress(p.bonus);
                        //updating secondary progress
                        viewHolder.progressBar.setSecondaryProgress(p.score);
                        viewHolder.countText.setText(p.score + " / " + p.timeSpent);

                        // total is 0 when any counted report's bill had isComplete 0 in the parse
                        // methods, and that shows the bill-pending label.
                        if (p.total == 0) {
                            viewHolder.billPendingText.setVisibility(View.VISIBLE);
                        } else
                            viewHolder.billPendingText.setVisibility(View.GONE);
                        // penalty holds the first non-zero criticalValues met for the patient; any
                        // positive value shows the critical label.
                        if (p.penalty > 0) {
                            viewHolder.criticalText.setVisibility(View.VISIBLE);
                        } else
                            viewHolder.criticalText.setVisibility(View.GONE);

                        // rank is the highest compareTat result among the patient's counted
                        // reports: 2 shows the strip in red, 1 in the other colour, and 0, left
                        // when no target or sample date was given, hides it.
                        if (p.rank == 2) {
                            viewHolder.tatLayout.setVisibility(View.VISIBLE);
                            viewHolder.tatLayout.setBackgroundColor(Color.RED);
                        } else if (p.rank == 1) {
                            viewHolder.tatLayout.setVisibility(View.VISIBLE);
                            viewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else
                            viewHolder.tatLayout.setVisibility(View.GONE);

                        // The complete label needs attempts 0 and bonus equal to score: score 2,
                        // bonus 2 and attempts 0 show it, while attempts 1 with the same counts
                        // hides it.
                        if (p.attempts == 0 && p.bonus == p.score)
                            viewHolder.completeFlagText.setVisibility(View.VISIBLE);
                        else
                            viewHolder.completeFlagText.setVisibility(View.GONE);

                        // When streak equals timeSpent, the synced icon and grey background
                        // replace the complete label, even if the check above just showed it.
                        if (p.streak == p.timeSpent) {
                            viewHolder.syncedImage.setVisibility(View.VISIBLE);
                            viewHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            viewHolder.completeFlagText.setVisibility(View.GONE);
                        } else {
                            viewHolder.syncedImage.setVisibility(View.GONE);
                            viewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }


                    } else if (financeFlag == 1) {

                        viewHolder.nameText.setText(p.subject);
                        viewHolder.genderText.setText(p.title + " - " + (p.note.equalsIgnoreCase("0") ? "-" : p.note));
                        // layoutMode 0 is passed only for doctors with access type 1; other modes
                        // hide the bar and count for this card.
                        if (layoutMode == 0) {
                            viewHolder.progressBar.setMax(p.timeSpent);
                            viewHolder.progressBar.setProgress(p.bonus);
                            //updating secondary progress
                            viewHolder.progressBar.setSecondaryProgress(p.score);
                            viewHolder.countText.setText(p.score + " / " + p.timeSpent);
                        } else {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.countText.setVisibility(View.GONE);
                        }

                        if (p.rank == 2) {
                            viewHolder.tatLayout.setVisibility(View.VISIBLE);
                            viewHolder.tatLayout.setBackgroundColor(Color.RED);
                        } else if (p.rank == 1) {
                            viewHolder.tatLayout.setVisibility(View.VISIBLE);
                            viewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else
                            viewHolder.tatLayout.setVisibility(View.GONE);

                        // The reduced card clears every status indicator the full card can set,
                        // since a recycled row may still show them from an earlier bind.
                        viewHolder.syncedImage.setVisibility(View.GONE);
                        viewHolder.billPendingText.setVisibility(View.GONE);
                        viewHolder.criticalText.setVisibility(View.GONE);
                        viewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        viewHolder.referralText.setVisibility(View.GONE);

                    }

                } else if (userType == 0) {
                    // Same as the full doctor card except that the referral line is always hidden
                    // and a synced card also hides the turnaround strip.
                    viewHolder.nameText.setText(p.subject);
                    viewHolder.genderText.setText(p.title + " - " + (p.note.equalsIgnoreCase("0") ? "-" : p.note));

                    viewHolder.progressBar.setMax(p.timeSpent);
                    viewHolder.progressBar.setProgress(p.bonus);
                    //updating secondary progress
                    viewHolder.progressBar.setSecondaryProgress(p.score);

                    viewHolder.countText.setText(p.score + " / " + p.timeSpent);
                    viewHolder.referralText.setVisibility(View.GONE);
                    if (p.total == 0)
                        viewHolder.billPendingText.setVisibility(View.VISIBLE);
                    else
                        viewHolder.billPendingText.setVisibility(View.GONE);
                    if (p.penalty > 0) {
                        viewHolder.criticalText.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.criticalText.setVisibility(View.GONE);
                    if (p.rank == 2) {
                        viewHolder.tatLayout.setVisibility(View.VISIBLE);
                        viewHolder.tatLayout.setBackgroundColor(Color.RED);
                    } else if (p.rank == 1) {
                        viewHolder.tatLayout.setVisibility(View.VISIBLE);
                        viewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                    } else
                        viewHolder.tatLayout.setVisibility(View.GONE);

                    if (p.attempts == 0 && p.bonus == p.score)
                        viewHolder.completeFlagText.setVisibility(View.VISIBLE);
                    else
                        viewHolder.completeFlagText.setVisibility(View.GONE);

                    if (p.streak == p.timeSpent) {
                        viewHolder.syncedImage.setVisibility(View.VISIBLE);
                        viewHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        viewHolder.completeFlagText.setVisibility(View.GONE);
                        viewHolder.tatLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.syncedImage.setVisibility(View.GONE);
                        viewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }

                }

                // A new listener replaces the old one on each bind, given this adapter and the
                // position bound here.
                viewHolder.waitingCard.setOnClickListener(new ReportViewClickListener(this, position));

            } catch (Exception e) {
                // Any exception, for example a null note or a null doctor record, is logged with a
                // fixed message and leaves the row's views as the previous bind left them.
                Log.e("Waiting List Adapter", "WaitingList");
            }


        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * As an inner class it reaches the activity's layouts, loadingBar and recyclerView directly.
     * onCreate registers it for CONNECTIVITY_ACTION and onDestroy unregisters it.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public boolean isConnected = false;

        /**
         * Returns true as soon as any network reports CONNECTED and records the result in
         * isConnected. With no ConnectivityManager, no network info or no connected network,
         * isConnected becomes false and false is returned.
         */
        public boolean hasConnection(Context context) {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != conMgr) {
                NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
                if (null != netInfo) {
                    for (int i = 0; i < netInfo.length; i++)
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected)
                                isConnected = true;
                            return true;
                        }
                }
            }
            isConnected = false;
            return false;
        }


        /**
         * Switches between the list and the no-internet views, and starts a fetch when a network
         * is available.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // hasConnection queries the network state on each call, and each branch test below
            // calls it again.
            hasConnection(context);
            if (hasConnection(context)) {

                noListLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Every broadcast that finds a connection starts a new fetch, so several changes
                // in a row can run several fetches, each rebuilding the adapter when it finishes.
                // A broadcast can also arrive soon after registration.
                new FetchReportsTask().execute();

            } else if (!hasConnection(context)) {
                noInternetLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Order matters here: preferences and database records are read before the drawer entries are
     * configured, and patientList, the layouts and loadingBar are assigned before the first
     * FetchReportsTask starts, since its onPostExecute uses them. The receiver is registered
     * early, but onReceive runs on the main thread after onCreate returns, so the views it touches
     * exist by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__dashboard__tab);


        context = this;
        // Logs a screen_view event with a fixed screen name and this class's simple name as the
        // screen class.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String screen = getClass().getSimpleName();
        Bundle params = new Bundle();
        params.putString("screen_name", "New Dashboard Tablet");
        params.putString("screen_class", screen);
        firebaseAnalytics.logEvent("screen_view", params);
        Log.i("Test_analytics", "  Screen : " + screen);

        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setStatusBarColor needs API 21, and it only takes effect when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared. The
        // second setStatusBarColor call sets the colour that stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_900));
            getWindow().setStatusBarColor(Color.parseColor("#0D47A1"));
        }

        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // The drawer header is inflated against navLayout for its layout params and then added to
        // it.
        View navHeader = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navHeader);

        prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // isDoctor defaults to 1 here. isCollectionCenter defaults to 3, which none of the checks
        // below treats as 0 or 1, so without that preference the registration entry is hidden and
        // the finance entry stays hidden for non-doctors.
        userType = prefs.getInt("isDoctor", 1);
        collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        financeManagerFlag = prefs.getInt("isFinanceManager", 0);
        defaultPref = prefs.getInt("defaultPref", 1);
        prefs.getInt("isNew", 0);
        newCentreFeedFlag = prefs.getInt("isNewCentreFeed", 0);
        prefs.getString("userName", "");
        prefs.getString("MacAdd", "");
        prefs.getInt("insightFlag", 0);
        serverRegion = prefs.getString("server_region","");

        dateFormatHelper = new DateFormatter();

        RoundedImageView pImage = (RoundedImageView)findViewById(R.id.imgView_MobileHeader);

        defaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
        switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        switchScroll = (ScrollView) findViewById(R.id.switch_scroll);

        switchCenterLayout = (LinearLayout) findViewById(R.id.textViewSwitchCenter);
        hideCenterLayout = (LinearLayout) findViewById(R.id.textViewHideCenter);

        profileNameText = (TextView) findViewById(R.id.textViewProfileUserName);
        centerNameText = (TextView) findViewById(R.id.tvSwitchCenter);
        hideCenterText = (TextView) findViewById(R.id.tvHide);
        newLabel = (TextView) findViewById(R.id.txtNew);
        ImageView uploadImage = (ImageView) findViewById(R.id.imgUpdateProfile);
        ImageView phoneImage = (ImageView) findViewById(R.id.imgCall);
        patientNameText = (TextView) findViewById(R.id.txtPatientName);
        // isTablet comes from a resource boolean and decides whether the adapter opens the top
        // card's reports in the pager.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        //Refresh Color
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        dbHelper = new DatabaseHelper(context);
        //Date Range Fetch
        try {

            // A failure leaves dateRangeType at 1, so the title falls back to Today.
            dateRangeType = dbHelper.getDashboardPreference();

        } catch (Exception e) {
            e.printStackTrace();
        }
        tokenSession = new Badge();
        doctorInfo = new UserProfile();
        // The returned record replaces the empty Badge created just above; its caption is the
        // token for every request.
        tokenSession = dbHelper.getDeveloper(1);

        final String group = tokenSession.caption;
        userType = prefs.getInt("isDoctor", 1);
        if (userType == 1) {
            // Doctors take doctorFlag from the record's isDefault; other users get 0 and
            // collectionCenterFlag is read again.
            doctorInfo = dbHelper.getDoctor();
            doctorFlag = doctorInfo.isDefault;

        } else {
            doctorFlag = 0;
            collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        }

        prefs.getString("userName", "");

        // Preference codes map to titles: 1 Today, 2 Yesterday, 8 Last Two Days, 4 Last Week, 3
        // This Week, 7 Last Seven Days. Any other code, such as 9 for the custom range in the
        // settings dialog, leaves the title as it was.
        if (dateRangeType == 1)
            getSupportActionBar().setTitle("Today");
        else if (dateRangeType == 2)
            getSupportActionBar().setTitle("Yesterday");
        else if (dateRangeType == 8)
            getSupportActionBar().setTitle("Last Two Days");
        else if (dateRangeType == 4)
            getSupportActionBar().setTitle("Last Week");
        else if (dateRangeType == 3)
            getSupportActionBar().setTitle("This Week");
        else if (dateRangeType == 7)
            getSupportActionBar().setTitle("Last Seven Days");


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);


        LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.navLayout);


        // Links the toolbar's navigation button to the drawer; onPostCreate and
        // onConfigurationChanged forward to it so its icon stays in step with the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        DrawerMenu drawer = new DrawerMenu(this);
        drawer.setupMenu(drawerLayout);


        // Registration is offered only to non-doctors whose isCollectionCenter is 0 or 1; every
        // other combination hides the entry.
        if (userType == 0 && collectionCenterFlag == 1 || userType == 0 && collectionCenterFlag == 0){
            registrationLayout = (LinearLayout) findViewById(R.id.Registration);
            registrationLayout.setOnClickListener(new RegisterNavigationListener(this));
        }else {
            registrationLayout = (LinearLayout) findViewById(R.id.Registration);
            registrationLayout.setVisibility(View.GONE);
        }

        waitingListLayout = (LinearLayout) findViewById(R.id.titleWaitingList);
        waitingListLayout.setOnClickListener(new DashboardHomeListener(this));

        settingsLayout = (LinearLayout) findViewById(R.id.titleSettings);
        settingsLayout.setOnClickListener(new DashboardSettingsClickListener(this));

        financeLayout = (LinearLayout) findViewById(R.id.titleFinance);
        // Each user type gets a different finance listener. Doctors need isDefault or isReferral
        // 1, and collection centres need isCollectionCenter 0 together with isFinanceManager 1.
        if (userType == 1){
            if (doctorInfo.isDefault == 1 || doctorInfo.isReferral == 1) {
                financeLayout.setVisibility(View.VISIBLE);
                financeLayout.setOnClickListener(new DashboardFinanceClickListener(this));
            } else
                financeLayout.setVisibility(View.GONE);
        }else {
            if (  collectionCenterFlag == 0 && financeManagerFlag == 1) {
                financeLayout.setVisibility(View.VISIBLE);
                financeLayout.setOnClickListener(new OpenFinanceClickListener(this));
            } else
                financeLayout.setVisibility(View.GONE);
        }

        historyLayout = (LinearLayout) findViewById(R.id.history);
        historyLayout.setOnClickListener(new OpenHistoryClickListener(this));

        dailyInsightLayout = (LinearLayout) findViewById(R.id.layoutDailyInsight);
        dailyInsightLayout.setOnClickListener(new DailyInsightClickListener(this));

        billingHistoryLayout = (LinearLayout) findViewById(R.id.BillingHistory);
        // Billing history is offered only when userType is 0; doctors and every other type get the
        // entry hidden.
        if (userType == 0)
            billingHistoryLayout.setOnClickListener(new BillingHistoryClickListener(this));
        else
            billingHistoryLayout.setVisibility(View.GONE);


        navProInfoLayout = (LinearLayout) findViewById(R.id.navProInfo);
        navProInfoLayout.setOnClickListener(new NoOpClickListener(this));

        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankLayout.setOnClickListener(new DashboardClickListener(this));

        hideCenterLayout.setOnClickListener(new TabSwitchClickListener2(this));
        switchCenterLayout.setOnClickListener(new TabVisibilityClickListener(this));

        // The call entry stays visible for doctors, or when doctorFlag or financeFlag is 1; for
        // non-doctors both flags are still 0 here, so they lose the entry.
        if (userType == 1 || doctorFlag == 1|| financeFlag == 1) {
            callLayout = (LinearLayout) findViewById(R.id.Call);
        } else {
            callLayout = (LinearLayout) findViewById(R.id.Call);
            callLayout.setVisibility(View.GONE);
        }
        // Centre updates and invite entries are shown for every user type.
        centreUpdatesLayout = (LinearLayout) findViewById(R.id.CentreUpdates);
        centreUpdatesLayout.setVisibility(View.VISIBLE);
        centreUpdatesLayout.setOnClickListener(new DashboardFeedClickListener(this));

        inviteDoctorLayout = (LinearLayout) findViewById(R.id.InviteDoctor);
        inviteDoctorLayout.setVisibility(View.VISIBLE);

        //Insight
        insightCard = (MaterialCardView) findViewById(R.id.cardInsight);
        ImageView closeInsight = (ImageView) findViewById(R.id.imgCloseInsight);
        // The insight card starts hidden on every creation of the activity.
        insightCard.setVisibility(View.GONE);

        Log.i("Test_SERVER region DD " ," "+serverRegion);

        IntroductionActivity region = new IntroductionActivity();
        // Matched exactly and case-sensitively. Any other region, including the empty default,
        // leaves AppUtils.baseUrl as it was.
        switch (serverRegion) {

            case "US":
                region.setBaseUrl(usBaseUrl);
                AppUtils.baseUrl = usBaseUrl;
                break;
            case "India":
                region.setBaseUrl(indiaBaseUrl);
                AppUtils.baseUrl = indiaBaseUrl;
                break;
            case "Saudi":
                region.setBaseUrl(saudiBaseUrl);
                AppUtils.baseUrl = saudiBaseUrl;
                break;
        }


        prefs.getString("labName", "");

        // The doctor record is read again so that financeFlag is taken from its isReferral before
        // the menu and title are adjusted.
        if (userType == 1) {
            doctorInfo = dbHelper.getDoctor();
            doctorFlag = doctorInfo.isDefault;
            financeFlag = doctorInfo.isReferral;

            if(financeFlag==1) {
                // Requests a fresh options menu for finance doctors, so onCreateOptionsMenu and
                // onPrepareOptionsMenu run again.
                invalidateOptionsMenu();
            }

            // Finance doctors get dashboard preference 3 (this week) on every start, replacing
            // their choice in settings. The title is set here to match this write.
            if (financeFlag == 1) {
                dbHelper.setDashboardPref(3);
                getSupportActionBar().setTitle("This Week");
            }

            // A doctor name of "-", after trimming, is shown as blank.
            profileNameText.setText(doctorInfo.name);

            if (doctorInfo.name.trim().equals("-"))
                profileNameText.setText("");

            try {
                // If reading the lab name throws, the centre name falls back to the doctor
                // record's labName and the arrow next to it is hidden.
                String labName = dbHelper.getLabNameForDeveloper();
                centerNameText.setText(labName);
                hideCenterText.setText(labName);
            } catch (Exception e) {
                centerNameText.setText(doctorInfo.labName);
                ((ImageView) findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else if (userType == 0) {

            try {
                userSession = new Organization();
                // The organisation record replaces the empty instance created just above and
                // supplies the profile name.
                userSession = dbHelper.getOrganization();
                profileNameText.setText(userSession.name);
                // With at least one lab, both centre labels show the lab name and the arrow is
                // shown; with none, the arrow and the switch-centre entry are hidden.
                if (dbHelper.getLabCount() != 0) {
                    centerNameText.setText(dbHelper.getLabNameForDeveloper());
                    hideCenterText.setText(dbHelper.getLabNameForDeveloper());
                    ((ImageView) findViewById(R.id.arrow_icon)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                    switchCenterLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                ((ImageView) findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                e.printStackTrace();
            }
        }


        loadingBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        // SRC_IN tints the indeterminate spinner with the grey colour while keeping the drawable's
        // shape.
        loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), android.graphics.PorterDuff.Mode.SRC_IN);
        loadingBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerPatientList);
        // Fixed size means row changes do not resize the RecyclerView itself, so it skips a layout
        // pass for them.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The RecyclerView gets its own LinearLayoutManager; the layoutManager field created above
        // is a separate instance not attached to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Created before any fetch starts, because both parse methods clear this list first.
        patientList = new ArrayList<>();


        noInternetLayout = (LinearLayout) findViewById(R.id.noInternetConnection);
        noListLayout = (LinearLayout) findViewById(R.id.org_NoList);
        dataLayout = (LinearLayout) findViewById(R.id.layoutData);
        noDataLayout = (LinearLayout) findViewById(R.id.layoutNoData);

        // The first fetch runs only when a network is connected; otherwise the no-internet view
        // shows until a connectivity broadcast starts one.
        if (!AppUtils.isNetworkConnected(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);
            new FetchReportsTask().execute();
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe refresh is enabled only when the first visible row's top is at or below
                // the list's top edge: a top of -12 disables it, 0 enables it. An empty list
                // counts as 0.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        refreshText = (TextView) findViewById(R.id.txtClicktoRefresh);
        // The retry text hides the empty view and starts a new fetch; the spinner stays hidden
        // because onPreExecute only shows it on the first fetch.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noListLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                new FetchReportsTask().execute();

            }
        });

    }

    /**
     * Runs on the background thread and returns the raw body. With type 1 it uses the activity's
     * fromDate and toDate; otherwise it uses DateRangeCalculator's range for the stored
     * preference, one of 1, 2, 8, 4, 3 and 7. Each branch builds patientListUrl with token,
     * fromDate and toDate parameters, the dates converted by toStartOfDayUtc and toEndOfDayUtc,
     * and reads the whole stream. A failed request returns an empty string, and an unlisted
     * preference returns null; both parse methods treat null and empty alike.
     */
    public static String fetchReports(New_Dashboard_Tab activity, int type) {

        // Re-read on every call, so a preference written by the settings dialog applies to the
        // next fetch. With type 1 it is stored but not used for the request.
        activity.lastDateRange = activity.dbHelper.getDashboardPreference();
        try {

            if (type == 1) {
                // Converts the picker's unpadded year-month-day strings into the start and end of
                // those days in UTC.
                String from = activity.dateFormatHelper.toStartOfDayUtc(activity.fromDate);
                String to = activity.dateFormatHelper.toEndOfDayUtc(activity.toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;

                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    // read returns how many characters it filled, so only that many are appended:
                    // a 2500-character body arrives as 1024, 1024 and 452 characters, then read
                    // returns -1.
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including an HTTP error status that makes getInputStream
                    // throw, returns an empty string instead of null.
                    return "";
                } finally {
                    // The connection is released on success and failure alike.
                    if (urlConnection != null) urlConnection.disconnect();
                }

            } else if (activity.lastDateRange == 1) {

                // getDateRange returns two strings, read as the start and end of the range before
                // conversion to UTC.
                final String[] dateRange = DateRangeCalculator.getDateRange(1);
                final String fromDate = dateRange[0];
                final String toDate = dateRange[1];
                final String from = activity.dateFormatHelper.toStartOfDayUtc(fromDate);
                final String to = activity.dateFormatHelper.toEndOfDayUtc(toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } else if (activity.lastDateRange == 2) {

                // Preference 2, titled Yesterday in onCreate: the same request built from
                // DateRangeCalculator's range for code 2.
                final String[] dateRange = DateRangeCalculator.getDateRange(2);
                final String fromDate = dateRange[0];
                final String toDate = dateRange[1];
                final String from = activity.dateFormatHelper.toStartOfDayUtc(fromDate);
                final String to = activity.dateFormatHelper.toEndOfDayUtc(toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } else if (activity.lastDateRange == 8) {

                // Preference 8, titled Last Two Days in onCreate: the same request built from the
                // range for code 8.
                final String[] dateRange = DateRangeCalculator.getDateRange(8);
                final String fromDate = dateRange[0];
                final String toDate = dateRange[1];
                final String from = activity.dateFormatHelper.toStartOfDayUtc(fromDate);
                final String to = activity.dateFormatHelper.toEndOfDayUtc(toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } else if (activity.lastDateRange == 4) {
                // Preference 4, titled Last Week in onCreate: the same request built from the
                // range for code 4.
                final String[] dateRange = DateRangeCalculator.getDateRange(4);
                final String fromDate = dateRange[0];
                final String toDate = dateRange[1];
                final String from = activity.dateFormatHelper.toStartOfDayUtc(fromDate);
                final String to = activity.dateFormatHelper.toEndOfDayUtc(toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } else if (activity.lastDateRange == 3) {
                // Preference 3, titled This Week in onCreate, and the code forced for finance
                // doctors: the same request built from the range for code 3.
                final String[] dateRange = DateRangeCalculator.getDateRange(3);
                final String fromDate = dateRange[0];
                final String toDate = dateRange[1];
                final String from = activity.dateFormatHelper.toStartOfDayUtc(fromDate);
                final String to = activity.dateFormatHelper.toEndOfDayUtc(toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } else if (activity.lastDateRange == 7) {

                // Preference 7, titled Last Seven Days in onCreate: the same request built from
                // the range for code 7.
                final String[] dateRange = DateRangeCalculator.getDateRange(7);
                final String fromDate = dateRange[0];
                final String toDate = dateRange[1];
                final String from = activity.dateFormatHelper.toStartOfDayUtc(fromDate);
                final String to = activity.dateFormatHelper.toEndOfDayUtc(toDate);
                final String surl = AppUtils.patientListUrl + "?token=" + activity.tokenSession.caption + "&fromDate=" + from + "&toDate=" + to;
                StringBuilder response = new StringBuilder();
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    return response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
            // Reached when type is not 1 and the preference is outside the six codes, such as the
            // custom code 9.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when an exception escapes the per-request try, for example from
        // DateRangeCalculator or the date conversion.
        return null;
    }

    /**
     * Copies each entry into a new PatientReportCard, assigns its status, then sorts by PatientReportCard's
     * natural order. The copies share the reportIds, testNames and questions lists with the source
     * entries. allPatients is cleared and refilled with the same copies, and displayedList becomes
     * the returned list.
     */
    public final List<PatientReportCard> buildPatientList(List<PatientReportCard> list) {
        final List<PatientReportCard> patientList;
        allPatients.clear();
        patientList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            PatientReportCard pat = new PatientReportCard();
            pat.subject = list.get(i).subject;
            pat.grade = list.get(i).grade;
            pat.title = list.get(i).title;
            pat.note = list.get(i).note;
            pat.total = list.get(i).total;
            pat.attempts = list.get(i).attempts;
            pat.score = list.get(i).score;
            pat.streak = list.get(i).streak;
            pat.timeSpent = list.get(i).timeSpent;
            pat.maxScore = list.get(i).maxScore;
            pat.answerIds = list.get(i).answerIds;
            pat.tags = list.get(i).tags;
            pat.penalty = list.get(i).penalty;
            pat.bonus = list.get(i).bonus;
            pat.rank = list.get(i).rank;
            pat.questions = list.get(i).questions;
            pat.label = list.get(i).label;


            if (userType == 1) {
                // The stored doctor id is parsed for each card; a non-numeric id throws
                // NumberFormatException out of this method to the caller's catch.
                int doctorId = Integer.parseInt(dbHelper.getDoctorId());

                int isNotified = 0;

                // Status codes apply when bonus or syncedCount equals score: 1 when syncedCount
                // equals minScore, 2 when bonus equals minScore, 4 otherwise. Other patients go
                // through the signing-doctor check below for doctors, and get 3 for collection
                // centres.
                if (pat.bonus == pat.score || pat.streak == pat.score) {

                    // Example: score 3, bonus 3, streak 1 and timeSpent 3 give 2; the same card
                    // with streak 3 gives 1; score 2, bonus 2, streak 0 and timeSpent 3 give 4.
                    if (pat.streak == pat.timeSpent)
                        pat.sortKey = 1;
                    else if (pat.bonus == pat.timeSpent)
                        pat.sortKey = 2;
                    else {
                        pat.sortKey = 4;
                    }

                } else {

                    if (pat.correctCount <= 0){
                        // the status depends on whether this doctor is one of the signing doctors
                        for (int k = 0; k < pat.questions.size(); k++) {
                            // Each question resets isNotified, and a non-matching question sets 3
                            // even after a match, so the key ends at 2 only when every question
                            // names this doctor and the key started below 3. With no questions the
                            // loop leaves the new card's key unchanged.
                            if ((pat.questions.get(k).signingDoctor != 0 && pat.questions.get(k).signingDoctor == doctorId) ||
                                    (pat.questions.get(k).signingDoctor2 != 0 && pat.questions.get(k).signingDoctor2 == doctorId) ||
                                    (pat.questions.get(k).signingDoctor3 != 0 && pat.questions.get(k).signingDoctor3 == doctorId) ||
                                    (pat.questions.get(k).signingDoctor4 != 0 && pat.questions.get(k).signingDoctor4 == doctorId))
                                isNotified = 1;
                            else
                                isNotified = 0;
                            if (isNotified==1) {
                                if (pat.sortKey < 3)
                                    pat.sortKey = 2;
                            } else
                                pat.sortKey = 3;
                        }

                    } else
                        pat.sortKey = 3;

                }
            } else {

                if (pat.bonus == pat.score || pat.streak == pat.score) {

                    if (pat.streak == pat.timeSpent)
                        pat.sortKey = 1;
                    else if (pat.bonus == pat.timeSpent)
                        pat.sortKey = 2;
                    else
                        pat.sortKey = 4;
                } else
                    pat.sortKey = 3;
            }
            // Both lists receive the same object, so a change to a card through either list shows
            // in the other.
            patientList.add(pat);
            allPatients.add(pat);
        }
        // An empty input shows the no-reports message only for userType 0; doctors get the empty
        // view from the parse methods instead.
        if (list.size() == 0) {
            if (userType == 0) {

                if (layoutManager.getItemCount() == 0) {
                    TextView msgView = (TextView) findViewById(R.id.txtViewMsg);
                    LinearLayout noListLayout = (LinearLayout) findViewById(R.id.org_NoList);
                    msgView.setText("No Completed Reports to view!");
                    noListLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only patientList is sorted; allPatients keeps build order.
        Collections.sort(patientList);
        // Stops the swipe spinner once a list has been built, whatever its size.
        swipeRefresh.setRefreshing(false);
        displayedList = patientList;
        return patientList;
    }

    /**
     * Returns the cards whose subject contains query, ignoring case by lowering both with the
     * default locale, in their original order. An empty query matches every card, and a card with
     * a null subject throws NullPointerException.
     */
    public static List<PatientReportCard> filterPatients(New_Dashboard_Tab activity, List<PatientReportCard> patients, String query) {

        query = query.toLowerCase();
        final List<PatientReportCard> filteredPatientModelList = new ArrayList<>();
        for (PatientReportCard model : patients) {
            final String text = model.subject.toLowerCase();
            if (text.contains(query)) {
                filteredPatientModelList.add(model);
            }
        }

        return filteredPatientModelList;
    }

    /**
     * Starts a fetch with the stored preference, then sets the title for codes 1, 2, 8 and 3;
     * codes 4 and 7 keep the current title. setRefreshing(false) runs right after the task starts,
     * so the spinner stops before the response arrives.
     */
    @Override
    public void onRefresh() {

        new FetchReportsTask().execute();
        try {

            final int preference = dbHelper.getDashboardPreference();

            switch (preference) {
                case 1:
                    getSupportActionBar().setTitle("Today");
                    break;

                case 2:
                    getSupportActionBar().setTitle("Yesterday");
                    break;
                case 8:
                    getSupportActionBar().setTitle("Last two days");
                    break;
                case 3:
                    getSupportActionBar().setTitle("This week");
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the loading bar itself because onPreExecute only shows it on the first fetch of the
     * activity.
     */
    public void reloadData() {
        new FetchReportsTask().execute();
        loadingBar.setVisibility(View.VISIBLE);
    }


    /**
     * type 1 makes fetchReports use fromDate and toDate; the no-argument constructor leaves 0,
     * which uses the stored preference. Each instance can run only once, so every caller creates a
     * new one.
     */
    public class FetchReportsTask extends AsyncTask<Void, Void, Void> {
        public int type = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only the first task shows the bar here; onPostExecute hides it for every task.
            if (loadingState == 0) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingState = 1;
            }
            Log.e("TAG", "PATIENT LIST NETWORK CALL");
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The body goes through the responseBody field instead of the task's return value;
            // onPostExecute reads it after doInBackground has finished.
            responseBody = fetchReports(New_Dashboard_Tab.this, type == 1 ? 1 : 0);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            super.onPostExecute(res);
            // Doctors get parseLabReportList and userType 0 gets parseDoctorList; any other value
            // parses nothing and only hides the loading bar.
            if (userType == 1) {
                parseLabReportList(responseBody);
            } else if (userType == 0) {
                parseDoctorList(responseBody);
            }

            loadingBar.setVisibility(View.GONE);
        }

        public FetchReportsTask() {
        }

        /**
         * Any argument selects the custom range; the value itself is not stored.
         */
        public FetchReportsTask(int extra) {
            type = 1;
        }
    }

    /**
     * Calls the submit-all endpoint with the session token and reports the outcome in a toast. A
     * JSON code of 200 means success, and any other code an error. A failed request leaves result
     * empty, and an error toast is shown.
     */
    public class SubmitReportsTask extends AsyncTask<Void, Void, Void> {
        public String result;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The session token is the only parameter; the endpoint comes from AppUtils.
                final String surl = AppUtils.submitAllReportsUrl + "?token=" + tokenSession.caption;
                StringBuilder response = new StringBuilder();
                String body;

                HttpsURLConnection urlConnection = null;
                try {

                    URL url = new URL(surl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                    int data;
                    char[] buff = new char[1024];
                    while ((data = isw.read(buff)) != -1) {
                        response.append(buff, 0, data);
                    }
                    isw.close();
                    body = response.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    body = "";
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
                // result stays null only if an exception escapes before this line; a failed
                // request sets it to an empty string.
                result = body;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
            }


            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onPostExecute(Void aVoid) {

            try {
                // A null or empty result shows the generic message. A body without an integer code
                // throws JSONException, which is only printed, so no toast appears.
                if (result != null && !result.equals("")) {
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 200) {
                        Toast.makeText(getApplicationContext(), "All Reports Submitted Successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the new configuration so the drawer toggle can resize its icon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The search item toggles between the search bar and the title, the notified-reports item
     * opens the history screen when online, and the settings item builds the date-range dialog.
     * Every case still falls through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.action_search) {
            ActionBar ab = getSupportActionBar();
            // Closing search: hides the keyboard, puts the title and search icon back and shows
            // every card again.
            if (searchActive) {
                searchMode = 0;
                ab.setDisplayShowCustomEnabled(false);
                ab.setDisplayShowTitleEnabled(true);
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                if (adapter != null) {
                    // allPatients is in build order, not the sorted order of displayedList, so
                    // after this call the rows follow the order the parser produced them in.
                    adapter.updateItems(allPatients);
                    adapter.notifyDataSetChanged();
                }

                if (userType == 1) {
                    int flag = doctorInfo.isDefault;
                }

                // Index 1 relies on the item order in menu_dashboard_tab; it is hidden while the
                // search bar is open.
                optionsMenu.getItem(1).setVisible(true);
                searchActive = false;

            } else {

                if (userType == 1) {
                    int flag = doctorInfo.isDefault;
                }

                // Opening search hides menu item 1 and switches the action bar from the title to a
                // custom search view.
                optionsMenu.getItem(1).setVisible(false);
                searchMode = 1;
                ab.setDisplayShowCustomEnabled(true);
                // setCustomView inflates a new search bar layout each time search opens, so the
                // field below always points at the current one.
                ab.setCustomView(R.layout.searchbar);
                ab.setDisplayShowTitleEnabled(false);

                searchBar = (AutoCompleteTextView) ab.getCustomView().findViewById(R.id.auto_SearchBar);
                // The width is in pixels, set to 900 on every device.
                searchBar.setWidth(900);
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));

                searchActive = true;
                // Suggestions start after one typed character.
                searchBar.setThreshold(1);

                // A fresh watcher is attached to the newly inflated search bar; the one from the
                // previous opening went with the old view.
                searchBar.addTextChangedListener(new SearchTextWatcher(this));

            }

        } else if (itemId == R.id.NotifiedReports) {
            // The notified-reports screen opens only when a network is connected; offline, only a
            // toast appears.
            if (AppUtils.isNetworkConnected(context))
                startActivity(new Intent(context, NotificationHistory.class));
            else
                Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();

        } else if (itemId == R.id.settings) {

            // A new dialog is built on every tap, and settingsDialog points at the latest one,
            // which toDateListener dismisses.
            settingsDialog = new Dialog(this);
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setContentView(R.layout.settings);

            LinearLayout prefToday = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefThisWeek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefThisWeek);
            LinearLayout prefLast7days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast7days);
            LinearLayout prefCustom = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefCustom);


            ImageView imgToday = (ImageView) settingsDialog.findViewById(R.id.imgViewToday);
            ImageView imgYesterday = (ImageView) settingsDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgLast2Days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgLastWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgLast7Day = (ImageView) settingsDialog.findViewById(R.id.imgViewLast7Days);
            ImageView imgThisWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewThisWeek);
            ImageView imgCustom = (ImageView) settingsDialog.findViewById(R.id.imgViewCustom);

            LinearLayout submit = (LinearLayout) settingsDialog.findViewById(R.id.llSubmit);
            TextView close = (TextView) settingsDialog.findViewById(R.id.tvClose);


            CheckBox chkPending = (CheckBox) settingsDialog.findViewById(R.id.chkPendingReports);

            // The date preference picks the check mark shown; the waiting preference sets the
            // pending-only checkbox.
            int datePreference = dbHelper.getDashboardPreference();

            int waitingPreference = dbHelper.getWaitingPref();

            // A waiting preference other than 0 or 1 leaves the checkbox in its layout state.
            if (waitingPreference == 0)
                chkPending.setChecked(false);
            else if (waitingPreference == 1)
                chkPending.setChecked(true);


            // Only doctors see and can toggle the pending-only checkbox; for everyone else both it
            // and its row are hidden.
            if(userType==1)
                chkPending.setOnClickListener(new ToggleCheckBoxListener(this, chkPending));
            else {
                LinearLayout pending = (LinearLayout) settingsDialog.findViewById(R.id.pendingReportsonly);
                pending.setVisibility(View.GONE);
                chkPending.setVisibility(View.GONE);

            }
            //on load data selected
            if (datePreference == 1) {
                // Exactly one check mark is visible for codes 1, 2, 8, 4, 3, 9 and 7; any other
                // code leaves all seven marks as the layout defines them.
                imgToday.setVisibility(View.VISIBLE);
                imgYesterday.setVisibility(View.GONE);
                imgLast2Days.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgLast7Day.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
            } else if (datePreference == 2) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.VISIBLE);
                imgLast2Days.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgLast7Day.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
            } else if (datePreference == 8) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgLast2Days.setVisibility(View.VISIBLE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgLast7Day.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
            } else if (datePreference == 4) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgLast2Days.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.VISIBLE);
                imgCustom.setVisibility(View.GONE);
                imgLast7Day.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
            } else if (datePreference == 3) {
                imgThisWeek.setVisibility(View.VISIBLE);
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgLast2Days.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgLast7Day.setVisibility(View.GONE);
            } else if (datePreference == 9) {
                imgCustom.setVisibility(View.VISIBLE);
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgLast2Days.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLast7Day.setVisibility(View.GONE);
            } else if (datePreference == 7) {
                imgLast7Day.setVisibility(View.VISIBLE);
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgLast2Days.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
            }


            // Each row listener receives all seven check images so it can show its own mark and
            // hide the others.
            prefToday.setOnClickListener(new TodayFilterClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));
            prefYesterday.setOnClickListener(new YesterdayFilterClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));
            prefLast2days.setOnClickListener(new LastTwoDaysFilterClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));
            prefLastWeek.setOnClickListener(new LastWeekFilterClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));
            prefThisWeek.setOnClickListener(new DashboardThisWeekClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));
            prefLast7days.setOnClickListener(new DashboardLastSevenDaysClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));
            prefCustom.setOnClickListener(new DashboardCustomClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgLast7Day, imgThisWeek));


            // Submitting all reports is offered only to doctors whose isDefault is 1.
            if (userType == 1 && dbHelper.getDoctor().isDefault == 1) {
                submit.setEnabled(true);
                Button submitBtn =(Button) settingsDialog.findViewById(R.id.tvSubmit);
                submitBtn.setEnabled(true);
                submitBtn.setOnClickListener(new SubmitReportsClickListener(this));
            } else
                submit.setVisibility(View.GONE);
            // The close listener is handed the activity, which holds the current dialog in
            // settingsDialog.
            close.setOnClickListener(new DashboardCloseListener(this));
            settingsDialog.show();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the picked start date only; no fetch starts until the end date is picked.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(16)

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1: month index 2 and day 5 give
            // year-3-5, without zero padding.
            fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    /**
     * Stores the picked end date and then starts the custom-range fetch.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(16)

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            try {
                // Closes the settings dialog and starts a type 1 fetch with whatever fromDate
                // holds at that moment. If settingsDialog was never created, dismiss throws and
                // the catch skips the fetch as well.
                settingsDialog.dismiss();
                new FetchReportsTask(1).execute();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Every picker opens on today's year, month and day, passed through the fragment's arguments.
     */
    public void showDatePicker(int dateType) {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        // With dateType 0 this first calls itself with 1, which shows a picker wired to
        // toDateListener, and then shows its own picker wired to fromDateListener. The fetch uses
        // the from date only if it was picked before the to date.
        if (dateType == 0) {
            date.dateSetListener = fromDateListener;
            showDatePicker(1);
        } else
            date.dateSetListener = toDateListener;
        date.show(getSupportFragmentManager(), "Date Picker");


    }

    /**
     * Syncs the drawer toggle's icon after the activity's state has been restored.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Re-caches the search item each time the menu is prepared; onOptionsItemSelected uses it to
     * swap the search and close icons. Returning true keeps the menu shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        searchMenuItem = menu.findItem(R.id.action_search);

        return true;
    }

    /**
     * Inflates the menu and keeps it in optionsMenu so the search path can hide and show item 1
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard_tab, menu);

        optionsMenu = menu;
        // Item index 2 of menu_dashboard_tab is hidden for userType 0 and shown for every other
        // type; this relies on the item order in that resource.
        menu.getItem(2).setVisible(userType != 0);

        return true;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch lets onDestroy still reach the superclass.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Swaps the empty view for the data view and fills the pager with one page per report id,
     * titled from report_title at the same index. The header is set from pName and pInfo, with
     * pInfo placed first when present.
     */
    public void showReportPager(int[] ids, String[] report_title, String pName, String pInfo) {
        slidePager = (ViewPager) findViewById(R.id.slidepager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidetabs);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);

        SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Overwrites the activity's userType field from preferences with default 0, unlike
        // onCreate's default 1; later fetches are routed by the value set here.
        userType = prefs.getInt("isDoctor", 0);

        noDataLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);

        // A new pager adapter is built on every call, so the pager always shows the latest card's
        // reports.
        slidePager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(), ids, context, report_title, false));
        tabLayout.setViewPager(slidePager);
        slidePager.getAdapter().notifyDataSetChanged();

        // Keeps up to four pages on each side of the current one alive, so swiping between nearby
        // reports does not rebuild them.
        slidePager.setOffscreenPageLimit(4);
        // Set custom tab colors.
        tabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));

        // The tab indicator is white for every position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });


        // A label that is empty or the text "null" is left out, so the header shows only pName.
        if (pInfo != null && !pInfo.equals("") && !pInfo.equals("null"))
            patientNameText.setText(pInfo + " " + pName);
        else patientNameText.setText(pName);

    }

    /**
     * Runs for userType 0. Builds one card per patient id from labReportList in three passes over
     * the same array, so each card's place depends on the first pass in which it qualifies:
     * unfinished, partial or unsigned reports, then signed but unsynced reports, then synced ones.
     * A report adds to an existing card only when it meets the current pass's condition, and a
     * card is only created from a qualifying report. The cards then go to buildPatientList and a
     * new PatientAdapter.
     */
    public void parseDoctorList(String response) {
        this.patientList.clear();
        try {
            // jsonResponse is only replaced when a network is connected; offline, the check below
            // reads whatever it already holds.
            if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);

            } else {
                loadingBar.setVisibility(View.GONE);
                this.jsonResponse = response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.patientList.clear();
            // A null or empty body skips parsing and shows the empty views.
            String s = (this.jsonResponse == null || this.jsonResponse.equals("")) ? null : this.jsonResponse;
            if (s != null) {
                JSONObject main = new JSONObject(this.jsonResponse);

                int code = main.getInt("code");

                // Only code 200 is parsed; any other code shows a toast with that code and leaves
                // the list as it is.
                if (code == 200) {
                    JSONArray jsonArray = main.getJSONArray("labReportList");

                    if (jsonArray.length() != 0) {

                        noListLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // First pass: reports that are pending, partially filled or unsigned
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject c = jsonArray.getJSONObject(i);
                            final JSONObject userDetailsObj = c.getJSONObject("userDetailsId");
                            JSONObject reportId = c.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj10 "," "+reportId.toString());
                            JSONObject billObj = c.getJSONObject("billId");
                            boolean check = true;
                            final int userId = userDetailsObj.getInt("id");

                            // Linear search over the cards built so far, matching on the patient
                            // id from userDetailsId.
                            for (int ii = 0; ii <= this.patientList.size() - 1; ii++) {

                                if (!this.patientList.isEmpty() && this.patientList.get(ii).getId() == userId) {

                                    check = false;
                                    // First pass: counts a report when completedTests is 0,
                                    // isPartialFill is 1 or isSigned is 0.
                                    if (c.getInt("completedTests") == 0 || c.getInt("isPartialFill") == 1
                                            || c.getInt("isSigned") == 0) {
                                        // A non-zero completedTests adds to score, and zero adds
                                        // to attempts; minScore grows either way. Two reports, one
                                        // completed and one not, give score 1, attempts 1 and
                                        // minScore 2.
                                        if (c.getInt("completedTests") != 0) {
                                            this.patientList.get(ii).addScore(1);
                                            this.patientList.get(ii).addMinScore(1);
                                        } else {
                                            this.patientList.get(ii).addAttempts(1);
                                            this.patientList.get(ii).addMinScore(1);
                                        }

                                        // total is replaced only while it is 1, so with 0 and 1
                                        // values it ends at 0 once any counted report's bill has
                                        // isComplete 0: values 1, 0, 1 leave 0.
                                        if (this.patientList.get(ii).getTotal() == 1)
                                            this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                        // penalty is replaced only while it is still 0, so the
                                        // first non-zero criticalValues sticks: 0, 3, 5 give 3.
                                        if (this.patientList.get(ii).getPenalty() == 0)
                                            this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));
                                        if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null")) {
                                            // rank keeps the highest compareTat result: 1, then 2,
                                            // then 1 leave 2.
                                            int rank = compareTat(c.getString("sampleDate"), reportId.getLong("targetTat"));
                                            if (this.patientList.get(ii).getRank() < rank)
                                                this.patientList.get(ii).setRank(rank);
                                        }

                                        // Report id and test name are appended together so the
                                        // pager can pair them by index.
                                        this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                        this.patientList.get(ii).tags.add(reportId.getString("testName"));
                                    }
                                }
                            }
                            // A new card copies the patient details and sets its counters from
                            // this single report.
                            if (check) {
                                PatientReportCard pat = new PatientReportCard();
                                pat.setSubject(userDetailsObj.getString("fullName"));
                                // optString returns an empty string when designation is absent, so
                                // the label never becomes null.
                                pat.setLabel(userDetailsObj.optString("designation"));
                                pat.setId(userDetailsObj.getInt("id"));
                                pat.setTitle(userDetailsObj.getString("sex"));
                                pat.setNote(userDetailsObj.getString("age"));
                                pat.setTotal(billObj.getInt("isComplete"));
                                pat.setStreak(c.getInt("isSynced"));
                                pat.setMaxScore(c.getInt("isPartialFill"));
                                if (c.getInt("completedTests") == 0) {
                                    pat.setScore(0);
                                    pat.setAttempts(1);
                                    pat.setMinScore(1);
                                } else {
                                    pat.setScore(1);
                                    pat.setAttempts(0);
                                    pat.setMinScore(1);
                                }
                                if (c.getInt("isSigned") == 0){
                                    pat.setBonus(0);
                                }else
                                    pat.setBonus(1);
                                // Both branches of the conditional read the same value, so penalty
                                // is simply criticalValues.
                                pat.setPenalty(c.getInt("criticalValues") == 0 ? c.getInt("criticalValues") : c.getInt("criticalValues"));
                                if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null"))
                                    pat.setRank(compareTat(c.getString("sampleDate"), reportId.getLong("targetTat")));
                                // The new card is kept only when this report meets the first-pass
                                // condition; otherwise a later report for the same id can still
                                // create it.
                                if (pat.getScore() == 0 || (pat.getMaxScore()==1) || (pat.getBonus()==0)) {
                                    pat.answerIds.add(c.getInt("labReportId"));
                                    pat.tags.add(reportId.getString("testName"));
                                    this.patientList.add(pat);
                                }
                            }
                        }

                        // Second pass: signed reports that are not synced yet
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject c = jsonArray.getJSONObject(i);
                            final JSONObject userDetailsObj = c.getJSONObject("userDetailsId");
                            JSONObject reportId = c.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj11 "," "+reportId.toString());
                            JSONObject billObj = c.getJSONObject("billId");
                            boolean check = true;
                            final int userId = userDetailsObj.getInt("id");

                            for (int ii = 0; ii <= this.patientList.size() - 1; ii++) {

                                if (!this.patientList.isEmpty() && this.patientList.get(ii).getId() == userId) {

                                    check = false;
                                    // Second pass: counts a report that is signed but not yet
                                    // synced.
                                    if (c.getInt("isSigned") == 1 && c.getInt("isSynced") == 0) {
                                        if (c.getInt("completedTests") != 0) {
                                            this.patientList.get(ii).addScore(1);
                                            this.patientList.get(ii).addMinScore(1);
                                        } else {
                                            this.patientList.get(ii).addAttempts(1);
                                            this.patientList.get(ii).addMinScore(1);
                                        }

                                        if (this.patientList.get(ii).getTotal() == 1)
                                            this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                        if (this.patientList.get(ii).getPenalty() == 0)
                                            this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));
                                        if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null")) {
                                            int rank = compareTat(c.getString("sampleDate"), reportId.getLong("targetTat"));
                                            if (this.patientList.get(ii).getRank() < rank)
                                                this.patientList.get(ii).setRank(rank);
                                        }
                                        // Every second-pass report is signed, so it also adds 1 to
                                        // bonus.
                                        this.patientList.get(ii).addBonus(1);

                                        this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                        this.patientList.get(ii).tags.add(reportId.getString("testName"));
                                    }
                                }
                            }
                            if (check) {
                                PatientReportCard pat = new PatientReportCard();
                                pat.setSubject(userDetailsObj.getString("fullName"));
                                pat.setLabel(userDetailsObj.optString("designation"));
                                pat.setId(userDetailsObj.getInt("id"));
                                pat.setTitle(userDetailsObj.getString("sex"));
                                pat.setNote(userDetailsObj.getString("age"));
                                pat.setTotal(billObj.getInt("isComplete"));
                                pat.setStreak(c.getInt("isSynced"));
                                pat.setMaxScore(c.getInt("isPartialFill"));
                                if (c.getInt("completedTests") == 0) {
                                    pat.setScore(0);
                                    pat.setAttempts(1);
                                } else {
                                    pat.setScore(1);
                                    pat.setAttempts(0);
                                }
                                pat.setMinScore(1);
                                if (c.getInt("isSigned") == 0){
                                    pat.setBonus(0);
                                }else
                                    pat.setBonus(1);
                                pat.setPenalty(c.getInt("criticalValues") == 0 ? c.getInt("criticalValues") : c.getInt("criticalValues"));
                                if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null"))
                                    pat.setRank(compareTat(c.getString("sampleDate"), reportId.getLong("targetTat")));
                                // A new card in the second pass is kept only when its report is
                                // signed and not synced.
                                if (pat.getBonus() == 1 && pat.getStreak()==0) {
                                    pat.answerIds.add(c.getInt("labReportId"));
                                    pat.tags.add(reportId.getString("testName"));
                                    this.patientList.add(pat);
                                }
                            }
                        }

                        // Third pass: reports that are synced already
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject c = jsonArray.getJSONObject(i);
                            final JSONObject userDetailsObj = c.getJSONObject("userDetailsId");
                            JSONObject reportId = c.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj12 "," "+reportId.toString());
                            JSONObject billObj = c.getJSONObject("billId");
                            boolean check = true;
                            final int userId = userDetailsObj.getInt("id");

                            for (int ii = 0; ii <= this.patientList.size() - 1; ii++) {

                                if (!this.patientList.isEmpty() && this.patientList.get(ii).getId() == userId) {

                                    check = false;
                                    // Third pass: counts a synced report.
                                    if (c.getInt("isSynced") == 1) {
                                        if (c.getInt("completedTests") != 0) {
                                            this.patientList.get(ii).addScore(1);
                                            this.patientList.get(ii).addMinScore(1);
                                        } else {
                                            this.patientList.get(ii).addAttempts(1);
                                            this.patientList.get(ii).addMinScore(1);
                                        }

                                        if (this.patientList.get(ii).getTotal() == 1)
                                            this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                        if (this.patientList.get(ii).getPenalty() == 0)
                                            this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));
                                        if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null")) {
                                            int rank = compareTat(c.getString("sampleDate"), reportId.getLong("targetTat"));
                                            if (this.patientList.get(ii).getRank() < rank)
                                                this.patientList.get(ii).setRank(rank);
                                        }
                                        // Synced reports add 1 to both bonus and streak.
                                        this.patientList.get(ii).addBonus(1);
                                        this.patientList.get(ii).addStreak(1);

                                        this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                        this.patientList.get(ii).tags.add(reportId.getString("testName"));

                                    }
                                }
                            }
                            if (check) {
                                PatientReportCard pat = new PatientReportCard();
                                pat.setSubject(userDetailsObj.getString("fullName"));
                                pat.setLabel(userDetailsObj.optString("designation"));
                                pat.setId(userDetailsObj.getInt("id"));
                                pat.setTitle(userDetailsObj.getString("sex"));
                                pat.setNote(userDetailsObj.getString("age"));
                                pat.setTotal(billObj.getInt("isComplete"));
                                pat.setStreak(c.getInt("isSynced"));
                                pat.setMaxScore(c.getInt("isPartialFill"));
                                if (c.getInt("completedTests") == 0) {
                                    pat.setScore(0);
                                    pat.setAttempts(1);
                                } else {
                                    pat.setScore(1);
                                    pat.setAttempts(0);
                                }
                                pat.setMinScore(1);
                                if (c.getInt("isSigned") == 0){
                                    pat.setBonus(0);
                                }else
                                    pat.setBonus(1);
                                pat.setPenalty(c.getInt("criticalValues") == 0 ? c.getInt("criticalValues") : c.getInt("criticalValues"));
                                if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null"))
                                    pat.setRank(compareTat(c.getString("sampleDate"), reportId.getLong("targetTat")));
                                // A new card in the third pass is kept only when its report is
                                // synced.
                                if (pat.getStreak()==1) {
                                    pat.answerIds.add(c.getInt("labReportId"));
                                    pat.tags.add(reportId.getString("testName"));
                                    this.patientList.add(pat);
                                }
                            }
                        }
                        // layoutMode 1 is passed, so the isReferral 1 doctor path would hide the
                        // progress bar for these rows.
                        adapter = new PatientAdapter(buildPatientList(this.patientList), context,  1);
                        adapter.notifyDataSetChanged();

                        if (adapter.getItemCount() > 0) {
                            if (searchMode == 0) {
                                // The flag changes before the second check, so the first load runs
                                // both setAdapter and swapAdapter with the same adapter, and later
                                // loads only swap.
                                if (adapterSet == 1) {
                                    recyclerView.setAdapter(adapter);
                                    adapterSet = 0;
                                }
                                if (adapterSet == 0) {
                                    recyclerView.swapAdapter(adapter, false);
                                }
                            }
                        } else {
                            // With no qualifying cards, the empty views replace the list and the
                            // pager area.
                            noListLayout.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // An empty labReportList shows the empty views and stops both spinners.
                        noListLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);


                    }

                } else {
                    // The toast includes the response code so the failure is visible to the user.
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code " + code, Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                // Reached for a null or empty body, which includes every failed request.
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                loadingBar.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for userType 1. Builds one card per patient id in a single pass over labReportList,
     * choosing which reports count by the doctor's access type and the waiting preference, then
     * builds and attaches a new adapter. Every matching report adds its isSigned to bonus and its
     * isSynced to streak before those filters are applied.
     */
    public void parseLabReportList(String response) {
        this.patientList.clear();
        try {
            if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);

            } else {
                loadingBar.setVisibility(View.GONE);
                this.jsonResponse = response;
                // jsonResponse is only replaced when a network is connected; offline, the check
                // below reads whatever it already holds.
                noInternetLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            this.patientList.clear();
            // A null or empty body shows the empty views and returns before any adapter is built.
            if (this.jsonResponse == null || this.jsonResponse.equals("")) {
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                loadingBar.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                return;
            }

            // Read once per parse; 0 counts every report, 1 counts only pending ones.
            int waitingPreference = dbHelper.getWaitingPref();
            try {
                JSONObject main = new JSONObject(this.jsonResponse);

                int code = main.getInt("code");

                if (code == 200) {
                    JSONArray jsonArray = main.getJSONArray("labReportList");
                    Log.i("Test_labReportList_response "," "+jsonArray);

                    if (jsonArray.length() != 0) {

                        noListLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject c = jsonArray.getJSONObject(i);
                            final JSONObject userDetailsObj = c.getJSONObject("userDetailsId");
                            JSONObject reportId = c.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj9 "," "+reportId.toString());
                            JSONObject billObj = c.getJSONObject("billId");
                            boolean check = true;
                            final int userId = userDetailsObj.getInt("id");

                            for (int ii = 0; ii <= this.patientList.size() - 1; ii++) {

                                if (!this.patientList.isEmpty() && this.patientList.get(ii).getId() == userId) {

                                    check = false;
                                    // Added for every report of a patient who already has a card,
                                    // even when the filters below do not count the report.
                                    this.patientList.get(ii).addBonus(c.getInt("isSigned"));
                                    this.patientList.get(ii).addStreak(c.getInt("isSynced"));
                                    // doctor
                                    if (userType == 1) {

                                        // Access type 1 counts only reports with completedTests 1,
                                        // and this path does not raise rank.
                                        if (doctorInfo.getAccessType() == 1) {
                                            if (c.getInt("completedTests") == 1) {


                                                if (c.getInt("completedTests") != 0) {
                                                    this.patientList.get(ii).addScore(1);
                                                    this.patientList.get(ii).addMinScore(1);
                                                } else {
                                                    this.patientList.get(ii).addAttempts(1);
                                                    this.patientList.get(ii).addMinScore(1);
                                                }

                                                if (this.patientList.get(ii).getTotal() == 1)
                                                    this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                                if (this.patientList.get(ii).getPenalty() == 0)
                                                    this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));

                                                this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                                this.patientList.get(ii).tags.add(reportId.getString("testName"));
                                            }

                                        } else {
                                            // The signing doctors in reportMetaId become one
                                            // SigningDoctors per report; a value of "null" leaves that
                                            // slot unset. A malformed meta object is skipped
                                            // without stopping the parse. buildPatientList later
                                            // matches these against the doctor id.
                                            if (c.has("reportMetaId")) {
                                                try {
                                                    final JSONObject reportMetaID = c.getJSONObject("reportMetaId");
                                                    SigningDoctors q = new SigningDoctors();
                                                    ArrayList<SigningDoctors> questions = new ArrayList<>();
                                                    if (!reportMetaID.getString("signingDoctor").equals("null"))
                                                        q.setSigningDoctor(reportMetaID.getInt("signingDoctor"));
                                                    if (!reportMetaID.getString("signingDoctor2").equals("null"))
                                                        q.setSigningDoctor2(reportMetaID.getInt("signingDoctor2"));
                                                    if (!reportMetaID.getString("signingDoctor3").equals("null"))
                                                        q.setSigningDoctor3(reportMetaID.getInt("signingDoctor3"));
                                                    if (!reportMetaID.getString("signingDoctor4").equals("null"))
                                                        q.setSigningDoctor4(reportMetaID.getInt("signingDoctor4"));
                                                    questions.add(q);
                                                    this.patientList.get(ii).getQuestions().add(q);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Every report counts: score or attempts, minScore,
                                            // total, penalty and rank are updated as in the other
                                            // parser.
                                            if (waitingPreference == 0) {//    All


                                                if (c.getInt("completedTests") != 0) {
                                                    this.patientList.get(ii).addScore(1);
                                                    this.patientList.get(ii).addMinScore(1);
                                                } else {
                                                    this.patientList.get(ii).addAttempts(1);
                                                    this.patientList.get(ii).addMinScore(1);
                                                }

                                                if (this.patientList.get(ii).getTotal() == 1)
                                                    this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                                if (this.patientList.get(ii).getPenalty() == 0)
                                                    this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));
                                                if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null")) {
                                                    int rank = compareTat(c.getString("sampleDate"), reportId.getLong("targetTat"));
                                                    if (this.patientList.get(ii).getRank() < rank)
                                                        this.patientList.get(ii).setRank(rank);
                                                }

                                                this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                                this.patientList.get(ii).tags.add(reportId.getString("testName"));

                                            } else if (waitingPreference == 1) {//  Pending

                                                // Pending means unsigned, fully completed and not
                                                // partial; such reports always add to score, and
                                                // rank is not raised on this path.
                                                if (c.getInt("isSigned") == 0 && c.getInt("completedTests") == 1
                                                        && c.getInt("isPartialFill") == 0) {

                                                    if (c.getInt("completedTests") != 0) {
                                                        this.patientList.get(ii).addScore(1);
                                                        this.patientList.get(ii).addMinScore(1);
                                                    } else {
                                                        this.patientList.get(ii).addAttempts(1);
                                                        this.patientList.get(ii).addMinScore(1);
                                                    }

                                                    if (this.patientList.get(ii).getTotal() == 1)
                                                        this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                                    if (this.patientList.get(ii).getPenalty() == 0)
                                                        this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));

                                                    this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                                    this.patientList.get(ii).tags.add(reportId.getString("testName"));
                                                }

                                            }
                                        }
                                    } else {
                                        // Other user types count only synced reports.
                                        if (c.getInt("isSynced") == 1) {
                                            if (c.getInt("completedTests") != 0) {
                                                this.patientList.get(ii).addScore(1);
                                                this.patientList.get(ii).addMinScore(1);
                                            } else {
                                                this.patientList.get(ii).addAttempts(1);
                                                this.patientList.get(ii).addMinScore(1);
                                            }

                                            if (this.patientList.get(ii).getTotal() == 1)
                                                this.patientList.get(ii).setTotal(billObj.getInt("isComplete"));
                                            if (this.patientList.get(ii).getPenalty() == 0)
                                                this.patientList.get(ii).setPenalty(c.getInt("criticalValues"));
                                            if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null")) {
                                                int rank = compareTat(c.getString("sampleDate"), reportId.getLong("targetTat"));
                                                if (this.patientList.get(ii).getRank() < rank)
                                                    this.patientList.get(ii).setRank(rank);
                                            }

                                            this.patientList.get(ii).answerIds.add(c.getInt("labReportId"));
                                            this.patientList.get(ii).tags.add(reportId.getString("testName"));
                                        }
                                    }
                                }
                            }

                            // A new card copies the patient details and sets its counters from
                            // this report alone; whether it is kept depends on the same filters as
                            // above.
                            if (check) {
                                PatientReportCard pat = new PatientReportCard();
                                if (userType == 1) {

                                    pat.setSubject(userDetailsObj.getString("fullName"));
                                    pat.setId(userDetailsObj.getInt("id"));
                                    pat.setTitle(userDetailsObj.getString("sex"));
                                    pat.setLabel(userDetailsObj.optString("designation"));
                                    pat.setNote(userDetailsObj.getString("age"));
                                    pat.setTotal(billObj.getInt("isComplete"));
                                    pat.setStreak(c.getInt("isSynced"));
                                    pat.setMaxScore(c.getInt("isPartialFill"));
                                    // The bill's referral text becomes the grade shown in the
                                    // card's referral line.
                                    if (billObj.has("billReferal")) {
                                        pat.setGrade(billObj.getString("billReferal"));
                                    }
                                    if (c.getInt("completedTests") == 0) {
                                        pat.setScore(0);
                                        pat.setAttempts(1);
                                        pat.setMinScore(1);
                                    } else {
                                        pat.setScore(1);
                                        pat.setAttempts(0);
                                        pat.setMinScore(1);
                                    }
                                    if (c.getInt("isSigned") == 0) {
                                        pat.setBonus(0);
                                    } else
                                        pat.setBonus(1);
                                    pat.setPenalty(c.getInt("criticalValues") == 0 ? c.getInt("criticalValues") : c.getInt("criticalValues"));
                                    if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null"))
                                        pat.setRank(compareTat(c.getString("sampleDate"), reportId.getLong("targetTat")));

                                    // With access type 1 the new card is kept only when its report
                                    // is completed; otherwise a later report for the same id can
                                    // still create it.
                                    if (doctorInfo.getAccessType() == 1) {
                                        if (pat.getScore() == 1) {
                                            pat.answerIds.add(c.getInt("labReportId"));
                                            pat.tags.add(reportId.getString("testName"));
                                            patientList.add(pat);
                                        }
                                    } else {
                                        pat.answerIds.add(c.getInt("labReportId"));
                                        pat.tags.add(reportId.getString("testName"));
                                        // With preference 0 the new card is always kept; with 1 it
                                        // is kept only for an unsigned, completed, non-partial
                                        // report.
                                        if (waitingPreference == 0) {//    All
                                            this.patientList.add(pat);
                                        } else if (waitingPreference == 1) {//  Pending
                                            if (pat.getBonus() == 0 && pat.getScore() == 1 && pat.getMaxScore() == 0) {
                                                patientList.add(pat);
                                            }
                                        }

                                        // The signing doctors are attached after the card may
                                        // already be in the list; the list holds the same object,
                                        // so the card in the list gets them too.
                                        if (c.has("reportMetaId")) {
                                            try {
                                                final JSONObject reportMetaID = c.getJSONObject("reportMetaId");
                                                SigningDoctors q = new SigningDoctors();
                                                ArrayList<SigningDoctors> questions = new ArrayList<>();
                                                if (!reportMetaID.getString("signingDoctor").equals("null"))
                                                    q.setSigningDoctor(reportMetaID.getInt("signingDoctor"));
                                                if (!reportMetaID.getString("signingDoctor2").equals("null"))
                                                    q.setSigningDoctor2(reportMetaID.getInt("signingDoctor2"));
                                                if (!reportMetaID.getString("signingDoctor3").equals("null"))
                                                    q.setSigningDoctor3(reportMetaID.getInt("signingDoctor3"));
                                                if (!reportMetaID.getString("signingDoctor4").equals("null"))
                                                    q.setSigningDoctor4(reportMetaID.getInt("signingDoctor4"));
                                                questions.add(q);
                                                pat.setQuestions(questions);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                } else {

                                    pat.setId(userDetailsObj.getInt("id"));
                                    pat.setSubject(userDetailsObj.getString("fullName"));
                                    pat.setTitle(userDetailsObj.getString("sex"));
                                    pat.setLabel(userDetailsObj.optString("designation"));
                                    pat.setNote(userDetailsObj.getString("age"));
                                    pat.setTotal(billObj.getInt("isComplete"));
                                    pat.setStreak(c.getInt("isSynced"));
                                    pat.setMaxScore(c.getInt("isPartialFill"));
                                    if (c.getInt("completedTests") == 0) {
                                        pat.setScore(0);
                                        pat.setAttempts(1);
                                        pat.setMinScore(1);
                                    } else {
                                        pat.setScore(1);
                                        pat.setAttempts(0);
                                        pat.setMinScore(1);
                                    }

                                    if (c.getInt("isSigned") == 0){
                                        pat.setBonus(0);
                                    }else
                                        pat.setBonus(1);

                                    pat.setPenalty(c.getInt("criticalValues") == 0 ? c.getInt("criticalValues") : c.getInt("criticalValues"));
                                    if (reportId.getString("targetTat") != "null" && !c.getString("sampleDate").equals("null"))
                                        pat.setRank(compareTat(c.getString("sampleDate"), reportId.getLong("targetTat")));

                                    // Other user types keep a new card only when its report is
                                    // synced.
                                    if (c.getInt("isSynced") == 1) {
                                        pat.answerIds.add(c.getInt("labReportId"));
                                        pat.tags.add(reportId.getString("testName"));
                                        this.patientList.add(pat);
                                    }
                                }
                            }
                        }

                    } else {
                        // With an empty array, doctors get the recycler made invisible; the
                        // adapter step below still runs and shows the empty view when no cards
                        // exist.
                        if (userType == 1) {
                            recyclerView.setVisibility(View.INVISIBLE);
                        } else if (userType == 0 && layoutManager.getItemCount() == 0) {
                            noListLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code " + code, Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                }
            } catch (JSONException e) {
                // A malformed body hides the list and spinners, then the adapter step below still
                // runs with whatever cards were parsed.
                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }

            // the adapter is rebuilt from whatever was parsed, also after an error or an empty list
            loadingBar.setVisibility(View.GONE);
            // doctor
            if (userType == 1) {

                // Access type 0 builds the adapter with layoutMode 1, and access type 1 with
                // layoutMode 0; any other access type builds no adapter.
                if (doctorInfo.getAccessType() == 0) {
                    adapter = new PatientAdapter(buildPatientList(this.patientList), context, 1);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() > 0) {
                        if (searchMode == 0) {
                            if (adapterSet == 1) {
                                recyclerView.setAdapter(adapter);
                                adapterSet = 0;
                            }
                            if (adapterSet == 0)
                                recyclerView.swapAdapter(adapter, false);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noListLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }

                } else if (doctorInfo.getAccessType() == 1) {
                    adapter = new PatientAdapter(buildPatientList(this.patientList), context, 0);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() > 0) {
                        if (searchMode == 0) {
                            if (adapterSet == 1) {
                                // The extra notifications before attaching change nothing about
                                // which adapter ends up on the recycler.
                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);
                                adapterSet = 0;
                            }

                            if (adapterSet == 0) {
                                adapter.notifyDataSetChanged();
                                recyclerView.swapAdapter(adapter, false);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noListLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }

                }
            }
            // collection centre
            else {
                // Other user types always use layoutMode 1.
                adapter = new PatientAdapter(buildPatientList(this.patientList), context, 1);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() > 0) {
                    if (searchMode == 0) {
                        if (adapterSet == 1) {
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                            adapterSet = 0;
                        }

                        if (adapterSet == 0) {
                            adapter.notifyDataSetChanged();
                            recyclerView.swapAdapter(adapter, false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noListLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PatientModel Crash", "PatientModel");
        }

    }

    /**
     * Returns 2 when more minutes have passed since dateCompleted than targetTat, and 1 otherwise.
     * A sample taken 90 minutes ago against a targetTat of 60 gives 2, and one taken 45 minutes
     * ago gives 1. A value that fails to parse keeps minutesDiff at 0, which gives 1 for any
     * non-negative targetTat.
     */
    public int compareTat(String dateCompleted, long targetTat) {

        long minutesDiff = 0;
        int condition = 0;

        try {
            // The quoted 'Z' is matched as literal text, and the time is read as UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date();
            Date pastDate = sdf.parse(dateCompleted);
            // The difference is now minus the sample time in milliseconds; toMinutes truncates, so
            // 59999 ms counts as 0 minutes, and a sample time in the future gives a negative
            // count.
            long diff = currentDate.getTime() - pastDate.getTime();
            minutesDiff = TimeUnit.MILLISECONDS.toMinutes(diff);
        } catch (ParseException e) {
            Log.e("TEST", "Exception", e);
        }

        // The two conditions cover every value, so the result is always 1 or 2, never the initial
        // 0.
        if (minutesDiff <= targetTat)
            condition = 1;
        else if (minutesDiff > targetTat)
            condition = 2;

        return condition;
    }

}
