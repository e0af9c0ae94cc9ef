/*
 * Shows a pay-confirmation screen that lets the user opt into password-free signing before moving
 * on to the password screen. onCreate starts an async balance query, reads the cashier response,
 * start parameters and pre-order from the intent, binds views and fills labels, then starts a
 * config query whose switch value picks the initial mode. Both switches and the config callback go
 * through showDetailView and hideDetailView, which keep isSecret, the button label and the
 * contract views in step. Confirm forwards the intent data, isSecret, protocolCheck and any loaded
 * balance to SPPassWordActivity and finishes; back and title-close report a cancel through
 * SPSDKPayResultCallBack.
 */
package com.velvilor.wallet.pay.newpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.request.SPQueryConfigReq;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPTextCheckWatcher;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.HashMap;
import java.util.Map;

public class SPSecretFreeActivity extends SPBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Cashier response from the intent extra; null when the extra is missing, which initData
     * tolerates, and forwarded unchanged as prePayInfo.
     */
    private SPCashierRespone respone;
    private Switch switchButton;
    private Switch switch_button_top;

    private LinearLayout layout_user_account, layout_detail_view;
    private Button wifipay_btn_confirm;
    private TextView tv_protocol;
    private TextView tv_goods_name;
    /**
     * 免密收款商户名称
     */
    private TextView tv_appname;
    private TextView tv_real_amount, tv_username, tv_content, tv_contractTitle;
    private SPStartPayParams mPayParams;
    private PreOrderRespone mOrder;
    /**
     * True while the detail view is shown; set only by showDetailView and hideDetailView and sent
     * as isSecret on confirm.
     */
    private boolean isSecret;
    private View line_view;
    /**
     * True when the config reply's signProtocolCheck is "1"; stays false if that request fails or
     * has not returned, and is forwarded as isdefault.
     */
    private boolean protocolCheck;
    private RelativeLayout layout_contractTile;
    /**
     * Balance query reply; null until queryInfo succeeds, so onClick checks it before reading
     * availableBalance.
     */
    private SPHomeCztInfoResp homeCztInfoResp;
    private LinearLayout layout_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wifipay_activity_secret_free);
        setTitleContent(getString(R.string.wifipay_confirm_pay));
        // queryInfo touches no views, so it can start first; requestService is started last
        // because its callback drives showDetailView or hideDetailView, which need the views bound
        // in initView.
        queryInfo();
        getData();
        initView();
        initData();
        requestService();
    }

    private void initView() {
        switchButton = findViewById(R.id.switch_button);
        switch_button_top = findViewById(R.id.switch_button_top);
        layout_user_account = findViewById(R.id.layout_user_view);
        layout_detail_view = findViewById(R.id.layout_detail_view);
        wifipay_btn_confirm = findViewById(R.id.wifipay_btn_confirm);
        SPThemeHelper.setButtonBackGround(wifipay_btn_confirm);
        SPThemeHelper.setButtonTextColor(wifipay_btn_confirm);
        tv_protocol = findViewById(R.id.wifipay_pp_prompt_text);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_appname = findViewById(R.id.tv_appname);
        tv_real_amount = findViewById(R.id.tv_real_amount);
        tv_username = findViewById(R.id.tv_username);
        tv_content = findViewById(R.id.tv_content);
        tv_contractTitle = findViewById(R.id.tv_contractTitle);
        line_view = findViewById(R.id.line_view);
        layout_contractTile = findViewById(R.id.layout_contractTile);
        layout_protocol = findViewById(R.id.layout_protocol);
        // The bottom switch reports to this activity's onCheckedChanged; the top switch gets its
        // own listener below.
        switchButton.setOnCheckedChangeListener(this);
        wifipay_btn_confirm.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        new SPTextCheckWatcher(wifipay_btn_confirm);

        //顶部开关,进行切换
        switch_button_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPAutoTrackApi.trackViewOnClick(compoundButton);
                if (b) {
                    layout_contractTile.setVisibility(View.GONE);
                    showDetailView();
                } else {
                    layout_contractTile.setVisibility(View.VISIBLE);
                    hideDetailView();

                }
            }
        });
    }

    private void getData() {
        // Each extra is cast straight to its type; a missing key yields null, and the values are
        // forwarded to the password screen as they are.
        respone = (SPCashierRespone) getIntent().getSerializableExtra("secret_CASH_RESPONE");
        mPayParams = (SPStartPayParams) getIntent().getSerializableExtra("secret_startparms");
        mOrder = (PreOrderRespone) getIntent().getSerializableExtra("secret_prepay_RESPONE");

        SPAnalyUtils.addEvent(this, "signpage_enter", null, 3);
    }

    private void initData() {
        // Labels stay as laid out when the cashier response or its result object is absent.
        if (respone != null && respone.getResultObject() != null) {
            tv_goods_name.setText(respone.getResultObject().getBody());
            tv_appname.setText(respone.getResultObject().getAppName());
            // The paid amount goes through SPAmountUtil.fenToYuan before being formatted into the
            // amount string resource.
            tv_real_amount.setText(getString(R.string.wifipay_secret_amount, SPAmountUtil.fenToYuan(respone.getResultObject().getActPaymentAmount())));
            if (respone.getResultObject().getWithoutPayPwdContract() != null) {
                // A null or empty member name or plan description falls back to a default string;
                // the contract title is set as received, with no fallback.
                tv_username.setText(TextUtils.isEmpty(respone.getResultObject().getWithoutPayPwdContract().getWithoutPayPwdMember()) ? getResources().getString(R.string.wifipay_wallet_user) : respone.getResultObject().getWithoutPayPwdContract().getWithoutPayPwdMember());
                tv_content.setText(TextUtils.isEmpty(respone.getResultObject().getWithoutPayPwdContract().getPlanDescription()) ? getResources().getString(R.string.wifipay_secret_service) : respone.getResultObject().getWithoutPayPwdContract().getPlanDescription());
                tv_contractTitle.setText(respone.getResultObject().getWithoutPayPwdContract().getContractTitle());
            }
        }
    }

    @Override
    public boolean onTitleLeftClick() {

        SPAnalyUtils.addEvent(this, "signpage_close", null, 3);
        // Cancellation is reported before the base handling runs; onBackPressed does the same, so
        // both the title-close and back paths notify the caller.
        cancelPay();
        return super.onTitleLeftClick();
    }

    @Override
    public void onBackPressed() {

        SPAnalyUtils.addEvent(this, "signpage_back", null, 3);
        cancelPay();
        super.onBackPressed();
    }

    @Override
    @AutoDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SPAutoTrackApi.trackViewOnClick(buttonView);
        SPAnalyUtils.addEvent(this, "signpage_clickswitch", null, 3);
        // Also fires on the programmatic setChecked calls in showDetailView and hideDetailView
        // when the state actually changes, so the switch event is logged then too.
        if (isChecked) {
            showDetailView();
        } else {
            hideDetailView();
        }
    }

    private void showDetailView() {
        isSecret = true;
        switchButton.setVisibility(View.VISIBLE);
        // setChecked re-enters onCheckedChanged only if the switch was unchecked; that inner
        // showDetailView call finds it already checked and stops there.
        switchButton.setChecked(true);
        layout_contractTile.setVisibility(View.GONE);
        layout_user_account.setVisibility(View.VISIBLE);
        layout_detail_view.setVisibility(View.VISIBLE);
        line_view.setVisibility(View.VISIBLE);
        wifipay_btn_confirm.setText(R.string.wifipay_pay_sign);
        layout_protocol.setVisibility(View.VISIBLE);
    }

    private void hideDetailView() {
        isSecret = false;
        switchButton.setVisibility(View.GONE);
        switchButton.setChecked(false);
        layout_contractTile.setVisibility(View.VISIBLE);
        layout_user_account.setVisibility(View.INVISIBLE);
        layout_detail_view.setVisibility(View.INVISIBLE);
        line_view.setVisibility(View.INVISIBLE);
        // Collapsed mode always leaves the confirm button enabled and re-applies the theme text
        // colour.
        wifipay_btn_confirm.setEnabled(true);
        SPThemeHelper.setButtonTextColor(wifipay_btn_confirm);
        wifipay_btn_confirm.setText(R.string.wifipay_callpay_title);
        // This fires the top switch listener only if it was on, which calls hideDetailView once
        // more with no further change.
        switch_button_top.setChecked(false);
        layout_protocol.setVisibility(View.GONE);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_btn_confirm) {

            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", wifipay_btn_confirm.getText().toString());
            // protocolCheck is logged as the text "true" or "false" under this key.
            map.put("ResposeCode", "" + protocolCheck);
            SPAnalyUtils.addEvent(this, "signpage_confirmpay", map, 3);

            SPLog.d("NEW_PAY_TYPE", "免密状态；" + isSecret);
            // isSecret and protocolCheck are read at click time, so a config reply arriving after
            // the click has no effect on this intent.
            Intent intent = new Intent(SPSecretFreeActivity.this, SPPassWordActivity.class);
            intent.putExtra("payParams", mPayParams);
            intent.putExtra("preOrderInfo", mOrder);
            intent.putExtra("prePayInfo", respone);
            intent.putExtra("isSecret", isSecret);
            intent.putExtra("isdefault", protocolCheck);
            // The balance query may have failed or not finished yet
            if (homeCztInfoResp != null && homeCztInfoResp.resultObject != null) {
                intent.putExtra("sp_balance", homeCztInfoResp.resultObject.availableBalance);
            }
            startActivity(intent);
            // Finishing here closes this screen without going through onBackPressed, so cancelPay
            // is not called on this path.
            finish();
        } else if (v.getId() == R.id.wifipay_pp_prompt_text) {
            SPAnalyUtils.addEvent(this, "signpage_contract_open", null, 3);

            // Opens the password-free protocol page in the local browser.
            SPWebUtil.startLocalBrowser(this, "https://wallet-info.example/protocol/freesecret.htm");

        }
    }

    private void requestService() {
        SPQueryConfigReq req = new SPQueryConfigReq();
        // Asks the config service for the withoutPayPwdSignSwitch value.
        req.addParam("v", "withoutPayPwdSignSwitch");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeConfigResp>() {
            @Override
            public void onSuccess(SPHomeConfigResp response, Object passThroughObj) {
                if (response.isSuccessful()) {
                    // Comparing with "1".equals treats a null or any other value as false.
                    protocolCheck = "1".equals(response.resultObject.signProtocolCheck);
                    // Any value other than "1", including null, collapses the view; the contract
                    // event is logged only when the protocol check is also on.
                    if ("1".equals(response.resultObject.withoutPayPwdSignSwitch)) {
                        /** 显示免密*/
                        showDetailView();
                        if (protocolCheck) {
                            SPAnalyUtils.addEvent(SPSecretFreeActivity.this, "signpage_contract_con", null, 3);
                        }
                    } else {
                        /** 取消免密 */
                        hideDetailView();
                    }
                }
            }

            @Override
            public boolean onError(SPError error, Object passThroughObj) {
                // On error nothing changes: the screen keeps whatever mode the switches last set
                // and protocolCheck keeps its previous value.
                return true;
            }
        });
    }

    /**
     * Reports a user cancel to the pay result callback with code -3 and callback_number "0027";
     * called from both exit paths before the base class handles them.
     */
    private void cancelPay() {
        Map<String, String> result = new HashMap<>();
        result.put("callback_number", "0027");
        SPSDKPayResultCallBack.payCallBack(this, -3, "用户取消", result);

    }

    private void queryInfo() {
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        // The query parameters are fixed: no payment tools, bizCode DEFAULT_PAY and merchant
        // number 10000.
        req.addParam("isNeedPaymentTool", "N");
        req.addParam("bizCode", "DEFAULT_PAY");
        req.addParam("merchantNo", "10000");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {

            @Override
            public void onBefore(Object passThroughObj) {
                super.onBefore(passThroughObj);
                // The progress indicator covers the request; onAfter dismisses it once the call
                // ends.
                showPayProgress();
            }

            @Override
            public void onSuccess(SPHomeCztInfoResp response, Object passThroughObj) {
                // The reply is stored without checking isSuccessful; onClick only reads the
                // balance when resultObject is non-null.
                homeCztInfoResp = response;
            }

            @Override
            public void onAfter(Object passThroughObj) {
                super.onAfter(passThroughObj);
                dismissProgress();
            }

            @Override
            public boolean onError(SPError error, Object passThroughObj) {
                // Returns false, unlike the requestService error handler which returns true; how
                // the flag is used is defined by SPGenericNetCallback.
                return false;
            }
        });

    }
}
