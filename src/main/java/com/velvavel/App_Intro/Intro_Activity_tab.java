/*
 * Presents four tablet intro slides in light blue and routes the user by button: Done opens
 * New_Dashboard_Tab and Skip opens RegistrationNewUI, and both finish the intro.
 */
package com.velvavel.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;

import com.velvavel.DrawerOptionActivities.RegistrationNewUI;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.Settings;

import app.intro.IntroFourTabFragment;
import app.intro.IntroOneTabFragment;
import app.intro.IntroThreeTabFragment;
import app.intro.IntroTwoTabFragment;

public class Intro_Activity_tab extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {

        // intro slides
        addSlide(new IntroOneTabFragment(), getApplicationContext());
        addSlide(new IntroTwoTabFragment(), getApplicationContext());
        addSlide(new IntroThreeTabFragment(), getApplicationContext());
        addSlide(new IntroFourTabFragment(), getApplicationContext());

        // The bar and the separator use the same colour, so the separator does not stand out from
        // the bar.
        setBarColor(Color.parseColor("#42A5F5"));
        setSeparatorColor(Color.parseColor("#42A5F5"));

        setFadeAnimation();
    }

    @Override
    public void onDonePressed() {
        Intent i = new Intent(Intro_Activity_tab.this, New_Dashboard_Tab.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSkipPressed() {
        Intent i = new Intent(Intro_Activity_tab.this, RegistrationNewUI.class);
        startActivity(i);
        finish();
    }

    /**
     * Back is overridden to open Settings without calling super or finish(). The intro therefore
     * stays under Settings on the back stack, and pressing Back never closes it directly.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intro_Activity_tab.this, Settings.class);
        startActivity(i);
    }
}
