/*
 * Drives a RecyclerView of dashboard cards, one per DashboardInsight, with insightType choosing
 * the card: 0 shows a billing total and trend, 1 shows test report counts, 2 shows new and
 * returning patient counts, and 3 shows minimum, average and maximum turnaround times.
 * onBindViewHolder reads each card's saved period code and department position from DatabaseHelper
 * and starts the matching AsyncTask. Each task's onPreExecute turns the period code into UTC date
 * ranges through getDateRanges. doInBackground posts those ranges with the token to
 * AppUtils.dailyInsightUrl, and onPostExecute fills the holder from the JSON reply on the main
 * thread. Card moves and removals rewrite or delete rows of the dashboardnew table, and the
 * refreshBlocked flag, set by those paths, decides whether the end of a drag triggers a full
 * redraw.
 */
package app.collection.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import app.database.DatabaseHelper;
import app.common.DialogUtil;
import app.model.Badge;
import app.model.DashboardInsight;
import app.model.Department;
import app.model.BillAmount;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

public class DashboardAdapter extends RecyclerView.Adapter implements ItemActionCallback {

    public Dialog infoDialog;
    /**
     * Holds the dialog built by showPreferenceDialog; its Cancel and OK handlers dismiss it
     * through this field rather than through a local.
     */
    public Dialog prefDialog;
    /**
     * Written by getItemViewType and read by onCreateViewHolder, which picks the card layout from
     * insights.get(currentPosition) instead of from its viewType argument.
     */
    public int currentPosition;
    /**
     * Department name chosen in the preference dialog's spinner; the OK handler reads it back to
     * resolve the department id and label the refreshed card.
     */
    public String selectedDept;
    /**
     * Despite its name, showPreferenceDialog stores the card's insightId here, and the OK handler
     * passes that value as the first argument to updateDashboardInsight.
     */
    public int insightType;
    public FinanceViewHolder financeHolder;
    public TestViewHolder testHolder;
    public PatientViewHolder patientHolder;
    /**
     * Slice labels in value order: index 0 pairs with the new-patient count and index 1 with the
     * returning count in setupPieChart, and InsightMarkerView looks labels up by the same index.
     */
    public String[] patientTypes = {"New", "Returning"};
    /**
     * Spinner position equals the period code used everywhere else: 0 Today, 1 Yesterday, 2 last
     * seven days, 3 this week, 4 this month, as read by getDateRanges and the tasks' label
     * switches.
     */
    public String[] periodOptions = {"Today", "Yesterday", "Last seven days", "This Week", "This Month"};
    public TatViewHolder tatHolder;
    public String selectedTatDept;
    public String selectedCategory;
    /**
     * Loaded once in the constructor; a saved department position is an index into this array, and
     * the preference spinner lists it in the same order.
     */
    public String[] deptNames;
    public Context context;
    public ArrayList<DashboardInsight> insights;
    public int mode = 0;
    public DatabaseHelper dbHelper;
    public ArrayAdapter<String> deptAdapter;
    public SharedPreferences prefs;
    /**
     * Prefixed to the formatted billing total in FinanceInsightTask.onPostExecute; read once from
     * preferences, so a later change shows only in a new adapter.
     */
    public String currency;
    /**
     * These three flags are read once from preferences; onBindViewHolder uses them only to decide
     * whether the finance card is loaded or hidden.
     */
    public int doctorFlag;
    public int collectionCenterFlag;
    public int financeManagerFlag;
    /**
     * Its isDefault value decides, on the doctor path, whether the finance card is loaded or
     * hidden.
     */
    public UserProfile userProfile;
    /**
     * Sent as the token parameter with every insight request; taken from the caption of developer
     * record 1.
     */
    public String token;
    public Badge userSettings;
    /**
     * While this is 1 the bind uses the list given to the constructor; once a bind completes it is
     * 0, and every later bind reloads and re-sorts insights from the table.
     */
    public int needsReload = 0;
    /**
     * Both lists are shared by every FinanceInsightTask and cleared at the start of each
     * onPostExecute: currentBills ends up holding daily totals from previousBillList and
     * groupedBills daily totals from currentBillData.
     */
    public ArrayList<BillAmount> currentBills, groupedBills;

    /**
     * Chooses the preference dialog sizing: a minimum width of 500 on tablets, full window width
     * elsewhere.
     */
    public boolean isTablet;
    /**
     * While 0, the end of a drag posts notifyDataSetChanged; 1 suppresses that because the refused
     * or cancelled removal paths have already redrawn the list. Moves, successful removals and
     * every bind put it back to 0.
     */
    public int refreshBlocked = 0;
    /**
     * Items of deptAdapter, built in the constructor.
     */
    public static final String[] options = {"Refresh", "Preference"};
    /**
     * One list reused by every getDateRanges call: each call clears and refills it, so callers
     * copy the entries out before the next call, as the tasks do in onPreExecute.
     */
    public ArrayList<String> dateRanges;
    /**
     * Captured when the adapter is built; codes 0, 1, 2 and the current half of code 4 in
     * getDateRanges count from this instant, while code 3 and the previous-month start of code 4
     * use a fresh DateTime.
     */
    public final DateTime today = new DateTime();

    /**
     * Loads everything the cards need before any bind: the request token, the stored flags and
     * currency, the doctor profile and the department names. It opens a DatabaseHelper that all
     * later queries and updates reuse.
     */
    public DashboardAdapter(Context context, ItemMarker itemMarker, ArrayList<DashboardInsight> insightsList) {
        dbHelper = new DatabaseHelper(context);
        userSettings = new Badge();
        userSettings = dbHelper.getDeveloper(1);
        // The caption of developer record 1 is sent as the token in every insight request made by
        // the tasks.
        token = userSettings.caption;


        this.insights = insightsList;
        this.context = context;
        deptAdapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, options);
        deptAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        // All flags and the currency below come from the preferences file named by
        // AppUtils.preferencesName, each with the default given when the key is missing.
        prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        currency = prefs.getString("currency", "\u20b9");
        doctorFlag = prefs.getInt("isDoctor", 1);
        collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        financeManagerFlag = prefs.getInt("isFinanceManager", 0);


