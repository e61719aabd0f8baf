/*
 * Shows a date-filtered list of appointments fetched from the server and lets the user change the
 * date range. onCreateView reads the saved range code from the local preferences table and turns
 * it into startTime and endTime. Those come from saved custom dates, a default seven-day window or
 * DateRangeCalculator presets. LoadAppointmentsTask then posts the session token with that range,
 * parses appointmentList and hands the list to AppointmentAdapter. The menu dialog, date pickers
 * and swipe refresh change the shared fields startTime, endTime, dateFilter and loadMode before
 * calling loadAppointments again. The cancel and reschedule tasks post one action and, on success,
 * rebuild the activity's tab pager at the current tab.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.adapter.AppointmentPagerAdapter;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Appointment;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint check on the constructor that takes a Context; the no-argument constructor
 * is also kept so the framework can recreate the fragment, in which case context stays null until
 * onCreateView fills it.
 */
@SuppressLint("ValidFragment")
public class BillHistory extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View rootView;
    public Context context;
    public Dialog prefDialog;
    public LinearLayout noDataLayout;
    public FrameLayout mainLayout;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;

    /**
     * Shared with AppointmentAdapter by reference: LoadAppointmentsTask clears and refills this
     * same list, so an adapter already holding it sees every change and must be notified.
     */
    public ArrayList<Appointment> appointments;
    public AppointmentAdapter appointmentAdapter;
    /**
     * Loaded from the local database in onCreateView; its caption is sent as the token parameter
     * by all three request tasks.
     */
    public Badge userSession;
    public SharedPreferences prefs;
    public DateFormatter dateHelper;
    public DatabaseHelper dbHelper;

    /**
     * startTime and endTime hold the current range as date strings; the pickers, the presets and
     * onCreateView write them, and LoadAppointmentsTask reads them when it runs.
     * rescheduleDateTime is the dateTime value posted by RescheduleAppointmentTask.
     */
    public String orgId, referralId, startTime, endTime,rescheduleDateTime;
    /**
     * loadMode 0 shows the progress bar and sets a fresh adapter, while 1 (swipe refresh) skips
     * the bar and swaps the adapter. dateFilter is the range code: 1, 2, 3, 4 and 8 are presets
     * resolved by DateRangeCalculator, and 9 is a custom range from the date pickers.
     */
    public int loadMode = 0, dateFilter;
    public static final int DEFAULT_FILTER = 0;


    @SuppressLint("ValidFragment")
    public BillHistory(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so onCreateView falls back to the hosting activity.
     */
    public BillHistory() {
    }

    /**
     * Shows a picker preset to today's date. Called with 0 it first recurses with 1, so both
     * pickers are opened; any other value opens only the end picker. Only the end listener
     * reloads, and the start listener only records startTime, so startTime must already be set
     * when the end date is chosen for the new range to take effect.
     */
    public void showDatePicker(int startOrEnd) {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // The arguments carry today's year, Calendar's 0-based month and day, e.g. 2 for March.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        if (startOrEnd == 0) {
            date.dateSetListener = startDateListener;
            // The end date picker is opened before the start date picker is shown
            showDatePicker(1);
        } else {
            date.dateSetListener = endDateListener;
        }
        // Uses the activity's fragment manager, so the fragment must be attached when this is
        // called.
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Date Setter Listener For Start Date
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        // Only stores startTime; no load happens until the end date is set. For example, month 2
        // and day 5 give the year followed by "-3-5", without the zero padding of the yyyy-MM-dd
        // strings built in onCreateView.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //Month Is 0 Based
            startTime = year + "-" + (month + 1) + "-" + day;
        }
    };

    /**
     * Date Setter Listener For End Date
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //Month Is 0 Based
            endTime = year + "-" + (month + 1) + "-" + day;
            // A custom range loads like a first load: progress bar visible and setAdapter rather
            // than swapAdapter.
            loadMode = 0;
            // The task reads startTime and endTime as they stand, so the range set above is used
            // even though dateFilter is only updated after this call.
            loadAppointments();

            dateFilter = 9;
            // Persists code 9 so the next onCreateView takes the custom-range branch and restores
            // the dates saved below.
            dbHelper.setConfirmedAppointmentPref(9);

            // Saves the range in the same preferences file that onCreateView reads back; commit
            // writes synchronously on the calling thread.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("startTime", startTime);
            editor.putString("endTime", endTime);
            editor.commit();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_confirmed_appointments, null, false);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // Covers a fragment created through the no-argument constructor.
        if (context == null) {
            context = getActivity();
        }
        dbHelper = new DatabaseHelper(context);

        dbHelper.getDoctor();
        userSession = dbHelper.getDeveloper(1);
        mainLayout = (FrameLayout) rootView.findViewById(R.id.mainLayout);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        // The same private preferences file also holds the custom startTime and endTime written by
        // endDateListener.
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        orgId = prefs.getString("orgId", "");

        referralId = prefs.getString("referralId", "");
        String productName = prefs.getString("userName", "");

        // Reads the saved range code from the local preferences table, using only the first
        // matching row. If the database is not open the code becomes 0, which applyFilterDates
        // treats as no range, so nothing is loaded.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String selectQuery = "Select * from preferences where preferenceName = 'CONFIRMED_APPOINTMENT_PREF'";
            Cursor cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();

            dateFilter = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            cursor.close();
        } else {
            dateFilter = 0;
        }

        dateHelper = new DateFormatter();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerConfirmedAppointments);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressConfirm);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        appointments = new ArrayList<Appointment>();
        org.joda.time.DateTime dateConverter = new org.joda.time.DateTime();
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);

        // Swipe-to-refresh is enabled only while the top of the first laid-out row is at or below
        // the top of the list, that is, when the list is scrolled fully up. A top of -40 px, for
        // example, disables it so an upward drag scrolls the list instead. An empty list counts as
        // 0 and keeps it enabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);

            }
        });

        // Offline at creation: nothing is requested and the empty list stays, and a later swipe
        // goes through loadAppointments again.
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // Code 9 is the custom range. Without saved dates it defaults to today through seven
            // days later, e.g. day 3 to day 10 of the same month, both formatted yyyy-MM-dd.
            if (dateFilter == 9) {
                if (prefs.getString("startTime", "").equals("") || prefs.getString("endTime", "").equals("")) {

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    Calendar c = Calendar.getInstance();
                    this.startTime = sdf.format(c.getTime());
                    c.add(Calendar.DATE, +7);
                    this.endTime = sdf.format(c.getTime());
                } else {
                    startTime = prefs.getString("startTime", "");
                    endTime = prefs.getString("endTime", "");
                }
                loadAppointments();
            } else {
                // Preset codes are resolved there; any other code leaves the list unloaded.
                applyFilterDates();
            }
        }

        return rootView;
    }

    /**
     * Single entry point for every reload. When offline it also stops the refresh spinner, so a
     * swipe does not leave it spinning. When online it starts a new task on each call.
     */
    public void loadAppointments() {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
        } else {
            LoadAppointmentsTask loadAppointments = new LoadAppointmentsTask();
            loadAppointments.execute();
        }
    }

    /**
     * Maps a preset code to a start and end pair from DateRangeCalculator and then loads. Codes 1,
     * 2, 3, 4 and 8 are passed through unchanged; 0, 9 and any other code return without touching
     * startTime, endTime or the list.
     */
    public void applyFilterDates() {
        switch (dateFilter) {
            case 1: {
                String[] dateRange = DateRangeCalculator.getDateRange(1);
                startTime = dateRange[0];
                endTime = dateRange[1];
                break;
            }
            case 2: {
                String[] dateRange = DateRangeCalculator.getDateRange(2);
                startTime = dateRange[0];
                endTime = dateRange[1];
                break;
            }
            case 3: {
                String[] dateRange = DateRangeCalculator.getDateRange(3);
                startTime = dateRange[0];
                endTime = dateRange[1];
                break;
            }
            case 4: {
                String[] dateRange = DateRangeCalculator.getDateRange(4);
                startTime = dateRange[0];
                endTime = dateRange[1];
                break;
            }
            case 8: {
                String[] dateRange = DateRangeCalculator.getDateRange(8);
                startTime = dateRange[0];
                endTime = dateRange[1];
                break;
            }
            default:
                return;
        }

        loadAppointments();
    }

    @Override
    public void onRefresh() {
        loadMode = 1;
        loadAppointments();
    }

    /**
     * Fetches appointments from startTime to endTime. onPreExecute and onPostExecute run on the
     * main thread and touch views. doInBackground only builds and sends the request, and any
     * exception there leaves response null, which onPostExecute shows as the error state.
     */
    public class LoadAppointmentsTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadMode == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The list is cleared before the request, so the adapter still attached must be told
            // at once or it would bind positions that no longer exist.
            appointments.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Converts the two date strings with DateFormatter's start-of-day and end-of-day
                // helpers; any exception from them lands in the catch below and leaves response
                // null.
                String start = dateHelper.toStartOfDay(startTime);
                String end = dateHelper.toEndOfDay(endTime);

                // Request parameters
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("token", userSession.caption);
                params2.put("fromDate", start);
                params2.put("toDate", end);

                ApiClient workflow = new ApiClient();
                response = workflow.sendRequest(AppUtils.confirmedAppointmentUrl, params2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both loading indicators are hidden first, so every outcome, including an exception
            // further down, ends the loading state.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            try {
                // No body: an error toast and the empty-state layout.
                if (response == null || response.equals("")) {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                } else {
                    JSONObject json = new JSONObject(response);
                    // getInt throws if code is missing; the catch below only logs it, leaving the
                    // layouts as they were.
                    int code = json.getInt("code");
                    if (code == 200) {
                        mainLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        // A code-200 reply with an empty array shows the empty state without any
                        // toast.
                        JSONArray jsonArr = json.getJSONArray("appointmentList");

                        if (jsonArr == null || jsonArr.length() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
                        } else {
                            // Walks the array from the last element to the first, so the list
                            // shows the server's order reversed; for example, 3 entries are added
                            // as indices 2, 1, 0.
                            int index = jsonArr.length();
                            while (--index >= 0) {
                                JSONObject jObject = jsonArr.getJSONObject(index);
                                // Patient fields come from the nested userDetailsId object;
                                // optJSONObject returns null when that key is missing or not an
                                // object, and the reads of jDetails below then throw into the
                                // catch before the adapter is set.
                                JSONObject jDetails = jObject.optJSONObject("userDetailsId");

                                Appointment app = new Appointment();
                                app.id = jObject.optInt("id");
                                app.isBilled = jObject.optInt("isBilled");
                                app.isConfirmed = jObject.optInt("isConfirmed");
                                app.isDone = jObject.optInt("isDone");

                                app.labId = jObject.optInt("labId");
                                app.referenceId = jObject.optString("referenceId");
                                app.billId = jObject.optString("billId");

                                app.title = jObject.optString("title");
                                app.description = jObject.optString("description");
                                app.startDate = jObject.optString("startDate");

                                // startDate is parsed once into a Date and then formatted
                                // separately into the display date and time strings used by the
                                // card.
                                Date date = new org.joda.time.DateTime(jObject.optString("startDate")).toDate();
                                app.appointmentDate = dateHelper.formatShortDate(date);
                                app.appointmentTime = dateHelper.formatTime(date);

                                app.fullName = jDetails.optString("fullName");
                                app.contact = jDetails.optString("contact");
                                app.email = jDetails.optString("email");
                                app.userId = jDetails.optInt("id");
                                app.labUserId = jDetails.optInt("labUserId");

                                app.age = jDetails.optString("age");
                                app.sex = jDetails.optString("sex");

                                appointments.add(app);
                            }
                            // A fresh adapter over the same shared list on each load. A first load
                            // sets it; a refresh uses swapAdapter with false, so existing views
                            // are not removed and recycled up front.
                            appointmentAdapter = new AppointmentAdapter(context, appointments);
                            if (loadMode == 0) {
                                recyclerView.setAdapter(appointmentAdapter);
                            } else {
                                recyclerView.swapAdapter(appointmentAdapter, false);
                            }
                        }
                    } else {
                        // Any code other than 200 gets the same error state as an empty reply.
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Binds each Appointment to a card and sets visibility from its fields; taps are handled by
     * separate listener classes, most of which receive this adapter and the row position.
     */
    public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder> {

        public Context context;
        public ArrayList<Appointment> appointments;
        /**
         * Gives those listener classes a way back to the enclosing fragment.
         */
        public BillHistory fragment = BillHistory.this;

        public AppointmentAdapter(Context context, ArrayList<Appointment> appointments) {
            this.context = context;
            this.appointments = appointments;
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }

        @Override
        public AppointmentAdapter.AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the card itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_for_pending_appointments, parent, false);
            AppointmentViewHolder holder = new AppointmentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder holder, int position) {
            //Update value in holderview
            holder.patientName.setText(appointments.get(position).fullName);

            // An empty or null contact hides the whole contact row, which also carries the call
            // listener set below.
            if (appointments.get(position).contact != null && !appointments.get(position).contact.equals("")) {
                holder.layoutContact.setVisibility(View.VISIBLE);
                holder.patientContact.setText(appointments.get(position).contact);
                holder.patientContact.setTextColor(Color.parseColor("#42A5F5"));
            }else {
                holder.layoutContact.setVisibility(View.GONE);
            }

            // The literal text "null" is treated the same as a missing email.
            if (appointments.get(position).email != null && !appointments.get(position).email.equals("") && !appointments.get(position).email.equals("null")) {
                holder.layoutEmail.setVisibility(View.VISIBLE);
                holder.patientEmail.setText(appointments.get(position).email);
            }else {
                holder.layoutEmail.setVisibility(View.GONE);
            }

            holder.appDate.setText(appointments.get(position).appointmentDate);

            // Shrink characters 5 to 8 of the time text
            SpannableString time  = new SpannableString(appointments.get(position).appointmentTime);
            // Requires appointmentTime to be at least 8 characters long; shorter text makes
            // setSpan throw.
            time.setSpan(new RelativeSizeSpan(0.5f), 5, 8, 0);
            holder.appTime.setText(time);

            // Billed appointments show the status label and open the bill on a card tap. Unbilled
            // ones show the bill button and the action row, and get a card listener that takes no
            // position.
            if (appointments.get(position).isBilled == 1) {
                holder.billPatient.setVisibility(View.GONE);
                holder.layoutButton.setVisibility(View.GONE);
                holder.billingStatus.setVisibility(View.VISIBLE);

                holder.layoutMain.setOnClickListener(new ViewBillClickListener(this, position));
            } else {
                holder.billPatient.setVisibility(View.VISIBLE);
                holder.layoutButton.setVisibility(View.VISIBLE);
                holder.billingStatus.setVisibility(View.GONE);

                holder.layoutMain.setOnClickListener(new EmptyClickListener(this));
            }

            // Only for codes above 1 does the start time decide the action row. An appointment
            // whose UTC start is earlier than now hides the buttons and the popup, and a later one
            // shows them. The pattern needs a literal Z suffix; any other format throws
            // ParseException, which leaves the visibility set by the billing branch. Codes 0 and 1
            // skip this check.
            if (dateFilter > 1) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date appDate = sdf.parse(appointments.get(position).startDate);
                    Date currentDate = new Date();

                    if (appDate.compareTo(currentDate) < 0) {
                        holder.layoutButton.setVisibility(View.GONE);
                        holder.layoutPopup.setVisibility(View.GONE);
                    } else {
                        holder.layoutButton.setVisibility(View.VISIBLE);
                        holder.layoutPopup.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // These three listeners are set on every bind, billed or not, replacing those left on
            // a recycled view.
            holder.billPatient.setOnClickListener(new AppointmentOpenListener(this, position));
            holder.layoutContact.setOnClickListener(new CallPatientListener(this, position));
            holder.layoutPopup.setOnClickListener(new AppointmentPopupListener(this, position));
        }

        public class AppointmentViewHolder extends RecyclerView.ViewHolder {

            public TextView patientName, patientContact, appDate, appTime, patientEmail, billPatient, billingStatus;
            public LinearLayout layoutEmail, layoutContact, layoutPopup, layoutMain, layoutButton;

            /**
             * Looks up every card view once per holder, so binding only sets values.
             */
            public AppointmentViewHolder(View itemView) {
                super(itemView);
                billPatient = (TextView) itemView.findViewById(R.id.txtBillPatient);
                billingStatus = (TextView) itemView.findViewById(R.id.txtBillingStatus);
                patientName = (TextView) itemView.findViewById(R.id.txtPatientName);
                patientContact = (TextView) itemView.findViewById(R.id.txtPatientContact);
                patientEmail = (TextView) itemView.findViewById(R.id.txtPatientEmail);
                appTime = (TextView) itemView.findViewById(R.id.txtAppTime);
                appDate = (TextView) itemView.findViewById(R.id.txtAppDate);
                layoutMain = (LinearLayout) itemView.findViewById(R.id.layoutMain);
                layoutEmail = (LinearLayout) itemView.findViewById(R.id.layoutEmail);
                layoutContact = (LinearLayout) itemView.findViewById(R.id.layoutContact);
                layoutPopup = (LinearLayout) itemView.findViewById(R.id.layoutPopup);
                layoutButton = (LinearLayout) itemView.findViewById(R.id.layoutButton);
            }
        }
    }

    /**
     * Posts a cancellation with the token, appointment id and comment, then rebuilds the tab pager
     * on success; unlike the other two tasks it shows no progress bar.
     */
    public class CancelAppointmentTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public int appointmentId;
        public String comment;

        public CancelAppointmentTask(int appointmentId, String comment) {
            this.appointmentId = appointmentId;
            this.comment = comment;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Request parameters
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("token", userSession.caption);
            params2.put("appointmentId", appointmentId + "");
            params2.put("comment", comment);

            ApiClient workflow = new ApiClient();
            response = workflow.sendRequest(AppUtils.cancelAppointmentUrl, params2);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response == null || response.equals("")) {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        Toast.makeText(context, "Appointment cancelled successfully.", Toast.LENGTH_SHORT).show();
                        // When the fragment is detached there is no activity to find the pager in,
                        // so only the toast is shown.
                        if (getActivity() == null) {
                        } else {
                            // The current index is read before a new AppointmentPagerAdapter is
                            // installed, so the same tab can be selected again; the sliding tabs
                            // are then re-bound to the pager.
                            ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                            int currentIndex = viewPager.getCurrentItem();
                            SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);

                            //Set ViewPager Adapter
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            AppointmentPagerAdapter adapter = new AppointmentPagerAdapter(fm, context);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(currentIndex);

                            mSlidingTabLayout.setViewPager(viewPager);
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class RescheduleAppointmentTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public int appointmentId, rescheduleFlag;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shares the list's progress bar, which onPostExecute hides whatever the result.
            progressBar.setVisibility(View.VISIBLE);
        }

        public RescheduleAppointmentTask(String rescheduleDateTime, int appointmentId, int rescheduleFlag) {
            this.appointmentId = appointmentId;
            this.rescheduleFlag = rescheduleFlag;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Request parameters
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("token", userSession.caption);
            params2.put("appointmentId", appointmentId + "");
            // Read from the fragment's rescheduleDateTime field when the task runs.
            params2.put("dateTime", rescheduleDateTime);
            params2.put("rescheduleFlag", rescheduleFlag +"");

            ApiClient workflow = new ApiClient();
            response = workflow.sendRequest(AppUtils.rescheduleAppointmentUrl, params2);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                if (response == null || response.equals("")) {
                    Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        Toast.makeText(context, "Appointment rescheduled successfully.", Toast.LENGTH_SHORT).show();
                        // If detached, stop after the toast; otherwise the pager is rebuilt the
                        // same way as in CancelAppointmentTask.
                        if (getActivity() == null) {
                            return;
                        }

                        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                        int currentIndex = viewPager.getCurrentItem();
                        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);

                        //Set ViewPager Adapter
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        AppointmentPagerAdapter adapter = new AppointmentPagerAdapter(fm, context);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(currentIndex);

                        mSlidingTabLayout.setViewPager(viewPager);
                    } else {
                        Toast.makeText(context, "Failed to reschedule appointment. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                // JSON errors and missing pager or tab views all end here with a retry toast.
                ex.printStackTrace();
                Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu whose pref item opens the range dialog below.
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Builds a new range-selection dialog each time the pref item is chosen; prefDialog keeps
        // the latest one on the fragment, where the listeners given this fragment can reach it.
        if (id == R.id.pref) {
            prefDialog = new Dialog(getActivity());
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout layoutToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout layoutYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout layout2Day = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout layoutLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout layoutCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout layoutThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView imgToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView img2Day = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView txtClose = (TextView) prefDialog.findViewById(R.id.tvClose);

            // Shows the check mark for the saved code: 1 today, 2 yesterday, 3 this week, 4 last
            // week, 8 last two days and 9 custom. Codes with no case, such as 0, leave the marks
            // as the layout defines them.
            switch (dateFilter) {
                case 1: {
                    imgToday.setVisibility(View.VISIBLE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Day.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.VISIBLE);
                    img2Day.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Day.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.VISIBLE);
                    break;
                }
                case 4: {
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Day.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.VISIBLE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                }
                case 8: {
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Day.setVisibility(View.VISIBLE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                }
                case 9: {
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Day.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // Each row gets a listener holding this fragment and the check-mark views; the
            // this-week row's listener takes a different set of four marks.
            layoutToday.setOnClickListener(new ReportSortListener(this, imgToday, imgYesterday, img2Day, imgLastWeek, imgCustom));
            layoutYesterday.setOnClickListener(new ShowSectionTwoListener(this, imgToday, imgYesterday, img2Day, imgLastWeek, imgCustom));
            layout2Day.setOnClickListener(new ShowSectionEightListener(this, imgToday, imgYesterday, img2Day, imgLastWeek, imgCustom));
            layoutLastWeek.setOnClickListener(new ShowSectionFourListener(this, imgToday, imgYesterday, img2Day, imgLastWeek, imgCustom));
            layoutThisWeek.setOnClickListener(new ImageSelectPanelListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek));

            layoutCustom.setOnClickListener(new ImageSelectPanelFiveListener(this, imgToday, imgYesterday, img2Day, imgLastWeek, imgCustom));
            txtClose.setOnClickListener(new DialogDismissListener2(this));

            prefDialog.show();
        }

        // Returns the superclass result even for the handled pref item, so this method does not
        // report the event as consumed.
        return super.onOptionsItemSelected(item);
    }
}
