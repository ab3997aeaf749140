package vstc.TUVC.able;

/**
 * Delivers the Wi-Fi password dialog's answer: code 1 for cancel, 2 for OK, with the password.
 */
public interface InputWifiCallBack {
	void inputWifi(int code, String pwd);
}
