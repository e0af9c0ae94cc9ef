/*
 * Collects the cardholder's name, ID number and phone for a bank card whose BIN check result
 * arrives in the fragment arguments. It then sends a pre-sign request and, on success, opens the
 * SMS validation screen. getData reads the arguments in onCreate and again whenever the fragment
 * is unhidden. initView then lays out the fields for the bind scene and for whether the name and
 * ID were passed in, and wires a check watcher that drives the next button and the agreement
 * checkbox. Clicking next runs checkCardAndMobile, which can stop the flow with a red bottom note;
 * otherwise the request goes out and both outcomes end in handleCheckAndSendSms. That method
 * dismisses the progress shown at the start.
 */
package com.velvilor.wallet.bindcard.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.activity.SPSMSValidatorActivity;
import com.velvilor.wallet.bindcard.adapter.SPProtocolAdapter;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardPreSignResp;
import com.velvilor.wallet.bindcard.bean.SPBankProtocolBO;
import com.velvilor.wallet.bindcard.request.SPPreSignReq;
import com.velvilor.wallet.bindcard.respone.SPBindCardCheckBinResp;
import com.velvilor.wallet.bindcard.utils.SPBindCardEventDot;
import com.velvilor.wallet.bindcard.utils.SPUtilBankList;
import com.velvilor.wallet.bizbase.helper.SPHostAppHelper;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.utils.SPTextCheckWatcher;
import com.velvilor.wallet.framework.utils.SPTransferScrollUtil;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPCheckBox;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPTwoTextView;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyBoardFlag;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyboardView;
import com.velvilor.wallet.home.utils.SPCacheUtil;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;

public class SPBindCardIdentityFragment extends SPBaseFragment implements View.OnClickListener, SPEditTextView.ITextChangedListener {
    private TextView mNote;
    private TextView mPromptBtn;
    private Button mNextBtn;
    /**
     * mOwnId holds the ID number that is sent as certNo and forwarded as cerNO, whether it was
     * typed or filled in by code.
     */
    private SPEditTextView mOwnId, mOwnPhone, mOwnName;
    private SPTwoTextView mCardInfo, mIdentity;
    /**
     * Its visibility is the switch for ID validation in checkCardAndMobile. This class only ever
     * sets it to GONE, never back to VISIBLE.
     */
    private LinearLayout mIdentity_note;
    /**
     * All three come from the fragment arguments. A non-empty mTrueName or mCertNo means that
     * field is pre-filled and, in most scenes, hidden from the user.
     */
    private String mBankNumber, mCertNo, mTrueName;
    private ArrayList<SPBankProtocolBO> userProtocolList;
    /**
     * Card BIN result; its resultObject supplies bankName, bankCode and cardType, and is
     * dereferenced without a null check throughout.
     */
    private SPBindCardCheckBinResp resp;
    private SPCheckBox mAgreePro;
    private View mNameNote, mPhoneNote, mRlName;
    private View mBottomSpace;
    private SPVirtualKeyboardView mVirtualKeyboardView;
    private SPTransferScrollUtil mTransferScroll;
    private ScrollView mScrollView;
    /**
     * Carries the bind scene, merchant id and optional user info; it is also passed on unchanged
     * to the SMS screen.
     */
    private BindCardParams bindcardParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears FLAG_SECURE on the host window before super.onCreate, so this screen can be
        // captured or recorded.
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before onViewCreated calls initView, because initView
        // dereferences bindcardParams and resp.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_fragment_new_card_detail);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCardInfo = (SPTwoTextView) view.findViewById(R.id.wifipay_bindcard_card_info);
        mOwnId = (SPEditTextView) view.findViewById(R.id.wifipay_bindcard_card_own_id);
        mIdentity = (SPTwoTextView) view.findViewById(R.id.wifipay_bindcard_identity_card);
        mIdentity_note = (LinearLayout) view.findViewById(R.id.wifipay_bindcard_identity_card_note);
        mOwnName = (SPEditTextView) view.findViewById(R.id.wifipay_bindcard_card_own_name);
        mOwnPhone = (SPEditTextView) view.findViewById(R.id.wifipay_bindcard_card_own_phone);
        mPromptBtn = (TextView) view.findViewById(R.id.wifipay_pp_prompt_text);
        mNextBtn = (Button) view.findViewById(R.id.wifipay_bindcard_btn_next);
        SPThemeHelper.setButtonBackGround(mNextBtn);
        SPThemeHelper.setButtonTextColor(mNextBtn);
        mNote = (TextView) view.findViewById(R.id.wifipay_bankcard_bottom_note);
        mNameNote = view.findViewById(R.id.wifipay_bindcard_name_note);
        mPhoneNote = view.findViewById(R.id.wifipay_bindcard_phone_note);
        mRlName = view.findViewById(R.id.wifipay_bindcard_rlname_note);
        mAgreePro = (SPCheckBox) view.findViewById(R.id.wifipay_agree_protocol);
        mVirtualKeyboardView = (SPVirtualKeyboardView) view.findViewById(R.id.wifipay_bottom_virtual_keyboard);
        mBottomSpace = view.findViewById(R.id.wifipay_transfer_bottom_space);
        mScrollView = (ScrollView) view.findViewById(R.id.wifipay_new_card_detail_scroll_view);

