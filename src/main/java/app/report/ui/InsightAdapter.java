/*
 * Shows a scrollable list of dashboard cards, one per row of the local table multicenterInsights,
 * in four kinds chosen by the item type: billing totals with a trend line (0), test report counts
 * (1), new and returning patient counts with a pie chart (2) and turnaround times (3). Each bind
 * reads the card's stored period and department through DatabaseHelper. It then either redraws
 * from responseCache, which is keyed by adapter position, or starts an AsyncTask that builds UTC
 * date ranges with buildDateRanges, posts them through ApiClient to AppUtils.dailyInsightUrl,
 * caches a response whose code is 200 and fills the card on the UI thread. Swipe and drag
 * callbacks delete rows or rewrite their stored positions, while dirtyFlag and loadState decide
 * when the cache is dropped and the list is read again from the table.
 */
package app.report.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.card.MaterialCardView;
import com.velvavel.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.collection.dialog.ItemActionCallback;
import app.collection.dialog.ItemMarker;
import app.collection.dialog.DragStateCallback;
import app.database.DatabaseHelper;
import app.model.InsightItem;
import app.model.BillAmount;
import app.util.ApiClient;
import app.util.AppUtils;


/** @noinspection unchecked*/
public class InsightAdapter extends RecyclerView.Adapter implements ItemActionCallback {

    public Dialog infoDialog;
    public ArrayAdapter<String> spinnerAdapter;
    /**
     * Slice labels for the patient pie chart, in the same order as the values setupPieChart
     * builds: index 0 pairs with the current new-patient count and index 1 with the current
     * returning-patient count. CustomMarkerView shows the label whose index equals the tapped
     * entry's x index.
     */
    public String[] patientTypes = {"New", "Returning"};
    /**
     * Period labels listed in the order of the period codes 0 to 4 that the tasks and update
     * methods use when they set the preference text.
     */
    public String[] periodLabels = { "Today", "Yesterday", "Last seven days", "This Week", "This Month" };

    public boolean isTablet;

    /**
     * Entries shown by spinnerAdapter, which the constructor builds from this array with the
     * spinnerlayout resource for both the closed and the drop-down views.
     */
    public static final String[] menuOptions = { "Refresh", "Preference" };
    public DatabaseHelper database;
    /**
     * Backing list of cards; its order is the display order. Each item's id is the row key
     * multicentreInsightId, its type picks the card layout, and its labId, labToken, labName and
     * departmentId feed the lookups and requests made during a bind. A bind with loadState 0
     * replaces this reference with a fresh list read from the database.
     */
    public ArrayList<InsightItem> insights;
    public Context context;
    public Dialog periodDialog;

    public SharedPreferences prefs;
    public String currencySymbol;

    /**
     * Single list reused by every buildDateRanges call: it is cleared at the start of each call
     * and returned as is, so callers copy the values out at once, as each task's onPreExecute
     * does, before another call overwrites them.
     */
    public ArrayList<String> dateRanges;

    public int selectedPeriod = 0;
    /**
     * Controls whether onBindViewHolder reloads the cards from the table. The constructor sets 1
     * so the first bind uses the list it was given; each bind whose try block completes sets 0, so
     * the next bind queries the table again; onDragFinished sets 2 so the rebind it triggers keeps
     * the order onItemMoved left in memory.
     */
    public int loadState = 0;
    public int currentPosition;
    public int lastIndex;
    public String financeDeptName;
    public String testDeptName;

    public String currentLabToken;
    public String tatDeptName;

    public TestViewHolder testHolder;
    public FinanceViewHolder financeHolder;
    public PatientViewHolder patientHolder;
    public TatViewHolder tatHolder;
    /**
     * Per-day billing sums shared by every finance card and rebuilt on each finance render. This
     * list is filled from the response's currentBillData and summed into the displayed total;
     * currentBills is filled from previousBillList and summed into the comparison total. Both
     * lists are cleared at the start of FinanceInsightTask.onPostExecute and updateFinanceCard.
     */
    public ArrayList<BillAmount> previousBills;
    public ArrayList<BillAmount> currentBills;
    /**
     * Set once when the adapter is built. buildDateRanges takes the day, month and year for
     * periods 0, 1 and 2 and for the current range of period 4 from this instance, so those ranges
     * stay tied to the day the adapter was created; period 3 and the earlier range of period 4 use
     * a fresh DateTime on each call.
     */
    public final DateTime calendar = new DateTime();

    /**
     * Set to 1 by either button of the delete dialog and to 0 by every bind and by onItemMoved.
     * The Runnable posted by onDragFinished clears the cache and redraws only when this is 0 at
     * the moment the Runnable runs.
     */
    public int dirtyFlag = 0;

    /**
     * Last successful response string per adapter position. Tasks add an entry only when the code
     * is 200 and the holder still shows the same position; binds then redraw from it without a
     * request. Because keys are positions and not card ids, the map is cleared whenever cards are
     * deleted or the drag gesture ends, since both change which card sits at a position.
     */
    public HashMap<Integer, String> responseCache = new HashMap<>();

    /**
     * Keeps the context and the card list, opens the database helper, builds the spinner adapter
     * and reads the currency symbol, which falls back to the escaped literal shown when none is
     * stored. No card is fetched here; requests start only when RecyclerView binds each card.
     */
    @SuppressLint("SimpleDateFormat")
    public InsightAdapter(Context context, ItemMarker listener, ArrayList<InsightItem> insights) {

        database = new DatabaseHelper(context);
        this.insights = insights;
        this.context = context;

        spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, menuOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout);

        // All preferences come from the private file named by AppUtils.preferencesName; the
        // currency symbol read here is prefixed to every finance total.
        prefs = context.getSharedPreferences( AppUtils.preferencesName, Context.MODE_PRIVATE);
        currencySymbol = prefs.getString("currency", "\u20B9");
        prefs.getInt("isDoctor", 1);
        prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("isFinanceManager", 0);

        // Opening the writable database once here makes SQLiteOpenHelper create or upgrade the
        // schema before the first bind queries multicenterInsights.
        database.getWritableDatabase();

        currentBills = new ArrayList<>();
        previousBills = new ArrayList<>();

        // Marks the list passed in as current, so the first bind does not replace it with the
        // table's contents.
        loadState = 1;
        // Tablet flag taken from a resource qualifier, so it follows the configuration the
        // resources were resolved for.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);

        context.getResources().getBoolean(R.bool.isPortrait);

