package app.model;

import java.io.Serializable;

/**
 * Serializable media record. Each field's serialized name is given by its annotation.
 */
public class Media implements Serializable {
    @e.f.c.b0.b("id")
    public int mediaId;
    @e.f.c.b0.b("url")
    public String url;
    @e.f.c.b0.b("fileType")
    public String fileType;
    @e.f.c.b0.b("name")
    public String name;

    /**
     * Only id, f, c and d are stored, as mediaId, url, name and fileType.
     */
    public Media(int id, String n, String f, String l, int a, int v, int b, String checksum, int type, String c, String d, int e, int mediaType, int meta, int sortOrder) {
        this.mediaId = id;
        this.url = f;
        this.name = c;
        this.fileType = d;

    }


    public String getFileType() {
        return fileType;
    }


    public String getUrl() {
        return url;
    }
}
