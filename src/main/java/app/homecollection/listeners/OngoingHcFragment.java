/*
 * Shows home collections for a date range as a list grouped by day, with a filter dialog for the
 * range and tasks that unassign, cancel or assign a collecting person. onCreateView reads the
 * session token and currency, then loadList sets a default range and runs LoadListTask, which
 * posts the range and turns the returned hcList into HomeCollectionItem objects. groupByDate sorts
 * those by start time, puts a header row before each new day and installs a fresh OngoingAdapter.
 * The filter dialog, the date pickers and swipe refresh all lead back into loadList through the
 * shared startDate, endDate and filterMode fields. After a change succeeds on the server, the
 * tasks call reloadPager, which rebuilds the activity's tab pager.
 */
package app.homecollection.listeners;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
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
import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Badge;
import app.model.HomeCollectionItem;
import app.model.CollectingPerson;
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

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OngoingHcFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated in onCreateView and returned to the framework; every view lookup in onCreateView
     * goes through it.
     */
    public View rootView;
    /**
     * Set by the one-argument constructor or, when that was not used, filled from the activity in
     * onCreateView; the tasks use it for toasts and it is passed to the DatabaseHelper.
     */
    public Context context;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * mainLayout and noListLayout are switched as a pair, so after any load that gets a non-empty
     * response exactly one of them is visible.
     */
    public LinearLayout mainLayout;
    public LinearLayout noListLayout;
    public DatabaseHelper hcDatabase;

    public Dialog infoDialog;
    /**
     * Row 1 read from the local database in onCreateView; its caption becomes the request token.
     */
    public Badge userSession;
    /**
     * Sent as the token parameter by all four tasks.
     */
    public String token;

    /**
     * Replaced by a new list when each load starts and again when a response is parsed; the
     * adapter gets a separate list that also holds header rows.
     */
    public ArrayList<HomeCollectionItem> items;
    /**
     * Replaced in onCreateView by the collecting persons read from the local database.
     */
    public ArrayList<CollectingPerson> summaries = new ArrayList<>();
    public float screenWidth = 0;

    public DateFormatter dateFormatter;

    /**
     * Keeps the passed Context so onCreateView can skip the activity fallback; the lint check is
     * suppressed because fragments normally take no constructor arguments.
     */
    @SuppressLint("ValidFragment")
    public OngoingHcFragment(Context context) {
        this.context = context;
    }

    /**
     * The framework re-creates fragments through this empty constructor; context is then filled
     * from the activity in onCreateView.
     */
    public OngoingHcFragment() {
    }

    /**
     * Vertical manager created in onCreateView and kept while groupByDate swaps adapters.
     */
    public LinearLayoutManager layoutManager;

    /**
     * The range sent by LoadListTask, which widens it to day boundaries first; the default range
     * uses yyyy-MM-dd, the presets come from DateRangeCalculator and the custom dates from
     * DialogUtil.buildDate.
     */
    public String startDate, endDate;
    /**
     * Current range choice: 1, 2, 3, 4 and 8 are presets handled by applyFilter, and 9 is the
     * custom range set once the end date is picked; it also decides which check mark the filter
     * dialog shows.
     */
    public int filterMode = 1;
    public SharedPreferences prefs;
    /**
     * Symbol written after DUE on unpaid cards; read from preferences with ₹ as the fallback.
     */
    public String currency;
    /**
     * Replaced by a new Dialog each time the filter menu item is chosen.
     */
    public Dialog prefDialog;
    /**
     * Set to 1 by a swipe refresh and cleared when a load ends, so that load leaves the centre
     * spinner hidden and relies on the swipe indicator.
     */
    public int refreshRequested = 0;
    /**
     * Stays 0 until the first online loadList fills the default range; from then on loads keep
     * whatever range the filter or pickers set.
     */
    public int datesInitialized = 0;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Adds the menu whose pref item opens the filter dialog; this callback reaches the fragment
     * only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_appointment, menu);
    }

    /**
     * Only the pref item is handled here; any other item just gets the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.pref){

            // The no-title feature is requested before setContentView because Android rejects
            // window feature requests once content is set.
            prefDialog = new Dialog(getActivity());
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            // One row per range choice in the filter dialog; each maps to one filterMode value.
            LinearLayout todayLayout = (LinearLayout)prefDialog.findViewById(R.id.ll_prefToday),
                    yesterdayLayout = (LinearLayout)prefDialog.findViewById(R.id.ll_prefYesterday),
                    thisweekLayout = (LinearLayout)prefDialog.findViewById(R.id.ll_prefThisWeek),
                    last2DaysLayout = (LinearLayout)prefDialog.findViewById(R.id.ll_prefLast2days),
                    lastWeekLayout = (LinearLayout)prefDialog.findViewById(R.id.ll_prefLastWeek),
                    customLayout = (LinearLayout)prefDialog.findViewById(R.id.ll_prefCustom);

            // Mode 8 marks the Last2days row and mode 4 marks the LastWeek row.
            ImageView imgViewToday = (ImageView)prefDialog.findViewById(R.id.imgViewToday),
                    imgViewYesterday = (ImageView)prefDialog.findViewById(R.id.imgViewYesterday),
                    imgViewThisWeek = (ImageView)prefDialog.findViewById(R.id.imgViewThisWeek),
                    imgViewLast2Days = (ImageView)prefDialog.findViewById(R.id.imgViewLast2Days),
                    imgViewLastWeek = (ImageView)prefDialog.findViewById(R.id.imgViewLastWeek),
                    imgViewCustom = (ImageView)prefDialog.findViewById(R.id.imgViewCustom);

            TextView tvClose = (TextView)prefDialog.findViewById(R.id.tvClose);

            // Shows the check mark for the current filterMode and hides the others; a value not
            // listed here leaves every mark as the layout defines it.
            switch (filterMode){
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
                    imgViewCustom.setVisibility(View.VISIBLE);
                    imgViewThisWeek.setVisibility(View.GONE);
            }

            // Each row's listener receives this fragment and the check-mark views it is built
            // with.
            todayLayout.setOnClickListener(new StatusOneClickListener(this,
                    imgViewToday,
                    imgViewYesterday,
                    imgViewLast2Days,
                    imgViewLastWeek,
                    imgViewCustom));

            yesterdayLayout.setOnClickListener(new StatusTwoClickListener(this,
                    imgViewToday,
                    imgViewYesterday,
                    imgViewLast2Days,
                    imgViewLastWeek,
                    imgViewCustom));

            last2DaysLayout.setOnClickListener(new StatusEightClickListener(this,
                    imgViewToday,
                    imgViewYesterday,
                    imgViewLast2Days,
                    imgViewLastWeek,
                    imgViewCustom));

            lastWeekLayout.setOnClickListener(new PresenterStatusFourClickListener(this,
                    imgViewToday,
                    imgViewYesterday,
                    imgViewLast2Days,
                    imgViewLastWeek,
                    imgViewCustom));

            // This Week's listener gets a different set of four marks, with the This Week mark in
            // place of the Last 2 Days and Custom ones.
            thisweekLayout.setOnClickListener(new StatusThreeDialogClickListener(this,
                    imgViewToday,
                    imgViewYesterday,
                    imgViewThisWeek,
                    imgViewLastWeek));

            customLayout.setOnClickListener(new OngoingCustomRangeClickListener(this,
                    imgViewToday,
                    imgViewYesterday,
                    imgViewLast2Days,
                    imgViewLastWeek,
                    imgViewCustom));

            // The close label's listener receives only the fragment.
            tvClose.setOnClickListener(new FilterDialogDismissListener(this));

            prefDialog.show();
        }

        // The superclass result is returned even after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the grouped list from groupByDate: rows with viewType 1 are date headers and all
     * others are collection cards. As an inner class it reads the fragment's currency while
     * binding cards.
     */
    public class OngoingAdapter extends RecyclerView.Adapter {

        public ArrayList<HomeCollectionItem> items;
        public Context context;
        /**
         * Outer fragment reference, reachable by the per-row listeners that receive this adapter.
         */
        public OngoingHcFragment fragment = OngoingHcFragment.this;

        /**
         * Position from the latest getItemViewType call; onCreateViewHolder reads it to choose the
         * holder class.
         */
        public int lastPosition;

        @Override
        public int getItemViewType(int position) {
            lastPosition = position;
            // The same value is the key RecyclerView uses to reuse a holder for a row, so header
            // and card holders are not mixed.
            return items.get(position).viewType;
        }

        public OngoingAdapter(Context context, ArrayList<HomeCollectionItem> items){
            this.items = items;
            this.context = context;
        }

        /**
         * Common base so onCreateViewHolder can return either holder kind through one variable.
         */
        public class BaseHolder extends RecyclerView.ViewHolder{

            public BaseHolder(View view){
                super(view);
            }
        }

        /**
         * Holds the views of one collection card; each is looked up once here and reused on every
         * bind.
         */
        public class CardHolder extends BaseHolder{
            public MaterialCardView cardView;

            public TextView
                    nameView,
                    addressView,
                    timeView,
                    statusView,
                    paidView,
                    detailsButton,
                    dateView;
            public LinearLayout optionsLayout, addressLayout;
            public ImageView contactView;

            public CardHolder(View view){
                super(view);
                nameView = (TextView)view.findViewById(R.id.txtFullName);
                TextView contactText = (TextView)view.findViewById(R.id.txtContact);
                contactView = (ImageView)view.findViewById(R.id.layoutContact);
                timeView = (TextView)view.findViewById(R.id.txtTime);
                dateView = (TextView)view.findViewById(R.id.txtDate);
                addressView = (TextView)view.findViewById(R.id.txtAddress);
                paidView = (TextView)view.findViewById(R.id.txtPaidStatus);
                detailsButton = (TextView)view.findViewById(R.id.txtViewDetails);
                statusView = (TextView)view.findViewById(R.id.txtStatus);
                optionsLayout = (LinearLayout)view.findViewById(R.id.layoutOptions);
                addressLayout = (LinearLayout)view.findViewById(R.id.layoutAddress);
                cardView = (MaterialCardView)view.findViewById(R.id.cardOngoingHC);
            }
        }
        /**
         * Holds the single text view a date header shows.
         */
        public class HeaderHolder extends BaseHolder{

            public TextView headerView;

            public HeaderHolder(View view){
                super(view);
                headerView = (TextView)view.findViewById(R.id.txtHeader);
            }
        }

        /**
         * Picks the header layout for viewType 1 and the card layout for everything else.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            // the row kind is taken from the position last passed to getItemViewType
            if(items.get(lastPosition).viewType==1){
                View view = DialogUtil.inflate(parent, R.layout.layout_header, parent, false);
                holder = new OngoingAdapter.HeaderHolder(view);
            }
            else {
                View view = DialogUtil.inflate(parent, R.layout.card_ongoinghc, parent, false);
                holder = new OngoingAdapter.CardHolder(view);
            }

            return holder;
        }

        /**
         * Headers show only dateLabel; cards fill name, date, time, payment, status and address
         * and attach the click listeners.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The casts below hold because rows with the same view type always get the same holder
            // class.
            if (items.get(position).viewType==1){
                OngoingAdapter.HeaderHolder headerHolder = (OngoingAdapter.HeaderHolder)holder;
                headerHolder.headerView.setText(items.get(position).dateLabel);
            }
            else {
                OngoingAdapter.CardHolder cardHolder = (OngoingAdapter.CardHolder)holder;
                // The designation plus a space goes to DialogUtil.appendAndSet with the name and
                // nameView; the time line follows the same pattern with the start label, a dash
                // and the end label.
                DialogUtil.appendAndSet(new StringBuilder().append(items.get(position).designation).append(" "),
                        items.get(position).name,
                        cardHolder.nameView);
                cardHolder.dateView.setText(items.get(position).dateLabel);
                DialogUtil.appendAndSet(new StringBuilder().append(items.get(position).startLabel).append(" - "),
                        items.get(position).endLabel,
                        cardHolder.timeView);

                // paid equal to 1 shows the paid badge; any other value, including the 0 that a
                // missing isPaid gives, shows an amount due.
                if(items.get(position).paid==1){
                    cardHolder.paidView.setText(R.string.paid);
                    cardHolder.paidView.setBackgroundResource(R.drawable.greencolorroundedbutton);
                }
                else {
                    // A nonzero advance is subtracted as floats: total "500" and advance "200"
                    // show "DUE - ₹ 300.0". An advance of "0" or empty shows the total string
                    // unchanged. Both strings must parse as floats on the subtraction path.
                    if (!items.get(position).billAdvance.equals("0") && !items.get(position).billAdvance.isEmpty())
                        cardHolder.paidView.setText(DialogUtil.newBuilder("DUE - ").append(currency).append(" ").append(Float.parseFloat(items.get(position).billTotal)-Float.parseFloat(items.get(position).billAdvance)).toString());
                    else
                        cardHolder.paidView.setText(DialogUtil.newBuilder("DUE - ").append(currency).append(" ").append(items.get(position).billTotal).toString());
                    cardHolder.paidView.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }

                // inProgressFlag 0 and 1 set the status badge; completionFlag is checked after
                // them, so a completed item shows Complete whatever its in-progress flag holds.
                if(items.get(position).inProgressFlag==0){
                    cardHolder.statusView.setText(R.string.notStart);
                    cardHolder.statusView.setBackgroundResource(R.drawable.greycolorroundedbutton);
                }

                if(items.get(position).inProgressFlag==1){
                    cardHolder.statusView.setText(R.string.inProgress);
                    cardHolder.statusView.setBackgroundResource(R.drawable.bluecolorroundedbutton);
                }

                // Completed cards hide the options row; the else branch shows it again because a
                // recycled holder may come from a completed row.
                if (items.get(position).completionFlag==1) {
                    cardHolder.statusView.setText(R.string.complete);
                    cardHolder.statusView.setBackgroundResource(R.drawable.greencolorroundedbutton);
                    cardHolder.optionsLayout.setVisibility(View.GONE);
                }
                else
                    cardHolder.optionsLayout.setVisibility(View.VISIBLE);

                // optString gives an empty string for a missing address, so the length check hides
                // the address row in that case too.
                if (items.get(position).address!=null && items.get(position).address.length()>0) {
                    cardHolder.addressLayout.setVisibility(View.VISIBLE);
                    cardHolder.addressView.setText(items.get(position).address);
                }
                else
                    cardHolder.addressLayout.setVisibility(View.GONE);

                // Listeners are rebuilt on every bind with this adapter and the bound position, so
                // a click acts on the row as it was at bind time.
                cardHolder.detailsButton.setOnClickListener(new OngoingTabClickListener(this, position));
                cardHolder.contactView.setOnClickListener(new DialClickListener(this, position));
                cardHolder.optionsLayout.setOnClickListener(new CollectionOptionsListener(this, position));
                cardHolder.cardView.setOnClickListener(new ViewDetailsClickListener(this, position));
            }
        }

        @Override
        public int getItemCount(){
            return items.size();
        }

        /**
         * True when the field has no characters left after trimming; an entry of three spaces
         * gives true.
         */
        public static boolean isBlank(OngoingAdapter adapter, EditText editText){
            return editText.getText().toString().trim().length() == 0;
        }
    }

    /**
     * Posts the token, the unassign comment and the collection id; a response with code 200 shows
     * a toast and rebuilds the pager while the fragment is attached.
     */
    public class UnassignTask extends AsyncTask<Void, Void, Object>{
        public String response;
        public String comment;
        public int homeCollectionId;

        /**
         * Runs on the UI thread before the request, which is why the shared progress bar is shown
         * here and not in doInBackground.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the UI thread, so it only builds the parameters and keeps the raw response for
         * onPostExecute, touching no views.
         */
        @Override
        public Object doInBackground(Void[] params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("unassignComment", comment);
            // The id goes in through DialogUtil.addIntParam, and the chained post call sends the
            // same map to the unassign URL.
            response = DialogUtil.addIntParam(homeCollectionId, map, "homeCollectionId").post(AppUtils.unassignCollectingPersonUrl, map);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void)result);
            progressBar.setVisibility(View.GONE);
            try{
                // A null or empty response and a code other than 200 both give the retry toast; a
                // body that is not JSON or has no code makes getInt or the parser throw, which is
                // only printed.
                if(response!=null && !response.equals("")) {
                    JSONObject root = new JSONObject(response);
                    if (root.getInt("code")==200) {
                        Toast.makeText(context, "Home collection unassigned successfully.", Toast.LENGTH_SHORT).show();
                        // reloadPager reaches into the activity, so it runs only while the
                        // fragment is attached.
                        if (getActivity()!=null)
                            reloadPager();
                    }
                    else
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Id and comment are fixed at construction; an AsyncTask instance can be executed only
         * once, so each request needs a new task.
         */
        public UnassignTask(int collectionId, String comment){
            this.homeCollectionId = collectionId;
            this.comment = comment;
        }
    }

    /**
     * Same flow as UnassignTask, but the comment goes as rejectedComment to the
     * reschedule-or-cancel URL, and a parse error also shows the retry toast.
     */
    public class CancelTask extends AsyncTask<Void, Void, Object>{
        public String response;
        public String rejectComment;
        public int homeCollectionId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Void[] params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("rejectedComment", rejectComment);
            response = DialogUtil.addIntParam(homeCollectionId, map, "homeCollectionId").post(AppUtils.rescheduleOrCancelHcUrl, map);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void)result);
            progressBar.setVisibility(View.GONE);
            try{
                if(response!=null && !response.equals("")) {
                    JSONObject root = new JSONObject(response);
                    if (root.getInt("code")==200) {
                        Toast.makeText(context, "Home collection cancelled successfully.", Toast.LENGTH_SHORT).show();
                        if (getActivity()!=null)
                            reloadPager();
                    }
                    else
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

        public CancelTask(int collectionId, String rejectComment){
            this.homeCollectionId = collectionId;
            this.rejectComment = rejectComment;
        }
    }

    /**
     * Sends the collection id as text, converted once in the constructor, together with the chosen
     * collecting person's id.
     */
    public class AssignPersonTask extends AsyncTask<Void, Void, Object>{
        public String response;
        public String homeCollectionId;
        public String collectingPersonId;

        @Override
        public Object doInBackground(Void[] params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("homeCollectionId", homeCollectionId);
            response = DialogUtil.addParam(map, "collectingPersonId", collectingPersonId).post(AppUtils.assignCollectingPersonUrl, map);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void)result);
            progressBar.setVisibility(View.GONE);
            try{
                if(response!=null && !response.equals("")) {
                    JSONObject root = new JSONObject(response);
                    // optInt reads a missing code as 0, so that case gets the failure toast
                    // instead of throwing; a null or empty response skips this block and shows
                    // nothing.
                    if (root.optInt("code")==200) {
                        // Success shows no toast and goes straight to rebuilding the pager.
                        reloadPager();
                    }
                    else
                        Toast.makeText(context, "Failed to assign collecting person. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        public AssignPersonTask(int collectionId, String collectingPersonId){
            this.homeCollectionId = String.valueOf(collectionId);
            this.collectingPersonId = collectingPersonId;
        }
    }

    /**
     * Mode 0 opens the start-date picker and first triggers mode 1 for the end date; both pickers
     * start on today's year, month and day passed in the arguments bundle.
     */
    public void showDatePicker(int mode){

        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

        newFragment.setArguments(bundle);

        // the start date picker also opens the end date picker
        if (mode==0) {
            newFragment.dateSetListener = startDateListener;
            // The end picker is shown by this nested call before the start picker's own show
            // below, so the start picker is added to the fragment manager after it.
            showDatePicker(1);
        }
        else
            newFragment.dateSetListener = endDateListener;

        // getActivity() must be non-null here, so this is only valid while the fragment is
        // attached.
        newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    // date picker on date set listener
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        // Only stores the start date; the list reloads once the end date is picked.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker passes a zero-based month, which goes to DialogUtil.buildDate with 1, the
            // year joined to its separator, and the day.
            startDate = DialogUtil.buildDate(month, 1, DialogUtil.withSeparator(year, "-"), "-", day);
        }
    };

    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            endDate = DialogUtil.buildDate(month, 1, DialogUtil.withSeparator(year, "-"), "-", day);
            // 9 marks the custom range, so applyFilter leaves these dates alone and the filter
            // dialog checks the Custom row.
            filterMode = 9;

            // The reload starts before the toast; once a first online load has set
            // datesInitialized, the picked range is sent unchanged.
            loadList();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing list, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Sets up data sources, views and swipe handling, then starts the first load; the list fills
     * in later when LoadListTask finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.ongoing_hc_fragment, container, false);
        setHasOptionsMenu(true);
        // Uses the Context passed to the constructor, or the activity when none was passed.
        if (context == null)
            context = getActivity();
        // The database is read here on the UI thread; getDeveloper(1) has to return a row, since
        // its caption is read right after.
        hcDatabase = new DatabaseHelper(context);
        userSession = hcDatabase.getDeveloper(1);
        dateFormatter = new DateFormatter();
        token = userSession.caption;

        items = new ArrayList<>();
        summaries = hcDatabase.getCollectingPersons();

        prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Falls back to ₹ when no currency has been stored.
        currency = prefs.getString("currency", "₹");

        recyclerView = (RecyclerView)rootView.findViewById(R.id.ongoingHCRecyclerView);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarOngoingHC);
        mainLayout = (LinearLayout)rootView.findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout)rootView.findViewById(R.id.noListLayout);

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Attaches whatever adapter the last load built; before any load it is null and the list
        // stays empty until groupByDate installs one.
        recyclerView.setAdapter(adapter);

        loadList();

        return rootView;
    }


    /**
     * Offline, only a toast is shown and no request is made; online, the first call fills the
     * default range and every call starts a new LoadListTask.
     */
    public void loadList(){
        if (!AppUtils.isNetworkConnected(context))
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        else {
            // default range on first load: today to one week ahead
            if (datesInitialized==0) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                startDate = dateFormat.format(calendar.getTime());
                // calendar.add rolls over month and year ends, so the end is always seven days
                // after today.
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                endDate = dateFormat.format(calendar.getTime());

                datesInitialized = 1;
            }

            // A new task per load because an AsyncTask runs only once; if loads overlap, each one
            // replaces items and the adapter when it finishes.
            new LoadListTask().execute();
        }
    }

    /**
     * Turns a preset filterMode into a range from DateRangeCalculator and reloads; any other mode,
     * such as 9 for a custom range, returns without changing the dates or loading.
     */
    public void applyFilter(){

        switch (filterMode){

            case 1:
                // Each preset passes its own mode number and uses index 0 as the start and index 1
                // as the end.
                String[] dates = DateRangeCalculator.getDateRange(1);
                startDate = dates[0];
                endDate = dates[1];
                break;
            case 2:
                dates = DateRangeCalculator.getDateRange(2);
                startDate = dates[0];
                endDate = dates[1];
                break;
            case 3:
                dates = DateRangeCalculator.getDateRange(3);
                startDate = dates[0];
                endDate = dates[1];
                break;
            case 4:
                dates = DateRangeCalculator.getDateRange(4);
                startDate = dates[0];
                endDate = dates[1];
                break;
            case 8:
                dates = DateRangeCalculator.getDateRange(8);
                startDate = dates[0];
                endDate = dates[1];
                break;
            default:
                return;
        }

        loadList();
    }

    /**
     * Its startDate and endDate hide the fragment's fields and hold the day-boundary forms taken
     * in onPreExecute, so a later change to the fragment's range does not alter a request already
     * running.
     */
    public class LoadListTask extends AsyncTask<Void, Void, Object> {

        public String response;
        public String startDate, endDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The centre spinner is skipped for swipe refreshes, whose own indicator is already
            // showing.
            if (refreshRequested==0)
                progressBar.setVisibility(View.VISIBLE);

            // Both conversions run on the UI thread before doInBackground reads the copies.
            startDate = dateFormatter.toStartOfDay(OngoingHcFragment.this.startDate);
            endDate = dateFormatter.toEndOfDay(OngoingHcFragment.this.endDate);
            items = new ArrayList<>();
        }

        @Override
        public Object doInBackground(Void[] params) {

            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("startDate", startDate);
            // endDate is added through DialogUtil.addParam, and the chained post sends token,
            // startDate and endDate to the ongoing list URL.
            response = DialogUtil.addParam(map, "endDate", endDate).post(AppUtils.ongoingHomeCollectionUrl, map);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void)result);

            // Both indicators are cleared and the swipe flag reset before anything else, whatever
            // the response holds.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            refreshRequested = 0;
            try{

                // A null or empty response changes nothing further: no toast, and both layouts
                // keep their previous visibility.
                if(response!=null && !response.equals("")) {
                    JSONObject root = new JSONObject(response);

                    // optInt gives 0 for a missing code, which takes the failure branch.
                    if (root.optInt("code")==200) {

                        JSONArray new_items = root.optJSONArray("hcList");
                        HomeCollectionItem item;
                        JSONObject content;

                        // A missing hcList and an empty one both show the empty-list layout; the
                        // previous adapter stays attached behind it.
                        if (new_items == null || new_items.length()<=0) {
                            noListLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
                        }
                        else {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            items = new ArrayList<>();
                            for (int i = 0; i < new_items.length(); i++) {

                                content = new_items.getJSONObject(i);

                                item = new HomeCollectionItem();
                                item.id = content.optInt("id");
                                item.name = content.optString("name");
                                item.mobile = content.optString("mobile");
                                content.optString("email");
                                content.optString("sex");
                                item.designation = content.optString("designation");
                                content.optString("patientAge");
                                item.address = content.optString("address");
                                content.optString("countryCode");
                                content.optString("comments");
                                content.optString("rejectedComments");
                                content.optJSONObject("billId").optString("labBillId");
                                // optJSONObject returns null when billId is missing, so these
                                // chained reads then throw and the catch shows the failure view; a
                                // present billId without these fields gives empty strings.
                                item.billTotal = content.optJSONObject("billId").optString("billTotalAmount");
                                item.billAdvance = content.optJSONObject("billId").optString("billAdvance");
                                item.latLong = content.optString("latlong");
                                content.optInt("confirmationFlag");
                                // Missing flags read as 0, which the adapter shows as not started,
                                // not complete and unpaid.
                                item.completionFlag = content.optInt("completionFlag");
                                item.inProgressFlag = content.optInt("inProgressFlag");
                                item.paid = content.optInt("isPaid");
                                content.optString("city");
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));

                                // startTime is parsed twice: here for the labels and below for the
                                // sort key that groupByDate uses.
                                Date date = simpleDateFormat.parse(content.optString("startTime"));
                                Date endtime = simpleDateFormat.parse(content.optString("endTime"));
                                item.startTime = simpleDateFormat.parse(content.optString("startTime"));

                                item.startLabel = dateFormatter.formatTime(date);
                                item.endLabel = dateFormatter.formatTime(endtime);
                                // dateLabel comes from the start time only and is also the text
                                // the day headers show.
                                item.dateLabel = dateFormatter.formatDayWithMonth(date);

                                items.add(item);
                            }

                            // groupByDate reads the first item directly, which the length check
                            // above makes safe to do here.
                            groupByDate(items);
                        }
                    }
                    else {
                        Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                        noListLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception e){
                // Any error while parsing, even one bad timestamp, drops the whole response and
                // shows the empty-list layout.
                e.printStackTrace();
                Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                noListLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
        }
    }

    public OngoingAdapter adapter;
    /**
     * Sorts the items by start time, then builds a second list where a header row comes before the
     * first item of each calendar day. Starts at 09:00 and 15:00 on one day and 10:00 on the next
     * give header, card, card, header, card: five rows. The input must hold at least one item.
     */
    public void groupByDate(ArrayList<HomeCollectionItem> items) {

        Collections.sort(items, new Comparator<HomeCollectionItem>() {
            @Override
            public int compare(HomeCollectionItem h1, HomeCollectionItem h2) {
                // Every item parsed by LoadListTask has a startTime, which this comparison relies
                // on.
                return h1.startTime.compareTo(h2.startTime);
            }
        });

        // a header row is inserted before the first item of each day
        ArrayList<HomeCollectionItem> tasks = new ArrayList<>();
        // Header rows are bare items with viewType 1 and only dateLabel set, which is all the
        // adapter reads for them.
        HomeCollectionItem item = new HomeCollectionItem();
        item.viewType = 1;
        item.dateLabel = items.get(0).dateLabel;
        tasks.add(item);
        tasks.add(items.get(0));
        // Joda's date-only comparator ignores the time of day, so two starts compare equal when
        // they fall on the same day in the default zone.
        org.joda.time.DateTimeComparator comparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
        org.joda.time.Instant ref = new org.joda.time.Instant(items.get(0).startTime);

        for (int i = 1; i < items.size(); i++) {

            // Because the list is sorted, comparing against the current header's day is enough;
            // ref moves forward only when a new day starts.
            if (comparator.compare(ref.toDateTime(), new org.joda.time.Instant(items.get(i).startTime).toDateTime()) != 0) {
                HomeCollectionItem item1 = new HomeCollectionItem();
                item1.viewType = 1;
                item1.dateLabel = items.get(i).dateLabel;
                tasks.add(item1);
                ref = new org.joda.time.Instant(items.get(i).startTime);
            }

            tasks.add(items.get(i));
        }

        // Each load replaces the adapter instead of updating the old one.
        adapter = new OngoingAdapter(context, tasks);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the activity's tab pager with a new ReportPagerAdapter and returns to the tab that
     * was showing. It needs an attached fragment and an activity with views hcViewpager and
     * hcSlidingTab.
     */
    public void reloadPager() {
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hcViewpager);
        int position = pager.getCurrentItem();
        SlidingTabLayout tabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.hcSlidingTab);
        pager.setAdapter(new ReportPagerAdapter(getActivity().getSupportFragmentManager(), context));
        // Restores the index read before the adapter was replaced.
        pager.setCurrentItem(position);
        // Points the tab strip at the pager again so its tabs match the new adapter.
        tabLayout.setViewPager(pager);
    }

    /**
     * Marks the load as a swipe refresh so LoadListTask leaves the centre spinner hidden, then
     * reloads with the current range.
     */
    @Override
    public void onRefresh() {
        refreshRequested = 1;
        loadList();
    }
}
