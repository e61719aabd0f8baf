package com.velvavel.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;

import app.intro.CentreFeedIntroOneFragment;
import app.intro.CentreFeedIntroThirdFragment;
import app.intro.CentreFeedIntroTwoFragment;

public class Center_Feed_IntroActivity_tab extends e.e.c.a.a {

    @Override
    public void l(Bundle savedInstanceState) {

        // intro slides, then the colours
        k(new CentreFeedIntroOneFragment(), getApplicationContext());
        k(new CentreFeedIntroTwoFragment(), getApplicationContext());
        k(new CentreFeedIntroThirdFragment(), getApplicationContext());
        p(Color.parseColor("#0D47A1"));
        r(Color.parseColor("#3F51B5"));
        q();

    }

    @Override
    public void m() {
        Intent i = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(i);
        finish();
    }

    @Override
    public void n() {
        Intent i = new Intent(Center_Feed_IntroActivity_tab.this, Centre_Feeds_Container.class);
        startActivity(i);
        finish();
    }
}
