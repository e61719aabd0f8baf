package app.device.type;

/**
 * Number encodings of the device frames, little-endian: two-byte values are IEEE 11073 SFLOAT
 * (4-bit exponent, 12-bit mantissa), four-byte values FLOAT (8-bit exponent, 24-bit mantissa) with
 * exponent -2, i.e. hundredths.
 */
public class Int32Encoder {

    /** The value with the finest of the exponents -2, -1 and 0 whose mantissa fits 12 bits. */
    public static byte[] encodeTwoBytes(float value) {
        int exponent = -2;
        long mantissa = Math.round(value * 100);
        while (Math.abs(mantissa) > 2047 && exponent < 0) {
            exponent++;
            mantissa = Math.round(value * Math.pow(10, -exponent));
        }
        int sfloat = (exponent & 0xF) << 12 | (int) (mantissa & 0xFFF);
        return new byte[]{(byte) sfloat, (byte) (sfloat >> 8)};
    }

    public static byte[] encodeFourBytes(float value) {
        int mantissa = Math.round(value * 100);
        return new byte[]{(byte) mantissa, (byte) (mantissa >> 8), (byte) (mantissa >> 16), (byte) 0xFE};
    }

    /** The serial number a device id stands for: the id in upper case. */
    public static String toDeviceSn(String deviceId) {
        return deviceId.toUpperCase();
    }

    public static byte[] encodeLong(long value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
