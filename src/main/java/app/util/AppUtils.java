/*
 * Shared static state and helpers for the app: server endpoint URLs built from one base address,
 * preference file names, the rate-this-app prompt state, network checks, logout, fonts, and small
 * formatting and image helpers. Each URL field is computed once, in declaration order, when the
 * class is first loaded, so every endpoint derived from baseUrl uses the value baseUrl had at that
 * moment. logout ties several parts together: it reads the stored token, starts UnregisterTask
 * when isNetworkConnected reports a network, clears two preference files and the database, then
 * opens the login screen. The rate prompt helpers all write to the preference file named
 * RateThisApp.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velvavel.GlobalClass;
import com.velvavel.LoginActivity;

import app.database.DatabaseHelper;
import app.device.manager.DeviceMeasureManager;
import app.device.manager.HeadsetMonitor;
import app.printer.bluetooth.BluetoothHelper;
import org.joda.time.LocalDateTime;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class AppUtils {

    /**
     * baseUrl is declared first because the initializers below read it in textual order. The
     * fields are volatile, so an assignment made on one thread is seen by readers on others;
     * reassigning baseUrl alone leaves every derived URL unchanged, since each was concatenated at
     * class load.
     */
    public static volatile String baseUrl = "https://labapp.example/";
    public static volatile String loginUrl = baseUrl + "androidDoctorLogin/";
    /**
     * Process-wide instances shared by screens; no method in this class assigns them, so they stay
     * null until something sets them.
     */
    public static BluetoothHelper bluetoothPrinter;
    public static DeviceMeasureManager measureManager;
    public static HeadsetMonitor headsetMonitor;

    /**
     * Set by logout to the application object, which only works when the app's Application class
     * is GlobalClass.
     */
    public static GlobalClass globalClass;
    public static volatile String reportViewUrl = baseUrl + "androidDoctorReportView/";
    public static volatile String patientListUrl = baseUrl + "androidDoctorPatientList/";
    public static volatile String reportViewUpdateUrl = baseUrl + "androidDoctorReportViewUpdate/";
    public static volatile String reportApprovedUrl = baseUrl + "androidDoctorReportApproved/";
    public static volatile String reportSubmittedUrl = baseUrl + "androidDoctorReportSubmitted/";
    public static volatile String dashboardBillListUrl = baseUrl + "androidDashboardBillList/";
    public static volatile String reportPdfUrl = baseUrl + "androidDoctorReportPDF/";
    public static volatile String readNotifiedTestUrl = baseUrl + "readNotifiedTestAndroid/";
    public static volatile String patientNameSearchUrl = baseUrl + "androidDoctorPatientNameSearch/";
    public static volatile String patientTestListUrl = baseUrl + "androidDoctorPatientTestList/";
    public static volatile String testEntryUrl = baseUrl + "androidTestEntry/";
    public static volatile String notifyDoctorUrl = baseUrl + "androidNotifyDoctor/";
    public static volatile String feedbackUrl = baseUrl + "androidFeedBack/";
    public static volatile String submitAllReportsUrl = baseUrl + "submitAllReportsAndroid/";
    public static volatile String doctorActivityListUrl = baseUrl + "doctorActivityListAndroid/";
    /**
     * Not derived from baseUrl: file addresses use a separate storage host, so changing baseUrl
     * does not move them.
     */
    public static volatile String userFileBaseUrl = "https://s3-ap-southeast-1.amazonaws.com/labapp-files/";
    public static volatile String sampleAccessionUrl = baseUrl + "androidSampleAccession/";
    public static volatile String uploadReportFileUrl = baseUrl + "androidUploadReportFile/";
    public static volatile String genericFileUploadUrl = baseUrl + "androidGenericFileUpload/";
    public static volatile String referralListUrl = baseUrl + "androidReferralListForCC/";
    public static volatile String organizationListUrl = baseUrl + "androidOrganizationListForCC/";
    public static volatile String registrationUrl = baseUrl + "androidRegistrationForCC/";
    public static volatile String billingTestListUrl = baseUrl + "androidBillingTestList/";
    public static volatile String billingPriceListUrl = baseUrl + "mobileBillingPriceList/";
    public static volatile String addDoctorUrl = baseUrl + "androidAddDoctor/";
    public static volatile String addOrganizationUrl = baseUrl + "androidAddOrganization/";
    public static volatile String saveCenterUpdatesUrl = baseUrl + "AndroidSaveCenterUpdates/";
    public static volatile String getAllCenterUpdatesUrl = baseUrl + "AndroidGetAllCenterUpdate/";
    public static volatile String orgBillingUrl = baseUrl + "androidOrgBilling/";
    public static volatile String inviteUserUrl = baseUrl + "mobileInviteUser/";
    public static volatile String centerFeedRemoveUrl = baseUrl + "mobileCenterFeedRemove/";
    public static volatile String forgotPasswordOtpUrl = baseUrl + "mobileForgotPasswordSendOTP/";
    public static volatile String setNewPasswordUrl = baseUrl + "mobileSetNewPassword/";
    public static volatile String updateDoctorProfileUrl = baseUrl + "androidDoctorUpdateProfile/";
    public static volatile String doctorProfileUrl = baseUrl + "androidDoctorProfile/";
    public static volatile String verifyDemoRequestUrl = baseUrl + "verifyDemoRequest/";
    public static volatile String planDetailsUrl = baseUrl + "getPlanDetails/";
    public static volatile String finalDumpJsonUrl = baseUrl + "mobileFinalDumpJson/";
    public static volatile String centreCreationStatusUrl = baseUrl + "sendCentreCreationStatus/";
    public static volatile String financeReportPdfUrl = baseUrl + "mobileFinanceReportPdf/";
    public static volatile String billDetailsUrl = baseUrl + "mobileBillDetails/";
    public static volatile String revenueReportsUrl = baseUrl + "androidDoctorRevenueReports/";
    public static volatile String dailyInsightUrl = baseUrl + "mobileDailyInsight/";
    public static volatile String departmentListUrl = baseUrl + "mobileDepartmentList/";
    public static volatile String consultingDoctorListUrl = baseUrl + "mobileConsultingDoctorList/";
    public static volatile String multiCenterDepartmentListUrl = baseUrl + "mobileMultiCenterDepartmentList/";
    public static volatile String reportSettingsUrl = baseUrl + "androidGetAllReportSettings/";
    public static volatile String pendingAppointmentUrl = baseUrl + "androidGetAllPendingAppointment/";
    public static volatile String confirmedAppointmentUrl = baseUrl + "androidGetAllConfirmedAppointment/";
    public static volatile String rescheduleAppointmentUrl = baseUrl + "androidRescheduleAppointment/";
    public static volatile String confirmAppointmentUrl = baseUrl + "androidConfirmAppointment/";
    public static volatile String cancelAppointmentUrl = baseUrl + "androidCancelAppointment/";
    public static volatile String labDetailsUrl = baseUrl + "androidLabDetails/";
    public static volatile String labResourcesUrl = baseUrl + "androidGetLabResources/";
    public static volatile String updateLabImageUrl = baseUrl + "androidUpdateLabImage/";
    public static volatile String billPatientAppointmentUrl = baseUrl + "androidBillPatientAppointment/";
    public static volatile String centreTimingUrl = baseUrl + "androidCentreTimingDetails/";
    public static volatile String onlinePaymentDetailsUrl = baseUrl + "androidOnlinePaymentDetails/";
    public static volatile String bookAppointmentUrl = baseUrl + "androidBookNewAppointment/";
    public static volatile String fetchBillDetailsUrl = baseUrl + "androidFetchBillDetails/";
    public static volatile String appointmentDetailUrl = baseUrl + "fetchAppointmentDetail/";
    public static volatile String cashFlowDataUrl = baseUrl + "androidFetchAllCashFlowData/";
    public static volatile String updateCampaignRelationUrl = baseUrl + "updateCampaignRelation/";
    public static volatile String addVitalDetailsUrl = baseUrl + "addVitalDetails/";
    public static volatile String homeCollectionsRequestUrl = baseUrl + "getHomeCollectionsRequest/";
    public static volatile String unassignedHcUrl = baseUrl + "getUnassignedHC/";
    public static volatile String ongoingHomeCollectionUrl = baseUrl + "getOngoingHomeCollection/";
    public static volatile String registerAndBillHcUrl = baseUrl + "registerAndBillPatientHC/";
    public static volatile String fetchCollectingPersonUrl = baseUrl + "fetchCollectingPerson/";
    public static volatile String assignCollectingPersonUrl = baseUrl + "assignCollectingPerson/";
    public static volatile String unassignCollectingPersonUrl = baseUrl + "unassignCollectingPerson/";
    public static volatile String viewHcDetailsUrl = baseUrl + "viewHCDetails/";
    public static volatile String rescheduleOrCancelHcUrl = baseUrl + "rescheduleOrCancelHC/";
    public static volatile String collectingPersonAssignedHcUrl = baseUrl + "getCollectingPersonAssignedHC/";
    public static volatile String collectingPersonViewHcUrl = baseUrl + "collectingPersonViewHCDetails/";
    public static volatile String startHomeCollectionUrl = baseUrl + "startHomeCollection/";
    public static volatile String stopHomeCollectionUrl = baseUrl + "stopHomeCollection/";
    public static volatile String completedHomeCollectionUrl = baseUrl + "getCompletedHomeCollection/";
    public static volatile String completeHomeCollectionUrl = baseUrl + "completeHomeCollection/";
    public static volatile String fetchRequestedHcDetailsUrl = baseUrl + "fetchRequestedHCDetails/";

    public static volatile String pendingSampleListUrl = baseUrl + "androidDoctorPendingSampleList/";
    public static volatile String collectedSampleListUrl = baseUrl + "androidDoctorCollectedSampleList/";
    public static volatile String doctorSampleAccessionUrl = baseUrl + "androidDoctorSampleAccession/";
    public static volatile String printerDetailsUrl = baseUrl + "getPrinterDetails/";
    public static volatile String savePrinterDetailsUrl = baseUrl + "savePrinterDetails/";
    public static volatile String removePrinterDetailsUrl = baseUrl + "removePrinterDetails/";

    /**
     * This one, updateManualSampleIdUrl and signWithDefaultDocUrl have no trailing slash, unlike most
     * endpoints here. Callers that append a path segment must add the separator themselves.
     */
    public static volatile String attachUrlToBillUrl = String.format("%sattach_url_to_bill", baseUrl);
    public static volatile String updateManualSampleIdUrl = String.format("%supdate_manual_sample_id", baseUrl);
    public static volatile String sampleDetailsByOrderIdUrl = baseUrl + "get_sample_details_by_order_id/";
    public static volatile String fetchPrinterSettingsUrl = baseUrl + "fetchPrinterSettings/";
    public static volatile String signWithDefaultDocUrl = String.format("%ssign_with_default_doc_mobile", baseUrl);
    public static volatile String sampleDetailsByAccessionUrl = baseUrl + "get_sample_details_by_accession_number/";
    /**
     * String.format with %s yields the same text as concatenating baseUrl with the literal.
     */
    public static volatile String covidSurveyLayoutUrl = String.format("%ssurvey/get-covid-survey-layout/", baseUrl);
    public static volatile String saveCovidSurveyResultUrl = String.format("%ssurvey/save-covid-survey-result/", baseUrl);
    public static volatile String covidTestsListUrl = String.format("%sget-covid-tests-list/", baseUrl);
    public static volatile String receiveSampleUrl = String.format("%sapi/receive_sample/", baseUrl);

    public static volatile String mobileAlternateSearchUrl = String.format("%ssearch/mobileAlternate/", baseUrl);
    public static volatile String removeDicomUrl = String.format("%sremoveDICOMfiles/", baseUrl);
    public static volatile String collectSampleUrl = baseUrl + "collect_sample_mobile/";

    /**
     * unregisterLabGcmUrl is the endpoint UnregisterTask appends the token and a slash to.
     */
    public static String specialityListUrl = baseUrl + "getSpecialityList/";
    public static String registerLabGcmUrl = baseUrl + "registerLabGCM/";
    public static String unregisterLabGcmUrl = baseUrl + "unregisterLabGCM/";

    /**
     * Preference file names; logout clears the file named by preferencesName along with
     * LoginActivity's file.
     */
    public static String preferencesName = "myPreferences";
    public static String registrationPreferencesName = "myRegistrationPreferences";
    public static String introPreferencesName = "myPrefIntro";
    public static volatile String billListUrl = baseUrl + "getAllBillListAndroid/";
    public static String surveyDumpKey = "survey_dump";

    // Rate-this-app prompt: state read from the prefs file "RateThisApp" by the dashboard
    public static int launchTimes;
    public static boolean optedOut;
    /**
     * Held weakly so a stored reference does not keep a dismissed dialog, and the activity it
     * belongs to, from being garbage collected.
     */
    public static WeakReference<AlertDialog> dialogRef;
    public static RateConfig rateConfig;

    public static class RateConfig {
        public int installDays;
        public int launches;
        public String rateUrl;

        /**
         * installDays and launches are stored as given; rateUrl is not set here and stays null
         * until assigned.
         */
        public RateConfig(int installDays, int launches) {
            this.installDays = installDays;
            this.launches = launches;
        }
    }

    // Rated or "never": the prompt is not shown again.
    public static void setRated(Context context, boolean rated) {
        // apply writes asynchronously, so optedOut is updated here as well, keeping the in-memory
        // flag in step with the stored one without rereading the file.
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().putBoolean("rta_opt_out", rated).apply();
        optedOut = rated;
    }

    // "Later": the install date and launch count start again.
    public static void resetDialog(Context context) {
        // Only the install date and launch count are removed; the opt-out flag, the ask-later date
        // and the static launchTimes are left as they are.
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().remove("rta_install_date").remove("rta_launch_times").apply();
    }

    public static void closeDialog(Context context) {
        // Stores the current time in milliseconds under rta_ask_later_date, leaving the launch
        // count and opt-out flag untouched.
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().putLong("rta_ask_later_date", System.currentTimeMillis()).apply();
    }

    public static boolean checkCallPermission(Context context) {
        // True only when CALL_PHONE is already granted; it never prompts the user.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCallPermissions(String number, Intent intent, Activity activity) {
        // Request code 1: the request is asynchronous and its answer reaches the activity's
        // onRequestPermissionsResult with that code, so the caller must act on the result there.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
    }

    /**
     * Buckets a date by age relative to now: 1 when it is more than a year old, 2 when it is
     * between a year and a week old, otherwise 0, which also covers future dates. For example, a
     * date ten days back is not before the one-year mark but is before the one-week mark, so it
     * gets 2.
     */
    public static int classifyDate(LocalDateTime someDate)
    {
        int dateTense = 0;
        // A year ago and a week ago, from now
        LocalDateTime startOfMonth = new LocalDateTime().minusYears(1);
        LocalDateTime endOfMonth = new LocalDateTime().minusWeeks(1);
        // The year check comes first because any date older than a year is also older than a week;
        // swapping the branches would make 1 unreachable. A date exactly on a bound compares as 0
        // and is not counted as older.
        if(startOfMonth.compareTo(someDate) == 1) {
            dateTense = 1;
        } else if (endOfMonth.compareTo(someDate) == 1) {
            dateTense = 2;
        }
        return dateTense;

    }



    /**
     * Returns the installed package's version code minus one, e.g. 12 gives 11; when the package
     * lookup throws NameNotFoundException it prints the trace and returns 0.
     */
    public static int getAppVersion(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode - 1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Process-wide flag starting false; nothing in this class sets it.
     */
    public static boolean startupDone = false;

    // Network Check
    public static boolean isNetworkConnected(Context context) {

        // Returns true as soon as any network in the list reports CONNECTED, and false when there
        // is no ConnectivityManager, no list, an empty list or no connected entry.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                // Every entry of the network list is checked, as NetworkReceiver does.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }

            }
        }
        return false;

    }

    // Network Error Handler
    public static class NetworkReceiver extends BroadcastReceiver {

        /**
         * Last state seen by onReceive; starts false and changes only when a broadcast arrives, so
         * it says nothing before the first one.
         */
        public boolean connected;

        public NetworkReceiver() {
            connected = false;
        }

        /**
         * Runs on each broadcast the receiver is registered for: any CONNECTED network sets
         * connected and returns silently; otherwise a short toast is shown and connected is
         * cleared, so the toast appears again on every broadcast while offline.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!connected) {
                                connected = true;
                            }
                            return;
                        }
                    }
                }
            }
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            connected = false;
        }
    }

    /**
     * Posts the given parameters on a background thread to unregisterLabGcmUrl with the token and
     * a slash appended; the pre and post hooks do nothing, so the caller gets no result or error
     * back.
     */
    public static class UnregisterTask extends AsyncTask<Void, Void, Void> {

        public HashMap params;
        public String token;

        public UnregisterTask(HashMap params, String token) {
            this.params = params;
            this.token = token;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... args) {
            try {
                // Any exception, network or otherwise, is printed and swallowed, so a failed
                // unregistration is neither retried nor reported.
                new ApiClient().sendRequest(unregisterLabGcmUrl + this.token + "/", this.params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

        }

    }

    /**
     * Signs the user out. The steps run in order inside one try block, so an exception at any step
     * skips all later ones, including opening the login screen, and is only printed.
     */
    public static void logout(DatabaseHelper db, Context context) {
        try {

            HashMap<String, String> reqParams = new HashMap<>();
            // The token is read while the database is still open and filled, before clearAllTables
            // and close run further down.
            String token = db.getDeveloper(1).caption;
            reqParams.put("token", token);
            // Without a network the server is never told to unregister, yet local data is cleared
            // anyway. The task holds its own map and token, so clearing preferences and tables
            // afterwards does not change what it sends.
            if (isNetworkConnected(context)) {
                new UnregisterTask(reqParams, db.getDeveloper(1).caption).execute();
            }
            SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.preferencesName,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            SharedPreferences.Editor sharededitor = sharedpreferences.edit();
            // commit writes synchronously, so both files are empty on disk before the login screen
            // starts.
            sharededitor.clear();
            sharededitor.commit();
            editor.clear();
            editor.commit();
            db.clearAllTables();
            db.close();
            globalClass = (GlobalClass) context.getApplicationContext();
            globalClass.lastError = "";
            Intent myintent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
            // existing back stack so Back cannot return to signed-in screens.
            myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(myintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the four loaders builds a new Typeface from the app's assets on every call; callers
     * wanting reuse must keep the result.
     */
    public static Typeface loadBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
    }

    public static Typeface loadRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
    }

    public static Typeface loadLightFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Light.ttf");
    }

    public static Typeface loadThinFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Thin.ttf");
    }

    /**
     * Encodes the UTF-8 bytes; Base64.DEFAULT wraps lines at 76 characters and ends with a
     * newline, so "ab" gives "YWI=" followed by a line break.
     */
    public static String encodeBase64(String string) {
        return Base64.encodeToString(string.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /**
     * Picks the largest whole unit using 365-day years and 30-day months: 400 gives "1 years", 45
     * gives "1 months", 29 gives "29 days". The unit word is always plural, and zero or negative
     * counts fall through to days, e.g. -5 gives "-5 days".
     */
    public static String formatDuration(int totalDays) {
        int years = totalDays / 365;
        if (years >= 1) {
            return years + " years";
        } else {
            int months = totalDays / 30;
            if (months >= 1) {
                return months + " months";
            } else {
                return totalDays + " days";
            }
        }
    }

    /**
     * A file named name in the cache's camera folder, as the FileProvider address that the camera
     * writes its picture to and the crop screen reads.
     */
    public static Uri cameraOutput(Context context, String name) {
        // The camera folder sits under the cache directory, which the system may clear when
        // storage runs low.
        File picture = new File(context.getCacheDir(), "camera/" + name);
        // mkdirs creates the folder on first use and does nothing when it exists; the picture file
        // itself is not created here.
        picture.getParentFile().mkdirs();
        // The authority is the package name plus .fileprovider; the app's FileProvider must be
        // declared with it and with a path covering this folder, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", picture);
    }

    /**
     * The same for an age sent as a string of days. An age that is not an integer string, such
     * as "34 years", is returned as sent.
     */
    public static String formatDuration(String days) {
        // Integer.parseInt also throws NumberFormatException for null, so null comes back as null;
        // surrounding spaces make the parse fail too, so " 30" is returned unchanged.
        try {
            return formatDuration(Integer.parseInt(days));
        } catch (NumberFormatException e) {
            return days;
        }
    }

    /**
     * Whole seconds since the epoch as a decimal string, truncated: 12,999 ms gives "12".
     */
    public static String currentTimestamp() {
        long time = System.currentTimeMillis();
        return Long.valueOf(time / 1000).toString();
    }

    //Rotate the bitmap
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        // createBitmap sizes the result to the rotated bounds, so a 90-degree turn of a 200 by 100
        // bitmap yields 100 by 200. Filtering is on, which smooths angles that are not multiples
        // of 90.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Prints the trace of e into an in-memory StringWriter; any exception raised while doing so is
     * caught and ignored.
     */
    public static void logStackTrace(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
        } catch (Exception ignored) {
        }
    }

    /**
     * Process-wide counter starting at 0; no method in this class changes it.
     */
    public static int retryCount = 0;
}
