/*
 * Contracts between host and wallet. The host implements login, device and location info, and
 * host-specific services; the wallet reports results back through the pay, bind-card, query and
 * identity-check callbacks.
 */
package com.velvilor.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPINetResponse;

import java.util.Map;

public class SPWalletInterfaces {
    public interface SPIAppLoginCallback {
        /**
         * The host performs its own login and must report the outcome through the given notify
         * object.
         */
        void doAppLogin(Activity activity, SPIAppLoginResultNotify loginResultNotify);
    }

    public interface SPIAppLoginResultNotify {
        /**
         * A successful login must hand back a non-null SPAuthInfo for the wallet to use.
         */
        void loginSucceed(@NonNull SPAuthInfo authInfo);

        void loginFailed(String msg);
    }

    public interface SPIPayResultCallback {
        void onPayResponse(int resultCode, String msg, Map<String, String> extras);
    }

    public interface SPIBindCardResultCallback {
        void onBindCardResponse(int resultCode, String msg, Object obj);
    }

    /**
     * T is bounded by SPINetResponse so onQuerySuccess receives the typed response for the query.
     */
    public interface SPIQueryServiceCallback<T extends SPINetResponse> {
        void onQueryStart();

        void onQuerySuccess(@NonNull T spiNetResponse);

        void onQueryFail(@NonNull SPError error);
    }

    public interface SPIHostAppInfoProvider {
        String getChannelId();

        String getDhid();

        String getIMEI();

        String getIMSI();

        String getMacAddress();

        String getAndroidId();

        String getLatitude();

        String getLongitude();
    }

    public interface SPIZenmenAppService {
        String getMapProvider();

        boolean isTaiChiEnable(String tokenAppId);

        void dispatchWebMessage(Message msg);

        boolean startBrowser(Context context, String key);

        boolean isUserAgreementEnable();
    }

    public interface SPIIdentityCheckCallback {
       /**
        * Identity-check success and failure both carry a result code and message.
        */
       void onSuccess(int resultCode, String msg);
       void onFail(int resultCode, String msg);
    }
}
