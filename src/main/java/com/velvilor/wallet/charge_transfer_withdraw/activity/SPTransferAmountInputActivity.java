/*
 * Screen where the user enters an amount to transfer to a payee whose name and login name come
 * from intent extras. When no payee name is given it only shows an alert that closes the screen;
 * otherwise it wires the views, and each onStart runs queryInfo, whose successful reply is stored
 * in homeCztInfoResp and redrawn by updateView. A confirm tap checks the freeze flag, fills the
 * shared params object, then calls SPDispenseHelper.verifyUserState with this activity as the
 * callback, so onRealName, onNoRealName or onNoPassword continue the flow. Those lead to the
 * password check screen, card binding (plus password setup), or ID validation, and a transfer
 * result code from a child screen is passed back before this screen closes.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.SPUserStateCallBack;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPDepositTransferWithdrawParams;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPDispenseHelper;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPTransHelper;
import com.velvilor.wallet.charge_transfer_withdraw.widget.SPTransferDialog;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPStringUtils;
import com.velvilor.wallet.framework.utils.SPTransferScrollUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyBoardFlag;
import com.velvilor.wallet.framework.widget.virtualkeyboard.SPVirtualKeyboardView;
import com.velvilor.wallet.home.advert.util.SPAdvertCache;
import com.velvilor.wallet.home.advert.widget.SPMarqueeTextView;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.home.setting.SPValidatorIDCardActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPUploadIDCardActivity;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * Acts as its own click, text, touch, name-check and user-state listener, so every callback below
 * shares the fields of this one instance.
 */
public class SPTransferAmountInputActivity extends SPBaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, SPTransferDialog.CheckResultListener, SPUserStateCallBack {
    public final static String NAME = "Transfer";
    private Button mBtn;
    private TextView mContactsInfo, mContactsPhone, mCheck, mTextExplain, mTextChangeExplain;
    /**
     * Both are read from the "payeename" and "loginname" extras; the login name is only read when
     * a payee name is present, so updateView and the transfer params never see it otherwise.
     */
    private String mPayeeName, mLoginName;
    private EditText mAmountEdit;
    /**
     * Latest text returned by SPStringUtils.getEdittextString on each edit; copied into params on
     * confirm.
     */
    private String mAmount;
    private ScrollView mScrollView;
    private SPTransferDialog mWPTransferDialog;
    private SPVirtualKeyboardView mVirtualKeyboardView;
    private View mBottomSpace;
    /**
     * Null until queryInfo first succeeds. While it is null the confirm tap only retries the
     * query, and doTransfer reads the balance and payment tools from it.
     */
    private SPHomeCztInfoResp homeCztInfoResp;
    /**
     * Rebuilt on each confirm tap that passes the freeze check; the card-binding and password
     * callbacks later add card number, password, bank name and agreement number to this same
     * object before requesting the transfer.
     */
    private SPDepositTransferWithdrawParams params;

    private SPTransferScrollUtil mTransferScroll;

