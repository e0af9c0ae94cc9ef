/*
 * Drives the native cashier's payment over the network. It fetches cashier data for a signed
 * pre-order, preselects a payment method and a voucher, builds and sends the authorization-payment
 * request, and routes the outcome either to a result screen or to the host SDK callback. The usual
 * path is queryPrepayService, then getPayment and getDefaultCoupone to preselect options, then
 * getNewPayRequestParms feeding callAuthPay. Success in callAuthPay goes to newPayToResult, and
 * non-network errors go to newPayToResultFail. Password errors open dialogs that can retry through
 * SPPayListener.rePay or start password retrieval, and showAddCardPayDialog leads into
 * toBindCardActivity when a new card is needed.
 */
package com.velvilor.wallet.pay.newpay.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.example.analysis.tool.TimeUtil;
import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPNumberUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.bizbase.helper.SPComplianceUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.request.SPQueryConfigReq;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAddCardPayDialog;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.utils.SPCacheUtil;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.business.SPPayListener;
import com.velvilor.wallet.pay.newpay.bean.SPAuthPayRequest;
import com.velvilor.wallet.pay.newpay.bean.SPCouponDetails;
import com.velvilor.wallet.pay.newpay.bean.SPIBindCardPayCallBack;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.velvilor.wallet.pay.newpay.request.SPCloseOrderReq;
import com.velvilor.wallet.pay.newpay.request.SPPayAuthReq;
import com.velvilor.wallet.pay.newpay.request.SPPayOrderReq;
import com.velvilor.wallet.pay.newpay.respone.SPAuthPayRespone;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every method is static and the class keeps no mutable fields, so all state comes from the
 * arguments, the activity and shared singletons such as SPQueryPayToolBean.
 */
public class SPNewPayHelper {

    // 收银台配置参数
    public static final String NEW_PAY_CONFIG = "NEW_PAY_CONFIG";

