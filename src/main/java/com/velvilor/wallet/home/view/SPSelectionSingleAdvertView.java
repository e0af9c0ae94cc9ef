/*
 * Single clickable image cell for one advert. setData stores the advert, its indices and the
 * listener, and copies the module's login requirement onto the advert. It then loads the image by
 * URL and reports the advert's show URLs each time it is called. A tap on the image goes to the
 * listener with a one-based slot. setData must run before any click, because onClick reads the
 * listener it stores.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

public class SPSelectionSingleAdvertView extends LinearLayout implements SPInitView, View.OnClickListener {

    private ImageView imgBigAdvert;
    private SPAdvertDetail detail;
    /**
     * Index of the parent module in the home list, passed through to the click listener unchanged.
     */
    private int listPosition;
    private SPHomeClickListener homeClickListener;
    /**
     * Zero-based index of this advert within its module; it is reported as position + 1.
     */
    private int position;

    public SPSelectionSingleAdvertView(Context context) {
        super(context);
        init();
    }

    public SPSelectionSingleAdvertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPSelectionSingleAdvertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_single_advert, this);
        imgBigAdvert = (ImageView) findViewById(R.id.wifipay_advert_big_img);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        imgBigAdvert.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Adding 1 makes the slot one-based, leaving 0 for the module's More button in
        // SPSelectionRecommendView.
        homeClickListener.onClick(v, detail, "SelectionRecommendView", position + 1, listPosition);
    }

    public void setData(SPAdvertDetail detail, String needLogin, int listPosition, int position, SPHomeClickListener homeClickListener) {
        this.detail = detail;
        this.listPosition = listPosition;
        this.position = position;
        this.homeClickListener = homeClickListener;
        // Writes onto the passed-in advert object, so the listener later receives the detail
        // carrying the module's login flag.
        detail.needLogin = needLogin;
        // The loader instance is obtained with the application context, and the image at the
        // advert's URL is bound into the big image view.
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(detail.getImgUrl(), imgBigAdvert);
        SPLog.d("COMMON_TAG", "打点=====" + detail.aliasName + "Position====" + (position + 1));
        // Show URLs are reported on every setData call, so binding the same advert again reports
        // it again.
        List<String> showUrls = detail.showUrls;
        if (showUrls != null && showUrls.size() > 0) {
            SPAdvertUtil.doReport(showUrls);
        }
    }
}
