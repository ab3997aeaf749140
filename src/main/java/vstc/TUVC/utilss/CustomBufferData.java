package vstc.TUVC.utilss;

/**
 * An audio buffer entry: head and PCM bytes.
 */
public class CustomBufferData {
    public CustomBufferHead head;
    /**
     * The player writes head.length bytes of it, at most its length.
     */
    public byte[] data;
}
