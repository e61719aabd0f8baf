/*
 * Shows a swipe-refreshable list of accessions fetched from a lab-report endpoint for a date
 * range, and prints sample labels over a Bluetooth printer. onCreateView reads the saved filter
 * period from the local preferences table, turns it into startDate/endDate through loadFilterRange
 * or the stored custom range, and calls fetchAccessions. FetchAccessionsTask calls the endpoint,
 * parses the JSON into AccessionItem objects, merges adjacent rows with the same autoSampleId, and
 * installs a fresh AccessionAdapter. Per-row listeners call the adapter's printLabel or
 * printSummary, which send formatted text and an optional raster image through the shared printer
 * field. The options menu toggles an action-bar search box and opens a dialog for picking the date
 * filter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvavel.R;

import app.dialog.DatePickerFragment;
import app.database.DatabaseHelper;
import app.model.AccessionItem;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;

import app.printer.bluetooth.BluetoothHelper;
import app.printer.label.PrinterHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment has a constructor that takes a Context, so the lint check on fragment constructors
 * is suppressed; instances made by the framework use the no-arg constructor instead.
 */
@SuppressLint("ValidFragment")
public class AccessionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    public int fetchMode = 0;  // 0 for Full Refresh(show progress), 1 for Silent Refresh(no progress)
    public int filterPeriod = 1;  // Current filter: 1=Today, 2=Yesterday, etc.

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public AccessionAdapter accessionAdapter;
    public ProgressBar progressBar;
    public LinearLayout noDataLayout;
    public FrameLayout mainDataLayout;
    public SwipeRefreshLayout swipeContainer;
    public SwipeRefreshLayout swipeContainerAlt;

    public DatabaseHelper databaseHelper;

    public DateFormatter dateFormatter;
    public Badge userSession;  // Current logged-in user's access credentials

    public SharedPreferences preferences;

    public MenuItem searchItem;
    public Menu optionsMenu;

    public AutoCompleteTextView searchBar;
    /**
     * startDate and endDate are the date strings sent to the server; loadFilterRange, the
     * date-picker listeners and onCreateView's custom-range branch write them, and
     * FetchAccessionsTask.onPreExecute reads them.
     */
    public String startDate;
    public String endDate;
    public View rootView;
    public PrinterHelper printerHelper;

    // Raw list from the server and the list grouped by auto sample id
    public ArrayList<AccessionItem> allAccessions;
    public ArrayList<AccessionItem> groupedAccessions;
    public Dialog prefDialog;
    /**
     * The barcode fields are shared working state for printLabel: barcodeBitmap is drawn onto
     * barcodeCanvas, which wraps printBitmap, and buildRasterBytes reads pixels back from
     * printBitmap.
     */
    public Bitmap barcodeBitmap = null;
    /**
     * Holds one packed pixel row, barcodeWidth / 8 bytes long, and is reused for every row
     * buildRasterBytes encodes.
     */
    public byte[] barcodeRow = null;
    public Canvas barcodeCanvas = null;
    public Paint barcodePaint = null;
    public Bitmap printBitmap = null;
    public int barcodeWidth;
    /**
     * Tallest image drawn so far. It is only ever raised, never lowered, so it keeps the largest
     * value seen across prints and sets the raster height.
     */
    public float printHeight = 0;
    public BluetoothHelper printer = null;
    public int printerState = 0;
    public int barcodeMode;
    /**
     * Default of 2 matches the fallback used when the print methods read "pageSize" from
     * preferences.
     */
    public int pageSize = 2;

    /**
     * Receives printer connection events on the main thread: what 1 with arg1 3 shows a toast and
     * sets printerState to 1, and what 6 shows a failure toast. Any other message is ignored.
     */
    public final Handler printHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1: // connection state changed
                    if (msg.arg1 == 3){ // connected
                        Toast.makeText(getContext(), "Connect successful", Toast.LENGTH_SHORT).show();
                        printerState = 1;
                    }
                    break;
                case 6: // connection attempt failed
                    Toast.makeText(getContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @SuppressLint("ValidFragment")
    public AccessionFragment(Context context){
        // This constructor sets context; otherwise onCreateView takes the activity. The database,
        // network checks and toasts in this class all read it.
        this.context = context;
    }
    /**
     * With this constructor context stays null until onCreateView replaces it with the hosting
     * activity.
     */
    public AccessionFragment() {

    }

    /**
     * The setup order matters. context must be resolved before DatabaseHelper is built, the filter
     * period must be read before the first fetch, and the adapter is bound to the empty
     * allAccessions list until a fetch replaces it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_accessed_accession, null, false);
        setHasOptionsMenu(true);

        // Row 1 of the developer table supplies the Badge whose caption is later sent as the
        // "token" request parameter.
        int developerId = 1;
        if (context == null) context = getActivity();
        databaseHelper = new DatabaseHelper(context);
        userSession = databaseHelper.getDeveloper(developerId);
        String caption = userSession.caption;

        // Opens the same shared-preferences file that printLabel and printSummary reopen, so
        // printer pattern settings and the saved custom range all live in one place.
        preferences = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        preferences.getString("userName", "");
        dateFormatter = new DateFormatter();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerAccessedAccession);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        mainDataLayout = (FrameLayout) rootView.findViewById(R.id.mainDataLayout);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainerAlt = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);

        // Both swipe containers report to this fragment's onRefresh, so a pull on either one
        // starts a silent refetch.
        swipeContainer.setOnRefreshListener(this);
        swipeContainerAlt.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        swipeContainerAlt.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        // The layout manager is given the application context, not the activity.
        Context applicationContext = getActivity().getApplicationContext();
        layoutManager = new LinearLayoutManager(applicationContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        allAccessions = new ArrayList<AccessionItem>();

        // The filter period is persisted in the "preferences" table under ACCESSED_ACCESSION_PREF;
        // endDateListener writes 9 there through setAccessedAccessionPref, so a custom range
        // survives a restart.
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        if (database.isOpen()){

            Cursor cursor = database.rawQuery("Select * from preferences where preferenceName = 'ACCESSED_ACCESSION_PREF'", null);
            cursor.moveToFirst();
            filterPeriod = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            cursor.close();
        } else {
            // 0 matches no case in loadFilterRange, so when the database is not open no fetch is
            // started.
            filterPeriod = 0;
        }

        new org.joda.time.DateTime();

        // Offline, no dates are computed and nothing is fetched; the list stays empty until a
        // refresh runs while online.
        boolean isConnnected = AppUtils.isNetworkConnected(context);
        if(!isConnnected){
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }
        else{
            // 9 is the custom range. It uses the saved startTimeP/endTimeP pair and, if either is
            // blank, falls back to today's date and the date seven days later, both in yyyy-MM-dd
            // form.
            if (filterPeriod == 9){
                if(preferences.getString("startTimeP", "").equals("") || preferences.getString("endTimeP", "").equals("")){
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    startDate = simpleDateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DATE, 7);
                    endDate = simpleDateFormat.format(calendar.getTime());
                }
                else{
                    startDate = preferences.getString("startTimeP", "");
                    endDate = preferences.getString("endTimeP", "");
                }
                fetchAccessions();
            }else {
                loadFilterRange();
            }
        }

        // Pull-to-refresh is enabled only while the first visible child's top edge is at or below
        // the list top. For example, a top of -40 after scrolling disables both containers, so an
        // upward drag scrolls the list instead of refreshing it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

                swipeContainer.setEnabled(topRowVerticalPosition >= 0);
                swipeContainerAlt.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // The initial adapter shares the allAccessions list object; later fetches replace this
        // adapter rather than notifying it.
        accessionAdapter = new AccessionAdapter(context, allAccessions);
        recyclerView.setAdapter(accessionAdapter);

        // Before startup is done a new helper is bound to printHandler; afterwards the instance
        // held in AppUtils.bluetoothPrinter is reused.
        if(!AppUtils.startupDone){
            printer = new BluetoothHelper(printHandler);
        }else{
            printer = AppUtils.bluetoothPrinter;
        }

        // The toast only warns the user; onCreateView keeps going and returns the view either way.
        if(!printer.isAvailable()){
            Toast.makeText(getContext(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return rootView;
    }

    /**
     * Runs one request per execution: onPreExecute prepares the dates on the UI thread,
     * doInBackground performs the network call, and onPostExecute parses and shows the result on
     * the UI thread.
     */
    public class FetchAccessionsTask extends AsyncTask<Void, Void, Void> {
        public String fromDate, toDate, response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if(fetchMode == 0)
                progressBar.setVisibility(View.VISIBLE);

            // The field dates are widened to full-day bounds before the background thread starts,
            // so later changes to startDate/endDate do not affect a request already running.
            fromDate = dateFormatter.toStartOfDay(startDate);
            toDate = dateFormatter.toEndOfDay(endDate);

            // Clearing here also empties the list backing the initial adapter, since both refer to
            // the same object.
            allAccessions.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", userSession.caption);
                params.put("fromDate", fromDate);
                params.put("toDate", toDate);

                ApiClient apiClient = new ApiClient();
                // Any exception is printed and leaves response null, which onPostExecute handles
                // as the "Something went wrong" case.
                response = apiClient.makeRequest(AppUtils.collectedSampleListUrl, params);
            }catch (Exception ex){ex.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            swipeContainerAlt.setRefreshing(false);

            try{
                // A null response, from a failed request, and an empty one are treated alike:
                // error toast plus the no-data layout.
                if(response != null && !response.equals("")){
                    Log.d("ACCESSION RESPONSE: ", "1st if");
                    JSONObject jObj = new JSONObject(response);
                    int code = jObj.getInt("code");
                    Log.d("ACCESSION RESPONSE: ", jObj + "");

                    // Only a body code of 200 counts as success; any other code gives the same
                    // toast as a missing response.
                    if (code == 200) {

                        Log.d("ACCESSION RESPONSE: ", "2nd if");
                        mainDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        JSONArray jArr = jObj.getJSONArray("labReportData");
                        if(jArr != null && jArr.length() > 0) {

                            Log.d("ACCESSION RESPONSE: ", "3rd if");
                            // Walks the array from last to first, so allAccessions starts in
                            // reverse server order before the sort below reorders it.
                            for (int i= jArr.length()-1; i >= 0; i--){
                                AccessionItem accessionItem = new AccessionItem();
                                JSONObject jItem = jArr.getJSONObject(i);
                                accessionItem.accessionDate = jItem.optString("accessionDate");
                                // optJSONObject returns null when the key is absent or not an
                                // object, so a record without userDetailsId, billId,
                                // collectedSampleId or reportID throws here and ends parsing in
                                // the outer catch.
                                JSONObject userDetailsObj = jItem.optJSONObject("userDetailsId");
                                accessionItem.patientName = userDetailsObj.optString("fullName");
                                accessionItem.sex = userDetailsObj.optString("sex");
                                accessionItem.age = userDetailsObj.optInt("age");
                                accessionItem.designation = userDetailsObj.optString("designation");
                                accessionItem.comments = jItem.optString("comments");
                                JSONObject billObj = jItem.optJSONObject("billId");
                                accessionItem.labBillId = billObj.optInt("labBillId");
                                JSONObject collectedSampleObj = jItem.optJSONObject("collectedSampleId");
                                int toBatchProcessing = collectedSampleObj.optInt("toBatchProcessing");

                                JSONObject reportIdObj = jItem.optJSONObject("reportID");
                                Log.i("Test_ reportID Obj19 ", " " + reportIdObj.toString());
                                // sampleType comes from reportID.sampleId.type when sampleId is an
                                // object, and otherwise from collectedSampleId.sampleForId.type.
                                // If reportID has no sampleId key at all, sampleType keeps the
                                // AccessionItem default.
                                if(reportIdObj.has("sampleId")) {
                                    Log.d("ACCESSION RESPONSE: ", "4th if");
                                    JSONObject sampleIdObj = reportIdObj.optJSONObject("sampleId");
                                    // optJSONObject yields null for a non-object value such as a
                                    // plain id, and the instanceof test is false for null, so that
                                    // case takes the fallback branch.
                                    if (sampleIdObj instanceof JSONObject) {
                                        accessionItem.sampleType = sampleIdObj.optString("type");
                                    } else if (collectedSampleObj.has("sampleForId")) {
                                        JSONObject sampleForIdObj = collectedSampleObj.optJSONObject("sampleForId");
                                        accessionItem.sampleType = sampleForIdObj.optString("type");
                                    }
                                }
                                // optString and optInt return empty text or 0 for missing keys, so
                                // testName, testId and autoSampleId are always set, even on sparse
                                // records.
                                accessionItem.testName = reportIdObj.optString("testName");
                                int isOutsourceTest = reportIdObj.optInt("isOutsourceTest");
                                accessionItem.testId = reportIdObj.optString("testID");
                                accessionItem.autoSampleId = jItem.optInt("autoSampleID");
                                accessionItem.manualSampleId = jItem.optString("manualSampleID");
                                int labReportId = jItem.optInt("labReportId");

                                allAccessions.add(accessionItem);
                            }
                            // The grouping loop below only merges neighbours, so the order this
                            // sort leaves decides which rows merge.
                            Collections.sort(allAccessions, new SortByAmountDescComparator(this));
                            // Grouping keeps the first item of each run of equal autoSampleId and
                            // appends later tests to it. For example, ids 5, 5, 7 with tests CBC,
                            // ESR, LFT give two rows: "CBC, ESR" and "LFT", with testId joined the
                            // same way.
                            groupedAccessions = new ArrayList<AccessionItem>();
                            groupedAccessions.add(allAccessions.get(0));
                            int previousAutoSampleId = allAccessions.get(0).autoSampleId;

                            // merge consecutive entries of the same sample into one row
                            for(int i=1; i<allAccessions.size(); i++){
                                AccessionItem accessionItem;

                                // The merge edits the kept AccessionItem in place, and that object
                                // is also the one in allAccessions, so the raw list shows the
                                // merged test names too.
                                if(previousAutoSampleId == allAccessions.get(i).autoSampleId){
                                    accessionItem = groupedAccessions.get(groupedAccessions.size()-1);
                                    accessionItem.testName = groupedAccessions.get(groupedAccessions.size()-1).testName + ", " + allAccessions.get(i).testName;
                                    accessionItem.testId = groupedAccessions.get(groupedAccessions.size()-1).testId + ", " + allAccessions.get(i).testId;
                                }else{
                                    // A non-adjacent repeat of an earlier id starts a new row,
                                    // because only the previous id is remembered.
                                    groupedAccessions.add(allAccessions.get(i));
                                    previousAutoSampleId = allAccessions.get(i).autoSampleId;
                                }
                            }

                            // A new adapter is built over groupedAccessions. With fetchMode 0 it
                            // is set fresh; with 1 it is swapped in while keeping the existing
                            // view holders, which avoids a visual reset on silent refresh.
                            accessionAdapter = new AccessionAdapter(context, groupedAccessions);
                            if(fetchMode == 0)
                                recyclerView.setAdapter(accessionAdapter);
                            else
                                recyclerView.swapAdapter(accessionAdapter, false);
                            recyclerView.swapAdapter(accessionAdapter, false);
                            // Returning here skips the mainDataLayout hide below, which is meant
                            // only for empty and failure results.
                            return;

                        }
                        else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        Log.d("ACCESSION RESPONSE: ", "1st Else of 2nd if");
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    Log.d("ACCESSION RESPONSE: ", "2nd Else of 1st if");
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // Reached for an empty array, a non-200 code and a missing response, so the
                // no-data layout is the only one visible in those cases.
                mainDataLayout.setVisibility(View.GONE);
            }catch (Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Maps filterPeriod 1, 2, 3, 4 and 8 to a [start, end] pair from DateRangeCalculator and then
     * fetches. The custom period 9 is not handled here; onCreateView and endDateListener handle
     * it.
     */
    public void loadFilterRange(){
        switch(filterPeriod){
            case 1: //today
                String[] todayDateRange = DateRangeCalculator.getDateRange(1);
                startDate = todayDateRange[0];
                endDate = todayDateRange[1];
                break;
            case 2: //yesterday
                String[] yesterdayDateRange = DateRangeCalculator.getDateRange(2);
                startDate = yesterdayDateRange[0];
                endDate = yesterdayDateRange[1];
                break;
            case 3: // this week
                String[] thisWeekDateRange = DateRangeCalculator.getDateRange(3);
                startDate = thisWeekDateRange[0];
                endDate = thisWeekDateRange[1];
                break;
            case 4: // last week
                String[] lastWeekDateRange = DateRangeCalculator.getDateRange(4);
                startDate = lastWeekDateRange[0];
                endDate = lastWeekDateRange[1];
                break;
            case 8: // last 2 days
                String[] last2daysDateRange = DateRangeCalculator.getDateRange(8);
                startDate = last2daysDateRange[0];
                endDate = last2daysDateRange[1];
                break;
            // Unknown periods, including the 0 set when the database is closed, return without
            // changing the dates or fetching.
            default:
                return;
        }
        fetchAccessions();
    }

    /**
     * Every picker opens on the current date, passed as year, zero-based month and day arguments
     * in the bundle.
     */
    public void showDatePicker(int option){
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();

        Bundle arguments = new Bundle();
        arguments.putInt("year", calendar.get(Calendar.YEAR));
        arguments.putInt("month", calendar.get(Calendar.MONTH));
        arguments.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(arguments);
        // Option 0 calls this method again with 1 before showing itself, so one start-date request
        // opens both pickers. The end-date picker is requested first, and the start-date picker's
        // show() follows it.
        if(option == 0) { // start date
            datePickerFragment.dateSetListener = startDateListener;
            showDatePicker(1);
        }else{ // end date
            datePickerFragment.dateSetListener = endDateListener;
        }
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Setting the start date only stores it; the fetch waits until the end date is picked.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Adds 1 to the zero-based month and does not zero-pad the parts; month index 2 and
            // day 5 give "…-3-5". DateFormatter receives this form when the range is custom.
            startDate = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
        }
    };

    /**
     * Completing the end date finishes a custom range. It switches to visible-progress mode and
     * period 9, saves the period and the start/end pair, and fetches.
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endDate = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
            fetchMode = 0;
            // 9 is the value onCreateView checks to reload startTimeP/endTimeP on the next start.
            filterPeriod = 9;

            // The fetch starts before the preferences commit, but the task reads the
            // startDate/endDate fields, not the preferences, so the order does not change the
            // request.
            databaseHelper.setAccessedAccessionPref(filterPeriod);
            fetchAccessions();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("startTimeP", startDate);
            editor.putString("endTimeP", endDate);
            editor.commit();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing accessions, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Single entry point for refreshing. It checks connectivity and, when online, starts a new
     * FetchAccessionsTask; nothing stops a second task from running while one is in progress.
     */
    public void fetchAccessions(){
        boolean isConnnected = AppUtils.isNetworkConnected(context);
        if(!isConnnected){
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }
        else{
            FetchAccessionsTask fetchAccessionsTask = new FetchAccessionsTask();
            fetchAccessionsTask.execute();
        }
    }

    /**
     * Binds AccessionItem records to cards and holds the label-printing routines, which read the
     * outer fragment's printer, preferences and database fields.
     */
    public class AccessionAdapter extends RecyclerView.Adapter<AccessionAdapter.AccessionViewHolder>{
        public Context context;
        public ArrayList<AccessionItem> records;
        /**
         * Gives the row click listeners a handle on the outer fragment.
         */
        public AccessionFragment fragment = AccessionFragment.this;

        public AccessionAdapter(Context context, ArrayList<AccessionItem> records){
            this.context = context;
            this.records = records;
        }

        @Override
        public AccessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_for_pending_accession, parent, false);
            return new AccessionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AccessionViewHolder holder, final int position) {
            // accessionDate is parsed as an ISO date string by Joda and shown as day, short month
            // name and year. An unparsable value throws here, while the row is being bound.
            org.joda.time.DateTime dateTime = new org.joda.time.DateTime(records.get(position).accessionDate);
            Date date = dateTime.toDate();
            SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy");
            String formattedDate = format.format(date);
            String gender = "M";

            // Only the exact text "Male" shows M; any other value, including empty, shows F.
            if (records.get(position).sex.equals("Male"))
                gender = "M";
            else gender = "F";

            // Whitespace-only comments count as empty and hide both the title and the text.
            if (records.get(position).comments.trim().equals("")) {
                holder.commentTitle.setVisibility(View.GONE);
                holder.comments.setVisibility(View.GONE);
            } else {
                holder.commentTitle.setVisibility(View.VISIBLE);
                holder.comments.setVisibility(View.VISIBLE);
            }
            holder.patientName.setText(new StringBuilder().append(records.get(position).patientName).append(" ").toString());
            holder.genderAge.setText(new StringBuilder().append("(").append(gender).append(" - ").append(records.get(position).age).append(")").toString());

            holder.comments.setText(records.get(position).comments);

            holder.accessionType.setText(records.get(position).sampleType);
            holder.testName.setText(records.get(position).testName);
            holder.accessionId.setText(new StringBuilder().append("ID-").append(records.get(position).manualSampleId).toString());
            holder.accessionDate.setText(formattedDate);

            // Each bind attaches new listeners carrying this adapter and the bound position, so a
            // recycled holder always acts on its current row.
            holder.scanAndUpdateButton.setOnClickListener(new ScannerDialogLaunchListener(this, position));

            holder.popupLayout.setOnClickListener(new AccessionMenuClickListener(this, position));

            holder.actionButton2.setOnClickListener(new BarcodeClickListener(this, position));
        }

        @Override
        public int getItemCount(){
            return records.size();
        }

        /**
         * Resolves the card's views once per holder and sets the fixed button state: the first
         * action is hidden and the second is labelled PRINT.
         */
        public class AccessionViewHolder extends RecyclerView.ViewHolder{
            public TextView patientName, genderAge, comments, accessionDate, accessionId, accessionType, testName;
            public TextView actionButton1, actionButton2, commentTitle, scanAndUpdateButton;
            public LinearLayout popupLayout;

            public AccessionViewHolder(View view){
                super(view);
                patientName = (TextView) view.findViewById(R.id.txtPatientName);
                genderAge = (TextView) view.findViewById(R.id.txtGenderAge);
                comments = (TextView) view.findViewById(R.id.txtComments);
                commentTitle = (TextView) view.findViewById(R.id.txtCommentTitle);
                accessionDate = (TextView) view.findViewById(R.id.txtAccessionDate);
                accessionId = (TextView) view.findViewById(R.id.txtAccessionId);
                accessionType = (TextView) view.findViewById(R.id.txtAccessionType);
                testName = (TextView) view.findViewById(R.id.txtTestName);
                TextView title = (TextView) view.findViewById(R.id.txtTestTitle);
                actionButton1 = (TextView) view.findViewById(R.id.btnAction1);
                actionButton2 = (TextView) view.findViewById(R.id.btnAction2);
                scanAndUpdateButton = (TextView) view.findViewById(R.id.scan_and_update);

                actionButton1.setVisibility(View.GONE);
                actionButton2.setVisibility(View.VISIBLE);
                actionButton2.setText("PRINT");

                // The scan button's visibility is read from preferences when the holder is
                // created, so a changed setting only affects holders created after the change.
                int enableScan = preferences.getInt("enableBarcodeScan", 0);
                if(enableScan == 1){
                    scanAndUpdateButton.setVisibility(View.VISIBLE);
                }else{
                    scanAndUpdateButton.setVisibility(View.GONE);
                }

                popupLayout = (LinearLayout) view.findViewById(R.id.layoutPopup);
            }
        }

        /**
         * Sends a label line by line. Each non-empty line is staged in paginator.displayText,
         * preceded by write(printData), sent with GBK encoding, and then displayText is cleared so
         * the next line is sent on its own. The optional raster image and trailing blank lines
         * follow.
         */
        public void printLabel(AccessionItem accessionItem){
            preferences = getContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
            pageSize = preferences.getInt("pageSize", 2);
            byte[] justifyCenter = {0x1b, 0x21, 0x00};
            byte[] printData = {0x1b, 0x21, 0x1};
            TextPaginator paginator = new TextPaginator(getContext());
            // OR-ing 0x10 into the third byte changes it from 0x00 to 0x10.
            justifyCenter[2] |= 0x10;
            paginator.buildDashLine();

            String patientName = accessionItem.patientName;
            String testNameTemp = accessionItem.sampleType;
            String code = accessionItem.manualSampleId;
            String accessionDate = accessionItem.accessionDate;
            String sex = accessionItem.sex;
            String designation = accessionItem.designation;
            int age = accessionItem.age;
            String gender = "F";

            // Only the exact text "Male" becomes M; every other value prints as F.
            if(sex.equals("Male"))
                gender = "M";

            String dataName = "";
            int printPatternName = preferences.getInt("printerPatternName", 0);
            // The name line is chosen by "printerPatternName". For patient N, age 34, sex "Female"
            // and designation "Mrs": 0 gives "N (F-34", 1 gives "Mrs. N (F-34", 2 gives "N 34 (F",
            // 3 gives "N 34 YEARS (F", and 4 gives "N (Female-34". The closing parenthesis is
            // added afterwards.
            switch (printPatternName){
                case 0: // Patient name (gender - age)
                    dataName = patientName + " (" + gender + "-" + age;
                    break;
                case 1: // Designation. Patient name (gender - age)
                    dataName = (designation.equals("")) ? "" : (designation + ". ");
                    dataName += patientName + " (" + gender + "-" + age;
                    break;
                case 2: // Patient name Age (gender)
                    dataName = patientName + " " + age + " (" + gender;
                    break;
                case 3: // Patient name Age YEARS (gender)
                    dataName = patientName + " " + age + " YEARS (" + gender;
                    break;
                case 4: // Patient name (sex - age)
                    // Unlike the other cases, this one prints the raw sex text rather than the M/F
                    // letter.
                    dataName = patientName + " (" + accessionItem.sex + "-" + age;

                    break;
                default: // Patient name (gender - age)
                    dataName = patientName + " (" + gender + "-" + age;
                    break;
            }
            // One shared closing parenthesis completes every pattern, including the default.
            dataName += ")";

            String dateTime = "";
            // Values other than 0 and 1 leave dateTime empty, and the date line below is then
            // skipped.
            int printPatternDateTime = preferences.getInt("printerPatternDateTime", 0);
            switch (printPatternDateTime){
                case 0: // Date and time
                    dateTime = dateFormatter.convertIsoToDateTime(accessionDate);
                    break;
                case 1: // Date only
                    dateTime = dateFormatter.convertIsoToDayMonthYear(accessionDate);
                    break;
            }

            // The seven-space prefix on each line indents the text from the label's left edge.
            paginator.appendIfNotEmpty("       " + code + " (" + testNameTemp + ")");
            printer.write(printData);
            printer.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";

            paginator.appendIfNotEmpty("       " + dataName);
            printer.write(printData);
            printer.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";

            // The date line is the only text line that is conditional apart from the tests line;
            // the code and name lines are always sent.
            if(!dateTime.equals("")) {
                paginator.appendIfNotEmpty("       " + dateTime);
                printer.write(printData);
                printer.sendMessage(paginator.displayText, "GBK");
                paginator.displayText = "";
            }

            int printPatternTest = preferences.getInt("printerPatternTest", 0);
            // With pattern 1 the tests line lists short billing texts looked up by test id.
            if(printPatternTest == 1){
                String tests = "", testName ="";

                // A comma in testId means the row was merged from several tests. Each id is
                // trimmed and parsed, so "12, 15" looks up 12 and then 15. A non-numeric id throws
                // NumberFormatException out of printLabel, after the earlier lines have already
                // been sent.
                if(accessionItem.testId.contains(",")){
                    StringBuffer stringBuffer = new StringBuffer();
                    String[] arr = accessionItem.testId.split(",");
                    for(int i=0; i<arr.length; i++){
                        // Short texts are joined with a trailing space each; ids whose short text
                        // is empty are skipped.
                        int id = Integer.parseInt(arr[i].trim());
                        testName = databaseHelper.getBillingShortText(id);
                        if(!testName.equals("") && !testName.equals(null)){
                            stringBuffer.append(testName + " ");
                        }
                    }
                    // The multi-id path always produces at least the indent, so its line is sent
                    // even when no short text was found.
                    tests = "       " + stringBuffer;
                }else {
                    testName = databaseHelper.getBillingShortText(Integer.parseInt(accessionItem.testId));
                    if(!testName.equals("") && !testName.equals("null") && !testName.equals(null)){
                        tests = "       " + testName;
                    }
                }
                // a single test without short text prints no line
                if(!tests.equals("")) {
                    paginator.appendIfNotEmpty(tests);
                    printer.write(printData);
                    printer.sendMessage(paginator.displayText, "GBK");
                    paginator.displayText = "";
                }
            }
            // Mode 0 adds the raster image after the text lines; any other value prints text only.
            barcodeMode = preferences.getInt("printerPatternBarcode", 0);
            if(barcodeMode == 0){
                try {

                    // 384 sets both the canvas width and the raster width in pixels, which gives
                    // 48 bytes per row.
                    initBarcodeCanvas(384);
                    barcodePaint = new Paint();
                    barcodePaint.setAntiAlias(true);
                    barcodePaint.setColor(Color.BLACK);
                    barcodePaint.setStyle(Paint.Style.STROKE);
                    Bitmap bitmap = barcodeBitmap;

                    try{
                        barcodeCanvas.drawBitmap(bitmap, 0, 0, null);

                        // Raises printHeight to the drawn bitmap's height when that is larger. For
                        // example, a 100-pixel-tall bitmap gives printHeight 100 and a raster
                        // height of 120.
                        if(printHeight < 0 + bitmap.getHeight())
                            printHeight = 0 + bitmap.getHeight();

                    } catch (Exception e){
                        e.printStackTrace();
                    }


                    // Built only after drawing, since it crops printBitmap to printHeight plus 20.
                    // Any failure here is printed, and printing continues with the trailing feed.
                    byte[] rasterData = buildRasterBytes();
                    printer.write(rasterData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Trailing blank lines are sent last, after the optional image.
            paginator.addCentered("\n  \n  \n", true);
            printer.write(printData);
            printer.sendMessage(paginator.displayText, "GBK");
        }

        /**
         * Converts dp to pixels with the screen density. For example, 10 dp at density 2.0 gives
         * 20.
         */
        public int dpToPx(int dp) {
            return Math.round(dp * (getContext().getResources().getDisplayMetrics().density));
        }

        /**
         * Adds a 20-pixel margin below the tallest drawn image.
         */
        public int getBarcodeHeight() {
            return  (int) printHeight + 20;
        }

        /**
         * Creates a white canvas ten times as tall as it is wide, 384 × 3840 for the width used
         * here. getBarcodeHeight must stay within that height or the crop in buildRasterBytes
         * throws.
         */
        public void initBarcodeCanvas(int printWidth) {
            // This local shadows the printHeight field, so the canvas height here does not change
            // the raster height.
            int printHeight = printWidth * 10;
            printBitmap = Bitmap.createBitmap(printWidth, printHeight, Bitmap.Config.ARGB_4444);
            barcodeCanvas = new Canvas(printBitmap);
            barcodeCanvas.drawColor(Color.WHITE);

            barcodeWidth = printWidth;
            // Integer division drops leftover pixels, so a width that is not a multiple of 8 loses
            // its last partial byte.
            barcodeRow = new byte[barcodeWidth / 8];
        }

        /**
         * Builds an 8-byte header followed by one bit per pixel, row by row. A non-white pixel
         * becomes 1 and the leftmost pixel of each group of eight goes in the high bit.
         */
        public byte[] buildRasterBytes() {

            //crop a subset of your bitmap
            Bitmap croppedBitmap = Bitmap.createBitmap(printBitmap, 0, 0, barcodeWidth, getBarcodeHeight());
            //stores the raster bytes
            byte[] rasterBytes = new byte[8 + (barcodeWidth / 8 * getBarcodeHeight())];
            // prepare for raster build
            rasterBytes[0] = 0x1d;
            rasterBytes[1] = 0x76;
            rasterBytes[2] = 0x30;
            rasterBytes[3] = 0x00;
            // The header stores the row width in bytes (48 for 384 pixels) and the row count split
            // into low and high bytes.
            rasterBytes[4] = (byte) (barcodeWidth / 8);
            rasterBytes[5] = 0x00;
            // A height of 300 is stored as 44 and 1, since 300 = 1 × 256 + 44.
            rasterBytes[6] = (byte) (getBarcodeHeight() % 256);
            rasterBytes[7] = (byte) (getBarcodeHeight() / 256);
            // Starts at 7 because the copy loop pre-increments, so the first data byte lands at
            // index 8, right after the header.
            int pos = 7;//keeps track of position in rasterBytes
            for (int r = 0; r < getBarcodeHeight(); r++) {
                //loops through each pixel, converts it to bit and packs that into bytes
                for (int column = 0; column < barcodeWidth / 8; ++column) {
                    byte b0, b1, b2, b3, b4, b5, b6, b7;
                    // Only exact Color.WHITE counts as blank; any other pixel, including
                    // anti-aliased grey, prints as a dot.
                    b0 = (byte) (croppedBitmap.getPixel(column * 8 + 0, r) == Color.WHITE ? 0 : 1);
                    b1 = (byte) (croppedBitmap.getPixel(column * 8 + 1, r) == Color.WHITE ? 0 : 1);
                    b2 = (byte) (croppedBitmap.getPixel(column * 8 + 2, r) == Color.WHITE ? 0 : 1);
                    b3 = (byte) (croppedBitmap.getPixel(column * 8 + 3, r) == Color.WHITE ? 0 : 1);
                    b4 = (byte) (croppedBitmap.getPixel(column * 8 + 4, r) == Color.WHITE ? 0 : 1);
                    b5 = (byte) (croppedBitmap.getPixel(column * 8 + 5, r) == Color.WHITE ? 0 : 1);
                    b6 = (byte) (croppedBitmap.getPixel(column * 8 + 6, r) == Color.WHITE ? 0 : 1);
                    b7 = (byte) (croppedBitmap.getPixel(column * 8 + 7, r) == Color.WHITE ? 0 : 1);
                    // Packs eight bits with pixel 0 in the high bit. Pixels dark, white, white,
                    // white, white, white, white, dark give 0x81.
                    int bit = (b0 << 7) + (b1 << 6) + (b2 << 5) + (b3 << 4) + (b4 << 3)
                            + (b5 << 2) + (b6 << 1) + b7;
                    barcodeRow[column] = (byte) bit;
                }
                // Each packed row is copied right after the previous one. The total written is
                // height × width/8 bytes, which exactly fills the array allocated above.
                for(int h = 0; h < (barcodeWidth / 8); h++)
                    rasterBytes[++pos] = barcodeRow[h];
            }
            return rasterBytes;
        }

        /**
         * An alternative label path. It builds one command string through PrinterHelper and sends
         * it in a single write, instead of line-by-line text.
         */
        public void printSummary(AccessionItem accessionItem){
            preferences = getContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
            pageSize = preferences.getInt("pageSize", 2);
            Context fragmentContext = getContext();
            // PrinterHelper.instance is created lazily on first use and then reused by later
            // calls.
            if (PrinterHelper.instance == null) {
                PrinterHelper.instance = new PrinterHelper(fragmentContext);
            }
            printerHelper = PrinterHelper.instance;

            String code = accessionItem.manualSampleId;
            String patientName = accessionItem.patientName;
            String orderName = accessionItem.sampleType;
            String date = accessionItem.accessionDate;
            String sex = accessionItem.sex;
            String designation = accessionItem.designation;
            int age = accessionItem.age;
            String gender = "F";

            if(sex.equals("Male"))
                gender = "M";

            // Only patterns 0 and 1 are distinguished here; every other value, including 2 to 4
            // used by printLabel, falls back to the pattern-0 layout.
            String userNamePrint = "";
            int printerPatternName = preferences.getInt("printerPatternName", 0);
            switch (printerPatternName){
                case 0: // Patient name (gender - age)
                    userNamePrint = patientName + " (" + gender + "-" + age + ")";
                    break;
                case 1: // Designation. Patient name (gender - age)
                    userNamePrint = (designation.equals("")) ? "" : (designation + ". ");
                    userNamePrint += patientName + " (" + gender + "-" + age + ")";
                    break;
                default: // Patient name (gender - age)
                    userNamePrint = patientName + " (" + gender + "-" + age + ")";
                    break;
            }

            String dateTime = "";
            int printerPatternDateTime = preferences.getInt("printerPatternDateTime", 0);
            switch (printerPatternDateTime){
                case 0: // Date and time
                    dateTime = dateFormatter.convertIsoToDateTime(date);
                    break;
                case 1: // Date only
                    dateTime = dateFormatter.convertIsoToDayMonthYear(date);
                    break;
            }
            // The date, like the other text lines, passes through toPrintable before it goes into
            // the command body.
            dateTime = printerHelper.toPrintable(dateTime);

            String dataFormatted = "0" + printerHelper.toPrintable(code + "(" + orderName + ")") + "\n" +
                    "0" + printerHelper.toPrintable(userNamePrint) + "\n" +
                    "0" + dateTime + "\n";
            // The body is ordered code, pageSize, "e" and then the three data lines, each prefixed
            // with "0". For code A1 with pageSize 2 it starts "A1\n2\ne\n0…".
            String printContent = code + "\n" + pageSize + "\n" + "e" + "\n" + dataFormatted;

            // The finished body is wrapped by encodeCommand with command 4 before sending.
            printContent = printerHelper.encodeCommand(4, printContent);

            // getBytes() without a charset uses the platform default encoding, unlike the GBK text
            // sent by printLabel.
            byte[] testData = printContent.getBytes();
            printer.write(testData);
        }

    }

    /**
     * Swipe refreshes fetch without the progress bar. Only endDateListener sets fetchMode back to
     * 0, so later fetches also stay silent until a custom range is picked.
     */
    @Override
    public void onRefresh() {
        fetchMode = 1; // Silent refresh mode - does not show progress bar
        fetchAccessions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchItem = menu.findItem(R.id.action_search);
    }

    /**
     * Tracks whether the action bar currently shows the search box; the search menu item flips it
     * on each press.
     */
    public boolean searchVisible = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The search item toggles between two states: it shows a custom search view with the soft
        // keyboard, or hides it and restores the full list.
        if(id == R.id.action_search){
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            // Closing search hides the keyboard, restores the search icon and points the adapter
            // back at the grouped list, or the raw list if no grouping has run yet.
            if(searchVisible) {

                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                if(accessionAdapter != null){
                    accessionAdapter.records = (groupedAccessions != null) ? groupedAccessions : allAccessions;
                    accessionAdapter.notifyDataSetChanged();
                    accessionAdapter.notifyDataSetChanged();
                }
                searchVisible = false;

            } else {
                // Opening search inflates a new custom view, so each opening gets a fresh search
                // field with its own text watcher.
                optionsMenu.getItem(0).setVisible( true );

                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);
                searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                searchBar.setWidth(900);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searchVisible = true;

                // A threshold of 1 starts suggestions after the first typed character.
                searchBar.setThreshold(1);
                searchBar.addTextChangedListener(new AccessionSearchTextWatcher(this));
            }
        }

        // The filter dialog marks the active period with its check image, then wires each option
        // row and the close button.
        if(id == R.id.pref) {
            prefDialog = new Dialog(getActivity());
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout layoutToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout layoutYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout layoutLast2Days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout layoutLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout layoutCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout layoutThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView imgToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView tvClose = (TextView) prefDialog.findViewById(R.id.tvClose);

            // Cases follow filterPeriod: 1 today, 2 yesterday, 3 this week, 4 last week, 8 last
            // two days, 9 custom. Any other value leaves the images as the layout defines them.
            switch (filterPeriod){
                case 1: //today
                    imgToday.setVisibility(View.VISIBLE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 2: //yesterday
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.VISIBLE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 3: // this week
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 4: // last week
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.VISIBLE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 8: // last 2 days
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.VISIBLE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 9: // custom
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Each row gets a listener built with this fragment and the check images passed
            // alongside it, so the listener can change the selection marks and the filter.
            layoutToday.setOnClickListener(new DialogOptionClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom));
            layoutYesterday.setOnClickListener(new SettingsModeListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom));
            layoutLast2Days.setOnClickListener(new PrefYesterdayClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom));
            layoutLastWeek.setOnClickListener(new PrefLast2DaysClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom));
            layoutThisWeek.setOnClickListener(new SortDialogClickListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek));
            layoutCustom.setOnClickListener(new ImageChoiceListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom));

            // The close label's listener also receives the fragment, so it can reach prefDialog.
            tvClose.setOnClickListener(new DialogDismissListener(this));
            prefDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

}
