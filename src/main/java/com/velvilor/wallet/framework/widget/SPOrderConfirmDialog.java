/*
 * Shows a bottom-anchored payment confirmation dialog that summarises an order, the payment method
 * and any coupon, then hands control back to the host through listener callbacks. The public
 * constructor stores the cashier response, card list, coupon list and balance; onCreate sizes the
 * window, binds views in initView, then fills them in updateView. Picking a card or a coupon
 * starts another activity for a result on the host activity, which must then push the choice back
 * through updatePaymentView or updateCouponView. Several view-state rules recur: an actual amount
 * of "0" hides the card row and sets isZeroRMB.
 */
package com.velvilor.wallet.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.pay.activity.SPCouponActivity;
import com.velvilor.wallet.pay.activity.SPSelectCardActivity;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.newpay.bean.SPCashierResultObject;
import com.velvilor.wallet.pay.newpay.bean.SPDiscountDetails;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayCatHelper;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayHelper;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SPOrderConfirmDialog extends Dialog {

    /**
     * View fields stay null until initView runs from onCreate, so the public update and setter
     * methods that touch them are only usable once the dialog has been created.
     */
    private RelativeLayout rl_coupon;
    private RelativeLayout cardContainer;
    private ImageView mImageLogo;
    private FrameLayout mBankLogoBg;
    private TextView mProductName;
    private TextView mProductAmount;
    private TextView mCardInfoText;
    private TextView tv_coupon_title;
    private TextView tv_coupon_amount;
    private TextView tv_pay_total;
    private TextView tv_discounts;
    private RelativeLayout rl_discounts;
    private ImageView mSelectArrow;
    private ImageView mSelectArrow_coupon;
    private SPButton btnPay;
    /**
     * Cast to Activity for dismiss guards and startActivityForResult, so the dialog must be built
     * with an Activity context.
     */
    private Context mContext;
    /**
     * Current payment card; set from SPNewPayHelper in updateView and replaced whenever
     * updatePaymentView gets a non-null card.
     */
    private SPPayCard payCard;
    private onPayListener mPayListener;
    private onCloseListener mCloseListener;
    private onKeyListener mOnKeyListener;
    private SPStartPayParams mPayParams;
    private String prepareId;
    private List<SPVoucherBO> voucherBOList;  //优惠券列表
    /**
     * When true, the user chose no coupon, so getRealAmount falls back to the cashier's own actual
     * amount even if a default voucher exists.
     */
    private boolean isNoSelectedCoupon = false;  //是否选择无优惠券
    private SPCashierRespone cashierRespone;  //收银台返回信息
    /**
     * Recomputed every time an amount is rendered; the last branch to run wins, so the coupon
     * amount overrides the cashier amount in updateView.
     */
    private boolean isZeroRMB;  //实付金额是否为0

    private ArrayList<SPPayCard> mCardList;

    private String balance;
    /**
     * Written only by getDefaultCoupone and never reset here, so a previously found default
     * survives a later list with no flagged voucher.
     */
    private SPVoucherBO defalutVaucherBo;  //默认选择的优惠券
    private View view_disconut_line;

    /**
     * Inflates the layout and asks for no title bar; requestWindowFeature has to come before
     * setContentView or the platform throws.
     */
    private SPOrderConfirmDialog(Context context, int theme) {
        super(context, theme);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.wifipay_activity_order_confirm, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    /**
     * Only stores the inputs; nothing is rendered until the dialog is shown and onCreate runs.
     */
    public SPOrderConfirmDialog(Context context, SPCashierRespone cashierRespone, String prepareId,
                                ArrayList<SPPayCard> cardList, List<SPVoucherBO> couponList, boolean isNoCoupon, String balance) {
        this(context, R.style.wifipay_quick_option_dialog);
        this.cashierRespone = cashierRespone;
        mContext = context;
        this.prepareId = prepareId;
        mCardList = cardList;
        voucherBOList = couponList;
        isNoSelectedCoupon = isNoCoupon;
        this.balance = balance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        if (win != null) {
            // A fully transparent background lets the layout's own shape show instead of the
            // default dialog frame.
            win.setBackgroundDrawable(new ColorDrawable(0x00));
            win.setGravity(Gravity.BOTTOM); //显示在底部
            Display display = win.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams wlp = win.getAttributes();
            // Forces the window to the full display width, since a themed dialog would otherwise
            // be narrower than the screen.
            wlp.width = display.getWidth();   //设置宽度为屏幕宽度
            win.setAttributes(wlp);
        }
        // Touches outside do not close the dialog, so it ends only through the close button, the
        // pay button or the back key.
        setCanceledOnTouchOutside(false);
        initView();
        updateView(balance);
    }

    private void initView() {
        mProductName = (TextView) this.findViewById(R.id.wifipay_confirm_product_name);
        mProductAmount = (TextView) this.findViewById(R.id.wifipay_confirm_product_amount);

        tv_pay_total = (TextView) this.findViewById(R.id.tv_pay_total);

        tv_discounts = (TextView) this.findViewById(R.id.tv_discounts);
        tv_coupon_title = (TextView) this.findViewById(R.id.tv_coupon_title);
        tv_coupon_amount = (TextView) this.findViewById(R.id.tv_coupon_amount);
        rl_discounts = this.findViewById(R.id.rl_discounts);
        rl_coupon = (RelativeLayout) this.findViewById(R.id.rl_coupon);
        cardContainer = (RelativeLayout) this.findViewById(R.id.wifipay_card_container);
        btnPay = (SPButton) this.findViewById(R.id.wifipay_btn_pay);
        SPThemeHelper.setButtonBackGround(btnPay);
        SPThemeHelper.setButtonTextColor(btnPay);
        SPImageButton bntClose = (SPImageButton) this.findViewById(R.id.wifipay_confirm_close);
        mImageLogo = (ImageView) this.findViewById(R.id.wifipay_bank_logo);
        mCardInfoText = (TextView) this.findViewById(R.id.wifipay_card_item_info);
        mSelectArrow = (ImageView) this.findViewById(R.id.wifipay_card_item_arrow);
        mSelectArrow_coupon = (ImageView) this.findViewById(R.id.wifipay_card_item_arrow_coupon);
        mBankLogoBg = (FrameLayout) this.findViewById(R.id.wifipay_bank_logo_container);
        view_disconut_line = this.findViewById(R.id.view_disconut_line);
        rl_coupon.setOnClickListener(mClickListener);
        btnPay.setOnClickListener(mClickListener);
        bntClose.setOnClickListener(mClickListener);
        cardContainer.setOnClickListener(mClickListener);
        // Resolves to Dialog's own setOnKeyListener because the argument is a
        // DialogInterface.OnKeyListener, not the public overload below that takes this class's
        // onKeyListener.
        this.setOnKeyListener(mSysmKeyListener);
    }

    /**
     * Steps run in a fixed order and later ones overwrite earlier view state: cashier amount and
     * discount row first, then the default coupon, then a final check that hides the card row
     * whenever the card list is null or empty.
     */
    private void updateView(String balance) {
        if (cashierRespone != null && cashierRespone.getResultObject() != null) {
            cardContainer.setVisibility(View.VISIBLE);
            // The helper picks the card to show from the response, card list and balance; a null
            // result puts the card row into its disabled default state.
            payCard = SPNewPayHelper.getPayment(cashierRespone, mCardList, balance);
            updatePaymentView(payCard, balance);

            SPCashierResultObject cashierResultObject = cashierRespone.getResultObject();
            mProductName.setText(cashierResultObject.getBody());
            if (!TextUtils.isEmpty(cashierResultObject.getActPaymentAmount())) {
                mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getActPaymentAmount())));
                // Amounts are compared as strings, so only the exact text "0" counts as zero; for
                // example "0" hides the card row and sets isZeroRMB, while "00" would not.
                if ("0".equals(cashierRespone.getResultObject().getActPaymentAmount())) {   //实付金额为0隐藏银行卡支付方式
                    cardContainer.setVisibility(View.GONE);
                    isZeroRMB = true;
                } else {
                    isZeroRMB = false;
                    cardContainer.setVisibility(View.VISIBLE);
                }
            }

            // The discount row appears only when a discount amount is present and not "0"; only
            // the first discount detail's name is shown, with the total discount amount.
            if (!TextUtils.isEmpty(cashierResultObject.getDiscountAmount()) && !"0".equals(cashierResultObject.getDiscountAmount())) {   //优惠计算结果不为0才显示优惠明细
                view_disconut_line.setVisibility(View.VISIBLE);   //灰色线
                rl_discounts.setVisibility(View.VISIBLE);    //优惠
                tv_pay_total.setText(String.format("订单金额：¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getOrigOrderAmount())));
                if (cashierRespone.getResultObject().getDiscountDetails().size() > 0) {   //优惠明细第一项
                    String discountName = ((SPDiscountDetails) cashierRespone.getResultObject().getDiscountDetails().get(0)).getDiscountName();
                    tv_discounts.setText(String.format("%s：-%s", discountName, SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getDiscountAmount())));
                }
            } else {
                rl_discounts.setVisibility(View.GONE);
                view_disconut_line.setVisibility(View.GONE);
            }
        }

        // With at least one coupon the coupon row is shown and the default voucher's actual amount
        // replaces the price set above, e.g. a voucher whose actual amount is "0" hides the card
        // row even if the cashier amount was not zero.
        if (voucherBOList != null && voucherBOList.size() > 0) {
            rl_coupon.setVisibility(View.VISIBLE);
            getDefaultCoupone(voucherBOList);   //获取默认选择的优惠券
            if (defalutVaucherBo != null) {
                tv_coupon_title.setText(defalutVaucherBo.getTitle());
                tv_coupon_amount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(defalutVaucherBo.getReduceAmount())));
                mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(defalutVaucherBo.getActPayAmount())));
                if ("0".equals(defalutVaucherBo.getActPayAmount())) {
                    cardContainer.setVisibility(View.GONE);
                    isZeroRMB = true;
                } else {
                    isZeroRMB = false;
                    cardContainer.setVisibility(View.VISIBLE);
                }
            }
            rl_discounts.setVisibility(View.VISIBLE);
            // Reads cashierRespone without a null check, so a coupon list is only expected
            // together with a cashier response that has a result object.
            tv_pay_total.setText(String.format("订单金额：¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getOrigOrderAmount())));
        } else {
            rl_coupon.setVisibility(View.GONE);
        }
        // Runs last so an empty card list hides the card row whatever the amount checks above
        // decided.
        if (mCardList == null || mCardList.size() <= 0) {
            cardContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 更新支付卡片view
     */
    public void updatePaymentView(SPPayCard spPayCard, String balance) {
        // A null card disables the container, so its click listener no longer fires and
        // doSelectPayment cannot run with no card.
        if (spPayCard == null) {
            mSelectArrow.setVisibility(View.GONE);
            cardContainer.setEnabled(false);
            mCardInfoText.setText(R.string.wifipay_new_bank_card_pay);
            mImageLogo.setImageResource(R.drawable.wifipay_banklogo_default);
        } else {
            payCard = spPayCard;
            mSelectArrow.setVisibility(View.VISIBLE);
            cardContainer.setEnabled(true);

            mCardInfoText.setText(spPayCard.getName(balance));
            // Balance payments show no bank logo, only a different container background.
            if (TextUtils.equals(spPayCard.getType(), "BALANCE")) {
                mImageLogo.setVisibility(View.GONE);
                mBankLogoBg.setBackgroundResource(R.drawable.wifipay_select_card_change);
            } else {
                // With no bank code the address stays empty and the default logo drawable is
                // passed to the loader as its placeholder.
                String imageLogo = "";
                mImageLogo.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(spPayCard.bankCode)) {
                    // The bank code is lower-cased to build the logo image path.
                    imageLogo = "http://images.example/bank_pic/" + spPayCard.bankCode.toLowerCase() + "/log/log.png";
                }
                SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(imageLogo, mImageLogo, R.drawable.wifipay_banklogo_default, 0);
                mBankLogoBg.setBackgroundResource(R.drawable.wifipay_select_card_bg);
            }
        }
    }

    /**
     * 设置支付按钮监听
     */
    public void setPayListener(onPayListener listener) {
        mPayListener = listener;
    }

    /**
     * 设置关闭按钮监听
     */
    public void setCloseListener(onCloseListener listener) {
        mCloseListener = listener;
    }


    /**
     * Overload that takes this class's interface; setting it is what makes the back key handled by
     * the dialog instead of the default cancel.
     */
    public void setOnKeyListener(onKeyListener listener) {
        mOnKeyListener = listener;
    }

    public interface onPayListener {
        void onPay();
    }

    public interface onCloseListener {
        void onClose();
    }

    public interface onKeyListener {
        void onKeyListener();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        @AutoDataInstrumented
        public void onClick(View v) {
            SPAutoTrackApi.trackViewOnClick(v);
            int id = v.getId();
            if (id == R.id.wifipay_btn_pay) {
                // The dialog is dismissed only while the host activity is not finishing, yet the
                // pay callback below still runs either way.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }
                if (mPayListener != null) {
                    // Records the confirm-pay event before the host is told to pay.
                    SPAnalyUtils.addConfirmpay(mContext, cashierRespone, prepareId, "wallet_WithoutPwd");
                    mPayListener.onPay();
                }
            } else if (id == R.id.wifipay_confirm_close) {
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            } else if (id == R.id.wifipay_card_container) {
                doSelectPayment();
            } else if (id == R.id.rl_coupon) {
                doSelectCoupon();
            }
        }
    };

    /**
     * Handles only the first back-key press (key code 4 with no repeat); it consumes the event
     * only when an onKeyListener is set, otherwise returning false lets the dialog's default back
     * handling run.
     */
    private DialogInterface.OnKeyListener mSysmKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == 4 && event.getRepeatCount() == 0) {
                if (mOnKeyListener != null) {
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        dismiss();
                    }
                    mOnKeyListener.onKeyListener();
                    result = true;
                }
            }
            return result;
        }
    };


    /**
     * Sends the card list, the current card's sequence number and the balance to the card picker;
     * the result arrives in the host activity's onActivityResult with request code 2.
     */
    private void doSelectPayment() {
        SPAnalyUtils.addSelectPayment(mContext, SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
        Intent intent = new Intent(mContext, SPSelectCardActivity.class);
        intent.putExtra("card_list", mCardList);
        intent.putExtra("_transaction_type", SPCashierType.CALLAPPPAY.getType());
        intent.putExtra("DEFAULT_PAY", payCard.seqNum);
        if (cashierRespone != null) {
            // Reads getResultObject without a null check, so the response must carry a result
            // object whenever it is non-null.
            intent.putExtra("_transaction_amount", cashierRespone.getResultObject().getActPaymentAmount());
        }
        intent.putExtra("sp_balance", balance);
        intent.putExtra("select_card_type", SPCashierType.CALLAPPPAY.getType());
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Extras are attached only for a non-empty list; the cast assumes the list object is
     * serializable. The result comes back to the host activity with request code 3.
     */
    private void doSelectCoupon() {
        Intent intent = new Intent(mContext, SPCouponActivity.class);
        if (voucherBOList != null && voucherBOList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon_list", (Serializable) voucherBOList);
            bundle.putBoolean("select_coupon_index", isNoSelectedCoupon);
            intent.putExtras(bundle);
        }
        ((Activity) mContext).startActivityForResult(intent, 3);
    }

    public SPPayCard getPayCard() {
        return payCard;
    }

    /**
     * 设置按钮显示文本
     */
    public void setButtonText(String text) {
        btnPay.setText(text);
    }

    //获取默认选择的优惠券
    private void getDefaultCoupone(List<SPVoucherBO> voucherList) {
        if (voucherList != null && voucherList.size() > 0) {
            for (int i = 0; i < voucherList.size(); i++) {
                SPVoucherBO voucherBO = voucherList.get(i);
                if (voucherBO != null) {
                    if (voucherBO.isDefaultChecked()) {
                        defalutVaucherBo = voucherBO;  //默认选中优惠券赋值
                    }
                }
            }
        }
    }

    /**
     * Stores the choice and list, then redraws the amount and coupon row. With no coupon it shows
     * the cashier amount and "N张可用" where N is the list size; otherwise it looks up the default
     * voucher again and shows its title, reduction and actual amount. voucherBOs must be non-null
     * when isNoSelectedCoupon is true, because its size is read there.
     */
    public void updateCouponView(boolean isNoSelectedCoupon, List<SPVoucherBO> voucherBOs) {
        this.isNoSelectedCoupon = isNoSelectedCoupon;
        this.voucherBOList = voucherBOs;
        if (isNoSelectedCoupon) {   //选择无优惠券
            SPNewPayCatHelper.getInstance().selectCouponDot(mContext, "freeSecret", "没有选择优惠券", String.valueOf(voucherBOs.size())
            );
            mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getActPaymentAmount())));
            tv_coupon_title.setText("优惠券");
            tv_coupon_amount.setText(voucherBOList.size() + "张可用");
            if ("0".equals(cashierRespone.getResultObject().getActPaymentAmount())) {    //支持为0付款方式
                cardContainer.setVisibility(View.GONE);
                isZeroRMB = true;
            } else {
                isZeroRMB = false;
                cardContainer.setVisibility(View.VISIBLE);
            }
        } else {    //选择了默认优惠券
            if (voucherBOs != null && voucherBOs.size() > 0) {
                getDefaultCoupone(voucherBOs);
                if (defalutVaucherBo != null) {
                    // Logs the selected voucher id and list size only when a default was found.
                    SPNewPayCatHelper.getInstance().selectCouponDot(mContext, "freeSecret",
                            defalutVaucherBo.getVoucherId(), String.valueOf(voucherBOs.size()));
                }
                this.voucherBOList = voucherBOs;
            }
            // Uses whatever default is held, which may be one found earlier if the new list
            // flagged none.
            if (defalutVaucherBo != null) {
                mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(defalutVaucherBo.getActPayAmount())));
                tv_coupon_title.setText(defalutVaucherBo.getTitle());
                tv_coupon_amount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(defalutVaucherBo.getReduceAmount())));
                tv_coupon_amount.setVisibility(View.VISIBLE);
                rl_discounts.setVisibility(View.VISIBLE);
                tv_pay_total.setText(String.format("订单金额：¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getOrigOrderAmount())));
                if ("0".equals(defalutVaucherBo.getActPayAmount())) {
                    cardContainer.setVisibility(View.GONE);
                    isZeroRMB = true;
                } else {
                    cardContainer.setVisibility(View.VISIBLE);
                    isZeroRMB = false;
                }
            }
        }
    }

    /**
     * 返回实付金额 分
     */
    public String getRealAmount() {
        // Returns the voucher's actual amount only when a coupon is chosen and a default exists;
        // otherwise the cashier's actual amount, which requires a non-null response with a result
        // object.
        if (!isNoSelectedCoupon && defalutVaucherBo != null) {
            //选择有优惠券
            return defalutVaucherBo.getActPayAmount();
        } else {
            //无优惠券
            return cashierRespone.getResultObject().getActPaymentAmount();
        }
    }

    /**
     * Reflects whichever amount was rendered last by updateView or updateCouponView.
     */
    public boolean isZeroRMB() {
        return isZeroRMB;
    }

    public SPVoucherBO getDefalutVaucherBo() {
        return defalutVaucherBo;
    }
}
