/*
 * Enum pairing the page ids WALLET_INDEX, WALLET_MONEY and WALLET_PAY with their Chinese labels,
 * which getType returns.
 */
package com.velvilor.wallet.home.bean;

public enum SPSettingType {
    WALLET_INDEX("钱包首页"),
    WALLET_MONEY("零钱页"),
    WALLET_PAY("支付管理");

    String mType;

    public String getType() {
        return mType;
    }

    SPSettingType(String type) {
        mType = type;
    }
}
