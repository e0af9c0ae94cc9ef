/*
 * Drives the payment-code screen: from the stored open status, the stored "know" status and the
 * user's cert number it picks the tips view or QR view that SPPaymentCodeActivity shows, and it
 * launches the password, ID-card, bind-card, card-selection and code-display screens. A batch of
 * pay codes fetched from the network is stamped with the member id, sorted by position, passed
 * code by code through JNICrypto.sdpEnc8 and cached with SPStorageUtil. getValidCode later takes
 * the first cached code, passes it through sdpEnc9, splices in the mapping code of the chosen
 * payment mode and writes the shortened batch back. Several screen-flow methods cast the given
 * Context to SPPaymentCodeActivity, so they need that activity. A small stored list of order ids
 * lets needPayResult and payingResult tell a first pay result from a repeat.
 */
package com.velvilor.wallet.home.code.manager;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.CheckPasswordParams;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.home.code.activity.SPBarCodeActivity;
import com.velvilor.wallet.home.code.activity.SPPaymentCodeActivity;
import com.velvilor.wallet.home.code.activity.SPQRCodeActivity;
import com.velvilor.wallet.home.code.activity.SPVerifyPasswordActivity;
import com.velvilor.wallet.home.code.bean.SPPayCodeInfo;
import com.velvilor.wallet.home.code.bean.SPPayModes;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;
import com.velvilor.wallet.home.code.util.SPDateUtil;
import com.velvilor.wallet.home.code.util.SPStorageUtil;
import com.velvilor.wallet.home.code.view.SPQRCodeTipsView;
import com.velvilor.wallet.home.setting.SPValidatorIDCardActivity;
import com.velvilor.wallet.home.utils.SPHomeDataCacheUtil;
import com.velvilor.wallet.pay.activity.SPSelectCardActivity;
import com.zaltedex.crypto.JNICrypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPPayCodeHelper {
    /**
     * Used only as KEY_LENGTH / 12, which gives 2, the index at which getSpliceString inserts a
     * mapping code.
     */
    private static final int KEY_LENGTH=24;

    /**
     * Shows the next view from the open status and the cert number. The Context is cast to
     * SPPaymentCodeActivity, so any other Context throws ClassCastException. With a cert number
     * and an action other than 2 or 3, nothing is shown.
     */
    public static void dispatchAction(Context activity, String status, SPHomeCztInfoResp infoResponse, int action) {
        SPLog.d("PAY_CODE_TAG","openStatus=="+status);
        // Read once up front. A null, empty or "ENABLED" value sends action 3 to the OPEN_STYLE
        // tips instead of straight to the QR view.
        String payCodeknowStatus = SPStorageUtil.getPayCodeKnowStatus(activity);
        if ("ENABLED".equals(status)) {
            if (!TextUtils.isEmpty(infoResponse.resultObject.certNo)) {
                if (2 == action) {
                    ((SPPaymentCodeActivity) activity).createTipsView("NO_OPEN_STYLE");
                } else if(3==action){
                    // With no valid cached code a fresh batch is pulled first, and the
                    // network-none tips are then shown while it loads.
                    if (isExistValidCode(activity)) {
                        if (!TextUtils.isEmpty(payCodeknowStatus) && !"ENABLED".equals(payCodeknowStatus)) {
                            ((SPPaymentCodeActivity) activity).createQRCodeView();

                        } else {
                            ((SPPaymentCodeActivity) activity).createTipsView("OPEN_STYLE");
                        }
                    } else {
                        ((SPPaymentCodeActivity) activity).pullPayCode();
                        ((SPPaymentCodeActivity) activity).createTipsView("CODE_STYLE_NETWORK_NONE");
                    }
                }
            } else {
                //认证用户信息 证件信息
                ((SPPaymentCodeActivity) activity).createTipsView("NO_OPEN_STYLE");
            }
        } else {
            //开通付款码
            ((SPPaymentCodeActivity) activity).createTipsView("NO_OPEN_STYLE");
        }
    }

    /**
     * Handles the tips view's no-network path for the given style. Styles other than OPEN_STYLE
     * and NO_OPEN_STYLE do nothing.
     */
    public static void doTipsViewNetworkNone(Context activity, SPQRCodeTipsView tipsView, String showStyle) {
        if ("OPEN_STYLE".equals(showStyle)) {
            if (isExistValidCode(activity)) {
                // The QR view needs both a valid cached code and a non-empty card list. A null or
                // empty list switches the tips to the network-none style even when a valid code
                // exists.
                if(SPStorageUtil.getPayCardList(activity)!=null&&SPStorageUtil.getPayCardList(activity).size()>0){
                    ((SPPaymentCodeActivity) activity).createQRCodeView();
                }else{
                    tipsView.setShowStyle("CODE_STYLE_NETWORK_NONE");
                }
            } else {
                tipsView.setShowStyle("CODE_STYLE_NETWORK_NONE");
            }
        } else if ("NO_OPEN_STYLE".equals(showStyle)) {
            ((SPPaymentCodeActivity) activity).alert(activity.getResources().getString(R.string.wifipay_pwd_crypto_error));
        }
    }

    /**
     * Reacts to the tips view's action for its current style. action is passed unchanged to
     * doOpenPayCode as openType.
     */
    public static void doTipsViewSubmit(Context activity, SPQRCodeTipsView tipsView, String showStyle, SPHomeCztInfoResp infoResponse, int action) {
        String status = SPStorageUtil.getPayCodeStatus(activity);
        String payCodeknowStatus = SPStorageUtil.getPayCodeKnowStatus(activity);
        if ("CODE_STYLE_NETWORK_NONE".equals(showStyle)) {
            // The refresh click is logged with the network state at click time, before any
            // branching.
            String netStatus = SPDeviceUtil.isNetworkAvailable() ? "goodNet" : "noNet";
            SPAnalyUtils.addRefreshClick(activity, System.currentTimeMillis(), netStatus);
            if ("ENABLED".equals(status)) {
                // An ENABLED status with an empty cert number falls through and does nothing.
                if (!TextUtils.isEmpty(infoResponse.resultObject.certNo)) {
                    ((SPPaymentCodeActivity) activity).pullPayCode();
                    if (!TextUtils.isEmpty(payCodeknowStatus) && !"ENABLED".equals(payCodeknowStatus)) {
                        ((SPPaymentCodeActivity) activity).createQRCodeView();
                    } else {
                        tipsView.setShowStyle("OPEN_STYLE");
                    }
                }
            } else {
                // openStarTime must be set before doOpenPayCode, because doOpenPayCode reports it
                // to analytics as the start of the opening flow.
                tipsView.openStarTime = System.currentTimeMillis();
                doOpenPayCode(activity, tipsView, infoResponse, action);
            }
        } else if ("OPEN_STYLE".equals(showStyle)) {
            SPAnalyUtils.addPayCodeIkown(activity);
            ((SPPaymentCodeActivity) activity).createQRCodeView();
        } else if ("NO_OPEN_STYLE".equals(showStyle)) {
            tipsView.openStarTime = System.currentTimeMillis();
            doOpenPayCode(activity, tipsView, infoResponse, action);
        }
    }

    /**
     * When logged in, sends the "know" request only if no status is stored or the "payCodeKnow"
     * cache date has expired. It returns the wall-clock time at which the request was sent, or 0
     * when nothing was sent, so callers can test for 0. When logged out it clears the cached
     * pay-code batch and returns 0.
     */
    public static long homePayCodeKnow(Context context, SPRequestCallBack requestCallBack) {
        if (SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
            SPLog.d("PAY_CODE_TAG","登录态");
            if (TextUtils.isEmpty(SPStorageUtil.getPayCodeStatus(context))) {
                long bootTime = System.currentTimeMillis();
                SPPayCodeRequestHelper.paycodeKnow(requestCallBack);
                return bootTime;
            }
            if (SPHomeDataCacheUtil.isDateExpire("payCodeKnow")) {
                SPLog.d("PAY_CODE_TAG","需要在请求知道了接口");
                long bootTime = System.currentTimeMillis();
                SPPayCodeRequestHelper.paycodeKnow(requestCallBack);
                return bootTime;
            }
        } else {
            SPLog.d("PAY_CODE_TAG","登录态失效");
            SPStorageUtil.savePayCodeInfo(context, null);
        }
        return 0;
    }

    /**
     * 开通付款码：3 时验证密码，2 时设置密码
     */
    private static void doOpenPayCode(Context context, SPQRCodeTipsView tipsView, SPHomeCztInfoResp infoResponse, int openType) {
        // With an empty cert number nothing happens, not even the analytics event.
        if (!TextUtils.isEmpty(infoResponse.resultObject.certNo)) {
            // Stays empty for openType 2 and for any other value; only 3 sets it to "password".
            String openChannel="";
            if (3 == openType) {
                //弹验密页面
                openChannel="password";
                toVerifyPassword(context);
            } else if (2 == openType) {
                toSetPassword(context);
            }
            // Logged for every openType once certNo is present, including values other than 2 and
            // 3.
            SPAnalyUtils.addStarOpen(context, tipsView.openStarTime, "register", openChannel);
        }
    }


    /**
     * Resets to a no-code state: shows the network-none tips, clears the cached cards and batch,
     * and pulls a new batch only when the network is available. Offline, the tips view stays as it
     * is.
     */
    public static void noneCodeAction(Context context) {
        SPPaymentCodeActivity activity = (SPPaymentCodeActivity) context;
        activity.createTipsView("CODE_STYLE_NETWORK_NONE");
        initCache(context);
        if (SPDeviceUtil.isNetworkAvailable()) {//检查是否可以拉取支付码
            activity.pullPayCode();
        }
    }

    /**
     * Starts the inner bind-card flow with the payment-code setting "bindcard_no_verify". The
     * result callback body is empty, so nothing here reacts to the outcome.
     */
    public static void toBindCard(SPBaseActivity activity) {
        Map<String, String> mapEvent = new HashMap<>();
        mapEvent.put("bindcardsource", SPCashierType.PAYMENTCODE.getType());
        BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setBindcardVerify("bindcard_no_verify");
        SPUniqueBizServiceHelper.startBindCardInner(activity,bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultCode, String errCode, Object response) {

            }
        });
    }

    /**
     * Shows a confirm dialog. Only the positive button acts: it opens SPValidatorIDCardActivity
     * tagged with the payment-code cashier type. The negative listener does nothing.
     */
    public static void toSetPassword(Context context) {

        ((SPPaymentCodeActivity) context).alert("", context.getString(R.string.wifipay_setpwd_alert_tip),
                context.getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(context, SPValidatorIDCardActivity.class);
                        intent.putExtra("cashier_type", SPCashierType.PAYMENTCODE.getType());
                        context.startActivity(intent);
                    }
                }, context.getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {

                    }
                }, false);
    }

    /**
     * Starts SPVerifyPasswordActivity for result with REQUEST_VERIFY_PASSWORD, so the outcome
     * returns to SPPaymentCodeActivity. The CheckPasswordParams is sent with no fields set here.
     */
    public static void toVerifyPassword(Context context) {
        CheckPasswordParams checkPasswordParams = new CheckPasswordParams();
        Intent bindcardIntent = new Intent(context, SPVerifyPasswordActivity.class);
        bindcardIntent.putExtra("bindcardParams", checkPasswordParams);
        ((SPPaymentCodeActivity) context).startActivityForResult(bindcardIntent, SPPaymentCodeActivity.REQUEST_VERIFY_PASSWORD);
    }

    /**
     * The code is passed in the "SHOW_PAY_CODE" extra; toQRCode uses the same key for
     * SPQRCodeActivity.
     */
    public static void toBarCode(Context activity, String payCode) {
        Intent intent = new Intent();
        intent.putExtra("SHOW_PAY_CODE", payCode);
        intent.setClass(activity, SPBarCodeActivity.class);
        activity.startActivity(intent);
    }

    public static void toQRCode(Context activity, String payCode) {
        Intent intent = new Intent();
        intent.putExtra("SHOW_PAY_CODE", payCode);
        intent.setClass(activity, SPQRCodeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens card selection for result with request code 2, which the activity's result handling
     * must match. DEFAULT_PAY carries the default card's seqNum and is left out when defaultCard
     * is null.
     */
    public static void moveToSelectPayment(Context activity, ArrayList<SPPayCard> cardList, SPPayCard defaultCard, String balance) {
        Intent intent = new Intent(activity, SPSelectCardActivity.class);
        intent.putExtra("card_list", cardList);
        if (defaultCard != null) {
            intent.putExtra("DEFAULT_PAY", defaultCard.seqNum);
        }
        intent.putExtra("select_card_type", SPCashierType.PAYMENTCODE.getType());
        intent.putExtra("sp_balance", balance);
        ((SPPaymentCodeActivity) activity).startActivityForResult(intent, 2);

    }


    /**
     * Caches a freshly fetched batch. Old cached info is cleared first, then the batch is stamped
     * with the current member id so isResetStatus can compare it later. sdpEnc then sorts,
     * transforms and stores it.
     */
    public static void saveQRCode(Context activity, SPBatchPayCodeResp response) {
        SPStorageUtil.savePayCodeInfo(activity, null);
        response.setMemberId(SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId());
        sdpEnc(activity, response);
        // Both clocks are stored: elapsedRealtime counts from device boot and is unaffected by
        // wall-clock changes, while currentTimeMillis is wall-clock time.
        SPStorageUtil.setBootTime(activity, SystemClock.elapsedRealtime());
        SPStorageUtil.setSystemTime(activity, System.currentTimeMillis());
    }

    /**
     * Clears the cached card list, the selected card and the pay-code batch together.
     */
    public static void initCache(Context context) {
        SPStorageUtil.savePayCardList(context, null);
        SPStorageUtil.savePayCard(context, null);
        SPStorageUtil.savePayCodeInfo(context, null);
    }

    /**
     * Returns "" when the batch is empty, and also when the cached batch is no longer valid, in
     * which case the cache is cleared. Each successful call uses up one code: it is removed and
     * the shortened batch is saved, so two calls in a row return different codes. response and
     * defaultCard must be non-null, because their fields are read without checks.
     */
    public static String getValidCode(Context context, SPBatchPayCodeResp response, SPPayCard defaultCard) {
        String codeStr = "";
        if (response.getPayCodes().size() > 0) {
            if (SPDateUtil.isValidPayCode(context, response)) {
                String payCode = response.getPayCodes().get(0).getPayCode();
                // The cached code went through sdpEnc8 when it was stored in sdpEnc; sdpEnc9 is
                // applied here before splicing.
                payCode = JNICrypto.sdpEnc9(context, payCode);
                SPLog.d("PAY_CODE_TAG","本地缓存收款码有效");
                SPLog.d("PAY_CODE_TAG","选择支付方式paymentType"+defaultCard.paymentType);
                SPLog.d("PAY_CODE_TAG","选择支付方式agreementNo"+defaultCard.agreementNo);
                // For a balance card the literal paymentType "BALANCE" is the key matched against
                // each pay mode's agreement number; for any other card its agreementNo is the key.
                if ("BALANCE".equals(defaultCard.paymentType)) {
                    codeStr = getSpliceString(response, payCode, defaultCard.paymentType);
                } else {
                    codeStr = getSpliceString(response, payCode, defaultCard.agreementNo);
                }
                SPLog.d("PAY_CODE_TAG","有效收款码已获取");
                // After the sort in sdpEnc, index 0 holds the lowest position, so codes are handed
                // out in position order.
                response.getPayCodes().remove(0);
                SPStorageUtil.savePayCodeInfo(context, response);
            } else {
                SPStorageUtil.savePayCodeInfo(context, null);
            }
        }
        return codeStr;
    }

    /**
     * For every pay mode whose agreement number equals agreementNo, inserts that mode's mapping
     * code at index 2. Example: payCode "ABCDEF" with mapping "XY" gives "ABXYCDEF". With no
     * match, payCode comes back unchanged. The loop does not break, so a second match inserts
     * again at index 2, ahead of the first insert. payCode needs at least two characters, or
     * insert throws StringIndexOutOfBoundsException.
     */
    private static String getSpliceString(SPBatchPayCodeResp response, String payCode, String agreementNo) {
        //遍历支付方式 按agreementNo比较
        for (SPPayModes payMode : response.getPayModes()) {
            if (payMode.getAgreementNo().equals(agreementNo)) {
                SPLog.d("PAY_CODE_TAG","选择支付方式匹配成功"+payMode.getAgreementNo());
                StringBuilder sb = new StringBuilder(payCode);
                payCode = sb.insert(KEY_LENGTH / 12, payMode.getMappingCode()).toString();
            }
        }

        return payCode;
    }

    /**
     * Returns false for a missing or empty cached batch; otherwise SPDateUtil.isValidPayCode
     * decides.
     */
    public static boolean isExistValidCode(Context context) {
        SPBatchPayCodeResp payCodeInfo = SPStorageUtil.getPayCodeInfo(context);
        if (payCodeInfo != null && payCodeInfo.getPayCodes().size() > 0) {
            return SPDateUtil.isValidPayCode(context, payCodeInfo);
        }
        return false;
    }

    /**
     * True only when a cached batch with a member id exists, the stored status is ENABLED, and
     * that id equals the logged-in user's member id. Short-circuiting means the user's info is
     * read only after the first three checks pass, and it must then be non-null.
     */
    public static boolean isResetStatus(Context context) {
        return SPStorageUtil.getPayCodeInfo(context) != null && SPStorageUtil.getPayCodeInfo(context).getMemberId() != null && "ENABLED".equals(SPStorageUtil.getPayCodeStatus(context)) &&
                SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId().equals(SPStorageUtil.getPayCodeInfo(context).getMemberId());
    }

    /**
     * Picks the default card in this order: the first enabled card flagged default, otherwise the
     * first enabled card by seqNum. If no card is enabled, or the list is empty, a balance card is
     * used. resultObject.resultObject must be non-null in that last case.
     */
    public static SPPayCard sortPayment(ArrayList<SPPayCard> list, SPHomeCztInfoResp resultObject) {
        SPPayCard defaultCard = null;
        //遍历获取默认银行卡
        if (list != null && !list.isEmpty()) {
            if (resultObject.resultObject != null && !TextUtils.isEmpty(resultObject.resultObject.availableBalance)) {
                // A known balance that is not above zero (e.g. "0.00" parses to 0) disables and
                // un-defaults the first BALANCE card and gives it seqNum 99, so the sort places it
                // after cards with lower seqNum. A non-numeric balance throws
                // NumberFormatException.
                if (!(Double.parseDouble(resultObject.resultObject.availableBalance) > 0)) {
                    for (SPPayCard sp : list) {
                        if (sp.paymentType.equals("BALANCE")) {
                            sp.enabled = "N";
                            sp.isDefault = "N";
                            sp.seqNum = 99;
                            break;
                        }
                    }
                }
            }

            // Sorts the caller's list in place by ascending seqNum, so the caller sees both the
            // new order and any change to the balance card.
            Collections.sort(list, new Comparator<SPPayCard>() {
                @Override
                public int compare(SPPayCard o1, SPPayCard o2) {
                    return o1.seqNum - o2.seqNum;
                }
            });
            //默认支付方式
            for (SPPayCard sp : list) {
                if (sp.isEnable()) {
                    defaultCard = sp;
                    break;
                }
            }
            // Runs after the enabled scan, so an enabled default-flagged card overrides the first
            // enabled card.
            for (SPPayCard sp : list) {
                if (sp.isDefault() && sp.isEnable()) {
                    defaultCard = sp;
                    break;
                }
            }
        }
        if (defaultCard == null) {//余额默认为不可用状态，但无其他可用支付方式时，也要选择余额
            defaultCard = SPPayCard.balanceCard(resultObject.resultObject.availableBalance);
        }
        return defaultCard;
    }

    private static void sdpEnc(Context context, SPBatchPayCodeResp response) {
        // Each position is parsed as an int; a non-numeric position throws NumberFormatException.
        // Ascending order puts the lowest position first, and getValidCode takes that code first.
        Collections.sort(response.getPayCodes(), new Comparator<SPPayCodeInfo>() {
            @Override
            public int compare(SPPayCodeInfo o1, SPPayCodeInfo o2) {
                return Integer.parseInt(o1.getPosition()) - Integer.parseInt(o2.getPosition());
            }
        });
        for (SPPayCodeInfo payCode : response.getPayCodes()) {
            // Each code is replaced in place by its sdpEnc8 form before the batch is stored;
            // getValidCode applies sdpEnc9 when it reads a code back.
            payCode.setPayCode(JNICrypto.sdpEnc8(context, payCode.getPayCode()));
        }
        SPStorageUtil.savePayCodeInfo(context, response);
    }

    /**
     * Returns 0 when the brightness setting is not found; the exception is printed, not rethrown.
     */
    public static int getSystemBrightness(Context context) {
        int systemBrightness = 0;
        try {
            systemBrightness = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }


    /**
     * Returns true the first time an order id is seen and records it; returns false for an id
     * already recorded. At most 10 ids are kept: when 10 are stored, the oldest at index 0 is
     * dropped before the new one is appended, so ids 1 to 10 followed by 11 leave 2 to 11.
     */
    public static boolean needPayResult(Context context, String orderId) {
        List<String> orderList = SPStorageUtil.getOrderList(context);
        if (orderList != null && orderList.size() > 0) {
            if (orderList.contains(orderId)) {
                return false;
            } else {
                if (orderList.size() >= 10) {
                    orderList.remove(0);
                }
                orderList.add(orderId);
                SPStorageUtil.saveOrdeList(context, orderList);
                return true;
            }
        } else {
            // A null and an empty stored list both lead to a new list holding just this id.
            if (orderList == null) {
                orderList = new ArrayList<>();
            }
            orderList.add(orderId);
            SPStorageUtil.saveOrdeList(context, orderList);
            return true;
        }
    }

    /**
     * Read-only counterpart of needPayResult. Returns true when the id is not stored, including
     * when the list is null or empty, and false once needPayResult has recorded it.
     */
    public static boolean payingResult(Context context, String orderId) {
        List<String> orderList = SPStorageUtil.getOrderList(context);
        boolean isPaying = true;
        if (orderList != null && orderList.size() > 0) {
            if (orderList.contains(orderId)) {
                isPaying = false;
            } else {
                isPaying = true;
            }
        }
        return isPaying;
    }

}
