/*
 * Mutable holder for the device id, member id and user-info type of a write; toString labels it
 * WriteSuccessListener.
 */
package app.ble.gatt;

import app.packet.UserInfoType;

public class DeviceWriteResult {
	
    public String deviceId;
    public String memberId;
    public UserInfoType userInfoType;

    @Override
    public String toString() {
        return "WriteSuccessListener [deviceId=" + deviceId + ", memberId=" + memberId + ", userInfoType=" + userInfoType + "]";
    }
}
