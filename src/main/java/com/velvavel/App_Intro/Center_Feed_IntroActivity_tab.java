/*
 * Shows three centre-feed intro slides with a dark blue bar and fade transitions, and sends the
 * user to Centre_Feeds_Container whether they press Done or Skip.
 */
package com.velvavel.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;

import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;

import app.intro.CentreFeedIntroOneFragment;
import app.intro.CentreFeedIntroThirdFragment;
import app.intro.CentreFeedIntroTwoFragment;

public class Center_Feed_IntroActivity_tab extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {

        // intro slides, then the colours
        addSlide(new CentreFeedIntroOneFragment(), getApplicationContext());
        addSlide(new CentreFeedIntroTwoFragment(), getApplicationContext());
        addSlide(new CentreFeedIntroThirdFragment(), getApplicationContext());
        setBarColor(Color.parseColor("#0D47A1"));
        setSeparatorColor(Color.parseColor("#3F51B5"));
        setFadeAnimation();

    }

    @Override
    public void onDonePressed() {
        // finish() after startActivity takes the intro off the back stack, so pressing Back on the
        // feed screen does not bring the slides back; onSkipPressed repeats the same three steps.
        Intent i = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSkipPressed() {
        Intent i = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(i);
        finish();
    }
}
