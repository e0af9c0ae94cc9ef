/*
 * Holds the address of the real-name agreement page as a constant.
 */
package com.velvilor.wallet.user.bean;

public class SPUserConstants {
    /**
     * 实名认证协议
     */

    public static final String REALNAME_AGREEMENT = "https://agreement.example/protocol/auth.html";
}
