/*
 * Callback contract that receives one NVS camera list entry together with its network settings.
 */
package vstc.TUVC.service;

public interface NVSCameraListInterface {

	public void nvsCameraListback(String uid, String strName, int cameraType, String ip, String port, String mask, int iSunID);
}
