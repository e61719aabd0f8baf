/*
 * Collects a patient's details for a new appointment and posts them to the booking endpoint.
 * onCreate binds the form fields, spinners, radio buttons and buttons, and gives each one a
 * listener object constructed with this activity. submitAppointment copies the public fields, such
 * as mobile, email and fullName, into registrationJson and starts RegisterTask. RegisterTask posts
 * in the background and, on a 200 reply, opens Appointments and finishes. The date-picker callback
 * derives the age and a UTC dob string, and the area box gets suggestions from a
 * place-autocomplete web request made inside PlaceSuggestionAdapter's filter.
 */
package com.velvavel;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.DrawerOptionActivities.Appointments;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import app.ui.TakeNewAppointmentResetListener;
import app.ui.TakeNewAppointmentSubmitListener;
import app.ui.TakeNewAppointmentFocusListener;
import app.ui.AppointmentFocusListener;
import app.ui.AppointmentAgeFocusListener;
import app.ui.FocusColorListener;
import app.ui.TakeNewAppointmentNameFocusListener;
import app.ui.TakeNewAppointmentSpinnerListener;
import app.ui.TakeNewAppointmentStatusSpinnerListener;
import app.ui.OpenAppointmentDialogClickListener;
import app.ui.AppointmentItemClickListener;
import app.ui.OpenDatePickerListener;
import app.ui.ResetFilterListener;
import app.ui.AppointmentRefreshListener;

import app.model.Badge;
import app.model.Contact;

import app.database.DatabaseHelper;

