/*
 * Shows the activity_full_view layout as a plain screen; it holds no state and loads no data.
 */
package com.velvavel.covid19;

import android.os.Bundle;

import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

public class FullViewActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_view);
	}
}
