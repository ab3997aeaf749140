package vstc.TUVC.utilss;

import java.util.LinkedList;

/**
 * A queue of audio entries between the decoder's callback and the player.
 */
public class CustomBuffer {

    /**
     * Unbounded: entries pile up while nobody removes them.
     */
    private final LinkedList<CustomBufferData> queue = new LinkedList<CustomBufferData>();

    public synchronized void addData(CustomBufferData data) {
        queue.addLast(data);
    }

    /** The oldest entry, or null when there is none. */
    public synchronized CustomBufferData RemoveData() {
        // null rather than waiting, so the player can poll and still check its stop flag.
        return queue.isEmpty() ? null : queue.removeFirst();
    }

    public synchronized void ClearAll() {
        queue.clear();
    }
}
