/*
 * Receives push messages from Firebase Cloud Messaging, relays their text to in-app listeners
 * through a local broadcast named "pushNotification", and turns data payloads into system
 * notifications that open a matching screen. onMessageReceived reloads the database helper,
 * preferences and tablet flag on every message, then wraps the data map in a JSONObject for
 * handleDataPayload, which reads the common keys into fields and branches on "category". Most
 * branches post only when the payload's "token" equals the caption of the Badge from
 * getDeveloper(1), or, with multi-centre labs, a docToken stored in the multipleLabs table. The
 * show methods read the token, message, testName and patientName fields, so handleDataPayload must
 * fill those fields before calling them.
 */
package com.velvavel.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velvavel.DrawerOptionActivities.Appointments;
import com.velvavel.DrawerOptionActivities.CentreFeedActivity;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;
import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.HomeCollection.HomeCollections;
import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;
import com.velvavel.New_Tablet_Support.Finance_Container_New;
import com.velvavel.R;
import com.velvavel.SlidingReportView;
import com.velvavel.UpdateNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import app.model.Badge;
import app.database.DatabaseHelper;
import app.ui.LabReportFetchTask;
import app.util.AppUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The fields act as scratch state for one message: onMessageReceived and handleDataPayload fill
 * them, and the show methods read them back instead of taking them as parameters.
 */
public class LhFirebaseMessagingService extends FirebaseMessagingService {

	public static final String TAG = LhFirebaseMessagingService.class.getSimpleName();

	/**
	 * Opened in onMessageReceived under AppUtils.preferencesName; only the two home collection
	 * methods read it, for the "isCollectingPerson" and "userHomeCollectionFlag" integers.
	 */
	public SharedPreferences prefs;
	/**
	 * Fetched again through dbHelper.getDeveloper(1) before each use; its caption is the token the
	 * payload must match, and a null result makes the token-checked branches post nothing.
	 */
	public Badge currentUser;
	/**
	 * Set only in onMessageReceived, so handleDataPayload and the show methods need that method to
	 * have run first for the current message.
	 */
	public DatabaseHelper dbHelper;

	/**
	 * Holds the payload's "token". Every token check calls equals on this string (or on the local
	 * TOKEN holding it). optString yields "" rather than null for a missing key, so those calls do
	 * not throw NullPointerException.
	 */
	public String token;
	public String message;
	/**
	 * Filled with optLong, which gives 0 when "referenceId" is absent or not a number, so the
	 * report path then works with report id 0.
	 */
	public Long referenceId;
	public String labId;
	public String testName;
	public String category;
	public String patientName;
	/**
	 * Read from the R.bool.isTablet resource on each message; it chooses container activities on
	 * tablets and suppresses home collection notifications there.
	 */
	public boolean isTablet;

