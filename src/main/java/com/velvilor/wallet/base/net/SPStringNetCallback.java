/*
 * Callback that hands the raw response to onSuccess as a String, leaving the other hooks empty and
 * onError returning false.
 */
package com.velvilor.wallet.base.net;

import com.velvilor.wallet.base.appertizers.SPError;

import java.io.IOException;

/**
 * 使用String格式解析返回数据
 */
public abstract class SPStringNetCallback implements SPINetCallback<String> {
    @Override
    public String parseRawResponse(Object rawResponse) throws IOException {
        try {
            // A null raw value throws NullPointerException here, which is rethrown as IOException.
            return rawResponse.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    @Override
    public void onBefore(Object extra) {

    }

    @Override
    public void onAfter(Object extra) {

    }

    @Override
    public abstract void onSuccess(String result, Object extra);

    @Override
    public boolean onError(SPError error, Object extra) {
        return false;
    }
}
