/*
 * Checks the app's BLE vital-device code against frames and advertisements built by
 * BleVitalDevice. It covers weight and blood-pressure parsing and the refusal of wrong or short
 * frames. It covers the A4 packet layout around a protobuf body and reassembly of a data packet
 * from 20-byte notifications into a measurement callback and an acknowledgement. It also covers a
 * pairing scan that reports only devices of the searched scale type. Each test feeds raw bytes in
 * through the entry point the app uses, then asserts on decoded objects or on state left on the
 * session or scan manager.
 */
package app.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.ble.DeviceSearchCallback;
import app.ble.ScanState;
import app.ble.gatt.BloodPressureData;
import app.ble.gatt.DeviceInfo;
import app.ble.gatt.GattUuids;
import app.ble.gatt.WeightDataA3;
import app.cache.proto.HexUtils;
import app.cache.proto.Index;
import app.cache.proto.Page;
import app.device.manager.VitalDevice;
import app.device.type.MeasureMode;
import app.device.type.ScaleType;
import app.sdk.ble.ConnectionState;
import app.sdk.ble.DeviceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vitalhost.BleVitalDevice;

/** The advertising records and measurement frames of the vital devices, as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class VitalFramesTest {

    @Test
    public void measurementFramesDecodeAndOthersAreRefused() {
        BleVitalDevice scale = new BleVitalDevice("00:11:22:33:44:55", 0x7802, "FS202", "A1B2C3");
        WeightDataA3 weight = ProtocolUtil.parseWeightData(scale.weigh(72.45, 1650, 21.5f, 55.2f, 9f, 38.1f, 2.9f).getValue());
        // Float fields are compared within a small tolerance after passing through the encoded
        // frame, while basal metabolism is compared exactly.
        assertEquals(72.45, weight.weight, 0.001);
        assertEquals(1650f, weight.basalMetabolism, 0f);
        assertEquals(21.5f, weight.bodyFatRatio, 0.001f);
        assertEquals(38.1f, weight.muscleMassRatio, 0.001f);
        assertEquals(2.9f, weight.boneDensity, 0.001f);
        // a blood pressure frame is no weighing, and a short frame is nothing
        BleVitalDevice monitor = new BleVitalDevice("00:11:22:33:44:66", 0x7809, "BP301", "D4E5F6");
        byte[] pressureFrame = monitor.pressure(128, 84, 71).getValue();
        assertNull(ProtocolUtil.parseWeightData(pressureFrame));
        // Cut to 14 bytes, the frame is too short for a pressure reading, and the parser returns
        // null instead of reading past the end.
        assertNull(ProtocolUtil.parseBloodPressureData(Arrays.copyOf(pressureFrame, 14)));
        BloodPressureData pressure = ProtocolUtil.parseBloodPressureData(pressureFrame);
        assertEquals(128f, pressure.systolic, 0f);
        assertEquals(84f, pressure.diastolic, 0f);
        assertEquals(71f, pressure.pulseRate, 0f);
        assertEquals(98f, pressure.meanArterialPressure, 0f);
        // the local name, and none in a record whose length runs past its end
        assertEquals("0FS202A1B2C3", ProtocolUtil.parseBroadcastName(scale.advertisement(false)));
        byte[] cut = scale.advertisement(false);
        // Dropping one byte leaves the last record's declared length beyond the array's end.
        assertNull(ProtocolUtil.parseBroadcastName(Arrays.copyOf(cut, cut.length - 1)));
    }

    @Test
    public void a4PacketCarriesItsLengthEventAndProtobufBody() throws Exception {
        String packet = PacketEncoder.buildReport("0001", 36.5f, 45f, 1234, 80, true);
        // The first 16 hex characters are the 8-byte header, and the remainder is the protobuf
        // body. The hex is upper-cased before it goes to hexToBytes.
        byte[] body = HexUtils.hexToBytes(packet.substring(16).toUpperCase());
        assertEquals("fe01", packet.substring(0, 4));
        // Hex characters 4 to 8 hold the packet length, which counts the 8 header bytes plus the
        // body.
        assertEquals(body.length + 8, Integer.parseInt(packet.substring(4, 8), 16));
        // 0x4E22 is 20002, the event code, followed by the sequence "0001" passed to buildReport.
        assertEquals("4e220001", packet.substring(8, 16));
        Index index = (Index) Index.PARSER.parseFrom(body);
        assertEquals(1, index.key.version);
        String data = index.data.toStringUtf8();
        assertTrue(data, data.startsWith("C7") && data.endsWith("fe000e42fe00002d01000004d200005001"));
        // a page without its required key and data is not complete
        Page page = (Page) Page.PARSER.parsePartialFrom(new byte[]{0x18, 0x01});
        assertEquals(1, page.version);
        assertFalse(page.isInitialized());
    }

    @Test
    public void a4DataPacketIsReassembledFromChunksAndAcknowledged() {
        final List<String> records = new ArrayList<>();
        DeviceSession session = new DeviceSession(RuntimeEnvironment.getApplication(), new DeviceListener() {
            @Override
            public void onMeasureData(DeviceInfo device, String record, String command) {
                records.add(command + ":" + record);
            }

            @Override
            public void onStateChanged(ConnectionState state, String broadcastId) {
            }
        });
        session.deviceInfo = new DeviceInfo();
        GattEventHandler handler = new GattEventHandler(session);
        // the band's data packet (10002, sequence 0007): Page {key {}, data "C4" + one 18-byte record}
        String record = "0102030405060708090A0B0C0D0E0F101112";
        // The data is "C4" plus 36 hex digits, 38 ASCII bytes in all, so its length fits in the
        // single byte at body[3]. body[1] left at 0 gives the key an empty length.
        byte[] data = ("C4" + record).getBytes();
        byte[] body = new byte[data.length + 4];
        body[0] = 0x0A;
        body[2] = 0x12;
        body[3] = (byte) data.length;
        System.arraycopy(data, 0, body, 4, data.length);
        byte[] packet = HexUtils.hexToBytes(PacketEncoder.toHexPacket("0007", body, 10002).toUpperCase());
        // Feeds the packet in 20-byte slices, the last one possibly shorter, each as an upload on
        // characteristic A401. The handler must join them before decoding.
        for (int i = 0; i < packet.length; i += 20) {
            handler.onCommandUploaded(GattUuids.serviceA400, GattUuids.charA401, Arrays.copyOfRange(packet, i, Math.min(packet.length, i + 20)));
        }
        // Once the whole packet has arrived, the session's directive is set to write the C4
        // command back to the device.
        assertEquals(OperatingDirective.OPERATING_WRITE_C4_COMMAND_TO_DEVICE, session.directive);
        session.reset();
        // Exactly one record reached onMeasureData, tagged with its command C4.
        assertEquals(Arrays.asList("C4:" + record), records);
        assertTrue(session.responded);
        // the acknowledgement echoes the sequence number under event 20002
        assertEquals("FE01", session.chunks.get(0).substring(0, 4));
        assertEquals("4E220007", session.chunks.get(0).substring(8, 16));
    }

    @Test
    public void searchReportsOnlyPairingDevicesOfTheSearchedTypes() {
        final List<VitalDevice> found = new ArrayList<>();
        // ScanState is a process-wide instance, so it is initialised with the application before
        // searching.
        ScanState manager = ScanState.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.searchDevice(new DeviceSearchCallback() {
            @Override
            public void onSearchResults(VitalDevice device) {
                found.add(device);
            }
        }, Arrays.asList(ScaleType.FAT_SCALE), MeasureMode.PAIR);
        // getSingleLeScanCallback throws unless exactly one LE scan callback is registered, so
        // this also checks that searchDevice started one scan.
        BluetoothAdapter.LeScanCallback radio = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        BleVitalDevice scale = new BleVitalDevice("00:11:22:33:44:55", 0x7802, "FS202", "A1B2C3");
        BleVitalDevice monitor = new BleVitalDevice("00:11:22:33:44:66", 0x7809, "BP301", "D4E5F6");
        // a scale with a measurement, and a monitor of a type not searched for, are not reported
        radio.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(scale.address), -60, scale.advertisement(false));
        radio.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(monitor.address), -60, monitor.advertisement(true));
        radio.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(scale.address), -60, scale.advertisement(true));
        // Runs anything the scan posted to the main looper before the results are counted and the
        // search is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopSearch();
        assertEquals(1, found.size());
        DeviceInfo device = (DeviceInfo) found.get(0);
        assertEquals("FS202", device.deviceName);
        assertNull(device.broadcastId);
        assertEquals("02", device.deviceType);
        assertEquals("A3", device.protocolType);
        assertEquals("Body fat scale FS-202", device.model);
        assertEquals(1, device.pairStatus);
        // The manager keeps device name mapped to Bluetooth address for the device it reported.
        assertEquals(scale.address, manager.deviceMap.get("FS202"));
    }
}
