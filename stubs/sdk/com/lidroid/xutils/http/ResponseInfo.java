/*
 * Stand-in for xUtils 2's ResponseInfo (the library is not served by any registry): the status
 * and the result (body text or downloaded file) of a finished request.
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
