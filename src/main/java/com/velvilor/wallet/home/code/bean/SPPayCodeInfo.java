/*
 * Serializable record of one pay code: the code itself, its expiry time, where it was generated,
 * and how many uses remain. Every field is a String with no parsing or checks, so converting the
 * time or count is left to callers.
 */
package com.velvilor.wallet.home.code.bean;

import java.io.Serializable;

public class SPPayCodeInfo implements Serializable {
    private static final long serialVersionUID = -1533308515355374757L;

    private String expireTime;// 二维条形码过期时间
    private String payCode;// 二维条形码
    private String position;// 离线码生成位置
    /**
     * The count is kept as text, so arithmetic on it needs a parse that may fail on empty or
     * non-numeric values.
     */
    private String expireCount;// 离线码可用次数

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getExpireCount() {
        return expireCount;
    }

    public void setExpireCount(String expireCount) {
        this.expireCount = expireCount;
    }

    @Override
    public String toString() {
        // The label reads "PayCodeInfo" rather than the class name, and the output includes the
        // raw payCode, so anything that logs this string also logs the code.
        return "PayCodeInfo{" +
                "expireTime='" + expireTime + '\'' +
                ", payCode='" + payCode + '\'' +
                ", position='" + position + '\'' +
                ", expireCount='" + expireCount + '\'' +
                '}';
    }
}
