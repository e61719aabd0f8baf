/*
 * Lets the signed-in user send feedback text and open the app's store page. onCreate loads the API
 * token from developer record 1 and the doctor profile. A submit click then starts
 * FeedbackSubmitTask, which posts token, subject and message through ApiClient. In onPostExecute
 * the task parses the reply's "code" into statusCode and picks a toast from it. The home button
 * opens the tablet or phone dashboard, chosen by a resource flag, and closes this screen.
 */
package com.velvavel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

	public EditText feedbackInput;

	public LinearLayout submitButton;

	/**
	 * Set by the submit click before the task starts, and read by the task on its background
	 * thread.
	 */
	public String feedbackText;

	public DatabaseHelper helper;

	/**
	 * Only its caption is used, as the token sent with the feedback.
	 */
	public Badge tokenHolder;

	public UserProfile userInfo;

	public TextView rateButton;

	/**
	 * Raw server reply written in doInBackground and read in onPostExecute; it is null when the
	 * request threw.
	 */
	public String response = null;

	public int statusCode = 0;

	public ProgressBar progressBar;

	public Toolbar toolbar;

	public Context context;

	public boolean isTablet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
		}
		// Application context, used for both network checks.
		context= this.getApplicationContext();
		// Show the Up button in the action bar.
		getSupportActionBar().setTitle(""); // set the top title
		getSupportActionBar().setElevation(0.0f);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		helper=new DatabaseHelper(this);
		tokenHolder=new Badge();
		// The token comes from developer record 1, and the signed-in user's name (the doctor's or
		// the lab user's) is used in the mail subject.
		tokenHolder=helper.getDeveloper(1);
		userInfo=helper.getDoctor();
		progressBar = (ProgressBar) findViewById(R.id.progressbar_feedback);
		feedbackInput = (EditText) findViewById(R.id.editTextLivehealthFeedback);
		rateButton=(TextView)findViewById(R.id.buttonRateOnPlaystore);
		//On clicking rate now , Url redirection
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
            // Click action
			public void onClick(View view) {
				// The package name is the store id. The market: URI is tried first, and the https
				// store page is opened only when no app handles it.
				String appName = FeedbackActivity.this
						.getApplication().getPackageName();
				try {
					FeedbackActivity.this.startActivity(new Intent(
							Intent.ACTION_VIEW,Uri.parse("market://details?id="
									+ appName)));
				}
				catch (ActivityNotFoundException anfe) {
                    // Create the URL for your PlayStore Website
                    FeedbackActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));

				}
			}
		});
		// Being offline only shows a toast here; the screen still loads and submit checks again.
		if(!AppUtils.isNetworkConnected(context)) {
			Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
		}
		submitButton = (LinearLayout) findViewById(R.id.buttonSubmitLivehealthFeedback);
		// submitbutton onclick event
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The connection is checked again on every click, since it can change after the
				// screen opens.
				if(AppUtils.isNetworkConnected(context)) {
					feedbackText = feedbackInput.getText().toString();

					try{
						// Only an empty string is rejected, so text made only of spaces is sent.
						if (feedbackText.equals(""))
							Toast.makeText(getApplicationContext(), "Enter Feedback",Toast.LENGTH_SHORT).show();
						else {
							FeedbackSubmitTask task= new FeedbackSubmitTask();
							task.execute();


						}
					}catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Server Unreachable or Check Your internet Connection...",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();

				}
			}
		});

		// Read here and used by onOptionsItemSelected to choose which dashboard to return to.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		final boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home starts the matching dashboard and then finishes this activity, so back does not
		// return here.
		switch (item.getItemId()) {
		// back button functionality
		case android.R.id.home:
			if (isTablet) {
				Intent submitIntent = new Intent(this, New_Dashboard_Tab.class);
				startActivity(submitIntent);
			}else {
				Intent submitIntent = new Intent(this, dashboard.class);
				startActivity(submitIntent);
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs in AsyncTask order: onPreExecute shows progress and resets the shared state on the UI
	 * thread, doInBackground posts the feedback, and onPostExecute reports the result.
	 */
	public class FeedbackSubmitTask  extends AsyncTask< Void,Void,Void> {
		

		@Override
		public Void doInBackground(Void... param) {
			try {
				ApiClient apiClient = new ApiClient();
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("token",tokenHolder.caption);
				// isDoctor defaults to 1 when unset. A value of 1 puts the doctor's name in the
				// subject; any other value uses the organization's name, as in "Feedback from "
				// plus that name.
				int isDoctor = getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE).getInt("isDoctor", 1);
				map.put("subject","Feedback from "+(isDoctor == 1 ? userInfo.name : helper.getOrganization().name));
				map.put("message",feedbackText);
				// If this throws, response stays null.
				response=apiClient.sendRequest(AppUtils.feedbackUrl, map);


			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			response = null;
			statusCode = 0;
		}
		@Override
		public void onPostExecute(Void result) {
				progressBar.setVisibility(View.GONE);
			try {
				// Both response and statusCode are cleared in onPreExecute, so a run that fails
				// reads null and 0 rather than the previous run's values.
				if (response == null) {
					Toast.makeText(getApplicationContext(),
							"Something went wrong. Please try after sometime",
							Toast.LENGTH_SHORT).show();
				} else {
					// A reply that is not JSON, or that has no int "code", throws JSONException.
					// statusCode then stays 0, and no toast follows.
					JSONObject json = new JSONObject(response);
					statusCode=json.getInt("code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only codes 200 and 500 show a toast; 200 also clears the input. Any other code shows
			// nothing.
			if (statusCode == 200) {
				Toast.makeText(getApplicationContext(),
						"Feedback Submitted Successfully",
						Toast.LENGTH_SHORT).show();
				feedbackInput.setText("");

			} else if (statusCode == 500) {
				Toast.makeText(getApplicationContext(),
						"Something is wrong. Please try again",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
