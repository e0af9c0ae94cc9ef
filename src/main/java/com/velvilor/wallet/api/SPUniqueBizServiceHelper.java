/*
 * Starts the wallet's flows (home, cashier, card binding, identity check and browser) by building
 * a service object that holds the caller's auth info and callback. It registers that object in
 * SPServiceHelper under a per-flow key with its hashCode, then starts the flow's activity with the
 * same hash code as the service id. That registry is the shared state. Before starting, every flow
 * except the browser checks whether its key already holds a service. A repeat home call clear-tops
 * back to the home page, a repeat bind-card or identity-check call is dropped, and a repeat
 * payment is dropped only when it comes from the same task as the running one.
 */
package com.velvilor.wallet.api;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPBlankActivity;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.service.SPBindCardInnerService;
import com.velvilor.wallet.bindcard.service.SPIdentityCheckOuterService;
import com.velvilor.wallet.bizbase.hybrid.SPHybridActivity;
import com.velvilor.wallet.bizbase.hybrid.service.SPOpenWalletBrowserService;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.other.SPWalletInitializer;
import com.velvilor.wallet.bizbase.other.SPWalletTaskManager;
import com.velvilor.wallet.bizbase.processservice.SPLoginEntryService;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPActivityHelper;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.home.bankcard.activity.SPIdentityCheckActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;

import java.util.HashMap;
import java.util.Map;

public final class SPUniqueBizServiceHelper {

    /**
     * Registry keys, one per flow. The home, payment, bind-card and identity-check keys also act
     * as the single-instance check; SPWalletApi uses the bill and remain keys.
     */
    public static final String SERVICE_KEY_HOME_SERVICE = "SERVICE_KEY_HOME_SERVICE";
    public static final String SERVICE_KEY_PAYMENT_SERVICE = "SERVICE_KEY_PAYMENT_SERVICE";
    public static final String SERVICE_KEY_BILL_SERVICE = "SERVICE_KEY_BILL_SERVICE";
    public static final String SERVICE_KEY_REMAIN_SERVICE = "SERVICE_KEY_REMAIN_SERVICE";
    public static final String SERVICE_KEY_BINDCARD_SERVICE = "SERVICE_KEY_BINDCARD_SERVICE";
    public static final String SERVICE_KEY_IDENTITY_CHECK_SERVICE = "SERVICE_KEY_IDENTITY_CHECK_SERVICE";
    public static final String SERVICE_KEY_OPEN_BROWSER_SERVICE = "SERVICE_KEY_OPEN_BROWSER_SERVICE";

    /**
     * resultFrom is passed as the request code to SPHomeActivity.startActivityForResult;
     * SPWalletApi passes the host's requestCode here.
     */
    public static void startWalletHome(@NonNull Activity activity, int resultFrom,
                                       SPAuthInfo authInfo, SPWalletInterfaces.SPIAppLoginCallback loginCallback) {
        // If authInfo content is null, you must pass the param `loginCallback`;
        // otherwise, the param `loginCallback` is ignored or not.
        if (authInfo == null) {
            SPAssert.assertTrue("You must pass param 'loginCallback' if authInfo is null!", loginCallback != null);
        } else {
            SPAssert.assertTrue("The param 'authInfo' isn't valid, please check(uid & userToken should't be null)!", authInfo.isValid());
        }
        // Only the first call creates a login entry service. While one is registered, later calls
        // start SPHomeActivity with clear-top and an "inner_jump" reason instead of creating a
        // second service, so the new authInfo and loginCallback are not used.
        if (!SPServiceHelper.isServiceInstanceExist(SPUniqueBizServiceHelper.SERVICE_KEY_HOME_SERVICE)) {
            SPLoginEntryService loginEntryService = new SPLoginEntryService(authInfo, loginCallback);
            SPServiceHelper.putServiceInstance(SERVICE_KEY_HOME_SERVICE, loginEntryService.hashCode(), loginEntryService);
            SPHomeActivity.startActivityForResult(activity, resultFrom, loginEntryService.hashCode());
        } else {
            SPLog.w("Start home activity again, clearTop to HomeActivity!");
            Bundle data = new Bundle();
            data.putString("HOME_CLEARTOP_REASON", "inner_jump");
            SPActivityHelper.startActivityClearTop(activity, SPHomeActivity.class, data);
        }
    }

    /**
     * Cashier entry for an order string. isPayViaBalance is carried into the SPPayService, and
     * whether a cashier actually starts is decided by startUniqueCashier.
     */
    public static boolean startPayOuter(@NonNull Activity activity, @NonNull String orderInfo, SPAuthInfo authInfo,
                                        SPWalletInterfaces.SPIPayResultCallback payCallback, boolean isPayViaBalance) {
        if (orderInfo == null) {
            SPAssert.assertTrue("You must pass the param 'orderInfo'!", orderInfo != null);
        }
        SPAssert.assertTrue("The param 'authInfo' isn't valid, please check(uid & userToken should't be null)!", authInfo.isValid());
        return startUniqueCashier(activity, getPayService(orderInfo, authInfo, payCallback, isPayViaBalance));
    }

