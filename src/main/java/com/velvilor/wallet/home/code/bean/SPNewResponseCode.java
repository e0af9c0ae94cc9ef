/*
 * Enumerates the status strings used for pay code results, each pairing a code identical to the
 * constant name with a Chinese description. Because names and codes match, valueOf also maps a
 * code string to its constant, but it throws IllegalArgumentException for an unknown string.
 */
package com.velvilor.wallet.home.code.bean;

public enum SPNewResponseCode {

    SUCCESS("SUCCESS", "处理成功"),
    USER_PAYING("USER_PAYING", "用户支付中"),
    PAY_ING("PAY_ING", "订单支付中"),
    PAYING("PAYING", "订单支付中"),
    PAY_SUCCESS("PAY_SUCCESS", "支付成功"),
    CLOSED("CLOSED", "订单关闭"),
    /**
     * PAY_FAIL uses the same description as CLOSED, so the description alone cannot tell these two
     * apart. The same holds for PAY_ING and PAYING.
     */
    PAY_FAIL("PAY_FAIL","订单关闭"),
    LOGIN_EXPIRED("LOGIN_EXPIRED","登录失效"),
    PAY_INIT("PAY_INIT","支付初始化"),
    PASSWORD_LOCKED("PASSWORD_LOCKED","支付密码被锁定6小时"),
    PASSWORD_CHECK_FAIL("PASSWORD_CHECK_FAIL","密码错误"),
    PASSWORD_NOT_EXISTS("PASSWORD_NOT_EXISTS","没有设置数字密码"),
    PASSWORD_ERROR("PASSWORD_ERROR","支付密码不正确"),


    /**
     * This lone semicolon ends the constant list, so new constants go above it.
     */
    ;
    private String code;
    private String desc;

    SPNewResponseCode(String code, String desc) {
        this.code=code;
        this.desc=desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc(){
        return desc;
    }
}
