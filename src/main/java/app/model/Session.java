package app.model;

import java.io.Serializable;

/**
 * Serializable session holder. The constructor assigns only token, userId and deviceId.
 */
public class Session implements Serializable {
    public String token;
    public String userId;
    public String deviceId;
    public String extra;

    public Session(String token, String userId, String deviceId, String extra, int i) {
        this.token = token;
        this.userId = userId;
        this.deviceId = deviceId;
    }
}
