/*
 * Callback contract that receives Zigbee data for a uid as strings: id, sensor type and JSON
 * value.
 */
package vstc.TUVC.service;

public interface ZigbeeInterface {

	public void ZigbeeCallback(String uid, String strZigbee, String valueID, String sensorType, String jsonValue); 
}
