/*
 * Stand-in for xUtils 2's HttpRequest (the xUtils jar is not served by any registry): here only
 * its HttpMethod names, which HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
