package com.velvavel.covid19;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import app.adapter.BatchListAdapter;

import e.h.testgrid.TestGridAdapter;

/**
 * Plating grid of a batch: the 96 wells A1 to H12. A tap marks or unmarks a well.
 */
public class GridBatch extends AppCompatActivity {

    public static String[] gridLabels = new String[96];

    static {
        for (int i = 0; i < 96; i++) {
            gridLabels[i] = String.valueOf((char) ('A' + i / 12)) + (i % 12 + 1);
        }
    }

    public TestGridAdapter gridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Batch " + BatchListAdapter.selectedBatchId);

        GridView grid = (GridView) findViewById(R.id.gridBatch);
        gridAdapter = new TestGridAdapter(gridLabels, this);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!gridAdapter.selectedPositions.remove((Integer) position)) {
                    gridAdapter.selectedPositions.add(position);
                }
                gridAdapter.notifyDataSetChanged();
            }
        });
    }
}
