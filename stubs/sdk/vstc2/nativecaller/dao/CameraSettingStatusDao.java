/*
 * Stand-in for the camera maker's native P2P SDK's listener type (vstc2.nativecaller, no registry
 * serves it): what a camera settings screen is told about a device's P2P connection.
 */
package vstc2.nativecaller.dao;

/**
 * Told each device status the camera SDK reports: msgType 0 is the connection status (2 online,
 * 8 to 10 wrong user or password).
 */
public interface CameraSettingStatusDao {
    void setPPPPMsgNotifyData(String did, int msgType, int param);
}
