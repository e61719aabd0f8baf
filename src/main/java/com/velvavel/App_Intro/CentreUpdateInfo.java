package com.velvavel.App_Intro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import com.velvavel.DrawerOptionActivities.CentreFeedActivity;

import app.intro.CentreFeedFirstIntroFragment;
import app.intro.CentreFeedSecondIntroFragment;
import app.intro.CentreFeedThirdIntroFragment;

public class CentreUpdateInfo extends e.e.c.a.a {

    @Override
    public void l(Bundle savedInstanceState) {

        // intro slides, then the colours
        k(new CentreFeedFirstIntroFragment(), getApplicationContext());
        k(new CentreFeedSecondIntroFragment(), getApplicationContext());
        k(new CentreFeedThirdIntroFragment(), getApplicationContext());
        p(Color.parseColor("#0D47A1"));
        r(Color.parseColor("#3F51B5"));
        q();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void m() {
        Intent i = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void n() {
        Intent i = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
