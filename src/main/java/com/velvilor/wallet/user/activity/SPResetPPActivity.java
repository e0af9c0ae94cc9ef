/*
 * Resets a forgotten payment password. The first entry is only held on the device, and both
 * entries go to the server together in one request. onInput uses mFirstPwd to choose the step: a
 * null value stores the ticket and switches the note, otherwise confirmReset sends the request
 * number, the first ticket and the confirmation. Success returns RESULT_OK, while giving up
 * finishes with no result set.
 */
package com.velvilor.wallet.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.business.SPPasswordInputHelper;
import com.velvilor.wallet.user.request.SPConfirmResetPwdReq;
import com.velvilor.wallet.user.response.SPResetPPConfirmResp;

/**
 * 重置支付密码
 * <p>
 * Last step of retrieving a forgotten password: the SMS step hands over the request number
 * ("result"); the new password is typed twice and confirmed with /payPwd/confirmResetPwd2.htm.
 */
public class SPResetPPActivity extends SPBaseActivity implements SPPasswordInputHelper.onInputListener {

    private SPPasswordInputHelper mPwdInput;
    private TextView mNote;

    /**
     * Read from the "result" extra in onCreate; it is null when the starter did not put one.
     */
    private String mRequestNo;
    /**
     * Ticket of the first entry; null while the first entry is being typed.
     */
    private String mFirstPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_password_setting);
        setTitleContent(getString(R.string.wifipay_reset_pay_pwd_title));
        mNote = (TextView) findViewById(R.id.wifipay_pp_setting_note);
        mPwdInput = new SPPasswordInputHelper(this, R.id.wifipay_pp_setting_safe_edit, R.id.wifipay_pp_setting_safe_keyboard, this);
        mRequestNo = getIntent().getStringExtra("result");
        showFirstStep();
    }

    /**
     * Clearing mFirstPwd makes the next ticket count as the first entry again.
     */
    private void showFirstStep() {
        mFirstPwd = null;
        mNote.setText(R.string.wifipay_reset_pay_pwd_note);
        mPwdInput.cleanPwd();
    }

    @Override
    public void onInputFull() {
        // The first entry needs no request, so the progress is only shown for the confirmation.
        if (mFirstPwd != null) {
            showPayProgress();
        }
    }

    @Override
    public void onInput(String pwd) {
        if (mFirstPwd == null) {
            // Not checked by the server; a mismatch only shows up when confirmReset is refused.
            mFirstPwd = pwd;
            mNote.setText(R.string.wifipay_set_pay_pwd_confirm_note);
            mPwdInput.cleanPwd();
        } else {
            // The progress for this request was opened in onInputFull, because mFirstPwd was
            // already set.
            confirmReset(pwd);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A refused confirmation, for example two entries that differ, sends the user back to type
        // both entries again.
        showFirstStep();
    }

    private void confirmReset(String confirmPwd) {
        SPConfirmResetPwdReq req = new SPConfirmResetPwdReq();
        req.addParam("requestNo", mRequestNo);
        req.addParam("payPwd", mFirstPwd);
        req.addParam("confirmPayPwd", confirmPwd);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPResetPPConfirmResp>() {
            @Override
            public void onSuccess(SPResetPPConfirmResp resp, Object extra) {
                toast(getString(R.string.wifipay_reset_pay_pwd_success));
                // RESULT_OK is set only here; back and give-up leave the default canceled result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // See SPPasswordInputHelper.onRequestError: a general network error keeps the
                // first entry, any other error calls onRestart.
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
        return true;
    }

    @Override
    public void onBackPressed() {
        giveUpHint();
    }

    private void giveUpHint() {
        mPwdInput.giveUpHint(getString(R.string.wifipay_give_up_retrieve_pp), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                // Finishes without setResult, so the caller sees a canceled result.
                finish();
            }
        });
    }
}
