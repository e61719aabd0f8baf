/*
 * Turns the test list stored in registration preferences into a bill. onCreateView reads patient,
 * referral and organization values, lists each test and wires the payment and amount inputs. A
 * click on the save layout checks the amount paid and resolves organization and referral ids
 * through DatabaseHelper. It then fills billObject and starts SaveBillTask, which posts it and, on
 * code 200, stores the bill details in preferences and notifies the host through
 * OnBillSavedListener. SaveReferralTask and SaveOrganizationTask post new entries and add the
 * returned rows locally before refreshing the autocomplete lists.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

/**
 * The Class SaveBillFragment.
 */
@SuppressLint("ValidFragment")
public class SaveBillFragment extends Fragment {


    /**
     * Order matters: the save click maps spinner positions 0 to 6 onto server codes by index, so
     * position 0 "Cash" is sent as CASH and position 6 "Online payment" as ONLINE.
     */
    public static final String[] paymentModes = new String[]{"Cash", "Cheque", "Credit", "Credit card", "Debit card", "Free", "Online payment"};
    public View rootView;
    public Spinner spinnerPaymentMode;
    public AutoCompleteTextView referralNameAuto, orgNameAuto;
    public EditText comment;
    public EditText amountPaid;
    public Button addOrganizationName, addReferralName;
    public LinearLayout testListLayout, saveBillLayout;
    public TextView amountPaidLabel, commentLabel, organizationLabel, referralLabel,
            referralContactLabel, referralAddressLabel, orgEmailLabel, orgNameLabel, referralNameLabel, referralEmailLabel, orgContactLabel;
    public TextView payableAmountView, balanceAmountView, returnAmountLabel, currencyView;
    public EditText referralNameInput, referralContactInput, referralEmailInput, referralAddressInput, orgNameInput, orgContactInput, orgEmailInput;
    public String paymentMode;
    /**
     * testName, testAmount, testQuantity and testId hold only the last test read by the parsing
     * loop; each row's values are copied into testList as they are read.
     */
    public String jsonResponse, patientName, token, testName, testAmount = "", orgId, docId, currency, referralResult;
    public SharedPreferences patientPrefs, settingsPrefs;
    /**
     * Built once in onCreateView, one object per stored test under the keys testID, testName,
     * testQuantity and testAmount, and posted inside billObject.
     */
    public JSONArray testList = new JSONArray();
    /**
     * Reused across save clicks; each click overwrites the same keys with put before SaveBillTask
     * posts it.
     */
    public JSONObject billObject = new JSONObject();
    /**
     * Raw reply written by SaveBillTask in the background and parsed in onPostExecute; it stays
     * null until a post returns.
     */
    public String billResponse;

    /**
     * billId is taken from a successful save reply and then written to preferences by
     * saveBillPreferences.
     */
    public int patientId, testQuantity, facilityId, collectionCenter, billId;
    public DatabaseHelper repository;

    public LinearLayout orgLayout;

    /**
     * Both are strings stored by saveBillPreferences. amountPaid2 is "0" when the amount field is
     * empty, and remainingAmount is the difference from billTotal kept up to date as the user
     * types.
     */
    public String remainingAmount, amountPaid2;
    public ProgressBar progressBar;
    public Context context;

    // details of a new referral or organization to be sent to the server
    public String newReferralName, newReferralEmail, newReferralContact, newReferralAddress;

    /**
     * Read by SaveOrganizationTask.onPreExecute to build the new-organization request.
     */
    public String newOrgName, newOrgEmail, newOrgContact;


    /**
     * Its caption is passed to the multicenter lab lookup and sent as the token for new referrals
     * and organizations.
     */
    public Badge developer;
    public String docName;
    public String orgName2;
    /**
     * Set only when the stored response has a non-zero billTotal; it stays null otherwise, which
     * the amount check treats as 0.
     */
    public String billTotal;
    public String testId = "";
    /**
     * Set in onAttach from the host context and called by saveBillPreferences once a bill is
     * stored.
     */
    public OnBillSavedListener listener;


