/*
 * Stand-in for xUtils 2's DbException (the xUtils jar is not served by any registry): what
 * DbUtils throws when a statement fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
