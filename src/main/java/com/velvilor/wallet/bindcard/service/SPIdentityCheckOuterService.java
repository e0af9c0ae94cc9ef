/*
 * Entry service for an identity check started by the host. The constructor hands the auth info to
 * SPBaseEntryService and keeps the certificate number and the callback, which the check reads back
 * through the two getters. authInfo is annotated @NonNull, but nothing is validated, so the
 * certificate number and the callback may be null.
 */
package com.velvilor.wallet.bindcard.service;

import android.support.annotation.NonNull;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bizbase.processservice.SPBaseEntryService;

/**
 * 身份校验服务
 * <p>
 * Registered under SERVICE_KEY_IDENTITY_CHECK_SERVICE for SPWalletApi.startIdentityCheck: holds
 * the host's auth info, the certificate number to check and the host's callback.
 */
public class SPIdentityCheckOuterService extends SPBaseEntryService {

    private String mCertificateCardNo;
    private SPWalletInterfaces.SPIIdentityCheckCallback mIdentityCheckCallback;

    public SPIdentityCheckOuterService(@NonNull SPAuthInfo authInfo, String certificateCardNo,
                                       SPWalletInterfaces.SPIIdentityCheckCallback identityCheckCallback) {
        super(authInfo);
        mCertificateCardNo = certificateCardNo;
        mIdentityCheckCallback = identityCheckCallback;
    }

    public String getCertificateCardNo() {
        return mCertificateCardNo;
    }

    public SPWalletInterfaces.SPIIdentityCheckCallback getIdentityCheckCallback() {
        return mIdentityCheckCallback;
    }
}
