/*
 * Handles GATT callbacks for one DeviceSession and drives its directive state machine.
 * Device-information reads fill session.deviceInfo and advance the session. Service discovery
 * picks the service UUID and protocol type. Write confirmations and disconnect or reconnect events
 * choose the next directive or reset the session. Notifications on the A400 service are
 * hex-encoded and reassembled in session.buffer into framed packets, then dispatched by packet
 * type. Data packets carry a protobuf Page whose text starts with a two-character command id, and
 * each known id reports records to the listener and answers the device with the packet's sequence
 * number.
 */
package app.packet;

import android.util.Log;

import app.sdk.ble.ConnectionState;
import app.sdk.ble.DeviceListener;
import app.ble.gatt.DeviceInfo;
import app.ble.gatt.GattUuids;
import app.ble.gatt.SessionCache;
import app.cache.proto.CmdPedometerC7;
import app.cache.proto.CmdPedometerCB;
import app.cache.proto.HexUtils;
import app.cache.proto.Page;
import app.device.type.Int32Encoder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.UUID;

public class GattEventHandler implements GattCallback {
    /**
     * All callbacks read and change state on this one session object: directive, buffers, flags
     * and deviceInfo.
     */
    public final DeviceSession session;

    public GattEventHandler(DeviceSession session) {
        this.session = session;
    }

    /**
     * Acts only while the directive is OPERATING_READ_DEVICE_INFO; in any other directive the read
     * is ignored and the session does not advance. Each matching characteristic of the
     * device-information service is decoded to a string and stored on deviceInfo.
     */
    @Override
    public void onDeviceInfoRead(UUID service, UUID characteristic, byte[] value) {
        DeviceSession deviceSession;
        if (this.session.directive == OperatingDirective.OPERATING_READ_DEVICE_INFO) {
            if (service.equals(GattUuids.deviceInfoService)) {
                if (characteristic.equals(GattUuids.manufacturerNameChar)) {
                    this.session.deviceInfo.manufactureName = ProtocolUtil.bytesToString(value);
                    BleLog.log(this.session, "Device information-ManufactureName-" + ProtocolUtil.bytesToString(value), 2);
                }
                else if (characteristic.equals(GattUuids.modelNumberChar)) {
                    // The model number is kept only when it decodes to a non-empty string, so an
                    // empty read leaves any earlier value in place.
                    if (ProtocolUtil.bytesToString(value) != null && ProtocolUtil.bytesToString(value).length() > 0) {
                        deviceSession = this.session;
                        deviceSession.deviceInfo.modelNumber = ProtocolUtil.bytesToString(value);
                        BleLog.log(this.session, "Device information-ModelNumber-" + ProtocolUtil.bytesToString(value), 2);
                    }
                }
                else if (characteristic.equals(GattUuids.serialNumberChar)) {
                    deviceSession = this.session;
                    // The serial number becomes the device id only when deviceInfo.protocolType
                    // has been set, which onServicesDiscovered does, and is not A4; with a null
                    // protocol type the value is skipped.
                    if (deviceSession.deviceInfo.protocolType != null && !this.session.deviceInfo.protocolType.equals(DeviceProtocol.A4.toString())) {
                        deviceSession.deviceInfo.deviceId = ProtocolUtil.bytesToString(value);
                        // Ids longer than 12 characters are cut to their first 12 before deviceSn
                        // is derived; a 16-character serial keeps characters 0 to 11.
                        if (deviceSession.deviceInfo.deviceId.length() > 12) {
                            deviceSession.deviceInfo.deviceId = deviceSession.deviceInfo.deviceId.substring(0, 12);
                        }
                        deviceSession.deviceInfo.deviceSn = Int32Encoder.toDeviceSn(deviceSession.deviceInfo.deviceId);
                        BleLog.log(deviceSession, "Device information-DeviceId-" + deviceSession.deviceInfo.deviceId + ";DeviceSn-" + this.session.deviceInfo.deviceSn, 2);
                    }
                }
                else if (characteristic.equals(GattUuids.hardwareRevisionChar)) {
                    this.session.deviceInfo.hardwareVersion = ProtocolUtil.bytesToString(value);
                    BleLog.log(this.session, "Device information-HardwareVersion-" + ProtocolUtil.bytesToString(value), 2);
                }
                else if (characteristic.equals(GattUuids.firmwareRevisionChar)) {
                    String firmwareVersion = ProtocolUtil.bytesToString(value);
                    deviceSession = this.session;
                    deviceSession.deviceInfo.firmwareVersion = firmwareVersion;
                    // The firmware string and device type give firmwareCode, and the same value is
                    // also stored as maxUserQuantity.
                    deviceSession.firmwareCode = ProtocolUtil.parseFirmwareCode(firmwareVersion, deviceSession.deviceInfo.deviceType);
                    deviceSession.deviceInfo.maxUserQuantity = deviceSession.firmwareCode;
                    BleLog.log(deviceSession, "Device information-FirmwareVersion-" + ProtocolUtil.bytesToString(value), 2);
                }
                else if (characteristic.equals(GattUuids.softwareRevisionChar)) {
                    this.session.deviceInfo.softwareVersion = ProtocolUtil.bytesToString(value);
                    BleLog.log(this.session, "Device information-SoftwareVersion-" + ProtocolUtil.bytesToString(value), 2);
                }
            }
            // Runs for every read during this directive, including other services and unrecognized
            // characteristics, so each read result moves the session one step.
            this.session.advance();
        }
    }