    public static boolean startPayOuter(@NonNull Activity activity, @NonNull PreOrderRespone preOrderRespone, SPAuthInfo authInfo,
                                        SPWalletInterfaces.SPIPayResultCallback payCallback) {
        if (preOrderRespone == null) {
            SPAssert.assertTrue("You must pass the param 'orderInfo'!", preOrderRespone != null);
        }
        SPAssert.assertTrue("The param 'authInfo' isn't valid, please check(uid & userToken should't be null)!", authInfo.isValid());
        // The service is built before the uniqueness check, so it is simply discarded when
        // startUniqueCashier declines to start a second cashier in the same task.
        final SPPayService payService = getPayService(preOrderRespone, authInfo, payCallback);
        return startUniqueCashier(activity, payService);
    }

    public static boolean startOldPay(@NonNull Activity activity, @NonNull SPOldPayReq spOldPayReq, SPAuthInfo authInfo,
                                      SPWalletInterfaces.SPIPayResultCallback payCallback) {
        // Unlike the startPayOuter overloads, whose shown callers in SPWalletApi assert
        // initialization first, this entry asserts it itself.
        SPAssert.assertTrue("Please invoke SPWalletApi.initWallet() to init wallet!!", SPWalletInitializer.sWalletIsInitialized);
        if (spOldPayReq == null) {
            SPAssert.assertTrue("You must pass the param 'orderInfo'!", spOldPayReq != null);
        }
        SPAssert.assertTrue("The param 'authInfo' isn't valid, please check(uid & userToken should't be null)!", authInfo.isValid());
        final SPPayService payService = getPayService(spOldPayReq, authInfo, payCallback);
        return startUniqueCashier(activity, payService);
    }

    /**
     * Outer variant: authInfo goes into the service. startBindCardInner below builds the service
     * from params and callback only.
     */
    public static void startBindCardOuter(@NonNull Activity activity, @NonNull SPAuthInfo authInfo, @NonNull BindCardParams params, SPWalletInterfaces.SPIBindCardResultCallback bindCardCallback) {
        if (authInfo == null) {
            SPAssert.assertTrue("The param 'authInfo' isn't valid, please check(uid & userToken should't be null)!", authInfo != null);
        }
        // A second bind-card request while one is registered is logged and dropped, and its
        // callback is never invoked by this method.
        if (!SPServiceHelper.isServiceInstanceExist(SPUniqueBizServiceHelper.SERVICE_KEY_BINDCARD_SERVICE)) {
            SPBindCardInnerService bindCardInnerService = new SPBindCardInnerService(authInfo, params, bindCardCallback);
            SPServiceHelper.putServiceInstance(SERVICE_KEY_BINDCARD_SERVICE, bindCardInnerService.hashCode(), bindCardInnerService);
            // The service's hash code is the activity's service id; the request code is fixed at
            // 0.
            SPBindCardActivity.startActivityForResult(activity, bindCardInnerService.hashCode(), 0);
        } else {
            SPLog.w("Start bindCard again, ignored!!");
        }
    }

    public static void startBindCardInner(@NonNull Activity activity, @NonNull BindCardParams params, SPWalletInterfaces.SPIBindCardResultCallback bindCardCallback) {
        if (!SPServiceHelper.isServiceInstanceExist(SPUniqueBizServiceHelper.SERVICE_KEY_BINDCARD_SERVICE)) {
            SPBindCardInnerService bindCardInnerService = new SPBindCardInnerService(params, bindCardCallback);
            SPServiceHelper.putServiceInstance(SERVICE_KEY_BINDCARD_SERVICE, bindCardInnerService.hashCode(), bindCardInnerService);
            SPBindCardActivity.startActivityForResult(activity, bindCardInnerService.hashCode(), 0);
        } else {
            SPLog.w("Start bindCard again, ignored!!");
        }
    }

    public static void startIdentityCheckOuter(@NonNull Activity activity, @NonNull String certificateCardNo, @NonNull SPAuthInfo authInfo, SPWalletInterfaces.SPIIdentityCheckCallback identityCheckCallback) {
        // A repeat identity check while one is registered is dropped silently, with no log and no
        // callback.
        if (!SPServiceHelper.isServiceInstanceExist(SPUniqueBizServiceHelper.SERVICE_KEY_IDENTITY_CHECK_SERVICE)) {
            SPIdentityCheckOuterService identityCheckOuterService = new SPIdentityCheckOuterService(authInfo, certificateCardNo, identityCheckCallback);
            SPServiceHelper.putServiceInstance(SERVICE_KEY_IDENTITY_CHECK_SERVICE, identityCheckOuterService.hashCode(), identityCheckOuterService);
            SPIdentityCheckActivity.startActivityForResult(activity, identityCheckOuterService.hashCode(), 0);
        }
    }

