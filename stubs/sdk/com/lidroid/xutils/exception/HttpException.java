/*
 * Stand-in for xUtils 2's HttpException (the xUtils jar is not served by any registry): a failed
 * request, with the HTTP status when there was one (0 for a transport error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
