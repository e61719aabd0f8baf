/*
 * Builds the settings screen: it reads the user's role and feature flags from shared preferences
 * and two stored JSON objects, shows or hides each menu row to match, and wires every row to open
 * another screen (mostly only when online), show a preference dialog, or store a value. The
 * barcode-scan switch is saved directly, while the default-screen, crop and PDF dialogs pass their
 * check marks to separate listener classes. The report-settings sync starts one SyncReportTask per
 * lab account. These tasks share one progress dialog and count down the totalTasks field, and each
 * replaces that lab's rows in the reportSettings table inside a transaction. The home button goes
 * back to a phone or tablet dashboard, chosen by the same tablet flag that picks which admin views
 * exist.
 */
package com.velvavel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.App_Intro.Intro_Activity_tab;
import com.velvavel.HomeCollection.CollectingPersonList;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.Services.BluetoothConnService;

import app.ui.ClearCheckBoxesListener;
import app.ui.DashboardLaunchListener;
import app.ui.OpenInsightClickListener;
import app.ui.SavePdfPrefListener;
import app.ui.SettingsCheckBoxClickListener;
import app.ui.SettingsCropPrefOneListener;
import app.ui.SettingsCropPrefZeroListener;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.LabAccount;
import app.model.ReportSetting;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the settings menu; most state is held in public fields declared after the
 * methods, which the listeners and SyncReportTask read and write.
 */
