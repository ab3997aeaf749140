/*
 * Stand-in for xUtils 2's ResponseInfo (the xUtils jar is not served by any registry): the status
 * and body of a finished HttpUtils request.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
