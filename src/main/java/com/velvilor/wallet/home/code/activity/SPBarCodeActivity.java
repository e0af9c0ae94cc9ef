/*
 * Shows the payment code from the launching intent's "SHOW_PAY_CODE" extra as a full-screen
 * CODE_128 barcode with its characters printed below, and closes on a tap. onCreate runs init,
 * which calls initView first because initData and initListener both use the views it looks up. The
 * bitmap and the spaced text are built on a pool thread and then posted through a Handler to the
 * main thread, since only the main thread may update the views.
 */
package com.velvilor.wallet.home.code.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.home.code.source.SPBarcodeFormat;
import com.velvilor.wallet.home.code.source.SPCodeUtils;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPBarCodeActivity extends SPBaseActivity implements SPInitView, View.OnClickListener {
    private RelativeLayout root;
    private ImageView imgBarCode;
    private TextView tvBarCodeNum;
    private String payCodeStr;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so posted work runs where views may be changed.
     */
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
        // FLAG_SECURE keeps the window content out of screenshots and the recent-apps preview, so
        // the payment code is not captured.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.wifipay_activity_barcode);
        setTitleBarVisibility(View.GONE);
        this.root = (RelativeLayout) findViewById(R.id.wifipay_barcode_root);
        this.imgBarCode = (ImageView) findViewById(R.id.wifipay_barcode_img);
        this.tvBarCodeNum = (TextView) findViewById(R.id.wifipay_barcode_num);
    }

    @Override
    public void initData() {
        payCodeStr = getIntent().getStringExtra("SHOW_PAY_CODE");
        // If the extra is missing or empty, nothing is generated, and the image and text keep
        // whatever the layout defines.
        if (!TextUtils.isEmpty(payCodeStr)) {
            SPThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The requested size is 446 by 157 dp, converted to pixels for the current
                    // screen density.
                    final Bitmap baritmap = SPCodeUtils.createBarCode(payCodeStr, SPBarcodeFormat.CODE_128, SPDisplayUtil.dip2px(446f), SPDisplayUtil.dip2px(157f), null, false);
                    // split the code into groups of four characters for display
                    final String payCodeNums = payCodeStr.replaceAll("(.{4})", "$1  ");
                    // Only the final locals cross to the main thread. For "1234567890" the posted
                    // text is "1234  5678  90": a short last group gets no trailing spaces, while
                    // a length that is a multiple of four ends with two.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgBarCode.setImageBitmap(baritmap);
                            tvBarCodeNum.setText(payCodeNums);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void initListener() {
        root.setOnClickListener(this);
        imgBarCode.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View view) {
        // The click is reported to analytics before any other handling, so taps on any registered
        // view are tracked.
        SPAutoTrackApi.trackViewOnClick(view);
        // Both the background and the barcode close the screen, and any other view is ignored.
        if (view == root || view == imgBarCode) {
            finish();
        }
    }
}
