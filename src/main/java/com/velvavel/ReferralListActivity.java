/*
 * Shows referral doctor names in the inherited organization list and syncs them from the server.
 * loadOrganizations rebuilds allItems and displayedItems from the local database for orgType, then
 * installs a new adapter. onRefresh starts a ReferralFetchTask, which posts the token and
 * lastUpdatedTime, upserts each returned doctor by docId and calls loadOrganizations again.
 * dbHelper, orgType, tokenObj, token and swipeRefresh are not declared here and come from
 * OrganizationListActivity.
 */
package com.velvavel;

import android.os.AsyncTask;
import android.os.Bundle;

import app.adapter.ReferralListAdapter;
import app.model.Sortable;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The organization list screen for this lab's referral doctors: the names come from the local
 * referral table, and pull-to-refresh syncs the server's referral list into it.
 */
public class ReferralListActivity extends OrganizationListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Referral List");
    }

    @Override
    public void loadOrganizations() {
        // The rows follow the order of the array the database returns.
        orgNames = dbHelper.getReferralDocNames(orgType);
        allItems.clear();
        // allItems is cleared and reused while displayedItems is a new list. Both hold the same
        // Sortable objects, so an item left out of the display is still found in allItems.
        displayedItems = new ArrayList<>();
        for (int i = 0; i < orgNames.length; i++) {
            Sortable item = new Sortable();
            item.sortValue = orgNames[i];
            displayedItems.add(item);
            allItems.add(item);
        }
        adapter = new ReferralListAdapter(displayedItems);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        new ReferralFetchTask().execute();
    }

    public class ReferralFetchTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public Void doInBackground(Void... params) {
            try {
                // tokenObj is a shared field, so each refresh overwrites its token and
                // lastUpdatedTime keys.
                tokenObj.put("token", token);
                tokenObj.put("lastUpdatedTime", lastUpdatedTime);
                HashMap<String, String> dataTosend = new HashMap<String, String>();
                // The whole JSON object is sent as the string value of a single field named
                // tokenObj.
                dataTosend.put("tokenObj", "" + tokenObj);
                response = new ApiClient().post(AppUtils.referralListUrl, dataTosend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner stops before parsing, so it also stops when the response is null, is not
            // 200, or is malformed.
            swipeRefresh.setRefreshing(false);
            try {
                if (response != null) {
                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.getInt("code") == 200) {
                        JSONArray referralArray = responseObj.getJSONArray("referralList");
                        for (int i = 0; i < referralArray.length(); i++) {
                            JSONObject referralObj = referralArray.getJSONObject(i);
                            int docId = referralObj.getInt("docId");
                            String docFullName = referralObj.getString("docFullName");
                            // Upsert by docId: a doctor already stored only gets a new name. A new
                            // one is inserted with its orgId (0 when the key is absent, per
                            // optInt) and this screen's orgType.
                            if (dbHelper.hasReferral(docId))
                                dbHelper.updateReferralDocName(docId, docFullName);
                            else
                                dbHelper.insertReferralRow(docId, docFullName, referralObj.optInt("orgId"), orgType);
                        }
                        // The list reloads only after every row is written. A JSONException
                        // partway through keeps the rows already saved but leaves the list as it
                        // was.
                        loadOrganizations();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
