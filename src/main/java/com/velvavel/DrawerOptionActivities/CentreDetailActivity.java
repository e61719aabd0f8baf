/*
 * Shows one lab centre's details, fetched from the server with the session token, and lets the
 * user edit and resubmit them. Views are looked up once in onCreate and stored in public fields,
 * so the listener classes built with this activity can read and change them. FetchCentreTask fills
 * the screen in viewing mode (inputs disabled), and the edit menu item switches to edit mode.
 * UpdateCentreTask posts changed data and returns the screen to viewing mode. Address entry is
 * backed by a Places autocomplete filter, a place-picker result handler, and two geocoding tasks
 * that write latLng and the address field.
 */
package com.velvavel.DrawerOptionActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import androidx.appcompat.app.ActionBarDrawerToggle;

import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DrawerMenu;
import app.util.NavigationMenu;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Contact;
import app.ui.listeners.CentreSpecialityAddListener;
import app.ui.listeners.CentreDetailFocusColorContact;
import app.ui.listeners.CentreDetailFocusColorEmail;
import app.ui.listeners.CentreDetailFocusColorWebsite;
import app.ui.listeners.CentreDetailFocusColorSecContact;
import app.ui.listeners.CentreDetailFocusColorAddSpeciality;
import app.ui.listeners.CentreDetailFocusColorOtherDetails;
import app.ui.listeners.CentreDetailDropdownItemListener;
import app.ui.listeners.CentreSaveListener;
import app.ui.listeners.CentreResourcesListener;
import app.ui.listeners.CentreLocationListener;
import app.ui.listeners.CentreTimingsListener;
import app.ui.listeners.CentreFocusListener;
import app.ui.listeners.CentreDetailFocusHighlightB;
import app.ui.listeners.CentreDetailFocusHighlightC;
import app.ui.listeners.CentreDetailFocusHighlightD;
import app.ui.listeners.RemoveViewClickListener;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public so the listener classes constructed with this activity, and the inner tasks,
 * can share one set of views and values.
 */
