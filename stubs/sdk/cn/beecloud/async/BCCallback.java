/*
 * Stand-in for the BeeCloud payment SDK's BCCallback (a vendor jar no registry serves): gets the
 * outcome of a request.
 */
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
