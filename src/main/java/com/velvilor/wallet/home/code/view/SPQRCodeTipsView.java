/*
 * Shows one of three pay-code tip styles and drives the opening flow from them. Building the view
 * inflates the layout, starts a user-status request and wires the clicks. The request result,
 * tagged "QUERY_INFO", decides between card binding, password verification or password setup, and
 * sets walletState. setShowStyle later records styleType and pageName, and the button passes
 * styleType, userInfo and walletState to SPPayCodeHelper. The view must be hosted by an
 * SPPaymentCodeActivity, whose alerts, more icon and pullPayCode it calls.
 */
package com.velvilor.wallet.home.code.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.home.code.activity.SPPaymentCodeActivity;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.manager.SPPayCodeHelper;
import com.velvilor.wallet.home.code.manager.SPPayCodeRequestHelper;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * 支付码提示视图，显示3种样式：
 * 1.无网络，刷新界面，此时可点更多
 * 2.已开通支付码，提示用户使用，此时可点更多
 * 3.未开通支付码，引导开通，此时不可点更多
 */

public class SPQRCodeTipsView extends LinearLayout implements SPInitView, View.OnClickListener, SPRequestCallBack {

    private ImageView imgTipsIcon;
    private TextView tvTipsTitle;
    private TextView tvTipsDetails;
    private Button btnTips;
    private Context context;
    /**
     * This is the same object as context, cast to the host activity so that its alert, more-icon
     * and pay-code methods can be reached.
     */
    private SPPaymentCodeActivity activity;
    /*当前要显示的状态*/
    private String styleType;
    /*开通流程开始时间，埋点使用*/
    public long openStarTime;

    /**
     * setShowStyle sets this to "refresh", "ikown" or "turnOn", and it stays null until one of the
     * three styles matches.
     */
    private String pageName;
    /**
     * This stays null until a QUERY_INFO response arrives through onSuccess, and doSubmitAction
     * passes it on as it is.
     */
    private SPHomeCztInfoResp userInfo;

    /*钱包状态，2实名未设密码，3实名已设密码，4其他*/
    private int walletState;

    /**
     * Every constructor calls init, so each new view also fires the user-status request from
     * initData.
     */
    public SPQRCodeTipsView(Context context) {
        super(context);
        init();
    }

