/*
 * Coordinates how the wallet home screen loads and how its sub-app entries open when tapped. Three
 * sections (head/tab area, grid, activity adverts) load the same way. A cache file is read
 * asynchronously, and the cached or built-in default response goes to the cache callback, tagged
 * with the section's SPHomeRequestHelper constant. A time stored in the global store then decides
 * whether SPHomeRequestHelper fetches fresh data for the other callback. Defaults on cache failure
 * come from SPLoadManager. A tapped sub-app may first show a notice dialog, then has its first-tap
 * time saved, then opens as H5, NATIVE or APPLET.
 */
package com.velvilor.wallet.home.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.cache.SPCacheCallImpl;
import com.velvilor.wallet.base.net.cache.SPCacheHelper;
import com.velvilor.wallet.base.net.cache.SPGenericCacheCallback;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPHideDotUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.home.adapter.SPRecyclerGridAdapter;
import com.velvilor.wallet.home.advert.util.SPAdvertCache;
import com.velvilor.wallet.home.bean.SPActionType;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPHomeEntryType;
import com.velvilor.wallet.home.bean.SPSettingType;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.response.SPHomeInfoResp;
import com.velvilor.wallet.home.response.SPModuleAdvertsBean;
import com.velvilor.wallet.home.utils.SPCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页通用辅助类
 */
public class SPHomeCommonHelper {
    //缓存文件名
    public static final String HOME_HEAD_FILE_NAME = "head_data_";
    /**
     * Each cache file name is one of these prefixes plus a version string, e.g. "grid_data_" plus
     * mVersion. The activity file uses a fixed literal instead of a passed version.
     */
    public static final String HOME_ACTIVITY_FILE_NAME = "activity_data_";
    public static final String HOME_GRID_FILE_NAME = "grid_data_";
    //缓存保存Key
    public static final String HOME_GRID_TIME_KEY = "HOME_GRID_TIME_KEY";
    /**
     * Global-store keys holding each section's save time as a numeric string. The loaders parse
     * them with Long.parseLong and compare them against the SPCacheUtil time limits.
     */
    public static final String HOME_HEAD_TIME_KEY = "HOME_HEAD_TIME_KEY";
    public static final String HOME_ACTIVITY_TIME_KEY = "HOME_ACTIVITY_TIME_KEY";


    /**
     * Head/tab area loader. Cached data is shown first through requestCacheCallBack. A network
     * refresh is sent to requestCallBack only when the cache is unstamped, expired or flagged
     * stale.
     */
    public static void getHomeHeadData(final boolean isNewHomePage, final String mVersion, final SPRequestCallBack requestCallBack, final SPRequestCallBack requestCacheCallBack) {
        final String cacheFileName = SPHomeCommonHelper.HOME_HEAD_FILE_NAME + mVersion;
        SPCacheCallImpl<SPApplicationResp> callback = new SPCacheCallImpl<>(SPCacheHelper.getCacheFilePath(cacheFileName), null);
        callback.loadAsync(new SPGenericCacheCallback<SPApplicationResp>() {
            @Override
            public void onCache(SPApplicationResp resp, Object tag) {
                //tab区的缓存数据
                requestCacheCallBack.onSuccess(resp, SPHomeRequestHelper.HOME_HEAD);
                // With no stored time the cache was never stamped, so a refresh is requested with
                // an empty timestamp.
                String cacheTimestamp = SPStoreFactory.globalStore().get(HOME_HEAD_TIME_KEY);
                if (TextUtils.isEmpty(cacheTimestamp)) {
                    SPHomeRequestHelper.requestHomeHeadData("", mVersion, requestCallBack);
                } else {
                    // Refreshes when the stored time is older than HEAD_CACHE_TIME or the cached
                    // result's flag is false, sending the cached result's own timestamp. If
                    // neither holds, the cached data stands and no request is made.
                    if (SPCacheUtil.isCacheDataFailure(Long.parseLong(cacheTimestamp), SPCacheUtil.HEAD_CACHE_TIME) || !resp.resultObject.flag) {
                        SPHomeRequestHelper.requestHomeHeadData(String.valueOf(resp.resultObject.timestamp), mVersion, requestCallBack);
                    }
                }
            }

            @Override
            public void onFail(SPError error, Object tag) {
                super.onFail(error, tag);
                // On cache failure a fresh default response is used. Its elements are sorted by
                // pageType: WALLET_INDEX goes to listHeader, WALLET_MONEY to listAlipay, and
                // anything else to listPay.
                SPApplicationResp defaultAppResp = SPLoadManager.getInstance().getDefaultAppResp(isNewHomePage);
                // SPLoadManager's default always holds five elements, so this branch runs and both
                // the default display and the refresh happen.
                if (defaultAppResp.resultObject.elementList.size() > 0) {
                    for (SPApplicationBean applicationBean : defaultAppResp.resultObject.elementList) {
                        if (applicationBean.pageType.equals(SPSettingType.WALLET_INDEX.name())) {
                            defaultAppResp.resultObject.listHeader.add(applicationBean);
                        } else if (applicationBean.pageType.equals(SPSettingType.WALLET_MONEY.name())) {
                            defaultAppResp.resultObject.listAlipay.add(applicationBean);
                        } else {
                            defaultAppResp.resultObject.listPay.add(applicationBean);
                        }
                    }
                    //tab区的缓存数据
                    requestCacheCallBack.onSuccess(defaultAppResp, SPHomeRequestHelper.HOME_HEAD);
                    // An empty timestamp is sent because no real cached data exists.
                    SPHomeRequestHelper.requestHomeHeadData("", mVersion, requestCallBack);
                }
            }
        });
    }

