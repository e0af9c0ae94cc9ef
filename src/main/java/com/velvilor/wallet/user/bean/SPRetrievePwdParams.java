/*
 * Serializable bundle of retrieve-password inputs; SPPreRetrievePP fills it and hands it to the
 * router, with fragmentId choosing which screen opens first.
 */
package com.velvilor.wallet.user.bean;

import com.velvilor.wallet.bindcard.bean.SPBankCard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @method 找回密码参数集合
 */
public class SPRetrievePwdParams implements Serializable {

    /**
     * Fixed so serialized instances stay readable across builds of this class.
     */
    private static final long serialVersionUID = -5759119851598271474L;
    /**
     * 标题
     */
    public String title;
    /**
     * 交易金额
     */
    public String amount;
    /**
     * 待进入的页面
     */
    public int fragmentId;
    /**
     * 收银台类型
     */
    public String type;
    /**
     * 银行卡信息
     */
    public ArrayList<SPBankCard> cardInfos;
    /**
     * 姓名
     */
    public String trueName;
}