    /***跑马灯**/
    private TextView iv_marquee_close;
    private RelativeLayout marquee_layout;
    private SPMarqueeTextView marqueeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_transfer_amount_input);
        setTitleContent(getResources().getString(R.string.wifipay_app_transfer_title));

        mPayeeName = getIntent().getStringExtra("payeename");
        // With no payee name, initView is skipped, so the views stay unbound; onStart uses the
        // same emptiness check so it never runs queryInfo or updateView against them.
        if (TextUtils.isEmpty(mPayeeName)) {
            String alertTitle = getString(R.string.wifipay_transfer_unrealname);
            String alertContent = getString(R.string.wifipay_btn_confirm);
            alert(alertTitle, alertContent, new SPAlertDialog.onPositiveListener() {
                @Override
                public void onPositive() {
                    finish();
                }
            });
        } else {
            mLoginName = getIntent().getStringExtra("loginname");
            initView();
        }
    }

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.wifipay_transfer_scroll_view);
        mBtn = (Button) findViewById(R.id.wifipay_transfer_btn_confirm);
        SPThemeHelper.setButtonBackGround(mBtn);
        SPThemeHelper.setButtonTextColor(mBtn);
        mContactsInfo = (TextView) findViewById(R.id.wifipay_transfer_contacts_info);
        mContactsPhone = (TextView) findViewById(R.id.wifipay_transfer_contacts_phone);
        TextView amountEntry = (TextView) findViewById(R.id.wifipay_amount_entry_name);
        mCheck = (TextView) findViewById(R.id.wifipay_click_this_check);
        mTextExplain = (TextView) findViewById(R.id.wifipay_transfer_text_explain);
        mTextChangeExplain = (TextView) findViewById(R.id.wifipay_transfer_add_explain);
        mVirtualKeyboardView = (SPVirtualKeyboardView) findViewById(R.id.wifipay_bottom_virtual_keyboard);
        mBottomSpace = findViewById(R.id.wifipay_transfer_bottom_space);
        marqueeTextView = (SPMarqueeTextView) findViewById(R.id.wifipay_home_marqueeTextView);
        marquee_layout = (RelativeLayout) findViewById(R.id.rl_Marquee);
        iv_marquee_close = (TextView) findViewById(R.id.tv_close);

        // The scroll helper keeps the amount field visible above the virtual keyboard; onTouch
        // drives it.
        mTransferScroll = new SPTransferScrollUtil(this);
        amountEntry.setText(getResources().getString(R.string.wifipay_transfer_to_amount));
        mBtn.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mTextChangeExplain.setOnClickListener(this);
        // Starts disabled; each edit passes this button to SPStringUtils.getEdittextString in
        // afterTextChanged.
        mBtn.setEnabled(false);
        SPThemeHelper.setButtonTextColor(mBtn);
        mAmountEdit = (EditText) findViewById(R.id.wifipay_input_amount);
        mAmountEdit.addTextChangedListener(this);
        mAmountEdit.setOnTouchListener(this);
        // The amount field is tied to the app's own keyboard and that keyboard stays hidden until
        // the field is touched.
        mVirtualKeyboardView.setNotUseSystemKeyBoard(mAmountEdit);
        mVirtualKeyboardView.hideKeyBoard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once the screen is built, the query runs on every start, including a return from the
        // password, card or ID screens. That way homeCztInfoResp and the marquee reflect current
        // account state.
        if (!TextUtils.isEmpty(mPayeeName)) {
            queryInfo();
        }
    }

    private void updateView() {
        String name;
        // Names that are non-empty and contain no Chinese characters are masked and offered the
        // check link; names containing Chinese show the "no such user" text with the link hidden.
        if (!TextUtils.isEmpty(mPayeeName) && !SPStringUtil.containChinese(mPayeeName)) {
            // String.replace swaps every occurrence of the first character, not only position 0:
            // "anna" becomes "*nn*", while "Anna" becomes "*nna".
            name = mPayeeName.replace(mPayeeName.substring(0, 1), "*");
            mCheck.setVisibility(View.VISIBLE);
        } else {
            name = getResources().getString(R.string.wifipay_no_such_users);
            mCheck.setVisibility(View.GONE);
        }
        mContactsInfo.setText(name);


        String contactsPhone;
        if (!SPStringUtil.checkEmail(mLoginName)) {
            // Non-email logins must have at least seven characters or substring throws. The four
            // characters at positions 3 to 6 are replaced wherever that text occurs, so
            // "13812345678" becomes "138****5678".
            contactsPhone = mLoginName.replace(mLoginName.substring(3, 7), "****");
        } else {
            StringBuilder loginName = new StringBuilder(mLoginName);
            int index = loginName.indexOf("@");
            if (index > 3) {
                loginName = loginName.replace(3, index, "****");
            } else if (index > 0) {
                loginName = loginName.replace(0, index, "****");
            }
            contactsPhone = loginName.toString();
        }

        mContactsPhone.setText(contactsPhone);
        mTextChangeExplain.setText(getString(R.string.wifipay_transfer_add_explain));

        // The marquee shows only when the "marquee_key" natural-day cache has expired and no
        // scroll is already running; the close button re-saves that key's time. Any other status
        // hides the bar, and a reply without resultObject leaves it as it was.
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null) {
            if ("5".equals(homeCztInfoResp.resultObject.certCardExpiredStatus)) {//5：身份证已过期
                if (SPAdvertCache.isNaturalDayCacheExpire("marquee_key")) {
                    if (!marqueeTextView.isStarting) {
                        marquee_layout.setVisibility(View.VISIBLE);
                        marqueeTextView.setText("您的身份证已过期，请尽快提交新的身份证照片，以免影响您的交易点击上传身份证 〖立即上传〗");
                        marqueeTextView.init(getWindowManager());
                        marqueeTextView.startScroll(true);
                        // Attaches the close and tap listeners only when the marquee is actually
                        // started.
                        toPersonalInfoActivity();
                    }
                } else {
                    marquee_layout.setVisibility(View.GONE);
                }
            } else if ("6".equals(homeCztInfoResp.resultObject.certCardExpiredStatus)) {//6：身份证即将过期
                if (SPAdvertCache.isNaturalDayCacheExpire("marquee_key")) {
                    if (!marqueeTextView.isStarting) {
                        marquee_layout.setVisibility(View.VISIBLE);
                        marqueeTextView.setText("您的身份证即将过期，请尽快上传新身份证，点击上传身份证 〖立即上传〗");
                        marqueeTextView.init(getWindowManager());
                        marqueeTextView.startScroll(true);
                        toPersonalInfoActivity();
                    }
                } else {
                    marquee_layout.setVisibility(View.GONE);
                }
            } else {
                marquee_layout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress indicator that a pending queryInfo opened in onBefore.
        dismissProgress();
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_transfer_btn_confirm) {
            // If queryInfo has not yet succeeded, the tap repeats the query and goes no further.
            // For a frozen account, the server message's
            // "|" separators become Chinese commas. Both buttons close the screen, and the
            // positive one also opens the self-appeal page.
            if (homeCztInfoResp == null) {
                queryInfo();
                return;
            }
            if (homeCztInfoResp.resultObject != null && homeCztInfoResp.resultObject.isFreeze) {
                String title = null;
                String content = homeCztInfoResp.resultMessage;
                content = content.replace("|", "，");
                String positive = getString(R.string.wifipay_to_solve);
                String negative = getString(R.string.wifipay_common_cancel);
                alert(title, content, positive, new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        finish();
                        SPWebUtil.startBrowser(SPTransferAmountInputActivity.this, SPConstants.SELF_APPEAL);
                    }
                }, negative, new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {
                        finish();
                    }
                }, false);
            } else {
                // Transfers are always built as a balance payment with payment date "T0"; the memo
                // is whatever text the explanation dialog left in mTextExplain.
                params = new SPDepositTransferWithdrawParams();
                params.setmAmount(mAmount);
                params.setPayeeLoginName(mLoginName);
                params.setPayeeName(mPayeeName);
                params.setMemo(mTextExplain.getText().toString());
                params.setPaymentType("BALANCE");
                params.setType(SPCashierType.TRANSFER.getType());
                params.setBusinessName("转账");
                params.setPaymentDate("T0");
                // The reply decides which of onRealName, onNoRealName or onNoPassword on this
                // activity continues the flow.
                SPDispenseHelper.verifyUserState(homeCztInfoResp, this);
            }
        } else if (v.getId() == R.id.wifipay_click_this_check) {
            mVirtualKeyboardView.hideKeyBoard();
            // Hiding the keyboard first keeps it from covering the dialog that clickCheck opens.
            clickCheck();
        } else if (v.getId() == R.id.wifipay_transfer_add_explain) {
            mVirtualKeyboardView.hideKeyBoard();
            inputTransferExplain();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps mAmount in step with the field on every change; typed and virtual-keyboard input
        // both pass through here.
        mAmount = SPStringUtils.getEdittextString(mAmountEdit, s.toString(), mBtn);
    }

    private void clickCheck() {
        // One dialog is created lazily and shared by the name check and the explanation input.
        if (mWPTransferDialog == null) {
            mWPTransferDialog = new SPTransferDialog(this);
        }
        // Re-set on each tap so the dialog's result always reaches checkResult on this activity.
        mWPTransferDialog.setListener(this);
        mWPTransferDialog.clickCheck(mPayeeName, mCheck);
    }

    private void inputTransferExplain() {
        if (mWPTransferDialog == null) {
            mWPTransferDialog = new SPTransferDialog(this);
        }
        mWPTransferDialog.inputTransferExplain(mTextExplain, mTextChangeExplain);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mAmountEdit.setFocusable(true);
                mAmountEdit.setFocusableInTouchMode(true);
                mAmountEdit.requestFocus();
                mVirtualKeyboardView.setVisibility(View.VISIBLE);
                mVirtualKeyboardView.setEditTextClick(mAmountEdit, SPVirtualKeyBoardFlag.DECIMAL);
                // setSpaceHeight must run first, because the following three calls all read
                // getSpaceHeight to size the bottom spacer, watch keyboard visibility and scroll
                // the form.
                mTransferScroll.setSpaceHeight();
                mTransferScroll.setBottomSpace(mBottomSpace, mTransferScroll.getSpaceHeight());
                mTransferScroll.listenerVirtualKeyboardVisible(mVirtualKeyboardView, mScrollView, mTransferScroll.getSpaceHeight(), mBottomSpace);
                mTransferScroll.scrollToPosition(mScrollView, mTransferScroll.getSpaceHeight());
                break;
        }

        return true;
    }

    @Override
    public void checkResult(boolean nameVerified) {
        // Only a successful check shows the full payee name; otherwise the masked name from
        // updateView stays.
        if (nameVerified && !TextUtils.isEmpty(mPayeeName)) {
            mContactsInfo.setText(mPayeeName);
        }
    }

    /**
     * Asks for payment tools for the "transfer" business under merchant "10000". Progress is shown
     * in onBefore and dismissed in onAfter; a null reply leaves the previous homeCztInfoResp and
     * view untouched.
     */
    private void queryInfo() {
        SPQueryInfoV3Req request = new SPQueryInfoV3Req();
        request.addParam("isNeedPaymentTool", "Y");
        request.addParam("bizCode", "transfer");
        request.addParam("merchantNo", "10000");

        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                showPayProgress();
            }

            @Override
            public void onSuccess(SPHomeCztInfoResp cztInfoResp, Object tag) {
                if (cztInfoResp != null) {
                    homeCztInfoResp = cztInfoResp;
                    updateView();
                }
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                return false;
            }
        });

    }

    @Override
    public void onRealName() {
        doTransfer();
    }

    private void doTransfer() {
        // Requires a non-null resultObject, as set by a successful queryInfo. Uses the field's raw
        // text, not mAmount, against the available balance and payment tools: on true the params
        // go to the password check screen with request code 0, otherwise the card-binding path
        // with verification takes over.
        if (SPDispenseHelper.paymentTools(mAmountEdit.getText().toString(), homeCztInfoResp.resultObject.availableBalance, homeCztInfoResp.resultObject.paymentTool.getItems())) {
            Intent intent = new Intent();
            intent.putExtra("payParams", params);
            intent.setClass(this, SPCheckPassWordActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.wifipay_activity_open_enter, 0);
        } else {
            alreadyRealNameAndPasswordDeposit();
        }
    }

    @Override
    public void onNoRealName() {
        gotoBindCard();
    }

    @Override
    public void onNoPassword() {
        // Request code 4 marks the ID validation screen; onActivityResult resumes the transfer
        // when it returns.
        SPAnalyUtils.catSplitFlow(this, "setpw");
        alert("", getString(R.string.wifipay_setpwd_alert_tip), getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(SPTransferAmountInputActivity.this, SPValidatorIDCardActivity.class);
                startActivityForResult(intent, 4);
            }
        }, getString(R.string.wifipay_cancel), null, false);
    }

    private void alreadyRealNameAndPasswordDeposit() {
        // Binding here asks for verification. On a zero result with a BindCardRespone, the card,
        // password, bank and agreement number from that reply complete params before the transfer
        // request; any other result ends silently.
        final BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setBindcardVerify("bindcard_need_verify");
        bindCardParams.setBindCardScene("transfer");
        bindCardParams.setBizCode("transfer");
        SPUniqueBizServiceHelper.startBindCardInner(this, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int result, final String resultMsg, Object bean) {
                if (result == 0 && bean != null && "transfer".equals(bindCardParams.getBindCardScene()) && bean instanceof BindCardRespone) {
                    BindCardRespone respone = (BindCardRespone) bean;
                    params.setCardNo(respone.getCerNo());
                    params.setPayPwd(respone.getPwd());
                    params.setBankName(respone.getBankName());
                    params.setAgreementNo(respone.getBindCardDoSignResp().resultObject.agreementNo);
                    SPTransHelper.requestTransfer(SPTransferAmountInputActivity.this, params);
                }
            }
        });
    }

    private void gotoBindCard() {
        // Binding here skips verification, and the new card's sign reply supplies the request
        // number for setting a pay password. Only after that password is set does params receive
        // the card, the new password, bank and agreement number and the transfer get requested;
        // password errors end the flow with no message.
        final BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setBindcardVerify("bindcard_no_verify");
        bindCardParams.setBindCardScene("transfer");
        bindCardParams.setBizCode("transfer");
        SPUniqueBizServiceHelper.startBindCardInner(this, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int result, String resultMsg, Object bean) {
                if (result == 0 && bean != null && bean instanceof BindCardRespone) {
                    final BindCardRespone bindCardDoSignResp = (BindCardRespone) bean;
                    final SPSetPassWordService spSetPassWordService = new SPSetPassWordService();
                    spSetPassWordService.setRequestNo(bindCardDoSignResp.getBindCardDoSignResp().resultObject.setPayPwdRequestNo);
                    spSetPassWordService.startSetPassWordInner(SPTransferAmountInputActivity.this, new SPSetPassWordService.SPISetPassWordResultCallback() {
                        @Override
                        public void onSuccess(Object bean) {
                            params.setCardNo(bindCardDoSignResp.getCerNo());
                            params.setPayPwd(spSetPassWordService.getPassWord());
                            params.setBankName(bindCardDoSignResp.getBankName());
                            params.setAgreementNo(bindCardDoSignResp.getBindCardDoSignResp().resultObject.agreementNo);
                            SPTransHelper.requestTransfer(SPTransferAmountInputActivity.this, params);
                        }

                        @Override
                        public void onError(SPError error) {
                        }
                    });


                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A transfer result code from any child screen is passed on to the caller and closes this
        // screen. Otherwise, any result except 6 resumes doTransfer when it comes from request 4
        // or carries result 5: request 4 with result 0 retries, request 0 with result 5 retries,
        // request 4 with result 6 does nothing.
        if (SPBizMainConstants.TRANSFER_RESULT_CODE == resultCode) {
            setResult(SPBizMainConstants.TRANSFER_RESULT_CODE);
            finish();
        } else if (6 != resultCode && (4 == requestCode || 5 == resultCode)) {
            doTransfer();
        }
    }

    private void toPersonalInfoActivity() {
        // Closing records the current time under "marquee_key", which makes updateView keep the
        // bar hidden until SPAdvertCache treats that natural day as expired.
        iv_marquee_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View view) {
                SPAutoTrackApi.trackViewOnClick(view);
                SPAdvertCache.isNaturalDayCacheExpire("marqueeTime");
                marquee_layout.setVisibility(View.GONE);
                SPAdvertCache.saveTime("marquee_key", System.currentTimeMillis());
            }
        });

        // Tapping the scrolling text opens the ID card upload screen.
        marqueeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                Intent intent = new Intent(SPTransferAmountInputActivity.this, SPUploadIDCardActivity.class);
                startActivity(intent);
            }
        });
    }

}
