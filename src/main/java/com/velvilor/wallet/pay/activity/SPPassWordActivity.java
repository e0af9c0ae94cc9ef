/*
 * Runs a payment password panel that slides up over the screen, for two checkout flows: an older
 * one driven by SPWifiPayReq and a newer cashier flow driven by SPCashierRespone and
 * PreOrderRespone. The sp_oldpay intent extra picks the flow. Launch extras are read into fields,
 * then a payment method is picked by comparing the card list with the balance and order amounts,
 * and the amount, discount and coupon rows are filled in. Most transitions share one slide-down
 * animation: a caller sets mAniType and starts mDown, and the animation listener then pays,
 * closes, or opens the card or coupon picker. Keyboard input flows into the input box, whose
 * completion callback stores the password and starts payment. When no usable method exists or the
 * balance is too small, the flow turns to binding a card and sending an authorised payment.
 */
package com.velvilor.wallet.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPNumberUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPEventConstants;
import com.velvilor.wallet.framework.widget.SPImageButton;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.business.SPPayListener;
import com.velvilor.wallet.pay.newpay.bean.SPAuthPayRequest;
import com.velvilor.wallet.pay.newpay.bean.SPCashierResultObject;
import com.velvilor.wallet.pay.newpay.bean.SPDiscountDetails;
import com.velvilor.wallet.pay.newpay.bean.SPIBindCardPayCallBack;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayCatHelper;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayHelper;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayCatHelper;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayHelper;
import com.velvilor.wallet.pay.oldpay.manager.SPOldPayParamsHelper;
import com.velvilor.wallet.user.business.SPPreRetrievePP;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for its own views, the secure keyboard, the input box, pay results,
 * password-retrieval checks and bind-card results, so all of these callbacks read and change the
 * same fields below.
 */
