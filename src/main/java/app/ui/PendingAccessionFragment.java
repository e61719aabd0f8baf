/*
 * Shows the pending sample accessions for a chosen date range, lets the user search them, and
 * prints a label for a sample once the server accepts it. onCreateView reads the stored range
 * code, sets startDate and endDate, and calls loadAccessions. loadAccessions starts
 * AccessionFetchTask, which posts the range to the server, parses the rows, sorts them, merges
 * rows that share a sample id into allAccessions and installs a fresh AccessionAdapter over that
 * list. Search narrows allAccessions into adapter.items, and the preference dialog and date
 * pickers change the range and reload. onSampleAccessed prints either a text label or a raster
 * label over the Bluetooth link, then removes the row from all three lists.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.text.Editable;
import android.text.TextWatcher;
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

import app.util.AppUtils;
import app.util.ApiClient;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.database.DatabaseHelper;
import app.model.PendingAccession;
import app.model.Badge;
import app.picker.ImagePickerUtils;
import app.picker.ImagePreviewDialog;
import app.dialog.DatePickerFragment;
import app.printer.label.PrinterHelper;
import app.printer.bluetooth.BluetoothHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the refresh listener for both swipe containers, so a pull on either one calls
 * onRefresh and refetches the current range.
 */
@SuppressLint("ValidFragment")
public class PendingAccessionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Record 1 from the local database. Its caption is sent as the token on every fetch.
     */
    public Badge userSession;
    public View rootView;
    public SwipeRefreshLayout swipeContainer;
    public SwipeRefreshLayout swipeContainer2;
    public DatabaseHelper dbHelper;
    /**
     * One entry per test row of the latest fetch, sorted by autoSampleId from highest to lowest.
     * The fetch clears it and refills it.
     */
    public ArrayList<PendingAccession> accessions;
    /**
     * One entry per sample, built by merging consecutive rows of accessions that share an
     * autoSampleId. It holds the same objects as accessions, not copies. It stays null until a
     * fetch returns at least one row, and search always filters from it.
     */
    public ArrayList<PendingAccession> allAccessions;
    public RecyclerView recyclerView;
    public AccessionAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public static final int DEFAULT_INDEX = 0;
    public Menu optionsMenu;
    public MenuItem searchItem;
    public DateFormatter dateHelper;
    public LinearLayout noDataLayout;
    public FrameLayout mainDataLayout;
    /**
     * Range sent to the server. Presets fill these from DateRangeCalculator. The custom pickers
     * write year-month-day without zero padding: month index 2 and day 5 give "-3-5" at the end.
     */
    public String startDate, endDate;
    public int refreshState = 0;      // for normal - 0 and pull to refresh - 1
    /**
     * Range code: 1, 2, 3, 4 and 8 are presets and 9 is custom. The value is stored under
     * PENDING_ACCESSION_PREF and read back when the view is created.
     */
    public int dateRangeType = 1;
    public SharedPreferences prefs;
    /**
     * Indexes the adapter's list when a picked image is attached in onActivityResult.
     */
    public int selectedPosition = 0;
    /**
     * Tells the search menu item whether its next tap opens the search bar or closes it.
     */
    public boolean searchActive = false;
    public AutoCompleteTextView searchBar;
    public Context context;
    /**
     * The last image-picker result. It is kept so ImagePickerUtils can decode the picked image
     * after request 10 returns.
     */
    public Intent resultIntent;
    public int resultCode;
    public Dialog prefDialog;

    /**
     * Drawing state for the raster label: a 384-pixel square canvas, one 48-byte row buffer, and
     * contentHeight, which tracks the lowest drawn pixel row.
     */
    public Bitmap headerBitmap = null;
    public byte[] rowBuffer = null;
    public Canvas canvas = null;

    public Paint paint = null;
    public Bitmap bitmap = null;
    public float contentHeight = 0;
    /**
     * Link that both label printers write to. It is either this fragment's own helper or the
     * shared AppUtils.bluetoothPrinter.
     */
    public BluetoothHelper printerConnection=null;
    public PrinterHelper printer;
    /**
     * Becomes 1 after a connect message on printHandler or an OK result for request 1. While it is
     * 1, onSampleAccessed keeps printerConnection as it is.
     */
    public int connectionState=0;
    public int printWidth;
    /**
     * pageSize defaults to 2 and is reread from preferences before each print. barcodeSetting
     * decides whether the raster block is printed.
     */
    public int pageSize=2,barcodeSetting;

    /**
     * context is set through this constructor. After the no-argument constructor, onCreateView
     * takes the activity.
     */
    @SuppressLint("ValidFragment")
    public PendingAccessionFragment(Context context) {
        super();
        this.context = context;
    }

    public PendingAccessionFragment() {
        super();
        ArrayList<PendingAccession> allAccessions =new ArrayList<>();

    }

    /**
     * The fetch reads startDate and endDate when it starts, so callers must set them first. When
     * offline, only a toast appears and the list on screen stays unchanged.
     */
    public void loadAccessions() {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            new AccessionFetchTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_accession, null, false);

        setHasOptionsMenu(true);
        // The no-argument constructor leaves context null, so the hosting activity is used here.
        // Every later toast, database helper and adapter depends on this value.
        if (context == null) {
            context = getActivity();
        }
        dbHelper = new DatabaseHelper(context);
        // If no record 1 exists, the caption read on the next line fails before any view setup
        // runs.
        userSession = dbHelper.getDeveloper(1);

        String apiSession = userSession.caption;
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        String userName = prefs.getString("userName", "");
        dateHelper = new DateFormatter();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPendingAccession);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        mainDataLayout = (FrameLayout) rootView.findViewById(R.id.mainDataLayout);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer2 = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        // Both containers share one handler. The scroll listener below enables or disables them
        // together.
        swipeContainer.setOnRefreshListener(this);
        swipeContainer2.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        swipeContainer2.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        Context appContext = getActivity().getApplicationContext();
        // A vertical linear layout gives the list one card per row.
        layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The list starts empty and is handed to the first adapter, so the screen shows no cards
        // until the fetch completes.
        accessions = new ArrayList<>();
        // Before startup completes, a new Bluetooth link is created that reports to printHandler.
        // After startup, the shared AppUtils.bluetoothPrinter link is reused.
        if(!AppUtils.startupDone)
        {
            getContext();
            printerConnection = new BluetoothHelper(printHandler);
        }
        else {
            printerConnection = AppUtils.bluetoothPrinter;
        }
        // A missing Bluetooth adapter only produces a warning, and the list still loads.
        if (!printerConnection.isAvailable()) {
            Toast.makeText(getContext(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        SQLiteDatabase db1 = dbHelper.getReadableDatabase();
        int val;

        // Reads the stored range code. When the database is not open the code is 0, which
        // applyDateRangePreset treats as unknown, so nothing loads.
        if (db1.isOpen()) {
            Cursor cursor = db1.rawQuery("Select * from preferences where preferenceName = 'PENDING_ACCESSION_PREF'", null);
            cursor.moveToFirst();
            val = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            cursor.close();
        } else {
            val = 0;
        }
        // This one value decides which branch below runs and which check mark the preference
        // dialog shows.
        dateRangeType = val;

        org.joda.time.DateTime converter = new org.joda.time.DateTime();
        // When offline no fetch runs at all, and startDate and endDate stay unset until a range is
        // chosen.
        if(!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }

        else if(dateRangeType==9){

            // For type 9 the range comes from startTimeP and endTimeP, which the custom picker
            // saves. If either is empty, the range runs from today to seven days ahead, both in
            // yyyy-MM-dd.
            if (prefs.getString("startTimeP","").equals("") || prefs.getString("endTimeP","").equals("")){
                // Fallback range in the yyyy-MM-dd pattern: today's date as the start and the date
                // seven days later as the end.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                startDate = dateFormat.format(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 7);
                endDate = dateFormat.format(cal.getTime());
            }
            else{
                startDate = prefs.getString("startTimeP","");
                endDate =prefs.getString("endTimeP","");
            }
            loadAccessions();
        }
        else {
            // Codes 1, 2, 3, 4 and 8 are turned into a range and loaded there. Any other code
            // returns without loading.
            applyDateRangePreset();
        }

        // Pull-to-refresh is enabled only while the first attached card's top edge is at or below
        // the list's top, which means the list is scrolled fully up. An empty list counts as top
        // 0, so refresh stays enabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeContainer.setEnabled(topRowVerticalPosition >= 0);
                swipeContainer2.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // This adapter wraps the empty accessions list. A successful fetch replaces it with a new
        // adapter over allAccessions.
        adapter = new AccessionAdapter(this.context, accessions);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept so the search branch can reach its first item later.
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up again on each prepare, so the icon swaps below act on the item currently
        // shown.
        searchItem = menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LinearLayout yesterdayPref, todayPref, last2DaysPref, lastWeekPref, thisWeekPref, prefCustom;
        ImageView imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgThisWeek;
        TextView close;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

                if (searchActive) {
                    // close search view
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);

                    // Hide keyboard.
                    InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    // Set search icon.
                    searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));


                    if (adapter != null) {
                        // Closing search restores the full merged list. Before any successful
                        // fetch, an empty list is shown instead.
                        adapter.items = allAccessions != null ? allAccessions : new ArrayList<PendingAccession>();
                        adapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                    }

                    searchActive = false;
                } else {
                    // Show the search view and display the keyboard.

                    optionsMenu.getItem(0).setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    // setCustomView inflates a new search bar each time search opens, so the
                    // watcher added below belongs to that new view.
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    View v = actionBar.getCustomView();
                    searchBar = v.findViewById(R.id.auto_SearchBar);
                    // The width is set in pixels, not dp.
                    searchBar.setWidth(900);
                    InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

                    // Set close icon.
                    searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchActive = true;

                    // Suggestions would appear after one typed character. Filtering itself comes
                    // from the watcher on every change.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence query, int start,
                                                  int before, int count) {

                            // The whole current text is used as the query, so deleting characters
                            // widens the results again.
                            filterAccessions(query.toString());
                        }
                    });

                }
                break;
            case R.id.pref:
                // A new dialog is built on every open. Its check marks come from the current
                // dateRangeType.
                prefDialog = new Dialog(getActivity());
                prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                prefDialog.setContentView(R.layout.dialog_appointment_pref);
                todayPref = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
                yesterdayPref = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
                last2DaysPref = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
                lastWeekPref = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
                prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
                thisWeekPref = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);
                imgToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
                imgYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
                imgLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
                imgLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
                imgCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
                imgThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);
                close = (TextView) prefDialog.findViewById(R.id.tvClose);
                // Shows the check mark of the active code. A code outside these six leaves the
                // layout's own visibility settings as they are.
                int x = dateRangeType;
                switch (x) {
                    case 1:                                             // CASE FOR TODAY
                        imgToday.setVisibility(View.VISIBLE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        break;
                    case 2:                                             // CASE FOR YESTERDAY
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.VISIBLE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        break;
                    case 3:                                             // CASE FOR THIS WEEK
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.VISIBLE);
                        break;
                    case 4:                                             // CASE FOR LAST WEEK
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.VISIBLE);
                        imgCustom.setVisibility(View.GONE);
                        break;
                    case 8:                                             // CASE FOR LAST 2 DAYS
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.VISIBLE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        break;
                    case 9:                                             // CASE FOR CUSTOM
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.VISIBLE);
                        break;
                }

                // Each preset stores its code in the database through setPendingAccessionPref.
                // It then reloads its range with refreshState 0, so the progress bar shows.
                todayPref.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int val;
                        val = 1;
                        refreshState = 0;
                        dateRangeType = 1;
                        dbHelper.setPendingAccessionPref(val);
                        applyDateRangePreset();
                        imgThisWeek.setVisibility(View.GONE);
                        imgToday.setVisibility(View.VISIBLE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                    }
                });

                yesterdayPref.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int val;
                        val = 2;
                        refreshState = 0;
                        dateRangeType = 2;
                        dbHelper.setPendingAccessionPref(val);
                        applyDateRangePreset();
                        imgThisWeek.setVisibility(View.GONE);
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.VISIBLE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                    }
                });
                last2DaysPref.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int val;
                        val = 8;
                        refreshState = 0;
                        dateRangeType = 8;
                        dbHelper.setPendingAccessionPref(val);
                        applyDateRangePreset();
                        imgThisWeek.setVisibility(View.GONE);
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.VISIBLE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                    }
                });

                lastWeekPref.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int val;
                        val = 4;
                        refreshState = 0;
                        dateRangeType = 4;
                        dbHelper.setPendingAccessionPref(val);
                        applyDateRangePreset();
                        imgThisWeek.setVisibility(View.GONE);
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.VISIBLE);
                        imgCustom.setVisibility(View.GONE);
                    }
                });

                thisWeekPref.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int val;
                        val = 3;
                        refreshState = 0;
                        dateRangeType = 3;
                        dbHelper.setPendingAccessionPref(val);
                        applyDateRangePreset();
                        imgCustom.setVisibility(View.GONE);
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.VISIBLE);
                    }
                });

                // Custom does not load straight away. It opens the start picker, whose callback
                // opens the end picker, and only the end date triggers a fetch. The preset
                // handlers leave the dialog open with the new check mark.
                prefCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int val;
                        val = 9;
                        dateRangeType = 9;
                        dbHelper.setPendingAccessionPref(val);
                        imgThisWeek.setVisibility(View.GONE);
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgLast2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.VISIBLE);
                        showDatePicker(0);
                    }
                });

                // Only this handler dismisses the dialog.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefDialog.dismiss();
                    }
                });
                prefDialog.show();
                break;

            default:

                break;
        }

        // Both handled items fall through to the superclass result, the same as unhandled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches against allAccessions and never changes it. The sample id match is case-sensitive,
     * while the patient name match ignores case. Example: query "ab" matches the name "Abel" but
     * not the id "AB12". An empty query matches every row, and results keep allAccessions order.
     */
    public void filterAccessions(String query) {
        String billNo;
        String patientName;

        ArrayList<PendingAccession> list = new ArrayList<>();
        if (allAccessions!=null) {
            for (PendingAccession accession : allAccessions) {
                billNo = accession.manualSampleId;
                patientName = accession.patientName.toLowerCase();
                if (billNo.contains(query) || patientName.contains(query.toLowerCase())) {
                    list.add(accession);
                }
            }
        }
        // The adapter gets a new list, so removing a row later must also remove it from
        // allAccessions.
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs the network
     * call. Each call to loadAccessions starts a new instance.
     */
    public class AccessionFetchTask extends AsyncTask<Void, Integer, Void> {
        String fromDate, toDate, response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A normal load shows the centre progress bar. A pull-to-refresh (state 1) relies on
            // the swipe spinner instead.
            if (refreshState == 0 ) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The range ends are widened to the start of the first day and the end of the last day
            // before sending.
            fromDate = dateHelper.toStartOfDay(startDate);
            toDate = dateHelper.toEndOfDay(endDate);

            // Clear the list items
            accessions.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends token, fromDate and toDate as a form post. Any exception leaves response null,
            // which onPostExecute treats as a failure.
            try {
                ApiClient apiClient = new ApiClient();
                HashMap<String, String> data = new HashMap<>();
                data.put("token", userSession.caption);
                data.put("fromDate", fromDate);
                data.put("toDate", toDate);
                response = apiClient.postForm(AppUtils.pendingSampleListUrl, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Every spinner is stopped before the response is checked, so each outcome below
            // clears them.
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);
            try {
                // Empty or missing body, a code other than 200, and any parse exception all show
                // the same toast and the no-data view.
                if (response != null && !response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("code");
                    Log.d("ACCESSION RESPONSE: ", String.valueOf(object));

                    if (status == 200) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // getJSONArray throws when labReportData is absent, which sends the
                        // response to the catch below.
                        JSONArray array = object.getJSONArray("labReportData");

                        if (array != null && array.length() > 0) {
                            PendingAccession accession;
                            // Walks the array from last to first. Collections.sort is stable, so
                            // rows with equal autoSampleId keep this reversed order, and that
                            // decides the order in which their test names are joined.
                            for (int j = array.length() - 1; j >= 0; j--) {
                                accession = new PendingAccession();
                                JSONObject accessionObject = array.getJSONObject(j);
                                accession.accessionDate = accessionObject.optString("accessionDate");

                                // billId, userDetailsId, collectedSampleId and reportID must be
                                // objects. If any one is missing, the loop throws and the whole
                                // response ends in the no-data view.
                                JSONObject billObj = accessionObject.optJSONObject("billId");
                                accession.labBillId = billObj.optInt("labBillId");
                                JSONObject userDetailsObj = accessionObject.optJSONObject("userDetailsId");
                                accession.patientName = userDetailsObj.optString("fullName");
                                accession.sex = userDetailsObj.optString("sex");
                                accession.age = userDetailsObj.optInt("age");
                                accession.designation = userDetailsObj.optString("designation");
                                accession.comments = accessionObject.optString("comments");
                                JSONObject sampleObject = accessionObject.optJSONObject("collectedSampleId");
                                int toBatchProcessing = sampleObject.optInt("toBatchProcessing");
                                JSONObject reportIdObj = accessionObject.optJSONObject("reportID");

                                Log.i("Test_ reportID Obj22 "," "+reportIdObj.toString());

                                // sampleType comes from reportID.sampleId.type when sampleId is an
                                // object. If sampleId is present but not an object, it comes from
                                // collectedSampleId.sampleForId.type. Without a sampleId key,
                                // sampleType keeps its default.
                                if(reportIdObj.has("sampleId"))
                                {   JSONObject sampleIdObj = reportIdObj.optJSONObject("sampleId");

                                    if(sampleIdObj instanceof JSONObject)
                                    {
                                        accession.sampleType = sampleIdObj.optString("type");
                                    }
                                    else if(sampleObject.has("sampleForId"))
                                    {
                                        JSONObject sampleForIdObj = sampleObject.optJSONObject("sampleForId");
                                        accession.sampleType = sampleForIdObj.optString("type");
                                    }
                                }

                                accession.testName = reportIdObj.optString("testName");
                                accession.testId = reportIdObj.optString("testID");
                                int id=reportIdObj.optInt("isOutsourceTest");
                                accession.autoSampleId = accessionObject.optInt("autoSampleID");
                                accession.manualSampleId = accessionObject.optString("manualSampleID");
                                accessionObject.optInt("labReportId");
                                accessions.add(accession);
                            }
                            // Orders by autoSampleId from highest to lowest. Rows of the same
                            // sample become neighbours, which the merge below needs.
                            Collections.sort(accessions, new SampleIdDescComparator());

                            // Merges runs of equal autoSampleId into their first row by joining
                            // testName and testId with ", ". Example: ids 12, 12, 9 with tests
                            // CBC, LFT, TSH give two rows, 12 with "CBC, LFT" and 9 with "TSH".
                            // The first object of each run is changed in place, so accessions
                            // shows the joined text too.
                            allAccessions=new ArrayList<>();
                            allAccessions.add(accessions.get(0));
                            int temp_autoId=accessions.get(0).autoSampleId;
                            for(int k =1;k<accessions.size();k++)
                            {
                                if(temp_autoId==accessions.get(k).autoSampleId)
                                {
                                    int tempVal=allAccessions.size()-1;
                                    allAccessions.get(tempVal).testName=allAccessions.get(tempVal).testName+", "+accessions.get(k).testName;
                                    allAccessions.get(tempVal).testId=allAccessions.get(tempVal).testId+", "+accessions.get(k).testId;
                                }
                                else
                                {
                                    allAccessions.add(accessions.get(k));
                                    temp_autoId=accessions.get(k).autoSampleId;
                                }
                            }

                            Log.d("NEW ARRAY: ", String.valueOf(allAccessions));


                            // The adapter field is replaced, so search and onSampleAccessed act on
                            // this adapter from now on. An open search query is not reapplied, and
                            // the full list shows.
                            adapter = new AccessionAdapter(context, allAccessions);

                            // setAdapter is used for a normal load and swapAdapter for
                            // pull-to-refresh.
                            if (refreshState == 0) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                recyclerView.swapAdapter(adapter, false);
                            }
                            recyclerView.swapAdapter(adapter, false);
                        } else {
                            // A success code with no rows shows the no-data view. accessions was
                            // already cleared in onPreExecute.
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        mainDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                    mainDataLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                noDataLayout.setVisibility(View.VISIBLE);
                mainDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scales by screen density and rounds to the nearest pixel. At density 1.5, 15 dp gives 22.5,
     * which rounds to 23.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * items is replaced whole by search and by each fetch, and onSampleAccessed removes rows from
     * it by index.
     */
    public class AccessionAdapter extends RecyclerView.Adapter {

        public ArrayList<PendingAccession> items;
        public Context context;
        public SharedPreferences prefs;
        /**
         * Points at the enclosing fragment, so code handed this adapter can reach the fragment's
         * state.
         */
        public PendingAccessionFragment owner = PendingAccessionFragment.this;

        public class AccessionViewHolder extends RecyclerView.ViewHolder {
            public TextView patientName, genderAge, comments,testName, action1Button, action2Button,scanButton,commentTitle,accessionDate,accessionId,accessionType;
            public LinearLayout popupLayout;

            public AccessionViewHolder(View itemView) {
                super(itemView);
                patientName = (TextView) itemView.findViewById(R.id.txtPatientName);
                genderAge = (TextView) itemView.findViewById(R.id.txtGenderAge);
                comments = (TextView) itemView.findViewById(R.id.txtComments);
                commentTitle = (TextView) itemView.findViewById(R.id.txtCommentTitle);
                accessionDate = (TextView) itemView.findViewById(R.id.txtAccessionDate);
                action1Button = (TextView) itemView.findViewById(R.id.btnAction1);
                action2Button = (TextView) itemView.findViewById(R.id.btnAction2);
                scanButton = (TextView) itemView.findViewById(R.id.scan_and_update);
                accessionId = (TextView) itemView.findViewById(R.id.txtAccessionId);
                accessionType = (TextView) itemView.findViewById(R.id.txtAccessionType);
                testName = (TextView) itemView.findViewById(R.id.txtTestName);
                popupLayout = (LinearLayout) itemView.findViewById(R.id.layoutPopup);

                // The scan preference is read once, when the holder is created, so a change only
                // affects holders created afterwards.
                int scanPref=PendingAccessionFragment.this.prefs.getInt("enableBarcodeScan", 0);
                if(scanPref==1)
                {
                    scanButton.setVisibility(View.VISIBLE);
                }
                else {scanButton.setVisibility(View.GONE);}

                // Every card shows the first action button and hides the second.
                action1Button.setVisibility(View.VISIBLE);
                action2Button.setVisibility(View.GONE);
            }
        }

        public AccessionAdapter(Context context, ArrayList<PendingAccession> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public AccessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_for_pending_accession, parent, false);
            AccessionViewHolder vh = new AccessionViewHolder(v);
            // The adapter's own prefs is refreshed from its context on each holder creation and
            // each bind.
            prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AccessionViewHolder viewHolder = (AccessionViewHolder) holder;
            prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

            // accessionDate is parsed by Joda from its string form and shown as a two-digit day, a
            // short month name and the year.
            Date date = new org.joda.time.DateTime(items.get(position).accessionDate).toDate();

            String dateText = new SimpleDateFormat("dd MMM, yyyy").format(date);
            // Only the exact string "Male" gives M, and any other value, empty included, is shown
            // as F.
            String gender = items.get(position).sex.equals("Male") ? "M" : "F";

            // For comments
            if(items.get(position).comments.trim().equals("")){
                viewHolder.commentTitle.setVisibility(View.GONE);
                viewHolder.comments.setVisibility(View.GONE);
            }else{
                viewHolder.commentTitle.setVisibility(View.VISIBLE);
                viewHolder.comments.setVisibility(View.VISIBLE);
            }

            viewHolder.patientName.setText(items.get(position).patientName + " ");
            // Renders as "(M - 34)" for a male row of age 34.
            viewHolder.genderAge.setText("" + "(" + gender + " - " + items.get(position).age + ")");
            viewHolder.comments.setText(items.get(position).comments);
            viewHolder.accessionType.setText(items.get(position).sampleType);
            viewHolder.testName.setText(items.get(position).testName);
            viewHolder.accessionId.setText("ID-" + items.get(position).manualSampleId);
            viewHolder.accessionDate.setText(dateText);

            // Each listener is created on every bind and gets this adapter and the bound position.
            viewHolder.scanButton.setOnClickListener(new ScannerOpenListener(this,position));
            viewHolder.popupLayout.setOnClickListener(new PendingAccessionMenuListener(this,position));
            viewHolder.action1Button.setOnClickListener(new BillPrintTaskListener(this,position));
        }
        @Override
        public int getItemCount() {
            // Follows whichever list items points to at the moment: merged, filtered or emptied.
            return items.size();
        }
    }

    /**
     * Sorts by autoSampleId from highest to lowest. For ids 9 and 12, compare(9, 12) is
     * 12.compareTo(9), which is positive, so 12 comes first.
     */
    public class SampleIdDescComparator implements Comparator<PendingAccession> {
        @Override
        public int compare(PendingAccession t1, PendingAccession t2) {
            Integer firstId = new Integer(t1.autoSampleId);
            Integer secondId = new Integer(t2.autoSampleId);
            return secondId.compareTo(firstId);
        }
    }

    /**
     * Request 1 with OK adopts the shared printer link and marks it connected, and request 2 with
     * OK only confirms Bluetooth. Request 10 shows the picked image in a preview dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if(resultCode==Activity.RESULT_OK) {
                    connectionState=1;

                    printerConnection = AppUtils.bluetoothPrinter;
                }
                break;
            case 2:

                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getContext(), "Bluetooth open successful", Toast.LENGTH_LONG).show();
                }
                break;
            case 10:
                this.resultCode = resultCode;
                // Without returned data no preview is shown. A cancelled pick therefore does
                // nothing.
                if (data != null) {
                    resultIntent = data;
                    Bitmap bmp = ImagePickerUtils.getImageFromResult(getContext(), this.resultCode, resultIntent);

                    ImagePreviewDialog previewDialog = new ImagePreviewDialog(getContext(), R.style.ScannerDialog);
                    previewDialog.setPreviewBitmap(bmp);
                    String fileName = String.format("%s.jpg", adapter.items.get(selectedPosition).manualSampleId);

                    // The upload callback gets this fragment and the dialog. selectedPosition
                    // still indexes the row that was active when the pick started.
                    previewDialog.uploadListener = new AttachFileCallback(this, previewDialog);
                    previewDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 12 continues only when the first three results are granted.
        // It then opens the picker with request code 10.
        if (requestCode == 12) {
            // The picker opens only when results 0, 1 and 2 are all granted.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                startActivityForResult(ImagePickerUtils.createImagePickerIntent(getContext()), 10);
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the current startDate and endDate, so the same range is fetched
        // again.
        refreshState = 1;          // Setting the refresh state to 1 i.e Pull to Refresh case
        loadAccessions();
    }

    /**
     * The end date completes a custom range. It stores code 9, loads, then saves both ends under
     * startTimeP and endTimeP for the next onCreateView. The picker month starts at 0, so 1 is
     * added: month index 0 and day 7 end in "-1-7".
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int yearEnd, int monthOfYear, int dayOfMonth) {
            endDate = yearEnd + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            refreshState = 0;
            dateRangeType = 9;
            dbHelper.setPendingAccessionPref(dateRangeType);
            // The fetch is started before the dates are saved. It reads the fields, not the
            // preferences, so the order does not change what is sent.
            loadAccessions();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("startTimeP", startDate);
            editor.putString("endTimeP", endDate);
            // commit writes synchronously, so the saved range is in place before the toast.
            editor.commit();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing accessions, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Sets startDate and opens the end picker at once. If the end picker is cancelled, startDate
     * has changed but nothing reloads and the saved range stays the same.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int yearStart, int monthOfYear, int dayOfMonth) {
            startDate = yearStart + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            showDatePicker(1);
        }
    };

    /**
     * Opens a date picker preset to today. An id of 0 attaches startDateListener. Any other id
     * attaches endDateListener.
     */
    public void showDatePicker(int id) {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        if (id == 0) {
            // Id 0 is used by the custom option and the start callback uses 1, which chains the
            // two pickers.
            date.dateSetListener = startDateListener;
        } else {
            date.dateSetListener = endDateListener;
        }

            // Shown through the activity's fragment manager, so the fragment must be attached when
            // this runs.
            date.show(getActivity().getSupportFragmentManager(), "Date Picker");

    }

    /**
     * Maps preset codes 1, 2, 3, 4 and 8 to a start and end pair from DateRangeCalculator, then
     * loads. Code 9, code 0 and any other value return without loading, so custom ranges reload
     * only through the pickers.
     */
    public void applyDateRangePreset() {
        int x = dateRangeType;
        String[] times;
        switch (x) {
            case 1:                                             // CASE FOR TODAY
                times = DateRangeCalculator.getDateRange(1);
                startDate = times[0];
                endDate = times[1];
                break;
            case 2:                                             // CASE FOR YESTERDAY
                times = DateRangeCalculator.getDateRange(2);
                startDate = times[0];
                endDate = times[1];
                break;
            case 3:                                             // CASE FOR THIS WEEK
                times = DateRangeCalculator.getDateRange(3);
                startDate = times[0];
                endDate = times[1];
                break;
            case 4:                                             // CASE FOR LAST WEEK
                times = DateRangeCalculator.getDateRange(4);
                startDate = times[0];
                endDate = times[1];
                break;
            case 8:                                             // CASE FOR LAST 2 DAYS
                times = DateRangeCalculator.getDateRange(8);
                startDate = times[0];
                endDate = times[1];
                break;
            default:
                return;
        }
        loadAccessions();
    }

    // Handles the server reply to a sample access; on success optionally prints the label and drops the row
    public static void onSampleAccessed(PendingAccessionFragment fragment, String response, int print, int position) {
        try {
            if (new JSONObject(response).optInt("code") == 200) {
                // Printing happens before the row is removed, so position still points at the
                // accessed sample.
                if (print == 1) {
                    // If this fragment has not seen a connection succeed, printing uses the shared
                    // AppUtils.bluetoothPrinter link.
                    if (fragment.connectionState != 1) {
                        fragment.printerConnection = AppUtils.bluetoothPrinter;
                    }
                    // Preferences and the database helper are refreshed on the fragment before
                    // choosing a printer, because the stored MAC address selects the printer type.
                    fragment.prefs = fragment.getContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
                    fragment.dbHelper = new DatabaseHelper(fragment.context);
                    String macAddress = fragment.prefs.getString("MacAdd", "");
                    // The type "Others" gets the raster label path, and every other type gets the
                    // text command path.
                    if (fragment.dbHelper.getPrinterTypeMain(macAddress).equals("Others")) {
                        fragment.printGraphicLabel(fragment.adapter.items.get(position));
                    } else {
                        fragment.printTextLabel(fragment.adapter.items.get(position));
                    }
                }
                Toast.makeText(fragment.context, "Sample accessed successfully. ", Toast.LENGTH_SHORT).show();
                // position indexes the adapter's merged list. That row leaves it, accessions and
                // allAccessions before the list is redrawn.
                fragment.accessions.remove(fragment.adapter.items.get(position));
                // When search shows a filtered list, the row is also removed from allAccessions so
                // it does not come back when search closes. When items is allAccessions, the index
                // removal below covers it.
                if (fragment.allAccessions != null && fragment.adapter.items != fragment.allAccessions) {
                    fragment.allAccessions.remove(fragment.adapter.items.get(position));
                }
                AccessionAdapter accessionAdapter = fragment.adapter;
                // Removed by index from the list on screen, then the whole list is redrawn.
                accessionAdapter.items.remove(position);
                accessionAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(fragment.context, "Failed to access sample.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a newline-separated text command and writes it to printerConnection as bytes. The
     * PrinterHelper instance is created on first use and shared after that.
     */
    public void printTextLabel(PendingAccession accession) {
        prefs = getContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        pageSize=prefs.getInt("pageSize",2);

        Context context = getContext();
        if (PrinterHelper.instance == null) {
            PrinterHelper.instance = new PrinterHelper(context);
        }
        printer = PrinterHelper.instance;
        String billNo = accession.manualSampleId;
        String name = accession.patientName;
        String testSampleType = accession.sampleType;
        String testTime = accession.accessionDate;
        String gender = accession.sex;
        String designation = accession.designation;
        int age = accession.age;
        String gen = "";

        if (gender.equals("Male")) {
            gen = "M";
        } else {
            gen = "F";
        }
        StringBuilder pBuild = new StringBuilder();
        String patientName = "";
        // Name pattern, shown for name Name, age 34, F, designation Dr. Pattern 1 gives "Dr. Name
        // (F-34)", pattern 2 "Name 34 (F)", pattern 3 "Name 34 YEARS (F)" and pattern 4 "Name
        // (Female-34)" with the full sex text. 0 and any other value give "Name (F-34)".
        switch (prefs.getInt("printerPatternName", 0)) {
            case 1:

                // An empty designation leaves out the prefix and its ". " separator.
                if(designation.equals("")){
                    pBuild = new StringBuilder();
                }else{
                    pBuild = new StringBuilder(designation+". ");
                }
                pBuild.append(name);
                pBuild.append(" (");
                pBuild.append(gen);
                pBuild.append("-");
                pBuild.append(age);
                pBuild.append(")");
                patientName = pBuild.toString();
                break;

            case 2:
                pBuild.append(name);
                pBuild.append(" ");
                pBuild.append(age);
                pBuild.append(" (");
                pBuild.append(gen);
                pBuild.append(")");
                patientName = pBuild.toString();
                break;

            case 3:
                pBuild.append(name);
                pBuild.append(" ");
                pBuild.append(age);
                pBuild.append(" YEARS (");
                pBuild.append(gen);
                pBuild.append(")");
                patientName = pBuild.toString();
                break;

            case 4:
                pBuild = new StringBuilder(name+" (");
                pBuild.append(accession.sex);
                pBuild.append("-");
                pBuild.append(age);
                pBuild.append(")");
                patientName = pBuild.toString();
                break;

            case 0:
            default:
                pBuild.append(name);
                pBuild.append(" (");
                pBuild.append(gen);
                pBuild.append("-");
                pBuild.append(age);
                pBuild.append(")");
                patientName = pBuild.toString();
                break;

        }

        String testTime_day = "";

        // Pattern 0 prints date and time, pattern 1 prints day, month and year, and any other
        // value leaves the date line empty, although the line is still sent.
        switch (prefs.getInt("printerPatternDateTime", 0)) {
            case 0:
                testTime_day = dateHelper.convertIsoToDateTime(testTime);
                break;

            case 1:
                testTime_day = dateHelper.convertIsoToDayMonthYear(testTime);
                break;

            default:
                testTime_day = "";
                break;
        }


        // TEXT BUNDLE
        testSampleType = "(" + testSampleType + ")";
        testTime_day = printer.toPrintable(testTime_day);
        String printableBillNo = printer.toPrintable(billNo + testSampleType);
        patientName = printer.toPrintable(patientName);

        // Each of the three text lines starts with "0" and ends with a newline.
        StringBuilder t_name = new StringBuilder("0");
        t_name.append(printableBillNo);
        t_name.append("\n0");
        t_name.append(patientName);

        t_name.append("\n0");
        t_name.append(testTime_day);
        t_name.append("\n");
        String txtBytes = t_name.toString();

        // TEXT COMMAND
        String command = new StringBuilder(billNo).append("\n").append(pageSize).append("\n").append("e").toString() + "\n" + txtBytes;

        // getBytes uses the platform's default charset on the encoded string.
        byte[] cmdbytes = printer.encodeCommand(4, command).getBytes();

        printerConnection.write(cmdbytes);
    }

    /**
     * Sends each text line on its own, with num1 written before it and the text sent in GBK. It
     * then sends an optional test line, an optional raster block, and a final space line from the
     * paginator.
     */
    public void printGraphicLabel(PendingAccession accession) {
        prefs = getContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        pageSize = prefs.getInt("pageSize", 2);
        byte[] cc = new byte[]{0x1B, 0x21, 0x00};
        byte[] num1 = new byte[]{0x1B, 0x21, 0x01};
        // The paginator stages one line at a time in displayText. Each line is sent and then
        // displayText is reset, so lines never carry over.
        TextPaginator paginator = new TextPaginator(getContext());
        cc[2] |= (byte) 0x10;
        paginator.buildDashLine();


        String name = accession.patientName;
        String testSampleType = accession.sampleType;
        String billNo = accession.manualSampleId;
        String testTime = accession.accessionDate;
        String gender = accession.sex;
        String designation = accession.designation;
        int age = accession.age;
        String gen = "";

        if (gender.equals("Male")) {
            gen = "M";
        } else {
            gen = "F";
        }
        String patientName_pat = "";
        StringBuilder pBuild = new StringBuilder();
        // Same patterns as the text label, except that the closing bracket is added once after the
        // switch for every pattern.
        switch (prefs.getInt("printerPatternName", 0)) {
            case 1:

                if(designation.equals("")){
                    pBuild = new StringBuilder();
                }else{
                    pBuild = new StringBuilder(designation+". ");
                }
                pBuild.append(name);
                pBuild.append(" (");
                pBuild.append(gen);
                pBuild.append("-");
                pBuild.append(age);
                patientName_pat = pBuild.toString();
                break;

            case 2:
                pBuild.append(name);
                pBuild.append(" ");
                pBuild.append(age);
                pBuild.append(" (");
                pBuild.append(gen);
                patientName_pat = pBuild.toString();
                break;

            case 3:
                pBuild.append(name);
                pBuild.append(" ");
                pBuild.append(age);
                pBuild.append(" YEARS (");
                pBuild.append(gen);
                patientName_pat= pBuild.toString();
                break;

            case 4:
                pBuild = new StringBuilder(name+" (");
                pBuild.append(accession.sex);
                pBuild.append("-");
                pBuild.append(age);
                patientName_pat = pBuild.toString();
                break;

            case 0:
            default:
                pBuild.append(name);
                pBuild.append(" (");
                pBuild.append(gen);
                pBuild.append("-");
                pBuild.append(age);
                patientName_pat = pBuild.toString();
                break;


        }
        patientName_pat += ")";
        String testTime_day = "";

        switch (prefs.getInt("printerPatternDateTime", 0)) {
            case 0:
                testTime_day = dateHelper.convertIsoToDateTime(testTime);
                break;

            case 1:
                testTime_day = dateHelper.convertIsoToDayMonthYear(testTime);
                break;

            default:
                testTime_day = "";
                break;
        }




        // TEXT

        testSampleType = " (" + testSampleType + ")";

        paginator.appendIfNotEmpty("       " + billNo + testSampleType);
        printerConnection.write(num1);
        printerConnection.sendMessage(paginator.displayText, "GBK");

        paginator.displayText = "";
        paginator.appendIfNotEmpty("       " + patientName_pat);
        printerConnection.write(num1);
        printerConnection.sendMessage(paginator.displayText, "GBK");
        paginator.displayText = "";


        // The date line is sent only when the chosen pattern produced text.
        if (!testTime_day.equals("")) {
            paginator.appendIfNotEmpty("       " + testTime_day);
            printerConnection.write(num1);
            printerConnection.sendMessage(paginator.displayText, "GBK");
            paginator.displayText = "";
        }

        // Test short names print only when printerPatternTest is 1. They come from the local
        // billing table by test id.
        if (prefs.getInt("printerPatternTest", 0) == 1) {
            String testName = "";
            StringBuilder allTests = new StringBuilder();
            // only the last test id decides whether the line is printed
            boolean proceed = false;

            // Merged rows hold ids such as "12, 15". Each part is trimmed and parsed, and the
            // short names found are joined with trailing spaces. If 12 gives CBC and 15 gives
            // nothing, proceed ends false and no test line prints.
            if (accession.testId.contains(",")) {
                String[] testIds = accession.testId.split(",");
                for (int i = 0; i < testIds.length; i++) {
                    int test_id = Integer.parseInt(testIds[i].trim());

                    String testNm = dbHelper.getBillingShortText(test_id);

                    if (testNm.equals("") || testNm.equals("null") || testNm.equals(null)) {
                        proceed = false;
                    } else {
                        allTests.append(testNm+" ");
                        proceed = true;
                    }
                }
                if (proceed) {
                    testName = "       " + allTests;
                }else{
                    testName="";
                }
            } else {
                // A single id must be a plain integer string. A blank or "null" short text means
                // no line is printed.
                int test_id = Integer.parseInt(accession.testId);

                testName = dbHelper.getBillingShortText(test_id);

                if (testName.equals("") || testName.equals("null") || testName.equals(null)) {
                    testName = "";
                } else {
                    testName = "       " + testName;
                }
            }

            if (!testName.equals("")) {
                paginator.appendIfNotEmpty(testName);
                printerConnection.write(num1);
                printerConnection.sendMessage(paginator.displayText, "GBK");
                paginator.displayText = "";
            }
        }

        // Only setting 0 draws and sends the raster block. Any other value goes straight to the
        // closing space line.
        barcodeSetting = prefs.getInt("printerPatternBarcode", 0);
        switch (barcodeSetting) {
            case 0:
                try {
                    // The 384-pixel print width gives 48 bytes per raster row.
                    bitmap = Bitmap.createBitmap(384, 384,Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    printWidth = 384;
                    rowBuffer = new byte[printWidth / 8];

                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.LTGRAY);
                    paint.setStyle(Paint.Style.STROKE);


                    // The header image is drawn at the top-left, and contentHeight grows to its
                    // height.
                    appendBitmap(0, headerBitmap);

                    byte[] image = toRasterBytes();

                    printerConnection.write(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // A space line is sent last, after the optional image.
        printerConnection.sendMessage(paginator.buildSpaceLine(), "GBK");
    }

    /**
     * Always draws at the top-left. y only affects the height tracking: y 0 with a 120-pixel
     * bitmap raises contentHeight to 120. A failure is logged and leaves contentHeight unchanged.
     */
    public void appendBitmap(float y, Bitmap bitmap) {
        try {
            canvas.drawBitmap(bitmap, 0, 0, paint);
            float bottom = y + bitmap.getHeight();
            if (contentHeight < bottom) {
                contentHeight = bottom;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the canvas to the print width and to getContentHeight() rows. That height must not
     * exceed the 384-pixel canvas, which means contentHeight can be at most 364.
     */
    public byte[] toRasterBytes() {
        Bitmap bitmapBuffer = Bitmap.createBitmap(bitmap, 0, 0, printWidth, getContentHeight());

        int bh = bitmapBuffer.getHeight();
        int bw = bitmapBuffer.getWidth();
        int top = 0, bottom = 0, stitch = 50, scale = 10;
        for (int h = 0; h < bh && top == 0; h++) {
            for (int w = 0; w < bw; w++) {
                if (bitmapBuffer.getPixel(w, h) != 0) {
                    top = h;
                    break;
                }
            }
        }
        for (int h = bh - 1; h >= 0 && bottom == 0; h--) {
            for (int w = 0; w < bw; w++) {
                if (bitmapBuffer.getPixel(w, h) != 0) {
                    bottom = h;
                    break;
                }
            }
        }
        Bitmap bitmapPrint = Bitmap.createBitmap(bitmapBuffer, stitch, top, scale, bottom - top);

        // ESC/POS raster image header (GS v 0)
        byte[] result = new byte[getContentHeight() * (printWidth / 8) + 8];
        result[0] = 0x1d;
        result[1] = 0x76;
        result[2] = 0x30;
        result[3] = 0x0;
        // Width in bytes and height in rows are stored low byte first. 140 rows give 140 and 0,
        // and 300 rows would give 44 and 1.
        result[4] = (byte) (printWidth / 8);
        result[5] = 0x0;
        result[6] = (byte) (getContentHeight() % 256);
        result[7] = (byte) (getContentHeight() / 256);

        for (int y = 0; y < getContentHeight(); y++) {
            for (int w = 0; w < printWidth / 8; w++) {
                rowBuffer[w] = (byte)0x00;
                // Only opaque white becomes a 0 bit, and any other pixel prints. The leftmost
                // pixel is the high bit, so dark pixels at 0 and 7 alone give 128 + 1 = 129.
                int b0 = (bitmapBuffer.getPixel(w * 8 + 0, y) == 0xffffffff ? 0 : 1);
                int b1 = (bitmapBuffer.getPixel(w * 8 + 1, y) == 0xffffffff ? 0 : 1);
                int b2 = (bitmapBuffer.getPixel(w * 8 + 2, y) == 0xffffffff ? 0 : 1);
                int b3 = (bitmapBuffer.getPixel(w * 8 + 3, y) == 0xffffffff ? 0 : 1);
                int b4 = (bitmapBuffer.getPixel(w * 8 + 4, y) == 0xffffffff ? 0 : 1);
                int b5 = (bitmapBuffer.getPixel(w * 8 + 5, y) == 0xffffffff ? 0 : 1);
                int b6 = (bitmapBuffer.getPixel(w * 8 + 6, y) == 0xffffffff ? 0 : 1);
                int b7 = (bitmapBuffer.getPixel(w * 8 + 7, y) == 0xffffffff ? 0 : 1);
                int b = b0 * 128 + b1 * 64 + b2 * 32 + b3 * 16 + b4 * 8 + b5 * 4 + b6 * 2 + b7;
                rowBuffer[w] = (byte) b;
            }
            // Copies the packed row into the image after the 8 header bytes, at offset 8 + y × 48.
            for (int w = 0; w < printWidth / 8; w++) {
                result[8 + y * (printWidth / 8) + w] = rowBuffer[w];
            }
        }
        return result;
    }

    public int getContentHeight() {
        // Adds a 20-pixel margin below the lowest drawn row.
        return (int)contentHeight+20;
    }


    /**
     * Receives status messages from the BluetoothHelper created in onCreateView. Message 1 with
     * arg1 3 reports a connection and sets connectionState to 1, and message 6 reports a failed
     * connection. The other arg1 values are only logged.
     */
    public final Handler printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 3:
                            Toast.makeText(getContext(), "Connect successful", Toast.LENGTH_SHORT).show();
                            connectionState = 1;
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getContext(), "Unable to connect device",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