	/**
	 * Only the "Campaign Push" branch sets these, from the "heading", "message", "userType" and
	 * "relationId" keys.
	 */
	public String heading, campaignMessage;
	public int campaignRelationId;
	public int campaignUserType;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		android.util.Log.e(TAG, "From: " + remoteMessage.getFrom());
		// The helper, preferences and isTablet are refreshed here because every later method reads
		// them through fields rather than parameters.
		dbHelper = new DatabaseHelper(this);
		prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
		// For a notification-type payload, the body is only relayed in-app, and only while the app
		// is in the foreground; no system notification is built from it here.
		if (remoteMessage.getNotification() != null) {
			Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
			String Lr_msg = remoteMessage.getNotification().getBody();
			Context context = getApplicationContext();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// true while the app is not in the foreground
			boolean isInBackground = false;
			// KITKAT_WATCH is API 20, so API 21 and above scan the running processes, while older
			// releases inspect the top task.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				isInBackground = true;
				// The flag starts as background and flips to foreground only if a process at
				// IMPORTANCE_FOREGROUND lists this package. For example, when the app's own
				// process is visible, isInBackground ends false.
				for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						for (String packageName : process.pkgList) {
							if (packageName.equals(context.getPackageName())) {
								isInBackground = false;
							}
						}
					}
				}
			}
			else
			{
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				// getRunningTasks(1) returns at most the top task, so the check compares that
				// task's top activity package with this app's package.
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				if (componentInfo.getPackageName().equals(context.getPackageName())) {
					isInBackground = false;
				}
				else
				{
					isInBackground = true;
				}
			}
			// In the foreground, the body goes to listeners registered for "pushNotification"
			// under the "message" extra; in the background it is dropped here.
			if (!isInBackground) {
				// Use the local broadcast manager to broadcast for
				// when an message is recieved from google

				Intent pushNotification = new Intent("pushNotification");
				pushNotification.putExtra("message", Lr_msg);
				LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

			}
		}
		// Data payloads are handled whatever the foreground state, so both blocks run when a
		// message carries a notification and data together.
		if (remoteMessage.getData().size() > 0) {
			Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
			try {
				// The data map's values are all strings. Any exception escaping handleDataPayload,
				// such as a NumberFormatException from a missing numeric key, is logged here and
				// the message is discarded.
				JSONObject json = new JSONObject(remoteMessage.getData());
				handleDataPayload(json);
			} catch (Exception e) {
				android.util.Log.e(TAG, "Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Reads the common keys, relays "message" in-app, then dispatches on "category". "Center
	 * Updates", "Appointment", "Online Payment" and "Campaign Push" are built inline, and the two
	 * home collection categories go to their own methods. Any other category, including a missing
	 * one read as "", falls through to showDataNotification. Exceptions thrown outside the inner
	 * try blocks, such as from parseInt, propagate to onMessageReceived.
	 */
	public final void handleDataPayload(JSONObject json) {

		// Holds the API level, not an id; comparing it with 26 selects the channel-based builder
		// that Android O and later need.
		int notiId = Build.VERSION.SDK_INT;

		testName = json.optString("testName");
		referenceId = json.optLong("referenceId");
		category = json.optString("category");
		labId = json.optString("labId");
		token = json.optString("token");
		message = json.optString("message");
		// Unlike the body relay in onMessageReceived, this broadcast goes out even while the app
		// is in the background. It fires before any token check, so in-app listeners receive the
		// message even when the checks below post nothing.
		Intent pushNotification = new Intent("pushNotification");
		pushNotification.putExtra("message", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

		// category comes from optString and is never null, so equals is safe; matching is exact
		// and case-sensitive.
		if (category.equals("Center Updates")) {
			String TOKEN = token;
			Boolean hasMultiCenter;

			// Read before the token check so that the fallback branch can consult multipleLabs
			// when the token is not the main user's.
			hasMultiCenter = dbHelper.hasMulticenterLabs();
			currentUser = dbHelper.getDeveloper(1);
			if (currentUser != null) {
				try {

					// The main user's caption is tried first, and the multi-centre table is
					// consulted only when that fails, so a token matching both takes this branch.
					if (TOKEN.equals(currentUser.caption)) {
						NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
						Intent intent;

						// Tablets open the container screen and phones the single activity; both
						// receive the matched token as the "token" extra.
						if (isTablet) {
							intent = new Intent(this, Centre_Feeds_Container.class);
						} else {
							intent = new Intent(this, CentreFeedActivity.class);
						}
						intent.putExtra("token", TOKEN);
						// The timestamp action makes each Intent differ under Intent.filterEquals.
						// Because of that, PendingIntent.getActivity with request code 0 builds a
						// new PendingIntent instead of returning one already created for an
						// earlier notification.
						intent.setAction(Long.toString(System.currentTimeMillis()));

						// FLAG_ONE_SHOT lets this PendingIntent be sent only once, so after the
						// first tap it cannot fire again.
						PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						// API 26 and above must post through a channel. The channel is created
						// right before notify on every call, and creating an existing id again
						// does not add a second channel.
						if (notiId >= 26) {
							String NOTIFICATION_CHANNEL_ID = "my_channel_01";
							CharSequence name = "Livehealth";
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

							// On API 26 and above, sound and vibration come from the channel's
							// settings, so setSound and setVibrate on this builder take effect
							// only below API 26.
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setSubText("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText("New centre feed available. Click here to view");
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							// Vibration pattern: wait 1000 ms, then vibrate for 1000 ms.
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText("Click here to view");
							mBuilder.setContentIntent(pIntent);
							NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

							mNotificationManager.createNotificationChannel(mChannel);

							// The fixed id 999 is shared by every non-report notification in this
							// service, so each new one replaces whatever notification with id 999
							// is still showing.
							mNotificationManager.notify(999, mBuilder.build());
						} else {
							// Pre-O builder with no channel; it sets the same content except the
							// subtext.
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText("New centre feed available. Click here to view");
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText("Click here to view");
							mBuilder.setContentIntent(pIntent);
							// Uses the NotificationManager fetched at the top of this branch; the
							// API 26 path fetches a second reference to the same system service.
							notificationManager.notify(999, mBuilder.build());
						}
					} else if (hasMultiCenter) {

						// Fallback for tokens of other centres: the payload token must appear
						// exactly once in multipleLabs.docToken.
						SQLiteDatabase db1 = dbHelper.getReadableDatabase();
						Cursor getToken = db1.rawQuery("SELECT docToken FROM multipleLabs WHERE docToken=?", new String[]{TOKEN});
						getToken.moveToFirst();
						Boolean isTkValid;
						// Only the row count decides. A count of 0 means no known lab has this
						// token, and 2 or more fails the test as well, so both cases end the
						// method with no notification.
						isTkValid = getToken.getCount() == 1;
						getToken.close();

						if (!isTkValid) {
							// Returning inside the try skips the rest of handleDataPayload, since
							// nothing follows this chain.
							return;
						}

						NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
						Intent intent;

						if (isTablet) {
							intent = new Intent(this, Centre_Feeds_Container.class);
						} else {
							intent = new Intent(this, CentreFeedActivity.class);
						}
						// The opened screen receives the payload's token, which here is a centre's
						// docToken rather than the main caption.
						intent.putExtra("token", TOKEN);
						intent.setAction(Long.toString(System.currentTimeMillis()));

						// Same one-shot PendingIntent with request code 0 as the main-user branch;
						// the timestamp action keeps the intents apart.
						PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						if (notiId >= 26) {
							String NOTIFICATION_CHANNEL_ID = "my_channel_01";
							CharSequence name = "Livehealth";
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setSubText("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText("New centre feed available. Click here to view");
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText("Click here to view");
							mBuilder.setContentIntent(pIntent);
							NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

							mNotificationManager.createNotificationChannel(mChannel);

							// Uses the same id 999 as the main-user branch, so only one centre
							// feed notification shows at a time.
							mNotificationManager.notify(999, mBuilder.build());
						} else {
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText("New centre feed available. Click here to view");
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText("Click here to view");
							mBuilder.setContentIntent(pIntent);
							notificationManager.notify(999, mBuilder.build());
						}
					}
				} catch (Exception e) {
					// Failures while building or posting are printed and swallowed, so apart from
					// the stack trace the message is dropped silently.
					e.printStackTrace();
				}
			}
		}
		else if (category.equals("Appointment")) {
			// Parsed outside the try below, so a missing or non-numeric "appointmentId" throws
			// NumberFormatException out of handleDataPayload and no notification is posted.
			int apmId = Integer.parseInt(json.optString("appointmentId"));
			patientName = json.optString("patientName");
			String rejectComment = json.optString("rejectComment");

			currentUser = dbHelper.getDeveloper(1);
			if (currentUser != null) {
				try {
					// Only the main user's token qualifies here; unlike centre updates, there is
					// no multi-centre fallback.
					if (token.equals(currentUser.caption)) {
						NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
						// Appointments opens on phones and tablets alike, with no extras.
						Intent intent = new Intent(this, Appointments.class);
						intent.setAction(Long.toString(System.currentTimeMillis()));

						PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						if (notiId >= 26) {
							String NOTIFICATION_CHANNEL_ID = "my_channel_01";
							CharSequence name = "Livehealth";
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							// The payload message is shown both collapsed and expanded; an absent
							// "message" gives an empty body.
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

							mNotificationManager.createNotificationChannel(mChannel);
							mBuilder.setContentIntent(pIntent);

							mNotificationManager.notify(999, mBuilder.build());
						} else {
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							mBuilder.setContentIntent(pIntent);
							notificationManager.notify(999, mBuilder.build());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (category.equals("Online Payment")) {
			// This category reads the capitalised keys "PatientName" and "Amount", unlike the
			// "patientName" key used elsewhere.
			patientName = json.optString("PatientName");
			String amount = json.optString("Amount");
			currentUser = dbHelper.getDeveloper(1);
			if (currentUser != null) {
				try {
					if (token.equals(currentUser.caption)) {
						NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
						Intent intent;

						// Tablets get the finance container and phones the finance activity; no
						// token extra is passed.
						if (isTablet) {
							intent = new Intent(this, Finance_Container_New.class);
						} else {
							intent = new Intent(this, Finance_new_activity.class);
						}
						intent.setAction(Long.toString(System.currentTimeMillis()));

						PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						if (notiId >= 26) {
							String NOTIFICATION_CHANNEL_ID = "my_channel_01";
							CharSequence name = "Livehealth";
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

							mNotificationManager.createNotificationChannel(mChannel);
							mBuilder.setContentIntent(pIntent);

							// Id 999 again, so this replaces any centre feed or appointment
							// notification still shown.
							mNotificationManager.notify(999, mBuilder.build());
						} else {
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Livehealth Doctor");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							mBuilder.setContentIntent(pIntent);
							notificationManager.notify(999, mBuilder.build());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (category.equals("Campaign Push")) {
			// Campaign pushes skip the token comparison: any device that has a Badge row from
			// getDeveloper(1) shows them.
			heading = json.optString("heading");
			campaignMessage = json.optString("message");
			// parseInt runs before the try, so a missing "userType" or "relationId" aborts the
			// whole message through onMessageReceived's catch.
			campaignUserType = Integer.parseInt(json.optString("userType"));
			campaignRelationId = Integer.parseInt(json.optString("relationId"));

			currentUser = dbHelper.getDeveloper(1);
			if (currentUser != null) {
				try {
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					Intent intent;

					if (isTablet) {
						intent = new Intent(this, Centre_Feeds_Container.class);
					} else {
						intent = new Intent(this, CentreFeedActivity.class);
					}
					// The opened feed screen gets the main user's caption as its token, plus the
					// campaign's user type and relation id.
					intent.putExtra("token", currentUser.caption);
					intent.putExtra("userType", campaignUserType);
					intent.putExtra("relationId", campaignRelationId);
					intent.setAction(Long.toString(System.currentTimeMillis()));

					PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					if (notiId >= 26) {
						String NOTIFICATION_CHANNEL_ID = "my_channel_01";
						CharSequence name = "Livehealth";
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

						mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
						// Title and text come from the payload's heading and message; unlike the
						// other categories, no BigTextStyle is applied.
						mBuilder.setContentTitle(heading);
						mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
						mBuilder.setSound(notification);
						mBuilder.setAutoCancel(true);
						mBuilder.setVibrate(new long[]{1000, 1000});
						mBuilder.setContentText(campaignMessage);
						NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

						mNotificationManager.createNotificationChannel(mChannel);
						mBuilder.setContentIntent(pIntent);

						mNotificationManager.notify(999, mBuilder.build());
					} else {
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
						mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
						mBuilder.setContentTitle(heading);
						mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
						mBuilder.setSound(notification);
						mBuilder.setAutoCancel(true);
						mBuilder.setVibrate(new long[]{1000, 1000});
						mBuilder.setContentText(campaignMessage);
						mBuilder.setContentIntent(pIntent);
						notificationManager.notify(999, mBuilder.build());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(category.equals("Home Collection")) {
			String hcId = json.optString("hcId");
			String hcDate = json.optString("hcDate");
			// The method reads the token and message fields set above rather than taking
			// parameters.
			showHomeCollectionNotification();
		} else if(category.equals("Collecting Person")) {
			String orderId = json.optString("hcId");
			String collectDate = json.optString("hcDate");
			// Same pattern for the collecting person; the preference flags inside the two methods
			// decide whether anything is posted.
			showCollectingPersonNotification();
		}
		else {
			labId = json.optString("labId");
			patientName = json.optString("patientName");
			// referenceId passes through its decimal string and back to a long unchanged; for
			// example, 4521 stays 4521.
			showDataNotification(message, category, labId, Long.parseLong(String.valueOf(referenceId)));
		}
	}

	/**
	 * Posts "Assigned Home Collection" only on phones, and only when the "isCollectingPerson"
	 * preference is 1 and the caption equals the payload token; every other case posts nothing. It
	 * relies on dbHelper, prefs, isTablet, token and message having been set by onMessageReceived
	 * and handleDataPayload.
	 */
	public final void showCollectingPersonNotification() {
		currentUser = dbHelper.getDeveloper(1);
		if (currentUser != null) {
			try {
				// With the default of 0, an unset preference counts as not a collecting person.
				if (prefs.getInt("isCollectingPerson", 0) == 1 && token.equals(currentUser.caption)) {
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					Intent intent;
					// Tablets skip posting entirely.
					if(!isTablet) {
						intent = new Intent(this, AssignedHC.class);
						intent.setAction(Long.toString(System.currentTimeMillis()));

						PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						// The check here uses VERSION_CODES.O directly, which is the same level 26
						// that notiId is compared with elsewhere.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							String NOTIFICATION_CHANNEL_ID = "my_channel_01";
							CharSequence name = "Livehealth";
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Assigned Home Collection");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

							mNotificationManager.createNotificationChannel(mChannel);
							mBuilder.setContentIntent(pIntent);

							// Shares id 999 with the other non-report categories.
							mNotificationManager.notify(999, mBuilder.build());
						} else {
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Assigned Home Collection");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							mBuilder.setContentIntent(pIntent);
							notificationManager.notify(999, mBuilder.build());
						}
					}
				}
			} catch (Exception e) {
				// Logs a fixed tag before the stack trace; exceptions never leave this method.
				Log.d("NTF ERROr", "exception here");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counterpart of showCollectingPersonNotification for users who are not collecting persons. It
	 * needs "isCollectingPerson" 0, "userHomeCollectionFlag" 1 and a matching token, and it opens
	 * HomeCollections on phones only. Because both flags default to 0, a user whose home
	 * collection flag was never written gets no notification.
	 */
	public final void showHomeCollectionNotification() {
		currentUser = dbHelper.getDeveloper(1);
		if (currentUser != null) {
			try {
				if(prefs.getInt("isCollectingPerson", 0) == 0
						&& prefs.getInt("userHomeCollectionFlag", 0) == 1
						&& token.equals(currentUser.caption)) {
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					Intent intent;
					if(!isTablet) {
						intent = new Intent(this, HomeCollections.class);
						// The timestamp action gives each tap its own one-shot PendingIntent, as
						// in the other branches.
						intent.setAction(Long.toString(System.currentTimeMillis()));

						PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							String NOTIFICATION_CHANNEL_ID = "my_channel_01";
							CharSequence name = "Livehealth";
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Home Collection");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

							mNotificationManager.createNotificationChannel(mChannel);
							mBuilder.setContentIntent(pIntent);
							// Id 999, so this replaces any other non-report notification still
							// showing.
							mNotificationManager.notify(999, mBuilder.build());
						} else {
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
							mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
							mBuilder.setContentTitle("Home Collection");
							mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
							NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
							bigTextStyle.bigText(message);
							mBuilder.setStyle(bigTextStyle);
							mBuilder.setSound(notification);
							mBuilder.setAutoCancel(true);
							mBuilder.setVibrate(new long[]{1000, 1000});
							mBuilder.setContentText(message);
							mBuilder.setContentIntent(pIntent);
							notificationManager.notify(999, mBuilder.build());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the report categories "Report Highlight View" and "Submit Report" and the "Update"
	 * category; any other category ends without a notification. The message, category and labId
	 * parameters shadow the fields of the same names, while the opened report's testName and
	 * patient name come from fields set in handleDataPayload. Report notifications use the report
	 * id as their notification id, so different reports stack instead of replacing each other.
	 */
	public final void showDataNotification(String message, String category, String labId, Long reportId) {

		int notiId = Build.VERSION.SDK_INT;
		// Fetched before the try; the Update branch below posts without checking it.
		currentUser = dbHelper.getDeveloper(1);

		try {
			if (category.equals("Report Highlight View") || category.equals("Submit Report")) {
				Boolean hasMultiCenter;
				hasMultiCenter = dbHelper.hasMulticenterLabs();
				if (currentUser != null) {
					// With multi-centre labs, the payload's labId selects the centre whose
					// docToken must match; without them, only the main caption is tried.
					if (hasMultiCenter) {
						// This local shadows the field. It holds the lab's name from
						// getMulticenterLabName and becomes the notification title, while the
						// "Name" extra below still sends the field's patient name.
						String patientName;
						patientName = dbHelper.getMulticenterLabName(labId);

						SQLiteDatabase db1 = dbHelper.getReadableDatabase();
						Cursor getToken = db1.rawQuery("SELECT docToken FROM multipleLabs WHERE labId=?", new String[]{labId});
						String Lb_tk;
						try {
							// If no row has this labId, moveToFirst fails and getString throws.
							// The finally still closes the cursor, and the outer catch drops the
							// notification.
							getToken.moveToFirst();
							Lb_tk = getToken.getString(getToken.getColumnIndex("docToken"));
						} finally {
							getToken.close();
						}
						// The centre's own token is tried first and the main caption is the
						// fallback; a token matching neither posts nothing.
						if (token.equals(Lb_tk)) {
							NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
							// Started for this report and matched token before the notification is
							// built, so it has already been launched even if a later step throws.
							LabReportFetchTask task = new LabReportFetchTask(Long.parseLong(String.valueOf(reportId)), Lb_tk);
							task.execute();
							int[] report_id;
							String[] testName;
							// The report id is narrowed to int through its decimal string; for
							// example, 4521L gives 4521. A value beyond the int range throws
							// NumberFormatException, which is caught below after the task has
							// started.
							report_id = new int[]{Integer.parseInt(String.valueOf(reportId))};
							// The screen receives single-element arrays of report ids and names
							// under "Array_Report_ID" and "Array_Report_Name".
							testName = new String[]{this.testName};

							Intent intent = new Intent(this, SlidingReportView.class);
							intent.putExtra("Array_Report_ID", report_id);
							intent.putExtra("Array_Report_Name", testName);
							intent.putExtra("Name", this.patientName);
							intent.putExtra("token", Lb_tk);
							intent.setAction(Long.toString(System.currentTimeMillis()));

							// The request code is still 0, so it is the timestamp action, not the
							// report id, that keeps these report intents distinct.
							PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

							if (notiId >= 26) {
								String NOTIFICATION_CHANNEL_ID = "my_channel_01";
								CharSequence name = "Livehealth";
								int importance = NotificationManager.IMPORTANCE_HIGH;
								NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

								mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
								mBuilder.setContentTitle(patientName);
								mBuilder.setSubText("Livehealth Doctor");
								mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.bigText(message);
								mBuilder.setStyle(bigTextStyle);
								mBuilder.setSound(notification);
								mBuilder.setAutoCancel(true);
								mBuilder.setVibrate(new long[]{1000, 1000});
								mBuilder.setContentText(message);
								NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

								mNotificationManager.createNotificationChannel(mChannel);
								mBuilder.setContentIntent(pIntent);
								// The notification id equals the report id, so a second push for
								// the same report replaces the first.
								int notifierID = Integer.parseInt(String.valueOf(reportId));
								mNotificationManager.notify(notifierID, mBuilder.build());
							} else {
								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
								mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
								mBuilder.setContentTitle(patientName);
								mBuilder.setSubText("Livehealth Doctor");
								mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.bigText(message);
								mBuilder.setStyle(bigTextStyle);
								mBuilder.setSound(notification);
								mBuilder.setAutoCancel(true);
								mBuilder.setVibrate(new long[]{1000, 1000});
								mBuilder.setContentText(message);
								mBuilder.setContentIntent(pIntent);
								int notifierID = Integer.parseInt(String.valueOf(reportId));
								NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
								mNotificationManager.notify(notifierID, mBuilder.build());
							}
						} else if (token.equals(currentUser.caption)) {
							NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
							LabReportFetchTask task = new LabReportFetchTask(Long.parseLong(String.valueOf(reportId)), token);
							task.execute();
							int[] report_id;
							String[] testName;
							report_id = new int[]{Integer.parseInt(String.valueOf(reportId))};
							testName = new String[]{this.testName};

							Intent intent = new Intent(this, SlidingReportView.class);
							intent.putExtra("Array_Report_ID", report_id);
							intent.putExtra("Array_Report_Name", testName);
							// "Name" is this.patientName, read from "patientName" in
							// handleDataPayload, not the lab name used as the title.
							intent.putExtra("Name", this.patientName);
							intent.putExtra("token", token);
							intent.setAction(Long.toString(System.currentTimeMillis()));

							PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

							if (notiId >= 26) {
								String NOTIFICATION_CHANNEL_ID = "my_channel_01";
								CharSequence name = "Livehealth";
								int importance = NotificationManager.IMPORTANCE_HIGH;
								NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

								mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
								// The title is still the multi-centre lab name held in the local
								// variable above.
								mBuilder.setContentTitle(patientName);
								mBuilder.setSubText("Livehealth Doctor");
								mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.bigText(message);
								mBuilder.setStyle(bigTextStyle);
								mBuilder.setSound(notification);
								mBuilder.setAutoCancel(true);
								mBuilder.setVibrate(new long[]{1000, 1000});
								mBuilder.setContentText(message);
								NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

								mNotificationManager.createNotificationChannel(mChannel);
								mBuilder.setContentIntent(pIntent);
								int notifierID = Integer.parseInt(String.valueOf(reportId));
								mNotificationManager.notify(notifierID, mBuilder.build());
							} else {
								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
								mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
								mBuilder.setContentTitle(patientName);
								mBuilder.setSubText("Livehealth Doctor");
								mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.bigText(message);
								mBuilder.setStyle(bigTextStyle);
								mBuilder.setSound(notification);
								mBuilder.setAutoCancel(true);
								mBuilder.setVibrate(new long[]{1000, 1000});
								mBuilder.setContentText(message);
								mBuilder.setContentIntent(pIntent);
								int notifierID = Integer.parseInt(String.valueOf(reportId));
								NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
								mNotificationManager.notify(notifierID, mBuilder.build());
							}
						}
					} else {
						// Without multi-centre labs, the title is fixed and no local shadows
						// patientName, so the "Name" extra reads the field.
						if (token.equals(currentUser.caption)) {
							NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
							LabReportFetchTask task = new LabReportFetchTask(Long.parseLong(String.valueOf(reportId)), token);
							task.execute();
							int[] report_id;
							String[] testName;
							report_id = new int[]{Integer.parseInt(String.valueOf(reportId))};
							testName = new String[]{this.testName};

							Intent intent = new Intent(this, SlidingReportView.class);
							intent.putExtra("Array_Report_ID", report_id);
							intent.putExtra("Array_Report_Name", testName);
							intent.putExtra("Name", patientName);
							intent.putExtra("token", token);
							intent.setAction(Long.toString(System.currentTimeMillis()));

							PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

							if (notiId >= 26) {
								String NOTIFICATION_CHANNEL_ID = "my_channel_01";
								CharSequence name = "Livehealth";
								int importance = NotificationManager.IMPORTANCE_HIGH;
								NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

								mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
								mBuilder.setContentTitle("Livehealth Doctor");
								mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.bigText(message);
								mBuilder.setStyle(bigTextStyle);
								mBuilder.setSound(notification);
								mBuilder.setAutoCancel(true);
								mBuilder.setVibrate(new long[]{1000, 1000});
								mBuilder.setContentText(message);
								NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

								mNotificationManager.createNotificationChannel(mChannel);
								mBuilder.setContentIntent(pIntent);
								// Same per-report notification id as the multi-centre paths.
								mNotificationManager.notify(Integer.parseInt(String.valueOf(reportId)), mBuilder.build());
							} else {
								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
								mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
								mBuilder.setContentTitle("Livehealth Doctor");
								mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.bigText(message);
								mBuilder.setStyle(bigTextStyle);
								mBuilder.setSound(notification);
								mBuilder.setAutoCancel(true);
								mBuilder.setVibrate(new long[]{1000, 1000});
								mBuilder.setContentText(message);
								mBuilder.setContentIntent(pIntent);
								notificationManager.notify(Integer.parseInt(String.valueOf(reportId)), mBuilder.build());
							}
						}
					}
				}
			}

			// A separate if rather than an else, reached whenever category is "Update". It posts
			// on any device without a token check and opens UpdateNotification.
			if (category.equals("Update")) {
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				Intent intent = new Intent(this, UpdateNotification.class);
				intent.setAction(Long.toString(System.currentTimeMillis()));

				PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				if (notiId >= 26) {
					String NOTIFICATION_CHANNEL_ID = "my_channel_01";
					CharSequence name = "Livehealth";
					int importance = NotificationManager.IMPORTANCE_HIGH;
					NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

					mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
					mBuilder.setContentTitle("Livehealth Doctor");
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					// On API 26 and above, the expanded text is the payload message under a fixed
					// collapsed line; below 26, both texts are the fixed update line.
					bigTextStyle.bigText(message);
					mBuilder.setStyle(bigTextStyle);
					mBuilder.setSound(notification);
					mBuilder.setAutoCancel(true);
					mBuilder.setVibrate(new long[]{1000, 1000});
					mBuilder.setContentText("New Update Available. Click here to update");
					NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

					mNotificationManager.createNotificationChannel(mChannel);
					mBuilder.setContentIntent(pIntent);
					// Id 999, as with the other non-report categories.
					mNotificationManager.notify(999, mBuilder.build());
				} else {
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
					mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
					mBuilder.setContentTitle("Livehealth Doctor");
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					bigTextStyle.bigText("New Update Available. Click here to update");
					mBuilder.setStyle(bigTextStyle);
					mBuilder.setSound(notification);
					mBuilder.setAutoCancel(true);
					mBuilder.setVibrate(new long[]{1000, 1000});
					mBuilder.setContentText("New Update Available. Click here to update");
					mBuilder.setContentIntent(pIntent);
					notificationManager.notify(999, mBuilder.build());
				}
			}
		} catch (Exception e) {
			// Any failure in either branch, including a cursor error or an out-of-range report id,
			// is printed and the notification is skipped.
			e.printStackTrace();
		}
	}
}
