/*
 * Holds the authentication service that other modules reach through one shared instance. Building
 * that instance happens once, on first use of the class, and also registers an SPAuthReceiver for
 * the local "ACTION_TOKEN_INVALID" broadcast.
 */
package com.velvilor.wallet.bizbase.moduleservices;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.other.SPAuthReceiver;

/**
 * 管理各个服务的入口
 */
public class SPModuleServiceManager {

    private static final SPModuleServiceManager instance = new SPModuleServiceManager();
    private SPIAuthService mAuthService;

    /**
     * 钱包管理类的构造函数
     */
    private SPModuleServiceManager() {
        // Runs during static initialization, so SPContextProvider must already have its
        // application when this class is first touched.
        LocalBroadcastManager.getInstance(SPContextProvider.getInstance().getApplication()).registerReceiver(new SPAuthReceiver(), new IntentFilter("ACTION_TOKEN_INVALID"));
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static SPModuleServiceManager getInstance() {
        return instance;
    }

    /**
     * 设置钱包鉴权接口
     *
     * @param service
     */
    public void setAuthService(SPIAuthService service) {
        mAuthService = service;
    }

    /**
     * 获取鉴权接口
     *
     * @return
     */
    public SPIAuthService getAuthService() {
        // Null until setAuthService is called.
        return mAuthService;
    }

}
