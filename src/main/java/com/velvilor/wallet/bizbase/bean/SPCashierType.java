/*
 * Cashier and business types, each mapped to the string getType returns for passing between pages.
 * The value of each constant is fixed; deposit, withdraw and transfer are lower case, and the
 * others repeat the constant name.
 */
package com.velvilor.wallet.bizbase.bean;

/**
 * 收银台/业务类型；getType 为页面间传递的取值。充值、提现、转账与绑卡场景(bindCardScene)、
 * 业务码(bizCode)同值，故为小写
 */
public enum SPCashierType {
    DEPOSIT("deposit"),
    WITHDRAW("withdraw"),
    TRANSFER("transfer"),
    CALLAPPPAY("CALLAPPPAY"),
    OLDCALLPAY("OLDCALLPAY"),
    CONVENIENCE("CONVENIENCE"),
    PAYMENTCODE("PAYMENTCODE"),
    NEWCARDPAY("NEWCARDPAY"),
    NEWDEPOSITPAY("NEWDEPOSITPAY"),
    NEWTRANSFERPAY("NEWTRANSFERPAY");

    private final String type;

    SPCashierType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
