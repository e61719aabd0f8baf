/*
 * Hosts the centre updates screen: a feed list fragment, plus a second pane on tablets holding a
 * reader or an add-update form, and a navigation drawer. onCreate logs an analytics screen view
 * and loads the stored session record. It takes the token from the intent extras when there are
 * any, or from the session's caption otherwise, and when the extras carry userType it also starts
 * FeedsLoader to post the relation id and user type to the server. The feed fragment calls back
 * through onNewUpdateClick and onFeedItemSelected, and each of these swaps the second pane on
 * tablets or the single container on phones. On phones, back decides where to go from the tag on
 * the shown fragment's view.
 */
package com.velvavel.New_Tablet_Support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.billing.AddUpdateFragment;
import app.billing.ReadCentreFeedFragment;
import app.billing.CentreFeedFragment;
import app.util.AppUtils;
import app.util.ApiClient;
import app.util.DrawerMenu;

import java.util.HashMap;

public class Centre_Feeds_Container extends AppCompatActivity implements CentreFeedFragment.CentreFeedActionListener, CentreFeedFragment.FeedItemSelectListener {

    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public DatabaseHelper databaseHelper;
    public SharedPreferences prefs;
    public boolean isTablet;
    /**
     * token holds the raw extra, while currentToken is what the feed fragment receives, taken from
     * the extra or from the session.
     */
    public String token, currentToken;
    public Bundle extras;
    public int userType;
    public int relationId; // send to updateCampaignRelationUrl
    /**
     * Session record from the database; its caption is the fallback token and is also the token
     * used when back returns to the list.
     */
    public Badge userSession;
    public Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_centre__feeds__container);
        context = this;

        /** Write event to analytics to record screen view */
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String screenClass = this.getClass().getSimpleName();
        Bundle firebaseeventParams = new Bundle();
        firebaseeventParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Center feeds container");
        firebaseeventParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseeventParams);
        String log = "  Screen : " + screenClass;
        Log.i("Test_analytics",log);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Centre Updates");
        databaseHelper = new DatabaseHelper(this);
        userSession = new Badge();
        // The Badge created on the line above is replaced here, so userSession is whatever
        // getDeveloper returns.
        userSession = databaseHelper.getDeveloper(1);
        databaseHelper.getDoctor();

        // Set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        prefs    = this.getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        int isDoctor               = prefs.getInt("isDoctor", 1);
        String labName             = prefs.getString("labName","");
        int isFinanceManager       = prefs.getInt("isFinanceManager",0);
        int isCollectionCenter     = prefs.getInt("isCollectionCenter", 3);
        int isCenterFeedActivated  = prefs.getInt("centerFeedFlag", 3);
        int isAdmin                = prefs.getInt("isAdmin",3);
        String userName            = prefs.getString("userName","");


        extras = getIntent().getExtras();
        // If there are extras but no token extra, currentToken stays null and the feed fragment is
        // built with null; the session caption is used only when there are no extras at all.
        if(extras != null) {
            token = extras.getString("token");
            if(token != null)
                currentToken = token;

            // The relation update is sent only when userType is present; relationId then reads as
            // 0 if its key is absent, as Bundle.getInt does.
            if(extras.containsKey("userType")){
                userType = extras.getInt("userType");
                relationId = extras.getInt("relationId");
                FeedsLoader feedsLoader = new FeedsLoader();
                // The task runs on a background thread, so onCreate carries on while the request
                // may still be in flight.
                feedsLoader.execute();
            }
        }
        else {
            currentToken = userSession.caption;
        }
        //Navigation bar
        //Initializing NavigationView
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout    = (LinearLayout) findViewById(R.id.navLayoutdashboard);

        //Setting up ActionBarToggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        //Adding nav header
        View view = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        DrawerMenu drawerMenu = new DrawerMenu(this);
        drawerMenu.setupMenu(drawerLayout);

        // Load the layout according to orientation
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Fragments are placed only on a first launch, because the fragment manager restores them
        // after recreation; on a phone the list is the only fragment, in the single container.
        if(savedInstanceState == null){
            if(isTablet) {
                showFragment(new CentreFeedFragment(currentToken), true, true);
                showFragment(new ReadCentreFeedFragment(), false, true);
            }
            else {
                showFragment(new CentreFeedFragment(currentToken), true, true);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
        }
    }

    /**
     *
     * @param isLeftContainer	if true use left container else use right
     * @param addToStack		not used; the transaction is always added to the back stack.
     */
    public void showFragment(Fragment responseFrag, boolean isLeftContainer, boolean addToStack) {
        // The pane is picked by device class: tablets use left or right by isLeftContainer, and
        // phones always use fragmentContainer; a null fragment makes the call do nothing.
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

        transaction.replace(container, responseFrag);
        // Every call adds a back-stack entry, which is why the callbacks below pop one before
        // adding the next.
        transaction.addToBackStack(null);

        transaction.commit();
    }

    //CentreFeedActionListener implementation
    @Override
    public void onNewUpdateClick() {
        // The top back-stack entry is removed before the form is shown, so the stack does not grow
        // each time the button is pressed.
        getSupportFragmentManager().popBackStack();
        showFragment(new AddUpdateFragment(), false, true);
    }

    //FeedItemSelectListener implementation
    @Override
    public void onFeedItemSelected(String campaignType, String filePath, String hotSpotLink,String cmpaignid,String title,
                                   int isReadByDoctor) {
        // The reader is built again from the passed fields on every selection; on a tablet it
        // takes the right pane while the list stays on the left.
        getSupportFragmentManager().popBackStack();
        showFragment(new ReadCentreFeedFragment(campaignType, filePath, hotSpotLink,cmpaignid,title,isReadByDoctor), false, true);
    }


    @Override
    public void onBackPressed() {
        if(!isTablet){
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The view tag of the current fragment decides where back goes: add_feed and read_feed
            // return to the list, and any other tag closes the screen.
            Object frgTag = fragmentManager.findFragmentById(R.id.fragmentContainer).getView().getTag();

            if(frgTag.equals("add_feed")){
                getSupportFragmentManager().popBackStack();
                // The list is rebuilt with the session caption, not with the token the screen was
                // opened with.
                showFragment(new CentreFeedFragment(userSession.caption), false, true);
            }
            else if(frgTag.equals("read_feed")){
                getSupportFragmentManager().popBackStack();
                showFragment(new CentreFeedFragment(userSession.caption), false, true);
            }else{
                finish();
            }

        }else{
            // On tablets the list and the second pane are both visible, so back closes the screen
            // at once.
            finish();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing configuration change to action toggle so it can update its indicator
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing in toggle state with underlying DrawerLayout
        drawerToggle.syncState();
    }

    /**
     * Posts relationId and userType as string form fields to updateCampaignRelationUrl off the
     * main thread, reading both values from the enclosing activity when it runs.
     */
    public class FeedsLoader extends AsyncTask {
        public String response;

        @Override
        public Object doInBackground(Object[] params) {

            try {

                HashMap<String, String> commands = new HashMap<String, String>();
                commands.put("relationId", String.valueOf(relationId));
                commands.put("userType", String.valueOf(userType));

                ApiClient apiClient = new ApiClient();
                response = apiClient.postRequest(AppUtils.updateCampaignRelationUrl, commands);


                // Any exception from building or sending the request is caught and printed, and
                // the task returns null either way.
                Log.e("Status Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
