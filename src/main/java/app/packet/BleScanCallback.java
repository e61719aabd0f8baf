/*
 * Handles each BLE advertisement seen during a scan, turning it into a device-map entry and either
 * a device report or a data broadcast. It pulls the 16-bit service UUIDs out of the advertising
 * record and matches them against the service UUID sets of known protocols. It then derives a
 * broadcast name: for A4 this is the last 12 hex digits of the raw record, and for other protocols
 * it is the parsed advertised name. All results go into the scan state held by the manager's
 * current scan session. In device search a filtered DeviceInfo is posted to that state's handler,
 * and in data receive the name goes to ScanState.handleDataBroadcast.
 */
package app.packet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import app.ble.ScanSession;
import app.ble.ScanState;
import app.ble.SessionState;
import app.ble.gatt.DeviceInfo;
import app.device.type.MeasureMode;
import app.device.type.UuidDeviceTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * Holds the current scan session; it is read on every callback, and a null session makes the
     * callback do nothing.
     */
    public final ScanState manager;

    public BleScanCallback(ScanState manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Reads the session once, so the rest of the callback works on the same session object.
        ScanSession scanSession = manager.scanSession;
        if (scanSession == null) {
            return;
        }
        if(device==null||scanRecord==null)return;
        device.getName();
        String address = device.getAddress();
        ArrayList<UUID> serviceUuidList = new ArrayList<>();
        // A4 is the fallback protocol: it is tested last for each UUID, and its broadcast name
        // comes from the raw record bytes rather than a parsed name.
        DeviceProtocol protocol=DeviceProtocol.A4;
        // Collect the 16-bit service UUIDs (AD types 0x02 / 0x03) from the advertising data
        int index = 0;
        // Walks the AD structures, each being a length byte followed by that many bytes (type plus
        // data); a zero length or one running past the array ends the walk.
        while (index < scanRecord.length - 2) {
            int length = scanRecord[index++] & 0xff;
            if (length == 0 || length > scanRecord.length - index) {
                break;
            }
            // AD types 2 and 3 are the incomplete and complete lists of 16-bit service UUIDs; any
            // other type is skipped.
            int type = scanRecord[index++];
            if (type != 2 && type != 3) {
                // The length includes the type byte already consumed, so only length - 1 data
                // bytes remain to skip.
                index += length - 1;
                continue;
            }
            // Each UUID uses 2 bytes and the length still counts the type byte, so a length of 5
            // yields two UUIDs (5, then 3, then 1 stops the loop).
            while (length > 2) {
                // The UUID is stored little-endian: the bytes 0x0F 0x18 give 0x180F.
                int uuid16 = (scanRecord[index++] & 0xff) | (scanRecord[index++] & 0xff) << 8;
                length -= 2;
                // Expands the short UUID into the Bluetooth base UUID, so 0x180f becomes
                // 0000180f-0000-1000-8000-00805f9b34fb.
                serviceUuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
            }
        }

        // Protocol of the first service UUID that belongs to a known protocol
        String detectedProtocol = null;
        // For each UUID, A2, A3, GENERIC_FAT and A4 are tried in that order, and the first UUID
        // that matches any of them decides the protocol.
        for (UUID uuid : serviceUuidList) {
            if (ProtocolUtil.uuidDeviceTypes.getServiceUuids(DeviceProtocol.A2).contains(uuid.toString())) {
                detectedProtocol = DeviceProtocol.A2.toString();
                break;
            }
            if (ProtocolUtil.uuidDeviceTypes.getServiceUuids(DeviceProtocol.A3).contains(uuid.toString())) {
                detectedProtocol = DeviceProtocol.A3.toString();
                break;
            }
            if (ProtocolUtil.uuidDeviceTypes.getServiceUuids(DeviceProtocol.GENERIC_FAT).contains(uuid.toString())) {
                detectedProtocol = DeviceProtocol.GENERIC_FAT.toString();
                break;
            }
            if (ProtocolUtil.uuidDeviceTypes.getServiceUuids(protocol).contains(uuid.toString())) {
                detectedProtocol = protocol.toString();
                break;
            }
        }
        // Stays null when no UUID matches, which skips all further handling of this advertisement.
        scanSession.scanState.protocolType = detectedProtocol;
        if (scanSession.scanState.protocolType != null && scanSession.scanState.protocolType.length() > 0) {

            String broadcastName = null;
            if (scanSession.scanState.protocolType.equals(protocol.toString())) {
                //获取数组的终点
                int rearIndex = scanRecord.length;
                //判断，数组从末尾到第一个不是0的数据，赋值给新数组
                for (rearIndex--; rearIndex >= 0 && scanRecord[rearIndex] == 0; rearIndex--) ;
                byte[] trimmedRecord = Arrays.copyOf(scanRecord, rearIndex + 1);
                StringBuilder scanString = null;
                if (trimmedRecord.length > 0) {
                    scanString = new StringBuilder(trimmedRecord.length);
                    for (byte byteChar : trimmedRecord)
                        scanString.append(String.format("%02X ", byteChar));
                }
                broadcastName = scanString.toString();
                broadcastName = broadcastName.replace(" ", "");
                // Keeps the last 12 hex digits, i.e. the last 6 bytes; a record ending in A1 B2 C3
                // D4 E5 F6 gives "A1B2C3D4E5F6".
                broadcastName = broadcastName.substring(Math.max(0, broadcastName.length() - 12));
                BleLog.log(ProtocolUtil.class, "current scan device broadcast name:"+
                        ProtocolUtil.parseBroadcastName(scanRecord)+"; broadcast Id="+broadcastName, 3);
            } else {
                // For non-A4 protocols, a record without a parsable name ends the callback.
                broadcastName = ProtocolUtil.parseBroadcastName(scanRecord);
                if (broadcastName == null) {
                    BleLog.log(ProtocolUtil.class, "Failed to parse device broadcast name:"+broadcastName, 3);
                    return; // Could not extract broadcastId from advertising
                                                                                    // date.
                }else {
                    BleLog.log(ProtocolUtil.class, "current scan device broadcast name:"+broadcastName, 3);
                }
            }
            if (broadcastName != null && broadcastName.length() > 1) {
                String key = null;
                if(scanSession.scanState.protocolType != null&&
                        scanSession.scanState.protocolType.equals(protocol.toString())){
                    key = broadcastName;
                }else {
                    // The first character is a flag; with '1' the key is characters 1 to 5, so
                    // "1ABCDE123" gives "ABCDE".
                    if(broadcastName.charAt(0)=='1'){//power/user indicator
                        if(broadcastName.length()>6){
                            key = broadcastName.substring(1,6);
                        }else{
                            key = broadcastName.substring(1);
                        }
                    }else if(broadcastName.charAt(0)=='0'){//power/user indicator
                        // With '0' the key is everything from index 6, so "0ABCDE123" gives "123";
                        // any other first character leaves the key null.
                        key = broadcastName.substring(Math.min(6, broadcastName.length()));
                    }
                }
                // Only the first address seen for a key is stored; later advertisements with the
                // same key do not replace it.
                if(!scanSession.scanState.deviceMap.containsKey(key)){//not exist
                    BleLog.log(scanSession.scanState, "put device to map,Device-" + address + ";key-"
                            + key, 3);
                    scanSession.scanState.deviceMap.put(key, address);
                }
                char power = 0;
                if (broadcastName != null && broadcastName.length() > 0) {
                    power=broadcastName.charAt(0);
                }
                if (scanSession.scanState.getSessionState() == SessionState.DEVICE_SEARCH) {
                    String protocolType = scanSession.scanState.protocolType;
                    boolean receiveData = false;
                    /*
                     * Determine the mode of measurement and whether to is being uploaded.
                     */
                    if(scanSession.scanState.measureMode==MeasureMode.ALL){
                        receiveData=scanSession.scanState.acceptsServices(serviceUuidList);
                    }else if(scanSession.scanState.measureMode ==MeasureMode.PAIR&&power=='1'){
                        String addValue=null;
                        if(broadcastName.length()>6){
                            addValue=broadcastName.substring(1,6);
                        }else{
                            addValue=broadcastName.substring(1);
                        }
                        if(addValue!=null&&addValue.length()>0){
                            receiveData=scanSession.scanState.acceptsServices(serviceUuidList);
                        }else{
                            receiveData=false;
                        }
                    }else if(scanSession.scanState.measureMode ==MeasureMode.NORMAL&&power=='0'){
                        receiveData=scanSession.scanState.acceptsServices(serviceUuidList);
                    }
                    if(receiveData){
                        DeviceInfo deviceInfo = new DeviceInfo();
                        // For a '0' name longer than 6 characters, "0ABCDE123" gives the name
                        // "ABCDE123" and the broadcast ID "123".
                        if (broadcastName.charAt(0) == '0' && broadcastName.length()>6) {
                            deviceInfo.deviceName = broadcastName.substring(1);
                            deviceInfo.broadcastId = broadcastName.substring(6);
                        }else if(broadcastName.charAt(0) == '1'){
                            if(broadcastName.length()>6){
                                deviceInfo.deviceName = broadcastName.substring(1,6);
                            }else {
                                deviceInfo.deviceName = broadcastName.substring(1);
                            }
                            deviceInfo.broadcastId=null;
                        }
                        // The model is looked up by characters 1 to 5 and stays null when that key
                        // is unknown.
                        if(broadcastName.length()>=6) {
                            String modelKey = broadcastName.substring(1, 6);
                            deviceInfo.model = modelKey != null && UuidDeviceTypes.deviceModels.containsKey(modelKey)
                                    ? UuidDeviceTypes.deviceModels.get(modelKey) : null;
                        }
                        // Device type of the first service UUID with a known type, "00" if none
                        String deviceType = "00";
                        boolean typeFound = false;
                        // Takes the type of the first UUID that has an entry; the logged
                        // characters 4 to 8 are the 16-bit part, e.g. "180f".
                        for (UUID uuid : serviceUuidList) {
                            String uuidString = uuid.toString();
                            if (uuidString != null && UuidDeviceTypes.deviceTypes.containsKey(uuidString)) {
                                deviceType = UuidDeviceTypes.deviceTypes.get(uuidString);
                            } else {
                                deviceType = "00";
                            }
                            if (deviceType != "00") {
                                String shortUuid = uuid.toString().substring(4, 8);
                                BleLog.log(ProtocolUtil.class, "set device type\u2014?" + deviceType + " uuid\u2014?" + shortUuid, 3);
                                typeFound = true;
                                break;
                            }
                        }
                        if (!typeFound) {
                            // The list cannot be empty here, because a protocol was only detected
                            // from one of its UUIDs.
                            String firstUuid = String.valueOf(serviceUuidList.get(0));
                            BleLog.log(ProtocolUtil.class, "Error,set device type failure-" + firstUuid, 1);
                        }
                        deviceInfo.deviceType = deviceType;
                        deviceInfo.protocolType = scanSession.scanState.protocolType;

                        // A4 replaces the name and ID set above with the parsed name and the
                        // raw-record ID, and always reports pair status 0.
                        if (protocolType != null && protocolType.equals(
                                DeviceProtocol.A4.toString())) {
                            deviceInfo.deviceName = ProtocolUtil.parseBroadcastName(scanRecord);
                            deviceInfo.broadcastId=broadcastName;
                            deviceInfo.pairStatus = 0;
                        }else{
                            if (Character.isDigit(broadcastName.charAt(0))) {
                                // Other protocols take the pair status from the leading flag
                                // digit, giving 0 or 1.
                                deviceInfo.pairStatus = Integer.parseInt(broadcastName.substring(0, 1));
                            }
                        }

                        // Delivers the DeviceInfo on the handler's thread.
                        Message message = scanSession.scanState.handler.obtainMessage();
                        message.obj = deviceInfo;
                        message.arg1 = 1;
                        scanSession.scanState.handler.sendMessage(message);
                    }
                } else if(scanSession.scanState.getSessionState() ==
                         SessionState.DATA_RECEIVE
                        &&power=='0'){
                    // In data receive, only broadcasts whose flag is '0' are forwarded, unless the
                    // protocol is A4.
                    ScanState.handleDataBroadcast(scanSession.scanState, broadcastName, scanSession.scanState.protocolType);
                }else{
                    if (scanSession.scanState.getSessionState() ==
                            SessionState.DATA_RECEIVE
                            && scanSession.scanState.protocolType.equals(protocol.toString())) {
                        // A4 broadcasts are forwarded in data receive whatever their first
                        // character is.
                        ScanState.handleDataBroadcast(scanSession.scanState, broadcastName, scanSession.scanState.protocolType);
                    }
                }
            }
        }
    }
}
