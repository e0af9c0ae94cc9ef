package com.velvilor.wallet.user.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.user.request.SPConfirmResetPwdReq;
import com.velvilor.wallet.user.response.SPResetPPConfirmResp;

/**
 * 重置支付密码
 * <p>
 * Last step of retrieving a forgotten password: the SMS step hands over the request number
 * ("result"); the new password is typed twice and confirmed with /payPwd/confirmResetPwd2.htm.
 */
public class SPResetPPActivity extends SPBaseActivity implements SPSixInputBox.onCompletedListener, SPSafeKeyboard.onPasswordChanged {

    private SPSafeKeyboard mKeyboard;
    private SPSixInputBox mInputBox;
    private TextView mNote;

    private String mRequestNo;
    /**
     * Ticket of the first entry; null while the first entry is being typed.
     */
    private String mFirstPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.wifipay_activity_password_setting);
        setTitleContent(getString(R.string.wifipay_reset_pay_pwd_title));
        mNote = (TextView) findViewById(R.id.wifipay_pp_setting_note);
        mInputBox = (SPSixInputBox) findViewById(R.id.wifipay_pp_setting_safe_edit);
        mKeyboard = (SPSafeKeyboard) findViewById(R.id.wifipay_pp_setting_safe_keyboard);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
        mRequestNo = getIntent().getStringExtra("result");
        showFirstStep();
    }

    private void showFirstStep() {
        mFirstPwd = null;
        mNote.setText(R.string.wifipay_reset_pay_pwd_note);
        cleanPwd();
    }

    @Override
    public void invokeKeyboard() {
        mKeyboard.show();
    }

    @Override
    public void addPassword() {
        mInputBox.add();
    }

    @Override
    public void deletePassword(boolean deleteAll) {
        if (deleteAll) {
            mInputBox.deleteAll();
        } else {
            mInputBox.delete();
        }
    }

    @Override
    public void onCompletedAdd() {
        // The first entry needs no request, so the progress is only shown for the confirmation.
        if (mFirstPwd != null) {
            showPayProgress();
        }
    }

    @Override
    public void onCompleted(final boolean isOk, String resultCode, String resultMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isOk) {
                    dismissProgress();
                    cleanPwd();
                    alert(SPResourcesUtil.getString(R.string.wifipay_pwd_crypto_error));
                    return;
                }
                if (mFirstPwd == null) {
                    mFirstPwd = mKeyboard.getPassword();
                    mNote.setText(R.string.wifipay_set_pay_pwd_confirm_note);
                    cleanPwd();
                } else {
                    confirmReset(mKeyboard.getPassword());
                }
            }
        });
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
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    cleanPwd();
                    return false;
                }
                showFirstStep();
                alert(error.getMessage());
                return true;
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                dismissProgress();
            }
        });
    }

    private void cleanPwd() {
        mKeyboard.deletePassword(true);
        mKeyboard.init();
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
        alert("", getString(R.string.wifipay_give_up_retrieve_pp), getString(R.string.wifipay_common_yes), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                finish();
            }
        }, getString(R.string.wifipay_common_no), null, true);
    }
}
