/*
 * Shows a bottom-anchored, full-width payment confirmation dialog with the product name, the
 * amount to pay, an optional discount breakdown and an optional coupon row, then reports the
 * user's choice through listeners the caller supplies. The theme constructor inflates the layout,
 * but child views are only looked up in onCreate through initView, and updateView then fills them
 * from mPayParams and voucherBOList. Those fields must therefore be set before the dialog is first
 * shown. The pay, close and back-key paths dismiss the dialog unless the host Activity is
 * finishing, then call onPay, onClose or onKeyListener. Tapping the coupon row dismisses the
 * dialog and starts SPCouponActivity for a result.
 */
package com.velvilor.wallet.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.pay.activity.SPCouponActivity;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayHelper;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.List;

public class SPAddCardPayDialog extends Dialog {
    private SPStartPayParams mPayParams;
    private TextView mProductName;
    private TextView mProductAmount;
    private SPButton btnPay;
    private SPImageButton mClose;
    private onPayListener mPayListener;
    private onCloseListener mCloseListener;
    /**
     * Cast to Activity in the click, key and coupon paths, so callers must pass an Activity
     * context. It stays null when only the theme constructor is used, and the null checks then
     * skip dismiss.
     */
    private Context mContext;
    private RelativeLayout rl_coupon;
    private RelativeLayout rl_discounts;
    private RelativeLayout layout_original;
    /**
     * Coupons offered for this order; null or empty hides the coupon row. The same list reference
     * is passed to onPay and serialized into the coupon screen's Intent.
     */
    private List<SPVoucherBO> voucherBOList;
    /**
     * Self-reference set by every constructor. The coupon branch dismisses through it instead of
     * through the isFinishing-guarded dismiss().
     */
    private SPAddCardPayDialog dialog;
    private TextView tv_original;
    private TextView tv_discounts;
    private TextView tv_pay_total;
    private TextView tv_coupon_title;
    private TextView tv_coupon_amount;
    /**
     * True when no coupon is preselected. The coupon row then shows how many coupons are usable
     * instead of a default coupon's reduction, and the flag is forwarded to SPCouponActivity.
     */
    private boolean mIsNoSelectCoupon;
    private SPCashierRespone mCashRespone;
    /**
     * Passed with mCashRespone to the confirm-pay analytics event; both stay null when the
     * two-argument constructor was used.
     */
    private String prepareId;

    /**
     * Routes the three views registered in initView by view id. The pay and close branches skip
     * dismiss while the Activity is finishing, but still run their callbacks.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        @AutoDataInstrumented
        public void onClick(View v) {
            // Reports the click to auto-tracking before any branch runs.
            SPAutoTrackApi.trackViewOnClick(v);
            int id = v.getId();
            if (id == R.id.wifipay_btn_pay) {
                if (null != mContext && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }

                if (mPayListener != null) {
                    // The confirm-pay analytics event is logged only when a pay listener exists,
                    // and before onPay runs.
                    SPAnalyUtils.addConfirmpay(mContext, mCashRespone, prepareId, "wallet_RealNameNoPayType");
                    // Hands back the voucher list the dialog was built with, which may be null.
                    mPayListener.onPay(voucherBOList);
                }
            } else if (id == R.id.wifipay_confirm_close) {
                if (null != mContext && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }

                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            } else if (id == R.id.rl_coupon) {
                // Dismisses without the isFinishing guard, then launches the coupon screen.
                dialog.dismiss();
                doSelectCoupon();
            }
        }
    };

    private OnKeyListener mSysmKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Only the first BACK event (repeat count 0) is consumed, and only when an
            // onKeyListener is set. Otherwise false lets the dialog's default back handling run.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (mOnKeyListener != null) {
                    if (null != mContext && !((Activity) mContext).isFinishing()) {
                        dismiss();
                    }

                    mOnKeyListener.onKeyListener();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Set through setOnKeyListener(onKeyListener). While it is null, back presses fall through to
     * normal dialog handling.
     */
    private onKeyListener mOnKeyListener;

    public interface onKeyListener {
        void onKeyListener();
    }

    /**
     * Delegates to the theme constructor, which inflates the layout, then stores the data that
     * updateView reads during onCreate.
     */
    public SPAddCardPayDialog(@NonNull Context context, SPStartPayParams payParams, List<SPVoucherBO> voucherBOList, boolean isNoSelectCoupon, SPCashierRespone response, String prepareId) {
        this(context, R.style.wifipay_quick_option_dialog);
        this.mPayParams = payParams;
        this.mContext = context;
        this.voucherBOList = voucherBOList;
        this.mIsNoSelectCoupon = isNoSelectCoupon;
        this.dialog = this;
        this.mCashRespone=response;
        this.prepareId=prepareId;
    }


    /**
     * Without a coupon list, voucherBOList stays null, so updateView hides the coupon row.
     */
    public SPAddCardPayDialog(@NonNull Context context, SPStartPayParams payParams) {
        this(context, R.style.wifipay_quick_option_dialog);
        this.mPayParams = payParams;
        this.mContext = context;
        this.dialog = this;
    }


    public SPAddCardPayDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with no parent. FEATURE_NO_TITLE is requested before
        // setContentView because Android rejects feature requests once content has been added.
        View view = inflater.inflate(R.layout.wifipay_activity_add_card_pay, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        this.dialog = this;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set dialog view
        Window window = getWindow();
        // Transparent window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);

        // set dialog width
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to the full display width in pixels; gravity BOTTOM above anchors
        // it to the screen's lower edge.
        lp.width = display.getWidth();
        window.setAttributes(lp);

        // Outside touches do not cancel, so the dialog ends through pay, close, the coupon row or
        // the back key.
        setCanceledOnTouchOutside(false);
        // initView must run before updateView, since updateView writes into the views that
        // initView looks up.
        initView();
        updateView();
    }

