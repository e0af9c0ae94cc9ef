/*
 * Shows a full-width payment confirmation dialog anchored to the bottom of the screen. Its content
 * comes from an SPStartPayParams: the product name, the amount to pay and, when both a discount
 * amount and its description exist, a row with the order amount and the discount. The constructor
 * inflates the layout, and onCreate looks up and fills the views, so the parameters must be set
 * before the dialog is first shown. Pay, close and the first back press each dismiss the dialog
 * unless the owning Activity is finishing, then call the matching caller callback.
 */
package com.velvilor.wallet.framework.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPPayConfirmDialog extends Dialog {
    private RelativeLayout rl_coupon;
    private TextView mProductName;
    private SPImageButton mClose;
    private onPayListener mPayListener;
    private onCloseListener mCloseListener;
    private onKeyListener mOnKeyListener;
    private TextView mProductAmount;
    private RelativeLayout cardContainer;
    private SPButton btnPay;
    private TextView tv_pay_total;
    private TextView tv_discounts;
    private RelativeLayout rl_discounts;
    private SPStartPayParams mPayParams;

    public SPPayConfirmDialog(@NonNull Context context, SPStartPayParams payParams) {
        // The theme constructor inflates and attaches the layout. mPayParams and mContext are
        // assigned after it returns, but still before onCreate reads them when the dialog is
        // shown.
        this(context, R.style.wifipay_quick_option_dialog);
        this.mPayParams = payParams;
        this.mContext = context;
    }

    @SuppressLint("InflateParams")
    public SPPayConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = getLayoutInflater().inflate(R.layout.wifipay_activity_pay_confirm, null);
        // The no-title feature must be requested before setContentView, since Android rejects
        // window feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
        this.setCanceledOnTouchOutside(false);
        // initView must run first because updateView writes into the views it looks up.
        initView();
        updateView();
    }

    private void initView() {
        mProductName = (TextView) this.findViewById(R.id.wifipay_confirm_product_name);  //* 商品名字
        rl_coupon = this.findViewById(R.id.rl_coupon);
        mProductAmount = (TextView) this.findViewById(R.id.wifipay_confirm_product_amount); //商品价格

        tv_pay_total = findViewById(R.id.tv_pay_total);
        tv_discounts = findViewById(R.id.tv_discounts);
        rl_discounts = findViewById(R.id.rl_discounts);

        btnPay = (SPButton) this.findViewById(R.id.wifipay_btn_pay);//* 支付，确认付款
        SPThemeHelper.setButtonBackGround(btnPay);
        SPThemeHelper.setButtonTextColor(btnPay);
        mClose = (SPImageButton) this.findViewById(R.id.wifipay_confirm_close);//关闭
        cardContainer = (RelativeLayout) this.findViewById(R.id.wifipay_card_container);
        rl_coupon = this.findViewById(R.id.rl_coupon);
        btnPay.setOnClickListener(mClickListener);
        mClose.setOnClickListener(mClickListener);
        cardContainer.setVisibility(View.GONE);
        rl_coupon.setVisibility(View.GONE);
        // mSysmKeyListener is a DialogInterface.OnKeyListener, so this calls Dialog's own
        // setOnKeyListener, not the same-named method below that stores the caller's callback.
        this.setOnKeyListener(mSysmKeyListener);
        rl_coupon.setVisibility(View.GONE);
    }

    protected void updateView() {
        try {

            if (mPayParams != null && mPayParams.productInfo != null) {
                //购物详情
                if (mPayParams.productInfo.productAccountName != null) {
                    mProductName.setText("向 " + mPayParams.productInfo.productAccountName + mPayParams.productInfo.productName);
                } else {
                    mProductName.setText(mPayParams.productInfo.productName);
                }
                // A non-empty actual payment amount wins; otherwise the product amount is shown.
                // Either is formatted by SPAmountUtil.decimalFormat behind a ¥ sign.
                if (!TextUtils.isEmpty(mPayParams.productInfo.actPaymentAmount)) {
                    mProductAmount.setText("¥" + SPAmountUtil.decimalFormat(mPayParams.productInfo.actPaymentAmount));
                } else {
                    mProductAmount.setText("¥" + SPAmountUtil.decimalFormat(mPayParams.productInfo.productAmount));
                }
                // Both the discount amount and its description must be non-empty for the discount
                // row to show. It then lists the original order amount, and the description
                // followed by "：-" and the formatted discount.
                if (!TextUtils.isEmpty(mPayParams.productInfo.discountAmount) && !TextUtils.isEmpty(mPayParams.productInfo.productDiscountsDesc)) {
                    rl_discounts.setVisibility(View.VISIBLE);
                    tv_pay_total.setText("订单金额：" + SPAmountUtil.decimalFormat(mPayParams.productInfo.origOrderAmount));
                    tv_discounts.setText(mPayParams.productInfo.productDiscountsDesc + "：-" + SPAmountUtil.decimalFormat(mPayParams.productInfo.discountAmount));
                } else {
                    rl_discounts.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            // An exception while filling the views is printed and swallowed, so views set before
            // the failure keep their new text and the rest keep their layout defaults.
            e.printStackTrace();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        @AutoDataInstrumented
        public void onClick(View v) {
            SPAutoTrackApi.trackViewOnClick(v);
            int vId = v.getId();
            if (vId == R.id.wifipay_btn_pay) {
                // The cast requires mContext to be an Activity. Dismiss is skipped while it is
                // finishing, yet onPay is still called either way.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    SPPayConfirmDialog.this.dismiss();
                }
                if (mPayListener != null) {
                    mPayListener.onPay();
                }
            } else if (vId == R.id.wifipay_confirm_close) {
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    SPPayConfirmDialog.this.dismiss();
                }
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        }
    };
    /**
     * Set only by the SPStartPayParams constructor. If the dialog is built with the theme
     * constructor alone, it stays null and the pay, close and back handlers skip dismiss.
     */
    private Context mContext;

    public void setPayListener(onPayListener lister) {
        this.mPayListener = lister;
    }

    public interface onPayListener {
        void onPay();
    }

    public void setCloseListener(onCloseListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    public interface onCloseListener {
        void onClose();
    }

    /**
     * Stores the callback run on a first back press. Without it the back key is not consumed and
     * the dialog's default back handling applies.
     */
    public void setOnKeyListener(onKeyListener keyListener) {
        this.mOnKeyListener = keyListener;
    }


    public interface onKeyListener {
        void onKeyListener();
    }

    private DialogInterface.OnKeyListener mSysmKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
            boolean isConsume = false;
            // Only a back event with repeat count 0 is handled, and only when a callback is set;
            // any other key returns false so the dialog processes it normally.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                    && keyEvent.getRepeatCount() == 0 && mOnKeyListener != null) {
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    SPPayConfirmDialog.this.dismiss();
                }
                // Returning true keeps the dialog's default back handling from also acting on this
                // press.
                isConsume = true;
                mOnKeyListener.onKeyListener();
            }
            return isConsume;
        }
    };
}
