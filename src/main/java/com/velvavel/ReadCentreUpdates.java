package com.velvavel;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.ReadCentreFeedFragment;

/**
 * Phone screen that reads one centre update, opened from the feed list with the extras Title,
 * Desc, Org, Img, Date and category.
 */
public class ReadCentreUpdates extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_centre_updates);
        Intent intent = getIntent();
        getSupportFragmentManager().beginTransaction().replace(R.id.readUpdateContainer,
                new ReadCentreFeedFragment(intent.getStringExtra("Title"), intent.getStringExtra("Desc"), intent.getStringExtra("Org"),
                        intent.getStringExtra("Img"), intent.getStringExtra("Date"), intent.getIntExtra("category", 0))).commit();
    }
}
