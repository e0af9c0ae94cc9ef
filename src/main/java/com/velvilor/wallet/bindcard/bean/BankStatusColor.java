/*
 * Maps bank codes, written as the constant names, to hex status-bar colors. Looking one up by name
 * needs the code uppercased, and valueOf on an unknown code throws IllegalArgumentException.
 */
package com.velvilor.wallet.bindcard.bean;

/**
 * 银行卡详情页状态栏颜色，按银行编码(bankCode大写)取值
 */
public enum BankStatusColor {
    ICBC("#C7000B"),
    ABC("#009882"),
    BOC("#A71E32"),
    CCB("#0066B3"),
    BCOM("#1D3F8F"),
    PSBC("#007A3D"),
    CMB("#C8102E"),
    CITIC("#D7000F"),
    CEB("#6B2C91"),
    CMBC("#00609C"),
    CIB("#004A8F"),
    SPDB("#003C84"),
    GDB("#C0002B"),
    HXB("#D2011E"),
    PAB("#F15A22"),
    BOB("#D60C18"),
    BOS("#1D4D9F");

    /**
     * Holds the color string, despite the field's name.
     */
    private final String type;

    BankStatusColor(String type) {
        this.type = type;
    }

    /**
     * @return 颜色值，如 "#C7000B"，可直接用于 Color.parseColor
     */
    public String getType() {
        return type;
    }
}
