/*
 * Serves as an abstract base for activities entered through a service instance kept in
 * SPServiceHelper, looked up by getServiceName and an int key passed as an intent extra. On a
 * fresh create it checks the instance's type: an SPBaseEntryService can trigger a token exchange
 * and registers this class for the task, and an SPLoginEntryService installs its app login
 * callback on the auth service. The key is saved with the instance state and restored after
 * recreation. On finish or a finishing destroy the instance is removed, and third-party login
 * state is cleared. The auth callbacks show loading when auth starts and hide it on success or
 * failure.
 */
package com.velvilor.wallet.bizbase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPWalletTaskManager;
import com.velvilor.wallet.bizbase.processservice.SPBaseEntryService;
import com.velvilor.wallet.bizbase.processservice.SPLoginEntryService;

/**
 * Use SPBaseServiceActivity for service transferring Activities.
 * <= SPBaseActivity
 */

public abstract class SPBaseServiceActivity extends SPBaseActivity implements SPIAuthCallback {

    /**
     * Used both as the intent extra name and as the saved-state key for mKeyServiceInstance.
     */
    public static final String KEY_SERVICE_INSTANCE = "KEY_SERVICE_INSTANCE";
    /**
     * -1 when the extra is missing; on recreation it stays -1 until onRestoreInstanceState, which
     * runs after onStart.
     */
    protected int mKeyServiceInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mKeyServiceInstance = getIntent().getIntExtra(KEY_SERVICE_INSTANCE, -1);
            Object instance = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
            if (instance instanceof SPBaseEntryService) {
                SPBaseEntryService baseEntryService = (SPBaseEntryService) instance;
                // 检查token，必要时尝试更新
                if (baseEntryService.containsValidAuthInfo()) {
                    // Passes this activity as the listener, so onAuthStart and the succeed or fail
                    // callbacks below toggle the loading overlay while the exchange runs.
                    SPModuleServiceManager.getInstance().getAuthService().exchangeTokenIfNecessaryWithListener(this, baseEntryService.getAuthInfo().getUserToken(), baseEntryService.getAuthInfo().getUhid(), baseEntryService.getAuthInfo().getStringExtra("extra_lianxin_token"));
                }
                SPWalletTaskManager.getInstance().putTaskEntryCls(getTaskId(), getClass());
            }
            // Checked on its own, not as an else branch, so an instance matching both types gets
            // both setups.
            if (instance instanceof SPLoginEntryService) {
                SPModuleServiceManager.getInstance().getAuthService().setAppLoginCallback(((SPLoginEntryService) instance).getAppLoginCallback());
            }
        } else {
            // The lookup above is skipped on recreation, and the real key arrives later in
            // onRestoreInstanceState.
            mKeyServiceInstance = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SERVICE_INSTANCE, mKeyServiceInstance);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 if the key is absent.
        mKeyServiceInstance = savedInstanceState.getInt(KEY_SERVICE_INSTANCE);
    }

    @NonNull
    protected abstract String getServiceName();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips removal on a destroy caused by a configuration change, where the activity is
        // recreated and still needs the instance.
        if (this.isFinishing()) {
            SPServiceHelper.removeServiceInstance(getServiceName(), mKeyServiceInstance);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Handler binds to the calling thread's looper, so clearServiceInfo runs in a later
        // message, after finish has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                clearServiceInfo();
            }
        });
        if (SPModuleServiceManager.getInstance().getAuthService() != null) {
            SPModuleServiceManager.getInstance().getAuthService().cancelThirdLogin();
            SPModuleServiceManager.getInstance().getAuthService().clearAppLoginCallback();
        }
    }

    /**
     * For example an intent from SPActivityHelper.startActivityClearTop carries CLEAR_TOP, so this
     * activity finishes itself when it receives it.
     */
    protected void checkClearTop(Intent intent) {

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            this.finish();
        }
    }

    @Override
    public void onAuthStart() {
        showLoading();
    }

    @Override
    public void onAuthSucceed(SPIUser wifiAuthResult) {
        hideLoading();
    }

    @Override
    public void onAuthFail(SPError error) {
        hideLoading();
    }

    /**
     * Removes the task's entry class only for an SPBaseEntryService, matching the registration
     * done in onCreate, and then removes the instance for this name and key.
     */
    private void clearServiceInfo() {
        Object instance = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        if (instance instanceof SPBaseEntryService) {
            int taskId = getTaskId();
            SPWalletTaskManager.getInstance().removeEntryClsByTask(taskId);
        }
        SPServiceHelper.removeServiceInstance(getServiceName(), mKeyServiceInstance);
    }
}
