/*
 * Static helpers that move the old-style pay flow from one screen to the next and report
 * cancellations back to the paying app. goWifiPayAct hands an order created elsewhere to the pay
 * entry screen. noSettingPayPassword and showOrderConfirmDialog show dialogs whose choices lead to
 * ID-card validation or to toBindCardActivity, which chains card binding, password setting and
 * SPOldPayHelper.receviceOrder. toPayResultActivity turns a final server response into result-page
 * parameters. toPassWordActivity reads the pay parameters from the SPLocalOldPayParamsUtil
 * singleton, so they must be stored there before it runs, and every cancel path reports code -3
 * with its own callback_number tag.
 */
package com.velvilor.wallet.pay.oldpay.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPPayConfirmDialog;
import com.velvilor.wallet.home.setting.SPValidatorIDCardActivity;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPNewResultResp;
import com.velvilor.wallet.pay.oldpay.respone.SPUnionOrder;
import com.velvilor.wallet.pay.oldpay.ui.SPWifiPayActivity;
import com.velvilor.wallet.pay.oldpay.util.SPLocalOldPayParamsUtil;
import com.velvilor.wallet.user.bean.SPSetPassWordParms;

import java.util.HashMap;
import java.util.Map;

/**
 * 下发指令帮助类
 *
 */