    /**
     * Returns true when a new cashier is started. It returns false only when a payment service is
     * already registered and it runs in the same task as the calling activity.
     */
    private static boolean startUniqueCashier(@NonNull Activity activity, SPPayService payService) {
        boolean startSuccess = true;
        if (!SPServiceHelper.isServiceInstanceExist(SPUniqueBizServiceHelper.SERVICE_KEY_PAYMENT_SERVICE)) {
            SPLog.d("支付服务正常拉起");
            SPServiceHelper.putServiceInstance(SERVICE_KEY_PAYMENT_SERVICE, payService.hashCode(), payService);
            SPPayControlActivity.startActivityForResult(activity, payService.hashCode(), 0);
        } else {
            // 同一任务栈中已有支付则忽略；不同任务栈则以用户取消结束原支付，并重新拉起支付页面
            SPPayService runningPayService = (SPPayService) SPServiceHelper.getServiceInstanceArray(SERVICE_KEY_PAYMENT_SERVICE).valueAt(0);
            // Example: the running payment is in task 12 and a new request comes from task 15, so
            // the ids differ; the old payment is cancelled and the new cashier starts. If the
            // request also comes from task 12, nothing starts and false is returned.
            if (activity.getTaskId() != runningPayService.getTaskId()) {
                SPLog.d("已存在支付，拉起新的支付");
                Activity originalActivity = SPWalletTaskManager.getInstance().getRelevantActivityByTaskId(runningPayService.getTaskId());
                // If no activity of the original task is tracked, the old payment gets no cancel
                // callback, but the new cashier still starts.
                if (originalActivity != null) {
                    // The cancel result is sent from a blank activity shown from the original
                    // task's activity, so SPSDKPayResultCallBack receives an activity to report
                    // through.
                    SPBlankActivity.show(originalActivity, new SPBlankActivity.SPBlankActivityProvider() {
                        @Override
                        public void onActivityGot(SPBlankActivity activity) {
                            Map<String, String> extraParam = new HashMap<>();
                            extraParam.put("callback_number", "0021");
                            // Reports result code -3 with a cancel message and the callback_number
                            // extra for the old payment.
                            SPSDKPayResultCallBack.payCallBack(activity, -3, "用户取消", extraParam);
                        }
                    });
                }

                // Registers the new service under the same payment key and starts the cashier for
                // it from the caller's activity.
                SPServiceHelper.putServiceInstance(SERVICE_KEY_PAYMENT_SERVICE, payService.hashCode(), payService);
                SPPayControlActivity.startActivityForResult(activity, payService.hashCode(), 0);
            } else {
                SPLog.d("已存在支付，无需创建新的服务");
                startSuccess = false;
                SPLog.w("Start cashier from the same Back Stack, ignored!!");
            }
        }
        return startSuccess;
    }

    /**
     * These overloads map each order form onto the matching SPPayService constructor; paramsMap
     * carries the SPAuthInfo.
     */
    private static SPPayService getPayService(@NonNull String orderInfo, SPAuthInfo paramsMap,
                                              SPWalletInterfaces.SPIPayResultCallback callback, boolean isPayViaBalance) {
        return new SPPayService(orderInfo, paramsMap, callback, isPayViaBalance);
    }

    private static SPPayService getPayService(@NonNull PreOrderRespone preOrderRespone, SPAuthInfo paramsMap,
                                              SPWalletInterfaces.SPIPayResultCallback callback) {
        return new SPPayService(preOrderRespone, paramsMap, callback);
    }

    private static SPPayService getPayService(@NonNull SPOldPayReq spOldPayReq, SPAuthInfo paramsMap,
                                              SPWalletInterfaces.SPIPayResultCallback callback) {
        return new SPPayService(spOldPayReq, paramsMap, callback);
    }

    /**
     * Inner browser launch: no auth info and no check for an existing browser service. requestCode
     * is given both to the service and as the activity's request code.
     */
    public static void startWalletBrowserInner(@NonNull Activity activity, @NonNull SPBrowserParams browserParams,
                                               SPWalletInterfaces.SPIAppLoginCallback loginCallback, int requestCode) {
        SPOpenWalletBrowserService browserService = new SPOpenWalletBrowserService(browserParams, loginCallback, requestCode);
        SPServiceHelper.putServiceInstance(SPUniqueBizServiceHelper.SERVICE_KEY_OPEN_BROWSER_SERVICE, browserService.hashCode(), browserService);
        SPHybridActivity.startActivityForResult(activity, browserService.hashCode(), requestCode);
    }
}
