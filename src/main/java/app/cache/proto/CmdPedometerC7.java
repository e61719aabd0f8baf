/*
 * Splits a hex-encoded message into string fields by fixed byte position using HexUtils.slice. It
 * decodes some of the spans as text and keeps the others as hex digits.
 */
package app.cache.proto;

/**
 * Parses the 0xC7 pedometer message: MAC, model, software and hardware versions and time zone.
 */
public class CmdPedometerC7 {
    public String raw = null;
    public String cmd = "";
    public String mac = "";
    public String model = "";
    public String softwareVer = "";
    public String hardwareVer = "";
    public String timeZone = "";
    public boolean isError = false;

    /**
     * Byte layout: 0 is the command; 1-6 is the MAC, kept as hex; 7-11 is the model, 12-15 the
     * software version and 16-19 the hardware version, all decoded as text; 20 is the time zone,
     * kept as hex. Input shorter than 21 bytes (42 hex digits) throws and sets isError, and fields
     * assigned before the failure keep their values.
     */
    public CmdPedometerC7(String msg) {
        try {
            this.raw = msg;
            this.cmd = HexUtils.slice(this.raw, 0, 0);
            this.mac = HexUtils.slice(this.raw, 1, 6);
            this.model = hexToString(HexUtils.slice(this.raw, 7, 11));
            this.softwareVer = hexToString(HexUtils.slice(this.raw, 12, 15));
            this.hardwareVer = hexToString(HexUtils.slice(this.raw, 16, 19));
            this.timeZone = HexUtils.slice(this.raw, 20, 20);
        } catch (Exception ex) {
            this.isError = true;
        }
    }

    /**
     * Turns each pair of hex digits into one character by its code, e.g. "4142" gives "AB"; an
     * odd-length input throws.
     */
    public String hexToString(String hexString) {
        String result = "";
        for (int i = 0; i < hexString.length(); i += 2) {
            String str = hexString.substring(i, i + 2);
            int ch = Integer.parseInt(str, 16);
            result += (char) ch;
        }
        return result;
    }

    @Override
    public String toString() {
        return "CmdPedometerC7 [msg=" + raw + ", CMD=" + cmd + ", MAC=" + mac + ", Model=" + model
                + ", SoftwareVer=" + softwareVer + ", HardwareVer=" + hardwareVer + ", TimeZone="
                + timeZone + ", IsError=" + isError
                + "]\n\n";
    }
}
