/*
 * Stand-in for the smart-home SDK's OnRecvListener (the SDK is not served by any registry here):
 * the answer to a sent packet, or null when none came in time.
 */
package elle.home.protocol;

public interface OnRecvListener {
    void OnRecvData(PacketCheck packetcheck);
}
