/*
 * Adds an optional app login callback to the base entry holder. The public constructor sets the
 * callback together with the auth info, and no method shown here changes either of them
 * afterwards.
 */
package com.velvilor.wallet.bizbase.processservice;

import android.support.annotation.Nullable;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletInterfaces;

public class SPLoginEntryService extends SPBaseEntryService {
    @Nullable
    protected SPWalletInterfaces.SPIAppLoginCallback mAppLoginCallback;

    /**
     * Leaves both the auth info and the callback null, and cannot be called from outside this
     * class.
     */
    private SPLoginEntryService() {
        super(null);
    }

    public SPLoginEntryService(SPAuthInfo authInfo, SPWalletInterfaces.SPIAppLoginCallback appLoginCallback) {
        super(authInfo);
        mAppLoginCallback = appLoginCallback;
    }

    @Nullable
    public SPWalletInterfaces.SPIAppLoginCallback getAppLoginCallback() {
        return mAppLoginCallback;
    }
}
