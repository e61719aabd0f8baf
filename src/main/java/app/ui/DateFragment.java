/*
 * Shows a swipe-refreshable list of appointments fetched from the server for a date range, and
 * sends confirm, reschedule and cancel requests for single appointments. The range comes from a
 * filter code: codes 1, 2, 3, 4 and 8 go through DateRangeCalculator in applyFilter, while code 9
 * is a custom range set by two date pickers or read back from SharedPreferences. loadAppointments
 * starts LoadAppointmentsTask, which turns startDate and endDate into day bounds, posts them with
 * the user's caption as token, and builds a new AppointmentAdapter over the shared appointments
 * list. On a success code, the action tasks replace the host activity's ViewPager adapter and
 * restore the selected tab.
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

import org.joda.time.DateTime;

import java.net.HttpURLConnection;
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
 * The lint check is suppressed because of the Context constructor; when Android recreates a
 * fragment it uses the no-argument constructor, so context is then filled in by onCreateView.
 */
@SuppressLint("ValidFragment")
public class DateFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int DEFAULT_FILTER = 0;
    /**
     * Created once in onCreateView and never reassigned, so every AppointmentAdapter built by
     * LoadAppointmentsTask wraps this same list object, and ConfirmAppointmentTask looks up
     * positions in it.
     */
    public ArrayList<Appointment> appointments;
    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public AppointmentAdapter adapter;
    public Context context;
    public View rootView;
    public Dialog prefDialog;
    public DatabaseHelper dbHelper;
    public Badge user;
    /**
     * refreshFlag 0 means the progress bar is shown and the adapter is set with setAdapter; 1, set
     * by a swipe, hides the bar and uses swapAdapter instead. Within this class only
     * endDateListener puts it back to 0. selectedFilter holds the filter code, overwritten in
     * onCreateView by the stored preference; 9 marks a custom range.
     */
    public int refreshFlag = 0, selectedFilter = 1;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout noDataLayout;
    public FrameLayout mainDataLayout;
    public DateFormatter dateHelper;
    /**
     * startDate and endDate are plain day strings later widened to day bounds by dateHelper.
     * RescheduleAppointmentTask sends rescheduleDateTime as its dateTime field, so it must be set
     * before that task runs.
     */
    public String startDate, endDate, rescheduleDateTime;
    public SharedPreferences prefs;
    /**
     * Only records the start day; loading waits for the end-date listener, which fires for the
     * second picker opened by showDatePicker(0).
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int syear,
                              int smonthOfYear, int sdayOfMonth) {
            // DatePicker months are zero-based, so month index 2 and day 7 give "Y-3-7", with no
            // zero padding.
            smonthOfYear++;
            startDate = syear + "-" + smonthOfYear + "-" + sdayOfMonth;
        }
    };

    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            monthOfYear++;
            endDate = year + "-" + monthOfYear + "-" + dayOfMonth;
            // Resetting the flag makes the custom-range load show the progress bar and install the
            // adapter with setAdapter, even after a swipe refresh.
            refreshFlag = 0;
            selectedFilter = 9;
            // Persists code 9 so onCreateView takes the custom-range path the next time the view
            // is built.
            dbHelper.setPendingAppointmentPref(selectedFilter);
            loadAppointments();

            // The pair is saved so a later onCreateView with filter 9 reloads the same range
            // instead of the default week; commit writes synchronously.
            SharedPreferences.Editor edt = prefs.edit();
            edt.putString("startTimeP", startDate);
            edt.putString("endTimeP", endDate);
            edt.commit();

            Toast.makeText(getActivity().getApplicationContext(), "Refreshing appointments, Please wait", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * context is assigned by the one-argument constructor, or from the host activity in
     * onCreateView when it is still null. The code below uses that field,
     * not getActivity(), for the database helper, the layout manager and toasts.
     */
    public DateFragment() {
    }

    @SuppressLint("ValidFragment")
    public DateFragment(Context context) {
        this.context = context;
    }

    /**
     * flag 0 opens both pickers: the recursive call shows the end-date dialog first, and the
     * start-date dialog is then shown on top of it, so the user picks the start day before the end
     * day.
     */
    public void showDatePicker(int flag) {
        DatePickerFragment dateDialog = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle sdArgs = new Bundle();
        // Calendar.MONTH is zero-based like DatePicker, so today's date can be passed through
        // unchanged as the initial selection.
        sdArgs.putInt("year", calendar.get(Calendar.YEAR));
        sdArgs.putInt("month", calendar.get(Calendar.MONTH));
        sdArgs.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

        dateDialog.setArguments(sdArgs);

        if (flag == 0) {
            dateDialog.dateSetListener = startDateListener;
            // the end date picker is opened as well, under the start date picker
            showDatePicker(1);
        } else {
            dateDialog.dateSetListener = endDateListener;
        }

        // Both dialogs are added under the same tag.
        dateDialog.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_pending_appointments,
                null, false);

        // Needed for onCreateOptionsMenu to be called and the filter menu item to appear.
        setHasOptionsMenu(true);
        if (context == null)
            context = getActivity();
        dbHelper = new DatabaseHelper(context);
        // Record 1 supplies the caption that every request in this class sends as its "token"
        // field.
        user = dbHelper.getDeveloper(1);

        // Mode 0 is MODE_PRIVATE; these preferences also hold the saved custom range under
        // startTimeP and endTimeP.
        prefs = getActivity().getApplicationContext().getSharedPreferences(
                AppUtils.preferencesName, 0);
        String caption = user.caption;
        String userName = prefs.getString("userName", "");

        dateHelper = new DateFormatter();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPendingAppointments);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        mainDataLayout = (FrameLayout) rootView.findViewById(R.id.mainDataLayout);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        appointments = new ArrayList<>();


        // The preferences table must contain a PENDING_APPOINTMENT_PREF row; its preferenceValue
        // becomes the filter code that picks the load path below and the check icon in the filter
        // dialog.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String selectQuery = "Select * from preferences where preferenceName = 'PENDING_APPOINTMENT_PREF'";
            Cursor cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            selectedFilter = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            cursor.close();
        } else {
            selectedFilter = 0;
        }

        DateTime date = new DateTime();

        // When offline nothing is loaded at all; the list stays empty until a swipe or a filter
        // choice triggers a load.
        if (!AppUtils.isNetworkConnected(context))
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        else {
            if (selectedFilter == 9) {

                // If either saved date is missing, the range defaults to today through today plus
                // 7 days, formatted as yyyy-MM-dd; this default is not written back to
                // preferences.
                if (prefs.getString("startTimeP", "").equals("") || prefs.getString("endTimeP", "").equals("")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();
                    startDate = sdf.format(cal.getTime());
                    cal.add(Calendar.DATE, 7);
                    endDate = sdf.format(cal.getTime());


                } else {
                    startDate = prefs.getString("startTimeP", "");
                    endDate = prefs.getString("endTimeP", "");
                }
                loadAppointments();

            } else {
                // Codes other than 9 go through applyFilter, which loads nothing for a code it has
                // no case for, such as 0.
                applyFilter();
            }

        }

        // Swipe-to-refresh is enabled only when the first laid-out row's top is at or below the
        // list's top edge, so a downward drag in the middle of the list scrolls instead of
        // refreshing; an empty list counts as 0 and keeps it enabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.pref:

                // A new dialog is built each time the menu item is chosen; the prefDialog field
                // keeps the latest one, and DismissPopupListener receives this fragment.
                prefDialog = new Dialog(getActivity());
                prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                prefDialog.setContentView(R.layout.dialog_appointment_pref);

                LinearLayout llToday = (LinearLayout) prefDialog
                        .findViewById(R.id.ll_prefToday);
                LinearLayout llYeasterday = (LinearLayout) prefDialog
                        .findViewById(R.id.ll_prefYesterday);
                LinearLayout lLYeastDayBeforeYesterDay = (LinearLayout) prefDialog
                        .findViewById(R.id.ll_prefLast2days);
                LinearLayout llLastWeek = (LinearLayout) prefDialog
                        .findViewById(R.id.ll_prefLastWeek);
                LinearLayout llCustom = (LinearLayout) prefDialog
                        .findViewById(R.id.ll_prefCustom);

                LinearLayout llPrefThisWeek = (LinearLayout) prefDialog
                        .findViewById(R.id.ll_prefThisWeek);

                final ImageView ivToday = (ImageView) prefDialog
                        .findViewById(R.id.imgViewToday);
                final ImageView ivYeasterday = (ImageView) prefDialog
                        .findViewById(R.id.imgViewYesterday);
                final ImageView ivYesterDayBfYesterday = (ImageView) prefDialog
                        .findViewById(R.id.imgViewLast2Days);
                final ImageView ivLastWeek = (ImageView) prefDialog
                        .findViewById(R.id.imgViewLastWeek);
                final ImageView ivCustom = (ImageView) prefDialog
                        .findViewById(R.id.imgViewCustom);

                final ImageView imgVThisWeek = (ImageView) prefDialog
                        .findViewById(R.id.imgViewThisWeek);

                TextView tvClose = (TextView) prefDialog
                        .findViewById(R.id.tvClose);

                // Marks the current filter's check icon. Each case changes only the icons it
                // names, so the rest keep the visibility given by the dialog layout; the default
                // case changes none.
                switch (selectedFilter) {
                    case 1:
                        ivToday.setVisibility(View.VISIBLE);
                        ivYeasterday.setVisibility(View.GONE);
                        ivYesterDayBfYesterday.setVisibility(View.GONE);
                        ivLastWeek.setVisibility(View.GONE);
                        ivCustom.setVisibility(View.GONE);
                        break;
                    case 3:
                        ivToday.setVisibility(View.GONE);
                        ivYeasterday.setVisibility(View.GONE);
                        ivYesterDayBfYesterday.setVisibility(View.GONE);
                        ivLastWeek.setVisibility(View.GONE);
                        imgVThisWeek.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        ivToday.setVisibility(View.GONE);
                        ivYeasterday.setVisibility(View.GONE);
                        ivYesterDayBfYesterday.setVisibility(View.GONE);
                        ivLastWeek.setVisibility(View.GONE);
                        imgVThisWeek.setVisibility(View.GONE);
                        ivCustom.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ivToday.setVisibility(View.GONE);
                        ivYeasterday.setVisibility(View.GONE);
                        ivYesterDayBfYesterday.setVisibility(View.GONE);
                        ivLastWeek.setVisibility(View.VISIBLE);
                        ivCustom.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivToday.setVisibility(View.GONE);
                        ivYeasterday.setVisibility(View.VISIBLE);
                        ivYesterDayBfYesterday.setVisibility(View.GONE);
                        ivLastWeek.setVisibility(View.GONE);
                        ivCustom.setVisibility(View.GONE);
                        break;
                    case 8:
                        ivToday.setVisibility(View.GONE);
                        ivYeasterday.setVisibility(View.GONE);
                        ivYesterDayBfYesterday.setVisibility(View.VISIBLE);
                        ivLastWeek.setVisibility(View.GONE);
                        ivCustom.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // Each row gets its own listener holding this fragment and the check icons, so a
                // choice can update the icons and the fragment's filter state.
                llToday.setOnClickListener(new TodayFilterClickListener(this, ivToday,
                        ivYeasterday, ivYesterDayBfYesterday, ivLastWeek,
                        ivCustom));

                llYeasterday.setOnClickListener(new FilterDialogClickListener(this,
                        ivToday, ivYeasterday, ivYesterDayBfYesterday,
                        ivLastWeek, ivCustom));

                lLYeastDayBeforeYesterDay.setOnClickListener(new StatusDialogClickListener(this,
                        ivToday, ivYeasterday, ivYesterDayBfYesterday,
                        ivLastWeek, ivCustom));

                llLastWeek.setOnClickListener(new LastWeekPrefClickListener(this,
                        ivToday, ivYeasterday, ivYesterDayBfYesterday,
                        ivLastWeek, ivCustom));
                // This row's listener takes the this-week icon in place of the two-days and custom
                // icons the other rows receive.
                llPrefThisWeek.setOnClickListener(new ThisWeekFilterClickListener(this,
                        ivToday, ivYeasterday, imgVThisWeek,
                        ivLastWeek));

                llCustom.setOnClickListener(new OptionSelectListener(this,
                        ivToday, ivYeasterday, ivYesterDayBfYesterday,
                        ivLastWeek, ivCustom));
                tvClose.setOnClickListener(new DismissPopupListener(this));

                prefDialog.show();
        }

        // Every menu item, including pref, is also passed on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new task is started on each call, since an AsyncTask instance can run only once.
     */
    public void loadAppointments() {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
            // Stops the swipe spinner, which would otherwise stay on because no task will call
            // setRefreshing(false).
            swipeRefresh.setRefreshing(false);
        } else
            new LoadAppointmentsTask().execute();

    }

    /**
     * Each case passes the same code it matched to DateRangeCalculator.getDateRange, which returns
     * the start and end day at indices 0 and 1; a new code needs its own case here.
     */
    public void applyFilter() {
        String[] dateRange = {};
        switch (selectedFilter) {
            case 1:
                dateRange = DateRangeCalculator.getDateRange(1);
                break;
            case 3:
                dateRange = DateRangeCalculator.getDateRange(3);
                break;
            case 2:
                dateRange = DateRangeCalculator.getDateRange(2);
                break;
            case 8:
                dateRange = DateRangeCalculator.getDateRange(8);
                break;
            case 4:
                dateRange = DateRangeCalculator.getDateRange(4);
                break;
            // Unknown codes, including 9, return before touching startDate or endDate and load
            // nothing.
            default:
                return;
        }

        startDate = dateRange[0];
        endDate = dateRange[1];
        loadAppointments();
    }

    @Override
    public void onRefresh() {
        // Marks the load as a swipe refresh so the progress bar stays hidden behind the swipe
        // spinner and the new adapter is installed with swapAdapter.
        refreshFlag = 1;
        loadAppointments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread prepares the range and empties the list,
     * doInBackground posts the request, and onPostExecute parses the reply and rebuilds the
     * adapter.
     */
    public class LoadAppointmentsTask extends AsyncTask<Void, Void, Void> {

        public String response, fromDate, toDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A swipe refresh already shows its own spinner, so the progress bar is shown only for
            // other loads.
            if (refreshFlag == 0)
                progressBar.setVisibility(View.VISIBLE);

            // Computed on the UI thread before the request so the background step only reads
            // fromDate and toDate.
            fromDate = dateHelper.toStartOfDay(startDate);
            toDate = dateHelper.toEndOfDay(endDate);
            // This list object is shared with the current adapter, so clearing it also empties the
            // adapter's data, and the adapter is told so.
            appointments.clear();
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                // The request body is the user's caption as token plus the two day bounds.
                data.put("token", user.caption);


                data.put("fromDate", fromDate);
                data.put("toDate", toDate);

                ApiClient client = new ApiClient();
                response = client.post(AppUtils.pendingAppointmentUrl, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves response null, which onPostExecute treats as a failed call.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both indicators are hidden first, on every outcome, including parse failures.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The success check uses the "code" field inside the JSON body compared with
                    // 200, not the HTTP status of the call.
                    int code = jsonObject.getInt("code");

                    if (code == HttpURLConnection.HTTP_OK) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("appointmentList");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            int length = jsonArray.length();

                            // entries are read from the last one to the first
                            for (int i = length - 1; i >= 0; i--) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                JSONObject userDetails = itemJson.optJSONObject("userDetailsId");

                                Appointment item = new Appointment();
                                item.id = itemJson.optInt("id");
                                item.isBilled = itemJson.optInt("isBilled");
                                item.isConfirmed = itemJson.optInt("isConfirmed");
                                item.isDone = itemJson.optInt("isDone");
                                item.labId = itemJson.optInt("labId");
                                item.referenceId = itemJson.optString("referenceId");
                                item.title = itemJson.optString("title");
                                item.description = itemJson.optString("description");
                                item.startDate = itemJson.optString("startDate");

                                // Joda parses the ISO-8601 startDate string; the resulting Date
                                // feeds both the short date and the time text shown on the card.
                                DateTime startDateConverter = new DateTime(itemJson.optString("startDate"));
                                Date startDate = startDateConverter.toDate();
                                item.displayDate = dateHelper.formatShortDate(startDate);
                                item.displayTime = dateHelper.formatTime(startDate);

                                // Patient fields come from the nested userDetailsId object.
                                item.patientName = userDetails.optString("fullName");
                                item.patientContact = userDetails.optString("contact");
                                item.patientEmail = userDetails.optString("email");
                                item.patientId = userDetails.optInt("id");
                                item.labUserId = userDetails.optInt("labUserId");

                                appointments.add(item);
                            }

                            // A new adapter is built on each successful load, wrapping the same
                            // list that onPreExecute cleared and this loop refilled.
                            adapter = new AppointmentAdapter(context, appointments);
                            if (refreshFlag == 0) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Passing false lets RecyclerView reuse existing item views with
                                // the new adapter.
                                recyclerView.swapAdapter(adapter, false);
                            }
                            recyclerView.swapAdapter(adapter, false);
                        } else {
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
                // A parse exception is only printed; the layouts keep whatever visibility was set
                // before the exception.
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so onBindViewHolder reads the fragment's current selectedFilter each time a row
     * is bound.
     */
    public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder> {

        public Context context;
        public ArrayList<Appointment> appointments;
        /**
         * Gives the per-row listeners, which receive this adapter, a route back to the fragment.
         */
        public DateFragment fragment = DateFragment.this;

        public AppointmentAdapter(Context context, ArrayList<Appointment> appointments) {
            this.context = context;
            this.appointments = appointments;
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, final int i) {
            appointmentViewHolder.patientNameView.setText(appointments.get(i).patientName);

            // The contact row appears only for a non-empty number and is the click target for
            // CallClickListener.
            if (appointments.get(i).patientContact != null && !appointments.get(i).patientContact.equals("")) {
                appointmentViewHolder.contactLayout.setVisibility(View.VISIBLE);
                appointmentViewHolder.contactView.setText(appointments.get(i).patientContact);
                appointmentViewHolder.contactView.setTextColor(Color.parseColor("#42A5F5"));
            } else {
                appointmentViewHolder.contactLayout.setVisibility(View.GONE);
            }

            // The literal text "null" is treated as a missing email as well.
            if (appointments.get(i).patientEmail != null && !appointments.get(i).patientEmail.equals("") && !appointments.get(i).patientEmail.equals("null")) {
                appointmentViewHolder.emailLayout.setVisibility(View.VISIBLE);
                appointmentViewHolder.emailView.setText(appointments.get(i).patientEmail);
            } else {
                appointmentViewHolder.emailLayout.setVisibility(View.GONE);
            }

            appointmentViewHolder.dateView.setText(appointments.get(i).displayDate);

            SpannableString str = new SpannableString(appointments.get(i).displayTime);
            // Shrinks characters 5 to 7 to half size; for a time text like "09:15 AM" that is "
            // AM". The text must be at least 8 characters, or setSpan throws.
            str.setSpan(new RelativeSizeSpan(0.5f), 5, 8, 0);
            appointmentViewHolder.timeView.setText(str);

            // For codes above 1, appointments whose start is already past lose their action and
            // popup areas. For code 1 this block is skipped and a recycled row keeps its earlier
            // visibility.
            if (selectedFilter > 1) {
                try {
                    String tv = appointments.get(i).startDate;
                    // The pattern expects a literal trailing Z and no fractional seconds; any
                    // other form throws ParseException, which is printed and leaves both layouts
                    // unchanged.
                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = utcFormat.parse(tv);
                    Date currentDate = new Date();

                    if (date.compareTo(currentDate) < 0) {
                        appointmentViewHolder.buttonLayout.setVisibility(View.GONE);
                        appointmentViewHolder.popupLayout.setVisibility(View.GONE);
                    } else {
                        appointmentViewHolder.buttonLayout.setVisibility(View.VISIBLE);
                        appointmentViewHolder.popupLayout.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Listeners are created on every bind with the bound position, which
            // ConfirmAppointmentListener and the others use to find the row.
            appointmentViewHolder.confirmText.setOnClickListener(new ConfirmAppointmentListener(this, i));

            appointmentViewHolder.contactLayout.setOnClickListener(new CallClickListener(this, i));

            appointmentViewHolder.popupLayout.setOnClickListener(new AppointmentMenuClickListener(this, i));
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                        int i) {
            // Inflated against the parent for layout parameters but not attached; RecyclerView
            // attaches it.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_for_confirm_appointment, viewGroup, false);
            return new AppointmentViewHolder(itemView);
        }

        /**
         * Caches the card's views once per inflated row so binding does no lookups.
         */
        public class AppointmentViewHolder extends RecyclerView.ViewHolder {

            public TextView confirmText, patientNameView, contactView,
                    emailView, timeView, dateView;

            public LinearLayout emailLayout, contactLayout, popupLayout, buttonLayout;

            public AppointmentViewHolder(View view) {
                super(view);
                confirmText = (TextView) view.findViewById(R.id.txtCofirm);
                patientNameView = (TextView) view.findViewById(R.id.txtPatientName);
                contactView = (TextView) view.findViewById(R.id.txtPatientContact);
                emailView = (TextView) view.findViewById(R.id.txtPatientEmail);
                timeView = (TextView) view.findViewById(R.id.txtAppTime);
                dateView = (TextView) view.findViewById(R.id.txtAppDate);

                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.layoutMain);
                emailLayout = (LinearLayout) view.findViewById(R.id.layoutEmail);
                contactLayout = (LinearLayout) view.findViewById(R.id.layoutContact);
                popupLayout = (LinearLayout) view.findViewById(R.id.layoutPopup);
                buttonLayout = (LinearLayout) view.findViewById(R.id.layoutButton);
            }
        }
    }

    /**
     * The position is turned into an appointment id in onPreExecute, not when the task is
     * created, by indexing the fragment's current list.
     */
    public class ConfirmAppointmentTask extends AsyncTask<Void, Void, Void> {
        public int itemPosition;
        public int appointmentId;
        public String response;

        public ConfirmAppointmentTask(int position) {
            itemPosition = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Reading the id on the UI thread means the list must still contain itemPosition when
            // the task starts.
            appointmentId = appointments.get(itemPosition).id;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Sends the caption as token and the appointment id; there is no catch here, so an
            // exception from post is not turned into a null response.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("token", user.caption);


            data.put("appointmentId", String.valueOf(appointmentId));

            ApiClient client = new ApiClient();
            response = client.post(AppUtils.confirmAppointmentUrl, data);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "code" is absent, so a missing field counts as a
                    // failure.
                    int code = jsonObject.optInt("code");

                    if (code == HttpURLConnection.HTTP_OK) {
                        Toast.makeText(context, "Appointment confirmed successfully.", Toast.LENGTH_SHORT).show();

                        // Replacing the pager adapter with a new AppointmentPagerAdapter rebuilds
                        // the tabbed pages, each of which reloads its list; the current index is
                        // saved first and restored after.
                        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                        int eth = pager.getCurrentItem();

                        SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                        pager.setAdapter(new AppointmentPagerAdapter(getActivity()
                                .getSupportFragmentManager(), context));

                        // The tabs are relinked after setCurrentItem so the strip shows the
                        // restored page.
                        pager.setCurrentItem(eth);
                        tabs.setViewPager(pager);
                    } else {
                        Toast.makeText(context, "Failed to confirm appointment.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a reschedule for one appointment and, on a success code, rebuilds the host's pager as
     * the other action tasks do.
     */
    public class RescheduleAppointmentTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public int appointmentId, rescheduleFlag;

        /**
         * Only the id and flag are kept; the time sent is read from the fragment's
         * rescheduleDateTime field in doInBackground.
         */
        public RescheduleAppointmentTask(String dateTime, int appointmentId, int rescheduleFlag) {
            this.appointmentId = appointmentId;
            this.rescheduleFlag = rescheduleFlag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("token", user.caption);
            data.put("appointmentId", String.valueOf(this.appointmentId));
            data.put("rescheduleFlag", String.valueOf(rescheduleFlag));
            // Sent as is, so rescheduleDateTime must be assigned before execute.
            data.put("dateTime", rescheduleDateTime);

            ApiClient client = new ApiClient();
            response = client.post(AppUtils.rescheduleAppointmentUrl, data);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == HttpURLConnection.HTTP_OK) {
                        Toast.makeText(context, "Appointment rescheduled successfully.", Toast.LENGTH_SHORT).show();
                        // After the toast, a detached fragment skips the pager rebuild because
                        // there is no activity to look up the views in.
                        if (getActivity() == null)
                            return;

                        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                        int previousPagerPosition = pager.getCurrentItem();

                        SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                        pager.setAdapter(new AppointmentPagerAdapter(getActivity()
                                .getSupportFragmentManager(), context));

                        pager.setCurrentItem(previousPagerPosition);
                        tabs.setViewPager(pager);
                    } else {
                        Toast.makeText(context, "Failed to reschedule appointment. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a cancellation with the caller's comment; a failure code or an empty reply gives a
     * toast, and a parse exception is only printed.
     */
    public class CancelAppointmentTask extends AsyncTask<Void, Void, Void> {
        public String response, comment;
        public int appointmentId;

        public CancelAppointmentTask(int appointmentId, String comment) {
            this.appointmentId = appointmentId;
            this.comment = comment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("token", user.caption);
            data.put("appointmentId", String.valueOf(appointmentId));
            data.put("comment", comment);

            ApiClient client = new ApiClient();
            response = client.post(AppUtils.cancelAppointmentUrl, data);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == HttpURLConnection.HTTP_OK) {
                        Toast.makeText(context, "Appointment cancelled successfully.", Toast.LENGTH_SHORT).show();

                        // The pager is rebuilt only while the fragment is attached to an activity.
                        if (getActivity() != null) {
                            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                            int eth = pager.getCurrentItem();

                            SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                            pager.setAdapter(new AppointmentPagerAdapter(getActivity()
                                    .getSupportFragmentManager(), context));

                            pager.setCurrentItem(eth);
                            tabs.setViewPager(pager);
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
