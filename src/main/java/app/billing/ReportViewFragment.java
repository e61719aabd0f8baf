/*
 * Shows one lab report fetched from the server. When the fragment is built with a report id,
 * onCreateView gathers the token, the approval role and the cached report from local storage, and
 * initUI starts ReportFetchTask to download the report JSON. The task's onPostExecute parses the
 * body on the UI thread into the shared fields reportValues, reportFormats, patientInfo, billInfo,
 * testInfo and reportInfo, then calls loadReport on every path. loadReport colours the status
 * banner through animateStatus and wires the details dialog, the approve control and the PDF link.
 * It also inflates one row per matching value and format pair, each shown as a hidden row,
 * heading, description, graph or value with reference range.
 */
package app.billing;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.LineChart;
import com.velvavel.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

import app.ui.CustomMarkerView;
import app.model.Badge;
import app.model.LabReport;
import app.model.CounterItem;
import app.model.LabelledCount;
import app.model.ReportDetails;
import app.model.ReportRecord;
import app.model.BillGroup;
import app.model.UserProfile;
import app.database.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

/**
 * ValidFragment is suppressed because the class declares a constructor that takes an argument
 * alongside the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ReportViewFragment extends Fragment {

    /**
     * Inflated layout root; loadReport and the task find their views through it, and it is set in
     * onCreateView before initUI can start the task.
     */
    public View rootView;
    /**
     * reportContainer and reportLayout are bound to the same view id, mainLayout, so initUI hiding
     * one and loadReport showing the other act on one view; approveLayout and approvedInnerLayout
     * are only looked up in loadReport.
     */
    public LinearLayout reportContainer, reportLayout, approveLayout, approvedLayout, initialLayout, mainLayout, approvedInnerLayout;
    public ProgressBar progressBar;
    public DatabaseHelper dbHelper;
    /**
     * isDoctor comes from shared preferences, and 1 means a doctor profile is loaded from the
     * database; launchMode is 1 only when the id-taking constructor ran, which makes initUI start
     * the fetch.
     */
    public int isDoctor, launchMode = 0;
    public UserProfile userAccess;
    public Context context;
    /**
     * Loaded from the database in onCreateView; only its caption is used in this class.
     */
    public Badge labSession;
    /**
     * Stays null with the no-argument constructor; it is concatenated into both the JSON request
     * URL and the PDF URL.
     */
    public Long labReportId;
    /**
     * responseJson is written on the background thread in doInBackground and read in onPostExecute
     * after that method returns.
     */
    public String responseJson, token;
    /**
     * Starts as the report cached in the local database and is replaced by the server copy once
     * onPostExecute reaches labReportData; animateStatus and the details dialog read whichever
     * object is current.
     */
    public LabReport reportInfo;
    public LabelledCount reportValueInfo;
    /**
     * Filled only by the fetch task and matched against each other in loadReport by index;
     * onPostExecute only appends to them.
     */
    public ArrayList<LabelledCount> reportValues;
    public ArrayList<ReportRecord> reportFormats;
    /**
     * patientInfo, billInfo and testInfo remain null until the task parses their JSON objects, so
     * a fetch that fails before then makes loadReport throw and show its error toast.
     */
    public ReportDetails patientInfo;
    public BillGroup billInfo;
    public CounterItem testInfo;

    /**
     * tvStatus is bound in loadReport just before animateStatus writes to it; tvApproved is bound
     * only when the approve control is shown.
     */
    public TextView tvStatus, tvApproved;

    /**
     * Rebound each time the details dialog opens, so they always point into the newest dialog.
     */
    public TextView tvPatientName, tvPatientAge, tvReferringDoctor, tvRegId, tvReportDate, tvSampleId, tvSampleDate, btnDiaClose, tvReportId;

    /**
     * Sets up everything the fetch and render steps share: the database helper, the cached report,
     * the role, the token and empty result lists. All of it is ready before initUI can start the
     * task that depends on it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history_reportview, container, false);
        reportContainer = rootView.findViewById(R.id.mainLayout);
        context = getActivity();
        dbHelper = new DatabaseHelper(context);
        // Row 1 of this table holds the session whose caption becomes the token below; it is read
        // again on every view creation.
        labSession = dbHelper.getDeveloper(1);

        //latest report info from the local DB
        reportInfo = dbHelper.getLabReport();

        //Current user approval role
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // A missing key defaults to 0; any value other than 1 leaves userAccess null.
        isDoctor = sharedPreferences.getInt("isDoctor", 0);
        if (isDoctor == 1) userAccess = dbHelper.getDoctor();

        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        // The token is sent with both the report JSON request and the PDF link.
        token = labSession.caption;
        // New lists are created on each view creation, so a recreated view does not render rows
        // from an earlier fetch.
        reportValues = new ArrayList<>();
        reportFormats = new ArrayList<>();

        //init views for various layouts
        initUI();

        return rootView;
    }

    /**
     * Uses launchMode to choose between the empty initial screen and the report screen with a
     * spinner and a running fetch. The report body and the approval area start hidden, and only
     * loadReport makes them visible.
     */
    private void initUI() {
        DisplayMetrics metrics = getActivity().getApplication().getResources().getDisplayMetrics();
        ProgressBar loadingProgressBar = rootView.findViewById(R.id.progressbar_loading1);
        reportLayout = rootView.findViewById(R.id.mainLayout);
        reportLayout.setVisibility(View.GONE);
        approvedLayout = rootView.findViewById(R.id.approvedL);
        approvedLayout.setVisibility(View.GONE);
        int width = metrics.widthPixels;
        initialLayout = rootView.findViewById(R.id.initial);
        mainLayout = rootView.findViewById(R.id.main);

        //a report id was given: fetch and show it
        if (launchMode == 1) {
            //init view states
            initialLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The task downloads on a background thread and calls loadReport from onPostExecute on
            // the UI thread, so views are only touched on the main thread.
            ReportFetchTask reportFetchTask = new ReportFetchTask();
            reportFetchTask.execute();
        } else {
            //init view states
            mainLayout.setVisibility(View.GONE);
            // Without a report id there is nothing to fetch, so only the initial layout is shown
            // and loadReport never runs.
            initialLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when no report id is given; launchMode stays 0, so initUI shows only the initial
     * layout.
     */
    @SuppressLint("ValidFragment")
    public ReportViewFragment() {
    }

    /**
     * Stores the report id and sets launchMode to 1 so that initUI starts the fetch when the view
     * is created.
     */
    @SuppressLint("ValidFragment")
    public ReportViewFragment(long billItemId) {
        this.labReportId = billItemId;
        launchMode = 1;
    }

    /**
     * The four checks run independently, so several can fire. Each starts a 500 ms background fade
     * from white to its status colour and overwrites the status text, so the last match decides
     * the text. For example, completedTests 1, isSigned 1 and isSynced 0 start two fades and end
     * with the test name followed by Approved. If completedTests is neither 0 nor 1 and both flags
     * are 0, nothing changes. testInfo is dereferenced here, so a null testInfo throws into
     * loadReport's catch.
     */
    public final void animateStatus() {
        //Incomplete
        if (reportInfo.completedTests == 0) {
            String colorFrom = "#FFFFFF";
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(reportLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor(colorFrom), getResources().getColor(R.color.Incomplete));
            colorAnimation.setDuration(500);
            colorAnimation.start();
            tvStatus.setText(testInfo.label + "\n\n" + "Incomplete");
        }

        //Pending approval
        if (reportInfo.completedTests == 1) {
            String colorFrom = "#FFFFFF";
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(reportLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor(colorFrom), getResources().getColor(R.color.Completed));
            colorAnimation.setDuration(500);
            colorAnimation.start();
            tvStatus.setText(testInfo.label + "\n\n" + "Pending Approval");
        }

        // Checked after the completion states, so a signed report's text replaces Incomplete or
        // Pending Approval.
        if (reportInfo.isSigned == 1) {
            String colorFrom = "#FFFFFF";
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(reportLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor(colorFrom), getResources().getColor(R.color.Approved));
            colorAnimation.setDuration(500);
            colorAnimation.start();
            tvStatus.setText(testInfo.label + "\n\n" + "Approved");
        }
        // Checked last, so a synced report always ends up showing Report Dispatched, whatever the
        // other flags are.
        if (reportInfo.isSynced == 1) {
            String colorFrom = "#FFFFFF";
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(reportLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor(colorFrom), getResources().getColor(R.color.Dispatched));
            colorAnimation.setDuration(500);
            colorAnimation.start();

            tvStatus.setText(testInfo.label + "\n\n" + "Report Dispatched");
        }
    }

    /**
     * Runs after each fetch, from onPostExecute on the UI thread. It shows the status, binds the
     * details dialog and configures the approve control. It then renders rows into
     * reportValuesLayout, wires the PDF link and swaps the spinner for the report. Everything sits
     * in one try, so the first exception skips all later steps and goes to the catch, which hides
     * the spinner and shows an error toast.
     */
    @TargetApi(21)
    public final void loadReport() {

        // Read once and used below to choose between API-level-dependent calls.
        int sdk = android.os.Build.VERSION.SDK_INT;

        try {

            final LinearLayout viewGroup = (LinearLayout) rootView.findViewById(R.id.reportValuesLayout);
            tvStatus = rootView.findViewById(R.id.txtViewStatus);
            animateStatus();
            // Looked up in the host activity's layout rather than in rootView, so the name appears
            // in a view the activity owns.
            TextView txtName = (TextView) getActivity().findViewById(R.id.txtPatientName);
            txtName.setText(patientInfo.getSubject());

            ImageView imgInfo = (ImageView) rootView.findViewById(R.id.imgView_Info);
            // The dialog reads patientInfo, billInfo and reportInfo when it is tapped, not when
            // loadReport ran.
            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.report_info_dialog);
                    LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.layoutBarcode);

                    // The barcode section of the dialog layout is hidden on this screen.
                    linearLayout2.setVisibility(View.GONE);

                    tvPatientName = (TextView) dialog.findViewById(R.id.tvPatientName);
                    tvPatientName.setText(patientInfo.subject);

                    tvPatientAge = (TextView) dialog.findViewById(R.id.tvPAge);
                    // Joins the age and sex strings parsed from userDetailsId; for example, age 34
                    // and sex Female give 34 / Female.
                    tvPatientAge.setText(patientInfo.author + " / " + patientInfo.description);

                    tvReferringDoctor = (TextView) dialog.findViewById(R.id.tvReferringDoctor);
                    // name holds the billReferal string parsed from the bill object.
                    tvReferringDoctor.setText(billInfo.name);

                    tvRegId = (TextView) dialog.findViewById(R.id.tvRegId);
                    // Prefixing the empty string turns the labUserId integer into text; passing
                    // the int directly to setText would treat it as a string resource id.
                    tvRegId.setText("" + patientInfo.version);

                    tvReportDate = (TextView) dialog.findViewById(R.id.tvReportDate);
                    // The pattern prints day, short month name, four-digit year and a 12-hour
                    // clock with an AM or PM marker.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    LocalDateTime dt = null;
                    try {
                        dt = new LocalDateTime(reportInfo.startTime);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // The local fields of dt are read as wall-clock time in the zone with id IST
                    // to build a Date, which SimpleDateFormat then prints in the device's default
                    // zone.
                    tvReportDate.setText(sdf.format(dt.toDate(TimeZone.getTimeZone("IST"))));

                    tvReportId = (TextView) dialog.findViewById(R.id.tvReportID);
                    // Shows the labReportIndex string from the response; the empty-string prefix
                    // makes it plain text.
                    tvReportId.setText("" + reportInfo.labReportIndex);

                    tvSampleDate = (TextView) dialog.findViewById(R.id.tvSampleDate);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    dt = null;
                    try {
                        dt = new LocalDateTime(reportInfo.endTime);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Same conversion as the report date, applied to endTime, which holds the
                    // parsed sampleDate.
                    tvSampleDate.setText(sdf1.format(dt.toDate(TimeZone.getTimeZone("IST"))));

                    tvSampleId = (TextView) dialog.findViewById(R.id.tvSampleId);
                    // dateText holds the autoSampleID string from the response.
                    tvSampleId.setText("" + reportInfo.dateText);

                    // The dialog is not cancellable by back or outside taps, so the close text is
                    // the only way to dismiss it.
                    dialog.setCancelable(false);

                    btnDiaClose = (TextView) dialog.findViewById(R.id.btnDiaClose);
                    btnDiaClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

            //handle approve
            approvedLayout.setVisibility(View.VISIBLE);
            approveLayout = rootView.findViewById(R.id.approveLayout);
            // Shown only when the role flag is non-zero and the stored access level is not 1;
            // otherwise the approve control is hidden.
            if (isDoctor != 0 && userAccess.getAccessLevel() != 1) {
                approveLayout.setVisibility(View.VISIBLE);
                approvedInnerLayout = rootView.findViewById(R.id.approvedInnerLayout);
                tvApproved = rootView.findViewById(R.id.tvApproved);

                // A signed report shows as already approved and disables the control.
                if (reportInfo.isSigned != 0) {
                    approveLayout.setEnabled(false);
                    // setBackground exists from API 16, and this check admits only 17 and above;
                    // on older levels the background is left as in the layout.
                    if (sdk > 16) {
                        approvedInnerLayout.setBackground(getResources().getDrawable(R.drawable.radius_2dp_primary_light_color));
                    }
                    tvApproved.setText("APPROVED");
                    tvApproved.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    approveLayout.setEnabled(true);
                    if (sdk > 16) {
                        approvedInnerLayout.setBackground(getResources().getDrawable(R.drawable.button_selector_primary));
                    }
                    tvApproved.setText("APPROVE");
                    tvApproved.setTextColor(getResources().getColor(R.color.White));
                }
            } else {
                approveLayout.setVisibility(View.GONE);
            }

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.llreport);
            // A click listener that does nothing still makes the container clickable, so taps on
            // its empty area are consumed there instead of reaching views behind it.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //get an instance of the layout inflator service
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A value produces one row for each format whose index equals the value's count. A
            // value with no matching format is not shown, and duplicate format indexes give
            // duplicate rows. For example, a value with count 7 and formats with indexes 5, 7 and
            // 9 yields one row, named by the format with index 7. Rows appear in value order, not
            // format order.
            for (int j = 0; j < reportValues.size(); j++) {
                //add a view for every report format whose id matches the index of the current value
                for (int z = 0; z < reportFormats.size(); z++) {
                    if (reportFormats.get(z).getIndex() == (reportValues.get(j).getCount())) {
                        // Inflated with a null parent, so the item root's layout parameters are
                        // ignored and addView later gives it the container's default parameters.
                        View valueField = vi.inflate(R.layout.report_view_item, null);
                        // The tag carries the value's position j and the view id carries its
                        // matching index, so a row can be found later by either.
                        valueField.setTag("reportValue" + j);
                        valueField.setId(reportValues.get(j).getCount());

                        final TextView testName = (TextView) valueField.findViewById(R.id.tvTestName);
                        testName.setText(reportFormats.get(z).getTestName());

                        LinearLayout graphLayout = (LinearLayout) valueField.findViewById(R.id.layoutGraph);
                        LinearLayout reportValueLayout = (LinearLayout) valueField.findViewById(R.id.reportValueLay);

                        TextView txtGraphTestName = (TextView) valueField.findViewById(R.id.txtTestNameGraph);
                        final LineChart chart = (LineChart) valueField.findViewById(R.id.chart);
                        TextView testValue = (TextView) valueField.findViewById(R.id.tvTestValue);

                        //highlighted value
                        if (reportValues.get(j).getTotal() == 1) {
                            if (sdk > 16) {
                                valueField.setBackgroundColor(getResources().getColor(R.color.value_highlight_color));
                            } else {
                                valueField.setBackgroundResource(R.color.value_highlight_color);
                            }
                            testValue.setTypeface(null, Typeface.BOLD);
                        }

                        // The value text is rendered as HTML, so tags in it format the text and
                        // entities are decoded.
                        testValue.setText(Html.fromHtml(reportValues.get(j).getLabel()));

                        TextView testUnit = (TextView) valueField.findViewById(R.id.tvUnit);
                        testUnit.setText(reportFormats.get(z).getTestUnit());

                        TextView descriptionArea = (TextView) valueField.findViewById(R.id.desc);
                        // With the description flag set, the value text also goes into the
                        // description area, which is made visible further down only in the
                        // plain-row branch.
                        if (reportFormats.get(z).getDescriptionFlag() == 1) {
                            if (sdk < 16) {
                                descriptionArea.setText(Html.fromHtml(reportValues.get(j).getLabel()));
                            } else {
                                descriptionArea.setText(Html.fromHtml(reportValues.get(j).getLabel()));
                            }
                        }

                        TextView refRange = (TextView) valueField.findViewById(R.id.tvReferenceRange);
                        //a graph field whose unit is '#' or '##' is added but kept hidden
                        if (reportFormats.get(z).getIsHeader() == 1 && (reportFormats.get(z).getTestUnit().equals("#") || reportFormats.get(z).getTestUnit().equals("##"))) {
                            // Hidden rows are still added to the container below, so they keep
                            // their tag and id.
                            valueField.setVisibility(View.GONE);
                        } else if ((reportFormats.get(z).getIsHeader() == 1) && reportFormats.get(z).getTestUnit().equals("*") || reportFormats.get(z).getTestUnit().equals("**") || reportFormats.get(z).getTestUnit().equals("***")) {
                            //show only the test name, without value and unit
                            testName.setTextColor(getResources().getColor(R.color.primary_text));
                            // This branch runs when the header flag is 1 and the unit is *, or
                            // when the unit is ** or *** whatever the header flag, because &&
                            // binds tighter than || in the condition above; the row then acts as a
                            // heading showing only the name.
                            testValue.setVisibility(View.GONE);
                            testUnit.setVisibility(View.GONE);
                            if (sdk > 16) {
                                // Only on API 17 and above does the heading row get the grey
                                // background.
                                valueField.setBackgroundColor(getResources().getColor(R.color.grey));
                            }
                        } else {
                            // The remaining rows are checked in a fixed order: description, file
                            // input, graph, then plain value with reference range; the first flag
                            // equal to 1 decides.
                            if (reportFormats.get(z).getDescriptionFlag() == 1) {
                                testValue.setVisibility(View.GONE);
                                testUnit.setVisibility(View.GONE);
                                descriptionArea.setVisibility(View.VISIBLE);
                            } else {
                                // File-input rows show only the test name; the value and unit are
                                // hidden.
                                if (reportFormats.get(z).getFileInput() == 1) {
                                    testValue.setVisibility(View.GONE);
                                    testUnit.setVisibility(View.GONE);
                                } else {
                                    if (reportFormats.get(z).getAgeRangeFlag() == 1) {
                                        try {
                                            //hide report value layout and show graph layout
                                            reportValueLayout.setVisibility(View.GONE);
                                            // The chart replaces the plain value layout for this
                                            // row; the layout itself is made non-clickable while
                                            // the chart below keeps touch for point selection.
                                            graphLayout.setVisibility(View.VISIBLE);
                                            graphLayout.setEnabled(false);
                                            graphLayout.setClickable(false);
                                            chart.setDrawGridBackground(false);
                                            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                                            // The marker view is drawn over a highlighted point;
                                            // touch stays enabled for that, while dragging and
                                            // scaling are switched off.
                                            chart.setMarkerView(new CustomMarkerView(context, R.layout.custom_marker_layout));
                                            chart.setDragEnabled(false);
                                            chart.setScaleEnabled(false);
                                            chart.setGridBackgroundColor(Color.WHITE);
                                            chart.setTouchEnabled(true);
                                            chart.getAxisLeft().setDrawGridLines(false);
                                            chart.getAxisRight().setDrawGridLines(false);
                                            chart.getXAxis().setDrawGridLines(false);

                                            //parse the temp value object as String and load it as a JSONArray
                                            String dynamicGraphjson = reportValues.get(j).getLabel();
                                            // The value text must be a JSON array of pairs
                                            // [xLabel, y]. Anything else throws JSONException into
                                            // the catch below, leaving the row with its graph
                                            // layout shown and a chart without data.
                                            JSONArray jsonarray = new JSONArray(dynamicGraphjson);
                                            // graphDataToSkip collects the x-axis labels in point
                                            // order.
                                            ArrayList<String> graphDataToSkip = new ArrayList<String>();
                                            ArrayList<Entry> dynamicGraphData = new ArrayList<Entry>();
                                            ArrayList<String> LineDataSetsArray = new ArrayList<String>();
                                            LineDataSet dataSet = new LineDataSet(dynamicGraphData, "DataSet 1");

                                            // An empty array leaves both lists empty, so the chart
                                            // is given no points.
                                            if (jsonarray.length() > 0) {
                                                //create a loop to store the x labels and y values
                                                for (int point = 0; point < jsonarray.length(); point++) {
                                                    JSONArray temp = jsonarray.getJSONArray(point);

                                                    //drop the decimal part of the x label
                                                    String firstString = temp.getString(0);
                                                    // Keeps the text before the first dot, so 12.5
                                                    // becomes 12; the split result is used only when a
                                                    // dot is present, otherwise the whole string is
                                                    // kept.
                                                    String[] getFirstStringIfContainsDog = firstString.split("\\.");
                                                    if (firstString.contains(".")) {
                                                        graphDataToSkip.add(getFirstStringIfContainsDog[0]);
                                                    } else {
                                                        graphDataToSkip.add(temp.getString(0));
                                                    }

                                                    // The y value comes from the second element and the
                                                    // x position is the loop index, so points are evenly
                                                    // spaced and paired with labels by position. For
                                                    // example, [["12.5", 3.1], ["13", 4]] gives 3.1 at 0
                                                    // labelled 12 and 4.0 at 1 labelled 13.
                                                    dynamicGraphData.add(new Entry((float) temp.getDouble(1), point));
                                                }
                                            }


                                            // Cubic smoothing with intensity 0.2 draws a curved
                                            // line through the points, filled beneath it and
                                            // without point circles.
                                            dataSet.setDrawCubic(true);
                                            dataSet.setCubicIntensity(0.2f);
                                            dataSet.setDrawFilled(true);
                                            dataSet.setDrawCircles(false);
                                            dataSet.setFillColor(Color.rgb(52, 170, 220));
                                            dataSet.setDrawFilled(true);
                                            dataSet.setFillFormatter(new FillFormatter() {
                                                @Override
                                                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider viewPort) {
                                                    // The fill runs from the line down to y = -10
                                                    // instead of the library's default fill line.
                                                    return -10;
                                                }
                                            });

                                            // Pairs the x labels with the single data set; the
                                            // label count equals the point count because both
                                            // lists grow in the same loop.
                                            LineData dataSetsArray = new LineData(graphDataToSkip, dataSet);

                                            dataSetsArray.setDrawValues(false);
                                            //add the dataset that has been created to the linegraph plotter

                                            chart.setData(dataSetsArray);

                                            txtGraphTestName.setText(reportFormats.get(z).getTestName());
                                            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

                                                    chart.getMarkerView();
                                                }

                                                @Override
                                                public void onNothingSelected() {

                                                }
                                            });
                                            chart.notifyDataSetChanged();

                                            // An empty description removes the default description
                                            // text; only left-axis and x-axis labels are drawn,
                                            // and the legend is off.
                                            chart.setDescription("");
                                            chart.getAxisLeft().setDrawLabels(true);
                                            chart.getAxisRight().setDrawLabels(false);
                                            chart.getXAxis().setDrawLabels(true);
                                            chart.getLegend().setEnabled(false);
                                            chart.invalidate();
                                        } catch (Exception graphException) {
                                            // A malformed graph affects only its own row: the loop
                                            // continues and the row is still added.
                                            graphException.printStackTrace();
                                        }
                                    } else {

                                        // A unit of - hides the unit view and skips the reference
                                        // range entirely.
                                        if (reportFormats.get(z).getTestUnit().equals("-")) {
                                            testUnit.setVisibility(View.GONE);
                                        } else {

                                            // An exact, case-sensitive match on the sex string
                                            // from the response; any other value, including male
                                            // in lower case, takes the female bounds.
                                            if (patientInfo.getDescription().equals("Male")) {
                                                // A range is shown when at least one bound is
                                                // neither - nor blank, printed as lower - upper. For
                                                // example, 13 and 17 give 13 - 17 on the line under
                                                // the heading, while 13 and - print 13 - -.
                                                if ((!reportFormats.get(z).getLowerBoundMale().equals("-") && !reportFormats.get(z).getLowerBoundMale().trim().equals("")) || (!reportFormats.get(z).getUpperBoundMale().equals("-") && !reportFormats.get(z).getUpperBoundMale().trim().equals(""))) {
                                                    refRange.setVisibility(View.VISIBLE);
                                                    refRange.setText("Reference Range : \n" + reportFormats.get(z).getLowerBoundMale() + " - " + reportFormats.get(z).getUpperBoundMale());
                                                } else if (!reportFormats.get(z).getOtherMale().equals("-") && !reportFormats.get(z).getOtherMale().trim().equals("")) {
                                                    refRange.setVisibility(View.VISIBLE);
                                                    refRange.setText("Reference Range : \n" + Html.fromHtml(reportFormats.get(z).getOtherMale()));
                                                }
                                            } else {
                                                // Same rules as the branch above, using the female
                                                // bounds and female free text.
                                                if ((!reportFormats.get(z).getLowerBoundFemale().equals("-") && !reportFormats.get(z).getLowerBoundFemale().trim().equals("")) || (!reportFormats.get(z).getUpperBoundFemale().equals("-") && !reportFormats.get(z).getUpperBoundFemale().trim().equals(""))) {
                                                    refRange.setVisibility(View.VISIBLE);
                                                    refRange.setText("Reference Range : \n" + reportFormats.get(z).getLowerBoundFemale() + " - " + reportFormats.get(z).getUpperBoundFemale());
                                                } else if (!reportFormats.get(z).getOtherFemale().equals("-") && !reportFormats.get(z).getOtherFemale().trim().equals("")) {
                                                    refRange.setVisibility(View.VISIBLE);
                                                    refRange.setText("Reference Range : \n" + Html.fromHtml(reportFormats.get(z).getOtherFemale()));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every matched row is added here, including hidden ones and rows whose
                        // graph failed.
                        viewGroup.addView(valueField);
                    }
                }
            }
            //update progress bar and layout states
            LinearLayout downloadPDF = (LinearLayout) rootView.findViewById(R.id.downloadPDF);
            downloadPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Offline, only a toast is shown. Otherwise the PDF URL, carrying the same
                    // token and report id as the JSON request, is handed to whatever app handles
                    // ACTION_VIEW for it.
                    if (!AppUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                        Toast.makeText(getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(AppUtils.reportPdfUrl + "?token=" + token + "&labReportId=" + labReportId));
                        startActivity(intent);
                    }
                }
            });

            // Reached only if every step above succeeded; the spinner is hidden and the report
            // container shown.
            progressBar.setVisibility(View.GONE);
            reportContainer.setVisibility(View.VISIBLE);

        } catch (Exception exception) {
            exception.printStackTrace();
            // Nested try because the toast needs the activity, and getActivity() returns null once
            // the fragment is detached; the progress bar is hidden after the toast, so that step
            // is skipped if the toast throws.
            try {
                Toast.makeText(getActivity().getApplicationContext(), "There was some error in loading the report, Please try again!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
        }
    }

    //task to fetch records from server
    public class ReportFetchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs off the UI thread and only fills responseJson. It opens an HTTPS GET to
         * reportViewUrl with token and labReportId as query parameters and reads the whole body.
         * responseJson is reset to the empty string first, so a failed request leaves it empty
         * rather than holding an earlier response.
         */
        @Override
        public Void doInBackground(Void... params) {
            String requestURL = AppUtils.reportViewUrl + "?token=" + token + "&labReportId=" + labReportId;
            Log.i("Test_called_reportHistory", " " + labReportId);
            try {

                responseJson = "";
                URL url = new URL(requestURL);
                HttpsURLConnection urlConnection = null;
                InputStreamReader in = null;
                try {
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    in = new InputStreamReader(urlConnection.getInputStream());

                    StringBuilder builder = new StringBuilder();
                    char[] buffer = new char[1024];
                    int lenght = 0;
                    // Reads up to 1024 chars per call and appends only the count actually read,
                    // until read returns -1 at end of stream. InputStreamReader without a charset
                    // decodes with the platform default, which is UTF-8 on Android.
                    while ((lenght = in.read(buffer)) != -1) {
                        builder = builder.append(buffer, 0, lenght);
                    }
                    responseJson = builder.toString();

                } catch (Exception e) {
                    // getInputStream throws for HTTP error statuses, so those also end here, only
                    // logged, with responseJson still empty.
                    e.printStackTrace();
                } finally {
                    // Closes the reader and the connection whether or not reading succeeded.
                    ApiClient.closeQuietly(in, urlConnection);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The result type is Void; the response reaches onPostExecute through the responseJson
            // field instead.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. It parses responseJson into the shared
         * fields in a fixed order: values, patient, bill, test, report, then formats. It then
         * calls loadReport whatever happened. An empty or malformed body throws at the first
         * JSONObject, and a missing key throws at its read, so fields parsed before a failure stay
         * set and later ones keep their earlier values.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // doInBackground assigns a string before any network call, so an empty body is handled
            // by the JSON parse failing rather than by this check.
            if (responseJson != null) {
                try {

                    JSONObject reportRecord = new JSONObject(responseJson);
                    int code = reportRecord.getInt("code");
                    // Only code 200 is parsed; any other code shows a toast, and loadReport then
                    // runs on the fields as they were.
                    if (code == 200) {
                        //retrieve all reportValues
                        JSONArray reportValue = reportRecord.getJSONArray("reportValues");
                        for (int y = 0; y < reportValue.length(); y++) {
                            JSONObject jsonObject = reportValue.getJSONObject(y);
                            //fields collection
                            reportValueInfo = new LabelledCount();

                            // Reads whose results are discarded still throw JSONException when the
                            // key is missing or has the wrong type, so they act as required-field
                            // checks that abort the rest of the parse.
                            jsonObject.getInt("reportForId");
                            jsonObject.getInt("order");
                            //add the value part of the value record to the label
                            reportValueInfo.label = jsonObject.getString("value");
                            //index and highlight flag of the value
                            reportValueInfo.count = jsonObject.getInt("index");
                            // loadReport treats a highlight of 1 as highlighted.
                            reportValueInfo.total = jsonObject.getInt("highlight");
                            reportValues.add(reportValueInfo);
                        }

                        JSONObject report = reportRecord.getJSONObject("labReportData");

                        //patient details collection
                        patientInfo = new ReportDetails();
                        JSONObject patients = report.getJSONObject("userDetailsId");
                        //read patient info
                        patientInfo.sortOrder = patients.getInt("id");
                        patientInfo.subject = patients.getString("fullName");
                        patientInfo.author = patients.getString("age");
                        patientInfo.description = patients.getString("sex");
                        patientInfo.version = patients.getInt("labUserId");
                        patientInfo.reference = patients.getString("patientType");
                        patientInfo.comment = patients.getString("contact");
                        patientInfo.location = patients.getString("labPatientId");

                        //lab/bill collection
                        billInfo = new BillGroup();
                        JSONObject labBill = report.getJSONObject("billId");
                        labBill.getInt("Id");
                        // billReferal goes into name, which the dialog shows in tvReferringDoctor;
                        // the two amounts fill count and rank.
                        billInfo.count = labBill.getInt("billAdvance");
                        billInfo.rank = labBill.getInt("billTotalAmount");
                        billInfo.name = labBill.getString("billReferal");
                        labBill.getInt("isComplete");

                        //ReportView Info collection
                        testInfo = new CounterItem();
                        JSONObject ReportViewInfo = report.getJSONObject("reportID");
                        Log.i("Test_ reportID Obj14 ", " " + ReportViewInfo.toString());

                        // testName becomes the label that animateStatus places above the status
                        // word.
                        testInfo.index = ReportViewInfo.getInt("testID");
                        testInfo.label = ReportViewInfo.getString("testName");
                        ReportViewInfo.getInt("ageFlag");


                        //read lab report data
                        reportInfo = new LabReport();
                        // Replaces the cached reportInfo from the database, so from here on
                        // animateStatus and the dialog see server values.
                        reportInfo.id = report.getLong("labReportId");
                        String labReportIdText = "" + labReportId;
                        reportInfo.reportFormatId = report.getString("reportFormatId");
                        reportInfo.dateText = report.getString("autoSampleID");
                        reportInfo.manualSampleId = report.getString("manualSampleID");
                        // Instant.parse expects an ISO-8601 timestamp; any other format throws and
                        // stops the parse with reportFormats still empty, so no rows render.
                        reportInfo.startTime = Instant.parse(report.getString("reportDate"));
                        reportInfo.endTime = Instant.parse(report.getString("sampleDate"));
                        reportInfo.totalTests = report.getString("totalTests");
                        // completedTests, isSynced and isSigned are read as integers because
                        // animateStatus and the approve control compare them with 0 and 1.
                        reportInfo.completedTests = report.getInt("completedTests");
                        reportInfo.isProfile = report.getString("isProfile");
                        reportInfo.isSynced = report.getInt("isSynced");
                        reportInfo.submissionId = report.getString("submissionId");
                        reportInfo.labId = report.getString("labId");
                        reportInfo.labReportIndex = report.getString("labReportIndex");
                        reportInfo.isApproved = report.getString("isApproved");
                        reportInfo.isSigned = report.getInt("isSigned");
                        reportInfo.age = report.getString("age");
                        reportInfo.labUserId = report.getString("labUserId");
                        reportInfo.lastUpdated = report.getString("lastUpdated");
                        report.getString("reviewCounter");

                        //collect server side report array information
                        JSONArray reportFormat = reportRecord.getJSONArray("reportFormat");
                        Log.i("Test_ reportFormat Array2 ", " " + reportFormat.toString());
                        // Formats are appended in response order; the order here does not affect
                        // row order, because loadReport's outer loop runs over values.
                        for (int r = 0; r < reportFormat.length(); r++) {
                            JSONObject jsonObject = reportFormat.getJSONObject(r);
                            ReportRecord reportField = new ReportRecord();

                            jsonObject.getInt("id");
                            // reportFormatforId may be JSON null, in which case its integer read
                            // is skipped instead of throwing.
                            if (!jsonObject.isNull("reportFormatforId")) {
                                jsonObject.getInt("reportFormatforId");
                            }
                            reportField.titleA = jsonObject.getString("testName");
                            reportField.titleB = jsonObject.getString("testUnit");
                            reportField.order = jsonObject.getInt("order");
                            reportField.fileInput = jsonObject.getInt("fileInput");
                            reportField.descriptionFlag = jsonObject.getInt("descriptionFlag");
                            reportField.defaultDescription = jsonObject.getString("defaultDescription");
                            jsonObject.getInt("smsFlag");
                            jsonObject.getInt("emailFlag");
                            reportField.styleFlag = jsonObject.getInt("styleFlag");
                            reportField.index = jsonObject.getInt("index");
                            reportField.lowerBoundMale = jsonObject.getString("lowerBoundMale");
                            reportField.upperBoundMale = jsonObject.getString("upperBoundMale");
                            reportField.lowerBoundFemale = jsonObject.getString("lowerBoundFemale");
                            reportField.upperBoundFemale = jsonObject.getString("upperBoundFemale");
                            reportField.otherMale = jsonObject.getString("otherMale");
                            reportField.otherFemale = jsonObject.getString("otherFemale");
                            reportField.otherFlag = jsonObject.getInt("otherFlag");
                            jsonObject.getInt("isImage");
                            reportField.isGraph = jsonObject.getInt("isGraph");
                            jsonObject.getString("graphId");
                            reportField.highlightFlag = jsonObject.getInt("highlightFlag");
                            jsonObject.getInt("underlineFlag");
                            reportField.optionalField = jsonObject.getInt("optionalField");
                            reportField.listField = jsonObject.getInt("listField");
                            jsonObject.getInt("ageRangeFlag");
                            jsonObject.getInt("isInterpretation");
                            reportField.isDisable = jsonObject.getInt("isDisable");
                            jsonObject.getString("lastUpdated");
                            reportFormats.add(reportField);
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went Wrong please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called on every path, whether the code was 200, another code or an exception, so
            // loadReport either shows the report or shows its error toast and hides the spinner.
            loadReport();
        }
    }
}
