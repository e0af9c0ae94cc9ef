package com.velvilor.wallet.bindcard.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bizbase.processservice.SPBaseEntryService;

/**
 * 绑卡服务
 * <p>
 * Started from the host (with auth info) or from inside the wallet (without); SPBindCardActivity
 * builds its pages from the params and hands the result to the caller's callback.
 */
public class SPBindCardInnerService extends SPBaseEntryService implements SPIBindCardService {

    private BindCardParams mBindCardParams;
    private SPWalletInterfaces.SPIBindCardResultCallback mBindCardCallback;

    public SPBindCardInnerService(@Nullable SPAuthInfo authInfo, @NonNull BindCardParams params,
                                  SPWalletInterfaces.SPIBindCardResultCallback bindCardCallback) {
        super(authInfo);
        mBindCardParams = params;
        mBindCardCallback = bindCardCallback;
    }

    /**
     * Inner start: the user is already signed in to the wallet, so no auth info is carried.
     */
    public SPBindCardInnerService(@NonNull BindCardParams params, SPWalletInterfaces.SPIBindCardResultCallback bindCardCallback) {
        this(null, params, bindCardCallback);
    }

    @Override
    public BindCardParams getBindCardParams() {
        return mBindCardParams;
    }

    @Override
    public SPWalletInterfaces.SPIBindCardResultCallback getBindCardCallback() {
        return mBindCardCallback;
    }
}
