/*
 * Sends the old-style pay flow's two network requests and turns their outcomes into screens or
 * callbacks to the paying app. onCreatOder posts a signed union-order request built from SPPayReq
 * and passes either the SPUnionOrder or the SPError to the caller's SPReceiverOrderCallBack.
 * receviceOrder posts the actual payment with card agreement and password, and routes both
 * outcomes through toResult. toResult reads the start parameters from the SPLocalOldPayParamsUtil
 * singleton, so they must be stored before a payment completes. Locked and wrong passwords get
 * their own dialogs, leading to password retrieval or a retry through SPPayListener.rePay; other
 * errors are reported as -2 "pay failed".
 */
package com.velvilor.wallet.pay.oldpay.manager;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.helper.SPComplianceUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.business.SPPayListener;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.impl.SPReceiverOrderCallBack;
import com.velvilor.wallet.pay.oldpay.request.SPOldPayReceviceOrderReq;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.request.SPUnionOrderReq;
import com.velvilor.wallet.pay.oldpay.respone.SPNewResultResp;
import com.velvilor.wallet.pay.oldpay.respone.SPUnionOrder;
import com.velvilor.wallet.pay.oldpay.util.SPLocalOldPayParamsUtil;
import com.velvilor.wallet.pay.oldpay.util.SPResource;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SPOldPayHelper {

    /**
     * 创建订单
     */
    public static void onCreatOder(final SPBaseActivity activity, final SPPayReq payReq, final SPReceiverOrderCallBack receiverOrderCallBack) {
        SPUnionOrderReq unionOrderReq = new SPUnionOrderReq();
        // The same timestamp is sent as a header and signed together with the constant key for the
        // second header, so both headers carry one time value.
        String time = String.valueOf(System.currentTimeMillis());
        //添加header
        unionOrderReq.addHeader("app_access_time", time);
        unionOrderReq.addHeader("app_access_sign", SPUtil.sign(time + SPResource.constant.MD5_KEY));

        // Extra client details travel as a JSON object in the "ext" header; the wallet version is
        // a fixed string.
        HashMap<String,String> extMap = new HashMap<>();
        extMap.put("is_support_discount", "1");
        extMap.put("wallet_version", "1.0.16");
        extMap.put("app_os_type","Android");
        extMap.put("wifi_appId",SPHostAppInfoHelper.getTokenAppId());

        JSONObject extJson = new JSONObject(extMap);
        unionOrderReq.addHeader("ext",extJson.toString());

        unionOrderReq.addParam("appId", payReq.appId);
        unionOrderReq.addParam("appName", payReq.appName);
        unionOrderReq.addParam("openId", payReq.openId);
        unionOrderReq.addParam("uhid", payReq.uhId);
        unionOrderReq.addParam("telNo", payReq.telNo);
        unionOrderReq.addParam("merchantNo", payReq.merchantNo);
        unionOrderReq.addParam("merchantOrderNo", payReq.merchantOrderNo);
        unionOrderReq.addParam("orderAmount", payReq.orderAmount);
        //wifi客户端本地ip
        unionOrderReq.addParam("clientIP", SPDeviceUtil.getLocalIP());
        unionOrderReq.addParam("notifyUrl", payReq.notifyUrl);
        unionOrderReq.addParam("goodsName", payReq.goodsName);
        unionOrderReq.addParam("goodsDesc", payReq.goodsDesc);
        unionOrderReq.addParam("sign", payReq.sign);
        unionOrderReq.addParam("wifiVersion", payReq.wifi_version);
        unionOrderReq.addParam("wifiPubChannel", payReq.wifi_pub_channel);
        unionOrderReq.addParam("wifiToken", payReq.wifi_token);
        unionOrderReq.addParam("extinfos", payReq.ext);
        unionOrderReq.addParam("mext", payReq.mext);
        // The activity's pay progress spans the request: it is shown in onBefore and dismissed in
        // onAfter.
        unionOrderReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPUnionOrder>() {

            @Override
            public void onBefore(Object extra) {
                super.onBefore(extra);
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPUnionOrder response, Object extra) {
                // The analytics event records the response code and message with the merchant
                // order number and channel; both time fields are taken at response time, so they
                // hold nearly the same value.
                Map<String, String> sensorsMap = new HashMap<String, String>();
                sensorsMap.put("orderRequestTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
                sensorsMap.put("orderResposeTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
                sensorsMap.put("orderResposeCode", response.resultCode);
                sensorsMap.put("orderResposeMessage", response.resultMessage);
                sensorsMap.put("merchantOrderNo", payReq.merchantOrderNo);
                sensorsMap.put("wifi_pub_channel", payReq.wifi_pub_channel);
                sensorsMap.put("isUnifiedPays", "false");
                SPAnalyUtils.addEvent(activity.getApplicationContext(), "receiveOrder", sensorsMap, 3);
                // The response is handed to the caller without checking resultCode here, so the
                // callback must tell success from a failed order itself.
                receiverOrderCallBack.receiverOrderCallBack(response);
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // Codes in the general network error list return false and never reach
                // receiverOrderCallBack; any other error is passed to it and true is returned.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                } else {
                    receiverOrderCallBack.receiverOrderCallBack(error);
                    return true;
                }
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                activity.dismissProgress();
            }
        });
    }

    /**
     * Posts the payment with payer member id, amount, card agreement number, payment type and pay
     * password, all sent as the strings passed in; both success and error go to toResult with the
     * same listener, which may be null.
     */
    public static void receviceOrder(final SPBaseActivity activity, String payerId, String amount, String agreementNo, String payType,
                                     String payNotifyUrl, String orderNo, String orderName, String merchantNo, String merchantName, String payPwd, final SPPayListener listener) {
        SPOldPayReceviceOrderReq unionOrderReq = new SPOldPayReceviceOrderReq();
        unionOrderReq.addParam("payerMemberId", payerId);
        unionOrderReq.addParam("amount", amount);
        unionOrderReq.addParam("agreementNo", agreementNo);
        unionOrderReq.addParam("paymentType", payType);
        unionOrderReq.addParam("notifyUrl", payNotifyUrl);
        unionOrderReq.addParam("merchantOrederNo", orderNo);
        unionOrderReq.addParam("orderName", orderName);
        unionOrderReq.addParam("merchantNo", merchantNo);
        unionOrderReq.addParam("merchantName", merchantName);
        unionOrderReq.addParam("payPwd", payPwd);
        unionOrderReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPNewResultResp>() {

            @Override
            public void onBefore(Object extra) {
                super.onBefore(extra);
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPNewResultResp response, Object extra) {
                activity.dismissProgress();
                SPOldPayHelper.toResult(activity, response, listener);
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                activity.dismissProgress();
                // Every error returns true here, including general network errors, unlike in
                // onCreatOder.
                SPOldPayHelper.toResult(activity, error, listener);
                return true;
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                activity.dismissProgress();
            }
        });
    }

    /**
     * 结果返回后的处理
     */
    public static void toResult(SPBaseActivity activity, Object obj, SPPayListener listener) {
        // The start parameters come from the shared singleton, so the result page shows whatever
        // order was last stored there.
        SPStartPayParams spStartPayParams = SPLocalOldPayParamsUtil.getInstance().getmPayParams();
        // Objects that are neither SPNewResultResp nor SPError fall through both branches and are
        // ignored.
        if (obj instanceof SPNewResultResp) {
            SPOldPayDispatchHelper.toPayResultActivity(activity, (SPNewResultResp) obj, spStartPayParams);
        } else if (obj instanceof SPError) {
            SPError error = (SPError) obj;
            SPLog.d("NEW_PAY_TYPE", "失败支付");
            // Every error passes through the compliance check before the specific handling below.
            SPComplianceUtil.create(activity, error).errorChoose(null);
            if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(error.getCode())) {
                showPwdLocked(activity, error.getMessage(), listener);
            } else if (SPResponseCode.PAY_PWD_ERROR.getCode().equals(error.getCode())) {
                showPwdError(activity, error.getMessage(), listener);
            } else {
                // Errors other than a locked or wrong password are shown as a toast and reported
                // as -2 "pay failed" with tag 0018.
                activity.toast(error.getMessage());
                Map<String, String> statisticMap = new HashMap<String, String>();
                statisticMap.put("callback_number", "0018");
                SPSDKPayResultCallBack.payCallBack(activity, -2, "支付失败", statisticMap);
            }
        }
    }

    /**
     * 线下收款接口请求完成选择流程
     *
     * @param order
     * @return
     */
    public static String getCashierType(SPUnionOrder order) {
        // Returns "" when the order has no ext block; a present ext returns its cashierType as it
        // is, which may itself be null.
        if (order.ext != null) {
            return order.ext.cashierType;
        }
        return "";
    }

    public static void toOldPay(SPBaseActivity activity, SPStartPayParams payParams, String pwd, SPWifiPayReq req, SPPayListener listener) {
        // The amount comes from productInfo.productAmount and the agreement number and payment
        // type from the card chosen in payParams, while notify URL, order number, goods name and
        // merchant fields come from req.
        SPOldPayHelper.receviceOrder(activity, SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId(),
                payParams.productInfo.productAmount, payParams.chosenCard.agreementNo,
                payParams.chosenCard.paymentType, req.notifyUrl, req.merchantOrderNo,
                req.goodsName, req.merchantNo, req.merchantName, pwd, listener);
    }

    /**
     * 密码被锁定时提示
     */
    public static void showPwdLocked(final SPBaseActivity activity, String msg, final SPPayListener listener) {
        // The forgot-password button starts password retrieval; the other button dismisses
        // progress and closes the activity with the exit animation.
        activity.alertView("", msg, SPResourcesUtil.getString(R.string.wifipay_forget_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                retrievePayPwd(activity, listener);
            }
        }, SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                activity.dismissProgress();
                activity.finish();
                activity.overridePendingTransition(0, R.anim.wifipay_activity_close_exit);
            }
        }, false, null);
    }

    /**
     * 密码错误时提示
     */
    public static void showPwdError(final SPBaseActivity activity, String msg, final SPPayListener listener) {
        // The forgot-password button starts retrieval; the retry button calls listener.rePay only
        // when a listener is present, so with a null listener it does nothing.
        activity.alertView("", msg, SPResourcesUtil.getString(R.string.wifipay_forget_pay_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                retrievePayPwd(activity, listener);
            }
        }, SPResourcesUtil.getString(R.string.wifipay_common_repeat), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.rePay();
                }
            }
        }, false, null);
    }

    /**
     * @Description: 找回支付密码
     */
    public static void retrievePayPwd(SPBaseActivity activity, SPPayListener listener) {
        // Retrieval runs the SPPreRetrievePP check; its afterCheck callback is empty, so no
        // further step follows here once the check completes.
        SPPreRetrievePP mSetPassWordMP = new SPPreRetrievePP(activity, new SPPreRetrievePP.onListener() {
            @Override
            public void afterCheck() {

            }
        });
        mSetPassWordMP.check();
    }

}
