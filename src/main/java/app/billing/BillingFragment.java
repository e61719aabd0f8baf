/*
 * Builds a bill for the patient stored in the registration preferences. The user types or picks
 * test names; each becomes a row in mTestNameFieldsContainer with a quantity, and picking a test
 * again raises the quantity of its existing row instead of adding a second row. submitBill reads
 * those rows back, looks up each test id through DatabaseHelper and starts SaveBillTask, which
 * posts the JSON bill. A successful response is saved in the preferences under "jsonResponse" and
 * reported through BillingListener. When the fragment is built with mode 1, onCreateView rebuilds
 * the rows from that saved response. The host activity must implement BillingListener, since
 * onAttach casts it.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

import app.database.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lets the user pick tests for the current patient and submits them as a bill
@SuppressLint("ValidFragment")
public class BillingFragment extends Fragment {

	public DatabaseHelper appDB;
	public SharedPreferences settings;
	/**
	 * Registration preferences: the source of the patient and session fields read in onCreateView,
	 * and the store for the saved bill response.
	 */
	public SharedPreferences settings1;
	public ProgressBar prgBar;
	public BillingListener callback;

	public AutoCompleteTextView autoCompleteTestName;
	public LinearLayout mTestNameFieldsContainer;
	/**
	 * Refers to the same container as mTestNameFieldsContainer once onCreateView runs, so rows
	 * added through either field are the rows submitBill reads.
	 */
	public ViewGroup selectedMOdeContainer;
	public TextView txtTestName;
	public LinearLayout billLayout, headingLayout;
	public TextView txtPatientID, txtPatientDetail;
	public Context mContext;
	public String strPreSavedBill;
	/**
	 * Overwritten by each pick and by each row that submitBill visits, so after a submit it holds
	 * the last row's name and id.
	 */
	public String mSelectedTestName = "", mSelectedTestId = "";
	/**
	 * Kept across submits: each submitBill call overwrites the same keys before posting, so no
	 * stale keys build up.
	 */
	public JSONObject billObject = new JSONObject();

	public int patientID;
	public String patientName;
	public String token;
	public String docId;
	public String orgId;
	public String patientAge;
	public String patientGender;
	/**
	 * Lab id whose test names fill the autocomplete list.
	 */
	public int catID;
	public String genderInitial;
	// 0 for fresh registration, used as a flag for showing billing list for
	// already generated bill
	public int regMode = 0;

	public JSONArray mTestArray;
	
	public View mView;

	/**
	 * The mode is stored in regMode; only 1 makes onCreateView restore the previously saved bill
	 * rows.
	 */
	@SuppressLint("ValidFragment")
	public BillingFragment(int mode) {
		regMode = mode;
	}
	
	@SuppressLint("ValidFragment")
	public BillingFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_billing_new, container,
				false);
		mContext = getActivity();

		// Setting Logged-in userDetails
		settings = getActivity().getApplicationContext().getSharedPreferences(
				AppUtils.preferencesName, 0);
		settings1 = getActivity()
				.getApplicationContext()
				.getSharedPreferences(AppUtils.registrationPreferencesName, Context.MODE_PRIVATE);
		settings.getString("userName", "");
		// Missing keys fall back to 0 or "", so without a stored registration the header shows
		// patient id 0 and empty details.
		patientID = settings1.getInt("patientId", 0);
		patientName = settings1.getString("PatientFullName", "");
		token = settings1.getString("token", "");
		docId = settings1.getString("docId", "");
		orgId = settings1.getString("orgId", "");

		patientAge = settings1.getString("PatientAge", "");
		patientGender = settings1.getString("PatientGender", "");

		// Initializing Database
		appDB = new DatabaseHelper(mContext);

		mTestNameFieldsContainer = (LinearLayout) mView
				.findViewById(R.id.mTestNameContainer);
		billLayout = (LinearLayout) mView.findViewById(R.id.layoutSaveBill);
		headingLayout = (LinearLayout) mView.findViewById(R.id.layoutHeading);
		prgBar = (ProgressBar) mView.findViewById(R.id.progressBilling);
		prgBar.getIndeterminateDrawable().setColorFilter(
				Color.WHITE,
				PorterDuff.Mode.MULTIPLY);
		// Aliasing the two fields keeps the duplicate checks and submitBill reading the very rows
		// that the listeners add and remove.
		selectedMOdeContainer = mTestNameFieldsContainer;
		autoCompleteTestName = (AutoCompleteTextView) mView
				.findViewById(R.id.autoCompleteTestName);
		txtTestName = (TextView) mView.findViewById(R.id.txtTestName);
		// With multicenter labs, the lab is chosen by the session token; otherwise it is the
		// organization's single lab.
		if (appDB.hasMulticenterLabs())
			catID = appDB.getMulticenterLabId(token);
		else
			catID = appDB.getOrganization().labId;
		autoCompleteTestName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				txtTestName.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
			}
		});
		String[] arrTestNames = appDB.getBillingTestNames(catID);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_list_item_1, arrTestNames);

		autoCompleteTestName.setAdapter(adapter);
		autoCompleteTestName
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// test name is typed manually instead of auto-complete
						final View rowView = getActivity().getLayoutInflater()
								.inflate(R.layout.testlistnew,
										mTestNameFieldsContainer, false);
						// Only the Done action does anything; any other action is still consumed
						// by the return true below.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (!isEmpty(BillingFragment.this, autoCompleteTestName)) {
								// The row uses the adapter's first current suggestion, not the raw
								// typed text. After filtering, typing part of a name adds
								// whichever matching test is listed first, and nothing is added
								// when no suggestion matches.
								if (adapter.getCount() != 0) {
									String mStrListSelected = (String) adapter
											.getItem(0);
									TextView txtItem = (TextView) rowView
											.findViewById(R.id.testListSelected);
									TextView txtCount = (TextView) rowView
											.findViewById(R.id.txtNoofTextCount);

									boolean flag = false;
									// A row with the same name has its count raised by one, for
									// example "2" becomes "3", and flag stops a second row being
									// added.
									for (int j = 0; j < selectedMOdeContainer
											.getChildCount(); j++) {
										final View rowView2 = selectedMOdeContainer
												.getChildAt(j);
										TextView txtS = (TextView) rowView2
												.findViewById(R.id.testListSelected);
										if (txtS.getText().toString()
												.equals(mStrListSelected)) {
											TextView txtCo = (TextView) rowView2
													.findViewById(R.id.txtNoofTextCount);
											txtCo.setText(String
													.valueOf(Integer.parseInt(txtCo
															.getText()
															.toString()) + 1));
											flag = true;
										}
									}
									if (!flag) {
										txtItem.setText(mStrListSelected);
										txtCount.setText("1");
										mTestNameFieldsContainer
												.addView(rowView);
									}
									autoCompleteTestName.setText("");
								}
							} else {
								// An empty field with Done submits the bill when rows already
								// exist; with no rows it only shows an error.
								if (selectedMOdeContainer.getChildCount() > 0) {
									if (isEmpty(BillingFragment.this, autoCompleteTestName))
										submitBill();
									else
										autoCompleteTestName
												.setError("Please enter test name");
								} else {
									autoCompleteTestName
											.setError("Please enter test name");
								}
							}
						}

						// Each row removes only itself through its delete button; removal drops it
						// from the next submitBill.
						ImageView btnDeleteLocation = (ImageView) rowView
								.findViewById(R.id.btnDeleteTest);
						btnDeleteLocation
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										mTestNameFieldsContainer
												.removeView(rowView);
									}
								});
						// Returning true consumes the action so the keyboard does not run its
						// default Done handling.
						return true;
					}
				});

		autoCompleteTestName
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						boolean flag = false, flagSame = false;
						// parent is the suggestion dropdown, so the duplicate scan runs only while
						// it shows at least one item.
						if (parent.getChildCount() > 0) {
							for (int j = 0; j < selectedMOdeContainer
									.getChildCount(); j++) {
								flagSame = false;
								View viewCash = selectedMOdeContainer
										.getChildAt(j);
								TextView txtS = (TextView) viewCash
										.findViewById(R.id.testListSelected);
								String txtTest = txtS.getText().toString();
								String test = ((String) parent
										.getItemAtPosition(position));
								mSelectedTestName = test;
								// flagSame marks a match for this row only, so just the matching
								// row's count goes up, while flag remembers that any row matched.
								if (txtTest.equals(test)) {
									flag = true;
									flagSame = true;
								}

								if (flagSame) {
									TextView txtCount = (TextView) viewCash
											.findViewById(R.id.txtNoofTextCount);
									txtCount.setText(String.valueOf(Integer
											.parseInt(txtCount.getText()
													.toString()) + 1));
								}
							}

						}
						Object itemObject = parent.getItemAtPosition(position);
						final View rowView = getActivity().getLayoutInflater()
								.inflate(R.layout.testlistnew,
										mTestNameFieldsContainer, false);
						// The text view in the list item
						TextView txtListSelected = (TextView) rowView
								.findViewById(R.id.testListSelected);
						TextView txtCount = (TextView) rowView
								.findViewById(R.id.txtNoofTextCount);
						// A new row starting at quantity 1 is added only when no existing row had
						// the same name.
						if (!flag) {
							if (itemObject instanceof String) {
								txtListSelected
										.setText((String) itemObject);
								txtCount.setText("1");
								mSelectedTestName = (String) itemObject;
								mTestNameFieldsContainer.addView(rowView);
							}

						}
						// Clearing the field lets the next test be typed without deleting the
						// previous one.
						autoCompleteTestName.setText("");

						ImageView btnDeleteLocation = (ImageView) rowView
								.findViewById(R.id.btnDeleteTest);
						btnDeleteLocation
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										mTestNameFieldsContainer
												.removeView(rowView);
									}
								});
					}
				});
		billLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitBill();
			}
		});
		
		// fetch contents of an already generated bill for display
		if(regMode==1) {
			strPreSavedBill = settings1.getString("jsonResponse", "");
			try {
				JSONObject mBillJson = new JSONObject(strPreSavedBill);
				JSONArray mArray = mBillJson.getJSONArray("testList");
				for(int i=0;i<mArray.length();i++) {
					JSONObject mTestObject = mArray.getJSONObject(i);
					String testName = mTestObject.getString("testName");
					String testQuantity = mTestObject.getString("testQuantity");
					
					final View rowView = getActivity().getLayoutInflater()
							.inflate(R.layout.testlistnew,
									mTestNameFieldsContainer, false);
					// The text view in the list item
					TextView txtListSelected = (TextView) rowView
							.findViewById(R.id.testListSelected);
					TextView txtCount = (TextView) rowView
							.findViewById(R.id.txtNoofTextCount);
					txtListSelected.setText(testName);
					txtCount.setText(testQuantity);
					mTestNameFieldsContainer.addView(rowView);
					ImageView btnDeleteLocation = (ImageView) rowView
							.findViewById(R.id.btnDeleteTest);
					btnDeleteLocation
							.setOnClickListener(new RemoveViewClickListener(this, rowView));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			headingLayout.setBackgroundResource(R.drawable.rounded_top_corner_left_dark);
		}

		// These views belong to the activity's layout, which must contain them; both are hidden
		// while billing is shown.
		LinearLayout llBilling = (LinearLayout) getActivity().findViewById(
				R.id.layoutSecondaryToolbar);
		TextView txtBillingPation = (TextView) getActivity().findViewById(
				R.id.txtPatientName);
		llBilling.setVisibility(View.GONE);
		txtBillingPation.setVisibility(View.GONE);
		try {
			// An empty gender makes substring throw; the catch leaves genderInitial null.
			genderInitial = patientGender.substring(0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		txtPatientID = (TextView) mView.findViewById(R.id.txtPatientID);
		txtPatientDetail = (TextView) mView.findViewById(R.id.txtPatientDetail);
		CharSequence strPatientDetail = patientName + " (" + genderInitial
				+ "-" + patientAge + ")";
		txtPatientDetail.setText(strPatientDetail);
		txtPatientID.setText(String.valueOf(patientID));
		return mView;
	}

	/**
	 * The fragment argument is ignored; text with only whitespace counts as empty.
	 */
	public static boolean isEmpty(BillingFragment fragment, EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}
	
	// Method to save bill
	public void submitBill() {
		// A fresh array on each call, so tests from an earlier submit are not sent twice.
		mTestArray = new JSONArray();
		if (selectedMOdeContainer.getChildCount() != 0) {
			for (int j = 0; j < selectedMOdeContainer.getChildCount(); j++) {
				View rowViewLocation = selectedMOdeContainer.getChildAt(j);
				TextView txtTest = (TextView) rowViewLocation
						.findViewById(R.id.testListSelected);
				TextView txtTestCount = (TextView) rowViewLocation
						.findViewById(R.id.txtNoofTextCount);
				mSelectedTestName = txtTest.getText().toString();
				// The count text is always written by this class as a whole number: "1", an
				// incremented value, or the restored quantity.
				int mTestCount = Integer.parseInt((txtTestCount.getText()
						.toString()));
				// The id is looked up by test name, so two tests with the same name resolve to
				// whatever the database returns for that name.
				mSelectedTestId = appDB
						.getBillingTestId(mSelectedTestName);
				JSONObject mTestObject = new JSONObject();
				try {
					mTestObject.put("testID", mSelectedTestId);
					mTestObject.put("testName", mSelectedTestName);
					mTestObject.put("testQuantity", mTestCount);
					mTestArray.put(mTestObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				billObject.put("patientName", patientName);
				billObject.put("patientId", patientID);
				billObject.put("organizationId", orgId);
				billObject.put("referralId", docId);
				billObject.put("token", token);
				billObject.put("testList", mTestArray);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The network post runs off the UI thread; prgBar stays visible until onPostExecute.
			new SaveBillTask().execute();
		} else {
			autoCompleteTestName.setError("Please select atleast one test");
		}
	}

	// background task for web-service call for billing submit
	public class SaveBillTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null when the post throws, and onPostExecute then does nothing beyond hiding the
		 * progress bar.
		 */
		public String value;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... urls) {
			try {
				ApiClient apiClient = new ApiClient();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("billObject", billObject.toString());
				// The bill goes as one form field, "billObject", holding the whole JSON text.
				String _url = AppUtils.billingPriceListUrl;

				value = apiClient.post(_url, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			prgBar.setVisibility(View.GONE);

			try {
				if (value != null) {
					JSONObject jsonObject = new JSONObject(value);
					int responseCode = jsonObject.getInt("code");
					// Only code 200 with a non-empty testList counts as success; other codes are
					// dropped without a message.
					if (responseCode == 200) {
						JSONArray testList = jsonObject.getJSONArray("testList");
						if (testList.length() == 0) {
							Toast.makeText(mContext,
									"Something went wrong! Please try again",
									Toast.LENGTH_LONG).show();
						} else {
							// after bill addition
							SharedPreferences.Editor mEditor = settings1.edit();
							// Storing the raw response is what lets a later mode 1 fragment
							// rebuild these rows.
							mEditor.putString("jsonResponse", value);
							mEditor.commit();
							// callback is set in onAttach, so the fragment must still have been
							// attached to its activity.
							callback.onBillingComplete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface BillingListener {
		public void onBillingComplete();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host that does not implement BillingListener fails at attach time instead of
			// later, when billing completes.
			callback = (BillingListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnListItemSelectedListener");
		}
	}
}
