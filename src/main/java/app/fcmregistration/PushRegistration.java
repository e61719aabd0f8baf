/*
 * Obtains this device's Firebase Cloud Messaging registration token and builds the user details
 * that go with it. getRegistrationId starts RegisterInBackgroundTask, which requests the token
 * asynchronously and later saves and sends it. Meanwhile the method returns whatever regId holds,
 * falling back to the copy stored in the LoginActivity preferences. That stored copy counts only
 * if it was saved under the current app version code. buildUserPayload reads either the
 * organization or the doctor from DatabaseHelper, chosen by the isDoctor preference.
 */
package app.fcmregistration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velvavel.LoginActivity;

import app.database.DatabaseHelper;
import app.model.Organization;
import app.model.UserProfile;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushRegistration  {
	public Organization labUser;
	public UserProfile doctor;
	/**
	 * 0 selects the lab or collection-centre user. Any other value, including the default 1 when
	 * the preference is unset, selects the doctor.
	 */
	public int isDoctor;
	public Context context;
	public FirebaseMessaging messaging;
	public DatabaseHelper dataSource;
	/**
	 * Starts empty and is set by RegistrationTokenListener when the token fetch succeeds.
	 */
	public String regId="";

	public PushRegistration(Context context) {
		try {
			this.context = context;
			SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
			this.isDoctor = prefs.getInt("isDoctor", 1);
			this.dataSource = new DatabaseHelper(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Version code of the installed package, compared with the one stored beside the token. A
	 * missing package is rethrown as an unchecked exception.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo =
					packageManager.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	// Starts fetching the token and returns the current REG ID, else the stored one, else an empty string.
	public String getRegistrationId(Context context) {
		this.messaging = FirebaseMessaging.getInstance();
		final RegisterInBackgroundTask registerInBackgroundTask = new RegisterInBackgroundTask(this);
		// The token request runs asynchronously, so regId is usually still empty on the first call
		// and the stored value is returned. A call made after the listener has fired returns the
		// new token.
		registerInBackgroundTask.execute(null, null, null);
		Log.i("Register Activity", "FCM_ regID CALLED:" + this.regId);

		try{
			if (TextUtils.isEmpty(this.regId)) {
				this.regId = loadSavedRegId(context);
				Log.i("Register Activity","FCM_ regIDempty :"+ this.regId );
			}
		} catch (Exception ex) {
			Log.i("Register Activity", "FCM_ Error:" + ex.getMessage());
			ex.printStackTrace();
		}

		return this.regId ;
	}

	// Loads the REG_ID stored locally; empty if none is stored or the app version changed
	public final String loadSavedRegId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String regId = prefs.getString("regId", "");

		Log.i("Register Activity", "FCM_ Registration ID:" + regId);

		String errorMessage = "";
		if (regId.isEmpty()) {
			errorMessage = "FCM _Registration not found.";
		} else if (prefs.getInt("appVersion", Integer.MIN_VALUE) != getAppVersion(context)) {
			errorMessage = "FCM_App version changed.";
		} else {
			return regId;
		}

		Log.i("Register Activity", errorMessage);

		return "";
	}


	public void buildUserPayload() {
		try {
			Map parameters = new HashMap();
			if (this.isDoctor == 0) {
				this.labUser = this.dataSource.getOrganization();
				Map map = new HashMap();
				ArrayList<Map<String, Object>> arrayList = new ArrayList();
				map.put("name", labUser.labName);
				map.put("id", labUser.userId);
				arrayList.add(map);

				parameters.put("name", labUser.name);
				parameters.put("UserId", labUser.userId);
				parameters.put("companies", arrayList);


				// isCollectionCenterFlag 0 is a lab user named by labName. Any other value is a
				// collection centre named by orgName.
				if (labUser.isCollectionCenterFlag == 0) {
					parameters.put("TYPE", "Lab User");
					parameters.put("LabName", labUser.labName);
				} else {
					parameters.put("LabName", labUser.orgName);
					parameters.put("TYPE", "Collection centre");
				}


			} else {

				this.doctor = this.dataSource.getDoctor();
				Map map = new HashMap();
				ArrayList<Map<String, Object>> arrayList = new ArrayList();
				map.put("name", doctor.labName);
				map.put("id", doctor.userId);
				arrayList.add(map);

				// isDefault takes precedence over isReferral. Example: isDefault 1 with isReferral
				// 1 gives Chief Doctor, isDefault 0 with isReferral 1 gives Referral Doctor, and
				// both 0 gives Consulting Doctor.
				String type = "Consulting Doctor";
				if (doctor.isDefault == 1) {
					type = "Chief Doctor";
				} else {
					if (doctor.isReferral == 1) {
						type = "Referral Doctor";
					}
				}
				parameters.put("TYPE", type);

				parameters.put("LabName", doctor.labName);
				parameters.put("UserId", doctor.userId);
				parameters.put("name", doctor.name);
				parameters.put("companies", arrayList);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("FIRED1", "NOTFI");
		}
	}

}
