/*
 * Withdrawal amount screen. On start it fetches account info (balance, payment tools, freeze and
 * ID-expiry state), drops cards that cannot be used, picks a current card, and then checks each
 * typed amount against the available balance to show a warning or the balance hint and to enable
 * the next button. Pressing next builds a fresh params object and passes the account info to
 * SPDispenseHelper.verifyUserState, which answers through onRealName, onNoRealName or
 * onNoPassword. Those paths open the password-check activity, run a bind-card flow that submits
 * through SPWithdrawHelper, or prompt for a password. Activity results come back to
 * onActivityResult, where the result code decides whether to change card, finish or continue.
 */
package com.velvilor.wallet.charge_transfer_withdraw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.charge_transfer_withdraw.SPUserStateCallBack;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPCheckPassWordActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositSelectCardActivity;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPDepositTransferWithdrawParams;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPDispenseHelper;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPWithdrawHelper;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPStringUtils;
import com.velvilor.wallet.framework.utils.SPTransferScrollUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPButton;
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

/**
 * 提现
 */
public class SPWithdrawInputFragment extends SPBaseFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener, SPUserStateCallBack {
    /**
     * Public constant identifying this screen; not read within this class.
     */
    public static final String NAME = "Withdraw";
    /**
     * Latest account info from queryInfo. It stays null until a response with a non-null
     * paymentTool arrives, so every balance-dependent branch checks it and its resultObject first.
     */
    private SPHomeCztInfoResp homeCztInfoResp;

    private EditText mEt;
    private TextView mWithdrawBalance;

    private SPButton mNextBtn;
    private TextView mWithdrawAll;
    private View mWithdrawCard;

    private TextView mCardInfoText;
    private List<SPPayCard> mCardList; // 默认卡列表

    private SPPayCard mCurrCard; //当前选择的卡信息

    /**
     * Written by afterTextChanged and by the withdraw-all tap; may be empty while the field is
     * blank.
     */
    private String mAmount; // 当前输入的金额

    private TextView mPoundage; //手续费

    /**
     * Fee template loaded in onViewCreated; updateView replaces its "[bankName]" placeholder with
     * the card description.
     */
    private String poundageTex;

    public String type;
    private View mBottomSpace;
    private ScrollView mScrollView;
    private SPTransferScrollUtil mTransferScroll;
    private SPVirtualKeyboardView mVirtualKeyboardView;

    private SPMarqueeTextView marqueeTextView;
    private TextView iv_marquee_close;
    private RelativeLayout marquee_layout;

    /**
     * Rebuilt on each next press in beginWithDraw; the state callbacks and bind-card flows read
     * and extend this same object.
     */
    private SPDepositTransferWithdrawParams params;

    /**
     * Armed by balanceText and cleared by notWithdraw, so the over-balance toast fires once per
     * move from a valid amount to an excessive one, not on every further keystroke.
     */
    private boolean isBlance = false;


