/*
 * Turns page and control callbacks into JSON event records and queues them through SPTrackDataApi
 * with an upload level. Every callback that does anything returns at once until SPTrackInfoHolder
 * marks tracking initialized. Page creation records a PageContext contextLog with device and app
 * details, and page appearance records a PageAppear eventLog. Clicks are recorded only when a
 * tracking config matches the page and widget. All records pass through saveToLocalStore, whose
 * host-app and switch checks decide whether anything is stored.
 */
package com.zaltedex.analytics.helper;

import android.os.Build;
import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.helper.SPHostAppHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.zaltedex.analytics.config.SPTrackConfigHelper;
import com.zaltedex.analytics.config.SPTrackItem;
import com.zaltedex.analytics.manager.SPTrackDataApi;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把获取到的Activity,Fragment,Button,EditText等控件上埋点所需要的一些属性组装成Json数据，以供统一发送到服务器.
 */

public class SPTrackDataAssembly {

    /**
     * Activity creation records a PageContext, not a PageAppear, which comes later from
     * trackActivityStart.
     */
    public static void trackActivityCreate(JSONObject properties) {
        if (!SPTrackInfoHolder.sTrackIsInitialized) return;
        //PageContext
        trackPageContextEvent(properties);
    }

    /**
     * PageAppear records are always stored at upload level 1.
     */
    public static void trackActivityStart(JSONObject properties) {
        if (!SPTrackInfoHolder.sTrackIsInitialized) return;
        //PageAppear
        JSONObject pageAppearContent = getGenericEventBaseProperties(properties);
        addJSONItem(pageAppearContent, "eventType", "PageAppear");
        saveToLocalStore(1, pageAppearContent);
    }

    /**
     * Stops produce no record, so only appearance is tracked for an activity.
     */
    public static void trackActivityStop(JSONObject properties) {
        // do nothing!!!
    }

    public static void trackFragmentAppViewScreen(JSONObject properties) {
        if (!SPTrackInfoHolder.sTrackIsInitialized) return;
        //PageAppear
        JSONObject pageReappearContent = getGenericEventBaseProperties(properties);
        addJSONItem(pageReappearContent, "eventType", "PageAppear");
        saveToLocalStore(1, pageReappearContent);
    }

    public static void trackFragmentViewCreated(JSONObject properties) {
        if (!SPTrackInfoHolder.sTrackIsInitialized) return;
        // PageContext
        trackPageContextEvent(properties);
    }

    /**
     * The base fields come from getGenericEventBaseProperties, and the element fields go into a
     * nested properties object.
     */
    public static void trackViewOnClick(JSONObject properties) {
        if (!SPTrackInfoHolder.sTrackIsInitialized) return;
        JSONObject eventJson = new JSONObject();
        addJSONItem(eventJson, "elementId", properties.optString("track_element_id"));
        addJSONItem(eventJson, "elementType", properties.optString("track_element_type"));
        addJSONItem(eventJson, "elementContent", properties.optString("track_element_content"));
        // A missing position reads as -1 and is left out, so 0 and above mark a list item. For
        // example, 3 adds elementPosition 3.
        int listItemNumber = properties.optInt("track_element_position", -1);
        if (listItemNumber >= 0) {
            addJSONItem(eventJson, "elementPosition", listItemNumber);
        }

        JSONObject clickEventData = getGenericEventBaseProperties(properties);
        String pageId = clickEventData.optString("pageId");
        String widgetId = properties.optString("track_element_id");
        // The page id read back here is the track_screen_name value, or an empty string if that
        // key is missing. The config found decides both whether the click is kept and its upload
        // level.
        SPTrackItem matchedTrackConfig = SPTrackConfigHelper.getMatchedTrackConfig(pageId, widgetId, "ControlClick");

        if (matchedTrackConfig != null) {
            addJSONItem(clickEventData, "eventType", "ControlClick");
            addJSONItem(clickEventData, "properties", eventJson);
            saveToLocalStore(matchedTrackConfig.uploadLevel, clickEventData);
        } else {
            SPLog.w("TRACK", String.format(Locale.CHINA, "Click event not match(pageId-widgetId):[%s]-[%s]", pageId, widgetId));
        }
    }

    public static void trackDialog(JSONObject properties) {
        // do nothing!!!
    }

    /**
     * pageRef and the commonInfo block appear only in PageContext records, not in eventLog
     * records.
     */
    private static void trackPageContextEvent(JSONObject properties) {
        JSONObject pageContentData = new JSONObject();
        addJSONItem(pageContentData, "messageType", "contextLog");
        addJSONItem(pageContentData, "eventType", "PageContext");
        addJSONItem(pageContentData, "sessionId", SPTrackInfoHolder.sGlobalSessionId);
        addJSONItem(pageContentData, "pageId", properties.optString("track_screen_name"));
        // optInt gives 0 when the key is missing or not numeric, so such pages all share
        // pageSession 0.
        addJSONItem(pageContentData, "pageSession", properties.optInt("track_page_instance_hashcode"));
        addJSONItem(pageContentData, "pageRef", properties.optString("track_page_reference"));
        addJSONItem(pageContentData, "track_time", System.currentTimeMillis());
        addJSONItem(pageContentData, "commonInfo", getPageContextCommonProperties());
        saveToLocalStore(1, pageContentData);
    }

