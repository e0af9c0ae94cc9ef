/*
 * An upload exception that carries the HTTP status code of the response, built from either a
 * message or a cause.
 */
package com.zaltedex.analytics.exceptions;

/**
 * Description: SDP日志回传时返回的响应信息异常
 */
public class ResponseErrorException extends Exception {

    public ResponseErrorException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public ResponseErrorException(Throwable cause, int httpCode) {
        super(cause);
        this.httpCode = httpCode;
    }


    private int httpCode;

    public int getHttpCode() {
        return httpCode;
    }
}