public class SPPassWordActivity extends SPBaseActivity implements View.OnClickListener, SPSafeKeyboard.onPasswordChanged,
        SPSixInputBox.onCompletedListener, SPPayListener, SPPreRetrievePP.onListener, SPIBindCardPayCallBack {

    /**
     * Animation modes stored in mAniType; they serve only as switch keys in mAnimationListener, so
     * their values just need to differ.
     */
    private static final int ANI_TYPE_ENTRY = 0;

    private static final int ANI_TYPE_CLOSE = 1;

    private static final int ANI_TYPE_PAY = 3;

    /**
     * Read only when mDown ends, so it must hold the intended mode before mDown starts; a stale
     * value repeats the previous action.
     */
    private int mAniType = ANI_TYPE_ENTRY;

    private static final int ANI_TYPE_SELECT_PAYMENT = 4;

    private static final int ANI_TYPE_SELECT_COUPON = 5;


    private ImageView mImageLogo;

    private ImageView mSelectArrow;

    private TextView mCardInfoText;

    private View mRootView;

    private SPSafeKeyboard mKeyboard;

    private SPSixInputBox mInputBox;

    /**
     * Launch parameters; its chosenCard is the method used for payment, and startNewPay and
     * startOldPay replace the whole object with the one their helper returns.
     */
    private SPStartPayParams mPayParams;

    /**
     * Balance string from the sp_balance extra; it is converted with SPAmountUtil.yuanToFen before
     * being compared with integer order amounts, and an empty value leaves the compared balance at
     * 0.
     */
    private String mBalance;

    private TextView mProductName;

    private TextView mProductAmount;

    /**
     * Same list object as mPayParams.cards, so the sorting and BALANCE disabling done in
     * showPayMethod also change the launch parameters.
     */
    private ArrayList<SPPayCard> mCardList;

    /**
     * Password read from the keyboard when input completes; held until the pay animation ends and
     * startPay hands it to the request builders.
     */
    private String mPWDBuffer;

    private View mContainer;

    private View mSelectCardContainer;

    private View mDivider;

    private FrameLayout mBankLogoBg;

    /**
     * Set from the sp_oldpay extra; picks between the old helpers (payReq) and the new ones
     * (mCashInfo, mOrderInfo) everywhere below.
     */
    private boolean isOldPay;

    /**
     * True when realAmount is exactly "0"; it hides the payment-method row and is passed to the
     * new-pay request builder.
     */
    private boolean isZeroRMB;


    private SPWifiPayReq payReq;

    private PreOrderRespone mOrderInfo;

    /**
     * From the isdefault extra; startNewPay copies it into mCashInfo's result code as "true" or
     * "false".
     */
    private boolean isDefaultOpen;

    private SPCashierRespone mCashInfo;

    private List<SPVoucherBO> voucherBOList;

    /**
     * Coupon picked by SPNewPayHelper.getDefaultCoupone from voucherBOList; when set, its
     * actPayAmount takes priority over the other amounts, and its id goes into auth requests.
     */
    private SPVoucherBO defalutVaucherBo;

    private View tv_discount_line, tv_coupon_line;

    /**
     * Set by the coupon screen when the user takes no coupon; sent back to that screen and to the
     * add-card dialog.
     */
    private boolean isNoSelectedCoupon = false;

    private TextView tv_pay_total, tv_discounts;

    private TextView tv_coupon_title, tv_coupon_discount;

    /**
     * From the isSecret extra; makes startNewPay mark the request for signing without a payment
     * password.
     */
    private boolean isFromSecretSigin;

    /**
     * Amount charged in the new flow, kept as the integer string that fenToYuan formats for
     * display; "0" turns on zero-amount mode.
     */
    private String realAmount;

    private RelativeLayout rl_discounts, rl_coupon;

    /**
     * True while the add-card dialog has taken the panel's place because the balance is too small;
     * it stops the SELECT_COUPON animation end from opening the coupon screen.
     */
    private boolean hidePassword;

    /**
     * Set when the card or coupon picker is launched and cleared by selectPaymentBack; while set,
     * onStart does not slide the panel back up.
     */
    private boolean mIsSelectCard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure so its contents stay out of screenshots and non-secure displays
        // while the password is typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.wifipay_activity_password);
        setTitleBarVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // Slides the activity in with the same animation that mUp later uses for the panel.
        overridePendingTransition(R.anim.wifipay_anim_up, 0);
        mUp = AnimationUtils.loadAnimation(this, R.anim.wifipay_anim_up);
        mDown = AnimationUtils.loadAnimation(this, R.anim.wifipay_anim_down);
        mRootView = findViewById(R.id.wifipay_password_cashier_root);
        mContainer = findViewById(R.id.wifipay_password_cashier_container);
        mSelectCardContainer = findViewById(R.id.wifipay_password_card_container);
        mCardInfoText = (TextView) findViewById(R.id.wifipay_card_item_info);
        mImageLogo = (ImageView) findViewById(R.id.wifipay_bank_logo);
        mSelectArrow = (ImageView) findViewById(R.id.wifipay_card_item_arrow);
        mKeyboard = (SPSafeKeyboard) findViewById(R.id.wifipay_password_keyboard);
        mInputBox = (SPSixInputBox) findViewById(R.id.wifpay_password_safe_input);
        SPImageButton backBtn = (SPImageButton) findViewById(R.id.wifipay_password_cashier_back);
        SPImageButton closeBtn = (SPImageButton) findViewById(R.id.wifipay_password_cashier_close);
        mProductName = (TextView) findViewById(R.id.wifipay_password_product_name);
        mProductAmount = (TextView) findViewById(R.id.wifipay_password_product_amount);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
        tv_discounts = (TextView) findViewById(R.id.tv_discounts);
        rl_discounts = (RelativeLayout) findViewById(R.id.rl_discounts);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tv_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discounts);
        tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
        tv_coupon_line = findViewById(R.id.tv_coupon_line);
        tv_discount_line = findViewById(R.id.tv_discount_line);
        TextView foundPW = (TextView) findViewById(R.id.wifipay_password_found);
        mBankLogoBg = (FrameLayout) findViewById(R.id.wifipay_bank_logo_container);
        mDivider = findViewById(R.id.wifipay_password_divider);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        foundPW.setOnClickListener(this);
        mSelectCardContainer.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
        // Only mDown gets the listener, and mUp ends with no follow-up, so every mode-driven step
        // happens at the end of a slide-down.
        mDown.setAnimationListener(mAnimationListener);
        // Reads extras and draws the first state; it needs all the views found above.
        getPayParams();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getPayParams reads the new extras instead of the launch
        // ones.
        setIntent(intent);
        getPayParams();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (mKeyboard != null) {
                // Every return to the foreground wipes any typed digits and resets the keyboard.
                clearPwd();

                mKeyboard.init();
                // Slides the panel back up if it was hidden, unless a picker is open and its
                // result will decide what is shown.
                if (!mIsSelectCard && mRootView.getVisibility() != View.VISIBLE) {
                    mRootView.setVisibility(View.VISIBLE);
                    mContainer.startAnimation(mUp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getPayParams() {
        // The flow decides which extras are read: old pay takes only payReq, new pay takes the
        // order, cashier response and the default and secret flags. Both then take the balance and
        // redraw.
        mPayParams = (SPStartPayParams) getIntent().getSerializableExtra("payParams");
        isOldPay = getIntent().getBooleanExtra("sp_oldpay", false);
        if (isOldPay) {
            payReq = (SPWifiPayReq) getIntent().getSerializableExtra("old_pay_parms");
            // Records the loading event for the matching flow before the view is built.
            SPOldPayCatHelper.catLoadingNative(this, mPayParams);
        } else {
            isDefaultOpen = getIntent().getBooleanExtra("isdefault", false);
            mOrderInfo = (PreOrderRespone) getIntent().getSerializableExtra("preOrderInfo");
            mCashInfo = (SPCashierRespone) getIntent().getSerializableExtra("prePayInfo");
            isFromSecretSigin = getIntent().getBooleanExtra("isSecret", false);
            SPNewPayCatHelper.getInstance().catLoadingNative(this, mCashInfo);

        }

        mBalance = getIntent().getStringExtra("sp_balance");
        // updateView compares amounts with mBalance, so the balance has to be read first.
        updateView();

    }


    protected Animation mDown;

    protected Animation mUp;

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Marks the close as running, so a back press during it reaches the framework, and
            // wipes the password as the panel leaves.
            if (mAniType == ANI_TYPE_CLOSE) {
                isBackAnimation = true;
                clearPwd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (mAniType) {
                case ANI_TYPE_ENTRY:
                    break;
                case ANI_TYPE_SELECT_PAYMENT:
                    // Panel stays hidden while the card picker is open; selectPaymentBack shows it
                    // again.
                    mRootView.setVisibility(View.GONE);
                    moveToSelectPayment();
                    break;
                case ANI_TYPE_CLOSE:
                    // Clears the flag, posts the user-cancel callback and leaves the panel hidden.
                    isBackAnimation = false;
                    doCloseEvent();
                    mRootView.setVisibility(View.GONE);
                    break;
                case ANI_TYPE_PAY:
                    // mPWDBuffer was stored in onCompleted before this animation started.
                    startPay();
                    break;
                case ANI_TYPE_SELECT_COUPON:
                    mRootView.setVisibility(View.GONE);
                    // With hidePassword set, the slide-down only hides the panel behind the
                    // add-card dialog, so the coupon screen is skipped.
                    if (!hidePassword) {
                        moveToSelectCoupon();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the card picker's result. A method whose desc equals the new-card label starts card
     * binding; any other non-null method becomes chosenCard; null keeps the current choice. The
     * method is then redrawn and the panel slid up.
     */
    private void selectPaymentBack(SPPayCard payMethod) {
        mIsSelectCard = false;
        if (payMethod != null && !TextUtils.isEmpty(payMethod.desc) && payMethod.desc.equals(getResources().getString(R.string.wifipay_new_card_pay_text))) {
            bindCardPay();
        } else {
            if (payMethod != null) {
                mPayParams.chosenCard = payMethod;
            }
            displayPayMethod(this, mPayParams.chosenCard, mCardInfoText, mBankLogoBg, mImageLogo);
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
                mContainer.startAnimation(mUp);
            }
        }

    }

    /**
     * Binding parameters depend on the flow; when both payReq and mCashInfo are set, the new-pay
     * scene and the cashier merchant id win because they are written last.
     */
    private void bindCardPay() {
        BindCardParams bindCardParams = new BindCardParams();
        bindCardParams.setBindcardVerify("bindcard_need_verify");
        if (payReq != null) {
            bindCardParams.setMerchantId(payReq.getMerchantNo());
            bindCardParams.setBindCardScene("old_pay");
        }
        if (mCashInfo != null) {
            bindCardParams.setBindCardScene("new_pay");
            bindCardParams.setMerchantId(mCashInfo.getResultObject().getMchId());
        }
        bindCardParams.setBizCode("DEFAULT_PAY");
        SPUniqueBizServiceHelper.startBindCardInner(SPPassWordActivity.this, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultCode, String msg, Object obj) {
                // On success with a BindCardRespone, old pay pays with the password from the bind
                // response and new pay goes through toAuthPay; a success carrying any other object
                // does nothing.
                if (resultCode == 0) {
                    if (obj != null && obj instanceof BindCardRespone) {
                        BindCardRespone bindCardRespone = (BindCardRespone) obj;
                        if (isOldPay) {
                            SPOldPayHelper.toOldPay(SPPassWordActivity.this, mPayParams, bindCardRespone.getPwd(), payReq, SPPassWordActivity.this);
                        } else {
                            try {
                                toAuthPay(bindCardRespone);
                            } catch (Exception e) {
                                // A failure while building or sending the auth request only
                                // removes the progress indicator.
                                dismissProgress();
                            }
                        }
                    }
                } else {
                    // Any non-zero bind result reports a cancellation with code -3 and callback
                    // number 0023.
                    Map<String, String> maps = new HashMap<>();
                    maps.put("callback_number", "0023");
                    //支付回调-绑卡失败(用户触发取消按钮)
                    SPSDKPayResultCallBack.payCallBack(SPPassWordActivity.this, -3, "用户取消", maps);
                }
            }
        });
    }

    /**
     * Picks the payment method and decides whether the balance can pay. With exactly one card, an
     * amount above the balance sends the user to the add-card dialog and returns; otherwise that
     * card is chosen. With several cards, BALANCE is disabled when it cannot cover the amount, the
     * list is sorted, and the default enabled entry, else the first enabled one, is chosen. With
     * no choice, card binding follows.
     */
    private void showPayMethod() {
        SPPayCard payMedthod = null;

        // 判断会是否新支付，是显示新支付的页面
        List<SPDiscountDetails> discountDetails = null;
        String actPaymentAmount = null;
        if (mCashInfo != null && mCashInfo.getResultObject() != null) {
            discountDetails = mCashInfo.getResultObject().getDiscountDetails();
            actPaymentAmount = mCashInfo.getResultObject().getActPaymentAmount();
        }
        // Balance as an integer after yuanToFen; stays 0 when mBalance is empty or does not
        // convert to an integer, so any positive amount then exceeds it.
        int yuerFen = 0;

        if (!TextUtils.isEmpty(mBalance)) {
            String balance = SPAmountUtil.yuanToFen(mBalance);
            if (SPNumberUtil.isInteger(balance)) {
                yuerFen = Integer.valueOf(balance);
            }
        } else {
            SPLog.d("PAY_COMMON_TAG", "服务端金额返回异常");
        }
        if (mCardList != null && mCardList.size() == 1) {
            String actPayAmount = "";
            if (mCashInfo != null && mCashInfo.getResultObject() != null) {
                // Amount priority for one card: the default coupon's actPayAmount when vouchers
                // exist, else actPaymentAmount when discounts exist, else origOrderAmount.
                if (defalutVaucherBo != null && mCashInfo.getResultObject().getVouchers().size() > 0) {
                    actPayAmount = defalutVaucherBo.getActPayAmount();
                    if (TextUtils.isDigitsOnly(actPayAmount)) {
                        int shijiFukuan = Integer.valueOf(actPayAmount);
                        // For example, actPayAmount "1500" against a converted balance of 1000
                        // gives 1500 > 1000, so the balance is too small.
                        if (shijiFukuan > yuerFen) {
                            //需要支付
                            hidePassword = true;
                            // hidePassword together with SELECT_COUPON makes the slide-down end
                            // hide the panel without opening the coupon screen, which leaves the
                            // add-card dialog in front.
                            mAniType = ANI_TYPE_SELECT_COUPON;
                            SPNewPayHelper.showAddCardPayDialog(this, mPayParams, mOrderInfo, voucherBOList, isNoSelectedCoupon, this, mCashInfo);
                            mContainer.startAnimation(mDown);
                            mContainer.setVisibility(View.GONE);
                            return;
                        } else {
                            SPLog.d("PAY_COMMON_TAG", "应付金额小于余额,余额可用");
                            // Balance covers the amount, so the arrow and container stay active
                            // and the only card is chosen.
                            mSelectArrow.setVisibility(View.VISIBLE);
                            mSelectCardContainer.setEnabled(true);
                            payMedthod = mCardList.get(0);
                        }
                    } else {
                        // A non-digit amount leaves payMedthod null, which later falls through to
                        // card binding.
                        SPLog.d("PAY_COMMON_TAG", "服务端金额返回异常");
                    }
                } else if (discountDetails != null && discountDetails.size() > 0) {
                    if (TextUtils.isDigitsOnly(actPaymentAmount)) {
                        int shijiFukuan = Integer.valueOf(actPaymentAmount);
                        if (shijiFukuan > yuerFen) {
                            //需要支付
                            hidePassword = true;
                            mAniType = ANI_TYPE_SELECT_COUPON;
                            mRootView.setVisibility(View.GONE);
                            SPNewPayHelper.showAddCardPayDialog(this, mPayParams, mOrderInfo, voucherBOList, isNoSelectedCoupon, this, mCashInfo);
                            mContainer.startAnimation(mDown);
                            mContainer.setVisibility(View.GONE);
                            return;
                        } else {
                            mSelectArrow.setVisibility(View.VISIBLE);
                            mSelectCardContainer.setEnabled(true);
                            payMedthod = mCardList.get(0);
                        }
                    } else {
                        SPLog.d("PAY_COMMON_TAG", "服务端金额返回异常");
                    }
                } else {
                    String money = mCashInfo.getResultObject().getOrigOrderAmount();
                    if (TextUtils.isDigitsOnly(money)) {
                        int shijiFukuan = Integer.valueOf(money);
                        if (shijiFukuan > yuerFen) {
                            //需要支付
                            hidePassword = true;
                            mAniType = ANI_TYPE_SELECT_COUPON;
                            mRootView.setVisibility(View.GONE);
                            SPNewPayHelper.showAddCardPayDialog(this, mPayParams, mOrderInfo, voucherBOList, isNoSelectedCoupon, this, mCashInfo);
                            mContainer.startAnimation(mDown);
                            mContainer.setVisibility(View.GONE);
                            return;
                        } else {
                            mSelectArrow.setVisibility(View.VISIBLE);
                            mSelectCardContainer.setEnabled(true);
                            payMedthod = mCardList.get(0);
                        }
                    } else {
                        SPLog.d("PAY_COMMON_TAG", "服务端金额返回异常");
                    }
                }
            } else {
                // Without cashier data the product amount is converted with yuanToFen and compared
                // with the balance in the same way.
                int faceFukuan = Integer.valueOf(SPAmountUtil.yuanToFen(mPayParams.productInfo.productAmount));
                if (faceFukuan > yuerFen) {
                    //需要支付
                    hidePassword = true;
                    mAniType = ANI_TYPE_SELECT_COUPON;
                    SPNewPayHelper.showAddCardPayDialog(this, mPayParams, mOrderInfo, voucherBOList, isNoSelectedCoupon, this, mCashInfo);
                    mContainer.startAnimation(mDown);
                    mContainer.setVisibility(View.GONE);
                    return;
                } else {
                    SPLog.d("PAY_COMMON_TAG", "应付金额小于余额,余额可用");
                    mSelectArrow.setVisibility(View.VISIBLE);
                    mSelectCardContainer.setEnabled(true);
                    payMedthod = mCardList.get(0);
                }
            }
        } else {
            // Several cards: the amount starts at origOrderAmount and is replaced in turn by
            // actPaymentAmount and then the coupon's actPayAmount, the same priority as the
            // single-card case.
            int money = 0;
            if (mCashInfo != null) {
                String strings = mCashInfo.getResultObject().getOrigOrderAmount();
                if (TextUtils.isDigitsOnly(strings)) {
                    money = Integer.valueOf(strings);
                }
                if (discountDetails != null && discountDetails.size() > 0) {
                    if (TextUtils.isDigitsOnly(actPaymentAmount)) {
                        money = Integer.valueOf(actPaymentAmount);
                    }
                }

                if (defalutVaucherBo != null) {
                    String actPayAmount = defalutVaucherBo.getActPayAmount();
                    if (defalutVaucherBo != null && !TextUtils.isEmpty(actPayAmount) && TextUtils.isDigitsOnly(actPayAmount)) {
                        money = Integer.valueOf(actPayAmount);
                    }
                }
                // When the balance cannot cover the amount, the first BALANCE entry is disabled,
                // loses default status and gets seqNum 99, so sorting moves it behind entries with
                // smaller numbers.
                if (money > yuerFen) {
                    if (mCardList != null) {
                        for (SPPayCard data : mCardList) {
                            if (data.paymentType.equals("BALANCE")) {
                                data.enabled = "N";
                                data.isDefault = "N";
                                data.seqNum = 99;
                                break;
                            }
                        }
                    }
                }
            }
            if (isOldPay) {
                // Old pay applies the same rule, using the product amount.
                int faceFukuan = Integer.valueOf(SPAmountUtil.yuanToFen(mPayParams.productInfo.productAmount));
                if (faceFukuan > yuerFen) {
                    if (mCardList != null) {
                        for (SPPayCard data : mCardList) {
                            if (data.paymentType.equals("BALANCE")) {
                                data.enabled = "N";
                                data.isDefault = "N";
                                data.seqNum = 99;
                                break;
                            }
                        }
                    }
                }
            }
            if (mCardList != null) {
                // Sorts ascending by seqNum; this order decides which enabled entry counts as
                // first below.
                Collections.sort(mCardList, new Comparator<SPPayCard>() {
                    @Override
                    public int compare(SPPayCard o1, SPPayCard o2) {
                        return o1.seqNum - o2.seqNum;
                    }
                });
                // The first enabled entry is the fallback choice. A default entry, if present and
                // enabled, replaces it.
                for (SPPayCard data : mCardList) {
                    if (data.isEnable()) {
                        payMedthod = data;
                        break;
                    }
                }
                for (SPPayCard data : mCardList) {
                    if (data.isDefault() && data.isEnable()) {
                        payMedthod = data;
                        break;
                    }
                }

            }
            // 选中的支付方式不可用时不选任何方式，改走绑卡支付
            if (payMedthod != null) {
                if (!payMedthod.isEnable()) {
                    payMedthod = null;
                }
            }
        }
        // A chosen method is recorded and shown. The cashier-shown event names its paymentType, or
        // newcard when binding takes over.
        if (payMedthod != null) {
            mPayParams.chosenCard = payMedthod;
            displayPayMethod(this, mPayParams.chosenCard, mCardInfoText, mBankLogoBg, mImageLogo);
            if (mCashInfo != null) {
                SPNewPayCatHelper.getInstance().catShowCashier(this, mCashInfo, mPayParams.chosenCard.paymentType);
            }
        } else {
            if (mCashInfo != null) {
                SPNewPayCatHelper.getInstance().catShowCashier(this, mCashInfo, "newcard");
            }
            bindCardPay();
        }
    }


    /**
     * Coupons are loaded before showPayMethod because it reads defalutVaucherBo to pick the
     * amount; the amount rows are drawn afterwards.
     */
    protected void updateView() {
        if (mCashInfo != null && mCashInfo.getResultObject().isHasMarketing()) {
            voucherBOList = mCashInfo.getResultObject().getVouchers();
            defalutVaucherBo = SPNewPayHelper.getDefaultCoupone(voucherBOList);
        }
        mSelectCardContainer.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        // Card list is taken from the parameters on every call, including after onNewIntent.
        mCardList = mPayParams.cards;
        showPayMethod();

        if (isOldPay) {
            oldPayUpdateView(true);
        } else {
            newPayUpdateView();
        }
    }

    /**
     * Fills the old flow's rows from productInfo. The name gets the account-name prefix when one
     * is present. The discount row shows only when discountAmount is non-empty, not "0", and has a
     * description.
     */
    private void oldPayUpdateView(boolean hasDiscount) {
        if (mPayParams != null) {
            if (mPayParams.productInfo != null) {
                try {
                    rl_coupon.setVisibility(View.GONE);
                    SPStartPayParams.ProductInfo productInfo = mPayParams.productInfo;
                    if (!TextUtils.isEmpty(productInfo.productAccountName)) {
                        mProductName.setText(String.format("向 %s%s",
                                productInfo.productAccountName, productInfo.productName));
                    } else {
                        mProductName.setText(productInfo.productName);
                    }
                    if (!TextUtils.isEmpty(productInfo.discountAmount) && !"0".equals(productInfo.discountAmount)
                            && !TextUtils.isEmpty(mPayParams.productInfo.productDiscountsDesc)) {
                        rl_discounts.setVisibility(View.VISIBLE);
                        // Old-flow amounts are formatted with decimalFormat, not fenToYuan.
                        tv_pay_total.setText(String.format("订单金额：%s",SPAmountUtil.decimalFormat(mPayParams.productInfo.origOrderAmount)));
                        tv_discounts.setText(String.format("%s：-%s", mPayParams.productInfo.productDiscountsDesc,SPAmountUtil.decimalFormat(mPayParams.productInfo.discountAmount)));
                        mProductAmount.setText(String.format("¥%s", SPAmountUtil.decimalFormat(productInfo.actPaymentAmount)));
                    } else {
                        rl_discounts.setVisibility(View.GONE);
                        mProductAmount.setText(String.format("¥%s", SPAmountUtil.decimalFormat(productInfo.productAmount)));
                        // The only caller passes true, so the discount separator is shown here.
                        if (hasDiscount) {
                            tv_discount_line.setVisibility(View.VISIBLE);
                        } else {
                            tv_discount_line.setVisibility(View.GONE);
                        }
                    }
                    // Old flow has no coupons, so both the coupon row and its line stay hidden.
                    rl_coupon.setVisibility(View.GONE);
                    tv_coupon_line.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A positive discountAmount shows the cashier body and actPaymentAmount with the discount row;
     * otherwise the product name and origOrderAmount are used. A default coupon then replaces the
     * charged amount and shows the coupon row, and the final realAmount decides zero-amount mode.
     */
    private void newPayUpdateView() {
        if (mCashInfo != null && mCashInfo.getResultObject() != null) {
            SPCashierResultObject cashierResultObject = mCashInfo.getResultObject();
            String discountAmount = cashierResultObject.getDiscountAmount();
            //有优惠
            if (!TextUtils.isEmpty(discountAmount) && Integer.parseInt(discountAmount) > 0) {
                mProductName.setText(cashierResultObject.getBody());
                realAmount = cashierResultObject.getActPaymentAmount();
                mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(realAmount)));
                //优惠金额栏
                rl_discounts.setVisibility(View.VISIBLE);
                //订单总金额栏
                tv_pay_total.setText(String.format("订单金额：%s", SPAmountUtil.fenToYuan(cashierResultObject.getOrigOrderAmount())));
                //优惠内容
                if (cashierResultObject.getDiscountDetails().size() > 0) {
                    String discountAmountText = cashierResultObject.getDiscountDetails().get(0).getDiscountName();
                    tv_discounts.setText(String.format("%s：-%s",
                            discountAmountText, SPAmountUtil.fenToYuan(cashierResultObject.getDiscountAmount())));
                }
            } else {
                if (mPayParams != null) {
                    SPStartPayParams.ProductInfo productInfo = mPayParams.productInfo;
                    if (!TextUtils.isEmpty(productInfo.productAccountName)) {
                        mProductName.setText(String.format("向 %s%s", productInfo.productAccountName, productInfo.productName));
                    } else {
                        mProductName.setText(productInfo.productName);
                    }
                    //实际支付金额
                    realAmount = mCashInfo.getResultObject().getOrigOrderAmount();
                    //订单金额
                    mProductAmount.setText(String.format("¥%s", productInfo.origOrderAmount));
                    rl_discounts.setVisibility(View.GONE);
                }
            }
            // Coupons are read again from the response, repeating the choice made in updateView so
            // that both fields match it.
            if (mCashInfo.getResultObject().isHasMarketing()) {
                voucherBOList = mCashInfo.getResultObject().getVouchers();
                defalutVaucherBo = SPNewPayHelper.getDefaultCoupone(voucherBOList);
                if (defalutVaucherBo != null) {
                    //实际支付金额
                    realAmount = defalutVaucherBo.getActPayAmount();
                    mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(realAmount)));
                    if (defalutVaucherBo != null) {
                        tv_coupon_title.setText(defalutVaucherBo.getTitle());
                        tv_coupon_discount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(defalutVaucherBo.getReduceAmount())));
                        rl_coupon.setVisibility(View.VISIBLE);
                    }
                    //优惠金额栏
                    rl_discounts.setVisibility(View.VISIBLE);
                    //订单总金额栏
                    tv_pay_total.setText(String.format("订单金额:¥ %s", SPAmountUtil.fenToYuan(mCashInfo.getResultObject().getOrigOrderAmount())));
                }
            } else {
                rl_coupon.setVisibility(View.GONE);
                tv_coupon_line.setVisibility(View.GONE);
            }

            // Only the exact string "0" turns on zero-amount mode, which hides the method row and
            // is later passed to the request builder.
            if ("0".equals(realAmount)) {
                mSelectCardContainer.setVisibility(View.GONE);
                isZeroRMB = true;
            } else {
                isZeroRMB = false;
            }

        }
    }

    /**
     * Opens the card picker with request code 2. It passes the list, the transaction type, the
     * chosen card's seqNum, the product amount and the balance.
     */
    private void moveToSelectPayment() {
        mIsSelectCard = true;
        Intent intent = new Intent(this, SPSelectCardActivity.class);
        intent.putExtra("card_list", mCardList);
        if (mPayParams != null) {
            intent.putExtra("_transaction_type", mPayParams.type);
            if (mPayParams.chosenCard != null) {
                intent.putExtra("DEFAULT_PAY", mPayParams.chosenCard.seqNum);
            }
            if (mPayParams.productInfo != null) {
                intent.putExtra("_transaction_amount", mPayParams.productInfo.productAmount);
            }
            intent.putExtra("sp_balance", mBalance);
        }
        intent.putExtra("select_card_type", SPCashierType.CALLAPPPAY.getType());
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the coupon picker with request code 3; the list and the no-coupon flag are sent only
     * when there is at least one voucher.
     */
    private void moveToSelectCoupon() {
        mIsSelectCard = true;
        Intent intent = new Intent(this, SPCouponActivity.class);
        if (voucherBOList != null && voucherBOList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon_list", (Serializable) voucherBOList);
            bundle.putBoolean("select_coupon_index", isNoSelectedCoupon);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 3);

    }

    @Override
    @AutoDataInstrumented
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        if (view.getId() == R.id.wifipay_password_card_container) {
            startSelectPayment();
        }
        if (view.getId() == R.id.wifipay_password_cashier_back) {
            catClose("0");
            closePasswordView();
        }
        if (view.getId() == R.id.wifipay_password_cashier_close) {
            catClose("0");
            mAniType = ANI_TYPE_CLOSE;
            SPNewPayHelper.closeOrder(mCashInfo);
            mContainer.startAnimation(mDown);
        }
        if (view.getId() == R.id.wifipay_password_found) {
            retrievePayPwd();
        }
        if (view.getId() == R.id.rl_coupon) {
            startSelectCoupon();
        }
    }

    /**
     * Closes the order right away; the rest of the close runs when the animation ends, where the
     * cancel callback is posted.
     */
    private void closePasswordView() {
        mAniType = ANI_TYPE_CLOSE;
        mContainer.startAnimation(mDown);
        SPNewPayHelper.closeOrder(mCashInfo);
    }

    @Override
    public void invokeKeyboard() {
        mKeyboard.show();
    }

    @Override
    public void deletePassword(boolean isDeleteAll) {
        if (isDeleteAll) {
            mInputBox.deleteAll();
        } else {
            mInputBox.delete();
        }
    }

    /**
     * True from the start of the close animation until its end.
     */
    private boolean isBackAnimation;

    @Override
    public void onBackPressed() {
        catClose("1");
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
        dismissProgress();
        catDoPay(resultCode, resultMsg);
        if (success) {
            mPWDBuffer = mKeyboard.getPassword();
            mAniType = ANI_TYPE_PAY;
            mContainer.startAnimation(mDown);
        } else {
            SPAnalyUtils.addErrorException(this, SPEventConstants.COMMON_WALLET_ERROR, "8001", "pay: ResultCode = " + resultCode + ",resultMsg=" + resultMsg);
            alert(SPResourcesUtil.getString(R.string.wifipay_pwd_crypto_error));
            clearPwd();
        }
    }

    /**
     * Records the pay attempt with the helper that matches the current flow.
     */
    private void catDoPay(String resultCode, String resultMsg) {
        if (isOldPay) {
            SPOldPayCatHelper.catDoPay(SPPassWordActivity.this, mPayParams, resultCode, resultMsg);
        } else {
            SPNewPayCatHelper.getInstance().catDoPay(this, mPayParams, mCashInfo, mOrderInfo, resultCode, resultMsg);
        }
    }

    @Override
    public void onCompletedAdd() {
        showPayProgress();
    }

    /**
     * Null guard because the callbacks that call this can fire before the keyboard is found.
     */
    private void clearPwd() {
        if (mKeyboard == null) {
            return;
        }
        mKeyboard.deletePassword(true);
        mKeyboard.init();
    }

    /**
     * Posts the user-cancel callback, code -3 with callback number 0024, so it runs after the
     * current message rather than inside the animation callback.
     */
    private void doCloseEvent() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SPLog.d("PAY_COMMON_TAG", "新支付开始回调结果页");
                Map<String, String> maps = new HashMap<>();
                maps.put("callback_number", "0024");
                //支付回调-支付失败(用户触发取消按钮)
                SPSDKPayResultCallBack.payCallBack(SPPassWordActivity.this, -3, "用户取消", maps);
            }
        });

    }

    /**
     * Hides the panel and shows progress while the flow-specific request runs.
     */
    private void startPay() {
        mRootView.setVisibility(View.GONE);
        showProgress();
        if (isOldPay) {
            startOldPay();
        } else {
            startNewPay();
        }
    }


    /**
     * Builds the auth request from the cashier data, order, parameters, stored password, default
     * coupon and zero-amount flag. It then adds the secret-signing and default-open flags,
     * refreshes mPayParams from the helper, logs the request and calls auth pay with this activity
     * as listener.
     */
    private void startNewPay() {
        SPAuthPayRequest respone = SPNewPayHelper.getNewPayRequestParms(mCashInfo, mOrderInfo, mPayParams, mPWDBuffer, defalutVaucherBo, isZeroRMB);
        if (isFromSecretSigin) {
            respone.setSignWithoutPayPwdContract(true);
        }
        if (isDefaultOpen) {
            // The default-open flag travels in mCashInfo's result code field as "true" or "false".
            mCashInfo.setResultCode("true");
        } else {
            mCashInfo.setResultCode("false");
        }
        mPayParams = SPNewPayHelper.updataStarPayParms(mCashInfo, mPWDBuffer, mPayParams, respone);
        SPNewPayCatHelper.getInstance().prepayAuthReq(this, respone, mCashInfo);
        SPNewPayHelper.callAuthPay(this, mCashInfo, respone, mOrderInfo, this);

    }

    /**
     * Old flow: the parameters are rebuilt with the stored password, then sent with payReq and
     * this activity as listener.
     */
    private void startOldPay() {
        mPayParams = SPOldPayParamsHelper.startOldPayForPassWord(mPayParams, mPWDBuffer);
        SPOldPayHelper.toOldPay(this, mPayParams, mPWDBuffer, payReq, this);
    }


    @Override
    public void rePay() {
        clearPwd();
        mRootView.setVisibility(View.VISIBLE);
        mContainer.startAnimation(mUp);
    }

    /**
     * Runs the password-retrieval check for the current transaction type; its result arrives in
     * afterCheck.
     */
    private void retrievePayPwd() {
        new SPPreRetrievePP(this, this, mPayParams.type).check();
    }

    @Override
    public void afterCheck() {
        if (!mPayParams.type.equals(SPCashierType.CALLAPPPAY.getType())) {
            finishPw();
        }
    }

    /**
     * Removes progress before finishing and plays the close exit animation.
     */
    private void finishPw() {
        dismissProgress();
        finish();
        overridePendingTransition(0, R.anim.wifipay_activity_close_exit);
    }

    /**
     * Card and coupon pickers open only after the panel has slid down, through the mode read when
     * the animation ends.
     */
    private void startSelectPayment() {
        mAniType = ANI_TYPE_SELECT_PAYMENT;
        mContainer.startAnimation(mDown);
    }

    private void startSelectCoupon() {
        mAniType = ANI_TYPE_SELECT_COUPON;
        mContainer.startAnimation(mDown);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SPLog.d("PAY_COMMON_TAG", "PassWordActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 2 && data.getExtras() != null) {
            SPLog.d("PAY_COMMON_TAG", "resultCode == Constants.REQUEST_CODE_SELECT_CARD");
            selectPaymentBack((SPPayCard) data.getExtras().getSerializable("card_current"));
        } else if (resultCode == 3 && data.getExtras() != null) {
            updateCouponView(data);
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Logs a close for the current flow. New pay passes the chosen paymentType, or null when none
     * is chosen, and type "0" for the buttons or "1" for back.
     */
    public void catClose(String type) {
        if (isOldPay) {
            SPOldPayCatHelper.catClose(this, mPayParams, mInputBox);
        } else {
            String cardType = null;
            if (mPayParams != null && mPayParams.chosenCard != null)
                cardType = mPayParams.chosenCard.paymentType;
            SPNewPayCatHelper.getInstance().catClose(this, mCashInfo, mOrderInfo, mInputBox, "wallet_RealNameInputPwd", cardType, type);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Applies the coupon picker's result: stores the list and the no-coupon flag, recomputes the
     * default coupon and slides the panel up. It then recomputes realAmount and zero-amount mode
     * and checks again whether the balance covers the amount.
     */
    private void updateCouponView(Intent data) {
        voucherBOList = (List<SPVoucherBO>) data.getExtras().getSerializable("select_coupon");
        isNoSelectedCoupon = data.getExtras().getBoolean("select_coupon_index");
        defalutVaucherBo = SPNewPayHelper.getDefaultCoupone(voucherBOList);
        if (mRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
            mContainer.startAnimation(mUp);
        }
        // No coupon: realAmount falls back to actPaymentAmount when a discount exists, else
        // origOrderAmount, and the row shows how many coupons are available.
        if (isNoSelectedCoupon) {
            //显示订单金额
            if (mCashInfo != null && !TextUtils.isEmpty(mCashInfo.getResultObject().getDiscountAmount()) && Integer.parseInt(mCashInfo.getResultObject().getDiscountAmount()) > 0) {
                realAmount = mCashInfo.getResultObject().getActPaymentAmount();
            } else {
                if (mPayParams != null) {
                    if (mPayParams.productInfo != null) {
                        try {
                            realAmount = mCashInfo.getResultObject().getOrigOrderAmount();
                        } catch (NumberFormatException exception) {
                        }
                    }
                }
            }
            tv_coupon_title.setText("优惠券");
            tv_coupon_discount.setText(voucherBOList.size() + "张可用");
            //未选择优惠券事件埋点
            if (voucherBOList != null) {
                SPNewPayCatHelper.getInstance().selectCouponDot(this, "freeSecret", "没有选择优惠券", String.valueOf(voucherBOList.size()));
            }
            if ("0".equals(realAmount)) {
                mSelectCardContainer.setVisibility(View.GONE);
                isZeroRMB = true;
            } else {
                mSelectCardContainer.setVisibility(View.VISIBLE);
                isZeroRMB = false;
            }
            mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(realAmount)));
        } else {
            // A chosen coupon supplies both realAmount and the reduction shown on the row.
            if (defalutVaucherBo != null) {
                realAmount = defalutVaucherBo.getActPayAmount();
                tv_coupon_title.setText(defalutVaucherBo.getTitle());
                tv_coupon_discount.setVisibility(View.VISIBLE);
                tv_coupon_discount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(defalutVaucherBo.getReduceAmount())));
            }
            if ("0".equals(realAmount)) {
                mSelectCardContainer.setVisibility(View.GONE);
                isZeroRMB = true;
            } else {
                isZeroRMB = false;
                mSelectCardContainer.setVisibility(View.VISIBLE);
            }
            //选择某一个优惠券事件埋点
            if (voucherBOList != null && defalutVaucherBo != null) {
                SPNewPayCatHelper.getInstance().selectCouponDot(this, "freeSecret", defalutVaucherBo.getVoucherId(), String.valueOf(voucherBOList.size()));
            }
            mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(realAmount)));
        }
        //显示收银台
        if (TextUtils.isDigitsOnly(realAmount)) {
            if (mCardList != null && mCardList.size() == 1) {
                if (!TextUtils.isEmpty(mBalance)) {
                    // For example, a converted balance of 800 with realAmount "1200" gives 800 <
                    // 1200, so the dialog opens. mAniType still holds SELECT_COUPON from opening
                    // the picker, and hidePassword keeps the animation end from reopening the
                    // coupon screen.
                    if (Integer.valueOf(SPAmountUtil.yuanToFen(mBalance)) < Integer.valueOf(realAmount)) {
                        hidePassword = true;
                        mContainer.startAnimation(mDown);
                        SPNewPayHelper.showAddCardPayDialog(this, mPayParams, mOrderInfo, voucherBOList, isNoSelectedCoupon, this, mCashInfo);
                    } else {
                        hidePassword = false;
                    }
                } else {
                    hidePassword = false;
                }
            } else {
                showPayMethod();
            }
        } else {
            hidePassword = false;
        }
    }

    /**
     * Draws the chosen method. NEW_CARD hides the logo area; BALANCE shows only the change
     * background; any other type loads a bank logo into mLogo over the card background.
     */
    private void displayPayMethod(Activity activity, SPPayCard mPayMethod, TextView mInfo,
                                  FrameLayout bankLogoBg, ImageView mLogo) {
        if (mPayMethod != null) {
            if (TextUtils.equals(mPayMethod.getType(), "NEW_CARD")) {
                bankLogoBg.setVisibility(View.GONE);
            } else {
                bankLogoBg.setVisibility(View.VISIBLE);
                if (TextUtils.equals(mPayMethod.getType(), "BALANCE")) {
                    mLogo.setVisibility(View.GONE);
                    bankLogoBg.setBackgroundResource(R.drawable.wifipay_select_card_change);
                } else {
                    mLogo.setVisibility(View.VISIBLE);
                    String imageUrl = "";
                    if (!TextUtils.isEmpty(mPayMethod.bankCode)) {
                        // Logo address is built from the lowercased bankCode; the default bank
                        // logo drawable is passed to the loader as the placeholder.
                        imageUrl = "http://bankimages.example/bank_pic/" + mPayMethod.bankCode.toLowerCase() + "/log/log.png";
                    }

                    SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication())
                            .bindBitmap(imageUrl, mLogo,
                                    R.drawable.wifipay_banklogo_default,0);

                    bankLogoBg.setBackgroundResource(R.drawable.wifipay_select_card_bg);
                }
            }
            mInfo.setText(mPayMethod.getName(mBalance));
        }
    }

    @Override
    public void handleBindCardRespone(BindCardRespone respone) {
        toAuthPay(respone);

    }

    /**
     * Builds and sends an auth pay request for a newly bound card. It fills in the cashier's first
     * coupon and trade number, the order's prepay and merchant ids, and the default coupon id when
     * one is set.
     */
    private void toAuthPay(BindCardRespone respone) {
        showPayProgress();
        SPAuthPayRequest authPayRequest = new SPAuthPayRequest();
        if (mCashInfo != null && mCashInfo.getResultObject() != null) {
            // Only the first coupon detail is used.
            if (mCashInfo.getResultObject().getCouponDetails() != null && !mCashInfo.getResultObject().getCouponDetails().isEmpty() && mCashInfo.getResultObject().getCouponDetails().get(0) != null) {
                authPayRequest.setCouponId(mCashInfo.getResultObject().getCouponDetails().get(0).getCouponId());
            }
            authPayRequest.setOutTradeNo(mCashInfo.getResultObject().getOutTradeNo());
        }
        if (mOrderInfo != null) {
            authPayRequest.setPrepayId(mOrderInfo.getPrepayId());
            authPayRequest.setMchId(mOrderInfo.getMchId());
        }
        if (defalutVaucherBo != null) {
            authPayRequest.setVoucherId(defalutVaucherBo.getVoucherId());
        }
        // Password and agreement number come from the bind-card sign response; without that
        // response they stay unset.
        if (respone != null && respone.getBindCardDoSignResp() != null) {
            authPayRequest.setPayPwd(respone.getPwd());
            authPayRequest.setAgreementNo(respone.getBindCardDoSignResp().resultObject.agreementNo);
        }
        // This request never asks for the no-password contract and is sent as payment type
        // CONVENIENCE.
        authPayRequest.setSignWithoutPayPwdContract(false);
        authPayRequest.setPaymentType("CONVENIENCE");
        SPNewPayHelper.callAuthPay(this, mCashInfo, authPayRequest, mOrderInfo, this);
    }

}
