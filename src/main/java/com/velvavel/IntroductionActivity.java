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
import app.util.AppUtils2;

/**
 * Launch router. Reads the stored user and several preference flags, then opens welcome, login,
 * Daily Insight or a dashboard and finishes itself, so back never returns to this screen.
 */
public class IntroductionActivity extends AppCompatActivity {
    public int welcomeFlag = 0;
    public Badge user;
    public DatabaseHelper session;
    public boolean isTablet;
    public SharedPreferences prefs;
    public int insightFlag;public int defaultPref;
    public int baseUrlFlag;
    private final Handler routeHandler = new Handler();
    private Runnable routeRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introdution);
        session=new DatabaseHelper(this);
        // User row 1 decides the route: null means no prior login, which takes the delayed
        // welcome/login branch below.
        user = session.getDeveloper(1);
        prefs = getApplicationContext().getSharedPreferences(AppUtils2.preferencesName,
                Context.MODE_PRIVATE);

        // Defaults apply when a key was never stored: insightFlag 0, defaultPref 1 (so only a
        // stored 2 opens Daily Insight), baseUrl 0 (endpoints are left untouched).
        insightFlag=prefs.getInt("insightFlag",0);
        defaultPref=prefs.getInt("defaultPref",1);
        baseUrlFlag=prefs.getInt("baseUrl",0);

        // Read once here, so the delayed runnable uses the value from creation time, not a value
        // written during the 2000 ms wait.
        welcomeFlag = prefs.getInt("welcomeFlag",0);

        //for status bar background change only for Lollipop and Higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window must draw system bar backgrounds and must not be translucent, or
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Resource qualifiers select these booleans, so the dashboard choice follows the device
        // configuration, not the screen size at runtime.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait= getResources().getBoolean(R.bool.isPortrait);

        if(user==null){
            //signup screen
            routeHandler.postDelayed(routeRunnable = new Runnable() {
                @Override public void run() {
                    Intent i;
                    // Only a stored welcomeFlag of exactly 1 shows WelcomeActivity; any other
                    // value goes to login.
                    if (welcomeFlag == 1) {
                        i = new Intent(IntroductionActivity.this, WelcomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // WelcomeActivity receives hidetext = 1 on this launch path.
                        i.putExtra("hidetext", 1);
                        startActivity(i);
                    }

                    else {
                        i = new Intent(IntroductionActivity.this, LoginActivity.class);
                        startActivity(i);

                        // startActivity only queues the launch; the new activity is created after
                        // this runnable returns, so rewriting the static URLs here still happens
                        // before its onCreate runs.
                        if(baseUrlFlag==1){
                            setBaseUrl("https://lab.example/");
                        }
                    }
                    // Finishes in both branches, so this screen is gone once the delay ends.
                    finish();
                }
            }, 2000);
        }
        else {
            //valid prior login info present

            if(defaultPref==2){
                Intent i = new Intent(this, Daily_Insight_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                // Same ordering as the login path: the URLs are rewritten before the started
                // activity is created.
                if(baseUrlFlag==1){
                    setBaseUrl("https://lab.example/");
                }
            }
            else{
                // Counts dashboard launches for a logged-in user. A stored 3 becomes 4. commit()
                // writes synchronously, so the new count is saved before the next screen starts.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("insightFlag", insightFlag+1);
                editor.commit();
                Intent i;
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

            // Covers both logged-in paths. No delay applies when a user row exists.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (routeRunnable != null) {
            routeHandler.removeCallbacks(routeRunnable);
        }
        super.onDestroy();
    }

    public void setBaseUrl(String url) {
        // Must be assigned first, because every line below reads AppUtils2.baseUrl rather than the
        // parameter.
        AppUtils2.baseUrl = url;
        AppUtils2.loginUrl = AppUtils2.baseUrl + "androidDoctorLogin/";
        AppUtils2.reportViewUrl = AppUtils2.baseUrl + "androidDoctorReportView/";
        AppUtils2.patientListUrl = AppUtils2.baseUrl + "androidDoctorPatientList/";
        AppUtils2.reportViewUpdateUrl = AppUtils2.baseUrl + "androidDoctorReportViewUpdate/";
        AppUtils2.reportApprovedUrl = AppUtils2.baseUrl + "androidDoctorReportApproved/";
        AppUtils2.reportSubmittedUrl = AppUtils2.baseUrl + "androidDoctorReportSubmitted/";
        AppUtils2.billListUrl = AppUtils2.baseUrl + "getAllBillListAndroid/";
        String currentBaseUrl = AppUtils2.baseUrl;
        AppUtils2.dashboardBillListUrl = AppUtils2.baseUrl + "androidDashboardBillList/";
        AppUtils2.reportPdfUrl = AppUtils2.baseUrl + "androidDoctorReportPDF/";
        String getNotifiedTestUrl = AppUtils2.baseUrl + "getNotifiedTestListAndroid/";
        AppUtils2.readNotifiedTestUrl = AppUtils2.baseUrl + "readNotifiedTestAndroid/";
        AppUtils2.patientNameSearchUrl = AppUtils2.baseUrl + "androidDoctorPatientNameSearch/";
        AppUtils2.patientTestListUrl = AppUtils2.baseUrl + "androidDoctorPatientTestList/";
        String dashboardBillAllListUrl = AppUtils2.baseUrl + "androidDashboardBillAllList/";
        String androidBillListUrl = AppUtils2.baseUrl + "getAllAndroidBillList/";
        AppUtils2.testEntryUrl = AppUtils2.baseUrl + "androidTestEntry/";
        AppUtils2.notifyDoctorUrl = AppUtils2.baseUrl + "androidNotifyDoctor/";
        AppUtils2.feedbackUrl = AppUtils2.baseUrl + "androidFeedBack/";
        AppUtils2.submitAllReportsUrl = AppUtils2.baseUrl + "submitAllReportsAndroid/";
        AppUtils2.doctorActivityListUrl = AppUtils2.baseUrl + "doctorActivityListAndroid/";
        String mediaUrl = AppUtils2.baseUrl + "media/";
        // This one is fixed and does not follow url.
        AppUtils2.userFileBaseUrl = "https://files.example/userfiles/";
        AppUtils2.sampleAccessionUrl = AppUtils2.baseUrl + "androidSampleAccession/";
        AppUtils2.uploadReportFileUrl = AppUtils2.baseUrl + "androidUploadReportFile/";
        AppUtils2.genericFileUploadUrl = AppUtils2.baseUrl + "androidGenericFileUpload/";

        AppUtils2.referralListUrl = AppUtils2.baseUrl + "androidReferralListForCC/";
        AppUtils2.organizationListUrl = AppUtils2.baseUrl + "androidOrganizationListForCC/";
        AppUtils2.registrationUrl = AppUtils2.baseUrl + "androidRegistrationForCC/";
        AppUtils2.billingTestListUrl = AppUtils2.baseUrl + "androidBillingTestList/";
        AppUtils2.billingPriceListUrl = AppUtils2.baseUrl + "mobileBillingPriceList/";

        AppUtils2.addDoctorUrl = AppUtils2.baseUrl + "androidAddDoctor/";
        AppUtils2.addOrganizationUrl = AppUtils2.baseUrl + "androidAddOrganization/";
        AppUtils2.saveCenterUpdatesUrl=AppUtils2.baseUrl+"AndroidSaveCenterUpdates/";
        AppUtils2.getAllCenterUpdatesUrl=AppUtils2.baseUrl+"AndroidGetAllCenterUpdate/";
        AppUtils2.orgBillingUrl = AppUtils2.baseUrl + "androidOrgBilling/";

        AppUtils2.inviteUserUrl = AppUtils2.baseUrl + "mobileInviteUser/";
        AppUtils2.centerFeedRemoveUrl = AppUtils2.baseUrl + "mobileCenterFeedRemove/";
        AppUtils2.forgotPasswordOtpUrl = AppUtils2.baseUrl + "mobileForgotPasswordSendOTP/";
        AppUtils2.setNewPasswordUrl = AppUtils2.baseUrl + "mobileSetNewPassword/";
        AppUtils2.updateDoctorProfileUrl = AppUtils2.baseUrl + "androidDoctorUpdateProfile/";
        AppUtils2.doctorProfileUrl = AppUtils2.baseUrl + "androidDoctorProfile/";
        String demoRequestUrl = AppUtils2.baseUrl + "demoRequest/";
        AppUtils2.verifyDemoRequestUrl = AppUtils2.baseUrl + "verifyDemoRequest/";
        AppUtils2.planDetailsUrl = AppUtils2.baseUrl + "getPlanDetails/";
        AppUtils2.finalDumpJsonUrl = AppUtils2.baseUrl + "mobileFinalDumpJson/";
        String resetCentreCreationUrl = AppUtils2.baseUrl + "resetCentreCreationRequest/";
        AppUtils2.centreCreationStatusUrl = AppUtils2.baseUrl + "sendCentreCreationStatus/";
        String signupFileUploadUrl = AppUtils2.baseUrl + "androidSignupFileUpload/";
        AppUtils2.financeReportPdfUrl = AppUtils2.baseUrl + "mobileFinanceReportPdf/";
        AppUtils2.billDetailsUrl = AppUtils2.baseUrl + "mobileBillDetails/";
        String misReportXlsUrl = AppUtils2.baseUrl + "mobileMISReportXls/";
        AppUtils2.revenueReportsUrl = AppUtils2.baseUrl + "androidDoctorRevenueReports/";
        AppUtils2.dailyInsightUrl = AppUtils2.baseUrl + "mobileDailyInsight/";
        AppUtils2.departmentListUrl = AppUtils2.baseUrl + "mobileDepartmentList/";
        AppUtils2.consultingDoctorListUrl = AppUtils2.baseUrl + "mobileConsultingDoctorList/";
        AppUtils2.multiCenterDepartmentListUrl = AppUtils2.baseUrl + "mobileMultiCenterDepartmentList/";
        AppUtils2.reportSettingsUrl = AppUtils2.baseUrl + "androidGetAllReportSettings/";
        AppUtils2.pendingAppointmentUrl = AppUtils2.baseUrl + "androidGetAllPendingAppointment/";
        AppUtils2.confirmedAppointmentUrl = AppUtils2.baseUrl + "androidGetAllConfirmedAppointment/";
        AppUtils2.rescheduleAppointmentUrl = AppUtils2.baseUrl + "androidRescheduleAppointment/";
        AppUtils2.confirmAppointmentUrl = AppUtils2.baseUrl + "androidConfirmAppointment/";
        AppUtils2.cancelAppointmentUrl = AppUtils2.baseUrl + "androidCancelAppointment/";
        String rejectedAppointmentUrl = AppUtils2.baseUrl + "androidGetAllRejectedAppointment/";
        AppUtils2.labDetailsUrl = AppUtils2.baseUrl + "androidLabDetails/";
        AppUtils2.labResourcesUrl = AppUtils2.baseUrl + "androidGetLabResources/";
        AppUtils2.updateLabImageUrl = AppUtils2.baseUrl + "androidUpdateLabImage/";
        AppUtils2.billPatientAppointmentUrl = AppUtils2.baseUrl + "androidBillPatientAppointment/";
        AppUtils2.centreTimingUrl = AppUtils2.baseUrl + "androidCentreTimingDetails/";
        AppUtils2.onlinePaymentDetailsUrl = AppUtils2.baseUrl + "androidOnlinePaymentDetails/";
        AppUtils2.bookAppointmentUrl = AppUtils2.baseUrl + "androidBookNewAppointment/";
        AppUtils2.fetchBillDetailsUrl = AppUtils2.baseUrl + "androidFetchBillDetails/";
        AppUtils2.appointmentDetailUrl = AppUtils2.baseUrl + "fetchAppointmentDetail/";
        AppUtils2.cashFlowDataUrl = AppUtils2.baseUrl + "androidFetchAllCashFlowData/";

        AppUtils2.updateCampaignRelationUrl = AppUtils2.baseUrl + "updateCampaignRelation/";
        AppUtils2.addVitalDetailsUrl = AppUtils2.baseUrl + "addVitalDetails/";

        //Home Collection Api
        AppUtils2.homeCollectionsRequestUrl=AppUtils2.baseUrl+"getHomeCollectionsRequest/";
        AppUtils2.unassignedHcUrl=AppUtils2.baseUrl+"getUnassignedHC/";
        AppUtils2.ongoingHomeCollectionUrl=AppUtils2.baseUrl+"getOngoingHomeCollection/";
        AppUtils2.registerAndBillHcUrl=AppUtils2.baseUrl+"registerAndBillPatientHC/";
        AppUtils2.fetchCollectingPersonUrl=AppUtils2.baseUrl+"fetchCollectingPerson/";
        AppUtils2.assignCollectingPersonUrl=AppUtils2.baseUrl+"assignCollectingPerson/";
        AppUtils2.unassignCollectingPersonUrl=AppUtils2.baseUrl+"unassignCollectingPerson/";
        AppUtils2.viewHcDetailsUrl=AppUtils2.baseUrl+"viewHCDetails/";
        AppUtils2.collectingPersonAssignedHcUrl=AppUtils2.baseUrl+"getCollectingPersonAssignedHC/";
        AppUtils2.rescheduleOrCancelHcUrl=AppUtils2.baseUrl+"rescheduleOrCancelHC/";
        AppUtils2.collectingPersonAssignedHcUrl=AppUtils2.baseUrl+"getCollectingPersonAssignedHC/";
        AppUtils2.collectingPersonViewHcUrl=AppUtils2.baseUrl+"collectingPersonViewHCDetails/";
        AppUtils2.startHomeCollectionUrl=AppUtils2.baseUrl+"startHomeCollection/";
        AppUtils2.stopHomeCollectionUrl=AppUtils2.baseUrl+"stopHomeCollection/";
        AppUtils2.completedHomeCollectionUrl=AppUtils2.baseUrl+"getCompletedHomeCollection/";
        AppUtils2.completeHomeCollectionUrl=AppUtils2.baseUrl+"completeHomeCollection/";

        //LIS New APIs
        AppUtils2.registerLabGcmUrl=AppUtils2.baseUrl+"registerLabGCM/";
        AppUtils2.unregisterLabGcmUrl=AppUtils2.baseUrl+"unregisterLabGCM/";
        AppUtils2.pendingSampleListUrl=AppUtils2.baseUrl+"androidDoctorPendingSampleList/";
        AppUtils2.collectedSampleListUrl=AppUtils2.baseUrl+"androidDoctorCollectedSampleList/";
        AppUtils2.doctorSampleAccessionUrl=AppUtils2.baseUrl+"androidDoctorSampleAccession/";
        AppUtils2.fetchRequestedHcDetailsUrl=AppUtils2.baseUrl+"fetchRequestedHCDetails/";
        AppUtils2.printerDetailsUrl=AppUtils2.baseUrl+"getPrinterDetails/";
        AppUtils2.savePrinterDetailsUrl=AppUtils2.baseUrl+"savePrinterDetails/";
        AppUtils2.removePrinterDetailsUrl=AppUtils2.baseUrl+"removePrinterDetails/";
        AppUtils2.fetchPrinterSettingsUrl=AppUtils2.baseUrl+"fetchPrinterSettings/";

        String.format("%sexternal/upload_report_file", AppUtils2.baseUrl);
        AppUtils2.attachUrlToBillUrl=String.format("%sattach_url_to_bill", AppUtils2.baseUrl);
        AppUtils2.updateManualSampleIdUrl=String.format("%supdate_manual_sample_id", AppUtils2.baseUrl);
        AppUtils2.sampleDetailsByOrderIdUrl=AppUtils2.baseUrl+"get_sample_details_by_order_id/";
        AppUtils2.signWithDefaultDocUrl=String.format("%ssign_with_default_doc_mobile", AppUtils2.baseUrl);
        AppUtils2.sampleDetailsByAccessionUrl=AppUtils2.baseUrl+"get_sample_details_by_accession_number/";
        AppUtils2.covidSurveyLayoutUrl=String.format("%ssurvey/get-covid-survey-layout/", AppUtils2.baseUrl);
        AppUtils2.saveCovidSurveyResultUrl=String.format("%ssurvey/save-covid-survey-result/", AppUtils2.baseUrl);
        AppUtils2.covidTestsListUrl=String.format("%sget-covid-tests-list/",AppUtils2.baseUrl);
        AppUtils2.receiveSampleUrl=String.format("%sapi/receive_sample/", AppUtils2.baseUrl);
        String accessionNumberSearchUrlOld=AppUtils2.baseUrl+"check_accession_number/";
        AppUtils2.mobileAlternateSearchUrl=String.format("%ssearch/mobileAlternate/", AppUtils2.baseUrl);

        AppUtils2.removeDicomUrl=String.format("%sremoveDICOMfiles/", AppUtils2.baseUrl);

        // Logged at error level, so the chosen base URL shows even when lower log levels are
        // filtered.
        Log.e("Test_Request SERVER regionIntro ZZZ", " " + AppUtils2.baseUrl);
    }
}
