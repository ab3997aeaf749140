package vstc.TUVC.utilss;

/**
 * Receiver of the API's error results that NewApi keeps for its callers.
 */
public interface ErrResultAllInterface {
}
