/*
 * Serializable carrier of the options for opening the wallet browser: URL, title, origin type,
 * login requirement, title-bar visibility and card quota details. SPWebUtil.startLocalBrowser sets
 * only the URL and leaves the rest at their defaults.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.bindcard.business.SPQuotaIntentParams;

import java.io.Serializable;

/**
 * 打开钱包浏览器(SPHybridActivity)的参数，宿主与钱包内部共用
 */
public class SPBrowserParams implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances passed between components readable while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -7915637050926581702L;

    /**
     * startLocalBrowser rejects an empty URL before it builds this object, so instances made there
     * always carry one.
     */
    private String url;
    private String title;
    /**
     * 来源页面类型，见 SPHybridActivity.FROM_TYPE_*；为空时打开普通网页
     */
    private String fromType;
    /**
     * 是否需要钱包登录后再打开
     */
    private boolean needLogin;
    /**
     * 是否隐藏标题栏
     */
    private boolean hide_Navigation;
    /**
     * 银行卡详情页参数(fromType为银行卡时)
     */
    private SPQuotaIntentParams quotaIntentParams;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isHide_Navigation() {
        return hide_Navigation;
    }

    public void setHide_Navigation(boolean hide_Navigation) {
        this.hide_Navigation = hide_Navigation;
    }

    public SPQuotaIntentParams getQuotaIntentParams() {
        return quotaIntentParams;
    }

    public void setQuotaIntentParams(SPQuotaIntentParams quotaIntentParams) {
        this.quotaIntentParams = quotaIntentParams;
    }
}
