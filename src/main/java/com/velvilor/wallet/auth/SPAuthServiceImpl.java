/*
 * Keeps the wallet login state in mCurrentUserInfo, which is non-null exactly while logged in. The
 * constructor restores a saved user only if its tokens still pass isWalletTokenValid. doAppLogin
 * asks the host's registered login callback for credentials, and
 * exchangeTokenIfNecessaryWithListener either reuses the current user or sends a third-login
 * request that trades the host outToken and uhid for a wallet thirdToken. Callers waiting on that
 * request are queued in mLoginListeners, then each is notified and the queue emptied when it
 * succeeds or fails. logout clears memory and store and asks the server to delete the token.
 */
package com.velvilor.wallet.auth;

import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.auth.net.request.SPDeleteTokenReq;
import com.velvilor.wallet.auth.net.request.SPThirdLoginReq;
import com.velvilor.wallet.user.bean.SPThirdLoginResp;
import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPINetCall;
import com.velvilor.wallet.base.net.SPINetRequest;
import com.velvilor.wallet.base.store.SPObjectStore;
import com.velvilor.wallet.base.util.SPAsyncUtil;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SPAuthServiceImpl implements SPIAuthService {

    /**
     * Key for the host login callback in SPObjectStore, kept from setAppLoginCallback until
     * clearAppLoginCallback.
     */
    private static final String KEY_APP_LOGIN_CALLBACK = "APP_LOGIN_CALLBACK";

    /**
     * True only between onBefore and onAfter of the exchange request.
     */
    private boolean mIsInThirdLoginProgress;

    /**
     * Only the latest exchange request is kept, so cancelThirdLogin reaches that one alone.
     */
    private SPINetCall mThirdLoginNetCall;
    /**
     * Replaced on each doAppLogin; the notifier below reads this field when the host answers, so
     * the result goes to whichever proxy is current then.
     */
    private SPIAuthCallback mAuthCallbackProxy;
    /**
     * The contains check keeps one callback instance from being queued, and so notified, twice.
     */
    private List<SPIAuthCallback> mLoginListeners = new ArrayList<>();
    private SPUserInfo mCurrentUserInfo;

    /**
     * A saved user that is stale or incomplete is deleted from the store rather than kept.
     */
    private SPAuthServiceImpl() {
        SPUserInfo savedUserInfo = SPAuthServiceHelper.getSavedUserInfo();
        if (savedUserInfo != null) {
            if (SPAuthServiceHelper.isWalletTokenValid(savedUserInfo)) {
                mCurrentUserInfo = savedUserInfo;
            } else {
                SPAuthServiceHelper.clearCurrentUserInfo();
            }
        }
    }

    @Override
    public void setAppLoginCallback(SPWalletInterfaces.SPIAppLoginCallback appLoginCallback) {
        // A null argument is ignored, so any earlier callback stays registered.
        if (appLoginCallback != null) {
            SPObjectStore.add(KEY_APP_LOGIN_CALLBACK, appLoginCallback);
        }
    }

    @Override
    public void doAppLogin(@NonNull SPBaseActivity activity, SPIAuthCallback callback) {
        // The proxy adds a loading indicator on the calling activity and a login broadcast on
        // success.
        mAuthCallbackProxy = (callback == null) ? null : new SPWalletAuthCallbackProxy(activity, callback);
        SPWalletInterfaces.SPIAppLoginCallback appLoginCallback = (SPWalletInterfaces.SPIAppLoginCallback) SPObjectStore.get(KEY_APP_LOGIN_CALLBACK);
        // If no host callback is registered, this only asserts; the method then returns and the
        // caller's callback gets no result.
        SPAssert.assertTrue("Why call 'doAppLogin' but callback is null?", appLoginCallback != null);
        SPLog.d("AUTH", String.format("appLogin callback is null?: %b", (appLoginCallback == null)));
        if (appLoginCallback != null) {
            appLoginCallback.doAppLogin(activity, new SPWalletInterfaces.SPIAppLoginResultNotify() {
                @Override
                public void loginSucceed(@NonNull SPAuthInfo spAuthInfo) {
                    // The proxy is passed as the listener, so wallet-side start, success and
                    // failure all reach the caller through it.
                    exchangeTokenIfNecessaryWithListener(mAuthCallbackProxy, spAuthInfo.getUserToken(), spAuthInfo.getUhid(), spAuthInfo.getStringExtra("extra_lianxin_token"));
                }

                @Override
                public void loginFailed(String errMsg) {
                    SPLog.w("AUTH", errMsg);
                    if (mAuthCallbackProxy != null) {
                        // Code 2001 marks a host login failure; no exchange is started, so
                        // mLoginListeners is untouched.
                        SPError error = new SPError("2001", errMsg);
                        mAuthCallbackProxy.onAuthFail(error);
                    }
                }
            });
        }
    }

    @Override
    public void clearAppLoginCallback() {
        SPObjectStore.remove(KEY_APP_LOGIN_CALLBACK);
    }

    @MainThread
    @Override
    public void exchangeTokenIfNecessaryWithListener(SPIAuthCallback authCallback,
                                                     @NonNull String userToken, @NonNull String uhid, String lxToken) {
        SPAssert.assertTrue("Please invoke from main thread!", SPAsyncUtil.isMainThread());
        // Empty credentials only trip an assertion; execution goes on and doExchangeToken then
        // reports error 1002 to the queued listeners.
        if (TextUtils.isEmpty(uhid) || TextUtils.isEmpty(userToken)) {
            SPAssert.assertTrue("exchangeToken: uhid & userToken should't be null", false);
        }

        if (authCallback != null) {
            // onAuthStart comes before either branch, so every caller sees start first and then a
            // success or failure.
            authCallback.onAuthStart();
        }

        // Same outToken and uhid with still-valid tokens reuse the session with no network call.
        if (isCurrentUserValid(userToken, uhid)) {
            if (authCallback != null) {
                authCallback.onAuthSucceed(mCurrentUserInfo);
            }
        } else {
            // A different user or expired token ends the old session first, so isLogin is false
            // while the exchange runs.
            if (isLogin()) {
                logout();
            }

            if (authCallback != null && !mLoginListeners.contains(authCallback)) {
                mLoginListeners.add(authCallback);
            }
            // A request is sent even if one is already in flight; whichever finishes first
            // notifies and clears every queued listener.
            doExchangeToken(userToken, uhid, lxToken);
        }
    }

    @Override
    public SPUserInfo getUserInfo() {
        if (isLogin()) {
            SPAssert.assertTrue("Login, but userInfo is null", mCurrentUserInfo != null);
        }
        return mCurrentUserInfo;
    }

    @Override
    public boolean isLogin() {
        return mCurrentUserInfo != null;
    }

    private boolean isCurrentUserValid(String outToken, String uhid) {
        return (mCurrentUserInfo != null)
                && mCurrentUserInfo.getOutToken().equals(outToken)
                && mCurrentUserInfo.getUhid().equals(uhid)
                && SPAuthServiceHelper.isWalletTokenValid(mCurrentUserInfo);
    }

    @Override
    public void logout() {
        // Tokens are read before clearing because the delete request carries them as headers.
        if (isLogin()) {
            String outToken = mCurrentUserInfo.getOutToken();
            String thirdToken = mCurrentUserInfo.getThirdToken();
            String uhid = mCurrentUserInfo.getUhid();

            SPAuthServiceHelper.clearCurrentUserInfo();
            SPINetRequest netRequest = new SPDeleteTokenReq();
            netRequest.addHeader("outToken", outToken);
            netRequest.addHeader("app_access_token", thirdToken);
            netRequest.addHeader("uhId", uhid);
            // Sent with no callback; local state is cleared whatever the server answers.
            netRequest.buildNetCall().sendAsync(null);
            mCurrentUserInfo = null;
        }
    }

    @Override
    public void preCheckWalletEntryAuthInfo(SPAuthInfo spAuthInfo) {
        // Entering the wallet without auth info ends any session; with auth info only the host
        // uhid is recorded and no login happens.
        if (spAuthInfo == null && isLogin()) {
            logout();
        }

        if (spAuthInfo != null) {
            SPHostAppInfoHelper.setAppUhid(spAuthInfo.getUhid());
        }
    }


    private void doExchangeToken(final String outToken, final String uhid, final String lxToken) {
        if (!TextUtils.isEmpty(outToken) && !TextUtils.isEmpty(uhid)) {
            // outToken and uhid go both into the built request and into headers; lxToken is added
            // as a param and may be null.
            SPINetRequest netRequest = new SPThirdLoginReq.Builder()
                    .outToken(outToken)
                    .uhid(uhid)
                    .build();
            netRequest.addHeader("outToken", outToken);
            netRequest.addHeader("uhId", uhid);
            netRequest.addParam("lxToken", lxToken);
            mThirdLoginNetCall = netRequest.buildNetCall();
            mThirdLoginNetCall.sendAsync(new SPGenericNetCallback<SPThirdLoginResp>() {
                @Override
                public void onBefore(Object requestMark) {
                    super.onBefore(requestMark);
                    mIsInThirdLoginProgress = true;
                }

                @Override
                public void onSuccess(SPThirdLoginResp result, Object requestMark) {
                    // The timestamp is taken when the response arrives, starting the sixty-day
                    // window; without resultObject, thirdToken stays null, so this in-memory user
                    // fails isWalletTokenValid and will not be reused later.
                    SPUserInfo.Builder builder = new SPUserInfo.Builder()
                            .outToken(outToken)
                            .uhid(uhid)
                            .tokenTimestamp(System.currentTimeMillis());
                    if (result != null && result.resultObject != null) {
                        builder.loginName(result.resultObject.loginName)
                                .memberId(result.resultObject.memberId)
                                .thirdToken(result.resultObject.thirdToken);
                    }

                    mCurrentUserInfo = builder.build();
                    // Extras are not part of the Builder, so lx_token is added after build; an
                    // empty lxToken is dropped by putStringExtra.
                    mCurrentUserInfo.putStringExtra("lx_token", lxToken);
                    // Saved to the store before listeners are notified.
                    SPAuthServiceHelper.saveUserInfo(mCurrentUserInfo);
                    onAuthSucceed();
                }

                @Override
                public boolean onError(SPError error, Object requestMark) {
                    // Only the in-memory user is cleared; any stored one was already removed by
                    // logout before the exchange.
                    mCurrentUserInfo = null;
                    SPError mspError = new SPError(error.getCode(), error.getMessage());
                    onAuthFail(mspError);
                    return true;
                }

                @Override
                public void onAfter(Object requestMark) {
                    super.onAfter(requestMark);
                    mIsInThirdLoginProgress = false;
                }
            });
        } else {
            // Bad parameters fail synchronously with code 1002, before any request is built.
            onAuthFail(new SPError("1002", String.format("Invalid param, outToken:(%s), uhid:(%s)", outToken, uhid)));
        }
    }

    @Override
    public boolean isInThirdLoginProgress() {
        return mIsInThirdLoginProgress;
    }

    @Override
    public void cancelThirdLogin() {
        if (mThirdLoginNetCall != null) {
            mThirdLoginNetCall.cancel();
        }
    }

    /**
     * Listeners are called while the list is iterated, so a listener that queues a new callback
     * here through exchangeTokenIfNecessaryWithListener would throw
     * ConcurrentModificationException.
     */
    private void onAuthSucceed() {
        for (SPIAuthCallback loginListener : mLoginListeners) {
            loginListener.onAuthSucceed(mCurrentUserInfo);
        }
        mLoginListeners.clear();
    }

    private void onAuthFail(SPError error) {
        for (SPIAuthCallback loginListener : mLoginListeners) {
            loginListener.onAuthFail(error);
        }
        mLoginListeners.clear();
    }

}