    /**
     *This is an empty constructor.The constructor is used to create an object
     *of the SaveBillFragment class.
     */
    @SuppressLint("ValidFragment")
    public SaveBillFragment() {
        //This constructor is empty
    }

    /**Builds the bill view from the stored test list and sets up its inputs.
     * @param inflater is used to inflate any view in the fragment
     * @param container is a view that to hosts other views
     * @param savedInstanceState is used to set state of a reopened view
     * @return the view .
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with layout.
        rootView = inflater.inflate(R.layout.fragment_save_bill_new, container, false);
        // Kept so the adapters created later in refreshOrganizationList and refreshReferralList
        // have a context.
        context = getActivity();
        // Initialize DB handler
         repository = new DatabaseHelper(context);
        developer = new Badge();
        // The new Badge above is replaced at once by database row 1.
        developer = repository.getDeveloper(1);
        //creating preference object
        settingsPrefs = this.getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Registration preferences carry the current patient, the stored doctor and organization,
        // and the JSON of the selected tests.
        patientPrefs = this.getActivity().getApplicationContext().getSharedPreferences(AppUtils.registrationPreferencesName, Context.MODE_PRIVATE);

        //reading strings from shared preferences
        patientId = patientPrefs.getInt("patientId", 0);
        patientName = patientPrefs.getString("PatientFullName", "");
        token = patientPrefs.getString("token", "");
        docId = patientPrefs.getString("docId", "");
        orgId = patientPrefs.getString("orgId", "");
        String patientAge = patientPrefs.getString("PatientAge", "");
        String patientGender = patientPrefs.getString("PatientGender", "");
        docName = patientPrefs.getString("docName", "");
        orgName2 = patientPrefs.getString("orgName", "");
        jsonResponse = patientPrefs.getString("jsonResponse", "");

        // Only 0 shows the organization box and loads organizations; on save, 1 uses the lab's own
        // organization id.
        collectionCenter = settingsPrefs.getInt("isCollectionCenter", 3);  // 3-no org is visible,0 -available for collection centers,1-available for other organizations

        currency = settingsPrefs.getString("currency", "₹");
        //map layout items
        spinnerPaymentMode = (Spinner) rootView.findViewById(R.id.spinnerPaymentMode);
        //attach adapter to Payment mode spinner.
        ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinnerlayout, paymentModes);
        paymentModeAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        spinnerPaymentMode.setAdapter(paymentModeAdapter);
        spinnerPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerPaymentMode.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //assign auto complete textviews
        referralNameAuto = (AutoCompleteTextView) rootView.findViewById(R.id.editTextAddReferral);
        orgNameAuto = (AutoCompleteTextView) rootView.findViewById(R.id.editTextAddOrganization);
        comment = (EditText) rootView.findViewById(R.id.editTextAddComment);
        amountPaid = (EditText) rootView.findViewById(R.id.editTextAmountPaid);

        //layouts
        orgLayout = (LinearLayout) rootView.findViewById(R.id.layoutAddOrg);
        testListLayout = (LinearLayout) rootView.findViewById(R.id.layoutTestlistNames);

        saveBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutSaveBill);
        amountPaidLabel = (TextView) rootView.findViewById(R.id.txtAmountPaid);
        commentLabel = (TextView) rootView.findViewById(R.id.txtAddComment);
        organizationLabel = (TextView) rootView.findViewById(R.id.txtAddOrganization);
        referralLabel = (TextView) rootView.findViewById(R.id.txtAddReferral);

        payableAmountView = (TextView) rootView.findViewById(R.id.txtPayableAmount);
        balanceAmountView = (TextView) rootView.findViewById(R.id.txtBalanceAmount);
        returnAmountLabel = (TextView) rootView.findViewById(R.id.txtReturn);


        currencyView = (TextView) rootView.findViewById(R.id.txtCurrency);
        currencyView.setText(currency);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressSaveBill);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        //checks if multiCenter
        if (repository.hasMulticenterLabs()) {
            facilityId = repository.getMulticenterLabId(developer.caption);
        } else {
            facilityId = repository.getOrganization().labId;
        }

        //fetches referrals data on load
        refreshReferralList(0);//independent referrals
        //will execute only for non organization centers
        if (collectionCenter == 0) {
            refreshOrganizationList();
            orgLayout.setVisibility(View.VISIBLE);
        }


        //initialize buttons
        addReferralName = (Button) rootView.findViewById(R.id.btnAddReferralName);
        addOrganizationName = (Button) rootView.findViewById(R.id.btnAddOrganizationName);

        //setting click listeners
        addReferralName.setOnClickListener(new AddReferralClickListener2(this));
        addOrganizationName.setOnClickListener(new AddOrganizationClickListener2(this));
        amountPaid.setOnFocusChangeListener(new AmountPaidFocusColorListener(this));
        comment.setOnFocusChangeListener(new CommentFocusColorListener(this));
        orgNameAuto.setOnFocusChangeListener(new OrganizationFocusColorListener(this));
        referralNameAuto.setOnFocusChangeListener(new ReferralFocusColorListener(this));


        //JSON parsing
        try {
            // getString defaults to an empty string, not null, so this check passes; an empty or
            // malformed value makes new JSONObject throw, which is caught below and leaves no
            // tests and no total.
            if (jsonResponse != null) {
                JSONObject jsonResponseObj = new JSONObject(jsonResponse);
                // getInt throws if "code" is absent, ending parsing before any test is listed.
                int code = jsonResponseObj.getInt("code");

                //extracts json array
                JSONArray jsonArray = jsonResponseObj.getJSONArray("testList");

                //loops
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    testName = jsonObject.getString("testName");
                    testAmount = jsonObject.getString("testAmount");
                    testQuantity = jsonObject.getInt("testQuantity");
                    testId = jsonObject.getString("testId");

                    View testRow = this.getActivity().getLayoutInflater().inflate(R.layout.testlistlayout, null);
                    TextView test = (TextView) testRow.findViewById(R.id.txtTestList);
                    test.setText(testName);
                    TextView amount = (TextView) testRow.findViewById(R.id.txtTestAmount);
                    amount.setText(currency + " " + testAmount);
                    TextView quantity = (TextView) testRow.findViewById(R.id.txtTestQuantity);
                    quantity.setText(String.valueOf(testQuantity));

                    //adds the items to the main layout
                    testListLayout.addView(testRow);

                    JSONObject testObj = new JSONObject();

                    try {
                        testObj.put("testID", testId);
                        testObj.put("testName", testName);
                        testObj.put("testQuantity", testQuantity);
                        testObj.put("testAmount", testAmount);

                        // Only the test object whose put calls all succeed reaches testList; a
                        // failure prints and skips that test without stopping the loop.
                        testList.put(testObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A total of 0 leaves billTotal null. Example: a total of 450 shows "₹ 450" in
                // both the payable and the balance views; a total of 0 shows "₹  0.00" as payable
                // and leaves the balance view as laid out.
                if (jsonResponseObj.getInt("billTotal") != 0) {
                    billTotal = String.valueOf(jsonResponseObj.getInt("billTotal"));
                }

                if (billTotal == null) {
                    payableAmountView.setText(currency + "  0.00");
                } else {
                    payableAmountView.setText(currency + " " + billTotal);
                    balanceAmountView.setText(currency + " " + billTotal);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (docName != null) {
            referralNameAuto.setText(docName);
        }

        if (orgName2 != null) {
            orgNameAuto.setText(orgName2);
        }
        saveBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount check can leave this false, because organization and referral
                // always resolve to some value.
                boolean isAllFieldsChecked = false;
                String organizationId, referralId, commentValue;

                // An empty amount means nothing is paid now: the advance is "0" and the whole
                // total remains.
                if (isEmptyField(amountPaid)) {
                    amountPaid2 = "0";
                    remainingAmount = SaveBillFragment.this.billTotal;
                    isAllFieldsChecked = true;
                } else {
                    // The entered text must parse as an int. With billTotal null the cap is 0, so
                    // any positive payment is refused; with a total of 500, typing 600 sets the
                    // error and skips the post.
                    int iAmount = Integer.parseInt(amountPaid.getText().toString());
                    int jAmount = SaveBillFragment.this.billTotal == null ? 0 : Integer.parseInt(SaveBillFragment.this.billTotal);
                    if (iAmount > jAmount) {
                        amountPaid.setError("Amount cannot be greater than total amount");
                    } else {
                        amountPaid2 = String.valueOf(iAmount);
                        isAllFieldsChecked = true;
                    }
                }
                // An empty box falls back to the stored orgId. Otherwise collectionCenter decides:
                // 1 uses the lab's own organization, 0 looks up the typed name, and any other
                // value sends "0".
                if (isEmptyField(orgNameAuto)) {
                    organizationId = orgId;
                } else {

                    if (collectionCenter == 1) {
                        organizationId = String.valueOf(repository.getOrganization().orgId);
                    } else if (collectionCenter == 0) {

                        String name = orgNameAuto.getText().toString();
                        organizationId = repository.getOrgIdByName(name);
                        // Keeps the typed name so saveBillPreferences stores it as "org" when
                        // collectionCenter is 0.
                        orgName2 = name;
                    } else {
                        organizationId = "0";
                    }
                }

                // An empty box falls back to the stored docId; otherwise the typed name is looked
                // up in the local referral table.
                if (isEmptyField(referralNameAuto)) {
                    referralId = docId;
                } else {
                    String name = referralNameAuto.getText().toString();
                    referralId = repository.getReferralDocId(name);
                }
                commentValue = comment.getText().toString();

                // Positions follow paymentModes; for example, position 3 "Credit card" is sent as
                // CREDIT CARD.
                if (spinnerPaymentMode.getSelectedItemPosition() == 0) {
                    paymentMode = "CASH";
                } else if (spinnerPaymentMode.getSelectedItemPosition() == 1) {
                    paymentMode = "CHEQUE";
                } else if (spinnerPaymentMode.getSelectedItemPosition() == 2) {
                    paymentMode = "CREDIT";
                } else if (spinnerPaymentMode.getSelectedItemPosition() == 3) {
                    paymentMode = "CREDIT CARD";
                } else if (spinnerPaymentMode.getSelectedItemPosition() == 4) {
                    paymentMode = "DEBIT CARD";
                } else if (spinnerPaymentMode.getSelectedItemPosition() == 5) {
                    paymentMode = "FREE";
                } else if (spinnerPaymentMode.getSelectedItemPosition() == 6) {
                    paymentMode = "ONLINE";
                }


                // billObject is filled even when the amount check failed, but it is posted only
                // when isAllFieldsChecked is true.
                try {
                    billObject.put("patientName", patientName);
                    billObject.put("patientId", patientId);
                    billObject.put("organizationId", organizationId);
                    billObject.put("referralId", referralId);
                    billObject.put("advanceAmount", amountPaid2);
                    billObject.put("billTotal", SaveBillFragment.this.billTotal);
                    billObject.put("token", token);
                    billObject.put("comment", commentValue);
                    billObject.put("paymentMode", paymentMode);
                    billObject.put("testList", testList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onPostExecute is delivered on the main thread only after this onClick returns,
                // so referralResult below is set before saveBillPreferences reads it.
                if (isAllFieldsChecked) {
                    new SaveBillTask().execute();
                }

                try {
                    // Any lookup failure is caught and leaves referralResult at its previous
                    // value.
                    referralResult = repository.getReferralDocName(referralId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        //remaining amount calculation
        amountPaid.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the balance on each edit. With a total of 500, typing 200 shows "Balance
            // Amount :" with 300, and typing 600 shows "Return Amount :" with 100; equal amounts
            // show 0 and keep the previous label.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field restores the full total as both the remaining amount and the
                // shown balance.
                if (isEmptyField(amountPaid)) {
                    remainingAmount = SaveBillFragment.this.billTotal;
                    balanceAmountView.setText(currency + " " + SaveBillFragment.this.billTotal);

                } else {
                    try {
                        long totalAmount, currentAmount, tempAmount;
                        // A null billTotal or text that is not an int throws here; the exception
                        // is caught and the shown balance stays as it was.
                        totalAmount = Integer.parseInt(SaveBillFragment.this.billTotal);
                        currentAmount = Integer.parseInt(String.valueOf(s));
                        if (totalAmount > currentAmount) {
                            tempAmount = totalAmount - currentAmount;
                            returnAmountLabel.setText("Balance Amount :");
                        } else if (currentAmount > totalAmount) {
                            tempAmount = currentAmount - totalAmount;
                            returnAmountLabel.setText("Return Amount :");
                        } else {
                            tempAmount = 0;
                        }
                        String temp = String.valueOf(tempAmount);
                        remainingAmount = String.valueOf(temp);
                        balanceAmountView.setText(currency + " " + temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        // A prefilled referral or organization moves focus on to the comment field.
        if(!isEmptyField(referralNameAuto)){
            comment.requestFocus();
        }

        if (!isEmptyField(orgNameAuto)){
            comment.requestFocus();
        }


        // These views belong to the host activity's layout and are hidden while this fragment is
        // shown, so the activity must contain both ids.
        LinearLayout getHealthCheckbackgroundview = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView patientTxt = (TextView) getActivity().findViewById(R.id.txtPatientName);
        getHealthCheckbackgroundview.setVisibility(View.GONE);
        patientTxt.setVisibility(View.GONE);

        return rootView;
    }

    /**This method checks that the inout fields are empty or not.
     * @param editText is the given input fields.
     * @return boolean value true or false.
     */
    public final boolean isEmptyField(EditText editText) {
        // A field counts as empty when DialogUtil.getTextLength reports 0.
        return DialogUtil.getTextLength(editText) == 0;
    }


