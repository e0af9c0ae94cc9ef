/*
 * Serializable bean carrying the three string parts of an encrypted message, each with a plain
 * getter and setter and all three printed by toString.
 */
package com.velvilor.wallet.base.net.okhttp;

import java.io.Serializable;

public class SPEncParam implements Serializable {

    /**
     * Fixed version id keeps serialized instances readable while the field layout stays the same.
     */
    private static final long serialVersionUID = 7087481521574244909L;

    private String enData;//密文
    private String enKey;//密钥
    private String mac;//密文MAC

    public String getEnData() {
        return enData;
    }

    public void setEnData(String enData) {
        this.enData = enData;
    }

    public String getEnKey() {
        return enKey;
    }

    public void setEnKey(String enKey) {
        this.enKey = enKey;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "enData='" + enData + '\'' +
                ", enKey='" + enKey + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
