/*
 * Public entry points for the host app. Most start methods first assert
 * SPWalletInitializer.sWalletIsInitialized, then run the auth service's entry pre-check and
 * delegate to SPUniqueBizServiceHelper for the single-instance rules. Browser, bill and remain
 * register their own service and start their activity directly, with no existing-instance check.
 * The remaining methods inject host providers, toggle logging, log out, close wallet pages, sign
 * strings and run async queries.
 */
package com.velvilor.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPINetRequest;
import com.velvilor.wallet.base.net.SPINetResponse;
import com.velvilor.wallet.base.util.SPAsyncUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.bizbase.helper.SPHostAppHelper;
import com.velvilor.wallet.bizbase.hybrid.SPHybridActivity;
import com.velvilor.wallet.bizbase.hybrid.service.SPOpenWalletBrowserService;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.other.SPWalletInitializer;
import com.velvilor.wallet.bizbase.other.SPWalletTaskManager;
import com.velvilor.wallet.bizbase.processservice.SPBaseEntryService;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.home.activity.SPRemainActivity;
import com.velvilor.wallet.home.activity.SPWalletBillActivity;
import com.velvilor.wallet.pay.utils.SPSignUtils;
import com.zaltedex.analytics.api.SPTrackApi;

import java.util.UUID;

public class SPWalletApi {
    /**
     * Delegates to SPWalletInitializer. Several start methods below assert its
     * sWalletIsInitialized flag before doing anything else.
     */
    public static void initWallet(@NonNull SPBaseWalletParam param) {
        SPWalletInitializer.initWallet(param);
    }

    /**
     * 启动钱包主页，通过startActivityForResult启动<br>
     * 钱包主页是unique的，已存在时会clearTop回到主页<br>
     * 如果传入的authInfo为null，则必须传入loginCallback
     */
    public static void startWalletHomeForResult(@NonNull Activity activity, int requestCode, @Nullable SPAuthInfo authInfo,
                                                SPWalletInterfaces.SPIAppLoginCallback loginCallback) {
        SPAssert.assertTrue("Please invoke SPWalletApi.initWallet() to init wallet!!", SPWalletInitializer.sWalletIsInitialized);
        // authInfo may be null here; the helper then asserts that loginCallback was given.
        preCheckWalletBeforeEnter(authInfo);
        SPUniqueBizServiceHelper.startWalletHome(activity, requestCode, authInfo, loginCallback);
    }

    /**
     * 启动钱包H5 Browser
     * 该方法通过startActivityForResult启动
     */
    public static void startWalletBrowser(@NonNull Activity activity, @Nullable SPAuthInfo authInfo,
                                          SPWalletInterfaces.SPIAppLoginCallback loginCallback,
                                          SPBrowserParams browserParams, int requestCode) {
        // No initialization assert on this path. Unlike startWalletBrowserInner, the service
        // carries authInfo, and it is registered without checking for an existing browser service.
        preCheckWalletBeforeEnter(authInfo);
        SPOpenWalletBrowserService browserService = new SPOpenWalletBrowserService(authInfo, browserParams, loginCallback, requestCode);
        SPServiceHelper.putServiceInstance(SPUniqueBizServiceHelper.SERVICE_KEY_OPEN_BROWSER_SERVICE, browserService.hashCode(), browserService);
        SPHybridActivity.startActivityForResult(activity, browserService.hashCode(), requestCode);
    }

    /**
     * 启动支付，必须使用Activity
     * 提供给外部应用使用的接口
     */
    public static boolean startPay(@NonNull Activity activity, @NonNull String orderUrl, @NonNull SPAuthInfo authInfo,
                                   boolean isPayViaBalanceFromOutside, SPWalletInterfaces.SPIPayResultCallback payCallback) {
        SPAssert.assertTrue("Please invoke SPWalletApi.initWallet() to init wallet!!", SPWalletInitializer.sWalletIsInitialized);
        // Calls the auth pre-check directly rather than preCheckWalletBeforeEnter, so this entry
        // skips the tracking-session reset done there.
        SPModuleServiceManager.getInstance().getAuthService().preCheckWalletEntryAuthInfo(authInfo);
        return SPUniqueBizServiceHelper.startPayOuter(activity, orderUrl, authInfo, payCallback, isPayViaBalanceFromOutside);
    }

    /**
     * 使用预下单结果启动支付，必须使用Activity
     * 提供给外部应用使用的接口
     */
    public static boolean startPay(@NonNull Activity activity, @NonNull PreOrderRespone preOrderRespone,
                                   @NonNull SPAuthInfo authInfo, SPWalletInterfaces.SPIPayResultCallback payCallback) {
        SPAssert.assertTrue("Please invoke SPWalletApi.initWallet() to init wallet!!", SPWalletInitializer.sWalletIsInitialized);
        // Goes through preCheckWalletBeforeEnter, so a Demo or WiFi-fast host gets a new tracking
        // session here, unlike the order-string overload.
        preCheckWalletBeforeEnter(authInfo);
        return SPUniqueBizServiceHelper.startPayOuter(activity, preOrderRespone, authInfo, payCallback);
    }

