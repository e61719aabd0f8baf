/*
 * Lists the printers saved in the local database by type (bill or receipt), connects to one over
 * Bluetooth when it is tapped, and records the choice in shared preferences. Tapping a printer
 * also returns its address to the caller. onCreate first starts the dashboard screen for a result,
 * asks for Bluetooth to be enabled, stops BluetoothConnService, and loads two things:
 * savePrinterSettings rows for the add-printer dialog and the bill printer list. The fields
 * printers, printerAdapter and printerType are shared state that the tab clicks, the delete dialog
 * and onActivityResult all rebuild from getConnectedDevices. A tap either uses an existing
 * AppUtils.bluetoothPrinter session or first starts BluetoothConnService, then finishes with
 * RESULT_OK and device_address.
 */
package com.velvavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.Services.BluetoothConnService;

import app.ui.ConnectedDevicesPrinterSpinnerListener;
import app.ui.PrinterTypeSelectionListener;
import app.ui.SavePrinterClickListener;
import app.adapter.PrinterListAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.ConnectedPrinter;
import app.model.PrinterSetting;
import app.util.ApiClient;
import app.util.AppUtils;
import app.printer.bluetooth.BluetoothHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConnectedDevices extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public PrinterListAdapter printerAdapter;
    public Toolbar toolbar;
    public BluetoothDevice selectedDevice = null;
    public BluetoothHelper bluetoothService = null;
    public SharedPreferences pref;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList<ConnectedPrinter> printers;
    public ListView devicesList;
    public TextView billTab, receiptTab;
    /**
     * 1 while the bill tab is shown and 2 for the receipt tab; onActivityResult and the delete
     * dialog map it back to "Bill Printer" or "Receipt Printer" to reload the list.
     */
    public int printerType = 1;
    public Context context;
    public DatabaseHelper databaseHelper;
    public Badge authInfo;
    public Dialog addPrinterDialog;
    /**
     * Selection indices for the add-printer dialog; each opening of the dialog sets all three back
     * to 0, and the public app.ui listeners it is wired to can reach them through this activity.
     */
    public int spinnerSelection = 0, spinnerSelection2 = 0, pageSizeSelection = 0;

    /**
     * Filled once in onCreate from savePrinterSettings; the dialog's second spinner puts a header
     * at position 0, so spinner position i + 1 holds savedPrinters.get(i).tagName.
     */
    public ArrayList<PrinterSetting> savedPrinters;
    public RadioGroup printerRadioGroup;
    public RadioButton selectedRadioButton;
    public ArrayAdapter<String> printerListAdapter, printerTypeAdapter;
    public LinearLayout emptyPlaceholder;
    public boolean isTablet;
    /**
     * Receives status messages from BluetoothHelper, which is given this handler in onCreate. The
     * no-argument Handler binds to the looper of the thread that constructs the activity, so the
     * toasts run there.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 6 and 5 show failure toasts, what 1 carries a connection state in arg1, and any
            // other what value is ignored.
            switch (msg.what) {
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // arg1 3 shows a connected toast, 2 only logs, 0 and 1 log a fixed message,
                    // and other states do nothing.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("Bluetooth PrinterConnection", "active");
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer connected successfully handler bluetooth", Toast.LENGTH_SHORT).show();
                            break;
                    }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_connected_devices);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        devicesList = (ListView) findViewById(R.id.listDevices);
        billTab = (TextView) findViewById(R.id.txtBill);
        receiptTab = (TextView) findViewById(R.id.txtReceipt);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayoutList);
        emptyPlaceholder = (LinearLayout) findViewById(R.id.txtPlaceholder);

        // This helper is stopped and set to null a few lines below, so connections made on tap go
        // through AppUtils.bluetoothPrinter instead.
        bluetoothService = new BluetoothHelper(messageHandler);


        // Request code 1 is shared with the enable-Bluetooth request below. onActivityResult
        // ignores the code, so returning from either screen dismisses the dialog and reloads the
        // list.
        Bundle data = new Bundle();
        data.putInt("stopService", 1);
        Intent goStartUp = new Intent(ConnectedDevices.this, dashboard.class);
        goStartUp.putExtras(data);
        startActivityForResult(goStartUp, 1);
        // This local is captured by the item click listener, which checks isEnabled again at tap
        // time rather than trusting this first check.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!(adapter.isEnabled())) {
            Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableAdapter, 1);
        }

        // Shut down any running connection and service
        if (bluetoothService != null)
            bluetoothService.stop();
        bluetoothService = null;
        // Once stopped here, the service is started again only by the tap path that finds no
        // AppUtils.bluetoothPrinter session.
        stopService(new Intent(ConnectedDevices.this, BluetoothConnService.class));

        context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        pref = getApplicationContext().getSharedPreferences(AppUtils.preferencesName,
                0); // 0 - for private mode
        // One editor is shared by every click handler; puts on it persist only when a later commit
        // runs.
        prefsEditor = pref.edit();
        databaseHelper = new DatabaseHelper(this);
        databaseHelper.getDoctor();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        authInfo = new Badge();
        // The Badge constructed above is replaced by this lookup; its caption is later sent as the
        // token of DeletePrinterTask.
        authInfo = databaseHelper.getDeveloper(1);

        printers = new ArrayList<ConnectedPrinter>();
        savedPrinters = new ArrayList<PrinterSetting>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // fetch the saved printer settings
        Cursor local = db.rawQuery("Select * from savePrinterSettings", null);
        ArrayList<PrinterSetting> savePrinters = new ArrayList<>();
        if (local != null && local.getCount() > 0) {
            local.moveToFirst();
            // The loop runs getCount() times, advancing with moveToNext after each row is read.
            for (int i = 0; i < local.getCount(); i++) {
                PrinterSetting printerSetting = new PrinterSetting();
                printerSetting.tagName = local.getString(local.getColumnIndex("deviceName"));
                printerSetting.tagId = local.getInt(local.getColumnIndex("printerId"));
                savePrinters.add(printerSetting);
                local.moveToNext();
            }
        }
        if (local != null) {
            local.close();
        }
        savedPrinters = savePrinters;
        // The first list shown is the bill list, matching the default printerType of 1.
        printers = databaseHelper.getConnectedDevices("Bill Printer");
        emptyPlaceholder.setVisibility(View.GONE);
        devicesList.setVisibility(View.VISIBLE);

        // The adapter is built only for a non-empty list; otherwise the placeholder replaces the
        // list and printerAdapter stays as it was.
        if (printers.size() > 0) {
            printerAdapter = new PrinterListAdapter(getApplicationContext(), printers);
            devicesList.setAdapter(printerAdapter);
            printerAdapter.notifyDataSetChanged();
        } else {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            devicesList.setVisibility(View.GONE);
        }
        // detect whether the device is calling from tablet or from phone
        if (getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        } else {
            isTablet = false;
        }
        if (getResources().getBoolean(R.bool.isPortrait)) {
        } else {
            // Landscape
        }
        // Orientation is locked from the isTablet resource, so a device never rotates between the
        // two layouts.
        if (isTablet) {
            // Tablet -> Landscape
            // Phone -> Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Switches to the bill tab. clear() empties the list the current adapter holds, then a
        // fresh list and adapter replace it; an empty result shows the placeholder.
        billTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printers.clear();
                printerType = 1;
                emptyPlaceholder.setVisibility(View.GONE);
                devicesList.setVisibility(View.VISIBLE);
                billTab.setBackgroundColor(Color.parseColor("#42A5F5"));
                billTab.setTextColor(Color.WHITE);
                receiptTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                receiptTab.setTextColor(Color.parseColor("#747474"));
                printers = databaseHelper.getConnectedDevices("Bill Printer");
                if (printers.size() > 0) {
                    printerAdapter = new PrinterListAdapter(getApplicationContext(), printers);
                    devicesList.setAdapter(printerAdapter);
                    printerAdapter.notifyDataSetChanged();
                } else {
                    emptyPlaceholder.setVisibility(View.VISIBLE);
                    devicesList.setVisibility(View.GONE);
                }
            }
        });

        // Mirror of the bill tab with printerType 2 and the "Receipt Printer" type name.
        receiptTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printers.clear();
                printerType = 2;
                emptyPlaceholder.setVisibility(View.GONE);
                devicesList.setVisibility(View.VISIBLE);
                billTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                billTab.setTextColor(Color.parseColor("#747474"));
                receiptTab.setBackgroundColor(Color.parseColor("#42A5F5"));
                receiptTab.setTextColor(Color.WHITE);
                printers = databaseHelper.getConnectedDevices("Receipt Printer");
                if (printers.size() > 0) {
                    printerAdapter = new PrinterListAdapter(getApplicationContext(), printers);
                    devicesList.setAdapter(printerAdapter);
                    printerAdapter.notifyDataSetChanged();
                } else {
                    emptyPlaceholder.setVisibility(View.VISIBLE);
                    devicesList.setVisibility(View.GONE);
                }
            }
        });

        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                // With Bluetooth off, no printer is touched and the enable request at the end runs
                // instead.
                if (adapter.isEnabled()) {
                    // ConnectedPrinter.comment holds the device address. This put is written to storage only
                    // by a later commit.
                    prefsEditor.putString("MacAdd", printers.get(position).comment);
                    // Two paths follow. With a live AppUtils.bluetoothPrinter session the device
                    // is connected at once. Otherwise BluetoothConnService is started and the
                    // connect is delayed 500 ms.
                    if (AppUtils.bluetoothPrinter != null) {
                        if (!AppUtils.bluetoothPrinter.isAvailable()) {
                            Toast.makeText(ConnectedDevices.this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                            return;
                        }
                        selectedDevice = AppUtils.bluetoothPrinter.getDevice(printers.get(position).comment);
                        // Attempt to connect to the device
                        AppUtils.bluetoothPrinter.connect(selectedDevice);
                        // The raw surveyId is committed here along with MacAdd, then overwritten
                        // below. The final pageSize is 2 when surveyId is 2 and 3 for any other
                        // value; surveyId 1, for example, stores 3.
                        prefsEditor.putInt("pageSize", printers.get(position).surveyId);
                        prefsEditor.commit();
                        int printerType;
                        // ConnectedPrinter.question holds the printer type name. This local
                        // printerType shadows the field, so the shown tab does not change.
                        if (printers.get(position).question.equals("Bill Printer")) {
                            printerType = 1;
                        } else {
                            printerType = 2;
                        }
                        prefsEditor.putInt("printerTypeSelection", printerType);
                        int pageSize;
                        if (printers.get(position).surveyId == 2) {
                            pageSize = 2;
                        } else {
                            pageSize = 3;
                        }

                        prefsEditor.putInt("pageSize", pageSize);

                        prefsEditor.commit();
                        // The screen closes 1000 ms later with RESULT_OK and the printer's
                        // address, as on the service path, and only if AppUtils.startupDone is
                        // set; otherwise it stays open.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppUtils.startupDone) {
                                    ConnectedDevices.this.setResult(Activity.RESULT_OK, new Intent().putExtra("device_address", printers.get(position).comment));
                                    ConnectedDevices.this.finish();
                                }
                            }
                        }, 1000);

                    } else {
                        // This intent carries the address and is the result for both the service's
                        // receiver and the delayed finish below.
                        Intent intent = new Intent();
                        intent.putExtra("device_address", printers.get(position).comment);
                        Intent intServiceBT = new Intent(ConnectedDevices.this, BluetoothConnService.class);

                        // Result code 1 from the service finishes the screen with RESULT_OK at
                        // once, without waiting for AppUtils.startupDone; other codes are ignored.
                        intServiceBT.putExtra("handler", new ResultReceiver(new Handler()) {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                if (resultCode == 1) {
                                    ConnectedDevices.this.setResult(Activity.RESULT_OK, intent);
                                    ConnectedDevices.this.finish();
                                }
                            }
                        });

                        startService(intServiceBT);

                        // The delayed block reads AppUtils.bluetoothPrinter, so the session must be
                        // non-null 500 ms after startService.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectedDevice = AppUtils.bluetoothPrinter.getDevice(printers.get(position).comment);
                                // Attempt to connect to the device
                                AppUtils.bluetoothPrinter.connect(selectedDevice);
                                // Same preference writes as the direct path: MacAdd and the raw
                                // surveyId are committed first, then the type and the derived page
                                // size of 2 or 3.
                                prefsEditor.putInt("pageSize", printers.get(position).surveyId);
                                prefsEditor.commit();
                                int printerType;
                                if (printers.get(position).question.equals("Bill Printer")) {
                                    // bill printer selected
                                    printerType = 1;
                                } else {
                                    // receipt printer selected
                                    printerType = 2;
                                }
                                prefsEditor.putInt("printerTypeSelection", printerType);
                                int pageSize;
                                if (printers.get(position).surveyId == 2) {
                                    pageSize = 2;
                                } else {
                                    pageSize = 3;
                                }

                                prefsEditor.putInt("pageSize", pageSize);

                                prefsEditor.commit();
                                // This check runs about 1500 ms after startService. Whichever of
                                // it and the service's result receiver comes first finishes the
                                // screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppUtils.startupDone) {
                                            ConnectedDevices.this.setResult(Activity.RESULT_OK, intent);
                                            ConnectedDevices.this.finish();
                                        }
                                    }
                                }, 1000);
                            }
                        }, 500);
                    }
                } else {
                    // Request code 1 means the list is reloaded in onActivityResult after the user
                    // answers.
                    Intent enableBTService = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBTService, 1);
                }
            }
        });

        devicesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion happens only after the user confirms; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(ConnectedDevices.this).setTitle("Delete")
                                .setMessage("Do you really want to delete this printer?").setIcon(R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // ConnectedPrinter.answer is the printer name. Every row in deviceConnected
                                // with this name is deleted, not only this entry.
                                String printerName = printers.get(position).answer;
                                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                                db.delete("deviceConnected", "printerName =?", new String[]{printerName});
                                // The server call runs on a background thread, and the local
                                // delete and list refresh below do not wait for it or depend on
                                // its result.
                                DeletePrinterTask deletePrinterTask = new DeletePrinterTask(authInfo.caption,printers.get(position).comment);
                                deletePrinterTask.execute();
                                // The row is removed from the current list first. The list is then
                                // rebuilt from the database for the shown type, so other rows with
                                // the same name disappear too.
                                printers.remove(position);
                                printerAdapter.notifyDataSetChanged();
                                String printerTypeName = printerType == 1 ? "Bill Printer" : "Receipt Printer";
                                printers = databaseHelper.getConnectedDevices(printerTypeName);
                                if (printers.size() > 0) {
                                    emptyPlaceholder.setVisibility(View.GONE);
                                    devicesList.setVisibility(View.VISIBLE);
                                    printerAdapter = new PrinterListAdapter(getApplicationContext(), printers);
                                    devicesList.setAdapter(printerAdapter);
                                    printerAdapter.notifyDataSetChanged();
                                } else {
                                    emptyPlaceholder.setVisibility(View.VISIBLE);
                                    devicesList.setVisibility(View.GONE);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                // Returning true consumes the long press, so the item click connect path does not
                // also fire.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
        ImageView mAddDeviceView = (ImageView) menu.getItem(0).getActionView();
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // app icon in action bar clicked; go back
            case android.R.id.home:
                onBackPressed();
                // break falls through to the super call rather than returning true as the
                // add_device case does.
                break;
            case R.id.add_device:
                // Fixed first-spinner entries, with a placeholder at index 0.
                final String[] printerTypeArray = {"Select Printer", "Bill Printer", "Label Printer"};
                ArrayList<String> printerTypeList = new ArrayList<String>();
                printerTypeList.add(0, "Select Printer Type");
                for (int i = 0; i < savedPrinters.size(); i++) {
                    printerTypeList.add(i + 1, savedPrinters.get(i).tagName);
                    Log.d("HELLO", savedPrinters.toString());
                }
                spinnerSelection = 0;
                pageSizeSelection = 0;
                spinnerSelection2 = 0;
                // A new dialog is built on every tap and kept in addPrinterDialog so
                // onActivityResult can dismiss it.
                addPrinterDialog = new Dialog(this);
                addPrinterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addPrinterDialog.setContentView(R.layout.select_new_printer_layout);
                final RadioButton threeInchRadioButton = (RadioButton) addPrinterDialog.findViewById(R.id.radio3inch);
                final RadioButton twoInchRadioButton = (RadioButton) addPrinterDialog.findViewById(R.id.radio2inch);
                final Spinner printerTypeSpinner = (Spinner) addPrinterDialog.findViewById(R.id.spinnerPrinterType);
                final Spinner printerListSpinner = (Spinner) addPrinterDialog.findViewById(R.id.spinnerPrinterType2);
                final EditText editTextPrinterName = (EditText) addPrinterDialog.findViewById(R.id.edtPrinterName);
                LinearLayout select = (LinearLayout) addPrinterDialog.findViewById(R.id.btnSelectPrinter);
                printerTypeAdapter = new ArrayAdapter<>(ConnectedDevices.this, android.R.layout.simple_spinner_dropdown_item, printerTypeArray);
                printerListAdapter = new ArrayAdapter<String>(ConnectedDevices.this, android.R.layout.simple_spinner_dropdown_item, printerTypeList);
                printerRadioGroup = addPrinterDialog.findViewById(R.id.radioGroupPrinter);

                printerTypeSpinner.setAdapter(printerTypeAdapter);
                printerListSpinner.setAdapter(printerListAdapter);
                // The first spinner's listener is given the second spinner and its list, and the
                // second spinner's listener drives the 3-inch and 2-inch radio buttons.
                printerTypeSpinner.setOnItemSelectedListener(new ConnectedDevicesPrinterSpinnerListener(ConnectedDevices.this, printerTypeList, printerListSpinner));
                printerListSpinner.setOnItemSelectedListener(new PrinterTypeSelectionListener(ConnectedDevices.this, printerTypeList, threeInchRadioButton, twoInchRadioButton));
                // Saving the name typed in the dialog is handled by SavePrinterClickListener,
                // which is given this activity and the name field.
                select.setOnClickListener(new SavePrinterClickListener(ConnectedDevices.this, editTextPrinterName));
                addPrinterDialog.show();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, closes an open add-printer dialog and
        // reloads the list for the shown tab.
        if (addPrinterDialog != null) {
            addPrinterDialog.dismiss();
        }
        String printerTypeName = printerType == 1 ? "Bill Printer" : "Receipt Printer";
        printers = databaseHelper.getConnectedDevices(printerTypeName);
        if (printers.size() > 0) {
            emptyPlaceholder.setVisibility(View.GONE);
            devicesList.setVisibility(View.VISIBLE);
            printerAdapter = new PrinterListAdapter(getApplicationContext(), printers);
            devicesList.setAdapter(printerAdapter);
            printerAdapter.notifyDataSetChanged();
        } else {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            devicesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Tells the server to drop a printer, posting token and macAddress to
     * AppUtils.removePrinterDetailsUrl from doInBackground; it has no onPostExecute, so the
     * outcome reaches only the log.
     */
    public class DeletePrinterTask extends AsyncTask<Void, String, Void> {
        String token, macAddress;
        String response;

        public DeletePrinterTask(String name,String address) {
            this.token = name;
            this.macAddress = address;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("macAddress",macAddress);

                ApiClient apiClient = new ApiClient();
                // A null response skips parsing, and any exception, including invalid JSON, is
                // printed and swallowed.
                this.response = apiClient.sendRequest(AppUtils.removePrinterDetailsUrl, params);
                if (response != null) {
                    JSONObject json = new JSONObject(response);
                    Log.d("TEST TAG",json.toString());
                    // optInt yields 0 when code is absent, so only an explicit 200 logs success.
                    int code = json.optInt("code");
                    if (code == 200) {
                        Log.d("Printer","Printer deleted sucessfully");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
