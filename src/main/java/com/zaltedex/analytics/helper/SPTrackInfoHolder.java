/*
 * Holds static state shared by the tracking code, namely the application context, session id, info
 * provider, track parameters and the initialized flag. SPTrackDataAssembly reads all of it, so
 * these fields must be set before tracking is marked initialized.
 */
package com.zaltedex.analytics.helper;

import android.app.Application;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.zaltedex.analytics.api.SPTrackApi;
import com.zaltedex.analytics.api.SPTrackParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 保存一些埋点用到的对象
 */
public final class SPTrackInfoHolder {
    public static Application sApplicationContext;
    public static String sGlobalSessionId = "";
    /**
     * Until a real provider is assigned, this proxy logs each method called on it and returns
     * null.
     */
    public static SPTrackApi.SPTrackInfoProvider sTrackInfoProvider = (SPTrackApi.SPTrackInfoProvider) Proxy.newProxyInstance(SPTrackApi.SPTrackInfoProvider.class.getClassLoader(), new Class[]{SPTrackApi.SPTrackInfoProvider.class}, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            SPLog.w("TRACK", "SPTrackApi.SPTrackInfoProvider proxy called: " + method.getName());
            return null;
        }
    });
    public static SPTrackParam sTrackParam = new SPTrackParam();
    public static boolean sCollectCanonicalName;  //是否收集 Activity 和 Fragment 的 canonicalName
    /**
     * Every active track method in SPTrackDataAssembly checks this flag first and does nothing
     * while it is false.
     */
    public static boolean sTrackIsInitialized;
}
