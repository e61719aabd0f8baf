package app.packet;

import android.util.Log;

/**
 * Log of the BLE layer: level 1 error, 2 info, 3 debug, tagged with the reporting class.
 */
public class BleLog {

    public static void log(Object source, String message, int level) {
        String tag = (source instanceof Class ? (Class<?>) source : source.getClass()).getSimpleName();
        if (level == 1) {
            Log.e(tag, message);
        } else if (level == 2) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
