/*
 * Shows the payment code from the "SHOW_PAY_CODE" extra as a full-screen QR code and closes when
 * the background or the code is tapped. init calls initView before initData and initListener
 * because both use the views it finds. The QR bitmap is drawn on a pool thread and posted through
 * a main-thread Handler to the image view. FLAG_SECURE keeps the code out of screenshots.
 */
package com.velvilor.wallet.home.code.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.home.code.source.SPCodeUtils;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPQRCodeActivity extends SPBaseActivity implements SPInitView, View.OnClickListener {
    private RelativeLayout root;
    private ImageView imgQRCode;
    private String payCodeStr;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.wifipay_activity_qrcode);
        setTitleBarVisibility(View.GONE);
        this.root = (RelativeLayout) findViewById(R.id.wifipay_qrcode_root);
        this.imgQRCode = (ImageView) findViewById(R.id.wifipay_qrcode_img);
    }

    @Override
    public void initData() {
        // Unlike the barcode screen, the extra is not checked for emptiness here, so generation is
        // always started with whatever value the intent holds.
        payCodeStr = getIntent().getStringExtra("SHOW_PAY_CODE");
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A single size argument, 183 dp converted to pixels, is passed, giving one
                // dimension for the QR image.
                final Bitmap qrBitmap = SPCodeUtils.createQRCode(payCodeStr, SPDisplayUtil.dip2px(183f));
                // The bitmap is set on the main thread, because views may not be changed from the
                // pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imgQRCode.setImageBitmap(qrBitmap);
                    }
                });
            }
        });
    }

    @Override
    public void initListener() {
        root.setOnClickListener(this);
        imgQRCode.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        // A tap on either the background or the QR code finishes the activity.
        if (view == root || view == imgQRCode) {
            finish();
        }
    }
}
