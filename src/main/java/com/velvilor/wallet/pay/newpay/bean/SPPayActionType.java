package com.velvilor.wallet.pay.newpay.bean;

/**
 * 收银台启动类型
 */
public class SPPayActionType {

    //未知
    public static final String UNKNOWN = "unknow";

    //通过action启动
    public static final String FROM_ACTION = "from_action";

    //通过deeplink启动
    public static final String FROM_DEEP_LINK = "from_deep_link";
}
