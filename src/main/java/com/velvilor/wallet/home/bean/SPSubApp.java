/*
 * Serializable model of one sub-app entry inside a category. The factory methods build three fixed
 * native entries, deposit, transfer and withdraw, ordered "1" to "3". Each factory routes through
 * setDefaultAttribute, so they all need login and use type NATIVE. h5Type, noDuty and
 * noDutyCompany are filled only by setSubAppType, which reads them from the JSON in
 * extInfo.H5_PARAM. Until that call they stay empty strings.
 */
package com.velvilor.wallet.home.bean;

import android.text.TextUtils;

import com.velvilor.wallet.R;

import java.io.Serializable;

import org.json.JSONObject;

public class SPSubApp implements Serializable {
    private static final long serialVersionUID = 7326770738965110364L;
    public ExtInfo extInfo;
    public String iconShowType;
    public String isMoreApp;
    /**
     * Sort order held as a string; the factories use "1", "2" and "3".
     */
    public String orderBy;
    public String subAppType;
    //-- 充值，提现，转账所需
    public String subAppTypeUrl;
    public String iconUrl;
    public String name;
    public String needLogin;
    public String subTitle;
    public String id;
    public String indexIconUrl;
    public String activityIconUrl;

    // 从 H5_PARAM 解析
    public String h5Type = "";
    public String noDuty = "";
    public String noDutyCompany = "";

    //默认icon
    public int defaultIcon = -1;

    /**
     * Instance method that ignores this and returns a new deposit entry at order "1". The flag
     * picks the "new" icon variant. setDefaultAttribute then adds the login and type fields shared
     * by all three factories.
     */
    public SPSubApp newDepositSubApp(boolean isNewDeposit) {
        SPSubApp subApp = new SPSubApp();
        subApp.subAppTypeUrl = SPActionType.DEPOSIT.getAction();
        subApp.name = "充值";
        if (isNewDeposit) {
            subApp.defaultIcon = R.drawable.wifipay_wallet_new_deposit_default_icon;
        } else {
            subApp.defaultIcon = R.drawable.wifipay_wallet_deposit_default_icon;
        }
        subApp.orderBy = "1";
        setDefaultAttribute(subApp);
        return subApp;
    }

    public SPSubApp newTransferSubApp(boolean isNewTransfer) {
        SPSubApp subApp = new SPSubApp();
        subApp.subAppTypeUrl = SPActionType.TRANSFER.getAction();
        subApp.name = "转账";
        subApp.orderBy = "2";
        if (isNewTransfer) {
            subApp.defaultIcon = R.drawable.wifipay_wallet_new_transfer_default_icon;
        } else {
            subApp.defaultIcon = R.drawable.wifipay_wallet_transfer_default_icon;
        }
        setDefaultAttribute(subApp);
        return subApp;
    }

    public SPSubApp newWithDrawSubApp(boolean isNewDraw) {
        SPSubApp subApp = new SPSubApp();
        subApp.subAppTypeUrl = SPActionType.WITHDRAW.getAction();
        subApp.name = "提现";
        subApp.orderBy = "3";
        if (isNewDraw) {
            subApp.defaultIcon = R.drawable.wifipay_wallet_new_withdraw_default_icon;
        } else {
            subApp.defaultIcon = R.drawable.wifipay_wallet_withdraw_default_icon;
        }
        setDefaultAttribute(subApp);
        return subApp;
    }

    /**
     * Shared by the three factories so needLogin and subAppType are set the same way for each.
     */
    private void setDefaultAttribute(SPSubApp subApp) {
        subApp.needLogin = "Y";
        subApp.subAppType = "NATIVE";
    }

    /**
     * Static and null-tolerant: with a null extInfo or an empty H5_PARAM it returns and changes
     * nothing. For example, H5_PARAM {"h5Type":"x"} sets h5Type to "x" and leaves noDuty and
     * noDutyCompany unchanged.
     */
    public static void setSubAppType(SPSubApp subApp) {
        ExtInfo extInfo = subApp.extInfo;
        if (extInfo == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(extInfo.H5_PARAM)) {
                return;
            }

            // Malformed JSON throws JSONException here, which the catch below handles, so no field
            // is changed. A non-string value such as a number is still converted to text by
            // getString.
            JSONObject jsonObject = new JSONObject(extInfo.H5_PARAM);
            if (jsonObject.has("h5Type")) {
                subApp.h5Type = jsonObject.getString("h5Type");
            }
            if (jsonObject.has("noDuty")) {
                subApp.noDuty = jsonObject.getString("noDuty");
            }
            if (jsonObject.has("noDutyCompany")) {
                subApp.noDutyCompany = jsonObject.getString("noDutyCompany");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-static inner class, so each instance holds a reference to an enclosing SPSubApp, and
     * serializing it also writes that outer object.
     */
    public class ExtInfo implements Serializable {

        private static final long serialVersionUID = -127300284875336542L;
        public String H5_PARAM;
        public String NATIVE_PARAM;
        public String DISCLAIMER;
    }


}
