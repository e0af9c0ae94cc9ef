/*
 * Request whose only override supplies the server path for card image recognition; all other
 * behavior comes from SPBaseNetRequest.
 */
package com.velvilor.wallet.bindcard.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 银行卡图片识别(OCR)：上送卡面图片的Base64
 */
public class SPRecognizeBankCardReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/bindCard/recognizeBankCard.htm";
    }
}
