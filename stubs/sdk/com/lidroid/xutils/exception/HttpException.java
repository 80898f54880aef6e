// Stand-in for xUtils 2 (not served by any registry): a request that failed, with its HTTP status if it had one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(int exceptionCode, String msg) {
        super(exceptionCode + " " + msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
