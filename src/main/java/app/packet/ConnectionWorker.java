/*
 * Runs GATT operations one at a time: connect, read, write, enableNotify and then each queue a
 * Runnable, and a single thread takes them in order. After each one the thread waits up to 5
 * seconds on the answered semaphore, which the BluetoothGattCallback releases when the stack
 * reports the outcome before passing the result on to the GattCallback. Notifications go straight
 * through, since they answer no queued operation. close interrupts the thread and closes the GATT
 * handle.
 */
package app.packet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.ble.gatt.GattUuids;
import app.ble.gatt.SessionCache;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The GATT connection of a device session. Operations run one at a time on the worker's thread,
 * each waiting (up to 5 s) for the stack's answer to the one before; what the device answers goes
 * to the GattCallback: reads under the device information service, writes, notifications (the
 * device's command uploads), discovered services and disconnects.
 */
public class ConnectionWorker {
    final Context context;
    final GattCallback callback;
    final LinkedBlockingQueue<Runnable> commands = new LinkedBlockingQueue<>();
    final Semaphore answered = new Semaphore(0);
    final Thread thread;
    BluetoothGatt gatt;
    /**
     * Tells a drop of a live link, reported as onDisconnect, from a failed connect attempt,
     * reported as onReconnect.
     */
    boolean connected;

    public ConnectionWorker(Context context, GattCallback callback) {
        this.context = context;
        this.callback = callback;
        thread = new Thread(new CommandRunner(this));
        thread.start();
    }

    /**
     * Loops until the thread is interrupted and take or tryAcquire throws. The result of
     * tryAcquire is ignored, so after 5 s without an answer the next command runs anyway.
     */
    static void runCommands(ConnectionWorker owner) throws InterruptedException {
        while (true) {
            owner.commands.take().run();
            owner.answered.tryAcquire(5, TimeUnit.SECONDS);
        }
    }

    public void connect(final String mac) {
        commands.add(new Runnable() {
            @Override
            public void run() {
                // Every later command uses gatt, so connect must be queued before them.
                gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
            }
        });
    }

    public void enableNotify(final UUID service, final UUID characteristic) {
        commands.add(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(characteristic);
                // Enabling locally only routes notifications to this client; the descriptor write
                // asks the device to send them, and onDescriptorWrite ends the wait.
                gatt.setCharacteristicNotification(c, true);
                BluetoothGattDescriptor descriptor = c.getDescriptor(GattUuids.clientConfigDescriptor);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        });
    }

    public void read(final UUID service, final UUID characteristic) {
        commands.add(new Runnable() {
            @Override
            public void run() {
                BluetoothGattService s = gatt.getService(service);
                // When the service or characteristic is absent or the read cannot start, no
                // callback will come, so an empty value is reported and the permit released here.
                // Short-circuiting keeps getCharacteristic off a null service.
                if (s == null || s.getCharacteristic(characteristic) == null || !gatt.readCharacteristic(s.getCharacteristic(characteristic))) {
                    callback.onDeviceInfoRead(service, characteristic, new byte[0]);
                    answered.release();
                }
            }
        });
    }

    public void write(final UUID service, final UUID characteristic, final byte[] value) {
        commands.add(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(characteristic);
                c.setValue(value);
                gatt.writeCharacteristic(c);
            }
        });
    }

    /** Runs after the operations queued before it are answered. */
    public void then(final Runnable step) {
        commands.add(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; it starts no GATT operation, so it releases its own
                // permit.
                step.run();
                answered.release();
            }
        });
    }

    public void close() {
        // Interrupting ends runCommands, so commands still queued are never run.
        thread.interrupt();
        if (gatt != null) {
            gatt.close();
        }
    }

    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                // No release yet: the connect command's wait ends in onServicesDiscovered.
                gatt.discoverServices();
            } else if (connected) {
                connected = false;
                callback.onDisconnect();
            } else {
                // Reached when the link never came up; releasing lets the queue move on.
                answered.release();
                callback.onReconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            SessionCache services = new SessionCache();
            services.items = new ArrayList();
            for (BluetoothGattService service : gatt.getServices()) {
                services.items.add(service.getUuid());
            }
            // Releasing before the callback lets the worker take the next command meanwhile.
            answered.release();
            callback.onServicesDiscovered(services);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            answered.release();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            answered.release();
            callback.onDeviceInfoRead(c.getService().getUuid(), c.getUuid(), c.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            answered.release();
            callback.onWriteSuccess(c.getService().getUuid(), c.getUuid(), c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            // No release, since no queued command waits on a notification.
            callback.onCommandUploaded(c.getService().getUuid(), c.getUuid(), c.getValue());
        }
    };
}
