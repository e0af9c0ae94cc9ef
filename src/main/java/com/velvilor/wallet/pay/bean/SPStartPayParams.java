package com.velvilor.wallet.pay.bean;

import com.velvilor.wallet.bizbase.bean.SPPayCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Everything the cashier screens need for one payment: the product shown, the payment tools
 * offered, the one chosen and the extra order fields sent on with the pay request. Travels in
 * Intents, so it and its parts are Serializable.
 */
public class SPStartPayParams implements Serializable {
    /**
     * Nested types carry their own UID. Every field type must stay Serializable, or putting this
     * object in an Intent fails.
     */
    private static final long serialVersionUID = -3415529687103486262L;

    /**
     * Cashier type, one of the SPCashierType values.
     */
    public String type;
    /**
     * Type used by tracking; the old cashier puts the cashier type or the merchant number here.
     */
    public String catType;
    public ProductInfo productInfo;
    /**
     * Payment tools offered to the user.
     */
    public ArrayList<SPPayCard> cards;
    /**
     * Null until a tool is chosen.
     */
    public SPPayCard chosenCard;
    /**
     * Order fields passed on as they are (orderName, amount, merchantNo, payType...). Starts as an
     * empty map so callers can put into it straight away.
     */
    public HashMap<String, String> additionalParams = new HashMap<>();

    /**
     * What is paid for. Amounts are in yuan, as shown.
     */
    public static class ProductInfo implements Serializable {
        private static final long serialVersionUID = 2153470186905913420L;
        public String productName;
        /**
         * Shown before the product name ("to <account>") when set.
         */
        public String productAccountName;
        /**
         * Amounts are yuan text such as "12.50"; convert them before any arithmetic.
         */
        public String productAmount;
        public String productAmountOld;
        public String productAmountFavourable;
        public String productDiscountsDesc;
        public String origOrderAmount;
        public String actPaymentAmount;
        public String discountAmount;
    }
}
