package app.packet;

import app.ble.gatt.SessionCache;

import java.util.UUID;

/**
 * What the GATT connection reports to its session; each call names the service and characteristic.
 */
public interface GattCallback {

    void onDeviceInfoRead(UUID service, UUID characteristic, byte[] value);

    void onWriteSuccess(UUID service, UUID characteristic, byte[] value);

    void onCommandUploaded(UUID service, UUID characteristic, byte[] value);

    void onDisconnect();

    void onReconnect();

    void onServicesDiscovered(SessionCache services);
}
