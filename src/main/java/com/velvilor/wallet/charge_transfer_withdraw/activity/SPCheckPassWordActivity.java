/*
 * Shows a bottom password panel for the deposit, withdrawal or transfer described by the
 * "payParams" extra, collects the pay password through a keypad and input box, and submits the
 * request through the matching helper. For transfers it first queries the balance and payment
 * tools, picks a card to show, and lets the user switch cards in a separate screen or bind a new
 * card. Every exit from the panel runs the same slide-down animation, and mAniType, set just
 * before it starts, decides whether its end closes the page, opens card selection or submits the
 * password. Result codes from later screens are passed back to the caller and end this page.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPNumberUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPDepositTransferWithdrawParams;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPDepositHelper;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPTransHelper;
import com.velvilor.wallet.charge_transfer_withdraw.manager.SPWithdrawHelper;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPEventConstants;
import com.velvilor.wallet.framework.widget.SPImageButton;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.pay.activity.SPSelectCardActivity;
import com.velvilor.wallet.user.business.SPPreRetrievePP;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * function 输入密码的Activity
 */
public class SPCheckPassWordActivity extends SPBaseActivity implements View.OnClickListener,
        SPSafeKeyboard.onPasswordChanged, SPSixInputBox.onCompletedListener, SPPreRetrievePP.onListener {
    /**
     * Tags stored in mAniType; only their distinctness matters, as the slide-down listener
     * switches on them to pick what happens once the panel is hidden. ANI_TYPE_ENTRY is the
     * starting value and has no end action.
     */
    private static final int ANI_TYPE_ENTRY = 0;
    private static final int ANI_TYPE_CLOSE = 1;
    private static final int ANI_TYPE_PAY = 3;
    private static final int ANI_TYPE_SELECT_PAYMENT = 4;

    private View mRootView; // 密码输入界面根布局
    private View mContainer;
    private TextView mCardInfoText; // 卡文案
    private ImageView mImageLogo;// 卡logo
    private SPSixInputBox mInputBox; // 密码输入框
    private SPSafeKeyboard mKeyboard; // 安全软件盘

    /**
     * Built from the "payParams" extra; later steps write the chosen card and the entered password
     * into it before it is handed to a helper.
     */
    private SPDepositTransferWithdrawParams params;// 支付界面上面的需要的参数
    /**
     * Holds the password read from the keypad between a successful completion and the end of the
     * pay animation, when checkPassword copies it into params.
     */
    private String mPWDBuffer;
    protected Animation mUp;
    protected Animation mDown;

    private TextView mProductName;
    private TextView mProductAmount;
    private FrameLayout mBankLogoBg;
    private List<SPPayCard> mCardList; // 卡列表
    /**
     * True from the start of the close animation until its end; while set, a back press finishes
     * the page at once instead of starting another close.
     */
    private boolean isBackAnimation = false; // 是否按返回键
    private View mSelectCardContainer; // 选择支付方式有位置
    private View mDivider;

    /**
     * Chooses the action mAnimationListener runs when mDown ends, so it must be set before mDown
     * is started.
     */
    private int mAniType = ANI_TYPE_ENTRY;
    /**
     * Set while the card selection screen is open so onStart does not re-show the panel underneath
     * it.
     */
    private boolean mIsSelectCard = false; // 是否在选择支付方式
    /**
     * Filled only by queryInfo; supplies the available balance and the card list used by the
     * payment selector.
     */
    private SPHomeCztInfoResp homeCztInfoResp; // 查询零钱通信息的接口返回信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the password
        // is typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.wifipay_activity_deposit_transfer_withdraw_password);
        setTitleBarVisibility(View.GONE);
        initView();
    }

    /**
     * function 初始化view
     */
    private void initView() {
        overridePendingTransition(R.anim.wifipay_anim_up, 0);
        mUp = AnimationUtils.loadAnimation(this, R.anim.wifipay_anim_up);
        mDown = AnimationUtils.loadAnimation(this, R.anim.wifipay_anim_down);

        mRootView = findViewById(R.id.wifipay_password_cashier_root);
        mContainer = findViewById(R.id.wifipay_password_cashier_container);
        mSelectCardContainer = findViewById(R.id.wifipay_password_card_container);
        mCardInfoText = (TextView) findViewById(R.id.wifipay_card_item_info);
        mImageLogo = (ImageView) findViewById(R.id.wifipay_bank_logo);
        mKeyboard = (SPSafeKeyboard) findViewById(R.id.wifipay_password_keyboard);
        mInputBox = (SPSixInputBox) findViewById(R.id.wifpay_password_safe_input);

        final SPImageButton btnBack = (SPImageButton) findViewById(R.id.wifipay_password_cashier_back);
        final SPImageButton btnClose = (SPImageButton) findViewById(R.id.wifipay_password_cashier_close);

        mProductName = (TextView) findViewById(R.id.wifipay_password_product_name);
        mProductAmount = (TextView) findViewById(R.id.wifipay_password_product_amount);

        TextView findPassword = (TextView) findViewById(R.id.wifipay_password_found);
        mBankLogoBg = (FrameLayout) findViewById(R.id.wifipay_bank_logo_container);

        mDivider = findViewById(R.id.wifipay_password_divider);
        // 右上角关闭密码窗口
        btnBack.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        findPassword.setOnClickListener(this);
        mSelectCardContainer.setOnClickListener(this);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
        // Only mDown gets the listener, so the action tags apply to the slide-out and never to the
        // slide-in.
        mDown.setAnimationListener(mAnimationListener);

        // Runs after the views are bound, since it may fill them straight away.
        loadParams();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replaces the stored intent so loadParams reads the new extras instead of those from
            // the first launch.
            setIntent(intent);
            loadParams();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (mKeyboard != null) {
                // Each time the page becomes visible, any digits typed before are wiped and the
                // keypad is reset.
                clearPwd();
                mKeyboard.init();
                // The panel is shown and slid in only if it was hidden, for example after a card
                // selection, and not while the card selector is still open.
                if (!mIsSelectCard && mRootView.getVisibility() != View.VISIBLE) {
                    mRootView.setVisibility(View.VISIBLE);
                    mContainer.startAnimation(mUp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * function 动画监听者
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
            // Clearing at the start of a close makes the digits vanish while the panel slides
            // away; clearPwd is posted through runOnUiThread.
            if (mAniType == ANI_TYPE_CLOSE) {
                isBackAnimation = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearPwd();
                    }
                });
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            switch (mAniType) {
                // Close: hide the panel and finish with the exit transition.
                case ANI_TYPE_CLOSE:
                    isBackAnimation = false;
                    mRootView.setVisibility(View.GONE);
                    finishPw();
                    break;
                // Card selection: hide the panel and open the card selector; onStart brings the
                // panel back on return.
                case ANI_TYPE_SELECT_PAYMENT:
                    mRootView.setVisibility(View.GONE);
                    moveToSelectPayment();
                    break;
                // Pay: submit the buffered password now that the panel is out of view.
                case ANI_TYPE_PAY:
                    checkPassword();
                    break;
            }
        }
    };

    /**
     * function 获取上个页面的参数
     */
    private void loadParams() {
        Intent args = getIntent();
        params = (SPDepositTransferWithdrawParams) args.getSerializableExtra("payParams");
        // Without the extra nothing is loaded and the panel keeps its layout defaults.
        if (params == null) {
            return;
        }

        // Transfers need the balance and card list first, so their view is filled in the query's
        // success callback; other types fill it at once.
        if (SPCashierType.TRANSFER.getType().equals(params.getType())) {
            queryInfo();
        } else {
            updateView();
        }
    }
    /**
     * function 选择完支付方式
     *
     * @param card 卡信息
     */
    private void selectPaymentBack(SPPayCard card) {
        mIsSelectCard = false;
        // A card whose desc equals the new-card label means the user asked to bind a card, so the
        // panel stays hidden and the bind flow starts; any other result, null included, re-shows
        // the panel.
        if(card != null  && !TextUtils.isEmpty(card.desc)  && card.desc.equals(getResources().getString(R.string.wifipay_new_card_pay_text))){
            gotoBindCard();
        }else{
            // Called directly because the lifecycle onStart on return runs before
            // onActivityResult, while mIsSelectCard was still true, and so left the panel hidden.
            onStart();
            // A null card leaves the previous choice both in params and on screen.
            refreshPaymentView(card);
        }
    }

    /**
     * function 去绑定新卡
     */
    private void gotoBindCard() {
        mContainer.startAnimation(mDown);
        final BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setBindcardVerify("bindcard_need_verify");
        bindCardParams.setBindCardScene("transfer");
        bindCardParams.setBizCode("transfer");
        // The result arrives later through the callback once the bind flow ends.
        SPUniqueBizServiceHelper.startBindCardInner(SPCheckPassWordActivity.this, bindCardParams,
                new SPWalletInterfaces.SPIBindCardResultCallback() {

                    @Override
                    public void onBindCardResponse(int respCode, String respMsg, Object data) {
                        // Only a zero response code with a BindCardRespone payload continues;
                        // other results are dropped here.
                        if (respCode == 0 && data != null && "transfer".equals(bindCardParams.getBindCardScene())) {
                            if (data instanceof BindCardRespone) {
                                BindCardRespone bindCardRespone = (BindCardRespone) data;
                                // The bind response supplies card number, password, bank name and
                                // agreement number, so the transfer is sent straight away without
                                // returning to this page's keypad.
                                params.setCardNo(bindCardRespone.getCerNo());
                                params.setPayPwd(bindCardRespone.getPwd());
                                params.setBankName(bindCardRespone.getBankName());
                                params.setAgreementNo(bindCardRespone.getBindCardDoSignResp().resultObject.agreementNo);
                                SPTransHelper.requestTransfer(SPCheckPassWordActivity.this, params);
                            }
                        }
                    }
                });
    }

    /**
     * function 展现支付方式
     */
    private void showPayMethod() {
        if (mCardList != null) {
            // Example: amount 100 against an available balance of 50 disables the first BALANCE
            // entry, clears its default flag and sets seqNum 99, so the sort below puts it after
            // every card with a lower seqNum.
            if (SPNumberUtil.compareNumberString(params.getmAmount(), homeCztInfoResp.resultObject.availableBalance) > 0) { // 如果支付金额大于余额
                for (SPPayCard card : mCardList) {
                    if (card.paymentType.equals("BALANCE")) { // 将拍balance方式排在最后 , 且设置不可用
                        card.enabled = "N";
                        card.isDefault = "N";
                        card.seqNum = 99;
                        break;
                    }
                }
            }
            // Subtraction comparator giving ascending seqNum order, which is also the order later
            // passed to the selector.
            Collections.sort(mCardList, new Comparator<SPPayCard>() {
                @Override
                public int compare(SPPayCard lhs, SPPayCard rhs) {
                    return lhs.seqNum - rhs.seqNum;
                }
            }); // 将mCardList进行按照seqNum进行排序

            SPPayCard tempPayCard = null;
            // Fallback choice: the first enabled card in sorted order.
            for (SPPayCard card : mCardList) {
                if (card.isEnable()) {
                    tempPayCard = card;
                    break;
                }
            }
            SPPayCard defaultCard = null;
            // For transfers a default card of type CR is passed over and the search goes on to the
            // next default card.
            if (TextUtils.equals(params.getType(), SPCashierType.TRANSFER.getType())) {
                for (SPPayCard card : mCardList) { // 不显示信用卡
                    if (card.isDefault() && !TextUtils.equals("CR", card.cardType)) { // 默认信用卡不需要显示
                        defaultCard = card;
                        break;
                    }
                }
            } else {
                for (SPPayCard card : mCardList) {
                    if (card.isDefault()) {
                        defaultCard = card;
                        break;
                    }
                }
            }

            // 有默认卡时只显示可用的默认卡
            if (defaultCard != null) {
                // A default card beats the fallback, but a disabled default yields null and
                // refreshPaymentView then changes nothing; e.g. a disabled default bank card plus
                // an enabled balance at seqNum 1 shows no card.
                tempPayCard = defaultCard.isEnable() ? defaultCard : null;
            }

            refreshPaymentView(tempPayCard);
        }
    }

    /**
     * function 刷新支付方式
     *
     * @param card 支付卡
     */
    private void refreshPaymentView(SPPayCard card) {
        if (card != null) {
            // Stores the card in params, which moveToSelectPayment and the payment helpers later
            // read.
            params.setPayCard(card);
            if (TextUtils.equals(card.getType(), "NEW_CARD")) { // 新卡支付
                mBankLogoBg.setVisibility(View.GONE);
            } else {
                mBankLogoBg.setVisibility(View.VISIBLE);
                if (TextUtils.equals(card.getType(), "BALANCE")) // 余额支付
                {
                    mImageLogo.setVisibility(View.GONE);
                    mBankLogoBg.setBackgroundResource(R.drawable.wifipay_select_card_change);
                } else { //银行卡支付
                    mImageLogo.setVisibility(View.VISIBLE);
                    // Without a bankCode the loader gets an empty address and shows the default
                    // bank logo passed as placeholder.
                    String url = "";
                    if (!TextUtils.isEmpty(card.bankCode)) {
                        // The logo path is built from the lowercased bank code.
                        url = "http://bankimages.example/bank_pic/" + card.bankCode.toLowerCase() + "/log/log.png";
                    }
                    SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(url, mImageLogo,
                            R.drawable.wifipay_banklogo_default, 0);
                    mBankLogoBg.setBackgroundResource(R.drawable.wifipay_select_card_bg);
                }
            }
            // The label depends on the available balance, so homeCztInfoResp must already be
            // loaded.
            mCardInfoText.setText(card.getName(homeCztInfoResp.resultObject.availableBalance));
        }
    }

    /**
     * function 更新页面
     */
    protected void updateView() {
        // Deposit and withdrawal offer no payment choice, so the selector row and divider are
        // hidden; any other type reads its card list from the query response.
        if (SPCashierType.WITHDRAW.getType().equals(params.getType()) || SPCashierType.DEPOSIT.getType().equals(params.getType())) {
            mSelectCardContainer.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            mSelectCardContainer.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mCardList = homeCztInfoResp.resultObject.paymentTool.getItems();
            showPayMethod();
        }
        try {
            // For transfers the title puts payee name and business name after the prefix with no
            // separator between them.
            if (SPCashierType.TRANSFER.getType().equals(params.getType())) {
                mProductName.setText(String.format("向 %s%s",params.getPayeeName(),params.getBusinessName()));
            } else {
                mProductName.setText(params.getBusinessName());
            }
            // Formatting errors are caught and printed so a bad amount string does not stop the
            // page from opening.
            mProductAmount.setText(String.format("¥%s", SPAmountUtil.decimalFormat(params.getmAmount())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function 跳转到选择支付方式
     */
    private void moveToSelectPayment() {
        // Set before launching so the onStart run on return does not re-show the panel before the
        // result is handled.
        mIsSelectCard = true;
        Intent nextIntent = new Intent(SPCheckPassWordActivity.this, SPSelectCardActivity.class);
        nextIntent.putExtra("card_list", (Serializable) mCardList);
        nextIntent.putExtra("_transaction_type",params.getType());
        // Passes the seqNum of the card now in params so the selector can mark it; a card must
        // already have been chosen.
        nextIntent.putExtra("DEFAULT_PAY", params.getPayCard().seqNum);
        nextIntent.putExtra("_transaction_amount", params.getmAmount());
        nextIntent.putExtra("sp_balance", homeCztInfoResp.resultObject.availableBalance);
        nextIntent.putExtra("select_card_type", SPCashierType.CALLAPPPAY.getType());
        // Request code 2; the selector answers with result code 2, which onActivityResult handles.
        startActivityForResult(nextIntent, 2);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics tracker before handling it.
        SPAutoTrackApi.trackViewOnClick(v);


        // Each id is tested on its own; a clicked view matches at most one of them.
        if (v.getId() == R.id.wifipay_password_card_container) {
            startSelectPayment();
        }
        if (v.getId() == R.id.wifipay_password_cashier_back) {   // 返回上级页面
            closePasswordView();
        }

        // The close button does the same as closePasswordView.
        if (v.getId() == R.id.wifipay_password_cashier_close) {
            mAniType = ANI_TYPE_CLOSE;
            mContainer.startAnimation(mDown);
        }

        if (v.getId() == R.id.wifipay_password_found) {
            retrievePayPwd();
        }
    }

    /**
     * function 关闭该页面
     */
    private void closePasswordView() {
        mAniType = ANI_TYPE_CLOSE;
        mContainer.startAnimation(mDown);
    }

    @Override
    public void invokeKeyboard() {
        // Keypad callbacks below mirror each key press onto the input box.
        mKeyboard.show();
    }

    @Override
    public void deletePassword(boolean deleteAll) {
        if (deleteAll) {
            mInputBox.deleteAll();
        } else {
            mInputBox.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press starts the close animation; a second one during it ends the page
        // through the default back handling.
        if (!isBackAnimation) {
            closePasswordView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void addPassword() {
        mInputBox.add();
    }

    @Override
    public void onCompleted(boolean success, String resultCode, String resultMsg) {
        // Called when the input box finishes; progress shown by onCompletedAdd is dismissed either
        // way.
        dismissProgress();
        if (success) {
            // The password is taken from the keypad now and submitted when the pay animation ends.
            mPWDBuffer = mKeyboard.getPassword();
            mAniType = ANI_TYPE_PAY;
            mContainer.startAnimation(mDown);
        } else {
            // Failure logs a wallet error event with code 8001 and the result details, alerts the
            // user and clears the digits so they can try again.
            SPAnalyUtils.addErrorException(this, SPEventConstants.COMMON_WALLET_ERROR, "8001", "resultCode = " + resultCode + ",resultMsg=" + resultMsg);
            alert(SPResourcesUtil.getString(R.string.wifipay_pwd_crypto_error));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearPwd();
                }
            });
        }
    }

    @Override
    public void onCompletedAdd() {
        // Shows progress while the entered digits are processed, until onCompleted dismisses it.
        showPayProgress();
    }

    /**
     * function 清空密码
     */
    private void clearPwd() {
        // Guards calls made before initView has bound the keypad.
        if (mKeyboard == null) {
            return;
        }
        mKeyboard.deletePassword(true);
        mKeyboard.init();
    }

    /**
     * function 检测密码
     */
    private void checkPassword() {
        // Hides the panel for the request; a type other than deposit, withdrawal or transfer
        // submits nothing.
        mRootView.setVisibility(View.GONE);
        params.setPayPwd(mPWDBuffer);
        if (SPCashierType.DEPOSIT.getType().equals(params.getType())) {
            SPDepositHelper.requestDeposit(this, params);
        } else if (SPCashierType.WITHDRAW.getType().equals(params.getType())) {
            SPWithdrawHelper.requestWithDraw(this, params);
        } else if (SPCashierType.TRANSFER.getType().equals(params.getType())) {
            SPTransHelper.requestTransfer(this, params);
        }
    }

    /**
     * function 找回密码
     */
    private void retrievePayPwd() {
        // This activity acts as both context and listener; afterCheck is called back when the
        // check is done.
        new SPPreRetrievePP(this, this, params.getType()).check();
    }

    /**
     * function 找回密码检查后关闭页面
     */
    @Override
    public void afterCheck() {
        // Only the CALLAPPPAY type keeps this page open after the check.
        if (!params.getType().equals(SPCashierType.CALLAPPPAY.getType())) {
            finishPw();
        }
    }

    private void finishPw() {
        // Dismisses any progress left from a request before leaving, and replaces the default exit
        // transition with the close animation.
        dismissProgress();
        finish();
        overridePendingTransition(0, R.anim.wifipay_activity_close_exit);
    }
    /**
     * function 选择支付方式
     */
    private void startSelectPayment() {
        // The card selector opens only after the slide-down ends.
        mAniType = ANI_TYPE_SELECT_PAYMENT;
        mContainer.startAnimation(mDown);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries the chosen card under "card_current".
        if (resultCode == 2 && data.getExtras() != null) {
            SPPayCard card = (SPPayCard) data.getExtras().getSerializable("card_current");
            selectPaymentBack(card);
        }else if(SPBizMainConstants.DEPOSIT_RESULT_CODE == resultCode){
            setResult(SPBizMainConstants.DEPOSIT_RESULT_CODE);
            finish();
        }else if(SPBizMainConstants.WITHDRAW_RESULT_CODE == resultCode){
            setResult(SPBizMainConstants.WITHDRAW_RESULT_CODE);
            finish();
        }else if(SPBizMainConstants.TRANSFER_RESULT_CODE == resultCode){
            setResult(SPBizMainConstants.TRANSFER_RESULT_CODE);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * function 查询零钱通信息
     */
    private void queryInfo(){
        SPQueryInfoV3Req queryInfo = new SPQueryInfoV3Req();
        // Asks for the payment tools as well, which updateView reads as the card list.
        queryInfo.addParam("isNeedPaymentTool", "Y");
        queryInfo.addParam("bizCode", "DEFAULT_PAY");
        queryInfo.addParam("merchantNo", "10000");
        queryInfo.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
               showPayProgress();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                // On error updateView is not run, so the title, amount and card row stay unfilled.
                return false;
            }

            @Override
            public void onSuccess(SPHomeCztInfoResp result, Object tag) {
                // The response is stored before updateView, which reads it.
                homeCztInfoResp = result;
                updateView();
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
               // Progress is dismissed after success and after error.
               dismissProgress();
            }
        });
    }
}