    /**
     * The layout is inflated through the base fragment's setContentView, which supplies the
     * returned root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return setContentView(R.layout.wifipay_fragment_withdraw_amount_input);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEt = (EditText) view.findViewById(R.id.wifipay_input_amount);
        mNextBtn = (SPButton) view.findViewById(R.id.wifipay_btn_next);
        SPThemeHelper.setButtonBackGround(mNextBtn);
        SPThemeHelper.setButtonTextColor(mNextBtn);
        mWithdrawCard = view.findViewById(R.id.wifipay_card_item);
        mCardInfoText = (TextView) view.findViewById(R.id.wifipay_card_item_info);
        mWithdrawBalance = (TextView) view.findViewById(R.id.wifipay_withdraw_balance);
        mPoundage = (TextView) view.findViewById(R.id.wifipay_withdraw_card_poundage);
        mWithdrawAll = (TextView) view.findViewById(R.id.wifipay_amount_explain);
        mScrollView = (ScrollView) view.findViewById(R.id.wifipay_transfer_scroll_view);
        mBottomSpace = view.findViewById(R.id.wifipay_transfer_bottom_space);
        marqueeTextView = (SPMarqueeTextView) view.findViewById(R.id.wifipay_home_marqueeTextView);
        marquee_layout = (RelativeLayout) view.findViewById(R.id.rl_Marquee);
        iv_marquee_close = (TextView) view.findViewById(R.id.tv_close);
        mTransferScroll = new SPTransferScrollUtil(this.getBaseActivity());
        // Settlement type string; beginWithDraw and the bind-card callbacks write the same "T0"
        // into params themselves.
        type = "T0";
        mEt.addTextChangedListener(this);
        mEt.setOnTouchListener(this);
        mWithdrawCard.setOnClickListener(this);
        // Next stays disabled until balanceText sees a positive amount within the balance.
        mNextBtn.setEnabled(false);
        mNextBtn.setOnClickListener(this);
        mWithdrawAll.setOnClickListener(this);
        mVirtualKeyboardView = (SPVirtualKeyboardView) view.findViewById(R.id.wifipay_bottom_virtual_keyboard);
        // The in-app keyboard replaces the system one for this field and stays hidden until
        // onTouch shows it.
        mVirtualKeyboardView.setNotUseSystemKeyBoard(mEt);
        mVirtualKeyboardView.hideKeyBoard();
        poundageTex = getActivity().getString(R.string.wifipay_withdraw_account_poundage);

    }

    /**
     * Queries on every start, so returning from card selection, binding or password screens
     * refreshes the balance and card list.
     */
    @Override
    public void onStart() {
        super.onStart();
        queryInfo();
        mWithdrawBalance.setVisibility(View.VISIBLE);
        mWithdrawAll.setVisibility(View.VISIBLE);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics library before any branch runs.
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_card_item) {
            moveToSelectPayment();
        } else if (v.getId() == R.id.wifipay_btn_next) {
            beginWithDraw();
            // Hides the in-app keyboard after starting the withdrawal so it does not cover the
            // dialogs or screens that follow.
            if (mVirtualKeyboardView.getVisibility() != View.GONE){
                mVirtualKeyboardView.hideKeyBoard();
            }
        } else if (v.getId() == R.id.wifipay_amount_explain) {
            // Withdraw-all fills in the full balance. setText fires afterTextChanged, and the next
            // line then sets mAmount to the raw balance string, overriding whatever the text
            // watcher produced.
            if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && homeCztInfoResp.resultObject.availableBalance != null) {
                mEt.setText(homeCztInfoResp.resultObject.availableBalance);
                mAmount=homeCztInfoResp.resultObject.availableBalance;
                selectText(mEt);
            }
        }
    }

    /**
     * Opens card selection with the filtered list, the current card's seqNum as the default, the
     * withdraw cashier type and the balance. The chosen card returns with result code 2 and is
     * applied in onActivityResult.
     */
    private void moveToSelectPayment() {
        Intent intent = new Intent(getBaseActivity(),
                SPDepositSelectCardActivity.class);
        intent.putExtra("card_list", (Serializable) mCardList);
        if (mCurrCard != null) {
            intent.putExtra("DEFAULT_PAY",mCurrCard.seqNum);
        }
        intent.putExtra("select_card_type", SPCashierType.WITHDRAW.getType());
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && !TextUtils.isEmpty(homeCztInfoResp.resultObject.availableBalance)) {
            intent.putExtra("sp_balance", homeCztInfoResp.resultObject.availableBalance);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * A frozen account stops the flow with an alert; both buttons finish the host activity, and
     * the positive one also opens the self-appeal page. The message has "|" replaced by a
     * full-width comma for display.
     */
    private void beginWithDraw() {
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && homeCztInfoResp.resultObject.isFreeze) {
            getBaseActivity().alert(null, homeCztInfoResp.resultMessage.replace("|", "，"), getString(R.string.wifipay_to_solve), new SPAlertDialog.onPositiveListener() {
                @Override
                public void onPositive() {
                    getActivity().finish();
                    SPWebUtil.startBrowser(getActivity(),
                            SPConstants.SELF_APPEAL);
                }
            }, getString(R.string.wifipay_common_cancel), new SPAlertDialog.onNegativeListener() {
                @Override
                public void onNegative() {
                    getActivity().finish();
                }
            }, false);
            return;
        }
        // Params carry the current card and amount into verifyUserState, whose callbacks may add a
        // password, card number and agreement number before submitting.
        params = new SPDepositTransferWithdrawParams();
        params.setType(SPCashierType.WITHDRAW.getType());
        params.setPayCard(mCurrCard);
        params.setmAmount(mAmount);
        params.setBusinessName("提现");
        params.setPaymentDate("T0");
        if (SPModuleServiceManager.getInstance().getAuthService().getUserInfo() != null) {
            params.setMemberId(SPModuleServiceManager
                    .getInstance().getAuthService()
                    .getUserInfo().getMemberId());
        }
        SPDispenseHelper.verifyUserState(homeCztInfoResp, this);
    }

    /**
     * Chooses the current card. The first card flagged default wins, otherwise the first in the
     * list, and it is kept only if enabled; otherwise a placeholder new card of withdraw type is
     * used. Example: [A enabled, B default but disabled] selects B, which is disabled, so the
     * placeholder is used.
     */
    private void updateView() {
        // 更新当前选择的银行
        boolean hasCard = mCardList != null && !mCardList.isEmpty();
        SPPayCard card = null;
        if (hasCard) {
            SPPayCard first = mCardList.get(0);
            for (SPPayCard c : mCardList) {
                if (c.isDefault()) {
                    first = c;
                    break;
                }
            }
            if (first.isEnable()) {
                card = first;
            }
        }
        if (card == null) {
            card = SPPayCard.newCard(SPCashierType.WITHDRAW.getType());
        }
        mCurrCard = card;
        /**显示费率*/
        if (!TextUtils.isEmpty(card.desc)) {
            mPoundage.setText(poundageTex.replace("[bankName]", card.desc));
        }
        /**显示银行信息*/
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && !TextUtils.isEmpty(homeCztInfoResp.resultObject.availableBalance)) {
            mCardInfoText.setText(card.getName(homeCztInfoResp.resultObject.availableBalance));
            // After a refresh, an amount already typed that now exceeds the new balance shows the
            // warning again instead of the balance hint.
            if (!TextUtils.isEmpty(mAmount) && SPNumberUtil.compareNumberString(mAmount, homeCztInfoResp.resultObject.availableBalance) > 0) {
                notWithdraw();
            } else {
                balanceText(homeCztInfoResp.resultObject.availableBalance);
            }
        }
        /**显示证件过期 跑马灯提示*/
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null) {
            String certCardExpiredStatus = homeCztInfoResp.resultObject.certCardExpiredStatus;
            // Certificate status "5" and "6" each show their own marquee text, and any other value
            // hides the marquee. It is shown only while the day cache under "marquee_key" reports
            // expired, and is not restarted while already scrolling.
            if ("5".equals(certCardExpiredStatus)) {
                if (SPAdvertCache.isNaturalDayCacheExpire("marquee_key")) {
                    if (!marqueeTextView.isStarting) {
                        marquee_layout.setVisibility(View.VISIBLE);
                        marqueeTextView.setText("您的身份证已过期，请尽快提交新的身份证照片，以免影响您的交易点击上传身份证 〖立即上传〗");
                        marqueeTextView.init(getBaseActivity().getWindowManager());
                        marqueeTextView.startScroll(true);
                        toPersonalInfoActivity();
                    }
                } else {
                    marquee_layout.setVisibility(View.GONE);
                }
            } else if ("6".equals(certCardExpiredStatus)) {
                if (SPAdvertCache.isNaturalDayCacheExpire("marquee_key")) {
                    if (!marqueeTextView.isStarting) {
                        marquee_layout.setVisibility(View.VISIBLE);
                        marqueeTextView.setText("您的身份证即将过期，请尽快上传新身份证，点击上传身份证 〖立即上传〗");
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

    /**
     * Sets up the marquee listeners. Close hides the banner and saves the current time under
     * "marquee_key", the key updateView checks before showing it again. Tapping the text opens the
     * ID-card upload screen.
     */
    private void toPersonalInfoActivity() {
        iv_marquee_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                //查询该存储数据是否已经过期
                SPAdvertCache.isNaturalDayCacheExpire("marqueeTime");
                marquee_layout.setVisibility(View.GONE);
                SPAdvertCache.saveTime("marquee_key", System.currentTimeMillis());
            }
        });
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

    /**
     * Only afterTextChanged is needed; the other two TextWatcher hooks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * SPStringUtils.getEdittextString receives the field, the raw text and the next button and
     * returns the amount stored in mAmount; the balance check then runs on that value.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mAmount = SPStringUtils.getEdittextString(mEt, s.toString(), mNextBtn);
        withDrawWarning(mAmount);
    }

    /**
     * Three outcomes against the balance. Over it: warning and next disabled. Positive and within
     * it: balance hint and next enabled. Otherwise withdraw-all is hidden. Example with balance
     * "100.00": "150" warns, "50" shows the hint, "0" only hides withdraw-all. Nothing is checked
     * before account info has loaded.
     */
    private void withDrawWarning(String editable) {
        mWithdrawBalance.setVisibility(View.VISIBLE);
        mWithdrawAll.setVisibility(View.VISIBLE);
        if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && homeCztInfoResp.resultObject.availableBalance != null) {
            if (SPNumberUtil.compareNumberString(editable, homeCztInfoResp.resultObject.availableBalance) > 0) {
                notWithdraw();
            } else if (SPNumberUtil.compareNumberString(editable, homeCztInfoResp.resultObject.availableBalance) <= 0) {
                if (!TextUtils.isEmpty(editable) && Float.valueOf(editable) > 0) {
                    balanceText(homeCztInfoResp.resultObject.availableBalance);
                } else {
                    mWithdrawAll.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Moves the caret to the end of the filled-in text so further typing appends.
     */
    private void selectText(EditText mEt) {
        if (!TextUtils.isEmpty(mEt.getText().toString())) {
            mEt.setSelection(mEt.getText().length());
        }
    }

    /**
     * Shows the red over-balance warning in the balance line, hides withdraw-all and disables
     * next. The button text colour is reapplied because the theme colour depends on the enabled
     * state.
     */
    private void notWithdraw() {
        String warningText = getActivity().getString(R.string.wifipay_withdraw_input_warning);
        mWithdrawAll.setVisibility(View.GONE);
        mWithdrawBalance.setVisibility(View.VISIBLE);
        mWithdrawBalance.setTextColor(SPResourcesUtil.getColor(R.color.wifipay_color_ff0101));
        mWithdrawBalance.setText(warningText);
        mWithdrawAll.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);
        SPThemeHelper.setButtonTextColor(mNextBtn);
        if (isBlance) {
            toast(getActivity().getString(R.string.wifipay_withdraw_amount_surpass));
            isBlance = false;
        }
    }

    /**
     * The argument is the available balance, not the typed amount. Next is enabled only when
     * mAmount parses to a value above zero, so a balance hint with an empty field still leaves the
     * button disabled.
     */
    private void balanceText(String editable) {
        mWithdrawBalance.setVisibility(View.VISIBLE);
        String balanceText = SPResourcesUtil.getString(R.string.wifipay_withdraw_true_amount, editable);
        mWithdrawBalance.setText(balanceText);
        mWithdrawBalance.setTextColor(SPResourcesUtil.getColor(R.color.wifipay_color_999999));
        isBlance = true;
        mWithdrawAll.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mAmount) && Float.valueOf(mAmount)>0) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
        SPThemeHelper.setButtonTextColor(mNextBtn);
    }

    /**
     * Every touch is consumed. On ACTION_UP the field takes focus, the decimal in-app keyboard is
     * shown, and the scroll view is shifted by the negative sum of two dimension values plus 10
     * pixels so the field stays visible above the keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            mVirtualKeyboardView.setVisibility(View.VISIBLE);
            mVirtualKeyboardView.setEditTextClick(mEt, SPVirtualKeyBoardFlag.DECIMAL);
            mTransferScroll.setSpaceHeight(-(getResources().getDimensionPixelOffset(R.dimen.wifipay_xxh_space_30px)
                    + getResources().getDimensionPixelOffset(R.dimen.wifipay_font_size_34_px) + 10));
            mTransferScroll.setBottomSpace(mBottomSpace, mTransferScroll.getSpaceHeight());
            mTransferScroll.listenerVirtualKeyboardVisible(mVirtualKeyboardView, mScrollView, mTransferScroll.getSpaceHeight());
            mTransferScroll.scrollToPosition(mScrollView, mTransferScroll.getSpaceHeight());
        }
        return true;
    }

    /**
     * Requests withdraw info with payment tools, merchant number "10000". A progress indicator is
     * shown first and dismissed on both success and error; a response without paymentTool leaves
     * the previous state in place.
     */
    private void queryInfo() {
        showPayProgress();
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        req.addParam("isNeedPaymentTool", "Y");
        req.addParam("bizCode", "withdraw");
        req.addParam("merchantNo", "10000");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {

            @Override
            public void onSuccess(SPHomeCztInfoResp resp, Object tag) {
                if (resp != null && resp.resultObject != null && resp.resultObject.paymentTool != null) {
                    homeCztInfoResp = resp;
                    // Filters the response's card list in place and stores it, so card selection
                    // only ever sees usable cards.
                    mCardList = delUnableCard(homeCztInfoResp.resultObject.paymentTool.getItems());
                    updateView();
                }
                SPWithdrawInputFragment.this.dismissProgress();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                dismissProgress();
                return false;
            }
        });
    }

    /**
     * Branches in order: result 2 applies the card chosen in the selection screen;
     * WITHDRAW_RESULT_CODE finishes the host; result 6 does nothing; otherwise request 4 (the ID
     * validator from onNoPassword) or result 5 reopens the password check. Example: returning from
     * the validator with request 4 and result 0 calls withdraw().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            mCurrCard = (SPPayCard) data.getSerializableExtra("bankName");
            if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null && !TextUtils.isEmpty(homeCztInfoResp.resultObject.availableBalance)) {
                mCardInfoText.setText(mCurrCard.getName(homeCztInfoResp.resultObject.availableBalance));
            }
        } else if (SPBizMainConstants.WITHDRAW_RESULT_CODE == resultCode) {
            getActivity().finish();
        } else if (6 != resultCode) {
            if (4 == requestCode || 5 == resultCode) {
                withdraw();
            }
        }
    }

    /**
     * Removes balance-type payment tools and "CR" cards through the iterator, which mutates the
     * list from the response. A null or empty input yields a new empty list, so mCardList is
     * non-null after any successful query.
     */
    private List<SPPayCard> delUnableCard(List<SPPayCard> data) {
        if (data != null && !data.isEmpty()) {
            Iterator<SPPayCard> it = data.iterator();
            while (it.hasNext()) {
                SPPayCard card = it.next();
                if (card.paymentType.equals("BALANCE")) {  // 提现不展示钱包默认卡
                    it.remove();
                    continue;
                }
                if (card.cardType.equals("CR")) { // 不支持通用信用卡
                    it.remove();
                }

            }
            return data;
        }
        return new ArrayList<>();
    }

    /**
     * With a real-name account, a current card whose desc equals the new-card label goes through
     * the bind-and-verify flow; any other card opens the password check.
     */
    @Override
    public void onRealName() {
        if ("使用新卡提现".equals(mCurrCard.desc)) {
            alreadyRealNameAndPasswordWithdraw();
        } else {
            withdraw();
        }
    }

    /**
     * Without real-name verification, the user binds a card first; that flow also sets a password
     * and then submits.
     */
    @Override
    public void onNoRealName() {
        gotoBindCard();
    }

    /**
     * A placeholder new card goes straight to card binding. Otherwise, after an analytics
     * split-flow event, the user is asked to set a password; the positive button opens the ID
     * validator with request code 4, handled in onActivityResult.
     */
    @Override
    public void onNoPassword() {
        if (mCurrCard != null && "NEW_CARD".equals(mCurrCard.getType())) {
            gotoBindCard();
        } else {
            SPAnalyUtils.catSplitFlow(getBaseActivity(), "setpw");
            getBaseActivity().alert("", getString(R.string.wifipay_setpwd_alert_tip), getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {
                @Override
                public void onPositive() {
                    Intent intent = new Intent(getActivity(),
                            SPValidatorIDCardActivity.class);
                    SPWithdrawInputFragment.this.startActivityForResult(intent, 4);
                }
            }, getString(R.string.wifipay_cancel), null, false);
        }
    }

    //已经实名 已经设置密码  走快捷提现流程
    private void alreadyRealNameAndPasswordWithdraw() {
        // Binds a card with verification, then submits directly with the password, card number and
        // agreement number from the bind response, skipping SPCheckPassWordActivity. Nothing
        // happens unless errCode is 0 and the data is a BindCardRespone.
        dismissProgress();
        // This local shadows the params field, so the callback below names
        // SPWithdrawInputFragment.this.params to reach the withdrawal params.
        BindCardParams params = new BindCardParams();
        params.setBindcardVerify("bindcard_need_verify");
        params.setBindCardScene("withdraw");
        params.setBizCode("withdraw");
        SPUniqueBizServiceHelper.startBindCardInner(getBaseActivity(), params, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int errCode, String message, Object data) {
                if (errCode == 0) {
                    if (data != null && data instanceof BindCardRespone) {
                        showPayProgress();
                        BindCardRespone response = (BindCardRespone) data;
                        SPWithdrawInputFragment.this.params.setPayPwd(response.getPwd());
                        SPWithdrawInputFragment.this.params.setPaymentDate("T0");
                        SPWithdrawInputFragment.this.params.setCardNo(response.getBankNum());
                        SPWithdrawInputFragment.this.params.setAgreementNo(response.getBindCardDoSignResp().resultObject.agreementNo);
                        // Re-reads mAmount at callback time, so an amount edited while binding is
                        // what gets submitted.
                        SPWithdrawInputFragment.this.params.setmAmount(mAmount);
                        SPWithdrawHelper.requestWithDraw(getBaseActivity(), SPWithdrawInputFragment.this.params);
                    }
                }
            }
        });
    }


    /**
     * Passes the withdrawal params to the password-check activity as "payParams" with request code
     * 0, and plays the open-enter animation.
     */
    private void withdraw() {
        Intent intent = new Intent();
        intent.putExtra("payParams", params);
        intent.setClass(getBaseActivity(), SPCheckPassWordActivity.class);
        startActivityForResult(intent, 0);
        getBaseActivity().overridePendingTransition(
                R.anim.wifipay_activity_open_enter, 0);
    }

    //绑卡--签约
    private void gotoBindCard() {
        // Binds a card without verification, then sets a pay password using the request number
        // from the sign response, and finally submits with that password, the bound card and its
        // agreement number.
        BindCardParams params = new BindCardParams();
        params.setBindcardVerify("bindcard_no_verify");
        params.setBindCardScene("withdraw");
        params.setBizCode("withdraw");
        SPUniqueBizServiceHelper.startBindCardInner(getBaseActivity(), params, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int errCode, String message, Object data) {
                if (errCode == 0) {
                    if (data != null && data instanceof BindCardRespone) {
                        final BindCardRespone response = (BindCardRespone) data;
                        // Kept final so the inner callback can read the password the service
                        // collected.
                        final SPSetPassWordService spSetPassWordService = new SPSetPassWordService();
                        spSetPassWordService.setRequestNo(response.getBindCardDoSignResp().resultObject.setPayPwdRequestNo);
                        spSetPassWordService.startSetPassWordInner(getBaseActivity(), new SPSetPassWordService.SPISetPassWordResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                showPayProgress();
                                SPWithdrawInputFragment.this.params.setPayPwd(spSetPassWordService.getPassWord());
                                SPWithdrawInputFragment.this.params.setCardNo(response.getBankNum());
                                SPWithdrawInputFragment.this.params.setAgreementNo(response.getBindCardDoSignResp().resultObject.agreementNo);
                                SPWithdrawInputFragment.this.params.setPaymentDate("T0");
                                // Sets memberId again from the auth service after password setup,
                                // overwriting the value beginWithDraw may have written.
                                SPWithdrawInputFragment.this.params.setMemberId(SPModuleServiceManager
                                        .getInstance().getAuthService()
                                        .getUserInfo().getMemberId());
                                SPWithdrawHelper.requestWithDraw(getBaseActivity(), SPWithdrawInputFragment.this.params);
                            }

                            @Override
                            public void onError(SPError error) {

                            }
                        });
                    }
                }
            }
        });
    }

}
