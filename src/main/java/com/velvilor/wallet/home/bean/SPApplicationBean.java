/*
 * Serializable model of one wallet entry item, holding labels, remote icon URLs, local drawable
 * fallbacks, a native action target and a sort order. The factory methods build fixed native
 * entries. Three are for the wallet home header (bill, balance, bank card) and two for the balance
 * page (deposit, withdraw). Each factory sets nativeUrl from an SPActionType action and sets
 * needLogin to "Y".
 */
package com.velvilor.wallet.home.bean;

import com.velvilor.wallet.R;

import java.io.Serializable;

public class SPApplicationBean implements Serializable {

    private static final long serialVersionUID = -186000989726955672L;
    public String elementName;
    /**
     * Page the item belongs to; the factories use the SPSettingType constant names WALLET_INDEX
     * and WALLET_MONEY as plain strings.
     */
    public String pageType;
    /**
     * Private with no accessor in this class, so outside code sees it only through toString.
     */
    private String elementTitle;
    public String h5Url;
    public String iconUrl;
    public String subIconUrl;
    public String clickIconUrl;
    public String nativeUrl;
    public String needLogin;
    public long timestamp;
    public String subTitle;
    public int orderBy;
    /**
     * Local drawable resource ids stay -1 until a factory assigns one; the same holds for
     * clickDefaultIcon.
     */
    public int defaultIcon = -1;
    public int clickDefaultIcon = -1;

    /**
     * Instance method that ignores this and returns a new bean, so it needs an existing instance
     * to be called on. bReddot picks the "new" bill icon variant, and the pressed icon is the same
     * either way.
     */
    public SPApplicationBean newAppBeanBill(boolean bReddot) {
        SPApplicationBean spApplicationBean = new SPApplicationBean();
        spApplicationBean.elementName = "账单";
        spApplicationBean.pageType = "WALLET_INDEX";
        spApplicationBean.needLogin = "Y";
        if (bReddot) {
            spApplicationBean.defaultIcon = R.drawable.wifipay_home_header_new_bill_n;
        } else {
            spApplicationBean.defaultIcon = R.drawable.wifipay_home_header_bill_n;
        }
        spApplicationBean.clickDefaultIcon = R.drawable.wifipay_home_header_bill_p;
        // The header entries are ordered bill 1, balance 2, bank card 3.
        spApplicationBean.orderBy = 1;
        spApplicationBean.nativeUrl = SPActionType.WALLETBILL.getAction();

        return spApplicationBean;
    }

    /**
     * Same shape as the bill factory, using balance drawables and order 2; isNewRemain selects the
     * "new" icon.
     */
    public SPApplicationBean newAppBeanMoney(boolean isNewRemain) {
        SPApplicationBean spApplicationBean = new SPApplicationBean();
        spApplicationBean.elementName = "零钱";
        spApplicationBean.needLogin = "Y";
        spApplicationBean.pageType = "WALLET_INDEX";
        if (isNewRemain) {
            spApplicationBean.defaultIcon = R.drawable.wifipay_home_header_new_remain_n;
        } else {
            spApplicationBean.defaultIcon = R.drawable.wifipay_home_header_remain_n;
        }
        spApplicationBean.clickDefaultIcon = R.drawable.wifipay_home_header_remain_p;
        spApplicationBean.orderBy = 2;
        spApplicationBean.nativeUrl = SPActionType.REMAIN.getAction();
        return spApplicationBean;
    }

    /**
     * Bank card header entry at order 3; isNewBankcard selects the "new" icon variant.
     */
    public SPApplicationBean newAppBeanCard(boolean isNewBankcard) {
        SPApplicationBean spApplicationBean = new SPApplicationBean();
        spApplicationBean.elementName = "银行卡";
        spApplicationBean.needLogin = "Y";
        spApplicationBean.pageType = "WALLET_INDEX";
        if (isNewBankcard) {
            spApplicationBean.defaultIcon = R.drawable.wifipay_home_header_new_bankcard_n;
        } else {
            spApplicationBean.defaultIcon = R.drawable.wifipay_home_header_bankcard_n;
        }
        spApplicationBean.clickDefaultIcon = R.drawable.wifipay_home_header_bankcard_p;
        spApplicationBean.orderBy = 3;
        spApplicationBean.nativeUrl = SPActionType.BANKMANAGE.getAction();
        return spApplicationBean;
    }


    /**
     * Balance-page entry, so pageType is WALLET_MONEY. Unlike the header factories it takes no
     * flag, so its icon is fixed.
     */
    public SPApplicationBean newAppBeanMoneyDeposit() {
        SPApplicationBean spApplicationBean = new SPApplicationBean();
        spApplicationBean.elementName = "充值";
        spApplicationBean.needLogin = "Y";
        spApplicationBean.pageType = "WALLET_MONEY";
        spApplicationBean.defaultIcon = R.drawable.wifipay_deposit;
        // The pressed icon reuses the bank card header drawable; the withdraw factory does the
        // same.
        spApplicationBean.clickDefaultIcon = R.drawable.wifipay_home_header_bankcard_p;
        // Deposit and withdraw both get order 1, so orderBy alone does not separate them.
        spApplicationBean.orderBy = 1;
        spApplicationBean.nativeUrl = SPActionType.DEPOSIT.getAction();
        return spApplicationBean;
    }

    public SPApplicationBean newAppBeanMoneyWithdraw() {
        SPApplicationBean spApplicationBean = new SPApplicationBean();
        spApplicationBean.elementName = "提现";
        spApplicationBean.needLogin = "Y";
        spApplicationBean.pageType = "WALLET_MONEY";
        spApplicationBean.defaultIcon = R.drawable.wifipay_withdraw;
        spApplicationBean.clickDefaultIcon = R.drawable.wifipay_home_header_bankcard_p;
        spApplicationBean.orderBy = 1;
        spApplicationBean.nativeUrl = SPActionType.WITHDRAW.getAction();
        return spApplicationBean;
    }

    /**
     * Prints every field, including the private elementTitle and the -1 icon sentinels.
     */
    @Override
    public String toString() {
        return "ApplicationBean{" +
                "elementName='" + elementName + '\'' +
                ", pageType='" + pageType + '\'' +
                ", elementTitle='" + elementTitle + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", clickIconUrl='" + clickIconUrl + '\'' +
                ", nativeUrl='" + nativeUrl + '\'' +
                ", needLogin='" + needLogin + '\'' +
                ", orderBy=" + orderBy +
                ", subIconUrl='" + subIconUrl + '\'' +
                ", timestamp=" + timestamp +
                ", subTitle='" + subTitle + '\'' +
                ", defaultIcon=" + defaultIcon +
                ", clickDefaultIcon=" + clickDefaultIcon +
                '}';
    }
}
