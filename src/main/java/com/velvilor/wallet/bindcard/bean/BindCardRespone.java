/*
 * Serializable holder for a bind-card result: one doSign response plus the bankName, bankNum,
 * cerNo and pwd strings. It has plain getters and setters with no checks, so every field stays
 * null until its setter runs.
 */
package com.velvilor.wallet.bindcard.bean;

import com.velvilor.wallet.bindcard.respone.SPBindCardDoSignResp;

import java.io.Serializable;

/**
 * 绑卡成功后回调给调用方的结果
 */
public class BindCardRespone implements Serializable {
    private static final long serialVersionUID = -2409655873340171093L;

    /**
     * Its resultObject carries agreementNo and setPayPwdRequestNo; the reference is null until
     * setBindCardDoSignResp is called.
     */
    private SPBindCardDoSignResp bindCardDoSignResp;
    private String bankName;
    private String bankNum;
    private String cerNo;
    private String pwd;

    public SPBindCardDoSignResp getBindCardDoSignResp() {
        return bindCardDoSignResp;
    }

    public void setBindCardDoSignResp(SPBindCardDoSignResp bindCardDoSignResp) {
        this.bindCardDoSignResp = bindCardDoSignResp;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
