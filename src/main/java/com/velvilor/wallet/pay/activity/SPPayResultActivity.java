/*
 * Hosts the payment result page in a details fragment and reports the result that page shows to
 * the pay callback. The fragment id comes from the SPPayResultParms extra "payResult", or is the
 * default id when there are no extras. That id is the only state the page keeps. onBackPressed
 * passes it to reportShownResult, a static method that turns it into a callback code and message.
 */
package com.velvilor.wallet.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.pay.fragment.SPPayDetailsResultFragment;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;

import java.util.HashMap;
import java.util.Map;

public class SPPayResultActivity extends SPBaseActivity {
    /**
     * Stays 0 when extras exist but hold no "payResult"; 0 matches neither resource id below, so
     * reportShownResult then reports success.
     */
    int fragmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent("");
        setTitleLeftVisibility(View.GONE);
        setTitleLeftClose();
        if (getIntent() == null || getIntent().getExtras() == null) {
            fragmentId = R.id.wifipay_fragment_default;
        } else {
            SPPayResultParms parms = (SPPayResultParms) getIntent().getExtras().getSerializable("payResult");
            if (parms != null) {
                fragmentId = parms.getFragment_id();
            }
        }
        // The full extras bundle, which is null in the default branch, is handed to the fragment
        // unchanged.
        addFragment(fragmentId, SPPayDetailsResultFragment.class, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // The super call runs before the callback, so the merchant callback fires every time back
        // is pressed, reporting the shown result as the result button does.
        super.onBackPressed();
        Map<String, String> extenInfo = new HashMap<>();
        // A fixed tag in the extra map sent with the callback; the page's result does not change
        // it.
        extenInfo.put("callback_number", "0038");
        reportShownResult(this, fragmentId, extenInfo);
    }

    /**
     * Reports the result a page shows to the pay callback: -2 failed, -1 still paying, else
     * success.
     */
    public static void reportShownResult(Context context, int fragmentId, Map<String, String> ext) {
        // The fail id maps to -2 and the default id to -1. Any other id, including 0, maps to 0.
        if (fragmentId == R.id.wifipay_fragment_fail) {
            SPSDKPayResultCallBack.payCallBack(context, -2, "支付失败", ext);
        } else if (fragmentId == R.id.wifipay_fragment_default) {
            SPSDKPayResultCallBack.payCallBack(context, -1, context.getString(R.string.wifipay_pay_paying), ext);
        } else {
            SPSDKPayResultCallBack.payCallBack(context, 0, "商户支付成功", ext);
        }
    }
}
