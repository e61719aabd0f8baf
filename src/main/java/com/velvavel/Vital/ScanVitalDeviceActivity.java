/*
 * Sets up a screen for finding vital-sign devices, with a DeviceMeasureManager built for
 * DeviceKind.BODY_ANALYZER and DeviceKind.SPYHGOMANOMETER. The start-scan, stop-scan,
 * paired-devices and glucometer buttons each hand this activity to their own listener class, which
 * does the work. The DeviceAdapter list is shown in a vertical RecyclerView. The activity is
 * registered on DeviceBus.bus from onCreate until onDestroy.
 */
package com.velvavel.Vital;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.device.manager.DeviceKind;
import app.device.manager.DeviceMeasureManager;
import app.vital.scan.DeviceAdapter;
import app.vital.scan.DeviceBus;
import app.vital.scan.GlucometerClickListener;
import app.vital.scan.PairedDeviceClickListener;
import app.vital.scan.ScanStartListener;
import app.vital.scan.ScanStopListener;

import java.util.ArrayList;

public class ScanVitalDeviceActivity extends AppCompatActivity {
    public DeviceMeasureManager deviceManager;
    /**
     * Request code passed to DeviceAdapter when it is created.
     */
    public static final int DEFAULT_CODE=0;

    public DeviceAdapter deviceAdapter;
    public Button startScanButton;
    public Button stopScanButton;
    public RecyclerView deviceRecyclerView;
    public ProgressBar progressBar;
    public Button pairedDevicesButton, glucometerButton;


    /**
     * Whatever request returns, it tries to switch Bluetooth on. getDefaultAdapter returns null on
     * hardware without Bluetooth, and the resulting exception is caught and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_vital_device);
      // Only these kinds are given to the manager, which is initialized before any button listener
      // is attached.
      ArrayList<DeviceKind> deviceKinds = new ArrayList<>();
      deviceKinds.add( DeviceKind.BODY_ANALYZER);
        deviceKinds.add( DeviceKind.SPYHGOMANOMETER);
      deviceManager = new DeviceMeasureManager(this, deviceKinds);
      deviceManager.initialize(this);
        deviceAdapter = new DeviceAdapter(this, DEFAULT_CODE);
        startScanButton = findViewById(R.id.startScan);
        stopScanButton = findViewById(R.id.stopScan);
        glucometerButton= findViewById(R.id.btnGLucometer);
        deviceRecyclerView = findViewById(R.id.deviceRecyclerView);
        progressBar= findViewById(R.id.progressBar);
        pairedDevicesButton= findViewById(R.id.showPairedDevices);
        // The progress bar starts hidden; nothing here shows it again.
        progressBar.setVisibility(View.GONE);
        deviceRecyclerView.setAdapter(deviceAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        deviceRecyclerView.setLayoutManager(linearLayoutManager);

        startScanButton.setOnClickListener(new ScanStartListener(this));
        stopScanButton.setOnClickListener(new ScanStopListener(this));
        pairedDevicesButton.setOnClickListener(new PairedDeviceClickListener(this));
        glucometerButton.setOnClickListener(new GlucometerClickListener(this));

      // Registered in onCreate and unregistered in onDestroy, so the bus holds no reference to
      // this activity once it is destroyed.
      DeviceBus.bus.register(this);
    }

    @Override
    public void onDestroy() {
        DeviceBus.bus.unregister(this);
        super.onDestroy();
    }


}
