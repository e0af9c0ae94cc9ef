/*
 * Starts the payment password setting screen and keeps the caller's result callback, plus password
 * and request number fields, on this instance. It registers itself with SPServiceHelper under one
 * fixed key, so a second start while an instance is registered is ignored. The started activity
 * receives the hashCode under which this instance was registered.
 */
package com.velvilor.wallet.api;

import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.user.activity.SPPasswordSettingActivity;

/**
 * <p/>
 * 设置支付密码服务
 * <p>
 *
 */
public class SPSetPassWordService {
    private String passWord;

    private String requestNo;

    public static final String SERVICE_KEY_PASSWORD_SERVICE = "SERVICE_KEY_SET_PASSWORD_SERVICE";

    private SPISetPassWordResultCallback mSetPasswordCallback;

    /**
     * 设置密码回调接口
     */
    public interface SPISetPassWordResultCallback {
        void onSuccess(Object result);

        void onError(SPError error);
    }

    /**
     * 内部设置密码方法
     *
     * @param currentActivity     当前Activity对象
     * @param setPasswordCallback 设置密码回调接口
     */
    public void startSetPassWordInner(@NonNull SPBaseActivity currentActivity, @NonNull SPISetPassWordResultCallback setPasswordCallback) {
        // The callback is stored before the check, so it is kept on this instance even when the
        // start is ignored.
        mSetPasswordCallback = setPasswordCallback;
        if (!SPServiceHelper.isServiceInstanceExist(SERVICE_KEY_PASSWORD_SERVICE)) {
            SPServiceHelper.putServiceInstance(SERVICE_KEY_PASSWORD_SERVICE, hashCode(), this);
            // The activity is given the same hashCode used for registration, with 0 as the third
            // argument.
            SPPasswordSettingActivity.startActivityForResult(currentActivity, hashCode(), 0);
        } else {
            SPLog.w("Start bindcard again, ignored!!");
        }
    }

    public SPISetPassWordResultCallback getmSetPasswordCallback() {
        return mSetPasswordCallback;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
}
