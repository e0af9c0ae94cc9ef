/*
 * One payment method in a cashier list, either read from the server or built by the two factories
 * for the balance and new-card entries. The factories fix paymentType, desc, the Y/N flags and
 * seqNum. isEnable and isDefault read those flags case-insensitively, and getName picks the
 * display text by paymentType. isPositive sets the balance entry's enabled flag by parsing the
 * amount with BigDecimal.
 */
package com.velvilor.wallet.bizbase.bean;

import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPResourcesUtil;

import java.math.BigDecimal;

/**
 * 支付方式(支付工具)：余额、已绑定的银行卡(快捷)或"使用新卡"入口。字段按服务端返回的JSON命名。
 */
public class SPPayCard extends SPBaseCard {
    private static final long serialVersionUID = -7383434314893561728L;

    private static final String PAYMENT_TYPE_BALANCE = "BALANCE";
    private static final String PAYMENT_TYPE_NEW_CARD = "NEW_CARD";

    /**
     * 新卡入口排在余额(不可用时为99)之后
     */
    private static final int NEW_CARD_SEQ_NUM = 100;

    /**
     * BALANCE / CONVENIENCE / NEW_CARD
     */
    public String paymentType;
    public String agreementNo;
    public String bankCode;
    public String bankName;
    public String cardNo;
    /**
     * "DR"：借记卡；"CR"：信用卡
     */
    public String cardType;
    /**
     * 展示文案；新卡入口为 R.string.wifipay_new_card_pay_text
     */
    public String desc;
    /**
     * 排序号，越小越靠前
     */
    public int seqNum;
    /**
     * "Y"：默认支付方式
     */
    public String isDefault;
    /**
     * "Y"：可用
     */
    public String enabled;

    /**
     * "使用新卡"入口
     *
     * @param type 列表所属的收银台类型(SPCashierType)；各类型的新卡入口相同
     */
    public static SPPayCard newCard(String type) {
        // seqNum 100 places this entry after those with smaller numbers, and isDefault "N" means
        // the flag never preselects it.
        SPPayCard card = new SPPayCard();
        card.paymentType = PAYMENT_TYPE_NEW_CARD;
        card.desc = SPResourcesUtil.getString(R.string.wifipay_new_card_pay_text);
        card.enabled = "Y";
        card.isDefault = "N";
        card.seqNum = NEW_CARD_SEQ_NUM;
        return card;
    }

    /**
     * 余额支付方式；余额大于0时可用
     *
     * @param availableBalance 可用余额(元)
     */
    public static SPPayCard balanceCard(String availableBalance) {
        SPPayCard card = new SPPayCard();
        card.paymentType = PAYMENT_TYPE_BALANCE;
        card.desc = SPResourcesUtil.getString(R.string.wifipay_home_header_content_remain);
        // Example: "12.00" enables the entry, while "0", "-1", "", null or "abc" leave it at "N";
        // in every case the entry is still created and still marked default.
        card.enabled = isPositive(availableBalance) ? "Y" : "N";
        card.isDefault = "Y";
        // seqNum 0 puts the balance first when the list is sorted ascending.
        card.seqNum = 0;
        return card;
    }

    public String getType() {
        return paymentType;
    }

    public boolean isEnable() {
        // Null or any value other than y or Y counts as false, so a missing flag disables the
        // entry.
        return "Y".equalsIgnoreCase(enabled);
    }

    public boolean isDefault() {
        return "Y".equalsIgnoreCase(isDefault);
    }

    /**
     * 余额：名称加可用余额，如"零钱(¥12.00)"；新卡入口：desc；银行卡：desc，无desc时为
     * 银行名+卡类型+(尾号)
     */
    @Override
    public String getName(String balance) {
        if (PAYMENT_TYPE_BALANCE.equals(paymentType)) {
            // An empty desc falls back to the balance string resource.
            String name = TextUtils.isEmpty(desc)
                    ? SPResourcesUtil.getString(R.string.wifipay_home_header_content_remain) : desc;
            // Example: balance "5" appends "(¥5)" to the name; a null or empty balance returns the
            // name alone.
            return TextUtils.isEmpty(balance) ? name : name + "(¥" + balance + ")";
        }
        // A bank card with a non-empty desc shows that desc as is; the new-card entry returns ""
        // rather than null when its desc is missing.
        if (PAYMENT_TYPE_NEW_CARD.equals(paymentType) || !TextUtils.isEmpty(desc)) {
            return desc == null ? "" : desc;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bankName)) {
            sb.append(bankName);
        }
        // Only "CR" selects the credit label; "DR", null or any other value gets the debit label.
        sb.append(SPResourcesUtil.getString("CR".equals(cardType)
                ? R.string.wifipay_credit_card : R.string.wifipay_debit_card));
        if (!TextUtils.isEmpty(cardNo)) {
            // Keeps the last four characters: "123456789" gives "6789", while a number of four or
            // fewer characters, such as "12", is shown whole.
            String tail = cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
            sb.append('(').append(tail).append(')');
        }
        return sb.toString();
    }

    private static boolean isPositive(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        try {
            // trim lets " 1.00 " parse. signum is 1 only above zero, so "0.00" is not positive,
            // and a non-number returns false instead of throwing.
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
