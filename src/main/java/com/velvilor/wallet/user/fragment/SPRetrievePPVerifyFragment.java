/*
 * Collects the card number, ID number and mobile and sends them to the reset pre-check; on success
 * it opens the SMS page. bindArgs reads the chosen card and the params from the arguments and runs
 * again when the fragment is shown again. The chosen card decides where cardNo and agreementNo
 * come from, and whether the card-number field is shown. verify checks the inputs locally first,
 * and any failed check shows a toast and sends nothing. On success, the current arguments plus a
 * SPRetrievePwdSmsBean go to the SMS page.
 */
package com.velvilor.wallet.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bindcard.bean.SPBankCard;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.utils.SPEditTextNullChecker;
import com.velvilor.wallet.user.bean.SPRetrievePwdParams;
import com.velvilor.wallet.user.bean.SPRetrievePwdSmsBean;
import com.velvilor.wallet.user.request.SPResetPwdReq;
import com.velvilor.wallet.user.response.SPResetPPPreResp;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * 找回支付密码：验证身份
 * <p>
 * The holder's ID number and the card's reserved mobile (and the card number, when no bound card
 * was chosen) are checked by /payPwd/resetPwdPreCheck.htm, which sends the SMS code; the SMS page
 * (SPRetrieviePPSmsFragment) gets them with the request number.
 */
public class SPRetrievePPVerifyFragment extends SPBaseFragment implements View.OnClickListener {

    private TextView mCardInfo;
    private TextView mTrueName;
    private EditText mCardNo;
    private EditText mCertNo;
    private EditText mMobile;

    /**
     * Null means the user types the card number into mCardNo.
     */
    private SPBankCard mCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_fragment_retrieve_pp_verify);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCardInfo = (TextView) view.findViewById(R.id.wifipay_retrieve_pp_card_info);
        mTrueName = (TextView) view.findViewById(R.id.wifipay_retrieve_pp_true_name);
        mCardNo = (EditText) view.findViewById(R.id.wifipay_retrieve_pp_card_no);
        mCertNo = (EditText) view.findViewById(R.id.wifipay_retrieve_pp_cert_no);
        mMobile = (EditText) view.findViewById(R.id.wifipay_retrieve_pp_mobile);
        Button nextBtn = (Button) view.findViewById(R.id.wifipay_retrieve_pp_next);
        SPThemeHelper.setButtonBackGround(nextBtn);
        SPThemeHelper.setButtonTextColor(nextBtn);
        nextBtn.setOnClickListener(this);

        // Only the ID and mobile fields are registered; an empty typed card number is caught in
        // verify instead.
        SPEditTextNullChecker checker = new SPEditTextNullChecker();
        checker.addNeedCheckView(mCertNo);
        checker.addNeedCheckView(mMobile);
        checker.addNeedEnabledView(nextBtn);
        // Called after all views are found, since it fills them.
        bindArgs();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again with other arguments (another card chosen).
        if (!hidden && getView() != null) {
            bindArgs();
        }
    }

    private void bindArgs() {
        Bundle args = getArguments();
        // Both values come from the same arguments that SPRetrievePPCardFragment copies over; a
        // missing bundle leaves a typed-card page with no name shown.
        mCard = args == null ? null : (SPBankCard) args.getSerializable(SPRetrievePPCardFragment.KEY_RETRIEVE_CARD);
        SPRetrievePwdParams params = args == null ? null : (SPRetrievePwdParams) args.getSerializable("retrive_param");
        if (mCard != null) {
            mCardInfo.setVisibility(View.VISIBLE);
            mCardInfo.setText(SPRetrievePPCardFragment.getCardLabel(mCard));
            mCardNo.setVisibility(View.GONE);
        } else {
            mCardInfo.setVisibility(View.GONE);
            mCardNo.setVisibility(View.VISIBLE);
        }
        if (params != null && !TextUtils.isEmpty(params.trueName)) {
            mTrueName.setVisibility(View.VISIBLE);
            mTrueName.setText(params.trueName);
        } else {
            mTrueName.setVisibility(View.GONE);
        }
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_retrieve_pp_next) {
            verify();
        }
    }

    private void verify() {
        // Example: a typed "6222 0000 1234" becomes "622200001234"; a chosen card uses its stored
        // cardNo as it is.
        final String cardNo = mCard != null ? mCard.cardNo : mCardNo.getText().toString().replace(" ", "");
        // A typed card has no agreement number, so an empty string is sent.
        final String agreementNo = mCard != null ? mCard.agreementNo : "";
        final String certNo = mCertNo.getText().toString().trim();
        final String mobile = mMobile.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            toast(getString(R.string.wifipay_retrieve_pp_card_no_error));
            return;
        }
        if (!SPStringUtil.checkIDCard(certNo)) {
            toast(getString(R.string.wifipay_bankcard_id_card_error));
            return;
        }
        // Accepts exactly 11 digits starting with 1: "13800138000" passes, while "+8613800138000"
        // and "1380013800" fail.
        if (!mobile.matches("^1\\d{10}$")) {
            toast(getString(R.string.wifipay_retrieve_pp_mobile_error));
            return;
        }
        SPResetPwdReq req = new SPResetPwdReq();
        req.addParam("agreementNo", agreementNo);
        req.addParam("certNo", certNo);
        req.addParam("cardNo", cardNo);
        req.addParam("mobile", mobile);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPResetPPPreResp>() {
            @Override
            public void onBefore(Object extra) {
                super.onBefore(extra);
                // Opened here rather than on input, because this page has no password keyboard to
                // signal a full entry.
                showPayProgress();
            }

            @Override
            public void onSuccess(SPResetPPPreResp resp, Object extra) {
                SPRetrievePwdSmsBean smsBean = new SPRetrievePwdSmsBean();
                smsBean.setAgreementNo(agreementNo);
                smsBean.setCertNo(certNo);
                smsBean.setCardNo(cardNo);
                smsBean.setMobile(mobile);
                // Falls back to "" when the response carries no resultObject.
                smsBean.setRequestNo(resp.resultObject == null ? "" : resp.resultObject.requestNo);
                Bundle args = new Bundle();
                // Keeps the params and the chosen card in the arguments, so going back or moving
                // on still has them.
                if (getArguments() != null) {
                    args.putAll(getArguments());
                }
                args.putSerializable("EXTRA_RETRIEVE_PWD", smsBean);
                onSwitch(R.id.wifipay_fragment_pp_sms, args);
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // A general network error is left to the default handling and gets no alert of its
                // own.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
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
}
