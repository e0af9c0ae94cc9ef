/*
 * Runs an identity check on behalf of a host. onCreate looks up the outer service registered under
 * this page's key and the instance index from the intent, then sends that service's certificate
 * number to the server. The request starts at once when already logged in, and otherwise from
 * onAuthSucceed. Each outcome (server answer, network error, auth failure, back press, or destroy
 * while finishing) goes through answer. The mAnswered flag in answer lets only the first outcome
 * reach the host's callback, with -3 for a cancel and -1 for a code that is not a number.
 */
package com.velvilor.wallet.home.bankcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bindcard.service.SPIdentityCheckOuterService;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.home.bankcard.request.SPIdentityCheckReq;
import com.velvilor.wallet.home.bankcard.response.SPAuthenticationResp;

/**
 * 身份校验 for SPWalletApi.startIdentityCheck: checks the host's certificate number against the
 * signed-in member's real-name record and answers the host's callback once, then closes.
 */
public class SPIdentityCheckActivity extends SPBaseServiceActivity {
    /**
     * Set only when the looked-up instance has the expected type; while null, answer does nothing
     * and onAuthSucceed starts no check.
     */
    private SPIdentityCheckOuterService mIdentityCheckService;
    /**
     * Makes the host callback fire at most once; e.g. onSuccess answers and calls finish, and the
     * cancel answer from the following onDestroy is dropped.
     */
    private boolean mAnswered = false;

    @Override
    @NonNull
    protected String getServiceName() {
        // Used with mKeyServiceInstance in onCreate to find the outer service this page answers
        // to.
        return "SERVICE_KEY_IDENTITY_CHECK_SERVICE";
    }

    public static void startActivityForResult(@NonNull Activity activity, int serviceInstance, int requestCode) {
        Intent intent = new Intent(activity, SPIdentityCheckActivity.class);
        // The caller's service instance index travels in the intent, so onCreate can look up the
        // same service object.
        intent.putExtra(KEY_SERVICE_INSTANCE, serviceInstance);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.wifipay_home_identity_check_title));
        setContentView(R.layout.wifipay_activity_identity_check);
        Object instance = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        if (instance instanceof SPIdentityCheckOuterService) {
            mIdentityCheckService = (SPIdentityCheckOuterService) instance;
            // Without a session yet, the check waits for the token exchange (onAuthSucceed).
            if (SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
                checkIdentity();
            }
        } else {
            // No usable service: the page closes without calling any host callback, since answer
            // returns early while mIdentityCheckService is null.
            finish();
        }
    }

    private void checkIdentity() {
        SPIdentityCheckReq req = new SPIdentityCheckReq();
        // The number to check comes from the outer service and is sent as the certNo parameter.
        req.addParam("certNo", mIdentityCheckService.getCertificateCardNo());
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPAuthenticationResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                // Shown before sending and dismissed in onAfter, whichever of onSuccess or onError
                // ran.
                showPayProgress();
            }

            @Override
            public void onSuccess(SPAuthenticationResp response, Object tag) {
                if (response.isSuccessful()) {
                    // A successful server answer is reported with code 0 and the server's message.
                    answer(true, 0, response.resultMessage);
                } else {
                    // Server failure codes are parsed to int; e.g. "1001" gives 1001, while "E01"
                    // gives -1.
                    answer(false, parseCode(response.resultCode), response.resultMessage);
                }
                finish();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                answer(false, parseCode(error.getCode()), error.getMessage());
                finish();
                return true;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }
        });
    }

    @Override
    public void onAuthSucceed(SPIUser user) {
        super.onAuthSucceed(user);
        // Auth can complete on a page whose service lookup failed; the check only runs when a
        // service was found.
        if (mIdentityCheckService != null) {
            checkIdentity();
        }
    }

    @Override
    public void onAuthFail(SPError error) {
        super.onAuthFail(error);
        // An auth failure ends the check with the auth error's code, parsed the same way as server
        // codes.
        answer(false, parseCode(error.getCode()), error.getMessage());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving before the answer counts as a user cancel.
        answer(false, -3, "用户取消");
        finish();
    }

    @Override
    protected void onDestroy() {
        // A destroy that is not finishing (e.g. a configuration change) reports nothing; after an
        // earlier answer this call is dropped by mAnswered.
        if (isFinishing()) {
            answer(false, -3, "用户取消");
        }
        super.onDestroy();
    }

    private void answer(boolean success, int code, String msg) {
        if (mAnswered || mIdentityCheckService == null) {
            return;
        }
        // Set before the callback lookup, so a host without a callback still uses up the single
        // answer.
        mAnswered = true;
        SPWalletInterfaces.SPIIdentityCheckCallback callback = mIdentityCheckService.getIdentityCheckCallback();
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(code, msg);
        } else {
            callback.onFail(code, msg);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "abc", so
     * both give -1; "-2" gives -2.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
