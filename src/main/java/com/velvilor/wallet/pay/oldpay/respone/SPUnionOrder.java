package com.velvilor.wallet.pay.oldpay.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

import java.io.Serializable;

/**
 * Created union order. resultObject is the order's session id (used by the H5 cashier);
 * payString is "merchantOrderNo&merchantNo&goodsName&amount(fen)&notifyUrl&merchantName".
 */
public class SPUnionOrder extends SPBaseNetResponse {
    private static final long serialVersionUID = 5227014392745038170L;

    public String resultObject;
    /**
     * Six '&'-separated pieces, e.g. "A1&M1&Tea&100&url&Shop" asks for 100 fen, that is 1.00 yuan.
     */
    public String payString;
    public ExtInfo ext;

    public static class ExtInfo implements Serializable {
        private static final long serialVersionUID = -2048557317634962951L;
        /**
         * "h5" for the H5 cashier, anything else means native.
         */
        public String cashierType;
        /**
         * Amount to pay after discount and the discount, both in fen.
         */
        public String amountReal;
        public String amountFavourable;
        public String desc;
    }
}
