/*
 * Unbinds a bank card after the user enters the payment password. The agreement id and card number
 * come from the intent, and an SPPasswordInputHelper wired to the page's safe edit field and
 * keyboard calls back into this page. onInputFull shows progress and onInput sends the unbind
 * request with the password, and onAfter dismisses the progress. Each reply, success or error, is
 * logged through SPAnalyUtils with the card number, and errors are handed back to the password
 * helper.
 */
package com.velvilor.wallet.home.bankcard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.bankcard.request.SPUnBindCardReq;
import com.velvilor.wallet.user.business.SPPasswordInputHelper;

/**
 * 解绑银行卡: asks for the payment password, then cancels the card's agreement. Started by the
 * router (toUnBindCard) with "agreement_id" and "card_no"; finishes with RESULT_OK once the card
 * is unbound.
 */
public class SPUnBindCardActivity extends SPBaseActivity implements SPPasswordInputHelper.onInputListener {
    private SPPasswordInputHelper mPwdInput;
    private String mAgreementNo;
    private String mCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.wifipay_home_unbind_card_title));
        setContentView(R.layout.wifipay_activity_password_general);
        // The agreement id is what the server unbinds, sent as agreementNo; the card number is
        // used only for analytics.
        mAgreementNo = getIntent().getStringExtra("agreement_id");
        mCardNo = getIntent().getStringExtra("card_no");
        // Input comes only from the safe keyboard, and the password page may not be captured.
        mPwdInput = new SPPasswordInputHelper(this, R.id.wifipay_pp_general_safe_edit, R.id.wifipay_pp_general_safe_keyboard, this);
        TextView noteView = (TextView) findViewById(R.id.wifipay_pp_general_note);
        noteView.setText(getString(R.string.wifipay_home_unbind_card_note));
        noteView.setGravity(Gravity.CENTER);
    }

    @Override
    public void onInputFull() {
        // Progress appears as soon as the password is complete, before onInput sends it; onAfter
        // of the request removes it.
        showPayProgress();
    }

    @Override
    public void onInput(String pwd) {
        unBindCard(pwd);
    }

    /**
     * Each attempt starts from an empty keyboard.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        mPwdInput.cleanPwd();
    }

    private void unBindCard(String pwd) {
        SPUnBindCardReq req = new SPUnBindCardReq();
        req.addParam("agreementNo", mAgreementNo);
        req.addParam("payPwd", pwd);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onSuccess(SPBaseNetResponse response, Object tag) {
                SPAnalyUtils.catUnBindCard(SPUnBindCardActivity.this, response.resultCode, response.resultMessage, mCardNo);
                // A reply that is not successful leaves the page open with no toast; only the
                // analytics call records it.
                if (response.isSuccessful()) {
                    toast(getString(R.string.wifipay_home_unbind_card_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                SPAnalyUtils.catUnBindCard(SPUnBindCardActivity.this, error.getCode(), error.getMessage(), mCardNo);
                // The password helper decides how the error is shown, and its return value becomes
                // this callback's result.
                return mPwdInput.onRequestError(error);
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }
        });
    }
}
