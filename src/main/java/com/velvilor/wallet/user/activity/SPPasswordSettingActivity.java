/*
 * Runs the set-password flow for an SPSetPassWordService that a caller registered and passed by
 * key. onCreate finds that service, then the input helper reports two events: onInputFull opens a
 * progress dialog, and onInput delivers the ticket. onInput picks the step by mFirstPwd: the first
 * ticket goes to submitFirst, and once the server accepts it, the next ticket goes to
 * submitConfirm. Refused entries return through the helper's onRestart to showFirstStep, which
 * clears mFirstPwd and mConfirmRequestNo. mCallbackDone makes sure the service's callback hears
 * either success or cancel, never both.
 */
package com.velvilor.wallet.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.business.SPPasswordInputHelper;
import com.velvilor.wallet.user.request.SPSetPwd2Req;
import com.velvilor.wallet.user.request.SPSetPwdReq;
import com.velvilor.wallet.user.response.SPSetPwdResp;

/**
 * 设置支付密码
 * <p>
 * Started by SPSetPassWordService: the password is typed twice on the secure keyboard. The first
 * entry goes to /hps/setPayPwd.htm with the service's requestNo, the confirmation to
 * /hps/setPayPwd2.htm; the outcome goes to the service's callback, and on success the service
 * keeps the password ticket for the caller's next request.
 */
public class SPPasswordSettingActivity extends SPBaseServiceActivity implements SPPasswordInputHelper.onInputListener {

    /**
     * Used as the source of both analytics events, the page-enter event and the set-result event.
     */
    private static final String SOURCE = "SET_PASSWORD";

    /**
     * Has to be built after setContentView, because the helper looks up the six-box field and the
     * keyboard by id.
     */
    private SPPasswordInputHelper mPwdInput;
    private TextView mNote;

    /**
     * Stays null only when onCreate finishes early; cancel checks for that case.
     */
    private SPSetPassWordService mSetPassWordService;
    /**
     * Ticket of the first entry; null while the first entry is being typed.
     */
    private String mFirstPwd;
    /**
     * Request number of the confirmation: the one answered to the first entry, else the service's.
     */
    private String mConfirmRequestNo;
    /**
     * Set before the success callback and before the cancel error, so a give-up dialog confirmed
     * after success reports nothing more.
     */
    private boolean mCallbackDone;

    /**
     * This activity never calls setResult, so the outcome reaches the caller only through the
     * service's callback.
     */
    public static void startActivityForResult(@NonNull SPBaseActivity activity, int setPasswordServiceKey, int requestCode) {
        Intent intent = new Intent(activity, SPPasswordSettingActivity.class);
        intent.putExtra(KEY_SERVICE_INSTANCE, setPasswordServiceKey);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_password_setting);
        setTitleContent(getString(R.string.wifipay_set_pay_pwd_title));
        mNote = (TextView) findViewById(R.id.wifipay_pp_setting_note);
        mPwdInput = new SPPasswordInputHelper(this, R.id.wifipay_pp_setting_safe_edit, R.id.wifipay_pp_setting_safe_keyboard, this);

