/*
 * Shows home collection requests for a date range, fetched from a web endpoint, and lets the user
 * approve, reschedule or cancel them. fetchList sets a default seven-day range the first time it
 * runs. LoadHomeCollectionTask then posts the stored token and range and parses the JSON list into
 * HomeCollectionItem objects. displayItems sorts those items and adds date headers before handing
 * them to HomeCollectionAdapter. The range lives in the startDate and endDate fields, which
 * applyFilter and the two date picker listeners overwrite before fetching again. The approve,
 * reschedule and cancel tasks each rebuild the surrounding ViewPager through reloadPager when the
 * reply code is 200.
 */
package app.homecollection.listeners;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.DatePicker;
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

import com.google.android.material.card.MaterialCardView;
import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.adapter.ReportPagerAdapter;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Badge;
import app.model.HomeCollectionItem;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe container set up in onCreateView can call onRefresh on
 * this fragment directly.
 */
@SuppressLint("ValidFragment")
public class HomeCollectionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View rootView;
    public RecyclerView recyclerView;
    public DatabaseHelper sessionStore;
    public Badge userProfile;
    /**
     * token is read from the stored profile in onCreateView. startDate and endDate are day strings
     * that bound every list request; picker-set values carry no zero padding.
     */
    public String token, endDate, startDate;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;
    /**
     * Emptied in onPreExecute and rebuilt while parsing, so it only holds rows from the latest
     * reply, without header rows.
     */
    public ArrayList<HomeCollectionItem> items;
    /**
     * Replaced by a new adapter on each successful load instead of being updated in place.
     */
    public HomeCollectionAdapter adapter;
    public DateFormatter dateHelper;
    public LinearLayout listLayout, emptyLayout;
    /**
     * Set to 1 while a swipe refresh is running so the load task skips the centre progress bar.
     * onPostExecute always resets it to 0.
     */
    public int forceRefresh = 0;
    public Date selectedDate;
    // Date Filter
    public int filterType = 1;
    /**
     * Stays 0 until fetchList first fills in the default range. After that fetchList keeps
     * whatever startDate and endDate the filter or picker code has set.
     */
    public int dateRangeSet = 0;
    public static final int DEFAULT_VALUE = 0;
    /**
     * The filter dialog built in onOptionsItemSelected. It is a public field, so the click
     * listeners handed this fragment can reach it.
     */
    public Dialog prefDialog;

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes a Context. A
     * restored fragment gets its context in onAttach instead.
     */
    @SuppressLint("ValidFragment")
    public HomeCollectionFragment(Context context) {
        this.context = context;
    }

    /**
     * Empty constructor used when the fragment is restored; context then comes from onAttach.
     */
    public HomeCollectionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context passed to the constructor is kept. onAttach fills the field only while it is
        // still null, as after a restore through the empty constructor.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Loads the list for the current range and replaces the visible list, or shows the empty
     * layout, depending on the reply.
     */
    public class LoadHomeCollectionTask extends AsyncTask<Void, Void, Void> {

        /**
         * The bounds are fixed in onPreExecute on the main thread, so doInBackground reads values
         * computed before the request starts.
         */
        public String response, requestStartDate, requestEndDate;

        @Override
        public Void doInBackground(Void... params) {
            // Sends the token and both bounds as a parameter map through ApiClient. The raw reply
            // string is kept for onPostExecute.
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            postParams.put("startDate", requestStartDate);
            postParams.put("endDate", requestEndDate);
            ApiClient requestHandler = new ApiClient();
            // Gets the response
            response = requestHandler.sendRequest(AppUtils.homeCollectionsRequestUrl, postParams);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // During a swipe refresh the swipe spinner is already showing, so the centre progress
            // bar stays hidden.
            if (forceRefresh == 0){
                progressBar.setVisibility(View.VISIBLE);
            }
            // The stored day strings become request bounds through toStartOfDay and toEndOfDay
            // here, before the background step reads them.
            requestStartDate = dateHelper.toStartOfDay(startDate);
            requestEndDate = dateHelper.toEndOfDay(endDate);
            // Emptied up front. A null or empty reply leaves it empty while the previous adapter
            // stays on screen.
            items = new ArrayList<>();
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Both loading indicators are cleared before parsing, so every outcome below,
            // including an exception, ends with them hidden.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            forceRefresh = 0;
            try {
                // A null or empty reply shows no message and leaves the current list and layouts
                // as they were.
                if(response != null && !response.equals("")) {
                    // Gets the json string
                    JSONObject jsonResponse = new JSONObject(response);
                    // optInt gives 0 when code is absent or not a number, and 0 falls into the
                    // failure branch below.
                    int code = jsonResponse.optInt("code");
                    if (code == 200){
                        // A missing or empty hcList counts as no data rather than as a failure, so
                        // only the empty layout is shown, with no toast.
                        JSONArray jsonArray = jsonResponse.optJSONArray("hcList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            listLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                HomeCollectionItem item = new HomeCollectionItem();
                                item.id = json.optInt("id");
                                item.name = json.optString("name");
                                item.mobile = json.optString("mobile");
                                json.optString("email");
                                json.optString("sex");
                                item.designation = json.optString("designation");
                                json.optString("patientAge");
                                item.address = json.optString("address");
                                json.optString("countryCode");
                                json.optString("comments");
                                json.optString("rejectedComments");
                                json.optString("billId");
                                item.longLat = json.optString("latlong");
                                json.optInt("confirmationFlag");
                                // The adapter renders paidFlag 1 as paid and any other value,
                                // including a missing key read as 0, as not paid.
                                item.paidFlag = json.optInt("isPaid");
                                json.optString("city");
                                // Parse start and end time
                                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                format2.setTimeZone(TimeZone.getTimeZone("IST"));
                                String formatStart = json.optString("startTime");
                                String formatEnd = json.optString("endTime");
                                Date startTime = format2.parse(formatStart);
                                Date endTime = format2.parse(formatEnd);
                                // startTime is kept as a Date because displayItems sorts and
                                // groups by it and the adapter compares it with the current time.
                                item.startTime = format2.parse(json.optString("startTime"));
                                item.startTimeText = dateHelper.formatTime(startTime);
                                item.endTimeText = dateHelper.formatTime(endTime);
                                // dateLabel is used both as the card's date text and as the text
                                // of the header row that displayItems inserts before each day.
                                item.dateLabel = dateHelper.formatDayWithMonth(startTime);
                                items.add(item);
                            }
                            // Reached only when there is at least one row, which displayItems
                            // needs because it reads element 0 without checking.
                            displayItems(items);
                        } else {
                            // No list found
                            listLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-200 code, including a missing code read as 0, shows a toast and
                        // the empty layout.
                        Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                        listLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Any JSON or date parse error lands here, and the partly built list is never
                // displayed.
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Sorts results by start date in ascending order and inserts date headers
    public void displayItems(ArrayList<HomeCollectionItem> items) {
        // Sorts in place, so the list passed in is reordered as well. Every parsed row sets
        // startTime before this runs.
        Collections.sort(items, new Comparator<HomeCollectionItem>() {
            @Override
            public int compare(HomeCollectionItem o1, HomeCollectionItem o2) {
                return o1.startTime.compareTo(o2.startTime);
            }
        });
        Context context = this.context;
        ArrayList<HomeCollectionItem> newList = new ArrayList<>();
        // Creating the date header item
        HomeCollectionItem dateHeader = new HomeCollectionItem();
        // itemType 1 marks a header row. The adapter binds it with the header layout and any other
        // value with a request card.
        dateHeader.itemType = 1;
        dateHeader.dateLabel = items.get(0).dateLabel;
        newList.add(dateHeader);
        newList.add(items.get(0));
        // Compares only the calendar day, so rows at different times on one day share one header.
        // For example, sorted rows at 09:00 and 14:00 on one day and 10:00 on the next give
        // header, row, row, header, row.
        DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();
        final Date firstDate = items.get(0).startTime;
        // compareDate holds the start of the current day group and moves only when a new day
        // begins. With the sorted order, each day therefore gets exactly one header.
        Instant compareDate = new Instant(firstDate);
        // Creating date headers for items
        for (int i = 1; i < items.size(); i++) {
            final Date itemDate = items.get(i).startTime;
            int result = dateComparator.compare(compareDate.toDateTime(), new Instant(itemDate).toDateTime());
            if (result != 0) {
                HomeCollectionItem date = new HomeCollectionItem();
                date.itemType = 1;
                date.dateLabel = items.get(i).dateLabel;
                newList.add(date);
                final Date groupDate = items.get(i).startTime;
                compareDate = new Instant(groupDate);
            }
            newList.add(items.get(i));
        }
        // The grouped list, headers included, goes to a fresh adapter. Positions handed to the row
        // listeners index this grouped list, not items.
        adapter = new HomeCollectionAdapter(context, newList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens a DatePickerFragment seeded with today's year, month and day. With dateType 0 it first
     * calls itself with 1, which opens the end-date picker, and then opens the start-date picker.
     * Any other value opens only the end-date picker. Both dialogs use the tag Date Picker.
     */
    public void showDatePicker(int dateType) {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        if (dateType == 0) {
            date.dateSetListener = startDateListener;
            showDatePicker(1);
        } else {
            date.dateSetListener = endDateListener;
        }
        // getActivity must be non-null here, so this can only run while the fragment is attached.
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Stores only the start day. Nothing is fetched until an end date is picked.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // onDateSet reports months counted from 0, so 1 is added. For example, picking the 9th
            // of the third month gives the string year-3-9, with no zero padding on month or day.
            monthOfYear = monthOfYear + 1;
            startDate = year + "-" + monthOfYear + "-" + dayOfMonth;
        }
    };

    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            endDate = year + "-" + monthOfYear + "-" + dayOfMonth;
            // Marks the custom range as active so the filter dialog shows its icon. applyFilter
            // does nothing for 9, so this listener fetches the list itself.
            filterType = 9;
            fetchList();
            // This toast appears after fetchList returns, even when fetchList found no network and
            // showed its own offline toast.
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing list, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.hc_request_fragment, container, false);
        setHasOptionsMenu(true);
        // The profile is read with getDeveloper(1), and its caption becomes the token that the
        // fragment's tasks send.
        sessionStore = new DatabaseHelper(context);
        userProfile = sessionStore.getDeveloper(1);
        token = userProfile.caption;
        dateHelper = new DateFormatter();
        items = new ArrayList<>();
        // Mapping Layouts
        recyclerView = (RecyclerView) rootView.findViewById(R.id.hcRequestRecyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarReqHC);
        listLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.noListLayout);
        // Setup Swipe container
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        // Setup RecyclerView
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The first fetch starts once the recycler view has its layout manager and all views used
        // by the task's main-thread callbacks are mapped.
        fetchList();
        // Enable/Disable SwipeRefreshLayout
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Swipe refresh stays enabled only while the first attached child's top is at or
                // below the list's top edge. An empty list counts as 0, which keeps swipe refresh
                // enabled.
                int scrollPos = 0;
                if (rv != null && rv.getChildCount() != 0) {
                    scrollPos = rv.getChildAt(0).getTop();
                }
                swipeRefresh.setEnabled(scrollPos >= 0);
            }
        });
        return rootView;
    }

    // Reschedule request task
    public class RescheduleHomeCollectionTask extends AsyncTask<Void, Void, Void> {

        /**
         * These shadow the fragment's startDate and endDate, so the request uses the dates given
         * to the constructor, not the list's filter range.
         */
        public String startDate, endDate, homeCollectionId, response;
        public RescheduleHomeCollectionTask(int hcId, String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            homeCollectionId = String.valueOf(hcId);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            postParams.put("startDate", startDate);
            postParams.put("endDate", endDate);
            postParams.put("homeCollectionId", homeCollectionId);
            // confirmFlag is always 0. It and the two dates set this request apart from the cancel
            // request, which posts to the same URL with a rejectedComment instead.
            postParams.put("confirmFlag", "0");
            ApiClient requestHandler = new ApiClient();
            // Gets the response
            response = requestHandler.sendRequest(AppUtils.rescheduleOrCancelHcUrl, postParams);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown without checking forceRefresh, unlike the list load.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                progressBar.setVisibility(View.GONE);
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt reads a missing code as 0, which gets the failure toast.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        Toast.makeText(context, "Home Collection rescheduled successfully.", Toast.LENGTH_SHORT).show();
                        // On success the whole surrounding pager is rebuilt rather than this list
                        // alone. reloadPager uses getActivity, so this path expects the fragment
                        // to still be attached.
                        reloadPager();
                    } else {
                        Toast.makeText(context, "Failed to reschedule home collection. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to reschedule home collection. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to reschedule home collection. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Reject request task
    public class CancelHomeCollectionTask extends AsyncTask<Void, Void, Void> {

        public int homeCollectionId;
        public String rejectComment, response;
        public CancelHomeCollectionTask(int hcId, String comment) {
            homeCollectionId = hcId;
            rejectComment = comment;
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);
            // The comment is sent as rejectedComment with no date fields, to the same endpoint the
            // reschedule task uses.
            postParams.put("rejectedComment", rejectComment);
            postParams.put("homeCollectionId", String.valueOf(homeCollectionId));
            ApiClient requestHandler = new ApiClient();
            // Gets the response
            response = requestHandler.sendRequest(AppUtils.rescheduleOrCancelHcUrl, postParams);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            progressBar.setVisibility(View.GONE);
            try {
                if(response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt, unlike the reschedule task's optInt, throws when code is missing or
                    // not numeric. That lands in the catch and shows the same failure toast.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Toast.makeText(context, "Home collection cancelled successfully.", Toast.LENGTH_SHORT).show();
                        // reloadPager calls getActivity, so the rebuild is skipped when the
                        // fragment is no longer attached by the time the reply arrives.
                        if (getActivity() != null) {
                            reloadPager();
                        }
                    } else {
                        Toast.makeText(context, "Failed to reject home collection. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to reject home collection. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to reject home collection. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the grouped list built by displayItems. Header rows show a date label. Request rows
     * show one request card whose buttons get click listeners built with this adapter and the row
     * position.
     */
    public class HomeCollectionAdapter extends RecyclerView.Adapter {

        /**
         * The exact list passed in, not a copy. Nothing in this adapter changes it.
         */
        public final ArrayList<HomeCollectionItem> items;
        /**
         * Position from the most recent getItemViewType call, which onCreateViewHolder reads to
         * choose a layout.
         */
        public int lastPosition;
        public DatabaseHelper sessionStore;
        public Badge userProfile;
        public String token;
        public Context context;
        /**
         * Explicit handle on the enclosing fragment, available to code that receives this adapter.
         */
        public HomeCollectionFragment fragment = HomeCollectionFragment.this;

        /**
         * Common base class, so onBindViewHolder can cast any holder once and then narrow it to
         * the header or card subtype.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View view) {
                super(view);
            }
        }

        public class HeaderViewHolder extends ItemViewHolder {


            public TextView headerText;

            public HeaderViewHolder(View view) {
                super(view);
                headerText = (TextView) view.findViewById(R.id.txtHeader);
            }
        }

        public class CardViewHolder extends ItemViewHolder {

            public TextView nameText, timeText, dateText, addressText, paidStatusText;
            public TextView rescheduleButton, approveButton;
            public ImageView contactIcon;
            public MaterialCardView cardView;
            public LinearLayout addressLayout, optionsLayout;

            public CardViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.txtFullName);
                TextView contactText = (TextView) view.findViewById(R.id.txtContact);
                timeText = (TextView) view.findViewById(R.id.txtTime);
                dateText = (TextView) view.findViewById(R.id.txtDate);
                addressText = (TextView) view.findViewById(R.id.txtAddress);
                paidStatusText = (TextView) view.findViewById(R.id.txtPaidStatus);
                rescheduleButton = (TextView) view.findViewById(R.id.txtReschedule);
                approveButton = (TextView) view.findViewById(R.id.txtApprove);
                optionsLayout = (LinearLayout) view.findViewById(R.id.layoutOptions);
                addressLayout = (LinearLayout) view.findViewById(R.id.layoutAddress);
                contactIcon = (ImageView) view.findViewById(R.id.layoutContact);
                cardView = (MaterialCardView) view.findViewById(R.id.cardHCrequest);
            }
        }

        public HomeCollectionAdapter(Context passedContext, ArrayList<HomeCollectionItem> passedList) {
            items = passedList;
            context = passedContext;
            // Reads its own token from the profile store, the same caption the fragment reads in
            // onCreateView. ApproveHomeCollectionTask sends this field.
            sessionStore = new DatabaseHelper(context);
            userProfile = sessionStore.getDeveloper(1);
            token = userProfile.caption;
        }

        @Override
        public int getItemViewType(int position) {
            // Records the position as a side effect. RecyclerView calls this before
            // onCreateViewHolder for a new holder, and onCreateViewHolder depends on that order.
            lastPosition = position;
            return items.get(position).itemType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder item = (ItemViewHolder) holder;
            // The holder subtype matches itemType because onCreateViewHolder chose the layout from
            // the same field.
            if (items.get(position).itemType == 1) {
                HeaderViewHolder view = (HeaderViewHolder) item;
                view.headerText.setText(items.get(position).dateLabel);
            } else {
                final CardViewHolder viewHolder = (CardViewHolder) item;
                // Setting name
                String name = items.get(position).designation + " " + items.get(position).name;
                viewHolder.nameText.setText(name);
                // Setting date
                viewHolder.dateText.setText(items.get(position).dateLabel);
                // Setting time
                String time = items.get(position).startTimeText + " - " + items.get(position).endTimeText;
                viewHolder.timeText.setText(time);
                // Set Paid status
                if(items.get(position).paidFlag == 1) {
                    viewHolder.paidStatusText.setText(R.string.paid);
                    viewHolder.paidStatusText.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    viewHolder.paidStatusText.setText(R.string.notPaid);
                    viewHolder.paidStatusText.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }
                // Approve button
                viewHolder.approveButton.setOnClickListener(new PendingItemActionClick(this, position));
                Date today = new Date();
                // Check whether current time is later than start time
                if (today.compareTo(items.get(position).startTime) > 0) {
                    viewHolder.approveButton.setVisibility(View.GONE);
                } else {
                    viewHolder.approveButton.setVisibility(View.VISIBLE);
                }
                // Reschedule button
                viewHolder.rescheduleButton.setOnClickListener(new PendingItemDateClick(this, position));
                // Setting call button
                viewHolder.contactIcon.setOnClickListener(new FragmentCallListener(this, position));
                // Reject button
                viewHolder.optionsLayout.setOnClickListener(new RejectMenuListener(this, position));
                // Address
                if (items.get(position).address != null && items.get(position).address.length() > 0) {
                    viewHolder.addressLayout.setVisibility(View.VISIBLE);
                    viewHolder.addressText.setText(items.get(position).address);
                } else {
                    viewHolder.addressLayout.setVisibility(View.GONE);
                }
                // Setting View Details Click Listener
                viewHolder.cardView.setOnClickListener(new ViewDetailsListener(this, position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder;
            // The layout is chosen from the item at lastPosition, which the preceding
            // getItemViewType call recorded. itemType 1 gets the header layout and any other value
            // gets the request card.
            if (items.get(lastPosition).itemType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_requesthc, parent, false);
                holder = new CardViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Approve request task
        public class ApproveHomeCollectionTask extends AsyncTask<Void, Void, Void> {

            public int homeCollectionId;
            public String response;
            public ApproveHomeCollectionTask(int hcId) {

                homeCollectionId = hcId;
            }

            @Override
            public Void doInBackground(Void... params) {
                HashMap<String, String> postParams = new HashMap<>();
                // token here is the adapter's field, while progressBar and reloadPager below
                // belong to the enclosing fragment.
                postParams.put("token", token);
                postParams.put("homeCollectionId", String.valueOf(homeCollectionId));
                ApiClient requestHandler = new ApiClient();
                // Gets the response
                response = requestHandler.sendRequest(AppUtils.registerAndBillHcUrl, postParams);
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Void v) {
                super.onPostExecute(v);
                progressBar.setVisibility(View.GONE);
                // Logs the raw reply under the tag RESP before parsing, or the text null when
                // there is no reply.
                Log.d("RESP", String.valueOf(response));
                try {
                    if (response != null && !response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws on a missing code. That exception is logged and shows the
                        // failure toast.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            Toast.makeText(context, "Home Collection approved successfully.", Toast.LENGTH_SHORT).show();
                            reloadPager();
                        } else {
                            Toast.makeText(context, "Failed to approve home collection. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Failed to approve home collection. Please try again.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to approve home collection. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts a list load unless the device is offline. Offline, it only shows a toast and keeps
     * the current list.
     */
    public void fetchList() {
        // Check Network Connection
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // Only the first fetch sets a default range, from today to seven days later. For
            // example, a first run on the 28th of a 30-day month gives the 28th through the 5th of
            // the next month. After that dateRangeSet stays 1, so ranges set by applyFilter or the
            // pickers are kept.
            if (dateRangeSet == 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                startDate = dateFormat.format(cal.getTime());
                cal.add(Calendar.DATE, 7);
                endDate = dateFormat.format(cal.getTime());
                dateRangeSet = 1;
            }
            // Creates a new task on each call, because an AsyncTask can be executed only once.
            LoadHomeCollectionTask request = new LoadHomeCollectionTask();
            request.execute();
        }
    }

    /**
     * Maps filterType to a start and end pair from DateRangeCalculator, element 0 as start and
     * element 1 as end, then reloads. Any other value, including 9 for the custom range, returns
     * without fetching because the end-date listener already fetched that range.
     */
    public void applyFilter() {
        switch (filterType) {
            case 1: // Current Day
                String[] date = DateRangeCalculator.getDateRange(1);
                startDate = date[0];
                endDate = date[1];
                break;
            case 2: // Previous Day
                date = DateRangeCalculator.getDateRange(2);
                startDate = date[0];
                endDate = date[1];
                break;
            case 3: // Current Week
                date = DateRangeCalculator.getDateRange(3);
                startDate = date[0];
                endDate = date[1];
                break;
            case 4: // Last Week
                date = DateRangeCalculator.getDateRange(4);
                startDate = date[0];
                endDate = date[1];
                break;
            case 8: // Last 2 Days
                date = DateRangeCalculator.getDateRange(8);
                startDate = date[0];
                endDate = date[1];
                break;
            default:
                return;
        }
        fetchList();
    }

    /**
     * Rebuilds the pager that hosts this fragment. It sets a new ReportPagerAdapter, restores the
     * tab that was selected, and rebinds the tab strip to the pager. It needs an attached activity
     * whose layout contains both views.
     */
    public void reloadPager() {
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hcViewpager);
        // Read before setAdapter so the same tab can be selected again afterwards.
        int currentPager = pager.getCurrentItem();
        SlidingTabLayout layout = (SlidingTabLayout) getActivity().findViewById(R.id.hcSlidingTab);
        ReportPagerAdapter adapter = new ReportPagerAdapter(getActivity().getSupportFragmentManager(), context);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPager);
        layout.setViewPager(pager);
    }

    @Override
    public void onRefresh() {
        // Flags the load as a swipe refresh so LoadHomeCollectionTask leaves the centre progress
        // bar hidden. The stored range is reused unchanged.
        forceRefresh = 1;
        fetchList();
    }

    // Preferences Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the pref item is handled. Each tap builds a new dialog, marks the active filter and
        // wires every option row.
        int id = item.getItemId();
        switch (id) {
            case R.id.pref:
                prefDialog = new Dialog(getActivity());
                prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                prefDialog.setContentView(R.layout.dialog_appointment_pref);
                // Setting preference layouts
                LinearLayout todayLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
                LinearLayout yesterdayLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
                LinearLayout week2DaysLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
                LinearLayout lastWeekLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
                LinearLayout dateRangeLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
                LinearLayout currentWeekLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);
                // Setting preference icons
                ImageView imgToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
                ImageView imgYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
                ImageView img2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
                ImageView imgLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
                ImageView imgDate = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
                ImageView currentWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);
                // Setting close button
                TextView closeButton = (TextView) prefDialog.findViewById(R.id.tvClose);
                // Shows the check icon for the current filterType. Each case hides only the other
                // icons it names, and icons it does not name keep their layout visibility.
                switch (filterType) {
                    case 1: // Current Day
                        imgToday.setVisibility(View.VISIBLE);
                        imgYesterday.setVisibility(View.GONE);
                        img2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgDate.setVisibility(View.GONE);
                        break;
                    case 2: // Previous Day
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.VISIBLE);
                        img2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgDate.setVisibility(View.GONE);
                        break;
                    case 3: // Current Week
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        img2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        currentWeek.setVisibility(View.VISIBLE);
                        break;
                    case 4: // Last Week
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        img2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.VISIBLE);
                        imgDate.setVisibility(View.GONE);
                        break;
                    case 8: // Last 2 Days
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        img2Days.setVisibility(View.VISIBLE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgDate.setVisibility(View.GONE);
                        break;
                    case 9: // Custom date range
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        img2Days.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        currentWeek.setVisibility(View.GONE);
                        imgDate.setVisibility(View.VISIBLE);
                        break;
                }
                // for buttons
                todayLayout.setOnClickListener(new PendingTodayClick(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgDate));
                yesterdayLayout.setOnClickListener(new PendingStatusTwoClick(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgDate));
                week2DaysLayout.setOnClickListener(new PendingStatusEightClick(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgDate));
                lastWeekLayout.setOnClickListener(new PendingStatusFourClick(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgDate));
                currentWeekLayout.setOnClickListener(new PendingStatusThreeClick(this, imgToday, imgYesterday, currentWeek, imgLastWeek));
                dateRangeLayout.setOnClickListener(new PendingCustomRangeClick(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgDate));
                closeButton.setOnClickListener(new PendingDialogDismissClick(this));
                // Show dialog
                prefDialog.show();
                break;
        }
        // The super result is returned for every item, including pref.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host calls this because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    /**
     * Set by the constructor, or by onAttach when the constructor gave none. It is used for
     * toasts, the database helper, the layout manager and the network check.
     */
    public Context context;
}
