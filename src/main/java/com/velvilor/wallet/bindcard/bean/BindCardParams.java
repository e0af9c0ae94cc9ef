/*
 * Carries the bind-card flow's settings and user info between screens as one Serializable object.
 * The setters store values without checks, so any field may be null.
 */
package com.velvilor.wallet.bindcard.bean;

import java.io.Serializable;

/**
 * 绑卡流程参数：在绑卡页面间以Serializable传递
 */
public class BindCardParams implements Serializable {
    /**
     * A fixed UID keeps serialized instances readable across builds, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -3160383563318869458L;

    /**
     * "bindcard_need_verify"：先校验支付密码；"bindcard_no_verify"：直接输入卡号
     */
    private String bindcardVerify;
    /**
     * 绑卡场景，如 new_pay、withdraw、deposit、transfer、real_name、set_password
     */
    private String bindCardScene;
    private String bizCode;
    private String merchantId;
    /**
     * When set, its runtime class must be serializable too, or serializing this object fails with
     * NotSerializableException.
     */
    private SPUserInfo userInfo;

    public String getBindcardVerify() {
        return bindcardVerify;
    }

    public void setBindcardVerify(String bindcardVerify) {
        this.bindcardVerify = bindcardVerify;
    }

    public String getBindCardScene() {
        return bindCardScene;
    }

    public void setBindCardScene(String bindCardScene) {
        this.bindCardScene = bindCardScene;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public SPUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SPUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