    public static <T extends SPINetResponse> void queryServiceAsync(@NonNull SPAuthInfo authInfo, int apiType,
                                                                    @NonNull SPWalletInterfaces.SPIQueryServiceCallback<T> callback) {
        // An apiType with no matching request yields null, and then nothing is sent and the
        // callback is never called.
        SPINetRequest request = SPQueryServiceHelper.getRequestByType(apiType);
        if (request != null) {
            SPQueryServiceHelper.queryServiceAsync(authInfo, request, callback);
        }
    }

    public static void logoutWallet() {
        // With no auth service available, logout is skipped silently.
        SPIAuthService authService = SPModuleServiceManager.getInstance().getAuthService();
        if (authService != null) {
            authService.logout();
        }
    }

    public static void finishAllWalletPages() {
        SPWalletTaskManager.getInstance().finishAllWalletActivities();
    }

    public static void injectHostAppInfoProvider(SPWalletInterfaces.SPIHostAppInfoProvider hostAppInfoProvider) {
        // Stored in the SPHostAppServiceProxy singleton, so a later injection replaces it for all
        // wallet code reading the proxy.
        SPHostAppServiceProxy.getInstance().setHostAppInfoProvider(hostAppInfoProvider);
    }

    public static void injectZenmenAppService(SPWalletInterfaces.SPIZenmenAppService zenmenAppService) {
        SPHostAppServiceProxy.getInstance().setZenmenAppService(zenmenAppService);
    }

    /**
     * 开启绑卡功能
     */
    public static void startBindCard(@NonNull Activity activity, @NonNull SPAuthInfo authInfo,
                                     @NonNull BindCardParams params, @NonNull SPWalletInterfaces.SPIBindCardResultCallback bindCardCallback) {
        SPAssert.assertTrue("Please invoke SPWalletApi.initWallet() to init wallet!!", SPWalletInitializer.sWalletIsInitialized);
        preCheckWalletBeforeEnter(authInfo);
        SPUniqueBizServiceHelper.startBindCardOuter(activity, authInfo, params, bindCardCallback);
    }

    /**
     * 开启|关闭日志
     */
    public static void setLogcat(boolean enable) {
        // Logging uses the fixed tag "WALLET".
        SPLog.config(enable, "WALLET");
    }

    /**
     * 通过统一的主页Action启动钱包主页
     */
    public static void wifiStartWalletHome(@NonNull Context context) {
        // A null context is ignored. setPackage limits the implicit intent to the host's own
        // package, so only its components can handle UNIFIED_HOME_ACTION, and startActivity throws
        // if none does.
        if (context != null) {
            Intent intent = new Intent(SPConstants.UNIFIED_HOME_ACTION);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    public static String getSign(String hashStr, String key) {
        // Thin wrapper over SPSignUtils.sign with the same arguments.
        return SPSignUtils.sign(hashStr, key);
    }

    public static void startBill(@NonNull Activity activity, @NonNull SPAuthInfo authInfo) {
        // No initialization assert or auth pre-check. The bill service is registered under the
        // bill key each call, and its hash code is passed as the activity's service id.
        SPBaseEntryService billService = new SPBaseEntryService(authInfo);
        SPServiceHelper.putServiceInstance(SPUniqueBizServiceHelper.SERVICE_KEY_BILL_SERVICE, billService.hashCode(), billService);
        SPWalletBillActivity.startActivityForResult(activity, billService.hashCode());
    }

    public static void startRemain(@NonNull Activity activity, @NonNull SPAuthInfo authInfo) {
        // Same pattern as startBill, using the remain key and SPRemainActivity.
        SPBaseEntryService remainService = new SPBaseEntryService(authInfo);
        SPServiceHelper.putServiceInstance(SPUniqueBizServiceHelper.SERVICE_KEY_REMAIN_SERVICE, remainService.hashCode(), remainService);
        SPRemainActivity.startActivityForResult(activity, remainService.hashCode());
    }

    public static void startIdentityCheck(@NonNull Activity activity, @NonNull SPAuthInfo authInfo,
                                          String certificateCardNo, SPWalletInterfaces.SPIIdentityCheckCallback identityCheckCallback) {
        SPAssert.assertTrue("Please invoke SPWalletApi.initWallet() to init wallet!!", SPWalletInitializer.sWalletIsInitialized);
        // Auth pre-check is called directly, without the tracking reset. A repeat request while
        // one is registered is dropped by the helper without notice.
        SPModuleServiceManager.getInstance().getAuthService().preCheckWalletEntryAuthInfo(authInfo);
        SPUniqueBizServiceHelper.startIdentityCheckOuter(activity, certificateCardNo, authInfo, identityCheckCallback);
    }

    private static void preCheckWalletBeforeEnter(SPAuthInfo authInfo) {
        // Runs for every entry that uses this helper, before any host-type check.
        SPModuleServiceManager.getInstance().getAuthService().preCheckWalletEntryAuthInfo(authInfo);

        // Demo App及WiFi快连：每次进入前重置埋点会话ID，10秒后触发埋点数据上传
        if (SPHostAppHelper.isDemoApp() || SPHostAppHelper.isWiFiFast()) {
            // Each entry gets a fresh random session id, so events before and after belong to
            // different sessions.
            SPTrackApi.setTrackSessionId(UUID.randomUUID().toString());
            // The upload is posted 10000 ms later on the main thread and never cancelled, so
            // entering twice within 10 seconds schedules two uploads.
            SPAsyncUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SPTrackApi.triggerTrackDataUpload();
                }
            }, 10000);
        }
    }
}
