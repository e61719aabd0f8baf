/*
 * Keeps the app's local data in one SQLite file. An SQLiteOpenHelper subclass defines every table
 * in onCreate, rebuilds them all in onUpgrade, and exposes one public method per read, write or
 * lookup. The column-name constants are shared by the CREATE statements and the accessors, so
 * renaming one changes the on-disk schema and needs a version bump. Each accessor gets the
 * database from the helper, runs a raw query or a ContentValues insert or update, and copies
 * cursor columns onto model fields or returns one string, count or flag. Several accessors depend
 * on rows other methods must write first: the preference rows onCreate seeds, and a developer
 * token matching a multipleLabs row.
 */
package app.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import app.device.manager.VitalDevice;
import app.model.BasicRecord;
import app.model.Badge;
import app.model.LabReport;
import app.model.BillingTest;
import app.model.Choice;
import app.model.DashboardInsight;
import app.model.Department;
import app.model.InsightItem;
import app.model.Lab;
import app.model.LabAccount;
import app.model.Organization;
import app.model.ReportSetting;
import app.model.CollectingPerson;
import app.model.Range;
import app.model.SlotInfo;
import app.model.ConnectedPrinter;
import app.model.UserProfile;
import org.joda.time.Instant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the single file named by DATABASE_NAME. SQLiteOpenHelper opens that file on
 * the first getReadableDatabase or getWritableDatabase call. At that moment it runs onCreate for a
 * new file, or onUpgrade when the stored version is lower than DATABASE_VERSION. No method here
 * opens a connection of its own; each asks the helper, which caches the opened database between
 * calls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this value with the version stored in the file. Raising it makes
     * the next open call onUpgrade, which drops every table with its rows and then rebuilds them,
     * so any schema change made here costs users their local data. Lowering it reaches
     * onDowngrade, which this class does not override and whose default implementation throws.
     */
    private static final int DATABASE_VERSION = 38;
    /**
     * The file name on the device. Changing it makes the helper create a fresh, empty database
     * under the new name instead of upgrading the existing file, which stays on disk untouched.
     */
    private static final String DATABASE_NAME = "livehealthapp";


    /**
     * Holds the token row. refreshDoctorFromLab, updateDoctorToken and getLabNameForDeveloper read
     * its token column. updateDeveloperToken rewrites only the row whose developerId is 1.
     */
    private static final String TABLE_DEVELOPER = "developer";
    /**
     * Rows of this table are mapped onto VitalDevice objects by readVitalDevice, called in a loop
     * from getVitalDevices.
     */
    private static final String LS_VITAL_DEVICES_TABLE_NAME = "vitalDevicesInfo";

    // savePrinterSettings table
    private static final String PRINTER_SETTINGS_DEVICE_NAME  = "deviceName";
    /**
     * Column of the savePrinterSettings table. onCreate, onUpgrade and clearAllTables name that
     * table by a string literal rather than a constant, so renaming the table means editing all
     * three places.
     */
    private static final String PRINTER_SETTINGS_DEVICE_PRINTER_ID = "printerId";

    //Dashboard Preferences
    private static final String DASHBOARD_PREF_NAME = "DASHBOARD_PREF";
    /**
     * Seeded in onCreate as the text '20:00' and returned unchanged as a String by
     * getFinanceTimePref. By contrast, getDashboardPreference, getWaitingPref and
     * getMulticenterWaitingPref read their rows with getInt.
     */
    private static final String FINANCE_PREF_NAME = "FINANCE_TIME_PREF";
    /**
     * The only toggle that onCreate seeds as '0'; every other seeded toggle starts at 1.
     * getWaitingPref and setWaitingPref read and write this row by its name.
     */
    private static final String WAITING_PREF_NAME = "WAITING_LIST_PREF";
    private static final String MULTICENTRE_WAITING_PREF_NAME = "MULTICENTRE_WAITING_LIST_PREF";
    /**
     * Each name constant in this group is a key in the preferences name column. The setters update
     * the row whose name equals the key, so a row must already exist, or the update silently
     * changes nothing. onCreate inserts one row per name directly after creating the table.
     */
    private static final String PUSH_NOTIFICATION_PREF = "PUSH_NOTIFICATION_PREF";
    private static final String PENDING_APPOINTMENT_PREF_NAME = "PENDING_APPOINTMENT_PREF";
    private static final String PENDING_ACCESSION_PREF_NAME = "PENDING_ACCESSION_PREF";
    private static final String ACCESSED_ACCESSION_PREF_NAME = "ACCESSED_ACCESSION_PREF";
    private static final String CONFIRMED_APPOINTMENT_PREF_NAME = "CONFIRMED_APPOINTMENT_PREF";
    private static final String HC_PREF_NAME = "HC_PREF";
    /**
     * Seeded with the integer 1. setBillingPref is the only method in this class that changes the
     * row.
     */
    private static final String BILLING_TEST_LIST_PREF_NAME = "BILLING_PREF";
    /**
     * developerId is declared INTEGER PRIMARY KEY. Calling insertDeveloper again with an id
     * already present therefore fails and returns -1, and the stored token stays in place.
     */
    private static final String TABLE_DEVELOPER_COL_ID = "developerId";
    private static final String TABLE_DEVELOPER_COL_TOKEN = "token";

    // userDetails table
    private static final String TABLE_USER_DETAILS = "userDetails";
    private static final String USER_DETAILS_COL_ID = "id";
    private static final String USER_DETAILS_COL_FULL_NAME = "fullName";
    private static final String USER_DETAILS_COL_AGE = "age";
    private static final String USER_DETAILS_COL_SEX = "sex";
    private static final String USER_DETAILS_COL_LAB_USER_ID = "labUserId";
    private static final String USER_DETAILS_COL_PATIENT_TYPE = "patientType";
    private static final String USER_DETAILS_COL_LAB_PATIENT_ID = "labPatientId";

    // reportID table
    private static final String TABLE_REPORTID = "reportID";
    private static final String REPORTID_COL_TEST_ID = "testID";
    private static final String REPORTID_COL_TEST_NAME = "testName";
    private static final String REPORTID_COL_MULTI_UNIT = "multiUnitFlag";
    private static final String REPORTID_COL_AGE = "ageFlag";

    // billing table
    private static final String TABLE_BILLING = "billing";
    private static final String BILLING_COL_ID = "id";
    private static final String BILLING_COL_BILL_ADVANCE = "billAdvance";
    private static final String BILLING_COL_BILL_TOTAL_AMOUNT = "billTotalAmount";
    private static final String BILLING_COL_BILL_REFERAL = "billReferal";
    private static final String BILLING_COL_BILL_IS_COMPLETED = "isComplete";



    //Current User details
    private static final String TABLE_DOCTOR = "doctor";
    /**
     * The doctor id is INTEGER PRIMARY KEY. getDoctor, getDoctorId and refreshDoctorFromLab each
     * take the first row their query returns, so when several rows exist, which one they see
     * depends on SQLite's row order.
     */
    private static final String USER_COL_ID = "id";
    private static final String USER_COL_SIGNATURE = "signature";
    private static final String USER_COL_NAME = "name";
    private static final String USER_COL_EMAIL = "email";
    private static final String USER_COL_IS_REFERRAL = "isReferral";
    private static final String USER_COL_CONTACT = "contact";
    private static final String USER_COL_USERNAME = "username";
    private static final String USER_COL_SIGENED = "signed";
    private static final String USER_COL_SUBMITTED = "submitted";
    private static final String USER_COL_IS_DEFAULT = "isDefault";

    private static final String USER_COL_LOGIN_LAB_ID = "loginLabId";
    /**
     * This string is the column name actually stored in the file. Changing its spelling changes
     * the schema: an existing database would lack the new column until DATABASE_VERSION is raised
     * and onUpgrade rebuilds the tables.
     */
    private static final String USER_COL_LOGIN_LAB_NAME = "loginLabNmae";
    private static final String USER_COL_LOGIN_LAB_AREA = "loginLabArea";
    private static final String USER_LAB_CONTACT = "labContact";
    private static final String LAB_LOGO = "labLogo";

    //Multicenter Support
    private static final String TABLE_MULTICENTER_SUPPORT = "multicentersupport";
    /**
     * The multicentersupport table declares no key. insertMulticenterSupport can therefore store
     * the same lab id twice, and lookups such as getMulticenterLabName return the first matching
     * row.
     */
    private static final String MULTICENTER_SUPPORT_LAB_ID = "multicenterLabId";
    private static final String MULTICENTER_SUPPORT_LAB_NAME = "multicenterLabName";
    private static final String MULTICENTER_SUPPORT_LAB_USERNAME = "multicenterLabUsername";
    private static final String MULTICENTER_SUPPORT_LAB_AREA = "multicenterLabArea";
    private static final String MULTICENTER_SUPPORT_IS_DEFAULT = "multicenterisDefault";
    private static final String MULTICENTER_SUPPORT_IS_REFERRAL = "multicenterisReferral";
    private static final String MULTICENTER_SUPPORT_IS_FINANCE_MANAGER = "multicenterisFinanceManager";
    /**
     * The token decides which rows getMulticenterSupports returns: only rows with a non-empty,
     * non-NULL token. It is also the lookup key in getMulticenterLabId.
     * updateMulticenterSupportToken rewrites it for one lab id.
     */
    private static final String MULTICENTER_SUPPORT_LAB_TOKEN = "multicenterLabToken";

    private static final String TABLE_LAB_REPORT_RELATION = "labReportRelation";
    /**
     * Read with getLong into LabReport.id, and the column hasLabReport matches on. The table
     * declares no key, so the same id can be stored twice; hasLabReport only tests that at least
     * one such row exists.
     */
    private static final String LAB_REPORT_RELATION_COL_ID = "labReportId";
    private static final String LAB_REPORT_RELATION_COL_DOC_FOR_ID = "docForId";
    private static final String LAB_REPORT_RELATION_COL_REPORT_FORMAT_ID = "reportFormatId";
    private static final String LAB_REPORT_RELATION_COL_AUTO_SAMPLE_ID = "autoSampleID";
    private static final String LAB_REPORT_RELATION_COL_MANUAL_SAMPLE_ID = "manualSampleID";
    /**
     * Stored as text. getLabReport turns this report date into LabReport.startTime and the sample
     * date on the next line into LabReport.endTime, both through Joda's Instant constructor.
     */
    private static final String LAB_REPORT_RELATION_COL_REPORT_DATE = "reportDate";
    private static final String LAB_REPORT_RELATION_COL_SAMPLE_DATE = "sampleDate";
    private static final String LAB_REPORT_RELATION_COL_TOTAL_TESTS = "totalTests";
    private static final String LAB_REPORT_RELATION_COL_LAB_ID = "labId";
    private static final String LAB_REPORT_RELATION_COL_LAB_USER_ID = "labUserId";
    private static final String LAB_REPORT_RELATION_COL_LAB_REPORT_INDEX = "labReportIndex";
    private static final String LAB_REPORT_RELATION_COL_IS_COMPLETED_TESTS = "completedTests";
    private static final String LAB_REPORT_RELATION_COL_IS_PROFILE = "isProfile";
    private static final String LAB_REPORT_RELATION_COL_IS_SYNCED = "isSynced";
    private static final String LAB_REPORT_RELATION_COL_SUBMISSION_ID = "submissionId";
    private static final String LAB_REPORT_RELATION_COL_IS_APPROVED = "isApproved";
    private static final String LAB_REPORT_RELATION_COL_IS_SIGNED = "isSigned";
    private static final String LAB_REPORT_RELATION_COL_AGE = "age";
    private static final String LAB_REPORT_RELATION_COL_LAST_UPDATED = "lastUpdated";
    private static final String LAB_REPORT_RELATION_COL_REVIEW_COUNTER = "reviewCounter";

    private static final String TABLE_MULTIPLE_LABS = "multipleLabs";
    /**
     * INTEGER PRIMARY KEY, filled from Lab.docId by insertLab. Two labs with the same docId cannot
     * both be stored: the second insert returns -1.
     */
    private static final String MULTIPLE_LABS_COL_ID = "id";
    private static final String MULTIPLE_LABS_COL_NAME = "name";
    private static final String MULTIPLE_LABS_COL_EMAIL = "email";
    private static final String MULTIPLE_LABS_COL_CONTACT = "contact";
    private static final String MULTIPLE_LABS_COL_IS_REFERRAL = "isReferral";
    private static final String MULTIPLE_LABS_COL_IS_DEFAULT = "isDefault";
    private static final String MULTIPLE_LABS_COL_LAB_ID = "labId";
    private static final String MULTIPLE_LABS_COL_LAB_NAME = "labName";
    private static final String MULTIPLE_LABS_COL_LAB_ADDRESS = "labAddress";
    private static final String MULTIPLE_LABS_COL_USER_NAME = "docUserName";
    /**
     * Compared with developer.token in refreshDoctorFromLab and getLabNameForDeveloper.
     * updateDoctorToken overwrites it with that same developer token for one lab id.
     */
    private static final String MULTIPLE_LABS_COL_TOKEN = "docToken";
    private static final String MULTIPLE_LABS_COL_CONTACT_LAB = "labcontact";
    private static final String MULTIPLE_LABS_COL_LAB_LOGO = "labLogo";

    // Report Meta
    private static final String TABLE_REPORT_META = "reportMeta";
    private static final String REPORT_META_COL_ID = "id";
    private static final String REPORT_META_COL_SIGNING_DOCTOR = "signingDoctor";
    private static final String REPORT_META_COL_SIGNING_DOCTOR_2 = "signingDoctor2";
    private static final String REPORT_META_COL_SIGNING_DOCTOR_3 = "signingDoctor3";

    //PRINTER SETTINGS
    private static final String TABLE_CONNECTED_DEVICES = "deviceConnected";
    /**
     * insertConnectedDevice and getConnectedDevices pair these columns with ConnectedPrinter
     * fields. region goes with printerTypeMain, question with printerType, answer with printerName
     * and comment with macAdd. surveyId goes with printerSize and channel with defaultName. Both
     * methods must keep the same pairing, or devices read back with their fields swapped.
     */
    private static final String PRINTER_TYPE_MAIN = "printerTypeMain";
    private static final String PRINTER_TYPE = "printerType";
    private static final String PRINTER_NAME = "printerName";
    private static final String MAC_ADD = "macAdd";
    private static final String PRINTER_SIZE = "printerSize";
    private static final String DEFAULT_NAME = "defaultName";

    //Survey Dump
     public static final String TABLE_SURVEY_DUMP = "surveyDump";
     /**
      * The literal "Id" in SURVEY_DUMP_SQL must equal this value. getSurveyDumps reads the column
      * through this constant, and deleteSurveyDump deletes by it.
      */
     public static final String SURVEY_DUMP_COL_ID = "Id";
     public static final String SURVEY_DUMP = "survey_dump";
     public static final String SURVEY_DUMP_SAMPLE_ID = "sample_id";
     public static final String FAILED_STEP = "failed_step";

     //Covid Survey Summary
    public static final String TABLE_COVID_SURVEY_SUMMARY = "covidSurveySummary";
    public static final String COVID_SURVEY_SUMMARY_ORDER_ID = "order_id";
    public static final String COVID_SURVEY_SUMMARY_SAMPLE_ID = "sample_id";

    /**
     * String.format fills the four placeholders in order. With the constants above, it expands to
     * "CREATE TABLE surveyDump (Id integer primary key autoincrement, survey_dump TEXT,
     * failed_step INTEGER, sample_id TEXT)".
     */
    public static final String SURVEY_DUMP_SQL = String.format(
            "CREATE TABLE %s (" +
            "Id integer primary key autoincrement, " +
            "%s TEXT, " +
            "%s INTEGER, " +
            "%s TEXT)",
            TABLE_SURVEY_DUMP, SURVEY_DUMP, FAILED_STEP, SURVEY_DUMP_SAMPLE_ID);

    /**
     * Expands to "CREATE TABLE covidSurveySummary (Id integer primary key autoincrement, order_id
     * TEXT, sample_id TEXT)". onCreate runs it, onUpgrade drops the table and clearAllTables
     * empties it.
     */
    public static final String COVID_SURVEY_SUMMARY_SQL = String.format(
            "CREATE TABLE %s (" +
            "Id integer primary key autoincrement, " +
            "%s TEXT, " +
            "%s TEXT)",
            TABLE_COVID_SURVEY_SUMMARY, COVID_SURVEY_SUMMARY_ORDER_ID,COVID_SURVEY_SUMMARY_SAMPLE_ID);


    //LS_VITAL_DETAILS TABLE
    private static final String LS_DEVICE_UID = "uid";
    private static final String LS_DEVICE_NAME = "device_name";
    private static final String LS_DEVICE_ADDRESS = "device_address";
    private static final String LS_DEVICE_SYSTEM_ID = "device_systemID";
    private static final String LS_DEVICE_MODEL = "device_model";
    private static final String LS_DEVICE_DATE = "date";
    private static final String LS_DEVICE_ID = "device_id";
    private static final String LS_DEVICE_SN = "device_sn";
    private static final String LS_DEVICE_TYPE = "device_type";

    private static final String LS_DEVICE_PASSWORD = "device_password";
    private static final String LS_DEVICE_BROCASTID = "device_brocastID";
    private static final String LS_DEVICE_SOFTWARE_VER = "software_version";
    private static final String LS_DEVICE_HARDWARE_VER = "hardware_version";
    private static final String LS_DEVICE_FIRMWARE_VER = "firmware_version";
    private static final String LS_DEVICE_MANUFACTURE_NAME = "manufacture_name";
    private static final String LS_DEVICE_USER_NUMBER = "user_number";
    private static final String LS_DEVICE_PAIR_STATUS = "pair_status";
    private static final String LS_DEVICE_USER_NAME = "user_name";
    private static final String LS_DEVICE_SERVICE_UUID = "service_uuid";
    private static final String LS_DEVICE_PROTOCOL_TYPE = "protocol_type";
    private static final String LS_DEVICE_MAX_USER_NUMBER = "max_user_number";
    private static final String LS_DEVICE_STATUS = "device_status";
    private static final String LS_DEVICE_MODEL_NO = "device_modelnumber";
    /**
     * Declared as text in the vital devices table, but read with getInt by readVitalDevice. SQLite
     * converts numeric text such as '1' to 1 and turns non-numeric text into 0.
     */
    private static final String LS_DEVICE_PAIR_SIGN = "device_pairflags";

    // TestInformation Table   
    private static final String BILLING_INSIGHT = "billingTestList";
    /**
     * INTEGER PRIMARY KEY, so a second row with the same test id is rejected. insertBillingTest
     * then returns -1, while insertBillingTests skips that row and commits the rest of its batch.
     * hasBillingTest lets a caller choose between inserting a test and calling updateBillingTest.
     */
    private static final String BILLING_TEST_ID = "test_ID";
    private static final String BILLING_TEST_NAME = "testName";
    private static final String BILLING_TEST_AMOUNT = "testAmount";
    private static final String BILLING_TEST_IS_PROFILE = "isProfile";
    private static final String BILLING_TEST_CODE = "testCode";
    private static final String BILLING_TEST_CATEGORY = "testCategory";
    /**
     * getLastBillingUpdate returns this column from whichever row its unordered query yields
     * first. If rows carry different times, the value returned depends on SQLite's row order.
     */
    private static final String BILLING_UPDATED_TIME = "lastUpdatedTime";
    private static final String BILLING_SHORT_TEXT = "shortText";
    /**
     * Filter column for hasBillingTestLabId and getBillingTestNames. Both compare it with a quoted
     * number, which SQLite converts to an integer through the column's INTEGER affinity, so '5'
     * matches 5.
     */
    private static final String BILLING_LAB_ID = "testListLabId";

    // Dashboard Insight Table
    private static final String DASHBOARD_INSIGHT = "dashboardnew";
    /**
     * Autoincrement key assigned by SQLite. getDashboardDeptPosition and getInsightPreference look
     * rows up by this id, while the dashboard update methods match on insightPosition instead.
     */
    private static final String INSIGHT_ID = "insightId";
    private static final String INSIGHT_TYPE = "insightType";
    /**
     * insertDashboardInsight stores DashboardInsight.id in this column, and getDashboardInsights
     * reads it back into id. updateDashboardInsight and updateDashboardPreference compare their id
     * parameter with this column, not with insightId.
     */
    private static final String INSIGHT_POSITION = "insightPosition";
    private static final String INSIGHT_DEPARTMENT_ID = "insightDeptId";
    private static final String INSIGHT_DEPARTMENT_POSITION = "insightDeptPosition";
    private static final String INSIGHT_PREFERENCE = "insightPreference";

    //Multicenter Insight Table
    private static final String MULTICENTER_INSIGHTS = "multicenterInsights";
    /**
     * Declared autoincrement, yet insertMulticenterInsightRow writes it explicitly.
     * getMaxInsightId returns its current maximum. Writing an id that already exists makes
     * insertMulticenterInsightRow throw a constraint exception.
     */
    private static final String MULTICENTER_INSIGHT_ID = "multicentreInsightId";
    private static final String MULTICENTER_INSIGHT_TYPE = "multicentreInsightType";
    private static final String MULTICENTER_INSIGHT_POSITION = "multicentreInsightPosition";
    /**
     * This spelling is the stored column name. Changing it alters the schema and needs a
     * DATABASE_VERSION bump before existing files have the new column.
     */
    private static final String MULTICENTER_INSIGHT_PREFERENCE = "multicentreInsigtPreference";
    private static final String MULTICENTER_INSIGHT_DEPARTMENT_ID = "multicentreDeptId";
    private static final String MULTICENTER_INSIGHT_DEPARTMENT_POSITION = "multicentreDeptPosition";
    private static final String MULTICENTER_INSIGHT_LAB_ID = "multicentreLabId";
    private static final String MULTICENTER_INSIGHT_LAB_NAME = "multicentreLabName";
    private static final String MULTICENTER_INSIGHT_LAB_TOKEN = "multicentreLabToken";

    //Multicenter Department Table
    private static final String MULTICENTER_DEPARTMENT_LIST = "multicenterDeptList";
    /**
     * getMulticenterDeptId finds a department by name plus lab id, and getMulticenterDeptName by
     * this id alone. Both return the first matching row.
     */
    private static final String MULTICENTER_DEPARTMENT_ID = "departmentId";
    private static final String MULTICENTER_DEPARTMENT_NAME = "departmentName";
    private static final String MULTICENTER_DEPARTMENT_TYPE = "departmentType";
    private static final String MULTICENTER_DEPARTMENT_LAB_ID = "departmentLabId";
    private static final String MULTICENTER_DEPARTMENT_LAB_NAME= "departmentLabName";

    // CentreSpeciality Table
    private static final String TABLE_CENTRESPECIALITYLIST = "centrespecialitylist";
    private static final String CENTRESPECIALITY_LIST_ID = "specialityId";
    private static final String CENTRESPECIALITY_LIST_NAME = "specialityName";

    // PlanList Table
    private static final String TABLE_PLANLIST = "planlist";
    private static final String PLANLIST_ID = "planId";
    private static final String PLANLIST_PLAN = "planName";
    private static final String PLANLIST_AMOUNT = "planAmount";

    // PlanDetailsList Table
    private static final String TABLE_PLANDETAILLIST = "plandetailList";
    private static final String PLANDETAILLIST_ID = "plandetailId";
    private static final String PLANDETAILLIST_NAME = "planDetailName";
    private static final String PLANDETAILLIST_BEGINNER = "planBeginner";
    private static final String PLANDETAILLIST_ENTERPRISE = "planEnterprize";
    private static final String PLANDETAILLIST_PREMIUM = "planPremium";
    private static final String PLANDETAILLIST_STANDARD = "planStandard";

    //Department Table
    private static final String TABLE_DEPARTMENTLIST = "departmentList";
    /**
     * Department rows from every lab share this table. getDepartmentNames lists all of them
     * without filtering on lab id. getDepartmentId and getDepartmentName match by name or by id
     * only and return the first row.
     */
    private static final String DEPARTMENT_LIST_ID = "departmentId";
    private static final String DEPARTMENT_LIST_LAB_ID = "departmentLabId";
    private static final String DEPARTMENT_LIST_NAME = "departmentName";
    private static final String DEPARTMENT_LIST_TYPE = "departmentType";

    //TABLE_CONSULTTING_DOCTOR_LIST Table
    private static final String TABLE_CONSULTING_DOCTOR_LIST = "consultingDocList";
    /**
     * The consulting doctor table declares no key. insertConsultingDocs appends on each call, and
     * insertNotifyDoctor adds a row whose id is the empty string.
     */
    private static final String CONSULTING_DOC_LIST_ID = "consultingDocId";
    private static final String CONSULTING_DOC_LIST_LAB_ID = "consultingLabId";
    private static final String CONSULTING_DOC_LIST_NAME = "consultingDocName";

    //TABLE_ORGANIZATION_LIST Table
    private static final String TABLE_ORGANIZATION_LIST = "organizationList";
    /**
     * INTEGER PRIMARY KEY. insertOrganizationRow ignores a clashing id and keeps the old name.
     * insertOrgReferrals uses plain inserts, so each duplicate fails on its own. updateOrgName is
     * the way to rename an id that already exists.
     */
    private static final String ORGANIZATION_LIST_ID = "orgId";
    private static final String ORGANIZATION_LIST_LAB_ID = "orgLabId";
    private static final String ORGANIZATION_LIST_NAME = "orgName";

    //TABLE_REFERRAL_LIST Table
    private static final String TABLE_REFERRAL_LIST = "referralList";
    /**
     * referralList has no key, so inserting one doctor repeatedly gives duplicate rows.
     * getReferralDocId and getReferralDocName return the first match, while getReferralDocNames
     * and getReferralDocNamesByOrg list every copy.
     */
    private static final String REFERRAL_LIST_DOC_ID = "docID";
    private static final String REFERRAL_LIST_DOC_NAME = "docName";
    private static final String REFERRAL_LIST_ORG_ID = "refOrgId";
    private static final String REFERRAL_LIST_LAB_ID = "refLabId";

    //TABLE_ORGANIZATION_DET Table
    private static final String TABLE_ORGANIZATION = "orgTable";
    /**
     * INTEGER PRIMARY KEY on labUserId. insertOrganization with a labUserId already stored returns
     * -1 and keeps the stored record. getOrganization reads only the first row.
     */
    private static final String ORGANIZATION_LAB_USER_ID = "labUserId";
    private static final String ORGANIZATION_LAB_USER_NAME = "labUserName";
    private static final String ORGANIZATION_LAB_ID = "labId";
    private static final String ORGANIZATION_IS_COLLECTION_CENTER = "isCollectionCenterFlag";
    private static final String ORGANIZATION_ID = "orgId";
    private static final String ORGANIZATION_NAME = "orgName";
    private static final String ORGANIZATION_CONTACT = "orgContact";
    private static final String ORGANIZATION_EMAIL = "orgEmail";
    private static final String ORGANIZATION_AUTH_KEY = "orgAuthKey";
    private static final String ORGANIZATION_REPORT_TYPE = "orgReportType";
    private static final String ORGANIZATION_LAB_HEARDER = "orgLabHearder";

    //Preference Table
    private static final String TABLE_PREFERENCES = "preferences";
    /**
     * Each preference is one row keyed by this name. The table declares no unique constraint, and
     * each setter updates every row carrying its name.
     */
    private static final String PREFERENCES_NAME = "preferenceName";
    private static final String PREFERENCES_VALUE = "preferenceValue";

    //ReportSettings Table
    private static final String TABLE_REPORT_SETTINGS = "reportSettings";
    /**
     * insertReportSetting fills these columns from ReportSetting fields: x becomes the setting id,
     * y the max approvals, width the min approvals and height the lab id. getMaxApprovals and
     * getMinApprovals match on setting id and lab id together.
     */
    private static final String REPORT_SETTING_ID = "reportSettingId";
    private static final String REPORT_SETTING_LAB_ID = "reportSettingLabId";
    private static final String REPORT_SETTING_MAX_APPROVALS = "maxApprovals";
    private static final String REPORT_SETTING_MIN_APPROVALS = "minApprovals";

    //CollectingPerson Info
    private static final String TABLE_COLLECTING_PERSON_INFO = "collectingPeronInfo";
    /**
     * INTEGER PRIMARY KEY, filled from CollectingPerson.rank. A repeated rank makes that row's
     * insert fail inside insertCollectingPersons without stopping the other rows.
     */
    private static final String COLLECTING_PERSON_ID = "collectingPersonId";
    private static final String COLLECTING_PERSON_NAME = "collectingPersonName";
    private static final String COLLECTING_PERSON_CONTACT = "collectingPersonContact";
    private static final String COLLECTING_PERSON_EMAIL = "collectingPersonEmail";


    /**
     * Passing a null CursorFactory selects SQLite's default cursors. The constructor does not open
     * the file, so onCreate or onUpgrade run later, during the first call that asks for the
     * database.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this once, for a file with no stored version, inside a transaction.
     * If any statement throws, none of the tables or seed rows are kept, and the next open runs
     * onCreate again. Tables are created first and the preference rows are inserted last, because
     * those inserts write into the preferences table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        String CREATE_TABLE_DOCTOR = "CREATE TABLE " + TABLE_DOCTOR + "(" + USER_COL_ID + " INTEGER PRIMARY KEY, " +USER_COL_NAME + " TEXT,"
                + USER_COL_SIGNATURE + " TEXT ," + USER_COL_EMAIL + " TEXT, " + USER_COL_IS_REFERRAL + " TEXT, " + USER_COL_CONTACT + " TEXT, "
                + USER_COL_USERNAME + " TEXT, " + USER_COL_SIGENED + " TEXT, " + USER_COL_SUBMITTED + " TEXT, " + USER_COL_IS_DEFAULT + " TEXT, "
                + USER_COL_LOGIN_LAB_ID+ " INTEGER, " + USER_COL_LOGIN_LAB_NAME+ " TEXT, " + USER_COL_LOGIN_LAB_AREA + " TEXT, "
                +  USER_LAB_CONTACT  +" TEXT, "+  LAB_LOGO  +" TEXT"+")";

        // The developer table holds the token that several joins compare with
        // multipleLabs.docToken.
        String CREATE_TABLE_DEVELOPER = "CREATE TABLE " + TABLE_DEVELOPER + "(" + TABLE_DEVELOPER_COL_ID + " INTEGER PRIMARY KEY, "
                + TABLE_DEVELOPER_COL_TOKEN + " TEXT" + ")";


        // userDetails table create statement
        String CREATE_TABLE_USER_DETAILS = "CREATE TABLE " + TABLE_USER_DETAILS + "("
                + USER_DETAILS_COL_ID + " INTEGER, " + USER_DETAILS_COL_FULL_NAME + " TEXT, "
                + USER_DETAILS_COL_AGE + " TEXT," + USER_DETAILS_COL_SEX + " TEXT ,"
                + USER_DETAILS_COL_LAB_USER_ID + " TEXT, " + USER_DETAILS_COL_PATIENT_TYPE + " TEXT, "
                + USER_DETAILS_COL_LAB_PATIENT_ID + " TEXT"
                + ")";

        // reportMeta table create statement
        String CREATE_TABLE_REPORT_META = "CREATE TABLE " + TABLE_REPORT_META + "("
                + REPORT_META_COL_ID + " INTEGER, " + REPORT_META_COL_SIGNING_DOCTOR + " TEXT, "
                + REPORT_META_COL_SIGNING_DOCTOR_2 + " TEXT," + REPORT_META_COL_SIGNING_DOCTOR_3 + " TEXT"
                + ")";

        // reportID table create statement
        String CREATE_TABLE_REPORTID = "CREATE TABLE " + TABLE_REPORTID + "("
                + REPORTID_COL_TEST_ID + " INTEGER, " + REPORTID_COL_TEST_NAME + " TEXT, "
                + REPORTID_COL_MULTI_UNIT + " INTEGER, " + REPORTID_COL_AGE + " INTEGER"
                + ")";

        // billing table create statement
        String CREATE_TABLE_BILLING = "CREATE TABLE " + TABLE_BILLING + "("
                + BILLING_COL_ID + " INTEGER, " + BILLING_COL_BILL_ADVANCE + " TEXT, "
                + BILLING_COL_BILL_TOTAL_AMOUNT + " TEXT," + BILLING_COL_BILL_REFERAL + " TEXT, "
                + BILLING_COL_BILL_IS_COMPLETED + " TEXT"
                + ")";

        // Every column except the id and the report format id is TEXT. Numeric fields such as
        // completedTests, isSynced and isSigned are therefore read back with getInt, which
        // converts numeric text.
        String CREATE_TABLE_LAB_REPORT_RELATION = "CREATE TABLE " + TABLE_LAB_REPORT_RELATION + "("
                + LAB_REPORT_RELATION_COL_ID + " INTEGER, "
                + LAB_REPORT_RELATION_COL_DOC_FOR_ID + " TEXT, "
                + LAB_REPORT_RELATION_COL_REPORT_FORMAT_ID + " INTEGER, "
                + LAB_REPORT_RELATION_COL_AUTO_SAMPLE_ID + " TEXT, "
                + LAB_REPORT_RELATION_COL_MANUAL_SAMPLE_ID + " TEXT, "
                + LAB_REPORT_RELATION_COL_REPORT_DATE + " TEXT, "
                + LAB_REPORT_RELATION_COL_SAMPLE_DATE + " TEXT, "
                + LAB_REPORT_RELATION_COL_TOTAL_TESTS + " TEXT, "
                + LAB_REPORT_RELATION_COL_IS_COMPLETED_TESTS + " TEXT, "
                + LAB_REPORT_RELATION_COL_IS_PROFILE + " TEXT, "
                + LAB_REPORT_RELATION_COL_IS_SYNCED + " TEXT, "
                + LAB_REPORT_RELATION_COL_SUBMISSION_ID + " TEXT, "
                + LAB_REPORT_RELATION_COL_LAB_ID + " TEXT, "
                + LAB_REPORT_RELATION_COL_LAB_REPORT_INDEX + " TEXT, "
                + LAB_REPORT_RELATION_COL_IS_APPROVED + " TEXT, "
                + LAB_REPORT_RELATION_COL_IS_SIGNED + " TEXT, "
                + LAB_REPORT_RELATION_COL_AGE + " TEXT, "
                + LAB_REPORT_RELATION_COL_LAB_USER_ID + " TEXT, "
                + LAB_REPORT_RELATION_COL_LAST_UPDATED + " TEXT, "
                + LAB_REPORT_RELATION_COL_REVIEW_COUNTER + " TEXT"
                + ")";

        // multipleLabs keeps one row per lab account, each with its own docToken. isDefault and
        // labId are INTEGER, while isReferral is TEXT and is read with getInt.
        String CREATE_TABLE_MULTIPLE_LABS = "CREATE TABLE " + TABLE_MULTIPLE_LABS + "("
                + MULTIPLE_LABS_COL_ID + " INTEGER PRIMARY KEY, "
                + MULTIPLE_LABS_COL_NAME + " TEXT, "
                + MULTIPLE_LABS_COL_EMAIL + " TEXT, "
                + MULTIPLE_LABS_COL_CONTACT + " TEXT, "
                + MULTIPLE_LABS_COL_IS_REFERRAL + " TEXT, "
                + MULTIPLE_LABS_COL_IS_DEFAULT + " INTEGER, "
                + MULTIPLE_LABS_COL_LAB_ID + " INTEGER, "
                + MULTIPLE_LABS_COL_LAB_NAME + " TEXT, "
                + MULTIPLE_LABS_COL_LAB_ADDRESS + " TEXT, "
                + MULTIPLE_LABS_COL_USER_NAME + " TEXT, "
                + MULTIPLE_LABS_COL_TOKEN + " TEXT, "
                + MULTIPLE_LABS_COL_CONTACT_LAB + " TEXT, "
                + MULTIPLE_LABS_COL_LAB_LOGO + " TEXT"
                + ")";

        // Two columns, name then value. The seed inserts below rely on this order because they
        // list their values positionally.
        String CREATE_TABLE_PREFERENCES = "CREATE TABLE " + TABLE_PREFERENCES + "("
                + PREFERENCES_NAME + " TEXT, "
                + PREFERENCES_VALUE + " TEST"
                + ")";
        // insertOrganization names each column through ContentValues, so the column order declared
        // here does not affect it.
        String CREATE_TABLE_ORGANIZATION= "CREATE TABLE " + TABLE_ORGANIZATION + "("
                + ORGANIZATION_LAB_USER_ID + " INTEGER PRIMARY KEY, "
                + ORGANIZATION_LAB_USER_NAME + " TEXT,"
                + ORGANIZATION_LAB_ID + " INTEGER,"
                + ORGANIZATION_IS_COLLECTION_CENTER + " INTEGER, "
                + ORGANIZATION_ID + " INTEGER, "
                + ORGANIZATION_NAME + " TEXT, "
                + ORGANIZATION_CONTACT + " TEXT, "
                + ORGANIZATION_EMAIL + " TEXT, "
                + ORGANIZATION_AUTH_KEY + " TEXT, "
                + ORGANIZATION_LAB_HEARDER + " TEXT, "
                + ORGANIZATION_REPORT_TYPE + " INTEGER"
                + ")";

        //Preference Inserts
        String PREF_INSERT_DASHBOARD_PREF = "Insert into " + TABLE_PREFERENCES + " values " + "('" + DASHBOARD_PREF_NAME + "' ,1)";
        // Each seed string is a positional INSERT, so its values follow the column order of
        // CREATE_TABLE_PREFERENCES: name first, value second. With the constants here, this one
        // expands to "Insert into preferences values ('BILLING_PREF' ,1)".
        String PREF_INSERT_BILLING_TEST_PREF = "Insert into " + TABLE_PREFERENCES + " values " + "('" + BILLING_TEST_LIST_PREF_NAME + "' ,1)";
        // The finance time is seeded as the quoted text '20:00'. getFinanceTimePref returns that
        // text unchanged until something rewrites the row.
        String PREF_INSERT_FINANCE_TOGGLE_PREF = "Insert into " + TABLE_PREFERENCES + " values " + "('" + FINANCE_PREF_NAME + "','20:00')";
        String PREF_INSERT_WAITING_TOGGLE_PREF = "Insert into " + TABLE_PREFERENCES + " values " + "('" + WAITING_PREF_NAME + "','0')";
        String PREF_INSERT_MULTICENTRE_WAITING_TOGGLE_PREF = "Insert into " + TABLE_PREFERENCES + " values " + "('" + MULTICENTRE_WAITING_PREF_NAME + "','1')";
        String PREF_INSERT_PUSH_NOTIFICATION_PREF = "Insert into " + TABLE_PREFERENCES + " values " + "('" + PUSH_NOTIFICATION_PREF + "','1')";
        String PREF_INSERT_PENDING_APPOINTMENT_PREF= "Insert into " + TABLE_PREFERENCES + " values " + "('" + PENDING_APPOINTMENT_PREF_NAME + "','1')";
        String PREF_INSERT_PENDING_ACCESSION_PREF= "Insert into " + TABLE_PREFERENCES + " values " + "('" + PENDING_ACCESSION_PREF_NAME + "','1')";
        String PREF_INSERT_ACCESSED_ACCESSION_PREF= "Insert into " + TABLE_PREFERENCES + " values " + "('" + ACCESSED_ACCESSION_PREF_NAME + "','1')";
        String PREF_INSERT_CONFIRMED_APPOINTMENT_PREF= "Insert into " + TABLE_PREFERENCES + " values " + "('" + CONFIRMED_APPOINTMENT_PREF_NAME + "','1')";
        String PREF_INSERT_HC_PREF= "Insert into " + TABLE_PREFERENCES + " values " + "('" + HC_PREF_NAME + "','1')";

        //TestInformation Table
        String CREATE_TABLE_BILLING_TEST_LIST = "CREATE TABLE " + BILLING_INSIGHT + "("
                + BILLING_TEST_ID + " INTEGER PRIMARY KEY, "
                + BILLING_TEST_NAME + " TEXT, "
                + BILLING_TEST_AMOUNT + " INTEGER, "
                + BILLING_TEST_IS_PROFILE + " INTEGER, "
                + BILLING_TEST_CODE + " TEXT, "
                + BILLING_LAB_ID + " INTEGER, "
                + BILLING_TEST_CATEGORY + " TEXT, "
                + BILLING_UPDATED_TIME + " TEXT, "
                + BILLING_SHORT_TEXT + " TEXT "
                + ")";

        // No key on referralList. insertReferralRow and insertReferrals append rows, and lookups
        // by doc id or name take the first match.
        String CREATE_TABLE_REFERRAL_LIST = "CREATE TABLE " + TABLE_REFERRAL_LIST + "("
                + REFERRAL_LIST_DOC_ID + " INTEGER, "
                + REFERRAL_LIST_ORG_ID + " INTEGER, "
                + REFERRAL_LIST_LAB_ID + " INTEGER, "
                + REFERRAL_LIST_DOC_NAME + " TEXT"
                + ")";

        String CREATE_TABLE_ORGANIZATION_LIST = "CREATE TABLE " + TABLE_ORGANIZATION_LIST + "("
                + ORGANIZATION_LIST_ID + " INTEGER PRIMARY KEY, "
                + ORGANIZATION_LIST_LAB_ID + " INTEGER, "
                + ORGANIZATION_LIST_NAME + " TEXT"
                + ")";

        String CREATE_TABLE_CENTRE_SPECIALITY_LIST = "CREATE TABLE " + TABLE_CENTRESPECIALITYLIST + "("
                + CENTRESPECIALITY_LIST_ID + " INTEGER PRIMARY KEY, "
                + CENTRESPECIALITY_LIST_NAME + " TEXT"
                + ")";

        String CREATE_TABLE_PLAN_LIST = "CREATE TABLE " + TABLE_PLANLIST + "("
                + PLANLIST_ID + " INTEGER PRIMARY KEY, "
                + PLANLIST_PLAN + " TEXT, "
                + PLANLIST_AMOUNT + " TEXT"
                + ")";

        String CREATE_TABLE_PLANDETAILS_LIST = "CREATE TABLE " + TABLE_PLANDETAILLIST + "("
                + PLANDETAILLIST_ID + " INTEGER PRIMARY KEY, "
                + PLANDETAILLIST_NAME + " TEXT, "
                + PLANDETAILLIST_BEGINNER + " INTEGER, "
                + PLANDETAILLIST_ENTERPRISE + " INTEGER, "
                + PLANDETAILLIST_PREMIUM + " INTEGER, "
                + PLANDETAILLIST_STANDARD + " INTEGER"
                + ")";

        // AUTOINCREMENT makes insightId strictly increasing: a deleted id is not handed out again,
        // unlike a plain INTEGER PRIMARY KEY.
        String CREATE_TABLE_DASHBOARD_INSIGHT_LIST = "CREATE TABLE " + DASHBOARD_INSIGHT + "("
                + INSIGHT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + INSIGHT_TYPE + " INTEGER, "
                + INSIGHT_POSITION + " INTEGER, "
                + INSIGHT_DEPARTMENT_ID + " INTEGER, "
                + INSIGHT_DEPARTMENT_POSITION + " INTEGER, "
                + INSIGHT_PREFERENCE + " INTEGER"
                + ")";

        // Declared without any key, so the same department id can appear more than once.
        // getDepartmentId and getDepartmentName then return the first matching row.
        String CREATE_TABLE_DEPARTMENT_LIST = "CREATE TABLE " + TABLE_DEPARTMENTLIST + "("
                + DEPARTMENT_LIST_ID + " INTEGER, "
                + DEPARTMENT_LIST_NAME + " Text, "
                + DEPARTMENT_LIST_LAB_ID + " INTEGER, "
                + DEPARTMENT_LIST_TYPE + " INTEGER"
                + ")";

        String CREATE_TABLE_CONSULTNG_DOCTOR_LIST = "CREATE TABLE " + TABLE_CONSULTING_DOCTOR_LIST + "("
                + CONSULTING_DOC_LIST_ID + " INTEGER, "
                + CONSULTING_DOC_LIST_NAME + " TEXT, "
                + CONSULTING_DOC_LIST_LAB_ID + " INTEGER"
                + ")";

        // No key here either. Each insertMulticenterSupport call adds a row, even for a lab id
        // that is already stored.
        String CREATE_TABLE_MULTICENTER_SUPPORT = "CREATE TABLE " + TABLE_MULTICENTER_SUPPORT + "("
                + MULTICENTER_SUPPORT_LAB_ID + " INTEGER, "
                + MULTICENTER_SUPPORT_LAB_NAME + " TEXT, "
                + MULTICENTER_SUPPORT_LAB_USERNAME + " TEXT, "
                + MULTICENTER_SUPPORT_LAB_AREA + " TEXT, "
                + MULTICENTER_SUPPORT_IS_DEFAULT + " INTEGER, "
                + MULTICENTER_SUPPORT_IS_REFERRAL + " INTEGER, "
                + MULTICENTER_SUPPORT_IS_FINANCE_MANAGER + " INTEGER, "
                + MULTICENTER_SUPPORT_LAB_TOKEN+ " TEXT"
                + ")";

        // Follows the same AUTOINCREMENT rule as the dashboard table. insertMulticenterInsightRow
        // writes all nine columns positionally, in exactly the order listed here, so reordering
        // these columns shifts its values.
        String CREATE_TABLE_MULTICENTER_INSIGHTS = "CREATE TABLE " + MULTICENTER_INSIGHTS + "("
                + MULTICENTER_INSIGHT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MULTICENTER_INSIGHT_TYPE + " INTEGER, "
                + MULTICENTER_INSIGHT_POSITION + " INTEGER, "
                + MULTICENTER_INSIGHT_PREFERENCE + " INTEGER, "
                + MULTICENTER_INSIGHT_DEPARTMENT_ID + " INTEGER, "
                + MULTICENTER_INSIGHT_DEPARTMENT_POSITION + " INTEGER, "
                + MULTICENTER_INSIGHT_LAB_ID + " INTEGER, "
                + MULTICENTER_INSIGHT_LAB_NAME + " TEXT, "
                + MULTICENTER_INSIGHT_LAB_TOKEN + " TEXT"
                + ")";

        // Column order is id, name, type, lab name, lab id. insertMulticenterDepartment names its
        // columns through ContentValues, so it does not depend on this order.
        String CREATE_TABLE_MULTICENTER_DEPT_LIST = "CREATE TABLE " + MULTICENTER_DEPARTMENT_LIST + "("
                + MULTICENTER_DEPARTMENT_ID + " INTEGER, "
                + MULTICENTER_DEPARTMENT_NAME + " TEXT, "
                + MULTICENTER_DEPARTMENT_TYPE + " INTEGER, "
                + MULTICENTER_DEPARTMENT_LAB_NAME + " TEXT, "
                + MULTICENTER_DEPARTMENT_LAB_ID + " INTEGER"
                + ")";

        // No key. getMaxApprovals and getMinApprovals read the first row matching both the setting
        // id and the lab id.
        String CREATE_TABLE_REPORT_SETTINGS = "CREATE TABLE " + TABLE_REPORT_SETTINGS + "("
                + REPORT_SETTING_ID + " INTEGER, "
                + REPORT_SETTING_LAB_ID + " INTEGER, "
                + REPORT_SETTING_MAX_APPROVALS + " INTEGER, "
                + REPORT_SETTING_MIN_APPROVALS + " INTEGER"
                + ")";

        // SQLite assigns _id. When an insert leaves the date column out, SQLite fills it from
        // CURRENT_TIMESTAMP as UTC text in the form YYYY-MM-DD HH:MM:SS.
        String CREATE_TABLE_LS_VITAL_DEVICES_INFO = "CREATE TABLE " + LS_VITAL_DEVICES_TABLE_NAME + " ("
                + "_id integer primary key autoincrement, "
                + LS_DEVICE_UID + " integer, "
                + LS_DEVICE_NAME + " text , "
                + LS_DEVICE_ADDRESS + " text, "
                + LS_DEVICE_TYPE + " text, "
                + LS_DEVICE_ID + " text , "
                + LS_DEVICE_SN + " text , "
                + LS_DEVICE_PAIR_SIGN + " text , "
                + LS_DEVICE_MODEL_NO + " text , "
                + LS_DEVICE_PASSWORD + " text , "
                + LS_DEVICE_BROCASTID + " text , "
                + LS_DEVICE_SOFTWARE_VER + " text , "
                + LS_DEVICE_HARDWARE_VER + " text , "
                + LS_DEVICE_FIRMWARE_VER + " text , "
                + LS_DEVICE_MANUFACTURE_NAME + " text , "
                + LS_DEVICE_SYSTEM_ID + " text , "
                + LS_DEVICE_MODEL + " text , "
                + LS_DEVICE_USER_NUMBER + " int , "
                + LS_DEVICE_PAIR_STATUS + " int, "
                + LS_DEVICE_USER_NAME + " text , "
                + LS_DEVICE_SERVICE_UUID + " text , "
                + LS_DEVICE_PROTOCOL_TYPE + " text , "
                + LS_DEVICE_MAX_USER_NUMBER + " int , "
                + LS_DEVICE_STATUS + " text, "
                + LS_DEVICE_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                + "); ";

        String CREATE_TABLE_COLLECTING_PERSON = "CREATE TABLE " + TABLE_COLLECTING_PERSON_INFO + "("
                + COLLECTING_PERSON_ID + " INTEGER PRIMARY KEY, "
                + COLLECTING_PERSON_CONTACT + " TEXT, "
                + COLLECTING_PERSON_EMAIL + " TEXT, "
                + COLLECTING_PERSON_NAME + " TEXT"
                + ")";

        // No key on the printer table, so insertConnectedDevice appends. hasConnectedDevice
        // reports whether a MAC address is already stored.
        String CREATE_TABLE_CONNECTED_DEVICES = "CREATE TABLE " + TABLE_CONNECTED_DEVICES + "("
                + PRINTER_TYPE_MAIN + " TEXT, "
                + PRINTER_TYPE + " INTEGER, "
                + PRINTER_NAME + " TEXT, "
                + MAC_ADD + " TEXT, "
                + PRINTER_SIZE + " INTEGER, "
                + DEFAULT_NAME + " TEXT "
                + " )";


        // Created under a literal table name; the printer id column is INTEGER and the device name
        // TEXT.
        String CREATE_SURVEY_SETTINGS_TABLE = "CREATE TABLE savePrinterSettings" +
                "(" + PRINTER_SETTINGS_DEVICE_NAME + " TEXT, "
                + PRINTER_SETTINGS_DEVICE_PRINTER_ID + " INTEGER )";

        // Batch rows get an autoincrement batchId, and dates and sample lists are kept as text.
        // onUpgrade drops both batch tables, but clearAllTables leaves their rows in place.
        String CREATE_COVID_BACTH_CREATION = "CREATE TABLE coivdBatchCreation"+
                "(batchId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "batchName Text, "+
                "deviceId INTEGER, "+
                "deviceName Text, "+
                "runNumber Text, "+
                "isDraft INTEGER, "+
                "batchComments Text, "+
                "kitUsed Text, "+
                "batchSamples Text,"+
                 "labUserId Text, "+
                "createdDate Text, "+
                "lastUpdatedDate Text, "+
                "sampleCount INTEGER "+
                ")";
        // local_batchId refers to coivdBatchCreation.batchId. onUpgrade drops this details table
        // before the batch table it refers to.
        String CREATE_COVID_BACTH_DETAILS = "CREATE TABLE coivdBatchDetails"+
                "(covid_batchId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "local_batchId INTEGER, "+
                "accessionNo INTEGER,"+
                "xPos Text, "+
                "yPOS Text ," +
                " FOREIGN KEY (local_batchId) REFERENCES coivdBatchCreation(batchId));";



        // running all create table statements
        db.execSQL(CREATE_TABLE_DOCTOR);
        db.execSQL(CREATE_TABLE_DEVELOPER);
        db.execSQL(CREATE_TABLE_USER_DETAILS);
        db.execSQL(CREATE_TABLE_REPORT_META);
        db.execSQL(CREATE_TABLE_BILLING);
        db.execSQL(CREATE_TABLE_REPORTID);
        db.execSQL(CREATE_TABLE_LAB_REPORT_RELATION);
        db.execSQL(CREATE_TABLE_MULTIPLE_LABS);
        db.execSQL(CREATE_TABLE_PREFERENCES);
        db.execSQL(CREATE_TABLE_ORGANIZATION);
        db.execSQL(CREATE_TABLE_REFERRAL_LIST);

        db.execSQL(CREATE_TABLE_BILLING_TEST_LIST);
        db.execSQL(CREATE_TABLE_ORGANIZATION_LIST);
        db.execSQL(CREATE_TABLE_CENTRE_SPECIALITY_LIST);
        db.execSQL(CREATE_TABLE_PLAN_LIST);
        db.execSQL(CREATE_TABLE_PLANDETAILS_LIST);
        db.execSQL(CREATE_TABLE_DASHBOARD_INSIGHT_LIST);
        db.execSQL(CREATE_TABLE_DEPARTMENT_LIST);
        db.execSQL(CREATE_TABLE_CONSULTNG_DOCTOR_LIST);
        db.execSQL(CREATE_TABLE_MULTICENTER_SUPPORT);
        db.execSQL(CREATE_TABLE_MULTICENTER_DEPT_LIST);
        db.execSQL(CREATE_TABLE_MULTICENTER_INSIGHTS);
        db.execSQL(CREATE_TABLE_REPORT_SETTINGS);
        db.execSQL(CREATE_TABLE_LS_VITAL_DEVICES_INFO);
        db.execSQL(CREATE_TABLE_COLLECTING_PERSON);
        db.execSQL(CREATE_TABLE_CONNECTED_DEVICES);

        db.execSQL(CREATE_SURVEY_SETTINGS_TABLE);
        db.execSQL(SURVEY_DUMP_SQL);
        db.execSQL(COVID_SURVEY_SUMMARY_SQL);

        // The batch table is created before the details table that refers to it.
        db.execSQL(CREATE_COVID_BACTH_CREATION);
        db.execSQL(CREATE_COVID_BACTH_DETAILS);



        //Running Insert Statements
        db.execSQL(PREF_INSERT_DASHBOARD_PREF);
        // These inserts run only after CREATE_TABLE_PREFERENCES has executed, because they write
        // into that table. Each preference setter later updates one of these rows by name.
        db.execSQL(PREF_INSERT_BILLING_TEST_PREF);
        db.execSQL(PREF_INSERT_FINANCE_TOGGLE_PREF);
        db.execSQL(PREF_INSERT_WAITING_TOGGLE_PREF);
        db.execSQL(PREF_INSERT_MULTICENTRE_WAITING_TOGGLE_PREF);
        db.execSQL(PREF_INSERT_PUSH_NOTIFICATION_PREF);
        db.execSQL(PREF_INSERT_PENDING_APPOINTMENT_PREF);
        db.execSQL(PREF_INSERT_PENDING_ACCESSION_PREF);
        db.execSQL(PREF_INSERT_ACCESSED_ACCESSION_PREF);
        db.execSQL(PREF_INSERT_CONFIRMED_APPOINTMENT_PREF);
        db.execSQL(PREF_INSERT_HC_PREF);

    }

    /**
     * oldVersion and newVersion are ignored. Every upgrade drops all tables, including the
     * preferences and batch tables, then calls onCreate, so all stored rows are lost and every
     * preference returns to its seeded default. DROP TABLE IF EXISTS lets this run on files where
     * some of the tables were never created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCTOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVELOPER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_META);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILLING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORTID);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAB_REPORT_RELATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MULTIPLE_LABS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFERENCES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORGANIZATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REFERRAL_LIST);

        db.execSQL("DROP TABLE IF EXISTS " + BILLING_INSIGHT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORGANIZATION_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CENTRESPECIALITYLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANDETAILLIST);
        db.execSQL("DROP TABLE IF EXISTS " + DASHBOARD_INSIGHT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEPARTMENTLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONSULTING_DOCTOR_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MULTICENTER_SUPPORT);
        db.execSQL("DROP TABLE IF EXISTS " + MULTICENTER_INSIGHTS);
        db.execSQL("DROP TABLE IF EXISTS " + MULTICENTER_DEPARTMENT_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_SETTINGS);
        db.execSQL("DROP TABLE IF EXISTS " + LS_VITAL_DEVICES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECTING_PERSON_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONNECTED_DEVICES);
        db.execSQL("DROP TABLE IF EXISTS " + "savePrinterSettings");
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SURVEY_DUMP);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_COVID_SURVEY_SUMMARY);
        // Drops the details table before the batch table it references.
        db.execSQL("DROP TABLE IF EXISTS coivdBatchDetails");
        db.execSQL("DROP TABLE IF EXISTS coivdBatchCreation");


        // Creating tables again
        onCreate(db);
    }


    /**
     * Reads the first orgTable row into a new Organization. On an empty table, moveToFirst fails
     * and the first getInt throws CursorIndexOutOfBoundsException, so insertOrganization must have
     * stored a record before this is called.
     */
    public Organization getOrganization() {
        Organization organization = new Organization();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "Select * from " + TABLE_ORGANIZATION;
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();


        organization.labUserId = cursor.getInt(cursor.getColumnIndex(ORGANIZATION_LAB_USER_ID));
        organization.name = cursor.getString(cursor.getColumnIndex(ORGANIZATION_LAB_USER_NAME));
        organization.labId = cursor.getInt(cursor.getColumnIndex(ORGANIZATION_LAB_ID));
        organization.isCollectionCenterFlag = cursor.getInt(cursor.getColumnIndex(ORGANIZATION_IS_COLLECTION_CENTER));
        organization.orgId = cursor.getInt(cursor.getColumnIndex(ORGANIZATION_ID));
        organization.orgName = cursor.getString(cursor.getColumnIndex(ORGANIZATION_NAME));
        organization.orgContact = cursor.getString(cursor.getColumnIndex(ORGANIZATION_CONTACT));
        organization.orgEmail = cursor.getString(cursor.getColumnIndex(ORGANIZATION_EMAIL));
        organization.orgAuthKey = cursor.getString(cursor.getColumnIndex(ORGANIZATION_AUTH_KEY));
        organization.orgReportType = cursor.getInt(cursor.getColumnIndex(ORGANIZATION_REPORT_TYPE));
        cursor.close();
        return organization;
    }

    /**
     * The result of db.insert is discarded. A clash on the labUserId key makes it return -1, so a
     * second call with the same labUserId leaves the first record unchanged and the caller is not
     * told.
     */
    public void insertOrganization(Organization organization) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ORGANIZATION_LAB_USER_ID, organization.labUserId);
        values.put(ORGANIZATION_LAB_USER_NAME, organization.name);
        values.put(ORGANIZATION_LAB_ID, organization.labId);
        values.put(ORGANIZATION_IS_COLLECTION_CENTER, organization.isCollectionCenterFlag);
        values.put(ORGANIZATION_ID, organization.orgId);
        values.put(ORGANIZATION_NAME, organization.orgName);
        values.put(ORGANIZATION_CONTACT, organization.orgContact);
        values.put(ORGANIZATION_EMAIL, organization.orgEmail);
        values.put(ORGANIZATION_AUTH_KEY, organization.orgAuthKey);
        values.put(ORGANIZATION_REPORT_TYPE, organization.orgReportType);
        values.put(ORGANIZATION_LAB_HEARDER, organization.mobileHeader);
        db.insert(TABLE_ORGANIZATION, null, values);
    }

    /**
     * Reads only the first labReportRelation row and returns null when the table is empty. Both
     * date columns are read as Instants.
     */
    public LabReport getLabReport() {
        LabReport billItem = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_LAB_REPORT_RELATION;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            billItem = new LabReport();
            billItem.id = c.getLong(c.getColumnIndex(LAB_REPORT_RELATION_COL_ID));
            billItem.docForId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_DOC_FOR_ID));
            billItem.reportFormatId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_REPORT_FORMAT_ID));
            billItem.autoSampleId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_AUTO_SAMPLE_ID));
            billItem.manualSampleId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_MANUAL_SAMPLE_ID));
            // Instant(Object) parses the text as an ISO-8601 instant. Malformed text throws
            // IllegalArgumentException out of this method, and a NULL column yields the current
            // time under Joda's null handling.
            billItem.startTime = new Instant(c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_REPORT_DATE)));
            billItem.endTime = new Instant(c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_SAMPLE_DATE)));
            billItem.totalTests = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_TOTAL_TESTS));
            // The stored text is converted by getInt: numeric text such as '3' gives 3, and
            // anything non-numeric gives 0.
            billItem.completedTests = c.getInt(c.getColumnIndex(LAB_REPORT_RELATION_COL_IS_COMPLETED_TESTS));
            billItem.isProfile = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_IS_PROFILE));
            billItem.isSynced = c.getInt(c.getColumnIndex(LAB_REPORT_RELATION_COL_IS_SYNCED));
            billItem.submissionId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_SUBMISSION_ID));
            billItem.labId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_LAB_ID));
            billItem.labReportIndex = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_LAB_REPORT_INDEX));
            billItem.isApproved = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_IS_APPROVED));
            billItem.isSigned = c.getInt(c.getColumnIndex(LAB_REPORT_RELATION_COL_IS_SIGNED));
            billItem.age = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_AGE));
            billItem.labUserId = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_LAB_USER_ID));
            billItem.lastUpdated = c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_LAST_UPDATED));
            // the review counter is read but not kept
            c.getString(c.getColumnIndex(LAB_REPORT_RELATION_COL_REVIEW_COUNTER));
        }
        c.close();
        return billItem;
    }

    /**
     * The loop assigns the cursor's row count once per row. label therefore ends as that count
     * when there is at least one row and stays -1 when there is none, so the result is count > 0.
     * orgId is placed inside quotes, and SQLite converts '7' to 7 for the INTEGER orgId column, so
     * the comparison still matches.
     */
    public Boolean hasOrganization(int orgId) {
        String countQuery = "Select orgName from " + TABLE_ORGANIZATION_LIST + " where orgId = '" + orgId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int label = -1;
        while (!cursor.isAfterLast()) {
            label = cursor.getCount();
            cursor.moveToNext();
        }
        cursor.close();

        if (label > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same count logic as hasOrganization, against referralList.docID. A doctor stored
     * under several organisations or labs still gives true.
     */
    public Boolean hasReferral(int docId) {
        String countQuery = "Select docName from " + TABLE_REFERRAL_LIST + " where docID = '" + docId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int label = -1;
        while (!cursor.isAfterLast()) {
            label = cursor.getCount();
            cursor.moveToNext();
        }
        cursor.close();

        if (label > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * testId is bound as a parameter. String.valueOf turns a null testId into the text "null",
     * which matches no integer id, so a null argument gives false.
     */
    public Boolean hasBillingTest(String testId) {
        String countQuery = "Select testName from " + BILLING_INSIGHT + " where test_ID = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(testId)});
        cursor.moveToFirst();
        int label = -1;
        while (!cursor.isAfterLast()) {
            label = cursor.getCount();
            cursor.moveToNext();
        }
        cursor.close();

        if (label > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the new rowid, which for this INTEGER PRIMARY KEY table equals testId, or -1 when
     * that id is already stored.
     */
    public long insertBillingTest(BillingTest billingTest) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BILLING_TEST_ID, billingTest.testId);
        values.put(BILLING_TEST_NAME, billingTest.testName);
        values.put(BILLING_TEST_AMOUNT, billingTest.testAmount);
        values.put(BILLING_TEST_IS_PROFILE, billingTest.isProfile);
        values.put(BILLING_TEST_CODE, billingTest.testCode);
        values.put(BILLING_TEST_CATEGORY, billingTest.testCategory);
        values.put(BILLING_UPDATED_TIME, billingTest.lastUpdated);
        values.put(BILLING_LAB_ID, billingTest.labId);
        values.put(BILLING_SHORT_TEXT, billingTest.shortText);

        return db.insert(BILLING_INSIGHT, null, values);
    }

    /**
     * One ContentValues object is reused across rows. It stays consistent because every iteration
     * puts all nine keys again. db.insert reports a failing row by returning -1 rather than
     * throwing, so a duplicate id does not undo the other rows. An exception escaping the loop
     * skips setTransactionSuccessful, and endTransaction then rolls back the whole batch. An empty
     * list commits an empty transaction.
     */
    public void insertBillingTests(ArrayList<BillingTest> billingTests) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (BillingTest billingTest : billingTests) {
                values.put(BILLING_TEST_ID, billingTest.testId);
                values.put(BILLING_TEST_NAME, billingTest.testName);
                values.put(BILLING_TEST_AMOUNT, billingTest.testAmount);
                values.put(BILLING_TEST_IS_PROFILE, billingTest.isProfile);
                values.put(BILLING_TEST_CODE, billingTest.testCode);
                values.put(BILLING_TEST_CATEGORY, billingTest.testCategory);
                values.put(BILLING_UPDATED_TIME, billingTest.lastUpdated);
                values.put(BILLING_LAB_ID, billingTest.labId);
                values.put(BILLING_SHORT_TEXT, billingTest.shortText);
                db.insert(BILLING_INSIGHT, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites every field except the id for the row whose test_ID equals testId; the id is
     * concatenated into the WHERE clause. The return value is the number of rows changed, 0 when
     * the id is not stored.
     */
    public long updateBillingTest(BillingTest billingTest) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BILLING_TEST_NAME, billingTest.testName);
        values.put(BILLING_TEST_AMOUNT, billingTest.testAmount);
        values.put(BILLING_TEST_IS_PROFILE, billingTest.isProfile);
        values.put(BILLING_TEST_CODE, billingTest.testCode);
        values.put(BILLING_TEST_CATEGORY, billingTest.testCategory);
        values.put(BILLING_UPDATED_TIME, billingTest.lastUpdated);
        values.put(BILLING_LAB_ID, billingTest.labId);
        values.put(BILLING_SHORT_TEXT, billingTest.shortText);

        return db.update(BILLING_INSIGHT, values, BILLING_TEST_ID + " = " + billingTest.testId, null);
    }

    /**
     * The DELETE runs before beginTransaction and commits on its own. If a later insert throws,
     * the table is left empty instead of keeping the old list. The method returns 1 in every case
     * that does not throw.
     */
    public long replaceSpecialities(ArrayList<Choice> specialities) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM centrespecialitylist");
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Choice speciality : specialities) {
                values.put(CENTRESPECIALITY_LIST_ID, speciality.id);
                values.put(CENTRESPECIALITY_LIST_NAME, speciality.name);
                db.insert(TABLE_CENTRESPECIALITYLIST, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * BasicRecord.count is stored as the lab id. Rows are appended, so calling this twice with the
     * same list doubles the entries.
     */
    public void insertConsultingDocs(ArrayList<BasicRecord> consultingDocs){
    	SQLiteDatabase db = this.getWritableDatabase();
 		db.beginTransaction();
 		try {
 			ContentValues values = new ContentValues();
			for (BasicRecord consultingDoc : consultingDocs) {
				values.put(CONSULTING_DOC_LIST_ID, consultingDoc.id);
				values.put(CONSULTING_DOC_LIST_NAME, consultingDoc.name);
				values.put(CONSULTING_DOC_LIST_LAB_ID, consultingDoc.count);
				db.insert(TABLE_CONSULTING_DOCTOR_LIST, null, values);
			}
 			db.setTransactionSuccessful();
 		} finally {
 			db.endTransaction();
 		}
    }

    /**
     * Department.departmentType goes into the type column. All rows commit together when the loop
     * finishes.
     */
    public void insertDepartments(ArrayList<Department> departments){
    	SQLiteDatabase db = this.getWritableDatabase();
 		db.beginTransaction();
 		try {
 			ContentValues values = new ContentValues();
			for (Department department : departments) {
				values.put(DEPARTMENT_LIST_ID, department.id);
				values.put(DEPARTMENT_LIST_LAB_ID, department.labId);
				values.put(DEPARTMENT_LIST_TYPE, department.departmentType);
				values.put(DEPARTMENT_LIST_NAME, department.name);
				db.insertWithOnConflict(TABLE_DEPARTMENTLIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
 			db.setTransactionSuccessful();
 		} finally {
 			db.endTransaction();
 		}
    }

    /**
     * CollectingPerson fields map as rank to id, title to name, subtitle to contact and note to
     * email. getCollectingPersons reverses exactly this mapping.
     */
    public void insertCollectingPersons(ArrayList<CollectingPerson> persons){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (CollectingPerson person : persons) {
                values.put(COLLECTING_PERSON_ID, person.rank);
                values.put(COLLECTING_PERSON_NAME, person.title);
                values.put(COLLECTING_PERSON_CONTACT, person.subtitle);
                values.put(COLLECTING_PERSON_EMAIL, person.note);
                db.insert(TABLE_COLLECTING_PERSON_INFO, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null.
     * Otherwise rows are copied in the order the unordered query returns them, one object per row.
     */
    public ArrayList<CollectingPerson> getCollectingPersons(){
        String sql = "SELECT * FROM " + TABLE_COLLECTING_PERSON_INFO;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<CollectingPerson> persons = new ArrayList<CollectingPerson>();
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            int i = 0;
            while (i < cursor.getCount()) {
                CollectingPerson temp = new CollectingPerson();
                temp.rank = cursor.getInt(cursor.getColumnIndex(COLLECTING_PERSON_ID));
                temp.title = cursor.getString(cursor.getColumnIndex(COLLECTING_PERSON_NAME));
                temp.subtitle = cursor.getString(cursor.getColumnIndex(COLLECTING_PERSON_CONTACT));
                temp.note = cursor.getString(cursor.getColumnIndex(COLLECTING_PERSON_EMAIL));
                persons.add(temp);
                cursor.moveToNext();
                i++;
            }
            cursor.close();
            return persons;
        }
        cursor.close();
        return null;
    }

    /**
     * No duplicate check is made, so each call appends a row, even for a MAC address already
     * stored. hasConnectedDevice can test the address first.
     */
    public void insertConnectedDevice(ConnectedPrinter printer){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(PRINTER_TYPE, printer.question);
        values.put(PRINTER_NAME, printer.answer);
        values.put(MAC_ADD, printer.comment);
        values.put(DEFAULT_NAME, printer.channel);
        values.put(PRINTER_SIZE, printer.surveyId);
        values.put(PRINTER_TYPE_MAIN, printer.region);
        db.insert(TABLE_CONNECTED_DEVICES, null, values);
    }

    /**
     * True when at least one row carries this MAC address. A null macAdd is bound as the text
     * "null".
     */
    public boolean hasConnectedDevice(String macAdd){
        String selectQuery = "Select * from " + TABLE_CONNECTED_DEVICES+ " WHERE "+ MAC_ADD + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(macAdd)});
        if (cursor != null && cursor.getCount()>0){
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Returns an empty list, never null, when nothing matches. printerType is bound as text and
     * compared with the INTEGER printerType column. SQLite's affinity turns '2' into 2 before
     * comparing, so numeric strings match.
     */
    public ArrayList<ConnectedPrinter> getConnectedDevices(String printerType){
        String selectQuery = "Select * from " + TABLE_CONNECTED_DEVICES+ " WHERE "+ PRINTER_TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(printerType)});
        ArrayList<ConnectedPrinter> accessories = new ArrayList<ConnectedPrinter>();
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            int temp = 0;
            while (temp < cursor.getCount()) {
                ConnectedPrinter tempDevice = new ConnectedPrinter();
                tempDevice.region = cursor.getString(cursor.getColumnIndex(PRINTER_TYPE_MAIN));
                tempDevice.answer = cursor.getString(cursor.getColumnIndex(PRINTER_NAME));
                tempDevice.comment = cursor.getString(cursor.getColumnIndex(MAC_ADD));
                tempDevice.question = cursor.getString(cursor.getColumnIndex(PRINTER_TYPE));
                tempDevice.channel = cursor.getString(cursor.getColumnIndex(DEFAULT_NAME));
                tempDevice.surveyId = cursor.getInt(cursor.getColumnIndex(PRINTER_SIZE));
                accessories.add(tempDevice);
                cursor.moveToNext();
                temp++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return accessories;
    }

    /**
     * Returns printerTypeMain from the first row with this MAC address, or "" when the address is
     * not stored. A stored NULL comes back as null.
     */
    public String getPrinterTypeMain(String macAdd){
        String selectQuery = "Select "+ PRINTER_TYPE_MAIN + " from " + TABLE_CONNECTED_DEVICES+ " WHERE "+ MAC_ADD + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(macAdd)});
        String printerTypeMain = "";
        if (cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            printerTypeMain = cursor.getString(cursor.getColumnIndex(PRINTER_TYPE_MAIN));
        }
        return printerTypeMain;
    }

    /**
     * Badge.level becomes the developer id and Badge.caption the token; getDeveloper reverses the
     * mapping. Returns the new rowid, or -1 when that id already exists.
     */
    public long insertDeveloper(Badge developer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TABLE_DEVELOPER_COL_ID, developer.level);
        values.put(TABLE_DEVELOPER_COL_TOKEN, developer.caption);

        return db.insert(TABLE_DEVELOPER, null, values);
    }

    /**
     * Returns null when no row has this id. The id is concatenated unquoted into the WHERE clause.
     */
    public Badge getDeveloper(int developerId) {
        Badge developer = null;
        String selectQuery = "SELECT  * FROM " + TABLE_DEVELOPER + " WHERE " + TABLE_DEVELOPER_COL_ID + "=" + developerId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            developer = new Badge();
            developer.level = c.getInt(c.getColumnIndex(TABLE_DEVELOPER_COL_ID));
            developer.caption = c.getString(c.getColumnIndex(TABLE_DEVELOPER_COL_TOKEN));
        }
        c.close();
        return developer;
    }


    /**
     * True when at least one billing test carries this lab id, using the same row-count loop as
     * hasOrganization.
     */
    public boolean hasBillingTestLabId(int billingTestLabId) {
        String countQuery = "SELECT " + BILLING_LAB_ID + " FROM " + BILLING_INSIGHT + " where " + BILLING_LAB_ID + " = '" + billingTestLabId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int countRows = 0;

        while (!cursor.isAfterLast()) {
            countRows = cursor.getCount();
            cursor.moveToNext();
        }
        if (countRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * DashboardInsight.id is stored as the position, and countIndex2 as the department id.
     * insightId is left for SQLite to assign. The department position stays NULL until
     * updateDashboardInsight sets it.
     */
    public void insertDashboardInsight(DashboardInsight dashboardinsight){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSIGHT_POSITION, dashboardinsight.id);
        values.put(INSIGHT_TYPE, dashboardinsight.insightType);
        values.put(INSIGHT_PREFERENCE, dashboardinsight.value);
        values.put(INSIGHT_DEPARTMENT_ID, dashboardinsight.countIndex2);
        db.insert(DASHBOARD_INSIGHT, null, values);
    }

    /**
     * Each column is read as a string and parsed. A NULL type, position, preference or id
     * therefore makes Integer.parseInt throw NumberFormatException; only the department id is
     * checked first. A NULL or '' department id leaves countIndex2 at its default. insightId is
     * kept as insight.insightId, the key for getDashboardDeptPosition and getInsightPreference.
     */
    public ArrayList<DashboardInsight> getDashboardInsights(){
        ArrayList<DashboardInsight> insights = new ArrayList<DashboardInsight>();
        String selectQuery = "Select * from " + DASHBOARD_INSIGHT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if (c.getCount() > 0){
            int count = 0;
            while (count < c.getCount()){
                DashboardInsight insight = new DashboardInsight();
                insight.insightType = Integer.parseInt(c.getString(c.getColumnIndex(INSIGHT_TYPE)));
                insight.id = Integer.parseInt(c.getString(c.getColumnIndex(INSIGHT_POSITION)));
                insight.value = Integer.parseInt(c.getString(c.getColumnIndex(INSIGHT_PREFERENCE)));
                insight.insightId = Integer.parseInt(c.getString(c.getColumnIndex(INSIGHT_ID)));
                if(c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_ID)) != null &&
                        !c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_ID)).equals("")){
                    insight.countIndex2 = Integer.parseInt(c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_ID)));
                }
                if(c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_POSITION)) != null &&
                        !c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_POSITION)).equals("")){
                    // the department position is parsed but not kept
                    Integer.parseInt(c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_POSITION)));
                }
                // Moving the cursor before add is harmless because the insight is already built.
                // The loop runs getCount times, so it never reads past the last row.
                c.moveToNext();
                insights.add(insight);
                count++;
            }
        }
        c.close();
        return insights;
    }

    /**
     * Looks the row up by insightId, not by position. Returns null when no row matches or the
     * stored position is NULL. The if repeats the moveToFirst above with the same effect.
     */
    public String getDashboardDeptPosition(int id){
        String position = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT "+ INSIGHT_DEPARTMENT_POSITION +" FROM "+ DASHBOARD_INSIGHT +" WHERE "+ INSIGHT_ID+" = '"+ id +"'";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        if (c.moveToFirst()) {
            position = c.getString(c.getColumnIndex(INSIGHT_DEPARTMENT_POSITION));
        }
        return position;
    }

    /**
     * Same lookup as getDashboardDeptPosition, but for the preference column. The id is bound as
     * text and compared with the INTEGER insightId.
     */
    public String getInsightPreference(String id){
        String preference = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT "+ INSIGHT_PREFERENCE+" FROM "+ DASHBOARD_INSIGHT +" WHERE "+ INSIGHT_ID+" = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});
        c.moveToFirst();
        if (c.moveToFirst()) {
            preference = c.getString(c.getColumnIndex(INSIGHT_PREFERENCE));
        }
        return preference;
    }

    /**
     * ReportSetting fields map as x to setting id, y to max approvals, width to min approvals and
     * height to lab id. getMaxApprovals and getMinApprovals rely on this pairing.
     */
    public void insertReportSetting(ReportSetting reportSetting){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(REPORT_SETTING_ID, reportSetting.x);
        values.put(REPORT_SETTING_MAX_APPROVALS, reportSetting.y);
        values.put(REPORT_SETTING_MIN_APPROVALS, reportSetting.width);
        values.put(REPORT_SETTING_LAB_ID, reportSetting.height);
        db.insertWithOnConflict(TABLE_REPORT_SETTINGS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns 0 when no row matches both ids, so 0 also stands for "no setting stored".
     */
    public int getMaxApprovals(int id, int labId){
        int maxApprovals = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select " + REPORT_SETTING_MAX_APPROVALS + " from " + TABLE_REPORT_SETTINGS + " where " + REPORT_SETTING_ID + " = '" + id + "' AND " + REPORT_SETTING_LAB_ID + " = '" + labId + "'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            maxApprovals = c.getInt(c.getColumnIndex(REPORT_SETTING_MAX_APPROVALS));
        }
        return maxApprovals;
    }

    /**
     * The minimum counterpart of getMaxApprovals, also returning 0 when nothing matches.
     */
    public int getMinApprovals(int id, int labId){
        int minApprovals = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select " + REPORT_SETTING_MIN_APPROVALS + " from " + TABLE_REPORT_SETTINGS + " where " + REPORT_SETTING_ID + " = '" + id + "' AND " + REPORT_SETTING_LAB_ID + " = '" + labId + "'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            minApprovals = c.getInt(c.getColumnIndex(REPORT_SETTING_MIN_APPROVALS));
        }
        return minApprovals;
    }

    /**
     * True when at least one setting exists for the lab, whatever its setting id.
     */
    public boolean hasReportSetting(int labId){
        String countQuery = "SELECT "+ REPORT_SETTING_LAB_ID +" FROM "+ TABLE_REPORT_SETTINGS +" where "+ REPORT_SETTING_LAB_ID +" = '"+ labId +"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int countRows = 0;

        while (!cursor.isAfterLast()) {
            countRows = cursor.getCount();
            cursor.moveToNext();
        }
        if (countRows> 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * LabAccount.docUsername is written to the username column, and getMulticenterSupports reads
     * that column back into LabAccount.username. Each call adds a row, even for a lab already
     * stored.
     */
    public void insertMulticenterSupport(LabAccount org){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_SUPPORT_LAB_ID, org.labId);
        values.put(MULTICENTER_SUPPORT_LAB_NAME, org.labName);
        values.put(MULTICENTER_SUPPORT_LAB_AREA, org.labArea);
        values.put(MULTICENTER_SUPPORT_LAB_TOKEN, org.token);
        values.put(MULTICENTER_SUPPORT_LAB_USERNAME, org.docUsername);
        values.put(MULTICENTER_SUPPORT_IS_DEFAULT, org.isDefault);
        values.put(MULTICENTER_SUPPORT_IS_FINANCE_MANAGER, org.isFinanceManager);
        values.put(MULTICENTER_SUPPORT_IS_REFERRAL, org.isReferral);
        db.insert(TABLE_MULTICENTER_SUPPORT, null, values);
    }

    /**
     * insightId is left to AUTOINCREMENT. Every other column comes from the InsightItem fields
     * that getMulticenterInsights fills back.
     */
    public void insertMulticenterInsight(InsightItem insightItem){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_INSIGHT_POSITION, insightItem.position);
        values.put(MULTICENTER_INSIGHT_TYPE, insightItem.type);
        values.put(MULTICENTER_INSIGHT_PREFERENCE, insightItem.preference);
        values.put(MULTICENTER_INSIGHT_DEPARTMENT_ID, insightItem.departmentId);
        values.put(MULTICENTER_INSIGHT_DEPARTMENT_POSITION, insightItem.departmentPosition);
        values.put(MULTICENTER_INSIGHT_LAB_ID, insightItem.labId);
        values.put(MULTICENTER_INSIGHT_LAB_NAME, insightItem.labName);
        values.put(MULTICENTER_INSIGHT_LAB_TOKEN, insightItem.labToken);
        db.insert(MULTICENTER_INSIGHTS, null, values);
    }

    /**
     * Range fields map as end to department id, unit to both the department name and the lab name,
     * step to type, and start to lab id.
     */
    public void insertMulticenterDepartment(Range department){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_DEPARTMENT_ID, department.end);
        values.put(MULTICENTER_DEPARTMENT_NAME, department.unit);
        values.put(MULTICENTER_DEPARTMENT_TYPE, department.step);
        values.put(MULTICENTER_DEPARTMENT_LAB_NAME, department.unit);
        values.put(MULTICENTER_DEPARTMENT_LAB_ID, department.start);
        db.insertWithOnConflict(MULTICENTER_DEPARTMENT_LIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Counts rows in multipleLabs, not in multicentersupport. count(*) always yields one row, so
     * moveToFirst succeeds even on an empty table, and the result is then false.
     */
    public boolean hasMulticenterLabs(){
        String query = "SELECT count(*) FROM "+TABLE_MULTIPLE_LABS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        if (c.getInt(0)>0){
            return true;
        }
        else return false;
    }

    /**
     * "!= ''" also excludes rows whose token is NULL: NULL != '' evaluates to NULL, which WHERE
     * treats as false. Returns null, rather than an empty list, when no lab qualifies.
     */
    public ArrayList<LabAccount> getMulticenterSupports() {
        String query = "SELECT  *  FROM " + TABLE_MULTICENTER_SUPPORT +
                " WHERE " + MULTICENTER_SUPPORT_LAB_TOKEN + " != ''";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        ArrayList<LabAccount> orgs = new ArrayList<LabAccount>();
        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()){
                LabAccount org = new LabAccount();
                org.labId = c.getInt(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_ID));
                org.labName = c.getString(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_NAME));
                org.labArea = c.getString(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_AREA));
                org.token = c.getString(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_TOKEN));
                org.username = c.getString(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_USERNAME));
                org.isDefault = c.getInt(c.getColumnIndex(MULTICENTER_SUPPORT_IS_DEFAULT));
                org.isReferral = c.getInt(c.getColumnIndex(MULTICENTER_SUPPORT_IS_REFERRAL));
                org.isFinanceManager = c.getInt(c.getColumnIndex(MULTICENTER_SUPPORT_IS_FINANCE_MANAGER));
                orgs.add(org);
                c.moveToNext();
                count++;
            }
            c.close();
            return orgs;
        }
        else{
            c.close();
            return null;
        }
    }

    /**
     * Returns null when the table is empty. Rows come back in SQLite's order, since the query has
     * no ORDER BY on position.
     */
    public ArrayList<InsightItem> getMulticenterInsights(){
        String query = "SELECT  *  FROM " + MULTICENTER_INSIGHTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        ArrayList<InsightItem> insights = new ArrayList<InsightItem>();
        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()){
                InsightItem insight = new InsightItem();
                insight.id = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_ID));
                insight.type = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_TYPE));
                insight.position = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_POSITION));
                insight.departmentId = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_DEPARTMENT_ID));
                insight.departmentPosition = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_DEPARTMENT_POSITION));
                insight.preference = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_PREFERENCE));
                insight.labId = c.getInt(c.getColumnIndex(MULTICENTER_INSIGHT_LAB_ID));
                insight.labName = c.getString(c.getColumnIndex(MULTICENTER_INSIGHT_LAB_NAME));
                insight.labToken = c.getString(c.getColumnIndex(MULTICENTER_INSIGHT_LAB_TOKEN));
                insights.add(insight);
                c.moveToNext();
                count++;
            }
            c.close();
            return insights;
        }
        else{
            c.close();
            return null;
        }
    }

    /**
     * Returns the lab id of the first row with this token, or 0 when none matches.
     */
    public int getMulticenterLabId(String token){
        int labId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select "+MULTICENTER_SUPPORT_LAB_ID+" from "+ TABLE_MULTICENTER_SUPPORT +
                " where "+MULTICENTER_SUPPORT_LAB_TOKEN+" = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(token)});
        if (c.moveToFirst()) {
            labId = c.getInt(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_ID));
        }
        return labId;
    }

    /**
     * labId is bound as text and compared with the INTEGER lab id column, where affinity turns
     * '12' into 12. Returns null when no lab has that id.
     */
    public String getMulticenterLabName(String labId){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+MULTICENTER_SUPPORT_LAB_NAME+" FROM "+
                TABLE_MULTICENTER_SUPPORT+" WHERE "+MULTICENTER_SUPPORT_LAB_ID+" = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(labId)});
        cursor.moveToFirst();
        if (cursor.getCount() > 0){
            return cursor.getString(cursor.getColumnIndex(MULTICENTER_SUPPORT_LAB_NAME));
        }
        return null;
    }

    /**
     * Keyed by multicentreInsightId, the same id insertMulticenterInsightRow writes. Returns null
     * when no such row exists.
     */
    public String getMulticenterDeptPosition(int id){
        String position = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT "+ MULTICENTER_INSIGHT_DEPARTMENT_POSITION +" FROM "+ MULTICENTER_INSIGHTS +" WHERE "+ MULTICENTER_INSIGHT_ID+" = '"+ id +"'";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        if (c.moveToFirst()) {
            position = c.getString(c.getColumnIndex(MULTICENTER_INSIGHT_DEPARTMENT_POSITION));
        }
        return position;
    }

    /**
     * Same lookup as getMulticenterDeptPosition, for the preference column.
     */
    public String getMulticenterInsightPreference(String id){
        String preference = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT "+ MULTICENTER_INSIGHT_PREFERENCE+" FROM "+ MULTICENTER_INSIGHTS +" WHERE "+ MULTICENTER_INSIGHT_ID+" = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});
        c.moveToFirst();
        if (c.moveToFirst()) {
            preference = c.getString(c.getColumnIndex(MULTICENTER_INSIGHT_PREFERENCE));
        }
        return preference;
    }

    /**
     * simpleQueryForLong reads the single value MAX returns. On an empty table MAX is NULL, which
     * reads as 0.
     */
    public long getMaxInsightId(){
        long maxId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("SELECT MAX("+MULTICENTER_INSIGHT_ID+") FROM "+MULTICENTER_INSIGHTS);
        maxId = statement.simpleQueryForLong();
        statement.close();
        return maxId;
    }

    /**
     * The UPDATE has no WHERE clause, so every multicentre insight row receives this preference.
     */
    public void setMulticenterPreference(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_INSIGHT_PREFERENCE, preference);
        db.execSQL("UPDATE "+ MULTICENTER_INSIGHTS +" SET "+ MULTICENTER_INSIGHT_PREFERENCE +" = '"+preference+"'");
    }

    /**
     * Like setMulticenterPreference, for the dashboard table: every row receives the value.
     */
    public void setDashboardPreference(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSIGHT_PREFERENCE, preference);
        db.execSQL("UPDATE "+ DASHBOARD_INSIGHT +" SET "+ INSIGHT_PREFERENCE +" = '"+preference+"'");
    }

    /**
     * The id parameter is matched against the position column, not the insight id.
     * getReadableDatabase normally returns the same writable connection as getWritableDatabase, so
     * the update is applied.
     */
    public void updateMulticenterPreference(int id, int preference){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_INSIGHT_PREFERENCE, preference);
        db.update(MULTICENTER_INSIGHTS, values, MULTICENTER_INSIGHT_POSITION + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets preference, department id and department position on rows whose position equals id. The
     * department id string goes into an INTEGER column, where SQLite stores numeric text as a
     * number.
     */
    public void updateDashboardInsight(int id, int preference, String departmentId, int departmentPosition){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSIGHT_PREFERENCE, preference);
        values.put(INSIGHT_DEPARTMENT_ID, departmentId);
        values.put(INSIGHT_DEPARTMENT_POSITION, departmentPosition);
        db.update(DASHBOARD_INSIGHT, values, INSIGHT_POSITION + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Changes only the preference, on rows whose position equals id.
     */
    public void updateDashboardPreference(int id, int preference){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSIGHT_PREFERENCE, preference);
        db.update(DASHBOARD_INSIGHT, values, INSIGHT_POSITION + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Multicentre counterpart of updateDashboardInsight, also matching on position.
     */
    public void updateMulticenterInsight(int id, int preference, String departmentId, int departmentPosition){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_INSIGHT_PREFERENCE, preference);
        values.put(MULTICENTER_INSIGHT_DEPARTMENT_ID, departmentId);
        values.put(MULTICENTER_INSIGHT_DEPARTMENT_POSITION, departmentPosition);
        db.update(MULTICENTER_INSIGHTS, values, MULTICENTER_INSIGHT_POSITION + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The lab token is stored both here and in multicentersupport. This method rewrites only the
     * insight copy, for every insight row of one lab; updateMulticenterSupportToken changes the
     * other copy.
     */
    public void setMulticenterLabToken(String token, int labId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_INSIGHT_LAB_TOKEN, token);
        db.execSQL("UPDATE "+ MULTICENTER_INSIGHTS +" SET "+ MULTICENTER_INSIGHT_LAB_TOKEN +" = ? WHERE "+ MULTICENTER_INSIGHT_LAB_ID +" = '"+labId+"'",
                new Object[]{String.valueOf(token)});
    }

    /**
     * Changes the token on every multicentersupport row with this lab id. A row whose token
     * becomes '' drops out of getMulticenterSupports.
     */
    public void updateMulticenterSupportToken(String token, int labId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTICENTER_SUPPORT_LAB_TOKEN, token);
        db.update(TABLE_MULTICENTER_SUPPORT, values, MULTICENTER_SUPPORT_LAB_ID + " = ?", new String[]{String.valueOf(labId)});
    }

    /**
     * The FROM list joins multipleLabs to developer on the token and cross-joins doctor. A row
     * therefore comes back only when the developer token matches a lab and the doctor table is not
     * empty; the first such row supplies the values. The method then overwrites the first doctor
     * row with that lab's fields, including its id, and clears the signature. Any failure, such as
     * no matching row, is caught and printed, and the doctor row stays unchanged.
     */
    public void refreshDoctorFromLab(){
        Cursor c = null;
        Cursor doctorCursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "Select multipleLabs.* from multipleLabs,doctor,developer where developer.token=multipleLabs.docToken";

            c = db.rawQuery(selectQuery, null);
            c.moveToFirst();

            int userId = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_ID));
            String userName = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_NAME));
            String userEmail = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_EMAIL));
            String userContact = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_CONTACT));
            int isReferral = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_IS_REFERRAL));
            int isDefault = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_IS_DEFAULT));
            int loginLabId = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_ID));
            String loginLabName = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_NAME));
            String loginLabArea = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_ADDRESS));
            String docUserName = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_USER_NAME));
            String labLogo = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_LOGO));
            String labContact = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_CONTACT_LAB));

            String query = "select id from doctor";
            doctorCursor = db.rawQuery(query, null);
            doctorCursor.moveToFirst();
            // The current doctor id is read first because the update below also replaces the id
            // column. It must find the row by the value the row holds now.
            int id = doctorCursor.getInt(doctorCursor.getColumnIndex(USER_COL_ID));

            ContentValues updateValues = new ContentValues();
            updateValues.put(USER_COL_ID, userId);
            updateValues.put(USER_COL_NAME, userName);
            updateValues.put(USER_COL_SIGNATURE, "");
            updateValues.put(USER_COL_EMAIL, userEmail);
            updateValues.put(USER_COL_IS_REFERRAL, isReferral);
            updateValues.put(USER_COL_CONTACT, userContact);
            updateValues.put(USER_COL_USERNAME, docUserName);
            updateValues.put(USER_COL_IS_DEFAULT, isDefault);
            updateValues.put(USER_COL_LOGIN_LAB_NAME, loginLabName);
            updateValues.put(USER_COL_LOGIN_LAB_ID, loginLabId);
            updateValues.put(USER_COL_LOGIN_LAB_AREA, loginLabArea);
            updateValues.put(USER_LAB_CONTACT, labContact);
            updateValues.put(LAB_LOGO, labLogo);
            db.update(TABLE_DOCTOR, updateValues, USER_COL_ID + " = ?", new String[]{String.valueOf(id)});

        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (doctorCursor != null) {
                doctorCursor.close();
            }
        }
    }

    public int getDashboardPreference(){
        String query = "Select * from " + TABLE_PREFERENCES + " where " + PREFERENCES_NAME + " = '" + DASHBOARD_PREF_NAME + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        try{
            if (c != null) {
                c.moveToFirst();
                // If the seeded row is absent, moveToFirst fails and getInt throws. The catch
                // prints the exception and the method returns 0. The finally block closes the
                // cursor even on the successful return.
                return c.getInt(c.getColumnIndex(PREFERENCES_VALUE));
            }
            else{
                return 0;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Updates the seeded DASHBOARD_PREF row. If that row is gone, nothing changes and no error is
     * raised.
     */
    public void setDashboardPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{DASHBOARD_PREF_NAME});
    }

    /**
     * Returns the stored text, '20:00' as seeded. Throws CursorIndexOutOfBoundsException if the
     * row has been removed.
     */
    public String getFinanceTimePref(){
        String query = "Select * from " + TABLE_PREFERENCES + " where " + PREFERENCES_NAME + " = '" + FINANCE_PREF_NAME + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(PREFERENCES_VALUE));
    }

    /**
     * isOpen is checked after rawQuery has already run. On an open database the row is read with
     * getInt, which gives 0 for the seeded '0'.
     */
    public int getWaitingPref(){
        String query = "Select * from " + TABLE_PREFERENCES + " where " + PREFERENCES_NAME + " = '" + WAITING_PREF_NAME + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        if (db.isOpen()) {
            c.moveToFirst();
            int value = c.getInt(c.getColumnIndex(PREFERENCES_VALUE));
            c.close();
            return value;
        }
        else{
            return 0;
        }
    }

    /**
     * Writes the WAITING_LIST_PREF row that getWaitingPref reads. No error if the row is absent.
     */
    public void setWaitingPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{WAITING_PREF_NAME});
    }

    /**
     * The seeded value is 1. Throws if the row is absent, because the read is not guarded.
     */
    public int getMulticenterWaitingPref(){
        String query = "Select * from " + TABLE_PREFERENCES + " where " + PREFERENCES_NAME + " = '" + MULTICENTRE_WAITING_PREF_NAME + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        return c.getInt(c.getColumnIndex(PREFERENCES_VALUE));
    }

    /**
     * Writes the row getMulticenterWaitingPref reads.
     */
    public void setMulticenterWaitingPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{MULTICENTRE_WAITING_PREF_NAME});
    }

    /**
     * Updates the BILLING_PREF row, seeded as 1.
     */
    public void setBillingPref(int preference) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{BILLING_TEST_LIST_PREF_NAME});
    }

    /**
     * Updates the push notification row, seeded as '1'. Nothing changes if the row is absent.
     */
    public void setPushNotificationPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{PUSH_NOTIFICATION_PREF});

    }

    /**
     * Same update-by-name pattern, for the pending appointment row seeded as '1'.
     */
    public void setPendingAppointmentPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{PENDING_APPOINTMENT_PREF_NAME});

    }

    /**
     * Same pattern, for the pending accession row seeded as '1'.
     */
    public void setPendingAccessionPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{PENDING_ACCESSION_PREF_NAME});

    }

    /**
     * Same pattern, for the accessed accession row seeded as '1'.
     */
    public void setAccessedAccessionPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{ACCESSED_ACCESSION_PREF_NAME});

    }

    /**
     * Same pattern, for the confirmed appointment row seeded as '1'.
     */
    public void setConfirmedAppointmentPref(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{CONFIRMED_APPOINTMENT_PREF_NAME});

    }

    /**
     * Same pattern, for the HC_PREF row seeded as '1'.
     */
    public void setHcFilter(int preference){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PREFERENCES_VALUE, preference);
        db.update(TABLE_PREFERENCES, values, PREFERENCES_NAME + " = ?", new String[]{HC_PREF_NAME});
    }

    /**
     * Reads the cursor's current row without moving it, so the caller positions the cursor. A
     * column absent from the result gives index -1, and the read then throws.
     */
    public VitalDevice readVitalDevice(Cursor cursor) {
        VitalDevice info = new VitalDevice();
        info.broadcastId = cursor.getString(cursor.getColumnIndex(LS_DEVICE_BROCASTID));
        info.deviceId = cursor.getString(cursor.getColumnIndex(LS_DEVICE_ID));
        info.deviceName = cursor.getString(cursor.getColumnIndex(LS_DEVICE_NAME));
        info.deviceSn = cursor.getString(cursor.getColumnIndex(LS_DEVICE_SN));
        info.deviceType = cursor.getString(cursor.getColumnIndex(LS_DEVICE_TYPE));
        info.deviceUserNumber = cursor.getInt(cursor.getColumnIndex(LS_DEVICE_USER_NUMBER));
        info.firmwareVersion = cursor.getString(cursor.getColumnIndex(LS_DEVICE_FIRMWARE_VER));
        info.hardwareVersion = cursor.getString(cursor.getColumnIndex(LS_DEVICE_HARDWARE_VER));
        info.manufactureName = cursor.getString(cursor.getColumnIndex(LS_DEVICE_MANUFACTURE_NAME));
        info.maxUserQuantity = cursor.getInt(cursor.getColumnIndex(LS_DEVICE_MAX_USER_NUMBER));
        info.modelNumber = cursor.getString(cursor.getColumnIndex(LS_DEVICE_MODEL_NO));
        info.pairStatus = cursor.getInt(cursor.getColumnIndex(LS_DEVICE_PAIR_STATUS));
        info.password = cursor.getString(cursor.getColumnIndex(LS_DEVICE_PASSWORD));
        info.protocolType = cursor.getString(cursor.getColumnIndex(LS_DEVICE_PROTOCOL_TYPE));
        info.softwareVersion = cursor.getString(cursor.getColumnIndex(LS_DEVICE_SOFTWARE_VER));
        info.systemId = cursor.getString(cursor.getColumnIndex(LS_DEVICE_SYSTEM_ID));
        info.pairSingSignature = cursor.getInt(cursor.getColumnIndex(LS_DEVICE_PAIR_SIGN));
        return info;
    }


    /**
     * try-with-resources closes the cursor on every path; that construct relies on API 19 runtime
     * support, which the KitKat annotation declares. An exception while reading is printed, and
     * the devices read so far are returned.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ArrayList<VitalDevice> getVitalDevices() {
        ArrayList<VitalDevice> infoList = new ArrayList<VitalDevice>();
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM  " + LS_VITAL_DEVICES_TABLE_NAME, null)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                infoList.add(readVitalDevice(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return infoList;
    }

    /**
     * Returns the id of the first test with this exact name, or "" when none matches. SQLite's
     * default comparison on text is case-sensitive.
     */
    public String getBillingTestId(String testName){
        String testId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select "+ BILLING_TEST_ID +" from "+ BILLING_INSIGHT +
                " where "+ BILLING_TEST_NAME +" = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(testName)});
        if (c.moveToFirst()){
            testId = c.getString(c.getColumnIndex(BILLING_TEST_ID));
        }
        return testId;
    }

    /**
     * Returns the first department id with this name, or "".
     */
    public String getDepartmentId(String departmentName){
        String departmentId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select "+DEPARTMENT_LIST_ID+" from "+ TABLE_DEPARTMENTLIST +
                " where "+ DEPARTMENT_LIST_NAME +" = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(departmentName)});
        if (c.moveToFirst()){
            departmentId = c.getString(c.getColumnIndex(DEPARTMENT_LIST_ID));
        }
        return departmentId;
    }

    /**
     * The name is bound as a parameter, but the lab id is concatenated inside quotes. Affinity
     * then compares '4' with the INTEGER column as the number 4.
     */
    public String getMulticenterDeptId(String name, int labId){
        String departmentId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select "+MULTICENTER_DEPARTMENT_ID+" from "+ MULTICENTER_DEPARTMENT_LIST +
                " where "+ MULTICENTER_DEPARTMENT_NAME +" = ? and "+ MULTICENTER_DEPARTMENT_LAB_ID +" = '"+labId+"'";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(name)});
        if (c.moveToFirst()){
            departmentId = c.getString(c.getColumnIndex(MULTICENTER_DEPARTMENT_ID));
        }
        return departmentId;
    }

    /**
     * Reverse of getDepartmentId: returns the first name for the id, or "" when none matches.
     */
    public String getDepartmentName(String departmentId){
        String departmentName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select "+ DEPARTMENT_LIST_NAME + " from "+ TABLE_DEPARTMENTLIST +" where "+ DEPARTMENT_LIST_ID +" = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(departmentId)});
        if (cursor.moveToFirst()){
            departmentName = cursor.getString(cursor.getColumnIndex(DEPARTMENT_LIST_NAME));
        }
        return departmentName;
    }

    /**
     * testId is concatenated unquoted. Returns "" when no test has that id, or null if its short
     * text is NULL.
     */
    public String getBillingShortText(int testId){
        String shortText = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT "+BILLING_SHORT_TEXT+" FROM "+BILLING_INSIGHT+
                " where "+BILLING_TEST_ID+ " = "+testId;
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        if (c.moveToFirst()){
            shortText = c.getString(c.getColumnIndex(BILLING_SHORT_TEXT));
        }
        return shortText;
    }

    /**
     * Matches the code exactly. If several tests share a code, the first row wins.
     */
    public String getBillingTestNameByCode(String testCode){
        String testName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + BILLING_TEST_NAME + " FROM " + BILLING_INSIGHT +
                " where " + BILLING_TEST_CODE + " = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(testCode)});
        c.moveToFirst();
        if (c.moveToFirst()){
            testName = c.getString(c.getColumnIndex(BILLING_TEST_NAME));
        }
        return testName;
    }

    /**
     * Returns the id as a string. For the row added by insertNotifyDoctor,
     * getConsultingDocId("NOTIFY DOCTOR") returns "", because that row's stored id is empty text.
     */
    public String getConsultingDocId(String docName){
        String docId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select "+CONSULTING_DOC_LIST_ID+" from "+ TABLE_CONSULTING_DOCTOR_LIST +
                " where "+CONSULTING_DOC_LIST_NAME+" = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(docName)});
        if (cursor.moveToFirst()){
            docId = cursor.getString(cursor.getColumnIndex(CONSULTING_DOC_LIST_ID));
        }
        return docId;
    }

    /**
     * The array is sized from getCount before it is filled, so its length equals the number of lab
     * rows. Entries follow SQLite's row order, and a NULL lab name stays null.
     */
    public String[] getLabNames(){
        String selectQuery = "Select "+MULTIPLE_LABS_COL_LAB_NAME+" from "+TABLE_MULTIPLE_LABS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] labNames = new String[c.getCount()];
        if (c.getCount() > 0){
            int count = 0;
            while(count < c.getCount()){
                labNames[count] = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_NAME));
                c.moveToNext();
                count++;
            }
            return labNames;
        }
       return new String[]{};
    }

    /**
     * Returns the lab name of the first doctor row, or "" for an empty table.
     */
    public String getDoctorLabName(){
        String selectQuery = "Select "+USER_COL_LOGIN_LAB_NAME+" from "+TABLE_DOCTOR;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()){
            return c.getString(c.getColumnIndex(USER_COL_LOGIN_LAB_NAME));
        }
        return "";
    }

    /**
     * Names of the billing tests for one lab, in row order. An empty array when there are none.
     */
    public String[] getBillingTestNames(int billingTestLabId) {
        String selectQuery = "SELECT " + BILLING_TEST_NAME + " FROM " + BILLING_INSIGHT + " where " + BILLING_LAB_ID + " = '" + billingTestLabId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] billingTestNames = new String[c.getCount()];

        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()) {
                billingTestNames[count] = c.getString(c.getColumnIndex(BILLING_TEST_NAME));
                c.moveToNext();
                count++;
            }
            c.close();
            return billingTestNames;
        } else {
            c.close();
            return new String[]{};
        }
    }

    /**
     * Lists every multicentre lab name, including labs with an empty token that
     * getMulticenterSupports leaves out.
     */
    public String[] getMulticenterLabNames(){
        String selectQuery = "SELECT "+MULTICENTER_SUPPORT_LAB_NAME+" FROM "+
                TABLE_MULTICENTER_SUPPORT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] labNames = new String[c.getCount()];
        if (c.getCount() > 0){
            int count = 0;
            while(count < c.getCount()){
                labNames[count] = c.getString(c.getColumnIndex(MULTICENTER_SUPPORT_LAB_NAME));
                c.moveToNext();
                count++;
            }
            c.close();
            return labNames;
        }
        c.close();
        return new String[]{};
    }

    /**
     * Department names of one lab, in row order. An empty array when there are none.
     */
    public String[] getMulticenterDeptNames(int labId){
        String selectQuery = "Select * from "+MULTICENTER_DEPARTMENT_LIST+
                " where "+ MULTICENTER_DEPARTMENT_LAB_ID +" = '"+labId+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] departmentNames = new String[c.getCount()];
        if (c.getCount() > 0){
            int count = 0;
            while (count < c.getCount()){
                departmentNames[count] = c.getString(c.getColumnIndex(MULTICENTER_DEPARTMENT_NAME));
                c.moveToNext();
                count++;
            }
            return departmentNames;
        }
        else{
            return new String[]{};
        }
    }

    /**
     * Organisation names for one lab. An empty array when there are none.
     */
    public String[] getOrgNames(int billingTestLabId) {
        String selectQuery = "Select " + ORGANIZATION_LIST_NAME + "  from " + TABLE_ORGANIZATION_LIST + " WHERE " + ORGANIZATION_LIST_LAB_ID + " = '" + billingTestLabId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            String[] orgNames = new String[c.getCount()];

            int count = 0;
            while (count < c.getCount()) {
                orgNames[count] = c.getString(c.getColumnIndex(ORGANIZATION_LIST_NAME));
                c.moveToNext();
                count++;
            }

            return orgNames;
        } else {
            return new String[]{};
        }
    }

    /**
     * Every referral doctor name for the lab, duplicates included.
     */
    public String[] getReferralDocNames(int refLabId) {
        String selectQuery = "Select * from " + TABLE_REFERRAL_LIST + " WHERE " + REFERRAL_LIST_LAB_ID + " = '" + refLabId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] docNames = new String[c.getCount()];

        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()) {
                docNames[count] = c.getString(c.getColumnIndex(REFERRAL_LIST_DOC_NAME));
                c.moveToNext();
                count++;
            }
            return docNames;
        } else {
            return new String[]{};
        }
    }

    /**
     * Narrower than getReferralDocNames: both the organisation and the lab must match.
     */
    public String[] getReferralDocNamesByOrg(int refOrgId, int refLabId) {
        String selectQuery = "Select * from " + TABLE_REFERRAL_LIST + " where " + REFERRAL_LIST_ORG_ID + " = '" + refOrgId + "' and  " + REFERRAL_LIST_LAB_ID + " = '" + refLabId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] docNames = new String[c.getCount()];

        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()) {
                docNames[count] = c.getString(c.getColumnIndex(REFERRAL_LIST_DOC_NAME));
                c.moveToNext();
                count++;
            }

            return docNames;
        } else {
            return new String[]{};
        }
    }

    /**
     * Includes the 'NOTIFY DOCTOR' row whenever insertNotifyDoctor has added one for this lab.
     */
    public String[] getConsultingDocNames(int docListLabId) {
        String selectQuery = "Select * from " + TABLE_CONSULTING_DOCTOR_LIST + " WHERE " + CONSULTING_DOC_LIST_LAB_ID + " = '" + docListLabId + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] docNames = new String[c.getCount()];

        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()) {
                docNames[count] = c.getString(c.getColumnIndex(CONSULTING_DOC_LIST_NAME));
                c.moveToNext();
                count++;
            }

            return docNames;
        } else {
            return new String[]{};
        }
    }

    /**
     * Department names from all labs. An empty array when the table is empty.
     */
    public String[] getDepartmentNames(){
        String selectQuery = "Select * from " + TABLE_DEPARTMENTLIST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String[] deptNames = new String[c.getCount()];

        if (c.getCount() > 0) {
            int count = 0;
            while (count < c.getCount()) {
                deptNames[count] = c.getString(c.getColumnIndex(DEPARTMENT_LIST_NAME));
                c.moveToNext();
                count++;
            }
            c.close();
            return deptNames;
        } else {
            c.close();
            return new String[]{};
        }
    }

    public String getLabIdByName(String labName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Doubling each quote keeps the SQL literal intact: the name Lab's Centre is sent as
        // 'Lab''s Centre'. A null labName throws NullPointerException at contains. The method
        // returns "" when no lab matches.
        if (labName.contains("'")){
            labName = labName.replaceAll("'", "''");
        }
        String query = "Select "+ MULTIPLE_LABS_COL_LAB_ID+" from "+ TABLE_MULTIPLE_LABS +
                " where "+MULTIPLE_LABS_COL_LAB_NAME+" = '"+labName+"'";
        Cursor c = db.rawQuery(query, null);
        String labId = "";
        if (c.moveToFirst()){
            labId = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_ID));
        }
        return labId;
    }

    /**
     * Lab ids as strings, in row order.
     */
    public String[] getLabIds(){
        String selectQuery = "Select "+MULTIPLE_LABS_COL_LAB_ID+" from "+ TABLE_MULTIPLE_LABS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String[] labIds = new String[cursor.getCount()];
        if (cursor.getCount()>0){
            int count = 0;
            while (count < cursor.getCount()){
                labIds[count] = cursor.getString(cursor.getColumnIndex(MULTIPLE_LABS_COL_LAB_ID));
                cursor.moveToNext();
                count++;
            }
            return labIds;
        }
        return new String[]{};
    }

    /**
     * Searches the doctor table, not multipleLabs, by the stored login lab name. Quotes are
     * doubled as in getLabIdByName. Returns "" when nothing matches.
     */
    public String getLabContact(String labName){
        SQLiteDatabase db = this.getReadableDatabase();
        if (labName.contains("'")){
            labName = labName.replaceAll("'", "''");
        }
        String query = "Select "+USER_LAB_CONTACT+" from "+TABLE_DOCTOR + " where "+USER_COL_LOGIN_LAB_NAME+ " = '"+labName+"'";
        Cursor c = db.rawQuery(query, null);
        String labContact = "";
        if (c.moveToFirst()){
            labContact = c.getString(c.getColumnIndex(USER_LAB_CONTACT));
        }
        return labContact;
    }

    /**
     * Returns the docToken of every lab row in order, with null for rows that have no token.
     */
    public String[] getDocTokens(){
        String selectQuery = "Select "+MULTIPLE_LABS_COL_TOKEN+" from "+ TABLE_MULTIPLE_LABS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String[] labIds = new String[cursor.getCount()];
        if (cursor.getCount()>0){
            int count = 0;
            while (count < cursor.getCount()){
                labIds[count] = cursor.getString(cursor.getColumnIndex(MULTIPLE_LABS_COL_TOKEN));
                cursor.moveToNext();
                count++;
            }
            return labIds;
        }
        return new String[]{};
    }

    /**
     * Returns the first name for the department id, or "".
     */
    public String getMulticenterDeptName(String deptId){
        String deptName;
        String selectQuery = "Select "+MULTICENTER_DEPARTMENT_NAME+" from "+MULTICENTER_DEPARTMENT_LIST+
                " where "+ MULTICENTER_DEPARTMENT_ID +" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(deptId)});
        if (cursor.moveToFirst()){
            deptName = cursor.getString(cursor.getColumnIndex(MULTICENTER_DEPARTMENT_NAME));
            return deptName;
        }
        return "";
    }

    /**
     * Returns the first doctor id with this name, or "".
     */
    public String getReferralDocId(String docName) {
        String docId;
        String selectQuery = "Select " + REFERRAL_LIST_DOC_ID + " from " + TABLE_REFERRAL_LIST +
                " where " + REFERRAL_LIST_DOC_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(docName)});
        if (cursor.moveToFirst()) {
            docId = cursor.getString(cursor.getColumnIndex(REFERRAL_LIST_DOC_ID));
            return docId;
        }
        return "";
    }

    /**
     * Returns the first name stored for this doctor id, or "".
     */
    public String getReferralDocName(String docId) {
        String docName;
        String selectQuery = "Select " + REFERRAL_LIST_DOC_NAME + " from " + TABLE_REFERRAL_LIST +
                " where " + REFERRAL_LIST_DOC_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(docId)});
        if (cursor.moveToFirst()) {
            docName = cursor.getString(cursor.getColumnIndex(REFERRAL_LIST_DOC_NAME));
            return docName;
        }
        return "";
    }

    /**
     * Returns the organisation name for the id, or "". orgId is unique, so at most one row
     * matches.
     */
    public String getOrgNameById(String orgId) {
        String orgName;
        String selectQuery = "Select "+ORGANIZATION_LIST_NAME+" from "+
                TABLE_ORGANIZATION_LIST+" where "+ ORGANIZATION_LIST_ID +" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orgId)});
        if (cursor.moveToFirst()){
            orgName = cursor.getString(cursor.getColumnIndex(ORGANIZATION_LIST_NAME));
            return orgName;
        }
        return "";
    }

    /**
     * Returns the first organisation id with this name, or "".
     */
    public String getOrgIdByName(String orgName) {
        String orgId;
        String selectQuery = "Select " + ORGANIZATION_LIST_ID + " from " + TABLE_ORGANIZATION_LIST +
                " where " + ORGANIZATION_LIST_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orgName)});
        if (cursor.moveToFirst()) {
            orgId = cursor.getString(cursor.getColumnIndex(ORGANIZATION_LIST_ID));
            return orgId;
        }
        return "";
    }

    /**
     * Returns the first doctor id as text, or "" when the table is empty.
     */
    public String getDoctorId(){
        String userId;
        String selectQuery = "Select "+USER_COL_ID+" from "+ TABLE_DOCTOR;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()){
            userId = cursor.getString(cursor.getColumnIndex(USER_COL_ID));
            return userId;
        }
        return "";
    }

    /**
     * The values are positional, in the column order id, name, lab id. The row therefore gets id
     * '' (kept as empty text, since it is not numeric), the name 'NOTIFY DOCTOR' and the lab id.
     * Each call adds another such row.
     */
    public void insertNotifyDoctor(int labId){
        SQLiteDatabase db = this.getWritableDatabase();
        String insertQuery = "Insert into "+ TABLE_CONSULTING_DOCTOR_LIST +" values ('','NOTIFY DOCTOR','"+labId+"')";
        db.execSQL(insertQuery);
    }

    /**
     * The positional values follow the column order of CREATE_TABLE_MULTICENTER_INSIGHTS: id,
     * type, position, then three fixed values, then lab id, name and token. An id already stored
     * makes execSQL throw a constraint exception. A null argument is stored as the text "null"
     * through String.valueOf.
     */
    public void insertMulticenterInsightRow(String multicentreInsightId, String multicentreInsightType, String multicentreInsightPosition,
                                         String multicentreLabId, String multicentreLabName, String multicentreLabToken){
        // preference '0', department id '' and department position '0' are fixed
        String query = "Insert into "+MULTICENTER_INSIGHTS+" values (?,?,?,'0','','0',?,?,?)";
        getWritableDatabase().execSQL(query, new Object[]{String.valueOf(multicentreInsightId),
                String.valueOf(multicentreInsightType), String.valueOf(multicentreInsightPosition),
                String.valueOf(multicentreLabId), String.valueOf(multicentreLabName), String.valueOf(multicentreLabToken)});
    }

    /**
     * Renames every referral row with this doc id, across organisations and labs.
     */
    public void updateReferralDocName(int docId, String docName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(REFERRAL_LIST_DOC_NAME, docName);
        db.update(TABLE_REFERRAL_LIST, values, REFERRAL_LIST_DOC_ID + " = " + docId, null);
    }

    /**
     * insertOrganizationRow keeps the old name when the id already exists, so renaming an
     * organisation has to go through this method.
     */
    public void updateOrgName(int orgId, String docName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ORGANIZATION_LIST_NAME, docName);
        db.update(TABLE_ORGANIZATION_LIST, values, ORGANIZATION_LIST_ID + " = " + orgId, null);
    }

    /**
     * Appends a row without checking whether the doc id is already stored.
     */
    public void insertReferralRow(int docId, String docName, int orgId, int labId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(REFERRAL_LIST_DOC_ID, docId);
        values.put(REFERRAL_LIST_DOC_NAME, docName);
        values.put(REFERRAL_LIST_ORG_ID, orgId);
        values.put(REFERRAL_LIST_LAB_ID, labId);
        db.insert(TABLE_REFERRAL_LIST, null, values);
    }

    /**
     * SlotInfo.start becomes the organisation id and label its name, all under the one lab id
     * given. A repeated id fails that single insert, and the remaining rows still commit.
     */
    public void insertOrgReferrals(ArrayList<SlotInfo> referralDocs, int orgLabId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (SlotInfo refDoc : referralDocs) {
                values.put(ORGANIZATION_LIST_ID, refDoc.start);
                values.put(ORGANIZATION_LIST_NAME, refDoc.label);
                values.put(ORGANIZATION_LIST_LAB_ID, orgLabId);
                db.insert(TABLE_ORGANIZATION_LIST, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SlotInfo.end becomes the doctor id, note the doctor name and start the organisation id. Rows
     * are appended, so loading the same list again duplicates them.
     */
    public void insertReferrals(ArrayList<SlotInfo> referralDocs, int refLabId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (SlotInfo refDoc : referralDocs) {
                values.put(REFERRAL_LIST_DOC_ID, refDoc.end);
                values.put(REFERRAL_LIST_DOC_NAME, refDoc.note);
                values.put(REFERRAL_LIST_ORG_ID, refDoc.start);
                values.put(REFERRAL_LIST_LAB_ID, refLabId);
                db.insert(TABLE_REFERRAL_LIST, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * CONFLICT_IGNORE leaves any existing row with this orgId untouched, including its name and
     * lab id.
     */
    public void insertOrganizationRow(int orgId, String orgName, int orgLabId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ORGANIZATION_LIST_ID, orgId);
        values.put(ORGANIZATION_LIST_NAME, orgName);
        values.put(ORGANIZATION_LIST_LAB_ID, orgLabId);
        db.insertWithOnConflict(TABLE_ORGANIZATION_LIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * True when any organisation row belongs to this lab.
     */
    public boolean hasOrganizationLab(int orgLabId){
        String countQuery = "SELECT " + ORGANIZATION_LIST_LAB_ID + " FROM " + TABLE_ORGANIZATION_LIST + " where " + ORGANIZATION_LIST_LAB_ID + " = '" + orgLabId + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        return cursor.getCount() > 0;
    }

    /**
     * count(id) skips NULL ids, but id is INTEGER PRIMARY KEY and cannot be NULL, so the result
     * equals the row count. The alias "count" is the name getColumnIndex looks up.
     */
    public int getLabCount() {
        String selectCountQuery = "SELECT count(" + MULTIPLE_LABS_COL_ID + ") as count FROM " + TABLE_MULTIPLE_LABS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectCountQuery, null);
        c.moveToFirst();
        int count = c.getInt(c.getColumnIndex("count"));
        c.close();
        return count;
    }

    /**
     * Counts rows by taking the size of the result, which gives the number of multicentersupport
     * rows.
     */
    public int getMulticenterCount(){
        String selectQuery = "SELECT "+ MULTICENTER_SUPPORT_LAB_NAME+" FROM "+TABLE_MULTICENTER_SUPPORT;
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns null for an empty table; otherwise it reads the first row. isReferral is stored in a
     * TEXT column and read with getInt.
     */
    public UserProfile getDoctor() {
        UserProfile doctor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_DOCTOR;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            doctor = new UserProfile();
            doctor.id = c.getInt(c.getColumnIndex(USER_COL_ID));
            doctor.name = c.getString(c.getColumnIndex(USER_COL_NAME));
            doctor.signature = c.getString(c.getColumnIndex(USER_COL_SIGNATURE));
            doctor.email = c.getString(c.getColumnIndex(USER_COL_EMAIL));
            doctor.isReferral = c.getInt(c.getColumnIndex(USER_COL_IS_REFERRAL));
            doctor.contact = c.getString(c.getColumnIndex(USER_COL_CONTACT));
            doctor.userName = c.getString(c.getColumnIndex(USER_COL_USERNAME));
            doctor.signed = c.getString(c.getColumnIndex(USER_COL_SIGENED));
            doctor.submitted = c.getString(c.getColumnIndex(USER_COL_SUBMITTED));
            doctor.labId = c.getInt(c.getColumnIndex(USER_COL_LOGIN_LAB_ID));
            doctor.labName = c.getString(c.getColumnIndex(USER_COL_LOGIN_LAB_NAME));
            doctor.labArea = c.getString(c.getColumnIndex(USER_COL_LOGIN_LAB_AREA));
            doctor.isDefault = c.getInt(c.getColumnIndex(USER_COL_IS_DEFAULT));
            doctor.labLogo = c.getString(c.getColumnIndex(LAB_LOGO));
        }
        c.close();
        return doctor;
    }

    /**
     * Returns the new rowid, equal to doctor.id, or -1 when that id already exists.
     */
    public long insertDoctor(UserProfile doctor) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_COL_ID, doctor.id);
        values.put(USER_COL_NAME, doctor.name);
        values.put(USER_COL_SIGNATURE, doctor.signature);
        values.put(USER_COL_EMAIL, doctor.email);
        values.put(USER_COL_IS_REFERRAL, doctor.isReferral);
        values.put(USER_COL_CONTACT, doctor.contact);
        values.put(USER_COL_USERNAME, doctor.userName);
        values.put(USER_COL_SIGENED, doctor.signed);
        values.put(USER_COL_SUBMITTED, doctor.submitted);
        values.put(USER_COL_IS_DEFAULT, doctor.isDefault);
        values.put(USER_COL_LOGIN_LAB_ID, doctor.labId);
        values.put(USER_COL_LOGIN_LAB_NAME, doctor.labName);
        values.put(USER_COL_LOGIN_LAB_AREA, doctor.labArea);
        values.put(USER_LAB_CONTACT, doctor.labContact);
        values.put(LAB_LOGO, doctor.labLogo);
        return db.insert(TABLE_DOCTOR, null, values);
    }

    /**
     * Copies the developer token onto every multipleLabs row with this lab id. An empty developer
     * table makes getString throw before any update runs.
     */
    public void updateDoctorToken(int labId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "Select * from " + TABLE_DEVELOPER;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        String userToken = cursor.getString(cursor.getColumnIndex(TABLE_DEVELOPER_COL_TOKEN));
        cursor.close();
        ContentValues values = new ContentValues();
        values.put(MULTIPLE_LABS_COL_TOKEN, userToken);
        db.update(TABLE_MULTIPLE_LABS, values, MULTIPLE_LABS_COL_LAB_ID + " = ? ", new String[]{String.valueOf(labId)});
    }

    /**
     * labReportId is concatenated into the query, so null produces "labReportId=null". That
     * comparison matches no row, and the method returns false.
     */
    public boolean hasLabReport(Long labReportId) {
        boolean ret = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_LAB_REPORT_RELATION + " WHERE " +
                LAB_REPORT_RELATION_COL_ID + "=" + labReportId;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            ret = true;
        }
        c.close();
        return ret;
    }

    /**
     * Returns the first row's update time, or "" on an empty table.
     */
    public String getLastBillingUpdate(){
        String selectQuery = "Select "+BILLING_UPDATED_TIME+" from "+BILLING_INSIGHT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex(BILLING_UPDATED_TIME));
        }
        else{
            return "";
        }
    }

    /**
     * docId is the primary key. A duplicate returns -1 and leaves the stored lab as it was.
     */
    public long insertLab(Lab lab) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTIPLE_LABS_COL_ID, lab.docId);
        values.put(MULTIPLE_LABS_COL_NAME, lab.name);
        values.put(MULTIPLE_LABS_COL_CONTACT, lab.contact);
        values.put(MULTIPLE_LABS_COL_EMAIL, lab.email);
        values.put(MULTIPLE_LABS_COL_IS_REFERRAL, lab.isReferral);
        values.put(MULTIPLE_LABS_COL_IS_DEFAULT, lab.isDefault);
        values.put(MULTIPLE_LABS_COL_LAB_ID, lab.labId);
        values.put(MULTIPLE_LABS_COL_LAB_NAME, lab.labName);
        values.put(MULTIPLE_LABS_COL_LAB_ADDRESS, lab.labAddress);
        values.put(MULTIPLE_LABS_COL_USER_NAME, lab.docUsername);
        values.put(MULTIPLE_LABS_COL_TOKEN, lab.token);
        values.put(MULTIPLE_LABS_COL_LAB_LOGO, lab.labLogo);
        values.put(MULTIPLE_LABS_COL_CONTACT_LAB, lab.labContact);
        return db.insert(TABLE_MULTIPLE_LABS, null, values);
    }

    /**
     * Returns null, not an empty list, when the table is empty. Labs appear in row order.
     */
    public ArrayList<Lab> getMultipleLabs() {
        ArrayList<Lab> labs = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_MULTIPLE_LABS;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            labs = new ArrayList<Lab>();
            while (!c.isAfterLast()) {
                Lab lab = new Lab();
                lab.docId = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_ID));
                lab.name = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_NAME));
                lab.contact = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_CONTACT));
                lab.email = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_EMAIL));
                lab.isReferral = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_IS_REFERRAL));
                lab.isDefault = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_IS_DEFAULT));
                lab.labId = c.getInt(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_ID));
                lab.labName = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_NAME));
                lab.labAddress = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_ADDRESS));
                lab.docUsername = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_USER_NAME));
                lab.token = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_TOKEN));
                lab.labLogo = c.getString(c.getColumnIndex(MULTIPLE_LABS_COL_LAB_LOGO));
                labs.add(lab);
                c.moveToNext();
            }
        }
        c.close();
        return labs;
    }

    /**
     * Empties the data tables but keeps the schema. The preferences table and the two batch tables
     * keep their rows, so the preference setters still find their seeded rows after a clear.
     */
    public void clearAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_DOCTOR);
        db.execSQL("DELETE FROM " + TABLE_DEVELOPER);
        db.execSQL("DELETE FROM " + TABLE_USER_DETAILS);
        db.execSQL("DELETE FROM " + TABLE_REPORT_META);
        db.execSQL("DELETE FROM " + TABLE_BILLING);
        db.execSQL("DELETE FROM " + TABLE_REPORTID);
        db.execSQL("DELETE FROM " + TABLE_LAB_REPORT_RELATION);
        db.execSQL("DELETE FROM " + TABLE_MULTIPLE_LABS);
        db.execSQL("DELETE FROM " + TABLE_ORGANIZATION);
        db.execSQL("DELETE FROM " + TABLE_REFERRAL_LIST);
        db.execSQL("DELETE FROM " + BILLING_INSIGHT);
        db.execSQL("DELETE FROM " + TABLE_ORGANIZATION_LIST);
        db.execSQL("DELETE FROM " + TABLE_CENTRESPECIALITYLIST);
        db.execSQL("DELETE FROM " + TABLE_PLANLIST);
        db.execSQL("DELETE FROM " + TABLE_PLANDETAILLIST);
        db.execSQL("DELETE FROM " + TABLE_DEPARTMENTLIST);
        db.execSQL("DELETE FROM " + DASHBOARD_INSIGHT);
        db.execSQL("DELETE FROM " + TABLE_CONSULTING_DOCTOR_LIST);
        db.execSQL("DELETE FROM " + TABLE_MULTICENTER_SUPPORT);
        db.execSQL("DELETE FROM " + MULTICENTER_INSIGHTS);
        db.execSQL("DELETE FROM " + MULTICENTER_DEPARTMENT_LIST);
        db.execSQL("DELETE FROM " + TABLE_REPORT_SETTINGS);
        db.execSQL("DELETE FROM " + LS_VITAL_DEVICES_TABLE_NAME);
        db.execSQL("DELETE FROM " + TABLE_COLLECTING_PERSON_INFO);
        db.execSQL("DELETE FROM " + TABLE_CONNECTED_DEVICES);
        db.execSQL("DELETE FROM " + "savePrinterSettings");
        db.execSQL("DELETE FROM " + TABLE_SURVEY_DUMP);
        db.execSQL("DELETE FROM " + TABLE_COVID_SURVEY_SUMMARY);
    }

    /**
     * Updates only the row with developerId 1. If the token row was inserted under another id,
     * nothing changes.
     */
    public void updateDeveloperToken(String developerToken){
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(TABLE_DEVELOPER_COL_TOKEN, developerToken);
        db.update(TABLE_DEVELOPER, values, TABLE_DEVELOPER_COL_ID +" = ?", new String[]{String.valueOf(1)});
    }

    /**
     * Throws CursorIndexOutOfBoundsException when no lab token equals the developer token. With
     * several matches, the first row wins.
     */
    public String getLabNameForDeveloper(){
        String query = "Select labName From "+TABLE_MULTIPLE_LABS+",developer"+" WHERE "+TABLE_MULTIPLE_LABS+"."+MULTIPLE_LABS_COL_TOKEN+"=developer.token";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(MULTIPLE_LABS_COL_LAB_NAME));
    }

    /**
     * step is bound as text into the INTEGER failed_step column, where SQLite stores "3" as 3. Id
     * is assigned by AUTOINCREMENT.
     */
    public void insertSurveyDump(String dump, int step, String sampleId) {
        getWritableDatabase().execSQL("Insert into " + TABLE_SURVEY_DUMP +
                "(" + SURVEY_DUMP + ", " + FAILED_STEP + ", " + SURVEY_DUMP_SAMPLE_ID +
                ") values (?, ?, ?)", new Object[]{String.valueOf(dump), String.valueOf(step), String.valueOf(sampleId)});
    }

    /**
     * True when at least one dump with this sample id is stored.
     */
    public boolean hasSurveyDumpSample(String sampleId) {
        Cursor cursor = getReadableDatabase().rawQuery(String.format("SELECT sample_id FROM %s WHERE sample_id = ?",
                TABLE_SURVEY_DUMP), new String[]{String.valueOf(sampleId)});
        cursor.moveToFirst();
        return cursor.getCount() > 0;
    }

    /**
     * Each row becomes an object with Id, survey_dump and failed_step; sample_id is not included.
     * A JSONException skips only the row it occurs on. The do-while handles the first row because
     * moveToFirst has already positioned the cursor there.
     */
    public JSONArray getSurveyDumps(){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_SURVEY_DUMP, null);
        JSONArray ret = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put(SURVEY_DUMP_COL_ID, cursor.getInt(cursor.getColumnIndex(SURVEY_DUMP_COL_ID)));
                    obj.put(SURVEY_DUMP, cursor.getString(cursor.getColumnIndex(SURVEY_DUMP)));
                    obj.put(FAILED_STEP, cursor.getInt(cursor.getColumnIndex(FAILED_STEP)));
                    ret.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("SQLITE DATA", cursor.toString());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ret;
    }

    /**
     * Deleting an Id that is not stored changes nothing and raises no error.
     */
    public void deleteSurveyDump(int id){
        getWritableDatabase().delete(
                TABLE_SURVEY_DUMP, SURVEY_DUMP_COL_ID +  " = ?",
                new String[]{String.valueOf(id)});
    }
}
