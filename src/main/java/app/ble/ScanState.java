/*
 * Keeps one shared BLE scan, one scan callback and at most one GATT connection for the whole app.
 * searchDevice and startDataRecv each store their callback and mode and then call startScan, which
 * stops any running scan first, so only one scan runs at a time. During a search the handler
 * forwards found devices. During receiving, handleDataBroadcast opens a connection, and the GATT
 * callback chains connection, service discovery and indication setup, then posts each decoded
 * frame to the data callback on the main thread. init has to run before any scan because it
 * supplies the adapter and context.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ble.gatt.BloodPressureData;
import app.ble.gatt.DeviceInfo;
import app.ble.gatt.GattUuids;
import app.ble.gatt.WeightDataA3;
import app.device.manager.VitalDevice;
import app.device.type.MeasureMode;
import app.device.type.ScaleType;
import app.device.type.UuidDeviceTypes;
import app.packet.BleLog;
import app.packet.BleScanCallback;
import app.packet.ProtocolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE manager of the vital devices (one instance). A search scans for advertising devices
 * (BleScanCallback reads the records) and reports those of the searched types; data receiving scans
 * for the added devices, and when one advertises a measurement (broadcast name flag '0') it connects,
 * turns on the indications of the measurement characteristic (0x8a21 on the scale service 0x7802,
 * 0x8a91 on the blood pressure service 0x7809) and hands the decoded frames on.
 */
public class ScanState {
    /**
     * These are the two characteristics whose indications onServicesDiscovered turns on.
     */
    public static final UUID weightMeasureChar = GattUuids.char8a21;
    public static final UUID pressureMeasureChar = UUID.fromString("00008a91-0000-1000-8000-00805f9b34fb");
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static ScanState instance;

    /**
     * Holds the application context rather than the caller's, so the long-lived instance does not
     * keep an activity alive.
     */
    public Context context;
    public BluetoothAdapter adapter;
    /**
     * Non-null only while a scan runs; stopSearch checks it to decide whether stopLeScan is
     * needed.
     */
    public ScanSession scanSession;
    public String protocolType;
    /** Broadcast key to device address, as the scan saw them. */
    public final Map<String, String> deviceMap = new HashMap<>();
    public MeasureMode measureMode;
    public List<ScaleType> scaleTypes;
    public final List<VitalDevice> devices = new ArrayList<>();
    public DeviceSearchCallback searchCallback;
    public DataReceiveCallback dataCallback;
    /**
     * startScan sets this to the scan's purpose and stopSearch sets it back to FREE; the handler
     * drops search results unless it is DEVICE_SEARCH.
     */
    public SessionState sessionState = SessionState.FREE;
    /**
     * The one open connection. While it is non-null, handleDataBroadcast ignores further
     * broadcasts; a disconnect closes and clears it.
     */
    public BluetoothGatt gatt;
    /**
     * The same callback object is used for every scan, so stopLeScan stops whatever startLeScan
     * began.
     */
    final BleScanCallback scanCallback = new BleScanCallback(this);

