package com.velvilor.wallet.bizbase.bean;

import java.io.Serializable;

/**
 * 支付卡基类：余额(钱包)卡与银行卡都按 getName 显示
 */
public abstract class SPBaseCard implements Serializable {
    private static final long serialVersionUID = -1284526418890452734L;

    /**
     * 显示名称
     *
     * @param balance 当前可用余额，余额类卡片用于拼接显示
     */
    public abstract String getName(String balance);
}
