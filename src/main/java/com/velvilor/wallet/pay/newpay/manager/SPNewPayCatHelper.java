/*
 * Gathers cashier analytics: each method takes order fields from the cashier response, the prepay
 * response or an auth request and passes them to SPAnalyUtils, SPHideDotUtil or
 * SPQueryPayToolBean. One lazily created instance is shared through getInstance, and its public
 * mCatMap collects prepay-response fields across calls instead of sending them here. Most methods
 * do nothing when the cashier response or its result object is null, but catDoPay needs non-null
 * params, and prepayAuthReq needs a non-null cashier that has a result object. Booleans and a
 * missing card are written into the maps as text.
 */
package com.velvilor.wallet.pay.newpay.manager;

import android.content.Context;

import com.example.analysis.tool.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPEventConstants;
import com.velvilor.wallet.framework.analysis_tool.SPHideDotUtil;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.common.manager.SPPayCommonHelper;
import com.velvilor.wallet.pay.newpay.bean.SPAuthPayRequest;
import com.velvilor.wallet.pay.newpay.bean.SPCashierResultObject;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台埋点的统一入口
 */
public class SPNewPayCatHelper {
    private static SPNewPayCatHelper singleton;
    /**
     * Shared by every caller of the singleton and never cleared here; addPrePayResponeEvent
     * overwrites keys on each call, so a key written only under a condition, such as "result" or
     * "withoutPayPwdMember", keeps an earlier order's value when that condition is false.
     */
    public Map<String, String> mCatMap = new HashMap<>();

