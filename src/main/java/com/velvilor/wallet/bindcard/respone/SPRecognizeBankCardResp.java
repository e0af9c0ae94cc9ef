/*
 * Response of bank-card image recognition. Here resultObject is private and exposed only through a
 * getter, and the nested cardNo and cardNoImg fields have getters and no setters. Nothing shown
 * sets them, so they only hold what deserialization writes, and getResultObject may return null.
 */
package com.velvilor.wallet.bindcard.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * 银行卡图片识别——Resp
 */
public class SPRecognizeBankCardResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 2950112745196367004L;

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public static class ResultObject implements Serializable {
        private static final long serialVersionUID = -1043390317437395126L;

        /**
         * 识别出的卡号
         */
        private String cardNo;
        /**
         * 卡号区域图片(Base64)
         */
        private String cardNoImg;

        public String getCardNo() {
            return cardNo;
        }

        public String getCardNoImg() {
            return cardNoImg;
        }
    }
}
