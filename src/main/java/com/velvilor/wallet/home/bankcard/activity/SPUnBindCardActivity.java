package com.velvilor.wallet.home.bankcard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.home.bankcard.request.SPUnBindCardReq;

/**
 * 解绑银行卡: asks for the payment password, then cancels the card's agreement. Started by the
 * router (toUnBindCard) with "agreement_id" and "card_no"; finishes with RESULT_OK once the card
 * is unbound.
 */
public class SPUnBindCardActivity extends SPBaseActivity implements SPSixInputBox.onCompletedListener,
        SPSafeKeyboard.onPasswordChanged {
    private SPSixInputBox mInputBox;
    private SPSafeKeyboard mKeyboard;
    private String mAgreementNo;
    private String mCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Input comes only from the safe keyboard, and the password page may not be captured.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setTitleContent(getString(R.string.wifipay_home_unbind_card_title));
        setContentView(R.layout.wifipay_activity_password_general);
        mAgreementNo = getIntent().getStringExtra("agreement_id");
        mCardNo = getIntent().getStringExtra("card_no");
        mInputBox = (SPSixInputBox) findViewById(R.id.wifipay_pp_general_safe_edit);
        mKeyboard = (SPSafeKeyboard) findViewById(R.id.wifipay_pp_general_safe_keyboard);
        TextView noteView = (TextView) findViewById(R.id.wifipay_pp_general_note);
        noteView.setText(getString(R.string.wifipay_home_unbind_card_note));
        noteView.setGravity(Gravity.CENTER);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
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
    public void onCompleted(boolean isOk, String resultCode, String resultMsg) {
        if (isOk) {
            unBindCard();
        } else {
            dismissProgress();
            cleanPwd();
            alert(getString(R.string.wifipay_pwd_crypto_error));
        }
    }

    private void unBindCard() {
        SPUnBindCardReq req = new SPUnBindCardReq();
        req.addParam("agreementNo", mAgreementNo);
        req.addParam("payPwd", mKeyboard.getPassword());
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onSuccess(SPBaseNetResponse response, Object tag) {
                SPAnalyUtils.catUnBindCard(SPUnBindCardActivity.this, response.resultCode, response.resultMessage, mCardNo);
                if (response.isSuccessful()) {
                    toast(getString(R.string.wifipay_home_unbind_card_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                SPAnalyUtils.catUnBindCard(SPUnBindCardActivity.this, error.getCode(), error.getMessage(), mCardNo);
                cleanPwd();
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                alert(error.getMessage());
                return true;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }
        });
    }

    /**
     * Each attempt starts from an empty keyboard.
     */
    private void cleanPwd() {
        mKeyboard.deletePassword(true);
        mKeyboard.init();
    }
}
