/*
 * Stand-in for the camera maker's native P2P SDK's PPPChannel (vstc2.nativecaller, a JNI library
 * no registry serves): one P2P channel to a camera. The app only keeps a reference to one
 * (PlayVideoFragment.getPPPChannel), so it has no members here.
 */
package vstc2.nativecaller;

public class PPPChannel {
}
