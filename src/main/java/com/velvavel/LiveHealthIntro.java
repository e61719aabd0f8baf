/*
 * Shows four introduction slides through the AppIntro base class. Done or Skip opens the tablet or
 * phone dashboard and then finishes. The slides are added in the order One, Two, Six, Five, with a
 * fade transition and portrait orientation. Back opens Settings instead.
 */
package com.velvavel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import app.intro.IntroFragmentFive;
import app.intro.IntroFragmentOne;
import app.intro.IntroFragmentSix;
import app.intro.IntroFragmentTwo;

public class LiveHealthIntro extends AppIntro {
    public boolean isTablet;
    @Override
    public void init(Bundle savedInstanceState) {

        addSlide(new IntroFragmentOne(),this.getApplicationContext());

        addSlide(new IntroFragmentTwo(),this.getApplicationContext());


        addSlide(new IntroFragmentSix(),this.getApplicationContext());


        addSlide(new IntroFragmentFive(),this.getApplicationContext());

        setBarColor(Color.parseColor("#42A5F5"));
        setSeparatorColor(Color.parseColor("#42A5F5"));


        setFadeAnimation();

        // onDonePressed() and onSkipPressed() read isTablet; until this assignment it is false, and they would open the
        // phone dashboard.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Portrait is requested even on tablets, unlike NotificationHistory, which locks tablets
        // to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }

    @Override
    public void onDonePressed() {
        Intent i = null;
        if (isTablet) {
            i = new Intent(this, New_Dashboard_Tab.class);
        } else {
            i = new Intent(this, dashboard.class);
        }
        // Done and Skip have identical bodies, so both buttons lead to the same dashboard.
        startActivity(i);
        finish();
    }

    @Override
    public void onSkipPressed() {
        Intent i = null;
        if (isTablet) {
            i = new Intent(this, New_Dashboard_Tab.class);
        } else {
            i = new Intent(this, dashboard.class);
        }
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Starts Settings without calling finish or super, so the intro stays on the back stack
        // under it.
        Intent i = new Intent(this, Settings.class);
        startActivity(i);
    }
}
