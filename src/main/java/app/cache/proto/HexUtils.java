/*
 * Static helpers for hex strings used by the message parsers. They convert hex text to bytes, cut
 * byte ranges out of hex text and turn a hex count of seconds into a Date.
 */
package app.cache.proto;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HexUtils {
    private static final String hexchars = "0123456789ABCDEF";

    /**
     * Each pair is looked up by position in hexchars, e.g. "3F" gives 3 << 4 | 15 = 0x3F; a
     * trailing odd character is ignored.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length() / 2;
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = (byte)((hexchars.indexOf(s.charAt(2 * i)) << 4) | hexchars.indexOf(s.charAt(2 * i + 1)));
        }
        return ret;
    }

    public static String zeros(int n) {
        if (n <= 0) {
            return "";
        }

        StringBuilder ans = new StringBuilder();
        for (int i = 0; i < n; i++) {
            ans.append("0");
        }

        return ans.toString();
    }

    public static int hexDigit(char c, int pos) {
        int value = Character.digit(c, 16);
        if (value == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + c + " at index " + pos);
        }
        return value;
    }

    /**
     * Accepts either letter case through hexDigit and throws on odd length or on any non-hex
     * character, naming its index; e.g. {'a','0'} gives 0xA0.
     */
    public static byte[] charsToBytes(char[] chars) {
        int len = chars.length;
        // check for odd length
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = hexDigit(chars[j], j) << 4;
            ++j;

            f = f | hexDigit(chars[j], j);
            ++j;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }

    /**
     * Begin and end are inclusive byte indices with two hex digits per byte, so slice(s, 1, 6)
     * returns characters 2 to 13. A string that is too short throws
     * StringIndexOutOfBoundsException.
     */
    public static String slice(String str, int begin, int end) {
        return str.substring(2 * begin, 2 * (end + 1));
    }

    /**
     * Reads s as hex seconds, counted either since the epoch or, when isRelative is set, back from
     * now. It then shifts the result back by the default time zone's raw offset, e.g. 3600 seconds
     * for a zone one hour ahead.
     */
    public static Date parseTime(String s, boolean isRelative) {
        // Non-hex input throws NumberFormatException.
        long time = Long.valueOf(s, 16);
        Calendar cal = Calendar.getInstance();
        if (isRelative) {
            cal.setTimeInMillis((System.currentTimeMillis() / 1000 - time) * 1000);
        } else {
            cal.setTimeInMillis(time * 1000);
        }

        int time_zone = TimeZone.getDefault().getRawOffset() / 1000;
        cal.add(Calendar.SECOND, -time_zone);

        return cal.getTime();
    }
}
