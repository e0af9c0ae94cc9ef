/*
 * Holds one keypad key: its display type, an int value and the tag that click handling compares.
 */
package com.velvilor.wallet.framework.widget;

public class SPKeyInfo {
    public static final String VALUE_TEXT = "text";
    public static final String VALUE_BTN = "btn";
    public static final String VALUE_EMPTY = "empty";

    public String mType;
    public int mValue;
    public String mTag;

    /**
     * For VALUE_BTN keys mValue is a drawable resource id; for other keys it is a number shown as
     * text.
     */
    public SPKeyInfo(String type, int value, String tag) {
        mType = type;
        mValue = value;
        mTag = tag;
    }
}
