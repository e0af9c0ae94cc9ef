/*
 * Collects the bank card number for the card-binding flow and checks it with the server before
 * moving on. onCreate reads the bind parameters from the arguments and starts an async real-name
 * query. When the reply arrives, handleRealName fills a read-only owner row and keeps the reply in
 * userInfo. Pressing next sends a card BIN check with the unspaced number. Success forwards the
 * number, the BIN reply, the parameters and any known name and certificate number to the
 * identity-check fragment; failure shows an alert. The scan icon asks for camera permission and
 * then switches to the scanner fragment, passing the owner data held on the owner field.
 */
package com.velvilor.wallet.bindcard.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.request.SPCheckBinReq;
import com.velvilor.wallet.bindcard.respone.SPBindCardCheckBinResp;
import com.velvilor.wallet.bindcard.utils.SPBindCardEventDot;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.request.SPQueryInfoReq;
import com.velvilor.wallet.bizbase.response.SPQueryRNInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.utils.SPEditTextNullChecker;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyBoardFlag;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyboardView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * Hosts the card-number screen and acts as the click listener for the next button, the owner note
 * icon and the scan icon, telling them apart by view id.
 */
public class SPBindCardNumberInputFragment extends SPBaseFragment implements View.OnClickListener {
    private Button mNextBtn;
    private SPEditTextView mCardId;
    private ImageView mScanBtn;
    private SPVirtualKeyboardView mVirtualKeyboardView;
    private SPEditTextNullChecker mNullChecker;
    /**
     * Holds the last BIN check reply of type SPBindCardCheckBinResp, set in
     * handleCheckCardBinSuccess and forwarded under "cardbin".
     */
    private SPBindCardCheckBinResp res;

    private SPEditTextView mCardOwn;

    private View mOwnContainer;

    private ImageView mNote;

    /**
     * Holds the real-name query reply once handleRealName receives one; it stays null until then
     * or if the query fails, and is read when forwarding trueName and cerNumber.
     */
    private SPQueryRNInfoResp userInfo;

