package com.velvavel.covid19;

import android.os.Bundle;

import com.velvavel.R;

import d.b.c.j;

/**
 * Shows the activity_full_view layout. It keeps no state and reads no intent extras.
 */
public class FullViewActivity extends j {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_view);
	}
}