        // setSpaceHeight must run before initView, which reads getSpaceHeight to size the bottom
        // spacer and the keyboard listener.
        this.mTransferScroll = new SPTransferScrollUtil(getBaseActivity());
        this.mTransferScroll.setSpaceHeight();

        // The name and ID fields start in hide mode, while the phone field gets the in-app virtual
        // keyboard in BANKCARD mode instead of the system keyboard.
        mVirtualKeyboardView.setEditTextHide(mOwnName.getEditText());
        mVirtualKeyboardView.setEditTextHide(mOwnId.getEditText());
        mVirtualKeyboardView.setNotUseSystemKeyBoard(mOwnPhone.getEditText());
        mVirtualKeyboardView.setEditTextClick(mOwnPhone.getEditText(), SPVirtualKeyBoardFlag.BANKCARD);

        mNextBtn.setOnClickListener(this);
        mNameNote.setOnClickListener(this);
        mPhoneNote.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // The watcher takes the next button and, judging by the views passed to it, gates that
        // button on the checkbox and on each registered field. Which fields it watches depends on
        // the branch below.
        SPTextCheckWatcher checkWatcher = new SPTextCheckWatcher(mNextBtn);
        checkWatcher.addCheckBox(mAgreePro);
        mIdentity.setTextColor(getResources().getColor(R.color.wifipay_color_576b95));

        mOwnPhone.getEditText().setTag("tel");
        checkWatcher.addEditText(mOwnPhone.getEditText(), mPhoneNote);
        // In forget_password the user must re-enter both name and ID even if they were passed in.
        // The hint shows SPUtil.getTruenameEnd of the known name as a cue, and the ID field
        // switches to the virtual keyboard in ID mode.
        if ("forget_password".equals(bindcardParams.getBindCardScene())) {
            //找回密码
            mRlName.setVisibility(View.VISIBLE);
            mIdentity_note.setVisibility(View.GONE);
            mOwnId.setVisibility(View.VISIBLE);
            checkWatcher.addEditText(mOwnName.getEditText(), mNameNote);
            checkWatcher.addEditText(mOwnId.getEditText());
            mOwnId.setHint(getResources().getString(R.string.wifipay_hint_credentials_number));
            mOwnName.setHint(getResources().getString(R.string.wifipay_hint_card_realname, SPUtil.getTruenameEnd(mTrueName)));
            mOwnName.requestFocus();
            mOwnName.setLineShow(false);
            mTransferScroll.setBottomSpace(mBottomSpace, 0);
            mVirtualKeyboardView.setNotUseSystemKeyBoard(mOwnId.getEditText());
            mVirtualKeyboardView.setEditTextClick(mOwnId.getEditText(), SPVirtualKeyBoardFlag.ID);
        } else {
            // A passed-in name is filled in and its row hidden, so focus jumps to the phone field
            // and the bottom spacer takes its full height. Without a name, the name field is
            // watched, focused and given no spacer.
            if (!TextUtils.isEmpty(mTrueName)) {
                mOwnName.setText(mTrueName);
                //开户 真实姓名自动填充
                mRlName.setVisibility(View.GONE);
                mOwnPhone.requestFocus();
                mOwnPhone.setLineShow(false);
                mTransferScroll.setBottomSpace(mBottomSpace, mTransferScroll.getSpaceHeight());
            } else {
                checkWatcher.addEditText(mOwnName.getEditText(), mNameNote);
                //开户 真实姓名手动输入
                mRlName.setVisibility(View.VISIBLE);
                mIdentity_note.setVisibility(View.GONE);
                mOwnName.setLineShow(false);
                mOwnName.requestFocus();
                mTransferScroll.setBottomSpace(mBottomSpace, 0);
                mVirtualKeyboardView.setNotUseSystemKeyBoard(mOwnId.getEditText());
                mVirtualKeyboardView.setEditTextClick(mOwnId.getEditText(), SPVirtualKeyBoardFlag.ID);
            }

            // A passed-in ID number fills the hidden ID field, so it is not registered with the
            // watcher. Only a manually typed ID counts toward enabling next.
            if (!TextUtils.isEmpty(mCertNo)) {
                //开户时身份证自动填充
                mOwnId.setText(mCertNo);
                mOwnId.setVisibility(View.GONE);
            } else {
                //开户时手动输入身份证
                mOwnId.setVisibility(View.VISIBLE);
                checkWatcher.addEditText(mOwnId.getEditText());
            }
        }

