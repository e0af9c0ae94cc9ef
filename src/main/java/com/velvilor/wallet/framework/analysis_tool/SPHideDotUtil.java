/*
 * Builds JSON records for analytics and hands them to DotApi. getCommonJson supplies the shared
 * fields (session id, network, user, location, page, versions, time), and the event, page and
 * session builders add a dataType tag and their own fields on top. sPaySessionId is shared static
 * state: createNewSession replaces it, and every record built afterwards carries the new value.
 * initDot configures DotApi and stores device-level parameters in SpUtil under common_parameters,
 * and createNewSession refreshes that entry. Builders catch exceptions and return whatever was
 * filled in, so a failed lookup yields a partial record rather than an error.
 */
package com.velvilor.wallet.framework.analysis_tool;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.example.analysis.analysis.DotApi;
import com.example.analysis.constans.Constants;
import com.example.analysis.tool.ALogger;
import com.example.analysis.tool.SpUtil;
import com.example.analysis.tool.TimeUtil;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.zaltedex.crypto.JNICrypto;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建SDK上报host数据及日志监控
 *
 */
public class SPHideDotUtil {
    /**
     * Null until createNewSession first runs; org.json removes a key put with a null value, so
     * records built before then carry no session_id.
     */
    private static String sPaySessionId;//创建唯一ID