    /**
     * Found devices come in as messages with arg1 1 and the DeviceInfo in obj; the model its
     * broadcast name tells is its model number.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Results are dropped once the search has been stopped or replaced by data receiving,
            // even if their messages were already queued.
            if (msg.arg1 == 1 && searchCallback != null && sessionState == SessionState.DEVICE_SEARCH) {
                DeviceInfo device = (DeviceInfo) msg.obj;
                device.modelNumber = device.model;
                searchCallback.onSearchResults(device);
            }
        }
    };

    /**
     * synchronized so that two threads calling at once still share a single instance.
     */
    public static synchronized ScanState getInstance() {
        if (instance == null) {
            instance = new ScanState();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void addDevice(VitalDevice device) {
        devices.add(device);
    }

    public void searchDevice(DeviceSearchCallback callback, List<ScaleType> types, MeasureMode mode) {
        searchCallback = callback;
        scaleTypes = types;
        measureMode = mode;
        startScan(SessionState.DEVICE_SEARCH);
    }

    public void startDataRecv(DataReceiveCallback callback) {
        dataCallback = callback;
        // Receiving always uses NORMAL mode, whatever a previous search had set.
        measureMode = MeasureMode.NORMAL;
        startScan(SessionState.DATA_RECEIVE);
    }

    /**
     * With no scan running, the adapter is left alone, but the state is still reset to FREE.
     */
    public void stopSearch() {
        if (scanSession != null) {
            adapter.stopLeScan(scanCallback);
            scanSession = null;
        }
        sessionState = SessionState.FREE;
    }

    void startScan(SessionState state) {
        // Stopping first means switching from search to receiving needs no separate stop call.
        stopSearch();
        sessionState = state;
        scanSession = new ScanSession(this);
        adapter.startLeScan(scanCallback);
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    /** Whether one of the advertised services is of a searched device type. */
    public boolean acceptsServices(List<UUID> services) {
        for (UUID uuid : services) {
            // Maps the UUID string to a device type key and that key to a ScaleType; a UUID with
            // no mapped type is skipped. scaleTypes comes from searchDevice, so a search must have
            // started first.
            ScaleType type = UuidDeviceTypes.scaleTypes.get(UuidDeviceTypes.deviceTypes.get(uuid.toString()));
            if (type != null && scaleTypes.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A device advertises a measurement (name "0" + model key + broadcast id). An added device with
     * that broadcast id, or one paired without an id under that model key, is connected to read it.
     */
    public static void handleDataBroadcast(ScanState state, String broadcastName, String protocolType) {
        // If a connection is already open, or the name is too short to hold the flag and a
        // five-character model key, there is nothing to do.
        if (state.gatt != null || broadcastName.length() < 6) {
            return;
        }
        // Example: the name "0ABCDE123" gives model key "ABCDE" and broadcast id "123"; a name of
        // exactly six characters gives an empty id.
        String modelKey = broadcastName.substring(1, 6);
        String broadcastId = broadcastName.substring(6);
        for (VitalDevice device : state.devices) {
            // A device with a stored broadcast id must match it exactly, while one without an id
            // matches any broadcast of its model key. The first match in the order devices were
            // added wins.
            if (broadcastId.equals(device.broadcastId) || device.broadcastId == null && modelKey.equals(device.deviceName)) {
                String address = state.deviceMap.get(broadcastId);
                BleLog.log(state, "connect to measuring device " + address + ";protocol-" + protocolType, 3);
                // Assigning gatt here blocks further connections until the disconnect callback
                // clears it; autoConnect false requests a direct connection.
                state.gatt = state.adapter.getRemoteDevice(address).connectGatt(state.context, false, state.gattCallback);
                return;
            }
        }
    }

    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts only once connected, and indications are set up only after
            // discovery, so each step waits for the previous callback.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing releases the client, and clearing gatt lets the next broadcast connect
                // again.
                gatt.close();
                ScanState.this.gatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    UUID uuid = characteristic.getUuid();
                    if (uuid.equals(weightMeasureChar) || uuid.equals(pressureMeasureChar)) {
                        // Both the local notification setting and the descriptor write are needed
                        // before the device sends indications; a characteristic without the
                        // descriptor gets only the local setting.
                        gatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.clientConfigDescriptor);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] frame = characteristic.getValue();
            // Every frame goes to both parsers. Weight wins when both return a result, and a frame
            // that neither parser accepts is dropped.
            final WeightDataA3 weight = ProtocolUtil.parseWeightData(frame);
            final BloodPressureData pressure = ProtocolUtil.parseBloodPressureData(frame);
            // Parsing and the address lookup happen on the callback thread; only the delivery is
            // posted to the main thread through the handler.
            final String address = gatt.getDevice().getAddress();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked at delivery time, so frames that arrive while no callback is set are
                    // discarded.
                    if (dataCallback == null) {
                        return;
                    }
                    if (weight != null) {
                        weight.deviceId = address;
                        dataCallback.onReceiveWeightData(weight);
                    } else if (pressure != null) {
                        pressure.deviceId = address;
                        dataCallback.onReceiveBloodPressureData(pressure);
                    }
                }
            });
        }
    };
}
