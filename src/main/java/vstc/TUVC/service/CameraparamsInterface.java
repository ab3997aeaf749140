/*
 * Callback contract that receives a camera's uid, its parameter string and its camera type.
 */
package vstc.TUVC.service;

public interface CameraparamsInterface {

	public void camraInfoBack(String uid, String strParams, int cameraType);
}
