package app.model;

/**
 * Printer setting pair. tagId starts at 0 and tagName starts null.
 */
public class PrinterSetting {
    public int tagId;
    public String tagName;
}
