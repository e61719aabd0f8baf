/*
 * Shows one test sample for a patient and offers three actions: open its report, attach an image,
 * or rescan the sample barcode. onCreate parses a JSON string from the "data" extra into public
 * fields; the header views show them, and ScanCallback, ResultDialogListener and
 * UpdateResponseListener read and write them directly. A rescan goes through startBarcodeScan.
 * After a confirmed and accepted code, UpdateResponseListener rewrites "data" and calls recreate,
 * so onCreate runs again with the new sample id. Attaching runs a permission check, the picker
 * with request code 12 and a preview dialog uploaded through ProcessTestCallback.
 */
package com.velvavel.covid19;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;
import com.velvavel.SlidingReportView;

import app.covid.handlers.ProcessTestCallback;
import app.database.DatabaseHelper;
import app.model.AccessionItem;
import app.model.Badge;
import app.picker.BarcodeScannerDialog;
import app.picker.ImagePickerUtils;
import app.picker.ImagePreviewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessTest extends AppCompatActivity implements View.OnClickListener {
    public TextView patientNameView;
    public TextView ageGenderView;
    public TextView testNameView;
    public TextView orderNumberView;
    public TextView sampleIdView;
    public TextView scanUpdateView;
    public TextView attachFilesView;
    public Button enterResultsButton;
    public Toolbar toolbar;
    public Badge settings;
    public DatabaseHelper dbHelper;
    public Bundle extras;
    /**
     * One item reused for every rescan from scanUpdateView; startBarcodeScan overwrites its
     * patient and sample fields each time.
     */
    public AccessionItem sampleData = new AccessionItem();

    /**
     * Copies the patient and sample fields into the item before scanning. The request code travels
     * with ScanCallback, so a rescan repeats it.
     */
    public void startBarcodeScan(AccessionItem accessionItem, int requestCode) {

        // These fields come from onCreate's JSON parse; any the parse did not reach are still null
        // or 0 here.
        accessionItem.patientName = patientName;
        accessionItem.sex = gender;
        accessionItem.autoSampleId = autoSampleId;
        accessionItem.manualSampleId = manualSampleId;
        // throws early on a non-numeric report id
        Integer.parseInt(labReportId);
        accessionItem.sampleType = sampleType;
        try {
            // Age arrives as a string; a non-numeric one such as "-" is logged and leaves the
            // item's previous age in place.
            accessionItem.age = Integer.parseInt(age);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BarcodeScannerDialog barcodeScannerDialog = new BarcodeScannerDialog(this, R.style.ScannerDialog);
        barcodeScannerDialog.listener = new ScanCallback(this, accessionItem, requestCode);
    }

    /**
     * Filled from the "data" JSON in onCreate. labReportId stays a string and is parsed to an int
     * where it is used, while autoSampleId is the value SampleAttachTask receives.
     */
    public String labReportId;
    public String testName;
    public String sampleType;
    public String manualSampleId;
    public String age;
    public String gender;
    public String patientName;
    public String orderNumber;
    public int autoSampleId;
    public int billId;

    public  Intent scanIntent;
    /**
     * Stays 0 until the picker first returns with code 12.
     */
    public  int resultCode=0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 12, the picker code from onClick, is handled, and a null intent shows
        // no preview. The result code is stored first because getImageFromResult reads the fields.
        if (requestCode == 12) {
            this.resultCode = resultCode;
            if (intent != null) {
                this.scanIntent = intent;
                Bitmap bitmap = ImagePickerUtils.getImageFromResult(this.getApplicationContext(), this.resultCode, this.scanIntent);
                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(this, R.style.ScannerDialog);
                imagePreviewDialog.setPreviewBitmap(bitmap);
                // the file name is built but not used
                String.format("%s.jpg", this.manualSampleId);
                // ProcessTestCallback receives this activity and the dialog and handles the
                // upload.
                imagePreviewDialog.uploadListener = new ProcessTestCallback(this, imagePreviewDialog);
                imagePreviewDialog.show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_process_test);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Process Tests");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DatabaseHelper(this);
        settings = new Badge();
        settings = dbHelper.getDeveloper(1);
        String reportType = settings.caption;

        // Status bar colouring needs API 21 and, to take effect, drawn system bar backgrounds with
        // translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        extras = getIntent().getExtras();

        // A missing "data" extra parses "" and fails at once. A missing key throws at that key,
        // leaving it and every later field null or 0 while earlier ones keep their values. getInt
        // also accepts a numeric string such as "15".
        try {
            JSONObject obj = new JSONObject(extras.getString("data", ""));
            labReportId = obj.getString("labReportId");
            // The key is "manualSampleID" with a capital ID, the same key UpdateResponseListener
            // rewrites after a successful update.
            manualSampleId = obj.getString("manualSampleID");
            testName = obj.getString("testName");
            orderNumber = obj.getString("orderNumber");
            patientName = obj.getString("patientName");
            age = obj.getString("age");
            gender = obj.getString("gender");
            autoSampleId = obj.getInt("autoSampleId");
            billId = obj.getInt("billId");
            sampleType = obj.getString("sampleType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        patientNameView = findViewById(R.id.txtPatientName);
        ageGenderView = findViewById(R.id.txtAgeGender);
        testNameView = findViewById(R.id.txtTestName);
        sampleIdView = findViewById(R.id.txtSampleId);
        orderNumberView = findViewById(R.id.txtOrderNumber);
        scanUpdateView = findViewById(R.id.txtScanUpdate);
        attachFilesView = findViewById(R.id.txtAttachFiles);
        enterResultsButton = findViewById(R.id.btnEnterResults);
        attachFilesView.setOnClickListener(this);
        patientNameView.setText(patientName);
        // Gender "M" and age "40" show "M - 40".
        ageGenderView.setText(String.format("%s - %s", gender, age));
        orderNumberView.setText("Order Number : " + orderNumber);
        testNameView.setText(testName);
        sampleIdView.setText("Sample ID : " + manualSampleId);

        enterResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SlidingReportView is given parallel arrays of report ids and names; here each
                // holds just this test. A non-numeric labReportId throws here when the button is
                // tapped.
                int[] testReports = new int[1];
                String testReportName[] = new String[1];
                testReports[0] = Integer.parseInt(labReportId);
                testReportName[0] = testName;

                Intent slider = new Intent(view.getContext(), SlidingReportView.class);
                slider.putExtra("Array_Report_ID", testReports);
                slider.putExtra("Array_Report_Name", testReportName);
                slider.putExtra("Name", patientName);
                slider.putExtra("designation", "");
                slider.putExtra("showSign", true);
                startActivity(slider);
            }
        });
        scanUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans started from this view always use request code 0 and the shared
                // sampleData.
                startBarcodeScan(ProcessTest.this.sampleData, 0);
            }
        });
    }

    /**
     * Same check as on the order screen: with all three permissions the picker opens with code 12;
     * otherwise they are requested with code 10. This class does not react to code 10, so the user
     * taps again after granting them.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtAttachFiles) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(ImagePickerUtils.createImagePickerIntent(getApplicationContext()), 12);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
        }
    }

    /**
     * Up behaves like back, returning to whichever screen started this one instead of launching a
     * fixed parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
