/*
 * Shows home collection bookings fetched from the server for a date range as a scrolling list
 * grouped by day, and lets the user refresh the list, change the range, and send assign, cancel
 * and reschedule requests. onCreateView wires the views and reads the token, currency and
 * collecting persons from local storage, then calls fetchAppointments, which sets a default range
 * on its first run and starts LoadAppointmentsTask. That task posts the range, parses the reply
 * into HomeCollectionItem objects and passes them to displayAppointments, which sorts them,
 * inserts day headers and installs a new AppointmentAdapter. The date fields, filterType and
 * forceReload are shared state used by the date pickers, the refresh gesture, applyFilter and the
 * tasks. After a successful assign, cancel or reschedule, reloadPager rebuilds the host activity's
 * tabbed pager on the same tab.
 */
package app.homecollection.listeners;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import app.model.CollectingPerson;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the pull-down gesture calls onRefresh on this fragment. The lint
 * suppression covers the constructor that takes a Context, which the system does not use when it
 * recreates a fragment; in that case context is filled in by onAttach instead.
 */
@SuppressLint("ValidFragment")
public class AssignedHCFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    //Declarations
    public static final int DEFAULT_FILTER = 0;
    //CONTROLS
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Replaced by displayAppointments after each successful load. The first instance wraps the
     * appointments list itself; later ones wrap a separate list that also holds the day headers.
     */
    public AppointmentAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    /**
     * contentLayout and emptyLayout are shown one against the other after each load, depending on
     * whether any collections came back.
     */
    public LinearLayout contentLayout,secondaryLayout,emptyLayout;
    public SwipeRefreshLayout swipeContainer;
    //VARS
    public ArrayList<HomeCollectionItem> appointments;
    /**
     * Selected range code, going by which check icon onOptionsItemSelected shows for each value: 1
     * Today, 2 Yesterday, 8 Last2days, 4 LastWeek, 3 ThisWeek and 9 Custom. It starts at 1, so the
     * dialog first marks Today.
     */
    public int filterType = 1;
    /**
     * Set to 1 while a swipe-triggered load is pending, so LoadAppointmentsTask leaves the
     * progress bar hidden and only the swipe spinner shows. onPostExecute sets it back to 0.
     */
    public int forceReload = 0;
    /**
     * Sent in the body of every request. It is read from the local database in onCreateView.
     */
    public String token;
    public DateFormatter dateFormatter;
    /**
     * Set to 1 by fetchAppointments once it has filled startDate and endDate, so later fetches
     * keep whatever range the filter or the pickers set.
     */
    public int datesInitialized = 0;
    /**
     * Range sent to the server as day strings. fetchAppointments fills them as yyyy-MM-dd, the
     * date pickers write year-month-day with no zero padding, and applyFilter takes them from
     * DateRangeCalculator.
     */
    public String startDate, endDate;
    public Context context;
    public Dialog dialog;
    public int screenWidth = 0;
    /**
     * Symbol put in front of the due amount on each unpaid card. It is read from shared
     * preferences.
     */
    public String currency;
    public SharedPreferences preferences;
    public ArrayList<CollectingPerson> collectingPersons;
    public DatabaseHelper hcDatabase;
    public Date selectedDate;
    public Dialog preferenceDialog;
    public LinearLayout personListLayout;
    public Badge badge;

    /**
     * No-argument constructor that the system uses when it recreates the fragment. context is then
     * null until onAttach sets it.
     */
    public AssignedHCFragment() {
    }

    //Constructor
    @SuppressLint("ValidFragment")
    public AssignedHCFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context given to the constructor and falls back to the attached one only when
        // none was given. This matters because onCreateView uses context straight away.
        if(this.context == null) {
            this.context = context;
        }
    }
    /**
     * Only stores the start day; loading waits for the end date listener. For monthOfYear 0 and
     * dayOfMonth 5 the string ends in -1-5, because DatePicker months count from 0 and nothing is
     * padded.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // 9 marks a custom range, which applyFilter skips. This listener is the only code in
            // this class that sets 9, and it loads that range itself on the next line.
            filterType = 9;
            fetchAppointments();
            Toast.makeText(getActivity().getApplicationContext(),"Refreshing home collections, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.unassigned_hc_fragment, container, false);
        // Without this call onCreateOptionsMenu is not invoked, and the filter menu would not
        // appear.
        setHasOptionsMenu(true);
        hcDatabase = new DatabaseHelper(context);
        // token is the caption of the Badge that getDeveloper(1) returns from the local
        // DatabaseHelper. Every task sends it, so it must be set before fetchAppointments runs
        // below.
        badge = hcDatabase.getDeveloper(1);
        token = badge.caption;
        dateFormatter = new DateFormatter();
        preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Falls back to the escaped symbol when no currency has been stored.
        currency = preferences.getString("currency","\u20b9");
        appointments = new ArrayList<>();
        // This first adapter is bound to the fragment's own list. displayAppointments later swaps
        // in one built on a separate list that includes headers.
        adapter = new AppointmentAdapter(context, appointments);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.unassignedHCRecyclerView);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarUnAssignedHC);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.mainLayout);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.noListLayout);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Loading starts before swipeContainer is looked up below. LoadAppointmentsTask uses
        // swipeContainer only in onPostExecute, which runs on the main thread after onCreateView
        // has returned, so the field is set by then.
        fetchAppointments();
        collectingPersons = new ArrayList<>();
        // Replaces the empty list made on the line above with the collecting persons stored in the
        // local database.
        collectingPersons = hcDatabase.getCollectingPersons();
        // Width of the display in pixels, taken once here.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        swipeContainer = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        // Pull-to-refresh is enabled only while the first attached child's top edge is at or below
        // the list's top. A downward drag in the middle of the list therefore scrolls instead of
        // refreshing. With no children the value is 0, so refresh stays enabled on an empty list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds menu_appointment. Its pref item opens the filter dialog in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the pref item is handled here. The call still falls through to super and returns
        // its result.
        if(item.getItemId() == R.id.pref) {
            //Show preference dialog
            preferenceDialog = new Dialog(getActivity());
            preferenceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            preferenceDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout prefToday = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2Days = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeek = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefThisWeek);
            ImageView imgViewToday = (ImageView) preferenceDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = (ImageView) preferenceDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2days = (ImageView) preferenceDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewCustom = (ImageView) preferenceDialog.findViewById(R.id.imgViewCustom);
            ImageView imgViewThisWeek = (ImageView) preferenceDialog.findViewById(R.id.imgViewThisWeek);
            TextView closeTextView = (TextView) preferenceDialog.findViewById(R.id.tvClose);
            // Shows the check icon for the current filterType and hides the others. Cases 1, 2, 8
            // and 4 leave imgViewThisWeek as the layout set it, and case 3 leaves imgViewCustom
            // that way. Any other value changes no icon.
            switch (filterType) {
                case 1:
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 2:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 8:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.VISIBLE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 4:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.VISIBLE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 9:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.VISIBLE);
                    break;
            }
            // Each row gets a listener class from this package, built with this fragment and the
            // check icons it may toggle. The ThisWeek row's listener receives a different set of
            // icons from the rest.
            prefToday.setOnClickListener(new HomeStatusPendingListener(this,imgViewToday,imgViewYesterday,imgViewLast2days,imgViewLastWeek,imgViewCustom ));
            prefYesterday.setOnClickListener(new HomeStatusAcceptedListener(this,imgViewToday,imgViewYesterday,imgViewLast2days,imgViewLastWeek,imgViewCustom));
            prefLast2Days.setOnClickListener(new HomeStatusCancelledListener(this,imgViewToday,imgViewYesterday,imgViewLast2days,imgViewLastWeek,imgViewCustom));
            prefLastWeek.setOnClickListener(new StatusFourClickListener(this,imgViewToday,imgViewYesterday,imgViewLast2days,imgViewLastWeek,imgViewCustom));
            prefThisWeek.setOnClickListener(new StatusThreeClickListener(this,imgViewToday,imgViewYesterday,imgViewThisWeek,imgViewLastWeek));
            prefCustom.setOnClickListener(new HomeCollectionStatusClickListener(this,imgViewToday,imgViewYesterday,imgViewLast2days,imgViewLastWeek,imgViewCustom));
            // The close label gets its own listener, built with this fragment only.
            closeTextView.setOnClickListener(new HomeCollectionDismissClickListener(this));
            preferenceDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds a flat list in which type 1 entries are day headers and any other type is a collection
     * card. As an inner class it reads the fragment's currency field. It passes itself and a
     * position to the per-card listeners.
     */
    public class AppointmentAdapter extends RecyclerView.Adapter {
        public ArrayList<HomeCollectionItem> items;
        public Context context;
        /**
         * Position last passed to getItemViewType. onCreateViewHolder reads it back to choose a
         * layout.
         */
        public int currentViewType;
        /**
         * Exposes the enclosing fragment through the adapter.
         */
        public AssignedHCFragment fragment = AssignedHCFragment.this;

        public class HeaderViewHolder extends BaseViewHolder {
            public TextView headerText;
            public HeaderViewHolder(View v) {
                super(v);
                headerText = (TextView)v.findViewById(R.id.txtHeader);
            }
        }
        /**
         * Holds the views of one card. Its tappable parts get fresh listeners on every bind.
         */
        public class CardViewHolder extends BaseViewHolder {
            public TextView fullName, time, date, address, paidStatus, rescheduleButton, assignButton;
            public LinearLayout optionsLayout, addressLayout;
            public MaterialCardView card;
            public ImageView contactIcon;
            public CardViewHolder(View v) {
                super(v);
                fullName = (TextView)v.findViewById(R.id.txtFullName);
                TextView contact = (TextView)v.findViewById(R.id.txtContact);
                time = (TextView)v.findViewById(R.id.txtTime);
                date = (TextView)v.findViewById(R.id.txtDate);
                address = (TextView)v.findViewById(R.id.txtAddress);
                paidStatus = (TextView)v.findViewById(R.id.txtPaidStatus);
                rescheduleButton = (TextView)v.findViewById(R.id.txtReschedule);
                assignButton = (TextView)v.findViewById(R.id.txtAssign);
                optionsLayout = (LinearLayout)v.findViewById(R.id.layoutOptions);
                addressLayout = (LinearLayout)v.findViewById(R.id.layoutAddress);
                contactIcon = (ImageView)v.findViewById(R.id.layoutContact);
                card = (MaterialCardView)v.findViewById(R.id.cardUnassignedHC);
            }
        }
        /**
         * Common parent that lets onBindViewHolder cast any holder before it picks header or card
         * by the item's type.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View v) {
                super(v);
            }
        }

        public AppointmentAdapter(Context context, ArrayList<HomeCollectionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Records the position because onCreateViewHolder does not use its viewType argument
            // and looks up the item instead. This relies on RecyclerView asking for a position's
            // view type just before it creates a holder for that position.
            currentViewType = position;
            return items.get(position).type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder baseViewHolder = (BaseViewHolder)holder;
            // Header items carry only dateLabel, so every other field is read only for cards.
            if(items.get(position).type == 1) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)baseViewHolder;
                headerViewHolder.headerText.setText(items.get(position).dateLabel);
            } else {
                CardViewHolder viewHolder = (CardViewHolder)baseViewHolder;
                // Shows the designation before the name, separated by a space.
                viewHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                viewHolder.date.setText(items.get(position).dateLabel);
                // startLabel and endLabel come from DateFormatter.formatTime on the parsed start
                // and end times.
                viewHolder.time.setText(items.get(position).startLabel + " - " + items.get(position).endLabel);
                // Hides the address row when the address is null or empty. optString yields an
                // empty string for a missing key.
                if(items.get(position).address != null && items.get(position).address.length() > 0) {
                    viewHolder.addressLayout.setVisibility(View.VISIBLE);
                    viewHolder.address.setText(items.get(position).address);
                } else {
                    viewHolder.addressLayout.setVisibility(View.GONE);
                }
                // paid comes from isPaid. Only 1 counts as paid; any other value shows the amount
                // due on an orange background.
                if(items.get(position).paid == 1) {
                    viewHolder.paidStatus.setText(R.string.paid);
                    viewHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    // An advance of exactly "0" shows the full total. Otherwise the due is computed
                    // as a float, so a total of "500" with advance "200" prints "300.0".
                    if(items.get(position).advance.equals("0")) {
                        viewHolder.paidStatus.setText("DUE - " + currency + " " + items.get(position).totalAmount);
                    } else {
                        // parseFloat throws NumberFormatException on an empty or non-numeric
                        // value; the total is then shown as it was received.
                        try {
                            float total = Float.parseFloat(items.get(position).totalAmount);
                            float advance = Float.parseFloat(items.get(position).advance);
                            float due = total - advance;
                            viewHolder.paidStatus.setText("DUE - " + currency + " " + due);
                        } catch (NumberFormatException e) {
                            viewHolder.paidStatus.setText("DUE - " + currency + " " + items.get(position).totalAmount);
                        }
                    }
                    viewHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }
                Date currentDate = new Date();

                // The assign action is shown only while the collection has not started. compareTo
                // is positive once the current time is past startTime, and that hides the button.
                // startTime is always set here, because this branch runs only for cards.
                int i = currentDate.compareTo(items.get(position).startTime);
                if(i > 0) {
                    viewHolder.assignButton.setVisibility(View.GONE);
                } else {
                    viewHolder.assignButton.setVisibility(View.VISIBLE);
                }
                // Fresh listeners are created on each bind with the adapter and the bound
                // position. A recycled holder therefore points at the item it now shows.
                viewHolder.assignButton.setOnClickListener(new CollectingPersonDialogClickListener(this,position));
                viewHolder.rescheduleButton.setOnClickListener(new DateRangePickerClickListener(this,position));
                viewHolder.card.setOnClickListener(new HomeCollectionClickListener(this,position));
                viewHolder.contactIcon.setOnClickListener(new ItemActionClickListener(this,position));
                viewHolder.optionsLayout.setOnClickListener(new PopupMenuClickListener(this,position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; the layout comes from the item at currentViewType. Type 1 items
            // get the header layout, and all others get the card layout.
            if(items.get(currentViewType).type == 1) {
                //Header view holder
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                return new HeaderViewHolder(v);
            } else {
                //Regular card view holder
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unassignedhc, parent, false);
                return new CardViewHolder(v);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    /**
     * Loads the collections between startDate and endDate. Its fields carry the converted range
     * and the raw reply across the three steps, which run on the main thread, then in the
     * background, then on the main thread again.
     */
    public class LoadAppointmentsTask extends AsyncTask<Void,Void,Void> {
        public String response;
        public String requestStartDate;
        public String requestEndDate;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // forceReload is set to 1 by a swipe refresh and reset when a load ends, so only
            // that load skips the progress bar.
            if(forceReload == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The range is converted on the main thread before the request starts. The background
            // step then reads fixed copies even if startDate or endDate change while it runs.
            requestStartDate = dateFormatter.toStartOfDay(startDate);
            requestEndDate = dateFormatter.toEndOfDay(endDate);
            // Clears the fragment's list so the parse below starts empty. After the first
            // successful load, the adapter on screen is bound to a different list, so its rows
            // stay until displayAppointments replaces it.
            appointments.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The body carries the token and the converted range. ApiClient.sendRequest runs off
            // the main thread, and its reply is kept in response for onPostExecute.
            HashMap<String,String> bodyData = new HashMap<>();
            bodyData.put("token",token);
            bodyData.put("startDate",requestStartDate);
            bodyData.put("endDate",requestEndDate);
            ApiClient client = new ApiClient();
            response = client.sendRequest(AppUtils.unassignedHcUrl,bodyData);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress bar, the swipe spinner and forceReload are all reset before parsing, so
            // they end whatever the outcome. A null or empty response leaves the layouts unchanged
            // and shows no message.
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            forceReload = 0;
            try {
                if(response != null && !response.equals("")) {
                    JSONObject resultObject = new JSONObject(response);
                    // optInt gives 0 when code is missing, and that takes the failure branch.
                    if(resultObject.optInt("code") == 200) {
                        // getJSONArray throws if hcList is absent. The catch below then shows the
                        // failure toast and the empty layout.
                        JSONArray resultsArray = resultObject.getJSONArray("hcList");
                        if(resultsArray != null && resultsArray.length() > 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            appointments.clear();
                            for(int i=0;i<resultsArray.length();i++) {
                                JSONObject object = resultsArray.getJSONObject(i);
                                HomeCollectionItem item = new HomeCollectionItem();
                                item.id = object.optInt("id");
                                item.name = object.optString("name");
                                item.mobile = object.optString("mobile");
                                object.optString("email");
                                object.optString("sex");
                                item.designation = object.optString("designation");
                                object.optString("patientAge");
                                item.address = object.optString("address");
                                object.optString("countryCode");
                                object.optString("comments");
                                object.optString("rejectedComments");
                                // optJSONObject returns null when billId is missing or is not an
                                // object. These chained calls then throw NullPointerException, and
                                // the catch treats the whole load as failed.
                                object.optJSONObject("billId").optString("labBillId");
                                // Both amounts stay as strings. onBindViewHolder turns them into
                                // the due figure.
                                item.totalAmount = object.optJSONObject("billId").optString("billTotalAmount");
                                item.advance = object.optJSONObject("billId").optString("billAdvance");
                                item.latlong = object.optString("latlong");
                                object.optInt("confirmationFlag");
                                item.paid = object.optInt("isPaid");
                                object.optString("city");
                                // The pattern matches the trailing Z as a literal character, so
                                // the time is read in the zone set on the next line, not as UTC. A
                                // malformed or missing time makes parse throw, and the whole load
                                // is treated as failed even if earlier items were added.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                                Date startTime = sdf.parse(object.optString("startTime"));
                                Date endTime = sdf.parse(object.optString("endTime"));
                                // startTime is parsed again into the item. It drives sorting, day
                                // grouping and whether the assign button shows.
                                item.startTime = sdf.parse(object.optString("startTime"));
                                item.startLabel = dateFormatter.formatTime(startTime);
                                item.endLabel = dateFormatter.formatTime(endTime);
                                // dateLabel is both the text of the day's header and the date
                                // shown on the card.
                                item.dateLabel = dateFormatter.formatDayWithMonth(startTime);
                                appointments.add(item);
                            }
                            // Reached only with at least one item. displayAppointments needs that
                            // because it reads index 0.
                            displayAppointments(appointments);
                        }  else {
                            // An empty result hides the content and shows the empty layout, with
                            // no toast.
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context,"Failed to load list.", Toast.LENGTH_SHORT).show();
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or building items ends here. The toast and the empty
                // layout hide whatever the list showed before.
                e.printStackTrace();
                Toast.makeText(context,"Failed to load list.", Toast.LENGTH_SHORT).show();
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                swipeContainer.setRefreshing(false);
            }
        }
    }
    /**
     * Sends one collection id and the chosen collecting person id. On code 200 the host pager is
     * rebuilt through reloadPager, rather than this list being edited in place.
     */
    public class AssignPersonTask extends AsyncTask<Void,Void,Void> {
        public String response, collectionId,personId;

        public AssignPersonTask(int collectionId, String personId) {
            // The id becomes a string because the request body map holds only strings.
            this.collectionId = String.valueOf(collectionId);
            this.personId = personId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String,String> bodyData = new HashMap<>();
            bodyData.put("token",token);
            bodyData.put("homeCollectionId",collectionId);
            bodyData.put("collectingPersonId",personId);
            ApiClient client = new ApiClient();
            response = client.sendRequest(AppUtils.assignCollectingPersonUrl, bodyData);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                // A null or empty reply ends with no message. A parse error only prints the stack
                // trace and hides the progress bar.
                if(response != null && !response.equals("")) {
                    JSONObject resultObject = new JSONObject(response);
                    Log.e("Response",String.valueOf(resultObject));
                    if(resultObject.optInt("code") == 200) {
                        reloadPager();
                    }
                    else {
                        Toast.makeText(context,"Failed to assign collecting person. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Cancels one collection with a free-text comment. It posts to the same endpoint as
     * RescheduleTask, but this request carries rejectedComment and no dates or confirmFlag.
     */
    public class CancelCollectionTask extends AsyncTask<Void,Void,Void> {
        public String response, rejectionComment;
        public int collectionId;

        public CancelCollectionTask(int collectionId, String rejectionComment) {
            this.collectionId = collectionId;
            this.rejectionComment = rejectionComment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String,String> bodyData = new HashMap<>();
            bodyData.put("token",token);
            bodyData.put("homeCollectionId",String.valueOf(collectionId));
            bodyData.put("rejectedComment", rejectionComment);
            ApiClient client = new ApiClient();
            response = client.sendRequest(AppUtils.rescheduleOrCancelHcUrl, bodyData);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                if(response != null && !response.equals("")) {
                    JSONObject resultObject = new JSONObject(response);
                    // getInt throws when code is missing, and the catch shows the failure toast.
                    if(resultObject.getInt("code") == 200) {
                        //Appointment cancelled successfully
                        Toast.makeText(context,"Home collection cancelled successfully.",Toast.LENGTH_SHORT).show();
                        // reloadPager dereferences getActivity, so the pager is rebuilt only while
                        // the fragment is still attached.
                        if(getActivity() != null) {
                            reloadPager();
                        }
                    }
                    else {
                        Toast.makeText(context,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty or null reply counts as a failure here and shows the same toast as
                    // a bad code.
                    Toast.makeText(context,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Moves one collection to a new start and end. Its startDate and endDate fields shadow the
     * fragment's, so the list's filter range is not touched. confirmFlag is always sent as 1.
     */
    public class RescheduleTask extends AsyncTask<Void,Void,Void> {
        public String response,startDate,endDate,collectionId;

        public RescheduleTask(int collectionId, String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.collectionId = String.valueOf(collectionId);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String,String> bodyData = new HashMap<>();
            bodyData.put("token",token);
            bodyData.put("startDate",startDate);
            bodyData.put("endDate",endDate);
            bodyData.put("homeCollectionId",collectionId);
            bodyData.put("confirmFlag",String.valueOf(1));
            ApiClient client = new ApiClient();
            response = client.sendRequest(AppUtils.rescheduleOrCancelHcUrl, bodyData);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                // A null or empty response throws here and is caught, which shows the failure toast.
                JSONObject resultObject = new JSONObject(response);
                // optInt gives 0 when code is missing, so a reply without it counts as a failure.
                if(resultObject.optInt("code") == 200) {
                    Toast.makeText(context,"Home Collection rescheduled successfully.", Toast.LENGTH_SHORT).show();
                    reloadPager();
                } else {
                    Toast.makeText(context,"Failed to reschedule. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"Failed to reschedule. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sorts the given list in place by startTime. It then builds a new list with a type 1 header
     * before the first item of each calendar day and installs a new adapter over it. The list must
     * hold at least one item. Example: items at 09:00 and 15:00 on one day and 10:00 on the next
     * give header, item, item, header, item.
     */
    public void displayAppointments(ArrayList<HomeCollectionItem> appointments) {
        Collections.sort(appointments, new Comparator<HomeCollectionItem>() {
            @Override
            public int compare(HomeCollectionItem lhs, HomeCollectionItem rhs) {
                // Sorts by ascending start time. Items from LoadAppointmentsTask always have a
                // startTime, because parse either returns a date or throws.
                return lhs.startTime.compareTo(rhs.startTime);
            }
        });
        // Insert a header row (type 1) before the first item of each day
        ArrayList<HomeCollectionItem> itemsList = new ArrayList<>();
        HomeCollectionItem header = new HomeCollectionItem();
        header.type = 1;
        header.dateLabel = appointments.get(0).dateLabel;
        itemsList.add(header);
        itemsList.add(appointments.get(0));
        // Joda's date-only comparator ignores the time of day, so two items on the same date
        // compare equal whatever their hours.
        DateTimeComparator comparator = DateTimeComparator.getDateOnlyInstance();
        // Holds the start of the current day group. Because the list is sorted, comparing each
        // item against it finds every change of day.
        Instant dateStrings = new Instant(appointments.get(0).startTime);
        for(int i=1;i<appointments.size();i++) {
            Date d = appointments.get(i).startTime;
            if(comparator.compare(dateStrings.toDateTime(),new Instant(d).toDateTime()) != 0) {
                HomeCollectionItem header2 = new HomeCollectionItem();
                header2.type = 1;
                header2.dateLabel = appointments.get(i).dateLabel;
                itemsList.add(header2);
                dateStrings = new Instant(appointments.get(i).startTime);
            }
            itemsList.add(appointments.get(i));
        }
        // The field now points at an adapter over itemsList, not over appointments.
        adapter = new AppointmentAdapter(context,itemsList);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Builds a tel: URI from the given number and starts it with an ACTION_VIEW intent.
     * startActivity needs the fragment to be attached to a host.
     */
    public void callPhone(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_VIEW);
        callIntent.setData(Uri.parse("tel:"+phone));
        startActivity(callIntent);
    }

    /**
     * Every load goes through here. When offline it only shows a toast and starts no task.
     */
    public void fetchAppointments() {
        if(AppUtils.isNetworkConnected(context)) {
            //Initialize start and end dates
            if(datesInitialized == 0) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                startDate = df.format(c.getTime());
                c.add(Calendar.DATE, 7);
                endDate = df.format(c.getTime());
                datesInitialized = 1;
            }
            // A new task is created each time, because an AsyncTask instance can be executed only
            // once.
            new LoadAppointmentsTask().execute();
        } else {
            Toast.makeText(context, "You are offline",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Turns filterType into a range from DateRangeCalculator using the same code, then loads it.
     * Any other value, such as 9 for a custom range, returns without loading, because that range
     * comes from the date pickers instead.
     */
    public void applyFilter() {
        switch (filterType) {
            case 1:
                String [] dateRangeArray = DateRangeCalculator.getDateRange(1);
                startDate = dateRangeArray[0];
                endDate = dateRangeArray[1];
                break;
            case 8:
                String [] dateRangeArray1 = DateRangeCalculator.getDateRange(8);
                startDate = dateRangeArray1[0];
                endDate = dateRangeArray1[1];
                break;
            case 2:
                String [] dateRangeArray2 = DateRangeCalculator.getDateRange(2);
                startDate = dateRangeArray2[0];
                endDate = dateRangeArray2[1];
                break;
            case 4:
                String [] dateRangeArray3 = DateRangeCalculator.getDateRange(4);
                startDate = dateRangeArray3[0];
                endDate = dateRangeArray3[1];
                break;
            case 3:
                String [] dateRangeArray4 = DateRangeCalculator.getDateRange(3);
                startDate = dateRangeArray4[0];
                endDate = dateRangeArray4[1];
                break;
            default:
                return;
        }
        fetchAppointments();
    }

    /**
     * Opens a DatePickerFragment preset to today's year, month and day. Mode 0 first recurses with
     * mode 1, which shows the end picker, and then shows the start picker, so the start picker is
     * added after the end one. Only the end picker's listener starts a load.
     */
    public void showDatePicker(int mode) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(args);
        if(mode == 0) {
            // Picking the start date also opens the end date picker
            newFragment.dateSetListener = startDateListener;
            showDatePicker(1);
        } else {
            newFragment.dateSetListener = endDateListener;
        }
        // Both pickers share the tag Date Picker. getActivity must be non-null here.
        newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Rebuilds the host activity's pager with a new ReportPagerAdapter, then restores the tab that
     * was showing and rebinds the sliding tabs to it. It expects the activity layout to contain
     * hcViewpager and hcSlidingTab, and the fragment to be attached.
     */
    public void reloadPager() {
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.hcViewpager);
        int position = viewPager.getCurrentItem();
        SlidingTabLayout tabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.hcSlidingTab);
        ReportPagerAdapter adapter = new ReportPagerAdapter(getActivity().getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);
        // The index is captured before the new adapter is set and is applied again afterwards, so
        // the same tab stays selected.
        viewPager.setCurrentItem(position);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Called by the pull-down gesture. forceReload makes the load skip the progress bar, because
     * the swipe spinner is already showing.
     */
    @Override
    public void onRefresh() {
        forceReload = 1;
        fetchAppointments();
    }
}
