/*
 * Callback contract that hands over doorbell data bytes and their length for a uid.
 */
package vstc.TUVC.service;

public interface DoorBellCallBackInterface {
    void getDoorBellData(String uid, byte[] data, int len);
}
