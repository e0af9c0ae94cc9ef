/*
 * Base for payment channels driven by PlatformManager: each names itself, runs a method with JSON
 * params and may claim handler messages. notifyResp either cancels (checkCancel with errCode -3)
 * or merges ext, notifies through SPAsyncResp unless the channel is wifi, and finishes the
 * activity.
 */
package com.velvilor.wallet.pay.payment;

import android.app.Activity;
import android.os.Message;

import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;
import com.velvilor.wallet.pay.service.SPAsyncResp;

import org.json.JSONObject;

public abstract class SPPlatform {

    protected PlatformManager mPlatformManager;

    public SPPlatform(PlatformManager platformManager) {
        this.mPlatformManager = platformManager;
    }

    public void notifyResp(SPPayResp resp, boolean checkCancel, com.velvilor.wallet.pay.bean.SPPayResp payResp, String notifyChannel) {
        SPPayReq req = this.mPlatformManager.getPayReq();

        if (checkCancel && resp.errCode == -3) {
            this.mPlatformManager.cancelPay();
            return;
        }
        this.mPlatformManager.setAsyncRespExt(resp);
        if (!"wifi".equals(notifyChannel)) {
            Activity activity = mPlatformManager.mActivity;
            SPAsyncResp.notifyResp(activity, resp, req);
        }
        this.mPlatformManager.mActivity.finish();
    }

    /**
     * The default ignores resp and only calls payComplete.
     */
    public void sendResp(Object resp) {
        this.mPlatformManager.payComplete();
    }

    /**
     * Registry key, and the host a platform URL must carry to reach this platform.
     */
    public abstract String name();

    public abstract boolean execute(String method, JSONObject params);

    public abstract boolean handleMessage(Message message);
}
