package com.velvilor.wallet.pay.bean;

/**
 * Cashier kinds an old-style order can ask for; compared with the cashierType the server sends.
 */
public enum SPPayType {
    PAY_H5("h5");

    private final String type;

    SPPayType(String type) {
        this.type = type;
    }

    /**
     * Compare this text, not the enum name, with the cashierType the server sends.
     */
    public String getType() {
        return type;
    }
}
