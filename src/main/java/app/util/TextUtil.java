package app.util;

/**
 * Text helpers for device names.
 */
public class TextUtil {

    // Device name as shown in the device lists.
    public static String formatName(String name) {
        return name.trim();
    }
}
