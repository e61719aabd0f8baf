/*
 * Hosts the billing history screen: a history list fragment and a receipt print fragment in left
 * and right panes on tablets, plus a navigation drawer and a Bluetooth printer helper. onCreate
 * logs an analytics screen view and sets up the drawer. It then takes the Bluetooth helper,
 * creating a new one or reusing the one stored in AppUtils depending on a startup flag, and on a
 * fresh tablet launch it places both fragments. When the list reports a selected bill,
 * onBillSelected replaces the receipt pane with one built from that bill. onStart asks the user to
 * turn Bluetooth on if it is off, and the handler turns helper messages into toasts and log lines.
 */
package com.velvavel.New_Tablet_Support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.printer.bluetooth.BluetoothHelper;

import app.model.BillingHistoryItem;
import app.billing.BillingHistoryFragment;
import app.billing.ReceiptPrintFragment;
import app.util.AppUtils;
import app.util.DrawerMenu;
import app.database.DatabaseHelper;

import java.util.List;

public class Billing_history_container extends AppCompatActivity implements
        BillingHistoryFragment.OnBillItemSelectedListener {

    public DatabaseHelper databaseHelper;
    public SharedPreferences prefs;
    public boolean isTablet;
    public Context context;

    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_history_container);
        context = this;

        /** Write event to analytics to record screen view */
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String screenClass = this.getClass().getSimpleName();
        Bundle firebaseeventParams = new Bundle();
        firebaseeventParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Billing history container");
        firebaseeventParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseeventParams);
        String log = "  Screen : " + screenClass;
        Log.i("Test_analytics",log);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        databaseHelper = new DatabaseHelper(this);
        databaseHelper.getDeveloper(1);

        prefs = this.getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        String currency = prefs.getString("currency", "\u20b9");

        // Navigation drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout    = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        View view = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        DrawerMenu drawerMenu = new DrawerMenu(this);
        drawerMenu.setupMenu(drawerLayout);

        // Bluetooth
        if (!AppUtils.startupDone)
            bluetoothAdapter = new BluetoothHelper(handler);
        else
            bluetoothAdapter = AppUtils.bluetoothPrinter;
        // This only warns; the activity carries on, and onStart still calls into the same helper.
        if (!bluetoothAdapter.isAvailable()) {
            Toast.makeText(getApplicationContext(), "Bluetooth is not available", Toast.LENGTH_LONG)
                    .show();
        }

        // Load the layout according to orientation
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Buttons
        ImageView btnBluetooth   = (ImageView) findViewById(R.id.btnBluetooth);
        ImageView btnReceiptSize = (ImageView) findViewById(R.id.btnReceiptSize);


        // Fragments are placed only on a first launch, because after recreation the fragment
        // manager restores them and adding them again would stack duplicates; on phones nothing is
        // placed here.
        if (savedInstanceState == null) {
            if (isTablet) {
                showFragment(new BillingHistoryFragment(), true, true);
                showFragment(new ReceiptPrintFragment(), false, true);
            }
        }
    }

    @Override
    public void onBillSelected(List<BillingHistoryItem> bill, int rate) {
        // Pops the top back-stack entry before adding the new receipt pane, so selecting one bill
        // after another does not keep growing the stack.
        getSupportFragmentManager().popBackStack();
        showFragment(new ReceiptPrintFragment(bill, rate), false, true);
    }

    /**
     *
     * @param isLeftContainer	if true use left container else use right
     * @param addToStack		not used; the transaction is always added to the back stack.
     */
    public void showFragment(Fragment responseFrag, boolean isLeftContainer, boolean addToStack) {
        // The container is chosen by device class: tablets use the left or right pane, while
        // phones always use the single fragmentContainer and ignore isLeftContainer; a null
        // fragment makes the call do nothing.
        int container;
        if (responseFrag == null)
            return;
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        if(isTablet) {
            if (isLeftContainer)
                container = R.id.leftFragmentContainer;
            else
                container = R.id.rightFragmentContainer;
        }
        else {
            container = R.id.fragmentContainer;
        }

        // replace removes whatever fragment held that container, so on a tablet opening two bills
        // in turn leaves only the second receipt in the right pane.
        transaction.replace(container, responseFrag);
        transaction.addToBackStack(null);

        // commit is asynchronous and must run before the activity saves its state, otherwise it
        // throws.
        transaction.commit();
    }

    /** Bluetooth */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Assigned in onCreate, before onStart dereferences it inside a try block.
     */
    public BluetoothHelper bluetoothAdapter = null;

    /**
     * Handles messages from the Bluetooth helper.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection state changed, new state in arg1
                case 1:
                    // Only an arg1 of 3 gives a visible toast; the other listed values are only
                    // logged, and unlisted values are ignored.
                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(getApplicationContext(), "Connect successful", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 1:
                        case 0:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;
                // device could not be connected
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();

        // Any failure while checking or requesting Bluetooth is logged instead of crashing the
        // start.
        try {
            // If BT is not on, request that it be enabled.
            if (!bluetoothAdapter.isBluetoothEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
        } catch (Exception e) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled, and a refusal or any other request code
        // gives no feedback.
        switch (requestCode) {

            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled
                    Toast.makeText(getApplicationContext(), "Bluetooth open successful",
                            Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing in toggle state with underlying DrawerLayout
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing configuration change to action toggle so it can update its indicator
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Single event to go back if we are on screen or on tab
        if(!isTablet){
            finish();
        }else{
            finish();
        }
    }
}
