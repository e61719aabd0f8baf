/*
 * Shows one lab's waiting list of patients whose reports await review, rebuilding it from a
 * report-list endpoint each time a PatientListTask runs. onCreateView sets up shared state (db,
 * df, patients, isDoctor, token, labId) and either starts the first load or shows a login form
 * when the lab entry has no token. PatientListTask fetches JSON off the main thread through
 * fetchReports, then merges rows into one PatientReportCard per patient id (doctor flow inline,
 * technician flow in handleReportResponse). groupAndSort adds group header cards, and
 * ReportAdapter renders them. The toolbar search, the date-range settings dialog, and LoginTask
 * read and replace the same patients, allPatients and displayedPatients lists.
 */
package app.report.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.velvavel.NotificationHistory;
import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.BasicRecord;
import app.model.Lab;
import app.model.LabAccount;
import app.model.SigningDoctors;
import app.model.Range;
import app.model.ReportSetting;
import app.model.PatientReportCard;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;

/**
 * Dashboard fragment displaying the waiting list (report approval queue).
 *
 * Shows a list of patients awaiting report review/signing. Supports
 * search, filtering by time range, and doctor vs. technician modes.
 */
@SuppressLint("ValidFragment")
public class DashboardFragment extends Fragment {
    /**
     * Supplied by the constructor and used for the DatabaseHelper, SharedPreferences, toasts and
     * adapters, because onCreateView builds all of these before any task runs.
     */
    public Context context;
    /**
     * Replaced by a new ReportAdapter after every successful load and whenever search closes. It
     * is attached to recyclerView only while searchMode is 0.
     */
    public ReportAdapter adapter;
    public LinearLayout org_NoList;
    public RecyclerView recyclerView;
    /**
     * Holds the grouped list with header cards that groupAndSort last produced from a non-empty
     * input. Closing the search bar builds its adapter from this list.
     */
    public List<PatientReportCard> displayedPatients = new ArrayList<>();
    /**
     * groupAndSort clears and refills this on each call. It holds only the copied patient cards
     * whose skippedCount is 0 or less, with no header cards, in input order.
     */
    public List<PatientReportCard> filteredPatients = new ArrayList<>();
    /**
     * After each load this points to the same list object as patients rather than a copy. The next
     * load's patients.clear() therefore also empties it.
     */
    public List<PatientReportCard> allPatients = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public Dialog settingsDialog;
    public EditText etUsername, etPassword;
    public Button btnSubmit;
    /**
     * Set in onCreateView only when the lab entry has a token and the device is online. While it
     * stays null, onCreateOptionsMenu hides the first three menu items, and the URLs built from it
     * carry the text "null".
     */
    public String token;
    /**
     * Filled by the date listeners as year-month-day with a 1-based month and no zero padding.
     * fetchReports reads them only for a type 1 (custom range) load.
     */
    public String fromDate, toDate;
    /**
     * Last response body parsed by the list code. It is replaced only when the device is online,
     * so an offline reload parses the previous response again.
     */
    public String responseJson;
    /**
     * Copy of the stored range preference that fetchReports read most recently.
     */
    public int pref;
    /**
     * Created in onCreateView. Every task and groupAndSort reach the local database through it, so
     * none of them may run before onCreateView.
     */
    public DatabaseHelper db;
    /**
     * Stored doctor profile. Its isReferral value picks the adapter mode after a doctor-flow load.
     */
    public UserProfile doctorData;
    /**
     * Working list of one card per patient id, built fresh on each load. It stays null until
     * onCreateView runs, so a load started earlier would fail.
     */
    public List<PatientReportCard> patients;
    /**
     * Written by PatientListTask.doInBackground on the worker thread and read by onPostExecute on
     * the main thread once the fetch has ended.
     */
    public String responseJson2;
    /**
     * 0 while the normal title shows, 1 while the search bar is open. Loads that finish in mode 1
     * build an adapter but leave the search results on screen.
     */
    public int searchMode = 0;
    /**
     * Scratch value that groupAndSort uses to notice where one sortKey group ends and the next
     * begins.
     */
    public int currentGroup;
    public DateFormatter df;
    public ProgressBar progressBarLoading;
    public boolean searchVisible = false;
    public MenuItem mSearchAction;
    public Menu mMenu;
    public ProgressBar progressLogin;
    public FrameLayout linearLayoutContent;
    public LinearLayout llLogin;
    /**
     * The first PatientListTask sets this to 1, after which onPreExecute stops showing the
     * progress bar. loadPatients shows the bar itself for that reason.
     */
    public int loading = 0;
    public int selectedPreference;
    public AutoCompleteTextView spinnerSearchBar;
    public ArrayList<Lab> labList;
    /**
     * Read from preferences with default 1. A value of 1 selects the doctor parsing, grouping and
     * menu rules, and 0 selects the technician ones.
     */
    public int isDoctor;
    public View rootView;
    public ArrayList<LabAccount> labs;
    /**
     * position indexes both labs and labList. labId comes from the database by token, and labOrgId
     * is labList's isReferral value, which ReportAdapter uses to pick the row layout rules.
     */
    public int position, labId, labOrgId;
    public SharedPreferences sharedPreferences;
    public Range department;
    /**
     * One object that ReportSettingsTask refills and inserts for every settings row.
     */
    public ReportSetting reportSettings;

