package app.model;

import java.io.Serializable;

/**
 * Serializable covid test entry. The constructor assigns only token, userId and deviceId.
 */
public class CovidTest implements Serializable {
    public String token;
    public String userId;
    public String deviceId;
    public String extra;

    public CovidTest(String token, String userId, String deviceId, String extra, int i) {
        this.token = token;
        this.userId = userId;
        this.deviceId = deviceId;
    }
}
