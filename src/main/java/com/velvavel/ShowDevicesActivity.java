/*
 * Lets the user pick a Bluetooth printer, either from the bonded devices or from unbonded devices
 * found by a discovery scan. A tap on a row takes the MAC address from the end of the row text and
 * stores it and the row in shared preferences. Unless that address is already in the local
 * deviceConnected table, the tap then inserts a row there, posts the printer details to a server
 * on a background thread and starts BluetoothConnService with a ResultReceiver. When the service
 * answers with code 1, the activity returns RESULT_OK to its caller and finishes. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, fills the second list during a scan.
 */
package com.velvavel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.Services.BluetoothConnService;

import app.printer.bluetooth.BluetoothHelper;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fields are public but are set up in onCreate; click and broadcast callbacks can only run after
 * onCreate returns, so they always find the adapters, the helper and the preferences in place.
 */
public class ShowDevicesActivity extends AppCompatActivity {

    public static final int defaultFlag = Activity.RESULT_CANCELED;

    public Toolbar toolbar;

    /**
     * Rows in both adapters have the form "name\nMAC". The click handlers rely on this: the last
     * 17 characters are the address and the text before the first newline is the device name.
     */
    public ArrayAdapter<String> pairedDevicesAdapter;

    public ArrayAdapter<String> newDevicesAdapter;

    public BluetoothHelper bluetoothHelper = null;

    /**
     * 1 means idle, so the scan button starts discovery; 0 means scanning, so the button cancels
     * it. DISCOVERY_FINISHED resets it to 1.
     */
    public int scanState = 1;

    public TextView lastConnectedText, otherDevicesText;

    /**
     * Read once in onCreate from the "DeviceConnected" and "MacAdd" preferences and not refreshed
     * after a new selection on this screen.
     */
    public String lastDeviceName, lastMacAddress;
    public SharedPreferences prefs;
    public Context context;
    public DatabaseHelper dbHelper;
    public Button scanButton;
    public LinearLayout searchLayout, pairedLayout;
    public TextView searchTab, pairedTab;

    /**
     * Replaced in onCreate by dbHelper.getDeveloper(1); its caption is sent to the server as the
     * token.
     */
    public Badge authInfo = new Badge();

    /**
     * Unbonded devices already seen during discovery. BluetoothDevice equality compares addresses,
     * so contains() keeps one entry per address.
     */
    public final List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

    public final AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Discovery is stopped before anything else, because a running scan competes with the
            // connection attempt that this tap starts.
            bluetoothHelper.cancelDiscovery();

