package vitalhost;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Stand-in for a vendor BLE vital-sign device (an A3 body-fat scale on service 0x7802 or a blood
 * pressure monitor on 0x7809), which a run cannot have. It gives what such a device puts on the air:
 * its advertising record (16-bit service list and the local name: flag '1' + model key while in
 * pairing mode, '0' + model key + broadcast id when it has a measurement to upload), its GATT
 * service (measurement characteristic 0x8a21 / 0x8a91 with the client configuration descriptor) and
 * the measurement frames it indicates, from the readings the run gives it. The run carries these over
 * the host's Bluetooth (Robolectric's adapter, device and GATT shadows).
 */
public class BleVitalDevice {
    public final String address;
    public final int service;
    public final String modelKey;
    public final String broadcastId;
    public final BluetoothGattCharacteristic measurement;

    public BleVitalDevice(String address, int service, String modelKey, String broadcastId) {
        this.address = address;
        this.service = service;
        this.modelKey = modelKey;
        this.broadcastId = broadcastId;
        measurement = new BluetoothGattCharacteristic(uuid(service == 0x7809 ? 0x8a91 : 0x8a21),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        measurement.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public byte[] advertisement(boolean pairing) {
        byte[] name = (pairing ? "1" + modelKey : "0" + modelKey + broadcastId).getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) service, (byte) (service >> 8), (byte) (name.length + 1), 0x09}, 0, 9);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    public BluetoothGattService gattService() {
        BluetoothGattService gattService = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(measurement);
        return gattService;
    }

    /** Puts a weighing on the measurement characteristic: kg, kcal, then the body ratios in %. */
    public BluetoothGattCharacteristic weigh(double kg, int basalMetabolism, float fat, float water, float visceral, float muscle, float bone) {
        byte[] frame = new byte[20];
        frame[0] = 0x02;
        put16(frame, 1, (int) Math.round(kg * 100));
        put32(frame, 3, System.currentTimeMillis() / 1000);
        put16(frame, 7, basalMetabolism);
        put16(frame, 9, Math.round(fat * 10));
        put16(frame, 11, Math.round(water * 10));
        put16(frame, 13, Math.round(visceral * 10));
        put16(frame, 15, Math.round(muscle * 10));
        put16(frame, 17, Math.round(bone * 10));
        frame[19] = 90;
        measurement.setValue(frame);
        return measurement;
    }

    /** Puts a blood pressure reading (mmHg, beats per minute) on the measurement characteristic. */
    public BluetoothGattCharacteristic pressure(int systolic, int diastolic, int pulse) {
        byte[] frame = new byte[15];
        frame[0] = 0x08;
        put16(frame, 1, systolic);
        put16(frame, 3, diastolic);
        put16(frame, 5, (systolic + 2 * diastolic) / 3);
        put16(frame, 7, pulse);
        put32(frame, 9, System.currentTimeMillis() / 1000);
        frame[13] = 1;
        frame[14] = 90;
        measurement.setValue(frame);
        return measurement;
    }

    static void put16(byte[] frame, int offset, int value) {
        frame[offset] = (byte) value;
        frame[offset + 1] = (byte) (value >> 8);
    }

    static void put32(byte[] frame, int offset, long value) {
        put16(frame, offset, (int) value);
        put16(frame, offset + 2, (int) (value >> 16));
    }
}