    /**
     * Refresh the organization list.
     *
     */
    public void refreshOrganizationList() {
        //this gets all organization linked to this developer account
        String[] orgNames = repository.getOrgNames(facilityId);

        //attaches a adapter to organization auto text view
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, orgNames);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        // Replacing the adapter discards the previous organization suggestions.
        orgNameAuto.setAdapter(adapter);

        //adding onItemClickListener on organization list
        orgNameAuto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String name = adapter.getItem(position);
                    int orgId = Integer.parseInt(repository.getOrgIdByName(name));
                    refreshReferralList(orgId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Refreshes the referral list for the given organization,
     * falling back to independent referrals.
     *
     * @param orgId the org id
     */
    public void refreshReferralList(int orgId) {

        String[] refNames = null;

        // orgId 0 lists independent referrals. A non-zero id tries that organization's referrals
        // first and falls back to the independent list when the organization has none.
        if (orgId != 0) {
            refNames = repository.getReferralDocNamesByOrg(orgId, facilityId);

            if (refNames.length == 0) {
                //if list is 0 reset & fetch independent referral
                refNames = repository.getReferralDocNames(facilityId);
            }

        } else {
            refNames = repository.getReferralDocNames(facilityId);

        }

        //attaches a adapter to referral auto text view
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, refNames);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        // The new adapter replaces the previous referral suggestions.
        referralNameAuto.setAdapter(adapter);
    }


