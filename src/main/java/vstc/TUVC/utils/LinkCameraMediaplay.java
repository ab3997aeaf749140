package vstc.TUVC.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the voice prompts of the add-camera screens, one at a time.
 */
public class LinkCameraMediaplay {

    private static LinkCameraMediaplay instance;
    private MediaPlayer player;

    public static synchronized LinkCameraMediaplay getInstance() {
        if (instance == null) {
            instance = new LinkCameraMediaplay();
        }
        return instance;
    }

    /** Stops the prompt playing, if any, and plays the raw sound given. */
    public synchronized void startPlayerMedia(Context context, int rawId) {
        // Stopping first means two prompts never play at once and the old player is released.
        stopPlayerMedia();
        // create gives null when the sound cannot be prepared; then nothing plays and player stays
        // null.
        player = MediaPlayer.create(context, rawId);
        if (player != null) {
            player.start();
        }
    }

    public synchronized void stopPlayerMedia() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // A released player cannot be used again, hence null.
            player.release();
            player = null;
        }
    }
}
