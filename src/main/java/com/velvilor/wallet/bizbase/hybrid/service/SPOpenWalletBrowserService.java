/*
 * Carries the page parameters and request code for opening the wallet browser, and passes the auth
 * info and host login callback on to SPLoginEntryService.
 */
package com.velvilor.wallet.bizbase.hybrid.service;

import android.support.annotation.Nullable;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bizbase.processservice.SPLoginEntryService;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;

/**
 * 打开钱包浏览器（SPHybridActivity）的入口服务：页面参数、宿主登录回调和请求码
 */
public class SPOpenWalletBrowserService extends SPLoginEntryService {

    private SPBrowserParams mBrowserParams;
    private int mRequestCode;

    public SPOpenWalletBrowserService(@Nullable SPAuthInfo authInfo, SPBrowserParams browserParams,
                                      SPWalletInterfaces.SPIAppLoginCallback loginCallback, int requestCode) {
        super(authInfo, loginCallback);
        mBrowserParams = browserParams;
        mRequestCode = requestCode;
    }

    /**
     * 钱包内部打开，没有宿主的 authInfo
     */
    public SPOpenWalletBrowserService(SPBrowserParams browserParams,
                                      SPWalletInterfaces.SPIAppLoginCallback loginCallback, int requestCode) {
        // Opening from inside the wallet passes a null authInfo to the base service, which the
        // main constructor allows through @Nullable.
        this(null, browserParams, loginCallback, requestCode);
    }

    /**
     * Returns the same params object that was passed in, not a copy.
     */
    public SPBrowserParams getBrowserParams() {
        return mBrowserParams;
    }
}
