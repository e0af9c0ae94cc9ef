package com.velvilor.wallet.home.code.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.home.code.bean.SPPayCodeInfo;
import com.velvilor.wallet.home.code.bean.SPPayModes;

import java.util.List;

/**
 * A batch of offline pay codes. Kept on the device (with the memberId of its owner set locally) and
 * used one code at a time while expireCount minutes have not passed.
 */
public class SPBatchPayCodeResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 8251603396654589854L;

    private String batchNo;// 批次号
    /**
     * Minutes, as a string. Parse it before comparing against elapsed time.
     */
    private String expireCount;// 有效时长(分钟)
    private List<SPPayCodeInfo> payCodes;
    private List<SPPayModes> payModes;
    /**
     * Not sent by the server. It is set locally so a stored batch can be tied to its owner before
     * reuse.
     */
    private String memberId;

    public String getBatchNo() {
        return batchNo;
    }

    public String getExpireCount() {
        return expireCount;
    }

    public List<SPPayCodeInfo> getPayCodes() {
        return payCodes;
    }

    public List<SPPayModes> getPayModes() {
        return payModes;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
