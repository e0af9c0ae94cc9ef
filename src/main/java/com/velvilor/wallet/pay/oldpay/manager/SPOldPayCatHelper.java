/*
 * Sends analytics events for the cashier flow: a native-loading event, a pay attempt and a cancel.
 * Each is sent only when SPStartPayParams.type matches a given SPCashierType. Fields come from
 * additionalParams, productInfo and chosenCard. A missing additionalParams or productInfo is
 * written as the string "null", while a key absent from additionalParams comes through as Java
 * null. catDoPay shares its order and amount fields through catCommon.
 */
package com.velvilor.wallet.pay.oldpay.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.common.manager.SPPayCommonHelper;

import java.util.HashMap;

public class SPOldPayCatHelper {

    public static void catLoadingNative(Context mContext, SPStartPayParams startPayParams) {
        // startPayParams must not be null, because its type is read here before any null test.
        if (TextUtils.isEmpty(startPayParams.type)) {
            return;
        }
        String type = startPayParams.type;
        // Only the CALLAPPPAY cashier type logs a loading event, stamped with the current time in
        // year-to-millisecond form.
        if (TextUtils.equals(type, SPCashierType.CALLAPPPAY.getType())) {
            if (startPayParams == null) {
                return;
            }
            SPAnalyUtils.addLoadingNative(mContext, SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()), startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("realMerchantOrderNo"), startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("merchantNo"));
        }
    }

    /**
     * 老版本收银台埋点
     *
     * @param mContext
     */
    public static void catDoPay(Context mContext, SPStartPayParams startPayParams, String responseCode, String responseMessage) {
        // As in catLoadingNative, startPayParams must be non-null on entry, and only OLDCALLPAY
        // logs a pay attempt.
        if (TextUtils.isEmpty(startPayParams.type)) {
            return;
        }

        String type = startPayParams.type;
        if (TextUtils.equals(type, SPCashierType.OLDCALLPAY.getType())) {
            if (startPayParams == null) {
                return;
            }
            HashMap<String, String> mpaParams = new HashMap<>();
            catCommon(startPayParams, mpaParams);
            String catType = null;
            // payMethod is "" when there is no card and "balance" for a BALANCE payment type in
            // any case. Otherwise it is the credit label "贷记卡" or the debit label "借记卡", chosen by
            // isCreditCard on the card type.
            if (startPayParams.chosenCard == null) {
                catType = "";
            } else {
                catType = SPPayCommonHelper.isCreditCard(startPayParams.chosenCard.cardType) ? "贷记卡" : "借记卡";
            }
            mpaParams.put("payMethod", startPayParams.chosenCard == null ? "" : "BALANCE".equalsIgnoreCase(startPayParams.chosenCard.paymentType) ? "balance" : catType);
            // bankcode is the string "null" for no card or for balance, and the card's bankCode
            // otherwise.
            mpaParams.put("bankcode", startPayParams.chosenCard == null ? "null" : "BALANCE".equalsIgnoreCase(startPayParams.chosenCard.paymentType) ? "null" : startPayParams.chosenCard.bankCode);
            mpaParams.put("PWResposeCode", responseCode);
            mpaParams.put("PWResposeMessage", responseMessage);
            SPAnalyUtils.addDopay(mContext, mpaParams);
        }
    }

    private static void catCommon(SPStartPayParams startPayParams, HashMap<String, String> mpaParams) {
        // The field names cross over: payOrderNo takes the "merchantOrderNo" extra, and
        // merchantOrderNo takes "realMerchantOrderNo".
        mpaParams.put("payOrderNo", startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("merchantOrderNo"));
        mpaParams.put("merchantNo", startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("merchantNo"));
        mpaParams.put("merchantOrderNo", startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("realMerchantOrderNo"));
        // orderAmount prefers the pre-discount amount. With productAmountOld "10.00" and
        // productAmount "8.00" it logs "10.00"; with productAmountOld empty it logs "8.00".
        mpaParams.put("orderAmount", startPayParams.productInfo == null ? "null" : TextUtils.isEmpty(startPayParams.productInfo.productAmountOld) ? startPayParams.productInfo.productAmount : startPayParams.productInfo.productAmountOld);
        mpaParams.put("discount_amount", startPayParams.productInfo == null ? "null" : startPayParams.productInfo.productAmountFavourable);
    }

    public static void catClose(Context mContext, SPStartPayParams startPayParams, SPSixInputBox mInputView) {
        // Nothing is logged unless both the params and the password input box are present.
        if (startPayParams == null || mInputView == null) {
            return;
        }
        if (TextUtils.isEmpty(startPayParams.type)) {
            return;
        }
        String type = startPayParams.type;

        if (TextUtils.equals(type, SPCashierType.OLDCALLPAY.getType())) {
            if (startPayParams == null) {
                return;
            }
            // payMethod stays null when no card has been chosen.
            String payMethod = null;
            if (startPayParams != null) {
                if (startPayParams.chosenCard != null) {
                    payMethod = startPayParams.chosenCard.paymentType;
                    payMethod = startPayParams.chosenCard.paymentType;
                }
            }
            // Sends the number of password digits typed so far as a string, so three digits gives
            // "3". The last four arguments are fixed: "false", the page name
            // "wallet_RealNameInputPwd", payMethod and "0".
            SPAnalyUtils.addCancelpay(mContext, startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("merchantNo"), startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("realMerchantOrderNo"), startPayParams.additionalParams == null ? "null" : startPayParams.additionalParams.get("merchantOrderNo"), startPayParams.productInfo == null ? "null" : TextUtils.isEmpty(startPayParams.productInfo.productAmountOld) ? startPayParams.productInfo.productAmount : startPayParams.productInfo.productAmountOld, startPayParams.productInfo == null ? "null" : startPayParams.productInfo.productAmountFavourable, String.valueOf(mInputView.getCurrentLength()), "false", "wallet_RealNameInputPwd", payMethod, "0");
        }
    }
}
