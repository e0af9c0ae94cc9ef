/*
 * Unfreezes the wallet account after the user enters a real name, an ID number and an SMS code.
 * onCreate starts two lookups at once: initData fills and locks the name field when the server
 * knows the real name, and queryInfo shows the masked login name. Tapping the get-code area checks
 * the ID and the name, starts a 60-second countdown that disables the area, and stores the reply's
 * requestNo. The commit button runs the same checks, then sends the name, ID, code and mRequestNo
 * in the unfreeze request and closes the screen on success. onDestroy stops any running countdown.
 */
package com.velvilor.wallet.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.request.SPQueryInfoReq;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.request.SPThawUnfreezeReq;
import com.velvilor.wallet.bizbase.request.SPThawVerifyCodeReq;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.response.SPQueryRNInfoResp;
import com.velvilor.wallet.bizbase.response.SPThawVerifyCodeResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.router.SPPayRequestCode;
import com.velvilor.wallet.framework.utils.SPCountDown;
import com.velvilor.wallet.framework.utils.SPTextCheckWatcher;
import com.velvilor.wallet.framework.widget.SPButton;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyBoardFlag;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyboardView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPThawAccountActivity extends SPBaseActivity implements View.OnClickListener, SPCountDown.OnCountDownListener {

    /**
     * Length of the resend countdown in seconds; it is also the first number shown.
     */
    private static final int SECOND_COUNT_MAX = 60;

    private SPHomeCztInfoResp homeCztInfoResp;

    private SPEditTextView editViewName;

    private SPEditTextView editViewIdCard;

    private SPEditTextView editViewSmsCode;

    private LinearLayout linearGetSms;

    private TextView tvSmsMessage;

    private SPButton btnCommit;

    private TextView tvPhone;

    /**
     * Resend text template; setCountText fills its [count] placeholder every second.
     */
    private String mRemainStr;

    /**
     * A new one is created on each code request, so the field stays null until the first request.
     */
    private SPCountDown mCountDown;

    /**
     * requestNo from the SMS-code reply. If no code was requested it stays the empty string, and
     * it is sent as is with the unfreeze request.
     */
    private String mRequestNo = "";

    private SPTextCheckWatcher mWatcher;

    private SPVirtualKeyboardView mVirtualKeyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_thaw_account);
        setTitleContent(getString(R.string.wifipay_thawaccount_title));

        initView();
        initData();
        queryInfo();
    }

    public static void startThawAccount(Activity context) {
        Intent intent = new Intent(context, SPThawAccountActivity.class);
        // The caller's onActivityResult receives REQUEST_CONDE_SECOND as the request code when
        // this screen closes.
        context.startActivityForResult(intent, SPPayRequestCode.REQUEST_CONDE_SECOND);
    }

    private void initData() {
        SPQueryInfoReq ciReq = new SPQueryInfoReq();
        ciReq.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
        ciReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryRNInfoResp>() {

            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                showPayProgress();
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }

            @Override
            public void onSuccess(SPQueryRNInfoResp response, Object tag) {
                if (response != null) {
                    // Only a successful reply with a non-empty trueName fills the field; the field
                    // is then styled grey and disabled so the user cannot edit the known name.
                    if (response.isSuccessful() && response.resultObject != null && !TextUtils.isEmpty(response.resultObject.trueName)) {
                        editViewName.setText(response.resultObject.trueName);
                        editViewName.setWPTextAppearance(R.style.wifipay_font_9a9a9a_45);
                        editViewName.setEnabled(false);
                    }
                }
            }
        });
    }

    private void initView() {
        mRemainStr = getString(R.string.wifipay_verify_code_get_again);
        editViewName = ((SPEditTextView) findViewById(R.id.wifipay_thaw_account_name));
        editViewIdCard = ((SPEditTextView) findViewById(R.id.wifipay_thaw_account_card_id));
        editViewSmsCode = ((SPEditTextView) findViewById(R.id.wifipay_thaw_account_verify_code));
        linearGetSms = ((LinearLayout) findViewById(R.id.wifipay_thaw_account_get_verify));
        tvSmsMessage = ((TextView) findViewById(R.id.wifipay_thaw_account_verify_message));
        btnCommit = (SPButton)findViewById(R.id.wifipay_thaw_account_btn);
        tvPhone = ((TextView) findViewById(R.id.wifipay_thaw_account_phone_message));
        mVirtualKeyboardView = (SPVirtualKeyboardView) findViewById(R.id.wifipay_bottom_virtual_keyboard);
        linearGetSms.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        SPThemeHelper.setButtonBackGround(btnCommit);
        SPThemeHelper.setButtonTextColor(btnCommit);
        // The watcher is handed the commit button and the three input fields.
        mWatcher = new SPTextCheckWatcher(btnCommit);
        mWatcher.addEditText(editViewName.getEditText());
        mWatcher.addEditText(editViewIdCard.getEditText());
        mWatcher.addEditText(editViewSmsCode.getEditText());

        // The ID field uses the in-app keyboard with its ID layout instead of the system keyboard;
        // the name and code fields hide that keyboard.
        mVirtualKeyboardView.setNotUseSystemKeyBoard(editViewIdCard.getEditText());
        mVirtualKeyboardView.setEditTextClick(editViewIdCard.getEditText(), SPVirtualKeyBoardFlag.ID);
        mVirtualKeyboardView.setEditTextHide(editViewSmsCode.getEditText());
        mVirtualKeyboardView.setEditTextHide(editViewName.getEditText());
        editViewIdCard.requestFocus();

    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Two separate if blocks, not if/else; each returns early when a check fails, and the ID
        // number is always checked before the name.
        if (v.getId() == R.id.wifipay_thaw_account_get_verify) {
            if (checkIdCard(editViewIdCard.getText()))
                return;
            if (checkAccountName(editViewName.getText()))
                return;

            // The countdown starts before the request is sent, so the get-code area is disabled
            // right away.
            beginCount();
            SPThawVerifyCodeReq req = new SPThawVerifyCodeReq();
            req.buildNetCall().sendAsync(new SPGenericNetCallback<SPThawVerifyCodeResp>() {
                @Override
                public void onSuccess(SPThawVerifyCodeResp response, Object tag) {
                    if (response != null) {
                        mRequestNo = response.resultObject.requestNo;
                    }
                }

                @Override
                public boolean onError(SPError error, Object tag) {
                    // Errors outside the general network list are shown here, and stopTime plus
                    // onCountDownFinished end the countdown early and re-enable the area;
                    // returning true marks them handled. General network errors return false, and
                    // the countdown keeps running.
                    if (!SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                        alert(error.getMessage());
                        mCountDown.stopTime();
                        onCountDownFinished();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (v.getId() == R.id.wifipay_thaw_account_btn) {
            if (checkIdCard(editViewIdCard.getText()))
                return;
            if (checkAccountName(editViewName.getText()))
                return;
            SPThawUnfreezeReq thawUnfreezeReq = new SPThawUnfreezeReq();
            thawUnfreezeReq.addParam("realName", editViewName.getText());
            thawUnfreezeReq.addParam("certNo", editViewIdCard.getText());
            thawUnfreezeReq.addParam("verifyCode", editViewSmsCode.getText());
            // memberType is always "1"; requestNo ties the entered code to the earlier SMS
            // request.
            thawUnfreezeReq.addParam("memberType", "1");
            thawUnfreezeReq.addParam("requestNo", mRequestNo);
            thawUnfreezeReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
                @Override
                public void onBefore(Object tag) {
                    super.onBefore(tag);
                    showPayProgress();
                }

                @Override
                public void onAfter(Object tag) {
                    super.onAfter(tag);
                    dismissProgress();
                }

                @Override
                public boolean onError(SPError error, Object tag) {
                    // Returns false so every failure goes to the callback's default handling.
                    return false;
                }

                @Override
                public void onSuccess(SPBaseNetResponse response, Object tag) {
                    // On success, the server's resultMessage is shown as a toast and the screen
                    // closes.
                    if (response != null) {
                        toast(response.resultMessage);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 校验身份证
     */
    private boolean checkIdCard(String idCard) {
        // Returns true when the check fails, meaning the caller must stop: empty input, or input
        // rejected by SPStringUtil.checkIDCard, triggers the error alert.
        if (!TextUtils.isEmpty(idCard) && SPStringUtil.checkIDCard(idCard))
            return false;
        else {
            dismissProgress();
            alert(getString(R.string.wifipay_bankcard_id_card_error));
            return true;
        }
    }

    /**
     * 校验姓名
     */
    private boolean checkAccountName(String name) {
        // true here also means stop; only emptiness is checked.
        if (TextUtils.isEmpty(name)) {
            dismissProgress();
            alert(getString(R.string.wifipay_thawaccount_text));
            return true;
        }
        return false;
    }

    /**
     * 开始计时
     */
    private void beginCount() {
        // The label shows the full count before the timer starts, so it changes at once.
        setCountText(SECOND_COUNT_MAX);
        mCountDown = new SPCountDown(SECOND_COUNT_MAX);
        mCountDown.setListener(this);
        mCountDown.runTime(1000);
        linearGetSms.setEnabled(false);
        tvSmsMessage.setTextColor(getResources().getColor(R.color.wifipay_color_86c8fe));
    }

    /**
     * 显示倒计时
     */
    private void setCountText(int count) {
        // For example, a count of 42 replaces [count] in the template with 42.
        String s = mRemainStr.replace("[count]", count + "");
        tvSmsMessage.setText(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDown != null) {
            mCountDown.stopTime();
        }
    }

    @Override
    public void onCountDownFinished() {
        // Called both by the timer and directly from the SMS error path; it restores the tap area,
        // its colour and the get-code text.
        linearGetSms.setEnabled(true);
        tvSmsMessage.setTextColor(getResources().getColor(R.color.wifipay_color_0285f0));
        tvSmsMessage.setText(R.string.wifipay_verify_code_gain);
    }

    @Override
    public void onCountDownRun(int total, int second) {
        setCountText(second);
    }

    /**
     * 请求当前用户信息
     */
    private void queryInfo() {
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        req.addParam("isNeedPaymentTool", "N");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {

            @Override
            public void onSuccess(SPHomeCztInfoResp response, Object tag) {
                // Keeps only the part before the first @, e.g. "user@host" becomes "user", before
                // maskMobile masks it for the prompt.
                String account=response.resultObject.loginName;
                if(account.contains("@")){
                    account=account.substring(0,account.indexOf("@"));
                }
               tvPhone.setText(getString(R.string.wifipay_thawaccount_account_text_prompt, SPStringUtil.maskMobile(account)));
               // This callback has no onBefore of its own, so both outcomes close the progress
               // dialog that initData's request opened.
               dismissProgress();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                dismissProgress();
                return false;
            }
        });
    }
}
