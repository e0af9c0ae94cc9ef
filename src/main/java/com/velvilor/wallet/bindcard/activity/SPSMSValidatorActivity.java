/*
 * Drives the SMS step of binding a bank card: the screen reads the card holder's details and a
 * request number from its intent, then starts a countdown on the "get code" button as soon as it
 * opens. The resend button calls the pre-sign request, which replaces the stored request number.
 * The submit button sends that number with the typed code to the sign request. On success it opens
 * SPBindCardActivity with the result; on error it shows a toast and stays here. onDestroy stops
 * the countdown timer and closes any progress dialog.
 */
package com.velvilor.wallet.bindcard.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardPreSignResp;
import com.velvilor.wallet.bindcard.request.SPDoSignReq;
import com.velvilor.wallet.bindcard.request.SPPreSignReq;
import com.velvilor.wallet.bindcard.respone.SPBindCardDoSignResp;
import com.velvilor.wallet.bindcard.utils.SPBindCardEventDot;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.utils.SPCountDown;
import com.velvilor.wallet.framework.utils.SPEditTextNullChecker;
import com.velvilor.wallet.framework.widget.SPClearEditText;
import com.velvilor.wallet.pay.common.manager.SPPayCommonHelper;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * 短信验证码界面
 */
public class SPSMSValidatorActivity extends SPBaseActivity implements View.OnClickListener, SPCountDown.OnCountDownListener {
    /**
     * Length of the resend countdown, in seconds; beginCount and setCountText both start from this
     * value.
     */
    private static final int SECOND_COUNT_MAX = 60;
    public static final String NAME = "BindCard";
    /**
     * Sent with the SMS code in validatorCode. A successful reSendCode overwrites it, so a submit
     * always uses the number from the latest pre-sign.
     */
    private String requestNo;//申请时获得的requestNo
    private String bankNum;//银行卡号
    private String cerNo;//证件号
    private String trueName;//真实姓名
    private String mobile;//手机号
    private String bankCode;
    private String bankType;
    private TextView mVerifyBtn;//获取验证码按钮
    private SPClearEditText mVerifyCode;
    private SPCountDown mCountDown;
    private String mRemainStr;
    private BindCardParams bindCardParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_sms_validator);
        initView();
    }

    private void initView() {
        setTitleContent(getString(R.string.wifipay_verify_smsphone));
        requestNo = getIntent().getStringExtra("requestNo");
        bankNum = getIntent().getStringExtra("bank_num");
        cerNo = getIntent().getStringExtra("cerNO");
        trueName = getIntent().getStringExtra("trueName");
        mobile = getIntent().getStringExtra("mobile");
        bankCode = getIntent().getStringExtra("bank_code");
        bankType = getIntent().getStringExtra("bank_type");
        bindCardParams = (BindCardParams) getIntent().getSerializableExtra("bindcardParams");
        // Template for the countdown label. setCountText swaps its "[count]" placeholder for the
        // remaining seconds.
        mRemainStr = getString(R.string.wifipay_verify_code_get_again);
        //验证码输入框
        mVerifyCode = (SPClearEditText) findViewById(R.id.wifipay_sms_verify_code);
        mVerifyCode.setTag("sms");
        mVerifyCode.setLongClick();
        //获取验证码按钮
        mVerifyBtn = (TextView) findViewById(R.id.wifipay_sms_btn_get_code);
        //收不到验证码入口
        TextView tv_unreceived_auth_code = (TextView) findViewById(R.id.wifipay_unverification_code);
        //提示信息
        TextView hintText = (TextView) findViewById(R.id.wifipay_sms_validator_phone);
        // Shows the card type name and the masked mobile number, so the user can tell where the
        // code was sent.
        hintText.setText(getString(R.string.wifipay_validator_phone_sms, SPPayCommonHelper.getTypeName(this, bindCardParams), SPStringUtil.maskMobile(mobile)));
        Button submitBtn = (Button) findViewById(R.id.wifipay_sms_submit);
        SPThemeHelper.setButtonBackGround(submitBtn);
        SPThemeHelper.setButtonTextColor(submitBtn);
        mVerifyBtn.setOnClickListener(this);
        tv_unreceived_auth_code.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        /**
         * 以下是对Edittext的修改进行监听检测
         */
        SPEditTextNullChecker checker1 = new SPEditTextNullChecker();
        // Only checker2 is given a view to watch. It keeps the submit button tied to whether the
        // code field is empty.
        SPEditTextNullChecker checker2 = new SPEditTextNullChecker();

        //******** 验证码 *********//
        checker1.addNeedEnabledView(mVerifyBtn);
        //******** 确定按钮 *********//
        checker2.addNeedCheckView(mVerifyCode);
        checker2.addNeedEnabledView(submitBtn);

        //开始倒计时
        beginCount();
    }

    /**
     * 校验短信验证码
     */
    private void validatorCode() {
        // Submits the typed code against requestNo. The bind-card source header is built from the
        // token app id, the bind scene and the merchant id in bindCardParams, so bindCardParams
        // must be non-null here.
        SPDoSignReq doSignReq = new SPDoSignReq();
        doSignReq.addHeader("bindCardSource",
                SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindCardParams.getBindCardScene(),
                        "1.0.16", bindCardParams.getMerchantId()));
        doSignReq.addParam("requestNo", requestNo); // 获取申请绑定信息接口返回的requestNo
        doSignReq.addParam("validCode", mVerifyCode.getText().toString().trim()); // 短信验证码
        doSignReq.addParam("needSetPayPwd", "Y");
        doSignReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPBindCardDoSignResp>() {
            @Override
            public void onBefore(Object extra) {
                super.onBefore(extra);
                // onBefore shows the progress dialog and onAfter dismisses it, so the dialog
                // covers the whole request whether it succeeds or fails.
                showPayProgress();
            }

            @Override
            public void onSuccess(SPBindCardDoSignResp spBindCardDoSignResp, Object extra) {
                // Opens the result screen first, then logs the outcome event with the response's
                // result code and message.
                doSignBindCard(spBindCardDoSignResp);
                SPBindCardEventDot.bindCard(SPSMSValidatorActivity.this, SPSMSValidatorActivity.this.getClass().getSimpleName(), spBindCardDoSignResp.resultCode,
                        spBindCardDoSignResp.resultMessage,
                        SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindCardParams.getBindCardScene(),
                                "1.0.16", bindCardParams.getMerchantId()));
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // A failure goes through the same handler as a success; the handler toasts the
                // error message and the user stays on this screen to retry.
                doSignBindCard(error);
                SPBindCardEventDot.bindCard(SPSMSValidatorActivity.this, SPSMSValidatorActivity.this.getClass().getSimpleName(), error.getCode(), error.getMessage(),
                        SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindCardParams.getBindCardScene(),
                                "1.0.16", bindCardParams.getMerchantId()));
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
     * 处理doSign结果
     */
    private void doSignBindCard(Object result) {
        // The parameter is typed Object so both callbacks can share this method. Null, or any type
        // other than the two checked below, does nothing.
        if (result != null) {
            if (result instanceof SPBindCardDoSignResp) {
                SPBindCardDoSignResp spBindCardDoSignResp = (SPBindCardDoSignResp) result;
                Bundle mBundle = new Bundle();
                // The response travels under "sp_bindcard_result_key", and SPBindCardActivity is
                // started with a clear-top helper.
                mBundle.putSerializable("sp_bindcard_result_key", spBindCardDoSignResp);
                SPBindCardActivity.startActivityClearTop(SPSMSValidatorActivity.this, mBundle);
            } else {// 验证短信失败，提示错误原因，并且停留在短信验证界面
                if (result instanceof SPError) {
                    SPError spError = (SPError) result;
                    toast(spError.getMessage());
                }
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void beginCount() {
        // Sets the label to the full count before the timer's first tick, so the button never
        // shows stale text. Disabling the button here blocks another resend until
        // onCountDownFinished enables it again.
        setCountText(SECOND_COUNT_MAX);
        mCountDown = new SPCountDown(SECOND_COUNT_MAX);
        mCountDown.setListener(this);
        mCountDown.runTime(1000);
        mVerifyBtn.setEnabled(false);
        mVerifyBtn.setTextColor(getResources().getColor(R.color.wifipay_color_86c8fe));
    }

    private void setCountText(int time) {
        // For example, with 60 seconds left, "[count]" in mRemainStr becomes "60".
        String countStr = mRemainStr.replace("[count]", time + "");
        mVerifyBtn.setText(countStr);
    }

    @Override
    public void onCountDownFinished() {
        // Runs once the countdown ends. It re-enables the button and switches it back to the
        // normal colour and the "get code" text.
        mVerifyBtn.setEnabled(true);
        mVerifyBtn.setTextColor(getResources().getColor(R.color.wifipay_color_0285f0));
        mVerifyBtn.setText(R.string.wifipay_verify_code_gain);
    }

    @Override
    public void onCountDownRun(int total, int seconds) {
        // Each tick writes the remaining seconds into the label through the "[count]" template.
        setCountText(seconds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDown != null) {
            // Stops the timer so its listener does not update views after the activity is
            // destroyed.
            mCountDown.stopTime();
        }
        // Closes the progress dialog in case a sign request is still running when the screen
        // closes.
        dismissProgress();
    }

    @AutoDataInstrumented
    @Override
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        if (view.getId() == R.id.wifipay_sms_btn_get_code) {
            // beginCount runs before the request goes out. It disables the button at once, so
            // repeated taps cannot start several resends while one is in flight.
            beginCount();
            reSendCode();
        } else if (view.getId() == R.id.wifipay_unverification_code) {
            unrevCode();
        } else if (view.getId() == R.id.wifipay_sms_submit) {
            // Logs the submit step with the same bind-card source string as the request, then
            // sends the code.
            SPBindCardEventDot.nextStep3(SPSMSValidatorActivity.this, getClass().getSimpleName(),
                    SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindCardParams.getBindCardScene(),
                            "1.0.16", bindCardParams.getMerchantId()));
            validatorCode();
        }
    }

    private void reSendCode() {
        // Sends the same card holder details from the intent to the pre-sign request, which sends
        // a fresh SMS. Only a success changes state here: it stores the new requestNo for the next
        // submit.
        SPPreSignReq preSignReq = new SPPreSignReq();
        preSignReq.addParam("bankCode", bankCode);//银行卡编码
        preSignReq.addParam("cardNo", bankNum);//银行卡号
        preSignReq.addParam("cardType", bankType);
        preSignReq.addParam("trueName", trueName);//姓名
        preSignReq.addParam("certNo", cerNo);
        preSignReq.addParam("mobile", mobile);//手机号
        preSignReq.buildNetCall().sendAsync(new SPGenericNetCallback<BindCardPreSignResp>() {
            @Override
            public void onSuccess(BindCardPreSignResp bindCardPreSignResp, Object extra) {
                requestNo = bindCardPreSignResp.resultObject.requestNo;
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                return false;
            }
        });
    }

    private void unrevCode() {
        String content = getResources().getString(R.string.wifipay_unreceived_auth_code);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflates the help text layout with no parent and shows it as the body of a simple alert
        // with a single dismiss button.
        TextView text = (TextView) inflater.inflate(R.layout.wifipay_unverification_code, null);
        text.setText(content);
        alertView("收不到验证码", "知道了", null, text);
    }
}