    /**
     * 事件数据上报
     *
     * @param context
     * @param eventName
     * @param eventMap
     */
    public static void setEventBehavior(final Context context, String eventName, Map<String, String> eventMap,int logLevel) {
        // With no context or no network, the event is dropped without being queued or retried.
        if (context == null || !SPDeviceUtil.isNetworkAvailable()) {
            return;
        }
        try {
            JSONObject object = getEventDataMessage(context, eventName, false);
            if (eventMap != null) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : eventMap.entrySet()) {
                    // An empty or null value is put as null, which removes the key, so the map {a:
                    // "", b: "1"} becomes event_properties {b: "1"}.
                    jsonObject.put(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ?
                            null : entry.getValue());
                }
                // Added only when eventMap is non-null; an empty map yields an empty
                // event_properties object.
                object.put("event_properties", jsonObject);
            }
            // logLevel is passed as its decimal string, e.g. 2 becomes "2".
            DotApi.uploadEvent(context, object,"" + logLevel);
        } catch (JSONException e) {
            SPLog.w("Exception", e);
            ALogger.d("doterror %s", e.getMessage().toString());
        }
    }

    public static JSONObject getEventDataMessage(Context context, String eventName, boolean isSync) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = getCommonJson(context);
            jsonObject.put("dataType", "event");
            jsonObject.put("event_id", eventName);
        } catch (JSONException e) {
            SPLog.w("Exception", e);
        }
        return jsonObject;
    }

    /**
     * 获取页面信息
     *
     * @param context
     * @param pageName
     * @param isSync
     * @return
     */
    public static JSONObject getPageDataMessage(Context context, String pageName, boolean isSync) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = getCommonJson(context);
            jsonObject.put("dataType", "page");
            // getCommonJson already set page_name from the context class; this put replaces it, so
            // the pageName argument wins.
            jsonObject.put("page_name", pageName);
            jsonObject.put("page_end_time", TimeUtil.formatToYMDHMS(System.currentTimeMillis()));
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }
        return jsonObject;
    }

    /**
     * 获取session 信息上报
     *
     * @param context
     * @return
     */
    public static JSONObject getSessionJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = getCommonJson(context);
            jsonObject.put("dataType", "session");
            // Both times come from SpUtil and fall back to the current time when nothing is
            // stored, so a missing value reports the moment this record is built.
            jsonObject.put("session_start_time", TimeUtil
                    .formatToYMDHMS(SpUtil.getInstance(context).getData("lxpay_session_startTime",
                            System.currentTimeMillis())));
            jsonObject.put("session_end_time", TimeUtil
                    .formatToYMDHMS(SpUtil.getInstance(context).getData("lxpay_session_endtime",
                            System.currentTimeMillis())));
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }
        return jsonObject;
    }

    public static JSONObject getCommonJson(Context context) {
        JSONObject jsonObject = null;
        // A failure at any step, including a null context, stops filling early; the fields put so
        // far are still returned, and the object is never null.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("session_id", sPaySessionId);
            jsonObject.put("netType", SPDeviceUtil.getNetworkStateDesc());
            jsonObject.put("uhid", SPHostAppInfoHelper.getAppUhid());
            SPIUser spiUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            // login_name is left out when the auth service reports no user.
            if (spiUser != null) {
                jsonObject.put("login_name", spiUser.getLoginName());
            }
            jsonObject.put("northLat", SPHostAppServiceProxy.getInstance().getLatitude());
            jsonObject.put("eastLng", SPHostAppServiceProxy.getInstance().getLongitude());
            // The simple-name check runs first, so the cast only happens for a class named
            // SPHomeActivity. page_name becomes NewHomeActivity only when that activity also
            // reports isNewHomePage.
            if (("SPHomeActivity".equals(context.getClass().getSimpleName())) && (((SPHomeActivity) context).isNewHomePage())) {
                jsonObject.put("page_name", "NewHomeActivity");
            } else {
                jsonObject.put("page_name", context.getClass().getSimpleName());
            }
            jsonObject.put("wifi_version", String.valueOf(SPAppUtil.getAppVersionCode()));
            // app_version is a fixed literal, while wifi_version follows the host app's version
            // code.
            jsonObject.put("app_version", "1.0.16");
            jsonObject.put("event_time", com.example.analysis.tool.TimeUtil.formatToYMDHMS(System.currentTimeMillis()));
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }

        return jsonObject;
    }

    /**
     * 获取公共的参数
     *
     * @return
     */
    public static JSONObject getPublicJson(Context context) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // These are device-level fields. They are stored as one string under common_parameters
            // by initDot and createNewSession instead of being added to each record.
            jsonObject.put("platform", "android");
            jsonObject.put("sdk_version", Build.VERSION.SDK_INT + "");
            jsonObject.put("device_brand", Build.BRAND);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("operator", SPInfoProvider.getOperatorType(context));
            jsonObject.put("android_id", SPHostAppServiceProxy.getInstance().getAndroidId());
            jsonObject.put("dhid", SPHostAppServiceProxy.getInstance().getDhid());
            jsonObject.put("channel", SPHostAppServiceProxy.getInstance().getChannelId());
            jsonObject.put("sourceAPP", SPHostAppInfoHelper.getAppId());
            jsonObject.put("device_width_height", SPInfoProvider.getWidthAndHeight(context));
            jsonObject.put("imei", SPHostAppServiceProxy.getInstance().getIMEI());
            jsonObject.put("imsi", SPHostAppServiceProxy.getInstance().getIMSI());
            jsonObject.put("mac", SPHostAppServiceProxy.getInstance().getMacAddress());
        } catch (Exception e) {
            SPLog.w("Exception", e);
        }
        return jsonObject;
    }

    /**
     * 创建一个新的session
     */
    public static String createNewSession(Context context, String pageName, String btn) {
        // At time 123 with pageName Pay and btn ok, the id is android_123_Pay_ok. It is set before
        // getSessionJson runs, so the session record carries the new id.
        sPaySessionId = "android_" + System.currentTimeMillis() + "_" + pageName + "_" + btn;
        SpUtil.getInstance(context).putData("common_parameters", getPublicJson(context).toString());
        // The session record is uploaded with level "3" before the new start time is stored, so
        // its session_start_time is the value left by the previous session, or now if none was
        // stored.
        DotApi.uploadEvent(context, getSessionJson(context), "3");
        SpUtil.getInstance(context).putData("lxpay_session_startTime", System.currentTimeMillis());
        return sPaySessionId;
    }

    /**
     * 初始化上报
     *
     * @param context
     */
    public static void initDot(final Context context, String appId) {
        // The two branches differ only in the last two numeric arguments, and the first argument
        // repeats the tested flag.
        if (SPWalletConfig.isProductionOrPre()) {
            DotApi.setDotParams(SPWalletConfig.isProductionOrPre(), "native", "dot.sdk.example", appId,"unifysdk_analysis",100,25);
        } else {
            DotApi.setDotParams(SPWalletConfig.isProductionOrPre(), "native", "dot.sdk.example", appId ,"unifysdk_analysis",20,20);
        }
        SpUtil.getInstance(context).putData("common_parameters", getPublicJson(context).toString());
        // Stores whatever JNICrypto.sdpEnc10 returns under PASSWORD_ENC_SECRET in the same SpUtil
        // store.
        SpUtil.getInstance(context).putData("PASSWORD_ENC_SECRET", JNICrypto.sdpEnc10());
    }

    public static void setTaiChiSecurityDES(boolean sTaiChiSecurityDESEnable) {
        // Writes a process-wide static in the analysis library's Constants class; the value stays
        // until this method is called again.
        Constants.sTaiChiSecurityDESEnable = sTaiChiSecurityDESEnable;
    }
}