public class Settings extends AppCompatActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The helper is kept in a field because log out, the sync click handler and every
        // SyncReportTask use it later.
        dbHelper = new DatabaseHelper(Settings.this);
        // The caption of this record is later sent as the sync token when the account has no
        // multicenter labs.
        userInfo = dbHelper.getDeveloper(1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists only from API 21, and it takes effect only when the window
        // draws system bar backgrounds and the status bar is not translucent, hence the two flag
        // changes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //set the status background
            window.setStatusBarColor(Color.parseColor("#0D47A1"));
        }

        // Logs a screen_view event with the fixed screen name and the runtime simple class name,
        // so a renamed class shows up under a new screen class.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String classname = getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Settings");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, classname);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.i("Test_analytics","  Screen : "+classname);

        // Defaults used when a key was never written: collection centre type 3, doctor 1 and
        // sample access 0. With these defaults the user is treated as a doctor and the receipt
        // pattern row stays hidden.
        sharedPreferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        collectionCenterType = sharedPreferences.getInt("isCollectionCenter", 3);
        doctorFlag  =sharedPreferences.getInt("isDoctor",1);
        sampleAccess=sharedPreferences.getInt("isSampleAccess",0);
        try {
            // A missing key yields an empty string, which JSONObject rejects with an exception. If
            // userDetails fails, labFeatures is not parsed either, so both keep the empty objects
            // set at declaration and every optInt below returns its default of 1.
            userDetails = new JSONObject(sharedPreferences.getString("userDetails", ""));
            labFeatures = new JSONObject(sharedPreferences.getString("labFeatures", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Comes from a resource qualifier, so it reflects the device class the resources were
        // picked for, not the current window size.
        tablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        versionText=findViewById(R.id.txtVersion);
        versionText.setText("Version 5.6");
        // These row views are locals; only the listeners attached below keep them alive.
        LinearLayout dashboardPref=findViewById(R.id.dashboardPreference);
        LinearLayout viewIntro=findViewById(R.id.viewIntro);
        LinearLayout faqLayout=findViewById(R.id.FAQ);
        LinearLayout reportissue=findViewById(R.id.ReportIssue);
        LinearLayout feedback=findViewById(R.id.Feedback);
        LinearLayout logOut=findViewById(R.id.LogOut);
        LinearLayout testList=findViewById(R.id.ViewTestList);
        LinearLayout  referral_list=findViewById(R.id.ViewReferral);
        LinearLayout orgLayout=findViewById(R.id.ViewOrg);
        LinearLayout layoutSyncReportSettings=findViewById(R.id.layoutSyncReportSettings);
        LinearLayout layoutPDFPref = findViewById(R.id.changePDFPref);
        LinearLayout layoutCropPref = findViewById(R.id.changeCropPref);
        LinearLayout ViewCollectingPersonList = findViewById(R.id.ViewCollectingPersonList);
        LinearLayout receiptPattern = findViewById(R.id.receiptPattern);
        layoutBarcodeScan=findViewById(R.id.enableBarcodeScan);
        barcodeScanSwitch=findViewById(R.id.enableBarcodeScanSwitch);

        // Only a stored 1 turns the switch on; any other value leaves the switch as it was
        // inflated.
        if(sharedPreferences.getInt("enableBarcodeScan", 0)==1)
        {
            barcodeScanSwitch.setChecked(true);
        }

        // Both halves need a lab user with sample access and differ only in the centre type, so
        // the row shows for types 0 and 1 and is gone for 2, 3 and anything else.
        if((doctorFlag==0&&(collectionCenterType==0)&&sampleAccess==1)||(doctorFlag==0&&(collectionCenterType==1)&&sampleAccess==1)){
            receiptPattern.setVisibility(View.VISIBLE);
        }
        else {
            receiptPattern.setVisibility(View.GONE);
        }
        // Only one pair of admin views is looked up, so the other pair stays null; every later use
        // checks tablet again before touching them.
        if(tablet) {
            cardAdmin = findViewById(R.id.card_admin);
            cardAdminDoc=findViewById(R.id.card_admin_doc);

        }
        else {
            layoutAdmin = findViewById(R.id.layoutAdmin);
            layoutAdminDoc=findViewById(R.id.layoutAdminDoc);
        }

        LinearLayout updateProfile=findViewById(R.id.UpdateProfile);
        LinearLayout bluetoothconnect=findViewById(R.id.bluetoothconnect);
        LinearLayout selectPref = findViewById(R.id.SelectPref);

        // Three roles: doctors, then collection centre type 2, then all other lab users. The first
        // two hide the organisation, test list, referral and Bluetooth rows and show the doctor
        // admin block, and only doctors also get the update profile row.
        if(doctorFlag==1)
        {
            orgLayout.setVisibility(View.GONE);
            testList.setVisibility(View.GONE);
            referral_list.setVisibility(View.GONE);
            if(tablet){
                cardAdmin.setVisibility(View.GONE);
                cardAdminDoc.setVisibility(View.VISIBLE);
            }
            else {
                layoutAdmin.setVisibility(View.GONE);
                layoutAdminDoc.setVisibility(View.VISIBLE);
            }
            bluetoothconnect.setVisibility(View.GONE);
            updateProfile.setVisibility(View.VISIBLE);
        }
        else if(collectionCenterType == 2)
        {
            orgLayout.setVisibility(View.GONE);
            testList.setVisibility(View.GONE);
            referral_list.setVisibility(View.GONE);
            if(tablet){
                cardAdmin.setVisibility(View.GONE);
                cardAdminDoc.setVisibility(View.VISIBLE);
            }
            else {
                layoutAdmin.setVisibility(View.GONE);
                layoutAdminDoc.setVisibility(View.VISIBLE);
            }
            bluetoothconnect.setVisibility(View.GONE);
        }
        else
        {
            updateProfile.setVisibility(View.GONE);
            if(tablet){
                cardAdmin.setVisibility(View.VISIBLE);
                cardAdminDoc.setVisibility(View.GONE);
            }
            else {
                layoutAdmin.setVisibility(View.VISIBLE);
                layoutAdminDoc.setVisibility(View.GONE);
            }

            // Needs type 0 and both flags equal to 1, with missing keys counting as 1. For example
            // labFeatures {"organizationManagement":0} hides the row, as does any value other than
            // 1.
            if(collectionCenterType==0 && labFeatures.optInt("organizationManagement", 1)==1 && userDetails.optInt("userOrganizationManagement", 1)==1) {
                orgLayout.setVisibility(View.VISIBLE);
            }
            else {
                orgLayout.setVisibility(View.GONE);
            }
            // Type 0 users are checked against userReportManagement, while other centre types are
            // checked against ccTestList. Both cases also depend on the lab-wide reportManagement
            // flag.
            if(collectionCenterType==0)
            {if(labFeatures.optInt("reportManagement", 1)==0||userDetails.optInt("userReportManagement", 1)==0)
                testList.setVisibility(View.GONE);
            }
            else
            {if(labFeatures.optInt("reportManagement", 1)==0||userDetails.optInt("ccTestList", 1)==0)
                testList.setVisibility(View.GONE);
            }
            if(labFeatures.optInt("referralManagement", 1)==0||userDetails.optInt("userReferralManagement", 1)==0)
                referral_list.setVisibility(View.GONE);
        }

        // For doctors the collecting person row is not touched here and keeps its inflated
        // visibility.
        if(doctorFlag==0)
        {
            if(labFeatures.optInt("homeCollectionFlag", 1)==0||userDetails.optInt("userHomeCollectionFlag", 1)==0)//hide
                ViewCollectingPersonList.setVisibility(View.GONE);

        }


        // The check is done on each tap, not once at start, so the row works again as soon as the
        // device is back online.
        dashboardPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(Settings.this))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent  intent =new Intent( Settings.this,SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        viewIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intro screen differs by device class, matching the tablet flag read in
                // onCreate.
                Intent intent = null;
                if(tablet)
                {
                    intent =new Intent( Settings.this, Intro_Activity_tab.class);
                }
                else {
                    intent =new Intent( Settings.this, LiveHealthIntro.class);
                }
                startActivity(intent);

            }
        });
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        reportissue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent =new Intent( Settings.this, FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button does work; the negative button has no listener, so it
                // just closes the dialog.
                new AlertDialog.Builder(Settings.this)
                        .setTitle("Log Out")
                        .setMessage("Do you really want to Log Out?")
                        .setIcon(R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared through the shared helper before the Bluetooth
                        // service intent is built, and both happen only after the user confirms.
                        AppUtils.logout(dbHelper, Settings.this);

                        //stop bluetooth printing service
                        Intent intent = new Intent(Settings.this, BluetoothConnService.class);
                        stopService(intent);
                    }
                })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
        orgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, OrganizationListActivity.class);
                    startActivity(intent);
                }
            }
        });

        referral_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, ReferralListActivity.class);
                    startActivity(intent);
                }
            }
        });

        testList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, TestListActivity.class);
                    startActivity(intent);
                }
            }
        });
        updateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, UpdateProfile.class);
                    startActivity(intent);
                }
            }
        });
        bluetoothconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, BluetoothPrinterConnection.class);
                    startActivity(intent);
                }
            }
        });

        receiptPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, SampleReceiptPattern.class);
                    startActivity(intent);
                }
            }
        });

        ViewCollectingPersonList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(Settings.this, CollectingPersonList.class);
                    startActivity(intent);
                }
            }
        });
        selectPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Stored in the shared dialog field, which the crop dialog also overwrites, so
                    // the field holds whichever of the two was opened last.
                    dialog = new Dialog(Settings.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_set_default_pref);
                    LinearLayout layoutWaitingList = dialog.findViewById(R.id.layoutWaitingList);
                    LinearLayout layoutDailyInsight = dialog.findViewById(R.id.layoutDailyInsight);
                    ImageView imgWaitingList = dialog.findViewById(R.id.imgWaitingList);
                    ImageView imgInsight = dialog.findViewById(R.id.imgInsight);

                    //Apply old selected pref
                    selectedPref = sharedPreferences.getInt("defaultPref", 1);
                    // With no saved value the default of 1 ticks the waiting list image; any other
                    // stored number ticks the insight image.
                    if (selectedPref == 1) {
                        imgInsight.setVisibility(View.INVISIBLE);
                        imgWaitingList.setVisibility(View.VISIBLE);
                    } else {
                        imgWaitingList.setVisibility(View.INVISIBLE);
                        imgInsight.setVisibility(View.VISIBLE);
                    }

                    // The two listeners get the same pair of images in opposite order, the same
                    // selected-then-opposite pattern the PDF dialog's paired listeners use.
                    layoutDailyInsight.setOnClickListener(new OpenInsightClickListener(Settings.this, imgWaitingList, imgInsight));
                    layoutWaitingList.setOnClickListener(new DashboardLaunchListener(Settings.this, imgInsight, imgWaitingList));
                    dialog.show();
                }
            }
        });

        layoutCropPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils.isNetworkConnected(getApplicationContext()))
                {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Reuses the default-screen dialog layout and only relabels its header,
                    // subheader and two option texts, so the view ids keep their waiting-list and
                    // insight names.
                    dialog = new Dialog(Settings.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_set_default_pref);
                    LinearLayout layoutWaitingList = dialog.findViewById(R.id.layoutWaitingList);
                    LinearLayout layoutDailyInsight = dialog.findViewById(R.id.layoutDailyInsight);
                    ImageView imgWaitingList = dialog.findViewById(R.id.imgWaitingList);
                    ImageView imgInsight = dialog.findViewById(R.id.imgInsight);
                    TextView txtHeader = dialog.findViewById(R.id.txtHeader);
                    TextView txtSubHeader = dialog.findViewById(R.id.txtSubHEader);
                    TextView txtOption1 = dialog.findViewById(R.id.txtOption1);
                    TextView txtOption2 = dialog.findViewById(R.id.txtOption2);
                    txtHeader.setText("Select Crop Preference");
                    txtSubHeader.setText("Change your crop option preference for reports");
                    txtOption1.setText("Show crop option");
                    txtOption2.setText("Hide crop option");


                    //Apply old selected pref
                    selectedCropPref = sharedPreferences.getInt("defaultCropPref", 1);
                    // The mapping is the reverse of the default-screen dialog: here a stored 0
                    // ticks imgWaitingList, and the default of 1 (no saved value) ticks
                    // imgInsight.
                    if (selectedCropPref == 0) {
                        imgInsight.setVisibility(View.INVISIBLE);
                        imgWaitingList.setVisibility(View.VISIBLE);
                    } else {
                        imgWaitingList.setVisibility(View.INVISIBLE);
                        imgInsight.setVisibility(View.VISIBLE);
                    }

                    // The first row gets the listener named for value zero and the second the one
                    // named for value one, matching the tick mapping just above.
                    layoutWaitingList.setOnClickListener(new SettingsCropPrefZeroListener(Settings.this, imgWaitingList, imgInsight));
                    layoutDailyInsight.setOnClickListener(new SettingsCropPrefOneListener(Settings.this, imgInsight, imgWaitingList));
                    dialog.show();
                }
            }
        });

        layoutSyncReportSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Each lab's stored rows stay until SyncReportTask reads a good reply for it.
                    //Fetch token
                    if (dbHelper.hasMulticenterLabs()) {
                        // Every account in the list gets its own task. For a list of two, the
                        // first constructor shows the progress dialog and the second finds it
                        // showing and reuses it.
                        ArrayList<LabAccount> multicenterList = dbHelper.getMulticenterSupports();
                        // Setting the count after the tasks are started is harmless, because
                        // onPostExecute runs on the main thread only after this click handler has
                        // returned.
                        totalTasks = multicenterList.size();
                        for (int i = 0; i < multicenterList.size(); i++) {
                            new SyncReportTask(multicenterList.get(i).token, multicenterList.get(i).labId).execute();
                        }
                    } else {
                        // A lab takes its lab id from the stored organisation and a doctor from
                        // the stored doctor record, while both send the same stored caption as the
                        // token.
                        if (doctorFlag == 0) {//lab
                            new SyncReportTask(userInfo.caption, dbHelper.getOrganization().labId).execute();
                        } else {//doctor
                            new SyncReportTask(userInfo.caption, dbHelper.getDoctor().labId).execute();
                        }
                        totalTasks = 1;
                    }

            }
        });

        layoutPDFPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local dialog, unlike the other two, so the dialog field is left as the other
                // dialogs last set it.
                Dialog dialog = new Dialog(Settings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_report_pdf);
                // Copies the current window attributes first so only width, height and gravity
                // change, stretching the dialog to full screen width.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);
                LinearLayout withoutHeader=dialog.findViewById(R.id.layoutWithoutHeader);
                LinearLayout withHeader=dialog.findViewById(R.id.layoutWithHeader);
                CheckBox checkBoxDefaultPref=dialog.findViewById(R.id.checkBoxDefaultPref);
                CheckBox chkBoxWithHeader=dialog.findViewById(R.id.chkBoxWithHeader);
                CheckBox chkBoxWithoutHeader=dialog.findViewById(R.id.chkBoxWithoutHeader);
                LinearLayout layoutDownload = dialog.findViewById(R.id.layoutDownload);
                TextView txtDownload = dialog.findViewById(R.id.txtDownload);
                txtDownload.setText("Save Preference");
                checkBoxDefaultPref.setText("Ask me everytime");

                // Each row and its own check box get the same listener with the selected and
                // opposite boxes swapped, so tapping either the row or the box behaves the same.
                withHeader.setOnClickListener(new SettingsCheckBoxClickListener(Settings.this, chkBoxWithHeader, chkBoxWithoutHeader, checkBoxDefaultPref));
                withoutHeader.setOnClickListener(new SettingsCheckBoxClickListener(Settings.this, chkBoxWithoutHeader, chkBoxWithHeader, checkBoxDefaultPref));
                chkBoxWithHeader.setOnClickListener(new SettingsCheckBoxClickListener(Settings.this, chkBoxWithHeader, chkBoxWithoutHeader, checkBoxDefaultPref));
                chkBoxWithoutHeader.setOnClickListener(new SettingsCheckBoxClickListener(Settings.this, chkBoxWithoutHeader, chkBoxWithHeader, checkBoxDefaultPref));

                // Stored 1 ticks the with-header box and 0 the without-header box. Any other
                // value, including the default of 2 when nothing was saved, leaves both unticked.
                if (sharedPreferences.getInt("pdfPref", 2) == 1)
                {
                    chkBoxWithHeader.setChecked(true);
                }
                else if (sharedPreferences.getInt("pdfPref", 2) == 0)
                {
                    chkBoxWithoutHeader.setChecked(true);
                }
                else
                {
                    chkBoxWithHeader.setChecked(false);
                    chkBoxWithoutHeader.setChecked(false);
                }

                // The "Ask me everytime" box gets both header boxes so it can clear them, and only
                // the save row is also given the dialog itself.
                checkBoxDefaultPref.setOnClickListener(new ClearCheckBoxesListener(Settings.this, chkBoxWithHeader, chkBoxWithoutHeader));
                layoutDownload.setOnClickListener(new SavePdfPrefListener(Settings.this, chkBoxWithHeader, chkBoxWithoutHeader, dialog));

                dialog.show();
            }
        });

        layoutBarcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A tap on the row flips the state by passing the opposite of the switch's current
                // value. For example, if the switch is off, true is passed and 1 is stored.
                saveBarcodeScanPref(!barcodeScanSwitch.isChecked());
            }
        });

        barcodeScanSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The Switch has already toggled itself before onClick runs, so its current state
                // is the new value and is passed through unchanged.
                saveBarcodeScanPref(barcodeScanSwitch.isChecked());
            }
        });


    }

    /**
     * Leaves the first box ticked and the second unticked, whatever either held before.
     */
    public void setExclusiveChecked(CheckBox chkSelected, CheckBox chkOpposite)
    {
        chkSelected.setChecked(true);
        chkOpposite.setChecked(false);
    }

    /**
     * Sets the switch first and then stores from the switch, so the saved 1 or 0 always matches
     * what is shown.
     */
    public void saveBarcodeScanPref(boolean isChecked)
    {
        barcodeScanSwitch.setChecked(isChecked);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("enableBarcodeScan", barcodeScanSwitch.isChecked() ? 1 : 0);
        // commit writes synchronously, so the value is stored before the tap handler returns.
        editor.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the options menu be shown, but with no
        // items.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // In case the home button is pressed, jump back to the Dashboard.
        if (id == android.R.id.home) {
            // The tablet dashboard is started with no flags, while the phone dashboard uses
            // FLAG_ACTIVITY_SINGLE_TOP.
            Intent intent = null;
            if (tablet)
            {
                intent = new Intent(Settings.this, New_Dashboard_Tab.class);
            }
            else
            {
                intent =new Intent(Settings.this, dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            startActivity(intent);

            // finish removes this screen, so going back from the dashboard does not return to
            // Settings.
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Read from preferences with default 3; the code checks 0, 1 and 2, and any other value falls
     * through to the general lab-user branch.
     */
    public int collectionCenterType;
    public boolean tablet;

    /**
     * On tablets layoutAdmin and layoutAdminDoc stay null, and on phones the two card views do;
     * see the tablet check in onCreate.
     */
    public LinearLayout layoutAdmin, layoutAdminDoc, layoutBarcodeScan;
    public MaterialCardView cardAdmin,cardAdminDoc;
    public Toolbar toolbar;
    public TextView versionText;
    /**
     * Each is refreshed from preferences every time its dialog opens, so they hold the last value
     * read, not the current choice in the dialog.
     */
    public  int selectedPref,selectedCropPref;
    public SharedPreferences sharedPreferences;
    public Dialog dialog;
    /**
     * totalTasks counts the sync tasks still running; it is set by the sync click handler and
     * decremented by each task's onPostExecute.
     */
    public int doctorFlag, sampleAccess,totalTasks=0;
    public DatabaseHelper dbHelper;
    /**
     * One object is reused across all rows and all tasks, refilled before each insert.
     */
    public ReportSetting reportSetting;
    public Switch barcodeScanSwitch;
    public Badge userInfo;
    /**
     * Shared by all SyncReportTask instances; a constructor creates a new one only when none
     * exists or the last one is no longer showing.
     */
    public ProgressDialog progressDialog;
    public JSONObject userDetails=new JSONObject(),labFeatures=new JSONObject();

    /**
     * Fetches the report settings for one lab account with its token and stores them under that
     * lab's id. Tasks started together share the progress dialog and the totalTasks countdown of
     * the outer activity.
     */
    public class SyncReportTask extends AsyncTask<Void, Void, Void>
    {
        public String response,token;
        public JSONArray reportSettingArray;
        public int reportType;

        /**
         * Runs on the main thread, where the click handler creates it, which is why the progress
         * dialog can be built and shown here. The second argument is a lab id and is kept in
         * reportType.
         */
        public SyncReportTask(String token,int multicenterReportId)
        {
            this.token=token;
            this.reportType=multicenterReportId;
            // One dialog is shared by all tasks of a sync
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(Settings.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Syncing data. Please wait..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Any failure while sending, such as no network, is caught and leaves response null,
            // so the code below skips storage and the stored rows are kept.
            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("token",token);

                ApiClient apiClient = new ApiClient();
                response = apiClient.sendRequest(AppUtils.reportSettingsUrl, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The database is opened even when there is nothing to store; a transaction is begun
            // only for a reply with code 200.
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            try {
                if (response != null && !response.equals(""))
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a numeric code throws a JSONException here, before any
                    // transaction starts, so nothing is deleted.
                    int code = jsonObject.getInt("code");
                    // Any other code, for example 401, leaves the lab's stored rows unchanged.
                    if (code == 200)
                    {
                        Log.e("TAG", "Report settings Network");
                        Log.e("Report_settings_DATA", response);
                        reportSettingArray = jsonObject.getJSONArray("reportSettingArray");
                        // This lab's old rows are replaced in one transaction, committed only
                        // once every row is stored.
                        sqLiteDatabase.beginTransaction();
                        // Only rows for this lab id are deleted, so syncing one lab of a
                        // multicenter account leaves other labs' rows alone.
                        sqLiteDatabase.execSQL("DELETE FROM reportSettings WHERE reportSettingLabId = ?", new Object[]{reportType});
                        // A ReportSetting is created only when the array has rows, which is also the
                        // only case where the loop body runs. The same object is refilled for each
                        // row before each insert.
                        if (reportSettingArray.length() > 0)
                            reportSetting = new ReportSetting();

                        for (int i = 0; i < reportSettingArray.length(); i++)
                        {
                            JSONObject reportSettingObject = reportSettingArray.getJSONObject(i);
                            // Field mapping per row: id goes to x, minApprovals to width,
                            // maxApprovals to y, and the value passed in as multicenterReportId
                            // goes to height. A row missing one of these keys throws, which rolls
                            // back the transaction, so the lab keeps the rows it had before.
                            reportSetting.x = reportSettingObject.getInt("id");
                            reportSetting.width = reportSettingObject.getInt("minApprovals");
                            reportSetting.y = reportSettingObject.getInt("maxApprovals");
                            reportSetting.height =reportType;
                            dbHelper.insertReportSetting(reportSetting);
                        }
                        // Without this mark, endTransaction in the finally block rolls back both
                        // the delete and the inserts.
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The inTransaction check is needed because the transaction is not begun when the
                // reply is empty, not code 200, or lacks a code.
                if (sqLiteDatabase.inTransaction()) sqLiteDatabase.endTransaction();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the shared counter is only changed from one thread.
            super.onPostExecute(aVoid);
            try
            {
                // Each finished task counts totalTasks down, and the dialog is dismissed when the
                // last task of this sync finishes. If totalTasks is 0 (an empty multicenter list),
                // no task is created and no dialog is shown.
                if(--totalTasks==0)
                progressDialog.dismiss();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
