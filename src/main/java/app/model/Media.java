package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable media record. Each field's serialized name is given by its annotation.
 */
public class Media implements Serializable {
    @SerializedName("id")
    public int mediaId;
    @SerializedName("url")
    public String url;
    @SerializedName("fileType")
    public String fileType;
    @SerializedName("name")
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
