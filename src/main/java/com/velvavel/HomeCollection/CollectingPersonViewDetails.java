/*
 * Shows one home collection job to a collecting person and sends the server its start, cancel and
 * completion. onCreate reads the job id and an optional unassignedFlag from the launching intent
 * and runs FetchDetailsTask. On success, that task's onPostExecute fills the patient, bill, test
 * and sample fields and then calls populateDetails, which binds them to the screen and wires its
 * buttons. The public fields are shared state: the static helpers showMoreDetails,
 * resetMoreDetails and openSampleScanner, and the listener objects built with this activity, read
 * and write them. StartHomeCollectionTask, StopHomeCollectionTask and CompleteHomeCollectionTask
 * each post the token, job id, collecting person id and last known location, and on code 200
 * return to AssignedHC.
 */
package com.velvavel.HomeCollection;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.card.MaterialCardView;
import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import app.picker.BarcodeScannerDialog;
import app.picker.ImagePickerUtils;
import app.picker.ImagePreviewDialog;
import app.homecollection.listeners.SubmitCollectionClickListener;
import app.homecollection.listeners.CollectingPersonClickListener;
import app.homecollection.listeners.EmptyClickListener;
import app.homecollection.listeners.DismissDialogClickListener;
import app.homecollection.listeners.AttachFileCallback;
import app.homecollection.listeners.SampleUpdateCallback;
import app.homecollection.listeners.DetailsCloseClickListener;
import app.homecollection.listeners.DetailsBackClickListener;
import app.homecollection.listeners.DetailsCancelDialogListener;
import app.homecollection.listeners.DetailsCollectSampleClickListener;
import app.homecollection.listeners.PaidAmountTextWatcher;
import app.homecollection.listeners.SpinnerSelectionListener;
import app.model.BillTestLine;
import app.model.ReportRow;
import app.model.Badge;
import app.util.AppUtils;
import app.util.ApiClient;
import app.util.DateFormatter;
import app.database.DatabaseHelper;
import app.common.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields stay unset until FetchDetailsTask succeeds. Code that reads patient, bill or sample
 * fields, such as populateDetails and showMoreDetails, is only reachable after that fetch has
 * completed, because the button that opens the details dialog is wired inside populateDetails.
 */
public class CollectingPersonViewDetails extends AppCompatActivity {
    /**
     * The order of these labels is the order of the entries in the payment mode spinner built in
     * showMoreDetails, so a selected position indexes this array.
     */
    public static final String[] PAYMENT_MODES = new String[] { "Cash", "Cheque", "Online payment" };

    public DateFormatter formatter;
    public Context context;
    /**
     * showMoreDetails reads this to show or hide backTextView. resetMoreDetails reads it to choose
     * between resetting the details dialog in place and dismissing it. A successful
     * CompleteHomeCollectionTask sets it back to false.
     */
    public boolean collectionStarted = false;

    public String mobile;
    public String patientName;
    public String designation;
    public String gender;
    public String patientAge;
    public String address;
    /**
     * Replaced on every showMoreDetails call, so any view found through it belongs to the newest
     * details dialog.
     */
    public View moreDetailsView = null;
    public TextView markAsDoneView, backTextView;
    /**
     * Start time from startTime, formatted with formatter.formatTime. It is shown before the dash
     * in timeView, and endDate2 is shown after it.
     */
    public String startDate;
    public int homeCollectionId;
    /**
     * Holds the start time's day and month from formatDayWithMonth, and is shown in dateView. The
     * end time lives in endDate2.
     */
    public String endDate;
    public String comments;
    public TextView fullNameView;
    public TextView contactView;
    public TextView dateView;
    /**
     * When true, showMoreDetails dismisses the previous details dialog and clears this flag before
     * building a new dialog.
     */
    public boolean dialogShowing = false;
    public TextView timeView;
    public TextView addressView;
    public LinearLayout contactLayout;
    public String endDate2;

    public LinearLayout testListLayout;
    /**
     * Filled by FetchDetailsTask from sampleList and cleared at the start of each fetch. Each
     * entry becomes one row in the main test list and one card in the details dialog, and its
     * index is passed to that card's scan listener.
     */
    public ArrayList<ReportRow> samples = new ArrayList<>();
    public LinearLayout sampleInfoLayout;
    public LinearLayout additionalDetailsLayout;
    public LinearLayout commentLayout;
    public Button moreDetailsButton;

    public LinearLayout dueAmountLayout;
    public LinearLayout paymentModeLayout;
    public TextView dueAmountView;
    public Spinner paymentModeSpinner;
    public MaterialCardView additionalInfoCard;
    public Dialog moreDetailsDialog;
    public TextView commentView;
    public Toolbar toolbar;
    public LinearLayout loadingLayout;
    /**
     * Opened in onCreate under AppUtils.preferencesName. showMoreDetails reads enableBarcodeScan
     * from it, and the currency symbol is taken from it.
     */
    public SharedPreferences preferences;
    public ScrollView mainScrollView;
    public TextView backView;
    public LinearLayout moreDetailsLayout;
    public LinearLayout layoutDueAmountPatient;
    public TextView currencyView;
    public EditText sampleTempEdit;
    public EditText commentsEdit;
    public TextView balanceAmountView;
    public EditText amountEdit;

    public String latLong;

    public TextView viewBillView, showMapView;
    public TextView attachFileView;

    /**
     * The value 1 means paid: showMoreDetails hides the due amount, patient amount and payment
     * mode sections, and the bill dialog shows the paid string. Any other value shows those
     * sections and computes the balance.
     */
    public int isPaid;

