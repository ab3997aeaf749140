/*
 * Callback contract that receives sensor data as a string, with its uid and sensor type.
 */
package vstc.TUVC.service;

public interface SensorListActivityInterface {

	public void CallBackMessages(String uid, String data, int sensortype);
}