        this.userProfile = dbHelper.getDoctor();
        // Index positions in this array are what the preference dialog saves and what
        // onBindViewHolder uses to look a saved department back up.
        this.deptNames = dbHelper.getDepartmentNames();
        currentBills = new ArrayList<>();
        groupedBills = new ArrayList<>();
        // Makes the first round of binds use the list passed in rather than re-reading
        // dashboardnew.
        needsReload = 1;
        // Read from a resource flag, so the value follows the device's resource qualifiers.
        this.isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);
        dateRanges = new ArrayList<>();



    }

    /**
     * Swaps the two entries in the list and then rewrites insightPosition for every entry, so the
     * table order matches the list after each swap; with n cards a single move issues n updates.
     * Returning true accepts the move.
     */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(insights, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        for (int i = 0; i < insights.size(); ++i) {
            int insightType = insights.get(i).insightType;
            int insightId = insights.get(i).insightId;
            // Persist the new position of every insight
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("insightType", insightType);
            values.put("insightPosition", i);
            // Rows are matched by insightId; insightType is written back with the value it already
            // has.
            database.update("dashboardnew", values, "insightId = ?", new String[]{String.valueOf(insightId)});
        }
        // Lets the drag-finish handler redraw all cards once the drag ends.
        refreshBlocked = 0;
        return true;
    }

    /**
     * Fills the patient pie chart with one slice per label, valued from the two count strings,
     * with values, legend and slice text hidden and a marker that shows the label and value of a
     * touched slice. Both counts are parsed as ints, so a non-numeric string throws
     * NumberFormatException to the caller, whose catch absorbs it.
     */
    public void setupPieChart(final PieChart chart, String[] patientTypes, String newPatient, String returnPatient) {


        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        // The loop below reads this array by label index, so patientTypes must hold at most two
        // labels.
        int[] newValues = new int[]{Integer.parseInt(newPatient), Integer.parseInt(returnPatient)};


        for (int i = 0; i < patientTypes.length; ++i) {
            labels.add(patientTypes[i]);
            // Slice i gets x index i, which InsightMarkerView later uses to find its label.
            entries.add(new BarEntry(new float[]{newValues[i]}, i));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(3f);
        int[] customColors = new int[5];
        customColors[0] = Color.parseColor("#FFFFFF");
        customColors[1] = Color.parseColor("#ECDF2B");
        dataSet.setColors(customColors);
        // Values are hidden both on the data set and on the PieData built from it.
        dataSet.setDrawValues(false);

        PieData data = new PieData(labels, dataSet);
        data.setDrawValues(false);
        chart.setData(data);
        chart.setHoleColorTransparent(true);
        chart.getLegend().setEnabled(false);
        chart.getLegend().setTextColor(-1);
        chart.setDescription("");
        chart.setDrawSliceText(false);
        // The marker is given the same label array, so the label lookup by x index lines up with
        // the slices.
        chart.setMarkerView(new InsightMarkerView(context, R.layout.custom_marker_finance_layout, patientTypes));
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry chartEntry, int i, Highlight chartHighlight) {
                chart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {


            }
        });

        // Passing null clears any slice left highlighted from an earlier bind before the chart
        // redraws.
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * Opens the period and department picker for a finance card. The position argument is used
     * as an index into insights; the field keeps that entry's dashboardId as the key for the saved
     * preference.
     */
    public void showPreferenceDialog(int cardType, int position, FinanceViewHolder financeHolder, int selectedTime, String selectedDept) {

        // Stores the entry's insightId, not its type; the OK handler uses it to save the new
        // preference for this card.
        this.insightType = insights.get(position).insightId;
        this.financeHolder = financeHolder;
        Department department = new Department();



        prefDialog = new Dialog(context);
        prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefDialog.setContentView(R.layout.dialog_pref_daily_insight);
        // On tablets only a minimum width is set on the content; on phones the window itself is
        // stretched to full width.
        if (isTablet) {
            LinearLayout editLayout = (LinearLayout) prefDialog.findViewById(R.id.edit_value);
            editLayout.setMinimumWidth(500);
        } else {
            prefDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        Spinner departmentSpinner = (Spinner) prefDialog.findViewById(R.id.spinnerDept);
        Spinner timeSpinner = (Spinner) prefDialog.findViewById(R.id.spinnertime);
        Button cancelButton = (Button) prefDialog.findViewById(R.id.btnCancel);
        Button sendButton = (Button) prefDialog.findViewById(R.id.btnOK);

        ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, periodOptions);
        ArrayAdapter<String> departmentAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, deptNames);
        departmentSpinner.setAdapter(departmentAdapter);
        timeSpinner.setAdapter(periodAdapter);
        // Works because spinner positions match the period codes; selectedTime is the code saved
        // for this card, 0 when none was saved.
        timeSpinner.setSelection(selectedTime);
        // A saved department is preselected only when there is more than one name. A Spinner
        // reports its initial selection once laid out, so both picks are set even if the user
        // changes nothing.
        if (deptNames.length > 1) {
            // Uses the department name passed in, not the field of the same name, to find the
            // position to preselect.
            departmentSpinner.setSelection(Arrays.asList(deptNames).indexOf(selectedDept));
        }


        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                // Kept on a local object because the listeners and the OK handler share it; the
                // spinner reports its initial selection, so a value is set even without user
                // input.
                department.periodPosition = selectedPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                // Written to the adapter field so the OK handler, which runs later, reads the last
                // choice.
                DashboardAdapter.this.selectedDept = departmentAdapter.getItem(selectedPosition);

                department.deptPosition = selectedPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefDialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The department id is resolved from the chosen name at the moment OK is pressed.
                String deptId = dbHelper.getDepartmentId(DashboardAdapter.this.selectedDept);
                // Refreshes the card at once with the new choice; the task gets the period code
                // and department name directly, so it does not wait for the save below.
                new FinanceInsightTask(DashboardAdapter.this.financeHolder, department.periodPosition, DashboardAdapter.this.selectedDept).execute();
                // Saves period code, department id and department position for this card;
                // onBindViewHolder reads the period and the position back on later binds.
                dbHelper.updateDashboardInsight(DashboardAdapter.this.insightType, department.periodPosition, deptId, department.deptPosition);
                prefDialog.dismiss();
            }
        });
        prefDialog.show();


    }

    /**
     * Draws a filled line chart with one point per daily total, in list order, with touch, drag,
     * zoom, grid lines, labels, axis lines and legend turned off. The chart is decoration only;
     * the card's numbers come from elsewhere in FinanceInsightTask.
     */
    public void setupLineChart(LineChart finChart, ArrayList<BillAmount> bills) {
        finChart.setDrawGridBackground(false);
        finChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);


        finChart.setDragEnabled(false);
        finChart.setScaleEnabled(false);
        finChart.setGridBackgroundColor(Color.WHITE);
        finChart.setTouchEnabled(false);

        finChart.getAxisLeft().setDrawGridLines(false);
        finChart.getAxisRight().setDrawGridLines(false);
        finChart.getXAxis().setDrawGridLines(false);

        ArrayList<String> xDates = new ArrayList<>();
        ArrayList<Entry> finEntries = new ArrayList<>();
        ArrayList<BillAmount> finBills = new ArrayList<>();
        // The data set is built on the empty list and filled by the loop below, so entries added
        // afterwards are what the chart draws.
        LineDataSet finSet = new LineDataSet(finEntries, "DataSet 1");


        // Each bill adds one x label and one entry with the same index, keeping labels and values
        // aligned.
        for (int index = 0; index < bills.size(); ++index) {

            SimpleDateFormat dateFormatMod = new SimpleDateFormat(" EEE, dd MMM");
            LocalDateTime m = null;

            try {
                // If this throws, m stays null and the format call below throws too; that
                // exception leaves this method and is caught by the caller in onPostExecute.
                m = new LocalDateTime(bills.get(index).point);
            } catch (Exception e) {
                e.printStackTrace();
            }

            xDates.add(dateFormatMod.format(m.toDate(TimeZone.getTimeZone("IST"))));
            // The weight is turned into a float through its String form; the entry's x index is
            // the bill's list index.
            finEntries.add(new Entry(Float.parseFloat(String.valueOf(bills.get(index).weight)), index));


        }

        finSet.setDrawCubic(false);
        finSet.setDrawCircles(true);
        finSet.setFillColor(Color.parseColor("#4042A5F5"));
        finSet.setDrawFilled(true);
        // The fill is drawn down to y = -10 rather than to the axis.
        finSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        // Labels and the data set are combined here; both have one item per bill.
        LineData finData = new LineData(xDates, finSet);
        finData.setDrawValues(false);
        finChart.setData(finData);
        // Tells the chart its data changed before the final redraw at the end of this method.
        finChart.notifyDataSetChanged();
        finChart.setDescription("");
        finChart.getAxisLeft().setDrawLabels(false);
        finChart.getAxisRight().setDrawLabels(false);
        finChart.getXAxis().setDrawLabels(false);
        finChart.getXAxis().setDrawAxisLine(false);
        finChart.getAxisLeft().setDrawAxisLine(false);
        finChart.getAxisRight().setDrawAxisLine(false);
        finChart.getLegend().setEnabled(false);
        finChart.invalidate();

    }

    /**
     * The view type is the entry's insightType, so types 0 to 3 map to the four holder classes;
     * the position is also stored for onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        currentPosition = position;
        return insights.get(position).insightType;


    }

    /**
     * Fills one card and starts its network task, after first reloading and sorting the list from
     * the table once the first round of binds is done. Every branch reads the card's saved period
     * code, defaulting to 0, and the finance, test and turnaround branches also read its saved
     * department position. Any exception, such as a non-numeric saved value, is printed and ends
     * the bind, leaving needsReload as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Each bind re-enables the drag-finish redraw.
        refreshBlocked = 0;

        // From the second round of binds on, the list is replaced by the table's contents whenever
        // dashboardnew has rows, then sorted, so the order reflects what was persisted.
        if (needsReload == 0) {
            // The cursor is used only to check whether the table has any rows; its contents are
            // not read.
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery("Select * from dashboardnew", null);
            cursor.moveToFirst();

            if (cursor.getCount() != 0) {

                insights = dbHelper.getDashboardInsights();

            }
            cursor.close();

            // Sorting runs even when the table was empty and the current list was kept.
            Collections.sort(insights, new ByIdComparator(this));

        }


        try {
            // Types 0, 1 and 3 are matched on the holder's view type; type 2 further down is
            // matched on the list entry instead.
            if (holder.getItemViewType() == 0) {
                final FinanceViewHolder financeHolder = (FinanceViewHolder) holder;

                // The finance card shows for a doctor whose profile has isDefault 1, or when
                // isCollectionCenter is 0 and isFinanceManager is 1. With the stored defaults (1,
                // 3, 0) only the doctor path can apply.
                if (doctorFlag == 1) {
                    // On the doctor path the card loads only when the profile's isDefault is 1;
                    // any other value hides the card.
                    if (userProfile.isDefault == 1) {
                        // Period code 0 (Today) is used when no preference is saved for this
                        // insightId; the stored value is parsed as an int.
                        int selectedTime = 0;
                        if (dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                            selectedTime = Integer.parseInt(dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)));
                        }
                        // Stays "Overall" unless a department position is saved and more than one
                        // name exists; for names {A, B, C} and a saved position "2" the card asks
                        // for C.
                        String selectedDept = "Overall";
                        if (dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null) {
                            int selectedDeptPosition = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                            if (deptNames.length > 1)
                                selectedDept = deptNames[selectedDeptPosition];
                        }

                        // Starts the billing request; the task shows its progress bar in
                        // onPreExecute and fills the card when the reply arrives.
                        new FinanceInsightTask(financeHolder, selectedTime, selectedDept).execute();


                        // The icon and refresh listeners get this adapter, the bind position and
                        // the holder; since the position is captured, removals call
                        // notifyItemRangeChanged to rebind later cards with their new positions.
                        financeHolder.financeIcon.setOnClickListener(new SelectItemListener(this, position, financeHolder));

                        financeHolder.refreshButton.setOnClickListener(new SaveFinanceEntryListener(this, financeHolder));

                    } else {
                        // GONE removes the card from layout, but its slot in the list and adapter
                        // remains.
                        financeHolder.cardView.setVisibility(View.GONE);
                    }
                } else if (collectionCenterFlag == 0 && financeManagerFlag == 1) {
                    // Same period and department lookup as the doctor path, for the case where
                    // isCollectionCenter is 0 and isFinanceManager is 1; the click listeners
                    // differ.
                    int selectedTime = 0;
                    if (dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                        selectedTime = Integer.parseInt(dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)));
                    }
                    String selectedDept = "Overall";
                    if (dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null) {
                        int selectedDeptPosition = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                        if (deptNames.length > 1)
                            selectedDept = deptNames[selectedDeptPosition];
                    }

                    new FinanceInsightTask(financeHolder, selectedTime, selectedDept).execute();


                    financeHolder.financeIcon.setOnClickListener(new SubmitClickListener(this, position, financeHolder));

                    financeHolder.refreshButton.setOnClickListener(new SaveFinanceEntryRetryListener(this, financeHolder));

                } else {
                    financeHolder.cardView.setVisibility(View.GONE);
                }


            } else if (holder.getItemViewType() == 1) {
                final TestViewHolder testHolder = (TestViewHolder) holder;
                // The test card uses the same period and department lookup as the finance card.
                int selectedTime = 0;
                if (dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    selectedTime = Integer.parseInt(dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)));
                }
                String selectedDept = "Overall";
                if (dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null) {
                    int selectedDeptPosition = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                    if (deptNames.length > 1)
                        selectedDept = deptNames[selectedDeptPosition];
                }
                // Requests pending, completed and dispatched counts for the chosen department and
                // period.
                new TestInsightTask(testHolder, selectedTime, selectedDept).execute();

                testHolder.testIcon.setOnClickListener(new ShowPreferenceDialogListener(this, position, testHolder));

                testHolder.refreshButton.setOnClickListener(new SaveTimeEntryListener(this, testHolder));


            } else if (holder.getItemViewType() == 3) {
                // The turnaround card uses the same period and department lookup as the finance
                // card.
                final TatViewHolder tatHolder = (TatViewHolder) holder;
                int selectedTime = 0;
                if (dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    selectedTime = Integer.parseInt(dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)));
                }
                String selectedDept = "Overall";
                if (dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null) {
                    int selectedDeptPosition = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                    if (deptNames.length > 1)
                        selectedDept = deptNames[selectedDeptPosition];
                }

                // Passes the department name along so the reply handler can label the card with
                // it.
                new TatInsightTask(tatHolder, selectedTime, selectedDept).execute();

                tatHolder.tatIcon.setOnClickListener(new ShowTypeDialogListener(this, position, tatHolder));

                tatHolder.refreshButton.setOnClickListener(new SaveDeptEntryListener(this, tatHolder));
            } else if (insights.get(position).insightType == 2) {
                final PatientViewHolder patientHolder = (PatientViewHolder) holder;
                int selectedTime = 0;
                if (dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    selectedTime = Integer.parseInt(dbHelper.getInsightPreference(String.valueOf(insights.get(position).insightId)));
                }

                // Requests new and returning patient counts for the current and previous periods.
                new PatientInsightTask(patientHolder, selectedTime).execute();

                patientHolder.patientIcon.setOnClickListener(
                        new ShowDatePeriodDialogListener(this, position, patientHolder));

                patientHolder.refreshButton.setOnClickListener(new SavePeriodListener(this, position, patientHolder));
            }

            // Reached only when the bind finished without an exception; from here on binds reload
            // the list from the table.
            needsReload = 0;
        } catch (Exception e) {

            // Errors from parsing saved values or from a holder cast are printed and otherwise
            // ignored, so the card keeps whatever it showed before.
            e.printStackTrace();

        }
    }

    /**
     * The layout is chosen from the entry at currentPosition, so this relies on getItemViewType
     * having stored the position being created. An insightType other than 0 to 3 leaves the holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View cardView;
        if (insights.get(currentPosition).insightType == 0) {
            cardView = DialogUtil.inflateView(parent, R.layout.cardview_finance_swipe, parent, false);
            viewHolder = new FinanceViewHolder(cardView);
        } else if (insights.get(currentPosition).insightType == 1) {
            cardView = DialogUtil.inflateView(parent, R.layout.cardview_test_details_swipe, parent, false);
            viewHolder = new TestViewHolder(cardView);
        } else if (insights.get(currentPosition).insightType == 3) {
            View tatView = DialogUtil.inflateView(parent, R.layout.card_view_tat_insight, parent, false);
            viewHolder = new TatViewHolder(tatView);
        } else if (insights.get(currentPosition).insightType == 2) {
            View patientView = DialogUtil.inflateView(parent, R.layout.card_number_of_patient, parent, false);
            viewHolder = new PatientViewHolder(patientView);
        }
        // Each holder class looks up its own child views in its constructor.
        return viewHolder;
    }


    /**
     * Asks for confirmation before removing a card. Yes deletes the row and the entry, unless it
     * is the last card; No, or Yes on the last card, redraws every card so the one asked about
     * shows again.
     */
    @Override
    public void onItemRemoved(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        DialogUtil.buildAlert(builder, "Delete", "Do you really want to delete?", R.drawable.ic_warning_amber_18dp).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // At least one card must remain, so a removal is carried out only when two
                        // or more exist.
                        if (insights.size() > 1) {
                            // The row is deleted by the insightId of the entry at the captured
                            // position before that entry is removed from the list.
                            dbHelper.getReadableDatabase().delete("dashboardnew", "insightId = ?",
                                    new String[]{String.valueOf(insights.get(position).insightId)});

                            insights.remove(position);
                            notifyItemRemoved(position);
                            // Rebinding every later card refreshes the positions captured in their
                            // click listeners, which shifted down by one.
                            notifyItemRangeChanged(position, insights.size());
                            refreshBlocked = 0;
                        } else {
                            // The last card is kept; the full redraw puts it back and the flag
                            // keeps the drag-finish handler from redrawing again.
                            Toast.makeText(context, "Daily insight cannot be empty", Toast.LENGTH_LONG).show();
                            notifyDataSetChanged();
                            refreshBlocked = 1;
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel also redraws everything and blocks the drag-finish redraw.
                        notifyDataSetChanged();
                        refreshBlocked = 1;
                    }
                })
                .show();

    }


    /**
     * Returns currentValue as a percentage of previousValue with the fractional part dropped, by
     * cutting the decimal string at the point. For 150 and 120, 150 * 100 / 120 = 125.0, returned
     * as 125.0; for 90 and 120 the result is 75.0, and -7.5 gives -7. Callers check both values
     * for zero before calling.
     */
    public double percentChange(double currentValue, double previousValue) {
        double increment = currentValue * 100 / previousValue;
        String incrementList[] = String.valueOf(increment).split("\\.");
        return Double.parseDouble(incrementList[0]);
    }


    /**
     * Maps a period label to its code by exact, case-sensitive comparison; any string that matches
     * none of the four checks, including "Last seven days", yields 2.
     */
    public int periodToCode(String period) {
        int code = 0;
        if (period.equals("Today")) {
            code = 0;
        } else if (period.equals("Yesterday")) {
            code = 1;
        } else if (period.equals("This week")) {
            code = 3;
        } else if (period.equals("This month")) {
            code = 4;
        } else {
            code = 2;
        }

        return code;
    }

    /**
     * Builds ISO-8601 UTC range strings for a period code: current start and end, then previous
     * start and end. Insight types 0 and 2 get all four and types 1 and 3 only the current pair;
     * any other type gets an empty list. Dates are assembled as year-month-day text, parsed in the
     * device's default time zone with 00:00:00 for starts and 23:59:59 for ends, then printed in
     * UTC with a literal Z.
     */
    public ArrayList<String> getDateRanges(int code, int insightType) {
        // The shared list is emptied first, so a failed parse below returns fewer entries, and
        // callers reading index 2 or 3 then throw inside their own catch.
        dateRanges.clear();
        // For a code outside 0 to 4 these stay null and the concat calls below throw
        // NullPointerException, which is not the ParseException caught here, so it reaches the
        // caller's catch.
        String fromNow = null, fromPrevious = null, toPrevious = null, toNow = null;
        // Codes 0 to 2 share today's year and month prefix and differ only in the appended value.
        // Current and previous offsets are 0 and -1 for code 0, -1 and -2 for code 1, and -6 to 0
        // and -13 to -7 for code 2.
        if (code == 0) {
            StringBuilder tdcs = new StringBuilder();
            DialogUtil.appendYear(today, tdcs, "-");
            DialogUtil.appendMonth(today, tdcs, "-");
            fromNow = tdcs.append(today.getDayOfMonth()).toString();

            StringBuilder tdct = new StringBuilder();
            DialogUtil.appendYear(today, tdct, "-");
            DialogUtil.appendMonth(today, tdct, "-");
            toNow = tdct.append(today.getDayOfMonth()).toString();

            StringBuilder ydcs = new StringBuilder();
            DialogUtil.appendYear(today, ydcs, "-");
            DialogUtil.appendMonth(today, ydcs, "-");
            // Previous range for Today is the single day before it. SimpleDateFormat parses
            // leniently by default, so a day outside the month, such as day 0, rolls into the
            // neighbouring month when parsed below.
            fromPrevious = ydcs.append(today.getDayOfMonth() - 1).toString();

            StringBuilder ydct = new StringBuilder();
            DialogUtil.appendYear(today, ydct, "-");
            DialogUtil.appendMonth(today, ydct, "-");
            toPrevious = ydct.append(today.getDayOfMonth() - 1).toString();
        } else if (code == 1) {
            StringBuilder tdcs = new StringBuilder();
            DialogUtil.appendYear(today, tdcs, "-");
            DialogUtil.appendMonth(today, tdcs, "-");
            fromNow = tdcs.append(today.getDayOfMonth() - 1).toString();

            StringBuilder tdct = new StringBuilder();
            DialogUtil.appendYear(today, tdct, "-");
            DialogUtil.appendMonth(today, tdct, "-");
            toNow = tdct.append(today.getDayOfMonth() - 1).toString();

            StringBuilder ydcs = new StringBuilder();
            DialogUtil.appendYear(today, ydcs, "-");
            DialogUtil.appendMonth(today, ydcs, "-");
            fromPrevious = ydcs.append(today.getDayOfMonth() - 2).toString();

            StringBuilder ydct = new StringBuilder();
            DialogUtil.appendYear(today, ydct, "-");
            DialogUtil.appendMonth(today, ydct, "-");
            toPrevious = ydct.append(today.getDayOfMonth() - 2).toString();
        } else if (code == 2) {
            StringBuilder tdcs = new StringBuilder();
            DialogUtil.appendYear(today, tdcs, "-");
            DialogUtil.appendMonth(today, tdcs, "-");
            // For example, on the 20th the current range runs from the 14th 00:00:00 to the 20th
            // 23:59:59, and the previous range from the 7th to the 13th.
            fromNow = tdcs.append(today.getDayOfMonth() - 6).toString();

            StringBuilder tdct = new StringBuilder();
            DialogUtil.appendYear(today, tdct, "-");
            DialogUtil.appendMonth(today, tdct, "-");
            toNow = tdct.append(today.getDayOfMonth()).toString();

            StringBuilder ydcs = new StringBuilder();
            DialogUtil.appendYear(today, ydcs, "-");
            DialogUtil.appendMonth(today, ydcs, "-");
            fromPrevious = ydcs.append(today.getDayOfMonth() - 13).toString();

            StringBuilder ydct = new StringBuilder();
            DialogUtil.appendYear(today, ydct, "-");
            DialogUtil.appendMonth(today, ydct, "-");
            toPrevious = ydct.append(today.getDayOfMonth() - 7).toString();
        } else if (code == 3) {
            // Code 3 spans the current ISO week from Monday to Sunday and compares it with the
            // week before.
            DateTime thisWeek = new DateTime();
            DateTime thisWeekDate = new DateTime(thisWeek.minusWeeks(0));

            // In Joda-Time day of week 1 is Monday and 7 is Sunday, so this variable holds
            // Monday's day of month.
            int sunday = thisWeekDate.withDayOfWeek(1).getDayOfMonth();
            // Sunday's day of month being smaller than Monday's means the week crosses into the
            // next month.
            if (thisWeekDate.withDayOfWeek(7).getDayOfMonth() < sunday) {
                // A day of 10 or more means today lies in the earlier month, so only the end date
                // needs the month raised by one. For example, on Wednesday the 30th with Monday
                // the 28th and Sunday the 3rd, the end becomes the 3rd of the next month.
                if (thisWeekDate.getDayOfMonth() >= 10) {
                    fromNow = DialogUtil.appendDateParts(thisWeekDate, new StringBuilder(), "-", "-", 1);
                    toNow = thisWeekDate.getYear() + "-" + (thisWeekDate.getMonthOfYear() + 1) + "-" + thisWeekDate.withDayOfWeek(7).getDayOfMonth();

                } else {
                    // Otherwise today lies in the later month and Monday in the earlier one. On
                    // Friday the 3rd with Monday the 30th and Sunday the 5th, the start is the
                    // 30th of last month and the end the 5th of this month.
                    fromNow = thisWeekDate.getYear() + "-" + (thisWeekDate.getMonthOfYear() - 1) + "-" + thisWeekDate.withDayOfWeek(1).getDayOfMonth();
                    toNow = thisWeekDate.getYear() + "-" + (thisWeekDate.getMonthOfYear()) + "-" + thisWeekDate.withDayOfWeek(7).getDayOfMonth();
                }

            } else {
                fromNow = DialogUtil.appendDateParts(thisWeekDate, new StringBuilder(), "-", "-", 1);
                toNow = thisWeekDate.getYear() + "-" + thisWeekDate.getMonthOfYear() + "-" + thisWeekDate.withDayOfWeek(7).getDayOfMonth();
            }


            // The previous week repeats the same month-crossing logic on the date one week
            // earlier.
            DateTime PrevWeekDate = new DateTime(thisWeek.minusWeeks(1));

            int preSunday = PrevWeekDate.withDayOfWeek(1).getDayOfMonth();

            if (PrevWeekDate.withDayOfWeek(7).getDayOfMonth() < preSunday) {
                if (PrevWeekDate.getDayOfMonth() >= 10) {
                    fromPrevious = DialogUtil.appendDateParts(PrevWeekDate, new StringBuilder(), "-", "-", 1);
                    toPrevious = PrevWeekDate.getYear() + "-" + (PrevWeekDate.getMonthOfYear() + 1) + "-" + PrevWeekDate.withDayOfWeek(7).getDayOfMonth();
                } else {
                    fromPrevious = PrevWeekDate.getYear() + "-" + (PrevWeekDate.getMonthOfYear() - 1) + "-" + PrevWeekDate.withDayOfWeek(1).getDayOfMonth();


                    toPrevious = PrevWeekDate.getYear() + "-" + (PrevWeekDate.getMonthOfYear()) + "-" + PrevWeekDate.withDayOfWeek(7).getDayOfMonth();
                }
            } else {
                fromPrevious = DialogUtil.appendDateParts(PrevWeekDate, new StringBuilder(), "-", "-", 1);
                toPrevious = PrevWeekDate.getYear() + "-" + PrevWeekDate.getMonthOfYear() + "-" + PrevWeekDate.withDayOfWeek(7).getDayOfMonth();
            }


        } else if (code == 4) {
            // Code 4 runs from the 1st of this month to today, and the previous range starts on
            // the 1st of last month.
            StringBuilder tdcs = new StringBuilder();
            DialogUtil.appendYear(today, tdcs, "-");
            // Builds year, month and day 1 here instead of calling appendMonth, so the current
            // range starts on the first of the month.
            fromNow = tdcs.append(today.getMonthOfYear()).append("-" + 1).toString();

            StringBuilder tdct = new StringBuilder();
            DialogUtil.appendYear(today, tdct, "-");
            DialogUtil.appendMonth(today, tdct, "-");
            toNow = tdct.append(today.getDayOfMonth()).toString();

            DateTime now = new DateTime();
            DateTime prevMonth = new DateTime(now.minusMonths(1));
            // minusMonths keeps the year right in January, when the previous month falls in the
            // prior year.
            fromPrevious = prevMonth.getYear() + "-" + prevMonth.getMonthOfYear() + "-" + 1;
            DateTime previousDayThisMonth = new DateTime(now.dayOfMonth().withMinimumValue());
            toPrevious = previousDayThisMonth.getYear() + "-" + previousDayThisMonth.getMonthOfYear() + "-" + (previousDayThisMonth.getDayOfMonth() - 1);

        }


        try {
            // A new parser is built for each of the four strings; missing time parts are filled
            // with the start or end of the day so each range covers whole days.
            Date tfdcs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromNow.concat(" 00:00:00"));
            Date tfdct = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toNow.concat(" 23:59:59"));
            Date tfdPcs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromPrevious.concat(" 00:00:00"));
            Date tdPct = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toPrevious.concat(" 23:59:59"));


            // Output is printed in UTC while input was parsed in the default zone, so a local
            // midnight is shifted by the device's offset in the strings sent.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            df.setTimeZone(tz);

            // Finance and patient insights compare against a previous period
            if (insightType == 0 || insightType == 2) {
                dateRanges.add(df.format(tfdcs));
                dateRanges.add(df.format(tfdct));
                dateRanges.add(df.format(tfdPcs));
                dateRanges.add(df.format(tdPct));
            } else if (insightType == 1 || insightType == 3) {
                // Test and turnaround requests take only the current range, since those cards show
                // no comparison.
                dateRanges.add(df.format(tfdcs));
                dateRanges.add(df.format(tfdct));

            }
        } catch (ParseException e) {
            // A parse failure is only printed; the method still returns the shared list, possibly
            // with fewer entries.
            e.printStackTrace();
        }

        return dateRanges;

    }


    /**
     * Counts every entry, including finance cards that bind to GONE.
     */
    @Override
    public int getItemCount() {
        return insights.size();
    }

    /**
     * Views of the billing card: total, percent, trend icon, department and period labels, chart
     * and progress bar, all looked up once when the holder is made.
     */
    public class FinanceViewHolder extends InsightViewHolder {
        public MaterialCardView cardView;
        public ImageView financeIcon, trendIcon;
        public ImageView refreshButton;
        public LineChart chart;
        public TextView dataText, percentText, deptText, periodText, prefText;
        public ProgressBar progressBar;

        public FinanceViewHolder(View itemView) {
            super(itemView);
            financeIcon = (ImageView) itemView.findViewById(R.id.imgFinance);
            trendIcon = (ImageView) itemView.findViewById(R.id.imgTrendFinance);
            refreshButton = (ImageView) itemView.findViewById(R.id.refreshFin);
            cardView = (MaterialCardView) itemView.findViewById(R.id.cardFinance);
            TextView compareText = (TextView) itemView.findViewById(R.id.txtCompare);
            periodText = (TextView) itemView.findViewById(R.id.txtPrefFinance);
            percentText = (TextView) itemView.findViewById(R.id.txtPercentFinance);
            dataText = (TextView) itemView.findViewById(R.id.txtFinanceData);
            TextView txtCurrenty = (TextView) itemView.findViewById(R.id.txtCurrencyFinance);
            deptText = (TextView) itemView.findViewById(R.id.txtViewDeptNameFin);
            prefText = (TextView) itemView.findViewById(R.id.txtPrefFin);
            chart = (LineChart) itemView.findViewById(R.id.chartFinance);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressFinance);
        }
    }

    /**
     * Views of the test card: the three report counts, the total line, department and period
     * labels, and the progress bar.
     */
    public class TestViewHolder extends InsightViewHolder {
        public TextView pendingText, completedText, submittedText, totalText, deptText, periodText;

        public ImageView testIcon;
        public ImageView refreshButton;

        public ProgressBar progressBar;

        public TestViewHolder(View itemView) {
            super(itemView);
            testIcon = (ImageView) itemView.findViewById(R.id.imgTest);
            refreshButton = (ImageView) itemView.findViewById(R.id.refreshTest);
            pendingText = (TextView) itemView.findViewById(R.id.txtPendingTest);
            completedText = (TextView) itemView.findViewById(R.id.txtCompletedTest);
            submittedText = (TextView) itemView.findViewById(R.id.txtSubmittedTest);
            deptText = (TextView) itemView.findViewById(R.id.txtDeptNametest);
            totalText = (TextView) itemView.findViewById(R.id.txtTotalTest);
            periodText = (TextView) itemView.findViewById(R.id.txtPrefTest);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressTest);
        }
    }

    /**
     * Views of the patient card: new and returning counts with their percentages and trend icons,
     * total line, pie chart and progress bar.
     */
    public class PatientViewHolder extends InsightViewHolder {
        public ImageView patientIcon, newTrendIcon, returnTrendIcon, refreshButton;
        public TextView newCountText, returnCountText, newPercentText, returnPercentText, totalText, periodText;
        public PieChart patientChart;
        public ProgressBar progressBar;

        public PatientViewHolder(View itemView) {
            super(itemView);
            patientChart = (PieChart) itemView.findViewById(R.id.chartPatient);
            patientIcon = (ImageView) itemView.findViewById(R.id.imgPatient);
            newTrendIcon = (ImageView) itemView.findViewById(R.id.imgNewPatientTrend);
            returnTrendIcon = (ImageView) itemView.findViewById(R.id.imgReturnPatientTrend);
            refreshButton = (ImageView) itemView.findViewById(R.id.refreshpatient);
            newCountText = (TextView) itemView.findViewById(R.id.txtNewPatient);
            returnCountText = (TextView) itemView.findViewById(R.id.txtReturnPatient);
            newPercentText = (TextView) itemView.findViewById(R.id.txtNewpatientPercent);
            returnPercentText = (TextView) itemView.findViewById(R.id.txtReturnPatientPercent);
            periodText = (TextView) itemView.findViewById(R.id.txtPrefPatient);
            totalText = (TextView) itemView.findViewById(R.id.txtTotalPatient);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressPatient);


        }
    }


    /**
     * Views of the turnaround card: minimum, average and maximum values each with a unit label,
     * plus department and period labels.
     */
    public class TatViewHolder extends InsightViewHolder {
        public TextView minUnitText, maxUnitText, avgUnitText;
        public ImageView tatIcon;
        public ImageView refreshButton;
        public TextView maxText, avgText, minText, deptText, periodText;
        public ProgressBar progressBar;

        public TatViewHolder(View itemView) {
            super(itemView);
            tatIcon = (ImageView) itemView.findViewById(R.id.imgTAT);
            refreshButton = (ImageView) itemView.findViewById(R.id.refreshTAT);
            avgText = (TextView) itemView.findViewById(R.id.txtAvgTAT);
            maxText = (TextView) itemView.findViewById(R.id.txtMaxTAT);
            minText = (TextView) itemView.findViewById(R.id.txtMinTAT);
            deptText = (TextView) itemView.findViewById(R.id.txtDeptTAT);
            minUnitText = (TextView) itemView.findViewById(R.id.txtUnitMin);
            avgUnitText = (TextView) itemView.findViewById(R.id.txtUnitAvg);
            maxUnitText = (TextView) itemView.findViewById(R.id.txtUnitMax);
            periodText = (TextView) itemView.findViewById(R.id.txtprefTAT);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressTAT);
        }
    }

    /**
     * Base of all four holders; it lifts the card while it is dragged and, after a drag ends,
     * redraws the list unless refreshBlocked says a redraw has already been done.
     */
    public class InsightViewHolder extends RecyclerView.ViewHolder implements DragStateCallback {

        @SuppressLint("WrongViewCast")
        public InsightViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onDragStarted() {
            // Elevation exists only from API 21, so older devices get no lift.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                itemView.setElevation(6f);
        }

        @Override
        public void onDragFinished() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                itemView.setElevation(3f);
            // The redraw is posted to the thread's message queue instead of run inline, so it
            // happens after the drag callback returns rather than while RecyclerView is still
            // handling the drag.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Read when the posted task runs, not when the drag ends, so a removal answer
                    // given before then still counts.
                    if (refreshBlocked == 0) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Loads the billing insight for one card: four date ranges are set on the main thread, the
     * request runs in the background, and the reply's bills are summed per day for the current and
     * previous periods to show a total, a trend against the previous period and, for longer
     * periods, a line chart.
     */
    public class FinanceInsightTask extends AsyncTask<Void, Void, Void> {

        public FinanceViewHolder holder;

        /**
         * Period code 0 to 4, as in periodOptions.
         */
        public int selectedPeriod;

        /**
         * Only deptCode has an initial value; the range strings are set in onPreExecute and
         * response in doInBackground, staying null if those steps fail.
         */
        public String fromCurrent, toCurrent, fromPrevious, toPrevious, response, deptName, deptCode = "";
        public Instant existingPoint;
        public Instant currentPoint;

        /**
         * The department name is resolved to its id on the calling thread, before the task starts.
         */
        public FinanceInsightTask(FinanceViewHolder holder, int selectedPeriod, String selectedDept) {
            new DateTime();
            this.holder = holder;
            this.selectedPeriod = selectedPeriod;
            // Whether this id is null or empty decides, in onPostExecute, which JSON layout the
            // bills are read from.
            deptCode = dbHelper.getDepartmentId(selectedDept);
            deptName = selectedDept;
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // The progress bar is shown before the request and hidden as soon as onPostExecute
            // begins, whether or not the reply is usable.
            holder.progressBar.setVisibility(View.VISIBLE);

            // Codes outside 0 to 4 leave the label unchanged.
            switch (selectedPeriod) {
                case 0:
                    holder.prefText.setText("Today");
                    break;
                case 1:
                    holder.prefText.setText("Yesterday");
                    break;
                case 2:
                    holder.prefText.setText("Last seven days");
                    break;
                case 3:
                    holder.prefText.setText("This week");
                    break;
                case 4:
                    holder.prefText.setText("This month");
                    break;


            }


            try {
                // Copies all four entries out of the shared list at once, on the main thread,
                // before another task's onPreExecute can clear it.
                ArrayList<String> dateRanges = getDateRanges(selectedPeriod, 0);


                fromCurrent = dateRanges.get(0);
                toCurrent = dateRanges.get(1);
                fromPrevious = dateRanges.get(2);
                toPrevious = dateRanges.get(3);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... arg) {


            Log.e("Finance Data", fromCurrent + toCurrent + fromPrevious + toPrevious);

            try {

                // A range that failed to build is sent as null in its slot; the service receives
                // whatever ApiClient does with a null value.
                HashMap<String, String> parameters = new HashMap<String, String>();

                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(0));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("fromPrevious", fromPrevious);
                parameters.put("toPrevious", toPrevious);
                // Sent even when empty, so the service receives the department parameter for every
                // request.
                parameters.put("deptId", deptCode);
                //Invoke Web service
                ApiClient post = new ApiClient();
                // Runs off the main thread; an exception is printed and leaves response null,
                // which onPostExecute treats like an empty reply.
                String defaultResponse = post.post(AppUtils.dailyInsightUrl, parameters);

                response = defaultResponse;

            } catch (Exception e) {
                e.printStackTrace();

            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);

            // The shared lists are emptied before parsing, so a reply that fails part way leaves
            // them with only the days added so far.
            groupedBills.clear();
            currentBills.clear();
            holder.progressBar.setVisibility(View.GONE);


            Log.e("FINANCE RESPONSE", String.valueOf(response));

            try {
                // A null or empty reply, or one whose code is not 200, shows the same toast and
                // leaves the card's values as they were.
                if (response != null && !response.equals("")) {
                    JSONObject dayReportCheckJson = new JSONObject(response);
                    int dayReportCheck = dayReportCheckJson.getInt("code");
                    if (dayReportCheck == 200) {

                        JSONArray previousBillList = dayReportCheckJson.getJSONArray("previousBillList");
                        JSONArray currentBillData = dayReportCheckJson.getJSONArray("currentBillData");
                        ArrayList<BillAmount> billsRaw = new ArrayList<>();

                        // The current-period bill list may be empty, in which case no grouping is
                        // done and the total shows 0.
                        if (currentBillData.length() != 0) {
                            // With a department set, each bill's time is nested under billForId
                            // and its value is testAmount minus testConsc; without one, billTime
                            // and billTotalAmount are read from the bill itself.
                            if (deptCode != null && !deptCode.equals("")) {
                                for (int j = 0; j < currentBillData.length(); ++j) {
                                    JSONObject bill = currentBillData.getJSONObject(j);
                                    JSONObject billItem = bill.getJSONObject("billForId");

                                    BillAmount b = new BillAmount();

                                    // A billTime that Instant cannot parse throws here, aborting
                                    // the rest of the reply, which the outer catch prints.
                                    b.setPoint(Instant.parse(billItem.getString("billTime")));
                                    b.setWeight(bill.getInt("testAmount") - bill.getInt("testConsc"));
                                    billsRaw.add(b);
                                }
                            } else {
                                for (int j = 0; j < currentBillData.length(); ++j) {
                                    JSONObject bill = currentBillData.getJSONObject(j);
                                    BillAmount b = new BillAmount();

                                    b.point = Instant.parse(bill.getString("billTime"));
                                    b.weight = bill.getInt("billTotalAmount");
                                    billsRaw.add(b);
                                }
                            }


                            // The grouping step below merges only neighbouring entries with the
                            // same date, so it depends on the order this sort leaves.
                            Collections.sort(billsRaw, new ByPointComparator(this));
                        }


                        // Labels the card with the department name the task was created with,
                        // which is "Overall" when no saved department applied.
                        holder.deptText.setText(deptName);


                        // Bills of the previous period that fall on the same date are merged into one point
                        if (previousBillList.length() > 0) {
                            // Previous-period bills are not sorted first; only consecutive bills
                            // with the same date are merged, in the order the reply gives them.
                            // For days 3, 3, 4 with values 100, 50, 30 the list becomes day 3 at
                            // 150 and day 4 at 30.
                            if (deptCode != null && !deptCode.equals("")) {
                                BillAmount b = new BillAmount();
                                JSONObject firstBill = previousBillList.getJSONObject(0);
                                JSONObject billItem = firstBill.getJSONObject("billForId");
                                // existingPoint always holds the time of the bill just read, so
                                // each comparison is with the bill before it, not with the first
                                // bill of the day.
                                existingPoint = new Instant(billItem.getString("billTime"));
                                b.setPoint(Instant.parse(billItem.getString("billTime")));
                                b.setWeight(firstBill.getInt("testAmount") - firstBill.getInt("testConsc"));
                                currentBills.add(b);


                                for (int j = 1; j < previousBillList.length(); ++j) {
                                    JSONObject billObject1 = previousBillList.getJSONObject(j);
                                    JSONObject billItem1 = billObject1.getJSONObject("billForId");

                                    // The date-only comparator ignores the time of day, comparing
                                    // dates in its default time zone.
                                    if (DateTimeComparator.getDateOnlyInstance().compare(existingPoint, Instant.parse(billItem1.getString("billTime"))) == 0) {
                                        double newWeight = billObject1.getInt("testAmount") - billObject1.getInt("testConsc");
                                        currentBills.get(currentBills.size() - 1).setWeight(newWeight + currentBills.get(currentBills.size() - 1).getWeight());
                                    } else {
                                        BillAmount billAmount = new BillAmount();
                                        billAmount.setPoint(Instant.parse(billItem1.getString("billTime")));
                                        billAmount.setWeight(billObject1.getInt("testAmount") - billObject1.getInt("testConsc"));
                                        currentBills.add(billAmount);
                                    }
                                    // Moves the comparison point forward whether or not the bill
                                    // was merged.
                                    existingPoint = Instant.parse(billItem1.getString("billTime"));
                                }


                            } else {
                                // The overall branch repeats the same merge using top-level
                                // billTime and billTotalAmount.
                                BillAmount b = new BillAmount();
                                JSONObject firstBill = previousBillList.getJSONObject(0);
                                existingPoint = new Instant(firstBill.getString("billTime"));
                                b.setPoint(Instant.parse(firstBill.getString("billTime")));
                                b.setWeight(firstBill.getInt("billTotalAmount"));
                                currentBills.add(b);


                                for (int j = 1; j < previousBillList.length(); ++j) {
                                    JSONObject billObject1 = previousBillList.getJSONObject(j);


                                    if (DateTimeComparator.getDateOnlyInstance().compare(existingPoint, Instant.parse(billObject1.getString("billTime"))) == 0) {

                                        double newWeight = billObject1.getInt("billTotalAmount");
                                        currentBills.get(currentBills.size() - 1).setWeight(currentBills.get(currentBills.size() - 1).getWeight() + newWeight);
                                    } else {
                                        BillAmount billAmount = new BillAmount();
                                        billAmount.setPoint(Instant.parse(billObject1.getString("billTime")));
                                        billAmount.setWeight(billObject1.getInt("billTotalAmount"));
                                        currentBills.add(billAmount);
                                    }
                                    existingPoint = Instant.parse(billObject1.getString("billTime"));
                                }

                            }


                        }


                        ////Multiple bills belonging to a date in the current period are merged to a single point

                        if (billsRaw.size() != 0) {
                            // The first sorted bill opens the first day; every later bill on the
                            // same date as the previous one is added to the last day's total,
                            // otherwise it opens a new day. Bills at 09:00 and 17:00 on one date,
                            // then one on the next date, give two entries.
                            BillAmount grouped = new BillAmount();
                            currentPoint = new Instant(billsRaw.get(0).point);
                            grouped.setWeight(billsRaw.get(0).getWeight());
                            grouped.setPoint(currentPoint);
                            groupedBills.add(grouped);

                            for (int index = 1; index < billsRaw.size(); ++index) {

                                // Compared with the previous bill's time, held in currentPoint,
                                // not with the day's first bill.
                                if (DateTimeComparator.getDateOnlyInstance().compare(currentPoint, billsRaw.get(index).getPoint()) == 0) {
                                    groupedBills.get(groupedBills.size() - 1).setWeight(groupedBills.get(groupedBills.size() - 1).getWeight() + billsRaw.get(index).getWeight());

                                } else {
                                    BillAmount grouped1 = new BillAmount();
                                    grouped1.setPoint(billsRaw.get(index).getPoint());
                                    grouped1.setWeight(billsRaw.get(index).getWeight());
                                    groupedBills.add(grouped1);

                                }

                                currentPoint = billsRaw.get(index).getPoint();
                            }

                        }


                        ///////Now we calculate total for both previous and this period.


                        double totalValue = 0, todayValue = 0;


                        // totalValue is the current period's sum and todayValue the previous
                        // period's sum, despite their names.
                        for (int z = 0; z < groupedBills.size(); ++z) {
                            totalValue = totalValue + groupedBills.get(z).weight;


                        }


                        for (int w = 0; w < currentBills.size(); ++w) {

                            todayValue = todayValue + currentBills.get(w).getWeight();

                        }

                        // Today and Yesterday never show the chart; the longer periods show it
                        // only when bills fall on more than four distinct days.
                        if (selectedPeriod == 0 || selectedPeriod == 1)
                            holder.chart.setVisibility(View.GONE);
                        else if (groupedBills.size() > 4) {
                            holder.chart.setVisibility(View.VISIBLE);
                            setupLineChart(holder.chart, groupedBills);
                        } else
                            holder.chart.setVisibility(View.GONE);


                        // DecimalFormat uses the interval after the last grouping separator, so
                        // this pattern groups by threes and rounds to a whole number: 1234567.6
                        // shows as 1,234,568.
                        holder.dataText.setText(currency + new DecimalFormat("##,##,##,###").format(totalValue));


                        // A zero total for either period shows a flat trend and the text "0",
                        // which also avoids dividing by zero.
                        if (totalValue != 0 && todayValue != 0) {
                            // The current total as a percentage of the previous one: a current
                            // 1500 against a previous 1200 gives 125.0, shown as "125.0% than
                            // yesterday" for code 0 with the up icon.
                            double percent = percentChange(totalValue, todayValue);


                            // Equal totals take the else branch and show the down icon with 100.0.
                            if (totalValue > todayValue) {
                                holder.trendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.trendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.trendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.trendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }


                            // The comparison wording follows the period code, and code 2 and any
                            // unknown code fall to the seven-day text.
                            if (selectedPeriod == 0)
                                holder.percentText.setText(percent + "% than yesterday");
                            else if (selectedPeriod == 1)
                                holder.percentText.setText(percent + "% than last two days");
                            else if (selectedPeriod == 3)
                                holder.percentText.setText(percent + "% than last week");
                            else if (selectedPeriod == 4)
                                holder.percentText.setText(percent + "% than last month");
                            else
                                holder.percentText.setText(percent + "% than previous seven days");
                        } else {
                            holder.trendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            holder.percentText.setText("0");

                        }


                        // The period title uses the same mapping, with code 2 and any unknown code
                        // shown as the last seven days.
                        if (selectedPeriod == 0) {
                            holder.periodText.setText("Total Billing (Today)");
                        } else if (selectedPeriod == 1) {
                            holder.periodText.setText("Total Billing (Yesterday)");
                        } else if (selectedPeriod == 3) {
                            holder.periodText.setText("Total Billing (This week)");
                        } else if (selectedPeriod == 4) {
                            holder.periodText.setText("Total Billing (This month)");
                        } else {
                            holder.periodText.setText("Total Billing (Last seven days)");
                        }

                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                // Any JSON, parse or chart error is printed; the card then keeps whatever parts
                // were already updated.
                e.printStackTrace();
            }


        }


    }

    /**
     * Pop-up for a touched pie slice showing its label and value, placed centred above the point.
     */
    public class InsightMarkerView extends MarkerView {

        public TextView label;
        public TextView amount;
        public String[] labels;

        /**
         * The label and amount views are looked up in the inflated layout given by layoutResource,
         * which must contain txtType and txtamt.
         */
        public InsightMarkerView(Context context, int layoutResource, String[] labels) {
            super(context, layoutResource);
            label = (TextView) findViewById(R.id.txtType);
            amount = (TextView) findViewById(R.id.txtamt);
            this.labels = labels;
        }

        // updates the marker content for the selected entry
        @Override
        public void refreshContent(Entry entry, Highlight highlight) {


            // The entry's x index picks the label, so labels must have an item for every entry
            // index.
            label.setText(labels[entry.getXIndex()]);
            // The value is shown as its float string, so a count of 12 shows as 12.0.
            amount.setText(String.valueOf(entry.getVal()));
        }

        @Override
        public int getXOffset() {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * Loads pending, completed and dispatched report counts for one department over the current
     * range only, then shows them with a total.
     */
    public class TestInsightTask extends AsyncTask<Void, Void, Void> {
        public String response, fromCurrent, toCurrent, deptId;

        public int selectedPeriod;

        public TestViewHolder holder;

        /**
         * The department id is resolved from the name here; an empty or null id labels the card
         * "Overall" when the reply arrives.
         */
        public TestInsightTask(TestViewHolder holder, int selectedPeriod, String selectedDept) {
            new DateTime();
            this.selectedPeriod = selectedPeriod;
            this.holder = holder;
            deptId = dbHelper.getDepartmentId(selectedDept);
        }

        @Override
        public void onPreExecute() {


            super.onPreExecute();

            holder.progressBar.setVisibility(View.VISIBLE);

            // Codes outside 0 to 4 leave the label unchanged.
            switch (selectedPeriod) {
                case 0:
                    holder.periodText.setText("Today");
                    break;
                case 1:
                    holder.periodText.setText("Yesterday");
                    break;
                case 2:
                    holder.periodText.setText("Last seven days");
                    break;
                case 3:
                    holder.periodText.setText("This week");
                    break;
                case 4:
                    holder.periodText.setText("This month");
                    break;


            }


            try {
                // Type 1 gets only the current pair, so only indexes 0 and 1 are read.
                ArrayList<String> dateRanges = getDateRanges(selectedPeriod, 1);

                fromCurrent = dateRanges.get(0);
                toCurrent = dateRanges.get(1);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts the range, department id and insight type 1 with the token; an exception is
         * printed and leaves response null.
         */
        @Override
        public Void doInBackground(Void... voids) {
            Log.e("TEST Data", fromCurrent + toCurrent);

            try {
                HashMap<String, String> parameters = new HashMap<String, String>();


                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(1));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("deptId", deptId);
                ApiClient post = new ApiClient();
                String defaultResponse = post.post(AppUtils.dailyInsightUrl, parameters);

                response = defaultResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Hides the progress bar first, then fills the counts only for a non-empty reply whose
         * code is 200; otherwise a toast is shown and the old values stay.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("TEST RESPONSE", String.valueOf(response));

            holder.progressBar.setVisibility(View.GONE);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject dayReportCheckJson = new JSONObject(response);
                    int dayReportCheck = dayReportCheckJson.getInt("code");
                    if (dayReportCheck == 200) {


                        // The label is looked up again from the department id rather than taken
                        // from the name the task was given.
                        if (deptId != null && !deptId.equals(""))
                            holder.deptText.setText(dbHelper.getDepartmentName(deptId));
                        else holder.deptText.setText("Overall");

                        String pending = dayReportCheckJson.getString("pendingReport");
                        String completed = dayReportCheckJson.getString("completedReport");
                        String submitted = dayReportCheckJson.getString("dispatchedReport");
                        // Each count arrives as a string and is parsed as an int; a non-numeric
                        // value throws, is printed, and leaves the three count views unchanged.
                        int totalNumber = Integer.parseInt(pending) + Integer.parseInt(completed) + Integer.parseInt(submitted);

                        holder.pendingText.setText(pending);

                        holder.completedText.setText(completed);

                        holder.submittedText.setText(submitted);


                        // Totals of 0 and 1 both take the singular "Test".
                        if (totalNumber > 1)
                            holder.totalText.setText("Out of Total " + totalNumber + " Tests");
                        else
                            holder.totalText.setText("Out of Total " + totalNumber + " Test");

                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }


    }

    /**
     * Loads new and returning patient counts for the current and previous period, draws the
     * current pair as a pie chart, and shows each count's percentage of the previous one with a
     * trend icon.
     */
    public class PatientInsightTask extends AsyncTask<Void, Void, Void> {
        public String fromCurrent, toCurrent, fromPrevious, toPrevious, response;
        public int selectedPeriod;


        public PatientViewHolder holder;


        /**
         * Unlike the other tasks it takes no department, and the request carries none.
         */
        public PatientInsightTask(PatientViewHolder holder, int selectedPeriod) {
            new DateTime();
            this.holder = holder;
            this.selectedPeriod = selectedPeriod;
        }

        @Override
        public void onPreExecute() {


            super.onPreExecute();

            holder.progressBar.setVisibility(View.VISIBLE);
            switch (selectedPeriod) {
                case 0:
                    holder.periodText.setText("Today");
                    break;
                case 1:
                    holder.periodText.setText("Yesterday");
                    break;
                case 2:
                    holder.periodText.setText("Last seven days");
                    break;
                case 3:
                    holder.periodText.setText("This week");
                    break;
                case 4:
                    holder.periodText.setText("This month");
                    break;


            }


            try {
                // Type 2 gets all four ranges, current then previous.
                ArrayList<String> dateRanges = getDateRanges(selectedPeriod, 2);

                fromCurrent = dateRanges.get(0);
                toCurrent = dateRanges.get(1);
                fromPrevious = dateRanges.get(2);
                toPrevious = dateRanges.get(3);



            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts both ranges with insight type 2 and the token; an exception is printed and leaves
         * response null.
         */
        @Override
        public Void doInBackground(Void... voids) {


            Log.e("PATIENT Data", fromCurrent + toCurrent + fromPrevious + toPrevious);
            try {
                HashMap<String, String> parameters = new HashMap<String, String>();


                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(2));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("fromPrevious", fromPrevious);
                parameters.put("toPrevious", toPrevious);


                //Invoke Web service
                ApiClient post = new ApiClient();
                String defaultResponse = post.post(AppUtils.dailyInsightUrl, parameters);

                response = defaultResponse;

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * Hides the progress bar first, then fills the card only for a non-empty reply whose code
         * is 200; otherwise a toast is shown.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("PATIENT RESPONSE", String.valueOf(response));

            holder.progressBar.setVisibility(View.GONE);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject dayReportCheckJson = new JSONObject(response);
                    int dayReportCheck = dayReportCheckJson.getInt("code");
                    if (dayReportCheck == 200) {

                        // All four counts arrive as strings and are parsed as ints where used; a
                        // non-numeric value throws and stops the update at that point.
                        String newPatient = dayReportCheckJson.getString("currentNewPatient");
                        String previousNewPatient = dayReportCheckJson.getString("previousNewPatient");
                        String returnPatient = dayReportCheckJson.getString("currentReturningPatient");
                        String previousReturnPatient = dayReportCheckJson.getString("previousReturningPatient");

                        // The chart is made visible and filled before the percentages, so a later
                        // parse error still leaves the chart drawn.
                        holder.patientChart.setVisibility(View.VISIBLE);
                        setupPieChart(holder.patientChart, patientTypes, newPatient, returnPatient);

                        // When either the current or previous returning count is 0 the card shows
                        // "0%" with a flat icon instead of dividing by zero.
                        if (Integer.parseInt(returnPatient) == 0 || Integer.parseInt(previousReturnPatient) == 0) {
                            holder.returnPercentText.setText("0%");
                            holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.returnTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        } else {
                            // For 30 returning now against 40 before, the percentage is 75.0 and
                            // the down icon is shown.
                            double percent = percentChange(Integer.parseInt(returnPatient), Integer.parseInt(previousReturnPatient));
                            holder.returnPercentText.setText(percent + "%");
                            // Equal counts take the else branch and show the down icon with
                            // 100.0%.
                            if (Integer.parseInt(returnPatient) > Integer.parseInt(previousReturnPatient)) {
                                holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.returnTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.returnTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        }

                        // New patients follow the same rules as returning patients.
                        if (Integer.parseInt(newPatient) == 0 || Integer.parseInt(previousNewPatient) == 0) {
                            holder.newPercentText.setText("0%");
                            holder.newTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.newTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        } else {
                            double percent = percentChange(Integer.parseInt(newPatient), Integer.parseInt(previousNewPatient));
                            holder.newPercentText.setText(percent + "%");
                            if (Integer.parseInt(newPatient) > Integer.parseInt(previousNewPatient)) {
                                holder.newTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.newTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.newTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.newTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        }


                        holder.newCountText.setText(newPatient);
                        holder.returnCountText.setText(returnPatient);
                        // The total counts only the current period.
                        int total = Integer.parseInt(newPatient) + Integer.parseInt(returnPatient);

                        holder.totalText.setText("Out of Total " + total + " Patients");

                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Loads turnaround times, in seconds, for one department over the current range and shows the
     * minimum, average and maximum, each in hours, minutes or seconds.
     */
    public class TatInsightTask extends AsyncTask<Void, Void, Void> {
        public String response, fromCurrent, toCurrent, deptId, deptName;
        public int selectedPeriod;

        public TatViewHolder holder;


        /**
         * The name is kept for the department label, and its id for the request.
         */
        public TatInsightTask(TatViewHolder holder, int selectedPeriod, String selectedDept) {
            new DateTime();
            this.holder = holder;
            this.selectedPeriod = selectedPeriod;
            deptId = dbHelper.getDepartmentId(selectedDept);
            deptName = selectedDept;

        }

        @Override
        public void onPreExecute() {


            super.onPreExecute();

            holder.progressBar.setVisibility(View.VISIBLE);

            switch (selectedPeriod) {
                case 0:
                    holder.periodText.setText("Today");
                    break;
                case 1:
                    holder.periodText.setText("Yesterday");
                    break;
                case 2:
                    holder.periodText.setText("Last seven days");
                    break;
                case 3:
                    holder.periodText.setText("This week");
                    break;
                case 4:
                    holder.periodText.setText("This month");
                    break;


            }


            try {
                // Type 3 gets only the current pair, so only indexes 0 and 1 are read.
                ArrayList<String> dateRanges = getDateRanges(selectedPeriod, 3);

                fromCurrent = dateRanges.get(0);
                toCurrent = dateRanges.get(1);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.e("TAG", "TAT NETWORK CALL");


        }

        /**
         * Posts the range, department id and insight type 3 with the token; an exception is
         * printed and leaves response null.
         */
        @Override
        public Void doInBackground(Void... voids) {

            try {
                HashMap<String, String> parameters = new HashMap<String, String>();


                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(3));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("deptId", deptId);


                //Invoke the Webservice
                ApiClient post = new ApiClient();
                String defaultResponse = post.post(AppUtils.dailyInsightUrl, parameters);

                this.response = defaultResponse;

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * Unlike the other tasks, a null or empty reply or a code other than 200 shows no toast;
         * the card just keeps its old values once the progress bar is hidden.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            holder.progressBar.setVisibility(View.GONE);
            Log.e("TAT RESPONSE", String.valueOf(this.response));

            try {
                if (this.response != null && !this.response.equals("")) {
                    JSONObject dayReportCheckJson = new JSONObject(this.response);
                    int dayReportCheck = dayReportCheckJson.getInt("code");
                    if (dayReportCheck == 200) {
                        // Collects the first value of each inner array of tatList, skipping nulls.
                        ArrayList<Integer> tatListNew = new ArrayList<>();
                        double smalContainer = 0;
                        JSONArray dayData = dayReportCheckJson.getJSONArray("tatList");
                        holder.deptText.setText(deptName);
                        // An empty tatList sets all three values to 0 while leaving the unit
                        // labels as they were.
                        if (dayData.length() > 0) {
                            for (int i = 0; i < dayData.length(); ++i) {
                                // JSON null is read as JSONObject.NULL, whose equals(null) returns
                                // true, so those rows are skipped.
                                if (!dayData.getJSONArray(i).get(0).equals(null)) {


                                    // getInt throws JSONException for a value that is not a
                                    // number, which is caught below and stops the update.
                                    tatListNew.add(dayData.getJSONArray(i).getInt(0));
                                }
                            }
                            for (int i = 0; i < tatListNew.size(); ++i) {
                                smalContainer = smalContainer + tatListNew.get(i);
                            }

                            // Values are in seconds; the average is shown in the largest fitting unit
                            if (smalContainer / (double) (tatListNew.size()) > 3600) {

                                // For values 7200, 3600 and 5400 the sum is 16200 and the mean
                                // 5400, which is over 3600, so 16200 / (3 * 3600) = 1.5 is shown
                                // as "1" Hours. When every row was null the mean is NaN, no branch
                                // matches and the average is left unchanged.
                                smalContainer = smalContainer / (double) (tatListNew.size() * 3600);
                                String tatAvgElement1[] = String.valueOf(smalContainer).split("\\.");
                                holder.avgText.setText(tatAvgElement1[0]);
                                holder.avgUnitText.setText("Hours");
                            } else if (smalContainer / (double) (tatListNew.size()) >= 60) {
                                // A mean of exactly 3600 falls here and shows as 60 Minutes.
                                smalContainer = smalContainer / (double) (tatListNew.size() * 60);
                                String tatAvgElement1[] = String.valueOf(smalContainer).split("\\.");
                                holder.avgText.setText(tatAvgElement1[0]);
                                holder.avgUnitText.setText("Minutes");
                            } else if (smalContainer / (double) (tatListNew.size()) < 60) {
                                // The fractional part is dropped in every unit by cutting the
                                // number's string at the decimal point.
                                smalContainer = smalContainer / (double) (tatListNew.size());
                                String tatAvgElement1[] = String.valueOf(smalContainer).split("\\.");
                                holder.avgText.setText(tatAvgElement1[0]);
                                holder.avgUnitText.setText("Seconds");
                            }


                            // Integer division drops the remainder: a minimum of 5400 shows as 1
                            // Hours. An empty list throws NoSuchElementException here, which the
                            // catch below absorbs.
                            if (Collections.min(tatListNew) >= 3600) {
                                holder.minText.setText(String.valueOf(Collections.min(tatListNew) / 3600));
                                holder.minUnitText.setText("Hours");
                            } else if (Collections.min(tatListNew) >= 60) {
                                holder.minText.setText(String.valueOf(Collections.min(tatListNew) / 60));
                                holder.minUnitText.setText("Minutes");
                            } else if (Collections.min(tatListNew) < 60) {
                                holder.minText.setText(String.valueOf(Collections.min(tatListNew)));
                                holder.minUnitText.setText("Seconds");
                            }


                            // The maximum uses a strict comparison, so exactly 3600 shows as 60
                            // Minutes, while the same value as a minimum shows as 1 Hours.
                            if (Collections.max(tatListNew) > 3600) {
                                holder.maxText.setText(String.valueOf(Collections.max(tatListNew) / 3600));
                                holder.maxUnitText.setText("Hours");
                            } else if (Collections.max(tatListNew) >= 60) {
                                holder.maxText.setText(String.valueOf(Collections.max(tatListNew) / 60));
                                holder.maxUnitText.setText("Minutes");
                            } else if (Collections.max(tatListNew) < 60) {
                                holder.maxText.setText(String.valueOf(Collections.max(tatListNew)));
                                holder.maxUnitText.setText("Seconds");
                            }


                        } else {
                            // Only the numbers are reset; the units from the last non-empty reply
                            // remain.
                            holder.minText.setText("0");

                            holder.avgText.setText("0");

                            holder.maxText.setText("0");

                        }
                    }
                }

            } catch (JSONException | java.util.NoSuchElementException e) {

                e.printStackTrace();
            }


        }



    }
}