        // The list instance is created once here; buildDateRanges clears and refills it on each
        // call.
        dateRanges = new ArrayList<>();

    }

    /**
     * Swipe-to-delete handler. A confirmation dialog opens; Yes deletes the row and the card when
     * at least two cards exist, otherwise it shows a toast and keeps the card. Both buttons redraw
     * the whole list so a swiped-away view that was not removed slides back, and both set
     * dirtyFlag to 1.
     */
    @Override
    public void onItemRemoved(final int position) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setMessage("Do you really want to delete?")
                .setIcon(R.drawable.ic_warning_amber_18dp);

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // At least one card must always remain: with a single card the row is kept and
                // only a toast explains why.
                if (insights.size() > 1) {

                    SQLiteOpenHelper dbHelper = database;
                    // The id is read before the list entry is removed, because removing shifts
                    // every later card down one index and position would then name another card.
                    int id = insights.get(position).id;
                    // Deletes the table row whose multicentreInsightId equals the card's id; later
                    // reloads from the table therefore no longer return this card.
                    dbHelper.getReadableDatabase().delete("multicenterInsights", "multicentreInsightId = ?", new String[] {String.valueOf(id)});

                    insights.remove(position);
                    // Every card after the removed one moves up one position, so cached responses
                    // keyed by the old positions would redraw the wrong cards; after clearing,
                    // each card fetches again.
                    responseCache.clear();
                    // The item-removed notice runs the removal animation, and the full data-set
                    // change that follows rebinds every card against the shifted positions.
                    notifyItemRemoved(position);
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(context, "Daily insight cannot be empty", Toast.LENGTH_LONG).show();
                    // Rebinding all cards restores the view that the swipe moved off screen.
                    InsightAdapter.this.notifyDataSetChanged();
                    responseCache.clear();
                }
                // Tells the Runnable posted by onDragFinished not to clear the cache and redraw
                // again; the next bind resets the flag to 0.
                dirtyFlag = 1;
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Cancelling still needs a full redraw so the swiped card returns to its place.
                InsightAdapter.this.notifyDataSetChanged();

                dirtyFlag = 1;

            }
        }).show();
    }

    @Override
    public int getItemViewType(int position) {

        // remembered for onCreateViewHolder, which picks the layout by this item's type
        currentPosition = position;

        // Type codes match the branches of onCreateViewHolder: 0 finance, 1 tests, 2 patients, 3
        // turnaround times.
        return insights.get(position).type;
    }

    /** @noinspection rawtypes*/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is chosen from the item at currentPosition rather than from viewType, which
        // relies on RecyclerView calling getItemViewType for the same position just before this
        // call. A type outside 0 to 3 leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        View itemView;

        if (insights.get(currentPosition).type == 0) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_finance_swipe, parent, false);
            holder = new FinanceViewHolder(itemView);

        } else if (insights.get(currentPosition).type == 1) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_test_details_swipe, parent, false);
            holder = new TestViewHolder(itemView);

        } else if (insights.get(currentPosition).type == 3) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_tat_insight, parent, false);
            holder = new TatViewHolder(itemView);

        } else if (insights.get(currentPosition).type == 2) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_number_of_patient, parent, false);
            holder = new PatientViewHolder(itemView);
        }

        return holder;
    }

    /** @noinspection rawtypes*/
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder itemHolder, final int position) {

        // All four holder classes extend InsightViewHolder, so this cast holds for every holder
        // onCreateViewHolder returns.
        final InsightViewHolder holder = ((InsightViewHolder) itemHolder);
        // Any bind clears the mark left by the delete dialog, so a later drag finish may again
        // clear the cache.
        dirtyFlag = 0;

        // With loadState 0, the list is read again from the table and re-sorted with
        // ValueAscComparator before this position is used; the first bind after construction and
        // the first after a drag skip this because loadState is 1 or 2.
        if (loadState == 0) {

            Cursor tempCursor = database.getReadableDatabase().rawQuery("Select * from multicenterInsights", null);
            tempCursor.moveToFirst();

            // An empty table keeps the current in-memory list rather than replacing it with an
            // empty one.
            if (tempCursor.getCount() != 0) {
                insights = database.getMulticenterInsights();
            }
            tempCursor.close();
            Collections.sort(insights, new ValueAscComparator(this));
        }

        try {

            // Finance card. The period defaults to 0 (Today) and the department to Overall,
            // meaning no department filter; both can be overridden by values stored for this
            // card's id.
            if (holder.getItemViewType() == 0) {

                String collectionCenter = "Overall";

                FinanceViewHolder finHolder = (FinanceViewHolder) holder;
                // Department names for the card's lab; the stored department position below
                // indexes into this array.
                String[] deptNames = database.getMulticenterDeptNames(insights.get(position).labId);
                int timePeriod = 0;

                // The stored period is a string code, parsed to an int. A missing value keeps 0; a
                // non-numeric one throws NumberFormatException, which the outer catch only prints,
                // so the rest of the bind, including the loadState reset, is skipped.
                if (database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)) != null) {

                    timePeriod = Integer.parseInt(database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)));

                }

                int deptId;

                // The stored department position picks a name only when the lab has more than one
                // department, so a lab with a single name always shows Overall. Position 2 with
                // three names selects the third one; a position beyond the array throws and ends
                // the bind in the outer catch.
                if (database.getMulticenterDeptPosition(insights.get(position).id) != null) {
                    deptId = Integer.parseInt(database.getMulticenterDeptPosition(insights.get(position).id));

                    if (deptNames.length > 1) {

                        collectionCenter = deptNames[deptId];
                    }
                }

                // A cached response redraws the card without a request; otherwise a task fetches
                // it. The cached path passes the item's departmentId, which updateFinanceCard
                // treats as Overall when it is "0", while the task converts the department name to
                // an id through the database.
                if (responseCache != null) {
                    if (responseCache.containsKey(position)) {

                        updateFinanceCard(finHolder, timePeriod, collectionCenter, String.valueOf(insights.get(position).departmentId), responseCache.get(position));

                    } else {

                        new FinanceInsightTask(finHolder, timePeriod, collectionCenter, insights.get(position).labToken, position, insights.get(position).labId).execute();
                    }
                }

                // Click listeners are rebuilt on every bind because the holder may be reused for a
                // different position.
                finHolder.financeIcon.setOnClickListener(new OpenEditDialogClickListener(InsightAdapter.this, position, finHolder));
                finHolder.refreshButton.setOnClickListener(new SubmitClickListener(InsightAdapter.this, finHolder, position));
                finHolder.labLayout.setVisibility(View.VISIBLE);
                finHolder.labName.setText(insights.get(position).labName);


            } else if (holder.getItemViewType() == 1) {

                // Test-count card, using the same period and department lookup as the finance
                // card.
                String collectionCenter = "Overall";

                TestViewHolder testViewHolder = (TestViewHolder) holder;
                String[] deptNames = database.getMulticenterDeptNames(insights.get(position).labId);
                int timePeriod = 0;

                if (database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)) != null) {

                    timePeriod = Integer.parseInt(database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)));

                }

                int deptId;

                if (database.getMulticenterDeptPosition(insights.get(position).id) != null) {
                    deptId = Integer.parseInt(database.getMulticenterDeptPosition(insights.get(position).id));

                    if (deptNames.length > 1) {

                        collectionCenter = deptNames[deptId];
                    }
                }

                testViewHolder.labLayout.setVisibility(View.VISIBLE);
                testViewHolder.labName.setText(insights.get(position).labName);

                // A cached response goes to updateTestCard together with the item's departmentId,
                // which that method treats as Overall when it is "0"; a miss starts
                // TestInsightTask with the department name.
                if (responseCache != null) {

                    if (responseCache.containsKey(position)) {

                        updateTestCard(testViewHolder, String.valueOf(insights.get(position).departmentId), responseCache.get(position), timePeriod);

                    } else {

                        new TestInsightTask(testViewHolder, timePeriod, collectionCenter, insights.get(position).labToken, position, insights.get(position).labId).execute();
                    }
                }

                testViewHolder.testIcon.setOnClickListener(new DeptTimeDialogClick(InsightAdapter.this, position, testViewHolder));
                testViewHolder.refreshButton.setOnClickListener(new SubmitReportClick(InsightAdapter.this, testViewHolder, position));

            } else if (holder.getItemViewType() == 3) {

                // Turnaround-time card; the period and department lookup follows the finance card,
                // with the lab name set before the department lookup.
                String collectionCenter = "Overall";

                TatViewHolder tatViewHolder = (TatViewHolder) holder;

                int timePeriod = 0;
                if (database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)) != null) {

                    timePeriod = Integer.parseInt(database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)));

                }

                tatViewHolder.labLayout.setVisibility(View.VISIBLE);
                tatViewHolder.labName.setText(insights.get(position).labName);

                String[] deptNames = database.getMulticenterDeptNames(insights.get(position).labId);

                int deptId;

                if (database.getMulticenterDeptPosition(insights.get(position).id) != null) {

                    deptId = Integer.parseInt(database.getMulticenterDeptPosition(insights.get(position).id));

                    if (deptNames.length > 1) {

                        collectionCenter = deptNames[deptId];

                    }
                }

                // Unlike the finance and test cards, the cached path here passes the department
                // name, which updateTatCard writes straight into the department text.
                if (responseCache != null) {

                    if (responseCache.containsKey(position)) {

                        updateTatCard(tatViewHolder, collectionCenter, responseCache.get(position), timePeriod);

                    } else {

                        new TatInsightTask(tatViewHolder, timePeriod, collectionCenter, insights.get(position).labToken, position, insights.get(position).labId).execute();
                    }
                }

                tatViewHolder.tatIcon.setOnClickListener(new DeptTimeDialogClickAlt(InsightAdapter.this, position, tatViewHolder));
                tatViewHolder.refreshButton.setOnClickListener(new SubmitReportClickAlt(InsightAdapter.this, tatViewHolder, position));

            } else if (insights.get(position).type == 2) {

                // Patient card: only the period is read, since PatientInsightTask sends no
                // department.
                PatientViewHolder patientViewHolder = (PatientViewHolder) holder;
                int timePeriod = 0;

                if (database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)) != null) {

                    timePeriod = Integer.parseInt(database.getMulticenterInsightPreference(String.valueOf(insights.get(position).id)));

                }

                patientViewHolder.labLayout.setVisibility(View.VISIBLE);
                patientViewHolder.labName.setText(insights.get(position).labName);

                // Cache hit redraws through updatePatientCard; a miss starts PatientInsightTask
                // for this position.
                if (responseCache != null) {

                    if (responseCache.containsKey(position)) {

                        updatePatientCard(patientViewHolder, timePeriod, responseCache.get(position));

                    } else {

                        new PatientInsightTask(patientViewHolder, timePeriod, insights.get(position).labToken, position).execute();
                    }
                }

                patientViewHolder.patientIcon.setOnClickListener(new InsightClickHandler( InsightAdapter.this, position, patientViewHolder));
                patientViewHolder.refreshButton.setOnClickListener(new InsightLoadClick(InsightAdapter.this, position, patientViewHolder));

            }

            // Reached only when the whole bind succeeded; from now on each bind reloads the list
            // from the table until a drag finish sets loadState to 2.
            loadState = 0;

        } catch (Exception error) {

            // Any failure in the bind (parsing a stored value, an index out of range, a database
            // error) is printed and the holder keeps whatever it showed before.
            error.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        return insights.size();
    }

    /**
     * Drag-to-reorder handler, called for each step of a drag. Swapping the two neighbours and
     * notifying the move keeps the list and the screen in step; every row's position column is
     * then rewritten to its current list index. Moving the card at index 2 to index 1 stores
     * position 1 for it and position 2 for the card it passed. Returning true accepts the move.
     */
    @Override
    public boolean onItemMoved(final int fromPosition, final int toPosition) {

        // Only adjacent items are swapped per call, so a long drag arrives as a series of one-step
        // moves.
        Collections.swap(insights, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // store the new order of all cards
        for (int i = 0; i < insights.size(); i++) {

            int type = insights.get(i).type;
            int tabId = insights.get(i).id;

            // The stored position is simply the list index, so after the loop the positions in the
            // table run from 0 to size minus one without gaps.
            int position = i;
            SQLiteOpenHelper dbHelper = database;
            int id = insights.get(i).id;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();

            values.put("multicentreInsightType", type);
            values.put("multicentreInsightPosition", position);
            // Rows are matched on multicentreInsightId; the type column is rewritten along with
            // the position.
            db.update("multicenterInsights", values, "multicentreInsightId = ?", new String[] {String.valueOf(tabId)});

        }
        // Clearing the mark lets the Runnable posted by onDragFinished drop the cache and redraw
        // once the drag ends, since cached responses are keyed by the old positions.
        dirtyFlag = 0;
        return true;
    }

    /**
     * Fetches billing data for one finance card. onPreExecute runs on the UI thread to show the
     * spinner and label and to compute the four date strings; doInBackground posts them on a
     * worker thread; onPostExecute, back on the UI thread, groups the bills by day, fills the card
     * and caches the response. The fields carry the values between these three phases.
     */
    public class FinanceInsightTask extends AsyncTask<Void, Void, Void> {

        public FinanceViewHolder holder;
        public String response;
        public int period;
        public String deptName;
        /**
         * An empty string stands for all departments and is sent as is; otherwise it holds the id
         * looked up from the department name.
         */
        public String deptId = "";
        public String token;
        public String fromCurrent;
        public String toCurrent;
        public String fromPrevious;
        public String toPrevious;
        public int position;
        public Instant currentDate;
        public Instant previousDate;

        @SuppressLint("SimpleDateFormat")
        public FinanceInsightTask(FinanceViewHolder holder, int period, String deptName, String token, int position, int org) {
            new DateTime();
            this.holder = holder;
            this.period = period;

            // The name "Overall" means no department filter; any other name is turned into an id
            // with the lab id passed as org, and that lookup runs during construction on the
            // calling thread.
            if (!deptName.equals("Overall")) {
                this.deptId = database.getMulticenterDeptId(deptName, org);
            } else {
                this.deptId = "";
            }

            this.deptName = deptName;
            this.token = token;
            this.position = position;
        }

        /**
         * Runs on the UI thread before the request: shows the spinner, labels the period and
         * copies the four date strings out of the shared dateRanges list.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            holder.progress.setVisibility(View.VISIBLE);

            // A period outside 0 to 4 leaves the label unchanged.
            if (period == 1) {
                holder.prefText.setText("Yesterday");
            }
            else if (period == 0) {
                holder.prefText.setText("Today");
            }
            else if (period == 2) {
                holder.prefText.setText("Last seven days");
            }
            else if (period == 3) {
                holder.prefText.setText("This week");
            }
            else if (period == 4) {
                holder.prefText.setText("This month");
            }

            try {

                // Finance asks for four strings: current start, current end, earlier start,
                // earlier end. If buildDateRanges throws, or returns fewer values because parsing
                // failed, the catch leaves the remaining fields null and the request is still
                // sent.
                ArrayList<String> dates = buildDateRanges(period, 0);

                fromCurrent = dates.get(0);
                toCurrent = dates.get(1);
                fromPrevious = dates.get(2);
                toPrevious = dates.get(3);

            } catch (Exception error) {

                error.printStackTrace();
            }
        }

        /**
         * Runs on a worker thread: sends one request and keeps the raw reply in response, which
         * stays null when the call throws.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public Void doInBackground(Void... params) {

            Log.e("Finance Data", fromCurrent + toCurrent + fromPrevious + toPrevious);

            try {

                // Request parameters: the lab token, insight type 0 for billing, the two date
                // ranges and the department id, which is empty for all departments.
                HashMap<String, String> data = new HashMap<>();

                data.put("token", token);
                data.put("insightType", String.valueOf(0));

                data.put("fromCurrent", fromCurrent);
                data.put("toCurrent", toCurrent);

                data.put("fromPrevious", fromPrevious);
                data.put("toPrevious", toPrevious);

                data.put("deptId", deptId);

                ApiClient httpClient = new ApiClient();
                response = httpClient.sendRequest(AppUtils.dailyInsightUrl, data);

            } catch (Exception error) {

                error.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread after the request. The shared bill lists are cleared and the
         * spinner hidden first, so both happen even when the response is dropped. A reply for a
         * position the holder no longer shows is ignored; a reply without code 200 gives a toast.
         */
        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);

            previousBills.clear();
            currentBills.clear();

            holder.progress.setVisibility(View.GONE);
            Log.e("FINANCE RESPONSE", String.valueOf(response));

            // The holder no longer shows the card at this position, so the response is dropped.
            if (holder.getAdapterPosition() != position) {
                return;
            }

            try {

                // A null or empty reply, from a failed request or an empty body, only shows a
                // toast; the card keeps its previous values.
                if (response != null && !response.equals("")) {

                    JSONObject root = new JSONObject(response);

                    if (root.getInt("code") == 200) {

                        // The raw string is stored under this position as soon as the code is 200,
                        // before the bill arrays are parsed, so a later bind reparses the same
                        // string through updateFinanceCard.
                        if (responseCache != null) {
                            if (responseCache.containsKey(position)) {

                                responseCache.remove(position);
                                responseCache.put(position, response);


                            } else {

                                responseCache.put(position, response);

                            }
                        }

                        // One entry per element of currentBillData before grouping by day; the
                        // sort and grouping below turn it into previousBills.
                        ArrayList <BillAmount> previousWeight = new ArrayList <>();

                        JSONObject someobj;
                        JSONObject testData;

                        JSONArray previousData = root.getJSONArray("previousBillList");
                        JSONArray currentData = root.getJSONArray("currentBillData");

                        if (currentData.length() != 0) {

                            // With a department filter, each element nests the time in
                            // billForId.billTime and the amount is testAmount minus testConsc (500
                            // and 50 give 450). Without one, billTime and billTotalAmount sit at
                            // the top level of the element.
                            if (deptId != null && !deptId.equals("")) {

                                for (int i = 0; i < currentData.length(); i++) {

                                    testData = currentData.getJSONObject(i);
                                    JSONObject dataItem = testData.getJSONObject("billForId");
                                    BillAmount value = new BillAmount();
                                    // Instant.parse reads an ISO-8601 time; a value in another
                                    // form throws, and the catch at the end leaves the card partly
                                    // updated.
                                    value.setPoint(Instant.parse(dataItem.getString("billTime")));
                                    value.setWeight(testData.getInt("testAmount") - testData.getInt("testConsc"));
                                    previousWeight.add(value);
                                }

                            } else {
                                for (int i = 0; i < currentData.length(); i++) {

                                    testData = currentData.getJSONObject(i);
                                    BillAmount value = new BillAmount();
                                    value.setPoint(Instant.parse(testData.getString("billTime")));
                                    value.setWeight(testData.getInt("billTotalAmount"));
                                    previousWeight.add(value);
                                }
                            }

                            // The grouping below merges only consecutive entries on the same day,
                            // so the list has to be in time order for each day to end up as a
                            // single entry; WeightComparator provides that order.
                            Collections.sort(previousWeight, new WeightComparator(this));
                        }

                        // The department name is shown as soon as the code is 200, even when both
                        // bill arrays are empty.
                        holder.deptNameText.setText(deptName);

                        // previousBillList is grouped by day in the order received, without
                        // sorting. Entries at 10:00 and 15:00 on day A with 100 and 50, followed
                        // by one on day B with 70, give two entries: A with 150 and B with 70.
                        if (previousData.length() > 0) {

                            if (deptId != null && !deptId.equals("")) {

                                BillAmount current = new BillAmount();
                                someobj = previousData.getJSONObject(0);
                                JSONObject billObject = someobj.getJSONObject("billForId");
                                currentDate = new Instant(billObject.getString("billTime"));
                                current.setPoint(Instant.parse(billObject.getString("billTime")));
                                current.setWeight(someobj.getInt("testAmount") - someobj.getInt("testConsc"));
                                currentBills.add(current);

                                for (int i = 1; i < previousData.length(); i++) {

                                    someobj = previousData.getJSONObject(i);
                                    billObject = someobj.getJSONObject("billForId");

                                    // The comparison uses only the date fields and ignores the
                                    // time of day, so two bills on the same day compare equal.
                                    if (DateTimeComparator.getDateOnlyInstance().compare(currentDate, Instant.parse(billObject.getString("billTime"))) != 0) {

                                        BillAmount updatedBill = new BillAmount();
                                        updatedBill.setPoint(Instant.parse(billObject.getString("billTime")));
                                        updatedBill.setWeight(someobj.getInt("testAmount") - someobj.getInt("testConsc"));
                                        currentBills.add(updatedBill);
                                    } else {

                                        // Same day as the last entry: the amount is added to that
                                        // entry instead of starting a new one.
                                        currentBills.get(currentBills.size() - 1).setWeight(currentBills.get(currentBills.size() - 1).getWeight() + (double) (someobj.getInt("testAmount") - someobj.getInt("testConsc")));
                                    }

                                    // The reference moves to every entry in turn, so each bill is
                                    // compared with the one just before it, not with the first
                                    // bill of its day.
                                    currentDate = Instant.parse(billObject.getString("billTime"));
                                }


                            } else {

                                BillAmount current = new BillAmount();
                                someobj = previousData.getJSONObject(0);
                                currentDate = new Instant(someobj.getString("billTime"));
                                current.setPoint(Instant.parse(someobj.getString("billTime")));
                                current.setWeight(someobj.getInt("billTotalAmount"));
                                currentBills.add(current);

                                for (int i = 1; i < previousData.length(); i++) {

                                    someobj = previousData.getJSONObject(i);

                                    if (DateTimeComparator.getDateOnlyInstance().compare(currentDate, Instant.parse(someobj.getString("billTime"))) != 0) {

                                        BillAmount updatedBill = new BillAmount();
                                        updatedBill.setPoint(Instant.parse(someobj.getString("billTime")));
                                        updatedBill.setWeight(someobj.getInt("billTotalAmount"));
                                        currentBills.add(updatedBill);
                                    } else {
                                        currentBills.get(currentBills.size() - 1).setWeight(currentBills.get(currentBills.size() - 1).getWeight() + (double) someobj.getInt("billTotalAmount"));
                                    }

                                    currentDate = Instant.parse(someobj.getString("billTime"));
                                }
                            }
                        }


                        // Same per-day grouping for the sorted currentBillData entries, filling
                        // previousBills, which the line chart plots.
                        if (previousWeight.size() != 0) {

                            BillAmount first = new BillAmount();
                            previousDate = new Instant(previousWeight.get(0).getPoint());
                            first.setWeight(previousWeight.get(0).getWeight());
                            first.setPoint(previousDate);
                            previousBills.add(first);


                            for (int i = 1; i < previousWeight.size(); i++) {

                                if (DateTimeComparator.getDateOnlyInstance().compare(previousDate, previousWeight.get(i).getPoint()) != 0) {

                                    BillAmount billAmount = new BillAmount();
                                    billAmount.setPoint(previousWeight.get(i).getPoint());
                                    billAmount.setWeight(previousWeight.get(i).getWeight());
                                    previousBills.add(billAmount);
                                } else {

                                    previousBills.get(previousBills.size() - 1).setWeight(previousBills.get(previousBills.size() - 1).getWeight() + previousWeight.get(i).getWeight());
                                }

                                previousDate = previousWeight.get(i).getPoint();
                            }
                        }

                        // Grouping only merges entries, so these totals equal the plain sums of
                        // the raw amounts. The shown total comes from previousBills, built from
                        // currentBillData, and the comparison total from currentBills, built from
                        // previousBillList.
                        double currentTotal = 0.0;
                        double previousTotal = 0.0;

                        for (int i = 0; i < previousBills.size(); i++) {

                            currentTotal += previousBills.get(i).getWeight();
                        }

                        for (int i = 0; i < currentBills.size(); i++) {

                            previousTotal += currentBills.get(i).getWeight();
                        }

                        // The line chart appears only for the multi-day periods 2, 3 and 4 and
                        // only with more than four distinct billing days; with three days of bills
                        // over the last seven days, the chart stays hidden.
                        if (period != 0 && period != 1) {

                            if (previousBills.size() > 4) {

                                holder.chart.setVisibility(View.VISIBLE);
                                setupLineChart(holder.chart, previousBills);

                            } else {

                                holder.chart.setVisibility(View.GONE);
                            }

                        } else {

                            holder.chart.setVisibility(View.GONE);
                        }

                        // DecimalFormat groups by the interval after the last separator in the
                        // pattern, here three digits, and rounds to a whole number with its
                        // default half-even rounding: 1234567.6 is shown as 1,234,568.
                        DecimalFormat formatter = new DecimalFormat("##,##,##,###");
                        holder.financeText.setText(currencySymbol + formatter.format(currentTotal));

                        double difference;

                        // With either total at zero no ratio is computed; the flat icon and the
                        // text "0" are shown instead.
                        if (currentTotal != 0 && previousTotal != 0) {

                            // percentChange gives the current total as a whole-number percentage
                            // of the earlier one: 1500 against 1000 shows "150.0% than yesterday"
                            // for period 0.
                            difference = percentChange(currentTotal, previousTotal);

                            // Equal totals take the downward branch, since only a strictly larger
                            // current total counts as up.
                            if (currentTotal > previousTotal) {

                                holder.trendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.trendIcon.setColorFilter(Color.parseColor("#AFE57A"));

                            } else {
                                holder.trendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.trendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }

                            // Period 2 and any code outside 0 to 4 fall through to the seven-day
                            // wording.
                            if (period == 0) {
                                holder.percentText.setText(difference + "% than yesterday");

                            } else if (period == 1) {

                                holder.percentText.setText(difference + "% than last two days");
                            } else if (period == 3) {

                                holder.percentText.setText(difference + "% than last week");
                            } else if (period == 4) {

                                holder.percentText.setText(difference + "% than last month");
                            } else {
                                holder.percentText.setText(difference + "% than previous seven days");
                            }


                        } else {

                            holder.trendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            holder.percentText.setText("0");
                        }

                        // The caption follows the same mapping, with period 2 and unknown codes
                        // labelled as the last seven days.
                        if (period == 0) {

                            holder.financePrefText.setText("Total Billing (Today)");

                        } else if (period == 1) {

                            holder.financePrefText.setText("Total Billing (Yesterday)");
                        } else if (period == 3) {

                            holder.financePrefText.setText("Total Billing (This week)");
                        } else if (period == 4) {

                            holder.financePrefText.setText("Total Billing (This month)");
                        } else {
                            holder.financePrefText.setText("Total Billing (Last seven days)");
                        }

                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception error) {

                // JSON errors, missing keys and time-parse failures end up here and are only
                // printed; no toast is shown for them.
                error.printStackTrace();
            }
        }
    }

    /**
     * Fetches report counts (pending, completed, dispatched) for one test card over the current
     * period only, so it asks buildDateRanges for two dates and sends no earlier range. The phases
     * and the stale-position check follow FinanceInsightTask.
     */
    @SuppressLint("SimpleDateFormat")
    public class TestInsightTask extends AsyncTask<Void, Void, Void> {

        public TestViewHolder holder;
        public int period;
        public String deptId;
        public String response;
        public String token;

        public String fromCurrent;
        public String toCurrent;
        public int position;

        @SuppressLint("SimpleDateFormat")
        public TestInsightTask(TestViewHolder holder, int period, String deptName, String token, int position, int org) {

            new DateTime();
            this.period = period;
            this.holder = holder;
            // "Overall" means no department filter and is sent as an empty id; any other name is
            // looked up as an id within the lab passed as org.
            if (!deptName.equals("Overall")) {
                this.deptId = database.getMulticenterDeptId(deptName, org);
            } else {
                this.deptId = "";
            }

            this.token = token;
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            holder.progress.setVisibility(View.VISIBLE);

            if (period == 1) {
                holder.preferenceText.setText("Yesterday");
            }
            else if (period == 0) {
                holder.preferenceText.setText("Today");
            }
            else if (period == 2) {
                holder.preferenceText.setText("Last seven days");
            }
            else if (period == 3) {
                holder.preferenceText.setText("This week");
            }
            else if (period == 4) {
                holder.preferenceText.setText("This month");
            }

            try {

                // Type 1 returns only the current start and end; a failure leaves both fields
                // null.
                ArrayList<String> dates = buildDateRanges(period, 1);

                fromCurrent = dates.get(0);
                toCurrent = dates.get(1);

            } catch (Exception error) {

                error.printStackTrace();
            }
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public Void doInBackground(Void... params) {

            Log.e("TEST Data", fromCurrent + toCurrent);

            try {

                HashMap<String, String> data = new HashMap<>();

                data.put("token", token);
                // Insight type 1 selects report counts.
                data.put("insightType", String.valueOf(1));
                data.put("fromCurrent", fromCurrent);
                data.put("toCurrent", toCurrent);
                data.put("deptId", deptId);

                ApiClient httpClient = new ApiClient();
                response = httpClient.sendRequest(AppUtils.dailyInsightUrl, data);

            } catch (Exception error) {

                error.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);

            Log.e("TEST RESPONSE", String.valueOf(response));

            holder.progress.setVisibility(View.GONE);

            // The holder has been reused for another card while the request ran, so the reply is
            // discarded and nothing is cached.
            if (holder.getAdapterPosition() != position) {
                return;
            }

            try {

                if (response != null && !response.equals("")) {

                    JSONObject root = new JSONObject(response);

                    if (root.getInt("code") == 200) {

                        if (responseCache != null) {
                            if (responseCache.containsKey(position)) {

                                responseCache.remove(position);
                                responseCache.put(position, response);


                            } else {

                                responseCache.put(position, response);

                            }
                        }

                        int total;

                        // An empty department id means all departments; otherwise the display name
                        // is looked up again from the id.
                        if (deptId != null && !deptId.equals("")) {

                            holder.deptNameText.setText(database.getMulticenterDeptName(deptId));
                        } else {

                            holder.deptNameText.setText("Overall");
                        }

                        // The counts arrive as strings and are parsed as ints; a non-numeric value
                        // throws, and the catch leaves the card half filled. Counts of 3, 5 and 2
                        // show "Out of Total 10 Tests".
                        String pendingTest = root.getString("pendingReport");
                        String completedText = root.getString("completedReport");
                        String submittedTest = root.getString("dispatchedReport");
                        total = Integer.parseInt(pendingTest) + Integer.parseInt(completedText) + Integer.parseInt(submittedTest);

                        holder.pendingText.setText(pendingTest);
                        holder.completedText.setText(completedText);
                        holder.submittedText.setText(submittedTest);

                        // The singular form is used for totals of 0 and 1, so no tests reads "Out
                        // of Total 0 Test".
                        if (total > 1) {
                            holder.totalText.setText("Out of Total " + total + " Tests");
                        } else {
                            holder.totalText.setText("Out of Total " + total + " Test");
                        }

                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception error) {

                error.printStackTrace();
            }
        }
    }

    /**
     * Fetches new and returning patient counts for the current and the earlier range of one card,
     * with no department filter, and draws them as a pie with a percentage and trend arrow for
     * each group. Phases and the stale-position check follow FinanceInsightTask.
     */
    public class PatientInsightTask extends AsyncTask<Void, Void, Void> {

        public PatientViewHolder holder;
        public String response;
        public int period;
        public String token;
        public String fromCurrent;
        public String toCurrent;
        public String fromPrevious;
        public String toPrevious;
        public int position;

        @SuppressLint("SimpleDateFormat")
        public PatientInsightTask(PatientViewHolder holder, int period, String token, int position) {
            this.holder = holder;
            this.period = period;
            this.token = token;
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            holder.progress.setVisibility(View.VISIBLE);

            if (period == 1) {
                holder.preferenceText.setText("Yesterday");
            }
            else if (period == 0) {
                holder.preferenceText.setText("Today");
            }
            else if (period == 2) {
                holder.preferenceText.setText("Last seven days");
            }
            else if (period == 3) {
                holder.preferenceText.setText("This week");
            }
            else if (period == 4) {
                holder.preferenceText.setText("This month");
            }

            try {

                // Type 2 returns all four dates, like the finance request.
                ArrayList<String> dates = buildDateRanges(period, 2);


                fromCurrent = dates.get(0);
                toCurrent = dates.get(1);
                fromPrevious = dates.get(2);
                toPrevious = dates.get(3);

            } catch (Exception error) {

                error.printStackTrace();
            }
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public Void doInBackground(Void... params) {

            Log.e("PATIENT Data", fromCurrent + toCurrent + fromPrevious + toPrevious);

            try {

                HashMap<String, String> data = new HashMap<>();

                data.put("token", token);
                // Insight type 2 selects patient counts; unlike the other requests, no deptId
                // parameter is added.
                data.put("insightType", String.valueOf(2));

                data.put("fromCurrent", fromCurrent);
                data.put("toCurrent", toCurrent);

                data.put("fromPrevious", fromPrevious);
                data.put("toPrevious", toPrevious);

                ApiClient httpClient = new ApiClient();
                response = httpClient.sendRequest(AppUtils.dailyInsightUrl, data);

            } catch (Exception error) {

                error.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);

            Log.e("PATIENT RESPONSE", String.valueOf(response));

            holder.progress.setVisibility(View.GONE);

            // The reply belongs to a card this holder no longer shows, so it is dropped before any
            // caching.
            if (holder.getAdapterPosition() != position) {
                return;
            }

            try {

                if (response != null && !response.equals("")) {

                    JSONObject root = new JSONObject(response);

                    if (root.getInt("code") == 200) {

                        if (responseCache != null) {
                            if (responseCache.containsKey(position)) {

                                responseCache.remove(position);
                                responseCache.put(position, response);


                            } else {

                                responseCache.put(position, response);

                            }
                        }

                        // Four counts as strings: current and earlier values for new patients and
                        // for returning patients; only the two current values go into the chart
                        // and the total.
                        String currentNew = root.getString("currentNewPatient");
                        String previousNew = root.getString("previousNewPatient");
                        String currentReturn = root.getString("currentReturningPatient");
                        String previousReturn = root.getString("previousReturningPatient");
                        double difference;

                        // The pie always gets both current counts, even when one of them is zero.
                        holder.chart.setVisibility(View.VISIBLE);
                        setupPieChart(holder.chart, patientTypes, currentNew, currentReturn);

                        // Percent and arrow are shown only when both the current and the earlier
                        // count are non-zero: 30 returning patients against 20 shows "150.0%" and
                        // an upward arrow, while an earlier count of 0 shows "0%" and the flat
                        // arrow.
                        if (Integer.parseInt(currentReturn) != 0 && Integer.parseInt(previousReturn) != 0) {
                            difference = percentChange(Integer.parseInt(currentReturn), Integer.parseInt(previousReturn));
                            holder.returnPatientPercent.setText(difference + "%");

                            if (Integer.parseInt(currentReturn) > Integer.parseInt(previousReturn)) {

                                holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.returnPatientTrend.setColorFilter(Color.parseColor("#AFE57A"));

                            } else {
                                holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.returnPatientTrend.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        } else {
                            holder.returnPatientPercent.setText("0%");
                            holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.returnPatientTrend.setColorFilter(Color.parseColor("#FFFFFF"));
                        }

                        if (Integer.parseInt(currentNew) != 0 && Integer.parseInt(previousNew) != 0) {
                            difference = percentChange(Integer.parseInt(currentNew), Integer.parseInt(previousNew));
                            holder.newPatientPercent.setText(difference + "%");

                            if (Integer.parseInt(currentNew) > Integer.parseInt(previousNew)) {

                                holder.newPatientTrend.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.newPatientTrend.setColorFilter(Color.parseColor("#AFE57A"));

                            } else {
                                holder.newPatientTrend.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.newPatientTrend.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        } else {
                            holder.newPatientPercent.setText("0%");
                            holder.newPatientTrend.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.newPatientTrend.setColorFilter(Color.parseColor("#FFFFFF"));
                        }

                        holder.newPatientText.setText(currentNew);
                        holder.returnPatientText.setText(currentReturn);

                        // The total counts only the current period: 12 new and 8 returning
                        // patients give "Out of Total 20 Patients".
                        int total = Integer.parseInt(currentNew) + Integer.parseInt(currentReturn);
                        holder.totalText.setText("Out of Total " + total + " Patients");

                    } else {

                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception error) {

                error.printStackTrace();
            }
        }
    }

    /**
     * Fetches turnaround times for one card and shows their average, minimum and maximum, each in
     * the largest fitting unit. AsyncTask calls onPreExecute before doInBackground whatever their
     * order in the source, so the date fields are set before the request is sent.
     */
    public class TatInsightTask extends AsyncTask<Void, Void, Void> {

        public TatViewHolder holder;
        public String response;
        public String deptId;
        public String deptName;
        public int period;
        public String token;
        public String fromCurrent;
        public String toCurrent;
        public int position;

        @SuppressLint("SimpleDateFormat")
        public TatInsightTask(TatViewHolder holder, int period, String deptName, String token, int position, int org) {
            this.holder = holder;
            this.period = period;

            // "Overall" is sent as an empty department id; other names are looked up within the
            // lab passed as org.
            if (!deptName.equals("Overall")) {
                this.deptId = database.getMulticenterDeptId(deptName, org);
            } else {
                this.deptId = "";
            }

            this.deptName = deptName;
            this.token = token;
            this.position = position;
        }

        /**
         * Sends insight type 3 with the current range and department id; a failure leaves response
         * null.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public Void doInBackground(Void... params) {

            try {

                HashMap<String, String> data = new HashMap<>();

                data.put("token", token);
                data.put("insightType", String.valueOf(3));
                data.put("fromCurrent", fromCurrent);
                data.put("toCurrent", toCurrent);
                data.put("deptId", deptId);

                ApiClient httpClient = new ApiClient();
                response = httpClient.sendRequest(AppUtils.dailyInsightUrl, data);

            } catch (Exception error) {
                error.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread: shows the spinner, labels the period and copies the two dates of
         * type 3 from the shared list.
         */
        @Override
        public void onPreExecute() {

            super.onPreExecute();

            holder.progress.setVisibility(View.VISIBLE);

            if (period == 1) {
                holder.preferenceText.setText("Yesterday");
            }
            else if (period == 0) {
                holder.preferenceText.setText("Today");
            }
            else if (period == 2) {
                holder.preferenceText.setText("Last seven days");
            }
            else if (period == 3) {
                holder.preferenceText.setText("This week");
            }
            else if (period == 4) {
                holder.preferenceText.setText("This month");
            }

            try {

                ArrayList<String> dates = buildDateRanges(period, 3);

                fromCurrent = dates.get(0);
                toCurrent = dates.get(1);

            } catch (Exception error) {

                error.printStackTrace();
            }

            Log.e("TAG", "TAT NETWORK CALL");
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);

            holder.progress.setVisibility(View.GONE);

            Log.e("TAT RESPONSE", String.valueOf(response));

            if (holder.getAdapterPosition() != position) {
                return;
            }

            try {

                if (response != null && !response.equals("")) {

                    JSONObject root = new JSONObject(response);

                    if (root.getInt("code") == 200) {

                        if (responseCache != null) {
                            if (responseCache.containsKey(position)) {

                                responseCache.remove(position);
                                responseCache.put(position, response);


                            } else {

                                responseCache.put(position, response);

                            }
                        }

                        // tatList is an array of arrays; only the first element of each inner
                        // array is read, as an int number of seconds.
                        JSONArray currentData = root.getJSONArray("tatList");

                        // The department text is the name passed in, "Overall" included, set
                        // before the list is checked.
                        holder.deptText.setText(deptName);

                        if (currentData.length() > 0) {

                            // Collects the first element of every inner array; average, minimum
                            // and maximum are all taken from this list.
                            ArrayList<Integer> getMaximumValue = new ArrayList<>();

                            for (int create = 0; create < currentData.length(); create++) {

                                JSONArray array = currentData.getJSONArray(create);
                                getMaximumValue.add(array.getInt(0));
                            }

                            double average = 0;
                            for (int i : getMaximumValue)
                                average += i;

                            // The average is the sum divided by the count. It is shown in hours
                            // above 3600 s, in minutes from 60 s and in seconds below 60 s, cut
                            // at the decimal point. 5400 s and 9000 s average 7200 s and show "2
                            // Hours"; 90 s and 150 s average 120 s and show "2 Minutes".
                            if (average / getMaximumValue.size() > 3600) {
                                average = average / (getMaximumValue.size() * 3600);
                                String[] temp = String.valueOf(average).split("\\.");
                                holder.avgText.setText(temp[0]);
                                holder.avgUnitText.setText("Hours");
                            } else if (average / getMaximumValue.size() >= 60) {
                                average = average / (getMaximumValue.size() * 60);
                                String[] temp = String.valueOf(average).split("\\.");
                                holder.avgText.setText(temp[0]);
                                holder.avgUnitText.setText("Minutes");
                            } else if (average / getMaximumValue.size() < 60) {
                                average = average / getMaximumValue.size();
                                String[] temp = String.valueOf(average).split("\\.");
                                holder.avgText.setText(temp[0]);
                                holder.avgUnitText.setText("Seconds");
                            }

                            // Minimum and maximum use integer division, so the value is cut rather
                            // than rounded: 5399 s shows "1 Hours" and 119 s shows "1 Minutes".
                            if (Collections.min(getMaximumValue) >= 3600) {
                                holder.minText.setText(String.valueOf(Collections.min(getMaximumValue) / 3600));
                                holder.minUnitText.setText("Hours");
                            } else if (Collections.min(getMaximumValue) >= 60) {
                                holder.minText.setText(String.valueOf(Collections.min(getMaximumValue) / 60));
                                holder.minUnitText.setText("Minutes");
                            } else if (Collections.min(getMaximumValue) < 60) {
                                holder.minText.setText(String.valueOf(Collections.min(getMaximumValue)));
                                holder.minUnitText.setText("Seconds");
                            }

                            // The maximum changes to hours only strictly above 3600 s, so
                            // exactly 3600 s shows "60 Minutes".
                            if (Collections.max(getMaximumValue) > 3600) {
                                holder.maxText.setText(String.valueOf(Collections.max(getMaximumValue) / 3600));
                                holder.maxUnitText.setText("Hours");
                            } else if (Collections.max(getMaximumValue) >= 60) {
                                holder.maxText.setText(String.valueOf(Collections.max(getMaximumValue) / 60));
                                holder.maxUnitText.setText("Minutes");
                            } else if (Collections.max(getMaximumValue) < 60) {
                                holder.maxText.setText(String.valueOf(Collections.max(getMaximumValue)));
                                holder.maxUnitText.setText("Seconds");
                            }

                        } else {
                            // An empty list sets the three values to 0 and leaves the unit texts
                            // as they were.
                            holder.minText.setText("0");
                            holder.avgText.setText("0");
                            holder.maxText.setText("0");
                        }

                    } else {
                        // A reply without code 200, or an empty or null one, returns without a
                        // toast, unlike the other cards, and leaves the values unchanged.
                        return;
                    }
                } else {
                    return;
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Builds the date strings for a request. Each bound starts as a "year-month-day" string made
     * from integer fields without zero padding, gets " 00:00:00" or " 23:59:59" appended, is
     * parsed in the device time zone and is formatted again in UTC with a trailing Z. In a zone
     * five and a half hours ahead of UTC, local midnight therefore becomes 18:30:00Z on the
     * previous UTC day. Types 0 and 2 get four values (current start and end, earlier start and
     * end), types 1 and 3 get two, any other type none.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<String> buildDateRanges(int period, int insightType) {

        // The same list object is returned on every call, so the previous caller's values
        // disappear here.
        dateRanges.clear();

        String startDate = null;
        String endDate = null;
        String earlierStartDate = null;
        String earlierEndDate = null;

        // Period 0: today against yesterday, each a single whole day, found by subtracting one
        // from the day of the month.
        if (period == 0) {

            startDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + calendar.getDayOfMonth();
            endDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + calendar.getDayOfMonth();
            earlierStartDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);
            earlierEndDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);

        } else if (period == 1) {

            // Period 1: yesterday against the day before, by subtracting one and two from the day
            // of the month.
            startDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);
            endDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 1);
            earlierStartDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 2);
            earlierEndDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 2);

        } else if (period == 2) {

            // The current range covers the last seven days including today, getDayOfMonth()-6 to
            // getDayOfMonth(). The previous range is getDayOfMonth()-13 to getDayOfMonth()-7. With a
            // last part of 15 these are 9 to 15 and 2 to 8, so no day falls in both.
            startDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 6);
            endDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth());
            earlierStartDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 13);
            earlierEndDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth() - 7);

        } else if (period == 3) {

            // minusWeeks(0) keeps the same instant; withDayOfWeek(1) and withDayOfWeek(7) move to
            // the ISO Monday and Sunday of that week.
            DateTime today = new DateTime();
            DateTime currentWeek = new DateTime(today.minusWeeks(0));

            int firstDay = currentWeek.withDayOfWeek(1).getDayOfMonth();
            int lastDay = currentWeek.withDayOfWeek(7).getDayOfMonth();

            int firstPreviousDay;
            int lastPreviousDay;

            // the week runs into another month
            if (lastDay < firstDay) {

                // For a week that crosses a month boundary, a day of month of 10 or more is taken
                // to mean today lies in the month the week starts in, so the month is raised by
                // one for the end; otherwise the month is lowered by one for the start. With
                // Monday on the 29th and Sunday on the 4th, today on the 30th keeps the start
                // month and raises the end month, while today on the 2nd lowers the start month.
                if (currentWeek.getDayOfMonth() >= 10) {

                    startDate = currentWeek.getYear() + "-" + currentWeek.getMonthOfYear() + "-" + currentWeek.withDayOfWeek(1).getDayOfMonth();
                    endDate = currentWeek.getYear() + "-" + (currentWeek.getMonthOfYear() + 1) + "-" + currentWeek.withDayOfWeek(7).getDayOfMonth();

                } else {
                    startDate = currentWeek.getYear() + "-" + (currentWeek.getMonthOfYear() - 1) + "-" + currentWeek.withDayOfWeek(1).getDayOfMonth();
                    endDate = currentWeek.getYear() + "-" + (currentWeek.getMonthOfYear()) + "-" + currentWeek.withDayOfWeek(7).getDayOfMonth();

                }
            } else {
                startDate = currentWeek.getYear() + "-" + currentWeek.getMonthOfYear() + "-" + currentWeek.withDayOfWeek(1).getDayOfMonth();
                endDate = currentWeek.getYear() + "-" + currentWeek.getMonthOfYear() + "-" + currentWeek.withDayOfWeek(7).getDayOfMonth();

            }

            // The earlier range is the week one week before today, split across months by the same
            // rule.
            DateTime previousWeek = new DateTime(today.minusWeeks(1));

            firstPreviousDay = previousWeek.withDayOfWeek(1).getDayOfMonth();
            lastPreviousDay = previousWeek.withDayOfWeek(7).getDayOfMonth();

            if (lastPreviousDay < firstPreviousDay) {

                if (previousWeek.getDayOfMonth() >= 10) {
                    earlierStartDate = previousWeek.getYear() + "-" + previousWeek.getMonthOfYear() + "-" + previousWeek.withDayOfWeek(1).getDayOfMonth();
                    earlierEndDate = previousWeek.getYear() + "-" + (previousWeek.getMonthOfYear() + 1) + "-" + previousWeek.withDayOfWeek(7).getDayOfMonth();
                } else {

                    earlierStartDate = previousWeek.getYear() + "-" + (previousWeek.getMonthOfYear() - 1) + "-" + previousWeek.withDayOfWeek(1).getDayOfMonth();
                    earlierEndDate = previousWeek.getYear() + "-" + (previousWeek.getMonthOfYear()) + "-" + previousWeek.withDayOfWeek(7).getDayOfMonth();

                }
            } else {
                earlierStartDate = previousWeek.getYear() + "-" + previousWeek.getMonthOfYear() + "-" + previousWeek.withDayOfWeek(1).getDayOfMonth();
                earlierEndDate = previousWeek.getYear() + "-" + previousWeek.getMonthOfYear() + "-" + previousWeek.withDayOfWeek(7).getDayOfMonth();

            }

        } else if (period == 4) {

            // Period 4: the current range runs from the first of this month to today.
            startDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (1);
            endDate = calendar.getYear() + "-" + calendar.getMonthOfYear() + "-" + (calendar.getDayOfMonth());

            DateTime today = new DateTime();

            // The earlier range starts on the first of the previous month.
            DateTime startMonth = new DateTime(today.minusMonths(1));

            earlierStartDate = startMonth.getYear() + "-" + startMonth.getMonthOfYear() + "-" + 1;

            DateTime lastDay = new DateTime(today.dayOfMonth().withMinimumValue());

            // dayOfMonth().withMinimumValue() is the first of the current month, so this day
            // number is 0; the lenient default parse below rolls day 0 back to the last day of the
            // previous month.
            earlierEndDate = lastDay.getYear() + "-" + lastDay.getMonthOfYear() + "-" + (lastDay.getDayOfMonth() - 1);

        }

        Date start = null;
        Date end = null;
        Date previousStart = null;
        Date previousEnd = null;
        try {

            // A period outside 0 to 4 leaves the strings null, and concat then throws a
            // NullPointerException, which this method does not catch; each task catches it around
            // the call.
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate.concat(" 00:00:00"));
            end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate.concat(" 23:59:59"));
            previousStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(earlierStartDate.concat(" 00:00:00"));
            previousEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(earlierEndDate.concat(" 23:59:59"));

            // Literal T and Z around the time, with the formatter set to UTC, produce ISO-style
            // instants.
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            output.setTimeZone(timeZone);

            // Values are added only after all four strings have parsed, so a ParseException leaves
            // the list empty and the caller's reads from it throw.
            if (insightType == 0) {

                dateRanges.add(output.format(start));
                dateRanges.add(output.format(end));
                dateRanges.add(output.format(previousStart));
                dateRanges.add(output.format(previousEnd));

            } else if (insightType == 1) {

                dateRanges.add(output.format(start));
                dateRanges.add(output.format(end));

            } else if (insightType == 2) {

                dateRanges.add(output.format(start));
                dateRanges.add(output.format(end));
                dateRanges.add(output.format(previousStart));
                dateRanges.add(output.format(previousEnd));

            } else if (insightType == 3) {

                dateRanges.add(output.format(start));
                dateRanges.add(output.format(end));
            }

        } catch (ParseException error) {
            error.printStackTrace();
        }

        return dateRanges;
    }

    /**
     * Returns current as a percentage of previous, cut at the decimal point rather than rounded:
     * 1500 and 1000 give 150.0, and 2 and 3 give 66.0. Every caller checks that both values are
     * non-zero first.
     */
    public double percentChange(double current, double previous) {

        String changePercent = String.valueOf(current * 100.0 / previous);
        // Splitting the decimal string on the point keeps the whole-number part as text, which is
        // parsed back into a double.
        return Double.parseDouble(changePercent.split("\\.")[0]);
    }

    /**
     * Turns a period label back into its code 0 to 4. Matching is exact and case-sensitive, and
     * any other text gives 2.
     */
    @SuppressLint("SimpleDateFormat")
    public int parsePeriod(String label) {

        int output;

        if (label.equals("Today")) {

            output = 0;
        } else if (label.equals("Yesterday")) {

            output = 1;
        } else if (label.equals("Last seven days")) {

            output = 2;
        } else if (label.equals("This week")) {

            output = 3;
        } else if (label.equals("This month")) {

            output = 4;
        } else {

            output = 2;
        }
        return output;
    }

    /**
     * Fills a two-slice pie from the current new and returning counts, with no legend, values or
     * slice text, and attaches a marker that shows the label and value of a tapped slice. xData
     * must have at most two entries, since the value array holds only two.
     */
    public void setupPieChart(final PieChart newChart, String[] xData, final String currentNew, final String currentReturn) {

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        int val[] = {Integer.parseInt(currentNew), Integer.parseInt(currentReturn)};

        for (int i = 0; i < xData.length; i++) {

            xVals.add(xData[i]);
            // Each slice is a BarEntry whose single stacked value is the count and whose x index
            // is i, which the marker uses to pick the label.
            yVals.add(new BarEntry(new float[]{val[i]}, i));
        }

        PieDataSet set = new PieDataSet(yVals, "");

        set.setSliceSpace(1f);
        set.setSelectionShift(3f);

        // Only the first two of the five slots get colours, the first slice white and the second
        // yellow; slice i takes colour i.
        int[] colors = new int[5];
        colors[0] = Color.parseColor("#FFFFFF");
        colors[1] = Color.parseColor("#ECDF2B");
        set.setColors(colors);
        set.setDrawValues(false);
        // PieData pairs the label list with the data set, so label i names slice i.
        PieData data = new PieData(xVals, set);
        data.setDrawValues(false);

        newChart.setData(data);
        newChart.setHoleColorTransparent(true);

        newChart.getLegend().setEnabled(false);
        newChart.getLegend().setTextColor(Color.WHITE);
        newChart.setDescription("");
        newChart.setDrawSliceText(false);

        // The marker inflates its own layout and is given the same label array as the slices.
        CustomMarkerView mv = new CustomMarkerView(context, R.layout.custom_marker_finance_layout, xData);

        newChart.setMarkerView(mv);

        newChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

                newChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Holders are reused, so any highlight left from an earlier bind is cleared before
        // redrawing.
        newChart.highlightValues(null);
        newChart.invalidate();
    }

    /**
     * Redraws a patient card from a cached reply, with the same rules as
     * PatientInsightTask.onPostExecute, but without touching the cache or the spinner.
     */
    public void updatePatientCard(PatientViewHolder holder, int period, String response) {

        double difference;

        if (period == 1) {

            holder.preferenceText.setText("Yesterday");
        }
        else if (period == 0) {

            holder.preferenceText.setText("Today");
        }
        else if (period == 2) {

            holder.preferenceText.setText("Last seven days");
        }
        else if (period == 3) {

            holder.preferenceText.setText("This week");
        }
        else if (period == 4) {

            holder.preferenceText.setText("This month");
        }

        try {

            // The cache only holds replies whose code was 200, so the toast branches here are
            // reached only by replies passed in from elsewhere.
            if (response != null && !response.equals("")) {

                JSONObject root = new JSONObject(response);

                if (root.getInt("code") == 200) {

                    String currentNew = root.getString("currentNewPatient");
                    String previousNew = root.getString("previousNewPatient");
                    String currentReturn = root.getString("currentReturningPatient");
                    String previousReturn = root.getString("previousReturningPatient");

                    holder.chart.setVisibility(View.VISIBLE);
                    setupPieChart(holder.chart, patientTypes, currentNew, currentReturn);

                    if (Integer.parseInt(currentReturn) != 0 && Integer.parseInt(previousReturn) != 0) {
                        difference = percentChange(Integer.parseInt(currentReturn), Integer.parseInt(previousReturn));
                        holder.returnPatientPercent.setText(difference + "%");

                        if (Integer.parseInt(currentReturn) > Integer.parseInt(previousReturn)) {
                            holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_up_white_24dp);
                            holder.returnPatientTrend.setColorFilter(Color.parseColor("#AFE57A"));
                        } else {
                            holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_down_white_24dp);
                            holder.returnPatientTrend.setColorFilter(Color.parseColor("#FF596C"));
                        }
                    } else {
                        holder.returnPatientPercent.setText("0%");
                        holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                        holder.returnPatientTrend.setColorFilter(Color.parseColor("#FFFFFF"));
                    }

                    if (Integer.parseInt(currentNew) != 0 && Integer.parseInt(previousNew) != 0) {

                        difference = percentChange(Integer.parseInt(currentNew), Integer.parseInt(previousNew));
                        holder.newPatientPercent.setText(difference + "%");

                        if (Integer.parseInt(currentNew) > Integer.parseInt(previousNew)) {

                            holder.newPatientTrend.setImageResource(R.drawable.ic_trending_up_white_24dp);
                            holder.newPatientTrend.setColorFilter(Color.parseColor("#AFE57A"));
                        } else {
                            holder.newPatientTrend.setImageResource(R.drawable.ic_trending_down_white_24dp);
                            holder.newPatientTrend.setColorFilter(Color.parseColor("#FF596C"));
                        }

                    } else {

                        holder.newPatientPercent.setText("0%");
                        holder.newPatientTrend.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                        holder.newPatientTrend.setColorFilter(Color.parseColor("#FFFFFF"));
                    }

                    holder.newPatientText.setText(currentNew);
                    holder.returnPatientText.setText(currentReturn);

                    int total = Integer.parseInt(currentNew) + Integer.parseInt(currentReturn);
                    holder.totalText.setText("Out of Total " + total + " Patients");

                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Redraws a finance card from a cached reply with the same grouping, totals and texts as
     * FinanceInsightTask.onPostExecute. Here the department is taken from deptId, with "0" meaning
     * all departments, and the shown department text is the collectionCenter argument.
     */
    public void updateFinanceCard(FinanceViewHolder holder, int period, String collectionCenter, String deptId, String response) {

        // Clearing the shared lists first stops bills from an earlier card being added to this
        // card's sums.
        previousBills.clear();
        currentBills.clear();

        // Hides a spinner that may still be visible from an earlier request on the same holder.
        holder.progress.setVisibility(View.GONE);
        Log.e("FINANCE RESPONSE", response);

        try {

            if (period == 1) {
                holder.prefText.setText("Yesterday");
            }
            else if (period == 0) {
                holder.prefText.setText("Today");
            }
            else if (period == 2) {
                holder.prefText.setText("Last seven days");
            }
            else if (period == 3) {
                holder.prefText.setText("This week");
            }
            else if (period == 4) {
                holder.prefText.setText("This month");
            }

            if (response != null && !response.equals("")) {

                JSONObject root = new JSONObject(response);

                if (root.getInt("code") == 200) {

                    ArrayList<BillAmount> previousWeight = new ArrayList<>();

                    Instant currentDate;
                    Instant previousDate;

                    JSONObject someobj;
                    JSONObject testData;

                    JSONArray previousData = root.getJSONArray("previousBillList");
                    JSONArray currentData = root.getJSONArray("currentBillData");

                    if (currentData.length() != 0) {

                        // "0" selects the top-level billTime and billTotalAmount fields; any other
                        // id selects the nested billForId form with testAmount minus testConsc.
                        if (deptId != null && !deptId.equals("0")) {

                            for (int i = 0; i < currentData.length(); i++) {

                                testData = currentData.getJSONObject(i);
                                JSONObject dataItem = testData.getJSONObject("billForId");
                                BillAmount value = new BillAmount();
                                value.point = Instant.parse(dataItem.getString("billTime"));
                                value.weight = testData.getInt("testAmount") - testData.getInt("testConsc");
                                previousWeight.add(value);
                            }
                        } else {

                            for (int i = 0; i < currentData.length(); i++) {

                                testData = currentData.getJSONObject(i);
                                BillAmount value = new BillAmount();
                                value.point = Instant.parse(testData.getString("billTime"));
                                value.weight = testData.getInt("billTotalAmount");
                                previousWeight.add(value);
                            }
                        }

                        // Sorts by bill time, earliest first, because the grouping below only
                        // merges neighbouring entries on the same day.
                        Collections.sort(previousWeight, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                BillAmount sp1 = (BillAmount) o1;
                                BillAmount sp2 = (BillAmount) o2;
                                return sp1.point.compareTo(sp2.point);
                            }
                        });

                    }

                    // Shows the name chosen during the bind, "Overall" when no department applies.
                    holder.deptNameText.setText(collectionCenter);

                    if (previousData.length() > 0) {

                        // previousBillList is grouped by day in the order received, the same way
                        // as in the task.
                        if (deptId != null && !deptId.equals("0")) {

                            BillAmount current = new BillAmount();
                            someobj = previousData.getJSONObject(0);
                            JSONObject billObject = someobj.getJSONObject("billForId");
                            currentDate = new Instant(billObject.getString("billTime"));
                            current.point = Instant.parse(billObject.getString("billTime"));
                            current.weight = someobj.getInt("testAmount") - someobj.getInt("testConsc");
                            currentBills.add(current);

                            for (int i = 1; i < previousData.length(); i++) {

                                someobj = previousData.getJSONObject(i);
                                billObject = someobj.getJSONObject("billForId");

                                if (DateTimeComparator.getDateOnlyInstance().compare(currentDate, Instant.parse(billObject.getString("billTime"))) != 0) {
                                    BillAmount updatedBill = new BillAmount();
                                    updatedBill.point = Instant.parse(billObject.getString("billTime"));
                                    updatedBill.weight = someobj.getInt("testAmount") - someobj.getInt("testConsc");
                                    currentBills.add(updatedBill);
                                } else {
                                    currentBills.get(currentBills.size() - 1).weight = currentBills.get(currentBills.size() - 1).weight + (double) (someobj.getInt("testAmount") - someobj.getInt("testConsc"));
                                }

                                currentDate = Instant.parse(billObject.getString("billTime"));
                            }
                        } else {

                            BillAmount current = new BillAmount();
                            someobj = previousData.getJSONObject(0);
                            currentDate = new Instant(someobj.getString("billTime"));
                            current.point = Instant.parse(someobj.getString("billTime"));
                            current.weight = someobj.getInt("billTotalAmount");
                            currentBills.add(current);

                            for (int i = 1; i < previousData.length(); i++) {

                                someobj = previousData.getJSONObject(i);

                                if (DateTimeComparator.getDateOnlyInstance().compare(currentDate, Instant.parse(someobj.getString("billTime"))) != 0) {

                                    BillAmount updatedBill = new BillAmount();
                                    updatedBill.point = Instant.parse(someobj.getString("billTime"));
                                    updatedBill.weight = someobj.getInt("billTotalAmount");
                                    currentBills.add(updatedBill);
                                } else {
                                    currentBills.get(currentBills.size() - 1).weight = currentBills.get(currentBills.size() - 1).weight + (double) someobj.getInt("billTotalAmount");
                                }

                                currentDate = Instant.parse(someobj.getString("billTime"));
                            }
                        }
                    }

                    // bills of the same day are summed into one entry
                    if (previousWeight.size() != 0) {

                        BillAmount first = new BillAmount();
                        previousDate = new Instant(previousWeight.get(0).point);
                        first.weight = previousWeight.get(0).weight;
                        first.point = previousDate;
                        previousBills.add(first);

                        for (int i = 1; i < previousWeight.size(); i++) {

                            if (DateTimeComparator.getDateOnlyInstance().compare(previousDate, previousWeight.get(i).point) != 0) {
                                BillAmount billAmount = new BillAmount();
                                billAmount.point = previousWeight.get(i).point;
                                billAmount.weight = previousWeight.get(i).weight;
                                previousBills.add(billAmount);
                            } else {

                                previousBills.get(previousBills.size() - 1).weight = previousBills.get(previousBills.size() - 1).weight + previousWeight.get(i).weight;
                            }

                            previousDate = previousWeight.get(i).point;
                        }
                    }

                    double currentTotal = 0.0;
                    double previousTotal = 0.0;

                    for (int i = 0; i < previousBills.size(); i++) {

                        currentTotal += previousBills.get(i).weight;
                    }

                    for (int i = 0; i < currentBills.size(); i++) {

                        previousTotal += currentBills.get(i).weight;
                    }

                    // Shows the chart only for periods 2, 3 and 4 with more than four distinct
                    // billing days, as in the task.
                    if (period != 0 && period != 1 && previousBills.size() > 4) {

                        holder.chart.setVisibility(View.VISIBLE);
                        setupLineChart(holder.chart, previousBills);
                    } else {

                        holder.chart.setVisibility(View.GONE);
                    }

                    // Same three-digit grouping and whole-number rounding as the task's total.
                    DecimalFormat formatter = new DecimalFormat("##,##,##,###");
                    holder.financeText.setText(currencySymbol + formatter.format(currentTotal));

                    double difference;

                    if (currentTotal != 0 && previousTotal != 0) {

                        difference = percentChange(currentTotal, previousTotal);

                        if (currentTotal > previousTotal) {

                            holder.trendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                        } else {
                            holder.trendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#FF596C"));
                        }

                        if (period == 0) {

                            holder.percentText.setText(difference + "% than yesterday");
                        } else if (period == 1) {
                            holder.percentText.setText(difference + "% than last two days");
                        } else if (period == 3) {
                            holder.percentText.setText(difference + "% than last week");
                        } else if (period == 4) {
                            holder.percentText.setText(difference + "% than last month");
                        } else {
                            holder.percentText.setText(difference + "% than previous seven days");
                        }
                    } else {

                        holder.trendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                        holder.trendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        holder.percentText.setText("0");
                    }

                    if (period == 0) {

                        holder.financePrefText.setText("Total Billing (Today)");
                    } else if (period == 1) {

                        holder.financePrefText.setText("Total Billing (Yesterday)");
                    } else if (period == 3) {

                        holder.financePrefText.setText("Total Billing (This week)");
                    } else if (period == 4) {

                        holder.financePrefText.setText("Total Billing (This month)");
                    } else {
                        holder.financePrefText.setText("Total Billing (Last seven days)");
                    }
                } else {

                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }

        catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Redraws a test card from a cached reply. The department label comes from deptId, where "0"
     * means Overall; otherwise the name is looked up again from the id.
     */
    public void updateTestCard(TestViewHolder testViewHolder, String deptId, String response, int period) {

        if (period == 1) {
            testViewHolder.preferenceText.setText("Yesterday");
        }
        else if (period == 0) {
            testViewHolder.preferenceText.setText("Today");
        }
        else if (period == 2) {
            testViewHolder.preferenceText.setText("Last seven days");
        }
        else if (period == 3) {
            testViewHolder.preferenceText.setText("This week");
        }
        else if (period == 4) {
            testViewHolder.preferenceText.setText("This month");
        }

        try {

            if (response != null && !response.equals("")) {

                JSONObject root = new JSONObject(response);

                if (root.getInt("code") == 200) {

                    int total;

                    // The cached path compares with "0", while the task compares with an empty
                    // string, because here the id comes from the card item and not from a name
                    // lookup.
                    if (deptId != null && !deptId.equals("0")) {

                        testViewHolder.deptNameText.setText(database.getMulticenterDeptName(deptId));
                    } else {

                        testViewHolder.deptNameText.setText("Overall");
                    }

                    String pendingTest = root.getString("pendingReport");
                    String completedText = root.getString("completedReport");
                    String submittedTest = root.getString("dispatchedReport");
                    total = Integer.parseInt(pendingTest) + Integer.parseInt(completedText) + Integer.parseInt(submittedTest);

                    testViewHolder.pendingText.setText(pendingTest);
                    testViewHolder.completedText.setText(completedText);
                    testViewHolder.submittedText.setText(submittedTest);

                    if (total > 1) {
                        testViewHolder.totalText.setText("Out of Total " + total + " Tests");
                    } else {
                        testViewHolder.totalText.setText("Out of Total " + total + " Test");
                    }

                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception error) {

            error.printStackTrace();
        }
    }

    /**
     * Redraws a turnaround card from a cached reply, with the same unit rules as
     * TatInsightTask.onPostExecute. The period label is set even when the reply is null.
     */
    public void updateTatCard(TatViewHolder tatViewHolder, String deptName, String response, int period) {

        // The spinner is shown and hidden within this one call, so it ends hidden.
        tatViewHolder.progress.setVisibility(View.VISIBLE);

        if (period == 1) {
            tatViewHolder.preferenceText.setText("Yesterday");
        }
        else if (period == 0) {
            tatViewHolder.preferenceText.setText("Today");
        }
        else if (period == 2) {
            tatViewHolder.preferenceText.setText("Last seven days");
        }
        else if (period == 3) {
            tatViewHolder.preferenceText.setText("This week");
        }
        else if (period == 4) {
            tatViewHolder.preferenceText.setText("This month");
        }

        tatViewHolder.progress.setVisibility(View.GONE);

        // A null reply skips everything below, leaving the values from the holder's previous use.
        if (response != null) {
            try {

                if (!response.equals("")) {

                    JSONObject root = new JSONObject(response);

                    // Non-200 or empty replies return silently, with no toast.
                    if (root.getInt("code") == 200) {

                        JSONArray currentData = root.getJSONArray("tatList");

                        tatViewHolder.deptText.setText(deptName);

                        if (currentData.length() > 0) {

                            ArrayList<Integer> getMaximumValue = new ArrayList<>();

                            for (int create = 0; create < currentData.length(); create++) {

                                JSONArray array = currentData.getJSONArray(create);
                                getMaximumValue.add(array.getInt(0));
                            }

                            double average = 0;

                            for (int i : getMaximumValue) {

                                average += i;
                            }

                            // times are in seconds; show them in the largest fitting unit
                            if (average / getMaximumValue.size() > 3600) {

                                average = average / (getMaximumValue.size() * 3600);
                                String[] temp = String.valueOf(average).split("\\.");
                                tatViewHolder.avgText.setText(temp[0]);
                                tatViewHolder.avgUnitText.setText("Hours");
                            } else if (average / getMaximumValue.size() >= 60) {
                                average = average / (getMaximumValue.size() * 60);
                                String[] temp = String.valueOf(average).split("\\.");
                                tatViewHolder.avgText.setText(temp[0]);
                                tatViewHolder.avgUnitText.setText("Minutes");
                            } else if (average / getMaximumValue.size() < 60) {
                                average = average / getMaximumValue.size();
                                String[] temp = String.valueOf(average).split("\\.");
                                tatViewHolder.avgText.setText(temp[0]);
                                tatViewHolder.avgUnitText.setText("Seconds");
                            }

                            // Minimum switches to hours at 3600 s and above, while the maximum
                            // switches only above 3600 s; integer division cuts the remainder, so
                            // 7199 s shows "1 Hours".
                            if (Collections.min(getMaximumValue) >= 3600) {
                                tatViewHolder.minText.setText(String.valueOf(Collections.min(getMaximumValue) / 3600));
                                tatViewHolder.minUnitText.setText("Hours");
                            } else if (Collections.min(getMaximumValue) >= 60) {
                                tatViewHolder.minText.setText(String.valueOf(Collections.min(getMaximumValue) / 60));
                                tatViewHolder.minUnitText.setText("Minutes");
                            } else if (Collections.min(getMaximumValue) < 60) {
                                tatViewHolder.minText.setText(String.valueOf(Collections.min(getMaximumValue)));
                                tatViewHolder.minUnitText.setText("Seconds");
                            }

                            if (Collections.max(getMaximumValue) > 3600) {
                                tatViewHolder.maxText.setText(String.valueOf(Collections.max(getMaximumValue) / 3600));
                                tatViewHolder.maxUnitText.setText("Hours");
                            } else if (Collections.max(getMaximumValue) >= 60) {
                                tatViewHolder.maxText.setText(String.valueOf(Collections.max(getMaximumValue) / 60));
                                tatViewHolder.maxUnitText.setText("Minutes");
                            } else if (Collections.max(getMaximumValue) < 60) {
                                tatViewHolder.maxText.setText(String.valueOf(Collections.max(getMaximumValue)));
                                tatViewHolder.maxUnitText.setText("Seconds");
                            }

                        } else {
                            tatViewHolder.minText.setText("0");
                            tatViewHolder.avgText.setText("0");
                            tatViewHolder.maxText.setText("0");
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Common base of the four card holders; it lifts the card while dragged and, when the drag
     * ends, schedules the cache reset and redraw that reorder needs.
     */
    public class InsightViewHolder extends RecyclerView.ViewHolder implements DragStateCallback {

        @SuppressLint("WrongViewCast")
        public InsightViewHolder(View view) {
            super(view);
        }

        /**
         * Raised elevation gives the dragged card a shadow on API 21 and above; older versions
         * have no elevation, so nothing changes there.
         */
        @Override
        public void onDragStarted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setElevation(6.0f);
            }
        }

        /**
         * Restores the resting elevation, then posts the refresh so it runs after this drag
         * callback has returned, on the looper of the calling thread.
         */
        @Override
        public void onDragFinished() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setElevation(3.0f);
            }

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    // Runs only when no delete-dialog button has set dirtyFlag since the last bind
                    // or move; positions changed during the drag, so cached responses keyed by
                    // position are dropped and every card is rebound and fetched again.
                    if (dirtyFlag == 0) {
                        responseCache.clear();
                        notifyDataSetChanged();
                    }
                }
            });
            // Set at once, before the posted Runnable runs, so the rebind it triggers keeps the
            // order onItemMoved left in memory instead of reloading and re-sorting from the table.
            loadState = 2;
        }
    }

    /**
     * Views of the turnaround card: a value and a unit text each for minimum, average and maximum,
     * plus the department and period texts, spinner and lab name.
     */
    public class TatViewHolder extends InsightViewHolder {

        public ImageView tatIcon, refreshButton;
        public TextView avgText, maxText, minText, deptText, minUnitText, avgUnitText, maxUnitText, preferenceText;
        public ProgressBar progress;
        public LinearLayout labLayout;
        public TextView labName;

        public TatViewHolder(View view) {
            super(view);

            tatIcon = view.findViewById(R.id.imgTAT);
            refreshButton = view.findViewById(R.id.refreshTAT);
            avgText = view.findViewById(R.id.txtAvgTAT);
            maxText = view.findViewById(R.id.txtMaxTAT);
            minText = view.findViewById(R.id.txtMinTAT);
            deptText = view.findViewById(R.id.txtDeptTAT);
            minUnitText = view.findViewById(R.id.txtUnitMin);
            avgUnitText = view.findViewById(R.id.txtUnitAvg);
            maxUnitText = view.findViewById(R.id.txtUnitMax);
            preferenceText = view.findViewById(R.id.txtprefTAT);
            progress = view.findViewById(R.id.progressTAT);
            // All four card layouts use the same ids for the lab name row, which every bind makes
            // visible and fills with the card's lab name.
            labLayout = view.findViewById(R.id.layoutLabName);
            labName = view.findViewById(R.id.txtLabName);
        }
    }

    /**
     * Views of the patient card: the pie chart, counts, percentages and trend arrows for new and
     * returning patients, the total and period texts, and the spinner.
     */
    public class PatientViewHolder extends InsightViewHolder {


        public PieChart chart;
        public ImageView patientIcon, newPatientTrend, returnPatientTrend, refreshButton;
        public TextView newPatientText, returnPatientText, newPatientPercent, returnPatientPercent, totalText, preferenceText;
        public ProgressBar progress;
        public LinearLayout labLayout;
        public TextView labName;

        public PatientViewHolder(View view) {
            super(view);

            chart = view.findViewById(R.id.chartPatient);
            patientIcon = view.findViewById(R.id.imgPatient);
            newPatientTrend = view.findViewById(R.id.imgNewPatientTrend);
            returnPatientTrend = view.findViewById(R.id.imgReturnPatientTrend);
            refreshButton = view.findViewById(R.id.refreshpatient);
            newPatientText = view.findViewById(R.id.txtNewPatient);
            returnPatientText = view.findViewById(R.id.txtReturnPatient);
            newPatientPercent = view.findViewById(R.id.txtNewpatientPercent);
            returnPatientPercent = view.findViewById(R.id.txtReturnPatientPercent);
            preferenceText = view.findViewById(R.id.txtPrefPatient);
            totalText = view.findViewById(R.id.txtTotalPatient);
            progress = view.findViewById(R.id.progressPatient);
            labLayout = view.findViewById(R.id.layoutLabName);
            labName = view.findViewById(R.id.txtLabName);
        }
    }

    /**
     * Views of the finance card: total, percentage and trend icon, period caption, department
     * text, line chart and spinner.
     */
    public class FinanceViewHolder extends InsightViewHolder {

        public ImageView financeIcon;
        public ImageView trendIcon;
        public ImageView refreshButton;
        public TextView financeText;
        public TextView percentText;
        public TextView financePrefText;
        public TextView deptNameText;
        public TextView prefText;
        public LineChart chart;
        public ProgressBar progress;
        public LinearLayout labLayout;
        public TextView labName;

        public FinanceViewHolder(View view) {
            super(view);

            MaterialCardView financeCard;
            TextView compareTextView;
            TextView currencyText;

            financeIcon = (ImageView) view.findViewById(R.id.imgFinance);
            trendIcon = (ImageView) view.findViewById(R.id.imgTrendFinance);
            refreshButton = (ImageView) view.findViewById(R.id.refreshFin);
            financeCard = (MaterialCardView) view.findViewById(R.id.cardFinance);
            financePrefText = (TextView) view.findViewById(R.id.txtPrefFinance);
            compareTextView = (TextView) view.findViewById(R.id.txtCompare);
            percentText = (TextView) view.findViewById(R.id.txtPercentFinance);
            financeText = (TextView) view.findViewById(R.id.txtFinanceData);
            currencyText = (TextView) view.findViewById(R.id.txtCurrencyFinance);
            deptNameText = (TextView) view.findViewById(R.id.txtViewDeptNameFin);
            prefText = (TextView) view.findViewById(R.id.txtPrefFin);
            chart = (LineChart) view.findViewById(R.id.chartFinance);
            progress = view.findViewById(R.id.progressFinance);
            labLayout = view.findViewById(R.id.layoutLabName);
            labName = view.findViewById(R.id.txtLabName);

        }
    }

    /**
     * Views of the test card: the three report counts, their total, the department and period
     * texts, and the spinner.
     */
    public class TestViewHolder extends InsightViewHolder {

        public ImageView testIcon;
        public ImageView refreshButton;
        public TextView pendingText;
        public TextView completedText;
        public TextView submittedText;
        public TextView deptNameText;
        public TextView totalText;
        public TextView preferenceText;
        public ProgressBar progress;
        public LinearLayout labLayout;
        public TextView labName;

        public TestViewHolder(View view) {
            super(view);

            testIcon = (ImageView) view.findViewById(R.id.imgTest);
            refreshButton = view.findViewById(R.id.refreshTest);
            pendingText = (TextView) view.findViewById(R.id.txtPendingTest);
            completedText = (TextView) view.findViewById(R.id.txtCompletedTest);
            submittedText = (TextView) view.findViewById(R.id.txtSubmittedTest);
            deptNameText = (TextView) view.findViewById(R.id.txtDeptNametest);
            totalText = (TextView) view.findViewById(R.id.txtTotalTest);
            preferenceText = (TextView) view.findViewById(R.id.txtPrefTest);
            progress = (ProgressBar) view.findViewById(R.id.progressTest);
            labLayout = view.findViewById(R.id.layoutLabName);
            labName = view.findViewById(R.id.txtLabName);
        }
    }

    /**
     * Draws the per-day amounts as a filled line with touch, grid, axis lines, labels and legend
     * all switched off, so only the shape of the trend shows. Each point's x index is its index in
     * the list, and the labels list gets one formatted day per point.
     */
    public void setupLineChart(LineChart mLineChart, ArrayList<BillAmount> previousValue) {

        // Dragging, scaling and touch are all off, so the chart cannot be panned or tapped.
        mLineChart.setDrawGridBackground(false);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setGridBackgroundColor(Color.WHITE);
        mLineChart.setTouchEnabled(false);

        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getAxisRight().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();

        // the data set is created on the still empty entry list, which is filled below
        LineDataSet set = new LineDataSet(yVals, "DataSet 1");

        // Point i takes the date and amount of list entry i; the list arrives in time order from
        // the sorted grouping.
        for (int i = 0; i < previousValue.size(); i++) {

            SimpleDateFormat format = new SimpleDateFormat(" EEE, dd MMM");

            LocalDateTime date = null;

            try {
                // LocalDateTime takes the bill instant in the default time zone.
                date = new LocalDateTime(previousValue.get(i).point);
            } catch (Exception error) {
                error.printStackTrace();
            }

            LocalDateTime finalDate = date;
            // The label date is rebuilt in the zone with id IST and formatted with the
            // leading-space day pattern; these labels go into LineData even though the x-axis
            // labels are switched off below.
            TimeZone tz = TimeZone.getTimeZone("IST");
            String formattedDate = format.format(finalDate.toDate(tz));
            xVals.add(formattedDate);
            // The amount passes through its decimal string to a float, so a weight of 1500.0
            // becomes the y value 1500.
            yVals.add(new Entry(Float.parseFloat(String.valueOf(previousValue.get(i).weight)), i));
        }

        set.setDrawCubic(false);
        set.setDrawCircles(true);
        set.setFillColor(Color.parseColor("#4042A5F5"));

        set.setDrawFilled(true);
        // The fill is drawn down to a y value of -10, just below a zero baseline.
        set.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10.0f;
            }});

        // LineData pairs each label with the point at the same x index.
        LineData data = new LineData(xVals, set);

        data.setDrawValues(false);
        mLineChart.setData(data);
        // The chart recomputes its bounds from the new data before the axis and legend settings
        // below and the redraw.
        mLineChart.notifyDataSetChanged();
        mLineChart.setDescription("");

        mLineChart.getAxisLeft().setDrawLabels(false);
        mLineChart.getAxisRight().setDrawLabels(false);
        mLineChart.getXAxis().setDrawLabels(false);
        mLineChart.getXAxis().setDrawAxisLine(false);

        mLineChart.getAxisLeft().setDrawAxisLine(false);
        mLineChart.getAxisRight().setDrawAxisLine(false);
        mLineChart.getLegend().setEnabled(false);

        mLineChart.invalidate();
    }

    /**
     * Pop-up for a tapped pie slice, showing the label at the entry's x index and the entry's
     * value. The labels array needs an element for every x index the chart can produce, two for
     * the patient pie.
     */
    public class CustomMarkerView extends MarkerView {

        public TextView typeText;
        public TextView amountText;

        public String[] labels;

        public CustomMarkerView(Context context, int layoutResource, String[] labels) {
            super(context, layoutResource);
            this.labels = labels;

            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
        }

        /**
         * Called by the chart for the highlighted entry before the marker is drawn; the value is
         * shown as the float's default decimal text.
         */
        @Override
        public void refreshContent(Entry entry, Highlight highlight) {

            typeText.setText(labels[entry.getXIndex()]);
            amountText.setText(String.valueOf(entry.getVal()));
        }

        /**
         * Shifting left by half the width centres the marker horizontally on the touched point.
         */
        @Override
        public int getXOffset() {

            return -(getWidth() / 2);
        }

        /**
         * Shifting up by the full height puts the marker above the touched point.
         */
        @Override
        public int getYOffset() {

            return -getHeight();
        }
    }
}
