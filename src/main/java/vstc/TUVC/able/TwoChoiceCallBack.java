/*
 * Single no-argument callback run when the confirming choice is made.
 */
package vstc.TUVC.able;

public interface TwoChoiceCallBack {
    void twoChoiceSure();
}
