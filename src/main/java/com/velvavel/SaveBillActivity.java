/*
 * Collects the billing details for one patient's tests and posts them to the server as a bill.
 * onCreate reads the patient, token and a JSON test list from the intent extras, builds one row
 * per test, fills the referral and organization pickers from DatabaseHelper, and wires up
 * watchers. Edits to amount paid, additional amount or concession call recalculateBill, which
 * rewrites the payable, balance and summary views. Tapping the save layout reads those views back
 * into billJson and runs BillSubmitTask, which posts it off the main thread and opens
 * PrintReceiptActivity on a 200 code. State lives in public fields that this class, the task and
 * the listener classes share; those listeners receive the activity itself.
 */
package com.velvavel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.BillSaveHandler;
import app.ui.BillSpinnerItemListener;
import app.ui.SaveBillFieldFocusListener;
import app.ui.SaveBillDescriptionFocusListener;
import app.ui.SaveBillOrganizationFocusListener;
import app.ui.SaveBillFocusListener;
import app.ui.SaveBillAmountPaidFocusListener;
import app.database.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;
import app.ui.watcher.TestAmountWatcher;
import app.common.DialogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveBillActivity extends AppCompatActivity {

    /**
     * Order matters: the save handler maps spinner positions 0 to 6 to the submitted paymentMode
     * codes by index, so reordering or inserting entries changes what is sent.
     */
    public static final String[] PAYMENT_MODES = new String[]{"Cash", "Cheque","Credit", "Credit card", "Debit card", "Free","Online payment"};
    public Context context;
    public int clinicId, patientId;
    public String patientName;
    public SharedPreferences pref;
    /**
     * One object is reused for every save attempt; each put overwrites the key it names, so a
     * retry resends the latest values.
     */
    public JSONObject billJson = new JSONObject();
    /**
     * Most of these strings are captured from the views when save is tapped and forwarded
     * unchanged to the receipt screen by openPrintReceipt.
     */
    public String billResponse,testName,testId = "",testAmount = "",remainingAmount,additionalAmount,token,docId,amountPaid,orgId,
            orgName,referralName,currency,totalAmount,patientAge,patientGender,doctorName,paymentMode,jsonResponse,billTotal,concessionAmount;
    /**
     * concessionType 0 means a fixed amount and 1 means a percentage; the radio buttons set it,
     * and it starts at 0. When amountEditable is 0, the per-test amount fields are disabled.
     */
    public int collectionCenterMode,orgFlag,testQuantity,billId,amountEditable,concessionType,appointmentId;
    public boolean isTablet;
    public DatabaseHelper dataStore;
    public EditText amountPaidEdit, descEdit,additionalAmntEdit,concessionEdit;
    public AutoCompleteTextView addReferralView, addOrganzationEdit;
    public TextView concessionAmntView,addAmountView,amountpaidView, addOrgView, addReferralTextView, addDescView, txtBalanceAmount,payableAmntView,
            addCurrencyView,addCurrencyConsView,addCurrConss,percentLabel,addAdditionalCurrencyView,balanceCurrView,payableCurrView,additionalAmntView;
    public LinearLayout addOrganizationLayout, testLayout,saveBillLayout;
    public ProgressBar saveProgress;
    //for storing test data
    public JSONArray testdataArray = new JSONArray();
    public RadioButton percentBtn,rupeeBtn;

    public Spinner paymentModeSpinner;
    public Bundle extras;
    public JSONObject userDetails;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_bill);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context = this;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        // The orientation is locked from the isTablet resource: landscape on tablets, portrait
        // otherwise.
        if (isTablet)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dataStore = new DatabaseHelper(context);
        // The launching intent must carry extras, because onCreate reads them with no null check;
        // absent int keys read as 0 and absent strings as null.
        extras = getIntent().getExtras();
        patientId = extras.getInt("patientId");
        patientName = extras.getString("PatientFullName");
        token = extras.getString("token");
        docId = extras.getString("docId");
        orgId = extras.getString("orgId");
        patientAge = extras.getString("PatientAge");
        patientGender = extras.getString("PatientGender");
        orgName = extras.getString("orgName");
        doctorName = extras.getString("docName");
        // appointmentId stays 0 when the key is absent, and the save handler treats 0 as no
        // appointment and leaves the key out of billJson.
        if (extras.containsKey("appointmentId")) {
            appointmentId = extras.getInt("appointmentId");
        }
        jsonResponse = extras.getString("jsonResponse");
        getSupportActionBar().setTitle(patientName + " (" + patientGender + "-" + patientAge + ")");

        pref = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // The default of 3 matches neither the 0 nor the 1 branch, so with no stored setting the
        // organization picker stays hidden and the save handler falls back to the orgId extra or
        // "0".
        collectionCenterMode = pref.getInt("isCollectionCenter", 3);
        Log.d("SETTINGS", pref.getString("userDetails", "{}"));
        // If the stored userDetails fail to parse, userDetails stays null and amountEditable stays
        // 0, so every test amount field ends up locked.
        try {
            userDetails = new JSONObject(pref.getString("userDetails", "{}"));
            amountEditable = userDetails.optInt("billTestAmountEditable", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currency = pref.getString("currency", "₹");
        orgFlag = pref.getInt("orgFlag", 0);

        paymentModeSpinner = (Spinner) findViewById(R.id.spinnerPaymentMode);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, PAYMENT_MODES);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        paymentModeSpinner.setAdapter(adapter);
        // The chosen position is read only at save time through getSelectedItemPosition; the
        // listener just reselects the same index.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                paymentModeSpinner.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // clinicId scopes the referral and organization name lookups. It comes from the
        // multicenter lab for this token when such labs exist, otherwise from the single
        // organization's labId.
        if (dataStore.hasMulticenterLabs()) {
            clinicId = dataStore.getMulticenterLabId(token);
        } else {
            clinicId = dataStore.getOrganization().labId;
        }
        addReferralView = (AutoCompleteTextView) findViewById(R.id.editTextAddReferral);

        addOrganzationEdit = (AutoCompleteTextView) findViewById(R.id.editTextAddOrganization);
        descEdit = (EditText) findViewById(R.id.editTextAddComment);
        amountPaidEdit = (EditText) findViewById(R.id.editTextAmountPaid);
        additionalAmntEdit = (EditText) findViewById(R.id.editAdditionalAmnt);
        concessionEdit = (EditText) findViewById(R.id.etConcessionAmnt);
        addOrganizationLayout = (LinearLayout) findViewById(R.id.layoutAddOrg);
        testLayout = (LinearLayout) findViewById(R.id.layoutTestlistNames);
        saveBillLayout = (LinearLayout) findViewById(R.id.layoutSaveBill);
        amountpaidView = (TextView) findViewById(R.id.txtAmountPaid);
        addDescView = (TextView) findViewById(R.id.txtAddComment);
        addOrgView = (TextView) findViewById(R.id.txtAddOrganization);
        addReferralTextView = (TextView) findViewById(R.id.txtAddReferral);
        payableAmntView = (TextView) findViewById(R.id.txtPayableAmount);
        txtBalanceAmount = (TextView) findViewById(R.id.txtBalanceAmount);
        TextView txtReturn = (TextView) findViewById(R.id.txtReturn);
        addCurrencyView = (TextView) findViewById(R.id.txtCurrency);
        additionalAmntView = (TextView) findViewById(R.id.txtAdditionalAmnt);
        addAmountView = (TextView) findViewById(R.id.txtAddAmnt);
        addCurrencyConsView = (TextView) findViewById(R.id.txtCurrencyCons);
        addCurrConss = (TextView) findViewById(R.id.txtCurrConss);
        concessionAmntView = (TextView) findViewById(R.id.txtConcAmnt);
        percentLabel = (TextView) findViewById(R.id.txtConcession);
        payableCurrView = (TextView) findViewById(R.id.txtCurrencyPayable);
        addAdditionalCurrencyView = (TextView) findViewById(R.id.txtCurrencyAdditional);
        balanceCurrView = (TextView) findViewById(R.id.txtCurrencyBalance);
        // The currency symbol comes from preferences and defaults to "₹". The concession label
        // later swaps it for "%" when the percent mode is chosen.
        addCurrencyView.setText(currency);
        payableCurrView.setText(currency);
        addAdditionalCurrencyView.setText(currency);
        balanceCurrView.setText(currency);
        balanceCurrView.setText(currency);
        addCurrencyConsView.setText(currency);
        addCurrConss.setText(currency);

        saveProgress = (ProgressBar) findViewById(R.id.progressSaveBill);
        percentBtn = (RadioButton) findViewById(R.id.radioConcessionPercent);
        rupeeBtn = (RadioButton) findViewById(R.id.radioConcessionRupee);
        // The two radio buttons are toggled by hand so that exactly one is checked. Switching mode
        // recalculates at once, so the same concession text is reinterpreted: with billTotal 500
        // and concession 10, fixed mode gives payable 490 and percent mode gives 450.
        rupeeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                percentBtn.setChecked(false);
                rupeeBtn.setChecked(true);
                concessionType = 0;
                percentLabel.setText("Concession Amount");
                addCurrConss.setText(currency);
                recalculateBill();
            }
        });
        percentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rupeeBtn.setChecked(false);
                percentBtn.setChecked(true);
                concessionType = 1;
                percentLabel.setText("Concession Percent");
                addCurrConss.setText("%");
                recalculateBill();
            }
        });

        // Type 0 loads every referral name for this clinic into the autocomplete.
        loadReferralOptions(0);

        // The organization picker is filled and shown only in collection-center mode 0 with
        // orgFlag 1; otherwise the layout keeps its default visibility.
        if (collectionCenterMode == 0 && orgFlag == 1) {
            String[] addOrgDoctor = dataStore.getOrgNames(clinicId);
            final ArrayAdapter<CharSequence> orgDoctorAdapter = new ArrayAdapter(this, R.layout.spinnerlayout, addOrgDoctor);
            orgDoctorAdapter.setDropDownViewResource(R.layout.spinnerlayout);
            addOrganzationEdit.setAdapter(orgDoctorAdapter);
            addOrganzationEdit.setOnItemClickListener(new BillSpinnerItemListener(this, orgDoctorAdapter));

            addOrganizationLayout.setVisibility(View.VISIBLE);
        }


        // These focus listeners are separate classes that take this activity, so they can read and
        // change its public fields and views.
        amountPaidEdit.setOnFocusChangeListener(new SaveBillAmountPaidFocusListener(this));
        additionalAmntEdit.setOnFocusChangeListener(new SaveBillFieldFocusListener(this));
        descEdit.setOnFocusChangeListener(new SaveBillDescriptionFocusListener(this));
        addOrganzationEdit.setOnFocusChangeListener((new SaveBillOrganizationFocusListener(this)));
        addReferralView.setOnFocusChangeListener((new SaveBillFocusListener(this)));
        try {
            // With no jsonResponse, no test rows are built, billTotal stays null and the payable
            // view is left as laid out.
            if (jsonResponse != null) {

                JSONObject jObject = new JSONObject(jsonResponse);
                // The test list is wrapped in a one-element array so the anonymous code can
                // capture it. BillSaveHandler receives the wrapper, while TestAmountWatcher
                // receives the inner JSONArray.
                final JSONArray[] testlist = {jObject.getJSONArray("testList")};

                // Each entry must have testName, testAmount, testQuantity and testId. A missing
                // key throws JSONException into the outer catch, which stops building the
                // remaining rows and skips the billTotal step.
                for (int i = 0; i < testlist[0].length(); i++) {
                    JSONObject line = testlist[0].getJSONObject(i);
                    testName = line.getString("testName");
                    testAmount = line.getString("testAmount");
                    testQuantity = line.getInt("testQuantity");
                    testId = line.getString("testId");

                    LayoutInflater vi = getLayoutInflater();
                    View v = vi.inflate(R.layout.testlistlayout, null);
                    TextView testNameTextView = (TextView) v.findViewById(R.id.txtTestList);
                    testNameTextView.setText(testName);
                    TextView currencyView = (TextView) v.findViewById(R.id.currency_text);
                    currencyView.setText(currency);
                    EditText testAmountEdit = (EditText) v.findViewById(R.id.txtTestAmount);
                    // The tag holds the testId, so the watcher on this field can tell which test's
                    // amount changed.
                    testAmountEdit.setTag(testId);
                    testAmountEdit.setText(testAmount);
                    TextView testQuantView = (TextView) v.findViewById(R.id.txtTestQuantity);
                    testQuantView.setText(String.valueOf(testQuantity));
                    testLayout.addView(v);

                    // This is the copy submitted as testList. Note that the key is spelled testID
                    // here, while the incoming list uses testId.
                    JSONObject testObject = new JSONObject();
                    try {
                        testObject.put("testID", testId);
                        testObject.put("testName", testName);
                        testObject.put("testQuantity", testQuantity);
                        testObject.put("testAmount", testAmount);
                        testdataArray.put(testObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (amountEditable == 0) {
                        testAmountEdit.setEnabled(false);
                        testAmountEdit.setBackground(null);
                    }
                    // Every row gets its own watcher, and each watcher is given the payable and
                    // balance views so it can update the totals when an amount is edited.
                    testAmountEdit.addTextChangedListener(new TestAmountWatcher(testAmountEdit, testlist[0], payableAmntView, txtBalanceAmount, new BillSaveHandler(SaveBillActivity.this, testlist)));
                }
                // billTotal is set only when the response total is nonzero, so a zero total leaves
                // it null and shows "0.00"; recalculateBill later treats null as "0". A missing
                // billTotal key throws into the catch.
                if (jObject.getInt("billTotal") != 0) {
                    billTotal = String.valueOf(jObject.getInt("billTotal"));
                }
                if (billTotal == null) {
                    payableAmntView.setText("0.00");
                } else {
                    payableAmntView.setText(billTotal);
                    txtBalanceAmount.setText(billTotal);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Referral and organization names passed in the extras prefill the pickers; the save
        // handler then resolves the typed names back to ids.
        if (doctorName != null) {
            addReferralView.setText(doctorName);
        }
        if (orgName != null) {
            addOrganzationEdit.setText(orgName);
        }

        saveBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The totals are read from the displayed views rather than recomputed, so they
                // reflect whatever the last recalculateBill or test amount watcher wrote.
                remainingAmount = txtBalanceAmount.getText().toString();

                additionalAmount = additionalAmntView.getText().toString();

                concessionAmount = concessionAmntView.getText().toString();
                boolean amountOK = false;

                totalAmount = payableAmntView.getText().toString();

                // The bill is sent only when neither the concession field nor the amount paid
                // field shows an error. A blank or "0" amount becomes "0". Otherwise one leading
                // zero is stripped, so "050" becomes "50" and "007" becomes "07".
                if (concessionEdit.getError() == null && amountPaidEdit.getError() == null) {
                    if (DialogUtil.isTextEqualTo(amountPaidEdit, "0") || amountPaidEdit.getText().length() <= 0) {
                        amountPaid = "0";
                    } else {
                        amountPaid = amountPaidEdit.getText().toString()
                                .startsWith("0") ? amountPaidEdit.getText()
                                .toString().substring(1) : amountPaidEdit
                                .getText().toString();
                    }
                    amountOK = true;
                }

                // The organization id is resolved in order: a blank field uses the orgId extra,
                // mode 1 uses the stored organization's orgId, mode 0 looks up the typed name, and
                // any other mode keeps "0".
                String orgIdDB = "0";
                if (isBlank(addOrganzationEdit)) {
                    orgIdDB = orgId;
                } else if (collectionCenterMode == 1) {
                    orgIdDB = String.valueOf(dataStore.getOrganization().orgId);
                } else if (collectionCenterMode == 0) {
                    String organizationName = addOrganzationEdit.getText().toString();
                    orgIdDB = dataStore.getOrgIdByName(organizationName);
                }

                String docIdDB;
                // A blank referral uses the docId extra; otherwise the typed name is looked up, so
                // the text must match a stored referral name.
                if (isBlank(addReferralView)) {
                    docIdDB = docId;
                } else {
                    String referral = addReferralView.getText().toString();
                    docIdDB = dataStore.getReferralDocId(referral);
                }

                String description = descEdit.getText().toString();

                // Positions follow PAYMENT_MODES; for example, position 3 (Credit card) sends
                // "CREDIT CARD". If no branch matches, paymentMode keeps its previous value, which
                // is null on the first save.
                if (paymentModeSpinner.getSelectedItemPosition() == 0) {
                    SaveBillActivity.this.paymentMode = "CASH";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 1) {
                    SaveBillActivity.this.paymentMode = "CHEQUE";
                }else if (paymentModeSpinner.getSelectedItemPosition() == 2) {
                    SaveBillActivity.this.paymentMode = "CREDIT";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 3) {
                    SaveBillActivity.this.paymentMode = "CREDIT CARD";
                } else if (paymentModeSpinner.getSelectedItemPosition() == 4) {
                    SaveBillActivity.this.paymentMode = "DEBIT CARD";
                }
                else if (paymentModeSpinner.getSelectedItemPosition() == 5) {
                    SaveBillActivity.this.paymentMode = "FREE";
                }
                else if (paymentModeSpinner.getSelectedItemPosition() == 6) {
                    SaveBillActivity.this.paymentMode = "ONLINE";
                }


                // When amountOK is false, nothing is sent and no message is shown here; the field
                // errors are the only feedback.
                if (amountOK) {
                    try {
                        billJson.put("patientName", patientName);
                        billJson.put("patientId", patientId);
                        billJson.put("organizationId", orgIdDB);
                        billJson.put("referralId", docIdDB);
                        billJson.put("advanceAmount", amountPaid);
                        billJson.put("additionalAmnt", additionalAmount);
                        billJson.put("concessionAmnt", concessionAmount);
                        billJson.put("billTotal", totalAmount);
                        billJson.put("token", token);
                        billJson.put("comment", description);
                        billJson.put("paymentMode", paymentMode);
                        billJson.put("testList", testdataArray);
                        if (appointmentId != 0)
                            billJson.put("appointmentId", appointmentId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new task is created per tap, since an AsyncTask instance can be executed
                    // only once.
                    new BillSubmitTask().execute();
                }

                // This runs on the main thread before the task's onPostExecute can, so
                // referralName is set by the time openPrintReceipt reads it.
                try {
                    referralName = dataStore.getReferralDocName(docIdDB);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Each of the three amount watchers recalculates only when its field is not blank, so
        // clearing a field leaves the last computed totals on screen.
        amountPaidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isBlank(amountPaidEdit)) {
                    recalculateBill();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When the referral or the organization is prefilled, focus moves straight to the
        // description field.
        if (!isBlank(addReferralView))
            descEdit.requestFocus();

        if (!isBlank(addOrganzationEdit))
            descEdit.requestFocus();
        additionalAmntEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!isBlank(additionalAmntEdit)) {
                    recalculateBill();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        concessionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!isBlank(concessionEdit)) {
                    recalculateBill();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        concessionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });


    }

    /**
     * Recomputes payable, balance and the shown concession and additional amounts from the edit
     * fields. billTotal is only set when the response carries a nonzero billTotal; when it is unset
     * it is taken as "0". Empty fields count as 0.
     */
    public void recalculateBill() {
        // payable stays 0 whenever the concession branch below sets an error, and the third
        // paid-amount case then compares against that 0.
        float payable = 0;
        float concession = 0;
        if (billTotal == null) {
            billTotal = "0";
        }
        // balance starts as the bill total and is reused below as the remaining amount after
        // payment.
        float balance = Float.parseFloat(billTotal);
        float additional = Float.parseFloat(additionalAmntEdit.getText().length() > 0 ? additionalAmntEdit.getText().toString() : "0");
        // In percent mode the concession applies to the bill total plus the additional amount:
        // with billTotal 500, additional 100 and 10%, concession is 60 and payable is 540. A value
        // above 100 sets an error and leaves payable at 0.
        if (concessionType == 1) {
            if (Float.parseFloat(concessionEdit.getText().length() > 0 ? concessionEdit.getText().toString() : "0") > 100) {
                concessionEdit.setError("Percentage concession can not more than 100%");
            } else {
                if ((balance + additional) != 0) {
                    concession = (Float.parseFloat(concessionEdit.getText().length() > 0 ? concessionEdit.getText().toString() : "0") / 100) * (balance + additional);
                    payable = (balance + additional) - concession;
                } else {
                    // This branch runs when total plus additional is zero, and it takes the
                    // percentage of billTotal alone.
                    concession = Float.parseFloat(billTotal) * (Float.parseFloat(concessionEdit.getText().length() > 0 ? concessionEdit.getText().toString() : "0") / 100);
                    payable = Float.parseFloat(billTotal) - concession;
                }
                payableAmntView.setText(String.valueOf(Math.round(payable)));
                concessionEdit.setError(null);
            }
        } else {
            // In fixed mode a concession larger than total plus additional is rejected: with a sum
            // of 600, a concession of 50 gives payable 550, while 700 sets an error.
            float concessionValue = Float.parseFloat(concessionEdit.getText().length() > 0 ? concessionEdit.getText().toString() : "0");
            float sum = balance + additional;
            if ((balance + additional) != 0) {
                if (concessionValue > sum) {
                    concessionEdit.setError("Concession amount should be less than payable amount");
                } else {
                    payable = sum - Float.parseFloat(concessionEdit.getText().length() > 0 ? concessionEdit.getText().toString() : "0");
                    payableAmntView.setText(String.valueOf(Math.round(payable)));
                    concessionEdit.setError(null);
                }
            } else {
                // When total plus additional is zero, any positive fixed concession is rejected.
                if (concessionValue > 0) {
                    concessionEdit.setError("Concession amount should be less than payable amount");
                } else {
                    payable = Float.parseFloat(billTotal) - Float.parseFloat(concessionEdit.getText().length() > 0 ? concessionEdit.getText().toString() : "0");
                    payableAmntView.setText(String.valueOf(Math.round(payable)));
                    concessionEdit.setError(null);
                }
            }
        }
        // Three cases follow, decided by whether the additional and concession fields equal "0".
        // In this one the payable is the plain billTotal: with 500 and 200 paid, the balance shown
        // is 300. Paying more than the limit sets an error and leaves the balance view unchanged.
        if (DialogUtil.isTextEqualTo(additionalAmntEdit, "0") && DialogUtil.isTextEqualTo(concessionEdit, "0")) {
            if (Float.parseFloat(amountPaidEdit.getText().length() > 0 ? amountPaidEdit.getText().toString() : "0") > Float.parseFloat(billTotal)) {
                amountPaidEdit.setError("Paid amount should be less than payable amount.");
            } else {
                balance = Float.parseFloat(billTotal) - Float.parseFloat(amountPaidEdit.getText().length() > 0 ? amountPaidEdit.getText().toString() : "0");
                payableAmntView.setText(billTotal);
                txtBalanceAmount.setText(String.valueOf(Math.round(balance)));
                amountPaidEdit.setError(null);
            }
        } else if (!DialogUtil.isTextEqualTo(additionalAmntEdit, "0") && DialogUtil.isTextEqualTo(concessionEdit, "0")) {
            // Additional amount only: the payable is billTotal plus additional, so 500 plus 100
            // with 200 paid shows 600 payable and 400 balance.
            if (Float.parseFloat(amountPaidEdit.getText().length() > 0 ? amountPaidEdit.getText().toString() : "0") > (Float.parseFloat(billTotal) + additional)) {
                amountPaidEdit.setError("Paid amount should be less than payable amount.");
            } else {
                balance = (Float.parseFloat(billTotal) + additional) - Float.parseFloat(amountPaidEdit.getText().length() > 0 ? amountPaidEdit.getText().toString() : "0");
                payableAmntView.setText(String.valueOf(Math.round(Float.parseFloat(billTotal) + additional)));
                txtBalanceAmount.setText(String.valueOf(Math.round(balance)));
                amountPaidEdit.setError(null);
            }
        } else if (!DialogUtil.isTextEqualTo(additionalAmntEdit, "0") && !DialogUtil.isTextEqualTo(concessionEdit, "0") || DialogUtil.isTextEqualTo(additionalAmntEdit, "0") && !DialogUtil.isTextEqualTo(concessionEdit, "0")) {
            // Whenever a concession is present, the payable computed above is used: 540 with 200
            // paid shows a balance of 340.
            if (Float.parseFloat(amountPaidEdit.getText().length() > 0 ? amountPaidEdit.getText().toString() : "0") > payable) {
                amountPaidEdit.setError("Paid amount should be less than payable amount.");
            } else {
                float remaining = payable - Float.parseFloat(amountPaidEdit.getText().length() > 0 ? amountPaidEdit.getText().toString() : "0");
                payableAmntView.setText(String.valueOf(Math.round(payable)));
                txtBalanceAmount.setText(String.valueOf(Math.round(remaining)));
                amountPaidEdit.setError(null);
            }
        }
        // The summary concession is what save submits. In fixed mode it mirrors the text with one
        // leading zero stripped, and in percent mode it is the rounded computed amount, not the
        // percentage.
        if (concessionType == 0) {
            if (!DialogUtil.isTextEqualTo(concessionEdit, "0") && concessionEdit.getText().toString().startsWith("0")) {
                concessionAmntView.setText(concessionEdit.getText().toString().substring(1));
            } else {
                concessionAmntView.setText(concessionEdit.getText().toString());
            }
        } else {
            concessionAmntView.setText(String.valueOf(Math.round(concession)));
        }
        // The additional summary strips one leading zero in the same way, so "050" is shown and
        // submitted as "50".
        if (!DialogUtil.isTextEqualTo(additionalAmntEdit, "0") && additionalAmntEdit.getText().toString().startsWith("0")) {
            additionalAmntView.setText(additionalAmntEdit.getText().toString().substring(1));
        } else {
            additionalAmntView.setText(additionalAmntEdit.getText().toString());
        }
    }

    /**
     * Blank means the text length reported by DialogUtil is zero; whitespace-only text is not
     * treated as blank here.
     */
    public final boolean isBlank(EditText editText) {
        return DialogUtil.getTextLength(editText) == 0;
    }


    /**
     * Posts billJson in the background; on completion it either opens the receipt or shows a retry
     * message.
     */
    public class BillSubmitTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The save layout is disabled while the post runs, so repeated taps cannot start a
            // second submission.
            saveProgress.setVisibility(View.VISIBLE);
            saveBillLayout.setEnabled(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> billObj = new HashMap<String, String>();
                // The whole bill is sent as the string value of one form field, billObject, to the
                // organization billing URL.
                billObj.put("billObject",billJson.toString());
                ApiClient apiClient = new ApiClient();
                billResponse = apiClient.post(AppUtils.orgBillingUrl, billObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The save control is re-enabled in every outcome, so the user can retry after a
            // failure.
            saveBillLayout.setEnabled(true);
            saveProgress.setVisibility(View.GONE);
            try {
                if (billResponse != null) {
                    JSONObject obj = new JSONObject(billResponse);
                    // Only code 200 opens the receipt. A response missing code or billId lands in
                    // the catch, which shows the same message as a failed save.
                    if (obj.getInt("code") == 200) {
                        billId = obj.getInt("billId");
                        openPrintReceipt();
                    }else{
                        Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Type 0 loads every referral name for the clinic. Any other value is passed to the
     * organization-specific lookup, and an empty result falls back to the full list.
     */
    public void loadReferralOptions(int type) {
        String[] doctorSource;

        if (type == 0) {
            doctorSource = dataStore.getReferralDocNames(clinicId);
        } else {
            doctorSource = dataStore.getReferralDocNamesByOrg(type, clinicId);
            if (doctorSource.length == 0) {
                doctorSource = dataStore.getReferralDocNames(clinicId);
            }
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinnerlayout, doctorSource);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        addReferralView.setAdapter(adapter);
    }

    /**
     * Passes the figures captured at save time along with the server's billId to the receipt
     * screen.
     */
    public void openPrintReceipt() {
        Intent printBillIntent = new Intent(this, PrintReceiptActivity.class);
        printBillIntent.putExtra("patientId", patientId);
        printBillIntent.putExtra("PatientFullName", patientName);
        printBillIntent.putExtra("jsonResponse", jsonResponse);
        printBillIntent.putExtra("totalAmount", totalAmount);
        printBillIntent.putExtra("additionalAmnt", additionalAmount);
        printBillIntent.putExtra("amountPaid", amountPaid);
        printBillIntent.putExtra("remaining", remainingAmount);
        printBillIntent.putExtra("billId", billId);
        printBillIntent.putExtra("paymentMode", paymentMode);
        printBillIntent.putExtra("referral", referralName);
        printBillIntent.putExtra("gender", patientGender);
        printBillIntent.putExtra("age", patientAge);
        printBillIntent.putExtra("concession", concessionAmount);

        // Clearing the task means the receipt becomes the root, so pressing back does not return
        // to this billing screen.
        printBillIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(printBillIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
