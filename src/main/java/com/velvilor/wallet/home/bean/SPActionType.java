/*
 * Enum mapping each wallet entry point to the action string it holds: home page, deposit,
 * transfer, withdraw, balance, bill, bank card management and home "more". The constructor stores
 * the string and getAction returns it. The factory beans in this package copy these strings into
 * their nativeUrl field.
 */
package com.velvilor.wallet.home.bean;

public enum SPActionType {
     HOME_PAGE("com.openpay.action.WP_HOMEPAGE"),
     /**
      * 充值
      */
     DEPOSIT("com.openpay.action.WP_DEPOSIT"),
     /**
      * 转账
      */
     TRANSFER("com.openpay.action.WP_TRANSFER"),
     /**
      * 提现
      */
     WITHDRAW("com.openpay.action.WP_WITHDRAW"),
     /**
      * 余额
      */
     REMAIN("com.openpay.action.WP_REMAIN"),
     /**
      * 账单
      */
     WALLETBILL("com.openpay.action.WP_WALLETBILL"),
     /**
      * 银行卡管理
      */
     BANKMANAGE("com.openpay.action.WP_BANKMANAGE"),
     /**
      * 首页更多
      */
     HOMEMORE("com.opensdk.action.HOME_MORE");

     String action;

     public String getAction() {
          return action;
     }

     SPActionType(String action) {
          this.action = action;
     }
}
