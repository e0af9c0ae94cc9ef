package com.velvilor.wallet.pay.bean;

import java.io.Serializable;

/**
 * Result of a wallet pay made from the H5 cashier, as handed back to its platform: resultCode "0"
 * paid, "-1" waiting, "-2" failed, "-3" cancelled.
 */
public class SPPayResp implements Serializable {
    private static final long serialVersionUID = 4572930651164823150L;

    public String resultCode;
    public String telNo;
    public String merchantOrederNo;
    public String mRequestTime;
    public String mResponseTime;

    @Override
    public String toString() {
        // Only resultCode, telNo and merchantOrederNo are printed; the request and response times
        // are left out.
        return "PayResp{" +
                "resultCode='" + resultCode + '\'' +
                ", telNo='" + telNo + '\'' +
                ", merchantOrederNo='" + merchantOrederNo + '\'' +
                '}';
    }
}
