/*
 * Carries one payment request for the SDK entry flow: an old-style request, a parsed pre-order or
 * raw order JSON. It holds these together with the auth info handed to SPBaseEntryService and the
 * result callback. getOrderInfo turns raw JSON into a PreOrderRespone on first use and caches it,
 * and callers set the task id afterwards.
 */
package com.velvilor.wallet.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvilor.wallet.bizbase.processservice.SPBaseEntryService;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;

/**
 * 支付入口设计
 *
 */
public class SPPayService extends SPBaseEntryService {
    // 支付渠道
    public static class PayChannel {
        //新版本支付
        public static final int NewPayAction = 0;
        public static final int NewPayH5 = 1; // 使用H5唤起支付
        public static final int NewPayDeepLink = 2; // 使用DeepLink唤起支付
        //老版本支付
        public static final int OldPayAction = 3;
        public static final int AUTH_PAY_ACTION = 4;
        public static final int IAP_PAY_ACTION = 5;
    }

    //老版本支付
    private SPOldPayReq oldPayReq;

    // 支付订单信息
    private String mOrderInfo;

    private SPWalletInterfaces.SPIPayResultCallback mPayCallback;
    // 预下单信息
    private PreOrderRespone preOrderRespone;
    //当前关联的任务ID
    private int mTaskId;

    /**
     * 是否需要我们的结果页  默认不需要
     */
    private boolean mIsNeedPayResultPage;

    public SPPayService(@NonNull SPOldPayReq oldPayReq, SPAuthInfo authInfo, SPWalletInterfaces.SPIPayResultCallback payCallback) {
        super(authInfo);
        this.oldPayReq = oldPayReq;
        this.mPayCallback = payCallback;
    }

    public SPPayService(@NonNull PreOrderRespone preOrderRespone, SPAuthInfo authInfo, SPWalletInterfaces.SPIPayResultCallback payCallback) {
        super(authInfo);
        this.preOrderRespone = preOrderRespone;
        this.mPayCallback = payCallback;
    }

    /**
     * @param: orderInfo
     * @param: payCallback 支付结果回调接口
     */
    public SPPayService(@NonNull String orderInfo, SPAuthInfo authInfo, SPWalletInterfaces.SPIPayResultCallback payCallback) {
        super(authInfo);
        this.mOrderInfo = orderInfo;
        this.mPayCallback = payCallback;
    }

    /**
     * Only this constructor sets the result-page flag; the others leave it false.
     */
    public SPPayService(@NonNull String orderInfo, SPAuthInfo authInfo, SPWalletInterfaces.SPIPayResultCallback payCallback, boolean needPayResultPage) {
        super(authInfo);
        this.mIsNeedPayResultPage = needPayResultPage;
        this.mOrderInfo = orderInfo;
        this.mPayCallback = payCallback;
    }

    public SPWalletInterfaces.SPIPayResultCallback getPayCallback() {
        return mPayCallback;
    }

    public PreOrderRespone getOrderInfo() {
        // A cached or constructor-supplied pre-order is returned as is, so the result-page flag is
        // applied only when parsing mOrderInfo.
        if (preOrderRespone != null) {
            return preOrderRespone;
        }
        if (!TextUtils.isEmpty(mOrderInfo)) {
            // Gson parses mOrderInfo once and later calls reuse the result. Malformed JSON makes
            // Gson throw JsonSyntaxException, which is not caught here.
            preOrderRespone = new Gson().fromJson(mOrderInfo, PreOrderRespone.class);
            if (preOrderRespone != null) {
                preOrderRespone.setNeedSDPWalletResultPage(mIsNeedPayResultPage);
                return preOrderRespone;
            }
        }
        // Gives null for an object built from SPOldPayReq or for an empty order string.
        return null;
    }

    public int getTaskId() {
        // Stays 0 until setTaskId is called.
        return mTaskId;
    }

    public void setTaskId(int id) {
        mTaskId = id;
    }

    public SPOldPayReq getOldPayReq() {
        return oldPayReq;
    }
}