    /**
     * Grid loader with the same cache-then-refresh shape as the head loader. categoryType is
     * passed through to requestHomeInfo.
     */
    public static void getLoadGridData(final String categoryType, final boolean isNewHomePage, final String mVersion, final SPRequestCallBack requestCallBack, final SPRequestCallBack requestCacheCallBack) {
        final String cacheFileName = SPHomeCommonHelper.HOME_GRID_FILE_NAME + mVersion;
        SPCacheCallImpl<SPHomeInfoResp> callback = new SPCacheCallImpl<>(SPCacheHelper.getCacheFilePath(cacheFileName), null);
        callback.loadAsync(new SPGenericCacheCallback<SPHomeInfoResp>() {
            @Override
            public void onCache(final SPHomeInfoResp homeInfoResp, Object tag) {
                //九宫格缓存
                requestCacheCallBack.onSuccess(homeInfoResp, SPHomeRequestHelper.HOME_GRID);
                String cacheTimestamp = SPStoreFactory.globalStore().get(HOME_GRID_TIME_KEY);
                // Unlike the head loader, a missing HOME_GRID_TIME_KEY keeps the cache with no
                // request. Only a stored time older than GRID_CACHE_TIME triggers one. The
                // braceless outer if covers the whole inner if.
                if (!TextUtils.isEmpty(cacheTimestamp))
                    if (SPCacheUtil.isCacheDataFailure(Long.parseLong(cacheTimestamp), SPCacheUtil.GRID_CACHE_TIME)) {
                        // The cached response's own timestamp is sent, not the stored save time.
                        SPHomeRequestHelper.requestHomeInfo(homeInfoResp.resultObject.timestamp, mVersion, categoryType, requestCallBack);
                    }
            }

            @Override
            public void onFail(SPError error, Object tag) {
                super.onFail(error, tag);
                //九宫格缓存
                SPHomeInfoResp defaultSubResp = SPLoadManager.getInstance().getDefaultSubResp(isNewHomePage);
                requestCacheCallBack.onSuccess(defaultSubResp, SPHomeRequestHelper.HOME_GRID);
                SPHomeRequestHelper.requestHomeInfo("", mVersion, categoryType, requestCallBack);
            }
        });
    }

    /**
     * 请求缓存的活动信息
     *
     * @param callBack
     * @param cacheCallBack
     */
    public static void getModuleAdverts(final SPRequestCallBack callBack, final SPRequestCallBack cacheCallBack) {
        // The same literal is used in the version check below. A cached bean whose version field
        // differs from it is refreshed at once.
        final String cacheActivityName = SPHomeCommonHelper.HOME_ACTIVITY_FILE_NAME + "1.0.16";
        SPCacheCallImpl<SPModuleAdvertsBean> cacheCallImpl = new SPCacheCallImpl<>(SPCacheHelper.getCacheFilePath(cacheActivityName), null);
        cacheCallImpl.loadAsync(new SPGenericCacheCallback<SPModuleAdvertsBean>() {
            @Override
            public void onCache(SPModuleAdvertsBean advertsBean, Object tag) {
                //记录UI页面缓存的广告
                cacheCallBack.onSuccess(advertsBean, SPHomeRequestHelper.HOME_ACTIVITY);
                String cacheTimestamp = SPStoreFactory.globalStore().get(HOME_ACTIVITY_TIME_KEY);
                // A null bean or one with another version skips the time check and is refreshed
                // immediately.
                if (null != advertsBean && advertsBean.version.equals("1.0.16")) {
                    // The stored timestamp is parsed only in this branch; a missing
                    // HOME_ACTIVITY_TIME_KEY is treated as expired.
                    if (TextUtils.isEmpty(cacheTimestamp) || SPCacheUtil.isCacheDataFailure(Long.parseLong(cacheTimestamp), SPCacheUtil.ADVERT_CACHE_TIME)) {
                        SPHomeRequestHelper.requestHomeActivity(callBack);
                    }
                } else {
                    SPHomeRequestHelper.requestHomeActivity(callBack);
                }
            }

            @Override
            public void onFail(SPError error, Object tag) {
                super.onFail(error, tag);
                // Unlike the head and grid loaders, no default is shown here; only the network
                // request is made.
                SPHomeRequestHelper.requestHomeActivity(callBack);
            }
        });
    }

