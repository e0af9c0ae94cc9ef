/*
 * Shows a bottom-anchored, full-width confirmation dialog that summarises a cashier order: product
 * body, amount to pay, and an optional discount row. Button clicks and the back key report to
 * callback interfaces declared on SPOrderConfirmDialog. For each of these three actions the dialog
 * dismisses itself first, and only if the host Activity is not finishing. Coupon selection hands
 * the voucher list to SPCouponActivity through the host Activity. The Context passed in must be an
 * Activity, because it is cast to one on every click and key path.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.pay.activity.SPCouponActivity;
import com.velvilor.wallet.pay.newpay.bean.SPCashierResultObject;
import com.velvilor.wallet.pay.newpay.bean.SPDiscountDetails;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.List;

public class SPNoRealNameConfirmDialog extends Dialog {
    private TextView mProductName;
    private TextView mProductAmount;
    private TextView tv_discounts;
    private TextView tv_pay_total;
    private RelativeLayout rl_discounts;
    private TextView tv_coupon_title;
    private TextView tv_coupon_amount;
    private SPButton btnPay;
    /**
     * Source of every text shown. updateView reads it once from onCreate, so later changes are not
     * reflected.
     */
    private SPCashierRespone cashierRespone;
    private View view_disconut_line;
    private SPOrderConfirmDialog.onPayListener mPayListener;
    private SPOrderConfirmDialog.onCloseListener mCloseListener;
    private SPOrderConfirmDialog.onKeyListener mOnKeyListener;
    private Context mContext;
    private SPVoucherBO defalutVaucherBo;
    private List<SPVoucherBO> voucherBOList;
    /**
     * Forwarded unchanged to the coupon screen under the "select_coupon_index" key.
     */
    private boolean isNoSelectedCoupon = false;
    /**
     * Used only as an analytics argument when the pay button fires.
     */
    private String prePayId;

    private SPNoRealNameConfirmDialog(Context context, int theme) {
        super(context, theme);
        View v = getLayoutInflater().inflate(R.layout.wifipay_activity_no_realname, null);
        // requestWindowFeature must run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);
    }

    public SPNoRealNameConfirmDialog(Context context, SPCashierRespone cashierRespone, List<SPVoucherBO> voucherBOList, boolean isNoSelectedCoupon, String prePayId) {
        this(context, R.style.wifipay_quick_option_dialog);
        this.cashierRespone = cashierRespone;
        this.mContext = context;
        this.voucherBOList = voucherBOList;
        this.isNoSelectedCoupon = isNoSelectedCoupon;
        this.prePayId = prePayId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent background, bottom gravity and p.width set to the display width give a
        // bottom sheet that spans the screen; the height keeps whatever the attributes already
        // held.
        final Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

            dialogWindow.setGravity(Gravity.BOTTOM);

            final Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        /*
         * 獲取屏幕寬、高用
         */
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
        /*
         * 获取对话框当前的参数值
         */
            p.width = (int) (d.getWidth());
        /* 宽度设置为屏幕宽度 */
            dialogWindow.setAttributes(p);
        }
        // Outside touches are ignored, so the dialog closes only through the close button, the pay
        // button or the back key.
        setCanceledOnTouchOutside(false);
        // initView must run before updateView, because updateView writes into the views found
        // here.
        initView();
        updateView();
    }

    private void initView() {
        mProductName = (TextView) findViewById(R.id.wifipay_confirm_product_name);
        mProductAmount = (TextView) findViewById(R.id.wifipay_confirm_product_amount);
        tv_pay_total=(TextView)findViewById(R.id.tv_pay_total);
        tv_discounts=(TextView)findViewById(R.id.tv_discounts);
        tv_coupon_title=(TextView)findViewById(R.id.tv_coupon_title);
        tv_coupon_amount=(TextView)findViewById(R.id.tv_coupon_amount);
        rl_discounts=(RelativeLayout)findViewById(R.id.rl_discounts);
        btnPay = (SPButton) findViewById(R.id.wifipay_btn_pay);

        SPImageButton button = (SPImageButton) findViewById(R.id.wifipay_confirm_close);
        view_disconut_line=findViewById(R.id.view_disconut_line);
        btnPay.setOnClickListener(mClickListener);
        button.setOnClickListener(mClickListener);
        // This one-argument call resolves to Dialog's own DialogInterface.OnKeyListener overload,
        // not the same-named setter below that stores mOnKeyListener.
        setOnKeyListener(mSysmKeyListener);
    }

    private void updateView() {
        if (cashierRespone != null && cashierRespone.getResultObject() != null) {
            SPCashierResultObject cashierResultObject = cashierRespone.getResultObject();

            mProductName.setText(cashierResultObject.getBody());
            // The amount is formatted only when present, so an empty value leaves the layout's
            // default text in place.
            if (!TextUtils.isEmpty(cashierResultObject.getActPaymentAmount())) {
                mProductAmount.setText(String.format("¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getActPaymentAmount())));
            }
            // The discount row is hidden only for an empty string or exactly "0". A value such as
            // "0.00" still shows the row.
            if(!TextUtils.isEmpty(cashierResultObject.getDiscountAmount())&&!"0".equals(cashierResultObject.getDiscountAmount())){
                view_disconut_line.setVisibility(View.VISIBLE);
                rl_discounts.setVisibility(View.VISIBLE);
                tv_pay_total.setText(String.format("订单金额：¥%s", SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getOrigOrderAmount())));
                // Only the first discount's name is used. If the list is empty, the row stays
                // visible but tv_discounts keeps its layout text.
                if( cashierRespone.getResultObject().getDiscountDetails().size()>0){
                    String discountName=((SPDiscountDetails) cashierRespone.getResultObject().getDiscountDetails().get(0)).getDiscountName();
                    // The result reads name, then a full-width colon, then minus and the amount.
                    // For a name of "Coupon" and a fenToYuan result of "3.00", it shows
                    // "Coupon：-3.00".
                    tv_discounts.setText(String.format("%s"+"："+"-%s",discountName, SPAmountUtil.fenToYuan(cashierRespone.getResultObject().getDiscountAmount())));
                }
            }else{
                rl_discounts.setVisibility(View.GONE);
                view_disconut_line.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @AutoDataInstrumented
        @Override
        public void onClick(View v) {
            SPAutoTrackApi.trackViewOnClick(v);
            int id = v.getId();
            if (id == R.id.wifipay_btn_pay) {
                // Dismissing while the Activity is finishing is skipped. The listener below still
                // runs either way.
                if (mContext != null && (!((Activity) mContext).isFinishing())) {
                    dismiss();
                }
                if (mPayListener != null) {
                    mPayListener.onPay();
                    // The confirm-pay analytics event is recorded only when a pay listener exists,
                    // and after onPay has returned.
                    SPAnalyUtils.addConfirmpay(mContext, cashierRespone, prePayId,"wallet_NoRealName");
                }

            } else if (id == R.id.wifipay_confirm_close) {
                if (mContext != null && (!((Activity) mContext).isFinishing())) {
                    dismiss();
                }
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }

            } else if (id == R.id.rl_coupon) {
                doSelectCoupon();
             }
        }
    };

    /**
     * 设置键盘监听
     */
    private DialogInterface.OnKeyListener mSysmKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Only the first back-key event is handled; repeats fall through with false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (mOnKeyListener != null) {
                    if (mContext != null && (!((Activity) mContext).isFinishing())) {
                        dismiss();
                    }
                    // The key is consumed (true) only when a listener is set. Otherwise the
                    // default back handling cancels the dialog.
                    mOnKeyListener.onKeyListener();
                    flag = true;
                }
            }
            return flag;
        }
    };

    public void setPayListener(SPOrderConfirmDialog.onPayListener mPayListener) {
        this.mPayListener = mPayListener;
    }

    public void setCloseListener(SPOrderConfirmDialog.onCloseListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    /**
     * Stores the callback used by mSysmKeyListener. It does not replace the Dialog key listener
     * registered in initView.
     */
    public void setOnKeyListener(SPOrderConfirmDialog.onKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    /**
     * Starts SPCouponActivity with request code 3, so the host Activity receives the result in its
     * onActivityResult. The Intent carries no extras when the list is null or empty.
     */
    private void doSelectCoupon() {
        Intent intent = new Intent(mContext, SPCouponActivity.class);
        if (voucherBOList != null && voucherBOList.size() > 0) {
            Bundle bundle = new Bundle();
            // The cast works only if the runtime List also implements Serializable.
            bundle.putSerializable("coupon_list", (Serializable) voucherBOList);
            bundle.putBoolean("select_coupon_index", isNoSelectedCoupon);
            intent.putExtras(bundle);
        }
        ((Activity) mContext).startActivityForResult(intent, 3);
    }
    /**
     * Scans the whole list and keeps the last non-null voucher flagged default-checked in
     * defalutVaucherBo. If none is flagged, the field is left unchanged.
     */
    private void getDefaultCoupone(List<SPVoucherBO> voucherBOList) {
        if (voucherBOList != null && voucherBOList.size() > 0) {
            for (int i = 0; i < voucherBOList.size(); i++) {
                SPVoucherBO bo = voucherBOList.get(i);
                if (bo != null && bo.isDefaultChecked()) {
                    defalutVaucherBo = bo;
                }
            }
        }
    }
}
