package vstc.TUVC.utilss;

/**
 * Head of an audio buffer entry: its start code and length.
 */
public class CustomBufferHead {
    public int startcode;
    /**
     * Number of PCM bytes in the entry's data.
     */
    public int length;
}
