package vstc.TUVC.able;

/**
 * Callback notified with an int value when a view change is reported.
 */
public interface OnViewChangeListener {
	public void onViewChange(int view);
}