        // Credit cards override the spacing chosen above: underlines are shown on phone and name,
        // and the bottom spacer is collapsed to zero.
        if (isCreditCard()) {
            mOwnPhone.setLineShow(true);
            mOwnName.setLineShow(true);
            mTransferScroll.setBottomSpace(mBottomSpace, 0);
        }
        setNoteMsg();
        mNextBtn.setOnClickListener(this);
        mPromptBtn.setOnClickListener(this);
        // Builds the card label as the bank name, a space, then the credit or debit card string,
        // chosen by isCreditCard.
        StringBuffer sb = new StringBuffer();
        sb.append(resp.resultObject.bankName);

        if (isCreditCard()) {
            sb.append(" ").append(getString(R.string.wifipay_credit_card));
        } else {
            sb.append(" ").append(getString(R.string.wifipay_debit_card));
        }
        mCardInfo.setText(sb.toString());

        mTransferScroll.listenerVirtualKeyboardVisible(mVirtualKeyboardView, mScrollView, mTransferScroll.getSpaceHeight(), mBottomSpace);
        // This local resp shadows the card BIN field for the rest of the method. The cached home
        // config presets the agreement checkbox: checked only when signProtocolCheck equals "1".
        // If the config or its resultObject is missing, the checkbox is left as it was.
        SPHomeConfigResp resp = SPCacheUtil.getInstance().getConfig();
        if (resp != null && resp.resultObject != null) {
            String signProtocolCheck = resp.resultObject.signProtocolCheck;
            if (!TextUtils.isEmpty(signProtocolCheck) && "1".equals(signProtocolCheck)) {
                mAgreePro.setCheckStatus(true);
            } else {
                mAgreePro.setCheckStatus(false);
            }
        }

        // Runs after the scene branches, so user info in the params overwrites any name or ID set
        // above. Focus then moves to the phone field.
        if (bindcardParams.getUserInfo() != null) {
            mOwnId.setText(bindcardParams.getUserInfo().getIdcard());
            mOwnName.setText(bindcardParams.getUserInfo().getName());
            mOwnPhone.requestFocus();
        }

        String title = getBaseActivity().getString(R.string.wifipay_add_new_card);
        getBaseActivity().setTitleContent(title);
        getBaseActivity().setTitleRightVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getData() {
        // getArguments must be non-null. Each value is cast from a fixed key, so a missing key
        // yields null, and an argument of the wrong type throws ClassCastException.
        userProtocolList = (ArrayList<SPBankProtocolBO>) getArguments().getSerializable("user_protocol");
        mTrueName = getArguments().getString("trueName");
        mBankNumber = getArguments().getString("bank_number");
        resp = (SPBindCardCheckBinResp) getArguments().getSerializable("cardbin");
        mCertNo = getArguments().getString("cerNumber");
        bindcardParams = (BindCardParams) getArguments().get("bindcardParams");
    }

    private boolean isCreditCard() {
        // Matches cardType against "CR" ignoring case. For example, "cr" gives true, and "DC" or
        // any other value gives false.
        return "CR".equalsIgnoreCase(resp.resultObject.cardType) ? true : false;
    }

    @Override
    public void onTextChanged(SPEditTextView editTextView, String s) {

    }

