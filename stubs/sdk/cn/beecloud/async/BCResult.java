/*
 * Stand-in for the BeeCloud payment SDK's BCResult (a vendor jar no registry serves): what a
 * request hands back.
 */
package cn.beecloud.async;

public interface BCResult {
}
