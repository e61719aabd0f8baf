package app.packet;

import app.ble.gatt.BloodPressureData;
import app.ble.gatt.SessionCache;
import app.ble.gatt.WeightDataA3;
import app.device.type.UuidDeviceTypes;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Byte helpers of the BLE layer: advertising names, characteristic strings and the measurement
 * frames of the A3 devices. Multi-byte numbers in a frame are little-endian.
 */
public class ProtocolUtil {
    public static final UuidDeviceTypes uuidDeviceTypes = new UuidDeviceTypes();

    /** The local name (AD type 0x09, else the shortened 0x08) of an advertising record, or null. */
    public static String parseBroadcastName(byte[] scanRecord) {
        int index = 0;
        while (index < scanRecord.length - 1) {
            int length = scanRecord[index] & 0xff;
            if (length == 0 || index + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[index + 1] & 0xff;
            if (type == 0x09 || type == 0x08) {
                return new String(scanRecord, index + 2, length - 1, StandardCharsets.US_ASCII);
            }
            index += length + 1;
        }
        return null;
    }

    /**
     * Users a device holds, told by its firmware: one for a pedometer (type "04"), else the last
     * digit of the firmware version (one when it ends otherwise).
     */
    public static int parseFirmwareCode(String firmwareVersion, String deviceType) {
        if ("04".equals(deviceType) || firmwareVersion == null || firmwareVersion.isEmpty()) {
            return 1;
        }
        char last = firmwareVersion.charAt(firmwareVersion.length() - 1);
        return Character.isDigit(last) && last != '0' ? last - '0' : 1;
    }

    /** The discovered service that is of the device's type, or null. */
    public static UUID resolveServiceUuid(String deviceType, SessionCache services) {
        for (Object uuid : services.items) {
            if (deviceType.equals(UuidDeviceTypes.deviceTypes.get(uuid.toString()))) {
                return (UUID) uuid;
            }
        }
        return null;
    }

    /** The protocol a service is spoken in, or null. */
    public static DeviceProtocol resolveProtocolType(UUID service) {
        for (DeviceProtocol protocol : new DeviceProtocol[]{DeviceProtocol.A2, DeviceProtocol.A3, DeviceProtocol.GENERIC_FAT, DeviceProtocol.A4}) {
            if (uuidDeviceTypes.getServiceUuids(protocol).contains(service.toString())) {
                return protocol;
            }
        }
        return null;
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8).trim();
    }

    static int uint16(byte[] frame, int offset) {
        return (frame[offset] & 0xff) | (frame[offset + 1] & 0xff) << 8;
    }

    static long uint32(byte[] frame, int offset) {
        return uint16(frame, offset) | (long) uint16(frame, offset + 2) << 16;
    }

    static String date(long utc) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(utc * 1000));
    }

    /**
     * Weight frame (type 0x02, 20 bytes): weight in 0.01 kg, UTC seconds, basal metabolism in kcal,
     * body fat, body water, visceral fat level, muscle mass and bone density in tenths, battery %.
     * Returns null for any other frame.
     */
    public static WeightDataA3 parseWeightData(byte[] frame) {
        if (frame == null || frame.length < 20 || frame[0] != 0x02) {
            return null;
        }
        WeightDataA3 data = new WeightDataA3();
        data.weight = uint16(frame, 1) / 100.0;
        data.utc = uint32(frame, 3);
        data.date = date(data.utc);
        data.basalMetabolism = uint16(frame, 7);
        data.bodyFatRatio = uint16(frame, 9) / 10f;
        data.bodyWaterRatio = uint16(frame, 11) / 10f;
        data.visceralFatLevel = uint16(frame, 13) / 10f;
        data.muscleMassRatio = uint16(frame, 15) / 10f;
        data.boneDensity = uint16(frame, 17) / 10f;
        data.battery = frame[19] & 0xff;
        return data;
    }

    /**
     * Blood pressure frame (type 0x08, 15 bytes): systolic, diastolic and mean arterial pressure in
     * mmHg, pulse per minute, UTC seconds, user number, battery %. Returns null for any other frame.
     */
    public static BloodPressureData parseBloodPressureData(byte[] frame) {
        if (frame == null || frame.length < 15 || frame[0] != 0x08) {
            return null;
        }
        BloodPressureData data = new BloodPressureData();
        data.systolic = uint16(frame, 1);
        data.diastolic = uint16(frame, 3);
        data.meanArterialPressure = uint16(frame, 5);
        data.pulseRate = uint16(frame, 7);
        data.utc = uint32(frame, 9);
        data.date = date(data.utc);
        data.userId = frame[13] & 0xff;
        data.deviceSelectedUnit = "mmHg";
        data.battery = frame[14] & 0xff;
        return data;
    }
}