    /**
     * Save bill preferences.
     */
    public void saveBillPreferences() {
        // Writes the saved bill's details into registration preferences.
        SharedPreferences.Editor editor = patientPrefs.edit();
        editor.putString("jsonResponsePrint", jsonResponse);
        editor.putString("totalAmount", billTotal);
        editor.putString("amountPaid", amountPaid2);
        editor.putString("remaining", remainingAmount);
        editor.putInt("billId", billId);
        editor.putString("paymentMode", paymentMode);
        editor.putString("referral", referralResult);
        // The organization name is stored only for collectionCenter 0, where the user can pick it.
        if (collectionCenter == 0)
            editor.putString("org", orgName2);
        // commit writes synchronously, so the values are on disk before the listener is notified.
        editor.commit();
        listener.onBillSaved();

    }

    /**
     * Notified once a bill has been saved.
     */
    public interface OnBillSavedListener {
        void onBillSaved();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnBillSavedListener fails here at attach time instead
            // of when a bill is saved.
            listener = (OnBillSavedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListItemSelectedListener");
        }

    }
    /**
     * Posts billObject and handles the reply on the main thread; progressBar is visible for the
     * duration of the request.
     */
    public class SaveBillTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... arg0) {


            try {
                ApiClient api = new ApiClient();
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // String.valueOf turns the JSON object into its text form, sent as a single form
                // field.
                postDataParams.put("billObject", String.valueOf(billObject));
                // A failed post is caught and leaves billResponse unchanged.
                billResponse = api.post(AppUtils.orgBillingUrl, postDataParams);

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
                // A null reply or any code other than 200 shows the retry toast; a 200 reply
                // without billId throws and is caught, with no toast.
                if (billResponse != null) {
                    JSONObject billResponseObj = new JSONObject(billResponse);
                    if (billResponseObj.getInt("code") == 200) {

                        // billId must be set before saveBillPreferences, which writes it.
                        billId = billResponseObj.getInt("billId");
                        saveBillPreferences();

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the referral request on the main thread from the newReferral fields, posts it, then
     * stores the returned doctor locally and shows its name.
     */
    public class SaveReferralTask extends AsyncTask<Void, Void, Void> {

        public String resultReferralData;
        public JSONObject referralObj;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                referralObj = new JSONObject();
                referralObj.put("referralName", newReferralName);
                // The request uses the caption of database row 1 as its token, not the patient
                // token.
                referralObj.put("token", developer.caption);
                referralObj.put("referralContact", newReferralContact);
                referralObj.put("referralEmail", newReferralEmail);
                referralObj.put("referralAddress", newReferralAddress);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public Void doInBackground(Void... arg0) {


            try {
                ApiClient api = new ApiClient();
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("referralData", "" + referralObj);

                resultReferralData = api.post(AppUtils.addDoctorUrl, postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // A null or malformed reply throws here; it is caught, so nothing is inserted and
                // the field is left unchanged.
                JSONObject resultReferralDataObj = new JSONObject(resultReferralData);
                int docId = resultReferralDataObj.getInt("docId");
                String docFullName = resultReferralDataObj.getString("docFullName");

                // orgId must be a numeric string; with the empty default, parseInt throws and the
                // new referral is neither inserted nor shown.
                repository.insertReferralRow(docId, docFullName, Integer.parseInt(orgId), facilityId);
                referralNameAuto.setText(docFullName);

                // Passing 0 reloads the independent referral list.
                refreshReferralList(0);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the organization request from the newOrg fields, posts it, then stores the returned
     * organization locally, shows its name and reloads the organization suggestions.
     */
    public class SaveOrganizationTask extends AsyncTask<Void, Void, Void> {

        public String resultOrgData;
        public JSONObject orgObject;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                orgObject = new JSONObject();
                orgObject.put("orgFullName", newOrgName);
                orgObject.put("token", developer.caption);
                orgObject.put("orgContact", newOrgContact);
                orgObject.put("orgEmail", newOrgEmail);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... arg0) {


            try {
                ApiClient api = new ApiClient();
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("organizationData", "" + orgObject);

                resultOrgData = api.post(AppUtils.addOrganizationUrl, postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // As with referrals, a null or malformed reply is caught, leaving the database and
                // the field untouched.
                JSONObject resultOrgDataObj = new JSONObject(resultOrgData);
                int orgId = resultOrgDataObj.getInt("orgId");
                String orgFullName = resultOrgDataObj.getString("orgFullName");

                repository.insertOrganizationRow(Integer.parseInt(String.valueOf(orgId)), orgFullName, facilityId);
                orgNameAuto.setText(orgFullName);
                // Reattaches both the adapter and the item-click listener, so picking the new
                // organization also narrows the referral list.
                refreshOrganizationList();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
