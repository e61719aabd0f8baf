/*
 * Builds and wires the navigation drawer for a tablet screen. setupMenu reads the user's role and
 * feature flags from SharedPreferences and the local database, fills the profile header and the
 * lab switcher, then shows, hides and attaches a click handler to each drawer row. Most rows check
 * connectivity, close the drawer, start a screen, and then finish or keep the host activity
 * depending on the stored default landing page. The Call row opens a dialog of lab phone numbers.
 * The Invite Doctor row opens a form whose values are stored in fields and posted by
 * InviteDoctorTask off the main thread. The constructor must run first, and setupMenu must run
 * after the host's layout holding the drawer views is set, because every view is found through
 * hostActivity.findViewById.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.AccessionActivity;
import com.velvavel.DrawerOptionActivities.Appointments;
import com.velvavel.DrawerOptionActivities.CentreDetailActivity;
import com.velvavel.HomeCollection.HomeCollections;
import com.velvavel.New_Tablet_Support.Billing_history_container;
import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;
import com.velvavel.New_Tablet_Support.Finance_Container_New;
import com.velvavel.New_Tablet_Support.HistoryContainer;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.New_Tablet_Support.Registation_new_flow;
import com.velvavel.R;
import com.velvavel.RoundedImageView;
import com.velvavel.Settings;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import app.ui.CenterSelectActivity;
import app.model.Badge;
import app.model.Organization;
import app.model.UserProfile;
import app.database.DatabaseHelper;

import app.common.DialogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one host activity and the state its drawer needs. Almost every field is public and stays
 * unset until setupMenu fills it; the constructor stores only the activity.
 */
public class DrawerMenu {

    /**
     * The three TextViews are the invite dialog's labels, and the EditTexts further down are its
     * inputs. Each opening of the dialog reassigns them, so the focus and validation listeners,
     * which read these fields rather than locals, act on the views of the most recently opened
     * dialog.
     */
    public TextView docNumberText, docEmailText, doctorNameText;
    public TextView profileNameText, switchCenterText, hideText;
    /**
     * These initial values are overwritten in setupMenu from preferences. userType chooses the
     * header branch: 1, 0, or any other value. When collectionCenter and adminFlag are missing
     * from preferences they read as 3, which fails every check below that needs 0 or 1, so the
     * rows guarded by those checks stay hidden.
     */
    public int userType = 1, financeManager, collectionCenter, adminFlag, defaultPref = 1;
    /**
     * Filled from the invite form on the UI thread just before InviteDoctorTask.execute(), then
     * read by that task's background thread.
     */
    public String inviteName, inviteEmail, inviteContactNo;
    public LinearLayout navLayout, switchLayout, switchCenterLayout, hideCenterLayout, defaultLayout, homeCollectionLayout, centreDetailsLayout, appointmentLayout, accessionLayout;
    public Switch accessSwitch;
    public Button inviteButton, cancelButton;
    /**
     * setupMenu looks up every view through hostActivity, and the click handlers start new screens
     * from it and finish it.
     */
    public Activity hostActivity;
    public Context appContext;
    public SharedPreferences prefs;
    public Organization userInfo;
    public UserProfile labInfo;
    public DatabaseHelper dataClient;
    /**
     * Loaded from the database in setupMenu. Its caption is sent as the token field of the invite
     * request.
     */
    public Badge session;
    public RoundedImageView profileImage;
    /**
     * Created with new and never launched as a screen. setupMenu uses it only to fill switchLayout
     * with the list of centers.
     */
    public CenterSelectActivity drawerHelper;
    public ScrollView switchScroll;
    public int appointmentFlag, homeCollectionFlag, sampleAccess;
    /**
     * Both start as empty objects. If parsing in setupMenu fails, optInt lookups still work and
     * fall back to their given defaults.
     */
    public JSONObject labFeatures = new JSONObject();
    public JSONObject userDetails = new JSONObject();
    public EditText docNumberEdit, docEmailEdit, doctorNameEdit;

    /**
     * hostActivity and appContext are the same object. Later code relies on this when it casts
     * appContext to Activity to request the call permission.
     */
    public DrawerMenu(Activity hostInstance) {
        this.hostActivity = hostInstance;
        this.appContext = hostInstance;
    }

    /**
     * Trims the text before measuring it, so input made only of spaces counts as empty. The menu
     * argument plays no part in the result.
     */
    public static boolean isEmpty(DrawerMenu menu, EditText text) {
        return text.getText().toString().trim().length() == 0;
    }

