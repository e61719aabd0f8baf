/*
 * Shows a 96-well batch grid and fills it from barcode scans. The labels are built once in a
 * static block, and each screen hands a clone to the adapter, whose selectedPositions marks the
 * wells in use. A tap toggles a well in that set. The scan button opens a barcode dialog whose
 * BatchScanListener is given this activity. BatchFetchTask asks the server about scannedBarcode,
 * which must already be set, and on code 200 writes the barcode into the first unselected well at
 * or after nextWell.
 */
package com.velvavel.covid19;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import app.adapter.BatchListAdapter;
import app.covid.handlers.BatchScanListener;
import app.database.DatabaseHelper;
import app.picker.BarcodeScannerDialog;
import app.util.ApiClient;
import app.util.AppUtils;

import e.h.testgrid.TestGridAdapter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Plating grid of a batch: the 96 wells A1 to H12. A tap marks or unmarks a well, and a scanned
 * sample that the server knows is placed in the next free well.
 */
public class GridBatch extends AppCompatActivity {

    public static String[] gridLabels = new String[96];

    static {
        for (int i = 0; i < 96; i++) {
            // The row letter comes from i / 12 and the column from i % 12 + 1: i = 0 gives A1, i =
            // 13 gives B2, i = 95 gives H12.
            gridLabels[i] = String.valueOf((char) ('A' + i / 12)) + (i % 12 + 1);
        }
    }

    public TestGridAdapter gridAdapter;
    public String scannedBarcode;
    /**
     * Only ever increases, so a well below it that a tap later frees is not filled again by a
     * scan.
     */
    public int nextWell = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Batch " + BatchListAdapter.selectedBatchId);

        GridView grid = (GridView) findViewById(R.id.gridBatch);
        // Cloned so that barcodes written into the adapter's items leave the shared static labels
        // unchanged.
        gridAdapter = new TestGridAdapter(gridLabels.clone(), this);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns false when the well was not marked, so one call both unmarks a
                // marked well and detects an unmarked one to add. The Integer cast makes the
                // removal go by value.
                if (!gridAdapter.selectedPositions.remove((Integer) position)) {
                    gridAdapter.selectedPositions.add(position);
                }
                gridAdapter.notifyDataSetChanged();
            }
        });

        ((Button) findViewById(R.id.btnScanSample)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarcodeScannerDialog scanner = new BarcodeScannerDialog(GridBatch.this, R.style.ScannerDialog);
                // The listener receives both the activity and the dialog it belongs to.
                scanner.listener = new BatchScanListener(GridBatch.this, scanner);
            }
        });
    }

    /**
     * Looks the scanned barcode up as an accession number; a known sample takes the next free
     * well.
     */
    public class BatchFetchTask extends AsyncTask<Void, Void, Void> {

        public String response;

        /**
         * The argument is ignored.
         */
        public BatchFetchTask(Object unused) {
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            // The token is the caption of the row that getDeveloper(1) reads from the local
            // database.
            params.put("token", new DatabaseHelper(GridBatch.this).getDeveloper(1).caption);
            params.put("accession_number", scannedBarcode);
            response = new ApiClient().post(AppUtils.sampleDetailsByAccessionUrl, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // Skips wells already marked: with wells 0 to 2 marked and nextWell at 0, it stops
                // at 3.
                while (nextWell < 96 && gridAdapter.selectedPositions.contains(nextWell)) {
                    nextWell++;
                }
                // A null or unparseable response throws and falls through to the toast. A full
                // grid (nextWell 96) also ends at the toast.
                if (new JSONObject(response).getInt("code") == 200 && nextWell < 96) {
                    // The well keeps its label and gets "-3=" plus the barcode appended, so A1
                    // becomes A1-3= followed by the barcode.
                    gridAdapter.items[nextWell] = gridAdapter.items[nextWell] + "-3=" + scannedBarcode;
                    // Marks the well, then moves nextWell past it.
                    gridAdapter.selectedPositions.add(nextWell++);
                    gridAdapter.notifyDataSetChanged();
                    // Returning here leaves the toast below to the failure paths only.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(GridBatch.this, "Sample not found", Toast.LENGTH_SHORT).show();
        }
    }
}