            String info = ((TextView) view).getText().toString();
            // Entries shorter than a MAC address (e.g. placeholder text) are treated as invalid
            String address = info.length() >= 17 ? info.substring(info.length() - 17) : "";
            // Requires six hex pairs separated by ':' or '-'. For "Printer\n00:11:22:AA:BB:CC" the
            // tail "00:11:22:AA:BB:CC" matches. For "NO PAIRED DEVICES FOUND" the tail "RED
            // DEVICES FOUND" fails, which leads to the "Invalid device" toast.
            if (address.matches("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$")){
                // Create the result Intent and include the MAC address

                Intent intent = new Intent();
                intent.putExtra("device_address", address);
                // Preferences are changed before the duplicate check below, so they are updated
                // even when the device turns out to be already assigned.
                SharedPreferences.Editor editor=prefs.edit();
                // printerType names the preference key that receives the address. "samplePrinter"
                // clears "billPrinter"; any other value clears "samplePrinter".
                String printerType= prefs.getString("printerType", "");
                editor.putString("MacAdd",address);
                editor.putString("DeviceConnected",info);
                if (printerType.equals("samplePrinter")){
                    editor.putString(printerType,address);
                    editor.putString("billPrinter","");
                } else {
                    editor.putString(printerType,address);
                    editor.putString("samplePrinter","");
                }
                // The stored selection becomes the label for the local row: 1 gives "Bill Printer"
                // and any other number gives "Receipt Printer". The server receives the number
                // minus one, so 1 becomes 0 and 2 becomes 1.
                int typeSelection = prefs.getInt( "printerTypeSelection", 1);
                String printerTypeSelection=String.valueOf(typeSelection);
                if (printerTypeSelection.equals("1")){
                    printerTypeSelection="Bill Printer";
                }else{
                    printerTypeSelection="Receipt Printer";
                }
                String printerTypeMain = prefs.getString("printerTypeMain", "");
                // tPrinter is 1 for "Optipace" and 2 for anything else. It is sent as
                // printerSettingsId, and typeSelection - 1 (0 = bill printer) as printerType.
                int tPrinter=2;
                if (printerTypeMain.equals("Optipace")){
                    tPrinter=1;
                }else{
                    tPrinter=2;
                }
                // apply() updates the in-memory preferences at once and writes to disk later. The
                // pairing handler therefore already sees the new "MacAdd" when the service starts
                // connecting.
                editor.apply();

                String printerNameSelection = prefs.getString("printerNameSelection", "");
                // Both adapters always put a newline in a device row, and only such rows pass the
                // address check. A row without one would make indexOf return -1 and substring
                // throw.
                String mobileNo = info.substring(0,info.indexOf("\n"));
                int pagerSize = prefs.getInt("pageSize",3);

                // An address already present in deviceConnected ends the tap with a toast only.
                // There is no insert, no server call and no service start, and the activity stays
                // open.
                if(dbHelper.hasConnectedDevice(address))
                {
                    Toast.makeText(context, "Device already assigned", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("printerType", printerTypeSelection);

                    contentValues.put("printerName", printerNameSelection);

                    contentValues.put("macAdd", address);

                    contentValues.put("defaultName", mobileNo);

                    contentValues.put("printerSize", pagerSize);
                    contentValues.put("printerTypeMain", printerTypeMain);

                    db.insert("deviceConnected", null, contentValues);

                    // Sent whatever the outcome of the connection. Example: selection 2 with
                    // printerTypeMain "Optipace" sends printerType 1 and printerSettingsId 1. The
                    // pageSize preference defaults to 3 inches.
                    new SavePrinterTask(authInfo.caption,prefs.getString("printerNameSelection", ""),address,typeSelection - 1,info.substring(0,info.indexOf("\n")),prefs.getInt("pageSize",3),tPrinter).execute();
                    // The intent carries only the ResultReceiver; no address is placed in it here.
                    Intent connectIntent = new Intent(ShowDevicesActivity.this, BluetoothConnService.class);
                    // new Handler() binds to the looper of the calling thread, here the UI thread.
                    // onReceiveResult therefore runs where setResult and finish may be called.
                    ResultReceiver resultReceiver = new ResultReceiver(new Handler())
                    {
                        public void onReceiveResult(int resultCode, Bundle resultData)
                        {
                            super.onReceiveResult(resultCode, resultData);
                            // Any code other than 1 leaves the activity open and shows nothing.
                            if (resultCode == 1)
                            {
                                // The caller reads the chosen MAC from "device_address".
                                ShowDevicesActivity.this.setResult(Activity.RESULT_OK, intent);
                                ShowDevicesActivity.this.finish();
                            }
                        }
                    };

                    connectIntent.putExtra("handler", resultReceiver);
                    startService(connectIntent);
                }

            }
            else
            {
                Toast.makeText(getApplicationContext(), "Invalid device", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Devices found during a scan become rows only if they are unbonded and have a name.
            // Duplicates are blocked by looking up the exact row string in the adapter.
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because the paired list already shows them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if ((device.getName() != null)&&(!device.getName().equals("null"))) {
                        String row = device.getName() + "\n" + device.getAddress();
                        if (newDevicesAdapter.getPosition(row) < 0) {
                            if (!foundDevices.contains(device)) {
                                foundDevices.add(device);
                            }
                            newDevicesAdapter.add(row);
                        }
                    }
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Puts the title, the scan state and the button back into the idle state once the
                // scan ends, whether it ran its full time or was cancelled.
                ShowDevicesActivity.this.setProgressBarIndeterminateVisibility(false);
                ShowDevicesActivity.this.setTitle("Select device");
                scanState = 1;
                scanButton.setText("Scan new device");
                // The placeholder row fails the address check if tapped. The next scan clears it
                // when the adapter is emptied.
                if (newDevicesAdapter.getCount() == 0) {
                    newDevicesAdapter.add("NO DEVICE FOUND");
                    scanButton.setText("Scan new device");
                }
            } else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
                // Unlike ACTION_FOUND, this branch also lists nameless devices, as "-\nMAC". It
                // skips any device already in foundDevices, so a device seen under a name here is
                // not renamed later.
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!foundDevices.contains(device)) {
                        foundDevices.add(device);
                        if ((device.getName() == null)||(device.getName().equals("null"))) {
                            newDevicesAdapter.add("-" + "\n" + device.getAddress());
                        } else {
                            newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                        }
                    }
                }
            }

            // Reacts only to a pairing request from the device whose address equals the stored
            // "MacAdd", compared case-insensitively; other requests are left to the system.
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                try {
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String selectedAddress = prefs != null ? prefs.getString("MacAdd", "") : "";
                    if (device != null && device.getAddress() != null
                            && !selectedAddress.isEmpty()
                            && device.getAddress().equalsIgnoreCase(selectedAddress)) {
                        // The key extra falls back to 1234 when absent. It is turned into its
                        // decimal digits, so 1234 becomes the bytes of "1234".
                        int pin = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", 1234);
                        device.setPin(("" + pin).getBytes(StandardCharsets.UTF_8));
                        device.setPairingConfirmation(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Given to BluetoothHelper in onCreate. what = 1 carries a state in arg1, 5 shows the
     * connection-lost toast and 6 the connect-failure toast. Other codes are ignored.
     */
    public final Handler connectionHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    switch (msg.arg1)
                    {
                        // States 0 and 1 only write a log line.
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("BluetoothPrinterConnection", "active");

                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(),"Printer connected successfully ", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
                case 5:

                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. It enables the title-bar spinner that the scan button
        // and the discovery-finished branch switch on and off.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_show_devices);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bluetooth Devices");
        toolbar.setTitleTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Leaving without a successful connection reports a cancel to the caller.
        setResult(Activity.RESULT_CANCELED);
        // The application context is used for toasts and the database helper, so neither one
        // references the activity.
        context=getApplicationContext();
        dbHelper = new DatabaseHelper(context);

        authInfo = new Badge();
        authInfo = dbHelper.getDeveloper(1);

        // Same preferences file that the click handlers write and the pairing branch reads.
        prefs=getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        lastDeviceName = prefs.getString("DeviceConnected", "");
        lastMacAddress = prefs.getString("MacAdd", "");
        scanButton=findViewById(R.id.button_scan);
        searchLayout=findViewById(R.id.layoutsearchdevice);
        pairedLayout=findViewById(R.id.layoutPaired);
        searchTab=findViewById(R.id.txtSearch);
        pairedTab=findViewById(R.id.txtPaired);
        // The paired tab is the one shown first. Each tab listener shows its own layout and hides
        // the other, and swaps the two tabs' colours.
        pairedLayout.setVisibility(View.VISIBLE);

        pairedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairedTab.setBackgroundColor(Color.parseColor("#42A5F5"));
                pairedTab.setTextColor(Color.WHITE);
                searchTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                searchTab.setTextColor(Color.parseColor("#747474"));
                searchLayout.setVisibility(View.GONE);
                pairedLayout.setVisibility(View.VISIBLE);
            }
        });

        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairedTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                pairedTab.setTextColor(Color.parseColor("#747474"));
                searchTab.setBackgroundColor(Color.parseColor("#42A5F5"));
                searchTab.setTextColor(Color.WHITE);
                pairedLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
//---------------Last connected device-----------------
        lastConnectedText = findViewById(R.id.txtLastConnectedDevive);
        otherDevicesText = findViewById(R.id.txtOtherDevices);
        // With no stored name, the view keeps its layout text and its click handler does nothing.
        if(lastDeviceName!=null&&!lastDeviceName.equals("")) {
            lastConnectedText.setText(lastDeviceName);
            lastConnectedText.setTypeface(AppUtils.loadRegularFont(getApplicationContext()));

        }
//------------------------------------------------------
        scanButton.setText("Scan new device");
        scanButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                otherDevicesText.setVisibility(View.GONE);
                // Uses the state left by the previous press or by DISCOVERY_FINISHED. Any value
                // other than 0 or 1 would make the button do nothing.
                int position=scanState;
                if (position == 1) {
                    // Clears earlier results, including the "NO DEVICE FOUND" placeholder, before
                    // a new scan.
                    newDevicesAdapter.clear();
                    ShowDevicesActivity.this.setProgressBarIndeterminateVisibility(true);
                    ShowDevicesActivity.this.setTitle("Scanning" );

                    // A scan already running is cancelled first so that startDiscovery begins a
                    // fresh one.
                    if (bluetoothHelper.isDiscovering()) {
                        bluetoothHelper.cancelDiscovery();
                    }

                    bluetoothHelper.startDiscovery();
                    scanButton.setText("Stop");
                    scanState = 0;
                } else if (position == 0) {
                    bluetoothHelper.cancelDiscovery();
                    scanState = 1;
                    scanButton.setText("Scan new device");

                }

            }
        });
        pairedDevicesAdapter = new ArrayAdapter(this, R.layout.printing_device_name);
        newDevicesAdapter = new ArrayAdapter(this, R.layout.printing_device_name);

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(deviceClickListener);

        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(deviceClickListener);

        // These action strings equal BluetoothDevice.ACTION_FOUND and ACTION_NAME_CHANGED. The
        // second registration adds DISCOVERY_FINISHED to the same receiver, and the single
        // unregisterReceiver in onDestroy removes every filter.
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.device.action.NAME_CHANGED");
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        registerReceiver(this.bluetoothReceiver, filter);

        filter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        registerReceiver(this.bluetoothReceiver, filter);

        // Created here, before any input can arrive. The scan button and the row clicks
        // dereference it.
        bluetoothHelper = new BluetoothHelper(this.connectionHandler);

        Set<BluetoothDevice> pairedDevices = bluetoothHelper.getBondedDevices();
        // With no bonded devices, a placeholder row is shown; tapping it fails the address check.
        if (pairedDevices.size() > 0) {
            Iterator iterator = pairedDevices.iterator();

            while (iterator.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) iterator.next();
                pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            pairedDevicesAdapter.add("NO PAIRED DEVICES FOUND");
        }

        // Adjust ListView's height statically
        android.widget.ListAdapter listAdapter = pairedListView.getAdapter();
        if (listAdapter != null) {

            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            // Dividers sit only between rows, hence count - 1. Example: three rows of 120 px with
            // 2 px dividers give 360 + 4 = 364 px, so every row shows without the list scrolling.
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, pairedListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = pairedListView.getLayoutParams();
            int height = pairedDevicesAdapter.getCount() - 1;
            params.height = totalHeight + (pairedListView.getDividerHeight() * (height));

            pairedListView.setLayoutParams(params);
            pairedListView.requestLayout();
        }
        // Reconnects the last stored device using lastMacAddress instead of parsing the text. It
        // does no address check and sends nothing to the server, but otherwise follows the same
        // preference, duplicate-check, insert and service steps as the list click.
        lastConnectedText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                if(!lastDeviceName.equals("")) {
                    String info = lastConnectedText.getText().toString();
                    info.substring(info.length() - 17);
                    // Create the result Intent and include the MAC address
                    Intent intent = new Intent();
                    intent.putExtra("device_address", lastMacAddress);
                    SharedPreferences.Editor editor=prefs.edit();
                    String printerType= prefs.getString("printerType", "");
                    editor.putString("MacAdd",lastMacAddress);
                    editor.putString("DeviceConnected",info);
                    if (printerType.equals("samplePrinter")){
                        editor.putString(printerType,lastMacAddress);
                        editor.putString("billPrinter","");
                    } else {
                        editor.putString(printerType,lastMacAddress);
                        editor.putString("samplePrinter","");
                    }
                    String printerTypeSelection=String.valueOf(prefs.getInt( "printerTypeSelection", 1));
                    if (printerTypeSelection.equals("1")){
                        printerTypeSelection="Bill Printer";
                    }else{
                        printerTypeSelection="Receipt Printer";
                    }

                    String printerTypeMain = prefs.getString("printerTypeMain", "");
                    editor.apply();
                    printerTypeMain.equals("Optipace");

                    String macAdd = lastMacAddress;
                    String printerNameSelection = prefs.getString("printerNameSelection", "");
                    // The text came from the "DeviceConnected" preference, which holds a stored
                    // row "name\nMAC", so this yields the name.
                    String mobileNo = info.substring(0,info.indexOf("\n"));
                    int pagerSize = prefs.getInt("pageSize",3);

                    if(dbHelper.hasConnectedDevice(lastMacAddress))
                    {
                        Toast.makeText(context, "Device already assigned", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("printerType", printerTypeSelection);

                        contentValues.put("printerName", printerNameSelection);

                        contentValues.put("macAdd", macAdd);

                        contentValues.put("defaultName", mobileNo);

                        contentValues.put("printerSize", pagerSize);
                        contentValues.put("printerTypeMain", printerTypeMain);

                        db.insert("deviceConnected", null, contentValues);

                        Intent connectIntent = new Intent(ShowDevicesActivity.this, BluetoothConnService.class);
                        ResultReceiver resultReceiver = new ResultReceiver(new Handler())
                        {
                            public void onReceiveResult(int resultCode, Bundle resultData)
                            {
                                super.onReceiveResult(resultCode, resultData);
                                if (resultCode == 1)
                                {
                                    // Returns the stored address under "device_address", the same
                                    // key the list click uses.
                                    ShowDevicesActivity.this.setResult(Activity.RESULT_OK, intent);
                                    ShowDevicesActivity.this.finish();
                                }
                            }
                        };

                        connectIntent.putExtra("handler", resultReceiver);
                        startService(connectIntent);

                    }
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action view of the first item is fetched, but no listener or image is set on it.
        // Returning true makes the menu show.
        getMenuInflater().inflate(R.menu.bluetooth_shortcut, menu);
        MenuItem item = menu.getItem(0);
        ImageView img = (ImageView) item.getActionView();

        return true;
    }

    /**
     * Cancels any scan still running and unregisters the receiver, so neither outlives the
     * activity.
     */
    public void onDestroy()
    {
        super.onDestroy();
        if (bluetoothHelper != null) {
            bluetoothHelper.cancelDiscovery();
        }
        bluetoothHelper = null;
        unregisterReceiver(this.bluetoothReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Going back without a confirmed connection leaves the RESULT_CANCELED set in
            // onCreate. This case then falls through to the superclass call.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.settings:
                Intent intent = new Intent();
                // Opens the system Bluetooth settings screen and keeps the activity underneath it.
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once per new assignment, with no callback to the activity. The server's answer is only
     * logged.
     */
    public class SavePrinterTask extends AsyncTask<Void, Void, Void> {

        public String token, printerName, macAddress;
        public int printerType;
        public String deviceName;
        public int printerInch, printerSettingsId;

        public String responseBody;
        public SavePrinterTask(String token, String printerName, String macAddress, int printerType,String deviceName,int printerInch, int printerSettingsId ) {
            this.token = token;
            this.printerName = printerName;
            this.macAddress = macAddress;
            this.printerType = printerType;
            this.deviceName = deviceName;
            this.printerInch = printerInch;
            this.printerSettingsId = printerSettingsId;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("printerName", printerName);
                params.put("macAddress", macAddress);
                params.put("printerType", String.valueOf(printerType));
                params.put("deviceName", deviceName);
                params.put("printerInch", String.valueOf(printerInch));
                params.put("printerSettingsId", String.valueOf(printerSettingsId));

                // The fields are sent as string pairs; the ints are turned into decimal strings
                // first.
                responseBody = new ApiClient().post(AppUtils.savePrinterDetailsUrl, params);

                if (responseBody!=null)
                {
                    JSONObject jmain = new JSONObject(responseBody);
                    Log.d("TEST TAG",jmain.toString());

                    // optInt returns 0 when "code" is missing, so only an explicit 200 is logged
                    // as success. Network and JSON errors reach the catch below and are printed;
                    // nothing is retried or reported to the user.
                    if (jmain.optInt("code") == 200) {
                        Log.d("Printer", "Printer saved sucessfully");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
