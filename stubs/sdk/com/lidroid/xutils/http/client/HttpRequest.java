/*
 * Stand-in for xUtils 2's HttpRequest (the library is not served by any registry): only its
 * method names are used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only GET and POST; xUtils also has PUT, DELETE and more.
     */
    public enum HttpMethod {
        GET, POST
    }
}
