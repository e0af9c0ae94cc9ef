/*
 * Holds small helpers shared by the pay screens: a credit-card test on the card type code, and the
 * choice of which phone the SMS verification prompt names.
 */
package com.velvilor.wallet.pay.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.bean.BindCardParams;

/**
 * 支付公共方法
 */
public class SPPayCommonHelper {

    /**
     * 卡类型 "CR"（不区分大小写）为贷记卡，其余（含 null）为借记卡
     */
    public static boolean isCreditCard(String cardType) {
        return "CR".equalsIgnoreCase(cardType);
    }

    /**
     * 短信验证提示里接收短信的号码类型：绑卡场景下为银行卡预留手机，否则为用户手机
     */
    public static String getTypeName(Context context, BindCardParams bindCardParams) {
        // Any non-empty bind card scene selects the bank card wording; null params or an empty
        // scene fall through to the generic wording.
        if (bindCardParams != null && !TextUtils.isEmpty(bindCardParams.getBindCardScene())) {
            return context.getString(R.string.wifipay_bank_card);
        }
        return context.getString(R.string.wifipay_unknown_type);
    }
}
