/*
 * Collects an ID card number through an in-app keyboard, has the server check it while it is
 * typed, and on a match starts the set-password flow. Each edit passes through afterTextChanged,
 * which shows a note for early "X" input and throttles check requests once six or more characters
 * are present. A successful check hands the server's request number to SPSetPassWordService. That
 * flow's outcome, like a back press, ends the screen with a result code the caller reads: 4 after
 * the password is set, and 6 on error or leaving.
 */
package com.velvilor.wallet.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPTextView;
import com.velvilor.wallet.framework.widget.SPValidatorInputView;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyBoardFlag;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyboardView;
import com.velvilor.wallet.home.request.SPValidatorIdCardReq;
import com.velvilor.wallet.home.response.SPVerifyIDCardResp;

/**
 * 身份证号输入界面
 */
public class SPValidatorIDCardActivity extends SPBaseActivity implements TextWatcher, Handler.Callback {
    /**
     * Custom keyboard that initView binds to mInputEdit with the ID flag, in place of the system
     * keyboard.
     */
    private SPVirtualKeyboardView mVirtualKeyboardView;
    private EditText mInputEdit;
    /**
     * Note row and its text, shared by the early "X" warning and by server error messages.
     */
    private LinearLayout mMessageNote;
    private SPTextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_validate_idcard);
        setTitleContent(SPResourcesUtil.getString(R.string.wifipay_idcard_title));
        initView();
    }

    private void initView() {
        mInputEdit = (SPValidatorInputView) findViewById(R.id.wifipay_idcard_safe_edit);
        mVirtualKeyboardView = (SPVirtualKeyboardView) findViewById(R.id.wifipay_bottom_virtual_keyboard);
        // The keyboard is tied to the field before the text listener is added, so typing goes
        // through the custom keys.
        mVirtualKeyboardView.setEditTextClick(mInputEdit, SPVirtualKeyBoardFlag.ID);
        mVirtualKeyboardView.setNotUseSystemKeyBoard(mInputEdit);
        mInputEdit.addTextChangedListener(this);
        mMessageNote = (LinearLayout) findViewById(R.id.wifipay_idcard_message_note);
        mMessage = (SPTextView) findViewById(R.id.wifipay_idcard_message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message delivered to this callback clears the field, which then runs
        // afterTextChanged with an empty string.
        mInputEdit.setText("");
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Time of the last check request, used to allow at most one request per second before the
     * number is complete.
     */
    private long mCurrentTimeMillis = 0;

    @Override
    public void afterTextChanged(Editable s) {
        // An empty string matches no branch below, so clearing the field changes nothing on
        // screen.
        String psd = s.toString();
        // Fewer than six characters containing "X" shows the note; fewer than six without it hides
        // the note.
        if (psd.length() < 6 && psd.contains("X")) {
            mMessageNote.setVisibility(View.VISIBLE);
            mMessage.setText(getString(R.string.wifipay_idcard_message_note));
        } else if (psd.length() > 0 && psd.length() < 6) {
            mMessageNote.setVisibility(View.GONE);
        } else if (psd.length() >= 6) {
            // Example of the throttle below: the 6th character at t=0 is sent, because
            // mCurrentTimeMillis starts at 0; the 7th at t=500 ms is skipped; the 8th at t=1200 ms
            // is sent.
            long timeMillis = System.currentTimeMillis();
            // Edits less than 1000 ms after the last request are skipped, except the full 18
            // characters, so the complete number is always sent for checking.
            if (timeMillis - mCurrentTimeMillis > 1000 || psd.length() == 18) {
                mCurrentTimeMillis = timeMillis;
                checkIdCard(psd);
            }
        }
    }

    private void checkIdCard(String psd) {
        SPValidatorIdCardReq netCall = new SPValidatorIdCardReq();
        netCall.addParam("idCard", psd);
        netCall.buildNetCall().sendAsync(new SPGenericNetCallback<SPVerifyIDCardResp>() {
            @Override
            public void onBefore(Object obj) {
                super.onBefore(obj);
                showPayProgress();
            }

            @Override
            public void onSuccess(SPVerifyIDCardResp response, Object obj) {
                if (response != null) {
                    SPSetPassWordService setPassWordService = new SPSetPassWordService();
                    // The server's requestNo links the password flow to this verified number.
                    setPassWordService.setRequestNo(response.resultObject.requestNo);
                    setPassWordService.startSetPassWordInner(SPValidatorIDCardActivity.this, new SPSetPassWordService.SPISetPassWordResultCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            Intent intent = new Intent();
                            // Result code 4 tells the caller the password was set; the empty
                            // Intent carries no extra data.
                            SPValidatorIDCardActivity.this.setResult(4, intent);
                            SPValidatorIDCardActivity.this.finish();
                        }

                        @Override
                        public void onError(SPError mError) {
                            Intent intent = new Intent();
                            // Result code 6 is the same code onBackClick uses, so the caller sees
                            // a failed flow and leaving the screen alike.
                            SPValidatorIDCardActivity.this.setResult(6, intent);
                            SPValidatorIDCardActivity.this.finish();
                        }
                    });

                }
            }

            @Override
            public boolean onError(SPError error, Object obj) {
                //显示错误信息
                mMessageNote.setVisibility(View.VISIBLE);
                mMessage.setText(error.getMessage());
                return false;
            }

            @Override
            public void onAfter(Object obj) {
                super.onAfter(obj);
                // Closes the progress shown in onBefore once the request ends.
                dismissProgress();
            }
        });
    }

    @Override
    public boolean onTitleLeftClick() {
        // The title-bar back arrow ends the screen the same way as the back key, with result 6.
        onBackClick();
        return true;
    }

    @Override
    public void onBackPressed() {
        // onBackClick sets result 6 and finishes; the finish in super.onBackPressed() is then a
        // no-op.
        onBackClick();
        super.onBackPressed();
    }

    private void onBackClick() {
        this.setResult(6);
        this.finish();
    }
}
