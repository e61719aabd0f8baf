/*
 * Shows a search screen where the user types a patient number and gets a list of matching
 * registered patients. A VitalsSearchWatcher on the input field is given this activity.
 * FetchPatientsTask sends an HTTPS GET with the patient number and the session caption as token.
 * It hands the raw body from its worker thread to its UI-thread step, which parses it into
 * ReportDetails. The patients list is shared with PatientAdapter, which shows each name and
 * attaches a VitalsUserClickListener holding the row position.
 */
package com.velvavel.Vital;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.ReportDetails;
import app.util.ApiClient;
import app.util.AppUtils;
import app.vital.scan.VitalsSearchWatcher;
import app.vital.scan.VitalsUserClickListener;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterForVitals extends AppCompatActivity {
    public Context context;
    public DatabaseHelper prefs;
    public Badge session ;
    /**
     * Stays 0 unless the launching intent's extras carry "flagTest"; Bundle.getInt also yields 0
     * when the key is absent.
     */
    public int flagValue=0;
    public EditText patientNumberInput;
    public RecyclerView patientRecycler;
    public Bundle extras;
    public Toolbar toolbar;

    public LinearLayout infoLayout;

    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter patientAdapter;
    public List<ReportDetails> patients;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_for_vitals);
        //set Toolbar
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Register Patient");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // setStatusBarColor exists from Lollipop on, and it only takes effect with system bar
        // backgrounds drawn and the translucent status flag cleared.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags((WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS));

            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context=this;
        prefs=new DatabaseHelper(context);
        session = new Badge();
        // The Badge built on the line above is replaced by the stored record with id 1, whose
        // caption is sent as the token in every search request.
        session  = prefs.getDeveloper(1);

        extras = getIntent().getExtras();
        if (extras != null) {
            flagValue = extras.getInt("flagTest");
        }
        // Created once and then only cleared and refilled, so an adapter built on it sees the same
        // list object.
        patients=new ArrayList<>();
        patientRecycler=findViewById(R.id.recyclePatientNo);
        layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        patientRecycler.setLayoutManager(layoutManager);
        patientNumberInput=findViewById(R.id.editTextPatientNumber);


        infoLayout=findViewById(R.id.layoutInfo);

        // The watcher gets the activity itself, so it can reach these public fields and the inner
        // task class.
        patientNumberInput.addTextChangedListener(new VitalsSearchWatcher(RegisterForVitals.this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's Up arrow acts like the back button.
            case android.R.id.home : {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs doInBackground on a worker thread and onPostExecute on the UI thread; responseBody
     * carries the raw text between them and stays null if the request string is never built.
     */
    public class FetchPatientsTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public String patientNo;

        public FetchPatientsTask(String  patientNo)
        {
            this.patientNo=patientNo;
        }
        @Override
        public Void doInBackground(Void... voids) {

            // The number goes into the path, encoded, e.g. "123" gives base +
            // "123/?token=<caption>&type=0".
            String url = AppUtils.patientNameSearchUrl +Uri.encode(patientNo) +"/?token="+session .caption.trim()+"&type=0";

            try {
                StringBuilder jsonResults = new StringBuilder();
                String result;
                // Declared outside the inner try so the finally block can close whatever was
                // opened, even when the failure comes midway.
                HttpsURLConnection urlConnection = null;
                InputStreamReader in = null;

                try {
                    URL url1 = new URL(url);

                    // Creating an http connection to communicate with url
                    urlConnection = (HttpsURLConnection) url1.openConnection();

                    in = new InputStreamReader(urlConnection.getInputStream());

                    int read;
                    char[] buff = new char[1024];
                    // Reads in chunks of at most 1024 chars until -1, e.g. a 2500-char body
                    // arrives as 1024, 1024 and 452.
                    while ((read = in.read(buff)) != -1) {
                        jsonResults.append(buff, 0, read);
                    }
                    result = jsonResults.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any network or read failure leaves an empty result, which onPostExecute
                    // treats the same as no data.
                    result = "";
                } finally {
                    ApiClient.closeQuietly(in, urlConnection);
                }
                responseBody = result;


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);

            // Old rows are cleared and the adapter notified before parsing, so stale results
            // disappear even when the new response is empty or unparsable.
            patients.clear();
            if (patientAdapter != null) patientAdapter.notifyDataSetChanged();
            try {
                if(responseBody != null && !responseBody.equals(""))
                {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.getInt("code");
                    // Only code 200 changes the list view; any other code leaves the list empty
                    // and its visibility as it was.
                    if (code == 200) {

                        JSONArray patientArray = jsonObject.getJSONArray("patientList");
                        if (patientArray.length() > 0) {
                            patientRecycler.setVisibility(View.VISIBLE);

                            for (int j = 0; j < patientArray.length(); j++) {
                                JSONObject object = patientArray.getJSONObject(j);
                                ReportDetails model = new ReportDetails();
                                // Maps id to sortOrder, fullName to subject, sex to description,
                                // age to author, contact to comment and designation to category. A
                                // missing required key throws, and the catch below ends the loop,
                                // so only earlier entries stay shown.
                                model.sortOrder = object.getInt("id");
                                model.subject = object.getString("fullName");
                                model.description = object.getString("sex");
                                model.author = object.getString("age");
                                if (object.getString("contact") != "")
                                    model.comment = object.getString("contact");
                                // optString gives an empty string rather than throwing when
                                // designation is missing.
                                if (object.optString("designation") != "")
                                    model.category = object.optString("designation");

                                patients.add(model);
                                patientAdapter = new PatientAdapter((ArrayList<ReportDetails>) patients);
                                patientRecycler.setAdapter(patientAdapter);
                            }
                        }
                        else
                        {
                            patients.clear();
                            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
                            patientRecycler.setVisibility(View.INVISIBLE);
                        }


                    }



                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class PatientAdapter extends RecyclerView.Adapter {
        public ArrayList<ReportDetails> patients;
        /**
         * Points at the enclosing activity, so code holding the adapter, such as the row click
         * listener, can reach the screen's state.
         */
        public RegisterForVitals vitals = RegisterForVitals.this;

        @Override
        public int getItemCount() {
            return patients.size();
        }


        public class PatientViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public LinearLayout patientContainer;


            public PatientViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.txtregisteredpatientname);
                patientContainer = itemView.findViewById(R.id.registeredPatient);


            }
        }

        public PatientAdapter(ArrayList<ReportDetails> patients) {
            this.patients = patients;


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.registeredpatientname, viewGroup, false);
            return new PatientViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            PatientViewHolder patientHolder = (PatientViewHolder) viewHolder;
            // The position i is only read when the list has entries.
            if (patients.size() != 0) {
                patientHolder.nameView.setText(patients.get(i).subject);


                // Each row's listener gets this adapter and the row index i, from which it can
                // look up the chosen patient in patients.
                patientHolder.patientContainer.setOnClickListener(new VitalsUserClickListener(this,i));

            }


        }


    }


}
