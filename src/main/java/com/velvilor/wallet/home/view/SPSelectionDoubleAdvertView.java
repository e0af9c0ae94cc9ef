/*
 * Shows two advert images side by side, taken from the small adverts of one advert detail, and
 * forwards taps to a home click listener. setData stores the detail and positions, binds the first
 * small advert to the left image and the second, if present, to the right, and reports each bound
 * advert's show URLs. onClick hands the tapped small advert to the listener under the tag
 * SelectionRecommendView.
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
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.List;

public class SPSelectionDoubleAdvertView extends LinearLayout implements SPInitView, View.OnClickListener {
    private ImageView imgAdvertLeft, imgAdvertRight;
    private SPHomeClickListener homeClickListener;
    /**
     * Detail from the last setData call; onClick takes the tapped small advert from its list.
     */
    private SPAdvertDetail detail;
    private String needLogin;
    private int listPosition;
    private int position;

    public SPSelectionDoubleAdvertView(Context context) {
        super(context);
        init();
    }

    public SPSelectionDoubleAdvertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPSelectionDoubleAdvertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        LayoutInflater.from(getContext()).inflate(R.layout.wifipay_view_double_advert, this);
        imgAdvertLeft = (ImageView) findViewById(R.id.wifipay_double_advert_left);
        imgAdvertRight = (ImageView) findViewById(R.id.wifipay_double_advert_right);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        imgAdvertLeft.setOnClickListener(this);
        // Both images share this view as listener, and onClick tells them apart by identity.
        imgAdvertRight.setOnClickListener(this);
    }

    /**
     * setData must run before any tap, because onClick reads detail and homeClickListener set
     * here. When smallAdverts is null or empty, neither image is rebound and nothing is reported.
     */
    public void setData(SPAdvertDetail detail, String needLogin, int listPosition, int position, SPHomeClickListener homeClickListener) {
        this.detail = detail;
        this.needLogin = needLogin;
        this.listPosition = listPosition;
        this.position = position;
        this.homeClickListener = homeClickListener;
        // needLogin is written into the passed detail object itself, so the caller's bean carries
        // it afterwards.
        detail.needLogin = needLogin;
        // Left image needs one small advert, right image a second; with only one the right image
        // is cleared.
        if (detail.smallAdverts != null && detail.smallAdverts.size() > 0) {
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(detail.smallAdverts.get(0).getImgUrl(), imgAdvertLeft);
            // Show URLs are reported on each setData call for each bound image, so binding the
            // same detail twice reports twice.
            List<String> shows = detail.smallAdverts.get(0).showUrls;
            if (shows != null && shows.size() > 0) {
                SPAdvertUtil.doReport(shows);
            }
            if (detail.smallAdverts.size() > 1) {
                SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(detail.smallAdverts.get(1).getImgUrl(), imgAdvertRight);
                List<String> showsRight = detail.smallAdverts.get(1).showUrls;
                if (showsRight != null && showsRight.size() > 0) {
                    SPAdvertUtil.doReport(showsRight);
                }
            } else {
                imgAdvertRight.setImageDrawable(null);
            }
        }
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Worked example: with position 4 a left tap reports 5 and a right tap 6, both with the
        // same listPosition.
        if (v == imgAdvertLeft) {
            // Positions are offset by 1 and 2 from the row position so the two halves report
            // distinct slots; a tap on the right image with fewer than two small adverts is ignored.
            homeClickListener.onClick(v, detail.smallAdverts.get(0), "SelectionRecommendView", position + 1, listPosition);
        } else if (v == imgAdvertRight && detail.smallAdverts.size() > 1) {
            homeClickListener.onClick(v, detail.smallAdverts.get(1), "SelectionRecommendView", position + 2, listPosition);
        }
    }

}
