package app.printer.label;

import android.content.Context;

/**
 * Builds the command string a label printer takes: each field is reduced to printable
 * characters and the whole command is framed with its command code between STX and ETX.
 */
public class PrinterHelper {
    public static PrinterHelper instance;
    public final Context context;

    public PrinterHelper(Context context) {
        this.context = context;
    }

    public String toPrintable(String text) {
        return text.replaceAll("[^\\x20-\\x7E\\n]", "");
    }

    public String encodeCommand(int code, String command) {
        return "\u0002" + code + command + "\u0003";
    }
}