    private SPNewPayCatHelper() {
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static SPNewPayCatHelper getInstance() {
        if (singleton == null) {
            synchronized (SPNewPayCatHelper.class) {
                if (singleton == null) {
                    singleton = new SPNewPayCatHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Besides the loading event, this sets the order number on the shared SPQueryPayToolBean
     * instance, so that value changes even though only analytics is recorded.
     */
    public void catLoadingNative(Context context, SPCashierRespone cashier) {
        if (cashier != null && cashier.getResultObject() != null) {
            SPQueryPayToolBean.getInstance().setOutTradeNo(cashier.getResultObject().getOutTradeNo());
            SPAnalyUtils.addLoadingNative(context, SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()), cashier.getResultObject().getOutTradeNo(), cashier.getResultObject().getMchId());
        }
    }

    /**
     * Uses the same guard and order-number update as catLoadingNative, but takes its timestamp
     * from TimeUtil's formatter and sends the fixed page label "wallet_RealNameInputPwd" with the
     * caller's settingStatus.
     */
    public void catShowCashier(Context context, SPCashierRespone cashier, String settingStatus) {
        if (cashier != null && cashier.getResultObject() != null) {
            SPQueryPayToolBean.getInstance().setOutTradeNo(cashier.getResultObject().getOutTradeNo());
            SPAnalyUtils.showCashier(context, TimeUtil.formatToYMDHMS(System.currentTimeMillis()), cashier.getResultObject().getOutTradeNo(), cashier.getResultObject().getMchId(), "wallet_RealNameInputPwd", settingStatus);
        }
    }

    public void catDoPay(Context context, SPStartPayParams params, SPCashierRespone
            cashier, PreOrderRespone mPreOrderRespone, String code, String message) {
        // params is dereferenced without a check, so a null params throws; its chosenCard may be
        // null and is handled below.
        if (cashier != null && cashier.getResultObject() != null && mPreOrderRespone != null) {
            boolean isCreditcard = false;
            if (params.chosenCard != null) {
                isCreditcard = SPPayCommonHelper.isCreditCard(params.chosenCard.cardType);
            }
            //点击付款：新卡支付记为 newcard，余额支付的 bankcode 记为 null
            SPCashierResultObject bodyObject = cashier.getResultObject();
            Map<String, String> catDopayMap = new HashMap<String, String>();
            catDopayMap.put("merchantNo", bodyObject.getMchId());
            catDopayMap.put("merchantOrderNo", bodyObject.getOutTradeNo());
            catDopayMap.put("payOrderNo", mPreOrderRespone.getPrepayId());
            catDopayMap.put("orderAmount", bodyObject.getOrigOrderAmount());
            catDopayMap.put("discount_amount", bodyObject.getDiscountAmount());
            // No card gives "null"; a card whose description matches the new-card text gives
            // "newcard"; otherwise its payment type.
            String payMehtod = params.chosenCard == null ? "null" : context.getString(R.string.wifipay_new_card_pay_text).equals(params.chosenCard.desc) ? "newcard" : params.chosenCard.paymentType;
            catDopayMap.put("payMethod", payMehtod);
            // The balance test ignores case, so "balance" also yields the literal text "null"; any
            // other card gives its bank code, which may itself be null.
            String bankcode = params.chosenCard != null && !"BALANCE".equalsIgnoreCase(params.chosenCard.paymentType) ? params.chosenCard.bankCode : "null";
            catDopayMap.put("bankcode", bankcode);
            //PWResposeCode,密码输入结果返回码. PWResposeMessage 密码返回错误信息
            catDopayMap.put("PWResposeCode", code);
            catDopayMap.put("PWResposeMessage", message);
            SPAnalyUtils.addDopay(context, catDopayMap);
        }
    }

    public void catClose(Context context, SPCashierRespone cashier, PreOrderRespone
            mPreOrderRespone, SPSixInputBox mPwdInputView, String code, String message, String remark) {
        if (cashier != null && cashier.getResultObject() != null && mPreOrderRespone != null) {
            //记录关闭的状态
            SPCashierResultObject bodyObject = cashier.getResultObject();
            // The count of characters typed so far, or an empty string when no input box is given.
            String inputCount = mPwdInputView != null ? String.valueOf(mPwdInputView.getCurrentLength()) : "";
            SPAnalyUtils.addCancelpay(context, bodyObject.getMchId(), bodyObject.getOutTradeNo(), mPreOrderRespone.getPrepayId(), bodyObject.getOrigOrderAmount(), bodyObject.getDiscountAmount(), inputCount, "true", code, message, remark);
        }
    }

    /**
     * 收到订单：创建埋点会话并记录商户数据
     *
     */
    public void addReceiveOrderEvent(Context context, PreOrderRespone result) {
        if (result != null) {
            // The session is created from the merchant id and prepay id before the merchant data
            // event is added with the same prepay id.
            SPHideDotUtil.createNewSession(context, result.getMchId(), result.getPrepayId());
            SPAnalyUtils.addmerchantData(context, result.getPrepayId());
        }

    }

    /**
     * 预下单服务器返回
     *
     * @param cashier       ,收银台初始化数据
     * @param mPreOrderResp 构造订单用数据
     */
    public void addPrePayResponeEvent(Context context, SPCashierRespone cashier, PreOrderRespone mPreOrderResp) {
        if (cashier != null) {
            // Captured once; the later null checks on the result object guard both this local and
            // the repeated getResultObject calls.
            SPCashierResultObject cashierObject = cashier.getResultObject();
            mCatMap.put("orderResposeTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
            mCatMap.put("orderResposeCode", cashier.getResultCode());
            mCatMap.put("orderResposeMessage", cashier.getResultMessage());
            // An empty string, not null, is stored when there is no result object.
            mCatMap.put("merchantOrderNo", cashier.getResultObject() != null ? cashier.getResultObject().getOutTradeNo() : "");
            mCatMap.put("cashierType", "native");
            if (cashier.getResultObject() != null) {
                mCatMap.put("orderAmount", cashier.getResultObject().getActPaymentAmount());
                mCatMap.put("discount", cashier.getResultObject().getDiscountAmount());
                mCatMap.put("merchantNo", cashier.getResultObject().getMchId());
                // Gson converts the voucher list to a JSON array string; when the list is null,
                // "result" is left as it was.
                if (cashier.getResultObject().getVouchers() != null) {
                    Gson g = new Gson();
                    String jsonString = g.toJson(cashier.getResultObject().getVouchers());
                    mCatMap.put("result", jsonString);
                }
            }
            mCatMap.put("isUnifiedPays", "true");
            if (cashierObject != null) {
                mCatMap.put("authenticationType", cashier.getResultObject().getAuthenticationType());
                // Stores the flag as the text "true" or "false".
                mCatMap.put("showWithoutPayPwdContract", !cashier.getResultObject().isShowWithoutPayPwdContract() ? "false" : "true");
                if (cashierObject.isShowWithoutPayPwdContract() && cashierObject.getWithoutPayPwdContract() != null) {
                    mCatMap.put("withoutPayPwdMember", cashierObject.getWithoutPayPwdContract().getWithoutPayPwdMember());
                    mCatMap.put("contractTitle", cashierObject.getWithoutPayPwdContract().getContractTitle());
                }
            }

        }

        // Runs even when cashier is null, so the prepay id can be recorded on its own.
        if (mPreOrderResp != null) {
            mCatMap.put("payOrderNo", mPreOrderResp.getPrepayId());
        }
    }

    /**
     * 收银台:选择券埋点
     *
     * @param context     context
     * @param cashierType cashierType
     */
    public void selectCouponDot(Context context, String cashierType, String methodName, String cardCount) {
        Map<String, String> map = new HashMap<>();
        map.put("cashierType", cashierType);
        map.put("input", methodName);

        // For example, methodName "V1" and cardCount "3" give content
        // {"cardCount":"3","cardid":"V1"}, with methodName also stored under "input".
        JsonObject object = new JsonObject();
        object.addProperty("cardCount", cardCount);
        object.addProperty("cardid", methodName);

        map.put("content", object.toString());
        SPAnalyUtils.addEvent(context, SPEventConstants.SELECTCARDQUAN, map, 3);
    }


    /**
     * 请求授权支付埋点
     *
     * @param context context
     * @param request request
     * @param series  收银台数据
     */
    public void prepayAuthReq(Context context, SPAuthPayRequest request, SPCashierRespone series) {
        String requestTime = SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("orderRequestTime", requestTime);
        // A null request puts a null value under this key and leaves "payOrderNo" out.
        map.put("mercantOrderNo", request != null ? request.getOutTradeNo() : null);
        if (request != null) {
            map.put("payOrderNo", request.getPrepayId());
        }
        // series and its result object are dereferenced without checks, so either being null
        // throws before the event is added.
        map.put("merchantNo", series.getResultObject().getMchId());
        SPAnalyUtils.addEvent(context, SPEventConstants.PREPAY_REQ, map, 3);
    }

}
