/*
 * Serializable title and url pair for one bank protocol. SPBindCardCheckBinResp carries a list of
 * these in bankProtocols, and both fields start null until their setters run.
 */
package com.velvilor.wallet.bindcard.bean;

import java.io.Serializable;

/**
 * 银行绑卡协议(标题与地址)
 */
public class SPBankProtocolBO implements Serializable {
    private static final long serialVersionUID = 7788014546326946785L;

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
