package com.velvilor.wallet.charge_transfer_withdraw.manager;

import android.text.TextUtils;

import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.charge_transfer_withdraw.SPUserStateCallBack;

import java.math.BigDecimal;
import java.util.List;

/**
 * 用户状态分发
 * <p>
 * Decides, from the account info of queryInfos, which step comes before the payment password in
 * deposit, transfer and withdraw: an anonymous user (no certificate number) binds a card first, a
 * real-name user without a digit password sets one, any other user enters the password.
 */
public class SPDispenseHelper {

    /**
     * Exactly one method of callBack is called: onNoRealName when the info is missing or holds no
     * certificate number, onNoPassword when the digit password is not set ("N"), otherwise
     * onRealName.
     */
    public static void verifyUserState(SPHomeCztInfoResp infoResp, SPUserStateCallBack callBack) {
        // With no callback nobody is told, so the user state is not checked at all.
        if (callBack == null) {
            return;
        }
        // A missing response or result counts as not real-name, so the flow falls back to binding
        // a card.
        if (infoResp == null || infoResp.resultObject == null || TextUtils.isEmpty(infoResp.resultObject.certNo)) {
            // 未实名：绑卡并设置支付密码
            callBack.onNoRealName();
        } else if ("N".equals(infoResp.resultObject.isSetDigitPwd)) {
            // 已实名未设置支付密码
            callBack.onNoPassword();
        } else {
            // 已实名已设置支付密码
            callBack.onRealName();
        }
    }

    /**
     * Whether the amount can be paid without binding a new card: the available balance covers it,
     * or one of the payment tools is an enabled bank card.
     */
    public static boolean paymentTools(String amount, String availableBalance, List<SPPayCard> payCards) {
        BigDecimal payAmount = toDecimal(amount);
        BigDecimal balance = toDecimal(availableBalance);
        // An empty or unparsable amount or balance skips this check and leaves only the cards. An
        // equal balance is enough, and compareTo ignores scale: "10.00" covers "10".
        if (payAmount != null && balance != null && balance.compareTo(payAmount) >= 0) {
            return true;
        }
        if (payCards != null) {
            for (SPPayCard card : payCards) {
                // Balance entries and the new-card entry are not bound cards, so they never make
                // the amount payable.
                if (card != null && card.isEnable()
                        && !"BALANCE".equals(card.paymentType)
                        && !"NEW_CARD".equals(card.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BigDecimal toDecimal(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            // Trimmed so " 12.50 " parses; any other non-numeric text gives null instead of
            // throwing.
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