public class SPOldPayDispatchHelper {
    /**
     * 初始化支付请求参数，打开WIFI支付界面
     */
    public static void goWifiPayAct(final SPBaseActivity activity, SPPayReq req, SPUnionOrder resp, SPHomeCztInfoResp info) {
        // The order id returned by the union-order call is copied into the request before the
        // request is serialized below, so the next screen receives it inside payReq.
        req.jSessionID = resp.resultObject; //存储订单id
        Intent intent;
        // The built-in demo package opens SPWifiPayActivity directly; any other host must provide
        // an activity named <package>.wxapi.WXPayEntryActivity, which is addressed by explicit
        // component name.
        if (activity.getPackageName().equalsIgnoreCase("com.velvilor.demo")) {
            //内置测试
            intent = new Intent(activity, SPWifiPayActivity.class);
        } else {
            intent = new Intent();
            ComponentName cn = new ComponentName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.setComponent(cn);
        }

        // The bundle carries the account info under "userinfo" and the whole request under
        // "payReq", and req.toBundle then adds the request's own keys to the same bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", info);

        bundle.putSerializable("payReq", req);
        //将bundle赋予到用户自己的请求中
        req.toBundle(bundle);
        intent.putExtras(bundle);
        // The current activity is finished right after the next one is started, so pressing back
        // does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 前往校验身份证
     */
    public static void goToValidatorIDCardActivity(SPBaseActivity activity) {
        Intent intent = new Intent(activity, SPValidatorIDCardActivity.class);
        intent.putExtra("cashier_type", SPCashierType.OLDCALLPAY.getType());
        // The validation result comes back to this activity's onActivityResult with request code
        // 4.
        activity.startActivityForResult(intent, 4);
    }

    /**
     * 调起密码页
     */
    public static void toPassWordActivity(SPBaseActivity mActivity, String realname, SPWifiPayReq payReq) {
        // Logs the "cashier" split-flow event, then routes to the password page with the pay
        // parameters held by SPLocalOldPayParamsUtil, the given real name and payReq; progress is
        // dismissed and this activity finished so only the password page remains.
        SPAnalyUtils.catSplitFlow(mActivity, "cashier");
        SPRouterManager.newInstance()
                .getRouter(mActivity)
                .toPassWordActivity(SPLocalOldPayParamsUtil.getInstance().getmPayParams(), null, null, realname, true, payReq);
        mActivity.dismissProgress();
        mActivity.finish();
    }

    /**
     * 没有设置支付密码
     */
    public static void noSettingPayPassword(final SPBaseActivity activity) {
        // The user either goes to set a password, which starts ID-card validation, or cancels,
        // which reports -3 "user cancelled" with tag 0019 back to the paying app.
        SPAnalyUtils.catSplitFlow(activity, "setpw");
        activity.alert("", activity.getString(R.string.wifipay_setpwd_alert_tip),
                activity.getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {

                    @Override
                    public void onPositive() {
                        SPOldPayDispatchHelper.goToValidatorIDCardActivity(activity);
                    }
                }, activity.getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {

                    @Override
                    public void onNegative() {
                        Map<String, String> statisticMap = new HashMap<String, String>();
                        statisticMap.put("callback_number", "0019");
                        SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", statisticMap);
                    }
                }, false);
    }

    /**
     * Confirming the order starts card binding through toBindCardActivity, while closing the
     * dialog and the key listener both report -3 cancellation, tagged 0020 and 0021 so the two
     * exits can be told apart in statistics.
     */
    public static void showOrderConfirmDialog(final SPBaseActivity activity, SPStartPayParams spStartPayParams, final SPWifiPayReq req) {
        // When the activity is null or finishing, no dialog is shown and nothing is reported.
        if (activity != null && !activity.isFinishing()) {
            activity.dismissProgress();
            final SPPayConfirmDialog spPayConfirmDialog = new SPPayConfirmDialog(activity, spStartPayParams);
            spPayConfirmDialog.show();

            spPayConfirmDialog.setPayListener(new SPPayConfirmDialog.onPayListener() {

                @Override
                public void onPay() {
                    SPAnalyUtils.catSplitFlow(activity, "bindcard");
                    SPOldPayDispatchHelper.toBindCardActivity(activity, req);
                }
            });

            spPayConfirmDialog.setCloseListener(new SPPayConfirmDialog.onCloseListener() {
                @Override
                public void onClose() {
                    Map<String, String> statisticMap = new HashMap<String, String>();
                    statisticMap.put("callback_number", "0020");
                    SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", statisticMap);
                }
            });
            spPayConfirmDialog.setOnKeyListener(new SPPayConfirmDialog.onKeyListener() {

                @Override
                public void onKeyListener() {
                    Map<String, String> statisticMap = new HashMap<String, String>();
                    statisticMap.put("callback_number", "0021");
                    SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", statisticMap);
                }
            });
        }
    }

    /**
     * @param Activity:
     * @param resultResp:
     * @param spStartPayParams:
     * @return void
     * @Description: 前往支付结果页
     */
    public static void toPayResultActivity(SPBaseActivity Activity, SPNewResultResp resultResp, SPStartPayParams spStartPayParams) {

        // Order details come from the start parameters' additionalParams map, and card, pay time
        // and request/response timing come from the server response.
        String payStatus = resultResp.resultObject.payStatus;
        SPPayResultParms parms = new SPPayResultParms();
        parms.setGoodsInfo(spStartPayParams.additionalParams.get("orderName"));
        parms.setBankName(resultResp.resultObject.getBankName());
        parms.setCardNo(resultResp.resultObject.getCardNo());
        parms.setMerchantName(spStartPayParams.additionalParams.get("merchantName"));
        parms.setTradeAmount(spStartPayParams.productInfo.productAmount);
        // With a non-empty discountAmount the page gets the discount and the original price
        // converted from yuan to fen, and the trade amount is replaced by actPaymentAmount; for
        // example a discount of "1.50" yuan becomes 150 fen.
        if (null != spStartPayParams.productInfo && !TextUtils.isEmpty(spStartPayParams.productInfo.discountAmount)) {
            parms.setmOrderAmountFavourable(SPAmountUtil.yuanToFen(spStartPayParams.productInfo.discountAmount));//优惠金额
            parms.setmOrderAmountOld(SPAmountUtil.yuanToFen(spStartPayParams.productInfo.origOrderAmount));//原价
            parms.setTradeAmount(spStartPayParams.productInfo.actPaymentAmount);
        }
        parms.setmPayType(spStartPayParams.additionalParams.get("payType"));
        parms.setTradeTime(resultResp.resultObject.payTime);
        parms.setOrderId(spStartPayParams.additionalParams.get("merchantOrderNo")); //订单号
        parms.setmRequestTime(resultResp.mRequestTime);
        parms.setmResponseTime(resultResp.mResposeTime);
        parms.setAppId(spStartPayParams.additionalParams.get("appId"));
        parms.setMerchantNo(spStartPayParams.additionalParams.get("merchantNo"));
        parms.setMerchantOrderNo(spStartPayParams.additionalParams.get("merchantOrderNo"));
        parms.setmReason(resultResp.resultObject.payStatusDesc);

        //  支付中
        if ("PAY_ING".equals(payStatus) || "PAYING".equals(payStatus)) {
            parms.setFragment_id(R.id.wifipay_fragment_default);
            //支付成功
        } else if ("PAY_SUCCESS".equals(payStatus)) {
            parms.setFragment_id(R.id.wifipay_fragment_success);
            //支付失败
        } else if ("PAY_FAIL".equals(payStatus)) {
            parms.setFragment_id(R.id.wifipay_fragment_fail);
        }
        // Unlike the other navigation helpers here, opening the result page does not finish the
        // current activity.
        SPRouterManager.newInstance()
                .getRouter(Activity)
                .toPayResultActivity(parms);
    }

    /**
     * Starts in-app card binding without verification for the DEFAULT_PAY biz code and "old_pay"
     * scene. On success, the bind response's setPayPwdRequestNo seeds a set-password flow. Once
     * the password is set, the order is placed through SPOldPayHelper.receviceOrder with the new
     * card's agreementNo, payment type CONVENIENCE and the password just entered.
     */
    public static void toBindCardActivity(final SPBaseActivity activity, final SPWifiPayReq payReq) {
        BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setMerchantId(payReq.merchantNo);
        bindCardParams.setBindcardVerify("bindcard_no_verify");
        bindCardParams.setBizCode("DEFAULT_PAY");
        bindCardParams.setBindCardScene("old_pay");

        SPUniqueBizServiceHelper.startBindCardInner(activity, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultCode, String msg, Object obj) {
                // A non-zero binding result is reported as -3 cancellation with tag 0022, the same
                // tag used when setting the password fails.
                if (resultCode == 0) {
                    if (null != obj && obj instanceof BindCardRespone) {
                        final BindCardRespone resp = (BindCardRespone) obj;
                        final SPSetPassWordParms setPassWordParms = new SPSetPassWordParms();
                        setPassWordParms.setSetPasswordScene("old_pay");
                        final SPSetPassWordService setPasswordService = new SPSetPassWordService();
                        setPasswordService.setRequestNo(resp.getBindCardDoSignResp().resultObject.setPayPwdRequestNo);
                        setPasswordService.startSetPassWordInner(activity, new SPSetPassWordService.SPISetPassWordResultCallback() {
                            @Override
                            public void onSuccess(Object extra) {

                                // The payer is the logged-in member, and amount, notify URL, order
                                // number, goods name and merchant come from payReq; the listener
                                // is null, so the retry button in SPOldPayHelper.showPwdError does
                                // nothing on this path.
                                SPOldPayHelper.receviceOrder(activity, SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId(),
                                        payReq.orderAmount,
                                        resp.getBindCardDoSignResp().resultObject.agreementNo,
                                        "CONVENIENCE",
                                        payReq.notifyUrl,
                                        payReq.merchantOrderNo,
                                        payReq.goodsName,
                                        payReq.merchantNo,
                                        payReq.merchantName,
                                        setPasswordService.getPassWord(), null);
                            }

                            @Override
                            public void onError(SPError error) {
                                Map<String, String> statisticMap = new HashMap<String, String>();
                                statisticMap.put("callback_number", "0022");
                                SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", statisticMap);
                            }
                        });
                    }
                } else {

                    Map<String, String> statisticMap = new HashMap<String, String>();
                    statisticMap.put("callback_number", "0022");
                    SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", statisticMap);
                }
            }
        });
    }
}
