/*
 * Fragment page for one lab report. On creation it reads its arguments, starts a background fetch
 * of the report JSON and wires the scan, search, PDF, approve and full-report buttons. When the
 * fetch returns, each value is paired with its format entry to fill the parameters and results
 * lists and add one row view per match. Each row's click listener is given the positions of its
 * own entries in those lists. The update, approve and scan tasks send the token and Report_ID from
 * the arguments, and treat a reply whose "code" is 200 as success.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvavel.R;
import com.velvavel.ReportViewActivity;

import app.database.DatabaseHelper;
import app.model.AccessionItem;
import app.picker.BarcodeScannerDialog;
import app.util.ApiClient;
import app.util.AppUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the report pager: loads one lab report, lists its values (a tap edits one), and
 * offers the PDF, approval, sample scan and a search over the parameter names.
 */
public class HostActivity extends Fragment {
    public Context context;
    public boolean isTablet;
    /**
     * resultEntryMode starts at 1 and the others start at 0; headerFlag is 1 when the PDF keeps
     * the letterhead and 0 when it does not.
     */
    public int screenWidth, headerFlag, pdfPref, rangeAvailable, spinnerReady, resultEntryMode = 1, approvalState;
    public SharedPreferences preferences;
    public String token, scannedCode, sampleBarcode;
    public Bundle reportExtras;
    public String[] titles;
    public int[] reportIds;
    public int testFlag;
    public boolean showSign;
    public TextView closeButton;
    /**
     * Holders are filled in place by ReportLoadTask's onPostExecute; until the reply arrives their
     * fields stay null or 0.
     */
    public Report report = new Report();
    public Access accessSettings = new Access();
    public TestDetail testDetail = new TestDetail();
    public Patient patient = new Patient();
    /**
     * parameters and results are appended together, one pair per row, so position k in both lists
     * describes the same row.
     */
    public ArrayList<Parameter> parameters = new ArrayList<>();
    public ArrayList<Result> results = new ArrayList<>();
    public TextView sampleStatusText, sampleBarcodeText, sampleStatusLabel;
    public View sampleStatusBar, sampleCollectedView, collectSampleView, scanBarcodeView, barcodeEntryView, manualBarcodeView,
            rescanView, sampleOptionsView, samplePendingView;
    public LinearLayout valuesLayout;

    public static class Report { public int locked, dispatched; }
    public static class Access { public int readOnly; }
    public static class TestDetail { public String name; }
    public static class Patient { public String gender; }
    public static class Result { public String value; }
    public static class Parameter {
        /**
         * Bounds and ranges are kept as the strings the JSON holds, not parsed into numbers.
         */
        public String name, unit, options, maleLow, maleHigh, maleRange, femaleLow, femaleHigh, femaleRange;
        public int dropdown, highlighted;
    }