    /**
     * Continues the init sequence only once per completed write. WriteTask sets initPending after
     * its last chunk, and the first A400 write success in OPERATING_WRITE_INIT_RESPONSE clears it
     * and executes the next directive. Other write successes are only logged.
     */
    @Override
    public void onWriteSuccess(UUID service, UUID characteristic, byte[] value) {
        BleLog.log(this, "write success with status\u2014" + this.session.statusText(), 3);
        if (service.equals(GattUuids.serviceA400) && this.session.directive == OperatingDirective.OPERATING_WRITE_INIT_RESPONSE && this.session.initPending) {
            this.session.initPending = false;
            DeviceSession deviceSession = this.session;
            deviceSession.execute(deviceSession.nextDirective());
        }
    }

    /**
     * Reassembles A400 notifications into packets. A packet is hex text: FE01 head (4 chars),
     * length (4), type (4), sequence number (4), then content. The length counts bytes and
     * includes the 8-byte header. Chunks go into session.buffer until it holds expectedLength
     * bytes, then the packet is parsed and dispatched by type.
     */
    @Override
    public void onCommandUploaded(UUID service, UUID characteristic, byte[] value) {
        if (service.equals(GattUuids.serviceA400)) {
            BleLog.log(this, "a4 device command request is being uploaded.", 3);
            DeviceSession deviceSession = this.session;
            StringBuilder sb = null;
            // Each byte becomes two uppercase hex digits. An empty value gives an empty string,
            // which adds nothing to the buffer.
            if (value.length > 0) {
                sb = new StringBuilder(value.length);
                for (byte param : value) {
                    sb.append(String.format("%02X ", param));
                }
            }
            String data = sb == null ? "" : sb.toString().replace(" ", "");
            // a packet head starts a new packet: take its declared length and clear the buffer
            if (data.contains("FE01") || data.contains("fe01")) {
                // Needs at least the head and length field, 8 hex characters. A shorter chunk is
                // dropped without touching the buffer.
                if (data.length() < 8) {
                    BleLog.log(deviceSession, "Failed to parse packet head...", 1);
                    return;
                }
                // Reads hex characters 4 to 8 of the chunk as the packet length in bytes. For
                // example, FE01002A... gives 42, so 84 hex characters are expected in the buffer.
                deviceSession.expectedLength = Integer.valueOf(data.substring(4, 8), 16);
                StringBuffer buffer = deviceSession.buffer;
                buffer.replace(0, buffer.length(), "");
            }

            // Appends only while the buffer is short of the expected size; once it is full, later
            // chunks without a head are not added.
            if (deviceSession.buffer.length() < deviceSession.expectedLength * 2) {
                deviceSession.buffer.append(data);
            }
            // Parses only when the buffer holds at least the expected packet and less than 20
            // bytes beyond it; outside that window the call returns without parsing.
            if (deviceSession.buffer.length() >= deviceSession.expectedLength * 2 && deviceSession.buffer.length() < deviceSession.expectedLength * 2 + 40) {
                String command = deviceSession.buffer.toString().replace(" ", "");
                // If the head is not at the start, the characters before the first FE01 are
                // dropped; no head at all aborts.
                if (command.indexOf("FE01") != 0) {
                    int headIndex = command.indexOf("FE01");
                    if (headIndex < 0) {
                        BleLog.log(deviceSession, "Failed to parse packet head...", 1);
                        return;
                    }
                    int commandLength = command.length();
                    command = command.substring(headIndex, commandLength);
                }

                // 16 hex characters cover the full 8-byte header.
                if (command.length() < 16) {
                    BleLog.log(deviceSession, "Failed to parse packet head...", 1);
                    return;
                }
                int packetLength = Integer.valueOf(command.substring(4, 8), 16);
                // Content runs from character 16 for packetLength minus 8 bytes. A length of 20
                // gives 12 content bytes and contentEnd 16 + 24 = 40. A length under 8, or content
                // past the buffer end, is rejected.
                int contentEnd = (packetLength - 8) * 2 + 16;
                if (packetLength < 8 || contentEnd > command.length()) {
                    BleLog.log(deviceSession, "Failed to parse packet contents,for length(" + packetLength + ")", 1);
                    return;
                }
                String content = command.substring(16, contentEnd);
                int packetType = Integer.valueOf(command.substring(8, 12), 16);
                // Kept on the session so the reply built for this packet can echo it.
                deviceSession.sequenceNumber = command.substring(12, 16);
                byte[] packetBytes = HexUtils.hexToBytes(content);
                // Types 10001 and 10003, logged as auth and init requests, only advance to the
                // next directive; type 10002 carries a command.
                if (packetType == 10001) {
                    BleLog.log(deviceSession, "receive auth request from device A4,sequenceNumber is (" + deviceSession.sequenceNumber + ")", 3);
                    deviceSession.execute(deviceSession.nextDirective());
                }

                else if (packetType == 10003) {
                    BleLog.log(deviceSession, "receive init request from device A4,sequenceNumber is (" + deviceSession.sequenceNumber + ")", 3);
                    deviceSession.execute(deviceSession.nextDirective());
                }

                else if (packetType == 10002) {
                    Page page;
                    try {
                        // A parse failure leaves page null, which is logged below and then fails
                        // the length check, so no reply is sent.
                        page = (Page) Page.PARSER.parseFrom(packetBytes);
                    }

                    catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        page = null;
                    }

                    String request = null;
                    ByteString body;
                    if (page != null && (body = page.data) != null) {
                        request = body.toStringUtf8();
                    }
                    else {
                        BleLog.log(deviceSession, "Failed to parse packet contents,for null(" + page + ")", 1);
                    }

                    // A command id needs two characters; shorter or missing text ends handling
                    // with only a log entry.
                    if (request == null || request.length() < 2) {
                        BleLog.log(deviceSession, "Failed to parse packet contents...", 1);
                    }

                    else {
                        String commandId = request.substring(0, 2);
                        BleLog.log(deviceSession, "current request command id is:(0x" + commandId + ")", 2);
                        // Each recognized id sets responded, which WriteTask reads to decide
                        // whether queued commands are flushed after a write. An unknown id clears
                        // it.
                        if ("C7".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            Log.i("ProtobufData", "cmdPedometerC7=" + new CmdPedometerC7(request).toString());
                            String report;
                            // Both branches pass fixed numbers to buildReport; which set is used
                            // depends only on whether userInfo is set. The report is written as a
                            // command rather than through sendResponse.
                            if (deviceSession.userInfo != null) {
                                BleLog.log(deviceSession, "write custom pedometer user info to device a4..." + deviceSession.userInfo.toString(), 3);
                                report = PacketEncoder.buildReport(deviceSession.sequenceNumber, 1.0f, 1.0f, 1, 0, false);
                            }

                            else {
                                BleLog.log(deviceSession, "write default pedometer user info to device a4...", 3);
                                report = PacketEncoder.buildReport(deviceSession.sequenceNumber, 60.0f, 1.7f, 70000, 0, false);
                            }

                            // The directive is set before writing so that the write completion in
                            // WriteTask sees the C7 state.
                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_C7_COMMAND_TO_DEVICE;
                            deviceSession.writeCommand(report);
                        }

                        else if ("C4".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            String records = request.substring(2, request.length());
                            // Each record is a fixed 36 hex characters (18 bytes), and integer
                            // division drops a partial tail: 80 characters give 2 records and 8
                            // ignored characters.
                            int count = records.length() / 36;
                            int i = 0;
                            while (i < count) {
                                BleLog.log(deviceSession, "receive pedometer measure data from (0xC4)...", 2);
                                DeviceListener deviceListener = deviceSession.listener;
                                if (deviceListener != null) {

                                    deviceListener.onMeasureData(deviceSession.deviceInfo, records.substring(i * 36, i * 36 + 36), "C4");
                                }

                                i++;
                            }

                            // The directive is set before sendResponse, which acknowledges with
                            // the packet's sequence number and the command id.
                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_C4_COMMAND_TO_DEVICE;
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else if ("CA".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            String records = request.substring(2, request.length());
                            // Same slicing as C4 but with 38-character records; for example, 76
                            // characters give 2 records.
                            for (int count = records.length() / 38, i = 0; i < count; i++) {
                                int start = i * 38;
                                int end = start + 38;
                                String record = records.substring(start, end);
                                BleLog.log(deviceSession, "receive pedometer every day measure data from(0xCA)...", 2);
                                DeviceListener deviceListener = deviceSession.listener;
                                if (deviceListener != null) {

                                    deviceListener.onMeasureData(deviceSession.deviceInfo, record, "CA");
                                }
                            }

                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_CA_COMMAND_TO_DEVICE;
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else if ("C9".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            String records = request.substring(2, request.length());
                            // Records here are 46 characters. A string shorter than 46 yields no
                            // listener callbacks, but the acknowledgement is still sent.
                            for (int count = records.length() / 46, i = 0; i < count; i++) {
                                int start = i * 46;
                                int end = start + 46;
                                String record = records.substring(start, end);
                                BleLog.log(deviceSession, "receive pedometer every day measure data from(0xC9)...", 2);
                                DeviceListener deviceListener = deviceSession.listener;
                                if (deviceListener != null) {

                                    deviceListener.onMeasureData(deviceSession.deviceInfo, record, "C9");
                                }
                            }

                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_C9_COMMAND_TO_DEVICE;
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else if ("CB".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_CB_COMMAND_TO_DEVICE;
                            // CB content is only logged through CmdPedometerCB before it is
                            // acknowledged.
                            BleLog.log(deviceSession, "receive command request(0xCB)..." + new CmdPedometerCB(request).toString(), 3);
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else if ("CE".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            DeviceListener deviceListener = deviceSession.listener;
                            if (deviceListener != null) {

                                // CE passes the whole request, command id included, to the
                                // listener as one record.
                                deviceListener.onMeasureData(deviceSession.deviceInfo, request, "CE");
                            }

                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_CE_COMMAND_TO_DEVICE;
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else if ("CC".equalsIgnoreCase(commandId)) {
                            // CC and C3 are acknowledged without any data reaching the listener.
                            deviceSession.responded = true;
                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_CC_COMMAND_TO_DEVICE;
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else if ("C3".equalsIgnoreCase(commandId)) {
                            deviceSession.responded = true;
                            deviceSession.directive = OperatingDirective.OPERATING_WRITE_C3_COMMAND_TO_DEVICE;
                            deviceSession.sendResponse(deviceSession.sequenceNumber, true, commandId);
                        }

                        else {
                            // Unknown ids get no acknowledgement.
                            deviceSession.responded = false;
                            BleLog.log(deviceSession, "Failed to parse the command request...", 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides what to do from the session's status and directive. During data upload while
     * notifications are being set, it frees the session and reconnects with the saved mac and
     * parameters. During OPERATING_UPLOADED_RESULTS_PROCESS, it reports DISCONNECTED with the
     * broadcast id and re-executes the same directive. Any other state is treated as abnormal and
     * resets the session.
     */
    @Override
    public void onDisconnect() {
        DeviceSession deviceSession = this.session;
        if ((deviceSession.status == WorkStatus.DATA_UPLOAD_STATUS) && (deviceSession.directive == OperatingDirective.OPERATING_SET_NOTIFY_FOR_CHARACTERISTICS)) {
            BleLog.log(this, "try to reconnect upload device......", 3);
            deviceSession.status = WorkStatus.FREE_STATUS;
            deviceSession.reconnect(deviceSession.deviceInfo, deviceSession.mac, deviceSession.connectParams);
            return;
        } else {
            if (deviceSession.directive == OperatingDirective.OPERATING_UPLOADED_RESULTS_PROCESS) {
                DeviceListener deviceListener = deviceSession.listener;
                if (deviceListener != null) {
                    DeviceInfo deviceInfo = deviceSession.deviceInfo;
                    deviceListener.onStateChanged(ConnectionState.DISCONNECTED, deviceInfo.broadcastId);
                }
                deviceSession.execute(deviceSession.directive);
            } else {
                BleLog.log(this, "Error!Abnormal disconnect..." + this.session.statusText(), 2);
                this.session.reset();
            }
        }
    }

    /**
     * Only a reconnect while still in OPERATING_CONNECT_DEVICE repeats the connect directive; in
     * any other directive the session is reset.
     */
    @Override
    public void onReconnect() {
        BleLog.log(this, "try to reconnect device with count:0", 3);
        DeviceSession deviceSession = this.session;
        OperatingDirective directive = deviceSession.directive;
        if (directive == OperatingDirective.OPERATING_CONNECT_DEVICE) {
            deviceSession.execute(directive);
        } else {
            deviceSession.reset();
        }
    }

    /**
     * Stores the discovered services on the session, resolves the service UUID from the device
     * type, then the protocol type from that UUID. A missing device type or an unresolvable
     * service resets the session instead of advancing it.
     */
    @Override
    public void onServicesDiscovered(SessionCache sessionCache) {
        DeviceSession deviceSession = this.session;
        deviceSession.cache = sessionCache;
        String deviceType = deviceSession.deviceInfo.deviceType;
        if (deviceType != null) {
            deviceSession.serviceUuid = ProtocolUtil.resolveServiceUuid(deviceType, sessionCache);
            if (deviceSession.serviceUuid != null) {
                deviceSession.protocolType = ProtocolUtil.resolveProtocolType(deviceSession.serviceUuid);
                Enum protocolType = deviceSession.protocolType;
                if (protocolType != null) {
                    // Copied into deviceInfo as a string; onDeviceInfoRead compares it with A4
                    // when it handles the serial number.
                    deviceSession.deviceInfo.protocolType = protocolType.toString();
                }
                BleLog.log(this, "current discovered service-" + this.session.serviceUuid + " ;protocol type-" + this.session.protocolType, 3);
                // Reached only when a service UUID was found; a null protocol type still advances.
                deviceSession.execute(deviceSession.nextDirective());
                return;
            } else {
                deviceSession.reset();
                return;
            }
        } else {
            deviceSession.reset();
        }
    }

}
