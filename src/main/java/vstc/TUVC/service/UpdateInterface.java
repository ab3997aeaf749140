/*
 * Interface with a single callback method, ation, that takes no arguments and returns nothing.
 */
package vstc.TUVC.service;

public interface UpdateInterface {
    public void ation();
}