    private void initView() {
        mProductName = (TextView) findViewById(R.id.wifipay_confirm_product_name);
        mProductAmount = (TextView) findViewById(R.id.wifipay_confirm_product_amount);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
        tv_original = (TextView) findViewById(R.id.tv_original);
        tv_discounts = (TextView) findViewById(R.id.tv_discounts);
        rl_discounts = (RelativeLayout) findViewById(R.id.rl_discounts);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        layout_original = (RelativeLayout) findViewById(R.id.layout_original);
        btnPay = (SPButton) findViewById(R.id.wifipay_btn_pay);
        mClose = (SPImageButton) findViewById(R.id.wifipay_confirm_close);
        tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
        tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
        btnPay.setOnClickListener(mClickListener);
        mClose.setOnClickListener(mClickListener);
        rl_coupon.setOnClickListener(mClickListener);
        // Installs the Android key listener. The public setOnKeyListener(onKeyListener) overload
        // only stores the callback this listener consults.
        setOnKeyListener(mSysmKeyListener);
    }

    /**
     * Does nothing when the params or productInfo are null. Any exception is caught and printed,
     * which can leave the views partly filled.
     */
    protected void updateView() {
        try{
            if (mPayParams != null && mPayParams.productInfo != null) {
                if (mPayParams.productInfo.productAccountName != null) {
                    // The account name is joined straight to the product name, with no separator
                    // between them.
                    mProductName.setText("向 " + mPayParams.productInfo.productAccountName + mPayParams.productInfo.productName);
                } else {
                    mProductName.setText(mPayParams.productInfo.productName);
                }
                // The actual payment amount wins; productAmount is only the fallback when it is
                // empty.
                if (!TextUtils.isEmpty(mPayParams.productInfo.actPaymentAmount)) {
                    mProductAmount.setText("¥" + SPAmountUtil.decimalFormat(mPayParams.productInfo.actPaymentAmount));
                } else {
                    mProductAmount.setText("¥" + SPAmountUtil.decimalFormat(mPayParams.productInfo.productAmount));
                }

                // The discount row needs both an amount and a description; if either is empty, the
                // row is hidden.
                if (!TextUtils.isEmpty(mPayParams.productInfo.discountAmount) && !TextUtils.isEmpty(mPayParams.productInfo.productDiscountsDesc)) {
                    rl_discounts.setVisibility(View.VISIBLE);
                    tv_pay_total.setText("订单金额：" + SPAmountUtil.decimalFormat(mPayParams.productInfo.origOrderAmount));
                    tv_discounts.setText(mPayParams.productInfo.productDiscountsDesc + "：-" + SPAmountUtil.decimalFormat(mPayParams.productInfo.discountAmount));
                    tv_original.setText("订单金额：¥" + SPAmountUtil.decimalFormat(mPayParams.productInfo.productAmount));
                } else {
                    rl_discounts.setVisibility(View.GONE);
                }

                //如果有优惠券就展示
                if (voucherBOList != null && voucherBOList.size() > 0) {
                    if (mIsNoSelectCoupon) {
                        tv_coupon_title.setText("优惠券");
                        tv_coupon_amount.setText(voucherBOList.size() + "张可用");
                        layout_original.setVisibility(View.GONE);
                    } else {

                        //如果有默认选中的优惠券就展示价格
                        SPVoucherBO voucherBO = SPNewPayHelper.getDefaultCoupone(voucherBOList);
                        tv_coupon_title.setText(voucherBO.getTitle());
                        tv_coupon_amount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(voucherBO.getReduceAmount())));
                        tv_coupon_amount.setVisibility(View.VISIBLE);
                        // Overwrites the amount set from productInfo earlier, so the shown payable
                        // amount reflects the default coupon.
                        mProductAmount.setText("¥" + SPAmountUtil.fenToYuan(voucherBO.getActPayAmount()));

                        tv_original.setText("订单金额：¥" + mPayParams.productInfo.origOrderAmount);
                    }
                } else {
                    rl_coupon.setVisibility(View.GONE);
                }

                // layout_original is hidden here only when there is neither a complete discount
                // nor any coupon. In the no-preselection coupon case it was already hidden above.
                if (TextUtils.isEmpty(mPayParams.productInfo.discountAmount) || TextUtils.isEmpty(mPayParams.productInfo.productDiscountsDesc)) {
                    if (voucherBOList == null || voucherBOList.size() <= 0) {
                        layout_original.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setPayListener(onPayListener l) {
        this.mPayListener = l;
    }

    public interface onPayListener {
        public void onPay(List<SPVoucherBO> voucherBOList);
    }

    public void setCloseListener(onCloseListener l) {
        this.mCloseListener = l;
    }

    public interface onCloseListener {
        public void onClose();
    }

    public void setOnKeyListener(onKeyListener l) {
        this.mOnKeyListener = l;
    }

    private void doSelectCoupon() {
        Intent intent = new Intent(mContext, SPCouponActivity.class);
        // Extras are attached only for a non-empty list, carrying the list under coupon_list and
        // the no-preselection flag under select_coupon_index. The result goes to the host
        // Activity's onActivityResult with request code 3, not to this dialog.
        if (voucherBOList != null && voucherBOList.size() > 0) {
            Bundle bundle = new Bundle();
            // The cast requires the list instance to be Serializable; otherwise it throws
            // ClassCastException.
            bundle.putSerializable("coupon_list", (Serializable) voucherBOList);
            bundle.putBoolean("select_coupon_index", mIsNoSelectCoupon);
            intent.putExtras(bundle);
        }
        ((Activity) mContext).startActivityForResult(intent, 3);
    }
}
