/*
 * Decodes a hex-encoded pedometer message into a delete flag, weight, height and an optional
 * weekly step target. Each value is read at a fixed byte position through HexUtils.slice.
 */
package app.cache.proto;

import java.text.DecimalFormat;

public class CmdPedometerCB {
    public String raw = null;
    public String cmd = "";
    public String deleteData = "";
    public float weight = 0f;
    public float height = 0f;
    public int targetState = 0;
    public int weekTargetStep = 0;

    public boolean isError = false;
    public DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * Weight and height each use one exponent byte followed by a three-byte mantissa. Any parse or
     * length error sets isError, prints the stack trace and leaves later fields at their defaults.
     */
    public CmdPedometerCB(String s) {
        try {
            this.raw = s;
            this.cmd = s.substring(0, 2);
            this.deleteData = HexUtils.slice(this.raw, 1, 1);

            String temp = HexUtils.slice(this.raw, 3, 5);
            // Subtracting 256 turns the exponent byte into a negative power of ten. For example,
            // FE gives -2, so mantissa bytes 00 1D 4C (7500) give 75.00.
            int value = Integer.parseInt(HexUtils.slice(this.raw, 2, 2), 16) - 256;
            double profile = Integer.parseInt(temp, 16) * Math.pow(10, value);

            this.weight = (float) profile;
            // Rounds to two decimals by formatting with decimalFormat and parsing the text back.
            this.weight = (float) Double.parseDouble(decimalFormat.format(weight));

            temp = HexUtils.slice(this.raw, 7, 9);
            value = Integer.parseInt(HexUtils.slice(this.raw, 6, 6), 16) - 256;
            profile = Integer.parseInt(temp, 16) * Math.pow(10, value);
            this.height = (float) profile;
            this.height = (float) Double.parseDouble(decimalFormat.format(height));

            this.targetState = Integer.parseInt(HexUtils.slice(this.raw, 10, 10), 16);
            // Bytes 11-14 are read only when the target state is 1; otherwise weekTargetStep stays
            // 0. A value above 7FFFFFFF fails parseInt and sets isError.
            if (this.targetState == 1) {
                this.weekTargetStep = Integer.parseInt(HexUtils.slice(this.raw, 11, 14), 16);
            }
        } catch (Exception ex) {
            this.isError = true;
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "CmdPedometerCB [msg=" + this.raw + ", CMD=, PushCmd=" + this.cmd + ", DeleteData=" + this.deleteData
                + ", Weight=" + this.weight + ", Height=" + this.height + ", TargetState=" + this.targetState + ", WeekTargetStep="
                + this.weekTargetStep + ", IsError=" + this.isError + ", df=" + this.decimalFormat + "]\n\n";
    }
}
