/*
 * Checks the user's six-digit payment password before the card-number step. The input box and the
 * safe keyboard are wired to each other: keyboard callbacks add or delete masked digits in the
 * box, and the box asks for the keyboard to be shown. When entry completes with crypto true, the
 * keyboard's password is sent for verification. Success stores the password on the hosting
 * SPBindCardActivity and switches to the card-number fragment. Errors open a dialog offering
 * password retrieval, with a second button that either finishes the activity (locked) or clears
 * the input for a retry.
 */
package com.velvilor.wallet.bindcard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.request.SPPwdVerifyReq;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

/**
 * Listens to both the six-digit box and the safe keyboard, and to the password-retrieval
 * pre-check.
 */
public class SPBindCardVerifyPasswordFragment extends SPBaseFragment implements SPSixInputBox.onCompletedListener, SPSafeKeyboard.onPasswordChanged, SPPreRetrievePP.onListener {
    private SPSafeKeyboard mKeyboard;
    private SPSixInputBox mInputBox;

    private BindCardParams bindcardParams;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // the password is entered; the card-number step clears it again.
        this.getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Hides the system soft keyboard because entry goes through the in-app safe keyboard.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindcardParams = (BindCardParams) getArguments().getSerializable("bindcardParams");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_activity_password_bindcard_verify);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputBox = (SPSixInputBox) view.findViewById(R.id.wifipay_pp_verify_safe_edit);
        mKeyboard = (SPSafeKeyboard) view.findViewById(R.id.wifipay_pp_verify_safe_keyboard);
        initView();
    }

    private void initView() {
        String title = getBaseActivity().getString(R.string.wifipay_single_pwd_title);
        getBaseActivity().setTitleContent(title);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
    }

    @Override
    public void invokeKeyboard() {
        mKeyboard.show();
    }

    @Override
    public void deletePassword(boolean all) {
        // The keyboard reports a delete; all clears every digit in the box, otherwise only the
        // last one is removed.
        if (all) {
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
    public void onCompleted(final boolean crypto, String password, String key) {
        runOnUiThreadSafely(new Runnable() {
            @Override
            public void run() {
                if (crypto) {
                    verifyPP();
                } else {
                    cleanPwd();
                    alert(SPResourcesUtil.getString(R.string.wifipay_pwd_crypto_error));
                }
            }
        });
    }

    @Override
    public void onCompletedAdd() {
        showPayProgress();
    }

    protected void verifyPP() {
        SPPwdVerifyReq req = new SPPwdVerifyReq();
        // The password sent is read from the keyboard, not from the password argument of
        // onCompleted.
        req.addParam("payPwd", mKeyboard.getPassword());
        req.addParam("extJson", "");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onSuccess(SPBaseNetResponse response, Object reqTag) {
                handleVerifyPwd(response);
            }

            @Override
            public boolean onError(SPError error, Object reqTag) {
                // General network errors are left unhandled here (false is returned); other errors
                // go to handleVerifyPwd and true is returned.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                } else {
                    handleVerifyPwd(error);
                }
                return true;
            }
        });
    }


    public void handleVerifyPwd(Object response) {

        dismissProgress();
        if (null != response) {
            // Any SPBaseNetResponse counts as success. The host must be an SPBindCardActivity,
            // which keeps the verified password for later steps.
            if (response instanceof SPBaseNetResponse) {
                ((SPBindCardActivity) getBaseActivity()).setPwd(mKeyboard.getPassword());
                afterVerifySuccess();
            } else if (response instanceof SPError) {
                SPError error = (SPError) response;
                // A locked password gets the dialog that finishes the activity; every other error
                // gets the retry dialog.
                if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(error.getCode())) {
                    showPwdLocked(error.getMessage());
                } else {
                    showVerifyError(error.getMessage());
                }
            }
        }
    }

    private void afterVerifySuccess() {
        Bundle args = new Bundle();

        args.putSerializable("bindcardParams", bindcardParams);
        // The card-number step receives only the bind parameters.
        onSwitch(R.id.wifipay_fragment_card_number, args);
    }

    private void showPwdLocked(String errorMsg) {
        // Forget-password clears the entry and starts retrieval; the acknowledge button finishes
        // the activity.
        alertView("",
                errorMsg,
                SPResourcesUtil.getString(R.string.wifipay_forget_pwd),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        cleanPwd();
                        retrievePayPwd();
                    }
                },
                SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know),
                new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {
                        getBaseActivity().finish();
                    }
                },
                false, null);
    }

    private void showVerifyError(String errorMsg) {
        alertView("",
                errorMsg,
                SPResourcesUtil.getString(R.string.wifipay_forget_pwd),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        cleanPwd();
                        retrievePayPwd();
                    }
                },
                SPResourcesUtil.getString(R.string.wifipay_common_repeat),
                new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {
                        // Retry only clears the entry so the user can type again.
                        cleanPwd();
                    }
                },
                false, null);
    }

    private void cleanPwd() {
        // Clears every digit and then resets the keyboard for new input.
        mKeyboard.deletePassword(true);
        mKeyboard.init();
    }

    private void retrievePayPwd() {
        // The pre-check calls back afterCheck, which finishes this activity.
        new SPPreRetrievePP(getBaseActivity(), this).check();
    }

    @Override
    public void afterCheck() {
        getBaseActivity().finish();
    }
}
