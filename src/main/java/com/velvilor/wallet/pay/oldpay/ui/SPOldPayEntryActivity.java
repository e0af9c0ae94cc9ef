/*
 * Entry point of an old-style merchant payment. It starts two requests at once, a user info query
 * and the union order creation, and each callback records that it has answered and whether it
 * succeeded. dispatchPayHandle runs one time, after both have answered, in either order. If either
 * failed, the payment ends with -2; otherwise it opens the H5 cashier or a native flow chosen by
 * the user's state string. Results of later screens come back through onActivityResult.
 */
package com.velvilor.wallet.pay.oldpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.pay.bean.SPPayType;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.business.SPQueryInfoHelper;
import com.velvilor.wallet.pay.newpay.manager.SPIUserInfoCallback;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;
import com.velvilor.wallet.pay.oldpay.impl.SPReceiverOrderCallBack;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayDispatchHelper;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayHelper;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayParamsHelper;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPUnionOrder;
import com.velvilor.wallet.pay.oldpay.util.SPLocalOldPayParamsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 老版本支付入口（由 SPPayControlActivity 经路由以 OLD_PAY_REQ 拉起）：
 * 查询用户信息并创建订单，两者都返回后按收银台类型打开 H5 收银台，
 * 或按实名/密码状态走原生密码页、设置密码、绑卡确认。
 */
public class SPOldPayEntryActivity extends SPBaseActivity implements SPIUserInfoCallback, SPReceiverOrderCallBack {

    private SPPayReq mPayReq;
    private SPHomeCztInfoResp mUserInfo;
    private String mUserState;
    private SPUnionOrder mOrder;
    private SPWifiPayReq mWifiPayReq;
    /**
     * Each request has a "returned" and a "success" flag, so dispatch can wait for both answers
     * whatever order they arrive in.
     */
    private boolean mUserInfoReturned;
    private boolean mUserInfoSuccess;
    private boolean mOrderReturned;
    private boolean mOrderSuccess;
    /**
     * Set on the first full dispatch, so a later callback cannot start the flow a second time.
     */
    private boolean mDispatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisibility(View.GONE);
        setContentView(R.layout.wifipay_pay_entry);
        SPLog.d("OLD_PAY_TYPE", "OldPayEntryActivity oncreate()");
        SPOldPayReq oldPayReq = (SPOldPayReq) getIntent().getSerializableExtra("OLD_PAY_REQ");
        // Without the request the payment fails at once and neither query is sent.
        if (oldPayReq == null) {
            handleFailCallback();
            return;
        }
        SPLocalOldPayParamsUtil.getInstance().setRes(oldPayReq);
        mPayReq = SPOldPayParamsHelper.getPayReqValue(this, oldPayReq);
        SPOldPayParamsHelper.addReceiveOrderOldEvent(this, mPayReq);
        // The two requests run in parallel; nothing here depends on which one answers first.
        SPQueryInfoHelper.queryUserInfoService(this, this, true, "DEFAULT_PAY", mPayReq.merchantNo);
        SPOldPayHelper.onCreatOder(this, mPayReq, this);
    }

    @Override
    public void handleUserInfoStart() {

    }

    @Override
    public void handleUserInfo(Object result, String state) {
        // Counts as an answer even when the result is of another type, so a failed query still
        // lets dispatch end the payment.
        mUserInfoReturned = true;
        mUserState = state;
        if (result instanceof SPHomeCztInfoResp) {
            mUserInfo = (SPHomeCztInfoResp) result;
            // Success needs both the SUCCESS code and a non-null resultObject, since the native
            // path later reads resultObject.availableBalance.
            if (SPResponseCode.SUCCESS.getCode().equals(mUserInfo.resultCode) && mUserInfo.resultObject != null) {
                mUserInfoSuccess = true;
            } else if (!TextUtils.isEmpty(mUserInfo.resultMessage)) {
                toastLong(mUserInfo.resultMessage);
            }
        }
        dispatchPayHandle();
    }

    @Override
    public void receiverOrderCallBack(Object obj) {
        // An SPError answer, or any other type, still marks the order as returned, with
        // mOrderSuccess left false.
        mOrderReturned = true;
        if (obj instanceof SPUnionOrder) {
            mOrder = (SPUnionOrder) obj;
            mOrderSuccess = true;
        } else if (obj instanceof SPError) {
            toast(((SPError) obj).getMessage());
        }
        dispatchPayHandle();
    }

    /**
     * 用户信息与下单都返回后执行一次
     */
    private void dispatchPayHandle() {
        // Example: user info answers first and returns here; when the order answers later, both
        // flags are set and dispatch goes on.
        if (!mUserInfoReturned || !mOrderReturned || mDispatched || isFinishing()) {
            return;
        }
        mDispatched = true;
        // Reached only once both have answered, so a failure now ends the payment exactly one
        // time.
        if (!mUserInfoSuccess || !mOrderSuccess) {
            handleFailCallback();
            return;
        }
        SPLocalOldPayParamsUtil.getInstance().setmUserInfo(mUserInfo);
        // getWifiPayReq throws a RuntimeException on an incomplete payString; that ends the
        // payment as failed rather than crashing.
        try {
            mWifiPayReq = SPOldPayParamsHelper.getWifiPayReq(mOrder);
        } catch (RuntimeException e) {
            // payString 不完整
            SPLog.w("OLD_PAY_TYPE", e);
            handleFailCallback();
            return;
        }
        SPOldPayParamsHelper.getStartPayParams(mOrder, mUserInfo, mPayReq, mWifiPayReq);

        // H5 收银台
        if (SPPayType.PAY_H5.getType().equals(SPOldPayHelper.getCashierType(mOrder))) {
            SPOldPayDispatchHelper.goWifiPayAct(this, mPayReq, mOrder, mUserInfo);
            return;
        }
        // 原生收银台
        if ("已实名".equals(mUserState)) {
            SPOldPayDispatchHelper.toPassWordActivity(this, mUserInfo.resultObject.availableBalance, mWifiPayReq);
        } else if ("未设置支付密码".equals(mUserState)) {
            SPOldPayDispatchHelper.noSettingPayPassword(this);
        } else if ("未实名".equals(mUserState)) {
            SPAnalyUtils.catSplitFlow(this, "bindcard");
            SPStartPayParams params = SPLocalOldPayParamsUtil.getInstance().getmPayParams();
            // The bind-card path marks the pay params with paymentType CONVENIENCE and stores them
            // back before the confirm dialog opens.
            params.additionalParams.put("paymentType", "CONVENIENCE");
            SPLocalOldPayParamsUtil.getInstance().setmPayParams(params);
            SPOldPayDispatchHelper.showOrderConfirmDialog(this, params, mWifiPayReq);
        } else {
            toast(getString(R.string.wifipay_query_paytool_timeout));
            handleFailCallback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 身份证校验并设置密码后（resultCode 4）进入密码页；放弃（6）按用户取消
        if (resultCode == 4) {
            SPOldPayDispatchHelper.toPassWordActivity(this, mUserInfo.resultObject.availableBalance, mWifiPayReq);
        } else if (resultCode == 6) {
            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("callback_number", "0019");
            SPSDKPayResultCallBack.payCallBack(this, -3, "用户取消", infoMap);
        }
    }

    private void handleFailCallback() {
        // "0002" tags this generic failure path in the info passed to the pay result callback.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("callback_number", "0002");
        SPSDKPayResultCallBack.payCallBack(this, -2, "支付失败", infoMap);
    }
}
