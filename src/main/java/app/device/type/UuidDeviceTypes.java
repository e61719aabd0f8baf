/*
 * Static tables that map advertised service UUIDs to type codes, type codes to ScaleType values
 * and model keys to display names, plus a lookup of the service UUIDs each DeviceProtocol scans
 * for. A static initializer fills the tables once.
 */
package app.device.type;

import app.packet.DeviceProtocol;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The advertised 16-bit services of the vital devices: which protocol they speak and which kind of
 * device they are ("01" weight scale, "02" fat scale, "03" kitchen scale, "04" pedometer,
 * "06" height ruler, "08" blood pressure monitor), and the models by broadcast-name key.
 */
public class UuidDeviceTypes {
    /**
     * Keys are full lowercase UUID strings, and several map to one code: 7802, 7892 and 78a2 all
     * give "02", and a400 and fee7 give "04".
     */
    public static final Map<String, String> deviceTypes = new HashMap<>();
    public static final Map<String, String> deviceModels = new HashMap<>();
    /**
     * Only the six codes listed are mapped, so a lookup of "05" or "07" returns null.
     */
    public static final Map<String, ScaleType> scaleTypes = new HashMap<>();

    static {
        deviceTypes.put(uuid("7801"), "01");
        deviceTypes.put(uuid("7802"), "02");
        deviceTypes.put(uuid("780a"), "03");
        deviceTypes.put(uuid("7803"), "04");
        deviceTypes.put(uuid("7889"), "06");
        deviceTypes.put(uuid("7809"), "08");
        deviceTypes.put(uuid("7892"), "02");
        deviceTypes.put(uuid("78a2"), "02");
        deviceTypes.put(uuid("a400"), "04");
        deviceTypes.put(uuid("fee7"), "04");
        scaleTypes.put("01", ScaleType.WEIGHT_SCALE);
        scaleTypes.put("02", ScaleType.FAT_SCALE);
        scaleTypes.put("03", ScaleType.KITCHEN_SCALE);
        scaleTypes.put("04", ScaleType.PEDOMETER);
        scaleTypes.put("06", ScaleType.HEIGHT_RULER);
        scaleTypes.put("08", ScaleType.SPHYGMOMANOMETER);
        deviceModels.put("WS101", "Weight scale WS-101");
        deviceModels.put("FS202", "Body fat scale FS-202");
        deviceModels.put("BP301", "Blood pressure monitor BP-301");
    }

    /**
     * Expands a 16-bit id into the Bluetooth base UUID, so "7801" gives
     * "00007801-0000-1000-8000-00805f9b34fb". Lookups in deviceTypes must use this exact lowercase
     * form.
     */
    static String uuid(String shortUuid) {
        return "0000" + shortUuid + "-0000-1000-8000-00805f9b34fb";
    }

    /**
     * A protocol without a case gets an empty fixed-size list, and a null protocol throws
     * NullPointerException at the switch.
     */
    public List<String> getServiceUuids(DeviceProtocol protocol) {
        switch (protocol) {
            case A2:
                return Arrays.asList(uuid("7801"), uuid("7803"));
            case A3:
                return Arrays.asList(uuid("7802"), uuid("7809"), uuid("780a"), uuid("7889"));
            case GENERIC_FAT:
                return Arrays.asList(uuid("7892"), uuid("78a2"));
            case A4:
                return Arrays.asList(uuid("a400"), uuid("fee7"));
            default:
                return Arrays.asList();
        }
    }
}
