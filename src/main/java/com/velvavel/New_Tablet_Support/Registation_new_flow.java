/*
 * Drives patient registration and billing in two panes: tabs on the left and, on the right, one
 * step of the flow at a time. Tab 0 shows billing for an existing patient and tab 1 registration
 * of a new one; saving a patient moves to billing, completing billing to saving the bill, and
 * saving the bill to printing it. Each listener callback pops the top back stack entry and then
 * replaces the right pane, so the stack does not grow step by step. onBackPressed reads the tag of
 * the right pane's root view to decide whether to close, restart, step back or ask for
 * confirmation.
 */
package com.velvavel.New_Tablet_Support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.velvavel.RoundedImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.billing.BillExistingPatientFragment;
import app.billing.PrintBillFragment;
import app.billing.BillingFragment;
import app.billing.RegisterPatientFragment;
import app.billing.RegistrationDialogClickListener;
import app.billing.RegistrationTabsFragment;
import app.billing.SaveBillFragment;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.util.DrawerMenu;

public class Registation_new_flow extends AppCompatActivity implements BillExistingPatientFragment.PatientSavedListener, RegisterPatientFragment.RegistrationListener, BillingFragment.BillingListener, SaveBillFragment.OnBillSavedListener, RegistrationTabsFragment.OnListItemSelectedListener  {

    public SharedPreferences prefs;
    public Context context;
    public Toolbar toolbar;

    public DatabaseHelper helper;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Index of the tab last chosen through onItemSelected2, 0 or 1; starts at 0, matching the
     * existing-patient step placed on first creation.
     */
    public int selectedTab = 0;


    /**
     * Names the back stack entry "dashboard" for the left pane and "report" for the right; the
     * plain popBackStack calls in this class pop the top entry whatever its name. A null fragment
     * is ignored.
     */
    public void replaceFragment(Fragment fragment, boolean isLeft, boolean stacked) {
        if (fragment == null)
            return;
        String tag = isLeft ? "dashboard" : "report";
        FragmentManager manager = getSupportFragmentManager();
        int fragmentContainer = (isLeft ? R.id.leftFragmentContainer : R.id.rightFragmentContainer);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(fragmentContainer, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    /**
     * Chooses the action from the tag on the root view of the fragment now in the right container:
     * no tag, "billexisting" or "registernew" close the activity, "printbill" relaunches,
     * "savebill" goes back to billing and "billing" asks before discarding. Any other tag makes
     * back press do nothing.
     */
    @Override
    public void onBackPressed() {
        // The tab steps, where the flow begins, close the activity directly.
        if (getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag() == null || getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag().equals("billexisting") || getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag().equals("registernew")) {
            finish();

        } else if (getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag().equals("printbill")) {
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this
            // activity in the task, instead of stepping back from the print step.
            Intent mainActivity = new Intent(Registation_new_flow.this, Registation_new_flow.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);

        } else if (getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag().equals("savebill")) {
            // Returns from the save step to billing; this path builds BillingFragment with the
            // argument 1, unlike the no-argument form used after a patient is saved.
            Fragment frag = new BillingFragment(1);
            replaceFragment(frag, false, true);

        } else if (getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag().equals("billing")) {
            // Leaving billing needs confirmation: yes is handled by
            // RegistrationDialogClickListener, while no has no listener and only dismisses the
            // dialog.
            AlertDialog alert = new AlertDialog.Builder(
                    Registation_new_flow.this)
                    .setMessage("Do you really want to discard patient registration")
                    .setIcon(R.drawable.ic_warning_amber_18dp)
                    .setPositiveButton(android.R.string.yes, new RegistrationDialogClickListener(this))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registation_new_flow);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context = this;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String nameClass=getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Registration Tablet");
        bundle.putString("screen_class", nameClass);
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        Log.i("Test_analytics", "  Screen : "+nameClass);

        //initialize objects
        helper = new DatabaseHelper(context);
        helper.getDeveloper(1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int screenWidthPX = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        //initialize shared prefs
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Missing keys fall back to these defaults, such as isDoctor 1 and isCollectionCenter 3.
        int ID = prefs.getInt("isDoctor", 1);
        int centerFlag = prefs.getInt("isCollectionCenter", 3);
        String orgId = prefs.getString("orgId", "");
        String referralId = prefs.getString("referralId", "");
        String labName = prefs.getString("labName", "");
        int financeFlag = prefs.getInt("isFinanceManager", 0);
        String userName = prefs.getString("userName", "");


        RoundedImageView headerImage = (RoundedImageView) findViewById(R.id.imgView_MobileHeader);

        LinearLayout defaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
        LinearLayout switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        ScrollView switchScroll = (ScrollView) findViewById(R.id.switch_scroll);
        LinearLayout switchCenterLayout = (LinearLayout) findViewById(R.id.textViewSwitchCenter);
        LinearLayout hideCenterLayout = (LinearLayout) findViewById(R.id.textViewHideCenter);
        TextView profileNameText = (TextView) findViewById(R.id.textViewProfileUserName);

        TextView switchCenterText = (TextView) findViewById(R.id.tvSwitchCenter);
        TextView hideCenterText = (TextView) findViewById(R.id.tvHide);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle must exist before onPostCreate and onConfigurationChanged, which both
        // dereference it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        DrawerMenu drawerMenu = new DrawerMenu(this);
        drawerMenu.setupMenu(drawerLayout);

        // Only on first creation, since after recreation the fragment manager restores both panes;
        // the right pane starts on the existing-patient step, matching selectedTab 0.
        if (savedInstanceState == null) {
            Fragment leftFragment = new RegistrationTabsFragment();
            replaceFragment(leftFragment, true, true);
            Fragment rightFragment = new BillExistingPatientFragment();
            replaceFragment(rightFragment, false, true);
        }
    }

    @Override
    public void onPatientSaved() {
        // Pops the current right-pane entry before showing billing, so the back stack does not
        // grow with each step.
        getSupportFragmentManager().popBackStack();
        Fragment frag = new BillingFragment();
        replaceFragment(frag, false, true);
    }

    /**
     * Maps tab 0 to the existing-patient step and tab 1 to registration, recording the choice in
     * selectedTab; any other position returns before popping, leaving both panes and the stack
     * untouched. For example, pos 1 pops the current right-pane entry and shows
     * RegisterPatientFragment.
     */
    @Override
    public void onItemSelected2(int pos) {
        Fragment fragment;
        if (pos == 0) {
            selectedTab = 0;
            getSupportFragmentManager().popBackStack();

            fragment = new BillExistingPatientFragment();

        } else if (pos == 1) {
            selectedTab = 1;
            getSupportFragmentManager().popBackStack();
            fragment = new RegisterPatientFragment();

        } else {
            return;
        }
        replaceFragment(fragment, false, true);
    }

    @Override
    public void onBillSaved() {
        // Saving the bill puts the print step in place of the save step.
        getSupportFragmentManager().popBackStack();
        Fragment frag = new PrintBillFragment();
        replaceFragment(frag, false, true);
    }

    @Override
    public void onBillingComplete() {
        // Completing billing puts the save step in place of the billing step.
        getSupportFragmentManager().popBackStack();
        Fragment frag = new SaveBillFragment();
        replaceFragment(frag, false, true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's open or closed state once any
        // saved state is restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so the drawer indicator matches it.
        drawerToggle.onConfigurationChanged(newConfig);
    }
}