    /**
     * Call once per host after its content view is set. Reads preferences and the database, fills
     * the header, and sets the visibility and click handler of every drawer row. The listeners
     * capture drawer so they can close it before navigating, and they read fields such as
     * defaultPref and labInfo at click time.
     */
    public void setupMenu(final DrawerLayout drawer) {
        labInfo = new UserProfile();
        session = new Badge();
        dataClient = new DatabaseHelper(this.hostActivity);
        // Replaces the Badge created on the line above with the database record fetched by key 1.
        // Only this fetched object is used afterwards.
        session = this.dataClient.getDeveloper(1);
        labInfo = dataClient.getDoctor();
        // All role and feature flags below come from this one private preferences file, read once
        // here. Changes made to it later are not seen until setupMenu runs again.
        prefs = hostActivity.getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        userType = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        financeManager = prefs.getInt("isFinanceManager", 0);
        // A missing value reads as 3 for the collection center, center feed and admin flags, and
        // as 0 for the finance manager flag.
        collectionCenter = prefs.getInt("isCollectionCenter", 3);
        int centerFeedFlag = prefs.getInt("centerFeedFlag", 3);
        adminFlag = prefs.getInt("isAdmin", 3);
        String userName = prefs.getString("userName", "");
        // Only 1 and 2 have meaning in the navigation handlers below. Any other value means the
        // host activity is never finished after navigating.
        defaultPref = prefs.getInt("defaultPref", 1);
        profileNameText = (TextView) hostActivity.findViewById(R.id.textViewProfileUserName);
        switchCenterText = (TextView) hostActivity.findViewById(R.id.tvSwitchCenter);
        hideText = (TextView) hostActivity.findViewById(R.id.tvHide);
        defaultLayout = (LinearLayout) hostActivity.findViewById(R.id.defaultLayout);
        switchLayout = (LinearLayout) hostActivity.findViewById(R.id.switchLayout);
        switchScroll = (ScrollView) hostActivity.findViewById(R.id.switch_scroll);
        switchCenterLayout = (LinearLayout) hostActivity.findViewById(R.id.textViewSwitchCenter);
        hideCenterLayout = (LinearLayout) hostActivity.findViewById(R.id.textViewHideCenter);
        profileImage = hostActivity.findViewById(R.id.imgView_MobileHeader);
        accessSwitch = (Switch) hostActivity.findViewById(R.id.switchChangeAccess);
        appointmentFlag = prefs.getInt("userAppointmentFlag", 0);
        homeCollectionFlag = prefs.getInt("userHomeCollectionFlag", 0);
        sampleAccess = prefs.getInt("isSampleAccess", 0);

        navLayout = (LinearLayout) hostActivity.findViewById(R.id.navLayoutdashboard);
        // The view is inflated with attachToRoot false and then added by hand. Once added, it is
        // part of the activity's view tree, which the later hostActivity.findViewById calls
        // search.
        View view = hostActivity.getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);