    //From date chosen in the custom range picker
    public DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are 0-based, hence the +1. For example, month 4 and day 7 are
            // stored as "...-5-7", which df converts to UTC day bounds during the fetch.
            fromDate = year + "-" + (month + 1) + "-" + dayOfMonth;
        }
    };

    //To date chosen in the custom range picker, reloads the list
    public DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Choosing the end date closes the settings dialog and starts a custom-range load,
            // which reads whatever fromDate holds at that moment.
            toDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            try {
                // settingsDialog is set only when the settings menu is opened. If it is missing,
                // the exception is caught and printed and no load starts.
                settingsDialog.dismiss();
                new PatientListTask(1).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Takes a non-default constructor, so the fragment relies on its creator to pass context, the
     * lab accounts and the page position. onCreateView reads labs.get(position) and
     * labList.get(position), so both lists need an entry at that index.
     */
    @SuppressLint("ValidFragment")
    public DashboardFragment(Context context, ArrayList<LabAccount> lab, int position) {
        this.context = context;
        this.position = position;
        labs = lab;
    }

    public static boolean isEmpty(DashboardFragment dashboardFragment, EditText etText) {
        // The text is trimmed first, so input made only of spaces counts as empty.
        return etText.getText().toString().trim().length() == 0;
    }

    //Search by patient name
    public static List filterPatients(DashboardFragment dashboardFragment, List list, String query) {
        // Case-insensitive substring match on subject, using the default locale to lower-case. An
        // empty query matches every entry. A new list is returned in input order, and the input
        // list is left unchanged.
        String lowerCaseQuery = query.toLowerCase();
        List<PatientReportCard> filteredList = new ArrayList<>();
        for (PatientReportCard patient : (List<PatientReportCard>) list) {
            if (patient.subject.toLowerCase().contains(lowerCaseQuery)) {
                filteredList.add(patient);
            }
        }
        return filteredList;
    }

    //Fetch the report list for the custom range (type 1) or the saved preference
    public static String fetchReports(DashboardFragment fragment, int type) {
        // Reads the stored range preference every time, even for a custom load, and keeps a copy
        // in fragment.pref.
        int preference = fragment.db.getMulticenterWaitingPref();
        fragment.pref = preference;
        try {
            String from;
            String to;
            // Type 1 is the custom range taken from the two date pickers.
            if (type == 1) {
                from = fragment.df.toStartOfDayUtc(fragment.fromDate);
                to = fragment.df.toEndOfDayUtc(fragment.toDate);
            } else if (preference == 1 || preference == 2 || preference == 8 || preference == 4
                    || preference == 3 || preference == 7) {
                // Each named range (1, 2, 3, 4, 7, 8) is turned into a start and end date string,
                // which df widens to the start and end of day in UTC.
                String[] range = DateRangeCalculator.getDateRange(preference);
                from = fragment.df.toStartOfDayUtc(range[0]);
                to = fragment.df.toEndOfDayUtc(range[1]);
            } else {
                // Any other preference without type 1, such as the custom value 9 after a restart,
                // returns null. The callers treat null like an empty body and show the no-list
                // view.
                return null;
            }
            // A GET request is built by plain concatenation of token, from and to.
            // HttpsURLConnection uses GET when no method is set.
            String url = AppUtils.patientListUrl + "?token=" + fragment.token + "&fromDate=" + from + "&toDate=" + to;
            StringBuilder stringBuilder = new StringBuilder();
            HttpsURLConnection connection = null;
            InputStreamReader responseBodyReader = null;
            try {
                connection = (HttpsURLConnection) new URL(url).openConnection();
                responseBodyReader = new InputStreamReader(connection.getInputStream());
                // Reads the body in 1024-char chunks until read returns -1, then returns
                // everything gathered. The reader uses the platform default charset.
                char[] arr = new char[1024];
                for (int i; ; ) {
                    i = responseBodyReader.read(arr);
                    if (i == -1) {
                        return stringBuilder.toString();
                    }
                    stringBuilder.append(arr, 0, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                // Runs on both the return and the exception path, so the reader and the connection
                // are released either way.
                ApiClient.closeQuietly(responseBodyReader, connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //Group patients by report status and add header rows
    public final List<PatientReportCard> groupAndSort(List<PatientReportCard> list) {
        // Copies each card, gives it a group in sortKey (1 to 4), drops cards with skippedCount
        // above 0, sorts, and inserts header cards. In a header, wrongCount holds the group and
        // subject holds a fixed text. An empty input returns an empty list and leaves
        // displayedPatients unchanged.
        filteredPatients.clear();
        List<PatientReportCard> sorted = new ArrayList<>();
        List<PatientReportCard> grouped = new ArrayList<>();
        List<PatientReportCard> incomplete = new ArrayList<>();
        List<PatientReportCard> pending = new ArrayList<>();
        List<PatientReportCard> approved = new ArrayList<>();
        List<PatientReportCard> dispatched = new ArrayList<>();
        // Nothing is grouped and displayedPatients is not replaced when the input is empty.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each row becomes a fresh PatientReportCard, so setting group here does not touch the
                // source list. The list fields (answerIds, tags, markIds, questions) are assigned
                // by reference and stay shared with the source card.
                PatientReportCard card = new PatientReportCard();
                card.subject = list.get(i).subject;
                card.grade = list.get(i).grade;
                card.title = list.get(i).title;
                card.note = list.get(i).note;
                card.total = list.get(i).total;
                card.score = list.get(i).score;
                card.bonus = list.get(i).bonus;
                card.streak = list.get(i).streak;
                card.minScore = list.get(i).minScore;
                card.attempts = list.get(i).attempts;
                card.answerIds = list.get(i).answerIds;
                card.tags = list.get(i).tags;
                card.markIds = list.get(i).markIds;
                card.penalty = list.get(i).penalty;
                card.maxScore = list.get(i).maxScore;
                card.rank = list.get(i).rank;
                card.questions = list.get(i).questions;
                card.correctCount = list.get(i).correctCount;
                card.label = list.get(i).label;
                // Doctor flow: finds the id stored in multipleLabs for this fragment's labId,
                // running one query for every card. The signing-doctor check below compares
                // against that id.
                if (isDoctor == 1) {
                    Cursor cursor = db.getReadableDatabase()
                            .rawQuery("Select id from multipleLabs where labId = '" + labId + "'", null);
                    int multipleLabId;
                    // With no matching row the id is 0. Zero slots are excluded from the
                    // comparison, so nothing can match.
                    if (cursor.moveToFirst()) {
                        multipleLabId = cursor.getInt(cursor.getColumnIndex("id"));
                    } else {
                        multipleLabId = 0;
                    }
                    cursor.close();
                    // Example for a card with minScore 3, score 3, bonus 3 and streak 1: bonus
                    // equals score, streak does not equal minScore, bonus equals minScore, so
                    // sortKey is 2. With streak 3 it would be 1, and with bonus and streak both
                    // below 3 it would be 4.
                    if (card.bonus == card.score || card.streak == card.score) {
                        if (card.streak == card.minScore) {
                            card.sortKey = 1;
                        } else if (card.bonus == card.minScore) {
                            card.sortKey = 2;
                        } else {
                            card.sortKey = 4;
                        }
                    } else if (card.correctCount <= 0) {
                        // For example, entries [match, miss] give 2 and then 3, and [miss, match]
                        // give 3 and then keep 3. If questions is empty, sortKey keeps the value
                        // the new card started with.
                        for (int k = 0; k < card.questions.size(); k++) {
                            SigningDoctors signingDoctors = card.questions.get(k);
                            if (signingDoctors.signingDoctor1 != 0 && signingDoctors.signingDoctor1 == multipleLabId
                                    || signingDoctors.signingDoctor2 != 0 && signingDoctors.signingDoctor2 == multipleLabId
                                    || signingDoctors.signingDoctor3 != 0 && signingDoctors.signingDoctor3 == multipleLabId
                                    || signingDoctors.signingDoctor4 != 0 && signingDoctors.signingDoctor4 == multipleLabId) {
                                if (card.sortKey < 3) {
                                    card.sortKey = 2;
                                }
                            } else {
                                card.sortKey = 3;
                            }
                        }
                    } else {
                        // One or more completed reports still need a signature, so the card goes
                        // to group 3.
                        card.sortKey = 3;
                    }
                } else {
                    // Technician flow uses the same first test. Any card that fails it goes to
                    // group 3, with no signing-doctor check.
                    if (card.bonus == card.score || card.streak == card.score) {
                        if (card.streak == card.minScore) {
                            card.sortKey = 1;
                        } else if (card.bonus == card.minScore) {
                            card.sortKey = 2;
                        } else {
                            card.sortKey = 4;
                        }
                    } else {
                        card.sortKey = 3;
                    }
                }
                // The assignment copies skippedCount into the new card and, in the same step,
                // drops cards above 0 from both the sorted list and filteredPatients.
                if ((card.skippedCount = list.get(i).skippedCount) <= 0) {
                    sorted.add(card);
                    filteredPatients.add(card);
                }
            }
            // This uses PatientReportCard's natural order. The technician branch below relies on cards of
            // one group sitting next to each other.
            Collections.sort(sorted);
            // Doctor flow: splits cards into one bucket per sortKey value. A sortKey outside 1 to
            // 4 matches no bucket, so such a card is left out of the result.
            if (isDoctor == 1 && !sorted.isEmpty()) {
                currentGroup = sorted.get(0).sortKey;
                for (int i = 0; i < sorted.size(); i++) {
                    if (currentGroup != sorted.get(i).sortKey) {
                        currentGroup = sorted.get(i).sortKey;
                    }
                    if (currentGroup == 2) {
                        approved.add(sorted.get(i));
                    } else if (currentGroup == 3) {
                        pending.add(sorted.get(i));
                    } else if (currentGroup == 4) {
                        incomplete.add(sorted.get(i));
                    } else if (currentGroup == 1) {
                        dispatched.add(sorted.get(i));
                    }
                }
                // Buckets 4, 3 and 2 are reordered by descending rank. The dispatched bucket keeps
                // the natural sort order.
                sortByScore(incomplete);
                sortByScore(pending);
                sortByScore(approved);
                // Fixed section order: pending (3), approved (2), incomplete (4), dispatched (1).
                // An empty bucket gets no header. The adapter turns each header's wrongCount into
                // its title.
                if (pending.size() > 0) {
                    PatientReportCard header = new PatientReportCard();
                    header.wrongCount = 3;
                    header.subject = "qwe";
                    grouped.add(header);
                    grouped.addAll(pending);
                }
                if (approved.size() > 0) {
                    PatientReportCard header = new PatientReportCard();
                    header.wrongCount = 2;
                    header.subject = "qwe";
                    grouped.add(header);
                    grouped.addAll(approved);
                }
                if (incomplete.size() > 0) {
                    PatientReportCard header = new PatientReportCard();
                    header.wrongCount = 4;
                    header.subject = "qwe";
                    grouped.add(header);
                    grouped.addAll(incomplete);
                }
                if (dispatched.size() > 0) {
                    PatientReportCard header = new PatientReportCard();
                    header.wrongCount = 1;
                    header.subject = "qwe";
                    grouped.add(header);
                    grouped.addAll(dispatched);
                }
            } else if (!sorted.isEmpty()) {
                // Technician flow: a header goes before each run of equal sortKey. For example,
                // keys [1, 1, 3] give header 1, card, card, header 3, card.
                PatientReportCard header = new PatientReportCard();
                header.wrongCount = sorted.get(0).sortKey;
                header.subject = "qwe";
                currentGroup = sorted.get(0).sortKey;
                grouped.add(header);
                for (int i = 0; i < sorted.size(); i++) {
                    if (currentGroup != sorted.get(i).sortKey) {
                        currentGroup = sorted.get(i).sortKey;
                        PatientReportCard groupHeader = new PatientReportCard();
                        groupHeader.wrongCount = sorted.get(i).sortKey;
                        groupHeader.subject = "qwe";
                        grouped.add(groupHeader);
                    }
                    grouped.add(sorted.get(i));
                }
            }
            // Keeps the grouped result so that closing the search bar can show it again.
            displayedPatients = grouped;
        }
        return grouped;
    }

    //Technician list
    public void handleReportResponse(String response) {
        // Parses the technician list. Each row becomes part of a card keyed by userDetailsId.id,
        // and the grouped result is then shown. All JSON and view errors end in the catch at the
        // bottom, which leaves the views as they were.
        try {
            patients.clear();
            // Offline keeps the previous responseJson, so the last list is rebuilt. Online stores
            // the new response, which may be empty or null.
            if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
                progressBarLoading.setVisibility(View.GONE);
            } else {
                progressBarLoading.setVisibility(View.GONE);
                responseJson = response;
            }
            patients.clear();
            // A null or empty body shows the no-list view.
            if (responseJson != null && !responseJson.equals("")) {
                org_NoList.setVisibility(View.GONE);
                linearLayoutContent.setVisibility(View.VISIBLE);
                JSONObject reportsObject = new JSONObject(responseJson);
                // Any code other than 200 falls to the toast branch, which shows that code.
                if (reportsObject.getInt("code") == 200) {
                    JSONArray data = reportsObject.getJSONArray("labReportList");
                    Log.i("Test_labReportList_response ", " " + data);
                    if (data.length() != 0) {
                        org_NoList.setVisibility(View.GONE);
                        linearLayoutContent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Each element is a single lab report. userDetailsId, reportID and billId
                        // must be objects; a missing one throws and stops the whole parse.
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject labReportObj = data.getJSONObject(j);
                            JSONObject jsonObject2 = labReportObj.getJSONObject("userDetailsId");
                            JSONObject jsonObj3 = labReportObj.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj8 ", " " + jsonObj3.toString());
                            JSONObject jsonObject4 = labReportObj.getJSONObject("billId");
                            int id = jsonObject2.getInt("id");
                            boolean flag = true;
                            // The loop does not stop at the first hit, so the report adds to every
                            // existing card with this id, as long as the report's sampleRedrawFlag
                            // is 0.
                            for (int k = 0; k <= patients.size() - 1; k++) {
                                if (!patients.isEmpty() && patients.get(k).id == id
                                        && labReportObj.getInt("sampleRedrawFlag") == 0) {
                                    // Example for two reports of one id: the first is completed
                                    // and unsigned, giving score 1, attempts 0, minScore 1, bonus
                                    // 0. The second is incomplete and signed, giving attempts 1,
                                    // minScore 2, bonus 1.
                                    if (labReportObj.getInt("completedTests") == 0) {
                                        patients.get(k).addAttempts(1);
                                    } else {
                                        patients.get(k).addScore(1);
                                    }
                                    patients.get(k).minScore += 1;
                                    // total is overwritten only while it is 1, so once a bill
                                    // reports 0 that value stays. penalty keeps the first non-zero
                                    // criticalValues.
                                    if (patients.get(k).total == 1) {
                                        patients.get(k).total = jsonObject4.getInt("isComplete");
                                    }
                                    if (patients.get(k).penalty == 0) {
                                        patients.get(k).penalty = labReportObj.getInt("criticalValues");
                                    }
                                    if (labReportObj.getInt("isSigned") == 1) {
                                        patients.get(k).addBonus(1);
                                    }
                                    if (labReportObj.getInt("isSynced") == 1) {
                                        patients.get(k).addStreak(1);
                                    }
                                    patients.get(k).answerIds.add(labReportObj.getInt("labReportId"));
                                    patients.get(k).tags.add(jsonObj3.getString("testName"));
                                    flag = false;
                                }
                            }
                            // A new card is created for an unseen id, and also for a redrawn
                            // report of a known id. That new card gets skippedCount from
                            // sampleRedrawFlag, and groupAndSort drops it when the flag is above
                            // 0.
                            if (flag) {
                                PatientReportCard patient = new PatientReportCard();
                                patient.subject = jsonObject2.getString("fullName");
                                patient.id = jsonObject2.getInt("id");
                                patient.title = jsonObject2.getString("sex");
                                patient.label = jsonObject2.optString("designation");
                                patient.note = jsonObject2.getString("age");
                                patient.total = jsonObject4.getInt("isComplete");
                                patient.streak = labReportObj.getInt("isSynced");
                                patient.maxScore = labReportObj.getInt("isPartialFill");
                                patient.skippedCount = labReportObj.getInt("sampleRedrawFlag");
                                // score and attempts count completed and incomplete reports, and
                                // minScore counts all reports on the card.
                                if (labReportObj.getInt("completedTests") == 0) {
                                    patient.score = 0;
                                    patient.attempts = 1;
                                } else {
                                    patient.score = 1;
                                    patient.attempts = 0;
                                }
                                patient.minScore = 1;
                                patient.bonus = labReportObj.getInt("isSigned") == 0 ? 0 : 1;
                                labReportObj.getInt("criticalValues");
                                patient.penalty = labReportObj.getInt("criticalValues");
                                patient.answerIds.add(labReportObj.getInt("labReportId"));
                                patient.tags.add(jsonObj3.getString("testName"));
                                patients.add(patient);
                            }
                        }
                        // The adapter shows the grouped copy in mode 1. allPatients keeps the
                        // ungrouped merged cards for searching and for closing search.
                        adapter = new ReportAdapter(groupAndSort(patients), context, 1);
                        allPatients = patients;
                        adapter.notifyDataSetChanged();
                        // With a non-empty list the adapter is attached only outside search mode,
                        // and the method returns before the no-list view code below.
                        if (adapter.getItemCount() > 0) {
                            if (searchMode == 0) {
                                recyclerView.setAdapter(adapter);
                            }
                            return;
                        }
                        progressBarLoading.setVisibility(View.GONE);
                        return;
                    }
                    // An empty labReportList shows the no-list view, and the content frame is
                    // hidden after the if-else.
                    progressBarLoading.setVisibility(View.GONE);
                    org_NoList.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code " + reportsObject.getInt("code"), Toast.LENGTH_SHORT).show();
                    org_NoList.setVisibility(View.VISIBLE);
                }
                linearLayoutContent.setVisibility(View.GONE);
            } else {
                progressBarLoading.setVisibility(View.GONE);
                org_NoList.setVisibility(View.VISIBLE);
                linearLayoutContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Custom range: type 0 opens the to-date picker and then the from-date picker
    public void showDatePicker(int type) {
        // Builds a DatePickerFragment whose arguments start at today's year, month and day.
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        // Type 0 installs the start-date listener and calls this method again with type 1 for the
        // end-date picker. Both dialogs go through the activity's fragment manager.
        if (type == 0) {
            datePicker.dateSetListener = fromDateSetListener;
            showDatePicker(1);
        } else {
            datePicker.dateSetListener = toDateSetListener;
        }
        // getActivity() must be attached here, otherwise this throws.
        datePicker.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    //Initialise
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // db, df and patients are created before any task can run, because PatientListTask and
        // groupAndSort use all three.
        rootView = inflater.inflate(R.layout.fragment_dashboard_multicentre, container, false);
        setHasOptionsMenu(true);
        db = new DatabaseHelper(context);
        doctorData = new UserProfile();
        doctorData = db.getDoctor();
        labList = db.getMultipleLabs();
        df = new DateFormatter();
        patients = new ArrayList<PatientReportCard>();
        sharedPreferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Defaults to doctor mode (1) when the preference is missing.
        isDoctor = sharedPreferences.getInt("isDoctor", 1);
        int id = labList.get(position).labId;
        // labOrgId comes from the database lab list at this position and picks the row layout
        // rules in ReportAdapter.
        labOrgId = labList.get(position).isReferral;
        llLogin = (LinearLayout) rootView.findViewById(R.id.loginLayout);
        linearLayoutContent = (FrameLayout) rootView.findViewById(R.id.contentLayout);
        org_NoList = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleDashboard);
        TextView txtUsername = (TextView) rootView.findViewById(R.id.txtUsername);
        TextView txtPassword = (TextView) rootView.findViewById(R.id.txtPassword);
        etUsername = (EditText) rootView.findViewById(R.id.etUsername);
        etPassword = (EditText) rootView.findViewById(R.id.etPassword);
        btnSubmit = (Button) rootView.findViewById(R.id.btnLogin);
        progressBarLoading = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        progressLogin = (ProgressBar) rootView.findViewById(R.id.progressLogin);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The login button and the password field's editor action both submit through their own
        // listener classes.
        btnSubmit.setOnClickListener(new PasswordSubmitClick(this));
        etPassword.setOnEditorActionListener(new PasswordEditorActionListener(this));

        ArrayList<LabAccount> info = new ArrayList<>();
        // A stored token shows the list. A missing or empty token shows the login form instead.
        if (labs.get(position).token != null && !labs.get(position).token.equals("")) {
            linearLayoutContent.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);

            // Offline leaves token unset and labId at its previous value, so the menu hides its
            // items and the lookups below use that labId.
            if (!AppUtils.isNetworkConnected(context)) {
                progressBarLoading.setVisibility(View.GONE);
            } else {
                progressBarLoading.setVisibility(View.VISIBLE);
                token = labs.get(position).token;
                // execute() comes before the labId lookup. onPostExecute runs later on the main
                // thread, after this method returns, so groupAndSort sees the labId set here.
                PatientListTask patientListTask = new PatientListTask();
                patientListTask.execute();
                labId = db.getMulticenterLabId(token);
            }

            // Technicians download report settings once per lab, only when none are stored for
            // labId.
            if (isDoctor == 0) {
                if (!db.hasReportSetting(labId)) {
                    ReportSettingsTask reportSettingsTask = new ReportSettingsTask(token, labId);
                    reportSettingsTask.execute();
                }
            }

            // Consulting doctors are fetched only when the local table has no row for this labId.
            Cursor cursor = db.getReadableDatabase().rawQuery("SELECT consultingLabId FROM consultingDocList where consultingLabId = '" + labId + "'", null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();
            if (count == 0) {
                new ConsultingDoctorTask(labId, token, null).execute();
            }
            // The title names the stored range. Custom (9) and unknown values leave the action bar
            // title unchanged.
            selectedPreference = db.getMulticenterWaitingPref();
            if (selectedPreference == 1) {                                                                                                         //Today
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
            } else if (selectedPreference == 2) {                                                                                                  //Yesterday
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
            } else if (selectedPreference == 8) {                                                                                                  //last2days
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");
            } else if (selectedPreference == 4) {                                                                                                  //lastweek
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
            } else if (selectedPreference == 3) {                                                                                                  //thisweek
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
            } else if (selectedPreference == 7) {                                                                                                  //last7days
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");
            }

        } else {
            // The login form shows the lab's username pre-filled and not focusable, so only the
            // password is typed.
            llLogin.setVisibility(View.VISIBLE);
            linearLayoutContent.setVisibility(View.GONE);
            etUsername.setText(labs.get(position).username);
            etUsername.setFocusable(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Waiting List");
        }
        return rootView;
    }

    //Toolbar options
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items are addressed by index 0 to 2 from the inflated menu. Item 2 is shown only to
        // doctors, and without a token all three are hidden.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard_tab, menu);
        mMenu = menu;
        if (token != null && !token.equals("")) {
            menu.getItem(2).setVisible(isDoctor != 0);
        } else {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Kept so onOptionsItemSelected can switch the icon between search and close.
        mSearchAction = menu.findItem(R.id.action_search);
    }

    //Search
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.action_search) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Closing search restores the title, hides the keyboard, and rebuilds the grouped list
            // from allPatients. When allPatients is empty, the adapter shows the previous
            // displayedPatients.
            if (searchVisible) {
                searchMode = 0;
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spinnerSearchBar.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                if (adapter != null) {
                    groupAndSort(allPatients);
                    adapter = new ReportAdapter(displayedPatients, context, 1);
                    recyclerView.setAdapter(adapter);
                }
                searchVisible = false;
            } else {
                // Opening search puts the searchbar layout in the action bar and adds a
                // SearchTextWatcher that filters as the user types.
                searchMode = 1;
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);
                View v = actionBar.getCustomView();
                spinnerSearchBar = (AutoCompleteTextView) v.findViewById(R.id.auto_SearchBar);
                // Width is set in pixels. A threshold of 1 lets suggestions start after one
                // character.
                spinnerSearchBar.setWidth(900);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(spinnerSearchBar, InputMethodManager.SHOW_IMPLICIT);
                mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searchVisible = true;
                spinnerSearchBar.setThreshold(1);
                spinnerSearchBar.addTextChangedListener(new SearchTextWatcher(this));
            }
        } else if (itemID == R.id.settings) {                                                                           //Settings
            // A new dialog is built on every open and stored in settingsDialog, so the end-date
            // listener can dismiss it after a custom range is picked.
            settingsDialog = new Dialog(getActivity());
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setContentView(R.layout.settings);
            LinearLayout ll_today = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefToday);
            LinearLayout ll_yesterday = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout ll_last2days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout ll_lastweek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout ll_thisweek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefThisWeek);
            LinearLayout ll_last7days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast7days);
            LinearLayout ll_custom = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout layoutPref = (LinearLayout) settingsDialog.findViewById(R.id.layoutPref);

            ImageView imgViewToday = (ImageView) settingsDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = (ImageView) settingsDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2Days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewLast7Days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast7Days);
            ImageView imgViewThisWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewThisWeek);
            ImageView imgViewCustom = (ImageView) settingsDialog.findViewById(R.id.imgViewCustom);
            LinearLayout llSubmit = (LinearLayout) settingsDialog.findViewById(R.id.llSubmit);
            TextView tvClose = (TextView) settingsDialog.findViewById(R.id.tvClose);
            CheckBox chkBox = (CheckBox) settingsDialog.findViewById(R.id.chkPendingReports);
            // The pending-only checkbox is hidden for every user, although its checked state and
            // listener are still set below.
            chkBox.setVisibility(View.GONE);
            // x is the stored range preference, which picks the tick shown. y is the waiting
            // preference, which sets the checkbox: 0 unchecked, 1 checked.
            int x = db.getMulticenterWaitingPref();
            int y = db.getWaitingPref();

            if (y == 0) {
                chkBox.setChecked(false);
            } else if (y == 1) {
                chkBox.setChecked(true);
            }
            if (isDoctor == 1) {
                chkBox.setOnClickListener(new CheckBoxToggleListener(this, chkBox));
            } else {
                LinearLayout pending = (LinearLayout) settingsDialog.findViewById(R.id.pendingReportsonly);
                pending.setVisibility(View.GONE);
                chkBox.setVisibility(View.GONE);
            }

            // Exactly one of the seven ticks is visible for the known values 1, 2, 3, 4, 7, 8 and
            // 9. Any other value leaves every tick as the layout defines it.
            if (x == 1) {                                                                                   //Today
                imgViewToday.setVisibility(View.VISIBLE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewLast2Days.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewLast7Days.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
            } else if (x == 2) {                                                                            //Yesterday
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.VISIBLE);
                imgViewLast2Days.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewLast7Days.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
            } else if (x == 3) {                                                                            //This Week
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewLast2Days.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewLast7Days.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.VISIBLE);
            } else if (x == 4) {                                                                            //Last Week
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewLast2Days.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.VISIBLE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewLast7Days.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
            } else if (x == 7) {                                                                            //Last7Days
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewLast2Days.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLast7Days.setVisibility(View.VISIBLE);
            } else if (x == 8) {                                                                            //Last2Days
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewLast2Days.setVisibility(View.VISIBLE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewLast7Days.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
            } else if (x == 9) {                                                                            //Custom
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewLast2Days.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.VISIBLE);
                imgViewLast7Days.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
            }

            // Every row listener receives all seven tick views so it can show its own and hide the
            // rest.
            ll_today.setOnClickListener(new RangeTodayClickListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));
            ll_yesterday.setOnClickListener(new YesterdayRangeAltClickListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));
            ll_last2days.setOnClickListener(new LastTwoDaysClickListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));
            ll_lastweek.setOnClickListener(new LastWeekClickListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));
            ll_thisweek.setOnClickListener(new ThisWeekFilterClick(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));
            ll_last7days.setOnClickListener(new LastSevenDaysFilterClick(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));
            ll_custom.setOnClickListener(new CustomFilterClick(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewLast7Days, imgViewThisWeek));

            // Submit-all is offered only to doctors whose stored profile has isDefault 1.
            if (isDoctor == 1 && db.getDoctor().isDefault == 1) {
                llSubmit.setEnabled(true);
                Button tvSubmit = (Button) settingsDialog.findViewById(R.id.tvSubmit);
                tvSubmit.setEnabled(true);
                tvSubmit.setOnClickListener(new SubmitAllClick(this));
            } else
                llSubmit.setVisibility(View.GONE);
            // Close only dismisses the dialog. The range rows handle their own reloads.
            tvClose.setOnClickListener(new DismissClick(this));
            settingsDialog.show();
        } else if (itemID == R.id.NotifiedReports) {
            // Notification history needs the network and receives this lab's token as an Intent
            // extra.
            if (!AppUtils.isNetworkConnected(context)) {
                Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, NotificationHistory.class);
                intent.putExtra("token", token);
                startActivity(intent);
            }
        }
        // Every branch falls through to the superclass, so selection is never reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    //Submit reports
    public class SubmitReportTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null if the outer catch runs and "" on a request failure. onPostExecute treats
         * both as failure.
         */
        public String response;

        @Override
        public Void doInBackground(Void... params) {
            // On a failed request the response is empty, and onPostExecute shows the error toast.
            try {
                // Submits all reports for the current token with a GET request and no body.
                String url = AppUtils.submitAllReportsUrl + "?token=" + token;
                StringBuilder stringBuilder = new StringBuilder();
                HttpsURLConnection connection = null;
                InputStreamReader responseBodyReader = null;
                try {
                    URL urls = new URL(url);
                    connection = (HttpsURLConnection) urls.openConnection();
                    responseBodyReader = new InputStreamReader(connection.getInputStream());
                    char[] arr = new char[1024];
                    // Same chunked read as fetchReports, but the result is kept in response
                    // instead of being returned.
                    for (int i; ; ) {
                        i = responseBodyReader.read(arr);
                        if (i == -1) {
                            break;
                        }
                        stringBuilder.append(arr, 0, i);
                    }
                    response = stringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                } finally {
                    ApiClient.closeQuietly(responseBodyReader, connection);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void aVoid) {
            // Code 200 shows success and any other code shows a retry message. Only JSONException
            // is caught, so a detached fragment, where getActivity() is null, throws here.
            try {
                if (response != null && !response.equals("")) {
                    JSONObject loginInfoObject = new JSONObject(response);
                    int code = loginInfoObject.getInt("code");
                    if (code == 200) {
                        Toast.makeText(getActivity().getApplicationContext(), "All Reports Submitted Successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Sorting
    public List<PatientReportCard> sortByScore(List<PatientReportCard> reportCards) {
        // Sorts in place by rank, largest first, because card2 is compared with card1. For
        // example, ranks [1, 2, 0] become [2, 1, 0]. Collections.sort is stable, so equal ranks
        // keep their order. The same list is returned.
        Collections.sort(reportCards, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                final PatientReportCard card1 = (PatientReportCard) object1;
                final PatientReportCard card2 = (PatientReportCard) object2;
                Double d1 = Double.valueOf(card2.rank);
                Double d2 = Double.valueOf(card1.rank);
                return d1.compareTo(d2);
            }
        });
        return (reportCards);
    }

    //Load patients
    public void loadPatients() {
        // Shows the progress bar itself, because onPreExecute shows it only for the first load.
        PatientListTask patientListTask = new PatientListTask();
        patientListTask.execute();
        progressBarLoading.setVisibility(View.VISIBLE);
    }

    //Check TAT based on sample time
    public int checkTurnaround(String time, long target) {
        // Returns 1 when the sample is at most target minutes old and 2 when it is older. For
        // example, with target 60 a sample taken 90 minutes ago gives 2 and one taken 45 minutes
        // ago gives 1.
        long minutes = 0;
        try {
            // The Z is matched as literal text, and the timestamp is read as UTC.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date current = new Date();
            // On a ParseException minutes stays 0, so an unparseable time counts as within target
            // and returns 1. A future time gives negative minutes and also returns 1.
            Date sampleTime = format.parse(time);
            long difference = current.getTime() - sampleTime.getTime();
            minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        } catch (ParseException e) {
            Log.e("TEST", "Exception", e);
        }
        if (minutes <= target) {
            return 1;
        } else if (minutes > target) {
            return 2;
        }
        return 0;
    }

    //Waiting list adapter
    public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Written by getItemViewType and read by onCreateViewHolder. The holder kind therefore
         * follows the item RecyclerView asked about most recently.
         */
        public int viewTypePosition;
        /**
         * The caller's list is kept by reference. updateItems changes it in place, and that change
         * is visible to whoever else holds the list.
         */
        public final List<PatientReportCard> items;
        public Context context;
        public DatabaseHelper db;
        /**
         * Mode 0 shows the progress bar and count on rows for a referral lab (labOrgId 1). Mode 1
         * hides them there.
         */
        public int mode;
        /**
         * Reference to the enclosing fragment, for code that works with the adapter.
         */
        public DashboardFragment owner = DashboardFragment.this;

        public ReportAdapter(List<PatientReportCard> items, Context context, int mode) {
            this.items = items;
            this.context = context;
            db = new DatabaseHelper(context);
            this.mode = mode;
        }

        //Apply a new list with item animations
        public void updateItems(List<PatientReportCard> list) {
            // Three passes make items match list. The first removes cards not in list, the second
            // inserts new cards at their target index, and the third moves cards, walking from the
            // end. Membership uses PatientReportCard.equals. For example, items [A, B, C] and list [C, A,
            // D]: B is removed, D is inserted at 2 giving [A, C, D], then A moves from 0 to 1
            // giving [C, A, D].
            int size = items.size();
            while (--size >= 0) {
                if (!list.contains(items.get(size))) {
                    items.remove(size);
                    notifyItemRemoved(size);
                }
            }
            int count = list.size();
            for (int i = 0; i < count; i++) {
                PatientReportCard card = list.get(i);
                if (!items.contains(card)) {
                    items.add(i, card);
                    notifyItemInserted(i);
                }
            }
            int position = list.size();
            while (--position >= 0) {
                PatientReportCard card = list.get(position);
                int fromPosition = items.indexOf(card);
                if (fromPosition >= 0 && fromPosition != position) {
                    PatientReportCard moved = items.remove(fromPosition);
                    items.add(position, moved);
                    notifyItemMoved(fromPosition, position);
                }
            }
            // Also rebinds every row after the item-level notifications above.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            viewTypePosition = position;
            // The view type is the card's sortKey, while onCreateViewHolder picks header or item
            // layout from wrongCount.
            return items.get(position).sortKey;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder;
            // Header cards are the ones with wrongCount above 0. Patient cards from the list code
            // keep the wrongCount they were built with.
            if (items.get(viewTypePosition).wrongCount > 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                holder = new HeaderHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.waitinglistcardview, parent, false);
                holder = new ItemHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BaseHolder baseHolder = (BaseHolder) viewHolder;
            if (items.get(position).wrongCount > 0) {
                HeaderHolder headerHolder = (HeaderHolder) baseHolder;
                String header;
                // Titles follow the header groups: 4 incomplete, 3 pending, 2 approved. Group 1
                // and any other value show the dispatched title.
                if (items.get(position).wrongCount == 4) {
                    header = "INCOMPLETE REPORTS";
                } else if (items.get(position).wrongCount == 3) {
                    header = "PENDING APPROVALS";
                } else if (items.get(position).wrongCount == 2) {
                    header = "APPROVED REPORTS";
                } else {
                    header = "DISPATCHED REPORTS";
                }
                headerHolder.txtHeader.setText(header);
            } else {
                ItemHolder holder = (ItemHolder) baseHolder;
                try {
                    PatientReportCard patient = items.get(position);
                    // The flag is read on every bind, with default 0 here, while the fragment
                    // reads it with default 1.
                    SharedPreferences preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
                    int doctor = preferences.getInt("isDoctor", 0);
                    preferences.getInt("isCollectionCenter", 3);
                    Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                    fadeIn.setDuration(600L);
                    fadeIn.setFillAfter(true);
                    Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                    fadeOut.setDuration(600L);
                    fadeOut.setFillAfter(true);
                    // An age of "0" is shown as "-". note must not be null, or the catch below
                    // logs and the row keeps its recycled contents.
                    String age = !patient.note.equalsIgnoreCase("0") ? patient.note : "-";
                    if (doctor == 1) {
                        // A non-referral lab for doctors shows the full row: referral name,
                        // counts, bill, critical, complete, TAT and synced markers.
                        if (labOrgId == 0) {
                            holder.txtName.setText(patient.subject);
                            holder.txtGender.setText(patient.title + " - " + age);
                            if (patient.grade != null && !patient.grade.equals("")) {
                                holder.txtReferral.setText(patient.grade);
                                holder.txtReferral.setVisibility(View.VISIBLE);
                            } else {
                                holder.txtReferral.setVisibility(View.GONE);
                            }
                            // The bar's maximum is the report count, the primary progress is
                            // signed reports, and the secondary progress is completed reports. For
                            // example, minScore 4, score 3 and bonus 1 show "3 / 4", with 1 solid
                            // and 3 secondary.
                            holder.progressTests.setMax(patient.minScore);
                            holder.progressTests.setProgress(patient.bonus);
                            holder.progressTests.setSecondaryProgress(patient.score);
                            holder.txtCount.setText(patient.score + " / " + patient.minScore);
                            // total 0 (the bill is not complete) shows the bill-pending flag.
                            if (patient.total == 0) {
                                holder.txtBillPending.setVisibility(View.VISIBLE);
                            } else {
                                holder.txtBillPending.setVisibility(View.GONE);
                            }
                            if (patient.penalty > 0) {
                                holder.txtCritical.setVisibility(View.VISIBLE);
                            } else {
                                holder.txtCritical.setVisibility(View.GONE);
                            }
                            // Shown when no report is incomplete and every completed report is
                            // signed.
                            if (patient.attempts == 0 && patient.bonus == patient.score) {
                                holder.txtComplete.setVisibility(View.VISIBLE);
                            } else {
                                holder.txtComplete.setVisibility(View.GONE);
                            }
                            // rank 2 (past TAT) paints red, rank 1 (within TAT) paints orange, and
                            // any other rank hides the TAT strip.
                            if (patient.rank == 2) {
                                holder.layoutTat.setVisibility(View.VISIBLE);
                                holder.layoutTat.setBackgroundColor(Color.RED);
                            } else if (patient.rank != 1) {
                                holder.layoutTat.setVisibility(View.GONE);
                            } else {
                                holder.layoutTat.setVisibility(View.VISIBLE);
                                holder.layoutTat.setBackgroundColor(Color.parseColor("#FFA500"));
                            }
                            // All reports synced greys the card. It runs after the complete and
                            // TAT checks, so it hides both of them.
                            if (patient.streak == patient.minScore) {
                                holder.imgAllSynced.setVisibility(View.VISIBLE);
                                holder.layoutCard.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                holder.txtComplete.setVisibility(View.GONE);
                                holder.layoutTat.setVisibility(View.GONE);
                            } else {
                                holder.imgAllSynced.setVisibility(View.GONE);
                                holder.layoutCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        } else if (labOrgId == 1) {
                            holder.txtName.setText(patient.subject);
                            holder.txtGender.setText(patient.title + " - " + age);
                            // Referral lab: counts show only in mode 0, and bill, critical and
                            // referral views are hidden afterwards.
                            if (mode == 0) {
                                holder.progressTests.setMax(patient.minScore);
                                holder.progressTests.setProgress(patient.bonus);
                                holder.progressTests.setSecondaryProgress(patient.score);
                                holder.txtCount.setText(patient.score + " / " + patient.minScore);
                            } else {
                                holder.progressTests.setVisibility(View.GONE);
                                holder.txtCount.setVisibility(View.GONE);
                            }
                            if (patient.rank == 2) {
                                holder.layoutTat.setVisibility(View.VISIBLE);
                                holder.layoutTat.setBackgroundColor(Color.RED);
                            } else if (patient.rank != 1) {
                                holder.layoutTat.setVisibility(View.GONE);
                            } else {
                                holder.layoutTat.setVisibility(View.VISIBLE);
                                holder.layoutTat.setBackgroundColor(Color.parseColor("#FFA500"));
                            }
                            if (patient.streak == patient.minScore) {
                                holder.imgAllSynced.setVisibility(View.VISIBLE);
                                holder.layoutCard.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                holder.txtComplete.setVisibility(View.GONE);
                                holder.layoutTat.setVisibility(View.GONE);
                            } else {
                                holder.imgAllSynced.setVisibility(View.GONE);
                                holder.layoutCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                            holder.txtBillPending.setVisibility(View.GONE);
                            holder.txtCritical.setVisibility(View.GONE);
                            holder.txtReferral.setVisibility(View.GONE);
                        }
                    } else if (doctor == 0) {
                        // Technician row: the same counts, bill, critical, TAT and complete rules,
                        // without the referral name.
                        holder.txtName.setText(patient.subject);
                        holder.txtGender.setText(patient.title + " - " + age);
                        holder.progressTests.setMax(patient.minScore);
                        holder.progressTests.setProgress(patient.bonus);
                        holder.progressTests.setSecondaryProgress(patient.score);
                        holder.txtCount.setText(patient.score + " / " + patient.minScore);
                        holder.txtReferral.setVisibility(View.GONE);
                        if (patient.total == 0) {
                            holder.txtBillPending.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtBillPending.setVisibility(View.GONE);
                        }
                        if (patient.penalty > 0) {
                            holder.txtCritical.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtCritical.setVisibility(View.GONE);
                        }
                        if (patient.rank == 2) {
                            holder.layoutTat.setVisibility(View.VISIBLE);
                            holder.layoutTat.setBackgroundColor(Color.RED);
                        } else if (patient.rank != 1) {
                            holder.layoutTat.setVisibility(View.GONE);
                        } else {
                            holder.layoutTat.setVisibility(View.VISIBLE);
                            holder.layoutTat.setBackgroundColor(Color.parseColor("#FFA500"));
                        }
                        if (patient.attempts == 0 && patient.bonus == patient.score) {
                            holder.txtComplete.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtComplete.setVisibility(View.GONE);
                        }
                        if (patient.streak != patient.minScore) {
                            holder.imgAllSynced.setVisibility(View.GONE);
                            holder.layoutCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            // The synced icon ends up visible: it is hidden and then shown again
                            // in the next step.
                            holder.imgAllSynced.setVisibility(View.GONE);
                            holder.imgAllSynced.setVisibility(View.VISIBLE);
                            holder.layoutCard.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            holder.txtComplete.setVisibility(View.GONE);
                        }
                    }
                    // The click listener gets the position as bound now, not as it may be after
                    // later inserts or moves.
                    holder.cardView.setOnClickListener(new ReportItemClickListener(this, position));
                } catch (Exception e) {
                    // Any bind failure is logged without details, and the row keeps whatever the
                    // recycled holder showed.
                    Log.e("Waiting List Adapter", "WaitingList");
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class HeaderHolder extends BaseHolder {
            public TextView txtHeader;

            public HeaderHolder(View view) {
                super(view);
                // Header rows hold only the title text that onBindViewHolder fills in.
                txtHeader = (TextView) view.findViewById(R.id.txtHeader);
            }
        }

        public class ItemHolder extends BaseHolder {
            public TextView txtName;
            public TextView txtReferral;
            public TextView txtGender;
            public TextView txtBillPending;
            public TextView txtComplete;
            public ProgressBar progressTests;
            public TextView txtCount;
            public TextView txtCritical;
            public LinearLayout layoutCard;
            public ImageView imgAllSynced;
            public MaterialCardView cardView;
            public LinearLayout layoutTat;

            public ItemHolder(View view) {
                super(view);
                // Looks up every view that onBindViewHolder changes. A missing id leaves a field
                // null, and the bind catch then logs it.
                txtName = (TextView) view.findViewById(R.id.txtViewPatientName);
                txtReferral = (TextView) view.findViewById(R.id.txtReferralName);
                txtGender = (TextView) view.findViewById(R.id.txtViewGender);
                txtBillPending = (TextView) view.findViewById(R.id.txtViewBillPendingFlag);
                txtComplete = (TextView) view.findViewById(R.id.txtViewCompleteFlag);
                TextView txtIndirect = (TextView) view.findViewById(R.id.txtViewIndirect);
                progressTests = (ProgressBar) view.findViewById(R.id.testProgress);
                txtCount = (TextView) view.findViewById(R.id.txtViewCount);
                txtCritical = (TextView) view.findViewById(R.id.txtViewCriticalValues);
                layoutCard = (LinearLayout) view.findViewById(R.id.linearLayoutCardView);
                imgAllSynced = (ImageView) view.findViewById(R.id.imgViewAllSynced);
                cardView = (MaterialCardView) view.findViewById(R.id.waiting_list_card);
                layoutTat = (LinearLayout) view.findViewById(R.id.layoutTAT);
            }
        }

        /**
         * Common type for both holders, so binding can cast before choosing header or item
         * handling.
         */
        public class BaseHolder extends RecyclerView.ViewHolder {
            public BaseHolder(View view) {
                super(view);
            }
        }
    }

    //Patient list task
    public class PatientListTask extends AsyncTask<Void, Void, Void> {

        /**
         * 0 uses the stored range preference and 1 uses the custom picker dates.
         */
        public int type = 0;

        public PatientListTask() {
        }

        /**
         * Any int argument selects the custom range. The value passed is not stored.
         */
        public PatientListTask(int i) {
            type = 1;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only the first load shows the bar here, because loading stays 1 after that.
            if (loading == 0) {
                progressBarLoading.setVisibility(View.VISIBLE);
                loading = 1;
            }
            Log.e("TAG", "PATIENT LIST NETWORK CALL");
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs the network fetch on the worker thread. It reads db, df, token and the picker
            // dates from the fragment.
            responseJson2 = fetchReports(DashboardFragment.this, type == 1 ? 1 : 0);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Doctor flow parses inline. Technician flow hands the same body to
            // handleReportResponse.
            if (isDoctor == 1) {
                String response = responseJson2;
                try {
                    patients.clear();
                    // Offline keeps the previous responseJson, so the last list is rebuilt. Online
                    // replaces it even with null.
                    if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
                        progressBarLoading.setVisibility(View.GONE);
                    } else {
                        progressBarLoading.setVisibility(View.GONE);
                        responseJson = response;
                    }
                    if (responseJson != null && !responseJson.equals("")) {
                        JSONObject reportsObject = new JSONObject(responseJson);
                        int code = reportsObject.getInt("code");
                        if (code == 200) {
                            JSONArray data = reportsObject.getJSONArray("labReportList");
                            Log.i("Test_labReportList_response ", " " + data);
                            JSONObject labReportObj;
                            if (data.length() == 0) {
                                org_NoList.setVisibility(View.VISIBLE);
                                linearLayoutContent.setVisibility(View.GONE);
                            } else {
                                org_NoList.setVisibility(View.GONE);
                                linearLayoutContent.setVisibility(View.VISIBLE);
                                for (int j = 0; j < data.length(); j++) {
                                    labReportObj = data.getJSONObject(j);
                                    JSONObject jsonObject2 = labReportObj.getJSONObject("userDetailsId");
                                    JSONObject jsonObj3 = labReportObj.getJSONObject("reportID");
                                    Log.i("Test_ reportID Obj7 ", " " + jsonObj3.toString());
                                    Log.i("Test_labReportObj_response ", " " + jsonObj3);

                                    JSONObject jsonObject4 = labReportObj.getJSONObject("billId");

                                    int id = jsonObject2.getInt("id");
                                    // Reports whose sample is not collected are skipped entirely
                                    // and neither create nor change a card.
                                    if (labReportObj.getInt("sampleCollected") == 1) {
                                        boolean flag = true;
                                        for (int k = 0; k <= patients.size() - 1; k++) {
                                            if (!patients.isEmpty()) {
                                                if (patients.get(k).getId() == id) {
                                                    // The raw isSigned and isSynced values are added, so
                                                    // each signed or synced report adds 1 when those
                                                    // flags are 0 or 1.
                                                    patients.get(k).addBonus(labReportObj.getInt("isSigned"));
                                                    patients.get(k).addStreak(labReportObj.getInt("isSynced"));
                                                    if (labReportObj.has("reportMetaId")) {
                                                        try {
                                                            JSONObject jsonObject5 = labReportObj.getJSONObject("reportMetaId");
                                                            SigningDoctors signingDoctors = new SigningDoctors();
                                                            ArrayList<SigningDoctors> userTitleList = new ArrayList<>();

                                                            // org.json's getString returns "null" for a JSON
                                                            // null, so empty signing-doctor slots keep the value
                                                            // SigningDoctors starts with.
                                                            if (!jsonObject5.getString("signingDoctor").equals("null")) {
                                                                signingDoctors.setSigningDoctor1(jsonObject5.getInt("signingDoctor"));
                                                            }
                                                            if (!jsonObject5.getString("signingDoctor2").equals("null")) {
                                                                signingDoctors.setSigningDoctor2(jsonObject5.getInt("signingDoctor2"));
                                                            }
                                                            if (!jsonObject5.getString("signingDoctor3").equals("null")) {
                                                                signingDoctors.setSigningDoctor3(jsonObject5.getInt("signingDoctor3"));
                                                            }
                                                            if (!jsonObject5.getString("signingDoctor4").equals("null")) {
                                                                signingDoctors.setSigningDoctor4(jsonObject5.getInt("signingDoctor4"));
                                                            }
                                                            userTitleList.add(signingDoctors);
                                                            // Appends this report's signing doctors to the
                                                            // card's list. groupAndSort walks that list to place
                                                            // doctor cards. A failure here is printed and the
                                                            // rest of the report is still counted.
                                                            patients.get(k).getQuestions().add(signingDoctors);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // For a referral doctor, only reports with
                                                    // completedTests 1 are counted. TAT rank, markIds
                                                    // and correctCount are not updated in this mode.
                                                    if (labs.get(position).isReferral == 1) {
                                                        if (labReportObj.getInt("completedTests") == 1) {
                                                            if (labReportObj.getInt("completedTests") == 0) {
                                                                patients.get(k).addAttempts(1);
                                                            } else {
                                                                patients.get(k).addScore(1);
                                                            }
                                                            patients.get(k).minScore += 1;
                                                            if (patients.get(k).getTotal() == 1) {
                                                                patients.get(k).setTotal(jsonObject4.getInt("isComplete"));
                                                            }
                                                            if (patients.get(k).getPenalty() == 0) {
                                                                patients.get(k).setPenalty(labReportObj.getInt("criticalValues"));
                                                            }
                                                            patients.get(k).answerIds.add(labReportObj.getInt("labReportId"));
                                                            patients.get(k).tags.add(jsonObj3.getString("testName"));
                                                        }
                                                    } else {

                                                        if (labReportObj.getInt("completedTests") == 0) {
                                                            patients.get(k).addAttempts(1);
                                                        } else {
                                                            patients.get(k).addScore(1);
                                                        }
                                                        patients.get(k).minScore += 1;
                                                        if (patients.get(k).getTotal() == 1) {
                                                            patients.get(k).setTotal(jsonObject4.getInt("isComplete"));
                                                        }
                                                        if (patients.get(k).getPenalty() == 0) {
                                                            patients.get(k).setPenalty(labReportObj.getInt("criticalValues"));
                                                        }
                                                        // TAT rank is updated only when both targetTat and
                                                        // sampleDate are present, and the larger rank is
                                                        // kept. For example, ranks 1 then 2 give 2, and
                                                        // ranks 2 then 1 stay 2.
                                                        if (!jsonObj3.getString("targetTat").equals("null") && !labReportObj.getString("sampleDate").equals("null")) {
                                                            int rank = checkTurnaround(labReportObj.getString("sampleDate"), jsonObj3.getLong("targetTat"));
                                                            if (patients.get(k).getRank() < rank) {
                                                                patients.get(k).setRank(rank);
                                                            }
                                                        }
                                                        patients.get(k).answerIds.add(labReportObj.getInt("labReportId"));
                                                        patients.get(k).tags.add(jsonObj3.getString("testName"));
                                                        // markIds records 0 for an incomplete report and 1
                                                        // for a completed one, in report order.
                                                        if (labReportObj.getInt("completedTests") == 0) {
                                                            patients.get(k).markIds.add(0);
                                                        } else {
                                                            patients.get(k).markIds.add(1);

                                                            // A completed report that is neither partly nor
                                                            // fully signed raises correctCount. Any such card
                                                            // goes to group 3 in groupAndSort.
                                                            if (labReportObj.getInt("partialSigned") == 0 && labReportObj.getInt("isSigned") == 0) {
                                                                patients.get(k).addCorrectCount(1);
                                                            }
                                                        }
                                                    }
                                                    flag = false;
                                                }
                                            }
                                        }
                                        // No existing card has this id, so a new card starts from
                                        // this report with minScore 1.
                                        if (flag) {
                                            PatientReportCard patient = new PatientReportCard();
                                            patient.setSubject(jsonObject2.getString("fullName"));
                                            patient.setId(jsonObject2.getInt("id"));
                                            patient.setTitle(jsonObject2.getString("sex"));
                                            patient.setLabel(jsonObject2.optString("designation"));
                                            patient.setNote(jsonObject2.getString("age"));
                                            patient.setTotal(jsonObject4.getInt("isComplete"));
                                            patient.setStreak(labReportObj.getInt("isSynced"));
                                            patient.setMaxScore(labReportObj.getInt("isPartialFill"));
                                            // The referral name is read only when billReferal
                                            // exists and is trimmed. It appears only on rows for
                                            // non-referral labs.
                                            if (jsonObject4.has("billReferal")) {
                                                patient.setGrade(jsonObject4.getString("billReferal").trim());
                                            }
                                            if (labReportObj.getInt("completedTests") == 0) {
                                                patient.setScore(0);
                                                patient.setAttempts(1);
                                                patient.minScore = 1;
                                            } else {
                                                patient.setScore(1);
                                                patient.setAttempts(0);
                                                patient.minScore = 1;
                                            }

                                            if (labReportObj.getInt("isSigned") == 0) {
                                                patient.setBonus(0);
                                            } else {
                                                patient.setBonus(1);
                                            }
                                            labReportObj.getInt("criticalValues");
                                            patient.setPenalty(labReportObj.getInt("criticalValues"));
                                            // Without targetTat or sampleDate, rank keeps the
                                            // value the new card started with.
                                            if (!jsonObj3.getString("targetTat").equals("null") && !labReportObj.getString("sampleDate").equals("null")) {
                                                patient.setRank(checkTurnaround(labReportObj.getString("sampleDate"), jsonObj3.getLong("targetTat")));
                                            }
                                            // This block has no inner try, so a missing
                                            // signing-doctor key sends the whole parse to the
                                            // outer catch.
                                            if (labReportObj.has("reportMetaId")) {
                                                JSONObject jsonObject5 = labReportObj.getJSONObject("reportMetaId");
                                                SigningDoctors signingDoctors = new SigningDoctors();
                                                ArrayList<SigningDoctors> userTitleList = new ArrayList<>();

                                                if (!jsonObject5.getString("signingDoctor").equals("null")) {
                                                    signingDoctors.setSigningDoctor1(jsonObject5.getInt("signingDoctor"));
                                                }
                                                if (!jsonObject5.getString("signingDoctor2").equals("null")) {
                                                    signingDoctors.setSigningDoctor2(jsonObject5.getInt("signingDoctor2"));
                                                }
                                                if (!jsonObject5.getString("signingDoctor3").equals("null")) {
                                                    signingDoctors.setSigningDoctor3(jsonObject5.getInt("signingDoctor3"));
                                                }
                                                if (!jsonObject5.getString("signingDoctor4").equals("null")) {
                                                    signingDoctors.setSigningDoctor4(jsonObject5.getInt("signingDoctor4"));
                                                }
                                                userTitleList.add(signingDoctors);
                                                patient.setQuestions(userTitleList);
                                            }
                                            // For a referral doctor, a patient whose first
                                            // collected report is incomplete gets no card. A later
                                            // completed report for the same id then creates it.
                                            if (labs.get(position).isReferral == 1) {
                                                if (patient.getScore() == 1) {
                                                    patient.answerIds.add(labReportObj.getInt("labReportId"));
                                                    patient.tags.add(jsonObj3.getString("testName"));
                                                    patients.add(patient);
                                                }
                                            } else {
                                                // A non-referral lab adds every collected report,
                                                // recording markIds and setting correctCount to 1 or
                                                // 0 from this report's signature state.
                                                patient.answerIds.add(labReportObj.getInt("labReportId"));
                                                patient.tags.add(jsonObj3.getString("testName"));
                                                if (labReportObj.getInt("completedTests") == 0) {
                                                    patient.markIds.add(0);
                                                } else {
                                                    patient.markIds.add(1);
                                                    if (labReportObj.getInt("partialSigned") == 0 && labReportObj.getInt("isSigned") == 0) {
                                                        patient.setCorrectCount(1);
                                                    } else {
                                                        patient.setCorrectCount(0);
                                                    }
                                                }
                                                patients.add(patient);
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            // A code other than 200 shows a toast, but still reaches the adapter
                            // code below with an empty list, so nothing new is attached.
                            Toast.makeText(context, "Error Fetching Data, Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                        progressBarLoading.setVisibility(View.GONE);

                        allPatients = patients;
                        // isReferral 0 builds the adapter in mode 1 and isReferral 1 builds it in mode
                        // 0. Mode 0 shows the progress bar and count on labOrgId 1 rows. Any other
                        // value keeps the current adapter.
                        if (doctorData.isReferral == 0) {
                            adapter = new ReportAdapter(groupAndSort(patients), context, 1);
                            adapter.notifyDataSetChanged();
                            if (adapter.getItemCount() > 0) {
                                if (searchMode == 0) {
                                    // swapAdapter with false removes the old adapter's views
                                    // instead of reusing them for the new list.
                                    recyclerView.swapAdapter(adapter, false);
                                }
                            }
                        } else if (doctorData.isReferral == 1) {
                            adapter = new ReportAdapter(groupAndSort(patients), context, 0);
                            adapter.notifyDataSetChanged();
                            if (adapter.getItemCount() > 0) {
                                if (searchMode == 0) {
                                    adapter.notifyDataSetChanged();
                                    recyclerView.swapAdapter(adapter, false);
                                }
                            }
                        }

                    } else {
                        // A null or empty body shows the no-list view and hides the content.
                        progressBarLoading.setVisibility(View.GONE);
                        org_NoList.setVisibility(View.VISIBLE);
                        linearLayoutContent.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PatientModel Crash", "PatientModel");
                }
            } else if (isDoctor == 0) {
                // Technicians parse the same body through handleReportResponse.
                handleReportResponse(responseJson2);
            }
            // Hides the progress bar on every path, including after a caught exception.
            progressBarLoading.setVisibility(View.GONE);
        }
    }

    //Consulting doctor task
    public class ConsultingDoctorTask extends AsyncTask<Void, Void, Void> {
        /**
         * Lab id and token captured when the task is built, because the fragment fields may change
         * before it runs.
         */
        public int labId;
        public String token;

        public ConsultingDoctorTask(int labId, String token, PasswordSubmitClick passwordSubmitClick) {
            this.labId = labId;
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request and records the lab in the database even
            // when the request later fails.
            db.insertNotifyDoctor(labId);
            Log.e("TAG", "Consulting Network call");
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("token", token);
                String response = new ApiClient().makeRequest(AppUtils.consultingDoctorListUrl, nameValuePairs);
                Log.e("Consulting doc list", response);
                // Doctors are stored only for a non-empty body with code 200 and a non-empty
                // doctorList.
                if (response != null && !response.equals("")) {
                    JSONObject list = new JSONObject(response);
                    int code = list.optInt("code");
                    if (code == 200) {
                        JSONArray docLists = list.optJSONArray("doctorList");

                        if (docLists.length() > 0) {
                            ArrayList<BasicRecord> docList = new ArrayList<>();
                            for (int i = 0; i < docLists.length(); i++) {
                                BasicRecord slot = new BasicRecord();
                                JSONObject mainObject = docLists.optJSONObject(i);
                                String docName = mainObject.getString("docFullName");
                                // The stored name has apostrophes removed and is trimmed. For
                                // example, a name with one apostrophe is stored without it.
                                if (docName.contains("'")) {
                                    docName = mainObject.optString("docFullName").replaceAll("'", "");
                                } else {
                                    docName = mainObject.optString("docFullName");
                                }
                                String docFullName = docName.trim();
                                // optInt gives 0 for a missing docId. count holds the lab id, so
                                // each row is tied to this lab.
                                slot.id = mainObject.optInt("docId");
                                slot.name = docFullName;
                                slot.count = labId;
                                docList.add(slot);
                            }
                            // All doctors of the response are inserted in one call.
                            db.insertConsultingDocs(docList);
                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return null;
        }
    }

    //report setting task
    public class ReportSettingsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Raw response. A null skips parsing, and a non-JSON body throws into the catch.
         */
        public String response1;
        public JSONArray reportSetting;
        public String token1;
        public int labId;

        /**
         * Token and lab id are captured so the settings rows are stored under the lab that asked
         * for them.
         */
        public ReportSettingsTask(String token, int labId) {
            token1 = token;
            this.labId = labId;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("token", token1);
                response1 = new ApiClient().makeRequest(AppUtils.reportSettingsUrl, nameValuePairs);
                if (response1 != null) {
                    JSONObject reportSettingObj = new JSONObject(response1);
                    int code = reportSettingObj.getInt("code");
                    if (code == 200) {
                        Log.e("TAG", "Report settings Network");
                        Log.e("Report_settings_DATA", response1);
                        reportSetting = reportSettingObj.getJSONArray("reportSettingArray");
                        if (reportSetting.length() > 0) {
                            // One ReportSetting is refilled for each row and inserted each time. x
                            // holds the id, width minApprovals, y maxApprovals and height this
                            // lab.
                            reportSettings = new ReportSetting();
                            for (int i = 0; i < reportSetting.length(); i++) {
                                JSONObject length1 = reportSetting.getJSONObject(i);
                                reportSettings.x = length1.getInt("id");
                                reportSettings.width = length1.getInt("minApprovals");
                                reportSettings.y = length1.getInt("maxApprovals");
                                reportSettings.height = labId;
                                // The same ReportSetting object is filled and inserted again for
                                // each array element.
                                db.insertReportSetting(reportSettings);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //Department task
    public class DepartmentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Raw department-list response. It stays null when the request throws, and the parse block
         * then does nothing.
         */
        public String response;
        public JSONArray departmentList;
        public JSONArray departmentArray;
        public String token1;

        public DepartmentTask(String token) {
            token1 = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The token goes into a one-element JSON array, and its text form is sent. For
            // example, token "t1" is sent as ["t1"].
            departmentArray = new JSONArray();
            departmentArray.put(token1);
            Log.e("TAG", "Multicentre Dept Network call");
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<String, String>();
                nameValuePairs.put("token", String.valueOf(departmentArray));
                response = new ApiClient().makeRequest(AppUtils.multiCenterDepartmentListUrl, nameValuePairs);
                Log.e("Multicentre Dept list", response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (response != null && !response.equals("")) {
                    JSONObject departmentObject = new JSONObject(response);
                    int code = departmentObject.getInt("code");
                    if (code == 200) {
                        departmentList = departmentObject.getJSONArray("departmentList");
                        // Inserts an "Overall" row first, with end 0, step 0 and the first
                        // department's lab id. Then one row follows per department: end is the id,
                        // unit the name, step the type, start the lab id. An empty list throws at
                        // index 0, and nothing is stored.
                        department = new Range();
                        int labId = departmentList.getJSONObject(0).getJSONObject("labId").getInt("labId");
                        department.end = 0;
                        department.unit = "Overall";
                        department.step = 0;
                        department.start = labId;
                        db.insertMulticenterDepartment(department);
                        for (int i = 0; i < departmentList.length(); i++) {
                            JSONObject length = departmentList.getJSONObject(i);
                            JSONObject jsonObject2 = length.getJSONObject("labId");
                            department.end = length.getInt("id");
                            department.unit = length.getString("name");
                            department.step = length.getInt("departmentType");
                            department.start = jsonObject2.getInt("labId");
                            jsonObject2.getString("labName");
                            db.insertMulticenterDepartment(department);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //OrgTask task
    public class OrgTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public JSONArray orgArray;
        /**
         * The request body object, filled with the token and an empty lastUpdatedTime and sent as
         * a string under tokenObj.
         */
        public JSONObject tokenObject = new JSONObject();
        public String token;
        public int labId;
        public DashboardFragment owner = DashboardFragment.this;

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
        public Void doInBackground(Void... params) {
            try {
                tokenObject.put("token", token);
                tokenObject.put("lastUpdatedTime", "");
                HashMap nameValuePairs = new HashMap();
                nameValuePairs.put("tokenObj", "" + tokenObject);
                response = new ApiClient().makeRequest(AppUtils.organizationListUrl, nameValuePairs);
                Log.e("ORG response", "response");
                if (response != null) {
                    JSONObject orgResponse = new JSONObject(response);
                    int status = orgResponse.optInt("code");
                    if (status == 200) {
                        // A code 200 response goes to OrgListLoadTask2, which is started from this
                        // worker thread along with the parsed object.
                        new OrgListLoadTask2(this, orgResponse).execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //Login task
    public class LoginTask extends AsyncTask<Void, Void, Void> {
        public String username;
        public String password;
        public String response;
        public int status = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The fields are read on the main thread before the worker starts, since views must
            // not be touched in doInBackground.
            username = etUsername.getText().toString();
            password = etPassword.getText().toString();
        }

        @Override
        public Void doInBackground(Void... params) {

            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("docUsername", username);
            nameValuePairs.put("docPassword", password);
            // Credentials are sent with devKey "1" as a form field.
            nameValuePairs.put("devKey", "1");

            response = new ApiClient().makeRequest(AppUtils.loginUrl, nameValuePairs);

            if (response != null && !response.equals("")) {
                try {
                    JSONObject loginInfoObject = new JSONObject(response);
                    // status stays 0 when the body is empty or cannot be parsed. onPostExecute
                    // shows the incorrect-password toast for anything other than 200.
                    status = loginInfoObject.getInt("code");
                    if (status == 200) {
                        String token = loginInfoObject.getString("token");
                        int labId = loginInfoObject.getJSONObject("loginDocInfo").getJSONObject("labForId").getInt("labId");
                        String labName = loginInfoObject.getJSONObject("loginDocInfo").getJSONObject("labForId").getString("labName");
                        // Saves the new token for labId in the database. onPostExecute rebuilds
                        // the pager from the database, so the page can show the list.
                        db.updateMulticenterSupportToken(token, labId);
                        // x is the largest stored insight id, and y is the current number of
                        // insight rows. Both seed the rows inserted below.
                        long x = db.getMaxInsightId();
                        int y = db.getMulticenterInsights().size();

                        // isDefault 1 adds four rows with j 0 to 3; other labs add three rows
                        // with j 1 to 3. Ids continue after the largest stored one, and y
                        // continues from the current count. For example, with largest id 10 and 2
                        // rows under isDefault 1, the rows get ids 11 to 14 and y values 2 to 5.
                        if (labs.get(position).isDefault == 1) {
                            int j = 0;
                            for (long i = x + 1; i < (x + 5); i++) {
                                db.insertMulticenterInsightRow("" + i, "" + j, "" + y, String.valueOf(labId), labName, token);
                                j++;
                                y++;
                            }
                        } else {
                            int j = 1;
                            for (long i = x + 1; i < (x + 4); i++) {
                                db.insertMulticenterInsightRow("" + i, "" + j, "" + y, String.valueOf(labId), labName, token);
                                j++;
                                y++;
                            }
                        }
                        // Like onCreateView, report settings are fetched only when none are stored
                        // for this lab.
                        if (!db.hasReportSetting(labId)) {
                            ReportSettingsTask reportSettingsTask = new ReportSettingsTask(token, labId);
                            reportSettingsTask.execute();
                        }

                        // The organization list is fetched only for doctors, and only when the lab
                        // has no organization row yet.
                        if (isDoctor == 1 && !db.hasOrganizationLab(labId)) {
                            OrgTask orgOrgTask = new OrgTask(token, labId);
                            orgOrgTask.execute();
                        }
                        // Departments are fetched on every successful login.
                        DepartmentTask departmentTask = new DepartmentTask(token);
                        departmentTask.execute();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The login spinner is hidden whatever the result.
            progressLogin.setVisibility(View.GONE);
            try {
                if (status == 200) {
                    // A new pager adapter is built from the database's lab count and names, and
                    // the page index read before the rebuild is restored.
                    ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                    int x = viewPager.getCurrentItem();
                    SlidingTabLayout slidingTabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                    MulticentrePagerAdapter adapter = new MulticentrePagerAdapter(getActivity().getSupportFragmentManager(), context, db.getMulticenterCount(), db.getMulticenterLabNames(), 0);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(x);
                    slidingTabLayout.setViewPager(viewPager);
                } else {
                    Toast.makeText(context, "Password is incorrect! Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure here, such as a missing pager or a detached activity, is printed,
                // and the login form stays as it is.
                e.printStackTrace();
            }
        }
    }

}
