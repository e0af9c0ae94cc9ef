/*
 * Wraps a caller's auth callback so that the activity which started the login shows a loading
 * indicator on start and hides it on success or failure, before forwarding each event. The
 * activity is held weakly, so a pending login does not keep it alive, and UI steps are skipped
 * once it is collected or finishing. Success also sends a local broadcast so other components
 * learn of the login.
 */
package com.velvilor.wallet.auth;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

import java.lang.ref.WeakReference;

public class SPWalletAuthCallbackProxy implements SPIAuthCallback {


    private SPIAuthCallback mAuthCallback;
    private WeakReference<SPBaseActivity> mLoginFromActivityWR;

    /**
     * Leaves mLoginFromActivityWR null, so only the two-argument constructor gives an instance
     * whose callbacks can run.
     */
    private SPWalletAuthCallbackProxy() {
    }

    public SPWalletAuthCallbackProxy(SPBaseActivity fromActivity, SPIAuthCallback authCallback) {
        mLoginFromActivityWR = new WeakReference<>(fromActivity);
        mAuthCallback = authCallback;
    }

    @Override
    public void onAuthStart() {
        // The weak reference may already be cleared; then only the forwarding happens.
        SPBaseActivity fromActivity = mLoginFromActivityWR.get();
        if (fromActivity != null && !fromActivity.isFinishing()) {
            fromActivity.showLoading();
        }
        if (mAuthCallback != null) {
            mAuthCallback.onAuthStart();
        }
    }

    @Override
    public void onAuthSucceed(SPIUser spUser) {
        SPBaseActivity fromActivity = mLoginFromActivityWR.get();
        if (fromActivity != null && !fromActivity.isFinishing()) {
            fromActivity.hideLoading();
        }
        if (mAuthCallback != null) {
            mAuthCallback.onAuthSucceed(spUser);
        }
        // sendBroadcastSync runs local receivers before returning, after the caller's callback has
        // run; failure sends no broadcast.
        Intent intent = new Intent("BROADCAST_WALLET_LOGIN_SUCCEED");
        LocalBroadcastManager.getInstance(SPContextProvider.getInstance().getApplication()).sendBroadcastSync(intent);
    }

    @Override
    public void onAuthFail(SPError error) {
        SPBaseActivity fromActivity = mLoginFromActivityWR.get();
        if (fromActivity != null && !fromActivity.isFinishing()) {
            fromActivity.hideLoading();
        }

        if (mAuthCallback != null) {
            mAuthCallback.onAuthFail(error);
        }
    }

}
