/*
 * Collects a six-digit payment password with a custom keyboard and six-cell input box, then
 * verifies it with one of two server requests chosen by the passed business code. Keyboard
 * callbacks (invokeKeyboard, deletePassword, addPassword) drive the input box. Once six digits are
 * in, onCompletedAdd shows progress and onCompleted picks the request. On success the hosting
 * activity finishes with a result. Error dialogs let the user retry, start password retrieval
 * through SPPreRetrievePP, or close the screen.
 */
package com.velvilor.wallet.bindcard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.bindcard.bean.CheckPasswordParams;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.request.SPAutoRenewReq;
import com.velvilor.wallet.bizbase.request.SPPwdVerifyReq;
import com.velvilor.wallet.bizbase.response.SPAutoPaySignResp;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.home.code.bean.SPNewResponseCode;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

/**
 * 校验支付密码输入页面
 */
public class SPNewPasswordSingleVerifyFragment extends SPBaseFragment implements SPSixInputBox.onCompletedListener, SPSafeKeyboard.onPasswordChanged, SPPreRetrievePP.onListener {
    private SPSixInputBox mInputBox;
    private SPSafeKeyboard mKeyboard;
    private TextView noteView;
    private CheckPasswordParams checkPasswordParams;
    private String bindCardType;
    /**
     * Result code passed to setResult only in the auto-pay path; the ordinary verification path
     * uses Activity.RESULT_OK instead.
     */
    private int resultCode = 18;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the system soft keyboard hidden, since digits come from the custom safe keyboard.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Requires arguments to be set, and a "bindcardParams" value that is either absent or a
        // CheckPasswordParams, otherwise the cast throws; a null value is tolerated later and
        // routes to verifyPP.
        checkPasswordParams = (CheckPasswordParams) getArguments().getSerializable("bindcardParams");

