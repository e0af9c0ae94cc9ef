/*
 * Serializable name and idcard pair with plain getters and setters. Nothing is validated, so
 * either value may be null or empty when it is read.
 */
package com.velvilor.wallet.bindcard.bean;

import java.io.Serializable;

/**
 * 绑卡时预填的持卡人信息(姓名、身份证号)
 */
public class SPUserInfo implements Serializable {
    private static final long serialVersionUID = 4419262311880451371L;

    private String name;
    private String idcard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
