/*
 * Lists batches from the server for the signed-in user in a batch tab and a draft tab, for a date
 * range. onCreate reads the token from the local database, sets up the drawer, tabs and lists, and
 * calls loadBatches. loadBatches fills a default range on its first call and starts
 * BatchFetchTask. The task posts the range, the static draftFlag and the token, then parses the
 * JSON array into batchItems and hands a new BatchListAdapter to whichever list draftFlag selects.
 * The options menu opens a range dialog that ticks the entry for datePreset. applyDatePreset and
 * the date picker listeners change fromDate and toDate and reload.
 */
package com.velvavel.covid19;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.BatchListAdapter;
import app.covid.handlers.DismissDetailsListener;
import app.covid.handlers.StatusDefaultClickListener;
import app.covid.handlers.StatusEightClickListener;
import app.covid.handlers.StatusFourClickListener;
import app.covid.handlers.StatusOneClickListener;
import app.covid.handlers.StatusThreeClickListener;
import app.covid.handlers.StatusTwoClickListener;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Badge;
import app.model.DetailRecord;
import app.util.ApiClient;
import app.util.DateRangeCalculator;
import app.util.NavigationMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridBatchDetailsList extends AppCompatActivity {
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public Toolbar toolbar;
    public Dialog prefDialog;
    public View draftIndicator;
    public View batchIndicator;
    public LinearLayout batchTab;
    public LinearLayout draftTab;
    public LinearLayout navContainer;
    public Context context;
    /**
     * Starts null, so both lists show nothing until a fetch succeeds. Each successful fetch
     * replaces it with a new BatchListAdapter over batchItems.
     */
    public RecyclerView.Adapter adapter;
    public RecyclerView batchList;
    public RecyclerView draftList;
    /**
     * Reused across fetches: each response clears it before adding its records, so one fetch's
     * records replace the previous ones.
     */
    public List<DetailRecord> batchItems;
    public TextView noDataText;
    /**
     * Taken from the caption of user row 1 in onCreate and sent with each fetch.
     */
    public String token;
    /**
     * Both dates are yyyy-MM-dd strings. loadBatches fills them once, and later the preset code or
     * the date pickers overwrite them.
     */
    public String toDate;
    public String fromDate;
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // DatePicker months are zero-based, so month 2 is stored as 3. Month and day are
            // zero-padded to match the default yyyy-MM-dd format. Picking only the start
            // date does not reload; the reload waits for the end date.
            fromDate = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        }
    };
    /**
     * Choosing the end date is what triggers the reload. The start date is whatever
     * fromDateListener last stored, or the default range.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


            toDate = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            // Preset 9 makes the range dialog tick the custom entry and makes applyDatePreset
            // leave the dates alone.
            datePreset = 9;
            loadBatches();
        }
    };
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public Badge userData;
    public DatabaseHelper userStorage;
    /**
     * Stays 0 until loadBatches writes the default range. After that, loadBatches leaves fromDate
     * and toDate as they are.
     */
    public int datesInitialized = 0;
    public static boolean isReady;
    /**
     * Active range: 1, 2, 3, 4 and 8 map to DateRangeCalculator ranges and 9 is custom. It starts
     * at 0, which neither switch on it handles.
     */
    public int datePreset;
    public Button createBatchButton;
    /**
     * Static, so every instance of this screen shares it: 0 asks for and shows batches, 1 drafts.
     * It is sent as is_draft and also picks which list onPostExecute fills.
     */
    public static int draftFlag;

    /**
     * Opens a DatePickerFragment preset to today. With dateType 0 it first recurses with 1, so the
     * end-date picker is shown and then the start-date picker. Any other value shows only the
     * end-date picker.
     */
    public void showDatePicker(int dateType) {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        // The month is passed zero-based, as Calendar gives it, which is also what DatePicker
        // uses.
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        if (dateType == 0) {
            date.dateSetListener = fromDateListener;
            // The recursive call shows the end-date picker before this method reaches its own show
            // call, so the start-date picker is the later of the two dialogs added.
            showDatePicker(1);
        } else {
             date.dateSetListener = toDateListener;
        }
        date.show(getSupportFragmentManager(), "Date Picker");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_batch_details_list);
        context = this;
        userStorage = new DatabaseHelper(context);
        userData = userStorage.getDeveloper(1);
        token = userData.caption;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawerLayout = findViewById(R.id.drawer_layout);
        navContainer = findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without attaching, then added by hand, so the navigation view is in the
        // activity's tree before navLayout is looked up.
        View view = inflater.inflate(R.layout.nav_bar_layout, navContainer, false);
        navContainer.addView(view);
        LinearLayout navLayout = findViewById(R.id.navLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.app_name, R.string.app_name);
        // The toggle follows drawer slides so the toolbar icon tracks the drawer. onPostCreate and
        // onConfigurationChanged keep it in sync.
        drawerLayout.setDrawerListener(drawerToggle);
        NavigationMenu menuObj = new NavigationMenu(GridBatchDetailsList.this);
        menuObj.setupNavigation(drawerLayout);


        batchList = findViewById(R.id.rclBatchList);
        draftList = findViewById(R.id.rclDraftList);
        progressBar = findViewById(R.id.progressbar);
        contentLayout = findViewById(R.id.lyt_text);
        draftTab = findViewById(R.id.lytDraft);
        batchTab = findViewById(R.id.lytBatch);
        batchIndicator = findViewById(R.id.view1);
        draftIndicator = findViewById(R.id.view2);
        createBatchButton = findViewById(R.id.btnCreateBatch);
        noDataText = findViewById(R.id.txt_noData);
        noDataText.setVisibility(View.GONE);
        batchItems = new ArrayList<>();
        // The screen opens on the batch tab, whichever tab an earlier instance left selected.
        draftFlag = 0;
        // Runs before the listeners and layout managers below are set. The task's result is
        // applied on the main thread, so it can only arrive after onCreate has returned.
        loadBatches();
           createBatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent batchIntent = new Intent(GridBatchDetailsList.this,GridBatch.class);
                startActivity(batchIntent);

            }
        });

        batchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // draftFlag is set before the task starts because the task reads it both for the
                // request and for choosing the list to fill.
                draftFlag = 0;
                draftList.setVisibility(View.GONE);
                batchList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                batchIndicator.setVisibility(View.VISIBLE);
                draftIndicator.setVisibility(View.GONE);
                // Calls BatchFetchTask directly rather than loadBatches, so the current dates are
                // reused as they stand.
                new BatchFetchTask().execute();

            }
        });

        draftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                draftFlag = 1;
                batchList.setVisibility(View.GONE);
                draftList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                draftIndicator.setVisibility(View.VISIBLE);
                batchIndicator.setVisibility(View.GONE);
                // Same fetch as the batch tab, now sent with is_draft 1 and shown in draftList.
                new BatchFetchTask().execute();
           }
        });


        // Each list gets its own vertical LinearLayoutManager, since one layout manager can be
        // attached to only one RecyclerView.
        RecyclerView.LayoutManager batchLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ((LinearLayoutManager) batchLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        batchList.setLayoutManager(batchLayoutManager);
        // adapter is still null here, so this list stays empty until onPostExecute sets a
        // BatchListAdapter.
        batchList.setAdapter(adapter);

        RecyclerView.LayoutManager draftLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ((LinearLayoutManager) draftLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        draftList.setLayoutManager(draftLayoutManager);
        draftList.setAdapter(adapter);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change to the drawer toggle so its icon matches the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grid_one, menu);
       // Returning true lets the inflated menu, including the DateReports item, be shown.
       return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer's open state once any restored state is in
        // place.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.DateReports) {

            // A fresh range dialog is built each time DateReports is chosen and kept in
            // prefDialog.
            prefDialog = new Dialog(GridBatchDetailsList.this);
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout prefTodayLayout, prefYesterdayLayout, prefLast2daysLayout, prefThisWeekLayout, prefLastWeekLayout, prefCustomLayout;

            ImageView imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewThisWeek;

            prefTodayLayout = prefDialog.findViewById(R.id.ll_prefToday);
            prefYesterdayLayout = prefDialog.findViewById(R.id.ll_prefYesterday);
            prefLast2daysLayout = prefDialog.findViewById(R.id.ll_prefLast2days);
            prefLastWeekLayout = prefDialog.findViewById(R.id.ll_prefLastWeek);
            prefCustomLayout = prefDialog.findViewById(R.id.ll_prefCustom);
            prefThisWeekLayout = prefDialog.findViewById(R.id.ll_prefThisWeek);

            imgViewToday = prefDialog.findViewById(R.id.imgViewToday);
            imgViewYesterday = prefDialog.findViewById(R.id.imgViewYesterday);
            imgViewLast2Days = prefDialog.findViewById(R.id.imgViewLast2Days);
            imgViewLastWeek = prefDialog.findViewById(R.id.imgViewLastWeek);
            imgViewCustom = prefDialog.findViewById(R.id.imgViewCustom);
            imgViewThisWeek = prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView txtViewClose = prefDialog.findViewById(R.id.tvClose);
            // Ticks the active preset by showing one marker and hiding the others. Cases 3 and 9
            // also set the this-week marker; the other cases leave it as the layout defines it.
            // The starting value 0 matches no case.
            switch (datePreset) {
                case 1:
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 2:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 3:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.VISIBLE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;

                case 8:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.VISIBLE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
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


            // Each row gets a handler from app.covid.handlers built with this activity and the
            // marker views. The this-week handler receives a different set of four views.
            prefTodayLayout.setOnClickListener(new StatusOneClickListener(GridBatchDetailsList.this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));
            prefYesterdayLayout.setOnClickListener(new StatusTwoClickListener(GridBatchDetailsList.this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));
            prefLast2daysLayout.setOnClickListener(new StatusEightClickListener(GridBatchDetailsList.this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));
            prefLastWeekLayout.setOnClickListener(new StatusFourClickListener(GridBatchDetailsList.this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));
            prefThisWeekLayout.setOnClickListener(new StatusThreeClickListener(GridBatchDetailsList.this, imgViewToday, imgViewYesterday, imgViewThisWeek, imgViewLastWeek));
            prefCustomLayout.setOnClickListener(new StatusDefaultClickListener(GridBatchDetailsList.this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));
            txtViewClose.setOnClickListener(new DismissDetailsListener(this));
            prefDialog.show();
        }

        // super runs for every item, DateReports included, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * As an inner class it reads token, the dates and draftFlag from the activity and updates its
     * views. Like any AsyncTask it must be started on the main thread.
     */
    public class BatchFetchTask extends AsyncTask<Void, Void, Void> {

        String fromDateTime;
        String toDateTime;
        String response;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The dates are copied with a fixed time suffix before the background work. A
            // yyyy-MM-dd value becomes that same text followed by T18:30:00.000Z.
            fromDateTime = fromDate + "T18:30:00.000Z";
            toDateTime = toDate + "T18:30:00.000Z";
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                JSONObject obj = new JSONObject();
                obj.put("from_date", fromDateTime);
                obj.put("to_date", toDateTime);
                // draftFlag is read here on the background thread, at the moment the request is
                // built.
                obj.put("is_draft", draftFlag);

                HashMap<String, String> data = new HashMap<>();
                data.put("token", token);
                // The JSON range is sent as one string field named data, next to the token.
                data.put("data", String.valueOf(obj));



                String apiUrl = "https://api.example/v4/get-batches/";
                ApiClient apiClient = new ApiClient();
                // Any exception here is printed and leaves response null, which onPostExecute
                // reports as a failure.
                response = apiClient.request(apiUrl, data);


            }catch (Exception e){
                e.printStackTrace();
            }
        return null;
    }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Null, an empty body, or this exact message from the server are all treated as
                // failure. Any other body must be a JSON array, otherwise the outer catch logs
                // the error, hides the spinner and shows the failure message.
                if(response !=null && !response.equals("") && !response.equals("Failed to get batches") ){

                    Log.d("Test_batch response :", response + "");
                    /*
                     *         Populating the list
                     */
            batchItems.clear();
            // batchItems has just been cleared, so the records of this response replace the
            // earlier ones.
            JSONArray dataArray = new JSONArray(response);
            // An empty array goes to the else branch, which hides the content and shows the
            // no-data text.
            if (dataArray.length() > 0) {
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                (draftFlag == 1 ? draftList : batchList).setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                // Parsing json
                for (int i = 0; i < dataArray.length(); i++) {
                    // One record per element. A missing key raises a JSONException that is caught
                    // for this record only, and the record is still added with the fields set
                    // before the failure.
                    DetailRecord item = new DetailRecord();
                    try {
                        JSONObject obj = dataArray.getJSONObject(i);
                        item.id = obj.getInt("id");
                        //date formatting
                        String inputFormatString = "yyyy-MM-dd'T'HH:mm:ss";
                        String createdDate = obj.getString("created_date");
                        SimpleDateFormat inputDate = new SimpleDateFormat(inputFormatString);
                        inputDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String toDateString = "dd-MM-yyyy hh:mm aa";
                        // No time zone is set on the output format, so it prints in the device's
                        // zone in 12-hour form with an AM/PM marker. For example, an input time of
                        // 13:05:00 prints as 01:05 PM on a device set to UTC.
                        SimpleDateFormat outputDate = new SimpleDateFormat(toDateString);
                        // Time zone and fraction digits are not in the input pattern, so only the
                        // leading date and time are used, read as UTC. A date that cannot be parsed throws
                        // ParseException. That is not caught per record, so it stops the whole
                        // list from rendering.
                        item.date =  outputDate.format(inputDate.parse(createdDate));
                        // A missing labUserId object throws a JSONException, which the per-record
                        // catch handles.
                        JSONObject labUserObj = obj.getJSONObject("labUserId");
                        // This reads the same "name" key once for each key in the object. An empty
                        // object leaves title unset.
                        for (int j = 0; j < labUserObj.length(); j++) {
                            item.title = labUserObj.getString("name");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // adding batch to list
                    batchItems.add(item);
                }
                // refreshing list view
                adapter = new BatchListAdapter(context, batchItems);
                (draftFlag == 1 ? draftList : batchList).setAdapter(adapter);
            } else {
                contentLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
      }
            else{
                Toast.makeText(context, "Failed to get batches", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                batchList.setVisibility(View.GONE);
            }

            } catch (Exception e) {
                // Also reached by a ParseException from created_date. By then batchItems may be
                // partly filled, but no new adapter has been set.
                Log.e("Test_batch error", " " + e.getMessage());
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Failed to get batches", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fills the default range on the first call only, then starts a fetch with the current
     * fromDate and toDate.
     */
    public void loadBatches() {

        if (datesInitialized == 0) {

            // Formats with the device's default locale and time zone.
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            //Setting the date to today
            fromDate = curFormater.format(c.getTime());
            //Number of Days to add
            c.add(Calendar.DAY_OF_MONTH, 7);
            //Date after adding the days to today
            toDate = curFormater.format(c.getTime());
            datesInitialized = 1;
        }


        new BatchFetchTask().execute();
    }

    /**
     * Turns datePreset into a date range and reloads. Presets 1, 2, 3, 4 and 8 take both dates
     * from DateRangeCalculator.getDateRange with the same number; 9 and any other value return
     * without a fetch.
     */
    public void applyDatePreset() {
        switch (datePreset) {
            case 1:
                // The returned array holds the start at index 0 and the end at index 1.
                String[] dateRange = DateRangeCalculator.getDateRange(1);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                break;
            case 2:
                dateRange = DateRangeCalculator.getDateRange(2);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                break;
            case 3:
                dateRange = DateRangeCalculator.getDateRange(3);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                break;
            case 4:
                dateRange = DateRangeCalculator.getDateRange(4);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                break;

            case 8:
                dateRange = DateRangeCalculator.getDateRange(8);
                fromDate = dateRange[0];
                toDate = dateRange[1];
                break;
            case 9:
                /* Custom date range is set by the date picker listeners */
                return;
            default:
                return;
        }
        // Once onCreate's first load has set datesInitialized to 1, loadBatches keeps these dates
        // instead of resetting them to the default.
        loadBatches();
    }

}
