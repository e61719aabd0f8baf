/*
 * Fetches the user's devices from the server and lists them with a BatchDeviceAdapter. onCreate
 * reads the token from local user row 1, colours the status bar, sets up the list and starts
 * DevicesFetchTask. The task posts the token in the background. On the main thread it parses
 * deviceList into CodeLabel items and reads covidDevices into defaultDeviceId, which is only
 * logged when a listed device matches it. An empty list shows a toast, and a failed response shows
 * a toast and hides the list.
 */
package com.velvavel.covid19;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.BatchDeviceAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.CodeLabel;
import app.util.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatingDevicesList extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Replaced in onCreate by user row 1 from the local database.
     */
    public Badge userData = new Badge();
    public DatabaseHelper userStorage;
    public String token;
    public List<CodeLabel> devices;
    public RecyclerView.Adapter adapter;
    public RecyclerView deviceList;
    /**
     * Holds the last id in the response's covidDevices array. It is 0 until a response with a
     * non-empty covidDevices array sets it.
     */
    public int defaultDeviceId;
    public LinearLayoutManager layoutManager;
    public Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plating_devices_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setStatusBarColor needs API 21, and the colour is drawn only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        context = this;
        userStorage = new DatabaseHelper(context);
        userData = userStorage.getDeveloper(1);
        token = userData.caption;
        devices = new ArrayList<>();
        deviceList = findViewById(R.id.rclDeviceList);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        deviceList.setLayoutManager(layoutManager);
        // adapter is null at this point, so the list stays empty until the fetch succeeds.
        deviceList.setAdapter(adapter);

        // Started after the list is set up. Its result is applied on the main thread after
        // onCreate returns.
        new DevicesFetchTask().execute();

    }

    public class DevicesFetchTask extends AsyncTask<Void, Void, Void> {

        String response;
        @Override
        public Void doInBackground(Void... params) {

            try {

                HashMap<String, String> data = new HashMap<>();
                data.put("token", token);
                String apiUrl = "https://api.example/v4/get-devices/";
                ApiClient apiClient = new ApiClient();
                // An exception is printed and leaves response null, which onPostExecute reports as
                // a failure.
                response = apiClient.request(apiUrl, data);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                if (response != null && !response.equals("")) {
                    Log.d("Test_batch response :", response + "");
                    // Cleared before parsing so the list holds only this response's devices.
                    devices.clear();
                    JSONObject dataObject = new JSONObject(response);
                    // A missing "deviceList" or "covidDevices" key throws. The outer catch then
                    // shows an error message and hides the list.
                    JSONArray dataArray = dataObject.getJSONArray("deviceList");
                    JSONArray covidDevicesArray = dataObject.getJSONArray("covidDevices");
                    // Each element overwrites defaultDeviceId, so with ids 5 and 7 it ends as 7.
                    for (int i = 0; i < covidDevicesArray.length(); i++) {
                        defaultDeviceId = covidDevicesArray.getInt(i);
                    }
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            CodeLabel item = new CodeLabel();
                            JSONObject obj = dataArray.getJSONObject(i);
                            // getString and getInt throw if deviceName or deviceId is missing.
                            // With no per-item catch, that aborts the whole list through the outer
                            // catch.
                            item.label = obj.getString("deviceName");
                            item.code = obj.getInt("deviceId");
                            String devId = obj.optString("deviceId");
                            String devName = obj.optString("deviceName");

                            // Only logs the match; the item is added the same way either way.
                            if (defaultDeviceId == obj.getInt("deviceId")) {
                                Log.i("Test_batch_deafultDev", " = " + defaultDeviceId);

                            }

                            devices.add(item);
                        }
                        // The adapter is set only after every element has been parsed, so a partly
                        // parsed response does not reach the screen.
                        adapter = new BatchDeviceAdapter(context, devices);
                        deviceList.setAdapter(adapter);
                    }

                    else {
                        // An empty deviceList shows a toast but keeps the list visible.
                        Toast.makeText(context, "No Devices Available ", Toast.LENGTH_SHORT).show();
                    }
                }
                else {

                    Toast.makeText(context, "Something went wrong , Please try again later", Toast.LENGTH_SHORT).show();
                    deviceList.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                Log.e("Test_batch error", " " + e.getMessage());
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong , Please try again later", Toast.LENGTH_SHORT).show();
                deviceList.setVisibility(View.GONE);
            }
        }
    }
}
