/*
 * Collects analytics events for the wallet's screens, payments, bind-card, pay-code, advert and
 * transfer flows. Nearly every public method fills a map of event properties and passes it to
 * addEvent with an event id from SPEventConstants and a report level. The literal levels used here
 * run from 1 to 4, and addAdvert takes its level from the caller. addEvent queues
 * SPHideDotUtil.setEventBehavior on the SPThreadPoolManager pool, so each map is built on the
 * caller's thread and recorded later. onResume and onPause instead call DotApi directly and
 * synchronously to track a page's enter and leave. The advert methods strip URLs down to their
 * query text and choose a _NEW event id when the context is an SPHomeActivity whose
 * isNewHomePage() is true.
 */
package com.velvilor.wallet.framework.analysis_tool;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.example.analysis.analysis.DotApi;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.bizbase.config.SPConstantApi;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPDepositOrderCreateResp;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPTransConfirm3Resp;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPWithdrawConfirmResp;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.newpay.bean.SPCashierResultObject;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.user.bean.SPThirdLoginResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A static-only helper with no mutable state. Each method reads the current user, clock time or
 * host channel at the moment it is called.
 */
public class SPAnalyUtils {
    public static final String OLD_ADVERTTYPE = "old_advertSkip";

    /**
     * Begins page tracking through DotApi. It passes the application context from
     * SPContextProvider rather than a caller context, so any screen can call it. A null or empty
     * page name is logged under EVENT_TAG and nothing is sent. Unlike addEvent, this runs on the
     * calling thread.
     */
    public static void onResume(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            SPLog.d("EVENT_TAG", "pageName is null or empty");
            return;
        }
        DotApi.initPageEvent(SPContextProvider.getInstance().getApplication(), pageName);
    }

    /**
     * Ends page tracking. The same empty-name guard as onResume stops the method before any DotApi
     * call.
     */
    public static void onPause(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            SPLog.d("EVENT_TAG", "pageName is null or empty");
            return;
        }
        // Asks SPHideDotUtil for the page's property object, passing the false flag through
        // unchanged. The result is logged and then uploaded under the same page name that onResume
        // registered.
        JSONObject property = SPHideDotUtil.getPageDataMessage(SPContextProvider.getInstance().getApplication(), pageName, false);
        SPLog.d("LOGIN_TAG", "uploadDot pageName:" + pageName + "---property:" + property);
        DotApi.uploadPageEvent(SPContextProvider.getInstance().getApplication(), pageName, property);
    }

    /**
     * 埋点，在线程池中记录事件
     *
     * @param eventId 事件id
     * @param map     事件属性
     * @param level   上报级别
     */
    public static void addEvent(final Context context, final String eventId, final Map<String, String> map, final int level) {
        // The Runnable holds the caller's own map object, and no copy is made here. A caller that
        // keeps its map and changes it after this call may change what is recorded. Every
        // timestamp in these maps is formatted by the callers before queuing, so it reflects the
        // moment of the call, not the moment the pool runs the task.
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SPHideDotUtil.setEventBehavior(context, eventId, map, level);
            }
        });
    }

    public static void catHomePageUV(Context context, String data_source, String homePage_style) {
        final Map<String, String> map = new HashMap<String, String>();
        // An empty or null data_source is stored as the four-letter text "null", so the key always
        // has a value. homePage_style is passed through even when it is null.
        map.put("data_source", TextUtils.isEmpty(data_source) ? "null" : data_source);
        map.put("homePage_style", homePage_style);
        addEvent(context, SPEventConstants.HOMEPAGEUV, map, 1);
    }

    public static void addButtonEvent(final Context context, final String button_name, final String
            button_index, final String button_position) {
        // Short form of the overload below. It passes empty strings for button_pic and
        // httpRequestUrl, so those keys are present but blank.
        addButtonEvent(context, button_name, button_index, button_position, "", "");
    }

    public static void addButtonEvent(final Context context, final String button_name, final String
            button_index, final String button_position, final String button_pic, final String httpRequestUrl) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("button_name", button_name);
        // An empty index or position is stored as a real null, which HashMap accepts. This differs
        // from catHomePageUV, which writes the text "null" instead.
        map.put("button_index", TextUtils.isEmpty(button_index) ? null : button_index);
        map.put("button_position", TextUtils.isEmpty(button_position) ? null : button_position);
        map.put("button_pic", button_pic);
        map.put("httpRequestUrl", httpRequestUrl);
        // page_name is the caller's fully qualified class name, for example
        // com.velvilor.wallet.home.activity.SPHomeActivity. The key is absent when context is
        // null. catButtonShow uses the simple name instead.
        if (context != null) {
            map.put("page_name", context.getClass().getName());
        }
        addEvent(context, SPEventConstants.OPERATEHOME, map, 1);

    }

    /*
     *登录用户量
     * */
    public static void catLoginUserCount(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        // The map holds one constant entry whose key and value are the same text. Only the event
        // id, with level 4, separates this logged-in count from the not-logged-in count below.
        map.put("loginUserCount", "loginUserCount");
        addEvent(context, SPEventConstants.LOGINUSERCOUNT, map, 4);
    }
    /*
     * 未登录 用户量
     * */

    public static void catNoLoginUserCount(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        // Mirror of catLoginUserCount, with its own constant entry and event id at level 4.
        map.put("noLoginUser", "noLoginUser");
        addEvent(context, SPEventConstants.NOLOGINUSERCOUNT, map, 4);
    }

    /*
     *充值结果
     * */
    public static void catDepositResult(Context context, SPDepositOrderCreateResp resp) {
        Map<String, String> map = new HashMap<String, String>();
        // The login name is added only when the auth service returns a user. Otherwise the key is
        // left out rather than set to null.
        SPIUser iUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (iUser != null) {
            map.put("requestLoginName", iUser.getLoginName());
        }
        // resposePayTime is the local clock time when this method runs, formatted by
        // formatToYMDHMSSS. It is not a time taken from the response.
        map.put("resposePayTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        map.put("orderResposeCode", resp.resultCode);
        map.put("orderResposeMessage", resp.resultMessage);
        // Each order field falls back to the text "null" when the response has no resultObject.
        // Downstream data therefore sees a string, never a missing key.
        map.put("orderId", resp != null && resp.resultObject != null ? resp.resultObject.acquireOrderNo : "null");
        map.put("orderBankName", resp != null && resp.resultObject != null ? resp.resultObject.bankName : "null");
        map.put("orderCardNo", resp != null && resp.resultObject != null ? resp.resultObject.cardNo : "null");
        addEvent(context, SPEventConstants.DEPOSIT_RESULT, map, 3);
    }

    /*
     *转账结果
     * */
    public static void catTransferResult(Context context, SPTransConfirm3Resp resp) {
        Map<String, String> map = new HashMap<String, String>();
        SPIUser iUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (iUser != null) {
            map.put("requestLoginName", iUser.getLoginName());
        }
        map.put("resposePayTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        // Unlike the deposit and withdraw variants, only the response code and message are
        // recorded here, with no order, bank or card fields.
        map.put("orderResposeCode", resp.resultCode);
        map.put("orderResposeMessage", resp.resultMessage);
        addEvent(context, SPEventConstants.TRANSFER_RESULT, map, 3);
    }

    /*
     *提现结果
     * */
    public static void catWithdrawResult(Context context, SPWithdrawConfirmResp resp) {
        // Same shape as catDepositResult, except that orderId comes from resultObject.orderId
        // instead of acquireOrderNo.
        Map<String, String> map = new HashMap<String, String>();
        SPIUser iUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (iUser != null) {
            map.put("requestLoginName", iUser.getLoginName());
        }
        map.put("resposePayTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        map.put("orderResposeCode", resp.resultCode);
        map.put("orderResposeMessage", resp.resultMessage);
        map.put("orderId", resp != null && resp.resultObject != null ? resp.resultObject.orderId : "null");
        map.put("orderBankName", resp != null && resp.resultObject != null ? resp.resultObject.bankName : "null");
        map.put("orderCardNo", resp != null && resp.resultObject != null ? resp.resultObject.cardNo : "null");
        addEvent(context, SPEventConstants.WITHDRAW_RESULT, map, 3);
    }

    public static void catUpLoadOperateCash(Context context, String button_name) {
        Map<String, String> map = new HashMap<>();
        map.put("button_name", button_name);
        // Records a cash-screen button name at level 1.
        addEvent(context, SPEventConstants.OPERATECASH, map, 1);

    }

    public static void catSettingItemClick(Context context, String button_name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("button_name", button_name);
        // Records a settings item click at level 4, with only the button name.
        addEvent(context, SPEventConstants.SETTINGITMECLICK, map, 4);
    }

    public static void catAddcard(Context context, String source) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("button", "addCard");
        // source is normalised through SPUtil.getSource, and channel comes from the host app
        // proxy. The other bind-card events below use the same pair.
        map.put("source", SPUtil.getSource(source));
        map.put("channel", SPHostAppServiceProxy.getInstance().getChannelId());
        addEvent(context, SPEventConstants.ADDCARD, map, 1);
    }

    /*
     * 绑卡入口
     * */
    public static void addOperateBind(Context context, String page, String click, String result, Map<String,
            String> map2, String source, String channel) {
        StringBuilder sb = new StringBuilder();
        // Flattens the non-empty entries of map2 into key/value; pairs. For example, {name=A,
        // card=""} gives "name/A;". Entries with null or empty values are skipped. The order
        // follows map2's key-set iteration. map2 must be non-null, because keySet() is called on
        // it.
        for (String key : map2.keySet()) {
            if (map2.get(key) != null && map2.get(key).length() > 0) {
                sb.append(key);
                sb.append("/");
                sb.append(map2.get(key));
                sb.append(";");
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("click", click);
        // The flattened string goes under input. An empty map2, or one whose values are all empty,
        // yields an empty string rather than no key.
        map.put("input", sb.toString());
        map.put("result", result);
        map.put("source", SPUtil.getSource(source));
        map.put("channel", SPHostAppServiceProxy.getInstance().getChannelId());
        addEvent(context, SPEventConstants.OPERATEBIND, map, 1);
    }

    /*
     * 绑卡结果
     * */
    public static void addBindCard(Context context, String source, String orderBandName, String orderCardNo, String
            resposeCode, String resposeMessage, String isFromOcr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", SPUtil.getSource(source));
        // Bank name and card number are stored exactly as passed, since no masking happens in this
        // method.
        map.put("orderBandName", orderBandName);
        map.put("orderCardNo", orderCardNo);
        SPIUser user = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (user != null) {
            map.put("requestLoginName", user.getLoginName());
        }
        map.put("resposeCode", resposeCode);
        map.put("resposeMessage", resposeMessage);
        // The key is isFromOCR, in capitals, while the value comes from isFromOcr.
        map.put("isFromOCR", isFromOcr);
        addEvent(context, SPEventConstants.BINDCARD, map, 1);
    }

    public static void catUnBindCard(Context context, String resposeCode, String resposeMessage, String orderCardNo) {
        Map<String, String> map = new HashMap<String, String>();
        SPIUser iUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (iUser != null) {
            map.put("requestLoginName", iUser.getLoginName());
        }
        // The time key here is resposeTime, not resposePayTime as in the payment results. type is
        // always the fixed text UnBindCard.
        map.put("resposeTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        map.put("resposeCode", resposeCode);
        map.put("resposeMessage", resposeMessage);
        map.put("orderCardNo", orderCardNo);
        map.put("type", "UnBindCard");
        addEvent(context, SPEventConstants.UNBINDCARD, map, 4);
    }

    /*
     * 进入绑卡流程
     * */
    public static void addEnterBindEvent(Context context, String page, String source, String channel) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        // Entering the bind-card flow records the page, the normalised source and the host channel
        // at level 1.
        map.put("source", SPUtil.getSource(source));
        map.put("channel", SPHostAppServiceProxy.getInstance().getChannelId());
        addEvent(context, SPEventConstants.ENTERBIND, map, 1);
    }

    /*
     *H5加载时间
     * */
    public static void addLoadH5Time(Context context, Map map) {
        // Forwards the caller's raw map unchanged at level 4, so the caller decides every key. The
        // same object is later read on the pool thread.
        addEvent(context, SPEventConstants.LOADH5TIME, map, 4);

    }

    /*
     * 返回商家的商户单号
     */
    public static void addmerchantData(Context context, String merchantOrderNo) {
        Map<String, String> map = new HashMap<String, String>();
        // Records only the merchant order number handed back to the merchant, at level 3.
        map.put("merchantOrderNo", merchantOrderNo);
        addEvent(context, SPEventConstants.MERCHANTDATA, map, 3);
    }

    public static void addreceiveOrder(Context context, Map map) {
        // Forwards the caller's raw map at level 1, with no keys added here.
        addEvent(context, SPEventConstants.RECEIVEORDER, map, 1);
    }

    /*
     * 调用支付
     * */

    public static void catGotocashier(String payMethod, Context context, String gotopayResponseCode, String
            gotopayResponseMessage, String merchantOrderNo, String payOrderNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("payOrderNo", payOrderNo);
        // button_name is always gotopay. Note that payMethod is the first parameter, before
        // context.
        map.put("button_name", "gotopay");
        map.put("payMethod", payMethod);
        map.put("gotopayResponseCode", gotopayResponseCode);
        map.put("gotopayResponseMessage", gotopayResponseMessage);

        addEvent(context, SPEventConstants.GOTOCASHIER, map, 3);
    }

    /*
     * 分流
     * */
    public static void catSplitFlow(Context context, String nextstep) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Records which next step a split chose, at level 1.
        map.put("nextstep", nextstep);
        addEvent(context, SPEventConstants.SPLITFLOW, map, 1);
    }

    /*
     * 返回加载完成h5页面
     * */
    public static void addLoadingNative(Context context, String onPageStarted, String merchantOrderNo, String
            merchantNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        // onPageStarted is whatever text the caller passes, stored next to the merchant
        // identifiers at level 3.
        map.put("onPageStarted", onPageStarted);
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("merchantNo", merchantNo);
        addEvent(context, SPEventConstants.LOADINGNATIVETIME, map, 3);
    }

    /*
     *取消支付
     * */
    public static void addCancelpay(Context context, String merchantNo, String merchantOrderNo, String payOrderNo,
                                    String orderAmount, String discountAmount,
                                    String input, String isUnifiedPays, String cashierType, String payMethod,
                                    String button_name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merchantNo", merchantNo);
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("payOrderNo", payOrderNo);
        map.put("orderAmount", orderAmount);
        // discountAmount is stored under the snake-case key discount_amount, while every other key
        // here is camel case.
        map.put("discount_amount", discountAmount);
        map.put("input", input);
        map.put("isUnifiedPays", isUnifiedPays);
        map.put("cashierType", cashierType);
        map.put("payMethod", payMethod);
        map.put("button_name", button_name);
        addEvent(context, SPEventConstants.CANCELPAY, map, 3);
    }

    public static void addDopay(Context context, Map map) {
        // Forwards the caller's raw map at level 3.
        addEvent(context, SPEventConstants.DOPAY, map, 3);
    }

    /*
     *Wifi支付结果：notifyWiFiResult
     * */
    public static void addNotifyWiFiResult(Context context, SPPayResp resp, SPPayReq req, com.velvilor.wallet.pay
            .bean.SPPayResp bean, String payType) {
        // payMethod is taken from the shared SPQueryPayToolBean singleton, not from a parameter.
        // It falls back to "wifi" when the singleton's pay type is empty.
        String payType1 = SPQueryPayToolBean.getInstance().getPayType();
        Map map = new HashMap();
        // resp and req are each optional. A null one simply leaves its keys out of the map.
        if (resp != null) {
            // Concatenating an empty string turns the error code into text.
            map.put("errCode", resp.errCode + "");
            map.put("errMsg", resp.errMsg);
            map.put("payOrderNo", resp.mOrderId);
        }
        if (req != null) {
            map.put("merchantOrderNo", req.merchantOrderNo);
            map.put("merchantNo", req.merchantNo);
        }
        // requestPayTime is also read from the singleton, so it holds whatever time was stored
        // there last. resposePayTime is the current time.
        map.put("requestPayTime", SPQueryPayToolBean.getInstance().getRequestPayTime());
        map.put("resposePayTime", SPDateTimeUtil.formatToYMDHMSSS(System
                .currentTimeMillis()));
        map.put("payMethod", TextUtils.isEmpty(payType1) ? "wifi" :
                payType1);
        addEvent(context, SPEventConstants.NOTIFYWIFIRESULT, map, 3);
    }

    /*
     *确认支付结果
     * */
    public static void addConfirmpay(Context context, SPCashierRespone respone, String payOrderNo, String cashierType) {
        Map<String, String> map = new HashMap<String, String>();
        // When respone is null, the event is still sent, with an empty map.
        if (respone != null) {
            SPCashierResultObject resultObject = respone.getResultObject();
            map.put("merchantOrderNo", resultObject.getOutTradeNo());
            map.put("payOrderNo", payOrderNo);
            map.put("orderAmount", resultObject.getOrigOrderAmount());
            // The discount is recorded under discount here, while addCancelpay uses
            // discount_amount.
            map.put("discount", resultObject.getDiscountAmount());
            map.put("cashierType", cashierType);
        }

        addEvent(context, SPEventConstants.CONFIRMPAY, map, 3);
    }

    /*
     创建绑卡鉴权
     */
    public static void addBankCardInputEvent(Context context, String source, String page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", SPUtil.getSource(source));
        map.put("page_name", page);
        // Records the start of bind-card authentication at level 2, with the normalised source and
        // the page name passed in.
        addEvent(context, SPEventConstants.BANKCARDINPUT, map, 2);
    }

    /**
     * 查询卡BIN信息
     *
     * @param context
     * @param source
     */
    public static void addCheckCardBinEvent(Context context, String source, String page) {
        Map<String, String> map = new HashMap<String, String>();
        // Card-BIN lookup start, at level 3. It uses the same source and page_name pair as the
        // result event below.
        map.put("source", SPUtil.getSource(source));
        map.put("page_name", page);
        addEvent(context, SPEventConstants.CHECKCARDBIN, map, 3);
    }


    public static void addCheckCardBinResultEvent(Context context, String source, String resposeCode, String
            resposeMessage, String page) {
        Map<String, String> map = new HashMap<String, String>();
        // The result events in this group use capitalised ResposeCode and ResposeMessage keys.
        // addBindCard and catUnBindCard use lower-case resposeCode instead.
        map.put("ResposeCode", resposeCode);
        map.put("ResposeMessage", resposeMessage);
        map.put("source", SPUtil.getSource(source));
        map.put("page_name", page);
        addEvent(context, SPEventConstants.CHECKCARDBINRESULT, map, 3);
    }

    /**
     * 协议号签约
     *
     * @param context
     * @param source
     */
    public static void addPreSignEvent(Context context, String source, String page) {
        Map<String, String> map = new HashMap<String, String>();
        // Agreement pre-sign start, at level 3.
        map.put("source", SPUtil.getSource(source));
        map.put("page_name", page);
        addEvent(context, SPEventConstants.PRESIGN, map, 3);
    }

    public static void addPreSignResultEvent(Context context, String source, String resposeCode, String
            resposeMessage, String page) {
        Map<String, String> map = new HashMap<String, String>();
        // Pre-sign result with capitalised keys, at level 3.
        map.put("ResposeCode", resposeCode);
        map.put("ResposeMessage", resposeMessage);
        map.put("source", SPUtil.getSource(source));
        map.put("page_name", page);
        addEvent(context, SPEventConstants.PRESIGNRESULT, map, 3);
    }

    public static void addVerifiCodeEvent(Context context, String source) {
        Map<String, String> map = new HashMap<String, String>();
        // Verification-code event with only the normalised source.
        map.put("source", SPUtil.getSource(source));
        addEvent(context, SPEventConstants.VERIFICODE, map, 3);
    }

    public static void addPasswordSetEnterEvent(Context context, String source) {
        Map<String, String> map = new HashMap<String, String>();
        // Entry into password setting, with the normalised source.
        map.put("source", SPUtil.getSource(source));
        addEvent(context, SPEventConstants.ENTERPASSWORDSETTING, map, 3);
    }

    public static void addPasswordSetResultEvent(Context context, String source, String resposeCode, String
            resposeMessage) {
        Map<String, String> map = new HashMap<String, String>();
        // Password-setting result. It shares the capitalised code and message keys of the card-BIN
        // and pre-sign results.
        map.put("source", SPUtil.getSource(source));
        map.put("ResposeCode", resposeCode);
        map.put("ResposeMessage", resposeMessage);
        addEvent(context, SPEventConstants.PASSWORDSETTINGRESULT, map, 3);

    }

    /*
     *第三方登陆响应
     * */
    public static void addThirdLoginRespose(Context context, SPThirdLoginResp resp) {
        // Everything is inside the try block. Any exception while the map is built, including one
        // from SPUtil.loginNameMask or the config lookups, is printed and no event is queued.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("thirdLoginResposeCode", resp.resultCode);
            map.put("thirdLoginResposeMessage", resp.resultMessage);
            if (resp != null && resp.resultObject != null) {
                // The login name is masked by SPUtil.loginNameMask before it is recorded, but
                // memberId is stored unchanged. Both fall back to the text "null" when
                // resultObject is absent.
                map.put("thirdLoginResposeName", SPUtil.loginNameMask(resp
                        .resultObject.loginName));
                map.put("thirdLoginResposeMemberId", resp.resultObject.memberId);
            } else {
                map.put("thirdLoginResposeName", "null");
                map.put("thirdLoginResposeMemberId", "null");
            }
            // Records the API host origin. It also records the label 生产 (production) when
            // SPWalletConfig reports production or pre-release, and 测试 (test) otherwise.
            map.put("requestAddress", SPConstantApi.getBaseHostOrigin());
            map.put("apiEnviroment", SPWalletConfig.isProductionOrPre() ? "生产" : "测试");
            addEvent(context, SPEventConstants.THIRDLOGINRESPOSE, map, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void catWifiLogin(Context context, Map map) {
        addEvent(context, SPEventConstants.WIFILOGIN, map, 3);

    }

    /*
     * 异常*/
    public static void addErrorDetail(Context context, SPBaseNetResponse response) {
        Map<String, String> map = new HashMap<String, String>();
        // response must be non-null, because its fields are read directly. errorTime is the time
        // of this call.
        map.put("errorDetail", response.resultDetail);
        map.put("errorUrl", response.requestUrl);
        map.put("errorClass", response.errorClass);
        map.put("errorTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        // page_name here is the simple class name of the response object, not a screen name.
        map.put("page_name", response.getClass().getSimpleName());
        addEvent(context, SPEventConstants.ERRORDETAIL, map, 4);

    }

    /*
     *按钮显示
     * */
    public static void catButtonShow(Context context, String button_name, String button_index, String
            button_position, String button_pic, String button_introduce) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("button_name", button_name);
        map.put("button_index", button_index);
        map.put("button_position", button_position);
        // page_name is the simple class name, or "native" when context is null.
        map.put("page_name", context != null ? context.getClass().getSimpleName() : "native");
        map.put("button_pic", button_pic);
        map.put("button_introduce", button_introduce);
        addEvent(context, SPEventConstants.BUTTONSHOW, map, 3);
    }

    public static void addH5ResponseTime(Context context, String url, long response_time) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        // The response time in milliseconds is stored as decimal text, so 250 becomes "250".
        map.put("response_time", String.valueOf(response_time));
        addEvent(context, SPEventConstants.H5RESPONSETIME, map, 4);
    }

    /*
     * 吐司
     * */
    public static void catToast(Context context, String content) {
        // context is cast to Activity, so callers must pass an Activity. Any other Context throws
        // ClassCastException before an event is queued.
        Activity activity = (Activity) context;
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        // The toast event records the fully qualified activity name, while catDialog records only
        // the simple name.
        map.put("page_name", activity.getClass().getName());
        addEvent(context, SPEventConstants.CATTOAST, map, 4);

    }

    /*
     *对话框
     * */
    public static void catDialog(Context context, String content, String title) {
        Activity activity = (Activity) context;
        Map<String, String> map = new HashMap<String, String>();
        // An empty content or title is replaced with the text "null", so both keys always have a
        // value.
        map.put("content", TextUtils.isEmpty(content) ? "null" : content);
        map.put("title", TextUtils.isEmpty(title) ? "null" : title);
        map.put("page_name", activity.getClass().getSimpleName());
        addEvent(context, SPEventConstants.CATDIALOG, map, 4);
    }

    /*
     *广告商户
     * */
    public static void activityMerchant(Context context, SPWifiPayReq data) {
        // No event is sent when payType is null or empty.
        if (TextUtils.isEmpty(data.payType)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The merchant number, order number and eventTime are added only when both identifiers are
        // non-empty. Otherwise the event carries payType alone.
        if (!TextUtils.isEmpty(data.merchantNo) && !TextUtils.isEmpty(data.merchantOrderNo)) {
            map.put("activityMerchantNo", data.merchantNo);
            map.put("activityMerchantOrderNo", data.merchantOrderNo);
            map.put("eventTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis
                    ()));
        }
        map.put("payType", data.payType);
        addEvent(context, SPEventConstants.ACTIVITYMERCHANT, map, 3);
    }

    /**
     * 识别银行卡页面按钮点击事件埋点
     *
     * @param context    上下文环境
     * @param button     事件id
     * @param buttonName 按钮名称
     */
    public static void ocrButtonClickDot(Context context, String button, String buttonName) {

        Map<String, String> map = new HashMap<>();
        map.put("button_name", buttonName);
        // The button argument is used as the event id itself, and only button_name goes into the
        // map.
        addEvent(context, button, map, 3);

    }

    /**
     * 广告跳转转化量
     */
    public static void addAdvertSkip(Context context, String data_source, String button_pic, String httpRequestUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("button_pic", button_pic);
        map.put("data_source", data_source);
        if (httpRequestUrl != null) {
            // channel and version come from the hubChannel and hubVer query parameters. When a
            // parameter is absent, getQueryParameter returns null, and that null is stored.
            Uri uri = Uri.parse(httpRequestUrl);
            map.put("channel", uri.getQueryParameter("hubChannel"));
            map.put("version", uri.getQueryParameter("hubVer"));
            if (httpRequestUrl.contains("?")) {
                String[] str1 = httpRequestUrl.split("\\?");
                if (str1 != null && str1.length >= 2) {
                    String str = httpRequestUrl.split("\\?")[1];
                    httpRequestUrl = str;
                }
            }
            // A null URL leaves channel, version and httpRequestUrl all out of the map.
            map.put("httpRequestUrl", httpRequestUrl);
        }
        addEvent(context, SPEventConstants.ADVERTSKIP, map, 1);
    }

    /**
     * 退出广告弹窗时剩余的倒计时
     */
    public static void addQuitCountdownTime(Context context, String eventTime, String buttonName) {
        Map<String, String> map = new HashMap<>();
        // eventTime is text from the caller, holding the remaining countdown when the advert
        // dialog is closed.
        map.put("eventTime", eventTime);
        map.put("button_name", buttonName);
        addEvent(context, SPEventConstants.QUITADVERTDIALOG, map, 3);
    }

    /**
     * 用户金融圈之间状态接口
     */
    public static void addIknowStatus(Context context, long starttime, long endtime, String detail) {
        Map<String, String> map = new HashMap<>();
        // url is always an empty string. The start and end times are formatted from the epoch
        // millis passed in.
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(starttime));
        map.put("url", "");
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endtime));
        map.put("detail", detail);
        addEvent(context, SPEventConstants.IKNOWSTATUSAPI, map, 3);
    }

    /**
     * 入口页面进入
     *
     * @param context
     * @param hsTime
     * @param info
     */
    public static void addPaycodePageIn(Context context, long hsTime, String info) {
        Map<String, String> map = new HashMap<>();
        // Entry into the pay-code page. The page_name key takes the info argument.
        map.put("inTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        map.put("page_name", info);
        addEvent(context, SPEventConstants.PAYCODEPAGEIN, map, 3);
    }

    /**
     * 从入口页面返回
     *
     * @param context
     * @param hsTime
     * @param info
     */
    public static void addPaycodePageOut(Context context, long hsTime, String info) {
        Map<String, String> map = new HashMap<>();
        // Leaving the pay-code page, mirroring addPaycodePageIn but with outTime.
        map.put("outTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        map.put("page_name", info);
        addEvent(context, SPEventConstants.PAYCODEPAGERETURN, map, 3);
    }

    /**
     * 用户二维码列表查询接口
     */
    public static void addBatchPaycode(Context context, long startTime, String detail, long endTime) {
        Map<String, String> map = new HashMap<>();
        // Same shape as addShowCode below, with url always empty. Only the event id differs.
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(startTime));
        map.put("url", "");
        map.put("detail", detail);
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        addEvent(context, SPEventConstants.BATCHPAYCODEAPI, map, 3);
    }

    /**
     * 码牌显示接口
     */
    public static void addShowCode(Context context, long startTime, String detail, long endTime) {
        Map<String, String> map = new HashMap<>();
        // Pay-code display call, with the same four keys as addBatchPaycode.
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(startTime));
        map.put("url", "");
        map.put("detail", detail);
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        addEvent(context, SPEventConstants.SHOWPAYCODEAPI, map, 3);
    }

    /**
     * 开通诚意付
     *
     * @param hsTime
     * @param status
     */
    public static void addStarOpen(Context context, long hsTime, String status, String statusDetail) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // The status goes under register and the status detail under nextPage.
        map.put("register", status);
        map.put("nextPage", statusDetail);
        addEvent(context, SPEventConstants.PAYCODETURNON, map, 3);
    }

    /**
     * 诚意付开通密码验证
     *
     * @param hsTime
     * @param status
     */
    public static void addPwdVerify(Context context, long hsTime, String status, long endTime, String detail) {
        Map<String, String> map = new HashMap<>();
        // Password check while opening the feature. The detail argument is stored under errorMsg.
        map.put("status", status);
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        map.put("errorMsg", detail);
        addEvent(context, SPEventConstants.TURNONPWDAUTHENTICATION, map, 3);
    }

    /**
     * 诚意付开通码牌查询
     *
     * @param hsTime
     * @param status
     */
    public static void addOpenPayCode(Context context, long hsTime, String status, long endTime, String detail) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // Like addPwdVerify, but with an empty url and the detail under detail.
        map.put("url", "");
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        map.put("detail", detail);

        addEvent(context, SPEventConstants.PAYCODETURNONAPI, map, 3);
    }

    /**
     * 绑卡入口进入
     *
     * @param info
     */
    public static void addBindCardIn(Context context, String info) {
        Map<String, String> map = new HashMap<>();
        // The info argument is stored under status, at level 2.
        map.put("status", info);
        addEvent(context, SPEventConstants.PAYCODEBINDCARDIN, map, 2);

    }

    /**
     * 查询支付工具接口
     *
     * @param status
     * @param count
     */
    public static void addPayTool(Context context, String status, String count) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("url", "");
        // count is stored as the text the caller passes, at level 2.
        map.put("count", count);
        addEvent(context, SPEventConstants.PAYTOOLAPI, map, 2);
    }

    /**
     * 默认支付工具已改变
     *
     * @param targetType
     * @param agreementNo
     */
    public static void addPayToolChange(Context context, String targetType, String agreementNo) {
        Map<String, String> map = new HashMap<>();
        // Records the new target type and agreement number when the default pay tool changes.
        map.put("targetType", targetType);
        map.put("agreementNo", agreementNo);
        addEvent(context, SPEventConstants.PAYTOOLCHG, map, 3);
    }

    /**
     * 接口交易标识接口
     *
     * @param hsTime
     * @param info
     */
    public static void addSuspendPayCode(Context context, long hsTime, String info) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // The key "network " carries a trailing space, as in addRefreshClick. Reports are keyed on
        // that exact text.
        map.put("network ", info);
        addEvent(context, SPEventConstants.PAYCODETURNOFF, map, 3);
    }

    /**
     * 诚意付取消开通事件
     *
     * @param context
     */
    public static void addSuspendCancelPayCode(Context context) {

        // Sends an empty property map, so the event id alone carries the meaning. The level is 4.
        HashMap<String, String> map = new HashMap<>();
        addEvent(context, SPEventConstants.PAYCODETURNOFFCANCEL, map, 4);
    }

    /**
     * 码牌背后使用说明
     */
    public static void addPayCodeInstruction(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Empty-map event at level 3.
        addEvent(context, SPEventConstants.INSTRUCTION, map, 3);
    }

    /**
     * 设置事件
     */
    public static void addPayCodeMore(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Empty-map event at level 4.
        addEvent(context, SPEventConstants.MORE, map, 4);
    }

    /**
     * 金融圈>>>知道了事件
     */
    public static void addPayCodeIkown(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Empty-map event at level 4.
        addEvent(context, SPEventConstants.IKOWN, map, 4);
    }

    /**
     * 二维码点击
     */
    public static void addQrClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Empty-map event for a QR-code click, at level 4.
        addEvent(context, SPEventConstants.QRCLICK, map, 4);
    }

    /**
     * 条形码点击
     */
    public static void addBarClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Empty-map event for a barcode click, at level 4.
        addEvent(context, SPEventConstants.BARCLICK, map, 4);
    }

    /**
     * 条刷新
     *
     * @param context
     * @param hsTime
     * @param status
     */
    public static void addRefreshClick(Context context, long hsTime, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // The status argument is stored under the trailing-space key "network ".
        map.put("network ", status);
        addEvent(context, SPEventConstants.REFRESH, map, 3);
    }

    /**
     * 信息验证
     *
     * @param context
     * @param hsTime
     */
    public static void addPayPwdVerifty(Context context, long hsTime, String status, long endTime, String detail, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // Both errorMsg and detail are recorded, unlike addPwdVerify, which has only errorMsg.
        map.put("errorMsg", errorMsg);
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        map.put("detail", detail);

        addEvent(context, SPEventConstants.PAYPWDAUTHENTICATION, map, 3);

    }

    /**
     * 结果查询接口
     *
     * @param hsTime
     * @param errorMsg
     */
    public static void addPayQuery(Context context, long hsTime, String status, long endTime, String detail, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        map.put("errorMsg", errorMsg);
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        map.put("detail", detail);
        // url is always an empty string. The level is 2.
        map.put("url", "");

        addEvent(context, SPEventConstants.PAYSTATUSQUERYAPI, map, 2);
    }

    /**
     * 长时间未收到异步通知
     *
     * @param hsTime
     * @param type
     */
    public static void addLongNotify(Context context, long hsTime, String type, String detail, String subtype, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // Every key in this map except startTime is written with a trailing space, so consumers
        // must match type, detail, subtype and url with that space included.
        map.put("type ", type);
        map.put("detail ", detail);
        map.put("subtype ", subtype);
        map.put("url ", url);
        addEvent(context, SPEventConstants.PAYSTATUSNOTIFYAPI, map, 3);

    }

    /**
     * 支付结果页展示
     *
     * @param hsTime
     * @param status
     */
    public static void addPayResult(Context context, long hsTime, String errorMsg, String detail, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(hsTime));
        // status, errorMsg and detail also carry trailing spaces in their keys, at level 2.
        map.put("status ", status);
        map.put("errorMsg ", errorMsg);
        map.put("detail ", detail);
        addEvent(context, SPEventConstants.PAYRESULTSHOW, map, 2);
    }

    public static void addFreeSecret(Context context, String onPageStarted, String merchantOrderNo, String
            merchantNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Same three keys as addLoadingNative, at level 1.
        map.put("onPageStarted", onPageStarted);
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("merchantNo", merchantNo);
        addEvent(context, SPEventConstants.FREESECRET, map, 1);
    }

    public static void addSelectPayment(Context context, String onPageStarted) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Records only onPageStarted, at level 3.
        map.put("onPageStarted", onPageStarted);
        addEvent(context, SPEventConstants.SELECTPAYMENT, map, 3);

    }

    public static void addCloseFreeSecret(Context context, String onPageStarted, String merchantOrderNo, String
            merchantNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Same keys as addFreeSecret, but under the close event at level 3.
        map.put("onPageStarted", onPageStarted);
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("merchantNo", merchantNo);
        addEvent(context, SPEventConstants.CLOSEFREESECRET, map, 3);
    }

    public static void addAdvert(Context context, String dataSource, String adverid, String imageUrl, String
            httpRequestUrl, String contentId, String contentName, int dot_level) {
        HashMap<String, String> map = new HashMap<String, String>();
        // adverid is written under both button_index and adverid. The event level comes from
        // dot_level instead of a literal.
        map.put("button_index", adverid);
        map.put("button_pic", imageUrl);
        map.put("data_source", dataSource);
        map.put("contentId", contentId);
        map.put("contentName", contentName);
        map.put("adverid", adverid);

        if (httpRequestUrl != null) {
            Uri uri = Uri.parse(httpRequestUrl);
            // Unlike addAdvertSkip, channel and version are read from plain channel and version
            // parameters.
            map.put("channel", uri.getQueryParameter("channel"));
            map.put("version", uri.getQueryParameter("version"));
            // A URL with a '?' records only its query text, meaning the part after the first '?'
            // and before any second one. A URL ending at its '?' records no httpRequestUrl,
            // because the else branch covers only URLs without a '?'. A URL without a '?' is
            // recorded whole.
            if (httpRequestUrl.contains("?")) {
                String[] str1 = httpRequestUrl.split("\\?");
                if (str1 != null && str1.length >= 2) {
                    String str = httpRequestUrl.split("\\?")[1];
                    map.put("httpRequestUrl", str);
                }
            } else {
                map.put("httpRequestUrl", httpRequestUrl);
            }
        }
        addEvent(context, SPEventConstants.ADVERT, map, dot_level);
    }

    public static void addinterceptAdClick(Context context, String eventId, String adverid, String imageUrl, String
            httpRequestUrl, String advertId, String contentId, String contentName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The adverid key takes advertId, while button_index takes adverid, which is a separate
        // argument. The event id comes from the caller, at level 1.
        map.put("adverid", advertId);
        map.put("contentId", contentId);
        map.put("contentName", contentName);
        map.put("button_index", adverid);
        map.put("button_pic", imageUrl);
        if (httpRequestUrl != null) {
            Uri uri = Uri.parse(httpRequestUrl);
            // Reads the hubChannel and hubVer parameters, like addAdvertSkip, with the same
            // query-only URL rule as addAdvert.
            map.put("channel", uri.getQueryParameter("hubChannel"));
            map.put("version", uri.getQueryParameter("hubVer"));
            if (httpRequestUrl.contains("?")) {
                String[] str1 = httpRequestUrl.split("\\?");
                if (str1 != null && str1.length >= 2) {
                    String str = httpRequestUrl.split("\\?")[1];
                    map.put("httpRequestUrl", str);
                }
            } else {
                map.put("httpRequestUrl", httpRequestUrl);
            }
        }
        addEvent(context, eventId, map, 1);
    }

    public static void addEnterAdvert(Context context, String eventId, String adverid, String imageUrl, String
            httpRequestUrl, String eventTime, String advertId, String contentId, String contentName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Same mapping as addinterceptAdClick, but channel and version come from the plain channel
        // and version parameters.
        map.put("adverid", advertId);
        map.put("contentId", contentId);
        map.put("contentName", contentName);
        map.put("button_index", adverid);
        map.put("button_pic", imageUrl);
        if (httpRequestUrl != null) {
            Uri uri = Uri.parse(httpRequestUrl);
            map.put("channel", uri.getQueryParameter("channel"));
            map.put("version", uri.getQueryParameter("version"));
            if (httpRequestUrl.contains("?")) {
                String[] str1 = httpRequestUrl.split("\\?");
                if (str1 != null && str1.length >= 2) {
                    String str = httpRequestUrl.split("\\?")[1];
                    map.put("httpRequestUrl", str);
                }
            } else {
                map.put("httpRequestUrl", httpRequestUrl);
            }
        }
        // Concatenation turns a null eventTime into the text "null".
        map.put("eventTime", "" + eventTime);
        addEvent(context, eventId, map, 1);
    }


    /**
     * 拉去广告启动开关接口
     */
    public static void addAdvertSwitchReq(Context context, long startTime, long endTime, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(startTime));
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        // context must be non-null, because getClass() is called on it. The simple-name test runs
        // first and && short-circuits, so the cast to SPHomeActivity is reached only when the
        // simple name matches. adverid is added only for the new home page.
        if ("SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context).isNewHomePage
                ()) {
            map.put("adverid", id);
        }
        // ext=N marks calls made while SPHomeActivity is not the current page according to
        // SPUtil.isCurrentPage. On the home page the key is absent.
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        // The same home-page test chooses ADVERT_SWITCH_REQ_NEW over ADVERT_SWITCH_REQ.
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                .isNewHomePage()?
                SPEventConstants.ADVERT_SWITCH_REQ_NEW : SPEventConstants.ADVERT_SWITCH_REQ, map, 3);

    }

    /**
     * 推广图片请求接口
     */
    public static void addAdvertDetailReq(Context context, String type, long startTime, long endTime, String
            button_pic, String httpRequestUrl, String advertId, String contentId, String contentName, String
                                                  resposeCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(startTime));
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        map.put("button_pic", button_pic);
        map.put("adverid", advertId);
        map.put("contentId", contentId);
        map.put("contentName", contentName);
        map.put("resposeCode", resposeCode);
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        // The URL block here is skipped for an empty URL as well as a null one. Otherwise it keeps
        // only the query text, like addAdvert.
        if (!TextUtils.isEmpty(httpRequestUrl)) {
            Uri uri = Uri.parse(httpRequestUrl);
            map.put("channel", uri.getQueryParameter("channel"));
            map.put("version", uri.getQueryParameter("version"));
            if (httpRequestUrl.contains("?")) {
                String[] str1 = httpRequestUrl.split("\\?");
                if (str1 != null && str1.length >= 2) {

                    map.put("httpRequestUrl", httpRequestUrl.split("\\?")[1]);
                }
            } else {
                map.put("httpRequestUrl", httpRequestUrl);
            }
        }
        // Picks the _NEW detail event with the same SPHomeActivity test used in
        // addAdvertSwitchReq.
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                .isNewHomePage() ?
                SPEventConstants.ADVERT_DETAIL_REQ_NEW : SPEventConstants.ADVERT_DETAIL_REQ, map, 3);

    }

    /**
     * 推广图片下载接口
     */
    public static void addAdvertPicDownload(Context context, String type, long startTime, long endTime,
                                            String button_pic, String httpRequestUrl, String advertId, String contentId,
                                            String contentName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("startTime", SPDateTimeUtil.formatToYMDHMSSS(startTime));
        map.put("endTime", SPDateTimeUtil.formatToYMDHMSSS(endTime));
        map.put("button_pic", button_pic);
        map.put("adverid", advertId);
        map.put("contentId", contentId);
        map.put("contentName", contentName);

        // Same URL handling as addAdvertDetailReq. ext is added after the URL fields, which does
        // not change the map's content.
        if (!TextUtils.isEmpty(httpRequestUrl)) {
            Uri uri = Uri.parse(httpRequestUrl);
            map.put("channel", uri.getQueryParameter("channel"));
            map.put("version", uri.getQueryParameter("version"));
            if (httpRequestUrl.contains("?")) {
                String[] str1 = httpRequestUrl.split("\\?");
                if (str1 != null && str1.length >= 2) {

                    map.put("httpRequestUrl", httpRequestUrl.split("\\?")[1]);
                }
            } else {
                map.put("httpRequestUrl", httpRequestUrl);
            }
        }
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        // Picks ADVERT_PIC_DOWNLOAD_NEW for the new home page, at level 3.
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                .isNewHomePage() ?
                SPEventConstants.ADVERT_PIC_DOWNLOAD_NEW : SPEventConstants.ADVERT_PIC_DOWNLOAD, map, 3);
    }

    /**
     * 广告请求接口
     */
    public static void addAdvertReq(Context context, String type, String id) {
        Map<String, String> map = new HashMap<>();
        // adverid appears only for the new home page. This advert request is reported at level 1.
        if ("SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context).isNewHomePage
                ()) {
            map.put("adverid", id);
        }
        map.put("type", type);
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                .isNewHomePage()?
                SPEventConstants.REQ_ADVERT_NEW : SPEventConstants.REQ_ADVERT, map, 1);
    }

    /**
     * 广告请求结果
     */
    public static void addAdvertResp(Context context, String type, String resposeCode, String resposeMessage, String
            id) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Advert response result with capitalised code and message keys. It also chooses its _NEW
        // event id on the new home page.
        if ("SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context).isNewHomePage
                ()) {
            map.put("adverid", id);
        }
        map.put("type", type);
        map.put("ResposeCode", resposeCode);
        map.put("ResposeMessage", resposeMessage);
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                        .isNewHomePage() ?
                SPEventConstants.REQ_ADVET_RESULT_NEW : SPEventConstants.REQ_ADVET_RESULT, map, 1);

    }

    /**
     * 图片加载失败
     */
    public static void addAdvertLoadFail(Context context, String type, String button_pic, String httpRequestUrl,
                                         String id) {
        Map<String, String> map = new HashMap<String, String>();
        // Image-load failure. httpRequestUrl is stored whole here, with no query stripping.
        if ("SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context).isNewHomePage
                ()) {
            map.put("adverid", id);
        }
        map.put("type", type);
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        map.put("button_pic", button_pic);
        map.put("httpRequestUrl", httpRequestUrl);
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                        .isNewHomePage() ?
                SPEventConstants.ADVERT_LOADINGFAIL_NEW : SPEventConstants.ADVERT_LOADINGFAIL, map, 1);
    }

    /**
     * 显示sdk界面失败
     */
    public static void addAdvertShowFail(Context context, String type, String resposeMessage, String button_pic,
                                         String httpRequestUrl, String id) {
        Map<String, String> map = new HashMap<String, String>();
        // Dialog-display failure. ext and adverid follow the same rules as the other advert
        // events, and the URL is stored whole.
        if (!isHomePage(context)) {
            map.put("ext", "N");
        }
        if ("SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context).isNewHomePage
                ()) {
            map.put("adverid", id);
        }
        map.put("type", type);
        map.put("ResposeMessage", resposeMessage);
        map.put("button_pic", button_pic);
        map.put("httpRequestUrl", httpRequestUrl);
        addEvent(context, "SPHomeActivity".equals(context.getClass().getSimpleName()) && ((SPHomeActivity) context)
                        .isNewHomePage() ?
                SPEventConstants.ADVERT_DIALOGFAIL_NEW : SPEventConstants.ADVERT_DIALOGFAIL, map, 1);
    }

    public static boolean isHomePage(Context context) {
        // Delegates to SPUtil.isCurrentPage with the fully qualified home activity name. The
        // result drives the ext=N flag in the advert events.
        if (SPUtil.isCurrentPage(context, "com.velvilor.wallet.home.activity.SPHomeActivity")) {
            return true;
        }
        return false;
    }

    /**
     * 首页进入
     *
     * @param context
     */
    public static void addHomePageEnter(Context context, String dataSource, String homePageStyle) {
        // Uses a raw Map. The data source and home-page style are stored as passed, with no "null"
        // fallback, unlike catHomePageUV.
        Map map = new HashMap();
        map.put("data_source", dataSource);
        map.put("homePage_style", homePageStyle);
        addEvent(context, SPEventConstants.HOME_PAGE_ENTER, map, 1);
    }

    /**
     * 返回
     *
     * @param context
     */
    public static void addHomePageReturn(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 1.
        addEvent(context, SPEventConstants.HOME_PAGE_RETURN, map, 1);
    }

    /**
     * 返回
     *
     * @param context
     */
    public static void addHomePageBack(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 1.
        addEvent(context, SPEventConstants.HOME_PAGE_BACK, map, 1);
    }

    /**
     * home键
     *
     * @param context
     */
    public static void addHomePagePhyhome(Context context) {
        HashMap map = new HashMap();
        // Empty-map event for the physical home key, at level 1.
        addEvent(context, SPEventConstants.HOME_PAGE_PHYHOME, map, 1);
    }

    /**
     * 更多
     *
     * @param context
     */
    public static void addHomePageSetting(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 3.
        addEvent(context, SPEventConstants.HOME_PAGE_SETTING, map, 3);
    }

    /**
     * 首页按钮点击
     *
     * @param context
     */
    public static void addHomePageClick(Context context, boolean ismain, String moduleid, String button_position,
                                        String button_index, String button_name, String button_pic, String
                                                httpRequestUrl, String data_source, String channel, String version) {
        // Every key is written, with empty strings for values this overload lacks. The event
        // therefore always carries the same fifteen keys: type, adverid, contentId and contentName
        // are blank here.
        Map map = new HashMap();
        map.put("moduleid", moduleid);
        map.put("button_position", button_position);
        map.put("button_index", button_index);
        map.put("button_name", button_name);
        map.put("button_pic", button_pic);
        map.put("httpRequestUrl", httpRequestUrl);
        map.put("data_source", data_source);
        map.put("channel", channel);
        map.put("version", version);
        map.put("button_recommend", "");
        map.put("button_introduce", "");
        map.put("type", "");
        map.put("adverid", "");
        map.put("contentId", "");
        map.put("contentName", "");

        // ismain picks both the event id and the level: the main page uses level 1 and the more
        // page uses level 3.
        addEvent(context, ismain ? SPEventConstants.HOME_PAGE_CLICK : SPEventConstants.HOME_PAGE_MORE_CLICK, map,
                ismain ? 1 : 3);
    }

    /**
     * 首页按钮点击
     *
     * @param context
     */
    public static void addHomePageClick(Context context, boolean ismain, String moduleid, String button_position,
                                        String button_index, String button_name, String button_pic, String
                                                httpRequestUrl, String data_source, String channel, String version,
                                        String type, String advertID, String contentId) {
        // Same fifteen keys as the overload above, but type, adverid and contentId come from the
        // arguments. contentName stays empty.
        Map map = new HashMap();
        map.put("moduleid", moduleid);
        map.put("button_position", button_position);
        map.put("button_index", button_index);
        map.put("button_name", button_name);
        map.put("button_pic", button_pic);
        map.put("httpRequestUrl", httpRequestUrl);
        map.put("data_source", data_source);
        map.put("channel", channel);
        map.put("version", version);
        map.put("button_recommend", "");
        map.put("button_introduce", "");
        map.put("type", type);
        map.put("adverid", advertID);
        map.put("contentId", contentId);
        map.put("contentName", "");

        addEvent(context, ismain ? SPEventConstants.HOME_PAGE_CLICK : SPEventConstants.HOME_PAGE_MORE_CLICK, map,
                ismain ? 1 : 3);
    }

    /**
     * 更多界面进入
     *
     * @param context
     */
    public static void addHomePageMoreEnter(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 1.
        addEvent(context, SPEventConstants.HOME_PAGE_MORE_ENTER, map, 1);
    }

    /**
     * 更多界面返回
     *
     * @param context
     */
    public static void addHomePageMoreReturn(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 3.
        addEvent(context, SPEventConstants.HOME_PAGE_MORE_RETURN, map, 3);
    }

    /**
     * 更多界面back
     *
     * @param context
     */
    public static void addHomePageMoreBack(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 3.
        addEvent(context, SPEventConstants.HOME_PAGE_MORE_BACK, map, 3);
    }

    /**
     * 更多界面homekey
     *
     * @param context
     */
    public static void addHomePageMorePhyhome(Context context) {
        HashMap map = new HashMap();
        // Empty-map event at level 3.
        addEvent(context, SPEventConstants.HOME_PAGE_MORE_PHYHOME, map, 3);
    }

    public static void addButtonShowSucc(Context context, boolean isMain, String moduleid, String button_position,
                                         String button_index, String button_name, String button_pic) {
        // Fills eleven keys, leaving blank the ones this overload has no value for. Both the main
        // and more variants report at level 1.
        Map map = new HashMap();
        map.put("moduleid", moduleid);
        map.put("button_position", button_position);
        map.put("button_index", button_index);
        map.put("button_name", button_name);
        map.put("button_pic", button_pic);
        map.put("button_recommend", "");
        map.put("button_introduce", "");
        map.put("type", "");
        map.put("adverid", "");
        map.put("contentId", "");
        map.put("contentName", "");
        addEvent(context, isMain ? SPEventConstants.HOME_PAGE_BUTTON_SHOWSUCC : SPEventConstants
                .HOME_PAGE_MORE_BUTTON_SHOWSUCC, map, 1);
    }

    public static void addButtonShowSucc(Context context, boolean isMain, String moduleid, String button_position,
                                         String button_index, String button_name, String button_pic, String type,
                                         String advertID, String contentId) {
        // Same eleven keys, with type, adverid and contentId taken from the arguments.
        Map map = new HashMap();
        map.put("moduleid", moduleid);
        map.put("button_position", button_position);
        map.put("button_index", button_index);
        map.put("button_name", button_name);
        map.put("button_pic", button_pic);
        map.put("button_recommend", "");
        map.put("button_introduce", "");
        map.put("type", type);
        map.put("adverid", advertID);
        map.put("contentId", contentId);
        map.put("contentName", "");
        addEvent(context, isMain ? SPEventConstants.HOME_PAGE_BUTTON_SHOWSUCC : SPEventConstants
                .HOME_PAGE_MORE_BUTTON_SHOWSUCC, map, 1);

    }

    public static void addErrorException(Context context, String eventID, String resposeCode, String resposeMessage) {
        // The event id comes from the caller, and the keys are lower-case resposeCode and
        // resposeMessage.
        HashMap map = new HashMap();
        map.put("resposeCode", resposeCode);
        map.put("resposeMessage", resposeMessage);
        addEvent(context, eventID, map, 1);
    }

    public static void addPageEvent(Context context, String orderType, String page_name, String source) {
        HashMap map = new HashMap();
        // orderType must be non-null, because equals is called on it. WAIT maps to
        // TRANSFER_WAIT_COLLECTION, CONFIRM to TRANSFER_CONFIRM_COLLECTION and REFUND to
        // TRANSFER_REFUND. Any other value, for example PAY, falls through to
        // TRANSFER_AUTHENTICATION.
        String eventId = orderType.equals("WAIT") ? SPEventConstants.TRANSFER_WAIT_COLLECTION : (orderType.equals
                ("CONFIRM") ? SPEventConstants.TRANSFER_CONFIRM_COLLECTION : (orderType.equals("REFUND") ? SPEventConstants.TRANSFER_REFUND :
                SPEventConstants.TRANSFER_AUTHENTICATION));
        map.put("page_name", page_name);
        // source is stored raw here and in the transfer methods below, not normalised through
        // SPUtil.getSource as the bind-card events do.
        map.put("source", source);
        addEvent(context, eventId, map, 3);
    }

    public static void waitCollectionConfirm(Context context, String nextstep, String tunnel) {
        HashMap map = new HashMap();
        // Records the chosen next step and tunnel at level 1.
        map.put("nextstep", nextstep);
        map.put("tunnel", tunnel);
        addEvent(context, SPEventConstants.TRANSFER_WAIT_COLLECTION_CONFIRM, map, 1);
    }

    public static void waitCollectionRealName(Context context, String tunnel) {
        HashMap map = new HashMap();
        // Records only the tunnel, at level 3.
        map.put("tunnel", tunnel);
        addEvent(context, SPEventConstants.TRANSFER_REAL_NAME, map, 3);
    }

    public static void waitCollectionRealNameResult(Context context, String nextstep, String resposeCode, String
            resposeMessage) {
        HashMap map = new HashMap();
        // Real-name result with capitalised code and message keys.
        map.put("nextstep", nextstep);
        map.put("ResposeCode", resposeCode);
        map.put("ResposeMessage", resposeMessage);
        addEvent(context, SPEventConstants.TRANSFER_REAL_NAME_RESULT, map, 3);
    }

    public static void confirmCollectionBalance(Context context) {
        // Empty-map event at level 3.
        HashMap map = new HashMap();
        addEvent(context, SPEventConstants.TRANSFER_CONFIRM_COLLECTION_BALANCE, map, 3);
    }

    public static void confirmCollectionRefund(Context context, String content, String button_name) {
        HashMap map = new HashMap();
        // Records the refund content and button at level 1.
        map.put("content", content);
        map.put("button_name", button_name);
        addEvent(context, SPEventConstants.TRANSFER_CONFIRM_COLLECTION_REFUND, map, 1);
    }

    public static void confirmCollectionRefundDialog(Context context) {
        // Empty-map event at level 4.
        HashMap map = new HashMap();
        addEvent(context, SPEventConstants.TRANSFER_CONFIRM_COLLECTION_DIALOG, map, 4);
    }

    public static void transferAuthenticationAddCard(Context context, String soucre, String tunnel) {
        HashMap map = new HashMap();
        // Records the raw source and tunnel at level 3.
        map.put("source", soucre);
        map.put("tunnel", tunnel);
        addEvent(context, SPEventConstants.TRANSFER_AUTHENTICATION_ADDCARD, map, 3);
    }

    public static void transferAuthenticationRealname(Context context, String soucre, String tunnel) {
        HashMap map = new HashMap();
        // Same keys as transferAuthenticationAddCard, under the real-name event.
        map.put("source", soucre);
        map.put("tunnel", tunnel);
        addEvent(context, SPEventConstants.TRANSFER_AUTHENTICATION_REALNAME, map, 3);
    }

    public static void authenticationSubmit(Context context, String soucre) {
        HashMap map = new HashMap();
        // Records only the raw source.
        map.put("source", soucre);
        addEvent(context, SPEventConstants.TRANSFER_AUTHENTICATION_SUBMIT, map, 3);
    }

    public static void authenticationBack(Context context, String soucre) {
        HashMap map = new HashMap();
        // Records only the raw source, under the back event.
        map.put("source", soucre);
        addEvent(context, SPEventConstants.TRANSFER_AUTHENTICATION_BACK, map, 3);
    }

    public static void authenticationResult(Context context, String soucre, String resposeCode, String resposeMessage) {
        HashMap map = new HashMap();
        // Authentication result with the raw source and capitalised code and message keys.
        map.put("source", soucre);
        map.put("ResposeCode", resposeCode);
        map.put("ResposeMessage", resposeMessage);
        addEvent(context, SPEventConstants.TRANSFER_AUTHENTICATION_RESULT, map, 3);
    }

    public static void showCashier(Context context, String onPageStarted, String merchantOrderNo,
                                   String merchantNo, String cashierType, String payMethod) {
        HashMap map = new HashMap();
        // Cashier display, at level 1. It adds cashierType and payMethod to the three keys used by
        // addLoadingNative.
        map.put("onPageStarted", onPageStarted);
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("merchantNo", merchantNo);
        map.put("cashierType", cashierType);
        map.put("payMethod", payMethod);
        addEvent(context, SPEventConstants.SHOW_CASHIER, map, 1);
    }
}
