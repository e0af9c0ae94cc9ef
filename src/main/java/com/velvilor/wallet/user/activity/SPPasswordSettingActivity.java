package com.velvilor.wallet.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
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
public class SPPasswordSettingActivity extends SPBaseServiceActivity implements SPSixInputBox.onCompletedListener, SPSafeKeyboard.onPasswordChanged {

    private static final String SOURCE = "SET_PASSWORD";

    private SPSafeKeyboard mKeyboard;
    private SPSixInputBox mInputBox;
    private TextView mNote;

    private SPSetPassWordService mSetPassWordService;
    /**
     * Ticket of the first entry; null while the first entry is being typed.
     */
    private String mFirstPwd;
    /**
     * Request number of the confirmation: the one answered to the first entry, else the service's.
     */
    private String mConfirmRequestNo;
    private boolean mCallbackDone;

    public static void startActivityForResult(@NonNull SPBaseActivity activity, int setPasswordServiceKey, int requestCode) {
        Intent intent = new Intent(activity, SPPasswordSettingActivity.class);
        intent.putExtra(KEY_SERVICE_INSTANCE, setPasswordServiceKey);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.wifipay_activity_password_setting);
        setTitleContent(getString(R.string.wifipay_set_pay_pwd_title));
        mNote = (TextView) findViewById(R.id.wifipay_pp_setting_note);
        mInputBox = (SPSixInputBox) findViewById(R.id.wifipay_pp_setting_safe_edit);
        mKeyboard = (SPSafeKeyboard) findViewById(R.id.wifipay_pp_setting_safe_keyboard);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);

        Object service = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        if (service instanceof SPSetPassWordService) {
            mSetPassWordService = (SPSetPassWordService) service;
        } else {
            // Nothing to report to: the service is gone (e.g. the process was restarted).
            finish();
            return;
        }
        SPAnalyUtils.addPasswordSetEnterEvent(this, SOURCE);
        showFirstStep();
    }

    @NonNull
    @Override
    protected String getServiceName() {
        return SPSetPassWordService.SERVICE_KEY_PASSWORD_SERVICE;
    }

    private void showFirstStep() {
        mFirstPwd = null;
        mConfirmRequestNo = null;
        mNote.setText(R.string.wifipay_set_pay_pwd_note);
        cleanPwd();
    }

    private void showConfirmStep() {
        mNote.setText(R.string.wifipay_set_pay_pwd_confirm_note);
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
        showPayProgress();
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
                    submitFirst(mKeyboard.getPassword());
                } else {
                    submitConfirm(mKeyboard.getPassword());
                }
            }
        });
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
                mFirstPwd = pwd;
                mConfirmRequestNo = TextUtils.isEmpty(resp.resultObject) ? mSetPassWordService.getRequestNo() : resp.resultObject;
                showConfirmStep();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    cleanPwd();
                    return false;
                }
                // e.g. a password too simple: type it again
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

    /**
     * 确认输入
     */
    private void submitConfirm(final String confirmPwd) {
        SPSetPwd2Req req = new SPSetPwd2Req();
        req.addParam("requestNo", mConfirmRequestNo);
        req.addParam("payPwd", mFirstPwd);
        req.addParam("confirmPayPwd", confirmPwd);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPSetPwdResp>() {
            @Override
            public void onSuccess(SPSetPwdResp resp, Object extra) {
                SPAnalyUtils.addPasswordSetResultEvent(SPPasswordSettingActivity.this, SOURCE, resp.resultCode, resp.resultMessage);
                mSetPassWordService.setPassWord(confirmPwd);
                mCallbackDone = true;
                if (mSetPassWordService.getmSetPasswordCallback() != null) {
                    mSetPassWordService.getmSetPasswordCallback().onSuccess(resp);
                }
                finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                SPAnalyUtils.addPasswordSetResultEvent(SPPasswordSettingActivity.this, SOURCE, error.getCode(), error.getMessage());
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    cleanPwd();
                    return false;
                }
                // The two entries differ or the server refused: start again from the first one.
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
        alert("", getString(R.string.wifipay_give_up_set_pay_pwd), getString(R.string.wifipay_common_yes), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                cancel();
            }
        }, getString(R.string.wifipay_common_no), null, true);
    }

    /**
     * The caller learns of a cancel once, with code -3.
     */
    private void cancel() {
        if (!mCallbackDone && mSetPassWordService != null && mSetPassWordService.getmSetPasswordCallback() != null) {
            mCallbackDone = true;
            mSetPassWordService.getmSetPasswordCallback().onError(new SPError("-3", "用户取消"));
        }
        finish();
    }
}
