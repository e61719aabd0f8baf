/*
 * Collects GATT service, characteristic and descriptor UUIDs as shared public constants, each a
 * 16-bit value set into the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb. Field
 * initialisers and static blocks run in source order on first use of the class. The blocks parse
 * further UUID strings but keep none, so they only check that those strings parse.
 */
package app.ble.gatt;

import java.util.UUID;

public class GattUuids {
    
    /**
     * Standard Device Information service 0x180A, which by the standard holds the 0x2A2x string
     * characteristics declared further down.
     */
    public static final UUID deviceInfoService = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorServiceA = UUID.fromString("00008a81-0000-1000-8000-00805f9b34fb");

    // UUIDs that are parsed without being stored
    static {
        // The result is dropped, so the only effect is at class load: a malformed string would
        // throw IllegalArgumentException there and GattUuids would fail to initialise.
        UUID.fromString("00008a82-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Standard Client Characteristic Configuration descriptor 0x2902; a client writes its value to
     * switch notifications or indications on for the characteristic that owns it.
     */
    public static final UUID clientConfigDescriptor = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID service7802   = UUID.fromString("00007802-0000-1000-8000-00805f9b34fb");
    public static final UUID char8a21      = UUID.fromString("00008a21-0000-1000-8000-00805f9b34fb");
    public static final UUID char8a22      = UUID.fromString("00008a22-0000-1000-8000-00805f9b34fb");
    static {
        UUID.fromString("00008a23-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008a20-0000-1000-8000-00805f9b34fb");
    }
    public static final UUID service7809   = UUID.fromString("00007809-0000-1000-8000-00805f9b34fb");
    static {
        // Same discard-only check, run between the service7809 and service7801 initialisers
        // because static code runs in source order.
        UUID.fromString("00008a91-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008a92-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008a90-0000-1000-8000-00805f9b34fb");
    }
    public static final UUID service7801   = UUID.fromString("00007801-0000-1000-8000-00805f9b34fb");
    static {
        UUID.fromString("00008a11-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008a10-0000-1000-8000-00805f9b34fb");
    }
    public static final UUID service780a   = UUID.fromString("0000780a-0000-1000-8000-00805f9b34fb");
    static {
        UUID.fromString("00008aa1-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008aa2-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008aa0-0000-1000-8000-00805f9b34fb");
    }
    public static final UUID service7803   = UUID.fromString("00007803-0000-1000-8000-00805f9b34fb");
    static {
        UUID.fromString("00008a31-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008a32-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00008a30-0000-1000-8000-00805f9b34fb");
    }
    public static final UUID service7892   = UUID.fromString("00007892-0000-1000-8000-00805f9b34fb");
    public static final UUID service7889   = UUID.fromString("00007889-0000-1000-8000-00805f9b34fb");
    public static final UUID char8A24      = UUID.fromString("00008A24-0000-1000-8000-00805f9b34fb");
    /**
     * Hex parsing ignores case, so this equals char8a22, and toString() of either gives lower
     * case.
     */
    public static final UUID char8A22      = UUID.fromString("00008A22-0000-1000-8000-00805f9b34fb");
    
    /**
     * Each 0x2Axx short value expands through the base UUID, e.g. 0x2A29 becomes
     * 00002a29-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID manufacturerNameChar = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID modelNumberChar = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID serialNumberChar = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID hardwareRevisionChar = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID firmwareRevisionChar = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID softwareRevisionChar = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    
    static {
        UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a50-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Standard Glucose service 0x1808.
     */
    public static final UUID glucoseService = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
    static {
        UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a34-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a51-0000-1000-8000-00805f9b34fb");
    }
    
    public static final UUID service78a2 = UUID.fromString("000078a2-0000-1000-8000-00805f9b34fb");
    /**
     * Upper-case hex parses to the same value as lower case, so toString returns
     * 0000a400-0000-1000-8000-00805f9b34fb; match discovered UUIDs with equals, not against this
     * literal text.
     */
    public static final UUID serviceA400 = UUID.fromString("0000A400-0000-1000-8000-00805f9b34fb");
    public static final UUID charA402 = UUID.fromString("0000A402-0000-1000-8000-00805f9b34fb");
    public static final UUID charA401 = UUID.fromString("0000A401-0000-1000-8000-00805f9b34fb");
    
    public static final UUID techServiceFEE7 = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
}
