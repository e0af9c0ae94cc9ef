/*
 * Shows the outcome of a deposit, transfer or withdrawal and returns a matching result code to the
 * caller. initbundle reads SPPayResultParms from the payParams extra and compares its goods-info
 * text with three string resources. That match picks the title, the layout and the advert
 * location; a title matching none of them sets up no layout and loads no advert. A loaded advert
 * that has been shown is reported as seen when it is, or later scrolls, inside the scroll view.
 * The confirm button and the system back key both lead to finishProcess, which sets the result
 * code from the same comparison and closes the screen.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageListener;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageView;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.home.widget.SPObservableScrollView;
import com.velvilor.wallet.home.widget.SPScrollViewListener;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPMoneySuccessActivity extends SPBaseActivity {
    private Button mBack;
    private Button mConfirm;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private TextView mTv5;
    private TextView mTv6;
    private View mLine1;
    private View mLine5;
    private ImageView mIcon;
    private String mTitle;
    private TextView mTvType;
    private String mAmount;
    private String mBankCode;
    private String mBankName;
    private String mReason;
    private String resultCode;
    private String mRemark;
    private String mPayeeName;
    private String mPayeeLoginName;
    private TextView mAmountContent;
    private TextView mAmountTitle;
    private TextView mCardContent;
    private TextView mCardTitle;
    private View mWithdrawContent;
    private View mOtherContent;
    private View mTransferReason;
    private View mPaymentDate;
    private SPAdvertImageView mAdvertImageView;
    private SPObservableScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_payresult_success);
        setTitleLeftVisibility(View.GONE);
        mScrollView=(SPObservableScrollView)findViewById(R.id.wifipay_result_scrollview);
        mTv1 = (TextView) findViewById(R.id.wifipay_payresult_success_tv1);
        mTv2 = (TextView) findViewById(R.id.wifipay_payresult_success_tv2);
        mTv3 = (TextView) findViewById(R.id.wifipay_payresult_success_tv3);
        mTv4 = (TextView) findViewById(R.id.wifipay_payresult_success_tv4);
        mTv5 = (TextView) findViewById(R.id.wifipay_payresult_success_tv5);
        mTv6 = (TextView) findViewById(R.id.wifipay_payresult_success_tv6);
        mLine1 = findViewById(R.id.wifipay_payresult_success_line1);
        mLine5 = findViewById(R.id.wifipay_payresult_success_line5);
        mTvType = (TextView) findViewById(R.id.wifipay_payresult_success);
        // The heading takes its text colour from the host app theme; both transfer failure
        // branches override it later.
        mTvType.setTextColor(Color.parseColor(SPHostAppInfoHelper.getAppTheme()
                .getTextColor()));
        mIcon = (ImageView) findViewById(R.id.wifipay_payresult_icon);
        mWithdrawContent = findViewById(R.id.wifipay_payresult_withdraw);
        mOtherContent = findViewById(R.id.wifipay_result_content);
        mAmountTitle = (TextView) findViewById(R.id.wifipay_payresult_amount_title);
        mAmountContent = (TextView) findViewById(R.id.wifipay_payresult_amount_content);
        mCardTitle = (TextView) findViewById(R.id.wifipay_payresult_card_title);
        mCardContent = (TextView) findViewById(R.id.wifipay_payresult_card_content);
        mTransferReason = findViewById(R.id.wifipay_payresult_reason);
        mPaymentDate = findViewById(R.id.wifipay_payresult_payment_date);
        mBack = (Button) findViewById(R.id.wifipay_btn_back);
        // This listener only records the click for analytics; it neither finishes the screen nor
        // sets a result.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
            }
        });
        mConfirm = (Button) findViewById(R.id.wifipay_btn_confirm);
        SPThemeHelper.setButtonBackGround(mConfirm);
        SPThemeHelper.setButtonTextColor(mConfirm);
        mAdvertImageView=(SPAdvertImageView)findViewById(R.id.wifipay_bottom_advert);
        // initbundle runs last because its show methods write into the views found above.
        initbundle();
    }

    private void initbundle() {
        SPPayResultParms params = null;
        String adLocationId=null;
        try {
            // getExtras returns null when the Intent has no extras, and the call on it then
            // throws. That case is rethrown as a NullPointerException with its own message.
            params = (SPPayResultParms) getIntent().getExtras().getSerializable("payParams");
        } catch (NullPointerException e) {
            throw new NullPointerException("PayResultParms\u4e3anull");
        }
        // An Intent that has extras but no payParams entry is rejected with
        // IllegalArgumentException.
        if (params == null) {
            throw new IllegalArgumentException("\u542f\u52a8\u8be5Activity\u9700\u8981type");
        }
        mTitle = params.getGoodsInfo();
        mAmount = params.getmOrderAmountOld();
        mBankCode = params.getCardNo();
        mBankName = params.getBankName();
        // The screen type is chosen by exact text equality with localized string resources. The
        // goods info passed in must equal one of those strings, in the current language, to match.
        if (TextUtils.equals(mTitle, getString(R.string.wifipay_deposit_title))) {
            setTitleContent(getString(R.string.wifipay_deposit_result_title));
            showDeposit();
            adLocationId=SPAdvertHelper.ADVERT_DEPOSIT_BOTTOM_ID;
        } else if (TextUtils.equals(mTitle, getString(R.string.wifipay_transfer_title))) {
            setTitleContent(getString(R.string.wifipay_transfer_result_title));
            showTransfer(params);
            adLocationId=SPAdvertHelper.ADVERT_TRANSFER_BOTTOM_ID;
        } else if (TextUtils.equals(mTitle, getString(R.string.wifipay_withdraw_title))) {
            setTitleContent(getString(R.string.wifipay_withdraw_result_title));
            showWithdraw();
            adLocationId=SPAdvertHelper.ADVERT_WITHDRAW_BOTTOM_ID;
        }
        // adLocationId stays null when no type matched, and then no advert is requested.
        if(!TextUtils.isEmpty(adLocationId)){
            SPAdvertHelper spAdvertHelper=new SPAdvertHelper(this, new SPAdvertImageListener() {
                @Override
                public void onLoadSuccess(String s, SPAdvertDetail spAdvertDetail) {
                    // The advert view is filled only from the load-success callback.
                    notifyAdvert(spAdvertDetail);
                }
            });
            spAdvertHelper.handleAdvert(adLocationId);
        }
    }

    private void notifyAdvert(SPAdvertDetail spAdvertDetail){
        SPAdvertImageView.AdvertImageShowListener advertImageShowListener=new SPAdvertImageView.AdvertImageShowListener() {
            @Override
            public void onShow() {
                // The visibility check starts from onShow, so the advert is reported only after it
                // has been shown.
                handleInScreen();
            }
        };
        mAdvertImageView.notifyAdvert(spAdvertDetail,advertImageShowListener);
    }

    private void handleInScreen(){
        // The check runs once, 500 ms later, on the Looper of the thread that calls
        // handleInScreen.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                if(isVisibleInScreen()){
                    mAdvertImageView.statInScreen();
                }else{
                    // If the advert is off screen at that point, this listener repeats the check
                    // on every later scroll change. It reports each time it finds the advert
                    // visible.
                    mScrollView.setScrollViewListener(new SPScrollViewListener() {
                        @Override
                        public void onScrollChanged(SPObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                            if(isVisibleInScreen()){
                                mAdvertImageView.statInScreen();
                            }
                        }
                    });
                }
            }
        },500);
    }

    private boolean isVisibleInScreen(){
        if(mAdvertImageView!=null&&mAdvertImageView.isVisible()){
            Rect scrollBounds = new Rect();
            // getLocalVisibleRect overwrites this rectangle with the advert's own visible region.
            // It returns true when any part of the advert is not clipped.
            mScrollView.getHitRect(scrollBounds);
            return mAdvertImageView.getLocalVisibleRect(scrollBounds);
        }else{
            return false;
        }
    }

    private void showDeposit() {
        mOtherContent.setVisibility(View.GONE);
        mWithdrawContent.setVisibility(View.VISIBLE);
        Bitmap processBmp = SPThemeHelper.tintBitmap(R.drawable.wifipay_wallet_pay_result_success_out);
        if (processBmp != null) {
            mIcon.setImageBitmap(processBmp);
        } else {
            mIcon.setBackgroundResource(R.drawable.wifipay_wallet_pay_result_success_out);
        }
        mTvType.setText(getString(R.string.wifipay_deposit_success));
        // Null or empty bank fields become empty strings, so string concatenation never puts the
        // word null into the card line.
        if (TextUtils.isEmpty(mBankName)) {
            mBankName = "";
        }
        if (TextUtils.isEmpty(mBankCode)) {
            mBankCode = "";
        }
        mCardContent.setText(mBankName + getString(R.string.wifipay_withdraw_card_tail_number) + mBankCode);
        mCardTitle.setText(getString(R.string.wifipay_bank_card));
        // The amount is formatted by SPAmountUtil.decimalFormat and prefixed with the currency
        // sign.
        mAmountContent.setText("\u00a5" + SPAmountUtil.decimalFormat(mAmount));
        mAmountTitle.setText(getString(R.string.wifipay_face_pay_amount_note));
        setConfirmClick();

    }

    private void showTransfer(SPPayResultParms params) {
        mOtherContent.setVisibility(View.VISIBLE);
        mWithdrawContent.setVisibility(View.GONE);
        if (null != params) {
            mReason = params.remark;
            resultCode = params.resultCode;
        }
        // Only a result code equal to SPResponseCode.SUCCESS counts as success. The global store's
        // TRANSFER_TIME value then adds one of three timing notes to the heading. Any other value
        // leaves the heading as the layout set it.
        if ((!TextUtils.isEmpty(resultCode))
                && (SPResponseCode.SUCCESS.getCode().equals(resultCode))) {
            Bitmap processBmp = SPThemeHelper.tintBitmap(R.drawable.wifipay_wallet_pay_result_success_out);
            if (processBmp != null) {
                mIcon.setImageBitmap(processBmp);
            } else {
                mIcon.setBackgroundResource(R.drawable.wifipay_wallet_pay_result_success_out);
            }
            String str = SPStoreFactory.globalStore().get("TRANSFER_TIME");
            if ("REAL_TIME".equals(str)) {
                String sucessTiTle = getString(R.string.wifipay_transfer_success_title);
                String realTime = getString(R.string.real_time);
                mTvType.setText(sucessTiTle + "(" + realTime + ")");
            } else if ("DELAY_2_HOURS".equals(str)) {
                String sucessTiTle = getString(R.string.wifipay_transfer_success_title);
                String delay2Hours = getString(R.string.delay_2_hours);
                mTvType.setText(sucessTiTle + "(" + delay2Hours + ")");
            } else if ("DELAY_24_HOURS".equals(str)) {
                String sucessTiTle = getString(R.string.wifipay_transfer_success_title);
                String delay24Hours = getString(R.string.delay_24_hours);
                mTvType.setText(sucessTiTle + "(" + delay24Hours + ")");
            }
            transferPayeeName(params);
            transferRemark(params);
            mBack.setVisibility(View.GONE);
            setConfirmClick();

        } else if ((!TextUtils.isEmpty(resultCode))
                && SPResponseCode.IOEXC.getCode().equals(resultCode)
                || SPResponseCode.HTTPSEXC.getCode().equals(resultCode)
                || SPResponseCode.TIMEOUTEXC.getCode().equals(resultCode)
                || SPResponseCode.EXECEXCEPTION.getCode().equals(resultCode)) {
            // && binds tighter than ||, so the emptiness test guards only the IOEXC comparison.
            // The other three codes are compared directly, and a null resultCode fails them
            // because equals with null returns false. These codes show a not-complete state rather
            // than a failure.
            mIcon.setBackgroundResource(R.drawable.wifipay_wallet_pay_result_fail);
            mTvType.setText(getString(R.string.wifipay_no_complete));
            mTvType.setTextColor(getResources().getColor(R.color.wifipay_color_ff9c00));
            mTransferReason.setVisibility(View.VISIBLE);
            mTv1.setText(getString(R.string.wifipay_transfer_reason));
            mTv2.setText(getString(R.string.wifipay_please_sure_bill));
            mBack.setVisibility(View.GONE);
            setConfirmClick();

        } else {
            // Any other code, including an empty one, counts as a failure. The params remark is
            // shown as the reason, and the confirm button, relabelled to transfer again, still
            // only calls finishProcess.
            mIcon.setBackgroundResource(R.drawable.wifipay_wallet_pay_result_fail);
            mTvType.setText(getString(R.string.wifipay_transfer_fail_title));
            mTvType.setTextColor(getResources().getColor(R.color.wifipay_color_ff9c00));
            mTransferReason.setVisibility(View.VISIBLE);
            mTv1.setText(getString(R.string.wifipay_transfer_reason));
            mTv2.setText(mReason);
            mConfirm.setText(getString(R.string.wifipay_transfer_again));
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoDataInstrumented
                public void onClick(View view) {
                    SPAutoTrackApi.trackViewOnClick(view);
                    finishProcess();
                }
            });
            // Only this branch shows the back button, whose listener from onCreate records the
            // click and does nothing more.
            mBack.setVisibility(View.VISIBLE);
        }
        // The amount row is filled in all three branches.
        mTv3.setText(getString(R.string.wifipay_transfer_to_amount));
        mTv4.setText("\u00a5" + SPAmountUtil.decimalFormat(mAmount));
    }

    private void transferPayeeName(SPPayResultParms params) {
        if (null != params) {
            mPayeeName = params.payeeName;
            mPayeeLoginName = params.loginName;
        }
        // When SPStringUtil.containChinese returns false, the name is masked with String.replace,
        // which replaces every occurrence of its first character, so anna becomes *nn*. Otherwise
        // the login name is shown. When both are empty, the row keeps its earlier text.
        if (!TextUtils.isEmpty(mPayeeName) && !SPStringUtil.containChinese(mPayeeName)) {
            String replaceStr = "*";
            String maskedName = mPayeeName.replace(mPayeeName.substring(0, 1), replaceStr);
            mTv1.setText(getString(R.string.wifipay_payee_account));
            mTv2.setText(maskedName);
        } else if (!TextUtils.isEmpty(mPayeeLoginName)) {
            mTv1.setText(getString(R.string.wifipay_payee_account));
            mTv2.setText(mPayeeLoginName);
        }
    }

    private void transferRemark(SPPayResultParms params) {
        if (null != params) {
            mRemark = params.remark;
        }
        // The remark row and its divider are shown only for a non-empty remark; otherwise they
        // keep their layout visibility.
        if (!TextUtils.isEmpty(mRemark)) {
            mPaymentDate.setVisibility(View.VISIBLE);
            mTv5.setText(getString(R.string.wifipay_transfer_mark));
            mTv6.setText(mRemark);
            mLine5.setVisibility(View.VISIBLE);
        }
    }

    private void showWithdraw() {
        mOtherContent.setVisibility(View.GONE);
        mWithdrawContent.setVisibility(View.VISIBLE);
        Bitmap processBmp = SPThemeHelper.tintBitmap(R.drawable.wifipay_wallet_withdraw_submit_out);
        if (processBmp != null) {
            mIcon.setImageBitmap(processBmp);
        } else {
            mIcon.setBackgroundResource(R.drawable.wifipay_wallet_withdraw_submit_out);
        }
        mTvType.setText(getString(R.string.wifipay_withdraw_apply_for));
        mCardContent.setText(mBankName + getString(R.string.wifipay_withdraw_card_tail_number) + mBankCode);
        // The card row gets the debit-card label here, whereas showDeposit uses the bank-card
        // label.
        mCardTitle.setText(getString(R.string.wifipay_debit_card));
        mAmountContent.setText("\u00a5" + SPAmountUtil.decimalFormat(mAmount));
        mAmountTitle.setText(getString(R.string.wifipay_withdraw_amount));
        setConfirmClick();
    }

    private void setConfirmClick() {
        // setOnClickListener replaces any listener set earlier on the confirm button.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoDataInstrumented
            public void onClick(View v) {
                SPAutoTrackApi.trackViewOnClick(v);
                finishProcess();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key goes through finishProcess, so it does nothing while mTitle is empty.
        finishProcess();
    }

    private void finishProcess() {
        // With no title there is no result to set, and the screen stays open.
        if (TextUtils.isEmpty(mTitle)) {
            return;
        }
        // Each type maps to its own result code from SPBizMainConstants. A non-empty title that
        // matches none of them finishes without setting a result.
        if (TextUtils.equals(mTitle, getString(R.string.wifipay_deposit_title))) {
            setResult(SPBizMainConstants.DEPOSIT_RESULT_CODE);
        } else if (TextUtils.equals(mTitle, getString(R.string.wifipay_transfer_title))) {
            setResult(SPBizMainConstants.TRANSFER_RESULT_CODE);
        } else if (TextUtils.equals(mTitle, getString(R.string.wifipay_withdraw_title))) {
            setResult(SPBizMainConstants.WITHDRAW_RESULT_CODE);
        }
        finish();
    }
}