        // Both objects are parsed inside one try block. If userDetails is missing or not valid
        // JSON, the JSONObject constructor throws before labFeatures is parsed, so both keep their
        // earlier values. Every optInt check below then returns its default; for example,
        // appointmentFlag reads as 0 and the Appointment row is hidden.
        try {
            userDetails = new JSONObject(prefs.getString("userDetails", ""));
            labFeatures = new JSONObject(prefs.getString("labFeatures", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Doctor header: the profile image is shown, and the name comes from the doctor record
        // rather than the organization.
        if (userType == 1) {
            profileImage.setVisibility(View.VISIBLE);
            labInfo = dataClient.getDoctor();
            // A missing doctor record, or a stored name of "-", is shown as blank.
            profileNameText.setText(labInfo != null ? labInfo.name : "");
            if (labInfo != null && labInfo.name.trim().equals("-")) {
                profileNameText.setText("");
            }
            // The lab name fills both the switch and hide labels. If the lookup throws, the switch
            // label falls back to the doctor record's lab name and the dropdown arrow is hidden.
            try {
                labName = dataClient.getLabNameForDeveloper();
                switchCenterText.setText(labName);
                hideText.setText(labName);
            } catch (Exception e) {
                switchCenterText.setText(labInfo.labName);
                ((ImageView) hostActivity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                e.printStackTrace();
            }
            // Fills switchLayout with the selectable centers. The list stays hidden until the
            // switch-center row is tapped.
            drawerHelper = new CenterSelectActivity();
            drawerHelper.populateCenterList(appContext, switchLayout);

        } else if (userType == 0) {
            // Organization header: the profile image is made INVISIBLE rather than GONE, so it
            // keeps its space in the layout.
            profileImage.setVisibility(View.INVISIBLE);
            userInfo = new Organization();
            userInfo = dataClient.getOrganization();
            profileNameText.setText(userInfo.name);
            switchCenterText.setText("");
            try {
                userInfo = new Organization();
                userInfo = dataClient.getOrganization();
                profileNameText.setText(userInfo.name);
                // With no labs there is nothing to switch to, so the arrow and the whole switch
                // row are hidden. Otherwise the current lab name fills both labels.
                if (dataClient.getLabCount() != 0) {
                    switchCenterText.setText(dataClient.getLabNameForDeveloper());
                    hideText.setText(dataClient.getLabNameForDeveloper());
                    ((ImageView) hostActivity.findViewById(R.id.arrow_icon)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) hostActivity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                    switchCenterLayout.setVisibility(View.GONE);
                }
                drawerHelper = new CenterSelectActivity();
                drawerHelper.populateCenterList(appContext, switchLayout);
            } catch (Exception e) {
                ((ImageView) hostActivity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            // Any userType other than 0 or 1 gets the organization header, with no lab name, no
            // arrow and no center list.
            profileImage.setVisibility(View.INVISIBLE);
            userInfo = new Organization();
            userInfo = dataClient.getOrganization();
            profileNameText.setText(userInfo.name);
            switchCenterText.setText("");
            ((ImageView) hostActivity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
        }

        // Shows the center list only when there are labs to switch between
        switchCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lab count is read again at tap time. With zero labs the tap just keeps the
                // collapsed state, so the center list never opens.
                if (dataClient.getLabCount() == 0) {
                    defaultLayout.setVisibility(View.VISIBLE);
                    switchLayout.setVisibility(View.GONE);
                    switchScroll.setVisibility(View.GONE);
                    hideCenterLayout.setVisibility(View.GONE);
                    switchCenterLayout.setVisibility(View.VISIBLE);
                } else {
                    // Expanding means the default rows, the switch row and the hide row trade
                    // visibility. Only one of the two toggle rows is ever visible after a tap.
                    defaultLayout.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.VISIBLE);
                    switchScroll.setVisibility(View.VISIBLE);
                    switchCenterLayout.setVisibility(View.GONE);
                    hideCenterLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Collapses the center list: sets the same five visibilities as the zero-lab case of the
        // switch handler.
        hideCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultLayout.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.GONE);
                switchScroll.setVisibility(View.GONE);
                hideCenterLayout.setVisibility(View.GONE);
                switchCenterLayout.setVisibility(View.VISIBLE);
            }
        });

        // The access switch is hidden for every user type, and no listener is set on it here.
        accessSwitch.setVisibility(View.GONE);

        LinearLayout titleWaitingList = (LinearLayout) hostActivity.findViewById(R.id.titleWaitingList);
        LinearLayout registrationLayout = (LinearLayout) hostActivity.findViewById(R.id.Registration);
        LinearLayout history = (LinearLayout) hostActivity.findViewById(R.id.history);
        LinearLayout titleFinance = (LinearLayout) hostActivity.findViewById(R.id.titleFinance);
        LinearLayout titleWebView = (LinearLayout) hostActivity.findViewById(R.id.titleWebView);
        LinearLayout titleSettings = (LinearLayout) hostActivity.findViewById(R.id.titleSettings);
        LinearLayout Call = (LinearLayout) hostActivity.findViewById(R.id.Call);
        LinearLayout centreUpdates = (LinearLayout) hostActivity.findViewById(R.id.CentreUpdates);
        LinearLayout inviteDoctor = (LinearLayout) hostActivity.findViewById(R.id.InviteDoctor);
        LinearLayout billingHistory = (LinearLayout) hostActivity.findViewById(R.id.BillingHistory);
        LinearLayout dailyInsight = (LinearLayout) hostActivity.findViewById(R.id.layoutDailyInsight);
        accessionLayout = (LinearLayout) hostActivity.findViewById(R.id.layoutAccession);
        appointmentLayout = (LinearLayout) hostActivity.findViewById(R.id.Appointment);
        homeCollectionLayout = (LinearLayout) hostActivity.findViewById(R.id.homeCollection);
        centreDetailsLayout = (LinearLayout) hostActivity.findViewById(R.id.CentreDetails);
        LinearLayout vitalsLayout = (LinearLayout) hostActivity.findViewById(R.id.Vitals);
        // Centre updates is always shown. Call, the web view row and vitals start hidden; the Call
        // row is shown again further down for doctors only.
        centreUpdates.setVisibility(View.VISIBLE);
        Call.setVisibility(View.GONE);
        titleWebView.setVisibility(View.GONE);
        vitalsLayout.setVisibility(View.GONE);
        // No Log out or COVID-19 action on the tablet drawer; the tablet logs out from Settings.
        hostActivity.findViewById(R.id.layoutLogout).setVisibility(View.GONE);
        hostActivity.findViewById(R.id.layoutCovid19).setVisibility(View.GONE);

        // Both the lab-level feature and the user's own flag must be 1. For example,
        // labFeatures.appointmentFlag 1 with a userAppointmentFlag of 0 hides the row.
        if (labFeatures.optInt("appointmentFlag", 0) == 1 && appointmentFlag == 1) {
            appointmentLayout.setVisibility(View.VISIBLE);
            appointmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a toast is shown and the drawer stays open. Most rows below
                    // repeat this guard before navigating.
                    if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                        Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        drawer.closeDrawer(navLayout, true);
                        Intent intent = new Intent(hostActivity.getApplicationContext(), Appointments.class);
                        hostActivity.startActivity(intent);
                    }
                }
            });
        } else {
            appointmentLayout.setVisibility(View.GONE);
        }

        // Accession requires the lab feature plus an organization user (userType 0). A non
        // collection center (collectionCenter other than 1) also needs isSampleAccess 1. A
        // collection center (collectionCenter 1) needs ccAccessionAccess, which counts as 1 when
        // the key is absent from userDetails. For example, collectionCenter 1 with no
        // ccAccessionAccess key gets the click handler.
        if (labFeatures.optInt("sampleAccession", 0) == 1) {
            if ((userType == 0 && collectionCenter != 1 && sampleAccess == 1)
                    || (userType == 0 && collectionCenter == 1 && userDetails.optInt("ccAccessionAccess", 1) == 1)) {
                accessionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                            Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            drawer.closeDrawer(navLayout, true);
                            Intent intent = new Intent(hostActivity.getApplicationContext(), AccessionActivity.class);
                            hostActivity.startActivity(intent);
                        }
                    }
                });
            } else {
                accessionLayout.setVisibility(View.GONE);
            }
        } else {
            accessionLayout.setVisibility(View.GONE);
        }

        homeCollectionLayout = (LinearLayout) hostActivity.findViewById(R.id.homeCollection);
        // Same two-flag rule as appointments: labFeatures.homeCollectionFlag and the user's
        // userHomeCollectionFlag must both be 1.
        if (labFeatures.optInt("homeCollectionFlag", 0) == 1 && homeCollectionFlag == 1) {
            homeCollectionLayout.setVisibility(View.VISIBLE);
            homeCollectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before navigating. Any exception from analytics is
                    // caught and logged, so the screen still opens.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
                    String buttonName = "nav_home_collection";
                    try {
                        Bundle params = new Bundle();
                        params.putString("item_category", "Button_Clicked");
                        params.putString("value", buttonName);
                        params.putString("item_name", "Home Collection Navigation");
                        mFirebaseAnalytics.logEvent("Button_Clicked", params);
                        Log.i("Test_analytics", "  Button : " + buttonName);
                    } catch (Exception e) {
                        DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                    }

                    // This row skips the connectivity check and finishes the host activity every
                    // time, whatever defaultPref holds.
                    Intent intent = new Intent(hostActivity.getApplicationContext(), HomeCollections.class);
                    hostActivity.startActivity(intent);
                    drawer.closeDrawer(navLayout, true);
                    hostActivity.finish();
                }
            });
        } else {
            homeCollectionLayout.setVisibility(View.GONE);
        }
        //Center Details
        centreDetailsLayout = (LinearLayout) hostActivity.findViewById(R.id.CentreDetails);
        // Shown only when the lab has centerManagement, the user is not a collection center
        // (collectionCenter exactly 0), and the user is either admin or has userCenterManagement
        // 1. With preferences missing, collectionCenter reads as 3 and the row stays hidden.
        if (labFeatures.optInt("centerManagement", 0) == 1 &&
                (collectionCenter == 0 && (adminFlag == 1 || userDetails.optInt("userCenterManagement", 0) == 1))) {
            centreDetailsLayout.setVisibility(View.VISIBLE);
            centreDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
                    String buttonName = "nav_center_details";
                    try {
                        Bundle params = new Bundle();
                        params.putString("item_category", "Button_Clicked");
                        params.putString("value", buttonName);
                        params.putString("item_name", "Center Details Navigation");
                        mFirebaseAnalytics.logEvent("Button_Clicked", params);
                        Log.i("Test_analytics", "  Button : " + buttonName);
                    } catch (Exception e) {
                        DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                    }

                    Intent intent = new Intent(hostActivity.getApplicationContext(), CentreDetailActivity.class);
                    hostActivity.startActivity(intent);
                    drawer.closeDrawer(navLayout, true);
                    hostActivity.finish();
                }
            });
        } else {
            centreDetailsLayout.setVisibility(View.GONE);
        }

        // Opens the dashboard screen. The host activity is finished or kept according to
        // defaultPref, as coded below.
        titleWaitingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                    Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    drawer.closeDrawer(navLayout, true);
                    Intent intent = new Intent(hostActivity.getApplicationContext(), New_Dashboard_Tab.class);
                    hostActivity.startActivity(intent);
                    // Whether the current screen closes depends on the user's default landing page
                    try {
                        // With defaultPref 1, the host is finished only when it is itself
                        // New_Dashboard_Tab. With defaultPref 2, it is finished unless it is
                        // Daily_Insight_Activity. The bare getSimpleName() call before each test
                        // has no effect.
                        if (defaultPref == 1) {
                            hostActivity.getClass().getSimpleName();
                            if ((hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                hostActivity.finish();
                            }
                        } else if (defaultPref == 2) {
                            hostActivity.getClass().getSimpleName();
                            if (!(hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                                hostActivity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Doctors always get the Daily Insight handler. For other users, the row is hidden when
        // collectionCenter is 2 or more, which includes the default of 3.
        if (userType == 1) {
            dailyInsight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                        Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        drawer.closeDrawer(navLayout, true);
                        Intent intent = new Intent(hostActivity.getApplicationContext(), Daily_Insight_Activity.class);
                        hostActivity.startActivity(intent);
                        try {
                            // With defaultPref 1, the host is finished unless it is
                            // New_Dashboard_Tab. With defaultPref 2, it is finished only when it
                            // is already Daily_Insight_Activity. Any other value keeps the host
                            // open.
                            if (defaultPref == 1) {
                                hostActivity.getClass().getSimpleName();
                                if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                    hostActivity.finish();
                                }
                            } else if (defaultPref == 2) {
                                hostActivity.getClass().getSimpleName();
                                if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                                    hostActivity.finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // A collectionCenter of 0 or 1 keeps the row and attaches the same handler and finish
            // rule that doctors get.
            if (collectionCenter >= 2) {
                dailyInsight.setVisibility(View.GONE);
            } else {
                dailyInsight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                            Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            drawer.closeDrawer(navLayout, true);
                            Intent intent = new Intent(hostActivity.getApplicationContext(), Daily_Insight_Activity.class);
                            hostActivity.startActivity(intent);
                            try {
                                if (defaultPref == 1) {
                                    hostActivity.getClass().getSimpleName();
                                    if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                        hostActivity.finish();
                                    }
                                } else if (defaultPref == 2) {
                                    hostActivity.getClass().getSimpleName();
                                    if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                                        hostActivity.finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        // Registration, like billing history below, is only for organization users with
        // collectionCenter below 2. Doctors and higher center values get the row hidden.
        if (userType == 0 && collectionCenter < 2) {
            registrationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                        Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        drawer.closeDrawer(navLayout, true);
                        Intent intent = new Intent(hostActivity.getApplicationContext(), Registation_new_flow.class);
                        hostActivity.startActivity(intent);
                        try {
                            // Finish rule shared by registration, billing, history, finance and
                            // centre updates. defaultPref 1 finishes the host unless it is
                            // New_Dashboard_Tab; defaultPref 2 finishes it unless it is
                            // Daily_Insight_Activity. The empty then-branch means "keep the host
                            // open".
                            if (defaultPref == 1) {
                                hostActivity.getClass().getSimpleName();
                                if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                    hostActivity.finish();
                                }
                            } else if (defaultPref == 2) {
                                hostActivity.getClass().getSimpleName();
                                if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                                } else {
                                    hostActivity.finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            registrationLayout.setVisibility(View.GONE);
        }

        // The billing history handler has no connectivity guard; it closes the drawer and starts
        // the screen directly.
        if (userType == 0 && collectionCenter < 2) {
            billingHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawer(navLayout, true);
                    Intent intent = new Intent(hostActivity.getApplicationContext(), Billing_history_container.class);
                    hostActivity.startActivity(intent);
                    try {
                        if (defaultPref == 1) {
                            hostActivity.getClass().getSimpleName();
                            if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                hostActivity.finish();
                            }
                        } else if (defaultPref == 2) {
                            hostActivity.getClass().getSimpleName();
                            if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                            } else {
                                hostActivity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            billingHistory.setVisibility(View.GONE);
        }

        // History is wired for every user type, and nothing in this method hides it.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                    Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    drawer.closeDrawer(navLayout, true);
                    Intent intent = new Intent(hostActivity.getApplicationContext(), HistoryContainer.class);
                    hostActivity.startActivity(intent);
                    try {
                        if (defaultPref == 1) {
                            hostActivity.getClass().getSimpleName();
                            if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                hostActivity.finish();
                            }
                        } else if (defaultPref == 2) {
                            hostActivity.getClass().getSimpleName();
                            if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                            } else {
                                hostActivity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // A doctor is gated by labInfo.isDefault. The else-if does not check userType, so any
        // non-doctor with collectionCenter 0 and financeManager 1 gets Finance.
        if (userType == 1) {
            // A doctor whose record is missing, or whose isDefault is anything other than 1, gets
            // no Finance row.
            if (labInfo == null || labInfo.isDefault != 1) {
                titleFinance.setVisibility(View.GONE);
            } else {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                            Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            drawer.closeDrawer(navLayout, true);
                            Intent intent = new Intent(hostActivity.getApplicationContext(), Finance_Container_New.class);
                            hostActivity.startActivity(intent);
                            try {
                                if (defaultPref == 1) {
                                    hostActivity.getClass().getSimpleName();
                                    if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                        hostActivity.finish();
                                    }
                                } else if (defaultPref == 2) {
                                    hostActivity.getClass().getSimpleName();
                                    if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                                    } else {
                                        hostActivity.finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else if (collectionCenter == 0 && financeManager == 1) {
            // Finance for a non-doctor needs both collectionCenter 0 and isFinanceManager 1. The
            // default values of 3 and 0 keep it hidden.
            titleFinance.setVisibility(View.VISIBLE);
            titleFinance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                        Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        drawer.closeDrawer(navLayout, true);
                        Intent intent = new Intent(hostActivity.getApplicationContext(), Finance_Container_New.class);
                        hostActivity.startActivity(intent);
                        try {
                            if (defaultPref == 1) {
                                hostActivity.getClass().getSimpleName();
                                if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                                    hostActivity.finish();
                                }
                            } else if (defaultPref == 2) {
                                hostActivity.getClass().getSimpleName();
                                if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                                } else {
                                    hostActivity.finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            titleFinance.setVisibility(View.GONE);
        }

        // Settings opens without a connectivity check and never finishes the host, so going back
        // returns to the current screen.
        titleSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navLayout, true);
                Intent intent = new Intent(hostActivity.getApplicationContext(), Settings.class);
                hostActivity.startActivity(intent);
            }
        });

        // Only doctors get the Call row. For every other user it stays hidden from the earlier
        // GONE.
        if (userType == 1) {
            Call.setVisibility(View.VISIBLE);
            Call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkConnected(hostActivity.getApplicationContext())) {
                        Toast.makeText(hostActivity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        drawer.closeDrawer(navLayout, true);

                        // The lab contact is looked up by the doctor's lab name at tap time. A
                        // null result or the "-" placeholder leads to the "No contact to call"
                        // toast.
                        String callNumber = dataClient.getLabContact(labInfo.labName);
                        if (callNumber != null && !callNumber.equals("-")) {
                            // The stored contact holds comma-separated numbers. For example,
                            // "111,222" becomes two rows in the dialog. Parts are not trimmed
                            // here, so a space after a comma stays in the shown text.
                            String[] callNumbersCollection = dataClient.getLabContact(labInfo.labName).split(",");
                            final Dialog call_dialog = new Dialog(appContext);
                            // Inflates the contacts layout into the dialog and returns the
                            // container for the lab numbers. The referral section of that layout
                            // is hidden because only lab numbers are listed.
                            LinearLayout layoutCall = (LinearLayout) DialogUtil.inflateDialog(call_dialog, 1, R.layout.lab_doc_contacts, R.id.parentPhoneLayoutLab);
                            LinearLayout refLayout = (LinearLayout) call_dialog.findViewById(R.id.parentlayoutPhoneReferral);
                            refLayout.setVisibility(View.GONE);

                            // Builds one tappable phone row per number, in the order the numbers
                            // were stored.
                            for (int i = 0; i < callNumbersCollection.length; i++) {
                                View l_InflatedLayout = hostActivity.getLayoutInflater().inflate(R.layout.phone_layout, null);
                                TextView txt_num = (TextView) (l_InflatedLayout.findViewById(R.id.txtLabDocNumbers));
                                txt_num.setText(callNumbersCollection[i]);
                                layoutCall.addView(l_InflatedLayout);
                                // Final copies let the anonymous listener capture this row's index
                                // and the array, so each row dials its own number.
                                final int finalI = i;
                                final String[] finalCallNumbers = callNumbersCollection;
                                l_InflatedLayout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {


                                        // The intent is first built with the untrimmed number. On
                                        // API 23 and above it is rebuilt or handed off below; on
                                        // older releases it is started as is.
                                        String phoneUri = "tel:"
                                                + finalCallNumbers[finalI];
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL, Uri
                                                .parse(phoneUri));
                                        // From Android 6.0 (API 23) on, ACTION_CALL needs the
                                        // runtime call permission, so it is checked at tap time.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                            String number = null;
                                            // With permission granted, the number is trimmed and
                                            // URI-encoded before dialing. A number that is blank
                                            // after trimming starts nothing.
                                            if (AppUtils.checkCallPermission(appContext)) {
                                                String rawNumber = finalCallNumbers[finalI];
                                                assert rawNumber != null;
                                                number = rawNumber.trim();
                                                if (!number.equals("") && !number.isEmpty()) {
                                                    intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                                                    hostActivity.startActivity(intent);
                                                }
                                            } else {
                                                String rawNumber = finalCallNumbers[finalI];
                                                assert rawNumber != null;
                                                number = rawNumber.trim();
                                                // Without permission, the trimmed number and the
                                                // intent go to the permission request. The cast
                                                // holds because appContext is the host activity.
                                                AppUtils.requestCallPermissions(number, intent, (Activity) appContext);


                                            }
                                        } else {
                                            hostActivity.startActivity(intent);
                                        }
                                    }


                                });

                            }
                            // The close label only dismisses the dialog. Tapping a number does not
                            // dismiss it.
                            TextView close = (TextView) call_dialog.findViewById(R.id.tvClose);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    call_dialog.dismiss();
                                }
                            });
                            // The dialog is shown after every number row has been added.
                            call_dialog.show();
                        } else {
                            Toast.makeText(appContext, "No contact to call", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        // Centre updates is always visible and wired for every user type. It uses the same finish
        // rule as registration and history.
        centreUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navLayout, true);
                Intent intent = new Intent(appContext, Centre_Feeds_Container.class);
                hostActivity.startActivity(intent);
                try {
                    if (defaultPref == 1) {
                        hostActivity.getClass().getSimpleName();
                        if (!(hostActivity.getClass().getSimpleName().equals("New_Dashboard_Tab"))) {
                            hostActivity.finish();
                        }
                    } else if (defaultPref == 2) {
                        hostActivity.getClass().getSimpleName();
                        if ((hostActivity.getClass().getSimpleName().equals("Daily_Insight_Activity"))) {
                        } else {
                            hostActivity.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Invite Doctor is shown for every user. Each tap builds a new dialog and points the
        // shared label and input fields at its views.
        inviteDoctor.setVisibility(View.VISIBLE);
        inviteDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navLayout, true);
                final Dialog dlg = new Dialog(appContext);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.dialoginvitedoctor);
                // Not cancelable, so back and outside taps do nothing. The dialog closes only
                // through Cancel or a successful Invite.
                dlg.setCancelable(false);
                inviteButton = (Button) dlg.findViewById(R.id.btnInvite);
                cancelButton = (Button) dlg.findViewById(R.id.btnCancel);
                docNumberText = (TextView) dlg.findViewById(R.id.txtDocNumber);
                docEmailText = (TextView) dlg.findViewById(R.id.txtDocEmail);
                doctorNameText = (TextView) dlg.findViewById(R.id.txtdrName);
                docNumberEdit = (EditText) dlg.findViewById(R.id.editTextDocNumber);
                docEmailEdit = (EditText) dlg.findViewById(R.id.editTextDocEmail);
                doctorNameEdit = (EditText) dlg.findViewById(R.id.editTextdrName);
                // Each input's label turns the primary color on focus, and red when focus leaves
                // while the input is empty. A non-empty field keeps whatever color it last had.
                docNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            docNumberText.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
                        }
                        if (!hasFocus && isEmpty(DrawerMenu.this, docNumberEdit)) {
                            docNumberText.setTextColor(appContext.getResources().getColor(R.color.red));
                        }

                    }
                });
                docEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            docEmailText.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
                        }
                        if (isEmpty(DrawerMenu.this, docEmailEdit) && !hasFocus) {
                            docEmailText.setTextColor(appContext.getResources().getColor(R.color.red));
                        }

                    }
                });
                doctorNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            doctorNameText.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
                        }
                        if (isEmpty(DrawerMenu.this, doctorNameEdit) && !hasFocus) {
                            doctorNameText.setTextColor(appContext.getResources().getColor(R.color.red));
                        }
                    }
                });
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite is sent only when the email is non-empty and matches
                        // Android's EMAIL_ADDRESS pattern, the number has exactly 10 characters,
                        // and the name is non-empty. The length is counted on the raw text, so "
                        // 123456789" with a leading space passes the length test.
                        if ((isEmpty(DrawerMenu.this, docEmailEdit)) || !(android.util.Patterns.EMAIL_ADDRESS.matcher(docEmailEdit.getText().toString()).matches()) || isEmpty(DrawerMenu.this, docNumberEdit) || (docNumberEdit.getText().length()) < 10 || (docNumberEdit.getText().length()) > 10 || isEmpty(DrawerMenu.this, doctorNameEdit)) {
                            // Each failing check turns its own label red, so several labels can
                            // turn red together. A label that now passes is not reset to its
                            // normal color here.
                            if (isEmpty(DrawerMenu.this, docEmailEdit)) {
                                docEmailText.setTextColor(appContext.getResources().getColor(R.color.red));
                            }
                            if ((docNumberEdit.getText().length()) < 10 || (docNumberEdit.getText().length()) > 10) {
                                docNumberText.setTextColor(appContext.getResources().getColor(R.color.red));
                            }
                            if (!(android.util.Patterns.EMAIL_ADDRESS.matcher(docEmailEdit.getText().toString()).matches())) {
                                docEmailText.setTextColor(appContext.getResources().getColor(R.color.red));
                            }
                            if (isEmpty(DrawerMenu.this, docNumberEdit)) {
                                docNumberText.setTextColor(appContext.getResources().getColor(R.color.red));
                            }
                            if (isEmpty(DrawerMenu.this, doctorNameEdit)) {
                                doctorNameText.setTextColor(appContext.getResources().getColor(R.color.red));
                            }
                        } else {
                            // The values are stored untrimmed in fields before the task starts,
                            // because the task reads them on its background thread.
                            inviteName = doctorNameEdit.getText().toString();
                            inviteContactNo = docNumberEdit.getText().toString();
                            inviteEmail = docEmailEdit.getText().toString();
                            // The dialog is dismissed right after the task starts. The outcome
                            // appears later as a toast shown through appContext.
                            new InviteDoctorTask().execute();
                            dlg.dismiss();
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        });
    }

    /**
     * Posts the invite built from the fields of the enclosing DrawerMenu and reports the server's
     * code as a toast. Each AsyncTask instance can run only once, so every submission creates a
     * new one.
     */
    public class InviteDoctorTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> postDataParams = new HashMap<>();
                // The session record's caption is sent as the token, next to the three invite
                // values the form stored.
                postDataParams.put("token", session.caption);
                postDataParams.put("contactNo", inviteContactNo);
                postDataParams.put("email", inviteEmail);
                postDataParams.put("name", inviteName);
                ApiClient jsonParser = new ApiClient();
                // A failed request gives an empty response, and onPostExecute shows the generic
                // failure message.
                response = jsonParser.postRequest(AppUtils.inviteUserUrl, postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null or empty response, from a failed request, gets the generic failure
                // message.
                if (response != null && !response.equals("")) {
                    JSONObject parentJson = new JSONObject(response);
                    // getInt throws JSONException when the response has no integer code. The catch
                    // below then prints the error and no toast appears.
                    int code = parentJson.getInt("code");


                    // 200 means the invite was sent and 400 means the user already exists. Any
                    // other code gets the generic failure toast.
                    if (code == 200) {
                        Toast.makeText(appContext, "Invite sent successfully", Toast.LENGTH_LONG).show();
                    } else if (code == 400) {
                        Toast.makeText(appContext, "User already exist!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(appContext, "Some thing went wrong, please try again later", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(appContext, "Some thing went wrong, please try again later", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // Invalid JSON, or a missing code, ends here without telling the user.
                e.printStackTrace();
            }
        }
    }
}
