/*
 * Enum of home icon kinds; each constant stores a type string equal to its own name, which getType
 * returns.
 */
package com.velvilor.wallet.home.bean;

public enum SPHomeImageType {
    DEFAULT_ICON("DEFAULT_ICON"),
    ACTIVITY_ICON("ACTIVITY_ICON"),
    INDEX_ICON("INDEX_ICON");

    String mType;

    public String getType() {
        return mType;
    }

    SPHomeImageType(String type) {
        mType = type;
    }
}