        // getServiceName together with mKeyServiceInstance selects the instance the caller
        // registered; any other result, null included, fails the instanceof test and the page
        // closes.
        Object service = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        if (service instanceof SPSetPassWordService) {
            mSetPassWordService = (SPSetPassWordService) service;
        } else {
            // Nothing to report to: the service is gone (e.g. the process was restarted).
            finish();
            return;
        }
        // Logged only after the service is found, so a page that closes at once records no enter
        // event.
        SPAnalyUtils.addPasswordSetEnterEvent(this, SOURCE);
        // Starts from the same cleared state that a refused entry returns to.
        showFirstStep();
    }

    @NonNull
    @Override
    protected String getServiceName() {
        // The name used with mKeyServiceInstance in the onCreate lookup.
        return SPSetPassWordService.SERVICE_KEY_PASSWORD_SERVICE;
    }

    /**
     * Clearing both fields sends the next ticket to submitFirst again and drops any request number
     * the server answered earlier.
     */
    private void showFirstStep() {
        mFirstPwd = null;
        mConfirmRequestNo = null;
        mNote.setText(R.string.wifipay_set_pay_pwd_note);
        mPwdInput.cleanPwd();
    }

    /**
     * mFirstPwd and mConfirmRequestNo are kept; only the note and the keyboard are reset.
     */
    private void showConfirmStep() {
        mNote.setText(R.string.wifipay_set_pay_pwd_confirm_note);
        mPwdInput.cleanPwd();
    }

    @Override
    public void onInputFull() {
        // The progress is closed by the request's onAfter, or by the helper when encryption fails.
        showPayProgress();
    }

    @Override
    public void onInput(String pwd) {
        // Example: the first ticket arrives with mFirstPwd null and goes to submitFirst; its
        // success sets mFirstPwd, so the second ticket goes to submitConfirm.
        if (mFirstPwd == null) {
            submitFirst(pwd);
        } else {
            submitConfirm(pwd);
        }
    }

    /**
     * A refused entry (e.g. a password too simple, or two entries that differ): type it again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Because this is also Activity.onRestart (super is called), it runs as well when the page
        // comes back from the background, and the user then starts the entry over.
        showFirstStep();
    }

    /**
     * 第一次输入
     */
    private void submitFirst(final String pwd) {
        SPSetPwdReq req = new SPSetPwdReq();
        req.addParam("requestNo", mSetPassWordService.getRequestNo());
        req.addParam("payPwd", pwd);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPSetPwdResp>() {
            @Override
            public void onSuccess(SPSetPwdResp resp, Object extra) {
                // Saved only once the server accepts the entry, so a refused first entry leaves
                // the page on step one.
                mFirstPwd = pwd;
                // Example: a resultObject of null or "" keeps the service's requestNo; a non-empty
                // value replaces it for the confirmation.
                mConfirmRequestNo = TextUtils.isEmpty(resp.resultObject) ? mSetPassWordService.getRequestNo() : resp.resultObject;
                showConfirmStep();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // A general network error only clears the entry and stays on this step; any other
                // error goes back through onRestart and is shown.
                return mPwdInput.onRequestError(error);
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                // Closes the progress that onInputFull opened, whether the request succeeded or
                // failed.
                dismissProgress();
            }
        });
    }

    /**
     * 确认输入
     */
    private void submitConfirm(final String confirmPwd) {
        SPSetPwd2Req req = new SPSetPwd2Req();
        // Uses the request number chosen in submitFirst; the first ticket is sent again alongside
        // the confirmation.
        req.addParam("requestNo", mConfirmRequestNo);
        req.addParam("payPwd", mFirstPwd);
        req.addParam("confirmPayPwd", confirmPwd);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPSetPwdResp>() {
            @Override
            public void onSuccess(SPSetPwdResp resp, Object extra) {
                SPAnalyUtils.addPasswordSetResultEvent(SPPasswordSettingActivity.this, SOURCE, resp.resultCode, resp.resultMessage);
                // The service keeps the confirmation ticket for the caller's next request.
                mSetPassWordService.setPassWord(confirmPwd);
                // Set before the callback runs, so a later cancel cannot add an error.
                mCallbackDone = true;
                if (mSetPassWordService.getmSetPasswordCallback() != null) {
                    mSetPassWordService.getmSetPasswordCallback().onSuccess(resp);
                }
                finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // The result event is logged only for the confirmation step, on both success and
                // failure.
                SPAnalyUtils.addPasswordSetResultEvent(SPPasswordSettingActivity.this, SOURCE, error.getCode(), error.getMessage());
                return mPwdInput.onRequestError(error);
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                dismissProgress();
            }
        });
    }

    @Override
    public boolean onTitleLeftClick() {
        giveUpHint();
        // The page is left only through the dialog's "yes".
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never closes the page.
        giveUpHint();
    }

    private void giveUpHint() {
        mPwdInput.giveUpHint(getString(R.string.wifipay_give_up_set_pay_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                cancel();
            }
        });
    }

    /**
     * The caller learns of a cancel once, with code -3.
     */
    private void cancel() {
        // Example: after a successful confirmation mCallbackDone is already true, so the page just
        // finishes. When onCreate ended early, mSetPassWordService is null and no callback is
        // made.
        if (!mCallbackDone && mSetPassWordService != null && mSetPassWordService.getmSetPasswordCallback() != null) {
            mCallbackDone = true;
            mSetPassWordService.getmSetPasswordCallback().onError(new SPError("-3", "用户取消"));
        }
        // Runs even when there is no callback to report to.
        finish();
    }
}
