/*
 * Central table of fully qualified activity class names kept as plain strings, so callers can
 * target these screens without a compile-time dependency on the activity classes.
 */
package com.velvilor.wallet.framework.router;

public class SPPayActivityNameManager {
    public static final String RESET_PWD = "com.velvilor.wallet.user.activity.SPResetPPActivity";
    public static final String RETRIEVE_PWD = "com.velvilor.wallet.user.activity.SPRetrievePPActivity";
    public static final String MODIFY_PWD = "com.velvilor.wallet.user.activity.SPModifyOldPPActivity";
    public static final String THAWACCOUNT = "com.velvilor.wallet.pay.activity.SPThawAccountActivity";


    /**
     * Each value must match the activity's real package and class name exactly, and must be
     * updated by hand if that class moves or is renamed, because the compiler cannot check a
     * string.
     */
    public static final String ACT_ACCOUNT_WEB_ACTIVITY = "com.velvilor.wallet.user.activity.SPAccountWebActivity";
    public static final String ACT_PASSWORD = "com.velvilor.wallet.pay.activity.SPPassWordActivity";
    public static final String ACT_AUTH_ACTIVITY = "com.velvilor.wallet.pay.activity.SPAuthenticationActivity";
    public static final String ACT_PAY_ENTRY = "com.velvilor.wallet.pay.activity.SPPayEntryActivity";
    public static final String ACT_PAY_RESULT = "com.velvilor.wallet.pay.activity.SPPayResultActivity";
    public static final String ACT_PAY_BINDCARD = "com.velvilor.wallet.bindcard.activity.SPBindCardActivity";
  public static final String ACT_DEPOSIT = "com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositActivity";
    //银行卡解绑
    public static final String ACT_UNBINDCARD = "com.velvilor.wallet.home.bankcard.activity.SPUnBindCardActivity";

    /**
     * Two separate payment entry activities, one in a newpay package and one in an oldpay package;
     * both names are kept so either can be targeted.
     */
    public static final String NEW_PAYENTRY = "com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity";
    public static final String OLD_PAYENTRY = "com.velvilor.wallet.pay.oldpay.ui.SPOldPayEntryActivity";
}
