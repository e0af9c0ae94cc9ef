package com.velvilor.wallet.framework.widget.virtualkeyboard;

/**
 * Which key fills the free cell left of 0 on SPVirtualKeyboardView: none for card and phone
 * numbers, a decimal point for amounts, X for ID card numbers.
 */
public enum SPVirtualKeyBoardFlag {
    /**
     * Default flag set while the keyboard is built; its extra cell stays empty.
     */
    BANKCARD,
    DECIMAL,
    ID
}
