/*
 * Serializable media record whose four fields map through Gson's SerializedName to the JSON keys
 * id, url, fileType and name. Getters expose only the url and the file type.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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
     * Only id, url, name and fileType are stored; the other arguments are ignored.
     */
    public Media(int id, String n, String url, String l, int a, int v, int b, String checksum, int type, String name, String fileType, int e, int mediaType, int meta, int sortOrder) {
        // Argument position matters here: url is the third argument, and the name field takes the
        // tenth argument, not the second one called n.
        this.mediaId = id;
        this.url = url;
        this.name = name;
        this.fileType = fileType;

    }


    public String getFileType() {
        return fileType;
    }


    public String getUrl() {
        return url;
    }
}