public class CentreDetailActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    /**
     * Sent to the server as updateFlag and read by showProgress to pick the dialog message; 1
     * means updating, and only 0 is assigned in this class.
     */
    public int mode = 0;
    public Menu optionsMenu;
    public TextView labNameView, locationView, labAddressView, labAreaView, labCityView, functioningView, websiteView, contactView, secContactView, emailView, otherDetailsView, addSpecialityView;
    public EditText areaInput, cityInput, functioningInput, websiteInput, contactInput, secContactInput, otherDetailsInput, firstResponseInput, emailInput;
    public LinearLayout navContainer, specialityLayout, specialityInflateLayout, addSpecialityLayout, newSpecialityLayout, locationLayout, updateLayout;
    public Button resourcesButton, timingButton;
    public Badge userSession;
    /**
     * speciality holds the server's comma-joined speciality names, and latLng holds
     * "latitude,longitude" text shown in locationView.
     */
    public String speciality, latLng, locationText, timingsFrom, timingsTo;
    public DatabaseHelper dbHelper;
    public AutoCompleteTextView addressInput, specialityInput;
    public Button showMapButton;
    public static final int DEFAULT_INDEX = 0;
    public boolean isTablet;
    public Context context;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public ViewGroup specialityContainer;
    /**
     * Replaced as a whole by the autocomplete filter's publishResults; dropdown position i matches
     * predictions.get(i).
     */
    public List<Contact> predictions;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_detail);
        // Logs a screen_view event that carries a fixed screen name and this class's simple name.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String screenName = this.getClass().getSimpleName();
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Center Details");
        b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, b);
        Log.i("Test_analytics", screenName + "  Screen : " + screenName);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper = new DatabaseHelper(this);
        // Row 1 is used as the session; its caption is later sent as the token in the fetch
        // request.
        userSession = dbHelper.getDeveloper(1);
        dbHelper.getDoctor();
        context = this;

        // setStatusBarColor exists only from API 21, so the colour change is guarded by the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        prefs.getString("userName", "");
        // The tablet flag both locks the orientation and selects which menu helper builds the
        // drawer contents.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navContainer = findViewById(R.id.navLayoutdashboard);
        // The toggle ties the drawer to the toolbar icon; it also needs syncState in onPostCreate
        // and configuration changes forwarded to it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with attachToRoot false, so it is added to the container explicitly on the next
        // line.
        View navMenu = inflater.inflate(R.layout.nav_bar_layout, navContainer, false);
        navContainer.addView(navMenu);

        if (!isTablet) {
            NavigationMenu navigationMenu = new NavigationMenu(this);
            navigationMenu.setupNavigation(drawerLayout);
        } else {
            final DrawerMenu drawerMenu = new DrawerMenu(this);
            drawerMenu.setupMenu(drawerLayout);
        }

        predictions = new ArrayList<>();

        labNameView = findViewById(R.id.txtlabName);
        TextView labReportSharingView = findViewById(R.id.txtReportSharing);
        locationView = findViewById(R.id.txtLocation);
        labAddressView = findViewById(R.id.txtLabAddress);
        labAreaView = findViewById(R.id.txtLabArea);
        labCityView = findViewById(R.id.txtLabCity);
        functioningView = findViewById(R.id.txtFunctioning);
        websiteView = findViewById(R.id.txtWebsite);
        contactView = findViewById(R.id.txtContact);
        secContactView = findViewById(R.id.txtSecContact);
        emailView = findViewById(R.id.txtEmail);
        TextView labSpecialityView = findViewById(R.id.txtSpeciality);
        addSpecialityView = findViewById(R.id.txtAddSpeciality);
        otherDetailsView = findViewById(R.id.txtOtherDetails);

        addressInput = findViewById(R.id.etLabAddress);
        // A threshold of 1 starts filtering from the first typed character.
        addressInput.setThreshold(1);
        addressInput.setAdapter(new PlaceAutocompleteAdapter(this, R.layout.autocomplete_list_item));

        areaInput = findViewById(R.id.etLabArea);
        cityInput = findViewById(R.id.etLabCity);
        functioningInput = findViewById(R.id.etLabFunctioning);
        websiteInput = findViewById(R.id.etWebsite);
        contactInput = findViewById(R.id.etContact);
        secContactInput = findViewById(R.id.etSecContact);
        emailInput = findViewById(R.id.etEmail);
        otherDetailsInput = findViewById(R.id.etOtherDetails);
        firstResponseInput = findViewById(R.id.etFirstResponse);
        // Takes initial focus so the address field's focus listener does not fire on launch.
        firstResponseInput.requestFocus();

        resourcesButton = findViewById(R.id.btnCentreResources);
        timingButton = findViewById(R.id.btnCentreTiming);

        specialityInput = findViewById(R.id.etAddSpeciality);

        specialityInflateLayout = findViewById(R.id.layoutSpecialityInflate);
        addSpecialityLayout = findViewById(R.id.addSpecialityLayout);
        newSpecialityLayout = findViewById(R.id.layoutInflateNewSpeciality);
        locationLayout = findViewById(R.id.layoutLabLocation);
        updateLayout = findViewById(R.id.layoutUpdateDetails);
        specialityLayout = findViewById(R.id.Speciality);

        // specialityContainer and newSpecialityLayout refer to the same view.
        specialityContainer = newSpecialityLayout;

        // Builds the speciality suggestions from the local table; the cursor starts at row 0 and
        // advances once per read, so count rows are copied in order. An empty table gives an empty
        // array and no suggestions.
        Cursor result = dbHelper.getReadableDatabase().rawQuery("Select specialityName from centrespecialitylist", null);
        result.moveToFirst();
        String[] list;
        if (result.getCount() > 0) {
            list = new String[result.getCount()];
            for (int i = 0; i < result.getCount(); i++) {
                list[i] = result.getString(result.getColumnIndex("specialityName"));
                result.moveToNext();
            }
        } else {
            list = new String[]{};
        }
        // Closed once the names are copied, since the adapter only needs the String array.
        result.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        specialityInput.setAdapter(adapter);
        // Picking a suggested speciality is handled by CentreSpecialityAddListener, which receives
        // this activity.
        specialityInput.setOnItemClickListener(new CentreSpecialityAddListener(this));

        // Each listener gets the activity so it can reach the public views and values above.
        updateLayout.setOnClickListener(new CentreSaveListener(this));
        resourcesButton.setOnClickListener(new CentreResourcesListener(this));
        showMapButton = findViewById(R.id.btnShowMap);
        showMapButton.setOnClickListener(new CentreLocationListener(this));
        timingButton.setOnClickListener(new CentreTimingsListener(this));
        addressInput.setOnFocusChangeListener(new CentreFocusListener(this));
        areaInput.setOnFocusChangeListener(new CentreDetailFocusHighlightB(this));
        cityInput.setOnFocusChangeListener(new CentreDetailFocusHighlightC(this));
        functioningInput.setOnFocusChangeListener(new CentreDetailFocusHighlightD(this));
        contactInput.setOnFocusChangeListener(new CentreDetailFocusColorContact(this));
        emailInput.setOnFocusChangeListener(new CentreDetailFocusColorEmail(this));
        websiteInput.setOnFocusChangeListener(new CentreDetailFocusColorWebsite(this));
        secContactInput.setOnFocusChangeListener(new CentreDetailFocusColorSecContact(this));
        specialityInput.setOnFocusChangeListener(new CentreDetailFocusColorAddSpeciality(this));
        otherDetailsInput.setOnFocusChangeListener(new CentreDetailFocusColorOtherDetails(this));

        // Keeps the keyboard hidden at launch even though an input holds focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Without a connection the fetch never starts, so setViewingMode is not run and the fields
        // keep their layout state.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            new FetchCentreTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            try {
                // Any exception while reading the place is printed, and the address and location
                // fields are left unchanged.
                Place place = PlacePicker.getPlace(this, data);
                String address = place.getAddress().toString();
                // With no address text, the address is filled later by ReverseGeocodeTask, and
                // city and area are not touched on that path.
                if (address == null || address.equals("")) {
                    new ReverseGeocodeTask(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude)).execute();
                } else {
                    addressInput.setText(address);
                    // City and area are taken from the third- and fourth-last parts of the address
                    String[] addressParts = address.split("\\,");
                    // Example: "Shop 4, Andheri, Mumbai, Maharashtra, India" splits into five
                    // parts, so city is part 2 (" Mumbai") and area is part 1 (" Andheri"); parts
                    // keep their leading space. A field with no matching part is cleared.
                    cityInput.setText(addressParts.length >= 3 ? addressParts[addressParts.length - 3] : "");
                    areaInput.setText(addressParts.length >= 4 ? addressParts[addressParts.length - 4] : "");
                }
                // Set on both paths, e.g. latitude 19.07 and longitude 72.87 give "19.07,72.87",
                // and the location row is made visible.
                latLng = place.getLatLng().latitude + "," + place.getLatLng().longitude;
                locationView.setText(latLng);
                locationLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the current centre details once, started from onCreate when a network is available.
     */
    public class FetchCentreTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public CentreDetailActivity activity = CentreDetailActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so inputs are locked and the dialog is up
            // before any data arrives.
            setViewingMode();
            showProgress();
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            // The request carries the session caption as token and mode as text, so "0" when
            // fetching.
            params.put("token", userSession.caption);
            params.put("updateFlag", "" + mode);
            ApiClient ApiClient = new ApiClient();
            String url = AppUtils.labDetailsUrl;
            // The blocking post runs off the UI thread; its body is kept in a field for
            // onPostExecute.
            responseBody = ApiClient.post(url, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the dialog closes even when parsing fails; showProgress
            // created it in onPreExecute.
            progressDialog.dismiss();
            try {
                // An empty or null body and a code other than 200 each show a toast; a JSON error
                // is printed and leaves whatever fields were already set.
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject object = new JSONObject(responseBody);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject labObject = object.optJSONObject("lab");
                        labNameView.setText(labObject.optString("labName"));
                        timingsFrom = labObject.optString("labTimingsFrom");
                        timingsTo = labObject.optString("labTimingsTo");
                        emailInput.setText(labObject.optString("labEmail"));
                        addressInput.setText(labObject.optString("labAddress"));
                        areaInput.setText(labObject.optString("labArea"));
                        cityInput.setText(labObject.optString("labCity"));
                        functioningInput.setText(labObject.optString("labType"));
                        websiteInput.setText(labObject.optString("labWebsite"));
                        speciality = labObject.optString("labSpeciality");
                        latLng = labObject.optString("location");
                        // optString gives "" for a missing key, so a centre without a location
                        // hides the location row.
                        if (latLng == null || latLng.equals("")) {
                            locationLayout.setVisibility(View.GONE);
                        } else {
                            locationLayout.setVisibility(View.VISIBLE);
                        }
                        locationView.setText(latLng);
                        // Skips the text "null", which optString returns for a JSON null, so the
                        // field is not filled with that word.
                        if (labObject.optString("otherDetails") != null && !labObject.optString("otherDetails").equals("null")) {
                            otherDetailsInput.setText(labObject.optString("otherDetails"));
                        }
                        // "A,B" splits into two names; an empty string splits into one empty
                        // entry, so one blank row is still added.
                        String[] specialityArray = speciality.split("\\,");
                        // "111,222" puts 111 in the primary and 222 in the secondary field; parts
                        // after the second are ignored, and a single number leaves the secondary
                        // field as it was.
                        String[] contactArray = labObject.optString("labContact").split("\\,");
                        if (contactArray.length > 1) {
                            contactInput.setText(contactArray[0]);
                            secContactInput.setText(contactArray[1]);
                        } else {
                            contactInput.setText(labObject.optString("labContact"));
                        }
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (specialityArray != null && specialityArray.length > 0) {
                            // Each name gets two rows: a read-only row for viewing mode and an
                            // editable row with a remove button for edit mode.
                            for (int i = 0; i < specialityArray.length; i++) {
                                View view = layoutInflater.inflate(R.layout.layout_centre_speciality, null);
                                TextView specialityNameTxt = view.findViewById(R.id.txtSpecialityName);
                                specialityNameTxt.setText(specialityArray[i]);
                                specialityInflateLayout.addView(view);

                                View view2 = getLayoutInflater().inflate(R.layout.speciality_for_centre_details, newSpecialityLayout, false);
                                TextView specialityNameTxt2 = view2.findViewById(R.id.txtSpecialityList);
                                specialityNameTxt2.setText(specialityArray[i]);
                                newSpecialityLayout.addView(view2);
                                ImageView removeSplBtn = view2.findViewById(R.id.btnRemoveSpcl);
                                // Here this is the FetchCentreTask instance, not the activity, and
                                // view2 is the row the listener removes.
                                removeSplBtn.setOnClickListener(new RemoveViewClickListener(this, view2));
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the screen into read-only state: inputs and map button disabled, read-only speciality
     * list shown, add-speciality and save bars hidden. firstResponseInput is not changed.
     */
    public void setViewingMode() {
        contactInput.setEnabled(false);
        emailInput.setEnabled(false);
        addressInput.setEnabled(false);
        areaInput.setEnabled(false);
        cityInput.setEnabled(false);
        functioningInput.setEnabled(false);
        websiteInput.setEnabled(false);
        otherDetailsInput.setEnabled(false);
        secContactInput.setEnabled(false);
        addSpecialityLayout.setVisibility(View.GONE);
        specialityLayout.setVisibility(View.VISIBLE);
        updateLayout.setVisibility(View.GONE);
        showMapButton.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_centre_details, menu);
        final MenuItem menuItem = menu.getItem(0);
        ImageView imageView = (ImageView) menuItem.getActionView();
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.edit) {
            contactInput.setEnabled(true);
            emailInput.setEnabled(true);
            addressInput.setEnabled(true);
            areaInput.setEnabled(true);
            cityInput.setEnabled(true);
            functioningInput.setEnabled(true);
            websiteInput.setEnabled(true);
            otherDetailsInput.setEnabled(true);
            secContactInput.setEnabled(true);
            addressInput.requestFocus();
            updateLayout.setVisibility(View.VISIBLE);
            addSpecialityLayout.setVisibility(View.VISIBLE);
            specialityLayout.setVisibility(View.GONE);
            showMapButton.setEnabled(true);
            optionsMenu.getItem(0).setVisible(false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compared with the request code in onActivityResult to recognise the place-picker result.
     */
    public int requestCode = 2;

    /**
     * Serves address suggestions; items is replaced by the filter, and getCount and getItem read
     * it.
     */
    public class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {
        public ArrayList<String> items;

        public PlaceAutocompleteAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        /**
         * Builds a new Filter on each call; the performFiltering and publishResults it defines
         * share their lists only through FilterResults.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence query) {
                    FilterResults filterResults = new FilterResults();
                    if (query != null) {
                        if (query.length() < 8) {
                            String result;
                            try {
                                // Results are limited to country "in", and the query is
                                // URL-encoded as UTF-8; an encoding failure sets result to null
                                // and skips parsing.
                                String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_PLACES_API_KEY&components=country:in&" + "input=" + URLEncoder.encode(query.toString(), "UTF-8");
                                StringBuilder sb = new StringBuilder();
                                try {
                                    URL urlObj = new URL(url);
                                    HttpsURLConnection connection = (HttpsURLConnection) urlObj.openConnection();
                                    // Reads in 1024-character chunks until -1; try-with-resources
                                    // closes the reader, and finally disconnects even after a read
                                    // error.
                                    try (InputStreamReader in = new InputStreamReader(connection.getInputStream())) {
                                        char[] buff = new char[1024];
                                        int read;
                                        while ((read = in.read(buff)) != -1) {
                                            sb.append(buff, 0, read);
                                        }
                                    } finally {
                                        connection.disconnect();
                                    }
                                    result = sb.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    result = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = null;
                            }
                            List<Contact> newPredictions = new ArrayList<>();
                            try {
                                // Collected in a fresh list so that a failed or non-OK response
                                // leaves no stale entries. Dropdown positions index into this
                                // list.
                                if (result != null) {
                                    JSONObject object = new JSONObject(result);
                                    String status = object.getString("status");
                                    // Only status "OK" is parsed; any other status shows a toast
                                    // and returns no predictions.
                                    if (status.equals("OK")) {
                                        JSONArray predictionArray = object.getJSONArray("predictions");
                                        for (int i = 0; i < predictionArray.length(); i++) {
                                            JSONObject predictionObject = predictionArray.getJSONObject(i);
                                            Contact prediction = new Contact();
                                            // The description goes in phone and the first term in
                                            // first. With more than two terms, the second-to-last
                                            // goes in last, e.g. [Andheri, Mumbai, Maharashtra,
                                            // India] gives last "Maharashtra".
                                            prediction.phone = predictionObject.getString("description");
                                            JSONArray termsArray = predictionObject.getJSONArray("terms");
                                            prediction.first = termsArray.getJSONObject(0).getString("value");
                                            if (termsArray.length() > 2) {
                                                prediction.last = termsArray.getJSONObject(termsArray.length() - 2).getString("value");
                                            }
                                            newPredictions.add(prediction);
                                        }
                                        // The item listener is set again after each successful
                                        // response so dropdown taps go to
                                        // CentreDetailDropdownItemListener.
                                        addressInput.setOnItemClickListener(new CentreDetailDropdownItemListener(CentreDetailActivity.this));
                                    } else {
                                        Toast.makeText(context, "Address not found.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Built from newPredictions in the same order, so list position i
                            // shows predictions i's description.
                            ArrayList<String> locations = new ArrayList<>(newPredictions.size());
                            for (int i = 0; i < newPredictions.size(); i++) {
                                locations.add(newPredictions.get(i).phone);
                            }
                            // Both lists travel together so publishResults swaps them at once and
                            // keeps their positions aligned.
                            filterResults.values = new Object[]{newPredictions, locations};
                            filterResults.count = locations.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; predictions and items are replaced only when values
                    // exist, so a query of 8 or more characters keeps the old lists.
                    if (results != null && results.values != null) {
                        Object[] pair = (Object[]) results.values;
                        predictions = (List<Contact>) pair[0];
                        items = (ArrayList<String>) pair[1];
                    }
                    // A positive count refreshes the dropdown; zero invalidates it, which closes
                    // the list.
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

    /**
     * Looks up coordinates for free-text address; only the first match is used, and no match
     * leaves latLng as it was.
     */
    public class GeocodeAddressTask extends AsyncTask<Void, Void, Void> {
        public String address;

        public GeocodeAddressTask(String address) {
            this.address = address;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Geocoder geocoder = new Geocoder(context);
                // The second argument caps the lookup at one result.
                List<android.location.Address> addresses = geocoder.getFromLocationName(address, 1);
                if (addresses.size() > 0) {
                    double latitude = addresses.get(0).getLatitude();
                    double longitude = addresses.get(0).getLongitude();
                    latLng = latitude + "," + longitude;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The location text is always shown; the row is made visible only when locationText is
            // non-null and latLng is non-empty.
            locationView.setText(latLng);
            if (locationText != null && !latLng.equals("")) {
                locationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches an address for the coordinates given to the constructor and puts the first result's
     * formatted_address into the address field.
     */
    public class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {
        public String requestUrl;
        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        public ReverseGeocodeTask(String latitude, String longitude) {
            requestUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                String result;
                StringBuilder sb = new StringBuilder();
                try {
                    URL url = new URL(requestUrl);
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    try (InputStreamReader in = new InputStreamReader(connection.getInputStream())) {
                        char[] buff = new char[1024];
                        int read;
                        while ((read = in.read(buff)) != -1) {
                            sb.append(buff, 0, read);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
                responseBody = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject object = new JSONObject(responseBody);
                    JSONArray resultsArray = object.getJSONArray("results");
                    // An empty results array shows a toast; a blank formatted_address leaves the
                    // field unchanged.
                    if (resultsArray.length() > 0) {
                        JSONObject addressObject = resultsArray.getJSONObject(0);
                        String fullAddress = addressObject.getString("formatted_address");
                        if (fullAddress != null && !fullAddress.equals("")) {
                            addressInput.setText(fullAddress);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Address not found. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the caller's map to the same details URL, then refreshes the fields from the server's
     * reply and returns to viewing mode.
     */
    public class UpdateCentreTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        /**
         * The map is sent exactly as the caller built it.
         */
        public HashMap params;

        public UpdateCentreTask(HashMap dataToSend) {
            params = dataToSend;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The message depends on mode, so the caller sets mode before executing for the
            // "Updating" text.
            showProgress();
        }

        @Override
        public Void doInBackground(Void... voids) {
            ApiClient ApiClient = new ApiClient();
            responseBody = ApiClient.post(AppUtils.labDetailsUrl, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The edit item comes back whatever the outcome, before the reply is checked.
            optionsMenu.getItem(0).setVisible(true);
            try {
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject object = new JSONObject(responseBody);
                    int code = object.getInt("code");
                    // These reads use getString, so a missing key throws, is printed, and leaves
                    // the later fields unrefreshed.
                    if (code == 200) {
                        Toast.makeText(context, "Details updated successfully", Toast.LENGTH_SHORT).show();
                        setViewingMode();
                        JSONObject labObject = object.getJSONObject("lab");
                        labNameView.setText(labObject.getString("labName"));
                        String contact = labObject.getString("labContact");
                        // Split like the fetch: the first two numbers fill the primary and
                        // secondary fields.
                        String[] contactArray = contact.split("\\,");
                        if (contactArray.length > 1) {
                            contactInput.setText(contactArray[0]);
                            secContactInput.setText(contactArray[1]);
                        } else {
                            contactInput.setText(labObject.getString("labContact"));
                        }
                        timingsFrom = labObject.optString("labTimingsFrom");
                        timingsTo = labObject.optString("labTimingsTo");
                        emailInput.setText(labObject.getString("labEmail"));
                        addressInput.setText(labObject.getString("labAddress"));
                        areaInput.setText(labObject.getString("labArea"));
                        cityInput.setText(labObject.getString("labCity"));
                        functioningInput.setText(labObject.getString("labType"));
                        websiteInput.setText(labObject.getString("labWebsite"));
                        speciality = labObject.getString("labSpeciality");
                        String[] specialityArray = speciality.split("\\,");
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Cleared before rebuilding so the read-only list does not repeat names;
                        // the editable list is neither cleared nor rebuilt here.
                        specialityInflateLayout.removeAllViews();
                        if (specialityArray != null && specialityArray.length > 0) {
                            for (int i = 0; i < specialityArray.length; i++) {
                                View view = layoutInflater.inflate(R.layout.layout_centre_speciality, null);
                                TextView specialityNameTxt = view.findViewById(R.id.txtSpecialityName);
                                specialityNameTxt.setText(specialityArray[i]);
                                specialityInflateLayout.addView(view);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whitespace counts as empty, e.g. "  " trims to "" and gives true.
     */
    public final boolean isEmpty(EditText text) {
        return text.getText().toString().trim().length() == 0;
    }

    /**
     * Creates a new non-cancelable spinner for each call and stores it in progressDialog so the
     * tasks' onPostExecute can dismiss it.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (mode == 1) {
            progressDialog.setMessage("Updating centre details.");
        } else {
            progressDialog.setMessage("Fetching details. Please wait.");
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }
}
