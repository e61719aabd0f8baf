package app.packet;

import android.content.Context;

import app.ble.gatt.DeviceInfo;
import app.ble.gatt.GattUuids;
import app.ble.gatt.PedometerUserInfo;
import app.ble.gatt.SessionCache;
import app.cache.proto.Index;
import app.sdk.ble.ConnectionState;
import app.sdk.ble.DeviceListener;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One session with an A4 device (a pedometer band on service 0xA400: it uploads its packets on
 * 0xA401 and takes ours on 0xA402). The directives run in the order of {@link #steps}: connect,
 * turn on the upload notifications, read the device information, wait for the band's auth request
 * (10001), answer it (20001), answer its init request (10003) with the time sync, then take its data
 * packets (10002), each answered (20002) by GattEventHandler. Our packets go out in 20-byte chunks,
 * one per WriteTask tick, through the worker thread that drains {@link #messages}.
 */
public class DeviceSession {
    static final OperatingDirective[] steps = {OperatingDirective.OPERATING_CONNECT_DEVICE,
            OperatingDirective.OPERATING_SET_NOTIFY_FOR_CHARACTERISTICS, OperatingDirective.OPERATING_READ_DEVICE_INFO,
            OperatingDirective.OPERATING_WAITING_TO_RECEIVE_DATA, OperatingDirective.OPERATING_WRITE_AUTH_RESPONSE,
            OperatingDirective.OPERATING_WRITE_INIT_RESPONSE, OperatingDirective.OPERATING_UPLOADED_RESULTS_PROCESS};
    static final UUID[] deviceInfoChars = {GattUuids.manufacturerNameChar, GattUuids.modelNumberChar,
            GattUuids.serialNumberChar, GattUuids.hardwareRevisionChar, GattUuids.firmwareRevisionChar,
            GattUuids.softwareRevisionChar};

    public final Context context;
    public DeviceListener listener;
    public DeviceInfo deviceInfo;
    public String mac;
    /** The work the connection is for; it becomes the status once the device is connected. */
    public WorkStatus connectParams;
    public WorkStatus status = WorkStatus.FREE_STATUS;
    public OperatingDirective directive = OperatingDirective.OPERATING_FREE;
    public SessionCache cache;
    public UUID serviceUuid;
    public Enum protocolType;
    public int firmwareCode;
    public PedometerUserInfo userInfo;
    public final StringBuffer buffer = new StringBuffer();
    public int expectedLength;
    public String sequenceNumber;
    public boolean responded, initPending, batchPending;
    public final List<String> pendingCommands = new ArrayList<>();
    public List<String> chunks = new ArrayList<>();
    public int chunkIndex;
    public Timer timer;
    final LinkedBlockingQueue<ProtocolMessage> messages = new LinkedBlockingQueue<>();
    ConnectionWorker worker;
    int infoIndex;

    public DeviceSession(Context context, DeviceListener listener) {
        this.context = context;
        this.listener = listener;
        new Thread(new WorkerRunnable(this)).start();
    }

    static void processQueue(DeviceSession session) throws InterruptedException {
        while (true) {
            ProtocolMessage message = session.messages.take();
            session.worker.write(GattUuids.serviceA400, GattUuids.charA402, message.data);
        }
    }

    /** Connects (again) to the device; the session starts over from the connect directive. */
    public void reconnect(DeviceInfo deviceInfo, String mac, WorkStatus connectParams) {
        this.deviceInfo = deviceInfo;
        this.mac = mac;
        this.connectParams = connectParams;
        if (worker != null) {
            worker.close();
        }
        worker = new ConnectionWorker(context, new GattEventHandler(this));
        execute(OperatingDirective.OPERATING_CONNECT_DEVICE);
    }

    public OperatingDirective nextDirective() {
        for (int i = 0; i < steps.length - 1; i++) {
            if (steps[i] == directive) {
                return steps[i + 1];
            }
        }
        return OperatingDirective.OPERATING_FREE;
    }

    public void execute(OperatingDirective next) {
        directive = next;
        switch (next) {
            case OPERATING_CONNECT_DEVICE:
                worker.connect(mac);
                break;
            case OPERATING_SET_NOTIFY_FOR_CHARACTERISTICS:
                status = connectParams;
                worker.enableNotify(serviceUuid, GattUuids.charA401);
                worker.then(new Runnable() {
                    @Override
                    public void run() {
                        advance();
                    }
                });
                break;
            case OPERATING_READ_DEVICE_INFO:
                infoIndex = 0;
                worker.read(GattUuids.deviceInfoService, deviceInfoChars[0]);
                break;
            case OPERATING_WRITE_AUTH_RESPONSE:
                writeCommand(PacketEncoder.toHexPacket(sequenceNumber, answer("01"), 20001));
                break;
            case OPERATING_WRITE_INIT_RESPONSE:
                writeCommand(PacketEncoder.buildSyncRequest());
                break;
            case OPERATING_UPLOADED_RESULTS_PROCESS:
                if (listener != null) {
                    listener.onStateChanged(ConnectionState.CONNECTED, deviceInfo.broadcastId);
                }
                break;
            default:
                break;
        }
    }

    /** The current directive is done with one step: the next device information, or the next directive. */
    public void advance() {
        if (directive == OperatingDirective.OPERATING_READ_DEVICE_INFO && ++infoIndex < deviceInfoChars.length) {
            worker.read(GattUuids.deviceInfoService, deviceInfoChars[infoIndex]);
        } else {
            execute(nextDirective());
        }
    }

    public void reset() {
        if (worker != null) {
            worker.close();
            worker = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        directive = OperatingDirective.OPERATING_FREE;
        status = WorkStatus.FREE_STATUS;
        buffer.setLength(0);
        messages.clear();
    }

    /** Acknowledges a data packet by its sequence number: the command id and 01 (done) or 00. */
    public void sendResponse(String sequence, boolean done, String command) {
        writeCommand(PacketEncoder.toHexPacket(sequence, answer(command + (done ? "01" : "00")), 20002));
    }

    byte[] answer(String data) {
        return Index.newBuilder().setKey(PacketEncoder.buildHeader()).setData(ByteString.copyFromUtf8(data)).build().toByteArray();
    }

    /** Sends a hex packet in chunks of 20 bytes. */
    public void writeCommand(String hex) {
        List<String> next = new ArrayList<>();
        if (timer != null) {
            timer.cancel();
            next.addAll(chunks.subList(Math.min(chunkIndex, chunks.size()), chunks.size()));
        }
        for (int i = 0; i < hex.length(); i += 40) {
            next.add(hex.substring(i, Math.min(hex.length(), i + 40)).toUpperCase());
        }
        chunks = next;
        chunkIndex = 0;
        timer = new Timer();
        timer.schedule(new WriteTask(this), 0, 20);
    }

    public void writeChunk(byte[] data) {
        messages.add(new ProtocolMessage(directive, data));
    }

    public String statusText() {
        return "status=" + status + ", directive=" + directive;
    }
}
