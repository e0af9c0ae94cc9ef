/*
 * Pairs a discount's display name with its sequence, both held as text. A list of these sits
 * inside SPCashierResultObject, and the sequence is stored as a string, not a number.
 */
package com.velvilor.wallet.pay.newpay.bean;

import java.io.Serializable;

public class SPDiscountDetails implements Serializable {
    private static final long serialVersionUID = -7845451207409149556L;
    private String discountName;
    private String sequence;

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * The output appears inside SPCashierResultObject.toString when that object prints its
     * discount list.
     */
    @Override
    public String toString() {
        return "DiscountDetails{" +
                "discountName='" + discountName + '\'' +
                ", sequence='" + sequence + '\'' +
                '}';
    }
}