        //禁止截屏
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_activity_password_general);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputBox = (SPSixInputBox) view.findViewById(R.id.wifipay_pp_general_safe_edit);
        mKeyboard = (SPSafeKeyboard) view.findViewById(R.id.wifipay_pp_general_safe_keyboard);
        noteView = (TextView) view.findViewById(R.id.wifipay_pp_general_note);
        initView();
    }

    private void initView() {
        String notetext = getString(R.string.wifipay_verify_pp_note);
        noteView.setText(notetext);
        noteView.setGravity(Gravity.CENTER);
        noteView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.wifipay_xxh_space_9px), 0, 0);
        // The fragment itself is the listener for both widgets, so input-box and keyboard events
        // all come back to the overrides below.
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
        getBaseActivity().setTitleContent(getBaseActivity().getString(R.string.wifipay_single_pwd_title));
    }

    @Override
    public void invokeKeyboard() {
        mKeyboard.show();

    }

    @Override
    public void deletePassword(boolean isBan) {
        // isBan chooses between deleteAll and delete on the input box.
        if (isBan) {
            mInputBox.deleteAll();
        } else {
            mInputBox.delete();
        }
    }

    @Override
    public void addPassword() {
        mInputBox.add();
    }

    @Override
    public void onCompleted(boolean isComplete, String encryptPassword, String encryKey) {
        // isComplete false is the encryption-failure case, so the input is cleared and an alert is
        // shown. For example, bizcode "AUTOPAY" goes to verifyPPFromAutoPay, while null params or
        // any other bizcode goes to verifyPP.
        if (isComplete) {
            if (checkPasswordParams != null && "AUTOPAY".equals(checkPasswordParams.getBizcode())) {
                verifyPPFromAutoPay();
            } else {
                verifyPP();
            }
        } else {
            //加密失败
            cleanPwd();
            alert(getString(R.string.wifipay_pwd_crypto_error));
        }
    }

    @Override
    public void onCompletedAdd() {
        /**
         * 输入完六位密码后展示加载中动画
         */
        showPayProgress();
    }

    protected void verifyPP() {
        //密码校验
        SPPwdVerifyReq verifyReq = new SPPwdVerifyReq();
        // The password value sent is read from the keyboard, not from the input box.
        verifyReq.addParam("payPwd", mKeyboard.getPassword());
        verifyReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onSuccess(SPBaseNetResponse response, Object tag) {
                dismissProgress();
                // A null or unsuccessful response skips afterVerifySuccess, so the screen stays
                // open.
                if (response != null && response.isSuccessful()) {
                    afterVerifySuccess();
                }
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                // Returning false hands general network errors to the callback's default handling;
                // returning true marks the error as handled here.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    //通用网络错误不在此处理
                    return false;
                }
                // A locked password gets the locked dialog, whose negative button closes the
                // screen; every other code gets the retry dialog.
                if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(error.getCode())) {//密码被锁定
                    showPwdLocked(error.getMessage());
                } else {
                    showVerifyError(error.getMessage());
                }
                return true;

            }
        });
    }

    private void verifyPPFromAutoPay() {
        // The agreement number and session come from the hosting activity's intent, not from the
        // fragment arguments.
        String contractid = getActivity().getIntent().getStringExtra("agreementNo");
        String session = getActivity().getIntent().getStringExtra("session");

        SPAutoRenewReq autoRenewReq = new SPAutoRenewReq();
        autoRenewReq.addParam("password", mKeyboard.getPassword());
        autoRenewReq.addParam("agreementNo", contractid);
        autoRenewReq.addParam("sessionId", session);
        autoRenewReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPAutoPaySignResp>() {

            @Override
            public void onSuccess(SPAutoPaySignResp response, Object extra) {
                Intent intent = new Intent();
                // The server's result code and description are passed back to the caller under the
                // keys "code" and "msg".
                intent.putExtra("code", response.resultCode);
                intent.putExtra("msg", response.errorCodeDes);
                getActivity().setResult(resultCode, intent);
                //关闭支付界面
                getActivity().finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // Only password-wrong, password-not-exists and password-locked codes are handled
                // here; any other code returns false and falls to default handling.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    //通用网络错误不在此处理
                    return false;
                } else if (SPNewResponseCode.PASSWORD_ERROR.getCode().equals(error.getCode()) || SPNewResponseCode.PASSWORD_NOT_EXISTS.getCode().equals(error.getCode())) {
                    //密码错误
                    showVerifyError(error.getMessage());
                    return true;
                } else if (SPNewResponseCode.PASSWORD_LOCKED.getCode().equals(error.getCode())) {
                    //密码被锁定
                    showPwdLocked(error.getMessage());
                    return true;
                } else {
                    return false;
                }
            }

        });
    }


    /**
     * 密码被锁定
     */
    private void showPwdLocked(String message) {
        // Title-less dialog. The positive button clears the input and starts password retrieval;
        // the negative button closes the hosting activity.
        alertView("", message, getString(R.string.wifipay_forget_pwd), new SPAlertDialog.onPositiveListener() {

            @Override
            public void onPositive() {
                cleanPwd();
                //忘记密码
                retrievePayPwd();
            }
        }, getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onNegativeListener() {

            @Override
            public void onNegative() {
                getBaseActivity().finish();
            }
        }, false, null);
    }

    private void showVerifyError(String msg) {
        // Same dialog as the locked case, except the negative "repeat" button only clears the
        // input so the user can try again.
        alertView("", msg, getString(R.string.wifipay_forget_pwd), new SPAlertDialog.onPositiveListener() {

            @Override
            public void onPositive() {
                cleanPwd();
                //忘记密码
                retrievePayPwd();
            }
        }, getString(R.string.wifipay_common_repeat), new SPAlertDialog.onNegativeListener() {

            @Override
            public void onNegative() {
                cleanPwd();
            }
        }, false, null);
    }

    private void cleanPwd() {
        // The full-delete call is followed by init to reset the keyboard state for fresh entry.
        mKeyboard.deletePassword(true);
        mKeyboard.init();
    }

    private void retrievePayPwd() {
        //忘记密码--修改支付密码
        new SPPreRetrievePP(getBaseActivity(), this).check();
    }

    @Override
    public void afterCheck() {
        // Closes the hosting activity once the retrieval check has run, ending this verification
        // flow.
        getBaseActivity().finish();
    }

    private void afterVerifySuccess() {
        // The caller gets the checked (encrypted) password, e.g. to turn the payment code on.
        Intent intent = new Intent();
        // Returns the same keyboard value that was sent as "payPwd" in verifyPP.
        intent.putExtra("payPwd", mKeyboard.getPassword());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
