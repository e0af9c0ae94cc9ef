/*
 * Holds the server's result fields and decides success and error details from resultCode alone.
 */
package com.velvilor.wallet.base.net;

import java.io.Serializable;

/**
 * Response
 */
public class SPBaseNetResponse implements Serializable, SPINetResponse {

    public String resultDetail; //结果描述
    public String resultCode;
    public String resultMessage;
    public String errorCode;
    public String errorCodeDes;
    //请求URL
    public String requestUrl;
    public String mRequestTime;
    public String mResposeTime;
    public String errorClass;

    private static final long serialVersionUID = 2797216830667718498L;

    @Override
    public boolean isSuccessful() {
        // Success is resultCode "0" or "SUCCESS", case ignored; null counts as failure.
        return "0".equalsIgnoreCase(resultCode) || "SUCCESS".equalsIgnoreCase(resultCode);
    }

    @Override
    public String getErrorCode() {
        // For "SUCCESS" or "FAIL" the detail sits in errorCode and errorCodeDes; any other
        // resultCode, e.g. "10006", is itself returned as the code, with resultMessage as the
        // message.
        return "SUCCESS".equalsIgnoreCase(resultCode) || "FAIL".equalsIgnoreCase(resultCode) ? errorCode : resultCode;
    }

    @Override
    public String getErrorMessage() {
        return "SUCCESS".equalsIgnoreCase(resultCode) || "FAIL".equalsIgnoreCase(resultCode) ? errorCodeDes : resultMessage;
    }
}