import app.util.AppUtils;
import app.util.ApiClient;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeNewAppointmentActivity extends AppCompatActivity {

    /**
     * Order matters: selectTitle selects titles by their index here, and the last entry, index 7,
     * is the fallback for any unrecognised title.
     */
    public static final String[] titles = new String[]{"Mr.", "Mrs.", "Ms.", "Master", "Miss", "Smt.", "Dr.", "Baby or Just Born (B/O)"};

	public String area = "";

	/** Capitalises each word of the patient name, e.g. "ravi kumar" becomes "Ravi Kumar". */
	public void mixedCase() {
		String formatted = "";
		for (String word : patientNameField.getText().toString().trim().split("\\s+"))
			formatted += word.substring(0, 1).toUpperCase() + word.substring(1) + " ";
		patientNameField.setText(formatted.trim());
	}

	/*
	 * Returns true when the field holds only whitespace
	 */
	public final boolean isEmpty(EditText etText) {
		return etText.getText().toString().trim().length() == 0;
	}

	/**
	 * Counts whole years from d1 to d2 by subtracting the calendar years, then removes one if d2's
	 * month and day fall before d1's. For example, 10 March 2000 to 5 March 2024 gives 24, then 23
	 * because day 10 is after day 5. If d1 is later than d2, the result is negative.
	 */
	static public int yearsBetween(Date d1, Date d2) {
		Calendar cal1 = Calendar.getInstance(Locale.getDefault());
		cal1.setTime(d1);
		Calendar cal2 = Calendar.getInstance(Locale.getDefault());
		cal2.setTime(d2);
		int years = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
		// if cal1 = "26 June 2012" and cal2 = "13 June 2013" then it's not a
		// full year, so subtract the one year added above.
		if (cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH) || (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) > cal2.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
		return years;
	}

	public static final String[] patientTypes = new String[]{"Direct (D)", "Indirect (I)", "OPD (OP)", "IPD (IP)", "RB", "Main Lab (ML)", "Baby or Just Born (B/O)"};

	public DatabaseHelper connectionHelper;

	public SharedPreferences prefs;
	public EditText patientNumberField, patientNameField, patientEmailField, patientAgeField;
	public AutoCompleteTextView areaField;
	public Spinner patientTypeSpinner, genderSpinner;
	public Toolbar toolbar;
	public TextView mobileLabel, nameLabel, emailLabel, ageLabel, areaLabel;
	public TextView dateErrorLabel;
	public RadioButton maleRadio, femaleRadio, otherRadio;
	public LinearLayout registrationLayout, billingLayout;
	public String registrationNumber, mobile;

	public String gender;
	public String email;
	public String designation;
	public String fullName;
	public String age;
	public String patientType;

	public Badge session;

    public Button dobButton, appointmentDateButton;

	public Date appointmentDate;

	/**
	 * The same object is reused across submissions, so keys put on an earlier call remain unless
	 * they are overwritten.
	 */
	public JSONObject registrationJson = new JSONObject();

	public ProgressBar progressBar;

	public int screenWidth;

	public List<Contact> placePredictions;
	public int registrationMode; // 0 sends mobile and patient type with the registration
	/**
	 * Empty until a date is picked; then it holds the picked date at local midnight, formatted in
	 * UTC as yyyy-MM-dd'T'HH:mm:ss'Z'.
	 */
	public String dob = "";
	public int ageYears;

    public String appointmentDateText;
	public String selectedDateText;

	public String city = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_take_new_appointment);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Colour the status bar on LOLLIPOP and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blue_900));
		}

		// Session data comes from the DatabaseHelper record with id 1, and RegisterTask sends its
		// caption as the token.
		connectionHelper = new DatabaseHelper(this);

		session = connectionHelper.getDeveloper(1);

		prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

		prefs.getInt("isDoctor", 1);

		prefs.getInt("isCollectionCenter", 3);

		// Starts as the stored DefaultRegistrationNumber, or empty when none is stored;
		// validateContact replaces it with the mobile number when the email check fails.
		registrationNumber = prefs.getString("DefaultRegistrationNumber", "");

		prefs.getString("orgId", "");

		prefs.getString("referralId", "");

		prefs.getString("labName", "");

		prefs.getInt("isFinanceManager", 0);

		prefs.getString("userName", "");

		prefs.getInt("isAdmin", 3);

		// Keeps the soft keyboard hidden when the form first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Getting screen width
        screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		patientNumberField = (EditText) findViewById(R.id.editTextPatientNumber);
		patientNameField = (EditText) findViewById(R.id.editTextPatientName);
		patientEmailField = (EditText) findViewById(R.id.editTextPatientEmail);
		patientAgeField = (EditText) findViewById(R.id.editTextPatientAge);
		areaField = (AutoCompleteTextView) findViewById(R.id.editTextPatientArea);
		// Suggestions start after the first typed character.
		areaField.setThreshold(1);

		mobileLabel = (TextView) findViewById(R.id.txtMobileNumber);
		nameLabel = (TextView) findViewById(R.id.txtName);
		emailLabel = (TextView) findViewById(R.id.txtEmail);
		ageLabel = (TextView) findViewById(R.id.txtAge);
		areaLabel = (TextView) findViewById(R.id.txtArea);

		TextView searchReferral = (TextView) findViewById(R.id.txtAddReferral);
		TextView searchOrg = (TextView) findViewById(R.id.txtAddOrganization);
		TextView addmore = (TextView) findViewById(R.id.txtAddMore);

		dateErrorLabel = (TextView) findViewById(R.id.txtDateError);

		registrationLayout = (LinearLayout) findViewById(R.id.layoutRegistrationForm);
		billingLayout = (LinearLayout) findViewById(R.id.billingLayout);

        dobButton = (Button) findViewById(R.id.btnPatientDOB);
        appointmentDateButton = (Button) findViewById(R.id.btnAppointmentDate);

		progressBar = (ProgressBar) findViewById(R.id.progressRegistration);

		registrationLayout.setVisibility(View.VISIBLE);
		billingLayout.setVisibility(View.VISIBLE);

		maleRadio = (RadioButton) findViewById(R.id.radioMale);
		femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
		otherRadio = (RadioButton) findViewById(R.id.radioOther);

        patientTypeSpinner = (Spinner) findViewById(R.id.spinnerPatientType);

		// This spinner is filled with the titles array, and selectTitle sets its position.
		genderSpinner = (Spinner) findViewById(R.id.patientGenderSpinner);

		patientNameField.setOnFocusChangeListener(new TakeNewAppointmentFocusListener(this));
		patientNumberField.setOnFocusChangeListener(new AppointmentFocusListener(this));
		patientAgeField.setOnFocusChangeListener(new AppointmentAgeFocusListener(this));
		areaField.setOnFocusChangeListener(new FocusColorListener(this));
		patientEmailField.setOnFocusChangeListener(new TakeNewAppointmentNameFocusListener(this));

		dobButton.setOnClickListener(new OpenDatePickerListener(this));

		maleRadio.setOnClickListener(new ResetFilterListener(this));

		femaleRadio.setOnClickListener(new AppointmentRefreshListener(this));

		otherRadio.setOnClickListener(new TakeNewAppointmentResetListener(this));

		billingLayout.setOnClickListener(new TakeNewAppointmentSubmitListener(this));

		// The area box's suggestions come from PlaceSuggestionAdapter, whose filter queries the
		// place-autocomplete service on each change.
		areaField.setAdapter(new PlaceSuggestionAdapter(this, R.layout.autocomplete_list_item));

		// Creating dropdown for patient type

		ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientTypes);

		dataAdapter5.setDropDownViewResource(R.layout.spinnerlayout);

		patientTypeSpinner.setAdapter(dataAdapter5);

		patientTypeSpinner.setOnItemSelectedListener(new TakeNewAppointmentSpinnerListener(this));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, titles);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.spinnerlayout);

		// attaching data adapter to spinner
		genderSpinner.setAdapter(dataAdapter);

		// Spinner item selection Listener
		genderSpinner.setOnItemSelectedListener(new TakeNewAppointmentStatusSpinnerListener(this));



        appointmentDateButton.setOnClickListener(new OpenAppointmentDialogClickListener(this));


	}

	/**
	 * Whatever the current state, unchecks the first two buttons, checks the third, and returns
	 * that third button.
	 */
	public RadioButton selectRadio(RadioButton male, RadioButton female, RadioButton other) {
		male.setChecked(false);
		female.setChecked(false);
		other.setChecked(true);

		return other;
	}

	/**
	 * The month is zero-based, so one is added: year 1990, month 4 and day 7 give selectedDateText
	 * "1990-5-7" and the button text "7-5-1990".
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			selectedDateText = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

			String dobText = (dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year;

			dobButton.setText(dobText);

			try {

				// Parsed at midnight in the device's zone; the result is stored in appointmentDate
				// and used as the start of the age count.
				appointmentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(selectedDateText.concat(" 00:00:00"));

				Date today = new Date();

				// The age is the number of whole years from the picked date to now, written into
				// the age field.
				ageYears = yearsBetween(appointmentDate, today);

				patientAgeField.setText("" + ageYears);

				final TimeZone utc = TimeZone.getTimeZone("UTC");
				final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sdf2.setTimeZone(utc);

				// dob holds that same instant written in UTC, so its clock part reflects the
				// device's offset from UTC rather than 00:00.
				dob = sdf2.format(appointmentDate);

				// Disabling the age field keeps the derived age from being edited by hand
				// afterwards.
				patientAgeField.setEnabled(false);

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Compares the title case-sensitively against a few spellings, capitalised or lower case and
	 * with or without a dot, and selects its index in titles. For example, "mrs" selects 1, while
	 * anything unmatched, including "MR", selects 7.
	 */
	public void selectTitle(String title) {

		if (title.equals("Mr.") || title.equals("Mr") || title.equals("mr.") || title.equals("mr")) {
			genderSpinner.setSelection(0);
		} else if (title.equals("Mrs.") || title.equals("Mrs") || title.equals("mrs.") || title.equals("mrs")) {
			genderSpinner.setSelection(1);
		} else if (title.equals("Ms.") || title.equals("Ms") || title.equals("ms.") || title.equals("ms")) {
			genderSpinner.setSelection(2);
		} else if (title.equals("master") || title.equals("Master")) {
			genderSpinner.setSelection(3);
		} else if (title.equals("miss") || title.equals("Miss")) {
			genderSpinner.setSelection(4);
		} else if (title.equals("Smt.") || title.equals("Smt") || title.equals("smt.") || title.equals("smt")) {
			genderSpinner.setSelection(5);
		} else if (title.equals("Dr.") || title.equals("Dr") || title.equals("dr.") || title.equals("dr")) {
			genderSpinner.setSelection(6);
		} else {
			genderSpinner.setSelection(7);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Returns true only when the number is valid and the email is either blank or matches the
	 * pattern. The number is parsed with the network country as its region; with no network
	 * country, only a bare ten-digit number is accepted, and it is parsed as an Indian number.
	 */
	public boolean validateContact(String mobile, EditText dialog, Dialog registerDialog) {
		boolean success = false;

		TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		String networkCountryIso = manager.getNetworkCountryIso().toUpperCase();

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		PhoneNumber phoneNumber = null;
		try {

			phoneNumber = new PhoneNumber();

			if (networkCountryIso.equals("")) {

				// Without a network country, any input that is not exactly ten digits leaves
				// phoneNumber as the empty PhoneNumber created above, which then fails
				// isValidNumber.
				if (mobile.matches("^\\d{" + 10 + "}$")) {

					phoneNumber = phoneUtil.parse(mobile, "IN");

				} else {

					dialog.setError("Enter valid number");

				}

			} else {

				phoneNumber = phoneUtil.parse(mobile, networkCountryIso);

			}

		} catch (NumberParseException e) {

			// After a parse failure, phoneNumber is still the empty PhoneNumber, so the check
			// below treats it as invalid.
			e.printStackTrace();

		}

		boolean isNumberValid = phoneUtil.isValidNumber(phoneNumber);

		if (!isNumberValid) {

			dialog.setError("Enter valid number");

		} else {

			// Blankness is judged from patientEmailField's text, but the pattern is applied to the
			// email field.
			if (!isEmpty(patientEmailField)) {

				if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

					// On a bad email, the register dialog is closed and registrationNumber takes
					// the mobile number before false is returned.
					patientEmailField.setError("Enter a valid Email");

					registerDialog.dismiss();

					registrationNumber = mobile;

					success = false;

				} else {

					success = true;

				}

			} else {

				success = true;

			}

		}
		return success;

	}

	/**
	 * Posts the booking off the main thread; onPreExecute and onPostExecute run on the main thread
	 * and show and hide the progress bar around the request.
	 */
	public class RegisterTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the request throws, and onPostExecute then shows no message.
		 */
		public String response;

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		public Void doInBackground(Void... params) {

			try {

				HashMap<String, String> queryParams = new HashMap<>();

				// The form data is sent as a JSON string under data, next to the session token and
				// the appointment date text.
				queryParams.put("token", session.caption);
				queryParams.put("data", String.valueOf(registrationJson));
				queryParams.put("appointmentDate", appointmentDateText);

				ApiClient apiClient = new ApiClient();

				response = apiClient.post(AppUtils.bookAppointmentUrl, queryParams);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			try {

				// A null or empty response shows no toast; only the progress bar is hidden.
				if (response != null && !response.equals("")) {

					JSONObject jsonObject = new JSONObject(response);

					// optInt gives 0 when code is missing or not numeric, so such a reply takes
					// the failure branch.
					int code = jsonObject.optInt("code");

					if (code == 200) {

						Toast.makeText(getApplicationContext(), "Appointment booked successfully", Toast.LENGTH_SHORT).show();

						// On success, the Appointments screen opens and this one finishes, so back
						// does not return to the filled form.
						Intent appointmentsIntent = new Intent(TakeNewAppointmentActivity.this, Appointments.class);

						startActivity(appointmentsIntent);

						finish();

					} else {

						Toast.makeText(getApplicationContext(), "Failed to booked appointment. Please try again.", Toast.LENGTH_SHORT).show();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears any error on the mobile field, fills registrationJson from the activity's fields and
	 * starts a new RegisterTask. Mobile and patientType are added only when registrationMode is 0,
	 * and patientId is always empty. Under org.json, putting a null value removes that key instead
	 * of storing it.
	 */
	public static void submitAppointment(TakeNewAppointmentActivity activity) {
		activity.patientNumberField.setError(null);

		try {

			if (activity.registrationMode == 0) {

				activity.registrationJson.put("mobile", activity.mobile);

				activity.registrationJson.put("patientType", activity.patientType);
			}

			activity.registrationJson.put("email", activity.email);

			activity.registrationJson.put("designation", activity.designation);

			activity.registrationJson.put("fullName", activity.fullName);

			activity.registrationJson.put("age", activity.age);

			activity.registrationJson.put("gender", activity.gender);

			activity.registrationJson.put("area", activity.area);

			activity.registrationJson.put("city", activity.city);

			activity.registrationJson.put("patientId", "");
			activity.registrationJson.put("dob", activity.dob);

			activity.new RegisterTask().execute();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Adapter for the area box. Its filter runs on the filter's worker thread, fetches suggestion
	 * texts over the network and publishes them into resultList.
	 */
	public class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {
		public ArrayList<String> resultList;

		public PlaceSuggestionAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {

			return resultList.size();
		}

		@Override
		public Object getItem(int index) {

			return resultList.get(index);
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				public FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {

						// Each constraint triggers one autocomplete web request; a null constraint
						// returns results with no values and a count of 0.
						ArrayList<String> list = autocomplete(constraint.toString(), titles);

						filterResults.values = list;
						filterResults.count = list.size();
					}
					return filterResults;
				}

				@Override
				public void publishResults(CharSequence constraint, FilterResults results) {
					// The previous list is kept when no values arrive, and a zero count
					// invalidates the adapter instead of refreshing it.
					if (results != null && results.values != null) {
						resultList = (ArrayList<String>) results.values;
					}
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}
	}

	// Reads the whole response body; returns an empty string when the request fails
	private String doGet(String url) {
		StringBuilder response = new StringBuilder();
		try {

			HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();

			// The try-with-resources statement closes the reader, and the finally block
			// disconnects even when reading fails.
			try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {
				char[] buffer = new char[1024];
				int read;

				// Copies the body in chunks of up to 1024 chars until read returns -1 at the end
				// of the stream.
				while ((read = in.read(buffer)) != -1) {
					response.append(buffer, 0, read);
				}
			} finally {
				conn.disconnect();
			}

		} catch (Exception ex) {

			ex.printStackTrace();

			// Any failure yields an empty string rather than null.
			return "";
		}

		return response.toString();
	}

	/**
	 * Builds the suggestion texts by querying the place-autocomplete endpoint limited to country
	 * IN, rebuilding placePredictions from its predictions, and returning each description. An
	 * empty string from doGet makes the JSON parse throw, which is caught here, so the result is
	 * an empty list; a status other than OK also gives an empty list.
	 */
	protected ArrayList<String> autocomplete(String input, String[] arrayInput) {
		ArrayList<String> resultList = null;

		try {
			String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input=" + URLEncoder.encode(input, "UTF-8");

			String jsonResults = doGet(url);

			// Reset before parsing, so entries from an earlier query never mix with this one.
			placePredictions = new ArrayList<>();

			if (jsonResults != null) {

				JSONObject jsonObject = new JSONObject(jsonResults);

				String status = jsonObject.getString("status");

				if (status.equals("OK")) {

					JSONArray jsonArray = jsonObject.getJSONArray("predictions");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jo = jsonArray.getJSONObject(i);

						Contact gpl = new Contact();

						// Contact serves as the holder: phone gets the full description, first
						// gets the first term, and last gets the second-to-last term.
						gpl.phone = jo.getString("description");

						JSONArray termsJsonArray = jo.getJSONArray("terms");

						gpl.first = termsJsonArray.getJSONObject(0).getString("value");

						// The second-to-last term is read only when there are at least three
						// terms; with terms A, B and C it is B.
						if (termsJsonArray.length() > 2) {
							gpl.last = termsJsonArray.getJSONObject(termsJsonArray.length() - 2).getString("value");
						}

						placePredictions.add(gpl);
					}

					// The item click listener is set again after every successful query,
					// constructed with this activity.
					areaField.setOnItemClickListener(new AppointmentItemClickListener(this));

				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		// Descriptions are copied in prediction order, so dropdown position i matches
		// placePredictions entry i.
		resultList = new ArrayList<>(placePredictions.size());

		for (int i = 0; i < placePredictions.size(); i++) {

			resultList.add(placePredictions.get(i).phone);

		}

		return resultList;
	}

}
