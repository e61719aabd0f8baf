/*
 * Runs a three-slide AppIntro sequence with the dark blue bar, the indigo separator and a fade
 * effect. Done and Skip both launch CentreFeedActivity and close the intro.
 */
package com.velvavel.App_Intro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;

import com.velvavel.DrawerOptionActivities.CentreFeedActivity;

import app.intro.CentreFeedFirstIntroFragment;
import app.intro.CentreFeedSecondIntroFragment;
import app.intro.CentreFeedThirdIntroFragment;

public class CentreUpdateInfo extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {

        // intro slides, then the colours
        addSlide(new CentreFeedFirstIntroFragment(), getApplicationContext());
        addSlide(new CentreFeedSecondIntroFragment(), getApplicationContext());
        addSlide(new CentreFeedThirdIntroFragment(), getApplicationContext());
        setBarColor(Color.parseColor("#0D47A1"));
        setSeparatorColor(Color.parseColor("#3F51B5"));
        setFadeAnimation();
        // Orientation is locked to portrait only here, after the slides are added;
        // Center_Feed_IntroActivity_tab sets no orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onDonePressed() {
        Intent i = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSkipPressed() {
        Intent i = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Back is left entirely to the superclass, so unlike Done and Skip it starts no
     * CentreFeedActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
