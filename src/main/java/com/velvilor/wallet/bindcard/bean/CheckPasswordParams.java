/*
 * Serializable page parameter with a single bizcode string and its getter and setter. The value is
 * neither checked nor defaulted, so it is null until set.
 */
package com.velvilor.wallet.bindcard.bean;

import java.io.Serializable;

/**
 * 单独校验支付密码页面的参数；bizcode为"AUTOPAY"时走自动续费签约
 */
public class CheckPasswordParams implements Serializable {
    private static final long serialVersionUID = 2861570418230373561L;

    private String bizcode;

    public String getBizcode() {
        return bizcode;
    }

    public void setBizcode(String bizcode) {
        this.bizcode = bizcode;
    }
}