    /**
     * 订单鉴权支付
     */
    public static void callAuthPay(final SPBaseActivity activity, final SPCashierRespone cashierRespone, SPAuthPayRequest authPayRequest, final PreOrderRespone preOrderRespone, final SPPayListener listener) {

        // Each request field is copied into a string parameter exactly as returned by its getter,
        // and the password-free contract flag is sent as the text "true" or "false".
        SPPayAuthReq authPayReq = new SPPayAuthReq();
        authPayReq.addParam("mchId", authPayRequest.getMchId());
        authPayReq.addParam("prepayId", authPayRequest.getPrepayId());
        authPayReq.addParam("outTradeNo", authPayRequest.getOutTradeNo());
        authPayReq.addParam("couponId", authPayRequest.getCouponId());
        authPayReq.addParam("paymentType", authPayRequest.getPaymentType());
        authPayReq.addParam("agreementNo", authPayRequest.getAgreementNo());
        authPayReq.addParam("payPwd", authPayRequest.getPayPwd());
        authPayReq.addParam("voucherId", authPayRequest.getVoucherId());
        authPayReq.addParam("signWithoutPayPwdContract", String.valueOf(authPayRequest.isSignWithoutPayPwdContract()));
        authPayReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPAuthPayRespone>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                // Progress is shown before sending and dismissed again in onSuccess, onError and
                // onAfter, so dismissProgress can run more than once for one request.
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPAuthPayRespone response, Object tag) {
                activity.dismissProgress();
                // With a null pre-order response a successful authorization ends here with no
                // result page and no SDK callback.
                if (preOrderRespone != null) {
                    // When the pre-order asks for the wallet result page, newPayToResult decides
                    // the screen from the payment status. Otherwise success is reported straight
                    // to the host with code 0 and callback number 0029, without reading the status
                    // in the response.
                    if(preOrderRespone.isNeedSDPWalletResultPage()){
                    newPayToResult(activity,cashierRespone, response, preOrderRespone);}
                    else{
                        Map<String, String> callBackMap = new HashMap<String, String>();
                        callBackMap.put("callback_number", "0029");
                        SPSDKPayResultCallBack.payCallBack(activity,0,"商户支付成功",callBackMap);
                    }
                }
            }
            @Override
            public boolean onError(SPError spError, Object tag) {
                activity.dismissProgress();
                //判断是否为网络异常
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(spError.getCode())) {
                    // Codes in the general network-error list return false and skip
                    // newPayToResultFail. Every other error goes to the failure handler and is
                    // reported as handled by returning true.
                    return false;
                }
                newPayToResultFail(activity,cashierRespone,spError, null, listener);
                return true;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                activity.dismissProgress();
            }
        });
    }

    /**
     * 开放平台获取pre_Pay_Service接口调用
     * @role 获取收银台所需参数
     */
    public static void queryPrepayService(final SPBaseActivity activity, PreOrderRespone preOrderRespone, final SPIPrePayServiceCallback callback) {
        // The signed pre-order fields are forwarded as received; nothing here recomputes or checks
        // the sign.
        SPPayOrderReq req = new SPPayOrderReq();
        req.addParam("appId", preOrderRespone.getAppId());
        req.addParam("mchId", preOrderRespone.getMchId());
        req.addParam("prepayId", preOrderRespone.getPrepayId());
        req.addParam("nonceStr", preOrderRespone.getNonceStr());
        req.addParam("timestamp", preOrderRespone.getTimestamp());
        req.addParam("signType", preOrderRespone.getSignType());
        req.addParam("sign", preOrderRespone.getSign());
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPCashierRespone>() {

            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPCashierRespone response, Object tag) {
                // The response reaches the callback without a null check on its result object, and
                // progress is dismissed later, in onAfter.
                callback.handlePrePayServiceCallback(response);
            }

            @Override
            public boolean onError(SPError spError, Object tag) {
                //判断是否为网络异常
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(spError.getCode())) {
                    // For network-list errors neither callback method is called, so the caller
                    // hears of neither success nor failure.
                    return false;
                }
                callback.handlePrePayServiceFailCallback(spError);
                return true;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                activity.dismissProgress();
            }
        });
    }

    /**
     * 是否需要鉴权请求
     */
    public static boolean isNeedAuthenticate(SPCashierRespone cashierRespone) {
        // A missing response or result object defaults to true, so authorization is required
        // unless the server explicitly returns false.
        if (cashierRespone != null && cashierRespone.getResultObject() != null) {
            return cashierRespone.getResultObject().isNeedAuthenticate();
        }
        return true;
    }

    /**
     * 订单关闭
     */
    public static void closeOrder(SPCashierRespone cashierRespone) {
        // The cashier response is only checked for presence here. The merchant and order numbers
        // actually sent come from the SPQueryPayToolBean singleton, and the call is skipped when
        // that holds no merchant number.
        if (cashierRespone == null || cashierRespone.getResultObject() == null
                || TextUtils.isEmpty(SPQueryPayToolBean.getInstance().getMerchantNo())) {
            return;
        }
        SPCloseOrderReq closeOrderReq = new SPCloseOrderReq();
        closeOrderReq.addParam("merchantNo", SPQueryPayToolBean.getInstance().getMerchantNo());
        closeOrderReq.addParam("merchantOrderNo", SPQueryPayToolBean.getInstance().getOutTradeNo());
        // The close is fire-and-forget: success only logs, and onError returns true so every
        // failure is absorbed without anything shown.
        closeOrderReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onSuccess(SPBaseNetResponse response, Object tag) {
                SPLog.d("NEW_PAY_TYPE", "关闭订单完成");
            }

            @Override
            public boolean onError(SPError spError, Object tag) {
                return true;
            }
        });
    }

    /**
     * 鉴权接口参数组装
     * @param  cashierRespone queryPrepayserviceRespone
     * @param  response preorder调用的返回值
     * @param  startPayParams 收银台选择的参数
     * @param  payPassWord 选择组合支付后的密码
     */
    public static SPAuthPayRequest getNewPayRequestParms(SPCashierRespone cashierRespone, PreOrderRespone response, SPStartPayParams startPayParams, String payPassWord, SPVoucherBO voucherBO, boolean isCheckedUseBalance) {
        // Fields are filled in a fixed order so later steps override earlier ones: cashier data,
        // pre-order ids, the merchantNo fallback, the chosen card, the password, the voucher, and
        // finally the balance override.
        SPAuthPayRequest spAuthPayRequest = new SPAuthPayRequest();
        if (cashierRespone != null && cashierRespone.getResultObject() != null) {
            spAuthPayRequest.setOutTradeNo(cashierRespone.getResultObject().getOutTradeNo());
            if (cashierRespone.getResultObject().getCouponDetails() != null && cashierRespone.getResultObject().getCouponDetails().size() > 0) {
                // Only the first coupon detail's id is sent; any further coupons in the list are
                // ignored.
                spAuthPayRequest.setCouponId(((SPCouponDetails) cashierRespone.getResultObject().getCouponDetails().get(0)).getCouponId());
            }
        }
        if (response != null) {
            spAuthPayRequest.setMchId(response.getMchId());
            spAuthPayRequest.setPrepayId(response.getPrepayId());
        }
        //商户号为空时，从附加参数中获取
        if (TextUtils.isEmpty(spAuthPayRequest.getMchId()) && !TextUtils.isEmpty(startPayParams.additionalParams.get("merchantNo"))) {
            spAuthPayRequest.setMchId(startPayParams.additionalParams.get("merchantNo"));
        }
        // Only CONVENIENCE and BALANCE set a payment type. Any other type, NEW_CARD for example,
        // leaves paymentType and agreementNo unset.
        if(startPayParams!=null&&startPayParams.chosenCard!=null){
        String paymentType = startPayParams.chosenCard.paymentType;

        if ("CONVENIENCE".equals(paymentType)) {
            //已绑卡支付
            spAuthPayRequest.setAgreementNo(startPayParams.chosenCard.agreementNo);
            spAuthPayRequest.setPaymentType("CONVENIENCE");
        } else if ("BALANCE".equals(paymentType)) {
            //**余额支付时**
            spAuthPayRequest.setPaymentType("BALANCE");
        }}
        //组合支付时设置支付密码  全部金额为余额支付时
        spAuthPayRequest.setPayPwd(payPassWord);
        // The password was set unconditionally just above, possibly to null, while the voucher id
        // is set only when it is non-blank.
        if (voucherBO != null && !TextUtils.isEmpty(voucherBO.getVoucherId())) {
            //使用代金券
            spAuthPayRequest.setVoucherId(voucherBO.getVoucherId());
        }
        //选中余额支付时，就是选余额支付
        if (isCheckedUseBalance) {
            // Example: a chosen CONVENIENCE card with an agreement number plus isCheckedUseBalance
            // true ends with paymentType BALANCE and agreementNo null, because this check runs
            // last.
            spAuthPayRequest.setPaymentType("BALANCE");
            spAuthPayRequest.setAgreementNo(null);
        }
        return spAuthPayRequest;
    }

    /**
     * 根据预下单数据及选中的支付方式更新其他支付参数
     */
    public static SPStartPayParams updataStarPayParms(SPCashierRespone spCashierRespone, String tag, SPStartPayParams startPayParams, SPAuthPayRequest spAuthPayRequest) {
        /** 无密支付信息 */
        Map<String, String> withoutPwParms = new HashMap<String, String>();
        // requestNo and mobile come from the cashier's payment result and are left out when any
        // link in that chain is null.
        if (spCashierRespone != null && spCashierRespone.getResultObject() != null&&spCashierRespone.getResultObject().getPaymentResult()!=null) {
            withoutPwParms.put("requestNo", spCashierRespone.getResultObject().getPaymentResult().getRequestNo());
            withoutPwParms.put("mobile", spCashierRespone.getResultObject().getPaymentResult().getMobileNo());
        }
        String paytype = null;
        if(startPayParams.chosenCard!=null){
            paytype = startPayParams.chosenCard.paymentType;
        }
        // Example: chosen type NEW_CARD with a non-empty tag yields
        // bindcard_action=new_bindcard_type, paymentType=NEW_CARD and payPwd set to the tag.
        if("NEW_CARD".equals(paytype))
            withoutPwParms.put("bindcard_action", "new_bindcard_type");//新卡支付
        if(!TextUtils.isEmpty(paytype))
            withoutPwParms.put("paymentType", paytype);
        if(!TextUtils.isEmpty(tag))
            withoutPwParms.put("payPwd", tag);

        // is_prepay_order is added only when additionalParams already exists; a freshly created
        // map gets just merchantNo.
        if (startPayParams != null && startPayParams.additionalParams != null) {
            startPayParams.additionalParams.put("is_prepay_order", "true");
            startPayParams.additionalParams.put("merchantNo", spAuthPayRequest.getMchId());

        } else {
            startPayParams.additionalParams = new HashMap<>();
            startPayParams.additionalParams.put("merchantNo", spAuthPayRequest.getMchId());
        }
        // putAll runs last, so any key in withoutPwParms replaces an existing value of the same
        // name. The passed-in params object is changed in place and also returned.
        startPayParams.additionalParams.putAll(withoutPwParms);
        return startPayParams;
    }

    /**
     * 新支付鉴权返回处理  成功的路径
     */
    public static void newPayToResult(final SPBaseActivity activity,final SPCashierRespone  cashierRespone, final Object object, final PreOrderRespone preOrderRespone) {
        // Any object other than an SPAuthPayRespone, null included, is ignored without feedback.
        if (object != null && object instanceof SPAuthPayRespone) {
            final SPAuthPayRespone response = (SPAuthPayRespone) object;
            Intent intent = null;
            String payStatus = null;
            activity.dismissProgress();

            // Red-packet orders skip the result screen. Success is reported with code 0 and
            // callback number 0030, then the activity finishes with the down animation and the
            // method returns.
            if ("true".equals(preOrderRespone.getIsRedpacket())) {
                SPPayReq spPayReq = new SPPayReq();
                spPayReq.goodsDesc = cashierRespone.getResultObject().getBody();
                spPayReq.goodsName = cashierRespone.getResultObject().getBody();
                spPayReq.merchantOrderNo = cashierRespone.getResultObject().getOutTradeNo();
                spPayReq.appId = SPHostAppInfoHelper.getTokenAppId();
                spPayReq.merchantNo = cashierRespone.getResultObject().getMchId();
                spPayReq.cashierType = "native";
                spPayReq.schema = preOrderRespone.getScheme();
                SPPayResp payResp = new SPPayResp();
                payResp.errCode = 0;
                payResp.mPayType = "";
                if (preOrderRespone != null && !TextUtils.isEmpty(preOrderRespone.getmPackage())) {
                    spPayReq.third_pkg = preOrderRespone.getmPackage();
                }
                SPLog.d("NEW_PAY_TYPE", "红包发送成功");
                SPPayResultParms payResultParms = new SPPayResultParms();
                payResultParms.setOrderId(response.getResultObject().getOutTradeNo());
                payResultParms.setmReason(response.getResultObject().getPaymentStatusDesc());
                payResultParms.setVoucherBO(response.getResultObject().getVoucher());
                Map<String, String> callBackMap = new HashMap<String, String>();
                callBackMap.put("callback_number", "0030");
                SPSDKPayResultCallBack.payCallBack(activity,0,"商户支付成功",callBackMap);
                activity.finish();
                activity.overridePendingTransition(0, R.anim.wifipay_anim_down);
                return;
            }

            // From here the result screen's parameters are collected and handed to
            // SPPayResultActivity in the "payResult" extra.
            SPPayResultParms spPayResultParms = new SPPayResultParms();
            intent = new Intent(activity, SPPayResultActivity.class);
            if (cashierRespone != null && cashierRespone.getResultObject() != null) {
                //设置商品信息
                spPayResultParms.setGoodsInfo(cashierRespone.getResultObject().getBody());
                //商户侧订单号
                spPayResultParms.setMerchantOrderNo(cashierRespone.getResultObject().getOutTradeNo());
            }
            if (response != null && response.getResultObject() != null) {
                payStatus = response.getResultObject().getPaymentStatus();
                //设置交易时间
                spPayResultParms.setTradeTime(response.getResultObject().getPaymentTime());
                spPayResultParms.setBankName(response.getResultObject().getBankName());
                spPayResultParms.setCardNo(response.getResultObject().getCardNo());
                spPayResultParms.setOrderId(response.getResultObject().getAcquireOrderNo());
                spPayResultParms.setmReason(response.getResultObject().getPaymentStatusDesc());
                spPayResultParms.setVoucherBO(response.getResultObject().getVoucher());
                //设置实付金额
                if (response.getResultObject().getVoucher() == null || TextUtils.isEmpty(response.getResultObject().getVoucher().getActPayAmount())) {
                    // The amount shown is the voucher's actPayAmount when a voucher exists with a
                    // non-blank amount, otherwise the cashier's original order amount. Either one
                    // passes through fenToYuan; with no voucher and origOrderAmount "2000",
                    // fenToYuan("2000") becomes the trade amount.
                    spPayResultParms.setTradeAmount(SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getOrigOrderAmount()));
                } else {
                    spPayResultParms.setTradeAmount(SPAmountUtil.fenToYuan(response.getResultObject().getVoucher().getActPayAmount()));
                }
            }

            if (!TextUtils.isEmpty(cashierRespone.getResultObject().getMchId())) {
                spPayResultParms.setMerchantNo(cashierRespone.getResultObject().getMchId());
            }
            // The app name prefers the cashier response and falls back to the authorization
            // response's own app name.
            if (cashierRespone.getResultObject() != null && !TextUtils.isEmpty(cashierRespone.getResultObject().getAppName())) {
                spPayResultParms.setAppName(cashierRespone.getResultObject().getAppName());
            } else {
                spPayResultParms.setAppName(response.getResultObject().getAppName());
            }

            spPayResultParms.setmPayType("native");
            spPayResultParms.setmOrderAmountOld(cashierRespone.getResultObject().getOrigOrderAmount());
            spPayResultParms.setmRequestTime(response.mRequestTime);
            spPayResultParms.setmResponseTime(response.mResposeTime);

            // The status picks the fragment: PAY_ING or PAYING shows the default one, PAY_SUCCESS
            // shows success, PAY_FAIL shows fail. Any other or null status leaves the fragment id
            // unset.
            if ("PAY_ING".equals(payStatus) || "PAYING".equals(payStatus)) {
                //支付中
                spPayResultParms.setFragment_id(R.id.wifipay_fragment_default);

            } else if ("PAY_SUCCESS".equals(payStatus)) {
                //支付成功
                spPayResultParms.setFragment_id(R.id.wifipay_fragment_success);

            } else if ("PAY_FAIL".equals(payStatus)) {
                //支付失败
                spPayResultParms.setFragment_id(R.id.wifipay_fragment_fail);

            }
            // Contract settings are written only when the response flag is true; otherwise the
            // result parameters keep whatever defaults they start with.
            if (response.getResultObject() != null && response.getResultObject().isSignWithoutPayPwdContractFlag()) {
                spPayResultParms.setSignWithoutPayPwdContractFlag(true);
                if ("true".equals(cashierRespone.getResultCode())) {
                    spPayResultParms.setDefaultOpen(true);
                } else {
                    spPayResultParms.setDefaultOpen(false);
                }
            }
            spPayResultParms.resultCode = response.getResultCode();
            spPayResultParms.resultMsg = response.getResultMessage();
            // The static SPConstants.isActivityPayCallBack value travels with the intent. Unlike
            // the red-packet branch, this path does not finish the current activity.
            intent.putExtra("h5_activity_callback",SPConstants.isActivityPayCallBack);
            intent.putExtra("payResult", spPayResultParms);
            activity.startActivity(intent);
        }
    }

    /**
     * 鉴权支付失败的错误处理
     */
    public static boolean newPayToResultFail(final SPBaseActivity activity, final SPCashierRespone spCashierRespone, final Object object, final PreOrderRespone preorderRespone, final SPPayListener listener) {
        // Returns false only when the object is not an SPError; every SPError path returns true.
        if (object != null && object instanceof SPError) {
            SPError spError = (SPError) object;
            SPLog.d("NEW_PAY_TYPE", "失败支付");
            //处理补充协议
            if (SPComplianceUtil.create(activity,spError).errorChoose(null)) {
                return true;
            }
            if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(spError.getCode())) {
                // Locked and wrong passwords open dialogs instead of the toast and failure
                // callback, so the host is not told of a failure while the user can still retry.
                showPwdLocked(spCashierRespone,activity, spError.getMessage(), listener);
                return true;
            }
            if (SPResponseCode.PAY_PWD_ERROR.getCode().equals(spError.getCode())) {
                //密码错误 可重新支付
                showPwdError(activity, spError.getMessage(), listener);
                return true;
            }
            // Any other error shows its message and reports code -2 with callback number 0031; no
            // result page is opened.
            activity.toast(spError.getMessage());
            Map<String, String> callBackMap = new HashMap<String, String>();
            callBackMap.put("callback_number", "0031");
            SPSDKPayResultCallBack.payCallBack(activity,-2,"支付失败",callBackMap);

            return true;
        }
        return false;
    }

    /**
     * 获取支付方式  余额不足且快捷卡都不可选时返回null
     * @param  cashierRespone  收银台接口的返回值
     * @param  mChosenCardList 可选的支付方式列表
     * @param  mPayAmount 与应付金额比较的金额
     */
    public static SPPayCard getPayment(SPCashierRespone cashierRespone, ArrayList<SPPayCard> mChosenCardList, String mPayAmount) {
        // balanceCheck is true when compareNumberString ranks the converted actPaymentAmount above
        // mPayAmount, and only then is the BALANCE entry disabled. The cashier response and its
        // result object are dereferenced without a check.
        boolean balanceCheck = SPNumberUtil.compareNumberString(SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getActPaymentAmount()), mPayAmount) > 0;
        boolean hasCards = mChosenCardList != null && !mChosenCardList.isEmpty();
        SPPayCard pay = null;
        if (hasCards) {
            if( balanceCheck) {// 余额不足时禁用余额支付
                for (SPPayCard card : mChosenCardList) {
                    // Only the first BALANCE entry is changed. Setting seqNum to 99 moves it
                    // toward the end of the sort, and the caller's list objects are modified in
                    // place.
                    if (card.paymentType.equals("BALANCE")) {
                        card.enabled ="N";
                        card.isDefault ="N";
                        card.seqNum = 99;
                        break;
                    }
                }
            }
            // Sorts ascending by seqNum, so seqNums 2, 99 and 1 become the order 1, 2, 99, with a
            // disabled balance entry at 99 sitting near the end.
            Collections.sort(mChosenCardList, new Comparator<SPPayCard>() {
                @Override
                public int compare(SPPayCard lhs, SPPayCard rhs) {
                    return lhs.seqNum - rhs.seqNum;
                }
            });

            // The fallback is the first enabled method in sorted order, which is the lowest seqNum
            // among enabled entries.
            for (SPPayCard card : mChosenCardList) {	//第一个可用的支付方式
                if (card.isEnable()) {
                    pay = card;
                    break;
                }
            }

            // An enabled card marked default overrides the fallback chosen above.
            for (SPPayCard card : mChosenCardList) {
                if (card.isDefault() && card.isEnable()) {
                    pay = card;
                    break;
                }
            }

        }
        // A null result means neither balance nor any quick-pay card can be used.
        return pay;
    }

    /**
     * 选择代金券中默认选中的代金券
     * @param voucherBOS 可用的代金券
     */
    public static SPVoucherBO getDefaultCoupone(List<SPVoucherBO> voucherBOS) {
        SPVoucherBO spVoucherBO = null;
        if (voucherBOS != null && voucherBOS.size() > 0) {
            // The loop never breaks, so the last default-checked voucher wins. If indexes 0 and 2
            // are both checked, index 2 is returned. Null entries are skipped, and a null or empty
            // list returns null.
            for (int i = 0; i < voucherBOS.size(); i++) {
                SPVoucherBO tempSPVoucherBO = voucherBOS.get(i);
                if (tempSPVoucherBO != null && tempSPVoucherBO.isDefaultChecked()) {
                    spVoucherBO = tempSPVoucherBO;
                }
            }
        }
        return spVoucherBO;
    }

    /**
     * 金额不足，余额和快捷支付都不可用时，跳转绑卡支付
     */
    public static void showAddCardPayDialog(final SPBaseActivity activity, final SPStartPayParams parms, PreOrderRespone response, List<SPVoucherBO> voucherBOS,
                                     boolean isCheckedUseBalance, final SPIBindCardPayCallBack cardPayCallBack, final SPCashierRespone respone) {
        // The analytics event is sent before the activity check, so it is logged even when no
        // dialog appears, and response must not be null.
        SPAnalyUtils.showCashier(activity, TimeUtil.formatToYMDHMS(System.currentTimeMillis()), response.getPrepayId(), response.getMchId(),
                "wallet_RealNameNoPayType", "newcard");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissProgress();
        final SPAddCardPayDialog addCardPayDialog = new SPAddCardPayDialog(activity, parms, voucherBOS, isCheckedUseBalance, respone, response.getPrepayId());
        addCardPayDialog.show();
        addCardPayDialog.setPayListener(new SPAddCardPayDialog.onPayListener() {
            @Override
            public void onPay(List<SPVoucherBO> voucherBOS) {
                // The voucher list passed to onPay is not used. Binding uses the cashier
                // response's merchant id, and its outcome reaches cardPayCallBack.
                toBindCardActivity(activity, cardPayCallBack, respone.getResultObject().getMchId());
            }
        });
        addCardPayDialog.setCloseListener(new SPAddCardPayDialog.onCloseListener() {
            @Override
            public void onClose() {
                // Closing the dialog and the key listener both report cancel code -3; only the
                // callback numbers 0033 and 0032 tell them apart.
                Map<String, String> callBackMap = new HashMap<String, String>();
                callBackMap.put("callback_number", "0033");
                SPSDKPayResultCallBack.payCallBack(activity,-3,"用户取消",callBackMap);
            }
        });
        addCardPayDialog.setOnKeyListener(new SPAddCardPayDialog.onKeyListener() {
            @Override
            public void onKeyListener() {
                Map<String, String> callBackMap = new HashMap<String, String>();
                callBackMap.put("callback_number", "0032");
                SPSDKPayResultCallBack.payCallBack(activity,-3,"用户取消",callBackMap);
            }
        });
    }

    /**
     * 跳转到绑卡页面
     *
     */
    public static void toBindCardActivity(final SPBaseActivity activity, final SPIBindCardPayCallBack cardPayCallBack, String mchId) {
        // Fixed values mark this binding as needing verification, under the DEFAULT_PAY business
        // code and the new_pay scene.
        BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setBindcardVerify("bindcard_need_verify");
        bindCardParams.setBizCode("DEFAULT_PAY");
        bindCardParams.setBindCardScene("new_pay");
        bindCardParams.setMerchantId(mchId);
        SPUniqueBizServiceHelper.startBindCardInner(activity, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultCode, String resultMsg, Object result) {

                // With result code 0 the result is forwarded only when it is a BindCardRespone;
                // any other result produces no callback at all. Any non-zero code is reported as
                // cancel -3 with callback number 0034, whatever the reason.
                if (resultCode == 0) {
                    if(result!=null&&result instanceof BindCardRespone){
                        BindCardRespone bindCardRespone = (BindCardRespone) result;
                        cardPayCallBack.handleBindCardRespone(bindCardRespone);
                    }
                } else {
                    Map<String, String> callBackMap = new HashMap<String, String>();
                    callBackMap.put("callback_number", "0034");
                    SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", callBackMap);
                }

            }
        });
    }


    /**
     * 查询配置接口
     * @role 获取收银台按钮是否可用
     */
    public static void queryButtonConfig(final SPRequestCallBack callBack) {
        // The cached config version is sent when present and an empty string otherwise, so a
        // device with no cache asks for the config from scratch.
        String version = "";
        SPHomeConfigResp cacheConfigResult = SPCacheUtil.getInstance().getConfig();
        if(cacheConfigResult!=null&&cacheConfigResult.resultObject!=null&&!TextUtils.isEmpty(cacheConfigResult.resultObject.v)){
            version = cacheConfigResult.resultObject.v;
        }
        SPQueryConfigReq req = new SPQueryConfigReq();
        req.addParam("v", version);
        req.addParam("keys", "withoutPwdBtn");
        // The NEW_PAY_CONFIG tag comes back as the tag argument of both callbacks, letting callers
        // tell this query apart.
        req.setTag(NEW_PAY_CONFIG);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeConfigResp>() {
            @Override
            public void onSuccess(SPHomeConfigResp response, Object tag) {
                // Both outcomes are forwarded unchanged, and onError returns true for every error,
                // network ones included, unlike the payment calls above.
                callBack.onSuccess(response,tag);
            }

            @Override
            public boolean onError(SPError spError, Object tag) {
                callBack.onError(spError,tag);
                return true;
            }
        });
    }

    /**
     * 支付密码被锁定，提示找回支付密码
     *
     */
    public static void showPwdLocked(final SPCashierRespone response,final SPBaseActivity activity, String message,final SPPayListener listener) {
        activity.alertView("", message,
                SPResourcesUtil.getString(R.string.wifipay_forget_pwd),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        retrievePayPwd(activity, listener);
                    }
                },
                SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know),
                new SPAlertDialog.onNegativeListener() {

                    @Override
                    public void onNegative() {
                        closeOrder(response);
                        activity.dismissProgress();
                        if (listener != null) {
                            listener.rePay();
                        }
                    }
                }, false,null);
    }

    /**
     * 密码错误
     *
     */
    public static void showPwdError(final SPBaseActivity activity, String message, final SPPayListener listener) {

        // Unlike the locked case, the negative "retry" button only calls rePay and leaves the
        // order open, so the same order can be paid again.
        activity.alertView("", message,
                SPResourcesUtil.getString(R.string.wifipay_forget_pay_pwd),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        retrievePayPwd(activity, listener);
                    }
                },
                SPResourcesUtil.getString(R.string.wifipay_common_repeat),
                new SPAlertDialog.onNegativeListener() {

                    @Override
                    public void onNegative() {
                        if (listener != null) {
                            listener.rePay();
                        }
                    }
                }, false,null);
    }

 
    /**
     * 找回支付密码
     */
    public static void retrievePayPwd(final SPBaseActivity activity,SPPayListener listener) {
        // Starts the SPPreRetrievePP check; its afterCheck callback does nothing here.
        new SPPreRetrievePP(activity, new SPPreRetrievePP.onListener() {

            @Override
            public void afterCheck() {
            }
        }).check();
    }

}
