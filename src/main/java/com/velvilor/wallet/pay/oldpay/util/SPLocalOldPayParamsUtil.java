package com.velvilor.wallet.pay.oldpay.util;

import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;

/**
 * Local Params Util
 */
public class SPLocalOldPayParamsUtil {

    private static final SPLocalOldPayParamsUtil INSTANCE = new SPLocalOldPayParamsUtil();

    private SPLocalOldPayParamsUtil(){}

    private SPStartPayParams mPayParams;
    private SPPayReq req;
    private SPWifiPayReq wifiPayReq;
    private SPOldPayReq res;
    private SPHomeCztInfoResp mUserInfo;

    public static SPLocalOldPayParamsUtil getInstance() {
        return INSTANCE;
    }

    public SPPayReq getReq() {
        return req;
    }

    public void setReq(SPPayReq req) {
        this.req = req;
    }

    public com.velvilor.wallet.pay.bean.SPStartPayParams getmPayParams() {
        return mPayParams;
    }

    public void setmPayParams(com.velvilor.wallet.pay.bean.SPStartPayParams mPayParams) {
        this.mPayParams = mPayParams;
    }

    public SPOldPayReq getRes() {
        return res;
    }

    public void setRes(SPOldPayReq res) {
        this.res = res;
    }

    public SPWifiPayReq getWifiPayReq() {
        return wifiPayReq;
    }

    public void setWifiPayReq(SPWifiPayReq wifiPayReq) {
        this.wifiPayReq = wifiPayReq;
    }

    public SPHomeCztInfoResp getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(SPHomeCztInfoResp mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
}
