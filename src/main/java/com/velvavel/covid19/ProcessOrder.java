/*
 * Shows one order's patient header and its attachments grouped by placeholder, and lets the user
 * add an image to the order. onCreate copies the patient fields and a serialized Attachment list
 * out of the launching intent's extras, buckets the attachments into Group objects and hands them
 * to GroupAdapter for a vertical list. Tapping the attach view checks three permissions and opens
 * the image picker with request code 12. onActivityResult turns that result into a bitmap shown in
 * a preview dialog whose upload is handled by ProcessOrderCallback.
 */
package com.velvavel.covid19;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.adapter.GroupAdapter;
import app.covid.handlers.ProcessOrderCallback;
import app.database.DatabaseHelper;
import app.model.Attachment;
import app.model.Badge;
import app.model.Group;
import app.picker.ImagePickerUtils;
import app.picker.ImagePreviewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessOrder extends AppCompatActivity implements View.OnClickListener {

    public TextView patientNameView;
    public TextView ageGenderView;
    public TextView orderNumberView;
    public TextView attachFileView;
    public TextView billIdView;

    public Toolbar toolbar;
    /**
     * Copied from the extras in onCreate; a missing name, age or gender shows "-", and a missing
     * order number or bill id shows an empty string.
     */
    public String orderNumber;
    public String age;
    public String gender;
    public String patientName;
    public String billId;
    public ArrayList<Attachment> reports;
    public RecyclerView testList;
    public GroupAdapter adapter;

    public final ArrayList<Group> groups = new ArrayList<>();
    public Badge settings;
    public DatabaseHelper dbHelper;

    public Bundle extras;

    /**
     * Reacts only to request code 12, the code onClick gives the picker; any other code goes no
     * further than the super call and the log. A null intent shows no preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("ACTIVYT LOG", "HERE " + requestCode);
        if (requestCode == 12) {
            // The result code is stored in the field first because getImageFromResult is passed
            // the fields, not the parameters.
            this.resultCode = resultCode;
            if (intent != null) {
                this.scanIntent = intent;
                Bitmap bitmap = ImagePickerUtils.getImageFromResult(this.getApplicationContext(), this.resultCode, this.scanIntent);
                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(this, R.style.ScannerDialog);
                imagePreviewDialog.setPreviewBitmap(bitmap);
                imagePreviewDialog.uploadListener = new ProcessOrderCallback(this, imagePreviewDialog);
                imagePreviewDialog.show();
            }
        }
    }

    public  Intent scanIntent;
    public  int resultCode;

    /**
     * Tapping the up arrow starts Covid19 afresh and then finishes this screen, rather than simply
     * going back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_barcode);
        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar below returns this toolbar only after it has been set as the support
        // action bar.
        setSupportActionBar(toolbar);
        toolbar.setTitle("Search Results");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DatabaseHelper(this);
        settings = new Badge();
        settings = dbHelper.getDeveloper(1);
        String reportType = settings.caption;

        // setStatusBarColor exists from API 21, and it only paints when system bar backgrounds are
        // drawn and translucent status is cleared, hence the two flag calls before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // The launching intent must carry extras; the defaults below cover only the string keys,
        // and "data" must hold an ArrayList of Attachment.
        extras = getIntent().getExtras();

        orderNumber = extras.getString("orderNumber", "");
        age = extras.getString("age", "-");
        gender = extras.getString("gender", "-");
        patientName = extras.getString("patientName", "-");
        billId = extras.getString("billId", "");
        reports = (ArrayList<Attachment>) extras.getSerializable("data");

        patientNameView = findViewById(R.id.txtPatientName);
        ageGenderView = findViewById(R.id.txtAgeGender);
        billIdView = findViewById(R.id.txtBillId);
        orderNumberView = findViewById(R.id.txtOrderNumber);
        testList = findViewById(R.id.covid_testList);
        attachFileView = findViewById(R.id.attach_file_process_order);
        attachFileView.setOnClickListener(this);

        patientNameView.setText(patientName);
        // For gender "F" and age "34" this shows "F (34)".
        ageGenderView.setText(String.format("%s (%s)", gender, age));
        billIdView.setText(billId);
        orderNumberView.setText(orderNumber);

        // With an empty report list no adapter is set and the list stays blank.
        if (reports.size() > 0) {
            // Buckets attachments by placeholder, keeping input order inside each bucket:
            // placeholders A, B, A give A with two items and B with one, so two groups. Group
            // order follows HashMap iteration and may differ from the input order.
            Map<String, List<Attachment>> map = new HashMap<String, List<Attachment>>();

            List<Attachment> list = null;
            for (Attachment attach : reports) {
                if (!map.containsKey(attach.placeholder)) {
                    list = new ArrayList<>();
                    list.add(attach);
                    map.put(attach.placeholder, list);
                } else {
                    list = map.get(attach.placeholder);
                    list.add(attach);
                }
            }

            // The raw Map.Entry needs casts; each value is an ArrayList built above, so the cast
            // to ArrayList holds.
            for (Map.Entry mapEntry : map.entrySet()) {
                groups.add(new Group((String) mapEntry.getKey(), (ArrayList<Attachment>) mapEntry.getValue()));
            }

            Log.d("DATA", "" + groups.size());
            adapter = new GroupAdapter(this, groups);
            testList.setAdapter(adapter);
            testList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            adapter.listener = new GroupAdapter.SelectionListener() {

            };
        }
    }

    /**
     * Only the attach view is registered with this listener. With camera, read storage and write
     * storage all granted, the picker opens with code 12. Otherwise all three are requested with
     * code 10; nothing in this class reacts to code 10, so after granting them the user taps
     * again.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attach_file_process_order) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(ImagePickerUtils.createImagePickerIntent(getApplicationContext()), 12);

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), Covid19.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