    /** Holds the page for the search button. */
    public class HostInnerHandler {
        /**
         * Gives the search listener a reference to the enclosing page.
         */
        public final HostActivity hostActivity = HostActivity.this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_report_page, container, false);
        context = getActivity();
        reportExtras = getArguments();
        titles = reportExtras.getStringArray("Titles");
        reportIds = reportExtras.getIntArray("ReportID");
        testFlag = reportExtras.getInt("testFlag");
        showSign = reportExtras.getBoolean("showSign");
        isTablet = getResources().getBoolean(R.bool.isTablet);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        preferences = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // With nothing stored this is 2, and showPdfDialog treats every value except 0 as
        // letterhead on.
        pdfPref = preferences.getInt("pdfPref", 2);
        // A page opened with a centre token uses it; otherwise the signed-in user's token.
        token = reportExtras.getString("token", "");
        if (token.equals(""))
            token = new DatabaseHelper(context).getDeveloper(1).caption;
        valuesLayout = (LinearLayout) rootView.findViewById(R.id.reportValuesLayout);
        sampleStatusText = (TextView) rootView.findViewById(R.id.txtViewStatus);
        sampleStatusLabel = (TextView) rootView.findViewById(R.id.tvSampleStatus);
        sampleBarcodeText = (TextView) rootView.findViewById(R.id.tvSampleBarcode);
        sampleStatusBar = rootView.findViewById(R.id.statusLayout);
        sampleCollectedView = rootView.findViewById(R.id.sampleCollectedLayout);
        collectSampleView = rootView.findViewById(R.id.collectSampleLayout);
        scanBarcodeView = rootView.findViewById(R.id.btnScanBarcode);
        barcodeEntryView = rootView.findViewById(R.id.barcodeEntryLayout);
        manualBarcodeView = rootView.findViewById(R.id.etManualBarcode);
        rescanView = rootView.findViewById(R.id.btnRescan);
        sampleOptionsView = rootView.findViewById(R.id.sampleOptionsLayout);
        samplePendingView = rootView.findViewById(R.id.samplePendingLayout);
        scanBarcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner dialog is built here and its listener is a ScanResultHandler holding
                // this page and null.
                new BarcodeScannerDialog(context, R.style.ScannerDialog).listener = new ScanResultHandler(HostActivity.this,
                        null);
            }
        });
        // The search listener gets this page through HostInnerHandler and gets the etSearch view.
        rootView.findViewById(R.id.btnSearch).setOnClickListener(new SearchClickListener(new HostInnerHandler(),
                (TextView) rootView.findViewById(R.id.etSearch)));
        rootView.findViewById(R.id.downloadPDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPdfDialog();
            }
        });
        View approve = rootView.findViewById(R.id.approveLayout);
        // The approve row shows only when the showSign argument is true.
        approve.setVisibility(showSign ? View.VISIBLE : View.GONE);
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask instance can execute only once, so each tap builds a new task.
                new ApproveReportTask().execute();
            }
        });
        rootView.findViewById(R.id.fullReportLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole report (dispatch, patient history); a centre's token goes with it.
                startActivity(new Intent(context, ReportViewActivity.class)
                        .putExtra("report_id", (long) reportExtras.getInt("Report_ID"))
                        .putExtra("labtoken", reportExtras.getString("token")));
            }
        });
        // Rows appear only after the fetch returns and onPostExecute runs on the main thread.
        new ReportLoadTask().execute();
        return rootView;
    }

    /** PDF with or without the letterhead; the box at the bottom keeps the choice. */
    public void showPdfDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.pdf_header_dialog);
        CheckBox withHeader = (CheckBox) dialog.findViewById(R.id.cbWithHeader);
        CheckBox withoutHeader = (CheckBox) dialog.findViewById(R.id.cbWithoutHeader);
        // Example: pdfPref 2 (the default) gives headerFlag 1 and checks the letterhead box;
        // pdfPref 0 gives 0 and checks the other box.
        headerFlag = pdfPref == 0 ? 0 : 1;
        withHeader.setChecked(headerFlag == 1);
        withoutHeader.setChecked(headerFlag == 0);
        // Each box's listener gets the tapped box first and the other box second.
        withHeader.setOnClickListener(new EnableCheckListener(this, withHeader, withoutHeader));
        withoutHeader.setOnClickListener(new DisableCheckListener(this, withoutHeader, withHeader));
        dialog.findViewById(R.id.tvDownload).setOnClickListener(new PdfDownloadListener(this, dialog,
                (CheckBox) dialog.findViewById(R.id.cbRemember)));
        dialog.show();
    }

    /** Checks the first box and clears the second. */
    public void setExclusiveChecked(CheckBox checked, CheckBox cleared) {
        checked.setChecked(true);
        cleared.setChecked(false);
    }

    /** Choice 1 keeps the letterhead on the PDF, choice 3 leaves it off. */
    public static void applyChoice(HostActivity host, int choice, int position) {
        // Only choice 1 gives 1; choice 3 and every other value give 0.
        host.headerFlag = choice == 1 ? 1 : 0;
    }

    public void scanSample(AccessionItem item, int position) {
        // The scanner listener is given the accession item, its list position and this report's
        // id.
        new BarcodeScannerDialog(context, R.style.ScannerDialog).listener = new BarcodeCaptureHandler(this, item, position,
                reportExtras.getInt("Report_ID"));
    }

    /** Shows only the rows whose parameter name contains the text. */
    public void search(String text) {
        // Both sides are lowercased, so matching ignores case. An empty text matches every row,
        // because contains("") is true.
        for (int i = 0; i < valuesLayout.getChildCount(); i++) {
            // Each child needs a tvTestName view, and every row built from report_page_item has
            // one.
            String name = ((TextView) valuesLayout.getChildAt(i).findViewById(R.id.tvTestName)).getText().toString();
            valuesLayout.getChildAt(i).setVisibility(name.toLowerCase().contains(text.toLowerCase()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The "\A" delimiter makes next() return the whole body as one token. Any exception, including
     * an empty body that gives next() nothing, returns "". try-with-resources closes the scanner
     * and its stream.
     */
    public static String fetch(String link) {
        try (Scanner scanner = new Scanner(new URL(link).openStream())) {
            return scanner.useDelimiter("\\A").next();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public class ReportLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... params) {
            // Runs off the main thread. The query joins the token and the Report_ID argument.
            return fetch(AppUtils.reportViewUrl + "?token=" + token + "&labReportId=" + reportExtras.getInt("Report_ID"));
        }

        @Override
        public void onPostExecute(String json) {
            // A "" from a failed fetch or any missing key lands in the catch and shows the toast;
            // rows added before the failure stay.
            try {
                JSONObject response = new JSONObject(json);
                JSONObject data = response.getJSONObject("labReportData");
                patient.gender = data.getJSONObject("userDetailsId").getString("sex");
                testDetail.name = data.getJSONObject("reportID").getString("testName");
                report.locked = data.optInt("isSynced");
                report.dispatched = data.optInt("isSigned");
                sampleBarcode = data.optString("manualSampleID");
                // When the key is absent it counts as 1, so the page shows the collected state.
                showSample(data.optInt("sampleCollected", 1) == 1);
                JSONArray values = response.getJSONArray("reportValues");
                JSONArray formats = response.getJSONArray("reportFormat");
                LayoutInflater inflater = LayoutInflater.from(context);
                // One row per value whose index matches a format; the row id is that index.
                for (int j = 0; j < values.length(); j++) {
                    for (int i = 0; i < formats.length(); i++) {
                        JSONObject f = formats.getJSONObject(i);
                        // Example: value indexes [3,5] with format indexes [5,3] give rows for 3,
                        // then 5, in value order. A value with no matching format gets no row, and
                        // two formats with the same index give two rows.
                        if (f.getInt("index") != values.getJSONObject(j).getInt("index"))
                            continue;
                        Parameter p = new Parameter();
                        p.name = f.getString("testName");
                        p.unit = f.getString("testUnit");
                        p.options = f.optString("listOptions");
                        p.dropdown = f.optInt("listField");
                        p.highlighted = values.getJSONObject(j).optInt("highlight");
                        p.maleLow = f.getString("lowerBoundMale");
                        p.maleHigh = f.getString("upperBoundMale");
                        p.maleRange = f.getString("otherMale");
                        p.femaleLow = f.getString("lowerBoundFemale");
                        p.femaleHigh = f.getString("upperBoundFemale");
                        p.femaleRange = f.getString("otherFemale");
                        Result r = new Result();
                        r.value = values.getJSONObject(j).getString("value");
                        parameters.add(p);
                        results.add(r);
                        View row = inflater.inflate(R.layout.report_page_item, valuesLayout, false);
                        // The row id is the format index, not the row's position in valuesLayout.
                        row.setId(f.getInt("index"));
                        ((TextView) row.findViewById(R.id.tvTestName)).setText(p.name);
                        TextView valueView = (TextView) row.findViewById(R.id.tvTestValue);
                        // The value is parsed as HTML, so markup in it is rendered rather than
                        // shown as text.
                        valueView.setText(Html.fromHtml(r.value));
                        ((TextView) row.findViewById(R.id.tvUnit)).setText(p.unit);
                        // size() - 1 is the entry just appended, so the listener edits this row's
                        // own parameter and result.
                        row.setOnClickListener(new EditValueClickListener(HostActivity.this, row, results.size() - 1,
                                parameters.size() - 1, valueView, (TextView) row.findViewById(R.id.desc)));
                        valuesLayout.addView(row);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "There was some error in loading the report, Please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exactly one of the collected and collect-sample views is visible, and the label follows the
     * same flag.
     */
    public void showSample(boolean collected) {
        sampleBarcodeText.setText(sampleBarcode);
        sampleCollectedView.setVisibility(collected ? View.VISIBLE : View.GONE);
        collectSampleView.setVisibility(collected ? View.GONE : View.VISIBLE);
        sampleStatusLabel.setText(collected ? "Sample Collected" : "Sample Pending");
    }

    /** Saves one edited value with its highlight flag ("0" or "1"). */
    public class UpdateReportTask extends AsyncTask<Void, Void, String> {
        /**
         * index is sent to the server as "index" to pick which value to overwrite.
         */
        public final int index;
        public final String value, highlight;

        public UpdateReportTask(int index, String value, String highlight) {
            this.index = index;
            this.value = value;
            // Example: null or "" becomes "0"; "1" stays "1".
            this.highlight = highlight == null || highlight.equals("") ? "0" : highlight;
        }

        @Override
        public String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("labReportId", "" + reportExtras.getInt("Report_ID"));
            map.put("index", "" + index);
            map.put("value", value);
            map.put("isHighLight", highlight);
            // The map is sent to the update URL through ApiClient, and its reply string goes to
            // onPostExecute.
            return new ApiClient().sendRequest(AppUtils.reportViewUpdateUrl, map);
        }

        @Override
        public void onPostExecute(String response) {
            try {
                // Any reply that is not JSON with code 200 falls through to the "Try Again" toast.
                if (new JSONObject(response).getInt("code") == 200) {
                    Toast.makeText(context, "Report Updated Successfully", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    public class ApproveReportTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... params) {
            return fetch(AppUtils.reportApprovedUrl + "?token=" + token + "&labReportId=" + reportExtras.getInt("Report_ID"));
        }

        @Override
        public void onPostExecute(String response) {
            try {
                if (new JSONObject(response).getInt("code") == 200) {
                    // approvalState becomes 1 only after the server confirms; on failure it keeps
                    // its old value.
                    approvalState = 1;
                    sampleStatusText.setText("Approved");
                    Toast.makeText(context, "Report Approved Successfully", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /** Stores the scanned code as this report's sample barcode. */
    public class ScanTask extends AsyncTask<Void, Void, String> {
        /**
         * The argument is not kept.
         */
        public ScanTask(Object unused) {
        }

        @Override
        public String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("sampleId", "" + reportExtras.getInt("Report_ID"));
            // scannedCode must be set before execute(), since it is read on the background thread.
            map.put("manualSampleId", scannedCode);
            return new ApiClient().sendRequest(AppUtils.updateManualSampleIdUrl, map);
        }

        @Override
        public void onPostExecute(String response) {
            try {
                if (new JSONObject(response).getInt("code") == 200) {
                    // The local barcode and the collected state change only after the server
                    // confirms.
                    sampleBarcode = scannedCode;
                    showSample(true);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Looks the scanned code up among the rows. */
    public class ScanLookupTask extends AsyncTask<Void, Void, Void> {
        public ScanLookupTask(Object unused) {
        }

        @Override
        public Void doInBackground(Void... params) {
            // No background work is done; the search runs in onPostExecute on the main thread
            // using scannedCode.
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            search(scannedCode);
        }
    }
}
