/*
 * Listens for incoming SMS broadcasts and hands a one-time code to the verification screen.
 * onReceive rebuilds each message from the raw PDUs in the intent extras. At the first message
 * whose sender and body match, it passes one word of that message to the static Otp_Verification
 * instance and stops looking.
 */
package com.velvavel.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.velvavel.GetLivehealth.Otp_Verification;

public class IncomingSms extends BroadcastReceiver {

	public IncomingSms() {
		// Get the object of SmsManager
		SmsManager.getDefault();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();

		try {

			if (bundle != null) {

				// PDUs arrive under the "pdus" key as byte arrays. A missing key leaves pdusObj
				// null, and the resulting exception is only logged by the catch below. So is the
				// one thrown when a matching body has fewer than five words.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				for (int i = 0; i < pdusObj.length; i++) {

					SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					String phoneNumber = currentMessage.getDisplayOriginatingAddress();

					String message = currentMessage.getDisplayMessageBody();
					String[] words = message.split(" ");

					// The OTP is the fifth word of the verification message
					if (Otp_Verification.instance!=null && phoneNumber.contains("LIVEHL")
							&& message.contains("Your verification")) {
						Otp_Verification.instance.fillOtp(words[4]);
						break;
					}

				}

			}

		} catch (Exception e) {

			Log.e("SmsReceiver", "Exception smsReceiver" + e);

		}
	}

}
