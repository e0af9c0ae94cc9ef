/*
 * Shows the result screen after a payment, in one of two modes chosen from the host activity's
 * intent. In payment-code mode it takes the merchant name, the amount in fen and the merchant
 * number from intent extras, and it always shows a success state. Otherwise it reads a serialized
 * result object from the fragment arguments: its fragment id picks the success, paying or failed
 * layout, and the fragment fills in amounts, discount and voucher rows and logs an analytics
 * event. onCreate copies the fields that onViewCreated later renders, so that order matters.
 */
package com.velvilor.wallet.pay.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.HashMap;
import java.util.Map;

public class SPPayDetailsResultFragment extends SPBaseFragment {

    /**
     * Set only outside payment-code mode, from the "payResult" argument; if that argument is
     * absent, every field copied from it stays unset.
     */
    private SPPayResultParms payResultParms;
    private ImageView mImg;
    private TextView mStatus;
    private TextView mPayName;
    private TextView mPayAmount;
    private TextView mPayAmountOld;
    private TextView mPayFailResonContent;
    private TextView mPayFavourableContent;
    private View mPayFailReason;
    private View mPayFailLine1;
    private Button mBack;
    private LinearLayout mPayFavourable;
    /**
     * Layout id of the chosen result state (success, default/paying or fail). It stays 0 in
     * payment-code mode, so the confirm button passes 0 there.
     */
    private int resultId;

    private String mTradeAmount;
    private String mMerchantName;
    private String mReason;
    private String mAppName;


    private RelativeLayout layout_secret_view;
    private TextView tv_secret_tips;
    /**
     * The null returned for a missing extra is harmless, because equals is called on the constant
     * and a null simply selects the non-payment-code mode in both onCreate and onViewCreated.
     */
    private String cashierType = "";
    private String merchantName;
    /**
     * Amount in fen as a string; fenToYuan converts it for display.
     */
    private String payAmount;
    private String merchantNo;
    private LinearLayout layout_discount;
    /**
     * Both order amounts are fen strings and are divided by 100 before display, e.g. "1250"
     * becomes 12.5f, which is then passed to decimalFormat as "12.5".
     */
    private String mOrderAmountFavourable;
    private String mOrderAmountOld;

