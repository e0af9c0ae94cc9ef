package com.velvilor.wallet.base.appertizers;

/**
 * Failure handed to callbacks: a code (HTTP status, business result code or one of the local
 * 9xxxx codes), a message for the user and an optional note for developers.
 */
public class SPError {

    private final String mCode;
    private final String mMessage;
    private final String mDetail;

    /**
     * Message and detail may be null. The detail has no getter and appears only in toString.
     */
    public SPError(String code) {
        this(code, null, null);
    }

    public SPError(String code, String message) {
        this(code, message, null);
    }

    public SPError(String code, String message, String detail) {
        mCode = code;
        mMessage = message;
        mDetail = detail;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // The detail part is left out when it is null, e.g. SPError{code='500', message='null'}.
        return "SPError{code='" + mCode + "', message='" + mMessage + "'"
                + (mDetail == null ? "" : ", detail='" + mDetail + "'") + "}";
    }
}
