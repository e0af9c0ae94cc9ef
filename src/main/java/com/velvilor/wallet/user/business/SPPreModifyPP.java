/*
 * Decides whether the user may enter the modify-payment-password screen. check sends one
 * asynchronous digit-password query, showing progress before it and dismissing it after. The
 * callback maps the outcome to a wallet state, and afterQueryDigitPwd acts on it. An available
 * wallet opens the modify screen, and a missing digit password offers to start retrieval through
 * SPPreRetrievePP. Other errors that are not common network errors are shown as a toast.
 */
package com.velvilor.wallet.user.business;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.request.SPQueryNumPwdReq;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

/**
 * 功能描述 校验进入修改密码流程
 */

public class SPPreModifyPP {
    private SPBaseActivity mActivity;
    /**
     * State codes run -1, 1, 2, 3; only the last two lead to an action in afterQueryDigitPwd.
     */
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_NO_WALLET = 1;
    private static final int STATE_NO_DIGIT_PWD = STATE_NO_WALLET + 1;
    private static final int STATE_WALLET_AVAILABLE = STATE_NO_DIGIT_PWD + 1;
    private int walletState;

    public SPPreModifyPP(SPBaseActivity activity) {
        this.mActivity = activity;
    }

    public void check() {
        queryDigitPwd();
    }

    private void queryDigitPwd() {
        new SPQueryNumPwdReq().buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                mActivity.showProgress();
            }

            @Override
            public void onSuccess(SPBaseNetResponse response, Object tag) {
                // A response that arrives but is not successful sets no state and triggers no
                // action or message.
                if (response.isSuccessful()) {
                    walletState = STATE_WALLET_AVAILABLE;
                    afterQueryDigitPwd(walletState, response.resultMessage);
                }
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                // Common network error codes return false, so this callback does not claim them.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                final String resultCode = error.getCode();
                String resultMessage = error.getMessage();
                // Reset first so a state from an earlier call cannot carry over; an unrelated code
                // stays -1 and is only toasted.
                walletState = STATE_UNKNOWN;
                if (SPResponseCode.ACCOUNT_NOT_EXISTS.getCode().equals(resultCode)) {
                    walletState = STATE_NO_WALLET;
                } else if (SPResponseCode.NO_DIGIT_PWD.getCode().equals(resultCode)) {
                    walletState = STATE_NO_DIGIT_PWD;
                }
                if (walletState == STATE_UNKNOWN) {
                    mActivity.toast(resultMessage);
                } else {
                    afterQueryDigitPwd(walletState, resultMessage);
                }
                return true;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                mActivity.dismissProgress();
            }
        });
    }

    private void afterQueryDigitPwd(int walletState, String resultMessage) {
        // STATE_NO_WALLET reaches here but matches neither branch, so nothing is shown when the
        // account does not exist.
        if (walletState == STATE_WALLET_AVAILABLE) {
            SPRouterManager.newInstance().getRouter(mActivity).intent2ModifyOldPP();
        } else if (walletState == STATE_NO_DIGIT_PWD) {
            showNoPwdError();
        }
    }

    private void showNoPwdError() {
        mActivity.alert(SPResourcesUtil.getString(R.string.wifipay_alert_text_set_pay_pwd),
                SPResourcesUtil.getString(R.string.wifipay_alert_btn_set_pay_pwd), new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        retrievePayPwd();
                    }
                });
    }

    private void retrievePayPwd() {
        // A null listener is passed, so retrieval runs without an afterCheck callback.
        new SPPreRetrievePP(mActivity, null).check();
    }


}
