/*
 * Changes a digit payment password in three steps kept in mStep: the current password, the new
 * one, then a confirmation. Each time the secure keyboard delivers a full password, onInput stores
 * it and toStep moves on. The confirm step sends all three to the server. A wrong or locked
 * password sends the user back to the first step and shows a dialog; other errors go to the input
 * helper. Coming back to the screen restarts at the first step.
 */
package com.velvilor.wallet.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.business.SPPasswordInputHelper;
import com.velvilor.wallet.user.business.SPPreRetrievePP;
import com.velvilor.wallet.user.request.SPModifyPwdReq;
import com.velvilor.wallet.user.response.SPSetPwdResp;

/**
 * 修改支付密码
 * <p>
 * Opened by the router (SPPreModifyPP) for a user with a digit password: the current password,
 * then the new one twice, are typed on the secure keyboard and sent to /payPwd/modifyPwd2.htm.
 */
public class SPModifyOldPPActivity extends SPBaseActivity implements SPPasswordInputHelper.onInputListener, SPPreRetrievePP.onListener {

    /**
     * The steps run in this order; onInput moves from one to the next.
     */
    private static final int STEP_OLD = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private SPPasswordInputHelper mPwdInput;
    private TextView mNote;

    private int mStep;
    private String mOldPwd;
    private String mNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_password_setting);
        setTitleContent(getString(R.string.wifipay_modify_pay_pwd_title));
        mNote = (TextView) findViewById(R.id.wifipay_pp_setting_note);
        mPwdInput = new SPPasswordInputHelper(this, R.id.wifipay_pp_setting_safe_edit, R.id.wifipay_pp_setting_safe_keyboard, this);
        toStep(STEP_OLD);
    }

    /**
     * Entering a step clears the passwords of that step and the ones after it, and always empties
     * the input field.
     */
    private void toStep(int step) {
        mStep = step;
        if (step == STEP_OLD) {
            mOldPwd = null;
            mNewPwd = null;
            mNote.setText(R.string.wifipay_modify_pay_pwd_old_note);
        } else if (step == STEP_NEW) {
            mNewPwd = null;
            mNote.setText(R.string.wifipay_set_pay_pwd_note);
        } else {
            mNote.setText(R.string.wifipay_set_pay_pwd_confirm_note);
        }
        mPwdInput.cleanPwd();
    }

    @Override
    public void onInputFull() {
        // Progress is shown only on the last step; onAfter dismisses it.
        if (mStep == STEP_CONFIRM) {
            showPayProgress();
        }
    }

    @Override
    public void onInput(String pwd) {
        if (mStep == STEP_OLD) {
            mOldPwd = pwd;
            toStep(STEP_NEW);
        } else if (mStep == STEP_NEW) {
            mNewPwd = pwd;
            toStep(STEP_CONFIRM);
        } else {
            // New and confirm passwords are not compared here; the server receives all three.
            modifyPwd(pwd);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After leaving and coming back, the stored passwords are dropped and entry starts over.
        toStep(STEP_OLD);
    }

    private void modifyPwd(String confirmPwd) {
        SPModifyPwdReq req = new SPModifyPwdReq();
        req.addParam("oldPayPwd", mOldPwd);
        req.addParam("newPayPwd", mNewPwd);
        req.addParam("confirmPayPwd", confirmPwd);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPSetPwdResp>() {
            @Override
            public void onSuccess(SPSetPwdResp resp, Object extra) {
                toast(getString(R.string.wifipay_modify_pay_pwd_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(error.getCode())) {
                    // On a lock or wrong-password error the step is reset before the dialog shows,
                    // so the user has to type all three passwords again.
                    toStep(STEP_OLD);
                    showPwdLocked(error.getMessage());
                } else if (SPResponseCode.PAY_PWD_ERROR.getCode().equals(error.getCode())) {
                    toStep(STEP_OLD);
                    showPwdError(error.getMessage());
                } else {
                    // Other errors are handed to the input helper, and its return value says
                    // whether they were handled.
                    return mPwdInput.onRequestError(error);
                }
                // True marks the two password errors as handled here.
                return true;
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                // Dismisses the progress that onInputFull showed on the confirm step.
                dismissProgress();
            }
        });
    }

    private void showPwdLocked(String message) {
        alertView("", message, SPResourcesUtil.getString(R.string.wifipay_forget_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                // "Forgot password" starts the retrieve check, whose afterCheck closes this
                // screen.
                retrievePayPwd();
            }
        }, SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                // The other button closes the screen, because a locked password cannot be retried
                // here.
                finish();
            }
        }, false, null);
    }

    /**
     * "Retry" starts again from the current password.
     */
    private void showPwdError(String message) {
        alertView("", message, SPResourcesUtil.getString(R.string.wifipay_forget_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                // Same retrieve path as for a locked password.
                retrievePayPwd();
            }
        }, SPResourcesUtil.getString(R.string.wifipay_common_repeat), null, false, null);
    }

    private void retrievePayPwd() {
        // This activity is both the context and the listener, so afterCheck below is called back
        // on it.
        new SPPreRetrievePP(this, this).check();
    }

    @Override
    public void afterCheck() {
        // Ends the modify screen once the retrieve check is done.
        finish();
    }
}