    /**
     * Runs SPHideDotUtil.createNewSession on SPThreadPoolManager's pool so the caller does not
     * wait. Any exception is logged and dropped.
     */
    public static void createNewSession(final Context context, final String source, final String channel) {
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SPHideDotUtil.createNewSession(context, source, channel);
                } catch (Exception e) {
                    SPLog.w("Exception", e);
                }
            }
        });
    }

    /**
     * 解析渠道source
     *
     * @param extra
     * @return
     */
    public static String parseSource(String extra) {
        // Returns the "source" field of the extra JSON. Falls back to the OWN entry type when
        // extra is empty, invalid JSON, or lacks the key. E.g. {"source":"push"} gives "push";
        // "abc" gives OWN's type.
        String source;
        if (TextUtils.isEmpty(extra)) {
            source = SPHomeEntryType.OWN.getType();
        } else {
            try {
                JSONObject object = new JSONObject(extra);
                if (object.has("source")) {
                    source = object.getString("source");
                } else {
                    source = SPHomeEntryType.OWN.getType();
                }
            } catch (JSONException e) {
                source = SPHomeEntryType.OWN.getType();
                SPLog.w("JSONException", e);
            }
        }
        return source;
    }

    /**
     * 解析渠道channel
     *
     * @param extra
     * @return
     */
    public static String parseChannel(String extra) {
        // Same fallback rules as parseSource, but reads the "channel" key. The two are parsed
        // separately, so an extra may supply one and not the other.
        String channel;
        if (TextUtils.isEmpty(extra)) {
            channel = SPHomeEntryType.OWN.getType();
        } else {
            try {
                JSONObject object = new JSONObject(extra);
                if (object.has("channel")) {
                    channel = object.getString("channel");
                } else {
                    channel = SPHomeEntryType.OWN.getType();
                }
            } catch (JSONException e) {
                channel = SPHomeEntryType.OWN.getType();
                SPLog.w("JSONException", e);
            }
        }
        return channel;
    }

    /**
     * 关闭wifi浏览器
     *
     * @param intent
     */
    public static void closeWifiBrowser(Intent intent) {
        // Acts only on WIFI_HOME_ACTION intents whose callback extra is exactly "homeResult". A
        // missing data extra is forwarded as an empty string.
        if (intent != null && SPConstants.WIFI_HOME_ACTION.equals(intent.getAction())) {
            String data = intent.getStringExtra("data");
            String callback = intent.getStringExtra("callback");
            if (!TextUtils.isEmpty(callback) && "homeResult".equals(callback)) {
                sendPayResultMsg2Web(TextUtils.isEmpty(data) ? "" : data, callback);
            }
        }
    }

    /**
     * 往WebView 发送消息
     *
     * @param data
     * @param callback
     */
    private static void sendPayResultMsg2Web(String data, String callback) {
        // Message.obtain takes a pooled Message. The Bundle is carried in obj rather than setData,
        // so a receiver must read it from obj.
        Message successMsg = Message.obtain();
        successMsg.what = 128801;
        Bundle dataBundle = new Bundle();
        dataBundle.putString("data", data);
        dataBundle.putString("callback", callback);
        successMsg.obj = dataBundle;
        SPHostAppServiceProxy.getInstance().dispatchWebMessage(successMsg);
    }

    /**
     * 首页跳转
     */
    public static void skipSubApps(final SPBaseActivity activity, final SPSubApp subApp, final int position, final SPRecyclerGridAdapter mAdapter, final boolean isHomePage,
                                   final int mKeyServiceInstance, final boolean isNewHomePage, final String mVersion) {
        // Shows a notice before opening only when noDuty is "1", noDutyCompany is set, and the
        // store entry noDuty_<name> is "1"; an absent entry means no notice. Confirming stores "0"
        // and calls this method again, which then takes the else branch and opens the sub-app.
        String noDutyStatus = SPStoreFactory.globalStore().get("noDuty_" + subApp.name);
        if (!TextUtils.isEmpty(subApp.noDuty) && "1".equals(subApp.noDuty) &&
                !TextUtils.isEmpty(subApp.noDutyCompany) && "1".equals(noDutyStatus)) {
            activity.alert(SPContextProvider.getInstance().getApplication().getString(R.string.wifipay_home_info_no_duty_title),
                    SPContextProvider.getInstance().getApplication().getString(R.string.wifipay_home_info_no_duty_message, subApp.noDutyCompany),
                    SPContextProvider.getInstance().getApplication().getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            SPStoreFactory.globalStore().set("noDuty_" + subApp.name, "0");
                            skipSubApps(activity, subApp, position, mAdapter, isHomePage, mKeyServiceInstance, isNewHomePage, mVersion);
                        }
                    }, null, null, true);
        } else {
            homeSubAppsSkip(activity, subApp, position, mAdapter, isHomePage, mKeyServiceInstance, isNewHomePage, mVersion);
        }
    }

    /**
     * 首页九宫格小标红点处理
     *
     * @param activity
     * @param subApp
     * @param adapter
     */
    private static void homeSubAppsSkip(SPBaseActivity activity, SPSubApp subApp, int position, SPRecyclerGridAdapter adapter, boolean isHomePage, int mKeyServiceInstance, boolean isNewHomePage, String mVersion) {
        // A null sub-app or empty URL does nothing. The first-tap id is the sub-app id plus the
        // version, with "home" between them on the home page. E.g. id 12 and version v2 give
        // "12homev2" there and "12v2" elsewhere.
        if (subApp != null && !TextUtils.isEmpty(subApp.subAppTypeUrl)) {
            String id;
            if (isHomePage) {
                id = subApp.id + "home" + mVersion;
            } else {
                id = subApp.id + mVersion;
            }
            //点击保存该条信息的时间
            if (TextUtils.isEmpty(SPAdvertCache.getTime(id))) {
                SPAdvertCache.saveTime(id, System.currentTimeMillis());
                //重新刷新单张图片
                adapter.notifyItemChanged(position);
            }
            // A subAppType other than these three opens nothing, though the tap time is still
            // saved.
            if ("H5".equals(subApp.subAppType)) {
                startWeb(activity, subApp);
            } else if ("NATIVE".equals(subApp.subAppType)) {
                startNativeView(activity, subApp, mKeyServiceInstance, isNewHomePage);
            } else if ("APPLET".equals(subApp.subAppType)) {
                startApplet(activity, subApp);
            }
        }
    }

    /**
     * 处理首页点击不同的h5
     *
     * @param activity
     * @param subApp
     */
    private static void startWeb(SPBaseActivity activity, SPSubApp subApp) {
        // URLs starting with "wifikey" open through startApplet as a VIEW intent. Other URLs open
        // in SPWebUtil's browser when h5Type is "WIFI_WEB", and in its local browser otherwise.
        if (subApp.subAppTypeUrl.startsWith("wifikey")) {
            startApplet(activity, subApp);
        } else {
            if ("WIFI_WEB".equals(subApp.h5Type)) {
                SPWebUtil.startBrowser(activity, subApp.subAppTypeUrl);
            } else {
                SPWebUtil.startLocalBrowser(activity, subApp.subAppTypeUrl);
            }
        }
    }

    /**
     * 首页跳转native页面
     */
    private static void startNativeView(SPBaseActivity activity, SPSubApp subApp, int mKeyServiceInstance, boolean isNewHomePage) {
        // The rewrite changes subApp.subAppTypeUrl in place, so the bean keeps the new action on
        // later taps.
        if (subApp.subAppTypeUrl.contains("com.wifipay.action")) {
            subApp.subAppTypeUrl = subApp.subAppTypeUrl.replace("com.wifipay.action", "com.openpay.action");
        }

        // On the old home page the HOMEMORE action opens nothing.
        if (!isNewHomePage && SPActionType.HOMEMORE.getAction().equals(subApp.subAppTypeUrl)) {
            return;
        }
        Intent intent = new Intent(subApp.subAppTypeUrl);

        // Only HOMEMORE receives KEY_SERVICE_INSTANCE.
        if (SPActionType.HOMEMORE.getAction().equals(subApp.subAppTypeUrl)) {
            intent.putExtra("KEY_SERVICE_INSTANCE", mKeyServiceInstance);
        }
        // Setting the package limits the implicit action to this app's own activities.
        intent.setPackage(SPContextProvider.getInstance().getApplication().getPackageName());
        // If no activity matches the action, startActivity throws, and the exception is logged
        // rather than rethrown.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }
    }

    /**
     * 处理首页wifikey点击跳转
     *
     * @param subApp
     */
    private static void startApplet(SPBaseActivity activity, SPSubApp subApp) {
        try {
            // A parse or launch failure, such as no app handling the URI, is logged rather than
            // rethrown.
            Uri uri = Uri.parse(subApp.subAppTypeUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }
    }
}
