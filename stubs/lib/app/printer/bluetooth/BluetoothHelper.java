package app.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;

/**
 * Stand-in for the zj Bluetooth printer SDK service com.zj.btsdk.BluetoothService (vendor btsdk.jar,
 * never published; obfuscated e.j.a.a), under the name most of the app's callers give it. It sends
 * the SDK's handler messages: what 1 = state change (state in arg1: 0 none, 2 connecting,
 * 3 connected), 5 = connection lost, 6 = unable to connect. A printer is reachable while it is
 * paired with the adapter (Robolectric's ShadowBluetoothAdapter.setBondedDevices); instead of an
 * RFCOMM socket, what is written while connected goes to {@link #printed}, the paper a run reads.
 * SDK names: e() isAvailable, f() isBTopen = isBluetoothEnabled, getDevByMac = getDevice,
 * getPairedDev = getBondedDevices, g(String, String) sendMessage, j() stop, k(byte[]) write.
 */
public class BluetoothHelper {
    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler;
    private BluetoothDevice device;
    private int state = 0;

    public BluetoothHelper(Handler handler) {
        this.handler = handler;
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter.isEnabled();
    }

    public BluetoothDevice getDevice(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices();
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    public boolean startDiscovery() {
        return adapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return adapter.cancelDiscovery();
    }

    public synchronized void connect(BluetoothDevice device) {
        setState(2);
        if (device == null || !adapter.isEnabled() || !adapter.getBondedDevices().contains(device)) {
            setState(0);
            handler.obtainMessage(6).sendToTarget();
            return;
        }
        this.device = device;
        setState(3);
    }

    public synchronized void stop() {
        device = null;
        setState(0);
    }

    public void sendMessage(String message, String charset) {
        try {
            write(message.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            write(message.getBytes());
        }
    }

    public synchronized void write(byte[] out) {
        if (state != 3) return;
        if (!adapter.getBondedDevices().contains(device)) {
            // the printer went away: the link drops
            stop();
            handler.obtainMessage(5).sendToTarget();
            return;
        }
        printed.write(out, 0, out.length);
    }

    private void setState(int state) {
        this.state = state;
        handler.obtainMessage(1, state, -1).sendToTarget();
    }
}