    public Button startButton;
    /**
     * Sent as the token parameter of every request. onCreate takes it from the caption of the
     * local database row returned by getDeveloper(1).
     */
    public String token;
    public String billId;
    /**
     * billTotal and billAdvance are kept as the strings fetched from the bill object, and
     * showMoreDetails parses them as floats. billAdvance falls back to "0" when absent.
     */
    public String billTotal;
    public String billAdvance;
    public String currency;
    /**
     * The value 1 hides the start button and makes the cancel menu item visible. The value 0
     * combined with unassignedFlag 2 hides the additional details layout and the sample selection
     * checkboxes.
     */
    public int inProgressFlag;
    public int collectingPersonId;
    public MenuItem cancelMenuItem;
    /**
     * Stays 0 unless the intent carries the extra. The value 1 hides the start button, the
     * additional details and the sample checkboxes. The value 2 hides the additional details and
     * the checkboxes only while inProgressFlag is 0.
     */
    public int unassignedFlag = 0;
    /**
     * Bill lines parsed from testData: the test name, the quantity in note and the amount in
     * start. The bill dialog lists them with their amounts. The list is created once in onCreate
     * and appended to by the fetch.
     */
    public ArrayList<BillTestLine> testList;
    public Bundle extras;
    public DatabaseHelper session;
    public Badge loginInfo;
    public ProgressDialog progressDialog;
    /**
     * CompleteHomeCollectionTask serializes this into the data parameter, so it must be set before
     * that task executes.
     */
    public JSONObject dataJson;
    /**
     * Set to an empty array in onCreate and again whenever backView is tapped.
     */
    public JSONArray samplesJson;
    public LocationManager locationManager;
    /**
     * The last known fix from the network provider, read in onCreate when permission and GPS
     * allow, and read again by the map link. The three update tasks build latlong from it and send
     * an empty string when it is null.
     */
    public Location location;

    /**
     * Width in pixels from the display metrics, recorded at the end of onCreate. The bill dialog
     * is sized to 95% of it.
     */
    public int screenWidth;


    /**
     * The result code of the last image picker return (request 12), stored by onActivityResult.
     */
    public int resultCode;
    /**
     * The picker's result data, kept only when data is not null.
     */
    public Intent resultIntent;


    /**
     * Builds a full-screen dialog with one card per sample, plus the payment and comment section,
     * and shows it. Each call inflates a fresh layout and points the shared view fields
     * (dueAmountView, amountEdit, markAsDoneView and others) at the new dialog, so later code
     * always reaches the newest one. Requires currency, billTotal, billAdvance, isPaid and samples
     * from a completed fetch. The bill amounts are parsed as floats whenever isPaid is not 1 or
     * any sample exists.
     */
    public static void showMoreDetails(final CollectingPersonViewDetails ctx) {
        // The old dialog is dismissed first because the view fields below are about to be pointed
        // at a replacement.
        if (ctx.dialogShowing) {
            ctx.dialogShowing = false;
            ctx.moreDetailsDialog.dismiss();
        }
        ctx.moreDetailsDialog = new Dialog(ctx, R.style.MoreDetailsDialog);
        Window window = ctx.moreDetailsDialog.getWindow();
        // Must be requested before setContentView below.
        ctx.moreDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog fills the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new layout on each call, so the sample cards added in the loop below go into an empty,
        // freshly inflated moreDetailsLayout rather than onto earlier ones.
        ctx.moreDetailsView = LayoutInflater.from(ctx).inflate(R.layout.hc_sample_more_details_view, null);
        ctx.moreDetailsDialog.setContentView(ctx.moreDetailsView);
        ctx.moreDetailsLayout = (LinearLayout) ctx.moreDetailsDialog.findViewById(R.id.more_details_layout);
        ctx.dueAmountLayout = (LinearLayout) ctx.moreDetailsDialog.findViewById(R.id.layoutDueAmount);
        ctx.paymentModeLayout = (LinearLayout) ctx.moreDetailsDialog.findViewById(R.id.layoutPaymentMode);
        ctx.dueAmountView = (TextView) ctx.moreDetailsDialog.findViewById(R.id.txtDueAmount);
        ctx.paymentModeSpinner = (Spinner) ctx.moreDetailsDialog.findViewById(R.id.spinnerPaymentMode);
        ctx.layoutDueAmountPatient = (LinearLayout) ctx.moreDetailsDialog.findViewById(R.id.layoutPatientAmount);
        ctx.currencyView = (TextView) ctx.moreDetailsDialog.findViewById(R.id.txtCurrency);
        ctx.sampleTempEdit = (EditText) ctx.moreDetailsDialog.findViewById(R.id.etSampleTemp);
        ctx.commentsEdit = (EditText) ctx.moreDetailsDialog.findViewById(R.id.etComments);
        ctx.balanceAmountView = (TextView) ctx.moreDetailsDialog.findViewById(R.id.txtBalanceAmnt);
        ctx.amountEdit = (EditText) ctx.moreDetailsDialog.findViewById(R.id.etAmount);
        ImageButton button = (ImageButton) ctx.moreDetailsDialog.findViewById(R.id.info_back);
        ctx.additionalInfoCard = (MaterialCardView) ctx.moreDetailsDialog.findViewById(R.id.additional_info_card);
        Toolbar toolbar = (Toolbar) ctx.moreDetailsDialog.findViewById(R.id.more_details_toolbar);
        ctx.backTextView = (TextView) ctx.moreDetailsDialog.findViewById(R.id.back_text);
        // The back text is offered only while a collection step has been started.
        if (!ctx.collectionStarted)
            ctx.backTextView.setVisibility(View.GONE);
        else
            ctx.backTextView.setVisibility(View.VISIBLE);
        // Each of these four listeners is built with ctx. They cover the back text, the toolbar
        // navigation, the dialog's cancel event and the info back button, and they work on the
        // activity's shared fields.
        ctx.backTextView.setOnClickListener(new DetailsCloseClickListener(ctx));
        toolbar.setNavigationOnClickListener(new DetailsBackClickListener(ctx));
        ctx.moreDetailsDialog.setOnCancelListener(new DetailsCancelDialogListener(ctx));
        button.setOnClickListener(new DetailsCollectSampleClickListener(ctx));

        // Found here so that the submit listener further down and resetMoreDetails later act on
        // this dialog's button.
        ctx.markAsDoneView = (TextView) ctx.moreDetailsDialog.findViewById(R.id.mark_as_done_hc);

        // The watcher receives ctx, so edits to the paid amount are handled against the activity's
        // current fields, such as balanceAmountView from this dialog.
        ctx.amountEdit.addTextChangedListener(new PaidAmountTextWatcher(ctx));
        // Built with the application context. The same row layout serves both the closed spinner
        // and its drop-down list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx.getApplicationContext(), R.layout.spinnerlayout, PAYMENT_MODES);
        arrayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        ctx.paymentModeSpinner.setAdapter(arrayAdapter);
        ctx.currencyView.setText(ctx.currency);
        ctx.paymentModeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(ctx));
        // For a paid bill the amount entry, due amount and payment mode sections are hidden and
        // nothing is parsed here. For an unpaid bill they are shown and the balance is computed
        // from the bill strings.
        if (ctx.isPaid == 1) {
            ctx.layoutDueAmountPatient.setVisibility(View.GONE);
            ctx.dueAmountLayout.setVisibility(View.GONE);
            ctx.paymentModeLayout.setVisibility(View.GONE);
        } else {
            ctx.layoutDueAmountPatient.setVisibility(View.VISIBLE);
            ctx.dueAmountLayout.setVisibility(View.VISIBLE);
            ctx.paymentModeLayout.setVisibility(View.VISIBLE);
            // The due amount is billTotal minus billAdvance as floats. For example, total "500"
            // and advance "200" give "₹ 300.0 / ₹ " followed by billTotal. Float.parseFloat throws
            // if either string is empty or not numeric; an absent advance is read as "0".
            DialogUtil.appendAndSetText(new StringBuilder().append(ctx.currency).append(" ").append(Float.parseFloat(ctx.billTotal) - Float.parseFloat(ctx.billAdvance)).append(" / ").append(ctx.currency).append(" "), ctx.billTotal, ctx.dueAmountView);
            // The balance line uses the same subtraction. With total "500" and advance "200", the
            // builder reads "Balance Amount : ₹ 300.0".
            ctx.balanceAmountView.setText(DialogUtil.newBuilder("Balance Amount : ").append(ctx.currency).append(" ").append(Float.parseFloat(ctx.billTotal) - Float.parseFloat(ctx.billAdvance)).toString());

        }

