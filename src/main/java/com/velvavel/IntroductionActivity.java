/*
 * Acts as a launch screen that picks the next screen from a saved user record and stored integer
 * preferences. onCreate loads user row 1 from DatabaseHelper and reads four preference keys. With
 * no saved user, a Handler posts a Runnable that after 2000 ms opens WelcomeActivity or
 * LoginActivity and then finishes. With a saved user, it immediately opens Daily_Insight_Activity
 * or a phone or tablet dashboard. When the "baseUrl" preference is 1, setBaseUrl rewrites
 * AppUtils' static endpoint strings. onDestroy removes any Runnable still pending.
 */
package com.velvavel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velvavel.GetLivehealth.WelcomeActivity;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Badge;
import app.database.DatabaseHelper;
import app.util.AppUtils;

/**
 * The fields are public and are filled in onCreate; the delayed Runnable reads welcomeFlag and
 * baseUrlFlag after onCreate has returned, so they must not be reassigned in between.
 */
public class IntroductionActivity extends AppCompatActivity {
    /**
     * Copied from the "welcomeFlag" preference; only 1 sends a launch without a saved user to
     * WelcomeActivity, and any other value sends it to LoginActivity.
     */
    public int welcomeFlag = 0;
    /**
     * Row 1 from DatabaseHelper.getDeveloper; null selects the delayed sign-up route, and anything
     * else counts as a prior login.
     */
    public Badge user;
    public DatabaseHelper dbHelper;
    public boolean isTablet;
    public SharedPreferences prefs;
    /**
     * insightFlag holds the stored count that the dashboard route writes back plus one;
     * defaultPref defaults to 1 when unset, and only the value 2 routes to Daily_Insight_Activity.
     */
    public int insightFlag;public int defaultPref;
    /**
     * Filled from the preference key "baseUrl"; only 1 makes a route call setBaseUrl after
     * starting the next screen.
     */
    public int baseUrlFlag;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so the routing Runnable runs there.
     */
    private final Handler routeHandler = new Handler();
    /**
     * Kept so onDestroy can remove the posted Runnable; it stays null on the saved-user path,
     * where nothing is posted.
     */
    private Runnable routeRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introdution);
        dbHelper=new DatabaseHelper(this);
        // getDeveloper is asked for id 1; its result alone decides between the sign-up and
        // logged-in paths below.
        user = dbHelper.getDeveloper(1);
        // The preferences file is named by AppUtils.preferencesName and opened MODE_PRIVATE; the
        // same object is written back in the dashboard branch.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName,
                Context.MODE_PRIVATE);

        insightFlag=prefs.getInt("insightFlag",0);
        // Default 1 means a user who never set this preference goes to a dashboard, not to
        // Daily_Insight_Activity.
        defaultPref=prefs.getInt("defaultPref",1);
        // The key is "baseUrl" although the value is a flag; e.g. a stored 1 makes baseUrlFlag 1,
        // so setBaseUrl runs in the routes below.
        baseUrlFlag=prefs.getInt("baseUrl",0);

        welcomeFlag = prefs.getInt("welcomeFlag",0);

        //for status bar background change only for Lollipop and Higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Read from a boolean resource, so the value comes from whichever resource qualifiers
        // match the device configuration.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait= getResources().getBoolean(R.bool.isPortrait);

        // Only the no-user path is delayed; the saved-user path starts its next screen and
        // finishes within onCreate.
        if(user==null){
            //signup screen
            routeHandler.postDelayed(routeRunnable = new Runnable() {
                // Runs about 2000 ms after onCreate unless onDestroy removed it first.
                @Override public void run() {
                    Intent i;
                    // With welcomeFlag 1, this branch never calls setBaseUrl, so AppUtils keeps
                    // its current endpoints.
                    if (welcomeFlag == 1) {
                        i = new Intent(IntroductionActivity.this, WelcomeActivity.class);
                        // CLEAR_TOP closes any activities above an existing WelcomeActivity in the
                        // task instead of stacking another copy on top of them.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("hidetext", 1);
                        startActivity(i);
                    }

                    else {
                        i = new Intent(IntroductionActivity.this, LoginActivity.class);
                        startActivity(i);

                        // startActivity returns before the new screen is created and this runs on
                        // the main thread, so the AppUtils fields are rewritten before the next
                        // screen's onCreate runs.
                        if(baseUrlFlag==1){
                            setBaseUrl("https://lab.example/");
                        }
                    }
                    // Removing the splash from the back stack means Back on the next screen does
                    // not come back here.
                    finish();
                }
            }, 2000);
        }
        else {
            //valid prior login info present

            if(defaultPref==2){
                // CLEAR_TOP is used here too, so an existing Daily_Insight_Activity in the task
                // has the activities above it cleared.
                Intent i = new Intent(this, Daily_Insight_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                if(baseUrlFlag==1){
                    setBaseUrl("https://lab.example/");
                }
            }
            else{
                // Stores the counter plus one, e.g. a stored 3 becomes 4. The in-memory
                // insightFlag keeps the old value, and the Daily_Insight_Activity branch skips
                // this write.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("insightFlag", insightFlag+1);
                // commit writes synchronously before returning, so the new count is on disk before
                // the dashboard starts.
                editor.commit();
                Intent i;
                // The same isTablet resource decides between the tablet and phone dashboard here
                // and in LiveHealthIntro.
                if(isTablet) {
                    i=new Intent(this, New_Dashboard_Tab.class);
                }
                else {
                    i = new Intent(this, dashboard.class);
                }

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                if(baseUrlFlag==1){
                    setBaseUrl("https://lab.example/");
                }
            }

            // Runs right after the chosen screen is started, so this activity never stays visible
            // on the saved-user path.
            finish();
        }
    }

    /**
     * If the activity is destroyed within the 2000 ms wait, removing the Runnable keeps it from
     * starting a screen and calling finish on a dead activity.
     */
    @Override
    protected void onDestroy() {
        if (routeRunnable != null) {
            routeHandler.removeCallbacks(routeRunnable);
        }
        super.onDestroy();
    }

    /**
     * Each endpoint is the url argument plus a fixed suffix with no separator added, so url must
     * end in "/". Nothing is written to preferences, so the values last only while the process
     * keeps AppUtils' static fields.
     */
    public void setBaseUrl(String url) {
        // Must be assigned first, because every line below reads AppUtils.baseUrl rather than the
        // parameter.
        AppUtils.baseUrl = url;
        // For a base of the form "B/", this gives "B/androidDoctorLogin/"; the lines below follow
        // the same pattern with their own suffixes.
        AppUtils.loginUrl = AppUtils.baseUrl + "androidDoctorLogin/";
        AppUtils.reportViewUrl = AppUtils.baseUrl + "androidDoctorReportView/";
        AppUtils.patientListUrl = AppUtils.baseUrl + "androidDoctorPatientList/";
        AppUtils.reportViewUpdateUrl = AppUtils.baseUrl + "androidDoctorReportViewUpdate/";
        AppUtils.reportApprovedUrl = AppUtils.baseUrl + "androidDoctorReportApproved/";
        AppUtils.reportSubmittedUrl = AppUtils.baseUrl + "androidDoctorReportSubmitted/";
        AppUtils.billListUrl = AppUtils.baseUrl + "getAllBillListAndroid/";
        String currentBaseUrl = AppUtils.baseUrl;
        AppUtils.dashboardBillListUrl = AppUtils.baseUrl + "androidDashboardBillList/";
        AppUtils.reportPdfUrl = AppUtils.baseUrl + "androidDoctorReportPDF/";
        String getNotifiedTestUrl = AppUtils.baseUrl + "getNotifiedTestListAndroid/";
        AppUtils.readNotifiedTestUrl = AppUtils.baseUrl + "readNotifiedTestAndroid/";
        AppUtils.patientNameSearchUrl = AppUtils.baseUrl + "androidDoctorPatientNameSearch/";
        AppUtils.patientTestListUrl = AppUtils.baseUrl + "androidDoctorPatientTestList/";
        String dashboardBillAllListUrl = AppUtils.baseUrl + "androidDashboardBillAllList/";
        String androidBillListUrl = AppUtils.baseUrl + "getAllAndroidBillList/";
        AppUtils.testEntryUrl = AppUtils.baseUrl + "androidTestEntry/";
        AppUtils.notifyDoctorUrl = AppUtils.baseUrl + "androidNotifyDoctor/";
        AppUtils.feedbackUrl = AppUtils.baseUrl + "androidFeedBack/";
        AppUtils.submitAllReportsUrl = AppUtils.baseUrl + "submitAllReportsAndroid/";
        AppUtils.doctorActivityListUrl = AppUtils.baseUrl + "doctorActivityListAndroid/";
        String mediaUrl = AppUtils.baseUrl + "media/";
        // Set to a fixed host, not built from url, so it stays the same whatever base is passed.
        AppUtils.userFileBaseUrl = "https://files.example/userfiles/";
        AppUtils.sampleAccessionUrl = AppUtils.baseUrl + "androidSampleAccession/";
        AppUtils.uploadReportFileUrl = AppUtils.baseUrl + "androidUploadReportFile/";
        AppUtils.genericFileUploadUrl = AppUtils.baseUrl + "androidGenericFileUpload/";

        // Like the lines above, these keep a trailing slash after the suffix, e.g.
        // "B/androidReferralListForCC/".
        AppUtils.referralListUrl = AppUtils.baseUrl + "androidReferralListForCC/";
        AppUtils.organizationListUrl = AppUtils.baseUrl + "androidOrganizationListForCC/";
        AppUtils.registrationUrl = AppUtils.baseUrl + "androidRegistrationForCC/";
        AppUtils.billingTestListUrl = AppUtils.baseUrl + "androidBillingTestList/";
        AppUtils.billingPriceListUrl = AppUtils.baseUrl + "mobileBillingPriceList/";

        AppUtils.addDoctorUrl = AppUtils.baseUrl + "androidAddDoctor/";
        AppUtils.addOrganizationUrl = AppUtils.baseUrl + "androidAddOrganization/";
        AppUtils.saveCenterUpdatesUrl=AppUtils.baseUrl+"AndroidSaveCenterUpdates/";
        AppUtils.getAllCenterUpdatesUrl=AppUtils.baseUrl+"AndroidGetAllCenterUpdate/";
        AppUtils.orgBillingUrl = AppUtils.baseUrl + "androidOrgBilling/";

        AppUtils.inviteUserUrl = AppUtils.baseUrl + "mobileInviteUser/";
        AppUtils.centerFeedRemoveUrl = AppUtils.baseUrl + "mobileCenterFeedRemove/";
        AppUtils.forgotPasswordOtpUrl = AppUtils.baseUrl + "mobileForgotPasswordSendOTP/";
        AppUtils.setNewPasswordUrl = AppUtils.baseUrl + "mobileSetNewPassword/";
        AppUtils.updateDoctorProfileUrl = AppUtils.baseUrl + "androidDoctorUpdateProfile/";
        AppUtils.doctorProfileUrl = AppUtils.baseUrl + "androidDoctorProfile/";
        String demoRequestUrl = AppUtils.baseUrl + "demoRequest/";
        AppUtils.verifyDemoRequestUrl = AppUtils.baseUrl + "verifyDemoRequest/";
        AppUtils.planDetailsUrl = AppUtils.baseUrl + "getPlanDetails/";
        AppUtils.finalDumpJsonUrl = AppUtils.baseUrl + "mobileFinalDumpJson/";
        String resetCentreCreationUrl = AppUtils.baseUrl + "resetCentreCreationRequest/";
        AppUtils.centreCreationStatusUrl = AppUtils.baseUrl + "sendCentreCreationStatus/";
        String signupFileUploadUrl = AppUtils.baseUrl + "androidSignupFileUpload/";
        AppUtils.financeReportPdfUrl = AppUtils.baseUrl + "mobileFinanceReportPdf/";
        AppUtils.billDetailsUrl = AppUtils.baseUrl + "mobileBillDetails/";
        String misReportXlsUrl = AppUtils.baseUrl + "mobileMISReportXls/";
        AppUtils.revenueReportsUrl = AppUtils.baseUrl + "androidDoctorRevenueReports/";
        AppUtils.dailyInsightUrl = AppUtils.baseUrl + "mobileDailyInsight/";
        AppUtils.departmentListUrl = AppUtils.baseUrl + "mobileDepartmentList/";
        AppUtils.consultingDoctorListUrl = AppUtils.baseUrl + "mobileConsultingDoctorList/";
        AppUtils.multiCenterDepartmentListUrl = AppUtils.baseUrl + "mobileMultiCenterDepartmentList/";
        AppUtils.reportSettingsUrl = AppUtils.baseUrl + "androidGetAllReportSettings/";
        AppUtils.pendingAppointmentUrl = AppUtils.baseUrl + "androidGetAllPendingAppointment/";
        AppUtils.confirmedAppointmentUrl = AppUtils.baseUrl + "androidGetAllConfirmedAppointment/";
        AppUtils.rescheduleAppointmentUrl = AppUtils.baseUrl + "androidRescheduleAppointment/";
        AppUtils.confirmAppointmentUrl = AppUtils.baseUrl + "androidConfirmAppointment/";
        AppUtils.cancelAppointmentUrl = AppUtils.baseUrl + "androidCancelAppointment/";
        String rejectedAppointmentUrl = AppUtils.baseUrl + "androidGetAllRejectedAppointment/";
        AppUtils.labDetailsUrl = AppUtils.baseUrl + "androidLabDetails/";
        AppUtils.labResourcesUrl = AppUtils.baseUrl + "androidGetLabResources/";
        AppUtils.updateLabImageUrl = AppUtils.baseUrl + "androidUpdateLabImage/";
        AppUtils.billPatientAppointmentUrl = AppUtils.baseUrl + "androidBillPatientAppointment/";
        AppUtils.centreTimingUrl = AppUtils.baseUrl + "androidCentreTimingDetails/";
        AppUtils.onlinePaymentDetailsUrl = AppUtils.baseUrl + "androidOnlinePaymentDetails/";
        AppUtils.bookAppointmentUrl = AppUtils.baseUrl + "androidBookNewAppointment/";
        AppUtils.fetchBillDetailsUrl = AppUtils.baseUrl + "androidFetchBillDetails/";
        AppUtils.appointmentDetailUrl = AppUtils.baseUrl + "fetchAppointmentDetail/";
        AppUtils.cashFlowDataUrl = AppUtils.baseUrl + "androidFetchAllCashFlowData/";

        AppUtils.updateCampaignRelationUrl = AppUtils.baseUrl + "updateCampaignRelation/";
        AppUtils.addVitalDetailsUrl = AppUtils.baseUrl + "addVitalDetails/";

        //Home Collection Api
        AppUtils.homeCollectionsRequestUrl=AppUtils.baseUrl+"getHomeCollectionsRequest/";
        AppUtils.unassignedHcUrl=AppUtils.baseUrl+"getUnassignedHC/";
        AppUtils.ongoingHomeCollectionUrl=AppUtils.baseUrl+"getOngoingHomeCollection/";
        AppUtils.registerAndBillHcUrl=AppUtils.baseUrl+"registerAndBillPatientHC/";
        AppUtils.fetchCollectingPersonUrl=AppUtils.baseUrl+"fetchCollectingPerson/";
        AppUtils.assignCollectingPersonUrl=AppUtils.baseUrl+"assignCollectingPerson/";
        AppUtils.unassignCollectingPersonUrl=AppUtils.baseUrl+"unassignCollectingPerson/";
        AppUtils.viewHcDetailsUrl=AppUtils.baseUrl+"viewHCDetails/";
        AppUtils.collectingPersonAssignedHcUrl=AppUtils.baseUrl+"getCollectingPersonAssignedHC/";
        AppUtils.rescheduleOrCancelHcUrl=AppUtils.baseUrl+"rescheduleOrCancelHC/";
        AppUtils.collectingPersonAssignedHcUrl=AppUtils.baseUrl+"getCollectingPersonAssignedHC/";
        AppUtils.collectingPersonViewHcUrl=AppUtils.baseUrl+"collectingPersonViewHCDetails/";
        AppUtils.startHomeCollectionUrl=AppUtils.baseUrl+"startHomeCollection/";
        AppUtils.stopHomeCollectionUrl=AppUtils.baseUrl+"stopHomeCollection/";
        AppUtils.completedHomeCollectionUrl=AppUtils.baseUrl+"getCompletedHomeCollection/";
        AppUtils.completeHomeCollectionUrl=AppUtils.baseUrl+"completeHomeCollection/";

        //LIS New APIs
        AppUtils.registerLabGcmUrl=AppUtils.baseUrl+"registerLabGCM/";
        AppUtils.unregisterLabGcmUrl=AppUtils.baseUrl+"unregisterLabGCM/";
        AppUtils.pendingSampleListUrl=AppUtils.baseUrl+"androidDoctorPendingSampleList/";
        AppUtils.collectedSampleListUrl=AppUtils.baseUrl+"androidDoctorCollectedSampleList/";
        AppUtils.doctorSampleAccessionUrl=AppUtils.baseUrl+"androidDoctorSampleAccession/";
        AppUtils.fetchRequestedHcDetailsUrl=AppUtils.baseUrl+"fetchRequestedHCDetails/";
        AppUtils.printerDetailsUrl=AppUtils.baseUrl+"getPrinterDetails/";
        AppUtils.savePrinterDetailsUrl=AppUtils.baseUrl+"savePrinterDetails/";
        AppUtils.removePrinterDetailsUrl=AppUtils.baseUrl+"removePrinterDetails/";
        AppUtils.fetchPrinterSettingsUrl=AppUtils.baseUrl+"fetchPrinterSettings/";

        String.format("%sexternal/upload_report_file", AppUtils.baseUrl);
        // "%s" followed by the path gives the same string as concatenation, but these paths have
        // no trailing slash, e.g. "B/attach_url_to_bill" rather than "B/attach_url_to_bill/".
        AppUtils.attachUrlToBillUrl=String.format("%sattach_url_to_bill", AppUtils.baseUrl);
        AppUtils.updateManualSampleIdUrl=String.format("%supdate_manual_sample_id", AppUtils.baseUrl);
        AppUtils.sampleDetailsByOrderIdUrl=AppUtils.baseUrl+"get_sample_details_by_order_id/";
        AppUtils.signWithDefaultDocUrl=String.format("%ssign_with_default_doc_mobile", AppUtils.baseUrl);
        AppUtils.sampleDetailsByAccessionUrl=AppUtils.baseUrl+"get_sample_details_by_accession_number/";
        // Nested paths are kept as is, e.g. "B/survey/get-covid-survey-layout/", with a trailing
        // slash, unlike the bill and sample-ID paths above.
        AppUtils.covidSurveyLayoutUrl=String.format("%ssurvey/get-covid-survey-layout/", AppUtils.baseUrl);
        AppUtils.saveCovidSurveyResultUrl=String.format("%ssurvey/save-covid-survey-result/", AppUtils.baseUrl);
        AppUtils.covidTestsListUrl=String.format("%sget-covid-tests-list/",AppUtils.baseUrl);
        // Gives "B/api/receive_sample/", the only endpoint here under "api/".
        AppUtils.receiveSampleUrl=String.format("%sapi/receive_sample/", AppUtils.baseUrl);
        String accessionNumberSearchUrlOld=AppUtils.baseUrl+"check_accession_number/";
        AppUtils.mobileAlternateSearchUrl=String.format("%ssearch/mobileAlternate/", AppUtils.baseUrl);

        AppUtils.removeDicomUrl=String.format("%sremoveDICOMfiles/", AppUtils.baseUrl);

        // Logged at error level on each call, so the chosen base appears in logcat even when lower
        // log levels are filtered.
        Log.e("Test_Request SERVER regionIntro ZZZ", " " + AppUtils.baseUrl);
    }
}
