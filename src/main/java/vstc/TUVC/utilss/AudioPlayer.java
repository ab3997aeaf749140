/*
 * AudioPlayStart opens a stream-mode AudioTrack and starts a thread that drains the caller's
 * CustomBuffer into it, polling every 10 ms while the queue is empty. AudioPlayStop clears the
 * volatile flag and interrupts the thread, which then stops and releases the track itself.
 */
package vstc.TUVC.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM entries of a CustomBuffer (8 kHz, mono, 16 bit) on its own thread.
 */
public class AudioPlayer {

    private final CustomBuffer buffer;
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(CustomBuffer buffer) {
        this.buffer = buffer;
    }

    public synchronized boolean AudioPlayStart() {
        if (playing) {
            return true;
        }
        // The buffer is never below 1280 bytes, 80 ms of 8 kHz 16-bit mono at 16000 bytes a
        // second.
        int size = Math.max(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 1280);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        // Set before the thread starts so its loop runs.
        playing = true;
        thread = new Thread() {
            @Override
            public void run() {
                track.play();
                while (playing) {
                    CustomBufferData entry = buffer.RemoveData();
                    if (entry == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                    // Writes at most data.length bytes, even when the head claims more.
                    track.write(entry.data, 0, Math.min(entry.head.length, entry.data.length));
                }
                // The track is released on the playback thread, so AudioPlayStop doesn't wait for
                // it.
                track.stop();
                track.release();
            }
        };
        thread.start();
        return true;
    }

    public synchronized void AudioPlayStop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public boolean isAudioPlaying() {
        return playing;
    }
}
