package vstc.TUVC.able;

/**
 * Delivers a Wi-Fi input result; the meaning of name is left to the implementers.
 */
public interface InputWifiCallBack {
	void inputWifi(int name, String id);
}
