/*
 * Serializable attachment record; placeholder starts as "-", flags as 0, and the remaining strings
 * start null.
 */
package app.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    public String fileName;
    public String filePath;
    public String mimeType;
    public String checksum;
    public String placeholder = "-";
    public int flags = 0;
}
