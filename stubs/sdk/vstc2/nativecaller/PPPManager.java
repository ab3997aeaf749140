/*
 * Stand-in for the camera maker's native P2P SDK's PPPManager (vstc2.nativecaller, a JNI library
 * no registry serves). The app uses only its decoded-frame holder, VideoFrame.
 */
package vstc2.nativecaller;

public class PPPManager {

    /** One decoded picture: YUV420p (Y plane, then U and V) in videoBuffer, its byte count in length. */
    public static class VideoFrame {
        public int width;
        public int height;
        public int length;
        public byte[] videoBuffer;
    }
}
