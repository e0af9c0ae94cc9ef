package com.velvilor.wallet.base.net.manager;

import android.support.annotation.MainThread;

import com.velvilor.wallet.base.appertizers.SPError;

/**
 * Callback interface for request at API level.
 */
public interface SPIRequestMonitor {
    /**
     * 请求成功回调，该方法在主线程中执行
     * <p>注意：不要在该方法中做太过耗时的操作
     *
     * @param response Response content, be careful of casting type
     * @param operation Operation from request
     */
    @MainThread
    void onRequestSuccess(Object response, String operation);

    /**
     * 请求失败回调，该方法在主线程中执行
     * <p>注意：不要在该方法中做太过耗时的操作
     *
     * @param error 请求失败的Error
     * @param operation Operation from request
     */
    @MainThread
    void onRequestFail(SPError error, String operation);
}