    private TextView tv_coupon_title;
    private TextView tv_coupon_reduceAmount;
    private LinearLayout layout_new_reduce;
    private LinearLayout layout_amount_old;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cashierType = getActivity().getIntent().getStringExtra("PAYMENTCODE");
        if (SPCashierType.PAYMENTCODE.getType().equals(cashierType)) {
            merchantName = getActivity().getIntent().getStringExtra("MERCHANT_NAME");
            payAmount = getActivity().getIntent().getStringExtra("PAY_AMOUNT");
            merchantNo = getActivity().getIntent().getStringExtra("MERCHANT");
        } else {
            payResultParms = (SPPayResultParms) getArguments().getSerializable("payResult");
            if (payResultParms != null) {
                mTradeAmount = payResultParms.getTradeAmount();
                mMerchantName = payResultParms.getMerchantName();
                mAppName = payResultParms.getAppName();
                mOrderAmountFavourable = payResultParms.getmOrderAmountFavourable();
                mOrderAmountOld = payResultParms.getmOrderAmountOld();
                mReason = payResultParms.getmReason();
                resultId = payResultParms.getFragment_id();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_fragment_pay_result);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImg = (ImageView) view.findViewById(R.id.wifipay_result_icon);
        mStatus = (TextView) view.findViewById(R.id.wifipay_result_status);
        // Theme text colour is the default; the fail branch later replaces it with an orange
        // colour resource.
        mStatus.setTextColor(Color.parseColor(SPHostAppInfoHelper.getAppTheme().getTextColor()));

        tv_coupon_title = (TextView) view.findViewById(R.id.tv_coupon_title);
        tv_coupon_reduceAmount = (TextView) view.findViewById(R.id.tv_coupon_reduceAmount);
        layout_new_reduce = (LinearLayout) view.findViewById(R.id.layout_coupon);
        layout_amount_old = (LinearLayout) view.findViewById(R.id.layout_amount_old);

        layout_discount = (LinearLayout) view.findViewById(R.id.layout_discount);
        mPayFailReason = view.findViewById(R.id.wifipay_pay_result_reason);
        mPayName = (TextView) view.findViewById(R.id.wifipay_pay_merchant_success_name);
        mPayAmount = (TextView) view.findViewById(R.id.wifipay_pay_merchant_success_amount);
        mPayFavourableContent = (TextView) view.findViewById(R.id.wifipay_pay_order_success_favourable_content);
        mPayAmountOld = (TextView) view.findViewById(R.id.wifipay_pay_merchant_success_amount_old);
        mPayFavourable = (LinearLayout) view.findViewById(R.id.wifipay_pay_order_success_favourable);
        mPayFailResonContent = (TextView) view.findViewById(R.id.wifipay_pay_result_reason_content);
        mPayFailLine1 = view.findViewById(R.id.wifipay_result_line1);
        mBack = (Button) view.findViewById(R.id.wifipay_btn_confirm);
        // Only cloud-wallet builds restyle the button through the theme helper; other builds keep
        // the layout's style.
        if (SPWalletConfig.isCloudWallet()) {
            SPThemeHelper.setButtonBackGround(mBack);
            SPThemeHelper.setButtonTextColor(mBack);
        }

        tv_secret_tips = (TextView) view.findViewById(R.id.tv_secret_tips);
        layout_secret_view = (RelativeLayout) view.findViewById(R.id.layout_secret_view);

        // The button reports the shown result to the SDK callback: -2 failed, -1 still paying,
        // else success.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                Map<String, String> maps = new HashMap<>();
                // A fixed callback number travels in the map alongside resultId.
                maps.put("callback_number", "0026");
                SPPayResultActivity.reportShownResult(getBaseActivity(), resultId, maps);
            }
        });

        if (SPCashierType.PAYMENTCODE.getType().equals(cashierType)) {
            // Payment-code results are logged as "success" with the current time, an empty second
            // field and the merchant number.
            SPAnalyUtils.addPayResult(getBaseActivity(), System.currentTimeMillis(), "", merchantNo, "success");
            // This mode carries no discount or voucher data, so the favourable row is hidden.
            mPayFavourable.setVisibility(View.GONE);
            setButtonType(mImg);
            String statusSuccess = SPResourcesUtil.getString(R.string.wifipay_pay_success);
            mStatus.setText(statusSuccess);
            mPayName.setText(merchantName);
            mPayAmount.setText(SPAmountUtil.fenToYuan(payAmount));

        } else {
            // initView fills the name, the amount and the discount or voucher rows first; the
            // status checks below then set the icon and status text on top of that.
            initView();

            // These are separate ifs, but resultId holds a single id, so at most one of the three
            // branches runs.
            if (resultId == R.id.wifipay_fragment_success) {
                setButtonType(mImg);
                String statusSuccess = SPResourcesUtil.getString(R.string.wifipay_pay_success);
                mStatus.setText(statusSuccess);
            }

            if (resultId == R.id.wifipay_fragment_default) {
                // tintBitmap may return null; the untinted drawable is then set as the background
                // rather than the image, as setButtonType does.
                Bitmap bitmap = SPThemeHelper.tintBitmap(R.drawable.wifipay_wallet_withdraw_submit_out);
                if (bitmap != null) {
                    mImg.setImageBitmap(bitmap);
                } else {
                    mImg.setBackgroundResource(R.drawable.wifipay_wallet_withdraw_submit_out);
                }
                String statusSuccess = SPResourcesUtil.getString(R.string.wifipay_pay_paying);
                mStatus.setText(statusSuccess);

                // 券反显示
                if (payResultParms != null && payResultParms.getVoucherBO() != null) {
                    // Repeats initView's voucher display for the paying state, so the voucher rows
                    // become visible even when initView took the discount branch.
                    layout_amount_old.setVisibility(View.VISIBLE);
                    layout_new_reduce.setVisibility(View.VISIBLE);
                    SPVoucherBO voucherBO = payResultParms.getVoucherBO();
                    if (!TextUtils.isEmpty(voucherBO.getTitle())) {
                        tv_coupon_title.setText(getString(R.string.wifipay_tips_coupon) + voucherBO.getTitle());
                    }
                    if (!TextUtils.isEmpty(voucherBO.getReduceAmount())) {
                        tv_coupon_reduceAmount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(voucherBO.getReduceAmount())));
                    }
                    // E.g. "2000" fen gives 20.0f, shown as "¥ " plus decimalFormat("20.0").
                    float floatOldAmount = Float.parseFloat(mOrderAmountOld) / 100;
                    mPayAmountOld.setText("¥ " + SPAmountUtil.decimalFormat("" + floatOldAmount));
                    mPayFavourable.setVisibility(View.VISIBLE);
                }
            }

            if (resultId == R.id.wifipay_fragment_fail) {
                mImg.setImageResource(R.drawable.wifipay_wallet_pay_result_fail);
                String statusSuccess = SPResourcesUtil.getString(R.string.wifipay_payee_fail);
                mStatus.setText(statusSuccess);
                // Replaces the theme colour applied in onViewCreated.
                mStatus.setTextColor(getBaseActivity().getResources().getColor(R.color.wifipay_color_ff9c00));
                mPayFailLine1.setVisibility(View.VISIBLE);
                mPayFailReason.setVisibility(View.VISIBLE);
                // If mReason is null, the TextView shows empty text.
                mPayFailResonContent.setText(mReason);
                // Only the label changes; the listener still reports resultId.
                mBack.setText(getBaseActivity().getString(R.string.wifipay_btn_back));
            }

            // Analytics keys are literal strings and must keep their exact spelling for the
            // receiving side.
            Map<String, String> map = new HashMap<String, String>();
            map.put("ResposeCode", payResultParms.resultCode);
            map.put("ResposeMessage", payResultParms.resultMsg);
            map.put("type", "支付");

            // When the contract flag is set, the tip is formatted with the app name and shown, and
            // "content" and "result" are added to the event; "result" is "true" or "false" from
            // isDefaultOpen.
            if (payResultParms.isSignWithoutPayPwdContractFlag()) {
                tv_secret_tips.setText(String.format(getString(R.string.wifipay_pay_secret_tips), mAppName));
                layout_secret_view.setVisibility(View.VISIBLE);
                map.put("content", String.format(getString(R.string.wifipay_pay_secret_tips_dot), mAppName));

                if (payResultParms.isDefaultOpen()) {
                    map.put("result", "true");
                } else {
                    map.put("result", "false");
                }

            } else {
                layout_secret_view.setVisibility(View.GONE);
            }
            // Logged once each time the view is created in non-payment-code mode; payment-code
            // mode logs through addPayResult instead.
            SPAnalyUtils.addEvent(getActivity(), "payResult", map, 1);
        }
    }

    /**
     * Tinted success icon as the image when tinting succeeds; otherwise the raw drawable as the
     * background.
     */
    private void setButtonType(ImageView image) {
        Bitmap bitmap = SPThemeHelper.tintBitmap(R.drawable.wifipay_wallet_pay_result_success_out);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setBackgroundResource(R.drawable.wifipay_wallet_pay_result_success_out);
        }
    }

    /**
     * Steps run in order: the payee name, the trade amount stripped of its currency sign, then
     * either the discount rows or the voucher rows, and finally the amount text.
     */
    private void initView() {
        // The app name wins; the merchant name is used only if the name view is still empty
        // afterwards. For example, an empty app name and merchant "Shop" give "Shop".
        if (!TextUtils.isEmpty(mAppName)) {
            mPayName.setText(mAppName);
        }

        if (TextUtils.isEmpty(mPayName.getText()) && !TextUtils.isEmpty(mMerchantName)) {
            mPayName.setText(mMerchantName);
        }
        // Removes the yen/yuan sign, e.g. "¥12.50" becomes "12.50", before it is shown.
        mTradeAmount = mTradeAmount.replace("\u00a5", "");
        // Needs both strings to be non-empty and the favourable amount not to be exactly "0"; a
        // value such as "0.00" still passes this check.
        if (!TextUtils.isEmpty(mOrderAmountFavourable) && !TextUtils.isEmpty(mOrderAmountOld) && !"0".equals(mOrderAmountFavourable)) {
            mPayFavourable.setVisibility(View.VISIBLE);
            layout_discount.setVisibility(View.VISIBLE);
            // Parse errors are printed and swallowed; the rows stay visible with whatever text the
            // layout gave them.
            try {
                float floatFavourableAmount = Float.parseFloat(mOrderAmountFavourable) / 100;
                float floatOldAmount = Float.parseFloat(mOrderAmountOld) / 100;
                mPayFavourableContent.setText("¥ " + SPAmountUtil.decimalFormat("" + floatFavourableAmount));
                mPayAmountOld.setText("¥ " + SPAmountUtil.decimalFormat("" + floatOldAmount));

            } catch (Exception e) {
                e.printStackTrace();
            }

            mPayAmountOld.getPaint().setAntiAlias(true);
            // setFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is OR'ed in with the
            // strike-through to keep anti-aliasing.
            mPayAmountOld.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            // 券反显示
            if (payResultParms != null && payResultParms.getVoucherBO() != null) {
                layout_amount_old.setVisibility(View.VISIBLE);
                layout_new_reduce.setVisibility(View.VISIBLE);
                SPVoucherBO voucherBO = payResultParms.getVoucherBO();
                if (!TextUtils.isEmpty(voucherBO.getTitle())) {
                    tv_coupon_title.setText(getString(R.string.wifipay_tips_coupon) + voucherBO.getTitle());
                }
                if (!TextUtils.isEmpty(voucherBO.getReduceAmount())) {
                    tv_coupon_reduceAmount.setText(String.format("-¥%s", SPAmountUtil.fenToYuan(voucherBO.getReduceAmount())));
                }
                // E.g. "999" fen gives 9.99f, shown as "¥ " plus decimalFormat("9.99").
                float floatOldAmount = Float.parseFloat(mOrderAmountOld) / 100;
                mPayAmountOld.setText("¥ " + SPAmountUtil.decimalFormat("" + floatOldAmount));
                mPayFavourable.setVisibility(View.VISIBLE);
            } else {
                // With neither a discount nor a voucher, the favourable row is hidden.
                mPayFavourable.setVisibility(View.GONE);
            }
        }
        // Runs last, so the displayed amount is the stripped string whichever branch ran.
        mPayAmount.setText(mTradeAmount);
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
