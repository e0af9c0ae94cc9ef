/*
 * Static facade for the tracking module that writes its inputs into the static fields of
 * SPTrackInfoHolder, which then serve as shared state. initTrack must run first: until it sets the
 * initialized flag, triggerTrackDataUpload returns without doing anything. Once initialized, an
 * upload adds four events with ids 1 to 4 to the shared SPTrackDataApi instance for the stored
 * application context. The session id, info provider and range JSON are set independently and can
 * be updated at any time.
 */
package com.zaltedex.analytics.api;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zaltedex.analytics.config.SPTrackConfigHelper;
import com.zaltedex.analytics.helper.SPTrackInfoHolder;
import com.zaltedex.analytics.manager.SPTrackDataApi;

/**
 * 对外提供埋点功能
 */

public final class SPTrackApi {

    /**
     * The flag, context and parameters are plain assignments, so calling this again replaces all
     * three with the newest values.
     */
    public static void initTrack(Application application, SPTrackParam param) {
        SPTrackInfoHolder.sTrackIsInitialized = true;
        SPTrackInfoHolder.sApplicationContext = application;
        SPTrackInfoHolder.sTrackParam = param;
    }

    /**
     * The value is stored unchecked, so passing null or an empty string replaces any earlier
     * session id.
     */
    public static void setTrackSessionId(String globalSessionId) {
        SPTrackInfoHolder.sGlobalSessionId = globalSessionId;
    }

    /**
     * 注入埋点信息的提供者
     * @param sTrackInfoProvider SPTrackInfoProvider
     */
    public static void injectTrackInfoProvider(@NonNull SPTrackInfoProvider sTrackInfoProvider ) {
        SPTrackInfoHolder.sTrackInfoProvider = sTrackInfoProvider;
    }

    /**
     * Null or empty input returns early and never reaches SPTrackConfigHelper, so an earlier range
     * configuration is left in place.
     */
    public static void setTrackRangeJson(String trackRangeJson) {
        if (TextUtils.isEmpty(trackRangeJson)) {
            return;
        }
        SPTrackConfigHelper.setTrackRangeJson(trackRangeJson);
    }

    /**
     * 触发埋点数据上报，未初始化时不做处理
     */
    public static void triggerTrackDataUpload() {
        if (!SPTrackInfoHolder.sTrackIsInitialized) {
            return;
        }
        // The shared instance is looked up again for each call using the context stored by
        // initTrack, and events are added in the fixed order 1, 2, 3, 4.
        SPTrackDataApi.sharedInstance(SPTrackInfoHolder.sApplicationContext).addTrackEvent(1);
        SPTrackDataApi.sharedInstance(SPTrackInfoHolder.sApplicationContext).addTrackEvent(2);
        SPTrackDataApi.sharedInstance(SPTrackInfoHolder.sApplicationContext).addTrackEvent(3);
        SPTrackDataApi.sharedInstance(SPTrackInfoHolder.sApplicationContext).addTrackEvent(4);
    }

    /**
     * 埋点信息的提供者，由宿主App实现
     */
    public interface SPTrackInfoProvider {
        /**
         * 获取设备ID(IMEI)
         * @return 设备ID
         */
        String getIMEI();

        /**
         * 获取国际移动用户识别码(IMSI)
         * @return 国际移动用户识别码
         */
        String getIMSI();

        /**
         * 获取用户唯一ID
         * @return 用户唯一标识
         */
        String getUhid();

        /**
         * 获取设备指纹
         * @return 设备指纹
         */
        String getDhid();

        /**
         * 获取用户的MAC地址
         * @return 用户的MAC地址
         */
        String getMacAddress();

        /**
         * 获取ANDROID ID
         * @return ANDROID ID
         */
        String getAndroidId();

        /**
         * 获取memberId
         * @return 会员号
         */
        String getMemberId();


        /**
         * 获取位置信息：纬度值
         * @return 纬度值
         */
        String getLatitude();

        /**
         * 获取位置信息：经度值
         * @return 经度值
         */
        String getLongitude();

        /**
         * 获取渠道信息
         * @return 渠道
         */
        String getChannel();
    }
}
