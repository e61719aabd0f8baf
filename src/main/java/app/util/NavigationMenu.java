/*
 * Builds the app's navigation drawer inside an activity. setupNavigation inflates the drawer
 * layout into navLayout and reads user and lab flags from shared preferences and the local
 * database. It then shows, hides or attaches a listener to each drawer entry, and every such
 * listener is given this menu. The public fields are the state those listeners share, such as
 * activity, context, navLayout, defaultPref and the flags, so setupNavigation has to run before
 * any entry is tapped. InviteDoctorTask posts an invite in the background using docNumber, email
 * and doctorName, and reports the server's result code with a toast.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.squareup.picasso.Picasso;
import com.velvavel.RoundedImageView;
import com.velvavel.UpdateProfile;

import app.ui.CenterSelectActivity;
import app.analytics.AnalyticsHelper;
import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Organization;
import app.model.UserProfile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationMenu {
    public LinearLayout defaultLayout,switchLayout;
    public LinearLayout switchCenterLayout,hideCenterLayout,assignedLayout,unassignedLayout,samplesLayout,covid19Layout,covid19HcLayout;
    public ScrollView
    		   mainScroll,cpLoginScroll,switchScroll;
    public EditText
    		   docNumberInput,
    		   docEmailInput,
    		   drNameInput;
    /**
     * These int flags are copied from shared preferences in setupNavigation. userType 0 takes the
     * organization path and 1 takes the doctor path.
     */
    public int
    		   userType,
    		   collectionCenterFlag,
    		   adminFlag,
    		   defaultPref = 1,
    		   callEnabledFlag,
    		   newCentreFeed,
    		   sampleAccess,
    		   appointmentFlag,
    		   doctorFlag,
    		   homeCollectionFlag;
    public String
    		   docNumber,
    		   email,
    		   doctorName;
    public boolean
    isTablet;
    /**
     * Both objects start empty, so every optInt lookup falls back to its default if the stored
     * strings fail to parse.
     */
    public JSONObject userDetails = new JSONObject();
    public JSONObject labFeatures = new JSONObject();
    public Switch
    	   accessSwitch;
    public TextView
    		 drNameLabel,
    		 newLabel,docNumberLabel,docEmailLabel;
    /**
     * Assigned in setupNavigation from the app's private preferences file named by
     * AppUtils.preferencesName.
     */
    public SharedPreferences preferences;
    /**
     * Also stored as context in the constructor, so context and activity always refer to the same
     * object.
     */
    public final Activity activity;
    public DatabaseHelper
    			   repository;
    /**
     * Replaced in setupNavigation by the record from repository.getDeveloper(1). Its caption is
     * sent as the token by InviteDoctorTask.
     */
    public Badge
    	    	   session;
    public LinearLayout
    			   navLayout;
    public int
    			   doctorFinanceDashboard,
    			   userFinanceDashboard,
    			   financeManagerFlag;
    /**
     * Starts as an empty UserProfile, but for doctors it is replaced by repository.getDoctor(),
     * which can be null. The finance checks below test for that.
     */
    public UserProfile
    			   userDetailsObj;
    public AnalyticsHelper analyticsHelper;
    public final Context context;


    /**
     * Only stores the activity and creates the analytics helper. No views are looked up until
     * setupNavigation runs.
     */
    public NavigationMenu(Activity activity){
     this.activity=activity;
    this.context = this.activity;
        this.analyticsHelper = new AnalyticsHelper(activity);


}
    public void setupNavigation(DrawerLayout drawerLayout){
        navLayout 				   = (LinearLayout) activity.findViewById(R.id.navLayoutdashboard);
        // The drawer content is inflated without attaching and then added to navLayout. After that
        // the drawer's views can be found through activity.findViewById below.
        View navigationView 		 = activity.getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navigationView);
        // This is the same header view that mob_header is set to further down. The header click
        // listener and the profile picture both use it.
        RoundedImageView finalImgViewMain = (RoundedImageView) activity.findViewById(R.id.imgView_MobileHeader);
        defaultLayout   = (LinearLayout) activity.findViewById(R.id.defaultLayout);
        switchLayout = (LinearLayout) activity.findViewById(R.id.switchLayout);
        switchScroll = (ScrollView) activity.findViewById(R.id.switch_scroll);
        switchCenterLayout = (LinearLayout)activity.findViewById(R.id.textViewSwitchCenter);
        hideCenterLayout   = (LinearLayout)activity.findViewById(R.id.textViewHideCenter);
        accessSwitch = (Switch)activity.findViewById(R.id.switchChangeAccess);
        mainScroll   = (ScrollView)activity.findViewById(R.id.scrollMain);
        cpLoginScroll = (ScrollView)activity.findViewById(R.id.scrollCPLogin);
        assignedLayout = (LinearLayout)activity.findViewById(R.id.layoutAssigned);
        unassignedLayout = (LinearLayout)activity.findViewById(R.id.layoutUnAssigned);
        samplesLayout = (LinearLayout)activity.findViewById(R.id.layoutSamplesList);

        covid19Layout = (LinearLayout)activity.findViewById(R.id.layoutCovid19);
        covid19HcLayout = (LinearLayout)activity.findViewById(R.id.layoutCovid19_hc);
        TextView textViewMain = (TextView) activity.findViewById(R.id.textViewProfileUserName);
        TextView textViewSwitchCenter = (TextView) activity.findViewById(R.id.tvSwitchCenter);
        TextView textViewHideCenter = (TextView) activity.findViewById(R.id.tvHide);
        newLabel = (TextView) activity.findViewById(R.id.txtNew);
        ImageView mob_header = (ImageView) activity.findViewById(R.id.imgView_MobileHeader);
        repository = new DatabaseHelper(activity);
        userDetailsObj=new UserProfile();
        session = new Badge();
        // The placeholder Badge created above is discarded in favour of the database record with
        // id 1.
        session = repository.getDeveloper(1);
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        this.preferences = preferences;

        // When a key is missing, isDoctor defaults to 1 (the doctor path), isCollectionCenter and
        // isAdmin default to 3, and the other flags default to 0.
        int isDoctor           = preferences.getInt("isDoctor",1);
        final int isDoctorFinal=isDoctor;
        userType=isDoctorFinal;
        int isCollectionCenter = this.preferences.getInt("isCollectionCenter",3);
        final int isCollectionCenterFinal = isCollectionCenter;
        collectionCenterFlag=isCollectionCenterFinal;
        int FinanceManagerFinal = this.preferences.getInt("isFinanceManager",0);
        financeManagerFlag=FinanceManagerFinal;
        int userDoctorFinance = this.preferences.getInt("userFinanceDashboard",0);
        userFinanceDashboard=userDoctorFinance;
        int DoctorFinance = this.preferences.getInt("doctorFinanceDashboard",0);
        doctorFinanceDashboard=DoctorFinance;
        this.preferences.getString("userName","");
        int adminFlagFinal = preferences.getInt("isAdmin",3);
        adminFlag=adminFlagFinal;
        int userAppointmentFlag = this.preferences.getInt("userAppointmentFlag",0);
        appointmentFlag=userAppointmentFlag;
        int userHomeCollectionFlag = this.preferences.getInt("userHomeCollectionFlag",0);
        homeCollectionFlag=userHomeCollectionFlag;
        int centerFeedFlag = this.preferences.getInt("isNewCentreFeed",0);
        newCentreFeed=centerFeedFlag;
        int sampleFlag = this.preferences.getInt("isSampleAccess",0);
        sampleAccess=sampleFlag;
        int NavLevel= preferences.getInt("defaultPref",1);
        // The value comes from a boolean resource, so it can differ by device configuration. It is
        // used later to hide tablet-excluded entries.
        isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        defaultPref=NavLevel;
        try {
            // Both strings are parsed in a single try. If userDetails fails to parse, for example
            // when its key is missing and the empty default is used, labFeatures is never parsed
            // and keeps its empty object.
            userDetails = new JSONObject(preferences.getString("userDetails", ""));
            labFeatures = new JSONObject(preferences.getString("labFeatures", ""));
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
        // The outer try means a failure in either user branch does not stop the entries below from
        // being set up. A userType other than 0 or 1 takes neither branch.
        if (this.userType==0) {

            try {
                Organization org = repository.getOrganization();
                textViewMain.setText(org.orgName);
                Log.i("Test_LoginLabID_ORG "+org.labId, " Name : "+org.labName);
                // The lab name is set to ORG only when the organization has no lab name. Otherwise
                // the helper is left unchanged here.
                if(org.labName==null)
                {
                    analyticsHelper.setLabName("ORG");
                    analyticsHelper.setLabId(org.labId);
                }
                // With no labs stored, the switch-center row and its arrow are hidden. With one or
                // more labs, both centre labels show the developer's lab name.
                int count=repository.getLabCount();
                if(count!=0) {
                    textViewSwitchCenter.setText(repository.getLabNameForDeveloper());
                    textViewHideCenter.setText(repository.getLabNameForDeveloper());
                    ((ImageView) activity.findViewById(R.id.arrow_icon)).setVisibility(View.VISIBLE);
                    Log.i("Test_LoginLabID_ORG  "+repository.getLabIdByName(repository.getLabNameForDeveloper()), " Name : "+repository.getLabNameForDeveloper());

                }else{
                    ((ImageView) activity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                    switchCenterLayout.setVisibility(View.GONE);
                    Log.i("Test_LoginLabID_ORG  ", "Lab_count=0");

                }

                // The centre list is filled into switchLayout, the container for the centre
                // switcher.
                CenterSelectActivity centerSelectActivity = new CenterSelectActivity();
                centerSelectActivity.populateCenterList(this.context, switchLayout);
            } catch (Exception e) {
                ((ImageView) activity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        else if (this.userType==1 ) {

            // If no doctor record exists, none of the profile, centre or analytics values below
            // are set for this user.
            userDetailsObj=repository.getDoctor();
            if(userDetailsObj!=null) {
                doctorFlag = userDetailsObj.isDefault;
                callEnabledFlag = userDetailsObj.isReferral;
                // A referral doctor gets dashboard preference 3 written to the database on
                // every setup.
                if(callEnabledFlag==1){
                    repository.setDashboardPref(3);
                }
                // A name of "-" is treated as having no name, so the label is cleared.
                if(userDetailsObj.name.trim().equals("-")){
                    textViewMain.setText("");
                }else{
                    textViewMain.setText(userDetailsObj.name.trim());
                }
                try {
                    String dbLabname=repository.getLabNameForDeveloper();
                    textViewSwitchCenter.setText(dbLabname);
                    textViewHideCenter.setText(dbLabname);
                    analyticsHelper.setLabName(dbLabname);
                    analyticsHelper.setLabId(userDetailsObj.labId);
                    Log.i("Test_LoginLabID_ORG"+userDetailsObj.labId," dr.Name : "+userDetailsObj.name+"  db.Name "+dbLabname);
                }catch(Exception e) {
                    textViewSwitchCenter.setText(userDetailsObj.name);
                    analyticsHelper.setLabName(userDetailsObj.name);
                    ((ImageView) activity.findViewById(R.id.arrow_icon)).setVisibility(View.GONE); e.printStackTrace();}
                CenterSelectActivity centerSelectActivity = new CenterSelectActivity();
                centerSelectActivity.populateCenterList(context, switchLayout);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The profile header logs an analytics event and opens UpdateProfile. The current activity
        // is not finished, so Back returns to it.
        mob_header.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                              try {
                                                  Bundle bundle = new Bundle();
                                                  bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                                                  bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_update_profile ");
                                                  bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Update Profile Navigation");
                                                  // Because this flag is fixed at false, the origin
                                                  // parameter is never added.
                                                  boolean isFirebasePageView = false;
                                                  // origin is only attached for page views, which this click never is
                                                  if (isFirebasePageView) {
                                                      bundle.putString(FirebaseAnalytics.Param.ORIGIN, "");
                                                  }
                                                  mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                                                  Log.i("Test_analytics", "  Button : " + "nav_update_profile ");
                                              } catch (Exception e) {
                                                  String message = DialogUtil.errorMessage(e, "");
                                                  DialogUtil.reportError(e, message, "Error_Google Analytics");
                                              }

                                              Intent i = new Intent(activity, UpdateProfile.class);
                                              activity.startActivity(i);
                                          }
                                      }
        );


        // Only doctors see the header image. Other users get INVISIBLE rather than GONE, so the
        // header keeps its space in the layout.
        if (this.userType==1 ) {

            finalImgViewMain.setVisibility(View.VISIBLE);
            String profilePic = preferences.getString("profilePic","");
            // An empty value and "-" both mean there is no picture. Any other value is appended to
            // AppUtils.userFileBaseUrl and loaded by Picasso, which shows icon_image if the load
            // fails.
            if(!profilePic.equals("") && !profilePic.equals("-"))
            {
                try {
                    Picasso.get().load(AppUtils.userFileBaseUrl+profilePic).error(R.drawable.icon_image).into(finalImgViewMain,null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finalImgViewMain.setImageResource(R.drawable.icon_image);
                }
            }
        }
        else
            finalImgViewMain.setVisibility(View.INVISIBLE);

        // Accession needs the lab's sampleAccession feature and userType 0. Users outside
        // collection centres also need sampleAccess 1. Collection-centre users (flag 1) need
        // ccAccessionAccess, which counts as granted when the key is absent. For example, userType
        // 0 with the default collectionCenterFlag 3 and sampleAccess 0 hides the entry.
        if(labFeatures.optInt("sampleAccession",0)==1)
        {
            if((this.userType==0 && this.collectionCenterFlag !=1 && sampleAccess==1) ||
                    (this.userType==0 && this.collectionCenterFlag ==1 && userDetails.optInt("ccAccessionAccess",1)==1))
            {
                ((LinearLayout) activity.findViewById(R.id.layoutAccession)).setOnClickListener(new AccessionClickListener(NavigationMenu.this,drawerLayout));
            }else
                ((LinearLayout) activity.findViewById(R.id.layoutAccession)).setVisibility(View.GONE);
        }else
            ((LinearLayout) activity.findViewById(R.id.layoutAccession)).setVisibility(View.GONE);

        // Registration is offered only for userType 0, when collectionCenterFlag is positive or
        // isStaff is 1. The default collectionCenterFlag of 3 and the isStaff default of 1 both
        // qualify.
        if(this.userType==0 && (this.collectionCenterFlag > 0 ||  userDetails.optInt("isStaff",1)==1))
            ((LinearLayout) activity.findViewById(R.id.Registration)).setOnClickListener(new RegistrationNavListener(NavigationMenu.this,drawerLayout));
        else
            ((LinearLayout) activity.findViewById(R.id.Registration)).setVisibility(View.GONE);

        ((LinearLayout) activity.findViewById(R.id.titleWaitingList)).setOnClickListener(new MainDashboardNavListener(NavigationMenu.this,drawerLayout));
        ((LinearLayout) activity.findViewById(R.id.titleSettings)).setOnClickListener(new SettingsNavListener(NavigationMenu.this,drawerLayout));

        // All finance variants require the FinanaceDashboard lab feature. Each variant attaches a
        // different listener class.
        LinearLayout titleFinance = (LinearLayout) activity.findViewById(R.id.titleFinance);
        if(this.userType==1 ) {
            // Doctors with isDefault 1 need only the lab feature. Referral doctors also need
            // doctorFinanceDashboard.
            if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && userDetailsObj != null && userDetailsObj.isDefault==1) {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new FinanceNavListener(NavigationMenu.this, drawerLayout));
            }
            else if (labFeatures.optInt("FinanaceDashboard",0)==1 && userDetailsObj != null && userDetailsObj.isReferral==1 && doctorFinanceDashboard==1)
            {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new FinanceClickListener(NavigationMenu.this, drawerLayout));
            }
            else
                titleFinance.setVisibility(View.GONE);
        }
        else
        {
            // For any userType other than 1, a collectionCenterFlag of 0 needs
            // userFinanceDashboard 1, a positive flag also accepts finance managers, and a
            // negative flag hides the entry. For example, flag 2 with financeManagerFlag 1 gets
            // FinanceNavOfflineCheckListener.
            if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && this.collectionCenterFlag == 0 && userFinanceDashboard==1) {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new FinanceNavClickListener(NavigationMenu.this, drawerLayout));
            }else if(labFeatures.optInt("FinanaceDashboard", 0) == 1 && this.collectionCenterFlag >0 && (financeManagerFlag == 1 || userFinanceDashboard==1))
            {
                titleFinance.setVisibility(View.VISIBLE);
                titleFinance.setOnClickListener(new FinanceNavOfflineCheckListener(NavigationMenu.this, drawerLayout));
            }
            else
                titleFinance.setVisibility(View.GONE);
        }





        LinearLayout titleWebview=(LinearLayout)activity.findViewById(R.id.titleWebView);
        // The multicentre dashboard entry depends only on the local database reporting multicentre
        // labs, not on any preference flag.
        if(repository.hasMulticenterLabs()){
            titleWebview.setVisibility(View.VISIBLE);
            titleWebview.setOnClickListener(new MulticentreDashboardNavListener(this,drawerLayout));
        }
        else
            titleWebview.setVisibility(View.GONE);

        LinearLayout navHistory   = (LinearLayout) activity.findViewById(R.id.history);

        // History is shown unless userHistoryList is present and not 1, so an unparsed userDetails
        // still shows it.
        if(userDetails.optInt("userHistoryList",1)==1) {
            navHistory.setVisibility(View.VISIBLE);
            navHistory.setOnClickListener(new HistoryNavListener(this,drawerLayout));
        }
        else
            navHistory.setVisibility(View.GONE);


        // Both COVID-19 entries get listeners here, but their visibility is not changed.
        covid19Layout.setOnClickListener(new Covid19NavListener(this));
        covid19HcLayout.setOnClickListener(new OpenCovid19Listener(this));

        LinearLayout dailyInsights = (LinearLayout) activity.findViewById(R.id.layoutDailyInsight);
        // Doctors always get the daily insight entry. Other users need the billList lab feature
        // plus a bill list grant, the finance manager flag or an isAdmin of exactly 1. The
        // missing-key default of 3 for isAdmin does not count.
        if(this.userType==1 )
            dailyInsights.setOnClickListener(new DailyInsightNavListener(NavigationMenu.this,drawerLayout));
        else if(labFeatures.optInt("billList",0)==1 && (userDetails.optInt("userBillList",0)==1 || financeManagerFlag==1 || adminFlag==1))
            dailyInsights.setOnClickListener(new DailyInsightTabListener(this,drawerLayout));
        else dailyInsights.setVisibility(View.GONE);

        LinearLayout vitals = (LinearLayout) activity.findViewById(R.id.Vitals);
            // The vitals entry is hidden but still has a listener, so making it visible elsewhere
            // is enough to enable it.
            vitals.setVisibility(View.GONE);
            vitals.setOnClickListener(new DeviceVitalsNavListener(this,drawerLayout));


        LinearLayout BillingHistory = (LinearLayout) activity.findViewById(R.id.BillingHistory);
        // collectionCenterFlag below 2 lets 0 and 1 through, but the missing-key default of 3
        // hides billing history.
        if(this.userType==0 && this.collectionCenterFlag <2 && labFeatures.optInt("billList",0)==1 && userDetails.optInt("userBillList",0)==1)
            BillingHistory.setOnClickListener(new BillHistoryNavListener(this,drawerLayout));
        else
            BillingHistory.setVisibility(View.GONE);

        ((LinearLayout) activity.findViewById(R.id.navProInfo)).setOnClickListener(new EmptyClickListener(this));
        ((LinearLayout) activity.findViewById(R.id.blank)).setOnClickListener(new PlaceholderClickListener(this));
        LinearLayout centerDetails = (LinearLayout) activity.findViewById(R.id.CentreDetails);
        LinearLayout NavAppointment = (LinearLayout) activity.findViewById(R.id.Appointment);

        // Centre details depend on the lab feature, collectionCenterFlag 0 and either isAdmin 1 or
        // userCenterManagement 1. userType is not checked.
        if ((labFeatures.optInt("centerManagement",0)==1 && this.collectionCenterFlag==0 && (adminFlag==1 || userDetails.optInt("userCenterManagement",0)==1)))
            {
                centerDetails.setVisibility(View.VISIBLE);
                centerDetails.setOnClickListener(new CenterDetailsClickListener(this,drawerLayout));
            }
            else
                centerDetails.setVisibility(View.GONE);

        // Appointments and home collection each need both the lab-level feature and the matching
        // per-user preference flag set to 1.
        if (labFeatures.optInt("appointmentFlag",0)==1 && appointmentFlag==1)
        {
            NavAppointment.setVisibility(View.VISIBLE);
            NavAppointment.setOnClickListener(new AppointmentNavClickListener(this,drawerLayout));
        }
        else
            NavAppointment.setVisibility(View.GONE);

        LinearLayout CollectionByPhlebo = activity.findViewById(R.id.homeCollection);
        if (labFeatures.optInt("homeCollectionFlag",0)==1 && homeCollectionFlag==1)
        {
            CollectionByPhlebo.setVisibility(View.VISIBLE);
            CollectionByPhlebo.setOnClickListener(new HomeCollectionNavClickListener(this,drawerLayout));
        }
        else
            CollectionByPhlebo.setVisibility(View.GONE);

        // This runs after the checks above, so on tablets centre details and appointments are
        // hidden even when those checks showed them.
        if(isTablet)
        {
            centerDetails.setVisibility(View.GONE);
            NavAppointment.setVisibility(View.GONE);
        }
        hideCenterLayout.setOnClickListener(new ShowTabsClickListener(NavigationMenu.this));

        switchCenterLayout.setOnClickListener(new ToggleCentreViewClickListener(NavigationMenu.this));

        // collecting-person mode is only offered to non-doctor users on phones
        if(isTablet || this.userType !=0)
            accessSwitch.setVisibility(View.GONE);
        else {
        // isStaff and isAdmin default to 0 here, unlike isAdmin's default of 3 above. Staff or
        // admins who are collecting persons get the switch with the main view. Those who are not
        // get only the main view. Other collecting persons see only the CP login view, and
        // everyone else sees the main view. An isCollectingPerson value other than 0 or 1, for a
        // user who is neither staff nor admin, leaves all visibilities unchanged.
        if((preferences.getInt("isStaff",0)==1 ||  preferences.getInt("isAdmin",0)==1) && preferences.getInt("isCollectingPerson",0)==1)
        {
            accessSwitch.setVisibility(View.VISIBLE);
            cpLoginScroll.setVisibility(View.GONE);
            mainScroll.setVisibility(View.VISIBLE);
        } else if((preferences.getInt("isStaff",0)==1 ||  preferences.getInt("isAdmin",0)==1) && preferences.getInt("isCollectingPerson",0)==0)
        {
            accessSwitch.setVisibility(View.GONE);
            cpLoginScroll.setVisibility(View.GONE);
            mainScroll.setVisibility(View.VISIBLE);
        }else if(preferences.getInt("isCollectingPerson",0)==1)
        {
            accessSwitch.setVisibility(View.GONE);
            mainScroll.setVisibility(View.GONE);
            cpLoginScroll.setVisibility(View.VISIBLE);
        } else if(preferences.getInt("isCollectingPerson",0)==0)
        {
            accessSwitch.setVisibility(View.GONE);
            cpLoginScroll.setVisibility(View.GONE);
            mainScroll.setVisibility(View.VISIBLE);

        }

        // A saved CP mode overrides the choice above and checks the switch. Because the listener
        // is attached only afterwards, this call does not trigger CpModeCheckedListener on the
        // first setup.
        if(preferences.getInt("setCpMode",0)==1)
        {
            mainScroll.setVisibility(View.GONE);
            cpLoginScroll.setVisibility(View.VISIBLE);
            accessSwitch.setChecked(true);
        }
        }

        // The checked-change listener is attached even when the switch is hidden.
        CpModeCheckedListener cpModeCheckedListener = new CpModeCheckedListener(NavigationMenu.this,drawerLayout);
        accessSwitch.setOnCheckedChangeListener(cpModeCheckedListener);

        // doctorFlag and callEnabledFlag are assigned only in the doctor branch above, so on a
        // first setup only userType 1 reaches the call entry.
        if(this.userType==1 || doctorFlag==1 || callEnabledFlag==1)
        {
            ((LinearLayout) activity.findViewById(R.id.Call)).setOnClickListener(new CallContactsClickListener(NavigationMenu.this));        }
        else
            ((LinearLayout) activity.findViewById(R.id.Call)).setVisibility(View.GONE);
        // Centre updates and invite are always made visible and wired, whatever the user's flags.
        LinearLayout centreUpdates = (LinearLayout) activity.findViewById(R.id.CentreUpdates);
        centreUpdates.setVisibility(View.VISIBLE);
        centreUpdates.setOnClickListener(new CentreFeedClickListener(NavigationMenu.this,drawerLayout));

        // These layouts are looked up again from the same ids as before and then given their
        // home-collection listeners.
        assignedLayout = (LinearLayout)activity.findViewById(R.id.layoutAssigned);
        assignedLayout.setOnClickListener(new AssignedHcClickListener(NavigationMenu.this));
        unassignedLayout = (LinearLayout)activity.findViewById(R.id.layoutUnAssigned);
        unassignedLayout.setOnClickListener(new UnassignedHcClickListener(NavigationMenu.this));
        samplesLayout = (LinearLayout)activity.findViewById(R.id.layoutSamplesList);
        samplesLayout.setOnClickListener(new CompletedHcNavListener(NavigationMenu.this));
        ((LinearLayout) activity.findViewById(R.id.layoutLogout)).setOnClickListener(new LogoutClickListener(NavigationMenu.this));
        LinearLayout invite = (LinearLayout) activity.findViewById(R.id.InviteDoctor);
        invite.setVisibility(View.VISIBLE);
        invite.setOnClickListener(new InviteDialogClickListener(NavigationMenu.this,drawerLayout));

    }

    /**
     * Reports whether DialogUtil.textLength measures the field as zero long.
     */
    public static boolean isTextEmpty(NavigationMenu menu, EditText editText) {
        return DialogUtil.textLength(editText) == 0;
    }

    /**
     * Sends an invite using the outer docNumber, email and doctorName, which must be set before
     * execute(). The session caption is posted as the token.
     */
    public class InviteDoctorTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays null if the request throws, and onPostExecute then shows the generic failure
		 * toast.
		 */
		public String response;
	    @Override
	    public Void doInBackground(Void... params) {
	        try {
	            HashMap<String, String> post_dict = new HashMap<>();
	            post_dict.put("token", session.caption);
	            post_dict.put("contactNo", docNumber);
	            post_dict.put("email", email);
	            post_dict.put("name", doctorName);
	            // A failed request gives an empty response, which gets the failure toast.
	            response = new ApiClient().post(AppUtils.inviteUserUrl, post_dict);
	            
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	 
	    @Override
	    public void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        try {
	        // Code 200 means the invite was sent, 400 means the user already exists, and any other
	        // code gets the generic failure toast. A body that is not JSON or has no code raises
	        // JSONException, which is printed and shows no toast.
	        if(response!=null && !response.equals(""))
	        {
	            JSONObject obs=new JSONObject(response);
	            int code=obs.getInt("code");
	            if(code==200)
	            	Toast.makeText(context, "Invite sent successfully", Toast.LENGTH_LONG).show();
	            else if(code==400)
	            	Toast.makeText(context, "User already exist!", Toast.LENGTH_LONG).show();
	            else 
	            	Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
	        }
	        else
	        	Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
	        } catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
}
