/*
 * Runs the SMS-code step of a payment-password reset. onCreate reads the request data from the
 * fragment arguments, and onViewCreated binds the views and starts a 60-second resend countdown.
 * The resend button sends the pre-check request again, and the submit button sends the code the
 * user typed. Both requests share pwdSmsBean: a successful resend writes a new requestNo into it,
 * and submit reads whichever requestNo it holds at that moment. After a successful verification
 * the fragment opens SPResetPPActivity and finishes its host activity.
 */
package com.velvilor.wallet.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.utils.SPCountDown;
import com.velvilor.wallet.framework.utils.SPEditTextNullChecker;
import com.velvilor.wallet.framework.widget.SPClearEditText;
import com.velvilor.wallet.user.activity.SPResetPPActivity;
import com.velvilor.wallet.user.bean.SPRetrievePwdSmsBean;
import com.velvilor.wallet.user.request.SPResetPwdReq;
import com.velvilor.wallet.user.request.SPResetPwdVerifyCodeReq;
import com.velvilor.wallet.user.response.SPResetPPPreResp;
import com.velvilor.wallet.user.response.SPResetPPSmsResp;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * 短信验证码
 */
public class SPRetrieviePPSmsFragment extends SPBaseFragment implements View.OnClickListener, SPCountDown.OnCountDownListener {
    /**
     * The resend button. beginCount disables it, and onCountDownFinished enables it again. Its
     * label shows the seconds left while the countdown runs.
     */
    private TextView mVerifyBtn;
    private SPClearEditText mVerifyCode;
    /**
     * Label template holding the "[count]" placeholder. It must be loaded before beginCount first
     * calls setCountText.
     */
    private String mRemainStr;
    /**
     * Holds only the countdown from the latest beginCount call, and this is the one onDetach
     * stops.
     */
    private SPCountDown mCountDown;
    /**
     * Used both as the first label value and as the countdown length, so the two always match.
     */
    private static final int SECOND_COUNT_MAX = 60;
    /**
     * Request state shared by both network calls. The resend success path updates its requestNo.
     */
    private SPRetrievePwdSmsBean pwdSmsBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Precondition: the arguments must hold an SPRetrievePwdSmsBean under
        // "EXTRA_RETRIEVE_PWD", because onViewCreated calls getMobile on it right away.
        pwdSmsBean = (SPRetrievePwdSmsBean) bundle.getSerializable("EXTRA_RETRIEVE_PWD");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_activity_sms_validator);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here, before beginCount at the end of this method, because setCountText replaces
        // text inside this string.
        mRemainStr = getString(R.string.wifipay_verify_code_get_again);
        mVerifyCode = (SPClearEditText) view.findViewById(R.id.wifipay_sms_verify_code);
        mVerifyCode.setTag("sms");
        mVerifyCode.setLongClick();
        mVerifyBtn = (TextView) view.findViewById(R.id.wifipay_sms_btn_get_code);
        TextView unverificationCodeBtn = (TextView) view.findViewById(R.id.wifipay_unverification_code);
        TextView phoneTv = (TextView) view.findViewById(R.id.wifipay_sms_validator_phone);
        // Shows the mobile number masked by SPStringUtil.maskMobile, inside a format string that
        // takes two arguments.
        phoneTv.setText(getString(R.string.wifipay_validator_phone_sms, getString(R.string.wifipay_unknown_type), SPStringUtil.maskMobile(pwdSmsBean.getMobile())));
        Button smsSubmitBtn = (Button) view.findViewById(R.id.wifipay_sms_submit);
        SPThemeHelper.setButtonBackGround(smsSubmitBtn);
        SPThemeHelper.setButtonTextColor(smsSubmitBtn);
        mVerifyBtn.setOnClickListener(this);
        unverificationCodeBtn.setOnClickListener(this);
        smsSubmitBtn.setOnClickListener(this);
        // smsSubmitBtnChecker registers the code field as the view to check and the submit button
        // as the view to enable. getVerifyCodeBtnChecker registers only a view to enable.
        SPEditTextNullChecker getVerifyCodeBtnChecker = new SPEditTextNullChecker();
        SPEditTextNullChecker smsSubmitBtnChecker = new SPEditTextNullChecker();
        getVerifyCodeBtnChecker.addNeedEnabledView(mVerifyBtn);
        smsSubmitBtnChecker.addNeedCheckView(mVerifyCode);
        smsSubmitBtnChecker.addNeedEnabledView(smsSubmitBtn);
        // The countdown starts as soon as the view exists, so resending is blocked for the first
        // SECOND_COUNT_MAX seconds.
        beginCount();
    }

    @AutoDataInstrumented
    @Override
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        if (view.getId() == R.id.wifipay_sms_btn_get_code) {
            getVerifyCode();
        } else if (view.getId() == R.id.wifipay_unverification_code) {
            unrevCode();
        } else if (view.getId() == R.id.wifipay_sms_submit) {
            validatorCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Resending reuses the reset pre-check request with the four identity fields from the
        // bean.
        SPResetPwdReq preReq = new SPResetPwdReq();
        preReq.addParam("agreementNo", pwdSmsBean.getAgreementNo());
        preReq.addParam("certNo", pwdSmsBean.getCertNo());
        preReq.addParam("cardNo", pwdSmsBean.getCardNo());
        preReq.addParam("mobile", pwdSmsBean.getMobile());
        preReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPResetPPPreResp>() {

            @Override
            public void onSuccess(SPResetPPPreResp result, Object extra) {
                // If resultObject is null, the bean keeps its earlier requestNo.
                if (result.resultObject != null) {
                    pwdSmsBean.setRequestNo(result.resultObject.requestNo);
                }
            }
        });
        // The countdown restarts as soon as the request is sent, without waiting for the response.
        beginCount();
    }

    /**
     * Sets the label to the full count before the first tick, so the button never shows a stale
     * number.
     */
    public void beginCount() {
        setCountText(SECOND_COUNT_MAX);
        mCountDown = new SPCountDown(SECOND_COUNT_MAX);
        mCountDown.setListener(this);
        mCountDown.runTime(1000);
        mVerifyBtn.setEnabled(false);
        mVerifyBtn.setTextColor(getResources().getColor(R.color.wifipay_color_86c8fe));
    }

    private void unrevCode() {
        String hint = getResources().getString(R.string.wifipay_unreceived_auth_code);
        // The cast requires the root of this layout to be a TextView. It is inflated with no
        // parent view.
        TextView hintView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.wifipay_unverification_code, null);
        hintView.setText(hint);
        alertView("收不到验证码", "知道了", null, hintView);
    }

    /**
     * 验证验证码
     */
    private void validatorCode() {
        showProgress();
        SPResetPwdVerifyCodeReq req = new SPResetPwdVerifyCodeReq();
        req.addParam("requestNo", pwdSmsBean.getRequestNo());
        req.addParam("mobile", pwdSmsBean.getMobile());
        // Sends the field text unchanged, with no trimming or length check.
        req.addParam("validCode", mVerifyCode.getText().toString());
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPResetPPSmsResp>() {
            @Override
            public void onSuccess(SPResetPPSmsResp result, Object extra) {
                dismissProgress();
                Intent intent = new Intent();
                // The next screen gets the requestNo returned by this verification, under the
                // extra key "result".
                intent.putExtra("result", result.resultObject.requestNo);
                intent.setClass(getActivity(), SPResetPPActivity.class);
                startActivity(intent);
                // Finishing the host activity means that pressing back from the reset screen skips
                // this SMS step.
                getActivity().finish();
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                alert(error.getMessage());
                return true;
            }
        });
    }

    @Override
    public void onCountDownFinished() {
        // Unlocks resending and replaces the countdown label with the plain get-code text.
        mVerifyBtn.setEnabled(true);
        mVerifyBtn.setText(R.string.wifipay_verify_code_get);
    }

    @Override
    public void onCountDownRun(int totalSecond, int remainSecond) {
        setCountText(remainSecond);
    }

    private void setCountText(int remainSecond) {
        // For example, when remainSecond is 45, every "[count]" in the template becomes "45".
        String remainTimeStr = mRemainStr.replace("[count]", remainSecond + "");
        mVerifyBtn.setText(remainTimeStr);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mCountDown != null) {
            // Stops the latest countdown when the fragment detaches. The null check covers a
            // detach that happens before any beginCount call.
            mCountDown.stopTime();
        }
    }
}
