/*
 * Opens an app store page for rating when a dialog button is pressed, then records the app as
 * rated.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class RateAppClickListener implements DialogInterface.OnClickListener {

	public final Context context;

	public RateAppClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Build our GPlay URL

		String uri = null;
		Uri mUri;

		context.getPackageName();


			// A non-empty configured rateUrl takes priority; otherwise the fixed store page
			// address is used.
			if (!TextUtils.isEmpty(AppUtils.rateConfig
					.rateUrl)) {
				uri = AppUtils.rateConfig.rateUrl;
			} else {
				uri = "https://play.google.com/store/apps/details?id=com.velvavel&hl=en";
			}
		


		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			mUri = Uri.parse(uri);

			intent.setData(mUri);

			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If nothing can view the first address, the fixed address is tried once; this second
			// attempt has no catch of its own.
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.velvavel&hl=en")));
		}

		// Reached only when one of the launches did not throw.
		AppUtils.setRated(context, true);
	}

}