        // The submit listener is attached once per dialog, before the sample cards are added.
        ctx.markAsDoneView.setOnClickListener(new SubmitCollectionClickListener(ctx));
        // Cards follow the order of samples. The index i is handed to the scan listener together
        // with its ReportRow, so an update can find the matching row.
        for (int i = 0; i < ctx.samples.size(); i++) {
            ReportRow reportRow = ctx.samples.get(i);
            View itemView = ctx.getLayoutInflater().inflate(R.layout.hc_sample_details_item, ctx.moreDetailsLayout, false);
            TextView testname = (TextView) itemView.findViewById(R.id.hc_testname);
            TextView sampleNumberView = (TextView) itemView.findViewById(R.id.hc_sample_id);
            TextView manualNumberView = (TextView) itemView.findViewById(R.id.hc_manualsample_id);
            TextView scanAndUpdateSampleView = (TextView) itemView.findViewById(R.id.hc_scan_and_update);
            TextView hcCollectView = (TextView) itemView.findViewById(R.id.hc_collect);
            TextView sampleIdUpdatedView = (TextView) itemView.findViewById(R.id.sample_id_updated);
            LinearLayout actionsLayout = (LinearLayout) itemView.findViewById(R.id.actionsLayout);

            // These two lines run for every sample whatever isPaid is, so even a paid bill needs a
            // numeric billTotal and billAdvance once any sample exists.
            DialogUtil.appendAndSetText(new StringBuilder().append(ctx.currency).append(" ").append(Float.parseFloat(ctx.billTotal) - Float.parseFloat(ctx.billAdvance)).append(" / ").append(ctx.currency).append(" "), ctx.billTotal, ctx.dueAmountView);
            ctx.balanceAmountView.setText(DialogUtil.newBuilder("Balance Amount : ").append(ctx.currency).append(" ").append(Float.parseFloat(ctx.billTotal) - Float.parseFloat(ctx.billAdvance)).toString());

            CheckBox sampleSelection = (CheckBox) itemView.findViewById(R.id.hc_sample_selection);
            MaterialCardView sampleCard = (MaterialCardView) itemView.findViewById(R.id.sample_card);
            // The enableBarcodeScan preference defaults to 0. Only the value 1 shows the row's
            // scan and collect actions.
            if (ctx.preferences.getInt("enableBarcodeScan", 0) == 1)
                actionsLayout.setVisibility(View.VISIBLE);
            else
                actionsLayout.setVisibility(View.GONE);
            testname.setText(reportRow.title);
            // The number shown is the id of the sample's sampleForId object, not its autoSampleID,
            // which the fetch stores in status.
            DialogUtil.appendIntAndSetText(new StringBuilder().append(""), reportRow.id, sampleNumberView);
            // FetchDetailsTask leaves note null, so the manual sample number and the updated
            // marker appear only after another step has filled note for this row.
            if (reportRow.note != null) {
                manualNumberView.setText(reportRow.note);
                manualNumberView.setVisibility(View.VISIBLE);
                sampleIdUpdatedView.setVisibility(View.VISIBLE);
            }
            // unassignedFlag 1 hides the selection box. The value 2 hides it only while no
            // collection is in progress. Other values leave it as inflated.
            if (ctx.unassignedFlag == 1) {
                sampleSelection.setVisibility(View.GONE);
            } else if (ctx.unassignedFlag == 2) {

                if (ctx.inProgressFlag == 0) {

                    sampleSelection.setVisibility(View.GONE);


                }
            }
            // Each card's scan listener captures its own row and index. The collect action gets an
            // EmptyClickListener built with ctx.
            scanAndUpdateSampleView.setOnClickListener(new CollectingPersonClickListener(ctx, reportRow, i));
            hcCollectView.setOnClickListener(new EmptyClickListener(ctx));
            ctx.moreDetailsLayout.addView(itemView);
        }
        // Shown only when not already visible, so a repeat show is skipped.
        if (ctx.moreDetailsDialog != null && !ctx.moreDetailsDialog.isShowing())
            ctx.moreDetailsDialog.show();
    }

    /**
     * Returns the details dialog to its sample list: it hides the additional info card, labels the
     * button "Collect Sample", clears collectionStarted and hides the back text. If a collection
     * step was under way, only that state is reset and the dialog stays open; otherwise the dialog
     * is also dismissed. It relies on the views found by showMoreDetails, so it must not run
     * before that method has built the dialog.
     */
    public static void resetMoreDetails(CollectingPersonViewDetails ctx) {
        if (ctx.collectionStarted) {
            ctx.additionalInfoCard.setVisibility(View.GONE);
            ctx.moreDetailsLayout.setVisibility(View.VISIBLE);
            ctx.markAsDoneView.setText("Collect Sample");
            ctx.collectionStarted = false;
            ctx.backTextView.setVisibility(View.GONE);
        }
        else {
            ctx.additionalInfoCard.setVisibility(View.GONE);
            ctx.moreDetailsLayout.setVisibility(View.VISIBLE);
            ctx.markAsDoneView.setText("Collect Sample");
            ctx.collectionStarted = false;
            ctx.backTextView.setVisibility(View.GONE);
            ctx.moreDetailsDialog.dismiss();
        }
    }

    /**
     * Packs the patient's name, gender and age into JSON. It then creates a scanner dialog and
     * gives it a SampleUpdateCallback holding that JSON, the sample row and its index. A
     * JSONException from put is only printed, and the object built so far is still passed on.
     */
    public static void openSampleScanner(final CollectingPersonViewDetails ctx, final ReportRow reportRow, final int i) {
        JSONObject patientJson = new JSONObject();
        try {
            patientJson.put("fullName", ctx.patientName);
            patientJson.put("gender", ctx.gender);
            patientJson.put("age", ctx.patientAge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new BarcodeScannerDialog(ctx.context, R.style.ScannerDialog).listener = new SampleUpdateCallback(ctx, reportRow, patientJson, i);
    }


    /**
     * Asks the user to turn location on. Yes opens the system location source settings and No
     * cancels the dialog. Because it is not cancelable, back and outside taps do not close it, so
     * one of the two buttons must be chosen.
     */
    public final void promptEnableGps() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");
        builder.setCancelable(false);
        DialogInterface.OnClickListener enableListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CollectingPersonViewDetails.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        };
        builder.setPositiveButton("Yes", enableListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        };
        builder.setNegativeButton("No", cancelListener);
        builder.create().show();
    }


    /**
     * Binds the fetched patient, slot, sample and comment fields to the main screen, wires every
     * tap target and applies the visibility rules driven by the flags. Last, it swaps the loading
     * layout for the scroll view. FetchDetailsTask.onPostExecute calls it after setting every
     * field it reads. Test rows are appended to testListLayout without clearing it, so each call
     * adds another set.
     */
    public void populateDetails() {
        // With designation "Mr", name "A", sex "Male" and age "30", the builder holds "Mr A ( M-"
        // and appendPairAndSetText receives "30" and " )". charAt(0) throws on an empty sex, and
        // the fetch's catch turns that into the failure toast.
        DialogUtil.appendPairAndSetText(new StringBuilder().append(this.designation).append(" ").append(this.patientName).append(" ( ").append(this.gender.charAt(0)).append("-"), this.patientAge, " )", this.fullNameView);
        this.contactView.setText(this.mobile);
        this.addressView.setText(this.address);
        // dateView shows the start day held in endDate. timeView shows the start time, a dash and
        // then endDate2.
        this.dateView.setText(this.endDate);
        DialogUtil.appendAndSetText(new StringBuilder().append(this.startDate).append(" - "), this.endDate2, this.timeView);
        this.moreDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectingPersonViewDetails.showMoreDetails(CollectingPersonViewDetails.this);
            }
        });
        // With no samples there is nothing for the details dialog to list, so its button is
        // hidden.
        if (this.samples.size() == 0) {
            this.moreDetailsButton.setVisibility(View.GONE);
        }
        for (int i = 0; i < this.samples.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.sample_details_raw_view_item, this.testListLayout, false);
            TextView textView = (TextView) itemView.findViewById(R.id.txtTestName);
            View hcBottomView = itemView.findViewById(R.id.hc_bottom_view);
            // A divider is shown under every row except the last. With three samples, rows 0 and 1
            // get one.
            if (i != this.samples.size() - 1) {
                hcBottomView.setVisibility(View.VISIBLE);
            }
            textView.setText(this.samples.get(i).title);
            this.testListLayout.addView(itemView);
        }
        // Back returns from the additional details to the sample info and drops any sample JSON
        // built so far.
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectingPersonViewDetails.this.sampleInfoLayout.setVisibility(View.VISIBLE);
                CollectingPersonViewDetails.this.additionalDetailsLayout.setVisibility(View.GONE);
                CollectingPersonViewDetails.this.samplesJson = new JSONArray();
            }
        });
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task on each tap, because an AsyncTask instance can be executed only
                // once.
                new StartHomeCollectionTask().execute();
            }
        });
        // Once a collection is in progress, starting it again is not offered.
        if (this.inProgressFlag == 1) {
            this.startButton.setVisibility(View.GONE);
        }
        this.attachFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera, read storage and write storage permissions must all be granted
                // before the picker opens. Otherwise request code 10 asks for them and
                // onRequestPermissionsResult opens the picker after a grant. The runtime request
                // is only made on Android M and later.
                if (ContextCompat.checkSelfPermission(CollectingPersonViewDetails.this.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(CollectingPersonViewDetails.this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(CollectingPersonViewDetails.this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CollectingPersonViewDetails.this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    }
                } else {
                    // Request code 12 routes the picked image to onActivityResult.
                    CollectingPersonViewDetails.this.startActivityForResult(ImagePickerUtils.createImagePickerIntent(CollectingPersonViewDetails.this.getApplicationContext()), 12);
                }
            }
        });
        this.viewBillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bill dialog is built on each tap, showing the bill id, the total, the
                // payment status and one line per test.
                final Dialog dialog = new Dialog(CollectingPersonViewDetails.this.context);
                WindowManager.LayoutParams attributes = DialogUtil.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_bill_info_hc);
                DialogUtil.applyDialogWindow(dialog, attributes);
                double width = CollectingPersonViewDetails.this.screenWidth;
                // The bill dialog is 95% of the screen width; for example, 1080 px gives 1026 px.
                double dialogWidth = width * 0.95d;
                attributes.width = (int) dialogWidth;
                // The height follows the content and the dialog is centred.
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                TextView billIdView = (TextView) dialog.findViewById(R.id.txtBillId);
                TextView amountView = (TextView) dialog.findViewById(R.id.txtAmount);
                TextView paymentStatusView = (TextView) dialog.findViewById(R.id.txtPaymentStatus);
                TextView closeView = (TextView) dialog.findViewById(R.id.btnDiaClose);
                LinearLayout billTestsLayout = (LinearLayout) dialog.findViewById(R.id.testListlayout);
                billIdView.setText(CollectingPersonViewDetails.this.billId);
                DialogUtil.appendAndSetText(new StringBuilder().append(CollectingPersonViewDetails.this.currency).append(" "), CollectingPersonViewDetails.this.billTotal, amountView);
                // An isPaid of 1 shows the paid string; any other value shows the not-paid string.
                paymentStatusView.setText(CollectingPersonViewDetails.this.isPaid == 1 ? R.string.paid : R.string.notPaid);
                for (int i = 0; i < CollectingPersonViewDetails.this.testList.size(); i++) {
                    View itemView = CollectingPersonViewDetails.this.getLayoutInflater().inflate(R.layout.layout_hc_test_list, billTestsLayout, false);
                    TextView testAmountView = (TextView) itemView.findViewById(R.id.txtTestAmnt);
                    TextView testNameView = (TextView) itemView.findViewById(R.id.txtTestName);
                    // start holds testAmount read with optInt, so each line shows whole units of
                    // the currency.
                    DialogUtil.appendIntAndSetText(new StringBuilder().append(CollectingPersonViewDetails.this.currency).append(" "), CollectingPersonViewDetails.this.testList.get(i).start, testAmountView);
                    testNameView.setText(String.valueOf(CollectingPersonViewDetails.this.testList.get(i).name));
                    billTestsLayout.addView(itemView);
                }
                closeView.setOnClickListener(new DismissDialogClickListener(CollectingPersonViewDetails.this, dialog));
                dialog.show();
            }
        });
        // GPS must be enabled, otherwise the enable prompt appears. After that, fine or coarse
        // location permission must be granted, or the tap does nothing. The origin is the last
        // network fix and the destination is the fetched latlong, and the query is appended to a
        // Google Maps web URL opened with ACTION_VIEW.
        this.showMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectingPersonViewDetails details = CollectingPersonViewDetails.this;
                details.locationManager = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
                if (!details.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    details.promptEnableGps();
                } else if (ContextCompat.checkSelfPermission(details.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(details.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    details.location = details.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    String destination = details.latLong;
                    StringBuilder query;
                    String destinationKey;
                    // For a fix at 12.9, 77.6 the builder holds "saddr=12.9,77.6" and the key
                    // becomes "&daddr=". Without a fix the query starts with "daddr=" and carries
                    // no origin.
                    if (details.location != null) {
                        query = DialogUtil.newBuilder("saddr=");
                        query.append(details.location.getLatitude());
                        query.append(",");
                        query.append(details.location.getLongitude());
                        destinationKey = "&daddr=";
                    } else {
                        query = new StringBuilder();
                        destinationKey = "daddr=";
                    }
                    String queryString = DialogUtil.appendPair(query, destinationKey, destination);
                    details.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + queryString)));
                }
            }
        });
        // cancelMenuItem is assigned in onCreateOptionsMenu, which sets it the same way when the
        // fetch completes first.
        if (this.cancelMenuItem != null) this.cancelMenuItem.setVisible(this.inProgressFlag == 1);
        // unassignedFlag 1 leaves only the sample info visible. The value 2 with no collection in
        // progress hides the additional details.
        if (this.unassignedFlag == 1) {
            this.startButton.setVisibility(View.GONE);
            this.additionalDetailsLayout.setVisibility(View.GONE);
            this.sampleInfoLayout.setVisibility(View.VISIBLE);
        } else if (this.unassignedFlag == 2 && this.inProgressFlag == 0) {
            this.additionalDetailsLayout.setVisibility(View.GONE);
        }
        // optString returns an empty string for a missing key, so both a null and an empty comment
        // hide the comment layout.
        if (this.comments == null || this.comments.equals("")) {
            this.commentLayout.setVisibility(View.GONE);
        } else {
            this.commentLayout.setVisibility(View.VISIBLE);
            this.commentView.setText(this.comments);
        }
        // Opens a tel: URI for the fetched mobile number with ACTION_VIEW.
        this.contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectingPersonViewDetails details = CollectingPersonViewDetails.this;
                String phoneNumber = details.mobile;
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                details.startActivity(callIntent);
            }
        });
        // The content is revealed only as the final step, so if anything above throws, the screen
        // stays on the loading layout.
        this.mainScrollView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Handles only the image picker, request code 12. With data present, it stores the result,
     * decodes the image into a preview dialog and gives that dialog an AttachFileCallback as its
     * upload listener. With null data, only resultCode is updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            this.resultCode = resultCode;
            if (data != null) {
                this.resultIntent = data;
                Bitmap photo = ImagePickerUtils.getImageFromResult(this, resultCode, data);
                final ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(this, R.style.ScannerDialog);
                imagePreviewDialog.setPreviewBitmap(photo);
                Long time = System.currentTimeMillis()/1000;
                final String fileName = String.format("hc_%s_%s.jpg", billId, time.toString());
                imagePreviewDialog.uploadListener = new AttachFileCallback(this, imagePreviewDialog);
                imagePreviewDialog.show();
            }
        }
    }

    /**
     * Sets up the status bar colour, session token, toolbar and view references, reads the intent
     * extras and starts the fetch. It then loads the currency, handles location and records the
     * screen width. The fetch's onPostExecute is posted to the main thread, so it runs after
     * onCreate returns, by which time preferences, currency and screenWidth below are already set.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collecting_person_view_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with the first flag set and the second cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // The token sent with every request is the caption of the local database row returned by
        // getDeveloper(1).
        this.session = new DatabaseHelper(this);
        this.loginInfo = this.session.getDeveloper(1);
        this.token = this.loginInfo.caption;
        this.formatter = new DateFormatter();
        this.context = this;

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // testList exists before the fetch starts appending to it.
        this.testList = new ArrayList<>();

        this.fullNameView = (TextView) findViewById(R.id.txtFullName);
        this.contactView = (TextView) findViewById(R.id.txtContact);
        this.dateView = (TextView) findViewById(R.id.txtDate);
        this.timeView = (TextView) findViewById(R.id.txtTime);
        this.addressView = (TextView) findViewById(R.id.txtAddress);
        this.contactLayout = (LinearLayout) findViewById(R.id.layoutContact);
        this.testListLayout = (LinearLayout) findViewById(R.id.layoutInflateHCTestList);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutPatientInfo);
        this.sampleInfoLayout = (LinearLayout) findViewById(R.id.layoutSampleInfo);
        this.additionalDetailsLayout = (LinearLayout) findViewById(R.id.layoutAdditionalDetails);
        this.commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
        this.loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        this.mainScrollView = (ScrollView) findViewById(R.id.mainLayout);
        this.commentView = (TextView) findViewById(R.id.txtComment);
        this.backView = (TextView) findViewById(R.id.txtBack);
        this.viewBillView = (TextView) findViewById(R.id.txtViewBill);
        this.startButton = (Button) findViewById(R.id.txtStartHC);
        this.showMapView = (TextView) findViewById(R.id.txtShowMap);
        this.attachFileView = (TextView) findViewById(R.id.attach_file_HC);
        this.moreDetailsButton = (Button) findViewById(R.id.hc_sample_more_details);
        // Without extras no fetch runs, so populateDetails is never called and the content stays
        // hidden.
        this.extras = getIntent().getExtras();
        this.samplesJson = new JSONArray();
        if (this.extras != null) {
            this.homeCollectionId = this.extras.getInt("homeCollectionId");
            // The flag is overwritten only when the extra is present, so otherwise it keeps its
            // default of 0.
            if (this.extras.containsKey("unassignedFlag")) {
                this.unassignedFlag = this.extras.getInt("unassignedFlag");
            }
            new FetchDetailsTask().execute();
        }
        this.preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // The currency symbol is taken from preferences and defaults to the rupee sign. It
        // prefixes every amount shown.
        this.currency = this.preferences.getString("currency", "₹");

        // Without fine location permission, a request with code 0 is made.
        // onRequestPermissionsResult acts only on code 10, so location stays null until the map
        // link reads it. With permission, GPS off brings the enable prompt, and GPS on reads the
        // network provider's last fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                promptEnableGps();
            } else {
                this.location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows the options popup with reassign and reject hidden. Cancel, when online, asks for
     * confirmation and then runs StopHomeCollectionTask. Cancel and unassign both show "You are
     * offline" when there is no network connection. Every click is reported as handled.
     */
    public void showOptions(View view) {
        PopupMenu popup = new PopupMenu(this, view, Gravity.RIGHT);
        popup.getMenuInflater().inflate(R.menu.menu_hc_option, popup.getMenu());
        Menu menu = popup.getMenu();
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.reject).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId != R.id.cancel) {
                    if (itemId == R.id.unassign && !AppUtils.isNetworkConnected(CollectingPersonViewDetails.this.context)) {
                        Toast.makeText(CollectingPersonViewDetails.this.context, "You are offline", Toast.LENGTH_SHORT).show();
                    }
                } else if (!AppUtils.isNetworkConnected(CollectingPersonViewDetails.this.context)) {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtil.setupAlert(new AlertDialog.Builder(CollectingPersonViewDetails.this), "Cancel Home Collection", "Are you sure, you want to cancel the ongoing home collection?", R.drawable.ic_warning_amber_18dp).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new StopHomeCollectionTask().execute();
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Keeps the first item of menu_cancel_hc so that populateDetails can update it later. The item
     * is visible only while inProgressFlag is 1. If the menu is built before the fetch finishes,
     * the flag is still 0 and the item starts hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cancel_hc, menu);
        this.cancelMenuItem = menu.getItem(0);
        this.cancelMenuItem.setVisible(this.inProgressFlag == 1);
        return true;
    }

    /**
     * The options item opens the popup anchored at its own toolbar view, and home acts as back.
     * Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.options) {
            showOptions(findViewById(R.id.options));
            return true;
        } else if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            onBackPressed();
            return true;
        }
    }

    /**
     * Only request code 10, from the attach tap, is acted on. When the results are granted, the
     * picker is launched with request code 12, the same as from a direct tap. Other codes only
     * reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = ImagePickerUtils.createImagePickerIntent(getApplicationContext());
            startActivityForResult(intent, 12);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each call creates a new spinner dialog and overwrites progressDialog, so a later
     * dismiss reaches only the latest one. It is cancelable, so back can close it while the
     * request runs.
     */
    public void showProgress(String message) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setMessage(message);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setProgress(0);
        this.progressDialog.show();
    }

    /**
     * Loads the job with the token and homeCollectionId in the background. Then, on the main
     * thread, it parses the reply into the activity's fields and calls populateDetails. An empty
     * reply, a code other than 200 or any exception, including one thrown by populateDetails, ends
     * in the same failure toast and leaves the loader shown.
     */
    public class FetchDetailsTask extends AsyncTask<Void, Void, Void> {
        public String response;

        public FetchDetailsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CollectingPersonViewDetails.this.showProgress("Fetching details...");
            // Cleared before the request so that a repeat fetch does not duplicate sample rows.
            CollectingPersonViewDetails.this.samples.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", CollectingPersonViewDetails.this.token);
            // Runs off the main thread. putIntAndCreateClient receives the id, the map and the
            // key, and the client it returns sends the map to collectingPersonViewHcUrl.
            this.response = DialogUtil.putIntAndCreateClient(CollectingPersonViewDetails.this.homeCollectionId, hashMap, "homeCollectionId").sendRequest(AppUtils.collectingPersonViewHcUrl, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed first so that the spinner closes on every outcome below.
            CollectingPersonViewDetails.this.progressDialog.dismiss();
            try {
                if (this.response == null || this.response.equals("")) {
                    Toast.makeText(CollectingPersonViewDetails.this.getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("RESPONSE", this.response);
                JSONObject responseJson = new JSONObject(this.response);
                // optInt returns 0 for a missing code, which falls through to the failure toast.
                if (responseJson.optInt("code") == 200) {
                    JSONArray arrayOfTestsPatient = responseJson.getJSONArray("testData");
                    JSONArray arrayOfSamplesPatient = responseJson.getJSONArray("sampleList");
                    // The first element of data holds patient and bill. A missing testData,
                    // sampleList or data throws into the catch below, which shows the failure
                    // message and leaves the loading layout on screen.
                    JSONObject dataObject = responseJson.getJSONArray("data").getJSONObject(0);
                    // billId is an object holding the bill fields that are read at the end. If it
                    // is absent, reading from it throws and the catch shows the failure toast.
                    final JSONObject headObjPatient = dataObject.optJSONObject("billId");
                    if (arrayOfTestsPatient.length() > 0) {
                        for (int i = 0; i < arrayOfTestsPatient.length(); i++) {
                            final JSONObject testObjPatient = arrayOfTestsPatient.getJSONObject(i);
                            final BillTestLine testLine = new BillTestLine();
                            testLine.name = testObjPatient.optString("testname");
                            testLine.note = testObjPatient.optString("testQuantity");
                            testLine.start = testObjPatient.optInt("testAmount");
                            CollectingPersonViewDetails.this.testList.add(testLine);
                        }
                    }
                    if (arrayOfSamplesPatient.length() > 0) {
                        for (int j = 0; j < arrayOfSamplesPatient.length(); j++) {
                            final JSONObject sampleObjPatient = arrayOfSamplesPatient.getJSONObject(j);
                            // Each sample's display fields come from its nested sampleForId
                            // object. If that object is missing, the read throws into the catch.
                            final JSONObject sampleForObjPatient = sampleObjPatient.optJSONObject("sampleForId");
                            final ReportRow reportRow = new ReportRow();
                            reportRow.title = sampleForObjPatient.optString("name");
                            reportRow.date = sampleForObjPatient.optString("type");
                            reportRow.id = sampleForObjPatient.optInt("id");
                            reportRow.status = sampleObjPatient.optInt("autoSampleID");
                            CollectingPersonViewDetails.this.samples.add(reportRow);
                        }
                    }

                    // All of these use optString or optInt, so missing keys give empty strings or
                    // 0 rather than throwing.
                    CollectingPersonViewDetails.this.patientName =  dataObject.optString("name");
                    CollectingPersonViewDetails.this.mobile = dataObject.optString("mobile");
                    dataObject.optString("email");
                    CollectingPersonViewDetails.this.gender = dataObject.optString("sex");
                    CollectingPersonViewDetails.this.designation = dataObject.optString("designation");
                    CollectingPersonViewDetails.this.patientAge = dataObject.optString("patientAge");
                    CollectingPersonViewDetails.this.latLong = dataObject.optString("latlong");
                    CollectingPersonViewDetails.this.comments = dataObject.optString("comments");
                    CollectingPersonViewDetails.this.address = dataObject.optString("address");
                    CollectingPersonViewDetails.this.isPaid = dataObject.optInt("isPaid");
                    CollectingPersonViewDetails.this.inProgressFlag = dataObject.optInt("inProgressFlag");
                    CollectingPersonViewDetails.this.collectingPersonId = dataObject.optInt("collectingPersonId");

                    // The trailing Z is matched as a literal, so times are read as wall-clock
                    // times in the IST zone. An empty or malformed startTime or endTime throws a
                    // ParseException into the catch.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                    Date startDateTime = simpleDateFormat.parse(dataObject.optString("startTime"));
                    Date endDateTime = simpleDateFormat.parse(dataObject.optString("endTime"));
                    CollectingPersonViewDetails.this.startDate = CollectingPersonViewDetails.this.formatter.formatTime(startDateTime);
                    CollectingPersonViewDetails.this.endDate2 = CollectingPersonViewDetails.this.formatter.formatTime(endDateTime);
                    CollectingPersonViewDetails.this.endDate = CollectingPersonViewDetails.this.formatter.formatDayWithMonth(startDateTime);
                    CollectingPersonViewDetails.this.billId = headObjPatient.optString("labBillId");
                    CollectingPersonViewDetails.this.billTotal = headObjPatient.optString("billTotalAmount");
                    // An absent billAdvance reads as "0". A missing billTotalAmount gives an empty
                    // string.
                    CollectingPersonViewDetails.this.billAdvance = headObjPatient.optString("billAdvance", "0");
                    // Called last, once every field it binds has been set.
                    CollectingPersonViewDetails.this.populateDetails();
                    return;
                }
                Toast.makeText(CollectingPersonViewDetails.this.getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CollectingPersonViewDetails.this.getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tells the server that the collecting person is starting this job, and sends their location.
     * Code 200 returns to AssignedHC and closes this screen. Code 300 reports that another
     * collection is already in progress. An empty reply, another code or an exception each show
     * their own failure toast.
     */
    public class StartHomeCollectionTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String latLong = "";

        public StartHomeCollectionTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CollectingPersonViewDetails.this.showProgress("Updating home collection...");
            try {
                // A null location throws here and is caught, leaving latLong empty, so the request
                // is still sent. A fix at 12.9, 77.6 gives "12.9,77.6".
                this.latLong = CollectingPersonViewDetails.this.location.getLatitude() + "," + CollectingPersonViewDetails.this.location.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", CollectingPersonViewDetails.this.token);
            hashMap.put("homeCollectionId", String.valueOf(CollectingPersonViewDetails.this.homeCollectionId));
            hashMap.put("collectingPersonId", String.valueOf(CollectingPersonViewDetails.this.collectingPersonId));
            // putAndCreateClient receives the map with the latlong key and value. The client it
            // returns sends the map to startHomeCollectionUrl.
            this.response = DialogUtil.putAndCreateClient(hashMap, "latlong", this.latLong).sendRequest(AppUtils.startHomeCollectionUrl, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            CollectingPersonViewDetails.this.progressDialog.dismiss();
            try {
                Log.d("HC RESP",  this.response);
                if (this.response == null || this.response.equals("")) {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to start home collection 2.", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject responseJson = new JSONObject(this.response);
                if (responseJson.optInt("code") == 200) {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Home collection start successfully.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CollectingPersonViewDetails.this, AssignedHC.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP an AssignedHC already in the task comes
                    // to the front and screens above it are closed; finish also closes this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    CollectingPersonViewDetails.this.startActivity(intent);
                    CollectingPersonViewDetails.this.finish();
                } else if (responseJson.optInt("code") == 300) {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "One home collection already in progress.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to start home collection 3.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to start home collection 1.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Has the same request shape as the start task but sends to stopHomeCollectionUrl. showOptions
     * runs it after the user confirms the cancel. Only code 200 counts as success and returns to
     * AssignedHC; every other outcome shows the same failure toast.
     */
    public class StopHomeCollectionTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String latLong = "";

        public StopHomeCollectionTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CollectingPersonViewDetails.this.showProgress("Updating home collection...");
            try {
                // As in the start task, a missing fix leaves latLong empty and the request is
                // still sent.
                this.latLong = CollectingPersonViewDetails.this.location.getLatitude() + "," + CollectingPersonViewDetails.this.location.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", CollectingPersonViewDetails.this.token);
            hashMap.put("homeCollectionId", String.valueOf(CollectingPersonViewDetails.this.homeCollectionId));
            hashMap.put("collectingPersonId", String.valueOf(CollectingPersonViewDetails.this.collectingPersonId));
            this.response = DialogUtil.putAndCreateClient(hashMap, "latlong", this.latLong).sendRequest(AppUtils.stopHomeCollectionUrl, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            CollectingPersonViewDetails.this.progressDialog.dismiss();
            try {
                if (this.response == null || this.response.equals("")) {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to stop home collection.", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject responseJson = new JSONObject(this.response);
                if (responseJson.optInt("code") == 200) {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Home collection stop successfully.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CollectingPersonViewDetails.this, AssignedHC.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    CollectingPersonViewDetails.this.startActivity(intent);
                    CollectingPersonViewDetails.this.finish();
                } else {
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to stop home collection.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to stop home collection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the collected data in dataJson to completeHomeCollectionUrl, together with the token,
     * ids and location. markAsDoneView is disabled while the request runs and enabled again on
     * return, so the submit button cannot start a second request meanwhile. On success it clears
     * collectionStarted and returns to AssignedHC. A non-200 code or an exception shows a failure
     * toast, while an empty reply only closes the spinner.
     */
    public class CompleteHomeCollectionTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String latLong = "";

        public CompleteHomeCollectionTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CollectingPersonViewDetails.this.markAsDoneView.setEnabled(false);
            CollectingPersonViewDetails.this.showProgress("Completing home collection...");
            try {
                // A null location leaves latlong empty, and completion is still sent.
                this.latLong = CollectingPersonViewDetails.this.location.getLatitude() + "," + CollectingPersonViewDetails.this.location.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", CollectingPersonViewDetails.this.token);
            hashMap.put("homeCollectionId", String.valueOf(CollectingPersonViewDetails.this.homeCollectionId));
            hashMap.put("collectingPersonId", String.valueOf(CollectingPersonViewDetails.this.collectingPersonId));
            hashMap.put("latlong", this.latLong);
            // dataJson is read here on the background thread, so it must be fully built before
            // execute is called.
            hashMap.put("data", CollectingPersonViewDetails.this.dataJson.toString());
            this.response = new ApiClient().sendRequest(AppUtils.completeHomeCollectionUrl, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            CollectingPersonViewDetails.this.progressDialog.dismiss();
            CollectingPersonViewDetails.this.markAsDoneView.setEnabled(true);
            try {
                if (this.response != null && !this.response.equals("")) {
                    JSONObject responseJson = new JSONObject(this.response);
                    if (responseJson.optInt("code") == 200) {
                        CollectingPersonViewDetails.this.collectionStarted = false;
                        Toast.makeText(CollectingPersonViewDetails.this.context, "Home collection completed successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CollectingPersonViewDetails.this, AssignedHC.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CollectingPersonViewDetails.this.startActivity(intent);
                        CollectingPersonViewDetails.this.finish();
                        return;
                    }
                    Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to complete home collection.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CollectingPersonViewDetails.this.context, "Failed to complete home collection.", Toast.LENGTH_SHORT).show();
            }
        }
    }




}
