package com.velvilor.wallet.home.bean;

public enum SPHomeEntryType {
    /**
     * The lowercase string passed to each constant is the value exchanged outside the enum; it
     * differs from the constant name.
     */
    PICKUPMONEY("pickupmoney"),//提现
    BORROWMONEY("borrowmoney"),//借钱、贷款
    INFORMBAR("informbar"),  //传消息
    FEEDSTREAM("feedstream"),   //信息流
    LITTLERTRUMPET("littlertrumpet"),  //喇叭
    PUSH("push"),     //推送
    OWN("own"),//自行处理
    BILL("bill"),//账单
    BINDCARD("bindcard"),//绑定银行卡
    CASH("cash"); //钱包充值提现


    String mType;

    public String getType() {
        return mType;
    }

    SPHomeEntryType(String type) {
        mType = type;
    }
}
