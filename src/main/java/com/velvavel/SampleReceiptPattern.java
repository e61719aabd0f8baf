/*
 * Lets the user choose how a sample receipt is laid out and shows a live preview of each choice.
 * Each spinner's selected position is stored as an int in shared preferences under its own
 * printerPattern key, and its listener updates a preview view at once. onCreate builds every
 * adapter and listener, draws a fixed CODE_128 barcode into the preview image, then sets up the
 * toolbar. Only after that does it restore the saved positions, so the listeners already attached
 * bring the preview in line with the stored settings.
 */
package com.velvavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SampleReceiptPattern extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{

    public Toolbar toolbar;
    public String[] sampleIdOptions = {"Sample id and Sample type"};
    public String[] ageGenderOptions = {"Patient Name (M-30)", "Mr. Patient Name (M-30)", "Patient Name 30 (M)", "Patient Name 30 YEARS (M)", "Patient Name (Male - 22)"};
    public String[] testNameOptions = {"None", "Short Test Name"};
    public String[] barcodeOptions = {"Yes","No"};
    public Spinner sampleIdSpinner, ageGenderSpinner, dateTimeSpinner, testNameSpinner, barcodeSpinner;
    public ArrayAdapter sampleIdAdapter, ageGenderAdapter, dateTimeAdapter, testNameAdapter, barcodeAdapter;
    public SharedPreferences preferences;
    public TextView testShortNameView, dateTimeView, nameAgeGenderView;
    public ImageView barcodePreview;
    /**
     * Captured once when the activity is created, so both date formats below show the same instant
     * and the preview does not advance while the screen stays open.
     */
    public Date currentTime = Calendar.getInstance().getTime();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sample_receipt);

        toolbar = findViewById(R.id.toolbar);
        sampleIdSpinner = (Spinner) findViewById(R.id.spinnerSampleId);
        ageGenderSpinner = (Spinner) findViewById(R.id.spinnerAgeGender);
        dateTimeSpinner = (Spinner) findViewById(R.id.spinnerDateTime);
        testNameSpinner = (Spinner) findViewById(R.id.spinnerTestName);
        barcodeSpinner = (Spinner) findViewById(R.id.spinnerBarcode);

        testShortNameView = (TextView) findViewById(R.id.txtTestShortNamePat);
        dateTimeView = (TextView) findViewById(R.id.txtDateTimePat);
        nameAgeGenderView = (TextView) findViewById(R.id.txtNameAgeGenderPat);
        TextView accessionIdTypeView = (TextView) findViewById(R.id.txtAccessionIdTypePat);
        barcodePreview = (ImageView)findViewById(R.id.imgPreviewPat);

        // Settings are stored as spinner positions rather than text, so reordering an options
        // array changes what an already saved value means.
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        sampleIdAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sampleIdOptions);
        sampleIdSpinner.setAdapter(sampleIdAdapter);

        ageGenderAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, ageGenderOptions);
        ageGenderSpinner.setAdapter(ageGenderAdapter);

        ageGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Runs on every selection, including the one made by the restore step at the end
                // of onCreate, which writes back the value just read; apply saves in the
                // background without blocking the UI.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("printerPatternName", position);
                editor.apply();

                // The branches repeat the ageGenderOptions entries by index; the final else is a
                // fallback to the first format for any position beyond the five listed.
                if (position == 0) {
                    nameAgeGenderView.setText("Patient Name (M-30)");
                } else if (position == 1) {
                    nameAgeGenderView.setText("Mr. Patient Name (M-30)");
                } else if (position == 2) {
                    nameAgeGenderView.setText("Patient Name 30 (M)");
                } else if (position == 3) {
                    nameAgeGenderView.setText("Patient Name 30 YEARS (M)");
                } else if (position == 4) {
                    nameAgeGenderView.setText("Patient Name (Male - 22)");
                } else {
                    nameAgeGenderView.setText("Patient Name (M-30)");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            MultiFormatWriter barcodeEncoder = new MultiFormatWriter();
            // A fixed sample value for the preview only; digits pass through Uri.encode unchanged,
            // so the writer receives the same text.
            final String text = "2243";
            String formattedText = Uri.encode(text, "utf-8");
            BitMatrix bitMatrix = null;
            try {
                // Asks for a 600 by 100 matrix. If encoding throws WriterException, bitMatrix
                // stays null and the pixel loop below throws, which the outer catch absorbs,
                // leaving the preview image empty.
                bitMatrix = barcodeEncoder.encode(formattedText, BarcodeFormat.CODE_128, 600, 100);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // Copies the matrix cell by cell into an ARGB bitmap of the same size: set cells
            // become dark gray bars and clear cells white.
            Bitmap bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 600; i++) {//width
                for (int j = 0; j < 100; j++) {//height
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.DKGRAY : Color.WHITE);
                }
            }

            barcodePreview.setImageBitmap(bitmap);

            if (bitmap == null){
                Toast.makeText(SampleReceiptPattern.this, "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The short form uses numeric day/month/year and the long form an abbreviated month name;
        // both use a 12-hour clock with an AM/PM marker and the device's default locale.
        final String dateTimeShort = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(currentTime);
        final String dateTimeLong = new SimpleDateFormat("dd MMM yyyy hh:mm a").format(currentTime);

        // The order fixes the stored meaning: 0 is short, 1 is long, 2 hides the date. The
        // listener below depends on these indices.
        final String[] dateTimeChoices = {dateTimeShort, dateTimeLong, "None"};

        dateTimeAdapter = new ArrayAdapter(SampleReceiptPattern.this, android.R.layout.simple_spinner_dropdown_item, dateTimeChoices);
        dateTimeSpinner.setAdapter(dateTimeAdapter);

        dateTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("printerPatternDateTime", position);
                editor.apply();

                // Positions 0 and 1 set the view back to VISIBLE because choosing "None" earlier
                // leaves it GONE.
                if (position == 0){
                    dateTimeView.setVisibility(View.VISIBLE);
                    dateTimeView.setText(dateTimeShort);
                }
                else if (position == 1){
                    dateTimeView.setVisibility(View.VISIBLE);
                    dateTimeView.setText(dateTimeLong);
                }
                else if (position == 2){
                    dateTimeView.setVisibility(View.GONE);
                }
                else {
                    // The adapter has three items, so this branch only sets the short text and
                    // leaves visibility as it was.
                    dateTimeView.setText(dateTimeShort);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        barcodeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, barcodeOptions);
        // Changes only the layout of the open dropdown rows; the closed spinner still uses the
        // layout passed to the constructor.
        barcodeAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        barcodeSpinner.setAdapter(barcodeAdapter);

        barcodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("printerPatternBarcode", position);
                editor.apply();

                // "Yes" is index 0, so a stored 0 shows the barcode preview and 1 hides it.
                barcodePreview.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        testNameAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, testNameOptions);
        testNameAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        testNameSpinner.setAdapter(testNameAdapter);

        testNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("printerPatternTest", position);
                editor.apply();

                // Index 0 is "None", which removes the test name line from the preview; any other
                // choice shows it.
                if (position == 0){
                    testShortNameView.setVisibility(View.GONE);
                }
                else {
                    testShortNameView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // getSupportActionBar below returns the action bar backed by this toolbar, so the toolbar
        // has to be installed first.
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bluetooth Printer Connection");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor exists only from API 21. The window must draw system bar backgrounds
        // and must not be translucent for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Done last so the listeners registered above run for the restored positions and update
        // the preview. Each key defaults to 0, the first option, when nothing has been saved yet.
        ageGenderSpinner.setSelection(preferences.getInt("printerPatternName", 0));
        dateTimeSpinner.setSelection(preferences.getInt("printerPatternDateTime", 0));
        testNameSpinner.setSelection(preferences.getInt("printerPatternTest", 0));
        barcodeSpinner.setSelection(preferences.getInt("printerPatternBarcode", 0));

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Looks up the text in ageGenderOptions whichever adapter sent the event, so the index
        // must be below five.
        Toast.makeText(getApplicationContext(), ageGenderOptions[i], Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);

            // The up arrow enabled in onCreate arrives as android.R.id.home; it is handled as a
            // back press and returns true to mark the event as consumed.
            case android.R.id.home:

                onBackPressed();
                return true;
        }

    }
}
