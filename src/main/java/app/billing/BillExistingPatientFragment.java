/*
 * Lets the user search existing patients by name and re-register a chosen one for billing. Typing
 * three or more characters starts a SearchPatientsTask, which fetches matches over HTTPS into
 * patientList, and PatientListAdapter shows them in the RecyclerView. Clearing the field empties
 * the list. Tapping a row runs PatientSelectListener, which copies that row into this fragment's
 * fields, fills requestJson and starts SavePatientTask. On a 200 reply SavePatientTask writes the
 * patient to the registration preferences and calls the host activity's PatientSavedListener,
 * which onAttach requires the host to implement.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.ReportDetails;
import app.util.ApiClient;
import app.util.AppUtils;

import com.velvavel.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BillExistingPatientFragment extends Fragment {
    public RecyclerView recyclerView;
    public EditText searchField;
    public RecyclerView.Adapter patientAdapter;
    /**
     * Single list shared by every adapter built here and by SearchPatientsTask; each new
     * PatientListAdapter wraps this same instance, so clearing it empties whatever the
     * RecyclerView shows.
     */
    public List<ReportDetails> patientList;
    public View rootView;
    public DatabaseHelper repository;
    /**
     * Loaded from DatabaseHelper row 1 in onCreateView; its caption is sent as the token on both
     * the search and the save request.
     */
    public Badge session;
    public LinearLayoutManager layoutManager;
    public Context context;
    public SharedPreferences sessionPrefs;
    public SharedPreferences patientPrefs;
    public ProgressBar progressBar;
    /**
     * fullName through title are filled from the tapped row by PatientSelectListener, then copied
     * into the registration preferences by SavePatientTask after a successful save.
     */
    public String fullName;
    public String age;
    public String gender;
    public String contact;
    public int patientId;
    public String referralId;
    /**
     * One object reused for every selection; PatientSelectListener rewrites each of its keys
     * before each save, so values from an earlier tap do not carry over.
     */
    public JSONObject requestJson = new JSONObject();
    public String patientType;
    public String title;
    /**
     * PatientSelectListener resets email to null, while area, city and dob keep these empty
     * defaults when they are sent and stored.
     */
    public String email = "";
    public String area = "";
    public String city = "";
    public String dob = "";
    public String orgId;
    /**
     * The host activity, cast in onAttach; SavePatientTask calls it once the patient is stored.
     */
    public PatientSavedListener patientSavedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casting here makes attaching to a host without PatientSavedListener fail at once,
        // instead of failing later when a save completes.
        try {
            patientSavedListener = (PatientSavedListener) context;
        } catch (ClassCastException classCastException) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_bill_existing_patient, container, false);
        this.context = getActivity();
        this.repository = new DatabaseHelper(context);
        this.session = new Badge();
        // Replaces the empty Badge made on the line above with the stored row 1, whose caption
        // serves as the request token.
        this.session = this.repository.getDeveloper(1);
        this.sessionPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        this.patientPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.registrationPreferencesName, Context.MODE_PRIVATE);
        // orgId and referralId default to "" when absent; SavePatientTask stores them with the
        // patient as orgId and docId.
        this.orgId = this.sessionPrefs.getString("orgId", "");
        this.referralId = this.sessionPrefs.getString("referralId", "");
        patientList = new ArrayList<ReportDetails>();
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclePatientNo);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressregistration);
        searchField = (EditText) this.rootView.findViewById(R.id.editTextNumber);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text clears the results and attaches a fresh adapter
                // over the emptied list, so no rows remain on screen.
                if (searchField.getText().toString().trim().length() == 0) {
                    patientList.clear();
                    patientAdapter = new PatientListAdapter((ArrayList<ReportDetails>) patientList);
                    patientAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(patientAdapter);
                } else {
                    // A search needs at least three characters. For example "ab" returns here and
                    // keeps the old rows, "abc" starts a task, and each later keystroke starts
                    // another.
                    if (s.length() <= 2)
                        return;
                    new SearchPatientsTask(s.toString()).execute(new Void[0]);
                }
            }
        });
        // Both views belong to the host activity's layout, so the host must contain them; they are
        // hidden while this fragment is shown.
        LinearLayout smartToolbarLayout = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView txtPatientName = (TextView) getActivity().findViewById(R.id.txtPatientName);
        smartToolbarLayout.setVisibility(View.GONE);
        txtPatientName.setVisibility(View.GONE);
        return this.rootView;
    }

    public class PatientListAdapter extends RecyclerView.Adapter {
        public ArrayList<ReportDetails> patients;
        // Owning fragment, used by PatientSelectListener
        public final BillExistingPatientFragment fragment = BillExistingPatientFragment.this;

        public PatientListAdapter(ArrayList<ReportDetails> patients) {
            this.patients = patients;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = DialogUtil.inflate(parent, R.layout.registeredpatientname, parent, false);
            return new PatientViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PatientViewHolder patientViewHolder = (PatientViewHolder) holder;
            // Guards a bind that arrives after the shared list was cleared.
            if (this.patients.size() == 0)
                return;
            patientViewHolder.nameView.setText(this.patients.get(position).subject);
            // The position is fixed when the row is bound, and the listener reads the adapter's
            // list at click time.
            patientViewHolder.cardLayout.setOnClickListener(new PatientSelectListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.patients.size();
        }

        public class PatientViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout cardLayout;
            public TextView nameView;

            public PatientViewHolder(View itemView) {
                super(itemView);
                this.nameView = itemView.findViewById(R.id.txtregisteredpatientname);
                this.cardLayout = itemView.findViewById(R.id.registeredPatient);
            }
        }
    }

    public class SavePatientTask extends AsyncTask<Void, Void, Void> {

        public String responseBody;

        public SavePatientTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> requestParams = new HashMap<String, String>();
                // Sends the session token, the selection JSON as a string, and the app version
                // formatted as a decimal integer.
                requestParams.put("token", session.caption);
                requestParams.put("data", String.valueOf(requestJson));
                requestParams.put("version", String.format("%d", AppUtils.getAppVersion(getContext())));
                ApiClient apiClient = new ApiClient();
                this.responseBody = apiClient.post(AppUtils.registrationUrl, requestParams);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner shown in onPreExecute is hidden before parsing, so it clears on every
            // outcome.
            BillExistingPatientFragment.this.progressBar.setVisibility(View.GONE);
            try {
                if (this.responseBody != null) {
                    JSONObject response = new JSONObject(this.responseBody);
                    // Only code 200 counts as success, and any other code shows the "500" toast. A
                    // missing "code" or "patientId" key throws into the catch below, which shows
                    // the generic toast.
                    if (response.getInt("code") == 200) {
                        patientId = response.getInt("patientId");

                        // Stores the selected patient and the session values in the registration
                        // preferences, with FlagLoadBilling set to 1.
                        SharedPreferences.Editor editor = patientPrefs.edit();
                        editor.putInt("patientId", patientId);
                        editor.putString("PatientFullName", fullName);
                        editor.putString("token", session.caption);
                        editor.putString("docId", referralId);
                        editor.putString("orgId", orgId);
                        editor.putString("PatientAge", age);
                        editor.putString("PatientGender", gender);
                        editor.putString("PatientContact", contact);
                        editor.putString("Email", email);
                        editor.putString("PatientArea", area);
                        editor.putString("PatientTitle", title);
                        editor.putInt("FlagLoadBilling", 1);
                        // commit writes synchronously, so the values are stored before the
                        // listener is told the patient was saved.
                        editor.commit();
                        patientSavedListener.onPatientSaved();
                        return;
                    }
                    Toast.makeText(BillExistingPatientFragment.this.getActivity().getApplicationContext(), "500 , Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(BillExistingPatientFragment.this.getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(BillExistingPatientFragment.this.getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public class SearchPatientsTask extends AsyncTask<Void, Void, Void> {
        public String responseText;
        public String searchText;

        public SearchPatientsTask(String searchText) {
            this.searchText = searchText;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Builds base URL + encoded search text + "/?token=<trimmed caption>&type=0"; for
            // example "ann lee" is sent as "ann%20lee".
            String url = AppUtils.patientNameSearchUrl + Uri.encode(this.searchText) + "/" + "?token=" + BillExistingPatientFragment.this.session.caption.trim() + "&" + "type=" + "0";
            try {
                StringBuilder stringBuilder = new StringBuilder();
                HttpsURLConnection connection = null;
                InputStreamReader inputStreamReader = null;
                try {
                    connection = (HttpsURLConnection) (new URL(url)).openConnection();
                    inputStreamReader = new InputStreamReader(connection.getInputStream());
                    // Reads the body in 1024-char chunks until read returns -1, appending only the
                    // i chars actually read.
                    char[] arrayOfChar = new char[1024];
                    while (true) {

                        int i = inputStreamReader.read(arrayOfChar);
                        if (i == -1)
                            break;
                        stringBuilder.append(arrayOfChar, 0, i);
                    }
                    this.responseText = stringBuilder.toString();

                } catch (Exception exception) {
                    // An empty responseText makes onPostExecute skip parsing, which leaves the
                    // list cleared.
                    this.responseText = "";
                    exception.printStackTrace();
                } finally {
                    // Closing can throw an IOException; the outer catch only logs it, and
                    // responseText keeps whatever was set.
                    if (inputStreamReader != null)
                        inputStreamReader.close();
                    if (connection != null)
                        connection.disconnect();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the field was cleared while the request ran, the late result is dropped, so the
            // cleared list stays empty.
            if (searchField.getText().toString().trim().length() == 0)
                return;
            // Clearing before parsing means a failed, empty or non-200 reply leaves no rows on
            // screen.
            patientList.clear();
            if (patientAdapter != null)
                patientAdapter.notifyDataSetChanged();
            try {

                if (this.responseText != null && !this.responseText.equals("")) {
                    JSONObject jsonObject = new JSONObject(this.responseText);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray patientArray = jsonObject.getJSONArray("patientList");
                        // INVISIBLE hides an empty result but keeps its layout space.
                        if (patientArray.length() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            patientList.clear();
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                        for (int i = 0; i < patientArray.length(); i++) {
                            JSONObject patientJson = patientArray.getJSONObject(i);
                            ReportDetails reportDetails = new ReportDetails();
                            // Maps id to sortOrder, fullName to subject, sex to description, age
                            // to author, contact to comment and designation to category. A missing
                            // key throws into the catch below, and rows added before it stay
                            // shown.
                            reportDetails.sortOrder = patientJson.getInt("id");
                            reportDetails.subject = patientJson.getString("fullName");
                            reportDetails.description = patientJson.getString("sex");
                            reportDetails.author = patientJson.getString("age");
                            if (patientJson.getString("contact") != "")
                                reportDetails.comment = patientJson.getString("contact");
                            if (patientJson.getString("designation") != "")
                                reportDetails.category = patientJson.getString("designation");
                            patientList.add(reportDetails);
                            patientAdapter = new PatientListAdapter((ArrayList<ReportDetails>) patientList);
                            recyclerView.setAdapter(patientAdapter);
                        }
                    }
                }
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
        }
    }
    /**
     * Implemented by the host activity; SavePatientTask calls onPatientSaved after a successful
     * save.
     */
    public interface PatientSavedListener{
        public void onPatientSaved();
    }
}
