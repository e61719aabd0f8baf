/*
 * Lists the stored paired vital devices and starts listening for readings from body analyzers and
 * blood pressure devices. Devices are read from DatabaseHelper twice. The first copy fills the
 * DeviceAdapter for display. The second copy is added to the DeviceMeasureManager one by one
 * before startDataReceive is called with a PairedVitalsCallback. onDestroy stops the manager. The
 * measurement text views are held as public fields, and nothing in this class writes to them.
 */
package com.velvavel.Vital;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.vital.scan.DeviceAdapter;
import app.vital.scan.AddAllDevicesRunnable;
import app.vital.scan.PairedVitalsCallback;
import app.device.manager.DeviceKind;
import app.device.manager.DeviceMeasureManager;
import app.device.manager.VitalDevice;
import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class PairedActivity extends AppCompatActivity {

    public TextView systolicText,diastolicText,heartRateText,weightText,basalMetabolismText,bodyFatRatioText,bodyWaterRatioText,visceralFatLevelText,muscleMassRatioText,boneDensityText;
    public DeviceMeasureManager measureManager ;
    public RecyclerView deviceRecyclerView;
    public DeviceAdapter deviceAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paired);


        // The manager is built for just these two device kinds.
        ArrayList<DeviceKind> kinds = new ArrayList<>();
        kinds.add(DeviceKind.BODY_ANALYZER);
        kinds.add(DeviceKind.SPYHGOMANOMETER);

        measureManager = new DeviceMeasureManager(this,kinds);


        systolicText = findViewById(R.id.systolic_text);
        diastolicText = findViewById(R.id.diastolic_text);
        heartRateText = findViewById(R.id.heart_rate_text);
        weightText = findViewById(R.id.weight_text);
        basalMetabolismText = findViewById(R.id.basal_metabolism_text);
        bodyFatRatioText = findViewById(R.id.body_fat_ratio_text);
        bodyWaterRatioText = findViewById(R.id.body_water_ratio_text);
        visceralFatLevelText = findViewById(R.id.visceral_fat_level);
        muscleMassRatioText = findViewById(R.id.muscle_mass_ratio_text);
        boneDensityText = findViewById(R.id.bone_density_text);
        deviceRecyclerView = findViewById(R.id.deviceRecyclerView);

        findViewById(R.id.startListening);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deviceRecyclerView.setLayoutManager(llm);

        deviceAdapter = new DeviceAdapter(this, 1);
        deviceRecyclerView.setAdapter(deviceAdapter);


        // This list is for display only; listening below reads the same stored devices again.
        DatabaseHelper listHelper = new DatabaseHelper(this);
        List<VitalDevice> devices = listHelper.getVitalDevices();
        listHelper.close();
        if (devices.size() > 0) {
            // Called from onCreate on the main thread, runOnUiThread runs the adapter fill at
            // once, not later.
            runOnUiThread(new AddAllDevicesRunnable(deviceAdapter, devices));
        } else {
            Toast.makeText(this, "No Paired Devices Available", Toast.LENGTH_SHORT).show();
        }

        // initialize runs before any device is added or receiving starts.
        measureManager.initialize(this);

        DatabaseHelper dbHelper = new DatabaseHelper(this);

        ArrayList<VitalDevice> pairedDevices = dbHelper.getVitalDevices();

        dbHelper.close();

        // With no stored devices, receiving never starts, though onDestroy still calls stopSearch.
        if (pairedDevices.size() != 0) {
            Toast.makeText(this, "Started Listening to Devices...", Toast.LENGTH_SHORT).show();

            for (VitalDevice device: pairedDevices) {
                measureManager.addDevice(device);
            }
            // Readings from the added devices go to PairedVitalsCallback, which is given this
            // activity.
            measureManager.startDataReceive(new PairedVitalsCallback(this));
        }else {
            Toast.makeText(this, "No paired devices... ", Toast.LENGTH_SHORT).show();
        }



    }

    @Override
    public void onDestroy() {
        // Ends the data receiving that onCreate started, so the devices are no longer listened to.
        measureManager.stopSearch();
        super.onDestroy();
    }
}