    private static void saveToLocalStore(int level, JSONObject messageBody) {
        // A record is stored only when the host is the demo app or WiFiFast, the body is non-null
        // and the named switch is enabled, and it is dropped silently otherwise.
        if ((SPHostAppHelper.isDemoApp() || SPHostAppHelper.isWiFiFast()) && messageBody != null && SPHostAppServiceProxy.getInstance().isTaiChiEnable("V1_SDP_78859")) {
            try {
                // If pretty-printing throws, the catch is reached before addTrackEvent, so that
                // record is not queued.
                SPLog.d("TRACK", messageBody.toString(4));
                SPTrackDataApi.sharedInstance(SPTrackInfoHolder.sApplicationContext).addTrackEvent(level, messageBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成基础公共字段
     *
     * @param jsonObject Activity,dialog,View等传递过来的属性值
     */
    private static JSONObject getGenericEventBaseProperties(JSONObject jsonObject) {
        // Each call stamps the current time, so every record's track_time is the moment it was
        // built, not when it is uploaded.
        JSONObject basePropertiesJson = new JSONObject();
        addJSONItem(basePropertiesJson, "messageType", "eventLog");
        addJSONItem(basePropertiesJson, "sessionId", SPTrackInfoHolder.sGlobalSessionId);
        addJSONItem(basePropertiesJson, "pageId", jsonObject.optString("track_screen_name"));
        addJSONItem(basePropertiesJson, "pageSession", jsonObject.optInt("track_page_instance_hashcode"));
        addJSONItem(basePropertiesJson, "track_time", System.currentTimeMillis());
        return basePropertiesJson;

    }

    /**
     * Provider values are fetched again on every PageContext, so changes in the provider show up
     * in the next record.
     */
    private static JSONObject getPageContextCommonProperties() {
        JSONObject propertiesJson = new JSONObject();
        addJSONItem(propertiesJson, "appId", SPTrackInfoHolder.sTrackParam.appId);
        addJSONItem(propertiesJson, "appletId", SPTrackInfoHolder.sTrackParam.appletId);
        addJSONItem(propertiesJson, "appChannel", SPTrackInfoHolder.sTrackInfoProvider.getChannel());
        addJSONItem(propertiesJson, "dhid", SPTrackInfoHolder.sTrackInfoProvider.getDhid());
        addJSONItem(propertiesJson, "netType", SPDeviceUtil.getNetworkStateDesc());
        addJSONItem(propertiesJson, "os", "android");
        addJSONItem(propertiesJson, "platform", "android");
        addJSONItem(propertiesJson, "appVersionName", SPAppUtil.getAppVersionName());
        addJSONItem(propertiesJson, "appVersionCode", SPAppUtil.getAppVersionCode());
        addJSONItem(propertiesJson, "imei", SPTrackInfoHolder.sTrackInfoProvider.getIMEI());
        addJSONItem(propertiesJson, "imsi", SPTrackInfoHolder.sTrackInfoProvider.getIMSI());
        addJSONItem(propertiesJson, "osVersion", Build.VERSION.RELEASE);
        addJSONItem(propertiesJson, "sdkVersion", SPTrackInfoHolder.sTrackParam.sdkVersion);
        addJSONItem(propertiesJson, "northLat", SPTrackInfoHolder.sTrackInfoProvider.getLatitude());
        addJSONItem(propertiesJson, "eastLng", SPTrackInfoHolder.sTrackInfoProvider.getLongitude());
        addJSONItem(propertiesJson, "deviceBrand", Build.BRAND);
        addJSONItem(propertiesJson, "deviceModel", Build.MODEL);
        addJSONItem(propertiesJson, "mac", SPTrackInfoHolder.sTrackInfoProvider.getMacAddress());
        addJSONItem(propertiesJson, "androidId", SPTrackInfoHolder.sTrackInfoProvider.getAndroidId());
        // Written as width*height, for example "1080*1920".
        addJSONItem(propertiesJson, "deviceWidthHeight", String.format(Locale.CHINA, "%d*%d", SPDisplayUtil.getScreenWidth(), SPDisplayUtil.getScreenHeight()));
        addJSONItem(propertiesJson, "operator", SPDeviceUtil.getOperatorName());
        addJSONItem(propertiesJson, "uhid", SPTrackInfoHolder.sTrackInfoProvider.getUhid());
        addJSONItem(propertiesJson, "memberId", SPTrackInfoHolder.sTrackInfoProvider.getMemberId());

        return propertiesJson;
    }

    /**
     * putOpt skips the entry when the key or the value is null, so missing provider values leave
     * the field out rather than writing null. Errors are printed and ignored, so a bad value drops
     * only its own field.
     */
    private static void addJSONItem(@NonNull JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.putOpt(key, value);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

}