    @Override
    @AutoDataInstrumented
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        // Next logs a step event, tagged with the bind source built from the host app id, scene
        // and merchant id, before submitting. The two note views open explanation dialogs: a plain
        // text alert for the name and an inflated layout for the phone.
        if (view.getId() == R.id.wifipay_bindcard_btn_next) {
            SPBindCardEventDot.nextStep2(getBaseActivity(), getActivity().getClass().getSimpleName(), SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            doNextAction();

        } else if (view.getId() == R.id.wifipay_pp_prompt_text) {
            showProtocolDialog();

        } else if (view.getId() == R.id.wifipay_bindcard_name_note) {
            alert(SPResourcesUtil.getString(R.string.wifipay_cardholders_that), SPResourcesUtil.getString(R.string.wifipay_band_card_note), SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), null, null, null);

        } else if (view.getId() == R.id.wifipay_bindcard_phone_note) {
            View phoneView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.wifipay_mobile_phone_description, null);
            alertView(SPResourcesUtil.getString(R.string.wifipay_phone_numble_that), SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), null, phoneView);
        }
    }

    private void doNextAction() {
        //提交按钮
        showProgress();
        //校验身份证号码及年龄
        if (checkCardAndMobile()) return;

        SPPreSignReq req = new SPPreSignReq();
        req.addParam("bankCode", resp.resultObject.bankCode);
        req.addParam("cardNo", mBankNumber);
        req.addParam("cardType", resp.resultObject.cardType);
        // Spaces are stripped from the name, for example "Li Lei" becomes "LiLei". The ID and
        // phone are sent as read from their fields.
        req.addParam("trueName", mOwnName.getText().replaceAll(" ", ""));
        req.addParam("certNo", mOwnId.getText());
        req.addParam("mobile", mOwnPhone.getText());

        req.buildNetCall().sendAsync(new SPGenericNetCallback<BindCardPreSignResp>() {
            @Override
            public void onBefore(Object o) {
                // The pre-sign event is reported here in onBefore, just before the request is
                // sent, and again with the result code in onSuccess or onError.
                super.onBefore(o);
                //上报预签约事件
                SPBindCardEventDot.preSign(getBaseActivity(), getBaseActivity().getClass().getSimpleName(), SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            }

            @Override
            public void onSuccess(BindCardPreSignResp resp, Object rawData) {
                handleCheckAndSendSms(resp);
                //上报接口返回结果
                SPBindCardEventDot.presignResult(getBaseActivity(), getBaseActivity().getClass().getSimpleName(), resp.resultCode, resp.resultMessage, SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
            }

            @Override
            public boolean onError(SPError error, Object rawData) {
                // Errors go through the same handler as success, so the progress is dismissed and
                // the error message is shown in an alert.
                handleCheckAndSendSms(error);
                //上报接口返回结果
                SPBindCardEventDot.presignResult(getBaseActivity(), getBaseActivity().getClass().getSimpleName(), error.getCode(), error.getMessage(), SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(), bindcardParams.getBindCardScene(), "1.0.16", bindcardParams.getMerchantId()));
                return true;
            }
        });
    }

    private void handleCheckAndSendSms(Object object) {
        dismissProgress();
        // Dispatches on the runtime type. A BindCardPreSignResp moves on to SMS validation, an
        // SPError shows an alert, and null or any other type only dismisses progress.
        if (object != null) {
            if (object instanceof BindCardPreSignResp) {
                //下一步
                BindCardPreSignResp tmpResp = (BindCardPreSignResp) object;
                // The host activity must be an SPBindCardActivity or this cast throws. The bank
                // name, number and ID are stored there as well as being put in the intent.
                SPBindCardActivity activity = (SPBindCardActivity) getBaseActivity();
                activity.setBankName(resp.resultObject.bankName);
                activity.setBankNum(mBankNumber);
                activity.setCerNo(mOwnId.getText());
                Intent intent = new Intent(getBaseActivity(), SPSMSValidatorActivity.class);
                // requestNo from the pre-sign response links the SMS step to this request; the
                // other extras repeat the card and holder data.
                intent.putExtra("requestNo", tmpResp.resultObject.requestNo);
                intent.putExtra("mobile", mOwnPhone.getText().trim());
                // trueName and cerNO carry what the pre-sign sent (typed or pre-filled), for a resend.
                intent.putExtra("trueName", mOwnName.getText().replaceAll(" ", ""));
                intent.putExtra("bank_code", resp.resultObject.bankCode);
                intent.putExtra("bank_num", mBankNumber);
                intent.putExtra("cerNO", mOwnId.getText());
                intent.putExtra("bank_name", resp.resultObject.bankName);
                intent.putExtra("bank_type", resp.resultObject.cardType);
                intent.putExtra("bindcardParams", bindcardParams);
                startActivity(intent);
            } else if (object instanceof SPError) {
                SPError error = (SPError) object;
                alert(error.getMessage());
            }
        }
    }

    /**
     * Returns true to block submission. Validation only runs while mIdentity_note is visible;
     * otherwise the note is reset and the check passes.
     */
    private boolean checkCardAndMobile() {
        boolean isError = false;
        // The age check runs even when the ID format check has failed. Its message then replaces
        // the format error, or, for an age of 16 to 80 inclusive, the format error stays shown.
        if (mIdentity_note.getVisibility() == View.VISIBLE) {
            if (!SPStringUtil.checkIDCard(mOwnId.getText())) {
                isError = true;
                mOwnId.setTextChangedListener(this);
                mNote.setText(SPResourcesUtil.getString(R.string.wifipay_bankcard_id_card_error));
                mNote.setTextColor(getResources().getColor(R.color.wifipay_color_ff0101));
            }
            // The age comes from the same ID text. For example, an age of 15 shows the under-16
            // error, 81 shows the over-80 error, and 30 with a valid format restores the grey
            // default note through setNoteMsg.
            int ageByIDNumber = SPUtilBankList.getAgeByIDNumber(mOwnId.getText());
            if (ageByIDNumber < 16) {
                mNote.setText(SPResourcesUtil.getString(R.string.wifipay_bankcard_id_card_age_16_error));
                mNote.setTextColor(getResources().getColor(R.color.wifipay_color_ff0101));
                isError = true;
            } else if (ageByIDNumber > 80) {
                mNote.setText(SPResourcesUtil.getString(R.string.wifipay_bankcard_id_card_age_80_error));
                mNote.setTextColor(getResources().getColor(R.color.wifipay_color_ff0101));
                isError = true;
            } else if (!isError) {
                setNoteMsg();
            }
        } else {
            setNoteMsg();
        }
        // On success the progress stays up for the network call that follows in doNextAction.
        if (isError) {
            dismissProgress();
        }
        return isError;
    }

    private void setNoteMsg() {
        // The text choice is set_password, then a known true name, which both get the message
        // note, and otherwise the only-self note. The grey color is always applied, clearing any
        // red error color left by checkCardAndMobile.
        if ("set_password".equals(bindcardParams.getBindCardScene())) {
            //设置密码
            mNote.setText(SPResourcesUtil.getString(R.string.wifipay_bankcard_message_note));
        } else {
            if (!TextUtils.isEmpty(mTrueName)) {
                //开户 真实姓名自动填充
                mNote.setText(SPResourcesUtil.getString(R.string.wifipay_bankcard_message_note));
            } else {
                mNote.setText(SPResourcesUtil.getString(R.string.wifipay_bankcard_onlyself_note));
            }

        }

        mNote.setTextColor(getResources().getColor(R.color.wifipay_color_999999));
    }

    public void onBackClick() {
        // Switches back to the card number fragment and hides the keyboard.
        onSwitch(R.id.wifipay_fragment_card_number, null);
        SPUtil.hideKeyset(getBaseActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the arguments are re-read and the whole view setup re-runs.
        // This also reloads userProtocolList, dropping any default entry added by
        // showProtocolDialog.
        if (!hidden) {
            getData();
            initView();
        }
    }

    private void showProtocolDialog() {
        // The dialog is shown first and its window content replaced afterwards with the inflated
        // protocol list.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.protocol_dialog_style).create();
        alertDialog.show();
        View mProtocolView = LayoutInflater.from(getActivity()).inflate(R.layout.wifipay_view_protocol, null);
        ListView listView = (ListView) mProtocolView.findViewById(R.id.lv_user_protocol);
        // With no protocols from the arguments, a single default entry is created whose URL
        // depends on SPHostAppHelper.isLX(). It is stored in the field, so later opens reuse it.
        if (userProtocolList == null || userProtocolList.size() <= 0) {
            userProtocolList = new ArrayList<>();
            SPBankProtocolBO protocol = new SPBankProtocolBO();
            if (SPHostAppHelper.isLX()) {
                protocol.setUrl("https://agreement.example/protocol/host-agreement.html");
            } else {
                protocol.setUrl("https://static.example/annstatic/inst.html");
            }
            protocol.setTitle(this.getString(R.string.wifipay_protocol_user_title));
            userProtocolList.add(protocol);
        }
        listView.setAdapter(new SPProtocolAdapter(getActivity(), userProtocolList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPAutoTrackApi.trackListView(parent, view, position);
                // Null entries and entries with an empty URL are ignored, and the dialog stays
                // open. Otherwise the URL opens in a browser and the dialog closes.
                if (userProtocolList.get(position) != null) {
                    String url = userProtocolList.get(position).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        SPWebUtil.startLocalBrowser(getBaseActivity(), url);
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.getWindow().setContentView(mProtocolView);
    }
}
