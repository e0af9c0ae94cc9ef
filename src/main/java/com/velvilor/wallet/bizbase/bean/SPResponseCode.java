package com.velvilor.wallet.bizbase.bean;

/**
 * Result codes of the wallet client interfaces (the older ones; see SPNewResponseCode for the
 * newer). getCode returns the exact string to compare with resultCode / SPError.getCode().
 */
public enum SPResponseCode {

    /**
     * Codes are compared as exact strings, so "0" and "00" are different codes.
     */
    SUCCESS("0"), // 成功
    FAIL("-1"), // 失败
    PARAMS_ERROR("9"), // 参数错误
    SYS_EXP("99"), // 系统异常

    /**
     * Client side: the request failed or timed out (SPNetHelper.CODE_REQUEST_FAILED).
     */
    TIMEOUT("90001"), // 请求超时
    /**
     * Client side: no network (SPNetHelper.CODE_REQUEST_NETWORK_UNAVAILABLE).
     */
    NET_UNABLE("90002"), // 网络不可用

    /**
     * Client side exceptions reported as the result of a deposit/withdraw/transfer.
     */
    IOEXC("IOEXC"), // 网络异常
    /**
     * These codes are names rather than digits, and the comparison is case-sensitive.
     */
    HTTPSEXC("HTTPSEXC"), // HTTPS异常
    TIMEOUTEXC("TIMEOUTEXC"), // 请求超时
    EXECEXCEPTION("EXECEXCEPTION"), // 执行异常

    ORDER_EXIST("17001"), // 订单已存在
    ORDER_PAYING("17002"), // 订单支付中

    ACCOUNT_NOT_EXISTS("20001"), // 账户不存在
    NO_DIGIT_PWD("20002"), // 未设置数字支付密码
    PAY_PWD_ERROR("20003"), // 支付密码错误
    PAY_PWD_LOCKED("20004"), // 支付密码已锁定
    ACCOUNT_LOCKED_CONTACT_SERVICE("20005"), // 账户已锁定，请联系客服

    CARDNO_ERROR("30001"), // 银行卡号错误
    NOT_SUPPORT_BIND_HPS("30002"), // 暂不支持该银行卡
    HPS_VALIDCODE_ERROR("30003"), // 短信验证码错误
    MAS_CODE_8("30008"), // 银行卡信息有误
    MAS_CODE_17("30017"), // 银行卡状态异常

    RISK_UPLOAD_PHOTOCOPY("40001"), // 请上传身份证照片
    RISK_NO_TRADED("40002"), // 账户暂不能交易
    RISK_REAL_AUTH("40003"), // 实名认证未通过
    RISK_APPLY_UNFREEZE("40004"), // 账户已冻结，请申请解冻
    RISK_AUDIT_PHOTOCOPY("40005"), // 身份证照片审核中

    /**
     * A new constant goes above this semicolon.
     */
    ;

    /**
     * Each constant has its own code; two constants sharing one code could not be told apart by a
     * string comparison.
     */
    private final String code;

    SPResponseCode(String code) {
        this.code = code;
    }

    /**
     * Compare with equals(), not ==.
     */
    public String getCode() {
        return code;
    }
}