    /**
     * Read from the "bindcardParams" argument; supplies bizCode, scene and merchant id for
     * requests and tracking, and is passed on to every following fragment.
     */
    private BindCardParams bindcardParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity window is shared with the password step, which adds FLAG_SECURE, so this
        // step clears it on entry.
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mNullChecker = new SPEditTextNullChecker();
        // The arguments must carry a BindCardParams under "bindcardParams", because checkCardBin
        // and every tracking call read it without a null check.
        bindcardParams = (BindCardParams) getArguments().getSerializable("bindcardParams");
        // Started in onCreate, so the reply comes back asynchronously while the view is being
        // built.
        queryUserInfo();
    }

    private void queryUserInfo() {
        SPQueryInfoReq req = new SPQueryInfoReq();
        req.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryRNInfoResp>() {
            @Override
            public void onSuccess(SPQueryRNInfoResp response, Object reqTag) {
                handleRealName(response);
            }

            @Override
            public boolean onError(SPError error, Object reqTag) {
                // Error codes in the shared general network list are left unhandled here (false is
                // returned); any other error goes to handleRealName, which hides the owner row,
                // and true is returned.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                } else {
                    handleRealName(error);
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_fragment_new_card_no);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNote = (ImageView) view.findViewById(R.id.wifipay_card_own_note);
        mCardId = (SPEditTextView) view.findViewById(R.id.wifipay_bindcard_card_id);
        mCardOwn = (SPEditTextView) view.findViewById(R.id.wifipay_card_own);
        mOwnContainer = view.findViewById(R.id.wifipay_bindcard_card_own_container);
        mNextBtn = (Button) view.findViewById(R.id.wifipay_bindcard_btn_next);
        SPThemeHelper.setButtonBackGround(mNextBtn);
        SPThemeHelper.setButtonTextColor(mNextBtn);
        mScanBtn = (ImageView) view.findViewById(R.id.wifipay_bindcard_card_id_scan);
        mVirtualKeyboardView = (SPVirtualKeyboardView) view.findViewById(R.id.wifipay_bottom_virtual_keyboard);
        initView();
        initListener();
    }

    private void initView() {
        // Registers the card field as the field to check with the null checker, the next button as
        // a view to enable and the scan icon as a view to hide.
        mNullChecker.addNeedCheckView(mCardId.getEditText());
        mCardId.getEditText().setTag("bindCard");
        mNullChecker.addNeedEnabledView(mNextBtn);
        mNextBtn.setOnClickListener(this);
        mNote.setOnClickListener(this);
        mNullChecker.addNeedCheckGoneView(mScanBtn);
        mScanBtn.setVisibility(View.VISIBLE);
        mScanBtn.setOnClickListener(this);
        mCardId.requestFocus();
        //虚拟软键盘
        mVirtualKeyboardView.setNotUseSystemKeyBoard(mCardId.getEditText());
        // The card field uses the in-app virtual keyboard in BANKCARD mode instead of the system
        // keyboard.
        mVirtualKeyboardView.setEditTextClick(mCardId.getEditText(), SPVirtualKeyBoardFlag.BANKCARD);
        // Spaces are inserted into the number as it is typed, which is why every later read of the
        // field strips " ".
        SPUtil.bankCardNumAddSpace(mCardId.getEditText());
        String title = getBaseActivity().getString(R.string.wifipay_add_new_card);
        getBaseActivity().setTitleContent(title);
    }

    private void initListener() {
        mNextBtn.setOnClickListener(this);

    }

    private void checkCardBin() {
        showProgress();
        // Removes the display spaces, e.g. "6222 0000 1111" becomes "622200001111".
        String cardId = mCardId.getText().replace(" ", "");
        SPCheckBinReq req = new SPCheckBinReq();
        req.addParam("cardNo", cardId);
        req.addParam("bizCode", bindcardParams.getBizCode());
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBindCardCheckBinResp>() {
            @Override
            public void onBefore(Object reqTag) {
                super.onBefore(reqTag);
                // Records a tracking event just before the request goes out; the source is built
                // from the token app id, the bind scene and the merchant id.
                SPBindCardEventDot.checkCardBin(SPBindCardNumberInputFragment.this.getBaseActivity(), (getBaseActivity().getClass().getSimpleName()), SPBindCardEventDot.getBindCardSource(com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            }

            @Override
            public void onSuccess(SPBindCardCheckBinResp response, Object reqTag) {
                // Handles the result first, then records the result code and message for tracking.
                handleCheckCardBinSuccess(response);
                SPBindCardEventDot.checkCardBinResult(SPBindCardNumberInputFragment.this.getBaseActivity(), (getBaseActivity().getClass().getSimpleName()), response.resultCode, response.resultMessage, SPBindCardEventDot.getBindCardSource(com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            }

            @Override
            public boolean onError(SPError error, Object reqTag) {
                // The error is handled and tracked, and true is returned whatever the handler
                // decided.
                handleCheckCardBinFail(error);
                SPBindCardEventDot.checkCardBinResult(SPBindCardNumberInputFragment.this.getBaseActivity(), (getBaseActivity().getClass().getSimpleName()), error.getCode(), error.getMessage(), SPBindCardEventDot.getBindCardSource(com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
                return true;
            }
        });
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Dispatches on the clicked view id; any other id does nothing.
        if (v.getId() == R.id.wifipay_bindcard_btn_next) {
            SPBindCardEventDot.nextStep1(this.getBaseActivity(), this.getActivity().getClass().getSimpleName(), SPBindCardEventDot.getBindCardSource(com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            checkCardBin();

        } else if (v.getId() == R.id.wifipay_card_own_note) {
            // Shows the cardholder note with a single acknowledge button whose listener does
            // nothing, so it only closes the dialog.
            alert(SPResourcesUtil.getString(R.string.wifipay_cardholders_that), SPResourcesUtil.getString(R.string.wifipay_band_card_note), SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onPositiveListener() {
                @Override
                public void onPositive() {
                }
            }, null, null);

        } else if (v.getId() == R.id.wifipay_bindcard_card_id_scan) {
            SPBindCardEventDot.bindCardOcr(this.getBaseActivity(), this.getActivity().getClass().getSimpleName(), SPBindCardEventDot.getBindCardSource(com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            // On grant the scanner fragment opens; on refusal a toast appears only when the app
            // name is non-empty.
            getPermission(Manifest.permission.CAMERA, new permissionCallBack() {
                @Override
                public void success() {
                    toScannerBankCard();
                }

                @Override
                public void failed() {
                    String appName = SPAppUtil.getAppName();
                    if (!TextUtils.isEmpty(appName)) {
                        // The message tells the user the settings path for turning on the camera
                        // permission, with the app name inserted.
                        String msg = "请在‘设置>权限管理" + appName + ">相机’中将权限设置为允许";
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                }
            }, 825638);
        }
    }

    private void handleCheckCardBinSuccess(Object response) {
        dismissProgress();
        // Ignores a null reply or one of another type, after the progress indicator has already
        // been dismissed.
        if (null == response || !(response instanceof SPBindCardCheckBinResp)) {
            return;
        }
        res = (SPBindCardCheckBinResp) response;
        // Card type "CR" is refused when the bind scene is deposit, transfer or withdraw; an alert
        // is shown and the user stays on this screen.
        if ("CR".equals(res.resultObject.cardType) && (SPCashierType.DEPOSIT.getType().equals(bindcardParams.getBindCardScene()) ||
                SPCashierType.TRANSFER.getType().equals(bindcardParams.getBindCardScene())
                || SPCashierType.WITHDRAW.getType().equals(bindcardParams.getBindCardScene()))) {
            alert(getResources().getString(R.string.wifipay_bindcard_un_support));
            return;
        }

        Bundle bundle = new Bundle();
        // Name and certificate number are forwarded only if the real-name query has already
        // returned a result object.
        if (userInfo != null && userInfo.resultObject != null) {
            bundle.putString("trueName", userInfo.resultObject.trueName);
            bundle.putString("cerNumber", userInfo.resultObject.certNo);
        }
        bundle.putString("bank_number", mCardId.getText().replace(" ", ""));
        bundle.putSerializable("cardbin", res);
        bundle.putSerializable("bindcardParams", bindcardParams);
        // Moves to the identity-check fragment with everything gathered in the bundle.
        onSwitch(R.id.wifipay_fragment_identity_check, bundle);
    }

    private boolean handleCheckCardBinFail(Object response) {
        dismissProgress();
        // Returns false for a null or non-SPError input.
        if (null == response || !(response instanceof SPError))
            return false;
        SPError error = (SPError) response;

        // For the card-number-error and not-supported codes, the message carries a tip and a
        // target joined by "|".
        if (SPResponseCode.CARDNO_ERROR.getCode().equals(error.getCode()) ||
                SPResponseCode.NOT_SUPPORT_BIND_HPS.getCode().equals(error.getCode())) {
            String errorStr = error.getMessage();
            // message format: "<tips>|<url>"
            if (errorStr.contains("|")) {
                // Splits at the first "|", so "a|b|c" gives tips "a" and url "b|c".
                String url = errorStr.substring(errorStr.indexOf("|") + 1);
                String tips = errorStr.substring(0, errorStr.indexOf("|"));
                bindCardErrorResolvent(tips, url);
            }
            // True is returned for these two codes even when the message has no "|" and no dialog
            // is shown.
            return true;
        } else {
            // Any other error code only shows its message in a plain alert.
            alert(error.getMessage());
        }
        return false;
    }

    private void bindCardErrorResolvent(String tip, final String url) {
        // Shows a dialog with no title: the resolve button opens the url in the local browser, and
        // the acknowledge button has no listener.
        alert(null, tip, SPResourcesUtil.getString(R.string.wifipay_alert_btn_resolvent),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        toWebView(getBaseActivity(), url);
                    }
                }, SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), null);

    }

    private void toWebView(Activity context, String url) {
        SPWebUtil.startLocalBrowser(context, url);
    }

    /**
     * Returns true only for a real-name reply with a non-empty trueName. The owner row is then
     * shown read-only, and the certificate number is kept in the field's tag for the scanner step.
     * A reply with an empty name is still stored in userInfo but changes no views. An SPError
     * hides the row and the note and clears the tag.
     */
    public boolean handleRealName(Object response) {
        if (null != response) {
            if (response instanceof SPQueryRNInfoResp) {
                userInfo = (SPQueryRNInfoResp) response;
                if (userInfo.resultObject != null && !TextUtils.isEmpty(userInfo.resultObject.trueName)) {
                    mOwnContainer.setVisibility(View.VISIBLE);
                    mCardOwn.setText(userInfo.resultObject.trueName);
                    mCardOwn.setWPTextAppearance(R.style.wifipay_font_9a9a9a_45);
                    mCardOwn.setTag(R.id.wifipay_tag_1, userInfo.resultObject.certNo);
                    mCardOwn.setEnabled(false);
                    mNote.setVisibility(View.VISIBLE);
                    return true;
                }
            } else if (response instanceof SPError) {
                mCardOwn.setTag(R.id.wifipay_tag_1, null);//重置
                mOwnContainer.setVisibility(View.GONE);
                mNote.setVisibility(View.GONE);
            }
        }
        return false;
    }

    public void toScannerBankCard() {
        // Starts from a copy of the fragment's own arguments and overrides bindcardParams. certNo
        // comes from the owner field's tag (null if it was never set), and trueName from whatever
        // text that field holds.
        Bundle bundle = new Bundle(getArguments());
        bundle.putSerializable("bindcardParams", bindcardParams);
        bundle.putString("certNo", mCardOwn.getTag(R.id.wifipay_tag_1) == null ? null : (String) mCardOwn.getTag(R.id.wifipay_tag_1));
        bundle.putString("trueName", mCardOwn.getText());

        onSwitch(R.id.wifipay_fragment_scanner_bankcard, bundle);
    }
}
