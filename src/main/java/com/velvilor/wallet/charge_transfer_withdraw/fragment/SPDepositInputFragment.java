/*
 * Lets the user type a deposit amount, pick a funding card and start a deposit. Each onStart
 * reloads account info, which drops balance and credit cards from the card list, picks the card
 * shown, and may show a scrolling notice about an expired or expiring ID card. The next button
 * checks the freeze flag and the amount, then builds params and asks SPDispenseHelper to check the
 * user's state. That check answers through onRealName, onNoRealName or onNoPassword, which go to
 * the password-check screen or to bind-card and set-password flows that end in
 * SPDepositHelper.requestDeposit. homeCztInfoResp, mCardList, mCurrCard and params are shared
 * across these steps, and params exists only after beginDeposit has run.
 */
package com.velvilor.wallet.charge_transfer_withdraw.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvilor.wallet.base.util.SPNumberUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.charge_transfer_withdraw.SPUserStateCallBack;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPCheckPassWordActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositSelectCardActivity;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPDepositTransferWithdrawParams;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPDepositHelper;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPDispenseHelper;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SPDepositInputFragment extends SPBaseFragment implements View.OnClickListener, TextWatcher, View.OnTouchListener, SPUserStateCallBack {

    public static final String NAME = "Deposit";
    private ScrollView mScrollView;
    private EditText mWpedtAmount;
    private TextView mTvInfo;
    private Button mNextBtn;
    private View mBottomSpace;
    /**
     * Built only in beginDeposit; deposit, the bind-card callbacks and the password-check screen
     * all read it later, so these paths depend on the next button having been pressed first.
     */
    private SPDepositTransferWithdrawParams params;
    private SPVirtualKeyboardView mVirtualKeyboardView;
    private SPTransferScrollUtil mTransferScroll;

    private List<SPPayCard> mCardList = new ArrayList<>();

    /**
     * Card the deposit will use. updateView replaces it after every load, and onActivityResult
     * replaces it when the card picker returns result code 2.
     */
    private SPPayCard mCurrCard;
    /**
     * Kept only when a response carries a paymentTool. Until then it stays null, so the freeze
     * check, balance text and notice logic are all skipped.
     */
    private SPHomeCztInfoResp homeCztInfoResp;
    /**
     * Latest amount text, refreshed by afterTextChanged and checked against 0.01 before a deposit
     * starts.
     */
    private String mAmount;
    private SPMarqueeTextView marqueeTextView;
    private RelativeLayout marquee_layout;
    private TextView iv_marquee_close;
    public int line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return setContentView(R.layout.wifipay_fragment_deposit_input);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        mScrollView = (ScrollView) rootView.findViewById(R.id.wifipay_transfer_scroll_view);
        mWpedtAmount = (EditText) rootView.findViewById(R.id.wifipay_input_amount);
        final View mCard = rootView.findViewById(R.id.wifipay_card_item);
        mNextBtn = (Button) rootView.findViewById(R.id.wifipay_btn_next);
        SPThemeHelper.setButtonBackGround(mNextBtn);
        SPThemeHelper.setButtonTextColor(mNextBtn);
        mTvInfo = (TextView) rootView.findViewById(R.id.wifipay_card_item_info);
        mBottomSpace = rootView.findViewById(R.id.wifipay_transfer_bottom_space);
        marqueeTextView = (SPMarqueeTextView) rootView.findViewById(R.id.wifipay_home_marqueeTextView);
        marquee_layout = (RelativeLayout) rootView.findViewById(R.id.rl_Marquee);
        iv_marquee_close = (TextView) rootView.findViewById(R.id.tv_close);
        mTransferScroll = new SPTransferScrollUtil(getBaseActivity());
        mWpedtAmount.setOnTouchListener(this);
        mWpedtAmount.addTextChangedListener(this);
        mNextBtn.setEnabled(false);

        mNextBtn.setOnClickListener(this);
        mCard.setOnClickListener(this);

        mVirtualKeyboardView = (SPVirtualKeyboardView) rootView.findViewById(R.id.wifipay_bottom_virtual_keyboard);
        mVirtualKeyboardView.setNotUseSystemKeyBoard(mWpedtAmount);
        mVirtualKeyboardView.hideKeyBoard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back from another screen reloads the
        // balance and card list.
        queryInfo();
    }

    /**
     * 更新卡片
     */
    private void updateView() {
        // Takes the first default card, or else the first card in the list. If that card is not
        // enabled, it falls back to a new-card placeholder of deposit type. Example: for [A
        // enabled, B default but disabled], B is picked and then dropped, so the placeholder is
        // used and A is not tried.
        SPPayCard payCard = null;
        if (mCardList != null && !mCardList.isEmpty()) {
            payCard = mCardList.get(0);
            for (SPPayCard card : mCardList) {
                if (card.isDefault()) {
                    payCard = card;
                    break;
                }
            }
            if (!payCard.isEnable()) {
                payCard = null;
            }
        }
        mCurrCard = payCard == null ? SPPayCard.newCard(SPCashierType.DEPOSIT.getType()) : payCard;
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null) {
            mTvInfo.setText(mCurrCard.getName(homeCztInfoResp.resultObject.availableBalance));
            // Status "5" shows the expired-ID notice and "6" the expiring-ID notice. Any other
            // status hides the bar. Each notice shows only when the "marquee_key" natural-day
            // cache has expired and the marquee is not already scrolling.
            if ("5".equals(homeCztInfoResp.resultObject.certCardExpiredStatus)) {
                if (SPAdvertCache.isNaturalDayCacheExpire("marquee_key")) {//公告栏消失后第二天显示
                    if (!marqueeTextView.isStarting) {
                        marquee_layout.setVisibility(View.VISIBLE);
                        marqueeTextView
                                .setText("您的身份证已过期，请尽快提交新的身份证照片，以免影响您的交易点击上传身份证 〖立即上传〗");
                        marqueeTextView.init(getBaseActivity().getWindowManager());
                        marqueeTextView.startScroll(true);
                        // Hooks up the close and tap handlers only once the notice is actually
                        // shown.
                        toPersonalInfoActivity();
                    }
                } else {
                    marquee_layout.setVisibility(View.GONE);
                }
            } else if ("6".equals(homeCztInfoResp.resultObject.certCardExpiredStatus)) {
                if (SPAdvertCache.isNaturalDayCacheExpire("marquee_key")) {//公告栏消失后第二天显示
                    if (!marqueeTextView.isStarting) {
                        marquee_layout.setVisibility(View.VISIBLE);
                        marqueeTextView
                                .setText("您的身份证即将过期，请尽快上传新身份证，点击上传身份证 〖立即上传〗");
                        marqueeTextView.init(getBaseActivity().getWindowManager());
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

    private void toPersonalInfoActivity() {
        // Closing stores the current time under "marquee_key". isNaturalDayCacheExpire then
        // reports false, and updateView keeps the bar hidden, until that cached day expires.
        iv_marquee_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                marquee_layout.setVisibility(View.GONE);
                SPAdvertCache.saveTime("marquee_key", System.currentTimeMillis());
            }
        });
        // Tapping the scrolling text opens the ID card upload screen. It does not close the bar.
        marqueeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                Intent intent = new Intent(getBaseActivity(), SPUploadIDCardActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_btn_next) {//立即充值
            beginDeposit();
        } else if (v.getId() == R.id.wifipay_card_item) {//选择支付方式
            moveToSelectPayment();
        }
    }

    /**
     * Order matters here: the freeze check comes first, so a frozen account never reaches the
     * amount check or the user-state check.
     */
    private void beginDeposit() {
        //冻结判断
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && homeCztInfoResp.resultObject.isFreeze) {
            // The server message has its "|" separators replaced by a full-width comma. Both
            // buttons finish the host activity, and the positive one also opens the self-appeal
            // page in a browser.
            getBaseActivity().alert(null, homeCztInfoResp.resultMessage.replace("|", "，"), getString(R.string.wifipay_to_solve), new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            //自我诉求
                            getActivity().finish();
                            SPWebUtil.startBrowser(getBaseActivity(), SPConstants.SELF_APPEAL);
                        }
                    }, getString(R.string.wifipay_common_cancel),
                    new SPAlertDialog.onNegativeListener() {
                        @Override
                        public void onNegative() {
                            getActivity().finish();
                        }
                    }, false
            );
            return;
        }

        // Accepts the amount when the compareTo-style result of 0.01 against it is zero or
        // negative, that is, when it is at least 0.01. Empty text shows a toast instead.
        if (!TextUtils.isEmpty(mAmount) && SPNumberUtil.compareNumberString("0.01", mAmount) <= 0) {
            params = new SPDepositTransferWithdrawParams();
            params.setPayCard(mCurrCard);
            params.setType(SPCashierType.DEPOSIT.getType());
            params.setmAmount(mAmount);
            params.setBusinessName("充值");
            // Passes this fragment as the callback. The result of the state check arrives in one
            // of the three SPUserStateCallBack methods below.
            SPDispenseHelper.verifyUserState(homeCztInfoResp, this);
        } else {
            toast(SPResourcesUtil.getString(R.string.wifipay_deposit_input_right));
        }
    }

    private void moveToSelectPayment() {
        Intent intent = new Intent(getBaseActivity(), SPDepositSelectCardActivity.class);
        // Sends the already filtered list, along with the current card's seqNum, so the picker can
        // mark which card is selected now.
        intent.putExtra("card_list", (Serializable) mCardList);
        if (null != mCurrCard)
            intent.putExtra("DEFAULT_PAY", mCurrCard.seqNum);
        intent.putExtra("select_card_type", SPCashierType.DEPOSIT.getType());
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && !TextUtils.isEmpty(homeCztInfoResp.resultObject.availableBalance)) {
            intent.putExtra("sp_balance", homeCztInfoResp.resultObject.availableBalance);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 brings back the chosen card under the "bankName" extra. The label is
        // redrawn only when a balance string is known. DEPOSIT_RESULT_CODE finishes the host
        // activity, and 6 is ignored.
        if (resultCode == 2) {
            mCurrCard = (SPPayCard) data.getSerializableExtra("bankName");
            if (null != homeCztInfoResp && null != homeCztInfoResp.resultObject && !TextUtils.isEmpty(homeCztInfoResp.resultObject.availableBalance)) {
                mTvInfo.setText(mCurrCard.getName(homeCztInfoResp.resultObject.availableBalance));
            }
        } else if (SPBizMainConstants.DEPOSIT_RESULT_CODE == resultCode) {
            getActivity().finish();
        } else if (6 == resultCode) {
            // 不处理
        } else if (4 == requestCode
                || 5 == resultCode) {
            deposit();
        }
    }

    /**
     * 去掉不支持充值的卡
     */
    private List<SPPayCard> delUnableCard(List<SPPayCard> cardList) {
        List<SPPayCard> list;
        // Changes the list it is given in place, using the iterator so removal is safe during the
        // loop. Balance-type entries and cards of type "CR" are removed. A null or empty input
        // gives a new empty list.
        if (cardList != null && !cardList.isEmpty()) {
            Iterator<SPPayCard> iterator = cardList.iterator();
            while (iterator.hasNext()) {
                SPPayCard card = iterator.next();
                if (card.paymentType.equals("BALANCE")) {
                    iterator.remove();
                } else if (card.cardType.equals("CR")) {
                    //删除信用卡
                    iterator.remove();
                }
            }
            list = cardList;
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The helper gets the next button as well as the text. The button starts disabled in
        // onViewCreated.
        mAmount = SPStringUtils.getEdittextString(mWpedtAmount, s.toString(), mNextBtn);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on finger-up. It shows the custom decimal keyboard, adds bottom space and
        // scrolls so the amount field stays visible above the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mWpedtAmount.setFocusable(true);
            mWpedtAmount.setFocusableInTouchMode(true);
            mWpedtAmount.requestFocus();
            mVirtualKeyboardView.setVisibility(View.VISIBLE);
            mVirtualKeyboardView.setEditTextClick(mWpedtAmount, SPVirtualKeyBoardFlag.DECIMAL);
            mTransferScroll.setSpaceHeight();
            mTransferScroll.setBottomSpace(mBottomSpace, mTransferScroll.getSpaceHeight());
            mTransferScroll.listenerVirtualKeyboardVisible(mVirtualKeyboardView, mScrollView, mTransferScroll.getSpaceHeight());
            mTransferScroll.scrollToPosition(mScrollView, mTransferScroll.getSpaceHeight());
        }
        // Returning true consumes every touch on the amount field. The EditText therefore does not
        // handle the touch itself, and the custom keyboard set up here takes its place.
        return true;
    }

    /**
     * 数据加载
     */
    private void queryInfo() {
        showPayProgress();
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        req.addParam("isNeedPaymentTool", "Y");
        req.addParam("bizCode", "deposit");
        req.addParam("merchantNo", "10000");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {
            @Override
            public void onSuccess(SPHomeCztInfoResp spHomeCztInfoResp, Object tag) {
                dismissProgress();
                if (spHomeCztInfoResp != null && spHomeCztInfoResp.resultObject != null && spHomeCztInfoResp.resultObject.paymentTool != null) {
                    homeCztInfoResp = spHomeCztInfoResp;
                    mCardList = spHomeCztInfoResp.resultObject.paymentTool.getItems();
                    // The filtered list replaces the raw one assigned just above. updateView then
                    // runs only on a complete response, so a failed or partial load leaves the
                    // previous card and text in place.
                    mCardList = delUnableCard(homeCztInfoResp.resultObject.paymentTool.getItems());
                    updateView();
                }
            }

            @Override
            public boolean onError(SPError netError, Object tag) {
                dismissProgress();
                // Only closes the progress dialog and returns false. Fields and views keep
                // whatever the previous load set.
                return false;
            }
        });
    }

    @Override
    public void onRealName() {
        // A card whose desc matches the new-card label ("deposit with a new card") is bound first,
        // with verification. Any other card goes straight to the password check.
        if ("使用新卡充值".equals(mCurrCard.desc)) {
            alreadyRealNameAndPasswordDeposit();
        } else {
            deposit();
        }
    }

    @Override
    public void onNoRealName() {
        // A user without real-name status goes through binding a card and then setting a password.
        gotoBindCard();
    }

    @Override
    public void onNoPassword() {
        // A new-card placeholder goes into the bind-card and set-password flow. For an existing
        // card, the user is asked to set a password, starting at ID validation with request code
        // 4, which onActivityResult later routes to deposit().
        if (mCurrCard != null && "NEW_CARD".equals(mCurrCard.getType())) {
            gotoBindCard();
        } else {
            SPAnalyUtils.catSplitFlow(getBaseActivity(), "setpw");
            getBaseActivity().alert("", getString(R.string.wifipay_setpwd_alert_tip),
                    getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(getActivity(), SPValidatorIDCardActivity.class);
                            startActivityForResult(intent, 4);
                        }
                    }, getString(R.string.wifipay_cancel), null, false);
        }
    }

    /**
     * 已实名，绑定新卡后充值
     */
    private void alreadyRealNameAndPasswordDeposit() {
        // Binds with verification required. On state 0 with a BindCardRespone, it copies the
        // returned password and agreement number into params and sends the deposit request
        // directly, without opening the password-check screen.
        BindCardParams bindCardparams = new BindCardParams();
        bindCardparams.setBindcardVerify("bindcard_need_verify");
        bindCardparams.setBindCardScene("deposit");
        bindCardparams.setBizCode("deposit");
        SPUniqueBizServiceHelper.startBindCardInner(getBaseActivity(), bindCardparams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int state, String msg, Object data) {
                if (state == 0 && data != null && data instanceof BindCardRespone) {
                    showPayProgress();
                    BindCardRespone bindCardRespone = (BindCardRespone) data;
                    params.setPayPwd(bindCardRespone.getPwd());
                    params.setAgreementNo(bindCardRespone.getBindCardDoSignResp().resultObject.agreementNo);
                    SPDepositHelper.requestDeposit(getBaseActivity(), params);
                }
            }
        });
    }

    /**
     * 校验支付密码
     */
    private void deposit() {
        // Hands params to the password-check screen with request code 0. The result code that
        // screen returns is handled in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("payParams", params);
        intent.setClass(getBaseActivity(), SPCheckPassWordActivity.class);
        startActivityForResult(intent, 0);
        getBaseActivity().overridePendingTransition(R.anim.wifipay_activity_open_enter, 0);
    }

    /**
     * 去绑卡并设置支付密码
     */
    private void gotoBindCard() {
        // Binds without verification. It then runs the set-password flow with the request number
        // that binding returns, and sends the deposit only after the password has been set. If
        // setting it fails, onError does nothing and no deposit is made.
        BindCardParams bindCardparams = new BindCardParams();
        bindCardparams.setBindcardVerify("bindcard_no_verify");
        bindCardparams.setBindCardScene("deposit");
        bindCardparams.setBizCode("deposit");
        SPUniqueBizServiceHelper.startBindCardInner(getBaseActivity(), bindCardparams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int state, String msg, Object data) {
                if (state == 0 && data != null && data instanceof BindCardRespone) {
                    final BindCardRespone bindCardRespone = (BindCardRespone) data;
                    final SPSetPassWordService spSetPassWordService = new SPSetPassWordService();
                    spSetPassWordService.setRequestNo(bindCardRespone.getBindCardDoSignResp().resultObject.setPayPwdRequestNo);
                    spSetPassWordService.startSetPassWordInner(getBaseActivity(), new SPSetPassWordService.SPISetPassWordResultCallback() {
                        @Override
                        public void onSuccess(Object o1) {
                            showPayProgress();
                            // Takes the password just entered in the set-password flow, and the
                            // agreement number from the earlier bind step, captured through the
                            // final bindCardRespone.
                            params.setPayPwd(spSetPassWordService.getPassWord());
                            params.setAgreementNo(bindCardRespone.getBindCardDoSignResp().resultObject.agreementNo);
                            SPDepositHelper.requestDeposit(getBaseActivity(), params);
                        }

                        @Override
                        public void onError(SPError error) {
                            // 设置不成功，不跳到下一页
                        }
                    });
                }
            }
        });
    }
}
