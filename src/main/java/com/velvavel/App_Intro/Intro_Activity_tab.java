package com.velvavel.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.velvavel.DrawerOptionActivities.RegistrationNewUI;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.Settings;

import app.intro.IntroFourTabFragment;
import app.intro.IntroOneTabFragment;
import app.intro.IntroThreeTabFragment;
import app.intro.IntroTwoTabFragment;

public class Intro_Activity_tab extends e.e.c.a.a {

    @Override
    public void l(Bundle savedInstanceState) {

        // intro slides
        k(new IntroOneTabFragment(), getApplicationContext());
        k(new IntroTwoTabFragment(), getApplicationContext());
        k(new IntroThreeTabFragment(), getApplicationContext());
        k(new IntroFourTabFragment(), getApplicationContext());

        p(Color.parseColor("#42A5F5"));
        r(Color.parseColor("#42A5F5"));

        q();
    }

    @Override
    public void m() {
        Intent i = new Intent(Intro_Activity_tab.this, New_Dashboard_Tab.class);
        startActivity(i);
        finish();
    }

    @Override
    public void n() {
        Intent i = new Intent(Intro_Activity_tab.this, RegistrationNewUI.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intro_Activity_tab.this, Settings.class);
        startActivity(i);
    }
}
