/*
 * Callback contract that receives one sensor reading for a uid: time, type, format and four
 * values.
 */
package vstc.TUVC.service;

public interface SensorListActivityAllDataInterface {

	public void CallBackMessage(String uid, String curtime, int sensortype, int format, int pianyi,
			int validate, int value1, int value2, int value3, int value4);
}
