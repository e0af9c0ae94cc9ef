package com.velvilor.wallet.pay.newpay.bean;

import java.io.Serializable;

/**
 * A voucher the user may pay with. Amounts (reduceAmount, actPayAmount) are in fen as received;
 * discount, condition and expireTime are display texts.
 */
public class SPVoucherBO implements Serializable {
    /**
     * Changing this id makes Java deserialization reject vouchers written with the old one.
     */
    private static final long serialVersionUID = -2674389516102734937L;
    private String voucherId;
    private String title;
    private String discount;
    private String condition;
    private String expireTime;
    /**
     * Amount the voucher takes off.
     */
    private String reduceAmount;
    /**
     * Amount left to pay with this voucher.
     */
    private String actPayAmount;
    /**
     * The selected voucher; the cashier preselects the one the server marks.
     */
    private boolean defaultChecked;

    public String getVoucherId() {
        return voucherId;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCondition() {
        return condition;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getReduceAmount() {
        return reduceAmount;
    }

    public String getActPayAmount() {
        return actPayAmount;
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    /**
     * The only setter, so selection is the one field changed after parsing.
     */
    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    @Override
    public String toString() {
        // Leaves out discount, condition and expireTime, which are display texts.
        return "VoucherBO{" +
                "voucherId='" + voucherId + '\'' +
                ", title='" + title + '\'' +
                ", reduceAmount='" + reduceAmount + '\'' +
                ", actPayAmount='" + actPayAmount + '\'' +
                ", defaultChecked=" + defaultChecked +
                '}';
    }
}
