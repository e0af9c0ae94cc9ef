/*
 * A bar-code tips panel that inflates its own layout and hides itself when its button is tapped.
 * Each constructor calls init, which runs initView, initData and initListener in that order, so
 * the button is found before its listener is attached. initData does nothing.
 */
package com.velvilor.wallet.home.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPBarCodeTipsView extends LinearLayout implements SPInitView, View.OnClickListener {

    /**
     * This is the only clickable child, and onClick matches it by identity.
     */
    private Button btnTipsKnow;

    public SPBarCodeTipsView(Context context) {
        super(context);
        init();
    }

    public SPBarCodeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPBarCodeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_barcode_tips, this);
        btnTipsKnow = (Button) findViewById(R.id.wifipay_barcode_tips_btn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btnTipsKnow.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Every click is reported to the tracking API first. Only the button hides the panel, and
        // GONE also frees the panel's layout space.
        if (v == btnTipsKnow) {
            setVisibility(View.GONE);
        }
    }
}