    public SPQRCodeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPQRCodeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        // The cast throws ClassCastException unless the view's context is an
        // SPPaymentCodeActivity.
        activity = (SPPaymentCodeActivity) getContext();
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.wifipay_view_qrcode_tips, this);
        imgTipsIcon = (ImageView) findViewById(R.id.wifipay_qrcode_tips_icon);
        tvTipsTitle = (TextView) findViewById(R.id.wifipay_qrcode_tips_title);
        tvTipsDetails = (TextView) findViewById(R.id.wifipay_qrcode_tips_details);
        btnTips = (Button) findViewById(R.id.wifipay_qrcode_tips_btn);
    }

    @Override
    public void initData() {
        // The user-status request starts as soon as the view is built. Its result arrives through
        // onSuccess or onError with the tag "QUERY_INFO", whose open event reports this start time.
        openStarTime = System.currentTimeMillis();
        SPPayCodeRequestHelper.getUserStatus(false, this);
    }

    @Override
    public void initListener() {
        // Only the details text and the button react to clicks. The details text opens a fixed web
        // page in a browser.
        tvTipsDetails.setOnClickListener(this);
        btnTips.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v == tvTipsDetails) {
            SPWebUtil.startBrowser(activity, "https://wallet.example/protocol/user.html");
        } else if (v == btnTips) {
            doSubmitAction();
        }
    }

    /**
     * 根据状态切换样式
     */
    public void setShowStyle(String styleType) {
        // styleType is stored first so that a later click acts on the style shown. An unknown
        // style updates only styleType and leaves the UI and pageName unchanged.
        this.styleType = styleType;
        if ("CODE_STYLE_NETWORK_NONE".equals(styleType)) {
            this.pageName = "refresh";
            imgTipsIcon.setImageResource(R.drawable.wifipay_payment_mark);
            tvTipsTitle.setText(getResources().getString(R.string.wifipay_payment_qrcode_network_none));
            btnTips.setText(getResources().getString(R.string.wifipay_payment_qrcode_refresh));
            tvTipsDetails.setVisibility(View.GONE);
            activity.getImgMore().setVisibility(View.VISIBLE);
        } else if ("OPEN_STYLE".equals(styleType)) {
            // Only the open style asks the activity to pull the pay code, and it does so before
            // changing the tips.
            activity.pullPayCode();
            this.pageName = "ikown";
            imgTipsIcon.setImageResource(R.drawable.wifipay_barcode_tips_icon);
            tvTipsTitle.setText(getResources().getString(R.string.wifipay_payment_qrcode_first_tips));
            btnTips.setText(getResources().getString(R.string.wifipay_payment_barcode_tips_know));
            tvTipsDetails.setVisibility(View.VISIBLE);
            activity.getImgMore().setVisibility(View.VISIBLE);
        } else if ("NO_OPEN_STYLE".equals(styleType)) {
            this.pageName = "turnOn";
            imgTipsIcon.setImageResource(R.drawable.wifipay_payment_mark);
            tvTipsTitle.setText(getResources().getString(R.string.wifipay_payment_qrcode_open_status));
            btnTips.setText(getResources().getString(R.string.wifipay_payment_qrcode_tips));
            tvTipsDetails.setVisibility(View.GONE);
            // The more icon is hidden only in the not-opened style, and the other two styles show
            // it.
            activity.getImgMore().setVisibility(View.GONE);
        }
    }


    @Override
    public void onSuccess(Object response, Object tag) {
        if ("QUERY_INFO".equals(tag)) {
            // The cast assumes QUERY_INFO responses are SPHomeCztInfoResp. Other tags are ignored.
            queryUserInfoCallBack((SPHomeCztInfoResp) response);
        }
    }

    @Override
    public boolean onError(SPError error, Object tag) {
        if ("QUERY_INFO".equals(tag)) {
            // For this tag the method alerts, logs the open event with an empty page and type
            // "other", and returns true. Other tags return false.
            activity.alert(getResources().getString(R.string.wifipay_pwd_crypto_error));
            /*埋点使用*/
            SPAnalyUtils.addStarOpen(context, openStarTime, "", "other");
            return true;
        }
        return false;
    }

    private void queryUserInfoCallBack(SPHomeCztInfoResp response) {
        userInfo = response;
        /*埋点使用*/
        String page = "";
        String type = "";
        // An unsuccessful response skips every branch. walletState then keeps its earlier value, 0
        // at first, and the event is sent with an empty page and type.
        if (response.isSuccessful()) {
            page = "register";
            // An empty certificate number is treated as anonymous and leads to card binding.
            // Otherwise isSetDigitPwd "Y" leads to password verification (state 3), "N" to
            // password setup (state 2), and any other value, null included, to state 4 with no
            // action.
            if (TextUtils.isEmpty(response.resultObject.certNo)) {//匿名
                doBindCardAction();
                type = "anonymous";
            } else if ("Y".equals(response.resultObject.isSetDigitPwd)) {
                walletState = 3;
                SPPayCodeHelper.toVerifyPassword(context);
                type = "password";
            } else if ("N".equals(response.resultObject.isSetDigitPwd)) {
                // type stays empty here and in the state-4 branch, so the event only separates
                // anonymous users from password users.
                walletState = 2;
                SPPayCodeHelper.toSetPassword(context);
            } else {
                walletState = 4;
            }
        }
        /*埋点使用*/
        SPAnalyUtils.addStarOpen(context, openStarTime, page, type);
    }

    /**
     * 按钮点击逻辑
     */
    private void doSubmitAction() {
        // Network availability is checked on each click. Offline clicks go to the network-none
        // handler with the current style instead of the submit handler.
        if (SPDeviceUtil.isNetworkAvailable()) {
            SPPayCodeHelper.doTipsViewSubmit(context, this, styleType, userInfo, walletState);
        } else {
            SPPayCodeHelper.doTipsViewNetworkNone(context, this, styleType);
        }
    }

    /**
     * 钱包未开通提示开通
     */
    public void doBindCardAction() {
        // Confirming the dialog logs "bindCard" and starts card binding, and cancelling only logs
        // "cancel".
        activity.alert("", getResources().getString(R.string.wifipay_payment_qrcode_open_title), getResources().getString(R.string.wifipay_thawaccount_title), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                SPAnalyUtils.addBindCardIn(activity, "bindCard");
                SPPayCodeHelper.toBindCard(activity);
            }
        }, getResources().getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                /*埋点使用*/
                SPAnalyUtils.addBindCardIn(activity, "cancel");
            }
        }, true);
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * styleType is set even for unknown values, while pageName changes only for the three known
     * styles.
     */
    public String getStyleType() {
        return styleType;
    }


}
